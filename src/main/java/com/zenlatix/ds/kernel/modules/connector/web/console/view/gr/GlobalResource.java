package com.zenlatix.ds.kernel.modules.connector.web.console.view.gr;

import com.zenlatix.ds.common.spi.config.PoolInfo;

import java.util.Properties;

/**
 * One global resource (a connection pool definition of one execution type) as the global resource
 * pages list and edit it.
 */
public class GlobalResource {
	/**
	 * Every field is final and set only by the constructor. The Properties object is the one
	 * exception, since it is kept by reference.
	 */
	private final String name;
	private final String type;
	private final String category;
	private final String moduleName;
	private final String moduleLabel;
	private final String resourceName;
	private final String resourceLabel;
	/**
	 * Holds one of the PoolInfo type constants. isPoolEnabled counts any value other than
	 * TYPE_DISABLED as enabled.
	 */
	private final int poolType;
	private final int currentLoad;
	private final int initialCapacity;
	private final int maxCapacity;
	private final long lifetime;
	private final long timeout;
	private final int mode;
	private final String owner;
	private final String group;
	/**
	 * Stored as given, not copied, so later changes by the caller show through
	 * getResourceProperties.
	 */
	private final Properties resourceProperties;
	/**
	 * Describes the resource type and is separate from poolType, so pooling can be supported while
	 * this resource's pool is disabled.
	 */
	private final boolean poolSupported;
	private final boolean webConsoleSupported;

	/**
	 * Nineteen positional arguments, many sharing a type. Swapping neighbours such as
	 * initialCapacity and maxCapacity still compiles.
	 */
	public GlobalResource(String name, String type, String category, String moduleName, String moduleLabel,
			String resourceName, String resourceLabel, int poolType, int currentLoad, int initialCapacity,
			int maxCapacity, long lifetime, long timeout, int mode, String owner, String group,
			Properties resourceProperties, boolean poolSupported, boolean webConsoleSupported) {
		this.name = name;
		this.type = type;
		this.category = category;
		this.moduleName = moduleName;
		this.moduleLabel = moduleLabel;
		this.resourceName = resourceName;
		this.resourceLabel = resourceLabel;
		this.poolType = poolType;
		this.currentLoad = currentLoad;
		this.initialCapacity = initialCapacity;
		this.maxCapacity = maxCapacity;
		this.lifetime = lifetime;
		this.timeout = timeout;
		this.mode = mode;
		this.owner = owner;
		this.group = group;
		this.resourceProperties = resourceProperties;
		this.poolSupported = poolSupported;
		this.webConsoleSupported = webConsoleSupported;
	}

	/** Returns the resource name. */
	public String getName() { return name; }
	/** Returns the execution type ("default", "test", "production"). */
	public String getType() { return type; }
	/** Returns the module category. */
	public String getCategory() { return category; }
	/** Returns the module name. */
	public String getModuleName() { return moduleName; }
	/** Returns the module label. */
	public String getModuleLabel() { return moduleLabel; }
	/** Returns the resource type name of the module. */
	public String getResourceName() { return resourceName; }
	/** Returns the resource type label. */
	public String getResourceLabel() { return resourceLabel; }
	/** Returns the pool type: {@link PoolInfo#TYPE_DISABLED}, TYPE_UNLIMITED or TYPE_LIMITED. */
	public int getPoolType() { return poolType; }
	/** Returns whether the pool is enabled (its type is not TYPE_DISABLED). */
	public boolean isPoolEnabled() { return poolType != PoolInfo.TYPE_DISABLED; }
	/** Returns the number of connections in use. */
	public int getCurrentLoad() { return currentLoad; }
	/** Returns the initial capacity of the pool. */
	public int getInitialCapacity() { return initialCapacity; }
	/** Returns the maximum capacity of the pool. */
	public int getMaxCapacity() { return maxCapacity; }
	/** Returns the lifetime of a pooled connection. */
	public long getLifetime() { return lifetime; }
	/** Returns the timeout of waiting for a connection. */
	public long getTimeout() { return timeout; }
	/** Returns the permission mode. */
	public int getMode() { return mode; }
	/** Returns the owner. */
	public String getOwner() { return owner; }
	/** Returns the group. */
	public String getGroup() { return group; }
	/** Returns the resource settings. */
	public Properties getResourceProperties() { return resourceProperties; }
	/** Returns whether the resource type supports pooling. */
	public boolean isPoolSuppported() { return poolSupported; }
	/** Returns whether the web console can edit the resource. */
	public boolean isWebConsoleSupported() { return webConsoleSupported; }
}
