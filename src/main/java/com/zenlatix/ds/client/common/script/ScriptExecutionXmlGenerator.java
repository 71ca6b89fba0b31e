package com.zenlatix.ds.client.common.script;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptRunnerOption;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the execution XML of a script: the settings file the command-line script runner reads
 * (root element scriptrunner, see common.script.runner.XmlScriptRunnerConfig) with the server's
 * host and port, the login user and password (encrypted), the deployed project and script, one
 * empty input per input variable and the execution options.
 */
public final class ScriptExecutionXmlGenerator {

	private ScriptExecutionXmlGenerator() {
	}

	/**
	 * Builds the execution XML.
	 *
	 * @param args the values to write
	 * @return the document
	 * @throws Exception if the password cannot be encrypted
	 */
	public static Document generate(GeneratorArgs args) throws Exception {
		// Elements come out in call order: connection first, then params holding the single param,
		// its inputs, then its options.
		Document doc = XMLUtil.createDocument();
		Element root = XMLUtil.appendNewElement(doc, "scriptrunner"); //$NON-NLS-1$

		Element connection = XMLUtil.appendNewElement(root, "connection"); //$NON-NLS-1$
		// Host and port come from the local system settings of this client, not from the
		// arguments, so every generated file points at the server this client uses.
		XMLUtil.appendNewElement(connection, "host", LocalSystem.getServerHost()); //$NON-NLS-1$
		XMLUtil.appendNewElement(connection, "port", String.valueOf(LocalSystem.getServerPort())); //$NON-NLS-1$
		// A null user, password, project or script is written as empty text or an empty attribute
		// rather than left out, so these elements and attributes are always present.
		XMLUtil.appendNewElement(connection, "user", nonNull(args.getLoginUser())); //$NON-NLS-1$
		// The password is encrypted before it goes into the document, and the encrypt attribute
		// tells the reader so. A failure here is the Exception this method declares.
		Element password = XMLUtil.appendNewElement(connection, "password", //$NON-NLS-1$
				Crypto.encrypt(nonNull(args.getLoginPassword())));
		password.setAttribute("encrypt", "true"); //$NON-NLS-1$ //$NON-NLS-2$

		Element params = XMLUtil.appendNewElement(root, "params"); //$NON-NLS-1$
		Element param = XMLUtil.appendNewElement(params, "param"); //$NON-NLS-1$
		param.setAttribute("project", nonNull(args.getProjectName())); //$NON-NLS-1$
		param.setAttribute("script", nonNull(args.getScriptFullPath())); //$NON-NLS-1$
		// One input element per name, each with empty text; no value is filled in here. Duplicate
		// names give duplicate elements, in the order they were added.
		for (String name : args.getInputVariables()) {
			Element input = XMLUtil.appendNewElement(param, "input", ""); //$NON-NLS-1$ //$NON-NLS-2$
			input.setAttribute("key", name); //$NON-NLS-1$
		}
		// Type and log level are written only when non-empty, while the two boolean options are
		// always written, as "true" or "false".
		if (args.getExecutionType() != null && args.getExecutionType().length() > 0) {
			appendOption(param, ScriptRunnerOption.KEY_TYPE, args.getExecutionType());
		}
		appendOption(param, ScriptRunnerOption.KEY_ENABLE_TYPE_SWITCH, String.valueOf(args.isTypeSwitchEnabled()));
		appendOption(param, ScriptRunnerOption.KEY_ENABLE_XML_LOG, String.valueOf(args.isXmlLogEnabled()));
		if (args.getLogLevel() != null && args.getLogLevel().length() > 0) {
			appendOption(param, ScriptRunnerOption.KEY_LOG_LEVEL, args.getLogLevel());
		}
		return doc;
	}

	private static void appendOption(Element param, String key, String value) {
		Element option = XMLUtil.appendNewElement(param, "option", value); //$NON-NLS-1$
		option.setAttribute("key", key); //$NON-NLS-1$
	}

	private static String nonNull(String s) {
		return s == null ? "" : s; //$NON-NLS-1$
	}

	/**
	 * The values of one execution XML; made with {@link #create()} and its builder.
	 */
	public static final class GeneratorArgs {

		private String loginUser;
		private String loginPassword;
		private String projectName;
		private String scriptFullPath;
		private String executionType;
		private boolean typeSwitchEnabled;
		private boolean xmlLogEnabled;
		private String logLevel;
		private final List<String> inputVariables = new ArrayList<String>();

		/**
		 * Instances come only from the builder.
		 */
		private GeneratorArgs() {
		}

		/**
		 * Starts a builder of empty values.
		 */
		public static GeneratorArgsBuilder create() {
			return new GeneratorArgsBuilder();
		}

		/** Returns the user the script runner logs in as. */
		public String getLoginUser() {
			return loginUser;
		}

		/** Returns the password of the login user. */
		public String getLoginPassword() {
			return loginPassword;
		}

		/** Returns the deployed project (service) name. */
		public String getProjectName() {
			return projectName;
		}

		/** Returns the script path in the project. */
		public String getScriptFullPath() {
			return scriptFullPath;
		}

		/** Returns the execution type, or null. */
		public String getExecutionType() {
			return executionType;
		}

		/** Tells whether the type switch is enabled. */
		public boolean isTypeSwitchEnabled() {
			return typeSwitchEnabled;
		}

		/** Tells whether the XML log is enabled. */
		public boolean isXmlLogEnabled() {
			return xmlLogEnabled;
		}

		/** Returns the log level, or null. */
		public String getLogLevel() {
			return logLevel;
		}

		/** Returns the names of the input variables, in the order added. */
		public String[] getInputVariables() {
			// Returns a new array on each call, so changing it does not alter the names held here.
			return inputVariables.toArray(new String[inputVariables.size()]);
		}

		/**
		 * Sets the values of {@link GeneratorArgs}; each setter returns the builder.
		 */
		public static final class GeneratorArgsBuilder {

			private final GeneratorArgs args = new GeneratorArgs();

			private GeneratorArgsBuilder() {
			}

			public GeneratorArgsBuilder loginUser(String loginUser) {
				args.loginUser = loginUser;
				return this;
			}

			public GeneratorArgsBuilder loginPassword(String loginPassword) {
				args.loginPassword = loginPassword;
				return this;
			}

			public GeneratorArgsBuilder projectName(String projectName) {
				args.projectName = projectName;
				return this;
			}

			public GeneratorArgsBuilder scriptFullPath(String scriptFullPath) {
				args.scriptFullPath = scriptFullPath;
				return this;
			}

			public GeneratorArgsBuilder executionType(String executionType) {
				args.executionType = executionType;
				return this;
			}

			public GeneratorArgsBuilder typeSwitchEnabled(boolean typeSwitchEnabled) {
				args.typeSwitchEnabled = typeSwitchEnabled;
				return this;
			}

			public GeneratorArgsBuilder xmlLogEnabled(boolean xmlLogEnabled) {
				args.xmlLogEnabled = xmlLogEnabled;
				return this;
			}

			public GeneratorArgsBuilder logLevel(String logLevel) {
				args.logLevel = logLevel;
				return this;
			}

			/** Adds an input variable by name. */
			public GeneratorArgsBuilder inputVariable(String name) {
				args.inputVariables.add(name);
				return this;
			}

			/** Returns the values set. */
			public GeneratorArgs getArgs() {
				// Returns the instance the builder fills, not a copy; setters called after this
				// still change it.
				return args;
			}
		}
	}
}
