/*
 * SAX handler for the XQDir response. It reads aCode, sorts each item's path into a directory list
 * or a definition-file list by its dir attribute, and collects the status and message texts. Only
 * the definition-file paths reach the XQDirResponseModel.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XQDirResponseHandler extends DatalizerResponseHandler {
    public static final String ATTR_DIR = "dir";
    public static final String ATTR_PATH = "path";

    private List<String> dirPathList;
    private List<String> definitionFileNameList;
    private StringBuilder builder;

    public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
        if (localName.equals("response")) {
            String aCode = atts.getValue("aCode");
            this.setaCode(aCode);
        } else if (localName.equals("item")) {
            String path = atts.getValue(ATTR_PATH);
            // Boolean.valueOf is true only for "true" in any letter case, so a missing or other
            // dir value files the path as a definition file.
            boolean dirItem = Boolean.valueOf(atts.getValue(ATTR_DIR));
            if (!dirItem) {
                if (this.definitionFileNameList == null)
                    this.definitionFileNameList = new ArrayList<String>();
                this.definitionFileNameList.add(path);
            } else {
                if (this.dirPathList == null)
                    this.dirPathList = new ArrayList<String>();
                this.dirPathList.add(path);
            }
        } else {
            // Item elements do not reset the builder; any other element except response starts a
            // new one.
            this.builder = new StringBuilder();
        }
    }

    public void characters(char ch[], int start, int length) throws SAXException {
        if (this.builder != null) {
            this.builder.append(new String(ch, start, length));
        }
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
        if ("status".equals(localName)) {
            String statusString = this.builder.toString();
            // An empty status becomes 0, and non-numeric text throws NumberFormatException.
            int status = "".equals(statusString) ? 0 : Integer.parseInt(statusString);
            this.setStatus(status);
        } else if ("message".equals(localName)) {
            this.setMessage(this.builder.toString());
        }
    }

    @Override
    protected DatalizerResponseModel createResponseModel() {
        // The list is created lazily on the first non-directory item, so it may still be null here.
        String[] definitionFileNames = this.definitionFileNameList == null ? new String[0]
                : this.definitionFileNameList.toArray(new String[0]);
        return new XQDirResponseModel(definitionFileNames);
    }
}
