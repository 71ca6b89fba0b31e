package com.zenlatix.ds.dp.spi;

import java.util.Map;

/**
 * An {@link Operation} that hands out its results piece by piece: after
 * {@link #execute(Map)} the runtime calls {@link #next()} for each further result.
 */
public interface IterativeOperation extends Operation {

	/**
	 * Returns the next result of the operation.
	 * 
	 * @return output values by output key
	 * @throws Exception
	 *             when the next result cannot be produced
	 */
	Map next() throws Exception;
}
