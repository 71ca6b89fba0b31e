/*
 * Wraps an input stream as a ZipInputStream, adding a buffer only if none is present, and times
 * its use from construction until close.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

// 닫기에 실패하면 내부 스트림도 조용히 닫음
class BeClosedCompletelyZipInputStream extends ZipInputStream {
    public BeClosedCompletelyZipInputStream(InputStream inStream) {
        super( inStream instanceof BufferedInputStream ? inStream : new BufferedInputStream( inStream ));
        // The timing opened here is ended only in close.
        Performance.begin( getClass(), ZipInputStream.class.getSimpleName() );
    }

    @Override
    public void close() throws IOException {
        try {
            super.close();
        } catch (IOException ex)  {
            IOUtils.closeQuietly(super.in);
        }
        finally {
            // Runs even when closing failed, so the timing always ends.
            Performance.end();
        }
    }
}
