/*
 * Extends the mapper property sheet with XSLT settings stored as string values under fixed keys
 * through the model's getProperty and setProperty. createAdditionalProperties returns six rows
 * built from three adapter classes: StringProperty for free text, BooleanProperty for flags and
 * ItemProperty for a choice from a fixed list of codes. Each adapter substitutes a default when
 * its key is unset, so the table never shows null. createInputDataProperty supplies the input data
 * row as a list selection.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.XSLTMapperModel;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

public class XSLTMapperPropertySource extends MapperPropertySource {

	public XSLTMapperPropertySource(XSLTMapperModel model) throws Exception {
		super(model);

	}

	/**
	 * Keys under which the compatibility settings are stored; the rows built below pass them to
	 * setProperty and getProperty.
	 */
	private static final String SEPARATION = "SEPARATION";

	private static final String SEPARATION_PATH = "SEPARATION_PATH";

	private static final String CONCATINATION_PATH = "CONCATINATION_PATH";

	private static final String DIVISION = "DIVISION";

	@Override
	Property[] createAdditionalProperties() {
		// Registers the model's "properties" field for monitoring, then returns one LargeData
		// choice followed by five Compat settings, in the order the table shows them.
		addMonitorField(getModel().getField("properties"));
		// Codes and display labels pair by position: USE_SCRIPT_DEFAULT with the script-setting
		// label, MEMORY with the normal label, and FILE with the large-data label. An unset key
		// reads as USE_SCRIPT_DEFAULT.
		return new Property[] {
			new ItemProperty(Messages
					.getString("XSLTMapperPropertySource.Category.LargeData"), Messages
					.getString("XSLTMapperPropertySource.LargeDataProcessing"),
					Messages
							.getString("XSLTMapperPropertySource.LargeDataProcessing.Description"),
					"XMLFW_LARGEDATA", new String[] {
						"USE_SCRIPT_DEFAULT",
						"MEMORY", "FILE"
					}, new String[] {
						Messages
								.getString("XSLTMapperPropertySource.LargeDataProcessing.UseScriptSetting"),
						Messages
								.getString("XSLTMapperPropertySource.LargeDataProcessing.Normal"),
						Messages
								.getString("XSLTMapperPropertySource.LargeDataProcessing.UseLargeDataProcessing")
					}, "USE_SCRIPT_DEFAULT"),
			new BooleanProperty(Messages
					.getString("XSLTMapperPropertySource.Category.Compat"), Messages
					.getString("XSLTMapperPropertySource.UseSeparation"), Messages
					.getString("XSLTMapperPropertySource.UseSeparation.Description"),
					SEPARATION),
			new StringProperty(Messages
					.getString("XSLTMapperPropertySource.Category.Compat"), Messages
					.getString("XSLTMapperPropertySource.SeparationPath"), Messages
					.getString("XSLTMapperPropertySource.SeparationPath.Description"),
					SEPARATION_PATH),
			new StringProperty(Messages
					.getString("XSLTMapperPropertySource.Category.Compat"), Messages
					.getString("XSLTMapperPropertySource.ConcatinationPath"), Messages
					.getString("XSLTMapperPropertySource.ConcatinationPath.Description"),
					CONCATINATION_PATH),
			new StringProperty(Messages
					.getString("XSLTMapperPropertySource.Category.Compat"), Messages
					.getString("XSLTMapperPropertySource.Division"), Messages
					.getString("XSLTMapperPropertySource.Division.Description"), DIVISION),
			new BooleanProperty(Messages
					.getString("XSLTMapperPropertySource.Category.Compat"), Messages
					.getString("XSLTMapperPropertySource.IgnoreInvalidChar"), Messages
					.getString("XSLTMapperPropertySource.IgnoreInvalidChar.Description"),
					"IGNORE_INVALID_CHAR")
		};
	}

	/**
	 * Shows a stored property as free text; an unset key reads as an empty string rather than
	 * null.
	 */
	private class StringProperty extends Property {
		private final String key;

		StringProperty(String category, String name, String description,
				String key) {
			super(name, description, String.class, category);
			this.key = key;
		}

		public void setValue(Object value) {
			// Whatever the editor hands over is stored in its toString form.
			getModel().setProperty(key, value.toString());
		}

		public Object getValue() {
			String value = getModel().getProperty(key);
			if (value == null) {
				value = "";
			}
			return value;

		}

		public boolean hasValue() {
			return true;
		}
	}

	/**
	 * Stores the flag as "true" or "false". On reading, null or empty becomes false, and
	 * Boolean.parseBoolean ignores case, so "TRUE" reads as true while "yes" reads as false.
	 */
	private class BooleanProperty extends Property {
		private final String key;

		BooleanProperty(String category, String name, String description,
				String key) {
			super(name, description, Boolean.class, category);
			this.key = key;
		}

		public void setValue(Object value) {
			// The editor must supply a Boolean, or the cast throws ClassCastException.
			getModel().setProperty(key, ((Boolean) value).toString());
		}

		public Object getValue() {
			String value = getModel().getProperty(key);
			if (value == null || "".equals(value)) {
				value = "false";
			}
			return Boolean.parseBoolean(value);

		}

		/**
		 * Reports a value even for an unset key, because getValue always substitutes a default.
		 */
		public boolean hasValue() {
			return true;
		}
	}

	/**
	 * Maps a stored code to one of a fixed set of Item objects shown in a combo box; the model
	 * keeps the code and the table shows the Item.
	 */
	private class ItemProperty extends Property {
		private final String key;

		private final List<Item> items = new ArrayList<Item>();

		private final String defaultValue;

		ItemProperty(String category, String name, String description,
				String key, String[] values, String[] displayNames,
				String defaultValue) {
			super(name, description, String.class, category);
			// Checked only when assertions are enabled. Otherwise a shorter displayNames array
			// throws ArrayIndexOutOfBoundsException in the loop, and extra display names are
			// ignored.
			assert values.length == displayNames.length;
			this.key = key;
			this.defaultValue = defaultValue;
			for (int i = 0; i < values.length; i++) {
				items.add(new Item(values[i], displayNames[i]));
			}
		}

		public void setValue(Object value) {
			// The editor must hand back one of this property's Item objects; only its code is
			// stored.
			getModel().setProperty(key, ((Item) value).getValue());
		}

		/**
		 * Example: a stored "FILE" returns the third Item; null or empty falls back to
		 * defaultValue; a code outside the list, such as "DISK", throws IllegalStateException.
		 */
		public Object getValue() {
			String value = getModel().getProperty(key);
			if (value == null || "".equals(value)) {
				value = defaultValue;
			}
			for (Item item : items) {
				if (item.getValue().equals(value)) {
					return item;
				}
			}
			throw new IllegalStateException("can't find value: value = " + value);
		}

		public boolean hasValue() {
			return true;
		}

		@Override
		public CellEditor getCellEditor() {
			// A new combo box is built on each call, but over the same Item instances that
			// getValue returns. Item does not override equals, so the combo can select the current
			// value only because these instances are shared.
			return new DefaultCellEditor(new JComboBox(items.toArray()));
		}
	}

	/**
	 * Pairs a stored code with its label; toString returns the label, which is what the combo box
	 * and table display.
	 */
	private static class Item {
		private final String value;

		private final String displayName;

		private Item(String value, String displayName) {
			// Only the label must be non-null and non-blank; the code is not checked.
			Assert.notNullNorBlank(displayName, "displayName");
			this.value = value;
			this.displayName = displayName;
		}

		private String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return displayName;
		}
	}

	@Override
	Property createInputDataProperty(Field inputDataField) {
		return new ListProperty(BASIC, Messages
				.getString("XSLTMapperPropertySource.InputData"), Messages
				.getString("XSLTMapperPropertySource.InputData.Description"),
				(ListField) inputDataField);
	}
}
