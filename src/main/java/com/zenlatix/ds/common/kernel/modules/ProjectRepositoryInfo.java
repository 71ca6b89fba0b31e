package com.zenlatix.ds.common.kernel.modules;

/**
 * Owner and the current user's rights of one project repository, as returned by
 * {@link ProjectRepositoryManager#getInfo(String)}.
 */
public interface ProjectRepositoryInfo {

	/** Name of the user who owns the repository. */
	String getOwner();

	/** Whether the current user may read the repository. */
	boolean isReadable();

	/** Whether the current user may write the repository. */
	boolean isWritable();
}
