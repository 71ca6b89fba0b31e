package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the single task file of earlier versions, which holds all tasks of a trigger module as
 * "task" elements (in the layout of {@link TriggerManagerUtil}) below one root element.
 */
public final class TriggerConvertor {

	private TriggerConvertor() {
	}

	/**
	 * @param in the task file
	 * @param loader reads the trigger element of the trigger module
	 * @return the tasks of the file
	 * @throws Exception if the file cannot be read
	 */
	public static Task[] loadTasks(final InputStream in, final LoadTriggerForFileSystem loader) throws Exception {
		final Element root = XMLUtil.parseStream(in).getDocumentElement();
		final List<Task> tasks = new ArrayList<Task>();
		// Only direct "task" children of the root are read. Text, comments, other elements and
		// deeper nodes are skipped.
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && TriggerManagerUtil.ELEM_TASK.equals(child.getNodeName())) {
				// One bad task fails the whole file, unlike loadTasksFromDirectory, which skips
				// just the bad file.
				tasks.add(TriggerManagerUtil.toTask((Element) child, loader));
			}
		}
		// A root with no "task" children gives an empty array, not null.
		return tasks.toArray(new Task[tasks.size()]);
	}
}
