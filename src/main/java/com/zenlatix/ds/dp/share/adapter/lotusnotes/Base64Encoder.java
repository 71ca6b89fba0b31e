/*
 * Turns an input stream into base64 text, one line per readLine call, using MimeUtility's base64
 * encoder on at most byteLen raw bytes each time. The fields pos and maxPos persist between calls:
 * pos is the first unencoded byte in buf and maxPos is the end of valid data. Callers keep calling
 * readLine until it returns null, which happens once the stream has ended and nothing is left
 * buffered.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeUtility;

public class Base64Encoder {
    final private InputStream is;
    final private int bytesPerLine;
    final private int byteLen;
    final private static int BUFSIZ = 8096;
    final private byte[] buf = new byte[BUFSIZ];
    private int pos;
    private int maxPos;
    
    public static int MAX_BYTES_PER_LINE = 76;

    public Base64Encoder(InputStream is) {
        this(is, MAX_BYTES_PER_LINE);
    }

    public Base64Encoder(InputStream is, int bytesPerLine) {
        Assert.notNull(is, "is"); //$NON-NLS-1$
        Assert.notMoreThan(MAX_BYTES_PER_LINE, bytesPerLine, "bytesPerLine"); //$NON-NLS-1$
        Assert.greaterThan(0, bytesPerLine, "bytesPerLine");      //$NON-NLS-1$
        this.bytesPerLine = bytesPerLine;
        // Whole 3-byte groups per line, so the output never exceeds bytesPerLine: 76 gives 19*3 =
        // 57 bytes, which encode to 76 characters; 10 gives 2*3 = 6 bytes, which encode to 8
        // characters.
        this.byteLen = (this.bytesPerLine / 4) * 3;
        this.is = is;
    }

    /**
     * 
     * @return null: EOF, empty string: done encoding for now
     * @throws Exception
     */
    @SuppressWarnings("unused")
    public String readLine() throws Exception {
        // When one full chunk past pos is no longer available, the unencoded tail is moved to the
        // front so the refill below has room.
        if (pos + byteLen >= maxPos) {
            int remain = maxPos - pos;
            if (remain > 0) {
                System.arraycopy(buf, pos, buf, 0, remain);
            }
            maxPos = remain;
            pos = 0;
        }
        // Refills while less than one chunk is buffered, since a single read may return fewer
        // bytes; reading goes on until a whole line is buffered or the input ends.
        while (maxPos < byteLen) {
            int nRead = is.read(buf, maxPos, buf.length - maxPos);
            if (nRead == -1) {
                if (maxPos == 0) {
                    // End of input with nothing buffered is the null that ends the caller's loop.
                    return null;
                }
                // Input ended with a partial chunk buffered, so that remainder is encoded as the
                // last line.
                break;
            } else {
                maxPos += nRead;
            }
        }
        ByteArrayOutputStream baOs = new ByteArrayOutputStream(bytesPerLine);
        OutputStream os = MimeUtility.encode(baOs, "base64"); //$NON-NLS-1$
        try {
            int length = Math.min(byteLen, maxPos - pos);
            os.write(buf, pos, length);
            // Closing the encoder flushes its final partial group, with padding, into baOs;
            // reading baOs before this could miss those characters.
            os.close();
            pos += length;
            String base64String = new String(baOs.toByteArray());
        } finally {
            baOs.close();
        }
        return new String(baOs.toByteArray());
    }
}
