package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeVariableProcessing;

/**
 * Assigns script variables (a mapper). Its model (base attribute "model") is the properties text
 * from which the runtime builds its {@link com.zenlatix.ds.script.variable.Processor}; the
 * runtime gets it as its init argument, unexpanded.
 */
public class VariableProcessingComponent extends ProcessComponent implements Identifiable {
	private static final long serialVersionUID = -1282839315560632465L;

	private static final String KEY_MODEL = "model";

	VariableProcessingComponent() {
	}

	VariableProcessingComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * @return the mapper model text
	 */
	public String getModel() {
		// Unlike the SleepComponent getters, no default is passed, so an unset model reads as
		// whatever getString gives for a missing key.
		return getBaseAttributes().getString(KEY_MODEL);
	}

	/**
	 * @param newModel the mapper model text
	 */
	public void setModel(String newModel) {
		getBaseAttributes().setString(KEY_MODEL, newModel);
	}

	String getRuntimeClass() {
		return RuntimeVariableProcessing.class.getName();
	}

	Argument[] getInitArgs() throws Exception {
		// The runtime gets exactly one init argument: the model text as stored, read when this
		// method is called.
		return new Argument[] {new Argument(Argument.TYPE_STRING, getModel(), true)};
	}

	/**
	 * The assignments are made by the processor built from the model at run time, so none is
	 * compiled into the script.
	 * @return null
	 */
	VariableProcessing[] getCompilableData() throws Exception {
		return null;
	}
}
