/*
 * Serves the FTP server settings as an XML resource. A GET reads nine values from the FtpManager
 * proxy and writes them as children of a config element. A POST reads the same element names from
 * a posted document and applies them through the matching setters. Both directions use the same
 * names, so a document fetched by GET can be edited and posted back. Passive ports travel as plain
 * text, and every other value is an int or a boolean.
 */
package com.zenlatix.ds.kernel.modules.relayserver.ftpserver;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FTPConfigResourceHandler implements ResourceCommandHandler {

    @Override
    public void handleGetResourceCommand(CommandContext context, String[] path) throws Exception {
        FtpManager ftpManager = context.getDataSpiderShell().getProxy(FtpManager.class);

        // The response is marked as not cacheable before anything is written, so each GET should
        // reflect the manager's current values.
        context.setNoCache();

        OutputStream out = null;
        try {
            Document doc = XMLUtil.createDocument();
            Element configElement = XMLUtil.appendNewElement(doc, "config");
            
            // Children are appended in this order, which fixes their order in the output
            // regardless of the order in which setValue fills them.
            Element startOptionEnabled = XMLUtil.appendNewElement(configElement, "startoptionenabled");
            Element port = XMLUtil.appendNewElement(configElement, "port");
            Element activeLocalPort = XMLUtil.appendNewElement(configElement, "activelocalport");
            Element passivePortOption = XMLUtil.appendNewElement(configElement, "passiveportoption");
            Element passiveLocalPort = XMLUtil.appendNewElement(configElement, "passivelocalport");
			Element idleTimeout = XMLUtil.appendNewElement(configElement, "idletimeout");
			Element maxLogins = XMLUtil.appendNewElement(configElement, "maxlogins");
			Element anonyousLoginEnabled = XMLUtil.appendNewElement(configElement, "anonymousloginenabled");
			Element maxAnonymousLogins = XMLUtil.appendNewElement(configElement, "maxanonymouslogins");
            
            setValue(ftpManager, startOptionEnabled, port, activeLocalPort, passivePortOption, passiveLocalPort, idleTimeout, maxLogins, anonyousLoginEnabled, maxAnonymousLogins);

            // The stream is fetched only after the whole document is built. A failure while
            // reading settings therefore leaves out null, and nothing is written.
            out = context.getOutputStream();
            XMLUtil.print(out, doc);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Copies each manager value into its element as text: booleans as true or false, ints in
     * decimal, and passive ports exactly as the manager returns them.
     */
    private void setValue(FtpManager ftpManager, Element startOptionEnabled, Element port, Element activeLocalPort, Element passivePortOption, Element passiveLocalPort, Element idleTimeout, Element maxLogins, Element anonyousLoginEnabled, Element maxAnonymousLogins) {
        startOptionEnabled.setTextContent(Boolean.toString(ftpManager.isStartOptionEnabled()));
        port.setTextContent(Integer.toString(ftpManager.getPort()));
        idleTimeout.setTextContent(Integer.toString(ftpManager.getIdleTimeout()));
        activeLocalPort.setTextContent(Integer.toString(ftpManager.getActiveLocalPort()));
        passivePortOption.setTextContent(Integer.toString(ftpManager.getPassivePortOption()));
        passiveLocalPort.setTextContent(ftpManager.getPassivePorts());
        maxLogins.setTextContent(Integer.toString(ftpManager.getMaxLogins()));
        anonyousLoginEnabled.setTextContent(Boolean.toString(ftpManager.isAnonymousLoginEnabled()));
        maxAnonymousLogins.setTextContent(Integer.toString(ftpManager.getMaxAnonymousLogins()));
    }

    @Override
    public void handlePostResourceCommand(CommandContext context, String[] path) throws Exception {
    	FtpManager ftpManager = context.getDataSpiderShell().getProxy(FtpManager.class);

        InputStream in = null;
        try {
            in = context.getInputStream();
            Document doc = XMLUtil.parseStream(in);
            String startOptionEnabledString = XMLUtil.getElementValue(doc.getDocumentElement(), "startoptionenabled");
            // Boolean.valueOf treats any text but true as false, so, unlike the numeric fields, a
            // bad flag value turns the option off instead of failing the request.
            boolean startOptionEnabled = Boolean.valueOf(startOptionEnabledString);
            String portString = XMLUtil.getElementValue(doc.getDocumentElement(), "port");
            // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text,
            // such as 21a.
            int port = Integer.parseInt(portString);
            String activeLocalPortString = XMLUtil.getElementValue(doc.getDocumentElement(), "activelocalport");
            int activeLocalPort = Integer.parseInt(activeLocalPortString);
            String passivePortOptionString = XMLUtil.getElementValue(doc.getDocumentElement(), "passiveportoption");
            int passivePortOption = Integer.parseInt(passivePortOptionString);
            String passiveLocalPortString = XMLUtil.getElementValue(doc.getDocumentElement(), "passivelocalport");
            String idleTimeoutString = XMLUtil.getElementValue(doc.getDocumentElement(), "idletimeout");
            int idleTimeout = Integer.parseInt(idleTimeoutString);
            String maxLoginsString = XMLUtil.getElementValue(doc.getDocumentElement(), "maxlogins");
            int maxLogins = Integer.parseInt(maxLoginsString);
            String anonymousLoginEnabledString = XMLUtil.getElementValue(doc.getDocumentElement(), "anonymousloginenabled");
            boolean anonymousLoginEnabled = Boolean.valueOf(anonymousLoginEnabledString);
            String maxAnonymousLoginsString = XMLUtil.getElementValue(doc.getDocumentElement(), "maxanonymouslogins");
            int maxAnonymousLogins = Integer.parseInt(maxAnonymousLoginsString);
            // All nine values are parsed before the first setter runs, so a malformed number ends
            // the request with the manager left as it was.
            ftpManager.setStartOptionEnabled(startOptionEnabled);
            ftpManager.setPort(port);
            ftpManager.setActiveLocalPort(activeLocalPort);
            ftpManager.setPassivePortOption(passivePortOption);
            // The passive port text is handed over without parsing, so its format is left to the
            // manager.
            ftpManager.setPassivePorts(passiveLocalPortString);
            ftpManager.setIdleTimeout(idleTimeout);
            ftpManager.setMaxLogins(maxLogins);
            ftpManager.setAnonymousLoginEnabled(anonymousLoginEnabled);
            ftpManager.setMaxAnonymousLogins(maxAnonymousLogins);
        } finally {
            // in stays null if getting the stream fails, so only an opened stream is closed.
            if (in != null) {
                in.close();
            }
        }
    }
}
