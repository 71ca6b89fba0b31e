/*
 * Abstract base for converter nodes. It stores the manual output setup flag and builds the single
 * execution argument: a map from each incoming data flow's target name to that flow. It also
 * offers helpers that turn string arrays into position-keyed map arguments for the init arguments
 * of subclasses.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Map;

abstract public class ConverterComponent extends BusinessComponent {
	protected static final String KEY_MANUAL_OUTPUT_SETUP = "manualOutputSetup";
	
	ConverterComponent() {
	}

	ConverterComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}
	
	public void setManualOutputSetup(boolean value){
		getBaseAttributes().setBoolean(KEY_MANUAL_OUTPUT_SETUP, value);
	}
	
	public boolean getManualOutputSetup(){
		// Reads as false when unset.
		return getBaseAttributes().getBoolean(KEY_MANUAL_OUTPUT_SETUP, false);
	}

	public Argument[] getExecutionArgs() {
		Argument[] args = new Argument[1];
		// Incoming flows are looked up on each call, so the map follows the script's current
		// relations.
		args[0] = new Argument(Argument.TYPE_MAP, createInputDataMap(this));
		return args;
	}

	/**
	 * キー値が引数名、値がDataFlowのMapを作成します。
	 */
	private static Map createInputDataMap(ConverterComponent comp) {
		Map map = new HashMap();
		DataFlow[] flows = (DataFlow[])comp.getScript().getRelationsTo(comp, DataFlow.class);
		for(int i=0; i<flows.length; i++) {
			DataFlow flow = flows[i];
			String localName = flow.getToName();
			// A flow with a null or blank target name fails here, and if two flows share a name,
			// the later one in lookup order replaces the earlier.
			Assert.notNullNorBlank(localName,"localName");
			map.put(localName, new Argument(Argument.TYPE_OBJECT, flow));
		}
		return map;
	}

	protected Argument createInputColumnConfigMapArgument(String[] names, String[] types) {
		Map map = new HashMap();
		map.put("columnNames", createMapArgument(names));
		map.put("columnTypes", createMapArgument(types));
		// The keys match ConverterConfiguration's column key names; for example, names {id,qty}
		// and types {int,int} give {columnNames:{"0":id,"1":qty}, columnTypes:{"0":int,"1":int}}.
		return new Argument(Argument.TYPE_MAP, map, true);
	}

	/**
	 * キー値は"0"からの連番です。
	 */
	protected Argument createMapArgument(String[] array) {
		Map map = new HashMap();
		// Keys are decimal positions, so {x,y,z} becomes {"0":x,"1":y,"2":z}; an empty array gives
		// an empty map, and a null array throws NullPointerException.
		for(int i=0; i<array.length; i++) {
			map.put(String.valueOf(i), new Argument(Argument.TYPE_STRING, array[i]));
		}
		// Only the outer map argument disables variable expansion; the string entries keep the
		// default, false.
		return new Argument(Argument.TYPE_MAP, map, true);
	}
}
