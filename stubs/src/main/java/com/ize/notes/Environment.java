/*
 * Stand-in for the Notes client API (com.ize.notes); see NotesException. This class: the process
 * and thread set-up of the API. The real one loads the native library from the library path; the
 * stand-in has no native part and only records the path and which threads are initialised.
 */
package com.ize.notes;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Set-up of the API: the library path, and the initialisation of each thread that calls it.
 */
public class Environment {

	/** The library path last set, or null. */
	private static String libDir = null;

	private static final Map<Thread, Integer> THREADS = Collections.synchronizedMap(new WeakHashMap<Thread, Integer>());

	/**
	 * Records the directory of the API's libraries.
	 */
	public static void setLibraryPath(String path) {
		libDir = path;
	}

	/**
	 * Initialises the calling thread for the API (calls nest; each needs a termThread).
	 */
	public static void initThread() throws NotesException {
		Thread t = Thread.currentThread();
		Integer n = THREADS.get(t);
		THREADS.put(t, n == null ? 1 : n + 1);
	}

	/**
	 * Ends one initialisation of the calling thread.
	 */
	public static void termThread() throws NotesException {
		Thread t = Thread.currentThread();
		Integer n = THREADS.get(t);
		if (n == null || n <= 1) {
			THREADS.remove(t);
		} else {
			THREADS.put(t, n - 1);
		}
	}
}
