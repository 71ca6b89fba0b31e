package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.util.Map;

public interface GlobalCustomLogicManager {
	String GCL = "gcl";
	/**
	 * The path begins with "/etc" and ends with a separator, so a file name such as
	 * ENTRIES_FILE_NAME can be appended to it directly.
	 */
	String GCL_DIRECTORY_PATH = "/etc" + DataSpiderSystem.SEPARATOR + GCL + DataSpiderSystem.SEPARATOR;
	String ENTRIES_FILE_NAME = "entries.xml";

	/**
	 * This value is an empty string; callers that compare against it should use equals rather than
	 * a length or null check.
	 */
	String INVALID_GCL_SIDE_EXPRESSION = "";

	/**
	 * @return Global Custom Logic's root node.
	 */
	CustomLogicRootNode getRootNode();

	/**
	 * @param parentNodeId
	 *            parent node's id.
	 * @param customLogicDefinitonName
	 *            name of the custom logic definition.
	 * @return created custom logic definition node.
	 * @throws IOException
	 * @throws PlugInException
	 */
	CustomLogicDefinitionNode createDefinition(String parentNodeId, String customLogicDefinitonName) throws IOException, PlugInException;

	/**
	 * @param oldName
	 * @param newName
	 * @param path
	 * @throws IOException
	 * @throws PlugInException
	 */
	void updateDefinition(String oldName, String newName, String path) throws IOException, PlugInException;

	/**
	 * @param path
	 * @param copyName
	 * @throws IOException
	 * @throws PlugInException
	 */
	CustomLogicDefinitionNode copyDefinition(String path, String copyName) throws IOException, PlugInException;

	/**
	 * @param oldPath
	 * @param newPath
	 * @throws IOException
	 * @throws PlugInException
	 */
	void moveDefinition(String oldPath, String newPath) throws IOException, PlugInException;

	/**
	 * @param path
	 * @throws IOException
	 * @throws PlugInException
	 */
	void removeDefinition(String path) throws IOException, PlugInException;

	/**
	 * @param path
	 * @param groupName
	 * @throws IOException
	 * @throws PlugInException
	 */
	void createGroup(String path, String groupName) throws IOException, PlugInException;

	/**
	 * @param oldName
	 * @param newName
	 * @param path
	 * @throws IOException
	 * @throws PlugInException
	 */
	void updateGroup(String oldName, String newName, String path) throws IOException, PlugInException;

	/**
	 * @param path
	 * @throws IOException
	 * @throws PlugInException
	 */
	void removeGroup(String path) throws IOException, PlugInException;

	/**
	 * @param path
	 * @return true if custom logic definition specified by path is exists.
	 * @throws IOException
	 * @throws PlugInException
	 */
	boolean hasDefinition(String path) throws IOException, PlugInException;

	/**
	 * @param path
	 * @return true if custom logic definition specified by path has an source
	 *         script.
	 * @throws IOException
	 * @throws PlugInException
	 */
	boolean hasDefinitionContent(String path) throws IOException, PlugInException;

	/**
	 * @param path
	 * @param content
	 * @throws IOException
	 * @throws PlugInException
	 */
	void updateDefinitionContent(String path, String content) throws IOException, PlugInException;

	/**
	 * @param path
	 * @return source script.
	 * @throws IOException
	 * @throws PlugInException
	 */
	String getDefinitionContent(String path) throws IOException, PlugInException;

	/**
	 * @param id
	 * @return owner name
	 * @throws IOException
	 * @throws PlugInException
	 */
	String getOwnerById(String id) throws IOException, PlugInException;

	/**
	 * @param path
	 * @param expressions
	 * @throws IOException
	 * @throws PlugInException
	 */
	void updateDefinitionExpressions(String path, Map<ExpressionType, String> expressions) throws IOException, PlugInException;

	/**
	 * @param path
	 * @param expressionTypes
	 * @return expression of expressionType.
	 * @throws IOException
	 * @throws PlugInException
	 */
	String getDefinitionExpression(String path, ExpressionType expressionTypes) throws IOException, PlugInException;

	/**
	 * toString and fromString are inverses: toString yields the lower-case constant name, and
	 * fromString upper-cases its input before valueOf.
	 */
	public enum ExpressionType {
		VARIABLES, TABLE2TABLE, XML2XML;
		@Override
		public String toString() {
			return name().toLowerCase();
		}

		/**
		 * Matching ignores case, so "xml2xml" and "XML2XML" both give XML2XML. An unknown name
		 * makes valueOf throw IllegalArgumentException, and a null argument throws
		 * NullPointerException.
		 */
		public static ExpressionType fromString(String s) {
			return ExpressionType.valueOf(s.toUpperCase());
		}
	}

	/**
	 * Builds numbered input placeholders, for example create(2) gives "<input2>" and
	 * createEscaped(2) gives "&lt;input2&gt;".
	 */
	public static class InputHandlerFormat {

		public static final String PRE = "<input";
		public static final String POST = ">";
		
		private static final String PRE_ESCAPED = "&lt;input";
		private static final String POST_ESCAPED= "&gt;";
		
		public static String create(int index) {
			return PRE + index + POST;
		}
		
		/**
		 * This is the same placeholder with its angle brackets written as XML entities, for use
		 * inside escaped text.
		 */
		public static String createEscaped(int index) {
			return PRE_ESCAPED + index + POST_ESCAPED;
		}
		
	}

	/**
	 * The result's inaccessible flag reports whether some referrers could not be examined, so the
	 * array alone may be incomplete.
	 */
	GlobalCustomLogicReferrers findReferrersInProjects(String sourceName) throws Exception;

	GlobalCustomLogicReferrers findReferrersInServices(String sourceName) throws Exception;

	boolean canReadServiceWithSession(String serviceName) throws Exception;

	void init() throws Exception;
}
