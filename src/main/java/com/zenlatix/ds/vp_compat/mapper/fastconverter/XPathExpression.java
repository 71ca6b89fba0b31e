/*
 * Evaluates the path from its first argument against the context's current input element on each
 * call, so the value follows a loop's iteration. It never reports null, and an unmatched element
 * step gives an empty string.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import org.w3c.dom.Element;

public class XPathExpression extends StringResultExpression {
    private final XML2XMLConverterContext context;

    private final String xpath;

    public XPathExpression(Context context, String[] arguments) {
        this.context = (XML2XMLConverterContext) context;

        this.xpath = arguments[0];
    }

    public boolean isNull() {
        return false;
    }

    public String getStringValue() {
        Element current = context.getCurrentInputElement();
        return XPathUtil.seekTextByXPath(current, xpath);
    }
}
