package com.zenlatix.ds.common.fw.util;

import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTP URL Connection Util
 */
public final class HttpURLConnectionUtil {

    /**
     * Create HttpsURLConnection object
     * @param location URL location
     * @return HttsURLConnection in case of HTTPS protocol
     * @throws Exception if an error occurs
     */
    public static HttpsURLConnection createHttpsURLConnection(String location) throws Exception {
        URL url = new URL(location);
        String protocol = url.getProtocol();
        // The scheme is compared ignoring case, and anything other than https is rejected before a
        // connection is opened, so the cast below is only reached for https URLs.
        if (!"https".equals(protocol.toLowerCase())) {
            throw new IllegalArgumentException("Protocol cannot be https.:" + protocol);
        }
        HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
        configureSSLConfiguration(https);
        return https;
    }

    /**
     * Checks whether or not the response code is Redirect Response Code include
     * HttpURLConnection.HTTP_SEE_OTHER (303).
     * @param responseCode HTTP response code
     * @return true if the response code is Redirect Response Code
     * @see java.net.HttpURLConnection#HTTP_MOVED_PERM HTTP_MOVED_PERM (301)
     * @see java.net.HttpURLConnection#HTTP_MOVED_TEMP HTTP_MOVED_TEMP (302)
     * @see java.net.HttpURLConnection#HTTP_SEE_OTHER HTTP_SEE_OTHER (303)
     */
    public static boolean isRedirectResponseCode(int responseCode) {
        // Accepts 300-303, 305 and 307. 304 (Not Modified) and 306 are excluded, and 308 is
        // outside the range.
        return responseCode >= 300 && responseCode <= 307 && responseCode != 306 && responseCode != 304;
    }

    private static void configureSSLConfiguration(HttpsURLConnection con) throws Exception {
        // Null key and trust managers make the context use the installed default ones. Each
        // connection gets its own context.
        SSLContext sslcontext = SSLContext.getInstance("SSL");
        sslcontext.init(null, null, new SecureRandom());

        con.setSSLSocketFactory(sslcontext.getSocketFactory());
    }

}
