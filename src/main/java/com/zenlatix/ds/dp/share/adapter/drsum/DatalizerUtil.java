/*
 * Static helpers that build an XSD text, parse a response stream and map option codes.
 * generateXMLSchema sends SAX-style events through a printing handler into a byte buffer and
 * returns the decoded text. parseResponse reads the whole stream into one string, then runs a
 * handler chosen by mode over it. getDefaultOutputTypeItems maps a version number to fixed item
 * arrays, and the three filter methods map the shared condition constants to required, output and
 * disabled flags. For those codes the sign decides output (negative means off) and magnitude 2
 * means required.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.helpers.AttributesImpl;

public class DatalizerUtil implements DatalizerConstants {
    
	/**
	 * Returned as is by getDefaultOutputTypeItems for version 25, so a caller that changes an
	 * element changes it for every later caller.
	 */
	private static final Item[] VERSION_25SP2_OUTPUT_TYPE_LIST = {new Item("csv",  "CSV"),
																 new Item("xls", "EXCLE"),
																 new Item("pdf", "PDF")};
	/**
	 * Used for version 30; it has the same three entries as the version 25 list but is a separate
	 * array.
	 */
	private static final Item[] VERSION_30_OUTPUT_TYPE_LIST = {new Item("csv",  "CSV"),
																 new Item("xls", "EXCLE"),
																 new Item("pdf", "PDF")};

	/*
	 * 
	 * i「|フィルタを指定してください」
	 * 
	 * */
	public static final int LAYOUT_FILETER_CONDITION_DEFAULT = 1;
	/**
	 * i「フィルタを使用しない」 &　o無効
	 */
	public static final int LAYOUT_FILETER_CONDITION_OPTION_DISABLE = -1;
	/**
	 * 必須　&　o有効
	 */
	public static final int LAYOUT_FILETER_CONDITION_REQUIRED_ENABLE = 2;
	/**
	 * 必須　&　o無効
	 */
	public static final int LAYOUT_FILETER_CONDITION_REQUIRED_DISABLE = -2;
	
	
	/**
	 * Errors never reach the caller through the throws clause: generateXMLSchema logs them and
	 * returns an empty string instead.
	 */
	public static String getXMLSchema(final String[] itemNames) throws Exception {
		return generateXMLSchema(itemNames);
	}
	
	/**
	 * Builds a schema whose root element request holds an unbounded sequence of query elements,
	 * each a sequence of string item elements, one per name, with the name in a ds:comment
	 * attribute. For {"A","B"} the inner sequence gets two item elements commented A and B. An
	 * empty array gives an empty sequence, and a null array fails inside the try, so the method
	 * returns "".
	 */
	private static String generateXMLSchema(final String[] itemNames) {
		String xsdURL = "http://www.w3.org/2001/XMLSchema";
		String dsURL = "http://www.zenlatix.com/DataSpider2.0/Adapter";
		// atts is cleared before each element that carries attributes, and emptyAtts goes to
		// elements that need none, so entries left in atts never end up on those elements.
		AttributesImpl atts = new AttributesImpl();
		AttributesImpl emptyAtts = new AttributesImpl();
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			// The buffer is filled in utf-8 and decoded with the same charset at the return; the
			// two must stay in step.
			XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out, "utf-8", true);
			handler.startDocument();
			// The prefixes are mapped before the first element so that the xsd: and ds: qualified
			// names below are bound.
			handler.startPrefixMapping("xsd",  xsdURL);
	        handler.startPrefixMapping("ds",  dsURL);
	        // create xml
	        handler.startElement(xsdURL, "schema", "xsd:schema", emptyAtts);
	        atts.clear();
	        atts.addAttribute("", "name", "name", "CDATA", "request");
	        handler.startElement(xsdURL, "element", "xsd:element", atts);
	        handler.startElement(xsdURL, "complexType", "xsd:complexType", emptyAtts);
	        handler.startElement(xsdURL, "sequence", "xsd:sequence", emptyAtts);
	        atts.clear();
	        atts.addAttribute("", "name", "name", "CDATA", "query");
	        atts.addAttribute("", "maxOccurs", "maxOccurs", "CDATA", "unbounded");
	        handler.startElement(xsdURL, "element", "xsd:element", atts);
	        handler.startElement(xsdURL, "complexType", "xsd:complexType", emptyAtts);
	        handler.startElement(xsdURL, "sequence", "xsd:sequence", emptyAtts);
	        // Each item element is opened and closed at once, which gives an empty element that
	        // has only attributes.
	        final int length = itemNames.length;
	        for (int i = 0; i < length; i++) {
	        	atts.clear();
	        	atts.addAttribute("", "name", "name", "CDATA", "item");
	        	atts.addAttribute("", "type", "type", "CDATA", "xsd:string");
	        	atts.addAttribute(dsURL, "comment", "ds:comment", "CDATA", itemNames[i]);
	        	handler.startElement(xsdURL, "element", "xsd:element", atts);
	        	handler.endElement(xsdURL, "element", "xsd:element");
	        }
	        // The ends run in reverse order of the starts: inner sequence, complexType, query
	        // element, outer sequence, complexType, request element, then schema. Reordering them
	        // would produce mismatched tags.
	        handler.endElement(xsdURL, "sequence", "xsd:sequence");
	        handler.endElement(xsdURL, "complexType", "xsd:complexType");
	        handler.endElement(xsdURL, "element", "xsd:element");
	        handler.endElement(xsdURL, "sequence", "xsd:sequence");
	        handler.endElement(xsdURL, "complexType", "xsd:complexType");
	        handler.endElement(xsdURL, "element", "xsd:element");
	        handler.endElement(xsdURL, "schema", "xsd:schema");
			
			handler.endPrefixMapping("ds");
			handler.endPrefixMapping("schema");
			handler.endDocument();
			// The buffer is decoded only after endDocument, so the text covers the whole event
			// sequence.
			return new String(out.toByteArray(), "utf-8");
		} catch(Exception e) {
			// Any failure is logged as a warning and then falls through to the empty-string return
			// after the finally block.
			Res.boot().fwarn(e.getMessage(), e);
		} finally {
			// Closing a ByteArrayOutputStream does not touch its contents; a failure here is only
			// logged.
			if(out!=null) {
				try {
					out.close();
				} catch(Exception ex) {
					Res.boot().fwarn(ex.getMessage(), ex);
				}
			}
		}
		// This line is reached only after an exception was caught, so callers get "" instead of a
		// schema.
		return "";
}
	
	/**
	 * The query-data type of items whose initial value is the one given in the query data (typed
	 * in by the user) rather than the default data.
	 */
	private static final String TYPE_INPUT = "input";

	/**
	 * Tells whether a query-data item type is the input type (see TYPE_INPUT).
	 */
	public static boolean isInputType(String type) {
		// A null type gives false, because equals is called on the constant.
		return TYPE_INPUT.equals(type);
	}

	/**
	 * The stream is fully read and closed before parsing starts. The string is wrapped by
	 * XMLUtil.parseString and parsed with the handler for mode, and that handler's model is
	 * returned.
	 */
	public static DatalizerResponseModel parseResponse(int mode, InputStream in, String charset) throws Exception {
		DatalizerResponseHandler handler = DatalizerResponseHandler.newInstance(mode);
		final String responseXml = getResponseXMLString(in, charset);
		final XmlParser xmlParser = DataParserFactory.newXmlParser(XMLUtil.parseString(responseXml));
		xmlParser.parse(handler);
		return handler.getResponseModel();
	}
	
	/**
	 * Lines are joined with no separator, because readLine drops line ends: "<a>\n<b/>" becomes
	 * "<a><b/>". Closing the reader also closes the given stream.
	 */
	public static String getResponseXMLString(InputStream in, String charset) throws IOException {
		final StringBuilder builder = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(in, charset));
			for(String line = br.readLine(); line != null; line = br.readLine()) {
				builder.append(line);
			}
			return builder.toString();
		} finally {
			if(br != null){
				br.close();
			}
		}
	}

	/**
	 * Only 25 and 30 are accepted; any other number throws IllegalArgumentException with the
	 * version in the message.
	 */
	public static Item[] getDefaultOutputTypeItems(final int version) {
		switch(version) {
		case 25:
			return VERSION_25SP2_OUTPUT_TYPE_LIST;
		case 30:
			return VERSION_30_OUTPUT_TYPE_LIST;
		default:
			throw new IllegalArgumentException("Invalid datalizer version. :[" + version + "]");
		}
	}
	
	/**
	 * Returns "true" for required codes 2 and -2, and "false" for 1, -1 and any unknown code.
	 */
	public static String toRequiredValue(int filterCondition) {
		switch(filterCondition){
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_REQUIRED_ENABLE:
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_REQUIRED_DISABLE:
			return Boolean.TRUE.toString();
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_DEFAULT:
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_OPTION_DISABLE:
		default:
			return Boolean.FALSE.toString();
		}
	}
	
	/**
	 * Returns "false" for codes -2 and -1, and "true" for 1, 2 and any unknown code, so a code it
	 * does not know leaves output on.
	 */
	public static String toOutputValue(int filterCondition) {
		switch(filterCondition){
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_REQUIRED_DISABLE:
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_OPTION_DISABLE:
			return Boolean.FALSE.toString();
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_REQUIRED_ENABLE:
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_DEFAULT:
		default:
			return Boolean.TRUE.toString();
		}
	}
	
	/**
	 * Only -2 counts here; -1 returns false even though toOutputValue turns output off for it.
	 */
	public static boolean isLayoutFilterDisabled(int filterCondition) {
		switch(filterCondition){
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_REQUIRED_DISABLE:
			return true;
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_DEFAULT:
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_REQUIRED_ENABLE:
		case DatalizerUtil.LAYOUT_FILETER_CONDITION_OPTION_DISABLE:
		default:
			return false;
		}
	}
}
