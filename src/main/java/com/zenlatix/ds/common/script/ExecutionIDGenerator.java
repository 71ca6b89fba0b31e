package com.zenlatix.ds.common.script;

import java.lang.reflect.Method;

/**
 * Issue execution id.<br>
 * This class uses the com.zenlatix.ds.common.fw.GID class reflectively.
 *
 */
public class ExecutionIDGenerator {

	private static final String generatorClassName = "com.zenlatix.ds.common.fw.GID";
	private static final String generatorMethodName = "nextID";

	/**
	 * Holds the method used by nextID; null means it is loaded lazily from GID on first use.
	 */
	private static Method generateMethod;

	/**
	 * Set a method to generate ids.<br>
	 * <i>This method is to override the default GID impl.</i>
	 * 
	 * @param generateMethod
	 */
	public synchronized static void setGenerateMethod(Method generateMethod) {
		ExecutionIDGenerator.generateMethod = generateMethod;
	}

	/**
	 * Obtain the generation method
	 * 
	 * @return the generation method
	 * @throws Exception
	 */
	public synchronized static Method getGenerateMethod() throws Exception {
		// Lazy load under the class lock, so concurrent first calls resolve the method only once.
		if (generateMethod == null) {
			generateMethod = loadGenerateMethod();
		}
		return generateMethod;
	}

	/**
	 * Generate the next execution id
	 * 
	 * @return execution id
	 */
	public static String nextID() {
		try {
			// Invoked as a static no-argument method; any failure, including a non-String result,
			// surfaces as IllegalStateException with the cause attached.
			return (String) getGenerateMethod().invoke(null);
		} catch (Exception e) {
			IllegalStateException ex = new IllegalStateException("ExecutionID generation failed.");
			ex.initCause(e);
			throw ex;
		}
	}

	private static Class selfClass;

	private static Method loadGenerateMethod() throws Exception {
		if (selfClass == null) {
			selfClass = loadClass("com.zenlatix.ds.common.script.ExecutionIDGenerator");
		}
		// Loading GID through this class's loader keeps both in the same loader even when the
		// thread context loader differs.
		ClassLoader cl = selfClass.getClassLoader(); // classloader for GID should be same classloader for this class.
		Class generator = Class.forName(generatorClassName, true, cl);
		return generator.getDeclaredMethod(generatorMethodName);
	}

	static Class loadClass(String className) {
		Class c = null;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns a checked lookup failure into an Error while keeping the original as cause.
			NoClassDefFoundError ncdf = new NoClassDefFoundError();
			ncdf.initCause(e);
			throw ncdf;
		}
		return c;
	}

}
