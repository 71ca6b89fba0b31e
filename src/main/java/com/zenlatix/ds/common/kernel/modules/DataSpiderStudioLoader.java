package com.zenlatix.ds.common.kernel.modules;

/**
 * Interface for loading exploded DataSpiderStudio archive files packaged as a compressed file.
 *
 */
public interface DataSpiderStudioLoader extends Runnable {
	/**
	 * The context must be set before run is called.
	 */
	void setContext(final DataSpiderStudioContext context);

	@Override
	void run();
}
