package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.StringField;

import com.zenlatix.ds.common.fw.util.NamingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over client models.
 */
public class ClientModelUtil {

	/**
	 * Must match the identifier of the "name" StringField that setName writes.
	 */
	private static final String FIELD_NAME = "name";

	/** The separator of the name paths of {@link #getPathString(ClientModel)}. */
	public static final String SEPARATOR = "/";

	/** The length of {@link #SEPARATOR}. */
	public static final int SEPARATOR_LENGTH = SEPARATOR.length();

	private ClientModelUtil() {
	}

	/**
	 * @return the name of a NamedClientModel, or null for other models
	 */
	public static String getName(ClientModel model) {
		// Only models implementing NamedClientModel count as named here; other models give null
		// even if they have a "name" field.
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
			// A model without a "name" StringField throws and is left unchanged.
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

	/**
	 * Gives a named child that is about to be added to (or moved into) the container a name unique
	 * among the container's other children, e.g. "name(1)"; a name already unique is kept.
	 */
	public static void assignNewName(ClientContainerModel container, ClientModel child) {
		List<String> names = new ArrayList<String>();
		for (ClientModel other : container.getChildren()) {
			String name = getName(other);
			// The child itself is left out, so a child already in the container does not clash
			// with its own name.
			if (other != child && name != null) {
				names.add(name);
			}
		}
		String name = getName(child);
		String newName = new NamingManager(names.toArray(new String[names.size()])).newName(name);
		// The name is set only when it actually changes, so an already unique name causes no value
		// change or undoable edit.
		if (newName != null && !newName.equals(name)) {
			setName(child, newName);
		}
	}

	/**
	 * @return whether a direct child of the container has the name
	 */
	public static boolean isUsedName(ClientContainerModel container, String name) {
		return getChildByName(container, name) != null;
	}

	/**
	 * @return all descendants of the container (children, their children ...), depth first
	 */
	public static ClientModel[] getAllChildren(ClientContainerModel container) {
		List<ClientModel> all = new ArrayList<ClientModel>();
		collectChildren(container, all);
		return all.toArray(new ClientModel[all.size()]);
	}

	private static void collectChildren(ClientContainerModel container, List<ClientModel> all) {
		for (ClientModel child : container.getChildren()) {
			all.add(child);
			if (child instanceof ClientContainerModel) {
				collectChildren((ClientContainerModel) child, all);
			}
		}
	}

	/**
	 * @return the nearest container above the model that is an instance of the type, or null
	 */
	public static <T> T getAncestorOfClass(ClientModel model, Class<T> type) {
		// The search starts at the container, so the model itself is never returned; a null model
		// gives null.
		for (ClientModel m = model == null ? null : model.getContainer(); m != null; m = m.getContainer()) {
			if (type.isInstance(m)) {
				return type.cast(m);
			}
		}
		return null;
	}

	/**
	 * @return the direct child of the container with the name, or null
	 */
	public static ClientModel getChildByName(ClientContainerModel container, String name) {
		for (ClientModel child : container.getChildren()) {
			// A null name matches no child.
			if (name != null && name.equals(child.getName())) {
				return child;
			}
		}
		return null;
	}

	/**
	 * @param path child names joined by {@link #SEPARATOR} ("a/b/c")
	 * @return the descendant reached by the names from the container, or null
	 */
	public static ClientModel getChildByPath(ClientContainerModel container, String path) {
		ClientModel current = container;
		// split takes a regular expression; "/" has no special meaning there.
		for (String name : path.split(SEPARATOR)) {
			// Empty segments are skipped, so "/a//b/" finds the same model as "a/b", and an empty
			// path gives the container itself.
			if (name.length() == 0) {
				continue;
			}
			// A name below a model that is not a container cannot resolve.
			if (!(current instanceof ClientContainerModel)) {
				return null;
			}
			current = getChildByName((ClientContainerModel) current, name);
			if (current == null) {
				return null;
			}
		}
		return current;
	}

	/**
	 * @return the names of the models from below the root container down to the model, joined by
	 *         {@link #SEPARATOR} ("" for the root itself)
	 */
	public static String getPathString(ClientModel model) {
		ClientModel[] path = model.getPath();
		StringBuilder sb = new StringBuilder();
		// Starting at 1 leaves out the root container, so a direct child of the root gives just
		// its own name.
		for (int i = 1; i < path.length; i++) {
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(path[i].getName());
		}
		return sb.toString();
	}
}
