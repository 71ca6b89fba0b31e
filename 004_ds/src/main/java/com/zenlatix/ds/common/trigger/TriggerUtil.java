package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.common.kernel.modules.WebContainer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Static helpers that build trigger URLs and redirect messages from the web container's settings.
 */
public final class TriggerUtil {

    private TriggerUtil() {
    }

    public static URL getTriggerBaseURL(final WebContainer webContainer,
            final String triggerBasePath) throws MalformedURLException {
        if (webContainer == null) {
            throw new IllegalArgumentException(
                    "WebContainer can not be null.");
        }

        final StringBuilder builder = new StringBuilder();

        if (webContainer.useSSL()) {
            builder.append("https://");
            builder.append(getServerHost());

            final int port = webContainer.getSSLPort();
            if (port != 443) {
                builder.append(":").append(port);
            }

        } else {
            builder.append("http://");
            builder.append(getServerHost());

            final int port = webContainer.getPort();
            if (port != 80) {
                builder.append(":").append(port);
            }
        }

        builder.append("/").append(webContainer.getDataspiderContextName());

        if (triggerBasePath != null) {
            // A separator is added only when missing, so "rest" and "/rest" both give
            // ".../ctx/rest"; a null path leaves the URL ending at the context name.
            if (!triggerBasePath.startsWith("/")) {
                builder.append("/");
            }
            builder.append(triggerBasePath);
        }

        final URL url = new URL(builder.toString());
        return url;
    }

    /**
     * Builds both the HTTP and HTTPS base URLs from the container's two ports, whichever one is in
     * use, so the message can name both.
     */
    public static String getHTTPRedirectMessage(
            final WebContainer webContainer) {
        if (webContainer == null) {
            throw new IllegalArgumentException(
                    "WebContainer can not be null.");
        }

        final String httpHost = getServerHost();
        final int httpPort = webContainer.getPort();

        final String httpsHost = getServerHost();
        final int httpsPort = webContainer.getSSLPort();

        final String urlForHttp;
        {
            if (httpPort == 80) {
                urlForHttp = "http://" + httpHost;
            } else {
                urlForHttp = "http://" + httpHost + ":" + httpPort;
            }
        }

        final String urlForHttps;
        {
            if (httpsPort == 443) {
                urlForHttps = "https://" + httpsHost;
            } else {
                urlForHttps = "https://" + httpsHost + ":" + httpsPort;
            }
        }

        return getHTTPRedirectMessage(urlForHttp, urlForHttps);
    }

    /**
     * The message text comes from the resource bundle; the two URLs fill the detail message in the
     * order HTTP, HTTPS.
     */
    public static String getHTTPRedirectMessage(final String urlForHttp,
            final String urlForHttps) {

        final StringBuilder builder = new StringBuilder();

        builder.append(Messages.getString("TriggerUtil.MSG_HTTP_REDIRECT"));
        builder.append(LocalSystem.getLineSeparator());
        builder.append(Messages.getString(
                "TriggerUtil.MSG_HTTP_REDIRECT_DETAIL", urlForHttp, urlForHttps));

        return builder.toString();
    }

    /**
     * Every URL built here uses the same normalized server host.
     */
    private static String getServerHost() {
        return HostName.normalize(LocalSystem.getServerHost());
    }
}
