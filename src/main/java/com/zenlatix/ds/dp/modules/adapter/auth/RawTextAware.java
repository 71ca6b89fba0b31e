/*
 * Implementers receive a raw text string through setRawText.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

public interface RawTextAware {

    public void setRawText(String rawText);
}
