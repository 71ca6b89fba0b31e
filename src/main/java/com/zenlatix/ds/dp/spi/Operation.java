package com.zenlatix.ds.dp.spi;

import java.util.Map;

/**
 * One processing step of an adapter, created by an {@link OperationFactory} for one execution.
 * The runtime calls {@link #execute(Map)} with the input values keyed as declared in the
 * operation's {@link OperationIO}, and {@link #destroy()} once when the operation is no longer used.
 */
public interface Operation {

	/**
	 * Runs the operation.
	 * 
	 * @param inputData
	 *            input values by input key (for example "main_data")
	 * @return output values by output key (for example "main_data", "count")
	 * @throws Exception
	 *             when the operation fails
	 */
	Map execute(Map inputData) throws Exception;

	/**
	 * Releases what the operation holds. Called once, after the last execution.
	 * 
	 * @throws Exception
	 *             when releasing fails
	 */
	void destroy() throws Exception;
}
