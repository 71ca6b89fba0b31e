package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.ModuleContainer;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.ModuleService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class of a module container. The kernel hands it its children as it loads them (before the
 * container's init); {@link #startService()} starts the children's services in load order and
 * {@link #stopService()} stops them in reverse order.
 */
public abstract class ModuleContainerHelper implements ModuleContainer, ModuleService {

	/**
	 * Copy-on-write lists: the loops in startService and stopService iterate over a fixed copy,
	 * even if a child is added during the loop.
	 */
	private final List<ModuleObject> children = new CopyOnWriteArrayList<ModuleObject>();

	private final List<ModuleService> started = new CopyOnWriteArrayList<ModuleService>();

	/**
	 * Called by the kernel for each child loaded.
	 */
	void addChild(ModuleObject child) {
		children.add(child);
	}

	/**
	 * Returns the first child whose component implements the interface.
	 * 
	 * @exception ModuleNotFoundException if no child does
	 */
	protected <T> T getChild(Class<T> moduleInterface) throws ModuleNotFoundException {
		for (ModuleObject child : children) {
			if (moduleInterface.isInstance(child.getObject())) {
				return moduleInterface.cast(child.getObject());
			}
		}
		throw new ModuleNotFoundException(moduleInterface.getName());
	}

	/**
	 * Returns the child of the given name, or null.
	 */
	protected ModuleObject getChildModule(ModuleName moduleName) {
		for (ModuleObject child : children) {
			if (child.getModuleName().equals(moduleName)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Starts the services of the children in load order. If one fails, those already started are stopped
	 * and the failure is thrown.
	 */
	public void startService() throws Exception {
		for (ModuleObject child : children) {
			// Children whose component is null or is not a ModuleService are skipped.
			if (child.getObject() instanceof ModuleService) {
				ModuleService service = (ModuleService) child.getObject();
				try {
					service.startService();
				} catch (Exception e) {
					// The services already started are stopped in reverse order before the failure
					// is rethrown. The failed service itself is never in the started list.
					stopService();
					throw e;
				}
				// Prepended, so that stopService, which iterates in list order, stops the services
				// in the reverse of their start order.
				started.add(0, service);
				Res.kernel().info("Started child module " + child.getModuleName()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Stops the started services of the children in reverse order; a failure is logged and the others
	 * are still stopped.
	 */
	public void stopService() {
		for (ModuleService service : started) {
			try {
				service.stopService();
			} catch (Exception e) {
				Res.kernel().warn("Stopping a child module failed: " + service, e); //$NON-NLS-1$
			}
		}
		// Cleared so that a second call does not stop the same services again.
		started.clear();
	}
}
