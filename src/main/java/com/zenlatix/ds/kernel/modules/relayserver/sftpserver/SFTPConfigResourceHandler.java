/*
 * Serves the SFTP server settings as a small XML document on GET and applies settings from a
 * posted XML document on POST, both through the SFTP manager proxy. On GET one empty element is
 * appended per setting under a config root, filled from the manager getters, then printed to the
 * response stream. On POST each setting is read from the root element by tag name and converted
 * before its setter is called. Both methods must agree on the six tag names for a
 * read-modify-write round trip to work.
 */
package com.zenlatix.ds.kernel.modules.relayserver.sftpserver;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.SftpManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SFTPConfigResourceHandler implements ResourceCommandHandler {

    @Override
    public void handleGetResourceCommand(CommandContext context, String[] path) throws Exception {

        SftpManager sftpManager = context.getDataSpiderShell().getProxy(SftpManager.class);
        // Marks the response as not cacheable, so each GET shows the manager's current values.
        context.setNoCache();

        Document doc = XMLUtil.createDocument();
        Element configElement = XMLUtil.appendNewElement(doc, "config");
        Element startOptionEnabled = XMLUtil.appendNewElement(configElement, "startoptionenabled");
        Element port = XMLUtil.appendNewElement(configElement, "port");
        Element idleTimeout = XMLUtil.appendNewElement(configElement, "idletimeout");
        Element maxLogins = XMLUtil.appendNewElement(configElement, "maxlogins");
        Element hostKeyPassphrase = XMLUtil.appendNewElement(configElement, "hostkeypassphrase");
        Element loginWithPasswordEnabled =  XMLUtil.appendNewElement(configElement, "loginwithpasswordenabled");

        // Elements are created first and filled afterwards; the child order in the output is fixed
        // by the appends above, not by setValue.
        setValue(sftpManager, startOptionEnabled, port, idleTimeout, maxLogins, hostKeyPassphrase, loginWithPasswordEnabled);

        // Try-with-resources closes the response stream once the document is printed.
        try (OutputStream out = context.getOutputStream()) {
            XMLUtil.print(out, doc);
        }
    }

    /**
     * Copies each manager value into its element as text: booleans become "true" or "false" and
     * ints become decimal strings, so a port of 2222 is written as the text 2222.
     */
    private void setValue(SftpManager sftpManager, Element startOptionEnabled,
        Element port, Element idleTimeout, Element maxLogins, Element hostKeyPassphrase, Element loginWithPasswordEnabled) {

        startOptionEnabled.setTextContent(Boolean.toString(sftpManager.isStartOptionEnabled()));
        port.setTextContent(Integer.toString(sftpManager.getPort()));
        idleTimeout.setTextContent(Integer.toString(sftpManager.getIdleTimeout()));
        maxLogins.setTextContent(Integer.toString(sftpManager.getMaxLogins()));
        hostKeyPassphrase.setTextContent(sftpManager.getHostKeyPassphrase());
        loginWithPasswordEnabled.setTextContent(Boolean.toString(sftpManager.isLoginWithPasswordEnabled()));
    }

    @Override
    public void handlePostResourceCommand(CommandContext context, String[] path) throws Exception {

        SftpManager sftpManager = context.getDataSpiderShell().getProxy(SftpManager.class);

        try (InputStream in = context.getInputStream()) {

            Document doc = XMLUtil.parseStream(in);
            Element root = doc.getDocumentElement();

            // Values are looked up by tag name under the root; the root element's own name is
            // never checked.
            String startOptionEnabled = XMLUtil.getElementValue(root, "startoptionenabled");
            String port = XMLUtil.getElementValue(root, "port");
            String idleTimeout = XMLUtil.getElementValue(root, "idletimeout");
            String maxLogins = XMLUtil.getElementValue(root, "maxlogins");
            String hostKeyPassphrase = XMLUtil.getElementValue(root, "hostkeypassphrase");
            String loginWithPasswordEnabled = XMLUtil.getElementValue(root, "loginwithpasswordenabled");

            // Boolean.valueOf gives false for any text other than a case-insensitive "true",
            // including null; parseBoolean below behaves the same.
            sftpManager.setStartOptionEnabled(Boolean.valueOf(startOptionEnabled));
            // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text;
            // setters already called stay applied and the later ones do not run.
            sftpManager.setPort(Integer.parseInt(port));
            sftpManager.setIdleTimeout(Integer.parseInt(idleTimeout));
            sftpManager.setMaxLogins(Integer.parseInt(maxLogins));
            sftpManager.setHostKeyPassphrase(hostKeyPassphrase);
            sftpManager.setLoginWithPasswordEnabled(Boolean.parseBoolean(loginWithPasswordEnabled));
        }
    }

}
