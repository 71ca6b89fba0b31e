package com.zenlatix.ds.common.kernel;

/**
 * Marker type of a module interface. A module interface names a service that the kernel registers and
 * hands out as a proxy through {@link ModuleContext#getModuleProxy(Class)}.
 */
public interface Module {

}
