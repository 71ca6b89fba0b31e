/*
 * Yields the string that an XPath from the first argument selects against the current node of a
 * merge mapper context. It never reports null. Any failure while selecting is rethrown as
 * IllegalStateException.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import org.w3c.dom.Node;

import com.zenlatix.ds.common.fw.xml.XPathUtil;

public class MergeExpression extends StringResultExpression {

    private final MergeMapperContext context;
    private final String xpath;

    public MergeExpression(Context context, String[] arguments) {
        super(context);
        // The cast requires a MergeMapperContext; any other context fails here with
        // ClassCastException.
        this.context = (MergeMapperContext)context;
        this.xpath = arguments[0];
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public String getStringValue() {
        try {
            Node node = context.getNode();
            return XPathUtil.selectString(node, xpath);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
