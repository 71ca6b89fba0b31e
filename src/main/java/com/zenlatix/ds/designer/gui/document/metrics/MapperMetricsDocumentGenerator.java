/*
 * Walks a script's components in execution order and asks each for a MapperMetricsCalculator
 * adapter. From those adapters it gathers per-mapper metrics, summed totals, and the identifiers
 * of global and local custom logic. All of this runs in the constructor, so the getters and
 * createDocument only read finished state. createDocument writes HTML fragments to a PrintWriter:
 * the totals, then each mapper, then, if asked, custom-logic details that the supplied calculator
 * computes at that time. Components without the adapter add nothing.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import static com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics.COMPONENT_VARIABLE_KEY_SUPPLIER;
import static com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics.GLOBAL_CUSTOM_LOGIC_KEY_SUPPLIER;
import static com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics.INPUT_SCHEMA_KEY_SUPPLIER;
import static com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics.LOCAL_CUSTOM_LOGIC_KEY_SUPPLIER;
import static com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics.MAPPING_LINK_KEY_SUPPLIER;
import static com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics.OUTPUT_SCHEMA_KEY_SUPPLIER;
import static com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics.SOURCE_SCRIPT_VARIABLE_KEY_SUPPLIER;
import static com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics.TARGET_SCRIPT_VARIABLE_KEY_SUPPLIER;
import static com.zenlatix.ds.designer.gui.document.metrics.MetricsDocumentUtils.toCustomLogicMetrics;
import static com.zenlatix.ds.designer.gui.document.metrics.MetricsDocumentUtils.toMapperMetrics;
import static j2html.TagCreator.h3;
import static j2html.TagCreator.li;
import static j2html.TagCreator.ol;
import static j2html.TagCreator.ul;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.document.CustomLogicMetricsCalculator;
import com.zenlatix.ds.designer.gui.document.MapperMetricsCalculator;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class MapperMetricsDocumentGenerator {
	private final ScriptModel scriptModel;
	private final Services services;

	/**
	 * One entry per component that supplied the adapter, in execution order; this order is the
	 * order of the per-mapper list in the document.
	 */
	private final List<MapperMetrics> mapperMetricsList = new ArrayList<>();
	private MapperMetrics totalMapperMetrics;

	/**
	 * TreeSets ordered by index remove identifiers with equal indices and fix the order in which
	 * custom-logic sections are rendered.
	 */
	private final Set<Identifier> gclIdList = new TreeSet<>(Identifier.COMPARATOR);
	private final Set<Identifier> lclIdList = new TreeSet<>(Identifier.COMPARATOR);

	/**
	 * The metrics are computed here, so any exception from a calculator comes out of the
	 * constructor.
	 */
	MapperMetricsDocumentGenerator(ScriptModel scriptModel, Services services) throws Exception {
		Assert.notNull(scriptModel, "scriptModel");
		Assert.notNull(services, "services");
		this.scriptModel = scriptModel;
		this.services = services;

		calculateMapperMetrics();
	}

	private void calculateMapperMetrics() throws Exception {
		// Seeded with six rows whose label indices run from 0 to 5, using the label-only
		// constructor. Every mapping count a calculator returns must carry an identifier equal to
		// one of these six. Otherwise get returns null and addAndGet throws a
		// NullPointerException.
		Map<Identifier, AtomicInteger> mappingTotalCountMap = new LinkedHashMap<>();
		mappingTotalCountMap.put(new Identifier(MAPPING_LINK_KEY_SUPPLIER.get(), 0), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(INPUT_SCHEMA_KEY_SUPPLIER.get(), 1), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(SOURCE_SCRIPT_VARIABLE_KEY_SUPPLIER.get(), 2), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(COMPONENT_VARIABLE_KEY_SUPPLIER.get(), 3), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(OUTPUT_SCHEMA_KEY_SUPPLIER.get(), 4), new AtomicInteger(0));
		mappingTotalCountMap.put(new Identifier(TARGET_SCRIPT_VARIABLE_KEY_SUPPLIER.get(), 5), new AtomicInteger(0));
		// NOTE: INPUT_HANDLER_KEY is not included.

		Map<Identifier, AtomicInteger> logicIconTotalCountMap = new HashMap<>();

		for (ComponentModel component : scriptModel.getComponentsByExecOrder()) {
			MapperMetricsCalculator mapperMetricsCalculator = (MapperMetricsCalculator) component
					.getAdapter(MapperMetricsCalculator.class);
			if (mapperMetricsCalculator != null) {
				MapperMetrics metrics = mapperMetricsCalculator.calculateMetrics(services);
				mapperMetricsList.add(metrics);
				metrics.getMappingCounts()
					.forEach(count -> mappingTotalCountMap.get(count.getIdentifier()).addAndGet(count.getCount()));
				metrics.getLogicCounts().forEach(count -> {
					// Creates a zero accumulator the first time an identifier appears, then adds
					// to it. Two mappers that each report 2 of the same icon give a total of 4.
					logicIconTotalCountMap.computeIfAbsent(count.getIdentifier(), i -> new AtomicInteger(0));
					logicIconTotalCountMap.get(count.getIdentifier()).addAndGet(count.getCount());

					// Identifiers whose category is neither custom-logic key still count toward
					// the totals but are never listed for custom-logic details.
					if (GLOBAL_CUSTOM_LOGIC_KEY_SUPPLIER.get().equals(count.getIdentifier().getCategory())) {
						gclIdList.add(count.getIdentifier());
					} else if (LOCAL_CUSTOM_LOGIC_KEY_SUPPLIER.get().equals(count.getIdentifier().getCategory())) {
						lclIdList.add(count.getIdentifier());
					}
				});
			}
		}

		// The aggregate has a null name. Every seeded mapping row appears even when its count is
		// 0, while logic rows appear only if some mapper reported them.
		totalMapperMetrics = new MapperMetrics(null, Count.toTotalCounts(mappingTotalCountMap),
				Count.toTotalCounts(logicIconTotalCountMap));
	}

	/**
	 * True once any component supplied the adapter, even if all of its counts are zero.
	 */
	boolean hasMapper() {
		return !mapperMetricsList.isEmpty();
	}

	MapperMetrics getTotalMapperMetrics() {
		return totalMapperMetrics;
	}

	Set<Identifier> getGclIdList() {
		return gclIdList;
	}

	Set<Identifier> getLclIdList() {
		return lclIdList;
	}

	/**
	 * Same as the three-argument form with custom-logic output turned on.
	 */
	public void createDocument(PrintWriter pw, CustomLogicMetricsCalculator customLogicMetricsCalculator)
			throws Exception {
		createDocument(pw, customLogicMetricsCalculator, true);
	}

	public void createDocument(PrintWriter pw, CustomLogicMetricsCalculator customLogicMetricsCalculator,
			boolean outputCustomLogic) throws Exception {
		// With no mappers nothing is written, not even the headings.
		if (mapperMetricsList.isEmpty()) {
			return;
		}

		pw.println(ul().with(h3().with(li(Messages.getString("MapperMetricsDocumentGenerator.Mapper.Stats"))),
				toMapperMetrics(true, false, totalMapperMetrics)).render());

		pw.println(ul()
			.with(h3().with(li(Messages.getString("MapperMetricsDocumentGenerator.Mapper.Each"))),
					ol().with(mapperMetricsList.stream()
						.map(metrics -> toMapperMetrics(false, false, metrics))
						.collect(Collectors.toList())))
			.render());

		// Totals and per-mapper lists are already written; the custom-logic section is added only
		// when the flag is set and at least one identifier was collected.
		if (!outputCustomLogic) {
			return;
		}

		if (gclIdList.isEmpty() && lclIdList.isEmpty()) {
			return;
		}

		pw.println(toCustomLogicMetrics(customLogicMetricsCalculator, gclIdList, lclIdList));
	}
}
