/*
 * Builds one script's component metrics and its mapper metrics generator eagerly in the
 * constructor, so any failure surfaces when the object is created. createDocument writes only the
 * metrics anchor heading and the component table. Callers that also want the mapper section fetch
 * it through getMapperMetricsDocumentGenerator.
 */
package com.zenlatix.ds.designer.gui.document.metrics;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ScriptModel;

import static j2html.TagCreator.*;

import java.io.PrintWriter;

public class ScriptMetricsDocumentGenerator {

	private final ScriptMetrics metrics;
	private final MapperMetricsDocumentGenerator mapperMetricsDocumentGenerator;

	public ScriptMetricsDocumentGenerator(ScriptModel scriptModel, Services services) throws Exception {
		Assert.notNull(scriptModel, "scriptModel");
		Assert.notNull(services, "services");
		metrics = new ScriptMetrics(scriptModel, services);
		mapperMetricsDocumentGenerator = new MapperMetricsDocumentGenerator(scriptModel, services);
	}

	ScriptMetrics getMetrics() {
		return metrics;
	}

	public MapperMetricsDocumentGenerator getMapperMetricsDocumentGenerator() {
		return mapperMetricsDocumentGenerator;
	}

	/**
	 * Writes a "metrics" anchor inside a list-item heading, then the component count table for
	 * this script.
	 */
	public void createDocument(PrintWriter pw) {
		pw.println(h2().with(li().with(a().attr("name", "metrics").withText(Messages.getString("ScriptMetricsDocumentGenerator.Metrics")))).render());
		pw.println(MetricsDocumentUtils.toComponentCountTable(metrics));
	}

}
