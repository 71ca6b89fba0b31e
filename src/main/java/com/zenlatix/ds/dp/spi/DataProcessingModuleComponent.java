package com.zenlatix.ds.dp.spi;

/**
 * The entry class of a data processing module (an adapter). Its class name is given as
 * "component.class" in the module's META-INF/module.properties; the data processing component
 * manager creates it, gives it its context and reads its resource and operation factories.
 * <p>
 * An implementation may also declare the public methods {@code checkLicense()} and
 * {@code checkLibraries()} on its own class; the manager calls them before using the module.
 */
public interface DataProcessingModuleComponent {

	/**
	 * Gives the component its module context. Called first, once.
	 * 
	 * @param context
	 *            the module context
	 * @throws Exception
	 *             when the component cannot use the context
	 */
	void setContext(DataProcessingModuleContext context) throws Exception;

	/**
	 * Returns the metadata of the module.
	 * 
	 * @return the metadata, or null to use a default one
	 * @throws Exception
	 *             when the metadata cannot be made
	 */
	DataProcessingModuleComponentMetaData getMetaData() throws Exception;

	/**
	 * Returns the resource factories of the module.
	 * 
	 * @return the factories, or null when the module has no resources
	 * @throws Exception
	 *             when the factories cannot be made
	 */
	ResourceFactory[] getResourceFactories() throws Exception;

	/**
	 * Returns the operation factories of the module.
	 * 
	 * @return the factories, or null when the module has no operations
	 * @throws Exception
	 *             when the factories cannot be made
	 */
	OperationFactory[] getOperationFactories() throws Exception;

	/**
	 * Releases the component. Called once, when the module is unloaded.
	 * 
	 * @throws Exception
	 *             when releasing fails
	 */
	void destroy() throws Exception;
}
