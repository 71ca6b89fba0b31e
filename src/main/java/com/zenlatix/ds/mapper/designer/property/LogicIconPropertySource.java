/*
 * Supplies the property table model for one logic icon in the mapper designer. getTableModel
 * builds the model once from the subclass's getProperties plus a common CommentProperty. It wraps
 * that in a TransactionalPropertyTableModel tied to the icon's parent script and caches the
 * result. Fields registered through addMonitorField share one listener that calls
 * fireTableDataChanged on the cached model, and dispose unregisters them all. Subclasses that read
 * getServices while building properties need init to have been called first.
 */
package com.zenlatix.ds.mapper.designer.property;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.PropertySourceListener;
import com.zenlatix.ds.designer.gui.TransactionalPropertyTableModel;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.ModelModificationManager;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.model.CustomLogicIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.LogicMapping;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.NullOptionType;
import com.zenlatix.ds.mapper.model.XSLTMapping;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class LogicIconPropertySource implements PropertySource {

	/**
	 * Category label read from the message bundle, used by subclasses for their required
	 * properties.
	 */
	protected static final String PROPERTY_CATEGORY_REQUIRED = Messages.getString("Property.Category.Required");

	/**
	 * One listener instance shared by all monitored fields, so clearMonitorFields can remove it by
	 * the same reference.
	 */
	private final FieldValueChangeListener tableUpdateFieldValueChangeListener = new FieldValueChangeListenerImpl();
	private final List<Field> monitoredFieldList = new ArrayList<Field>();

	private final LogicIcon model;
	private Services services;

	protected final ModelModificationManager modelModificationManager;
	private LogicIconPropertyEditContext editContext = new LogicIconPropertyEditContext();

	private PropertyTableModel tableModel;

	public LogicIconPropertySource(LogicIcon model) {
		Assert.notNull(model, "model");
		this.model = model;
		// The icon's parent script is handed to the transactional table model built in
		// getTableModel.
		modelModificationManager = ComponentModelUtil.getParentScript(model);

	}

	/**
	 * Tells whether the object is the property source of a logic icon in the body of a global
	 * custom logic (a global {@link LogicMapping}), i.e. of an icon edited in the global custom
	 * logic editor.
	 */
	public static boolean isGlobalLogicIconPropertySource(Object object) {
		if (!(object instanceof LogicIconPropertySource)) {
			return false;
		}
		// True only for a LogicMapping that reports isGlobal; a null mapping fails the instanceof
		// test and gives false.
		Mapping mapping = ((LogicIconPropertySource) object).getModel().getMapping();
		return mapping instanceof LogicMapping && ((LogicMapping) mapping).isGlobal();
	}

	public String getTypeLabel() {
		// Custom icons take their label from their definition; every other icon looks up its type
		// by runtime class in LogicIconTypes.
		if (model instanceof CustomLogicIcon) {
			return ((CustomLogicIcon) model).getDefinition().getName();
		} else {
			return LogicIconTypes.ALL_MAPPER_ICON_TYPES.getIconTypeByClass(model.getClass()).getName();
		}
	}

	public final void init(Services services) {
		Assert.notNull(services, "IServices");
		this.services = services;
	}

	public void dispose() {
		clearMonitorFields();
	}

	protected final Services getServices() {
		return services;
	}

	protected final LogicIcon getModel() {
		return model;
	}

	public PropertyTableModel getTableModel() {

		// Later calls return the cached instance, so getProperties and the addMonitorField calls
		// below run only on the first call.
		if (tableModel != null) {
			return tableModel;
		}

		List propertyList = new ArrayList();
		// Subclass properties come first and the comment property is appended after them.
		propertyList.addAll(Arrays.asList(getProperties()));

		// add common property
		propertyList.add(new CommentProperty(model));
		// Monitoring the comment field makes changes made outside the table show up in it.
		addMonitorField(model.getField("comment"));

		// The null option field is monitored only when the icon implements NullOptionType and
		// isInServistaMapper is true.
		if (model instanceof NullOptionType && isInServistaMapper()) {
			addMonitorField(model.getField("nullOption"));
		}

		tableModel = new TransactionalPropertyTableModel(new PropertyTableModel(propertyList),
				modelModificationManager);

		return tableModel;
	}

	/**
	 * Default is no type-specific properties; subclasses override this to add theirs.
	 */
	protected Property[] getProperties() {
		return new Property[0];
	}

	public void setListener(PropertySourceListener listener) {
	}

	protected boolean isInServistaMapper() {
		// False without a mapping; true for any mapping other than an XSLTMapping.
		if (this.getModel().getMapping() == null)
			return false;
		return !(this.getModel().getMapping() instanceof XSLTMapping);
	}

	/**
	 * @param editContext
	 *            The editContext to set.
	 */
	void setEditContext(LogicIconPropertyEditContext editContext) {
		Assert.notNull(editContext, "editContext");
		this.editContext = editContext;
	}

	/**
	 * @return Returns the editContext.
	 */
	LogicIconPropertyEditContext getEditContext() {
		return editContext;
	}

	protected void addMonitorField(Field field) {
		Assert.notNull(field, "Field");
		// The field is kept so clearMonitorFields can later detach the shared listener from it.
		monitoredFieldList.add(field);
		field.addFieldValueChangeListener(tableUpdateFieldValueChangeListener);
	}

	protected void clearMonitorFields() {
		for (Iterator pit = monitoredFieldList.iterator(); pit.hasNext();) {
			Field field = (Field) pit.next();
			field.removeFieldValueChangeListener(tableUpdateFieldValueChangeListener);
		}

		// Clearing the list makes a second dispose do nothing.
		monitoredFieldList.clear();
	}

	private class FieldValueChangeListenerImpl implements FieldValueChangeListener {
		public void fieldValueChanged(FieldValueChangeEvent e) {
			// フィールドの変更はテーブルに自動的に反映されないため、明示的に通知する
			if (getTableModel() != null) {
				getTableModel().fireTableDataChanged();
			}
		}
	}
}
