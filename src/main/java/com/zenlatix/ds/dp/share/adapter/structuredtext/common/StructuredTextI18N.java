/*
 * Looks up messages by key through Messages, rejecting a null key and, in the form with arguments,
 * a null argument array before the lookup.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import com.zenlatix.ds.common.fw.Assert;

/**
 * 
 * StructuredTextのメッセージ取得。
 */
public class StructuredTextI18N {
    
    public static String getString(final String key) {
        Assert.notNull(key, "key"); //$NON-NLS-1$
        return Messages.getString(key);
    }
    
    public static String getString(final String key, final Object[] arg) {
        Assert.notNull(key, "key"); //$NON-NLS-1$
        Assert.notNull(arg, "arg"); //$NON-NLS-1$
        return Messages.getString(key, arg);
    }

}
