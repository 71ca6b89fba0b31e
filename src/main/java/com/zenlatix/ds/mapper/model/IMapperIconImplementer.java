/*
 * Package-private extension of IMapperIcon that declares the lower-level mutators of an icon.
 * These check and store an input link at a position, add and remove input and output links,
 * initialize fields, and set a type index and string properties. They also add, remove and swap
 * numbered input link points and register listeners for those changes.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.mapper.model.event.IInputLinkPointListener;

interface IMapperIconImplementer extends IMapperIcon {
	Status canSetInputLink(IMapperIcon source, int inputPosition);

	void setInputLink(int inputPosition, Link link);

	void removeInputLink(Link link);

	void addOutputLink(Link link);

	void removeOutputLink(Link link);

	void initializeAllFields(Field[] fields);

	void setType(int index);

	void setProperty(String key, String value);

	String getProperty(String key);
	
	void addInputLinkPoint(int index);
	void removeInputLinkPoint(int index);
	void swapInputLinkPoint(int index);
	void addInputLinkPointListener(IInputLinkPointListener listener);
	void removeInputLinkPointListener(IInputLinkPointListener listener);
	
}
