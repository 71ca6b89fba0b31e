package com.zenlatix.ds.studio.common;

import javax.activation.MimetypesFileTypeMap;

/**
 * Tells the kind of a file from its name (its extension), as the Studio's editors, previewers and
 * file filters need it. Names are matched case-insensitively; an unknown extension is
 * "application/octet-stream".
 */
public final class MimetypesUtil {

	private static final String TEXT_PLAIN = "text/plain";

	private static final String TEXT_CSV = "text/csv";

	private static final String TEXT_HTML = "text/html";

	private static final String TEXT_XML = "text/xml";

	private static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

	private static final MimetypesFileTypeMap MAP = new MimetypesFileTypeMap();

	static {
		// Entries added this way are searched before the map's default mime.types files, so these
		// mappings take precedence. Note that tsv counts as text/csv.
		MAP.addMimeTypes(TEXT_PLAIN + " txt text log properties ini conf");
		MAP.addMimeTypes(TEXT_CSV + " csv tsv");
		MAP.addMimeTypes(TEXT_HTML + " html htm");
		MAP.addMimeTypes(TEXT_XML + " xml xsl xslt xsd wsdl dtd");
	}

	private MimetypesUtil() {
	}

	/**
	 * @param fileName a file name or path
	 * @return the content type of the name's extension
	 */
	public static String getContentType(String fileName) {
		// Taken from the last dot anywhere in the string, so a dot in a directory name gives an
		// extension that does not match, and with it the default type.
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) {
			return APPLICATION_OCTET_STREAM;
		}
		// the map matches extensions as written, so look them up in lower case
		return MAP.getContentType("f" + fileName.substring(dot).toLowerCase());
	}

	/**
	 * @param fileName a file name or path
	 * @return true for a plain text file (.txt, .log, ...)
	 */
	public static boolean isTextPlain(String fileName) {
		return TEXT_PLAIN.equals(getContentType(fileName));
	}

	/**
	 * @param fileName a file name or path
	 * @return true for a CSV file
	 */
	public static boolean isTextCsv(String fileName) {
		return TEXT_CSV.equals(getContentType(fileName));
	}

	/**
	 * @param fileName a file name or path
	 * @return true for an HTML file
	 */
	public static boolean isTextHtml(String fileName) {
		return TEXT_HTML.equals(getContentType(fileName));
	}

	/**
	 * @param fileName a file name or path
	 * @return true for an XML file (.xml, .xsl, .xsd, .wsdl, ...)
	 */
	public static boolean isTextXml(String fileName) {
		return TEXT_XML.equals(getContentType(fileName));
	}

	/**
	 * @param fileName a file name or path
	 * @return true for a file of no known text kind
	 */
	public static boolean isApplicationOctetStream(String fileName) {
		return APPLICATION_OCTET_STREAM.equals(getContentType(fileName));
	}
}
