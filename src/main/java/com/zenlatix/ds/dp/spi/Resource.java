package com.zenlatix.ds.dp.spi;

/**
 * A connection or other shared object that operations use, created by a {@link ResourceFactory}.
 * The runtime calls {@link #setup()} before a use, {@link #cleanup()} after it (a pooled resource
 * is set up and cleaned up many times), and {@link #destroy()} once at the end.
 */
public interface Resource {

	/**
	 * Prepares the resource for a use.
	 * 
	 * @throws Exception
	 *             when the resource cannot be prepared
	 */
	void setup() throws Exception;

	/**
	 * Ends a use of the resource.
	 * 
	 * @throws Exception
	 *             when ending the use fails
	 */
	void cleanup() throws Exception;

	/**
	 * Releases the resource for good.
	 * 
	 * @throws Exception
	 *             when releasing fails
	 */
	void destroy() throws Exception;
}
