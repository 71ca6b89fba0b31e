/*
 * Builds an HTML specification page for one script model and writes the image files it links to.
 * The image pass runs first. It renders the whole script diagram, plus one diagram per collapsed
 * control-start component, and records each collapsed component in unexpandedInfos. The text pass
 * then writes the header, variables, captures, component table, per-component property tables and
 * custom-logic sections. After that come optional metrics, script tags and the footer, and finally
 * the stylesheet and scripts are copied. Whether fileManager is null decides, at every write,
 * whether output goes through FileManager or straight to the local file system.
 */
package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.transaction.TXAttr;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.document.metrics.ScriptMetricsDocumentGenerator;
import com.zenlatix.ds.designer.gui.editor.script.ScriptEditor;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentWithServerModel;
import com.zenlatix.ds.designer.model.ControlComponentStartModel;
import com.zenlatix.ds.designer.model.LinkModelFactory;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Container;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * An instance carries per-run state in unexpandedInfos, so printScriptImages must run before
 * printScriptBody for the capture section to list the collapsed components.
 */
public class ScriptDocumentGenerator {
	/**
	 * File name suffix that getScriptImagePath appends, so every capture is written and referenced
	 * as a PNG.
	 */
	private static final String SCRIPT_IMAGE_POSTFIX = ".png";

	private final Services services;
	private final ScriptModel script;
	/**
	 * May be null. Null makes isTargetDSFile false, which sends images, custom-logic captures and
	 * asset copies to the local file system.
	 */
	private final FileManager fileManager;
	/**
	 * Base folder for every output file; image paths are joined to it with "/".
	 */
	private final String targetFolder;
	/**
	 * Handed to each ScriptEditor before capture, so it only affects how the diagrams are drawn.
	 */
	private final boolean pspDataFlowVisible;
	/**
	 * Forwarded unchanged to the custom-logic capture and document generators.
	 */
	private final boolean expandNodesWithoutMappingLink;
	/**
	 * Appended to by printUnexpandedComponentImage and read by printExpandableComponentImages.
	 * Nothing here clears it, so a second image pass on the same instance adds entries again.
	 */
	private final List<UnexpandedComponentInfo> unexpandedInfos = new ArrayList<UnexpandedComponentInfo>();
	private final boolean outputMetrics;

	/**
	 * Services, script and a non-blank targetFolder are asserted; fileManager is not checked and
	 * may be null.
	 */
	public ScriptDocumentGenerator(Services services, ScriptModel script,
			FileManager fileManager, String targetFolder,
			boolean pspDataFlowVisible, boolean expandNodesWithoutMappingLink, boolean outputMetrics) {
		Assert.notNull(services, "Services");
		Assert.notNull(script, "Script");
		Assert.notNullNorBlank(targetFolder, "TargetFolder");
		this.services = services;
		this.script = script;
		this.targetFolder = targetFolder;
		this.fileManager = fileManager;
		this.pspDataFlowVisible = pspDataFlowVisible;
		this.expandNodesWithoutMappingLink = expandNodesWithoutMappingLink;
		this.outputMetrics = outputMetrics;
	}

	/**
	 * Used only by printScriptImageForScriptDiff. It writes to the local file system, hides the
	 * PSP data flow, expands nodes without mapping links and skips metrics.
	 */
	private ScriptDocumentGenerator(Services services, ScriptModel script,
			String targetFolder) {
		this(services, script, null, targetFolder, false, true, false);
	}

	/**
	 * Same as the full constructor with no FileManager, so all output goes to the local file
	 * system.
	 */
	public ScriptDocumentGenerator(Services services, ScriptModel script,
			String targetFolder, boolean pspDataFlowVisible, boolean expandNodesWithoutMappingLink, boolean outputMetrics) {
		this(services, script, null, targetFolder, pspDataFlowVisible, expandNodesWithoutMappingLink, outputMetrics);
	}

	public ScriptModel getScript() {
		return script;
	}

	/**
	 * Order matters: images first because the body reads unexpandedInfos, and the body is numbered
	 * as script 0, so its anchors start with "script0".
	 */
	public void generate(PrintWriter pw) throws Exception {
		printScriptImages();
		printScriptHeader(pw);
		printScriptBody(pw, 0);

		// Created once and shared. The same instance feeds the custom-logic section and, when
		// metrics are on, is cast to CustomLogicMetricsCalculator for the mapper metrics.
		final OptionalDocumentGenerator customLogicDocGenerator = DocumentGeneratorUtil.createCustomLogicDocumentGenerator(
				script, services);
		if (isTargetDSFile()) {
			DocumentGeneratorUtil.printCustomLogicDocuments(fileManager,
					targetFolder, pw, expandNodesWithoutMappingLink, customLogicDocGenerator);
		} else {
			DocumentGeneratorUtil.printCustomLogicDocuments(targetFolder, pw,
					expandNodesWithoutMappingLink, customLogicDocGenerator);
		}

		// Metrics go after the custom-logic sections and before the script tags and footer.
		if (outputMetrics) {
			final ScriptMetricsDocumentGenerator scriptMetricsGenerator = new ScriptMetricsDocumentGenerator(
					script, services);
			scriptMetricsGenerator.createDocument(pw);
			scriptMetricsGenerator.getMapperMetricsDocumentGenerator().createDocument(pw,
					(CustomLogicMetricsCalculator) customLogicDocGenerator);
		}

		// The page points at these scripts through assetsOnHTML paths; the files themselves are
		// copied below the target folder at the end of generate.
		DocumentGeneratorUtil.printJavaScript(pw, DocumentGeneratorUtil.assetsOnHTML("jquery.min.js"));
		DocumentGeneratorUtil.printJavaScript(pw, DocumentGeneratorUtil.assetsOnHTML("specification.js"));
		printScriptFooter(pw);

		// Copies the three assets that the header and the script tags reference, through
		// FileManager when one is present.
		if (isTargetDSFile()) {
			DocumentGeneratorUtil.copyFiles(fileManager,
					DocumentGeneratorUtil.assetsOnFileSystemBelow(targetFolder), "specification.css", "specification.js", "jquery.min.js");
		} else {
			DocumentGeneratorUtil.copyFiles(DocumentGeneratorUtil
					.assetsOnFileSystemBelow(targetFolder), "specification.css", "specification.js", "jquery.min.js");
		}
	}

	public boolean isTargetDSFile() {
		return fileManager != null;
	}

	/**
	 * Opens the html, head and body elements and an ordered list. Only the inner summary list is
	 * closed here; the body and html are closed by printScriptFooter.
	 */
	private void printScriptHeader(PrintWriter pw) throws Exception {
		pw.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3c.org/TR/1999/REC-html401-19991224/loose.dtd\">");
		pw.println("<html>");
		pw.println("<head>");
		pw.println("<title>" + script.getScriptFullPath() + "</title>");
		pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		pw.println("<link rel=\"stylesheet\" href=\"" + DocumentGeneratorUtil.assetsOnHTML("specification.css") + "\" type=\"text/css\" />");
		pw.println("</head>");
		pw.println("<body>");
		pw.println("<h1>" + Messages.getString("ScriptDocumentGenerator.Title") + "</h1>");
		pw.println("<ol>");
		pw.println(Messages.getString("ScriptDocumentGenerator.Summary"));
		pw.println("<ul>");
		// service name
		pw.println(Messages.getString("ScriptDocumentGenerator.Name"));
		pw.println(script.getScriptFullPath());
		DocumentGeneratorUtil.printProjectAuthorInfo(script.getParentProject(), pw);
		pw.println("</ul>");
	}

	/**
	 * The scriptCounter becomes part of every anchor ("script" + counter), so several scripts
	 * printed into one page keep distinct targets. Modification listeners stay off while printing
	 * and are switched back on in the finally block, even when printing throws.
	 */
	public void printScriptBody(PrintWriter pw, int scriptCounter) throws Exception {
		script.setFireModificationListener(false);
		try {
			doPrintScriptBody(pw, scriptCounter);
		} finally {
			script.setFireModificationListener(true);
		}
	}

	private void doPrintScriptBody(PrintWriter pw, int scriptCounter) throws Exception {
		Assert.notNull(pw, "pw");
		Assert.notNull(script, "script");

		Assert.notNull(pw, "pw");
		Assert.notNull(script, "script");

		// Script Information
		pw.println(Messages.getString("ScriptDocumentGenerator.Detail"));
		pw.println("<ul>");
		pw.println("<h3><li><a name=\"script" + scriptCounter + "\">" + script.getScriptFullPath() + "</a></li></h3>");
		// A comment made only of spaces counts as empty, so it is skipped instead of printing an
		// empty pre block.
		if((script.getComment() != null) && (0 < script.getComment().trim().length())) {
			pw.println("<pre>");
			pw.println(script.getComment());
			pw.println("</pre>");
		}

		pw.println("<ul>");
		// Display Script Version.
		pw.println(Messages.getString("ScriptDocumentGenerator.Version"));
		// Version and commit state are formatted together, so an uncommitted script's version is
		// shown differently from a committed one.
		pw.println(DocumentGeneratorUtil.buildDisplayVersionString(script.getVersion(), script.isNotCommitted()));
		pw.println(Messages.getString("ScriptDocumentGenerator.UpdatedDate"));
		pw.println(DocumentGeneratorUtil.toDisplayString(script.getLastUpdated()));

		pw.println(Messages.getString("ScriptDocumentGenerator.ScriptVariable"));
		printVariablesTable(pw); // display Variables.

		pw.println(Messages.getString("ScriptDocumentGenerator.TransactionAttribute"));
		// The empty string is passed as the second argument to TXAttr.toString.
		pw.println(TXAttr.toString(script.getTransactionAttribute(), "")); // display TransactionAttribute
		pw.println(Messages.getString("ScriptDocumentGenerator.LargeDataSupport"));

		// display the information whether large data can be dealt with.
		if(script.isSupportsLargeData()){
			pw.println(Messages.getString("ScriptDocumentGenerator.LargeDataSupported")); // script is able to deal with large data.
		}else{
			pw.println(Messages.getString("ScriptDocumentGenerator.LargeDataNotSupported")); // script is not able to deal with large data.
		}

		// Captured Information
		pw.println(Messages.getString("ScriptDocumentGenerator.ScriptImageCapture"));
		// The image path comes from getScriptImagePath, which matches the file name
		// printScriptImages wrote, so the img tag finds that file.
		printScriptImage(pw);
		// Lists only what the image pass recorded; if printScriptImages was not called, no
		// component captures appear.
		printExpandableComponentImages(pw, scriptCounter);

		// make script-component table
		pw.println(Messages.getString("ScriptDocumentGenerator.ComponentList"));
		printComponentList(pw, scriptCounter);

		// Component List
		pw.println(Messages.getString("ScriptDocumentGenerator.Component"));
		pw.println("<ol>");

		// Numbering starts at 1. The header anchor "scriptN.componentM" built from it is the
		// target of the name links in printComponentList.
		int componentCounter = 0;
		for (ComponentModel component : script.getComponentsByExecOrder()) {
			componentCounter++;
			printComponentHeader(pw, component, scriptCounter, componentCounter);
			printComponentBody(pw, component);
			printComponentFooter(pw, component);
		}

		pw.println("</ol>");
		pw.println("</ul>");
		pw.println("</ul>");
	}

	/**
	 * Writes one row per variable, numbered from 1. The three flag columns show the Checked
	 * message or a non-breaking space. The initial value goes through checkBlank and the comment
	 * through cleansePropertyValue before output.
	 */
	private void printVariablesTable(PrintWriter pw) {
		Assert.notNull(pw, "pw");
		Assert.notNull(script, "script");

		pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">");
		pw.println(Messages.getString("ScriptDocumentGenerator.VariableTableHeader")); // rows for table header.

		int counter = 0;
		for (VariableModel variable : script.getVariables()) {
			counter++;
			pw.print("<tr>");
			pw.print("<th>");
			pw.print(counter); // count
			pw.print("</th>");

			pw.print("<th>");
			pw.print(variable.getName()); // display variable name as string
			pw.print("</th>");

			pw.print("<td>");
			pw.print(variable.getTypeDisplayName());
			pw.print("</td>");

			pw.print("<td>");
			pw.print(variable.isInputParam() ? Messages
					.getString("ScriptDocumentGenerator.Checked")
					: "&nbsp;");
			pw.print("</td>");

			pw.print("<td>");
			pw.print(variable.getInputParamRequired() ? Messages
					.getString("ScriptDocumentGenerator.Checked")
					: "&nbsp;");
			pw.print("</td>");

			pw.print("<td>");
			pw.print(variable.isOutputParam() ? Messages
					.getString("ScriptDocumentGenerator.Checked")
					: "&nbsp;");
			pw.print("</td>");

			pw.print("<td>");
			pw.print(DocumentGeneratorUtil.checkBlank(variable
					.getRuntimeInitialValue()));
			pw.print("</td>");

			pw.print("<td>");
			pw.print(DocumentGeneratorUtil.cleansePropertyValue(variable.getComment()));
			pw.print("</td>");
			pw.println("</tr>");
		}
		pw.println("</table>");
	}

	private void printScriptImage(PrintWriter pw) {
		Assert.notNull(pw, "pw");
		Assert.notNull(script, "script");

		// The visible text uses the script's name, while the image file name is derived from its
		// full path.
		pw.println(Messages.getString("ScriptDocumentGenerator.ScriptImageCapture.Prefix") +
			script.getName() +
			Messages.getString("ScriptDocumentGenerator.ScriptImageCapture.Suffix") +
			getScriptImagePath(script) + "\" />");
	}

	private void printExpandableComponentImages(PrintWriter pw, int scriptCounter) throws Exception {
		Assert.notNull(pw, "pw");

		// Each recorded component gets an anchor "scriptN.component.<name>", with a dot before the
		// name. The function column of the component table links to that anchor for collapsed
		// starts.
		for (UnexpandedComponentInfo info : unexpandedInfos) {
			pw.println(Messages.getString("ScriptDocumentGenerator.ComponentName.Prefix") +
				info.getComponentName()+
				Messages.getString("ScriptDocumentGenerator.ComponentName.Suffix"));

			pw.println("<a name=\"script" + scriptCounter + ".component." + info.getComponentName() + "\">");
			pw.println("<img border=\"1\" src=\"" + info.getImagePath() + "\">");
		}
	}

	// script-component table output
	private void printComponentList(PrintWriter pw, int scriptCounter) {
		// Rows follow execution order; the header row comes from a message resource, not from this
		// code.
		Assert.notNull(pw, "pw");
		Assert.notNull(script, "script");

		pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">");
		pw.println(Messages.getString("ScriptDocumentGenerator.ComponentTableHeader")); // set table headers.

		int componentCounter = 0;
		for (ComponentModel componentModel : script.getComponentsByExecOrder()) {

			// Null entries are skipped without using up a row number.
			if (componentModel != null) {
				componentCounter++;
				String name = componentModel.getName();
				if (name == null)
					name = "";

				pw.println("<tr>");

				// id
				pw.println("<td>");
				pw.println(componentCounter);
				pw.println("</td>");

				// component name
				pw.println("<td>");
				// A name link is written only for named components, targeting the anchor
				// printComponentHeader writes for named components with the same counter.
				if (!name.isEmpty()) {
					pw.println("<a href=\"#script" + scriptCounter + ".component" + componentCounter + "\">");
					pw.println(name);
					pw.println("</a>");
				} else {
					pw.println("&nbsp;");
				}
				pw.println("</td>");

				// component function
				pw.println("<td>");
				// 展開されていないControlComponentStartはキャプチャ画像へのリンクを生成
				// それ以外は直接表示
				if (componentModel instanceof ControlComponentStartModel
						&& !((ControlComponentStartModel) componentModel).isExpanded()) {
					// A collapsed start links its label to the capture anchor written by
					// printExpandableComponentImages rather than showing the label alone.
					pw.println("<a href=\"#script" + scriptCounter + ".component."
							+ componentModel.getName() + "\">"
							+ componentModel.getLabel());
				} else {
					pw.println(componentModel.getLabel());
				}
				pw.println("</td>");

				// input data
				pw.println("<td>");
				if (componentModel.getInputFrom() != null && !componentModel.getInputFrom().isEmpty()) {
					// Merge mappers list their input data names separated by commas, with the
					// trailing comma removed; for inputs "a" and "b" the builder holds "a,b," and
					// prints "a,b".
					if (componentModel instanceof MergeMapperModel) {
						final StringBuilder builder = new StringBuilder();
						for (String input : ((MergeMapperModel) componentModel).getInputDataNames()) {
							builder.append(input + ',');
						}
						builder.deleteCharAt(builder.length() - 1);
						pw.println(builder.toString());
					} else {
						pw.println(componentModel.getInputFrom());
					}
				} else {
					pw.println(Messages.getString("ScriptDocumentGenerator.NoInput")); // no inputs case
				}
				pw.println("</td>");

				// memo
				pw.println("<td>");
				// Only a memo bound to this component's server model ID fills the cell; otherwise
				// the NoAssociatedMemo message is shown.
				MemoModel associatedMemoModel = getAssociatedMemo(script, componentModel);
				if (associatedMemoModel == null) {
					pw.println(Messages.getString("ScriptDocumentGenerator.NoAssociatedMemo"));
				} else {
					pw.println(associatedMemoModel.getText());
				}
				pw.println("</td>");

				pw.println("</tr>");
			}
		}
		pw.println("</table>");
	}

	/**
	 * Components without a server model never get a memo. Otherwise the method scans every script
	 * component in order and returns the first MemoModel whose associated ID equals the server
	 * model ID.
	 */
	private static MemoModel getAssociatedMemo(ScriptModel script, ComponentModel component) {
		if (!(component instanceof ComponentWithServerModel))
			return null;

		ComponentWithServerModel compWithServerModel = (ComponentWithServerModel) component;
		String id = compWithServerModel.getServerModelID();
		for (ComponentModel comp : script.getComponents()) {
			if (comp instanceof MemoModel) {
				MemoModel memo = (MemoModel) comp;
				if (id.equals(memo.getAssociatedComponentID()))
					return memo;
			}
		}
		return null;
	}

	public void printScriptFooter(PrintWriter pw) throws Exception {
		pw.println("</body>");
		pw.println("</html>");
	}

	private void printComponentHeader(PrintWriter pw, ComponentModel component, int scriptCounter, int componentCounter)
			throws Exception {
		Assert.notNull(pw, "pw");
		Assert.notNull(component, "component");

		// A named component gets the anchor "scriptN.componentM" and shows its name in bold. An
		// unnamed one gets "componentM" with no script prefix and shows its label instead.
		String name = component.getName();
		if (name != null && !name.equals("")) {
			pw.println("<h4><li><a name=\"script" + scriptCounter + ".component" + componentCounter + "\"><b>" + name + "</b></a></li></h4>");
		} else {
			pw.println("<h4><li><a name=\"component" + componentCounter + "\"><b>" + component.getLabel() + "</b></a></li></h4>");
		}
	}

	/**
	 * Properties are printed only when the component adapts to PropertySource, which is
	 * initialised with services first.
	 */
	private void printComponentBody(PrintWriter pw, ComponentModel component) throws Exception {
		Assert.notNull(pw, "pw");
		Assert.notNull(component, "component");

		// attribute
		if (component.hasAdapter(PropertySource.class)) {
			PropertySource propertySource = (PropertySource) component.getAdapter(PropertySource.class);
			propertySource.init(services);
			PropertyTableModel table = propertySource.getInformationToBeOutput();
			// Expanding every category before reading getRowCount makes the child property rows
			// count as rows, so they are printed too.
			table.expandAll();

			pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">");
			final int rowCount = table.getRowCount();
			for (int y = 0; y < rowCount; y++) {
				pw.print("<tr>");
				// A category row prints its name from column 0 plus an empty header cell; other
				// rows are delegated to PropertyDocumentGenerator with their row index.
				if (table.isCategoryRow(y)) {
					pw.print("<th>");
					pw.print(table.getValueAt(y, 0));
					pw.print("</th><th>&nbsp;</th>");
				} else {
					Property property = table.getPropertyAt(y);
					PropertyDocumentGenerator.createDocument(pw, table, property, y);
				}
				pw.print("</tr>");
			}
			pw.println("</table>");
		}

		// custom logic
		OptionalDocumentGenerator optionalGenerator = (OptionalDocumentGenerator) component
		.getAdapter(OptionalDocumentGenerator.class);
		// Any exception from the component's custom-logic generator is logged with the script path
		// and component name and not rethrown, so the remaining components are still printed.
		if (optionalGenerator != null) {
			try {
				optionalGenerator.init(services);
				if (isTargetDSFile()) {
					optionalGenerator.createCaptureImages(fileManager,
							targetFolder, expandNodesWithoutMappingLink);
				} else {
					optionalGenerator.createCaptureImages(targetFolder, expandNodesWithoutMappingLink);
				}
				optionalGenerator.createDocument(pw);
			} catch (Exception e) {
				Res.designer().error(
						"Failed to create document for component.: script="
						+ component.getParentScript().getScriptFullPath()
						+ ", component=" + component.getName(), e);
			}
		}
	}

	/**
	 * Only asserts its arguments; it writes nothing.
	 */
	private void printComponentFooter(PrintWriter pw, ComponentModel component) throws Exception {
		Assert.notNull(pw, "pw");
		Assert.notNull(component, "processComponent");
	}

	/**
	 * Returns the path with the assets prefix from assetsOnHTML, as used both for writing the file
	 * and for img tags.
	 */
	static String getScriptImagePath(ScriptModel script) {
		return getScriptImagePath(script, true);
	}

	/**
	 * Each character found in the invalid set is replaced by its lowercase hex code, and all
	 * others are kept. For example, "a/b" becomes "a2fb.png" because '/' is 0x2f. On Windows the
	 * set comes from LocalSystem; elsewhere the fixed list below is used. With withAssets false
	 * the bare file name is returned.
	 */
	private static String getScriptImagePath(ScriptModel script, boolean withAssets) {
		String fullPath = script.getScriptFullPath();
		final StringBuilder builder = new StringBuilder();
		for (char c : fullPath.toCharArray()) {
			if (LocalSystem.isWindows()) {
				char[] invalidNameChars = LocalSystem.getInvalidFileNameChars();
				boolean isInvalidChar = false;
				for (char invalidChar : invalidNameChars) {
					if (c == invalidChar) {
						isInvalidChar = true;
						break;
					}
				}
				if (isInvalidChar) {
					builder.append(Integer.toHexString(c));
				} else {
					builder.append(c);
				}
			} else {
				char[] invalidNameChars = { '/', '\\', '<', '>', '*', '?', '"', '|', ':', ';' };
				boolean isInvalidChar = false;
				for (char invalidChar : invalidNameChars) {
					if (c == invalidChar) {
						isInvalidChar = true;
						break;
					}
				}
				if (isInvalidChar) {
					builder.append(Integer.toHexString(c));
				} else {
					builder.append(c);
				}
			}
		}
		final String fileName = builder.toString() + SCRIPT_IMAGE_POSTFIX;
		return withAssets ? DocumentGeneratorUtil.assetsOnHTML(fileName) : fileName;
	}

	/**
	 * Modification listeners are off during the whole image pass and restored in finally.
	 */
	public void printScriptImages() throws Exception {
		script.setFireModificationListener(false);
		try {
			doPrintScriptImages();
		} finally {
			script.setFireModificationListener(true);
		}
	}

	/**
	 * Renders the main diagram first, then one capture per collapsed control start, keeping
	 * project modification disabled while the temporary scripts are created and disposed.
	 */
	public void doPrintScriptImages() throws Exception {
		printScriptImage(script, getScriptImagePath(script));
		script.getParentProject().setModificationDisabled(true);
		for (ComponentModel componentModel : script.getComponentsByExecOrder()) {
			if ((componentModel != null)
					&& (componentModel instanceof ControlComponentStartModel)) {
				final ControlComponentStartModel start = (ControlComponentStartModel) componentModel;
				if (!start.isExpanded()) {
					printUnexpandedComponentImage(start);
				}
			}
		}
		script.getParentProject().setModificationDisabled(false);
	}

	/**
	 * Renders a collapsed control start on its own. A temporary script gets a project-unique name
	 * derived from "<script>.<component>". The start is copied into it, linked from the temporary
	 * script's start node and expanded, and the start node is hidden before capture. The temporary
	 * script is disposed in finally.
	 */
	private void printUnexpandedComponentImage(
			ControlComponentStartModel start) throws Exception {
		ScriptModel[] allScripts = script.getParentProject().getAllScripts();
		String[] allScriptNames = new String[allScripts.length];
		for (int i = 0, length = allScripts.length; i < length; i++) {
			// This local shadows the field; after the loop, "script" again means the field, the
			// script being documented.
			ScriptModel script = allScripts[i];
			allScriptNames[i] = script.getName();
		}

		ScriptModel copiedScript = null;
		try {
			String newName = new NamingManager(allScriptNames).newName(script
					.getName()
					+ "." + start.getName());
			copiedScript = script.getParentProject().createScript(newName,
					true);

			final ControlComponentStartModel copiedStart = (ControlComponentStartModel) copiedScript
			.createCopy(start)[0];
			copiedStart.setVisible(true);
			LinkModelFactory.createLink(copiedScript.getStart(), copiedStart,
					true);
			copiedStart.setExpanded(true);
			// Clears the modified state that the copy, link and expand steps just set on the
			// temporary script.
			copiedScript.resetModified();

			copiedScript.getStart().setVisible(false);
			// The path comes from the temporary script's full path, so it differs from the main
			// script's image file.
			final String path = getScriptImagePath(copiedScript);
			final UnexpandedComponentInfo info = new UnexpandedComponentInfo(
					start.getName(), path);
			// Recorded before rendering, so the entry is added even if writing the image then
			// throws.
			unexpandedInfos.add(info);

			printScriptImage(copiedScript, path);
		} finally {
			if (null != copiedScript) {
				copiedScript.dispose();
			}
		}
	}

	/**
	 * Draws the diagram in a ScriptEditor (init, PSP flag, reshape, grid off), renders it in a
	 * container and writes the capture to targetFolder/path. The stream is closed and the editor's
	 * listeners removed in finally blocks.
	 */
	private void printScriptImage(ScriptModel targetScript, final String path)
	throws Exception {
		ScriptEditor editor = null;
		try {
			editor = new ScriptEditor(targetScript);
			editor.init(services);
			editor.setPSPDataFlowVisible(pspDataFlowVisible);
			editor.reshape();
			editor.setGridVisible(false);

			Container container = DocumentGeneratorUtil.createContainerAndRender(editor);

			OutputStream out = null;
			try {
				// With a FileManager, the stream comes from it and is wrapped in the workaround
				// stream; otherwise a buffered local file stream is opened.
				if (isTargetDSFile()) {
					// Workaround for JDK-8054565
					out = new JDK8054565WorkaroundBufferedOutputStream(
							fileManager
									.getOutputStream(targetFolder + "/" + path));
				} else {
					out = new BufferedOutputStream(new FileOutputStream(
							targetFolder + "/" + path));
				}
				editor.printCaptureImage(out);
			} finally {
				if (null != out) {
					out.close();
				}
			}
			// Hides the render container only after the capture has been written; it is skipped if
			// writing throws.
			container.setVisible(false);
		} finally {
			if (null != editor) {
				editor.removeListeners();
			}
		}
	}

	/**
	 * Writes only the script's capture into targetPath on the local file system and returns the
	 * bare file name without the assets prefix, so the caller resolves it against targetPath.
	 */
	public static String printScriptImageForScriptDiff(Services services,
			ScriptModel script, String targetPath) throws Exception {
		final String scriptImagePath = getScriptImagePath(script, false);
		new ScriptDocumentGenerator(services, script, targetPath)
		.printScriptImage(script, scriptImagePath);
		return scriptImagePath;
	}

	/**
	 * 展開されていないControlComponentStartの情報
	 * ComoponetName,ImagePath
	 */
	private static class UnexpandedComponentInfo {
		/** コンポーネントの名称 */
		private final String componentName;
		/** ScriptImage Path */
		private final String imagePath;

		/**
		 * Pairs a collapsed start's name with the assets-prefixed path of its capture image.
		 */
		public UnexpandedComponentInfo(String componentName, String imagePath) {
			this.componentName = componentName;
			this.imagePath = imagePath;
		}

		public String getComponentName() {
			return componentName;
		}

		public String getImagePath() {
			return imagePath;
		}
	}
}
