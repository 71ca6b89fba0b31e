/*
 * Keeps the workbook's shared string table. The constructor reads xl/sharedStrings.xml, or an
 * empty sst document, into two maps: index to string and string to index. append adds unseen
 * strings with the next index and also queues them. getZipEntrySource rewrites the part by copying
 * every existing element, raising count and uniqueCount, and writing the queued strings as new si
 * entries at the end of sst, so their place matches their index. When getContent() is called
 * without an input stream, it first registers the part's content type and workbook relationship.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SharedStringsRowHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SharedStringsRowVisitor;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.XMLWriter;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySourceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

class XlSharedStrings {
	/**
	 * Used with ENDS_WITH_WHITESPACE to mark appended text with xml:space="preserve" so leading or
	 * trailing blanks survive. DOTALL lets multi-line strings match.
	 */
	private static final Pattern STARTS_WITH_WHITESPACE = Pattern.compile("\\s.*", Pattern.DOTALL);

	private static final Pattern ENDS_WITH_WHITESPACE = Pattern.compile(".*\\s", Pattern.DOTALL);
	
	private final XlContentTypes xlContentTypes;
	private final XlWorkbook xlWorkbook;
	
	private Map<Integer, String> cachedStrings = null;
	
	/**
	 * Used to find duplicates. If the file holds the same string twice, the later index replaces
	 * the earlier one here, while cachedStrings keeps both.
	 */
	private Map<String, Integer> indexHolder = null;
	
	/**
	 * Strings added after loading, in order of addition; they are written after the existing si
	 * elements.
	 */
	private final List<String> appended = new ArrayList<String>();
	
	XlSharedStrings(final Xl xl) {
		this.xlContentTypes = xl.createXlContentTypes();
		this.xlWorkbook = xl.getXlWorkbook();
		
		this.indexHolder = new TreeMap<String, Integer>();
		this.cachedStrings = new TreeMap<Integer, String>();
		
		final ReadVisitor visitor = new ReadVisitor();
		// The handler's default content is the empty sst document with both counts at zero.
		xl.parseContent("xl/sharedStrings.xml", new XlContentHandler() {
			public InputStream getDefaultContent() {
				return getDefaultXMLInputStream();
			}

			public void handle(InputStream is) {
				XlUtils.parseSheetData(new SharedStringsRowHandler(visitor), is);
			}
		});
	}
	
	private InputStream getDefaultXMLInputStream() {
		String content =
			"<?xml version='1.0' encoding='UTF-8' standalone='yes'?>"
			+ "<sst xmlns='http://schemas.openxmlformats.org/spreadsheetml/2006/main' count='0' uniqueCount='0'></sst>";
		
		return new ByteArrayInputStream(content.getBytes());
	}
	
	/**
	 * Registers the part in the content types and the workbook relationships before handing back
	 * an empty document for WriteVisitor to fill.
	 */
	private InputStream injectSharedStringsDocument() {
		xlContentTypes.assureOverridePartNameExists("/xl/sharedStrings.xml",
				"application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml");

		xlWorkbook.addRelationship("sharedStrings.xml",
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
		
		return getDefaultXMLInputStream();
	}
	
	ZipEntrySource getZipEntrySource() {
		return new ZipEntrySourceImpl("xl/sharedStrings.xml"){
			public byte[] getContent(InputStream zis) {
				WriteVisitor visitor = new WriteVisitor(appended);
				XlUtils.parseSheetData( new RowHandlerImpl(visitor), zis);
				return visitor.getEntry();
			}

			public byte[] getContent() {
				return getContent(injectSharedStringsDocument());
			}
		};
	}
	
	/**
	 * The new index is the current size: with indices 0 to 2 taken, the next string gets 3.
	 */
	private void store(String value) {
		int newIndex = cachedStrings.size();
		indexHolder.put(value, newIndex);
		cachedStrings.put(newIndex, value);
	}
	
	
	/**
	 * Null throws IllegalArgumentException. A string already known returns false and is not queued
	 * again, so each string is written once.
	 */
	boolean append(String newString) {
		if (newString == null) {
			throw new IllegalArgumentException(Messages.getString("XlSharedStrings.INVALID_STRING_TO_USE_VALUE") + newString);
		}
		
		if (indexHolder.containsKey(newString)) {
			return false;
		}
		
		store(newString);
		appended.add(newString);
		return true;
	}
	
	/**
	 * index is a decimal string; a non-numeric one throws NumberFormatException and an unknown one
	 * throws IllegalArgumentException.
	 */
	String find(String index) {
		String value = cachedStrings.get( Integer.parseInt(index));
		
		if(value == null){
			throw new IllegalArgumentException(Messages.getString("XlSharedStrings.SHARED_STRING_NOT_FOUND") + index);
		}
		
		return value;
	}

	/**
	 * Returns the existing index for a known string, otherwise the one just assigned.
	 */
	int appendIfNoExists(String string) {
		append(string);
		return indexHolder.get(string).intValue();
	}

	/**
	 * Forwards document and namespace events to the writer, so the rewritten part keeps its XML
	 * declaration and namespace prefixes.
	 */
	private static class RowHandlerImpl extends SharedStringsRowHandler {
		private final WriteVisitor visitor;

		public RowHandlerImpl(final WriteVisitor visitor) {
			super(visitor);
			
			this.visitor = visitor;
		}
		
		public void startDocument() throws SAXException {
			visitor.getWriter().startDocument();
		}

		public void endDocument() throws SAXException {
			visitor.getWriter().endDocument();
		}

		public void startPrefixMapping(String prefix, String uri) throws SAXException {
			visitor.getWriter().startPrefixMapping(prefix, uri);
		}

		public void endPrefixMapping(String prefix) throws SAXException {
			visitor.getWriter().endPrefixMapping(prefix);
		}
	}
	
	
	/**
	 * Joins the text of every t inside one si, so rich-text runs become one string. The joined
	 * string is stored when the si ends, and the buffer is cleared for the next entry.
	 */
	private class ReadVisitor extends SharedStringsRowVisitor {
		
		private final StringBuilder stringBuilder = new StringBuilder();
		
		public void visitTContent(String string) throws SAXException {
			stringBuilder.append(string);
		}

		public void visitSiPost(String uri, String localName, String name) throws SAXException {
			store(stringBuilder.toString());
			stringBuilder.delete(0, stringBuilder.length());
		}
		
	}
	
	private static class WriteVisitor extends SharedStringsRowVisitor {
		private final ByteArrayOutputStream os = new ByteArrayOutputStream();
		private final XMLWriter writer;
		private final List<String> appendStrings;
		
		private WriteVisitor(List<String> appendStrings) {
			this.appendStrings = appendStrings;
			this.writer = new XMLWriter(new OutputStreamWriter(os));
		}
		
		/**
		 * A missing attribute counts as 0; with count="10" and two queued strings the result is
		 * "12".
		 */
		private String addStringSize(String stringValue) {
			int currentStringsSize = 0;
			if(stringValue != null){
			    currentStringsSize = Integer.parseInt(stringValue);
			}
			
			return String.valueOf(currentStringsSize + appendStrings.size());
		}
		
		/**
		 * An existing attribute is overwritten; a missing one is added only for a non-zero value,
		 * so an empty table gains no zero counts.
		 */
		private void setAttributeCountValue(AttributesImpl attributes, String attributeName, String countValue) {
			int attributeIndex = attributes.getIndex(attributeName);
			if (attributeIndex > -1) {
				attributes.setValue(attributeIndex, countValue);
			} else if (!"0".equals(countValue)) {
				attributes.addAttribute("", attributeName, attributeName, "CDATA", countValue);
			}
		}
		
		public void visitSstPre(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			String count = addStringSize(attributes.getValue("count"));
			String uniqueCount = addStringSize(attributes.getValue("uniqueCount"));
			
			AttributesImpl newAttrs = new AttributesImpl(attributes);

			setAttributeCountValue(newAttrs, "count", count);
			setAttributeCountValue(newAttrs, "uniqueCount", uniqueCount);
			
			writer.startElement(uri, localName, name, newAttrs);
		}

		/**
		 * Each queued string is written as one si with a single t before sst is closed. Only t
		 * carries the xml:space attribute.
		 */
		public void visitSstPost(String uri, String localName, String name) throws SAXException {

			Attributes emptyAttributes = new AttributesImpl();
			
			for (String word : appendStrings) {
				Attributes attributes = null;	

				if (STARTS_WITH_WHITESPACE.matcher(word).matches()
						|| ENDS_WITH_WHITESPACE.matcher(word).matches()) {
					
					AttributesImpl spaceAttributes = new AttributesImpl();  
					spaceAttributes.addAttribute("", "xml:space", "xml:space", "CDATA", "preserve");  
					attributes = spaceAttributes;     

				} else {
					attributes = emptyAttributes;
				}
				
				writer.startElement(uri, "si", "si", emptyAttributes);

				writer.startElement(uri, "t", "t", attributes);
				writer.characters(word);
				writer.endElement(uri, "t", "t");
				
				writer.endElement(uri, "si", "si");
			}
			
			writer.endElement(uri, localName, name);
		}

		/**
		 * Elements other than sst, si and t are copied unchanged, with their attributes and text.
		 */
		public void visitOtherPre(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			writer.startElement(uri, localName, name, attributes);
		}

		public void visitOtherContent(String string) throws SAXException {
			writer.characters(string);
		}

		public void visitOtherPost(String uri, String localName, String name) throws SAXException {
			writer.endElement(uri, localName, name);
		}
		

		public void visitSiPre(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			writer.startElement(uri, localName, name, attributes);
		}

		public void visitSiPost(String uri, String localName, String name) throws SAXException {
			writer.endElement(uri, localName, name);
		}

	
		public void visitTPre(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			writer.startElement(uri, localName, name, attributes);
		}

		public void visitTContent(String string) throws SAXException {
			writer.characters(string);
		}

		public void visitTPost(String uri, String localName, String name) throws SAXException {
			writer.endElement(uri, localName, name);
		}
		
		XMLWriter getWriter() {
			return writer;
		}

		private byte[] getEntry() {
			return os.toByteArray();
		}
	}
	
	/**
	 * Values come out in index order because the TreeMap sorts its keys; the list is a new copy.
	 */
	List<String> collect(){
		ArrayList<String> result = new ArrayList<String>();
		result.addAll(this.cachedStrings.values());
		return result;
	}

}
