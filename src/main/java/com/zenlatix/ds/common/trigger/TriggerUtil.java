package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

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

        return new URL(builder.toString());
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

    /**
     * Makes a trigger name that no trigger of the given tasks has yet: the name itself if it is
     * free, else the name with the next free number, e.g. "name(1)".
     *
     * @param tasks the existing tasks
     * @param name the wanted name
     * @return a free name
     */
    public static String newName(final Task[] tasks, final String name) {
        final String[] names = new String[tasks.length];
        for (int i = 0; i < tasks.length; i++) {
            final Trigger trigger = tasks[i].getTrigger();
            names[i] = (trigger == null) ? null : trigger.getTriggerName();
        }
        return newName(names, name);
    }

    /**
     * Makes a name that is none of the given names: the name itself if it is free, else the name
     * with the next free number, e.g. "name(1)".
     *
     * @param names the names in use
     * @param name the wanted name
     * @return a free name
     */
    public static String newName(final String[] names, final String name) {
        return new NamingManager(names).newName(name);
    }

    /**
     * Finds the first element of the given name below a node, depth first.
     *
     * @param node the node to search under
     * @param name the element name
     * @return the element, or null if there is none (or the node is null)
     */
    public static Node searchNode(final Node node, final String name) {
        if (node == null) {
            return null;
        }
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (name.equals(child.getNodeName())) {
                return child;
            }
            final Node found = searchNode(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * @param node an element, may be null
     * @return the text content of the element ("" if it is empty), or null if the node is null
     */
    public static String getNodeValue(final Node node) {
        if (node == null) {
            return null;
        }
        return node.getTextContent();
    }
}
