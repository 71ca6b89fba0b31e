/*
 * Client-side RMI proxy for RemoteLaunchProcess: each method passes the call to the RemoteRef with
 * a cached Method, its arguments and a fixed per-method long, then casts or unboxes the returned
 * object. The static block resolves all ten Method objects from LaunchProcess once, when the class
 * loads. Runtime and IO failures, which include RemoteException, are rethrown unchanged; any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.zenlatix.ds.common.launch;

import java.rmi.Remote;
import java.rmi.server.RemoteStub;

public final class RemoteLaunchProcessImpl_Stub extends RemoteStub implements RemoteLaunchProcess, Remote {

	private static final long serialVersionUID = 2L;

	/**
	 * Filled by the static block; each is passed to ref.invoke to name the operation to run.
	 */
	private static java.lang.reflect.Method $method_close_0;
	private static java.lang.reflect.Method $method_getExitValue_1;
	private static java.lang.reflect.Method $method_getID_3;
	private static java.lang.reflect.Method $method_hasMoreLogs_5;
	private static java.lang.reflect.Method $method_interrupt_7;
	private static java.lang.reflect.Method $method_isActive_9;
	private static java.lang.reflect.Method $method_isTimeouted_11;
	private static java.lang.reflect.Method $method_nextLog_13;
	private static java.lang.reflect.Method $method_waitFor_15;
	private static java.lang.reflect.Method $method_write_17;

	static {
		// Looked up by name and parameter types on LaunchProcess; a missing method becomes
		// NoSuchMethodError, so the class fails to initialize instead of failing on its first
		// call.
		try {
			$method_close_0 = LaunchProcess.class.getMethod("close", new Class[] {});
			$method_getExitValue_1 = LaunchProcess.class.getMethod("getExitValue", new Class[] {});
			$method_getID_3 = LaunchProcess.class.getMethod("getID", new Class[] {});
			$method_hasMoreLogs_5 = LaunchProcess.class.getMethod("hasMoreLogs", new Class[] {});
			$method_interrupt_7 = LaunchProcess.class.getMethod("interrupt", new Class[] {});
			$method_isActive_9 = LaunchProcess.class.getMethod("isActive", new Class[] {});
			$method_isTimeouted_11 = LaunchProcess.class.getMethod("isTimeouted", new Class[] {});
			$method_nextLog_13 = LaunchProcess.class.getMethod("nextLog", new Class[] {});
			$method_waitFor_15 = LaunchProcess.class.getMethod("waitFor", new Class[] {long.class});
			$method_write_17 = LaunchProcess.class.getMethod("write", new Class[] {byte[].class});
		} catch (java.lang.NoSuchMethodException e) {
			throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * Wraps the given remote reference; every method below sends its call through it.
	 */
	public RemoteLaunchProcessImpl_Stub(java.rmi.server.RemoteRef ref) {
		super(ref);
	}

	public void close() throws java.io.IOException {
		try {
			// No arguments, so null stands for the parameter array; the long is the hash
			// RemoteRef.invoke takes to represent the method.
			ref.invoke(this, $method_close_0, null, -4742752445160157748L);
		} catch (RuntimeException e) {
			// Caught first so unchecked failures are not wrapped by the Exception clause below.
			throw e;
		} catch (java.io.IOException e) {
			// IOException includes RemoteException, so transport failures reach the caller as they
			// are.
			throw e;
		} catch (java.lang.Exception e) {
			// Any other checked exception falls outside the declared signature, so it is wrapped
			// in UnexpectedException, itself a RemoteException.
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public int getExitValue() throws java.io.IOException {
		try {
			Object $result = ref.invoke(this, $method_getExitValue_1, null, 4547021709800721187L);
			// The int result arrives boxed as an Integer and is unboxed here.
			return ((Integer) $result).intValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public String getID() throws java.io.IOException {
		try {
			Object $result = ref.invoke(this, $method_getID_3, null, -3973066801809333383L);
			// A result of the wrong type would throw ClassCastException, which passes out through
			// the RuntimeException clause.
			return (String) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean hasMoreLogs() throws java.io.IOException {
		try {
			Object $result = ref.invoke(this, $method_hasMoreLogs_5, null, 8953485045231484147L);
			// Booleans arrive boxed and are unboxed here, as in isActive and isTimeouted.
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public void interrupt() throws java.io.IOException {
		try {
			ref.invoke(this, $method_interrupt_7, null, 4025526979207376505L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean isActive() throws java.io.IOException {
		try {
			Object $result = ref.invoke(this, $method_isActive_9, null, 4901387093983816235L);
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean isTimeouted() throws java.io.IOException {
		try {
			Object $result = ref.invoke(this, $method_isTimeouted_11, null, -5448215397965821620L);
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public LaunchProcess.Log nextLog() throws java.io.IOException {
		try {
			Object $result = ref.invoke(this, $method_nextLog_13, null, -1588187078808941698L);
			// Log is Serializable rather than Remote, so the caller receives a copy of it.
			return (LaunchProcess.Log) $result;
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public boolean waitFor(long timeout) throws java.io.IOException, java.lang.InterruptedException {
		try {
			// The primitive timeout is boxed into a Long because invoke takes an Object array.
			Object $result = ref.invoke(this, $method_waitFor_15, new java.lang.Object[] {new java.lang.Long(timeout)}, -2063798982933921516L);
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (java.lang.InterruptedException e) {
			// InterruptedException is declared by waitFor, so it is rethrown before the wrapping
			// clause.
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	public void write(byte[] stdin) throws java.io.IOException {
		try {
			// The byte array is the single argument and is serialized to the remote side.
			ref.invoke(this, $method_write_17, new java.lang.Object[] {stdin}, 3094630799168190275L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
}
