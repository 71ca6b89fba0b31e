/*
 * Builds j2html tag trees and renders them to HTML strings for the metrics documents: the
 * component-count table for script metrics, the mapping and logic tables for one mapper, and the
 * custom-logic section. Every table comes from formattedTable, so border and spacing attributes
 * match, and count cells carry the class "count". toMapperMetrics returns an unrendered
 * ContainerTag so callers can nest it in lists before rendering; the other non-private methods
 * return rendered strings.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import static j2html.TagCreator.b;
import static j2html.TagCreator.h3;
import static j2html.TagCreator.h4;
import static j2html.TagCreator.h5;
import static j2html.TagCreator.li;
import static j2html.TagCreator.ol;
import static j2html.TagCreator.p;
import static j2html.TagCreator.span;
import static j2html.TagCreator.table;
import static j2html.TagCreator.td;
import static j2html.TagCreator.th;
import static j2html.TagCreator.tr;
import static j2html.TagCreator.ul;

import com.zenlatix.ds.designer.gui.document.CustomLogicMetricsCalculator;

import j2html.tags.ContainerTag;
import j2html.tags.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

class MetricsDocumentUtils {
	static String toComponentCountTable(ScriptMetrics metrics) {
		return toComponentCountTable(metrics.getComponentCounts(), metrics.getTotalComponentCount());
	}

	/**
	 * The header's category cell spans two columns to match the category and sub-category cells of
	 * each row. The total label spans three columns, so the total lands under the count column.
	 * The total is taken from the caller, not summed here.
	 */
	static String toComponentCountTable(List<Count> componentCounts, int totalComponentCount) {
		return ul()
			.with(h3().with(li(Messages.getString("ScriptMetricsDocumentGenerator.Component.Icon"))),
					formattedTable().with(toComponentCountHeader())
						.with(toComponentCountTrs(componentCounts))
						.with(toTotalComponentCountTr(totalComponentCount)))
			.render();
	}

	private static Tag toComponentCountHeader() {
		return tr()
			.with(th(Messages.getString("ScriptMetricsDocumentGenerator.Category")).attr("colspan", "2"),
					th(Messages.getString("ScriptMetricsDocumentGenerator.Operation.Name")),
					th(Messages.getString("ScriptMetricsDocumentGenerator.Count")));
	}

	private static List<Tag> toComponentCountTrs(List<Count> componentCounts) {
		return componentCounts.stream()
			.map(componentCount -> tr().with(td(componentCount.getCategory()),
					td(componentCount.getSubCategory()),
					td(componentCount.getLabel()),
					td(String.valueOf(componentCount.getCount())).withClass("count")))
			.collect(Collectors.toList());
	}

	private static Tag toTotalComponentCountTr(int totalComponentCount) {
		return tr().with(td(Messages.getString("ScriptMetricsDocumentGenerator.Total.Count")).attr("colspan", "3"),
				td(String.valueOf(totalComponentCount)).withClass("count"));
	}

	private static ContainerTag formattedTable() {
		return table().attr("border", "1").attr("cellpadding", "0").attr("cellspacing", "2");
	}

	/**
	 * total=true drops the name line, as used for the aggregate. customLogic=true changes the
	 * first heading from the Mapping label to the Item label.
	 */
	static ContainerTag toMapperMetrics(boolean total, boolean customLogic, MapperMetrics metrics) {
		ContainerTag span = span();

		if (!total) {
			span.with(p().with(li().with(b(metrics.getName()))));
		}

		span.with(ul().with(
				li().with(h5(customLogic ? Messages.getString("MapperMetricsDocumentGenerator.Item")
						: Messages.getString("MapperMetricsDocumentGenerator.Mapping"))),
				toMappingTable(metrics),
				li().with(h5(Messages.getString("MapperMetricsDocumentGenerator.LogicIconList"))),
				toLogicListTable(metrics)));

		return span;
	}

	/**
	 * Sums in an AtomicLong because the lambda cannot assign a local variable; counts 3, 0 and 5
	 * give a total row of 8. Only the label is shown, since the mapping rows carry no category.
	 */
	private static ContainerTag toMappingTable(MapperMetrics metrics) {
		AtomicLong mappingTotal = new AtomicLong(0);

		List<Tag> tagList = new ArrayList<>();
		tagList.add(tr().with(th(Messages.getString("MapperMetricsDocumentGenerator.Name")),
				th(Messages.getString("MapperMetricsDocumentGenerator.Count"))));

		metrics.getMappingCounts().forEach(count -> {
			tagList.add(tr().with(td(count.getLabel()), td(String.valueOf(count.getCount())).withClass("count")));
			mappingTotal.addAndGet(count.getCount());
		});

		tagList.add(
				tr().with(td(Messages.getString("MapperMetricsDocumentGenerator.Total.Count")),
						td(String.valueOf(mappingTotal.get())).withClass("count")));

		return formattedTable().with(tagList);
	}

	private static ContainerTag toLogicListTable(MapperMetrics metrics) {
		AtomicLong logicTotal = new AtomicLong(0);

		List<Tag> tagList = new ArrayList<>();
		tagList.add(tr().with(th(Messages.getString("MapperMetricsDocumentGenerator.Category")).attr("colspan", "2"),
				th(Messages.getString("MapperMetricsDocumentGenerator.Logic.Name")),
				th(Messages.getString("MapperMetricsDocumentGenerator.Count"))));

		metrics.getLogicCounts().forEach(count -> {
			List<Tag> tdList = new ArrayList<>();

			// Without a sub-category, the category cell spans both category columns, so the label
			// and count still line up with the four-column header.
			if (count.getSubCategory() != null) {
				tdList.add(td(count.getCategory()));
				tdList.add(td(count.getSubCategory()));
			} else {
				tdList.add(td(count.getCategory()).attr("colspan", "2"));
			}

			tdList.add(td(count.getLabel()));

			tdList.add(td(String.valueOf(count.getCount())).withClass("count"));

			tagList.add(tr().with(tdList));

			logicTotal.addAndGet(count.getCount());
		});

		tagList.add(tr().with(td(Messages.getString("MapperMetricsDocumentGenerator.Total.Count")).attr("colspan", "3"),
				td(String.valueOf(logicTotal.get())).withClass("count")));

		return formattedTable().with(tagList);
	}

	/**
	 * Global identifiers call the calculator with true and local ones with false, each with the
	 * identifier's option, in TreeSet index order. If one identifier's calculation throws, a
	 * warning is logged and that entry is skipped, so the others still appear. An empty set omits
	 * its subsection, but the outer heading is always rendered.
	 */
	static String toCustomLogicMetrics(CustomLogicMetricsCalculator customLogicMetricsCalculator,
			Set<Identifier> gclIdList, Set<Identifier> lclIdList) {
		ContainerTag span = span();

		if (!gclIdList.isEmpty()) {
			ContainerTag ol = ol();

			gclIdList.forEach(id -> {
				try {
					ol.with(
							toMapperMetrics(false, true, customLogicMetricsCalculator.calculateMetrics(true, id.getOption())));
				} catch (Exception e) {
					Res.designer().warn("Custom logic metrics process failed. gclId=" + id, e);
				}
			});

			span.with(ul().with(li().with(h4().with(b(Messages.getString("MapperMetricsDocumentGenerator.GlobalCustomLogic"))), ol)));
		}

		if (!lclIdList.isEmpty()) {
			ContainerTag ol = ol();

			lclIdList.forEach(id -> {
				try {
					ol.with(
							toMapperMetrics(false, true, customLogicMetricsCalculator.calculateMetrics(false, id.getOption())));
				} catch (Exception e) {
					Res.designer().warn("Custom logic metrics process failed. lclId=" + id, e);
				}
			});

			span.with(ul().with(li().with(h4().with(b(Messages.getString("MapperMetricsDocumentGenerator.LocalCustomLogic"))), ol)));
		}

		return ul()
			.with(h3().with(li(Messages.getString("MapperMetricsDocumentGenerator.CustomLogic"))))
			.with(span)
			.render();
	}
}
