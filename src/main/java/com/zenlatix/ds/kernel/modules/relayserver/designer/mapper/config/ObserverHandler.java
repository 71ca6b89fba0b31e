/*
 * Contract for building a ParameterObserver from an observer key and the shell; each
 * implementation chooses the observer.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.param.ParameterObserver;

/**
 * Interface for create different {@link ParameterObserver} instance.
 */
public interface ObserverHandler {
	public ParameterObserver createParameterObserver(String observerKey, DataSpiderShell shell);
}
