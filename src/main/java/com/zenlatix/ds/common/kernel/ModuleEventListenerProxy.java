package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.server.RemoteObject;

/**
 * Serializable proxy for a ModuleEventListener. On serialization the local listener is replaced by a remote stub.
 */
public class ModuleEventListenerProxy implements Serializable {

	private static final long serialVersionUID = 2531164441683431222L;

	/**
	 * Constructs a new ModuleEventListenerProxy
	 * 
	 * @param listener an instance of the ModuleEventListener.
	 */
	public static ModuleEventListenerProxy newInstance(ModuleEventListener listener) {
		return new ModuleEventListenerProxy(listener);
	}

	/**
	 * The field initializer runs only when the proxy is constructed. On deserialization the value
	 * comes from the stream, so vmid always names the VM where the proxy was first created.
	 */
	private String vmid = LocalSystem.getVMID();

	private ModuleEventListener listener;

	/**
	 * Final fields are not restored by readObject, so this is null in a deserialized copy. That
	 * null is how getListener tells the receiving side from the creating side.
	 */
	private final ModuleEventListener localListener;

	private RemoteModuleEventListener remoteListener;

	private ModuleEventListenerProxy(ModuleEventListener listener) {
		Assert.notNull(listener, "ModuleEventListener");
		this.localListener = listener;
	}

	/** get virtual machine id */
	public String getVMID() {
		return vmid;
	}

	/**
	 * @param listenerInterface
	 *            A listener interface of the listener.
	 * @param classLoader
	 *            ClassLoader to load the interface and to load arguments.
	 * @return The corresponding ModuleEventListener.
	 * @exception IllegalStateException
	 *                If no listener is found.
	 */
	public ModuleEventListener getListener(Class listenerInterface, final ClassLoader classLoader) {

		// The resolved listener is cached, so the proxy is built at most once per instance.
		if (listener != null) {
			return listener;
		}

		if (localListener != null) {
			listener = localListener;
			return listener;
		}

		if (remoteListener == null) {
			throw new IllegalStateException("No listener is found.");
		}

		// Builds a dynamic proxy that forwards each call to the remote listener by method key.
		// Results are unmarshalled with the given classLoader, and toString is forwarded like any
		// other method.
		listener = (ModuleEventListener) Proxy.newProxyInstance(classLoader, new Class[] { listenerInterface },
				new InvocationHandler() {

					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

						String methodName = method.getName();

						if (methodName.equals("hashCode")) {
							// super.hashCode() here is the identity hash of this
							// InvocationHandler, so hashing never makes a remote call.
							return new Integer(super.hashCode());
						}

						if (methodName.equals("equals") && args != null && args.length == 1) {
							// Equality is proxy identity only, and also never goes remote.
							return (proxy == args[0]) ? Boolean.TRUE : Boolean.FALSE;
						}

						try {
							RemoteKernelMarshalledObject ret = remoteListener.invoke(RemoteModuleEventListenerImpl.toMethodKey(method),
									new RemoteKernelMarshalledObject(args));

							return ret.get(classLoader);
						} catch (RemoteKernelInternalException e) {
							// Throw internal object instead of the wrapper
							throw e.getCause();
						}
					}
				});

		return listener;
	}

	/**
	 * @exception IllegalStateException
	 *                If no listener is found at all.
	 */
	public RemoteModuleEventListener getRemoteListener() {
		if (remoteListener == null) {
			throw new IllegalStateException("No listener is found.");
		}

		return remoteListener;
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {

		// Each serialization exports a new RemoteModuleEventListenerImpl around the local
		// listener. A deserialized copy passes on the stub it received.
		if (localListener != null) {
			stream.writeObject(RemoteObject.toStub(new RemoteModuleEventListenerImpl(localListener)));

		} else {
			stream.writeObject(remoteListener);
		}

		// The write order (listener, then vmid) must match readObject.
		stream.writeObject(vmid);
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {

		this.remoteListener = (RemoteModuleEventListener) stream.readObject();
		vmid = (String) stream.readObject();
	}

}
