/*
 * Models a sort converter step. Sort keys, input column names and types, and output sources are
 * stored as list attributes, and the keep-order flag as a boolean. All of them are passed as init
 * arguments to RuntimeSortConverter. The name of the connected input is stored as well, but it is
 * removed before mementos are compared.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.script.runtime.RuntimeSortConverter;

/**
 * SortConverter processes data from a DataSource through sorting.
 */
public class SortConverterComponent
	extends ConverterComponent
{
	public static final String CONVERTER_TYPE = "sort";
	private static final String KEY_SORT_KEYS = "sortKeys";
	private static final String KEY_INPUT_COLUMN_NAMES = "inputColumnNames";
	private static final String KEY_INPUT_COLUMN_TYPES = "inputColumnTypes";
	private static final String KEY_OUTPUT_SOURCES = "outputSources";
	private static final String KEY_INPUT = "input";
	private static final String KEY_KEEP_ORDER = "keepOrder";

	public SortConverterComponent() {
		super();
	}

	SortConverterComponent(final Script script, final Memento memento)
		throws ScriptModelException
	{
		super(script, memento);
	}

	public String getInput()
	{
		return getBaseAttributes().getString(KEY_INPUT);
	}

	public void setInput(final String input)
	{
		getBaseAttributes().setString(KEY_INPUT, input);
	}

	/**
	 * Names and types are stored as two separate lists and are always passed together to
	 * createInputColumnConfigMapArgument in getInitArgs.
	 */
	public String[] getInputColumnNames()
	{
		return getBaseAttributes().getListAttribute(KEY_INPUT_COLUMN_NAMES).toArray();
	}

	public void setInputColumnNames(final String[] names)
	{
		getBaseAttributes().getListAttribute(KEY_INPUT_COLUMN_NAMES).setStrings(names);
	}

	public String[] getInputColumnTypes()
	{
		return getBaseAttributes().getListAttribute(KEY_INPUT_COLUMN_TYPES).toArray();
	}

	public void setInputColumnTypes(final String[] types)
	{
		getBaseAttributes().getListAttribute(KEY_INPUT_COLUMN_TYPES).setStrings(types);
	}

	public String[] getSortKeys()
	{
		return getBaseAttributes().getListAttribute(KEY_SORT_KEYS).toArray();
	}

	public void setSortKeys(final String[] keyBases)
	{
		getBaseAttributes().getListAttribute(KEY_SORT_KEYS).setStrings(keyBases);
	}

	public String[] getOutputSources()
	{
		return getBaseAttributes().getListAttribute(KEY_OUTPUT_SOURCES).toArray();
	}

	public void setOutputSources(final String[] outputs)
	{
		getBaseAttributes().getListAttribute(KEY_OUTPUT_SOURCES).setStrings(outputs);
	}

	/**
	 * Reads false when the flag has never been set.
	 */
	public boolean isKeepOrder()
	{
		return getBaseAttributes().getBoolean(KEY_KEEP_ORDER, false);
	}

	public void setKeepOrder(final boolean keepOrder)
	{
		getBaseAttributes().setBoolean(KEY_KEEP_ORDER, keepOrder);
	}

	String getRuntimeClass()
	{
		return RuntimeSortConverter.class.getName();
	}

	/**
	 * The five arguments are positional: keep-order flag, column config built from names and
	 * types, sort key map, output source map, and the manual output setup flag inherited from the
	 * parent class.
	 */
	Argument[] getInitArgs()
		throws Exception
	{
		return new Argument[]{new Argument(Argument.TYPE_BOOLEAN,
				Boolean.valueOf(isKeepOrder()), true),
			createInputColumnConfigMapArgument(getInputColumnNames(), getInputColumnTypes()),
			createMapArgument(getSortKeys()), createMapArgument(getOutputSources()),
			new Argument(Argument.TYPE_BOOLEAN, Boolean.valueOf(getManualOutputSetup()), true)};
	}

	/**
	 * Runs the parent's pruning first, then drops the input key, so the connected input takes no
	 * part in the comparison.
	 */
	protected void pruneMementoForComparison(MementoImpl memento) {
		super.pruneMementoForComparison(memento);
		Attributes baseAttributes = memento.getBaseAttributes();
		baseAttributes.remove(KEY_INPUT);
	}
}
