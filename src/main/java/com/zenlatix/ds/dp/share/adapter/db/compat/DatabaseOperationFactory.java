package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import java.util.Properties;

/**
 * Factory class for creation of database operation.  
 */
public interface DatabaseOperationFactory {

	/**
	 * key for the get operation type.
	 */
	public final static String OPERATION_TYPE_GET = "EXTRACTION_TYPE";

	/**
	 * key for the put operation type.
	 */
	public final static String OPERATION_TYPE_PUT = "PUT_MODE";

	/**
	 * check for specified operation type.
	 *
	 * @param operation_type operation type.
	 * @param isPut specify operation is Put
	 *
	 * @return true if able to handle, otherwise return false.
	 *
	 * @throws Exception when an error happened.
	 */
	boolean accept(String operation_type, boolean isPut)
		throws Exception;

	/**
	 * check whether or not input object is required.  
	 *
	 * @return true if so, otherwise return false.
	 *
	 * @throws Exception when an error happened.
	 */
	boolean requireInput()
		throws Exception;

	/**
	 * get operation name provided by this factory.
	 *
	 * @return a operation name.
	 *
	 * @throws Exception when an error happened.
	 */
	String getOperationType()
		throws Exception;

	/**
	 * get description of operation name provided by this factory.
	 *
	 * @return a description of operation name.
	 *
	 * @throws Exception when an error happened.
	 */
	String getDescription()
		throws Exception;
	
	/**
	 * this DatabaseOperationFactory implementer is Put operation or not.
	 * 
	 * @return true when this DatabaseOperationFactory implementer is Put operation.
	 */
	boolean isPutOperation();

	/**
	 * get property constraints for the given connection.
	 */
	PropertyConstraint[] getPropertyConstraints(DatabaseConnection c)
		throws Exception;

	/**
	 * create an instance of DatabaseOperation.
	 *
	 * @param connection database connection.
	 * @param object input object.
	 * @param properties parameters.
	 *
	 * @return a DatabaseOperation.
	 *
	 * @throws Exception when an error happened.
	 */
	DatabaseOperation createDatabaseOperation(DatabaseConnection connection,
    		Object object, Properties properties)
        throws Exception;
}
