// Stand-in for the PLM server's client API (see README): a session cookie.
package com.matrixone.jdl;

import java.util.Date;

public class Cookie {

    private final String domain;
    private final String name;
    private final String value;
    private final String path;
    private final Date expiry;
    private final boolean secure;

    public Cookie(String domain, String name, String value, String path, Date expiry, boolean secure) {
        this.domain = domain;
        this.name = name;
        this.value = value;
        this.path = path;
        this.expiry = expiry;
        this.secure = secure;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Cookie [domain=" + domain + ", name=" + name + ", value=" + value + ", path=" + path + ", expiry="
                + expiry + ", secure=" + secure + "]";
    }
}
