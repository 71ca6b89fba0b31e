package com.zenlatix.ds.common.fw.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * An ObjectInputStream that resolves the classes of the objects it reads with a given class
 * loader instead of the caller's.
 */
public class ClassLoaderSpecifiedObjectInputStream extends ObjectInputStream {

	private final ClassLoader loader;

	/**
	 * @param in stream to read from
	 * @param loader class loader for the classes read; null uses the default resolution
	 * @throws IOException if the stream header cannot be read
	 */
	public ClassLoaderSpecifiedObjectInputStream(InputStream in, ClassLoader loader) throws IOException {
		// The ObjectInputStream constructor reads the stream header at once, so it blocks until
		// the header arrives.
		super(in);
		this.loader = loader;
	}

	/**
	 * Loads the class with the given loader, falling back to the default resolution (which also
	 * handles primitive types) when the loader cannot find it.
	 */
	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (loader != null) {
			try {
				// Passing false leaves static initializers to run on first use. Class.forName also
				// accepts array names such as "[Ljava.lang.String;".
				return Class.forName(desc.getName(), false, loader);
			} catch (ClassNotFoundException e) {
				// primitive types and classes only the default resolution knows
			}
		}
		return super.resolveClass(desc);
	}
}
