/*
 * Holds one mapper's name together with two sorted count lists: mapping rows and logic-icon rows.
 * The static suppliers look up localized key strings through Messages on every get() call. The
 * generator uses those strings as mapping-row labels and to recognise the global and local
 * custom-logic categories. There is one instance per mapper, plus an aggregate built by the
 * generator with a null name.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import java.util.List;
import java.util.function.Supplier;

public class MapperMetrics {
	/**
	 * The generator compares this string with each logic count's category to decide whether the
	 * identifier goes into the global custom-logic set.
	 */
	public static final Supplier<String> GLOBAL_CUSTOM_LOGIC_KEY_SUPPLIER = () -> Messages
			.getString("MapperMetrics.Global.Custom.Logic.Key");
	/**
	 * A category equal to this string sends the identifier to the local custom-logic set instead.
	 */
	public static final Supplier<String> LOCAL_CUSTOM_LOGIC_KEY_SUPPLIER = () -> Messages
			.getString("MapperMetrics.Local.Custom.Logic.Key");

	public static final Supplier<String> MAPPING_LINK_KEY_SUPPLIER = () -> Messages
			.getString("MapperMetrics.Mapping.Link.Key");
	public static final Supplier<String> INPUT_SCHEMA_KEY_SUPPLIER = () -> Messages
			.getString("MapperMetrics.Input.Schema.Key");
	public static final Supplier<String> SOURCE_SCRIPT_VARIABLE_KEY_SUPPLIER = () -> Messages
			.getString("MapperMetrics.Source.Script.Variable.Key");
	public static final Supplier<String> COMPONENT_VARIABLE_KEY_SUPPLIER = () -> Messages
			.getString("MapperMetrics.Component.Variable.Key");
	public static final Supplier<String> OUTPUT_SCHEMA_KEY_SUPPLIER = () -> Messages
			.getString("MapperMetrics.Output.Schema.Key");
	public static final Supplier<String> TARGET_SCRIPT_VARIABLE_KEY_SUPPLIER = () -> Messages
			.getString("MapperMetrics.Target.Script.Variable.Key");
	/**
	 * The generator does not seed this key among its six mapping rows.
	 */
	public static final Supplier<String> INPUT_HANDLER_KEY_SUPPLIER = () -> Messages
			.getString("MapperMetrics.Input.Handler.Key");

	/**
	 * Null for the aggregate instance; toMapperMetrics omits the name line when rendering totals.
	 */
	private final String name;
	private final List<Count> mappingCounts;
	private final List<Count> logicCounts;

	public MapperMetrics(String name, List<Count> mappingCounts, List<Count> logicCounts) {
		this.name = name;
		this.mappingCounts = mappingCounts;
		this.logicCounts = logicCounts;
	}

	public String getName() {
		return name;
	}

	public List<Count> getMappingCounts() {
		return mappingCounts;
	}

	public List<Count> getLogicCounts() {
		return logicCounts;
	}
}
