/*
 * Evaluates the text a path selects from the context's current input element each time it is read,
 * so inside a loop it follows the current item.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import org.w3c.dom.Element;

public class XPathExpression extends StringResultExpression {

    private final XML2XMLConverterContext context;
    private final String xpath;

    public XPathExpression(Context context, String[] arguments) {
        super(context);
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
