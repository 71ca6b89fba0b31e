/*
 * Represents one executed script in the history tree and builds its display label from the
 * script's name and its start date. Once the node is finished, the label also shows a performance
 * string and a fixed 100.0 percent. The debug flag is fixed at construction, while the script is
 * attached later through setScript. Child component nodes are filtered out of the generic children
 * on each request. A per-node counter hands out log serial numbers.
 */
package com.zenlatix.ds.designer.gui.view.history;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * This corresponds to each executed script in the tree.  
 */
public class ScriptNode extends HistoryTreeNode {

	/**
	 * Each get() builds a new SimpleDateFormat from the localized pattern, so no formatter
	 * instance is shared between calls; SimpleDateFormat itself is not thread-safe.
	 */
	private static final Supplier<SimpleDateFormat> DATE_FORMAT_SUPPLIER
			= () -> new SimpleDateFormat(Messages.getString("ScriptHistory.DateFormat"));

	private final boolean debug;

	private ScriptModel script;

	private final AtomicInteger logSerialNumber = new AtomicInteger(0);

	ScriptNode(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Script node does not support setName().
	 */
	public void setName(String name) {
		throw new UnsupportedOperationException(
				"setName() is not supported in " + getClass());
	}

	/**
	 * Constructs and returns a label string.
	 */
	@Override
	public String getName() {

		// Finished nodes put performance and percent before the name, while running ones show the
		// localized executing prefix instead.
		if (isFinished()) {
			return getPerformanceString() + " (" + getPercent() + "%)"
					+ " - " + getBaseLabel() + DATE_FORMAT_SUPPLIER.get()
							.format(getStartedDate());
		} else {
			return Messages.getString("ScriptHistory.Executing")
					+ getBaseLabel()
					+ DATE_FORMAT_SUPPLIER.get().format(getStartedDate());
		}

	}

	/**
	 * Gets the script name as a label string.
	 */
	@Override
	String getBaseLabel() {

		// Until setScript is called, the name part of the label is empty rather than failing.
		if (script == null) {
			return "";
		} else {
			return script.getName();
		}

	}

	@Override
	String getPercent() {
		return "100.0";
	}

	void setScript(ScriptModel script) {
		this.script = script;
	}

	ScriptModel getScript() {
		return script;
	}

	public boolean isDebug() {
		return debug;
	}

	public ComponentNode[] getChildComponentNodes() {
		List<ComponentNode> childList = new ArrayList<>();
		for (ClientModel child : getChildren()) {
			if (child instanceof ComponentNode) {
				childList.add((ComponentNode) child);
			}
		}
		return childList.toArray(new ComponentNode[0]);
	}

	/**
	 * Returns the next log serial number and increments the counter.
	 * 
	 * @return logSerialNumber
	 */
	int getNextLogSerialNumber() {
		// Returns the value before incrementing, so the first call yields 0, then 1, and so on;
		// the atomic counter keeps numbers distinct across threads.
		return logSerialNumber.getAndIncrement();
	}

}
