package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StreamUtil;

import java.io.IOException;
import java.io.Serializable;

/**
 * An implementation of MarshalledObject. This class can marshal and unmarshal specified object without codebase reference.
 */
public final class RemoteKernelMarshalledObject implements Serializable {

	private static final long serialVersionUID = -7210869943245012662L;

	private byte[] serializedObject;

	private ModuleName moduleName;

	private boolean remoteModule;

	private int hash;

	/**
	 * Creates a marshalled object containing the serialized representation of the input object.
	 * 
	 * @param obj the object to be serialized.
	 * @exception IOException if problem occur during serialization of the object.
	 */
	public RemoteKernelMarshalledObject(Object obj) throws IOException {
		// A null object is kept as no bytes and hash 0; get then returns null and it equals only
		// another null marshalled object.
		if (obj == null) {
			serializedObject = null;
			hash = 0;
		} else {
			// The bytes are taken now, so later changes to obj are not seen. The hash is obj's own
			// hashCode, not one computed from the bytes.
			serializedObject = StreamUtil.toByteArray(obj);
			hash = obj.hashCode();
		}
	}

	public RemoteKernelMarshalledObject(Class moduleInterface, ModuleName moduleName) throws IOException {
		Assert.notNull(moduleInterface, "moduleInterface");
		Assert.notNull(moduleName, "moduleName");

		// Only the interface name is stored, not the Class, so the receiver resolves it with its
		// own loader in getModuleInterface.
		this.serializedObject = StreamUtil.toByteArray(moduleInterface.getName());
		this.moduleName = moduleName;
		// This hash is the Class object's hash in the sending VM.
		this.hash = moduleInterface.hashCode();
		this.remoteModule = true;
	}

	public boolean isRemoteModule() {
		return remoteModule;
	}

	public ModuleName getModuleName() {
		return moduleName;
	}

	public Class getModuleInterface(ClassLoader loader) throws IOException, ClassNotFoundException {
		// Meaningful only for an object made by the interface constructor, whose content is a
		// class name String. The class is initialized on load.
		return Class.forName((String) get(loader), true, loader);
	}

	/**
	 * Returns the deserialized representation of the contained object.
	 * 
	 * @param loader ClassLoader
	 */
	public Object get(ClassLoader loader) throws IOException, ClassNotFoundException {
		if (serializedObject == null) {
			return null;
		}
		// Each call deserializes a new object from the stored bytes with the given loader.
		return StreamUtil.readObject(serializedObject, loader);
	}

	/** {@inheritDoc} */
	public int hashCode() {
		return hash;
	}

	/** {@inheritDoc} */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		if ((obj instanceof RemoteKernelMarshalledObject) == false) {
			return false;
		}

		RemoteKernelMarshalledObject o = (RemoteKernelMarshalledObject) obj;

		// Two null contents are equal. moduleName and remoteModule take no part in equality.
		if (serializedObject == null) {
			return (o.serializedObject == null);
		}

		// Check the hash
		if (hash != o.hash) {
			return false;
		}

		if (serializedObject != null && (o.serializedObject == null || serializedObject.length != o.serializedObject.length)) {
			return false;
		}

		// byte-level comparison
		for (int i = 0; i < serializedObject.length; i++) {

			if (serializedObject[i] != o.serializedObject[i]) {
				return false;
			}
		}

		return true;
	}
}
