/*
 * Builds the property rows for an aggregate converter. In order, these are a single-input
 * selector, a mandatory group-key table, a process table pairing an input column with an aggregate
 * function, a manual-output flag, and, only when that flag is set, an output table. Configs store
 * input columns as index strings. The helpers turn these into display text using the columns read
 * from "inputColumnNames" and "inputColumnTypes". An index past the end of that list shows a
 * no-column message with the 1-based position.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.aggregate.AggregateConfigurationUtil;
import com.zenlatix.ds.converter.aggregate.AggregateFunction;
import com.zenlatix.ds.designer.model.AggregateConverterModel;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

public class AggregateConverterPropertySource extends ConverterPropertySource {

	/**
	 * Filled by the field initializers, which run after the superclass constructor returns;
	 * nothing in this class recomputes it later.
	 */
	private final List<InputDataColumn> inputColumns = createInputColumns();

	public AggregateConverterPropertySource(AggregateConverterModel model) {
		super(model);
	}


	@Override
	protected List<Property> createAdditionalProperties() throws Exception {

		AggregateConverterModel model = (AggregateConverterModel)getModel();

		List<Property> propertyList = new ArrayList<Property>();

		// The input field is both registered with addMonitorField and shown as a list row in the
		// BASIC category.
		ListField inputDataField = PropertySourceUtil.createSingleInputFromField(model.getParentScript(), model);
		addMonitorField(inputDataField);
		Property modeProp = new ListProperty(BASIC,
				 Messages.getString("AggregateConverterPropertySource.InputData"),
				 Messages.getString("AggregateConverterPropertySource.InputData.Description"),
				 inputDataField);
		propertyList.add(modeProp);

		propertyList.add(createGroupKeyTableProperty(model));

		propertyList.add(createTargetTableProperty(model));

		// The flag's value at build time decides whether the output table is added, so toggling it
		// only shows or hides that table once the list is rebuilt.
		Property manualOutputProperty = new FieldProperty(Messages.getString("AggregateConverterPropertySource.Category.Output"),
				 Messages.getString("AggregateConverterPropertySource.ManualOutputSetup"),
				 Messages.getString("AggregateConverterPropertySource.ManualOutputSetup.Description"),
				 model.getField("manualOutputSetup"),
				 false,
				 getServices());
		propertyList.add(manualOutputProperty);
		if (model.getManualOutputSetup()) {
			propertyList.add(createOutputTableProperty(model));
		}

		return propertyList;
	}


	private ConverterTableProperty createGroupKeyTableProperty(AggregateConverterModel model) {

		String[] headerNames = new String[]{ Messages.getString("AggregateConverterPropertySource.GroupKey.Key") };

		ConverterTableProperty tableProperty = new ConverterTableProperty(MANDATORY,
				Messages.getString("AggregateConverterPropertySource.GroupKey"),
				Messages.getString("AggregateConverterPropertySource.GroupKey.Description"),
				headerNames,
				getServices());

		// An empty first cell adds one blank row and stops the loop. Example: configs "0", "2",
		// "", "1" give rows for index 0, index 2 and a blank row, and "1" is never shown.
		for (String[] keyConfig : model.getKeyConfigs()) {

			String[] values = new String[1];

			String value = keyConfig[0];
			if (value.isEmpty()) {
				tableProperty.addRowValue(values);
				break;
			}

			values[0] = toInputColumnDisplayString(value);

			tableProperty.addRowValue(values);
		}

		return tableProperty;
	}

	private ConverterTableProperty createTargetTableProperty(AggregateConverterModel model) {

		String[] headerNames = new String[]{
				Messages.getString("AggregateConverterPropertySource.Process.Source"),
				Messages.getString("AggregateConverterPropertySource.Process.Logic"),
		};

		ConverterTableProperty tableProperty = new ConverterTableProperty(Messages.getString("AggregateConverterPropertySource.Category.Process"),
				Messages.getString("AggregateConverterPropertySource.Process"),
				Messages.getString("AggregateConverterPropertySource.Process.Description"),
				headerNames,
				getServices());

		for (String[] targetConfig : model.getTargetConfigs()) {

			// In the blank row added on an empty first cell, both entries stay null.
			String[] values = new String[2];

			String value0 = targetConfig[0];
			if (value0.isEmpty()) {
				tableProperty.addRowValue(values);
				break;
			}

			values[0] = toInputColumnDisplayString(value0);

			String value1 = targetConfig[1];
			// An empty function name yields "" instead of calling valueOf, which throws
			// IllegalArgumentException for a name that is not an enum constant.
			values[1] = value1.isEmpty() ? "" : AggregateFunction.valueOf(value1).toString();

			tableProperty.addRowValue(values);
		}

		return tableProperty;
	}

	private ConverterTableProperty createOutputTableProperty(AggregateConverterModel model) {

		String[] headerNames = new String[]{
				Messages.getString("AggregateConverterPropertySource.Output.Source"),
		};

		ConverterTableProperty tableProperty = new ConverterTableProperty(Messages.getString("AggregateConverterPropertySource.Category.Output"),
				Messages.getString("AggregateConverterPropertySource.Output"),
				Messages.getString("AggregateConverterPropertySource.Output.Description"),
				headerNames,
				getServices());
		for(String[] outputConfig : model.getOutputConfigs()) {

			String[] values = new String[1];

			// Same stopping rule as the group-key table: an empty entry adds one blank row and
			// ends the loop.
			if (outputConfig[0].isEmpty()) {
				tableProperty.addRowValue(values);
				break;
			}

			// The entry splits into an index string and a function name; the following code relies
			// on at least two parts.
			String[] splitted = AggregateConfigurationUtil.splitOutputEntry(outputConfig[0]);

			values[0] = toOutputTargetDisplayString(splitted[0], splitted[1]);

			tableProperty.addRowValue(values);
		}

		return tableProperty;
	}


	private List<InputDataColumn> createInputColumns() {
		String[] columnNames = getArrayFieldValues("inputColumnNames");
		String[] columnTypes = getArrayFieldValues("inputColumnTypes");

		return createInputDataColumns(columnNames, columnTypes);
	}


	/**
	 * Integer.parseInt throws NumberFormatException if the index string is not numeric. Example:
	 * with two input columns, index "3" plus a function name shows the no-column message with
	 * position 4.
	 */
	private String toOutputTargetDisplayString(String targetIndexString, String functionName) {

		// 両方とも空の場合は空文字列
		if (targetIndexString.isEmpty() && functionName.isEmpty()) {
			return "";

		// インプットがない場合は、集計関数として表示
		} else if (targetIndexString.isEmpty()) {
			AggregateFunction function = AggregateFunction.valueOf(functionName);
			return AggregateConverterModel.toDisplayString(function);

		// 集計関数がない場合は、インプットとして表示
		} else if (functionName.isEmpty()) {
			return toInputColumnDisplayString(targetIndexString);
		}

		// インプットも集計関数もある場合
		Integer targetIndex = Integer.parseInt(targetIndexString);
		if (targetIndex < inputColumns.size()) {
			return AggregateConverterModel.toDisplayString(inputColumns.get(targetIndex), AggregateFunction.valueOf(functionName));
		} else {
			return Messages.getString("ConverterPropertySource.Input.NoColumn", targetIndex + 1);
		}
	}


	/**
	 * Example: with three input columns, "0" shows the first column and "5" shows the no-column
	 * message with 6.
	 */
	private String toInputColumnDisplayString(String targetIndexString) {

		// 空の場合は空文字列
		if (targetIndexString.isEmpty()) {
			return "";
		}

		Integer targetIndex = Integer.parseInt(targetIndexString);
		if (targetIndex < inputColumns.size()) {
			return AggregateConverterModel.toDisplayString(inputColumns.get(targetIndex));
		} else {
			return Messages.getString("ConverterPropertySource.Input.NoColumn", targetIndex + 1);
		}
	}

}
