package com.zenlatix.ds.dp.spi;

/**
 * Base class of resource factories; subclasses implement the {@link ResourceFactory} methods.
 */
public abstract class AbstractResourceFactory implements ResourceFactory {
}
