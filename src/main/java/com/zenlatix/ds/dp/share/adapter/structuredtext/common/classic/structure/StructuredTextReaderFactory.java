package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure;

import com.zenlatix.ds.text.Newline;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Creates the line readers of a character set. Lines end at CR, LF or CRLF (or only at the
 * context's newline when one other than AUTO is set); the newline is found per code unit, so
 * multi-byte character sets whose trail bytes never equal CR or LF (UTF-8, Shift_JIS, EUC ...)
 * and UTF-16/UTF-32 are read correctly.
 */
public class StructuredTextReaderFactory {

	/**
	 * A multiple of 1, 2 and 4, so a full buffer always holds whole code units of every supported
	 * width.
	 */
	private static final int BUFFER_SIZE = 8192;

	private final Charset charset;
	/** Bytes per code unit: 1, 2 (UTF-16) or 4 (UTF-32). */
	private final int unit;
	private final boolean bigEndian;

	private StructuredTextReaderFactory(Charset charset, int unit, boolean bigEndian) {
		this.charset = charset;
		this.unit = unit;
		this.bigEndian = bigEndian;
	}

	/**
	 * Returns the factory of readers of the given character set.
	 */
	public static StructuredTextReaderFactory getFactory(String charsetName) {
		Charset charset = Charset.forName(charsetName);
		String name = charset.name().toUpperCase();
		// UTF-16 without an LE suffix starts out big-endian; a byte order mark at the start of the
		// file can still switch the order for each reader.
		if (name.startsWith("UTF-16") || name.equals("UNICODELITTLE") || name.equals("UNICODEBIG")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return new StructuredTextReaderFactory(charset, 2, !name.endsWith("LE") && !name.equals("UNICODELITTLE")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (name.startsWith("UTF-32")) { //$NON-NLS-1$
			return new StructuredTextReaderFactory(charset, 4, !name.endsWith("LE")); //$NON-NLS-1$
		}
		return new StructuredTextReaderFactory(charset, 1, true);
	}

	/**
	 * Returns a reader of the context's text, positioned at the start of the file.
	 */
	public StructuredTextReader createReader(StructuredTextContext context) throws Exception {
		return new Reader(context);
	}

	/**
	 * Reads through the context's channel, up to the context's end of data.
	 */
	private class Reader implements StructuredTextReader {
		private final StructuredTextContext context;
		private long position;
		private boolean isFirstLine = true;
		/** Byte order of this file (UTF-16/32 may say so with a byte order mark). */
		private boolean fileBigEndian = bigEndian;

		Reader(StructuredTextContext context) throws Exception {
			this.context = context;
			this.position = 0;
		}

		public long position() {
			return position;
		}

		public void setPosition(long position) throws Exception {
			this.position = position;
			context.setPosition(position);
		}

		public void setIsFirstLine(boolean isFirstLine) {
			this.isFirstLine = isFirstLine;
		}

		public String readLine() throws Exception {
			long max = context.getMaxFilePos();
			if (isFirstLine) {
				isFirstLine = false;
				// The byte order mark is looked for only when the first read starts at byte 0.
				if (position == 0) {
					position += skipByteOrderMark(max);
				}
			}
			if (position >= max) {
				return null;
			}
			Newline newline = context.getNewline();
			boolean any = newline == null || newline == Newline.AUTO || newline == Newline.NONE;
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			// Rounded down to whole code units so that one unit never straddles two reads.
			ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE - BUFFER_SIZE % unit);
			long pos = position;
			while (pos < max) {
				buf.clear();
				if (max - pos < buf.capacity()) {
					buf.limit((int) (max - pos));
				}
				context.read(buf, pos);
				buf.flip();
				// A trailing partial code unit is not consumed: pos advances by n only, and when
				// less than one unit remains the loop ends and those bytes stay out of the line.
				int n = buf.remaining() - buf.remaining() % unit;
				if (n == 0) {
					break;
				}
				byte[] bytes = new byte[n];
				buf.get(bytes);
				for (int i = 0; i < n; i += unit) {
					int c = codeUnit(bytes, i);
					if (c == '\n' && (any || newline == Newline.LF)) {
						line.write(bytes, 0, i);
						return finish(line, pos + i + unit);
					}
					if (c == '\r' && (any || newline == Newline.CR || newline == Newline.CRLF)) {
						long next = pos + i + unit;
						// The LF may lie beyond this buffer, so it is read directly from the
						// context at the next code unit.
						boolean lf = next < max && codeUnitAt(next) == '\n';
						// With CRLF, a lone CR is ordinary content and stays in the line.
						if (newline == Newline.CRLF && !lf) {
							continue;
						}
						line.write(bytes, 0, i);
						// With CR only, a following LF is not consumed and begins the next line.
						return finish(line, (lf && newline != Newline.CR) ? next + unit : next);
					}
				}
				line.write(bytes, 0, n);
				pos += n;
			}
			return finish(line, max);
		}

		private String finish(ByteArrayOutputStream line, long next) throws Exception {
			position = next;
			context.setPosition(next);
			byte[] bytes = line.toByteArray();
			if (unit == 1) {
				return new String(bytes, charset);
			}
			// Decoded with the byte order taken from the charset or the byte order mark, since the
			// mark has already been skipped.
			return new String(bytes, unit == 2 ? (fileBigEndian ? "UTF-16BE" : "UTF-16LE") //$NON-NLS-1$ //$NON-NLS-2$
					: (fileBigEndian ? "UTF-32BE" : "UTF-32LE")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		private int codeUnit(byte[] b, int i) {
			int c = 0;
			for (int k = 0; k < unit; k++) {
				// Assembles the unit most significant byte first; e.g. UTF-16LE bytes 0A 00 give
				// 0x000A.
				int v = b[i + (fileBigEndian ? k : unit - 1 - k)] & 0xff;
				c = (c << 8) | v;
			}
			return c;
		}

		private int codeUnitAt(long pos) throws Exception {
			ByteBuffer b = ByteBuffer.allocate(unit);
			context.read(b, pos);
			// Fewer bytes than one unit give -1, which never equals CR or LF.
			return b.position() < unit ? -1 : codeUnit(b.array(), 0);
		}

		/**
		 * Returns the length of the byte order mark at the start of the file (0 when none), and
		 * takes the byte order of UTF-16/32 from it.
		 */
		private int skipByteOrderMark(long max) throws Exception {
			int len = (int) Math.min(4, max);
			ByteBuffer b = ByteBuffer.allocate(len);
			context.read(b, 0);
			byte[] a = b.array();
			int n = b.position();
			if (unit == 1 && n >= 3 && (a[0] & 0xff) == 0xEF && (a[1] & 0xff) == 0xBB && (a[2] & 0xff) == 0xBF) {
				return 3;
			}
			if (unit == 2 && n >= 2) {
				if ((a[0] & 0xff) == 0xFE && (a[1] & 0xff) == 0xFF) {
					fileBigEndian = true;
					return 2;
				}
				if ((a[0] & 0xff) == 0xFF && (a[1] & 0xff) == 0xFE) {
					fileBigEndian = false;
					return 2;
				}
			}
			if (unit == 4 && n >= 4) {
				if (a[0] == 0 && a[1] == 0 && (a[2] & 0xff) == 0xFE && (a[3] & 0xff) == 0xFF) {
					fileBigEndian = true;
					return 4;
				}
				if ((a[0] & 0xff) == 0xFF && (a[1] & 0xff) == 0xFE && a[2] == 0 && a[3] == 0) {
					fileBigEndian = false;
					return 4;
				}
			}
			return 0;
		}
	}
}
