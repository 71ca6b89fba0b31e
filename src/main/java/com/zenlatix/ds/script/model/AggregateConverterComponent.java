/*
 * Models an aggregate converter node in a script. Its settings are stored on the component's base
 * attributes: the input name as a string, and the input column names and types, aggregation keys,
 * targets and output sources as string lists. getInitArgs packs these into five arguments for the
 * runtime aggregate converter class named by getRuntimeClass, turning each list into a map keyed
 * by position. Variable expansion is disabled on all five arguments. When pruning for comparison,
 * it removes the input name after the parent's pruning.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.script.runtime.RuntimeAggregateConverter;

public class AggregateConverterComponent extends ConverterComponent {
	public static final String CONVERTER_TYPE = "aggregate";
	private  static final String KEY_AGGR_KEYS = "aggrKeys";
	private  static final String KEY_INPUT_COLUMN_NAMES = "inputColumnNames";
	private  static final String KEY_INPUT_COLUMN_TYPES = "inputColumnTypes";
	private  static final String KEY_TARGETS = "targets";
	private  static final String KEY_OUTPUT_SOURCES = "outputSources";
	private  static final String KEY_INPUT = "input";

	public AggregateConverterComponent() {
	}

	AggregateConverterComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * The input name is kept as a plain string and is removed from the memento in
	 * pruneMementoForComparison.
	 */
	public String getInput() {
		return getBaseAttributes().getString(KEY_INPUT);
	}

	public void setInput(String input) {
		getBaseAttributes().setString(KEY_INPUT, input);
	}

	/**
	 * Each list-valued setting reads and writes its own named list attribute, and its setter hands
	 * the given array to setStrings.
	 */
	public String[] getInputColumnNames() {
		return getBaseAttributes().getListAttribute(KEY_INPUT_COLUMN_NAMES).toArray();
	}

	public void setInputColumnNames(String[] names) {
		getBaseAttributes().getListAttribute(KEY_INPUT_COLUMN_NAMES).setStrings(names);
	}

	public String[] getInputColumnTypes() {
		return getBaseAttributes().getListAttribute(KEY_INPUT_COLUMN_TYPES).toArray();
	}

	public void setInputColumnTypes(String[] types) {
		getBaseAttributes().getListAttribute(KEY_INPUT_COLUMN_TYPES).setStrings(types);
	}

	public String[] getAggregateKeys() {
		return getBaseAttributes().getListAttribute(KEY_AGGR_KEYS).toArray();
	}

	public void setAggregateKeys(String[] keys) {
		getBaseAttributes().getListAttribute(KEY_AGGR_KEYS).setStrings(keys);
	}

	public String[] getTargetConfig() {
		return getBaseAttributes().getListAttribute(KEY_TARGETS).toArray();
	}

	public void setTargetConfig(String[] targets) {
		getBaseAttributes().getListAttribute(KEY_TARGETS).setStrings(targets);
	}

	public String[] getOutputSources() {
		return getBaseAttributes().getListAttribute(KEY_OUTPUT_SOURCES).toArray();
	}

	public void setOutputSources(String[] keys) {
		getBaseAttributes().getListAttribute(KEY_OUTPUT_SOURCES).setStrings(keys);
	}

	String getRuntimeClass() {
		return RuntimeAggregateConverter.class.getName();
	}

	/**
	 * Argument positions are fixed here: 0 is the column config map, 1 the aggregation keys, 2 the
	 * targets, 3 the output sources and 4 the manual output flag.
	 */
	Argument[] getInitArgs() throws Exception {
		Argument[] args = new Argument[5];
		// Gives a map with columnNames and columnTypes entries, each a position-keyed map; for
		// example, names {a,b} become {"0":a,"1":b}.
		args[0] = createInputColumnConfigMapArgument(getInputColumnNames(), getInputColumnTypes());
		args[1] = createMapArgument(getAggregateKeys());
		args[2] = createMapArgument(getTargetConfig());
		args[3] = createMapArgument(getOutputSources());
		// The flag reads as false when unset, per getManualOutputSetup.
		args[4] = new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(getManualOutputSetup()), true);
		// KEY_MANUAL_OUTPUT_SETUP
		return args;
	}

	/**
	 * The input attribute is removed after the parent's pruning, so the pruned memento carries no
	 * input name.
	 */
	protected void pruneMementoForComparison(MementoImpl memento) {
		super.pruneMementoForComparison(memento);
		Attributes attr = memento.getBaseAttributes();
		attr.remove(KEY_INPUT);
	}
}
