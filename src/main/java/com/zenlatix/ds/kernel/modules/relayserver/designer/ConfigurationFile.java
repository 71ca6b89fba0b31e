/*
 * Reads and writes the per-user designer settings file, a ".config" XML file in the user's desktop
 * directory as given by DataSpiderSystem, with all file access going through the supplied
 * FileManager. load calls loadXml and then parse to turn the root's child elements into a
 * Configuration. loadXml falls back to an in-memory default document when the file is missing.
 * saveXML first creates the directory and an empty file if needed, then writes the serialized
 * document to that path. No state is kept between calls.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfigurationFile {

	/**
	 * These child element names are used both when writing defaults and when reading values, so
	 * renaming one changes the file format.
	 */
	private static final String EXECUTION_TYPE = "executionType";
	private static final String TYPE_SWITCH_ENABLED = "typeSwitchEnabled";
	private static final String XML_LOG_ENABLED = "xmlLogEnabled";
	private static final String LOG_LEVEL = "logLevel";
	private static final String ASSERTION_ENABLED = "assertionEnabled";
	private static final String SHOW_EXECUTING_NON_DEFAULT_TYPE_CONFIRMATION = "showExecutingNonDefaultTypeWarning";
	private static final String SMART_COMPILER_ENABLED = "smartCompilerEnabled";
	private static final String PROJECT_HISTORY_SIZE = "projectHistorySize";
	private static final String SHOW_COMMIT_CONFIRM_DIALOG = "showCommitConfirmDialog";

	/**
	 * Private constructor, since the class only has static methods.
	 */
	private ConfigurationFile() {
	}

	public static Configuration load(FileManager fileManager)
			throws IOException, GeneralSecurityException, SQLException, XMLException {
		Assert.notNull(fileManager, "FileManager");

		Document doc = loadXml(fileManager);
		return parse(doc);
	}

	/**
	 * Returns the parsed file if it exists, otherwise a fresh default document. Neither path
	 * writes anything, so defaults and the smartCompilerEnabled element added below reach disk
	 * only if the caller passes the document to saveXML.
	 */
	public static Document loadXml(FileManager fileManager)
			throws IOException, GeneralSecurityException, SQLException, XMLException {
		Assert.notNull(fileManager, "FileManager");

		String userName = fileManager.getUserName();
		String confFilePath = getConfigFilePath(userName);
		Document doc = null;

		if (fileManager.exists(confFilePath)) {
			InputStream in = null;

			try {
				in = fileManager.getInputStream(confFilePath);
				doc = XMLUtil.parseStream(in);

				Element configElement = doc.getDocumentElement();

				// A file without smartCompilerEnabled gets it appended here. Boolean.getBoolean is
				// true only when the system property exists and equals "true" ignoring case, so
				// the added value is "true" unless -Ddefault.smart.compiler.disabled=true is set.
				Element smartCompilerEnabled = (Element) XPathUtil.selectFirstNode(configElement,
						SMART_COMPILER_ENABLED);
				if (smartCompilerEnabled == null) {
					smartCompilerEnabled = XMLUtil.appendNewElement(configElement, SMART_COMPILER_ENABLED);
					smartCompilerEnabled.setTextContent(Boolean.toString(
							!Boolean.getBoolean("default.smart.compiler.disabled")));
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} else {
			doc = createDefaultConfigDocument();
		}

		return doc;
	}

	/**
	 * The document is written exactly as given. The path is rebuilt from
	 * fileManager.getUserName(), so the file saved is the one loadXml reads for the same user.
	 */
	public static void saveXML(FileManager fileManager, Document doc) throws Exception {
		Assert.notNull(fileManager, "FileManager");
		Assert.notNull(doc, "Document");

		// Creates the desktop directory and an empty file first, so the path exists before
		// getOutputStream is called on it.
		ensureConfigFileExists(fileManager);

		String userName = fileManager.getUserName();
		String confFilePath = getConfigFilePath(userName);
		OutputStream out = null;

		try {
			out = fileManager.getOutputStream(confFilePath);
			XMLUtil.print(out, doc);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Reads each setting's text from the root's child elements. Boolean.valueOf yields true only
	 * for "true" in any case, so any other text gives false. Integer.parseInt throws
	 * NumberFormatException when projectHistorySize is not a decimal integer, for example "ten".
	 * smartCompilerEnabled stays in the document but is not read into the Configuration.
	 */
	private static Configuration parse(Document doc) {
		String exceutionTypeString = XMLUtil.getElementValue(doc.getDocumentElement(), EXECUTION_TYPE);
		String typeSwitchEnabledString = XMLUtil.getElementValue(doc.getDocumentElement(), TYPE_SWITCH_ENABLED);
		String xmlLogEnabledString = XMLUtil.getElementValue(doc.getDocumentElement(), XML_LOG_ENABLED);
		String logLevelString = XMLUtil.getElementValue(doc.getDocumentElement(), LOG_LEVEL);
		String assertionEnabledString = XMLUtil.getElementValue(doc.getDocumentElement(), ASSERTION_ENABLED);
		String showExecutingNonDefaultTypeWarningString = XMLUtil
				.getElementValue(doc.getDocumentElement(), SHOW_EXECUTING_NON_DEFAULT_TYPE_CONFIRMATION);
		String projectHistorySizeString = XMLUtil.getElementValue(doc.getDocumentElement(), PROJECT_HISTORY_SIZE);
		String showCommitConfirmDialogString = XMLUtil.getElementValue(doc.getDocumentElement(),
				SHOW_COMMIT_CONFIRM_DIALOG);

		return new Configuration(exceutionTypeString, Boolean.valueOf(typeSwitchEnabledString),
				Boolean.valueOf(xmlLogEnabledString), logLevelString, Boolean.valueOf(assertionEnabledString),
				Boolean.valueOf(showExecutingNonDefaultTypeWarningString), Integer.parseInt(projectHistorySizeString),
				Boolean.valueOf(showCommitConfirmDialogString));
	}

	/**
	 * Builds a root element named "config" with one child per setting, then fills their text via
	 * setDefaultValue; the order of the appends here is the order of the children in the document.
	 */
	private static Document createDefaultConfigDocument() throws XMLException {
		Document doc = XMLUtil.createDocument();

		Element configElement = XMLUtil.appendNewElement(doc, "config");
		Element executionType = XMLUtil.appendNewElement(configElement, EXECUTION_TYPE);
		Element typeSwitchEnabled = XMLUtil.appendNewElement(configElement, TYPE_SWITCH_ENABLED);
		Element xmlLogEnabled = XMLUtil.appendNewElement(configElement, XML_LOG_ENABLED);
		Element logLevel = XMLUtil.appendNewElement(configElement, LOG_LEVEL);
		Element showExecutingNonDefaultTypeConfirmation = XMLUtil
				.appendNewElement(configElement, SHOW_EXECUTING_NON_DEFAULT_TYPE_CONFIRMATION);
		Element projectHistrySize = XMLUtil.appendNewElement(configElement, PROJECT_HISTORY_SIZE);
		Element showCommitConfirmDialog = XMLUtil.appendNewElement(configElement, SHOW_COMMIT_CONFIRM_DIALOG);
		Element smartCompilerEnabled = XMLUtil.appendNewElement(configElement, SMART_COMPILER_ENABLED);

		setDefaultValue(executionType, typeSwitchEnabled, xmlLogEnabled, logLevel,
				showExecutingNonDefaultTypeConfirmation, projectHistrySize, showCommitConfirmDialog,
				smartCompilerEnabled);

		return doc;
	}

	/**
	 * Defaults are executionType "default", type switching off, XML logging on, the info log
	 * level, both confirmation settings on and a history size of 10. smartCompilerEnabled comes
	 * from the same system property as in loadXml.
	 */
	private static void setDefaultValue(Element executionType, Element typeSwitchEnabled, Element xmlLogEnabled,
			Element logLevel, Element showExecutingNonDefaultTypeConfirmation, Element projectHistrySize,
			Element showCommitConfirmDialog, Element smartCompilerEnabled) {
		executionType.setTextContent("default");
		typeSwitchEnabled.setTextContent(Boolean.FALSE.toString());
		xmlLogEnabled.setTextContent(Boolean.TRUE.toString());
		logLevel.setTextContent(ScriptRunnerExtensionalOption.LOG_INFO);
		showExecutingNonDefaultTypeConfirmation.setTextContent(Boolean.TRUE.toString());
		projectHistrySize.setTextContent(Integer.toString(10));
		showCommitConfirmDialog.setTextContent(Boolean.TRUE.toString());
		smartCompilerEnabled.setTextContent(Boolean
				.toString(!Boolean.getBoolean("default.smart.compiler.disabled")));
	}

	private static String getDtPath(String userName) {
		return DataSpiderSystem.getDesktopDirectory(userName);
	}

	private static String getConfigFilePath(String userName) {
		return getDtPath(userName) + FilePath.SEPARATOR + ".config";
	}

	/**
	 * The directory is made before the file is touched, so the file's parent exists when touch
	 * runs; each step is skipped when its path already exists.
	 */
	private static void ensureConfigFileExists(FileManager fileManager) throws Exception {
		String dtPath = getDtPath(fileManager.getUserName());

		if (!fileManager.exists(dtPath)) {
			fileManager.mkdir(dtPath, false);
		}

		String path = getConfigFilePath(fileManager.getUserName());

		if (!fileManager.exists(path)) {
			fileManager.touch(path);
		}
	}
}
