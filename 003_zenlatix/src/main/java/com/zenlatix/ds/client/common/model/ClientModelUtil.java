package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over client models.
 */
public class ClientModelUtil {

	private static final String FIELD_NAME = "name";

	private ClientModelUtil() {
	}

	/**
	 * @return the name of a NamedClientModel, or null for other models
	 */
	public static String getName(ClientModel model) {
		if (model instanceof NamedClientModel) {
			return ((NamedClientModel) model).getName();
		}
		return null;
	}

	/**
	 * Sets the value of the model's "name" StringField.
	 */
	public static void setName(ClientModel model, String name) {
		Field field = model.getField(FIELD_NAME);
		if (!(field instanceof StringField)) {
			throw new IllegalArgumentException("Model has no name field.: " + model);
		}
		((StringField) field).setValue(name);
	}

	/**
	 * @return the names of the container's named children, in order (e.g. to make a new name
	 *         unique among them)
	 */
	public static String[] getDefinedChildNames(ClientContainerModel container) {
		List<String> names = new ArrayList<String>();
		for (ClientModel child : container.getChildren()) {
			String name = getName(child);
			if (name != null) {
				names.add(name);
			}
		}
		return names.toArray(new String[names.size()]);
	}
}
