package com.zenlatix.ds.dp.spi;

/**
 * Creates the resources of one kind that a {@link DataProcessingModuleComponent} offers, with their
 * metadata and their configurator.
 */
public interface ResourceFactory {

	/**
	 * Returns the name that identifies the kind of resource within its module.
	 * 
	 * @return the resource name
	 */
	String getResourceName();

	/**
	 * Returns the metadata (label, pool settings, ...) of the resource.
	 * 
	 * @param context
	 *            the resource context
	 * @return the metadata, or null to use a default one
	 * @throws Exception
	 *             when the metadata cannot be made
	 */
	ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception;

	/**
	 * Creates the configurator that defines the resource's settings.
	 * 
	 * @param conf
	 *            the configuration being edited
	 * @param context
	 *            the resource context
	 * @return the configurator, or null to use a plain {@link ResourceConfigurator}
	 * @throws Exception
	 *             when the configurator cannot be made
	 */
	ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context)
			throws Exception;

	/**
	 * Creates a resource.
	 * 
	 * @param conf
	 *            the configuration of the resource
	 * @param context
	 *            the resource context
	 * @return a new resource
	 * @throws Exception
	 *             when the resource cannot be made
	 */
	Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception;
}
