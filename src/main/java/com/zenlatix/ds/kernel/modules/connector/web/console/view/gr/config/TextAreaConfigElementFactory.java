/*
 * Creates multi-line text elements from a MultipleLineFillin constraint, taking the length from
 * the constraint and leaving the common fields to the base create method. One eagerly created
 * instance serves every call.
 */
package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;

public class TextAreaConfigElementFactory extends WebConfigElementFactory {
    private static final TextAreaConfigElementFactory self = new TextAreaConfigElementFactory();

    private TextAreaConfigElementFactory() {
    }

    public static TextAreaConfigElementFactory getInstance() {
        return self;
    }

    @Override
    protected WebConfigElement createWebConfigElement(ConfigElement configElement) throws Exception {
        // The constraint must be a MultipleLineFillin, otherwise this cast throws
        // ClassCastException before an element is built.
        MultipleLineFillin fillin = (MultipleLineFillin) configElement.getFieldConstraint();
        TextAreaConfigElement textAreaConfigElement = new TextAreaConfigElement();
        textAreaConfigElement.setLength(fillin.getLength());
        textAreaConfigElement.setRows(textAreaConfigElement.getRows());
        return textAreaConfigElement;
    }

}
