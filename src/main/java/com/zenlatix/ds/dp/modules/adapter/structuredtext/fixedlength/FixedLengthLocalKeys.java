/*
 * Declares no keys of its own; every constant comes from LocalKeys.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

public interface FixedLengthLocalKeys extends LocalKeys {

}
