package com.zenlatix.ds.gui.comp.textcompaction;

/**
 * A separator entry of a TextComponentActionDefinition.
 */
public class TextComponentActionSeparator {
}
