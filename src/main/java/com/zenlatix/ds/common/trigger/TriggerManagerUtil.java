package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stores the tasks of a trigger module in its configuration directory of the DataSpider file
 * system, one file per task named "owner@triggerName":
 *
 * <pre>
 * &lt;task&gt;
 *   &lt;taskId/&gt; &lt;moduleName/&gt; &lt;projectName/&gt; &lt;type/&gt; &lt;scriptName/&gt; &lt;status/&gt;
 *   &lt;logLevel/&gt; &lt;xmlLogEnabled/&gt; &lt;typeSwitchEnabled/&gt; &lt;owner/&gt; &lt;creator/&gt; &lt;modifier/&gt;
 *   &lt;created/&gt; &lt;modified/&gt; &lt;lastExecuted/&gt;
 *   &lt;trigger&gt;...&lt;/trigger&gt;   (written and read by the trigger module)
 * &lt;/task&gt;
 * </pre>
 *
 * The "status" element is the task status (see Task.STATUS_*); export and import change it there.
 */
public final class TriggerManagerUtil {

	private static final LogAPI log = ResourceManager.getInstance().createLogAPI("ds.kernel.trigger");

	/**
	 * Package-private so TriggerConvertor can find the same elements.
	 */
	static final String ELEM_TASK = "task";
	private static final String ELEM_TASK_ID = "taskId";
	private static final String ELEM_MODULE_NAME = "moduleName";
	private static final String ELEM_PROJECT_NAME = "projectName";
	private static final String ELEM_TYPE = "type";
	private static final String ELEM_SCRIPT_NAME = "scriptName";
	private static final String ELEM_STATUS = "status";
	private static final String ELEM_LOG_LEVEL = "logLevel";
	private static final String ELEM_XML_LOG_ENABLED = "xmlLogEnabled";
	private static final String ELEM_TYPE_SWITCH_ENABLED = "typeSwitchEnabled";
	private static final String ELEM_OWNER = "owner";
	private static final String ELEM_CREATOR = "creator";
	private static final String ELEM_MODIFIER = "modifier";
	private static final String ELEM_CREATED = "created";
	private static final String ELEM_MODIFIED = "modified";
	private static final String ELEM_LAST_EXECUTED = "lastExecuted";
	private static final String ELEM_TRIGGER = "trigger";

	private TriggerManagerUtil() {
	}

	/**
	 * Reads every task file of the directory (made if it does not exist) and adds the tasks to the
	 * task manager. A file that cannot be read is logged and skipped.
	 *
	 * @param context the context of the trigger module (its file manager is used)
	 * @param loader reads the trigger element of the trigger module
	 * @param confDir the DataSpider path of the directory
	 * @param taskManager receives the tasks
	 * @throws Exception if the directory cannot be listed
	 */
	public static void loadTasksFromDirectory(final ModuleContext context, final LoadTriggerForFileSystem loader,
			final String confDir, final UserTaskManager taskManager) throws Exception {
		final FileManager fileManager = context.getModuleProxy(FileManager.class);
		if (!fileManager.exists(confDir)) {
			fileManager.mkdir(confDir, true);
			// A directory just made holds no task files, so there is nothing to load.
			return;
		}
		for (DSFile file : fileManager.listFiles(confDir)) {
			// Subdirectories and the dot entries a listing may include are not task files.
			if (file.isDirectory() || ".".equals(file.getName()) || "..".equals(file.getName())) {
				continue;
			}
			try {
				final InputStream in = fileManager.getInputStream(file.getAbsolutePath());
				try {
					final Document doc = XMLUtil.parseStream(in);
					taskManager.addTask(toTask(doc.getDocumentElement(), loader));
				} finally {
					// Closed even if parsing fails. A failure to close falls into the catch below,
					// like any other read error.
					in.close();
				}
			} catch (Exception e) {
				log.warn("Failed to load the task file " + file.getAbsolutePath(), e);
			}
		}
	}

	/**
	 * Writes the task to its file "owner@triggerName" in the directory (made if it does not
	 * exist), replacing an earlier file of that name.
	 *
	 * @param context the context of the trigger module (its file manager is used)
	 * @param saver writes the trigger element of the trigger module
	 * @param task the task
	 * @param confDir the DataSpider path of the directory
	 * @throws Exception if the file cannot be written
	 */
	public static void saveTask(final ModuleContext context, final SaveTriggerForNodeAction saver, final Task task,
			final String confDir) throws Exception {
		final FileManager fileManager = context.getModuleProxy(FileManager.class);
		if (!fileManager.exists(confDir)) {
			fileManager.mkdir(confDir, true);
		}
		final Document doc = XMLUtil.createDocument();
		final Element taskElement = XMLUtil.appendNewElement(doc, ELEM_TASK);
		appendText(taskElement, ELEM_TASK_ID, task.getTaskId());
		appendText(taskElement, ELEM_MODULE_NAME, task.getModuleName());
		appendText(taskElement, ELEM_PROJECT_NAME, task.getServiceName());
		// A null value gives an empty element, which reads back as "", not null. So a null type
		// returns as "" and is then passed to the script option.
		appendText(taskElement, ELEM_TYPE, task.getType());
		appendText(taskElement, ELEM_SCRIPT_NAME, task.getScriptName());
		// Only IDLE or DISABLED is written, so running, starting and suspended tasks reload as
		// idle. An unknown status makes isEnabled throw before any file is written.
		appendText(taskElement, ELEM_STATUS, String.valueOf(task.isEnabled() ? Task.STATUS_IDLE : Task.STATUS_DISABLED));
		appendText(taskElement, ELEM_LOG_LEVEL, task.getLogLevel());
		appendText(taskElement, ELEM_XML_LOG_ENABLED, String.valueOf(task.isXMLLogEnabled()));
		appendText(taskElement, ELEM_TYPE_SWITCH_ENABLED, String.valueOf(task.isTypeSwitchEnabled()));
		appendText(taskElement, ELEM_OWNER, task.getOwner());
		appendText(taskElement, ELEM_CREATOR, task.getCreator());
		appendText(taskElement, ELEM_MODIFIER, task.getModifier());
		appendText(taskElement, ELEM_CREATED, String.valueOf(task.getCreated()));
		appendText(taskElement, ELEM_MODIFIED, String.valueOf(task.getModified()));
		appendText(taskElement, ELEM_LAST_EXECUTED, String.valueOf(task.getLastExecuted()));
		// The trigger element is appended by the module's saver before the file is written.
		saver.run(taskElement, task.getTrigger());

		// The task must have a trigger, because its name forms the file name, e.g. owner "u1" and
		// trigger "t1" give confDir + SEPARATOR + "u1@t1". Two tasks with the same owner and
		// trigger name share one file, and the later save replaces it.
		final String path = confDir + DataSpiderSystem.SEPARATOR + task.getOwner() + "@" + task.getTrigger().getTriggerName();
		final OutputStream out = fileManager.getOutputStream(path);
		try {
			XMLUtil.print(out, doc);
		} finally {
			out.close();
		}
	}

	/**
	 * Builds a task from a "task" element in the layout {@link #saveTask} writes.
	 */
	static Task toTask(final Element taskElement, final LoadTriggerForFileSystem loader) throws Exception {
		final Node triggerNode = TriggerUtil.searchNode(taskElement, ELEM_TRIGGER);
		// loadTasksFromDirectory logs this and skips the file.
		if (triggerNode == null) {
			throw new FileNotFoundException("no trigger element");
		}
		// The trigger is read first, so a bad trigger element fails before any task is built.
		final Trigger trigger = loader.run(triggerNode);
		final Task task = new Task(text(taskElement, ELEM_TASK_ID), text(taskElement, ELEM_MODULE_NAME),
				text(taskElement, ELEM_PROJECT_NAME), text(taskElement, ELEM_TYPE), text(taskElement, ELEM_SCRIPT_NAME),
				Integer.parseInt(text(taskElement, ELEM_STATUS)), trigger);
		final String logLevel = text(taskElement, ELEM_LOG_LEVEL);
		// A missing element keeps the Task default of INFO. An empty element gives "", which
		// replaces it.
		if (logLevel != null) {
			task.setLogLevel(logLevel);
		}
		// These match the Task field defaults: XML log stays on unless the text is exactly
		// "false", and type switch stays off unless it is exactly "true". Files without these
		// elements therefore read as the defaults.
		task.setXMLLogEnabled(!"false".equals(text(taskElement, ELEM_XML_LOG_ENABLED)));
		task.setTypeSwitchEnabled("true".equals(text(taskElement, ELEM_TYPE_SWITCH_ENABLED)));
		task.setOwner(valueOrEmpty(text(taskElement, ELEM_OWNER)));
		// Replaces the "unkown" creator set by the constructor. A missing element gives "".
		task.setCreator(valueOrEmpty(text(taskElement, ELEM_CREATOR)));
		task.setModifier(valueOrEmpty(text(taskElement, ELEM_MODIFIER)));
		// Overwrites the creation time set by the constructor. A missing or empty value gives 0,
		// and non-numeric text throws NumberFormatException.
		task.setCreated(toLong(text(taskElement, ELEM_CREATED)));
		task.setModified(toLong(text(taskElement, ELEM_MODIFIED)));
		task.setLastExecuted(toLong(text(taskElement, ELEM_LAST_EXECUTED)));
		return task;
	}

	private static void appendText(final Element parent, final String name, final String value) {
		final Element element = XMLUtil.appendNewElement(parent, name);
		if (value != null) {
			element.setTextContent(value);
		}
	}

	/** The text of the direct child element of that name, or null if there is none. */
	private static String text(final Element parent, final String name) {
		// Only the first matching direct child counts. Later duplicates and deeper elements are
		// ignored.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				// An empty element returns "", so only a missing element gives null.
				return child.getTextContent();
			}
		}
		return null;
	}

	private static String valueOrEmpty(final String value) {
		return value == null ? "" : value;
	}

	private static long toLong(final String value) {
		return (value == null || value.isEmpty()) ? 0L : Long.parseLong(value);
	}
}
