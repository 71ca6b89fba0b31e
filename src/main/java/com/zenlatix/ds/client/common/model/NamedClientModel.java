package com.zenlatix.ds.client.common.model;

/**
 * A client model with a name, kept in its "name" StringField and shown in trees.
 */
public interface NamedClientModel {

	/**
	 * @return the name of this model
	 */
	String getName();
}
