/*
 * Acts as a SAX handler for an XQtblData reply. It takes the aCode from the response element and
 * sets the status and message from their text. For each item, it collects value texts found inside
 * data and inside default into two arrays of selectCount slots. When the item closes, it files the
 * result as a QueryDataListItemModel under the item's id. Text is buffered in a builder that is
 * replaced at every start tag, so an end tag sees only the text since the latest start tag. Two
 * flags record whether parsing is inside data or default.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XQtblDataResponseHandler extends DatalizerResponseHandler {

	private static final String ELEMENT_DATA = "data";
	private static final String ELEMENT_DEFAULT = "default";
	private static final String ELEMENT_VALUE = "value";

	private static final String ATTR_ID = "id";
	private static final String ATTR_COUNT = "count";
	private static final String ATTR_SELECT_COUNT = "selectCount";
	private static final String ATTR_PTN_ID = "ptnId";
	private static final String ATTR_TYPE = "type";

	/**
	 * Keyed by item id. A repeated id overwrites the earlier item, and an item with no id
	 * attribute is stored under a null key.
	 */
	private final Map<String, QueryDataListItemModel> queryDataListItemMap = new HashMap<String, QueryDataListItemModel>();

	private String id;
	private int count;
	private int selectCount;
	private int queryDataCount;
	private int defaultDataCount;
	private String[] queryDataArray;
	private String[] defaultDataArray;
	private String ptnId;
	private String type;
	private StringBuilder builder;

	private boolean queryDataOccurred = false;
	private boolean defaultDataOccurred = false;

	public XQtblDataResponseHandler() {
	}

	/* (Non Javadoc)
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
		if(localName.equals("response")) {
			String aCode = atts.getValue("aCode");
			setaCode(aCode);
		} else if("item".equals(localName)) {
			id = atts.getValue(ATTR_ID);
			// A missing or non-numeric count or selectCount makes parseInt throw
			// NumberFormatException, which aborts the parse.
			count = Integer.parseInt(atts.getValue(ATTR_COUNT));
			selectCount = Integer.parseInt(atts.getValue(ATTR_SELECT_COUNT));
			type = atts.getValue(ATTR_TYPE);
			// Fresh arrays are made for each item, so models already stored keep their own arrays.
			// A negative selectCount throws here.
			queryDataArray = new String[selectCount];
			defaultDataArray = new String[selectCount];
			queryDataCount = 0;
			defaultDataCount = 0;
			ptnId = atts.getValue(ATTR_PTN_ID);
		} else if(ELEMENT_DATA.equals(localName)) {
			queryDataOccurred = true;
		} else if(ELEMENT_DEFAULT.equals(localName)) {
			defaultDataOccurred = true;
		}
		// Resetting on every start tag, including value, means each value's text starts empty.
		builder = new StringBuilder();
	}

	/* (Non Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(builder != null) {
			builder.append(new String(ch, start, length));
		}
	}

	/* (Non Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if("status".equals(localName)) {
			String statusString = builder.toString();
			// An empty status text is treated as 0 rather than failing in parseInt.
			int status = "".equals(statusString) ? 0 : Integer.parseInt(statusString);
			setStatus(status);
		} else if("message".equals(localName)) {
			setMessage(builder.toString());
		} else if(ELEMENT_DATA.equals(localName)) {
			queryDataOccurred = false;
		} else if(ELEMENT_DEFAULT.equals(localName)) {
			defaultDataOccurred = false;
		} else if(ELEMENT_VALUE.equals(localName)) {
			String value = builder.toString();
			// Values past selectCount are dropped. For example, with selectCount 2 and three data
			// values, the third is ignored. Missing values leave null slots. Data takes precedence
			// if both flags are set.
			if(queryDataOccurred && queryDataCount < selectCount) {
				queryDataArray[queryDataCount] = value;
				queryDataCount++;
			} else if(defaultDataOccurred && defaultDataCount < selectCount) {
				defaultDataArray[defaultDataCount] = value;
				defaultDataCount++;
			}
		} else if("item".equals(localName)) {
			QueryDataListItemModel model = new QueryDataListItemModel(id, count, selectCount, ptnId, type, queryDataArray, defaultDataArray);
			queryDataListItemMap.put(id, model);
		}
	}

	@Override
	protected DatalizerResponseModel createResponseModel() {
		// The map is handed over as is and holds every item closed so far.
		return new XQtblDataResponseModel(queryDataListItemMap);
	}
}
