package com.zenlatix.ds.common.xmlfw;

import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * The common interface that structured data such as XML should implement.
 *
 */
public interface StructuredData
{
    /**
     * Returns an XmlParser instance.
     *
     * @return Returns an XmlParser instance.
     */
    public XmlParser getXmlParser() throws Exception;

    /**
     * Returns XML document.
     *
     * @return an instance of {@link org.w3c.dom.Document}.
     */
    public Document getXmlDocument() throws Exception;

    /**
     * Returns XML as an InputStream.
     *
     * @return XML as an InputStream object.
     */
    public InputStream getXmlInputStream() throws Exception;

    /**
     * Dumps XmlParser on given path
     *
     * @param fileName an absolute or relative path to dump.
     */
    public void dump( String fileName ) throws Exception;

    /**
     * returns whether current data is large or not.
     */
    public boolean isLargeData() ;
}
