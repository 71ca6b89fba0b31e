package com.zenlatix.ds.messagecode;

import com.zenlatix.ds.common.messagecode.MessageCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The message codes of the server's own exceptions (those no adapter module defines), read once
 * from the class path resource com/zenlatix/ds/messagecode/messagecode.properties in the format
 * of an adapter module's META-INF/messagecode.properties: "category=..." and, per entry
 * &lt;id&gt;, "&lt;id&gt;.class" (exception class name), "&lt;id&gt;.code" and "&lt;id&gt;.level". Without the
 * resource no exception has a code of its own.
 */
public class MessageCodeManager {

	private static final String RESOURCE = "com/zenlatix/ds/messagecode/messagecode.properties"; //$NON-NLS-1$

	/**
	 * Built once at class initialization and never changed afterwards, so lookups only read the
	 * map.
	 */
	private static final Map<String, MessageCode> CODES = load();

	private MessageCodeManager() {
	}

	private static Map<String, MessageCode> load() {
		Map<String, MessageCode> codes = new HashMap<String, MessageCode>();
		Properties props = new Properties();
		// A missing resource gives an empty map instead of an error.
		InputStream in = MessageCodeManager.class.getClassLoader().getResourceAsStream(RESOURCE);
		if (in == null)
			return codes;
		try {
			props.load(in);
		} catch (IOException e) {
			// A read error also leaves the map empty, even if part of the file was read.
			return codes;
		} finally {
			try {
				in.close();
			} catch (IOException ignore) {
			}
		}
		String category = props.getProperty("category"); //$NON-NLS-1$
		// Only keys ending in ".class" make entries. For example, "e1.class=foo.BarException"
		// gives the key foo.BarException with the code from e1.code and the level from e1.level;
		// either is null when absent.
		for (String key : props.stringPropertyNames()) {
			if (key.endsWith(".class")) { //$NON-NLS-1$
				String id = key.substring(0, key.length() - ".class".length()); //$NON-NLS-1$
				// The map is keyed by Class.getName(), so nested classes must be written with '$'.
				// When two ids name the same class, the one iterated last wins, and the order is
				// not fixed.
				codes.put(props.getProperty(key).trim(), new MessageCode(category, props.getProperty(id + ".code"), //$NON-NLS-1$
						props.getProperty(id + ".level"))); //$NON-NLS-1$
			}
		}
		return codes;
	}

	/**
	 * Returns whether the exception class has a message code of its own.
	 */
	public static boolean isThrowableDefined(Class throwableClass) {
		// Only the exact class matches; a subclass of a listed exception is not found.
		return CODES.containsKey(throwableClass.getName());
	}

	/**
	 * Returns the message code of the exception class, or null when it has none.
	 */
	public static MessageCode getMessageCode(Class throwableClass) {
		return CODES.get(throwableClass.getName());
	}
}
