package com.zenlatix.ds.script.project;

/**
 * Goes through the projects of a user one {@link ProjectInfo} at a time.
 */
public interface ProjectInfoIterator {

	/**
	 * @return whether another project follows
	 */
	boolean hasNext();

	/**
	 * @return the next project
	 * @throws java.util.NoSuchElementException if none is left
	 */
	ProjectInfo next();
}
