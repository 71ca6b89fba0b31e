/*
 * Holds the designer settings of a sort converter with one XML input and copies each setting onto
 * the server SortConverterComponent through a field change listener. Sort keys and output sources
 * are stored as string arrays, and the config getters and setters turn them into table rows and
 * back. The setters that change columns, keys or outputs then recompute the output schema. Input
 * columns come from the schema of the incoming data flow and are cleared when that flow is
 * deleted. validate checks the key settings before the output settings and marks the status of the
 * failing field.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.sort.SortConfigurationUtil;
import com.zenlatix.ds.designer.model.event.DataFlowCreatedEvent;
import com.zenlatix.ds.designer.model.event.LinkDeletedEvent;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.script.model.SortConverterComponent;
import com.zenlatix.ds.script.model.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.Icon;

public class SortConverterModel extends ConverterModel {

	public static final String HELP_CONTENT_ID = "adapter.convert.sort";

	public static final Icon ICON = ResourceManager.getImageIcon(SortConverterModel.class);

	public static final String FIELD_INPUT = "inputFrom";
	public static final String FIELD_KEEP_ORDER = "keepOrder";
	public static final String FIELD_SORT_KEYS = "sortKeys";
	public static final String FIELD_INPUT_COLUMN_NAMES = "inputColumnNames";
	public static final String FIELD_INPUT_COLUMN_TYPES = "inputColumnTypes";
	public static final String FIELD_OUTPUT_SOURCES = "outputSources";

	private final StringField input = (StringField) addField(new ListField(FIELD_INPUT, null, false));
	private final BooleanField keepOrder = addField(new BooleanField(FIELD_KEEP_ORDER, false));
	private final StringArrayField inputColNames = addField(new StringArrayField(
			FIELD_INPUT_COLUMN_NAMES, false));
	private final StringArrayField inputColTypes = addField(new StringArrayField(
			FIELD_INPUT_COLUMN_TYPES, false));
	private final StringArrayField sortKeys = addField(new StringArrayField(FIELD_SORT_KEYS, false));
	private final StringArrayField outputSources = addField(new StringArrayField(
			FIELD_OUTPUT_SOURCES, false));

	/**
	 * These are cell positions inside one sort-key row as exchanged by getKeyConfigs and
	 * setKeyConfigs; KEY_COLUMNS is the row width.
	 */
	public static final int KEY_CONFIG_COLUMN = 0;
	public static final int KEY_CONFIG_ASTYPE = 1;
	public static final int KEY_CONFIG_INORDER = 2;
	public static final int KEY_COLUMNS = 3; // total number of sort key
												// settings

	public static final int OUTPUT_CONFIG_SOURCE = 0;
	public static final int OUTPUT_COLUMNS = 1; // total number of output
												// settings

	SortConverterModel(final SortConverterComponent serverModel) throws Exception {
		super(serverModel);

		// restore saved data
		input.setValue(serverModel.getInput());
		inputColNames.setValue(serverModel.getInputColumnNames());
		inputColTypes.setValue(serverModel.getInputColumnTypes());
		sortKeys.setValue(serverModel.getSortKeys());
		outputSources.setValue(serverModel.getOutputSources());
		keepOrder.setValue(serverModel.isKeepOrder());

		// single XML input; the XML output is appended to the existing outputs
		ComponentIO in = new ComponentInput();
		// The input list is replaced by this single XML input, while the new XML output is
		// appended after any existing outputs and carries the previously saved schema.
		in.setKey("main_data");
		in.setType(Type.XML);
		setComponentInput(new ComponentIO[] { in });

		ComponentIO out = new ComponentOutput();
		out.setKey("main_data");
		out.setType(Type.XML);
		out.setSchema(getSavedOutputSchema());

		List<ComponentIO> ioList = new ArrayList<>();
		for (ComponentIO io : getComponentOutput()) {
			ioList.add(io);
		}
		ioList.add(out);
		setComponentOutput(ioList.toArray(new ComponentIO[0]));

		// The listener is added after the fields are restored, so loading them does not write the
		// same values back to the component.
		addFieldValueChangeListener(e -> {
			try {
				switch (e.getId()) {
				case FIELD_INPUT:
					String inputFrom = input.getValue();
					// The NO_INPUT_DATA marker is stored as null on the component.
					if (ModelConstants.NO_INPUT_DATA.equals(inputFrom)) {
						inputFrom = null;
					}
					((SortConverterComponent) getProcessComponent()).setInput(inputFrom);
					break;
				case FIELD_KEEP_ORDER:
					((SortConverterComponent) getProcessComponent()).setKeepOrder(keepOrder.getValue());
					break;
				case FIELD_SORT_KEYS:
					((SortConverterComponent) getProcessComponent()).setSortKeys(sortKeys.getValue());
					break;
				case FIELD_INPUT_COLUMN_NAMES:
					((SortConverterComponent) getProcessComponent()).setInputColumnNames(inputColNames.getValue());
					break;
				case FIELD_INPUT_COLUMN_TYPES:
					((SortConverterComponent) getProcessComponent()).setInputColumnTypes(inputColTypes.getValue());
					break;
				case FIELD_OUTPUT_SOURCES:
					((SortConverterComponent) getProcessComponent()).setOutputSources(outputSources.getValue());
					break;
				case "manualOutputSetup":
					((SortConverterComponent) getProcessComponent()).setManualOutputSetup(manualOutputSetup.getValue());
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
			}
		});

		updateOutputSchemaIfValidated();
		input.addFieldValueValidator(getValidator());
	}

	@Override
	public String getLabel() {
		return label();
	}

	@Override
	public String getHelpContentID() {
		return HELP_CONTENT_ID;
	}

	@Override
	public Icon getIcon() {
		return ICON;
	}

	public void setKeyConfigs(List<String[]> config) throws Exception {
		List<String> bases = new ArrayList<>();
		// The column, type and order cells of each row are packed into one key entry string.
		config.forEach(row -> bases.add(SortConfigurationUtil.toKeyEntry(row[KEY_CONFIG_COLUMN], row[KEY_CONFIG_ASTYPE],
				row[KEY_CONFIG_INORDER])));
		sortKeys.setValue(bases.toArray(new String[0]));
		updateOutputSchemaIfValidated();
	}

	public void setOutputConfigs(List<String[]> config) throws Exception {
		List<String> rowStrings = new ArrayList<>();
		// Only the source cell of each row is kept.
		config.forEach(row -> rowStrings.add(row[OUTPUT_CONFIG_SOURCE]));
		outputSources.setValue(rowStrings.toArray(new String[0]));
		updateOutputSchemaIfValidated();
	}

	public List<String[]> getKeyConfigs() {
		List<String[]> config = new ArrayList<>();
		final String[] bases = sortKeys.getValue();
		for (int i = 0; i < bases.length; i++) {
			final String[] baseVals = SortConfigurationUtil.splitKeyEntry(bases[i]);
			// copyOf pads a short split with nulls or cuts a long one, so each row has exactly
			// KEY_COLUMNS cells; an entry that splits into two values gets a null order cell.
			final String[] row = Arrays.copyOf(baseVals, KEY_COLUMNS);
			config.add(row);
		}
		return config;
	}

	public List<String[]> getOutputConfigs() {
		List<String[]> config = new ArrayList<>();
		for (String output : outputSources.getValue()) {
			config.add(new String[] { output });
		}
		return config;
	}
	
	public String getInputData() {
		return input.getValue();
	}

	public void setInputData(final String input) {
		this.input.setValue(input);
	}
	
	public void setInputColumnConfigs(List<InputDataColumn> inputs) throws Exception {
		List<String> nameList = new ArrayList<>();
		List<String> typeList = new ArrayList<>();
		// Names and types go into parallel arrays, so index i of each array describes the same
		// column, which createOutputSchema relies on.
		inputs.forEach(column -> {
			nameList.add(column.getName());
			typeList.add(TableDataTypeUtil.toString(column.getType()));
		});
		inputColNames.setValue(nameList.toArray(new String[0]));
		inputColTypes.setValue(typeList.toArray(new String[0]));
		updateOutputSchemaIfValidated();
	}

	public boolean isKeepOrder() {
		return keepOrder.getValue();
	}

	public void setKeepOrder(boolean value) {
		keepOrder.setValue(value);
	}

	SortConverterComponent getSortConverterComponent() {
		return (SortConverterComponent) getProcessComponent();
	}

	public static String label() {
		return Messages.getString("SortConverterModel.Label");
	}

	public static String operationLabel() {
		return Messages.getString("SortConverterModel.OperationLabel");
	}

	public static String baseName() {
		return Messages.getString("SortConverterModel.BaseName");
	}

	@Override
	protected void handleDataFlowCreatedEvent(DataFlowCreatedEvent ev) throws Exception {
		final DataFlowModel flow = ev.getDataFlowModel();
		// Only flows that end at this converter matter; the source's name becomes the input and
		// its schema becomes the input columns.
		if (this != flow.getTarget()) {
			return;
		}
		final String schema = getSourceOutputSchema(flow);
		final String inputName = getSourceName(flow);
		setInputData(inputName);
		final List<InputDataColumn> columnList = parseTableSchema(schema);
		setInputColumnConfigs(columnList);
	}

	@Override
	protected void handleLinkDeleteEvent(LinkDeletedEvent ev) throws Exception {
		final LinkModel link = ev.getLink();
		if (link instanceof DataFlowModel) {
			final DataFlowModel flow = (DataFlowModel) link;
			if (this != flow.getTarget()) {
				return;
			}
			// Deleting the incoming data flow resets the input to the no-input marker, which the
			// listener stores as null, and empties both column arrays.
			input.setValue(ModelConstants.NO_INPUT_DATA);
			inputColNames.setValue(new String[0]);
			inputColTypes.setValue(new String[0]);
			updateOutputSchemaIfValidated();
		}
	}

	@Override
	protected List<Object[]> createOutputSchema() throws Exception {
		// resolve column index from auto/manual config
		List<Integer> rawOutputs;
		// With manual setup, each output source is parsed as a zero-based input column index;
		// otherwise default indices are derived from the input column count. A non-numeric source,
		// or an index outside the column arrays, throws here.
		if (manualOutputSetup.getValue()) {
			rawOutputs = new ArrayList<>();
			for (String output : outputSources.getValue()) {
				rawOutputs.add(Integer.parseInt(output));
			}
		} else {
			rawOutputs = SortConfigurationUtil.createDefaultOutputContent(inputColNames.getValue().length);
		}

		// Object[2] = name, type
		List<Object[]> nameTypePairs = new ArrayList<>();
		String[] inputNames = inputColNames.getValue();
		String[] inputTypes = inputColTypes.getValue();
		// Each index picks the name and type at the same position, so index 2 gives the third
		// column's name passed through toOutputSchemaString and its parsed type.
		rawOutputs.forEach(i -> nameTypePairs
				.add(new Object[] {
						toOutputSchemaString(i, inputNames[i]),
						TableDataTypeUtil.parseType(inputTypes[i]) }));

		return nameTypePairs;
	}

	@Override
	protected Optional<Status> validate() {
		Function<String, Status> toStatus = (String msg) -> new Status(Status.ERROR, msg);

		// set key status
		Optional<Status> errorStatus = SortConfigurationUtil.verifyKeyConfig(
				inputColNames.getValue(),
				inputColTypes.getValue(),
				sortKeys.getValue()).map(toStatus);
		// A key error is returned at once and leaves the output field's status as it was; an empty
		// result means both checks passed.
		sortKeys.setStatus(errorStatus.orElse(Status.STATUS_OK));
		if (errorStatus.isPresent()) {
			return errorStatus;
		}
		// set output status
		errorStatus = SortConfigurationUtil.verifyOutputConfig(inputColNames.getValue(), outputSources.getValue(), manualOutputSetup.getValue())
				.map(toStatus);
		outputSources.setStatus(errorStatus.orElse(Status.STATUS_OK));
		return errorStatus;

	}
}
