/*
 * Lets an implementer supply its own string through the single toDnDString method.
 */
package com.zenlatix.ds.mapper.model;

public interface IDnDString {

	public String toDnDString();

}
