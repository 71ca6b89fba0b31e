/*
 * Static string helpers for the Mapper GUI. They wrap a non-empty predicate in brackets, decorate
 * a non-empty comment with an "=" on the left or right side, and pick a name that does not clash
 * with existing names.
 */
package com.zenlatix.ds.mapper.gui;

import com.zenlatix.ds.common.fw.util.NamingManager;

/**
 * Helper class for the Mapper GUI.
 * 
 */
public class MapperGUIUtil
{
    private MapperGUIUtil()
    {
    }

    public static String formatPredicate(String predicate)
    {
        // Only the exact empty string yields an empty result; for example "x>1" becomes "[x>1]".
        return "".equals(predicate) ? "" : "[" + predicate + "]";//$NON-NLS-1$//$NON-NLS-2$
    }

    public static String formatCommentWithLeftSymbol(String comment)
    {
        // The leading space separates it from preceding text; for example "a" becomes " (=a)".
        return "".equals(comment) ? "" : " (=" + comment + ")"; //$NON-NLS-1$ //$NON-NLS-2$ 
    }

    public static String formatCommentWithRightSymbol(String comment)
    {
        // The trailing space separates it from following text; for example "a" becomes "(a=) ".
        return "".equals(comment) ? "" : "(" + comment + "=) "; //$NON-NLS-1$ //$NON-NLS-2$ 
    }
    
    public static String createNewName(String[] existingNames, String baseName)
    {
        final NamingManager namingManager = new NamingManager(existingNames);
        // Index delimiters are set to "_" before the index and nothing after it.
        namingManager.setIndexStartStr("_");
        namingManager.setIndexEndStr("");
        return namingManager.newName(baseName);
    }
}
