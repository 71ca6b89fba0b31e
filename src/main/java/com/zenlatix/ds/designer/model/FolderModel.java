/*
 * Represents a named folder in a designer tree of projects, folders and scripts, keeping its name,
 * flags and timestamps as observable fields. A listener on its own name field refreshes descendant
 * script paths, marks the folder modified and flips a refresh toggle. Listeners attached to
 * children through the add overloads recompute the folder's loading flag when a child is added,
 * disposed or changes its loading field. Names are checked by NameField, which rejects blank
 * names, names containing '/' or '$', and names already used by a sibling.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.LongField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;

public class FolderModel extends ClientContainerModel implements NamedClientModel, Cuttable, Loadable {

	public final static String LABEL = Messages.getString("FolderModel.Label"); //$NON-NLS-1$

	/**
	 * Field value changes with folder name change.
	 * @see #getFieldValue(String)
	 * @see FieldValueChangeListener
	 */
	public static final String FIELD_NAME = "name"; //$NON-NLS-1$

	/**
	 * Field value changes with folder modification change.
	 * @see #getFieldValue(String)
	 * @see FieldValueChangeListener
	 */
	public static final String FIELD_MODIFIED = "modified"; //$NON-NLS-1$

	/**
	 * Field value changes with folder creation change.
	 * @see #getFieldValue(String)
	 * @see FieldValueChangeListener
	 */
	public static final String FIELD_CREATED = "created"; //$NON-NLS-1$

	/**
	 * Field value changes with last updated time.
	 * @see #getFieldValue(String)
	 * @see FieldValueChangeListener
	 */
	public static final String FIELD_LAST_UPDATED = "lastUpdated"; //$NON-NLS-1$

	/**
	 * Field value changes with script loading.
	 * @see #getFieldValue(String)
	 * @see FieldValueChangeListener
	 */
	public static final String FIELD_LOADING = "loading"; //$NON-NLS-1$

	/**
	 * Check if the local folder is created in server side in operation.
	 * If the value is false, the folder has not been saved.
	 */
	public static final String FIELD_LOCAL_CREATED = "localCreated"; //$NON-NLS-1$

	/**
	 * Field value toggles to request a refresh of the server model.
	 * @see #getFieldValue(String)
	 * @see FieldValueChangeListener
	 */
	public static final String FIELD_SERVER_MODEL_REFRESH_TOGGLE = "serverModelRefreshToggle"; //$NON-NLS-1$

	/**
	 * Shared status instances returned by NameField.validateName, so callers may compare the
	 * severity or the instance itself.
	 */
	private final static Status NAME_NOT_DEFINED = new Status(Status.ERROR,
			Messages.getString("FolderModel.FolderNameIsNotSpecified")); //$NON-NLS-1$

	private final static Status INVALID_NAME = new Status(Status.ERROR, Messages.getString("FolderModel.FolderNameIsInvalid")); //$NON-NLS-1$

	private final static Status EXISTING_NAME = new Status(Status.ERROR, Messages.getString("FolderModel.FolderNameIsAlreadyUsed")); //$NON-NLS-1$

	private final StringField name;

	private final BooleanField modified;

	private final LongField created;

	private final LongField lastUpdated;

	private final BooleanField loading;

	private final BooleanField serverModelRefreshToggle;

	private final BooleanField localCreated;

	private final DisposeListener disposeListener = new DisposeListenerImpl();

	private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

	/**
	 * Starts as a console handler until setExceptionHandler replaces it; the listeners below
	 * report their exceptions here instead of rethrowing them.
	 */
	private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();

	/**
	 * Plain boolean rather than a field, so setting it fires no value-change event.
	 */
	private boolean cutting;

	FolderModel(String name) {
		super(false);

		// The NameField gets this model so its validator can accept the current name unchanged and
		// find siblings through getContainer at validation time.
		this.name = (StringField) addField(new NameField(this));
		this.modified = addField(new BooleanField(FIELD_MODIFIED, false, false));
		this.created = addField(new LongField(FIELD_CREATED, false));
		this.lastUpdated = addField(new LongField(FIELD_LAST_UPDATED, false));
		this.loading = addField(new BooleanField(FIELD_LOADING, false, false));
		this.serverModelRefreshToggle = addField(new BooleanField(FIELD_SERVER_MODEL_REFRESH_TOGGLE, false, false));
		this.localCreated = addField(new BooleanField(FIELD_LOCAL_CREATED, true, false));

		// Sets the specified name.
		Assert.notNullNorBlank(name, "Name"); //$NON-NLS-1$
		// The name-change listener is registered only after this call, so the initial name does
		// not mark the folder modified or request a server refresh.
		setName_force(name);

		this.addContainerListener(new ClientContainerListenerImpl());

		// Refreshes script fullpath if name value has changed.
		this.addFieldValueChangeListener(new FieldValueChangeListener() {

			// Order matters: script paths are refreshed before modified() stamps lastUpdated, and
			// the refresh toggle is flipped last so listeners see the new paths; any exception
			// goes to the handler and the rename is not undone.
			public void fieldValueChanged(FieldValueChangeEvent e) {
				try {
					if (FIELD_NAME.equals(e.getId())) {
						handleFolderNameChange();

						modified();

						notifyServerModelRefreshRequired();
					}
				} catch (Exception ex) {
					getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
				}
			}
		});
	}

	/**
	 * Only a project or another folder can receive a folder; the target index is ignored and every
	 * other container gets STATUS_NOT_SUPPORTED.
	 */
	public Status canMoveTo(ClientContainerModel toContainer, int toIndex) {
		if (toContainer instanceof ProjectModel) {
			return Status.STATUS_OK;
		}

		if (toContainer instanceof FolderModel) {
			return Status.STATUS_OK;
		}

		return Status.STATUS_NOT_SUPPORTED;
	}

	public void setName(String name) {
		// For example, "a/b" yields INVALID_NAME, a sibling's name yields EXISTING_NAME, and both
		// throw; re-setting the current name passes.
		if (!isValidName(name)) {
			throw new IllegalArgumentException("Invalid folder name. name=" + name); //$NON-NLS-1$
		}

		this.name.setValue(name);
	}

	private void setName_force(String name) {
		this.name.setValue(name);
	}

	public String getName() {
		return name.getValue();
	}

	public boolean isLoading() {
		return loading.getValue();
	}

	public void setCutting(boolean cutting) {
		this.cutting = cutting;
	}

	public boolean isCutting() {
		return cutting;
	}

	/**
	 * Flipping the value rather than setting true means every call is a real change, so listeners
	 * on FIELD_SERVER_MODEL_REFRESH_TOGGLE fire on every request.
	 */
	private void notifyServerModelRefreshRequired() {
		boolean oldValue = serverModelRefreshToggle.getValue();
		serverModelRefreshToggle.setValue(!oldValue);
	}

	private boolean isValidName(String name) {
		if (this.name.calculateStatus(name).getSeverity() == Status.ERROR) {
			return false;
		}

		return true;
	}

	/**
	 * Walks every model from getAllChildren: each script has its old and new full path captured
	 * around refreshParentPath so the project can update its lookup, while each nested folder only
	 * gets a new lastUpdated time and is not marked modified.
	 */
	void handleFolderNameChange() throws Exception {
		for (ClientModel child : ClientModelUtil.getAllChildren(this)) {
			if (child instanceof ScriptModel) {
				ScriptModel script = (ScriptModel) child;

				// Refreshes fullpath of the children.
				String oldPath = script.getScriptFullPath();
				script.refreshParentPath();
				String newPath = script.getScriptFullPath();

				// A folder outside any project still refreshes script paths but notifies no one.
				if (getParentProject() != null) {

					// Notifies the project of the fullpath change.
					getParentProject().handleScriptNameChange(oldPath, newPath);
				}
			}

			else if (child instanceof FolderModel) {
				((FolderModel) child).updated();
			}
		}
	}

	public String[] getDefinedNames() {
		return ClientModelUtil.getDefinedChildNames(this);
	}

	/**
	 * Linear, case-sensitive search among direct folder children; returns the first match or null
	 * when none matches.
	 */
	public FolderModel getFolder(String folderName) {
		for (ClientModel child : getChildren(FolderModel.class)) {
			FolderModel childFolder = (FolderModel) child;
			if (childFolder.getName().equals(folderName)) {
				return childFolder;
			}
		}

		return null;
	}

	/**
	 * Same lookup as getFolder, but among direct script children.
	 */
	public ScriptModel getScript(String scriptName) {
		for (ClientModel child : getChildren(ScriptModel.class)) {
			ScriptModel childScript = (ScriptModel) child;
			if (childScript.getName().equals(scriptName)) {
				return childScript;
			}
		}

		return null;
	}

	public ProjectModel getParentProject() {
		return ClientModelUtil.getAncestorOfClass(this, ProjectModel.class);
	}

	/**
	 * Recursive and short-circuiting: true when this folder's own flag is set or any direct script
	 * or nested folder reports modified.
	 */
	public boolean isModified() {
		if (modified.getValue()) {
			return true;
		}

		for (ClientModel child : getChildren(ScriptModel.class)) {
			ScriptModel script = (ScriptModel) child;
			if (script.isModified()) {
				return true;
			}
		}

		for (ClientModel child : getChildren(FolderModel.class)) {
			FolderModel folder = (FolderModel) child;
			if (folder.isModified()) {
				return true;
			}
		}

		return false;
	}

	public void setCreated(long created) throws Exception {
		this.created.setValue(created);
	}

	public long getCreated() {
		return created.getValue();
	}

	public void setLastUpdated(long lastUpdated) throws Exception {
		this.lastUpdated.setValue(lastUpdated);
	}

	public long getLastUpdated() {
		return lastUpdated.getValue();
	}

	/**
	 * Stamps wall-clock milliseconds, which also fires a change on FIELD_LAST_UPDATED.
	 */
	private void updated() throws Exception {
		lastUpdated.setValue(System.currentTimeMillis());
	}

	void setLocalCreated(boolean value) throws Exception {
		localCreated.setValue(value);
	}

	public boolean isLocalCreated() throws Exception {
		return localCreated.getValue();
	}

	/**
	 * Ignored while the parent project has modification disabled or while this folder is loading,
	 * so bulk loads do not mark the tree dirty; otherwise sets the flag and stamps lastUpdated.
	 */
	void modified() throws Exception {
		if (getParentProject() != null && getParentProject().isModificationDisabled()) {
			return;
		}

		if (isLoading()) {
			return;
		}

		modified.setValue(true);
		updated();
	}

	/**
	 * Clears only this folder's flag; isModified can still return true because of modified
	 * children.
	 */
	void resetModified() {
		modified.setValue(false);
	}

	/**
	 * Sets loading true as soon as any descendant Loadable is loading, otherwise false, so the
	 * flag is recomputed from scratch on each call.
	 */
	private void refreshLoadingStatus() {
		for (ClientModel child : ClientModelUtil.getAllChildren(this)) {
			if (child instanceof Loadable) {
				Loadable loadable = (Loadable) child;
				if (loadable.isLoading()) {
					loading.setValue(true);
					return;
				}
			}
		}

		loading.setValue(false);
	}

	/**
	 * Returns everything before the last '/', e.g. "a/b/c" gives "a/b"; a path with no separator,
	 * such as "abc", gives "", as does a path whose last separator sits at the end position
	 * checked below.
	 */
	static String getParentPath(String folderPath) {
		Assert.notNullNorBlank(folderPath, "FolderPath"); //$NON-NLS-1$

		int index = folderPath.lastIndexOf("/"); //$NON-NLS-1$

		if (index < 0) {
			return ""; //$NON-NLS-1$
		}

		if (index == (folderPath.length() - ClientModelUtil.SEPARATOR_LENGTH)) {
			return ""; //$NON-NLS-1$
		}

		return folderPath.substring(0, index);
	}

	/**
	 * For "a/b/c" the parent is "a/b", so the substring skips it plus one separator and leaves the
	 * final segment; when the parent is empty the whole path is returned.
	 */
	static String getLeafFolderName(String folderPath) {
		Assert.notNullNorBlank(folderPath, "FolderPath"); //$NON-NLS-1$

		String parentPath = getParentPath(folderPath);

		if (parentPath == null || parentPath.length() == 0) {
			return folderPath;
		}

		return folderPath.substring(parentPath.length() + ClientModelUtil.SEPARATOR_LENGTH);
	}

	/**
	 * Gets parent path with the last separator (e.g, "name/", "level1/level2/").
	 * @return parent path
	 */
	String getParentPath() {
		// The last element of the path is excluded from the loop, and only FolderModel ancestors
		// contribute, so a project or other container in the path adds nothing; a folder directly
		// under a project gets "".
		ClientModel[] paths = getPath();

		StringBuilder sb = new StringBuilder();

		int length = paths.length - 1;

		for (int i = 0; i < length; i++) {
			if (paths[i] instanceof FolderModel) {
				sb.append(ClientModelUtil.getName(paths[i]));
				sb.append("/"); //$NON-NLS-1$
			}
		}
		return sb.toString();
	}

	/**
	 * Gets path string (e.g, "name/child1/child2") of this folder.
	 * @return path string
	 */
	String getPathString() {
		// For a folder "c" under folders "a" and "b" this gives "a/b/c".
		StringBuilder sb = new StringBuilder();
		sb.append(getParentPath());
		sb.append(getName());
		return sb.toString();
	}

	void add(ScriptModel script) throws Exception {
		// Children must be added through these overloads so the folder's dispose and field
		// listeners are attached; the listeners are attached after super.add returns.
		super.add(script);
		addListeners(script);
	}

	void add(int index, ScriptModel script) throws Exception {
		super.add(index, script);
		addListeners(script);
	}

	void add(FolderModel folder) throws Exception {
		super.add(folder);
		addListeners(folder);
	}

	void add(int index, FolderModel folder) throws Exception {
		super.add(index, folder);
		addListeners(folder);
	}

	/**
	 * Null is rejected so the listeners can always report errors.
	 */
	void setExceptionHandler(ExceptionHandler exceptionHandler) {
		Assert.notNull(exceptionHandler, "ExceptionHandler"); //$NON-NLS-1$
		this.exceptionHandler = exceptionHandler;
	}

	ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	/**
	 * The same two listener instances are shared by all children, and they identify the child
	 * through the event source.
	 */
	private void addListeners(ClientModel child) {
		child.addDisposeListener(disposeListener);
		child.addFieldValueChangeListener(fieldValueChangeListener);
	}

	private class ClientContainerListenerImpl implements ClientContainerListener {

		/**
		 * A new child may itself be loading or modified, so both the modified flag and the loading
		 * state are updated.
		 */
		public void added(ClientContainerEvent event) throws Exception {
			modified();
			refreshLoadingStatus();
		}
	}

	private class DisposeListenerImpl implements DisposeListener {

		/**
		 * Removing a child counts as a modification and may end the folder's loading state.
		 */
		public void disposed(DisposeEvent event) throws Exception {
			modified();
			refreshLoadingStatus();
		}
	}

	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {

		/**
		 * Only FIELD_LOADING changes from script or folder children trigger a recompute; other
		 * fields and other source types are ignored.
		 */
		public void fieldValueChanged(FieldValueChangeEvent e) {
			try {
				ClientModel source = e.getSourceField().getParent();
				if (source instanceof ScriptModel) {
					if (FIELD_LOADING.equals(e.getId())) {
						refreshLoadingStatus();
					}
				} else if (source instanceof FolderModel) {
					if (FIELD_LOADING.equals(e.getId())) {
						refreshLoadingStatus();
					}
				}
			} catch (Exception ex) {
				getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
			}
		}
	}

	/**
	 * Three modes: no-argument (format checks only, no duplicate check), bound to an existing
	 * folder (container looked up on each validation, so a move is reflected), or bound to a
	 * container for a folder not yet created.
	 */
	public static class NameField extends StringField {

		private final ClientContainerModel parent;

		private final FolderModel model;

		public NameField() {
			super(FolderModel.FIELD_NAME, false);
			this.model = null;
			this.parent = null;
			initialize();
		}

		public NameField(FolderModel model) {
			super(FolderModel.FIELD_NAME, false);
			Assert.notNull(model, "Model"); //$NON-NLS-1$
			this.model = model;
			this.parent = null;
			initialize();
		}

		public NameField(ClientContainerModel parent) {
			super(FolderModel.FIELD_NAME, false);
			Assert.notNull(parent, "Parent"); //$NON-NLS-1$
			this.parent = parent;
			this.model = null;
			initialize();
		}

		private void initialize() {
			addFieldValueValidator(new FieldValueValidator() {

				public Status validate(Object newValue) {
					return validateName((String) newValue);
				}
			});
		}

		/**
		 * An explicit parent takes precedence over the bound model's current container; with
		 * neither, duplicate checking is skipped.
		 */
		private ClientContainerModel getParentContainer() {
			if (parent != null) {
				return parent;
			}

			if (model != null) {
				return model.getContainer();
			}

			return null;
		}

		/**
		 * Checks run cheapest first, and the unchanged-name shortcut must come before the sibling
		 * scan, since the folder's own name appears among its container's names.
		 */
		protected Status validateName(String name) {
			// Checks if name is empty.
			if (name == null || name.trim().length() == 0) {
				return FolderModel.NAME_NOT_DEFINED;
			}

			// Checks if name includes '/' character.
			if (name.indexOf("/") > -1) { //$NON-NLS-1$
				return FolderModel.INVALID_NAME;
			}

			// Checks if name includes '$' character.
			if (name.indexOf("$") > -1) { //$NON-NLS-1$
				return FolderModel.INVALID_NAME;
			}

			// Checks if name has not been changed.
			if (model != null) {
				if (name.equals(model.getName())) {
					return Status.STATUS_OK;
				}
			}

			// Checks if name is already used.
			ClientContainerModel container = getParentContainer();
			if (container != null) {
				// Exact, case-sensitive comparison: with a sibling named "docs", "docs" is
				// rejected but "Docs" passes.
				for (String existingName : ClientModelUtil.getDefinedChildNames(container)) {
					if (existingName.equals(name)) {
						return FolderModel.EXISTING_NAME;
					}
				}
			}

			return Status.STATUS_OK;
		}
	}
}
