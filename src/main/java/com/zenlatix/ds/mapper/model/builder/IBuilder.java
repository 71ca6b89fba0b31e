/*
 * Declares one operation that renders an element icon tree as a string.
 */
package com.zenlatix.ds.mapper.model.builder;

import com.zenlatix.ds.mapper.model.ElementIcon;

interface IBuilder
{
    public abstract String build(ElementIcon root);
}
