/*
 * Builds list fields for property editors and wires their changes back into the script model.
 * createVariableTypeField lists every type's display name except XML, preselects the variable's
 * current type, and maps a chosen display name back to a Type on change.
 * createSingleInputFromField lists the names that getAllDataOutputtableNames returns for the
 * component, preselects its current input, and sends each later selection to the consumer from
 * getInputDataUpdater. That consumer rewires data flows from a component or variable, or removes
 * them.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ModelConstants;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.StartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.script.model.Type;

import java.util.function.Consumer;

/**
 * The utility to create Field for a property.
 * 
 * 
 */
class PropertySourceUtil {

	static ListField createVariableTypeField(final VariableModel model){
		Assert.notNull(model, "Model");
		ListField type = new ListField("type");
		type.setEditable(false);
		for(Type t:Type.TYPES){
			// XML is left out of the choices, so it cannot be picked for a variable here.
			if(t == Type.XML){
				continue;
			}
			type.addElement(t.getDisplayName());
		}
		type.setValue(model.getTypeDisplayName());
		// The listener is added only after the initial value is set, so preselecting the current
		// type does not call setType.
		type.addFieldValueChangeListener(new FieldValueChangeListener(){
			public void fieldValueChanged(FieldValueChangeEvent e) {
				model.setType(Type.toType((String)e.getNewValue()));
			}
		});
		return type;
	}

	static ListField createSingleInputFromField(final ScriptModel script,
                        final ProcessComponentModel model) throws Exception{
		Assert.notNull(script, "Script");
		Assert.notNull(model, "Model");
		ListField field = new ListField("inputFrom");
		String[] componentNames =
					script.getAllDataOutputtableNames(model.getName());

		int length = componentNames.length;
		for(int i = 0; i < length; ++i){
			field.addElement(componentNames[i]);
		}
		String inputFrom = model.getInputFrom();
		// A null input source leaves the list with no selection.
		if(inputFrom != null){
			field.setSelectedItem(inputFrom);
		}
		Consumer<String> updater = getInputDataUpdater(script, model);
		field.addFieldValueChangeListener((FieldValueChangeEvent e) ->
							updater.accept(e.getSourceField().getValueAsString()));
		return field;
	}


	static Consumer<String> getInputDataUpdater(final ScriptModel script,
										final ProcessComponentModel model) {
		Assert.notNull(script, "Script");
		Assert.notNull(model, "Model");
		return (String sourceName) -> {
			try {
				// For NO_INPUT_DATA every input flow is removed. Otherwise the name is tried first
				// as a component and then as a variable. A variable flows from the script's Start
				// into the model under the model's default input key, and a name matching neither
				// changes nothing.
				if (ModelConstants.NO_INPUT_DATA.equals(sourceName)) {
					model.removeInputDataFlows();
				} else {
					ProcessComponentModel newInputFrom = script.getComponentByName(sourceName);

					if (newInputFrom != null) {
						newInputFrom.createDataFlow(model);
					} else {
						VariableModel variable = script.getVariable(sourceName);

						if (variable != null) {
							StartModel start = script.getStart();
							start.createDataFlow(model, sourceName, model.getDefaultInputKey());
						}
					}
				}
			} catch (Exception ex) {
				// Failures go to the script's exception handler instead of being thrown, so a
				// failed rewire never escapes the field's change listener.
				script.getExceptionHandler().error(ModelConstants.DATAFLOW_UPDATE, ex);
			}
		};
	}
}
