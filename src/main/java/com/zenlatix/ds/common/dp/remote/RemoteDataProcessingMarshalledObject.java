/*
 * Stores an object or throwable as serialized bytes, along with the original object's hash code
 * and a flag telling which constructor was used. get deserializes the bytes with the caller's
 * class loader. It returns a plain object, and throws a throwable as a PlugInException. A null
 * input yields null from get.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Holds an object or throwable in serialized form so that it can be
 * restored with a given class loader.
 */
public final class RemoteDataProcessingMarshalledObject implements Serializable {
	private static final long serialVersionUID = -2631229036308146144L;

	private byte[] serializedObject;
	private int hash;
	/**
	 * Only the Throwable constructor sets this flag. Overload choice is static, so a throwable
	 * held in a variable of type Object is stored as a plain object, and get returns it instead of
	 * throwing it.
	 */
	private boolean throwable;

	public RemoteDataProcessingMarshalledObject(Object obj) throws IOException {
		if (obj == null) {
			this.serializedObject = null;
			this.hash = 0;
		} else {
			this.serializedObject = StreamUtil.toByteArray(obj);
			this.hash = obj.hashCode();
			this.throwable = false;
		}
	}

	public RemoteDataProcessingMarshalledObject(Throwable obj)
			throws IOException {
		if (obj == null) {
			this.serializedObject = null;
			this.hash = 0;
		} else {
			this.serializedObject = StreamUtil.toByteArray(obj);
			this.hash = obj.hashCode();
			this.throwable = true;
		}
	}

	public Object get(ClassLoader loader) throws PlugInException,
			IOException {
		if (serializedObject == null)
			return null;

		Object obj = null;
		try {
			// Classes are looked up through the given loader; a missing class is reported as an
			// IOException with the ClassNotFoundException as its cause.
			obj = StreamUtil.readObject(serializedObject, loader);
		} catch (ClassNotFoundException e) {
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}

		if (!throwable) {
			return obj;
		}

		if (obj instanceof PlugInException) {
			throw (PlugInException) obj;
		}

		throw new PlugInException((Throwable) obj);
	}

	public boolean isThrowable() {
		return throwable;
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;

		if (obj == this)
			return true;

		if (!(obj instanceof RemoteDataProcessingMarshalledObject))
			return false;

		RemoteDataProcessingMarshalledObject o = (RemoteDataProcessingMarshalledObject) obj;
		if (serializedObject == null) {
			return o.serializedObject == null;
		}

		// The stored hash of the original object rejects most unequal pairs before the
		// byte-by-byte comparison. Two instances built from null are equal to each other.
		if (hash != o.hash)
			return false;

		if (serializedObject != null) {
			if (o.serializedObject == null
					|| serializedObject.length != o.serializedObject.length)
				return false;
		}

		for (int i = 0; i < serializedObject.length; i++) {
			if (serializedObject[i] != o.serializedObject[i]) {
				return false;
			}
		}

		return true;
	}
}
