package com.zenlatix.ds.dp.spi;

/**
 * Base class of the module components of adapters: keeps the module context and offers no
 * factories until a subclass overrides {@link #getResourceFactories()} or
 * {@link #getOperationFactories()}.
 */
public abstract class AdapterModuleComponent extends DataProcessingModuleComponentImpl {
}
