/*
 * Builds the property that edits a logic icon's "comment" field, taking its category, name,
 * description and mnemonic from the message bundle and validating the icon argument.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.LogicIcon;

class CommentProperty extends MapperFieldProperty
{
    public CommentProperty(final LogicIcon icon)
    {
        super(Messages.getString("LogicIconPropertySource.Comment.Category"), //$NON-NLS-1$
           Messages.getString("LogicIconPropertySource.Comment.Name"), //$NON-NLS-1$
           Messages.getString("LogicIconPropertySource.Comment.Description"), //$NON-NLS-1$
           icon.getField("comment"));

        Assert.notNull(icon, "logic icon");

        setMnemonic(Messages.getString("LogicIconPropertySource.Comment.Mnemonic"));
    }
}
