/*
 * Produces the project-wide metrics section of an HTML document by aggregating the per-script
 * metrics of every script in the project. createDocument first builds a
 * ScriptMetricsDocumentGenerator per script and sums its component, mapping and logic counts into
 * identifier-keyed totals, collecting custom-logic identifiers into sorted sets along the way. It
 * then writes the project totals, followed by a nested list holding each script's own component
 * table and mapper section. The services and calculator passed to the constructor are reused for
 * every script.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.document.CustomLogicMetricsCalculator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import static j2html.TagCreator.*;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

public class ProjectMetricsDocumentGenerator {

	private final Services services;
	private final ProjectModel project;
	private final CustomLogicMetricsCalculator customLogicMetricsCalculator;


	public ProjectMetricsDocumentGenerator(Services services, ProjectModel project,
			CustomLogicMetricsCalculator customLogicMetricsCalculator) {
		Assert.notNull(services, "services");
		Assert.notNull(project, "project");
		Assert.notNull(customLogicMetricsCalculator, "customLogicMetricsCalculator");
		this.services = services;
		this.project = project;
		this.customLogicMetricsCalculator = customLogicMetricsCalculator;
	}

	/**
	 * Makes two passes over the scripts, aggregating first and then writing per-script detail, and
	 * creates a fresh per-script generator in each pass. Any exception from building a script's
	 * metrics propagates to the caller.
	 */
	public void createDocument(PrintWriter pw) throws Exception {
		ScriptModel[] scripts = project.getAllScripts();
		// A project with no scripts writes nothing at all, not even the metrics heading or anchor.
		if (scripts.length == 0) {
			return;
		}

		boolean hasMapper = false;
		// The component totals keep insertion order, so identifiers appear in the order first seen
		// across scripts. The mapping and logic totals use plain hash maps.
		final Map<Identifier, AtomicInteger> componentTotalMap = new LinkedHashMap<>();
		final Map<Identifier, AtomicInteger> mappingCountTotalMap = new HashMap<>();
		final Map<Identifier, AtomicInteger> logicCountTotalMap = new HashMap<>();
		final AtomicInteger componentTotalCount = new AtomicInteger(0);
		// These sets use Identifier.COMPARATOR, so an identifier used by several scripts is kept
		// once, in comparator order.
		final Set<Identifier> useGclIdList = new TreeSet<>(Identifier.COMPARATOR);
		final Set<Identifier> useLclIdList = new TreeSet<>(Identifier.COMPARATOR);
		for (ScriptModel script : scripts) {
			ScriptMetricsDocumentGenerator generator = new ScriptMetricsDocumentGenerator(script, services);
			generator.getMetrics().getComponentCounts()
					.forEach(count -> {
						// Merges by identifier: if script A counts 2 of some component and script
						// B counts 3, the total for that identifier becomes 5.
						componentTotalMap.computeIfAbsent(count.getIdentifier(), identifier -> new AtomicInteger(0));
						componentTotalMap.get(count.getIdentifier()).addAndGet(count.getCount());
					});
			componentTotalCount.addAndGet(generator.getMetrics().getTotalComponentCount());
			MapperMetricsDocumentGenerator mapperMetricsDocumentGenerator = generator.getMapperMetricsDocumentGenerator();
			// OR-accumulated, so the mapper statistics block is written if at least one script has
			// a mapper.
			hasMapper |= mapperMetricsDocumentGenerator.hasMapper();
			MapperMetrics metrics = mapperMetricsDocumentGenerator.getTotalMapperMetrics();
			metrics.getMappingCounts()
					.forEach(count -> {
						mappingCountTotalMap.computeIfAbsent(count.getIdentifier(), identifier -> new AtomicInteger(0));
						mappingCountTotalMap.get(count.getIdentifier()).addAndGet(count.getCount());
					});
			metrics.getLogicCounts()
					.forEach(count -> {
						logicCountTotalMap.computeIfAbsent(count.getIdentifier(), identifier -> new AtomicInteger(0));
						logicCountTotalMap.get(count.getIdentifier()).addAndGet(count.getCount());
					});
			useGclIdList.addAll(mapperMetricsDocumentGenerator.getGclIdList());
			useLclIdList.addAll(mapperMetricsDocumentGenerator.getLclIdList());
		}
		pw.println(h2().with(li().with(a().attr("name", "metrics").withText(Messages.getString("ScriptMetricsDocumentGenerator.Metrics")))));
		pw.println("<ol class=\"metrics-content\">");
		pw.println(h2().with(li(project.getName())));
		pw.println(MetricsDocumentUtils.toComponentCountTable(Count.toTotalCounts(componentTotalMap), componentTotalCount.get()));
		if (hasMapper) {
			pw.println(ul().with(
					h3().with(li(Messages.getString("MapperMetricsDocumentGenerator.Mapper.Stats"))),
					MetricsDocumentUtils.toMapperMetrics(true, false, new MapperMetrics(null,
							Count.toTotalCounts(mappingCountTotalMap),
							Count.toTotalCounts(logicCountTotalMap)))));
		}
		// The custom logic section is written only when some script used a global or local custom
		// logic identifier.
		if (!useGclIdList.isEmpty() || !useLclIdList.isEmpty()) {
			pw.println(MetricsDocumentUtils.toCustomLogicMetrics(customLogicMetricsCalculator, useGclIdList, useLclIdList));
		}

		pw.println(h2().with(li(Messages.getString("ProjectMetricsDocumentGenerator.Script"))));
		pw.println("<ol>");
		// Second pass: each script gets its name as a heading, its component table, and its mapper
		// document with the shared calculator.
		for (ScriptModel script : scripts) {
			ScriptMetricsDocumentGenerator generator = new ScriptMetricsDocumentGenerator(script, services);
			pw.println(h3().with(li(generator.getMetrics().getName())));
			pw.println("<ul>");
			pw.println(MetricsDocumentUtils.toComponentCountTable(generator.getMetrics()));
			generator.getMapperMetricsDocumentGenerator().createDocument(pw, customLogicMetricsCalculator, false);
			pw.println("</ul>");
		}
		// The first close ends the script list opened above, and the second ends the
		// metrics-content list opened after the heading.
		pw.println("</ol>");
		pw.println("</ol>");
	}
}
