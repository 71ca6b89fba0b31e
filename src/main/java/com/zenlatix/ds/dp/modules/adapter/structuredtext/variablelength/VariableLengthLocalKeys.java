package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength;

/** Variable Length Adapterのローカルキーです. */
public interface VariableLengthLocalKeys extends LocalKeys {
}
