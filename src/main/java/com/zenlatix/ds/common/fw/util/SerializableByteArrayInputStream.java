/*
 * Makes ByteArrayInputStream Externalizable by writing the whole buffer and the pos, mark and
 * count fields, and by reading them back in the same order.
 */
package com.zenlatix.ds.common.fw.util;

import java.io.ByteArrayInputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * {@link ByteArrayInputStream}を{@link java.io.Serializable}化したクラス
 * 
 */
public class SerializableByteArrayInputStream extends ByteArrayInputStream implements Externalizable {
	private static final long serialVersionUID = -7349268776195333197L;

	/**
	 * Externalizable needs this public no-argument constructor; readExternal then replaces its
	 * empty buffer.
	 */
	public SerializableByteArrayInputStream() {
		super(new byte[0]);
	}

	public SerializableByteArrayInputStream(byte[] buf) {
		super(buf);
	}

	public SerializableByteArrayInputStream(byte[] buf, int offset, int length) {
		super(buf, offset, length);
	}

	public void writeExternal(ObjectOutput s) throws IOException {
		// The full array is sent even when a window was given, because pos and count keep the
		// readable range.
		s.writeObject(buf);
		s.writeInt(pos);
		s.writeInt(mark);
		s.writeInt(count);
	}

	public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
		buf = (byte[])s.readObject();
		pos = s.readInt();
		mark = s.readInt();
		count = s.readInt();
	}
	

}
