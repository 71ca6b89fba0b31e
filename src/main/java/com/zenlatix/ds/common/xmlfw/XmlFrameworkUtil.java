package com.zenlatix.ds.common.xmlfw;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.dp.InvalidInputTypeException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * <p>
 * {@link XmlFrameworkUtil} provides a set of convenient APIs.
 *
 * @see com.zenlatix.ds.common.fw.xml.XMLUtil
 */
public class XmlFrameworkUtil
{
    /**
     * Returns an InputStream from specified object.<br>
     *
     * In case of the data has {@link StructuredData} interface, the method calls
     * {@link StructuredData#getXmlInputStream()} directly.
     * If the data is not a structured data, the method creates a new InputStream
     * from XML document instance of the data.
     *
     * You must close the returned stream yourself because the
     * method can't know when you finish using it.
     *
     * For example:
     * <pre>
     * InputStream in = XmlFrameworkUtil.getInputStream( request.getBody() );
     * try
     * {
     *   //your code block for using given InputStream.
     * }
     * finally
     * {
     *   if ( in != null)
     *     in.close();
     * }
     * </pre>
     *
     * @param data a structured object which contains XML data.<br>
     *
     * @return An InputStream object which contains XML.
     *
     * @throws InputDataNotFoundException
     *   if data is <code>null</code>.
     *
     * @throws InvalidInputTypeException
     *   if input data is not one of structured object type.
     *
     * @throws Exception
     */
    @SuppressWarnings("resource")
    public static InputStream getInputStream( Object data ) throws Exception
    {
        if ( data == null ) throw new InputDataNotFoundException();

        // StructuredData supplies its own stream, so no DOM has to be built and serialized for it.
        if ( data instanceof StructuredData )
        {
            StructuredData dat = (StructuredData)data;
            return dat.getXmlInputStream();
        }

        Document doc = toDocument( data );

        // The whole document is serialized into memory first, so the stream's size equals the full
        // serialized XML.
        return new ByteArrayInputStream( XMLUtil.toBytes(doc) );
    }

    /**
     * Returns a reader object according to the encoding in XML header.
     *
     * @param data raw data
     *
     * @return reader object
     *
     * @throws InputDataNotFoundException if data is <code>null</code>.
     *
     * @throws InvalidInputTypeException if input data is not one of structured object type.
     *
     * @throws Exception
     */
    public static Reader getReader( Object data ) throws Exception
    {
        if ( data == null ) throw new InputDataNotFoundException();

        if ( data instanceof StructuredData )
        {
            InputStream in = null;

            try {
                in = getInputStream( data );

                // Only the first 1024 bytes are inspected for the encoding declaration; the read
                // may return fewer, leaving the rest of the buffer zero.
                byte[] header = new byte[1024];
                if ( in.markSupported() )
                {
                    // The mark limit equals the header size so the stream can still be rewound
                    // after the 1024-byte peek.
                    in.mark( header.length );
                }
                in.read( header );
                String encoding = XMLUtil.getDeclaredEncoding( header );

                // Rewinding makes the reader start at the first byte, so the consumer also sees
                // the XML declaration.
                if ( in.markSupported() )
                {
                    /*
                     * if the stream supports reset function, we reuse the given stream instead of
                     * generating new stream.
                     */
                    in.reset();
                    // From here the stream belongs to the returned reader; closing the reader
                    // closes it.
                    return new InputStreamReader( in, encoding );
                }
                else
                {
                    // The peeked stream cannot be rewound, so it is closed and a fresh one is
                    // opened from the start.
                    in.close();
                    /*
                     * if we couldn't reset the stream, we need to open it again.
                     */
                    in = null;
                    // in is null at this point, so if this call fails the catch block does not
                    // close anything twice.
                    return new InputStreamReader( getInputStream( data ), encoding );
                }
            }
            catch ( Exception e )
            {
                // Closes only the stream this method opened; close errors are dropped so the
                // original exception is the one rethrown.
                if ( in != null )
                {
                    try { in.close(); } catch ( Exception ce ) { }
                }

                throw e;
            }
        }

        // Non-structured data is serialized to a String, so no byte encoding has to be detected.
        Document doc = toDocument( data );

        return new StringReader( XMLUtil.toString(doc) );
    }


    /**
     * Returns an XML document from specified data.<br>
     *
     * The method can handle {@link StructuredData StructuredData}, {@link Document Document},
     * byte[] and String.
     *
     * @param data the object to convert the document.
     * @return a DOM Document for the given object.
     *
     * @throws InputDataNotFoundException
     *   The data is <code>null</code>.
     *
     * @throws InvalidInputTypeException
     *   If the data's type is not one of {@link StructuredData StructuredData},
     *   {@link Document Document}, {@link String String}, or {@code byte[]}.
     *
     * @throws Exception
     *   if any exceptions occur while parsing the data.
     */
    public static Document toDocument( Object data ) throws Exception
    {
        if ( data == null ) throw new InputDataNotFoundException();

        // StructuredData is checked first, so an object that is also a Document is read through
        // getXmlDocument.
        if ( data instanceof StructuredData )
        {
            StructuredData dat = (StructuredData)data;
            return dat.getXmlDocument();
        }
        else if ( data instanceof Document )
        {
            // The same Document instance is returned, so changes made by the caller affect the
            // passed-in object.
            return (Document)data;
        }
        else if ( data instanceof byte[] )
        {
            // The bytes are handed to the parser as they are, so the parser detects their
            // encoding.
            return XMLUtil.parseStream( new ByteArrayInputStream( (byte[])data ) );
        }
        else if ( data instanceof String )
        {
            return XMLUtil.parseString((String)data);
        }

        // The message carries the class name of the rejected input.
        throw new InvalidInputTypeException(data.getClass().getName());
    }

    /**
     * Converts the specified XML object(such as DOM {@link Document} or {@link StructuredData}) into an
     * instance of DOMSource.
     *
     * @param data an XML object
     *
     * @return a DOMSource of the data
     *
     * @throws Exception
     */
    public static Source toSource( Object data  ) throws Exception
    {
        if ( data instanceof StructuredData )
        {
            StructuredData dat = (StructuredData)data;
            return new DOMSource( dat.getXmlDocument() );
        }

        Document doc = toDocument( data );
        return new DOMSource( doc );
    }

    /**
     * Selects a set of {@link org.w3c.dom.Node Node} objects that selected by the expression
     * from the specified object.
     *
     * @param data a structured object
     * @param xPathExpr XPath expression
     *
     * @return matchted node list
     *
     * @throws Exception
     */
    public static NodeList selectNodeList( Object data, String xPathExpr ) throws Exception
    {
        // Arguments are checked before the try, so failures here are not passed to
        // throwDetailException.
        Assert.notNull( data, "data" );
        Assert.notNullNorBlank( xPathExpr, "xPathExpr" );

        try
        {
            if ( data instanceof StructuredData )
            {
                StructuredData dat = (StructuredData)data;
                Document doc = dat.getXmlDocument();

                return XPathUtil.selectNodeList( doc, xPathExpr );
            }

            Document doc = toDocument( data );
            return XPathUtil.selectNodeList( doc, xPathExpr );
        }
        catch ( Throwable t )
        {
            // Every Throwable, including Errors, is handed over to be rethrown with detail.
            XmlDataUtil.throwDetailException( t );
        }

        // Not reached, since throwDetailException always throws; the compiler
        // requires this line for the method's return.
        throw new AssertionException( "does not come to this stage." );
    }
}
