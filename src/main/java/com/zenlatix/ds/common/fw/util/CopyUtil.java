package com.zenlatix.ds.common.fw.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copies objects.
 */
public class CopyUtil {

	private CopyUtil() {
	}

	/**
	 * Returns a deep copy of the object made by Java serialization: the object is written to
	 * bytes and read back, resolving classes with the object's own class loader.
	 *
	 * @param object a serializable object, or null (which gives null)
	 * @throws java.io.NotSerializableException when the object or a part of it is not
	 *         serializable
	 */
	public static Object deepCopy(Object object) throws Exception {
		if (object == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		try {
			out.writeObject(object);
		} finally {
			// Closing flushes the stream header and any buffered data into bytes, so this must
			// come before toByteArray below.
			out.close();
		}
		// Classes are resolved through the object's own class loader, so classes this utility's
		// loader cannot see still read back.
		ObjectInputStream in = new ClassLoaderSpecifiedObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray()), object.getClass().getClassLoader());
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
