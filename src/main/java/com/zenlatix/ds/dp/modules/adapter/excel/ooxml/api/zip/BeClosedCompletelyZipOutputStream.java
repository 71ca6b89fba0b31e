package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

// 닫기에 실패하면 내부 스트림도 조용히 닫음
class BeClosedCompletelyZipOutputStream extends ZipOutputStream {
    public BeClosedCompletelyZipOutputStream(OutputStream outStream) {
        // A BufferedOutputStream is reused as is, and any other stream is wrapped, so the output
        // is never buffered twice.
        super( outStream instanceof BufferedOutputStream ? outStream : new BufferedOutputStream( outStream ));
        // This begin is paired with the end in close, so each instance must be closed exactly
        // once.
        Performance.begin( getClass(), ZipOutputStream.class.getSimpleName() );
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } catch (IOException ex) {
            // If finishing the archive fails, the underlying stream is still closed and the
            // exception is passed on to the caller.
            IOUtils.closeQuietly(super.out);
            throw ex;
        }
        finally {
            Performance.end();
        }
    }
}
