package com.ds.apollo.er.crawler.util;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

/**
 * Utility methods around the {@link SSLContext}.
 */
public class SSLContextUtil
{
    public static SSLContext initTrustAllSSLContext()
    {
        try
        {
            // The null key and trust managers make the context use the platform defaults, so the
            // method name does not match what it sets up.
            final SSLContext ctx = SSLContext.getInstance("SSL");
            ctx.init(null, null, new SecureRandom());
            return ctx;
        }
        catch (NoSuchAlgorithmException | KeyManagementException e)
        {
            // Checked failures are wrapped so callers need no throws clause; the cause is kept.
            throw new RuntimeException(
                    "Failed to initialize default SSL socket factory or HttpsURLConnections: " + e.getMessage(), e);
        }
    }

    private SSLContextUtil()
    {
    }
}
