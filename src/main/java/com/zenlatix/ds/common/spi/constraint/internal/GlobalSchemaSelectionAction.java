/*
 * Action constraint that splits the schemas from a GlobalSchemaManager into two lists at
 * construction, using the predicate from getPredicate: matching schemas are kept as objects, and
 * the names of the rest are kept as strings not to show.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class GlobalSchemaSelectionAction extends ActionConstraint {
	private final List<GlobalSchema> schemas;
	private final List<String> namesNotToShow;

	public GlobalSchemaSelectionAction(GlobalSchemaManager gsm) {
		Map<Boolean, List<GlobalSchema>> partitioned = gsm.getGlobalSchemas().stream()
				.collect(Collectors.partitioningBy(this.getPredicate()));
		this.schemas = partitioned.get(true);
		this.namesNotToShow = partitioned.get(false).stream()
				.map(GlobalSchema::getName)
				.collect(Collectors.toList());
	}
	public final List<GlobalSchema> getGlobalSchemas() {
		return this.schemas;
	}
	public final List<String> getGlobalSchemaNamesNotToShow() {
		return this.namesNotToShow;
	}

	/**
	 * ActionConstraintが保持するGlobalSchemaのリストのフィルタリングに使用するPredicateを返す．
	 * この実装では常にfalseを返す．
	 */
	protected Predicate<? super GlobalSchema> getPredicate() {
		// For three schemas A, B and C, this default gives an empty schemas list and
		// namesNotToShow of A, B, C.
		return s -> false;
	}
}
