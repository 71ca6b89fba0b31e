/*
 * Evaluates a fixed XPath against the node that the merge mapper context currently points at and
 * returns the result as a string, never null. A node given as a DTMNodeProxy is first converted to
 * a Source and evaluated through a fresh XPath context built on its document; any other node goes
 * through XPathAPI.eval. Checked failures surface as IllegalStateException.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlDataUtil;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.apache.xml.dtm.DTM;
import org.apache.xml.dtm.ref.DTMNodeProxy;
import org.apache.xpath.XPath;
import org.apache.xpath.XPathAPI;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Node;

/**
 * mapper/merge/{@link xpath}
 * 
 * 
 *
 */
public class MergeExpression extends StringResultExpression {

    private final MergeMapperContext context;
    private final String             xpath;

    public MergeExpression(Context context, String[] arguments) {
        // The cast fails with ClassCastException at construction if the context is not a
        // MergeMapperContext.
        this.context = (MergeMapperContext) context;
        this.xpath = arguments[0];
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public String getStringValue() {
        try {
            Node node = this.context.getNode();

            if (node instanceof DTMNodeProxy) {
                return getXPathKey(node, this.xpath);
            } else {
                return XPathAPI.eval(node, this.xpath).str();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String getXPathKey(Object data, String xPathExpr) throws Exception {
        Assert.notNull(data, "data");
        Assert.notNullNorBlank(xPathExpr, "xPathExpr");
        try {
            XPath xpath = new XPath(xPathExpr, null, null, XPath.SELECT);
            Source src = XmlFrameworkUtil.toSource(data);
            XObject value;
            if (src instanceof SAXSource) {
                SAXSource saxSrc = (SAXSource) src;
                // It needs to close explicitly.
                InputStream in = null;
                // The byte stream is taken before evaluation, so it is closed in the finally block
                // whether or not the XPath succeeds.
                try {
                    in = saxSrc.getInputSource().getByteStream();
                    value = executeXPath(saxSrc, xpath);
                    return value.str();
                } finally {
                    if (in != null) {
                        // closes explicitly.
                        in.close();
                    }
                }
            } else {
                value = executeXPath(src, xpath);
                return value.str();
            }
        } catch (Throwable t) {
            // If throwDetailException returns instead of throwing, the AssertionException ensures
            // the method still ends without returning a value.
            XmlDataUtil.throwDetailException(t); // throw exception;
            throw new AssertionException("does not come to this stage.");
        }
    }

    private static XObject executeXPath(Source source, XPath xpath) throws Exception {
        Assert.notNull(source, "source");

        // A new XPathContext and DTM are built on each call, and the expression is evaluated with
        // the DTM's document node as the context node.
        XPathContext context = new XPathContext();
        DTM dtm = context.getDTM(source, false, null, true, true);
        return xpath.execute(context, dtm.getDocument(), null);

    }

}
