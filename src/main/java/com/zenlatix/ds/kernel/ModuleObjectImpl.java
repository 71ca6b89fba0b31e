package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleObject;

/**
 * A module registered in the kernel: its configuration, its component class and, once created, its
 * component instance.
 */
class ModuleObjectImpl implements ModuleObject {

	private final ModuleConfiguration configuration;

	/**
	 * Known before the component instance exists.
	 */
	private final Class componentClass;

	private final ClassLoader classLoader;

	/**
	 * Volatile because it is set once the component is created and read from other threads without
	 * a lock. It is null before creation.
	 */
	private volatile ModuleComponent component;

	ModuleObjectImpl(ModuleConfiguration configuration, Class componentClass, ClassLoader classLoader) {
		this.configuration = configuration;
		this.componentClass = componentClass;
		this.classLoader = classLoader;
	}

	/** {@inheritDoc} */
	public ModuleName getModuleName() {
		return configuration.getModuleName();
	}

	/** {@inheritDoc} */
	public ModuleConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Returns the component instance, or null before it is created.
	 */
	public Object getObject() {
		// The same field as getComponent(), typed as Object for the public interface.
		return component;
	}

	ModuleComponent getComponent() {
		return component;
	}

	void setComponent(ModuleComponent component) {
		this.component = component;
	}

	Class getComponentClass() {
		return componentClass;
	}

	ClassLoader getClassLoader() {
		return classLoader;
	}

	/** {@inheritDoc} */
	public String toString() {
		// Uses the class name, so it works before the component is created.
		return configuration.getModuleName() + " (" + componentClass.getName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
