/*
 * Describes one script input or output as a name, a type and a required flag. The static factories
 * build these in bulk from script variables, variable models, component ports, or component inputs
 * paired with a map of required flags.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;

import java.util.Arrays;
import java.util.Properties;

public class ScriptCallIO {
	private final String name;
	private final Type type;
	private boolean required;

	private ScriptCallIO(String name, Type type, boolean required) {
		this.name = name;
		this.type = type;
		this.required = required;
	}
	
	public String getName() {
		return name;
	}
	
	public Type getType() {
		return type;
	}

	public boolean getRequired() {
		return required;
	}
	
	public static ScriptCallIO[] createArrayFrom(Variable[] variables) {
		return 
			Arrays.stream(variables)
				.map(v -> new ScriptCallIO(v.getName(), v.getType(), v.isInputParamRequired()))
				.toArray(ScriptCallIO[]::new);
	}
	
	public static ScriptCallIO[] createArrayFrom(VariableModel[] variableModels) {
		return 
			Arrays.stream(variableModels)
				.map(v -> new ScriptCallIO(v.getName(), v.getType(), v.getInputParamRequired()))
				.toArray(ScriptCallIO[]::new);
	}
	
	/**
	 * Component ports carry no required information, so every entry built here is marked not
	 * required.
	 */
	static ScriptCallIO[] createArrayFrom(ComponentIO[] componentIOs) {
		return
			Arrays.stream(componentIOs)
				.map(c -> new ScriptCallIO(c.getKey(), c.getType(), false))
				.toArray(ScriptCallIO[]::new); 
	}

	static ScriptCallIO[] createArrayFrom(ComponentInput[] inputs, Properties requireds) {
		return
			Arrays.stream(inputs)
				.map(c -> {
					String key = c.getKey();
					// The flag is looked up by port key. A missing key, or any text other than
					// "true" in any letter case, gives false.
					boolean required = Boolean.parseBoolean(requireds.getProperty(key));
					return new ScriptCallIO(key, c.getType(), required);
				})
				.toArray(ScriptCallIO[]::new); 
	}

}
