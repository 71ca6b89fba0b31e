package com.zenlatix.ds.common.kernel;

import java.util.EventListener;

/**
 * Marker type of a listener that a module calls back, locally or through a {@link ModuleEventListenerProxy}.
 */
public interface ModuleEventListener extends EventListener {

}
