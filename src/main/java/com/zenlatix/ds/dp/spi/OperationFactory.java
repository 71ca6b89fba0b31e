package com.zenlatix.ds.dp.spi;

/**
 * Creates the operations of one kind that a {@link DataProcessingModuleComponent} offers, with
 * their metadata, their configurator (the settings shown to the user) and their input/output
 * definition.
 */
public interface OperationFactory {

	/**
	 * Returns the name that identifies the kind of operation within its module.
	 * 
	 * @return the operation name
	 */
	String getOperationName();

	/**
	 * Returns the metadata (label, description, ...) of the operation.
	 * 
	 * @param context
	 *            the operation context
	 * @return the metadata, or null to use a default one
	 * @throws Exception
	 *             when the metadata cannot be made
	 */
	OperationMetaData getOperationMetaData(OperationContext context) throws Exception;

	/**
	 * Creates the configurator that defines the operation's settings.
	 * 
	 * @param conf
	 *            the configuration being edited
	 * @param context
	 *            the operation context
	 * @return the configurator, or null to use a plain {@link OperationConfigurator}
	 * @throws Exception
	 *             when the configurator cannot be made
	 */
	OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception;

	/**
	 * Creates the input and output definition of the operation for the given configuration.
	 * 
	 * @param conf
	 *            the configuration of the operation
	 * @param context
	 *            the operation context
	 * @return the input and output definition
	 * @throws Exception
	 *             when the definition cannot be made
	 */
	OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception;

	/**
	 * Creates an operation for one execution.
	 * 
	 * @param conf
	 *            the configuration of the operation
	 * @param context
	 *            the operation context
	 * @return a new operation
	 * @throws Exception
	 *             when the operation cannot be made
	 */
	Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception;
}
