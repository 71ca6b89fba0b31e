/*
 * Turns a byte array into display text, either by parsing it as XML and serialising the document
 * back through XMLUtil, or by decoding it with a given charset or the platform default.
 */
package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.w3c.dom.Document;

public class CliUtil {

    public static String toString(byte[] bytes, boolean asXml, String encoding)
            throws Exception {
        // Null input yields an empty string rather than an exception.
        if (bytes == null) {
            return "";
        }

        String result = null;
        // In XML mode the encoding argument is ignored and parse errors propagate to the caller.
        if (asXml) {
            InputStream in = null;
            try {
                in = new ByteArrayInputStream(bytes);
                Document document = XMLUtil.parseStream(in);
                result = XMLUtil.toString(document);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } else if (encoding == null || encoding.equals("")) {
            result = new String(bytes);
        } else {
            result = new String(bytes, encoding);
        }

        return result;
    }

}
