/*
 * Client-side RMI stub for RemoteDataProcessingModuleMetaData. Each interface method becomes a
 * call on the RemoteRef inherited from RemoteStub, passing the matching reflected Method, the
 * arguments and a fixed long key. The Method objects are looked up once in the static initializer,
 * so they exist before any call is made. Results are cast to the declared return type. Exceptions
 * are passed through or wrapped so that callers see only the interface's declared exceptions or
 * unchecked ones.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteDataProcessingModuleMetaDataStub_Stub extends RemoteStub implements RemoteDataProcessingModuleMetaData, Remote {
    /**
     * Caches the interface class; each lookup in the static block loads it only while this is
     * still null, so the class is resolved once and then reused.
     */
    static Class metaDataClass; // class RemoteDataProcessingModuleMetaData

	/**
	 * The same lazy cache for String, the parameter type of getOperationInfo and getResourceInfo.
	 */
	static Class stringClass; // class java.lang.String

	private static final long serialVersionUID = 2;

	/**
	 * One Method per interface method, filled in by the static block and passed to ref.invoke to
	 * identify the call.
	 */
	private static Method $method_close_0;

	private static Method $method_getModuleInfo_1;

	private static Method $method_getModuleName_2;

	private static Method $method_getOperationInfo_3;

	private static Method $method_getOperationNames_4;

	private static Method $method_getResourceInfo_5;

	private static Method $method_getResourceNames_6;

	static {
		// A missing interface method cannot be recovered from, so NoSuchMethodException becomes
		// NoSuchMethodError and class initialization fails; any later use of the class then fails
		// as well.
		try {
			$method_close_0 = (metaDataClass != null ? metaDataClass
					: (metaDataClass = loadClass("com.zenlatix.ds.common.dp.remote.RemoteDataProcessingModuleMetaData"))).getMethod("close", new Class[] {});
			$method_getModuleInfo_1 = (metaDataClass != null ? metaDataClass
					: (metaDataClass = loadClass("com.zenlatix.ds.common.dp.remote.RemoteDataProcessingModuleMetaData"))).getMethod("getModuleInfo", new Class[] {});
			$method_getModuleName_2 = (metaDataClass != null ? metaDataClass
					: (metaDataClass = loadClass("com.zenlatix.ds.common.dp.remote.RemoteDataProcessingModuleMetaData"))).getMethod("getModuleName", new Class[] {});
			$method_getOperationInfo_3 = (metaDataClass != null ? metaDataClass
					: (metaDataClass = loadClass("com.zenlatix.ds.common.dp.remote.RemoteDataProcessingModuleMetaData"))).getMethod("getOperationInfo", new Class[] { 
							stringClass != null ? stringClass
							: (stringClass = loadClass("java.lang.String")) });
			$method_getOperationNames_4 = (metaDataClass != null ? metaDataClass
					: (metaDataClass = loadClass("com.zenlatix.ds.common.dp.remote.RemoteDataProcessingModuleMetaData"))).getMethod("getOperationNames", new Class[] {});
			$method_getResourceInfo_5 = (metaDataClass != null ? metaDataClass
					: (metaDataClass = loadClass("com.zenlatix.ds.common.dp.remote.RemoteDataProcessingModuleMetaData"))).getMethod("getResourceInfo", new Class[] { 
							stringClass != null ? stringClass
							: (stringClass = loadClass("java.lang.String")) });
			$method_getResourceNames_6 = (metaDataClass != null ? metaDataClass
					: (metaDataClass = loadClass("com.zenlatix.ds.common.dp.remote.RemoteDataProcessingModuleMetaData"))).getMethod("getResourceNames", new Class[] {});
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * The RemoteRef carries the link to the exported server object, and every call below goes
	 * through it.
	 */
	public RemoteDataProcessingModuleMetaDataStub_Stub(
			final RemoteRef ref) {
		super(ref);
	}

	/**
	 * Used only while the static block runs; a missing class becomes NoClassDefFoundError, which a
	 * static initializer may throw without declaring a checked exception.
	 */
	static Class loadClass(final String name) {
		try {
			return Class.forName(name);
		} catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public void close() throws PlugInException, IOException {
		try {
			// Methods without parameters pass null as the argument array; each method passes its
			// own long key unchanged to RemoteRef.invoke.
			ref.invoke(this, $method_close_0, null, -4742752445160157748L);
		} catch (final RuntimeException e) {
			// Runtime exceptions, PlugInException and IOException, including RemoteException from
			// the transport, are rethrown unchanged.
			throw e;
		} catch (final PlugInException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			// Only checked exceptions outside the declared ones reach this point.
			// UnexpectedException is a RemoteException and so an IOException, which keeps the
			// method within its throws clause.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public DataProcessingModuleInfo getModuleInfo() throws PlugInException,
			IOException {
		try {
			// The result is cast to the declared return type; the other getters follow the same
			// pattern.
			return (DataProcessingModuleInfo) ref.invoke(this, $method_getModuleInfo_1, null, -1201261690743884277L);
		} catch (final RuntimeException e) {
			throw e;
		} catch (final PlugInException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public String getModuleName() throws PlugInException, IOException {
		try {
			return (String) ref.invoke(this, $method_getModuleName_2, null, 4538157070907133217L);
		} catch (final RuntimeException e) {
			throw e;
		} catch (final PlugInException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public OperationInfo getOperationInfo(final String operationName)
			throws PlugInException, IOException {
		try {
			// Single-argument methods wrap their parameter in a one-element array matching the
			// String parameter type resolved for the Method.
			return (OperationInfo) ref.invoke(this, $method_getOperationInfo_3, new Object[] { operationName }, 6727538167203910696L);
		} catch (final RuntimeException e) {
			throw e;
		} catch (final PlugInException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public String[] getOperationNames() throws PlugInException, IOException {
		try {
			return (String[]) ref.invoke(this, $method_getOperationNames_4, null, -2768126983914742794L);
		} catch (final RuntimeException e) {
			throw e;
		} catch (final PlugInException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public ResourceInfo getResourceInfo(final String resourceName)
			throws PlugInException, IOException {
		try {
			return (ResourceInfo) ref.invoke(this, $method_getResourceInfo_5, new Object[] { resourceName }, -498136439072920845L);
		} catch (final RuntimeException e) {
			throw e;
		} catch (final PlugInException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public String[] getResourceNames() throws PlugInException, IOException {
		try {
			return (String[]) ref.invoke(this, $method_getResourceNames_6, null, 812128013098933800L);
		} catch (final RuntimeException e) {
			throw e;
		} catch (final PlugInException e) {
			throw e;
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
