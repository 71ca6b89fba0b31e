package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeUtility;

public class Base64Encoder {
    private static final int BUFSIZ = 8096;

    private final byte[] buf = new byte[BUFSIZ];
    private final int bytesPerLine;
    private final int byteLen;

    private int pos;
    private int maxPos;

    private final InputStream is;


    public static int MAX_BYTES_PER_LINE = 76;

    public Base64Encoder(final InputStream is) {
        this(is, MAX_BYTES_PER_LINE);
    }

    public Base64Encoder(final InputStream is, final int bytesPerLine) {
        Assert.notNull(is, "is");
        Assert.notMoreThan(MAX_BYTES_PER_LINE, bytesPerLine, "bytesPerLine");
        Assert.greaterThan(0, bytesPerLine, "bytesPerLine");

        this.bytesPerLine = bytesPerLine;
        // Only whole 3-byte groups per line, so each line is complete base64 without padding
        // except the last; 76 gives 57 bytes.
        this.byteLen = this.bytesPerLine / 4 * 3;
        this.is = is;
    }


    public String readLine() throws Exception  {
        // if not enough to fill line then move it up.
        if (pos + byteLen >= maxPos) {
            final int remain = maxPos - pos;
            if (remain > 0) System.arraycopy(buf, pos, buf, 0, remain);
            maxPos = remain;
            pos = 0;
        }

        // read a chunk of input data to internal buffer.
        while (maxPos < byteLen) {
            // A single read may return fewer bytes than a line, so reading goes on until a whole
            // line is buffered or the input ends.
            final int nRead = is.read(buf, maxPos, buf.length - maxPos);
            if (nRead == -1) { // if EOF
                if (maxPos == 0) { // if no data any longer to return
                    return null;
                }
                // otherwise the remaining data is returned even if it doesn't fill a whole line.
                break;
            } else {
                maxPos += nRead;
            }
        }


        // encode buffered data to line.
        final ByteArrayOutputStream baOs = new ByteArrayOutputStream(bytesPerLine);
        final OutputStream os = MimeUtility.encode(baOs, "base64");
        
        try {
            // On the last call this may be a partial group, which gets base64 padding.
            final int length = Math.min(byteLen, maxPos - pos);
            os.write(buf, pos, length);
            // Closing the encoder stream writes out its final partial group; without it trailing
            // bytes would be lost.
            os.close(); // flush needed.
            pos += length;
        } finally {
            baOs.close();
        }
        
        // MimeUtility's encoder ends lines with CRLF, which is stripped so each call returns one
        // bare line.
        return LotusNotesCompatWorkaround.stripCRLFFromBase64String(new String(baOs.toByteArray()));
    }
}
