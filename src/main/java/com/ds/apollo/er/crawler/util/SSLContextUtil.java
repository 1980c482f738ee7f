/*
 * Builds an SSLContext for the "SSL" protocol whose single trust manager runs no checks on client
 * or server certificate chains. Lookup and initialisation errors come back as an unchecked
 * RuntimeException, and the private constructor stops the class from being instantiated.
 */
package com.ds.apollo.er.crawler.util;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Utility methods around the {@link SSLContext}.
 */
public class SSLContextUtil
{
    /**
     * Each call creates and initialises a new context, seeded by a fresh SecureRandom.
     */
    public static SSLContext initTrustAllSSLContext()
    {
        try
        {
            // The null key managers make the context use the platform defaults; its one trust manager
            // accepts every certificate chain.
            final SSLContext ctx = SSLContext.getInstance("SSL");
            ctx.init(null, new TrustManager[] { new X509TrustManager()
            {
                @Override
                public void checkClientTrusted(final X509Certificate[] chain, final String authType)
                {
                }

                @Override
                public void checkServerTrusted(final X509Certificate[] chain, final String authType)
                {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers()
                {
                    // An empty array means no issuers are named to the peer as accepted.
                    return new X509Certificate[0];
                }
            } }, new SecureRandom());
            return ctx;
        }
        catch (NoSuchAlgorithmException | KeyManagementException e)
        {
            // The cause is kept, and its message is added to the text.
            throw new RuntimeException(
                    "Failed to initialize default SSL socket factory or HttpsURLConnections: " + e.getMessage(), e);
        }
    }

    private SSLContextUtil()
    {
    }
}
