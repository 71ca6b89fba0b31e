package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import java.io.InputStream;

// Zip 항목의 이름과 내용을 제공
public interface ZipEntrySource {
    public String getName() ;
    public byte [] getContent() ;
    /**
     * This receives the original entry's stream, positioned at its data, so the source can be
     * derived from the existing content.
     */
    public byte [] getContent( InputStream zs ) ;
}
