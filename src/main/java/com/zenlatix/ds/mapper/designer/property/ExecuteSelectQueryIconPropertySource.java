/*
 * Builds the property-sheet entries for an icon that runs a select query against a database
 * resource: a resource picker, the query text, a table of parameter names and types, and the
 * no-such-record mode and substitute. Editing the query re-derives the parameter list from its
 * "?{name}" placeholders, keeps the type already set for any name that remains, and updates the
 * input count. The parameter table can be edited inline or in an internal dialog whose OK action
 * writes names and types back to the icon. Resource names and supported types come over a
 * data-processing connection that is opened and closed on each lookup.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.client.common.util.DatabaseUtilAdapterConnector;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.designer.gui.view.property.script.MultipleLineFieldEditAction;
import com.zenlatix.ds.designer.model.GlobalResourceModel;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.celleditor.InternalFrameCellEditorAction;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.mapper.designer.TransactionalAction;
import com.zenlatix.ds.mapper.model.ExecuteSelectQueryIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.service.StudioService;
import com.jidesoft.grid.Property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class ExecuteSelectQueryIconPropertySource extends ConvertBaseIconPropertySource {
	/**
	 * Matches one fragment of the query that starts with "{" and captures the shortest text up to
	 * the first "}", ignoring the rest; DOTALL lets newlines after the brace still match, so
	 * "{id}\nand x = 1" captures "id".
	 */
	private static final Pattern PATTERN = Pattern.compile("^\\{(.+?)\\}.*$", Pattern.DOTALL);

	/**
	 * Paired by index with noSuchRecordModeValues: the first label shows "exception" and the
	 * second shows "substitute", so both arrays must keep the same order and length.
	 */
	private static final String[] noSuchRecordModeLabels = {
			Messages.getString("ExecuteSelectQueryIconPropertySource.NoSuchRecord.Mode.Exception.Label"),
			Messages.getString("ExecuteSelectQueryIconPropertySource.NoSuchRecord.Mode.Substitute.Label") };
	private static final String[] noSuchRecordModeValues = { "exception", "substitute" };

	/**
	 * A single instance is kept so that dispose can remove exactly the listener that getProperties
	 * added.
	 */
	private final FieldValueChangeListener referenceNameListener = new ReferenceNameListener();

	public ExecuteSelectQueryIconPropertySource(LogicIcon model) {
		super(model);
	}

	@Override
	protected Property[] getProperties() {
		ExecuteSelectQueryIcon logic = getConcreteModel();
		List<Property> r = new ArrayList<Property>();

		Field referenceNameField = logic.getField("referenceName");
		DBResourceProperty resourceProperty = new DBResourceProperty(PROPERTY_CATEGORY_REQUIRED,
				Messages.getString("ExecuteSelectQueryIconPropertySource.ReferenceName.Name"),
				Messages.getString("ExecuteSelectQueryIconPropertySource.ReferenceName.Description"),
				referenceNameField);
		resourceProperty.setMnemonic(
				Messages.getString("ExecuteSelectQueryIconPropertySource.ReferenceName.Mnemonic"));
		r.add(resourceProperty);
		// Registered every time the properties are built; dispose removes this same instance from
		// the field.
		referenceNameField.addFieldValueChangeListener(referenceNameListener);

		// The query field is cast to StringField, so the icon's "query" field must be a string
		// field.
		QueryProperty query = new QueryProperty(PROPERTY_CATEGORY_REQUIRED, (StringField) logic.getField("query"));
		r.add(query);

		TableProperty tableProperty = new TableProperty();
		r.add(tableProperty);

		MapperEnumProperty noSuchRecordMode = new MapperEnumProperty(
				Messages.getString("ExecuteSelectQueryIconPropertySource.Category.NoSuchRecord"),
				Messages.getString("ExecuteSelectQueryIconPropertySource.NoSuchRecord.Mode.Name"),
				Messages.getString("ExecuteSelectQueryIconPropertySource.NoSuchRecord.Mode.Description"),
				logic.getField("noSuchRecordMode"));
		noSuchRecordMode.setData(noSuchRecordModeValues, noSuchRecordModeLabels);
		noSuchRecordMode.setMnemonic(
				Messages.getString("ExecuteSelectQueryIconPropertySource.NoSuchRecord.Mode.Mnemonic"));
		r.add(noSuchRecordMode);

		MapperFieldProperty noSuchRecordSubstitute = new MapperFieldProperty(
				Messages.getString("ExecuteSelectQueryIconPropertySource.Category.NoSuchRecord"),
				Messages.getString("ExecuteSelectQueryIconPropertySource.NoSuchRecord.Substitute.Name"),
				Messages.getString("ExecuteSelectQueryIconPropertySource.NoSuchRecord.Substitute.Description"),
				getModel().getField("noSuchRecordSubstitute"), true, getServices());
		noSuchRecordSubstitute.setMnemonic(
				Messages.getString("ExecuteSelectQueryIconPropertySource.NoSuchRecord.Substitute.Mnemonic"));
		r.add(noSuchRecordSubstitute);

		// Makes the parameter table depend on the query property, referring to it by its
		// category-qualified name, because query edits rewrite the parameter rows.
		query.addDependingProperty(tableProperty.getNameWithCategory());

		// Registers the icon fields that this property source watches, including the input count
		// that the query listener updates.
		addMonitorField(getModel().getField("inputCount"));
		addMonitorField(getModel().getField("referenceName"));
		addMonitorField(getModel().getField("query"));
		addMonitorField(getModel().getField("noSuchRecordMode"));
		addMonitorField(getModel().getField("noSuchRecordSubstitute"));

		return r.toArray(new Property[0]);
	}

	@Override
	public void dispose() {
		// Removes only the reference-name listener; the query listener added in QueryProperty is
		// left on its field.
		Field referenceNameField = getModel().getField("referenceName");
		referenceNameField.removeFieldValueChangeListener(referenceNameListener);
	}

	private ProjectModel getProject() {
		ContextService contextService = getServices().find(ContextService.class);
		return contextService.getEditingProject();
	}

	private ExecuteSelectQueryIcon getConcreteModel() {
		return (ExecuteSelectQueryIcon) getModel();
	}

	private GlobalResource[] getGlobalResources() throws Exception {
		ServerService serverService = getServices().find(ServerService.class);
		return serverService.getGlobalResources();
	}

	private DataProcessingConnection getDataProcessingConnection() throws Exception {
		ServerService serverService = getServices().find(ServerService.class);
		return serverService.createDataProcessingConnection();
	}

	/**
	 * Returns an empty array if the connection or the lookup fails, after showing an error dialog
	 * over the current internal frame. The finally block closes the connection even when the
	 * lookup throws, and a failure while closing also ends up in the dialog.
	 */
	private String[] getResourceNames() {
		String[] resourceNames = new String[0];
		try {
			DataProcessingConnection connection = null;
			try {
				connection = getDataProcessingConnection();
				resourceNames = DatabaseUtilAdapterConnector.getDBResourceNames(connection, getGlobalResources());
			} finally {
				if (connection != null) {
					connection.close();
				}
			}
		} catch (Exception e) {
			StudioService studioService = getServices().find(StudioService.class);
			ErrorDialogUtil.showDialog(studioService.getCurrentInternalFrame(),
					Messages.getString("ExecuteSelectQueryIconPropertySource.ResourceError.Title"),
					Messages.getString("ExecuteSelectQueryIconPropertySource.ResourceError.Description"),
					e);
		}
		return resourceNames;
	}

	/**
	 * Returns an empty array when no resource is selected and, without any dialog, when the
	 * connection or lookup fails, so the type combo simply shows no choices.
	 */
	private String[] getSupportTypes() {
		String referenceName = getConcreteModel().getReferenceName();
		try {
			if (referenceName == null || referenceName.isEmpty()) {
				return new String[0];
			}
			DataProcessingConnection connection = null;
			try {
				connection = getDataProcessingConnection();
				return DatabaseUtilAdapterConnector.getSupportTypes(connection, referenceName);
			} finally {
				if (connection != null) {
					connection.close();
				}
			}
		} catch (Exception e) {
			return new String[0];
		}
	}

	private class DBResourceProperty extends MapperFieldProperty {
		public DBResourceProperty(String category, String name, String description, Field field) {
			super(category, name, description, field);
		}

		/**
		 * Fetches the resource names again each time editing starts. A JComboBox built from a
		 * non-empty array selects its first item, so the selection is cleared when the field is
		 * null or empty to avoid showing a resource that was never chosen.
		 */
		@Override
		public CellEditor getCellEditor() {
			String[] resourceNames = getResourceNames();
			JComboBox comboBox = new JComboBox(resourceNames);
			if (getField().getValueObject() == null || "".equals(getField().getValueAsString())) {
				comboBox.setSelectedItem(null);
			}
			return new GenericCellEditor(comboBox);
		}
	}

	private class ReferenceNameListener implements FieldValueChangeListener {
		@Override
		public void fieldValueChanged(FieldValueChangeEvent e) {
			// The new value is cast to String, so the reference-name field must hold strings.
			String newName = (String) e.getNewValue();
			// A missing resource's own exception is caught by the catch below and wrapped, so the
			// caller always sees "get global resource failed" with the real cause attached. The
			// project's resource entries are refreshed only when the lookup succeeds.
			try {
				GlobalResourceModel resource = getProject().getGlobalResource(newName);
				if (resource == null) {
					throw new IllegalStateException("global resource [" + newName + "] is not found.");
				}
			} catch (Exception ex) {
				throw new IllegalStateException("get global resource failed.", ex);
			}
			getProject().refreshGlobalResourceEntries();
		}
	}

	private class QueryProperty extends MapperProperty {
		private final StringField field;

		/**
		 * The property's value type is taken from the class of the field's current value, so the
		 * field must already hold a value when this is constructed.
		 */
		public QueryProperty(String category, final StringField field) {
			super(Messages.getString("ExecuteSelectQueryIconPropertySource.Query.Name"),
					Messages.getString("ExecuteSelectQueryIconPropertySource.Query.Description"),
					field.getValueObject().getClass(), category);
			Assert.notNull(field, "Field");
			this.field = field;
			setShowVariableInsertMenu(true);
			setServices(ExecuteSelectQueryIconPropertySource.this.getServices());
			setMnemonic(Messages.getString("ExecuteSelectQueryIconPropertySource.Query.Mnemonic"));

			field.addFieldValueChangeListener(new FieldValueChangeListener() {
				@Override
				public void fieldValueChanged(FieldValueChangeEvent e) {
					// For example, "select * from t where a = ?{id} and b = ?{name}", with
					// existing rows [["id","INTEGER"]], gives names [id, name], types [INTEGER,
					// ""] and an input count of 2. Names that are no longer in the query lose
					// their rows.
					String query = e.getNewValue().toString();
					String[] queryParams = getSQLParameters(query);
					Map<String, String> currentNameTypeMap = new HashMap<String, String>();
					// Each existing parameter row must hold the name at index 0 and the type at
					// index 1.
					for (String[] parameterRow : getConcreteModel().getParameters()) {
						currentNameTypeMap.put(parameterRow[0], parameterRow[1]);
					}
					String[] names = new String[queryParams.length];
					String[] types = new String[queryParams.length];
					for (int i = 0; i < queryParams.length; i++) {
						names[i] = queryParams[i];
						types[i] = currentNameTypeMap.containsKey(queryParams[i]) ? currentNameTypeMap.get(queryParams[i]): "";
					}
					getConcreteModel().setParameters(names, types);
					getConcreteModel().setInputCount(queryParams.length);
					// Notify property change listeners of the new query
					firePropertyChange("value", e.getOldValue(), query);
				}
			});
		}

		@Override
		public CellEditor getCellEditor() {
			ActionCellEditor actionCellEditor = new ActionCellEditor();
			actionCellEditor.initField(field);
			MultipleLineFieldEditAction editAction = new MultipleLineFieldEditAction(ExecuteSelectQueryIconPropertySource.this.getServices(), field, //
					Messages.getString("ExecuteSelectQueryIconPropertySource.Query.EditDialog.Title"),
					isShowVariableInsertMenu());
			actionCellEditor.setAction(editAction);
			return actionCellEditor;
		}

		@Override
		public JComponent getEditor() {
			TextAreaFieldEditor editor = new TextAreaFieldEditor(field);
			installPopupMenu(editor);
			editor.setRows(4);
			return editor;
		}

		public boolean hasValue() {
			return true;
		}

		@Override
		public Object getValue() {
			return field.getValueObject();
		}

		@Override
		public void setValue(Object value) {
			// Skips the write when the text is unchanged, so the field listener does not rebuild
			// the parameters for nothing; the field's current value must not be null.
			String oldValue = field.getValue();
			final String newValue = (String) value;
			if (oldValue.equals(newValue)) {
				return;
			}
			field.setValueObject(value);
		}
	}

	private class TableProperty extends MapperProperty {
		TableProperty() {
			super(Messages.getString("ExecuteSelectQueryIconPropertySource.Parameter.Name"),
					Messages.getString("ExecuteSelectQueryIconPropertySource.Parameter.Description"),
					String[].class, PROPERTY_CATEGORY_REQUIRED);
			setMnemonic(Messages.getString("ExecuteSelectQueryIconPropertySource.Parameter.Mnemonic"));
		}

		@Override
		public Object getValue() {
			// Shows the stored parameters as one string in the sheet. setValue below does nothing
			// because both editors write names and types straight to the icon.
			return getConcreteModel().getField("tableParameters").getValueAsString();
		}

		@Override
		public void setValue(Object value) {
		}

		@Override
		public CellEditor getCellEditor() {
			return new ParameterTableCellEditor();
		}

		@Override
		public JComponent getEditor() {
			// Every cell change writes all names and types back to the icon at once, unlike the
			// dialog, which writes only on OK.
			final ParameterTablePanel tablePanel = new ParameterTablePanel(
					getConcreteModel().getParameters());
			tablePanel.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					getConcreteModel().setParameters(tablePanel.getNames(), tablePanel.getTypes());
				}
			});
			return tablePanel;
		}
	}

	private class ParameterTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			// A fresh ActionCellEditor is built for each edit. getCellEditorValue returns null
			// because the value is not passed back through the cell editor: the dialog's OK action
			// writes to the icon itself.
			ActionCellEditor actionCellEditor = new ActionCellEditor();
			actionCellEditor.setAction(new ParameterTableCellEditorAction());
			return actionCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		@Override
		public Object getCellEditorValue() {
			return null;
		}
	}

	private class ParameterTableCellEditorAction extends InternalFrameCellEditorAction {
		private OKCancelDialogPane dialogPane;

		@Override
		protected void initComponent(DataSpiderInternalFrame created) {
			created.setFrameIcon(null);
			created.setTitle(Messages.getString("ExecuteSelectQueryIconPropertySource.Parameter.EditDialog.Title"));
			dialogPane = new ParameterTableDialogPane(created, getConcreteModel(),
					ExecuteSelectQueryIconPropertySource.this.modelModificationManager);
			created.getContentPane().add(dialogPane);
			dialogPane.initComponents();
		}

		@Override
		protected void afterInited(DataSpiderInternalFrame created) {
			launchCellEditorInternalFrame(created);
		}
	}

	/**
	 * Shows the frame only when a StudioService is found, owned by the current internal frame;
	 * otherwise the editor frame is never shown.
	 */
	private void launchCellEditorInternalFrame(DataSpiderInternalFrame frame) {
		Services services = getServices();
		StudioService desktopService = services.find(StudioService.class);
		if (desktopService != null) {
			DataSpiderInternalFrame owner = desktopService.getCurrentInternalFrame();
			frame.setOwnerFrame(owner);
			desktopService.showInternalDialog(frame, 1);
		}
	}

	private class ParameterTableDialogPane extends OKCancelDialogPane {
		private final DataSpiderInternalFrame frame;
		private final ParameterTablePanel tablePanel;

		ParameterTableDialogPane(final DataSpiderInternalFrame frame, ExecuteSelectQueryIcon icon, ModelModificationManager modelModificationManager) {
			Assert.notNull(frame, "frame");
			Assert.notNull(icon, "covert icon");
			this.frame = frame;

			// The table is a copy of the icon's current parameter rows, so closing with Cancel
			// leaves the icon unchanged.
			tablePanel = new ParameterTablePanel(getConcreteModel().getParameters());
			tablePanel.addResizableComponentListener(new ResizableComponentListener() {
				@Override
				public void componentResized(ResizableComponentEvent event) {
					// Repacks the dialog frame whenever the table component resizes, so the frame
					// follows the table's size.
					frame.pack();
				}
			});
		}

		@Override
		public JComponent createContentPanel() {
			JPanel panel = new JPanel(new BorderLayout(10, 10));
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			panel.add(tablePanel, BorderLayout.CENTER);
			return panel;
		}

		@Override
		protected Action createOKAction() {
			// The write runs inside a TransactionalAction bound to the modification manager, and
			// the dialog then hides and disposes its frame.
			return new TransactionalAction(SwingResources.OK_BUTTON_TEXT,
					ExecuteSelectQueryIconPropertySource.this.modelModificationManager) {
				@Override
				protected void doActionPerformed(ActionEvent e) {
					getConcreteModel().setParameters(tablePanel.getNames(), tablePanel.getTypes());
					ParameterTableDialogPane.this.setVisible(false);
					frame.dispose();
				}

			};
		}

		@Override
		protected Action createCancelAction() {
			// Closes without writing, which drops any edits made in the table copy.
			return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {
				@Override
				public void actionPerformed(ActionEvent e) {
					ParameterTableDialogPane.this.setVisible(false);
					frame.dispose();
				}
			};
		}
	}

	private class ParameterTablePanel extends TablePane {

		public ParameterTablePanel(String[][] values) {
			super(false);
			// DefaultTableModel copies the given rows into its own vectors, so edits stay in the
			// table until names and types are read back.
			TableModel model = new DefaultTableModel(values,
					new String[] { Messages.getString("ExecuteSelectQueryIconPropertySource.Parameter.Table.Name"),
							Messages.getString("ExecuteSelectQueryIconPropertySource.Parameter.Table.Type") });
			setModel(model);
		}

		@Override
		public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
			// Only the type column gets a combo editor; the name column, which is derived from the
			// query, gets no editor from this method.
			if (columnIndex == 0) {
				return null;
			}
			// The choices are fetched for the selected resource each time editing starts, and the
			// combo is empty when no resource is set or the lookup fails.
			JComboBox comboBox = new JComboBox(getSupportTypes());
			return new DefaultCellEditor(comboBox);
		}

		private String[] getNames() {
			// Reads column 0 row by row in table order, so names line up by index with getTypes.
			String[] r = new String[getModel().getRowCount()];
			for (int i = 0, length = getModel().getRowCount(); i < length; i++) {
				r[i] = (String) getModel().getValueAt(i, 0);
			}
			return r;
		}

		private String[] getTypes() {
			String[] r = new String[getModel().getRowCount()];
			for (int i = 0, length = getModel().getRowCount(); i < length; i++) {
				r[i] = (String) getModel().getValueAt(i, 1);
			}
			return r;
		}
	}

	// Collects the names written as "?{name}" placeholders in the query
	private static String[] getSQLParameters(String query) {
		List<String> paramList = new ArrayList<String>();
		// Splitting on "?" makes each fragment after a question mark begin with "{name}" when it
		// is a placeholder. The text before the first "?" is also tested, and repeated names are
		// kept: "a=?{id} or b=?{id}" gives [id, id].
		String[] words = query.split("\\?");
		for (String word : words) {
			Matcher matcher = PATTERN.matcher(word);
			if (matcher.matches()) {
				// The pattern has one group, so groupCount is 1 and this is the captured name.
				paramList.add(matcher.group(matcher.groupCount()));
			}
		}
		return paramList.toArray(new String[0]);
	}
}
