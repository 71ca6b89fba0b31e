/*
 * Parses the XQtblDtl reply as SAX events into query items, layout filter items and an output-type
 * map, plus the status, message and aCode. Three flags mark which section an item element falls
 * in; each is set when queryList, layoutFilterList or outputType starts and cleared when it ends.
 * Text is gathered in a shared StringBuilder that most start tags replace, so each end handler
 * reads only the text since the latest such start. createResponseModel turns the collected lists
 * into arrays afterwards.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XQtblDtlの応答ハンドラ
 *
 */
public class XQtblDtlResponseHandler extends DatalizerResponseHandler {

  private static final String ELEMENT_OUTPUT_TYPE = "outputType";

  private static final String ELEMENT_QUERY_LIST = "queryList";

  private static final String ELEMENT_LAYOUT_FILTER = "layoutFilterList";

  private static final String ATTR_ID = "id";

  private static final String ATTR_TITLE = "title";

  private static final String ATTR_EVALUATION = "evaluation";

  private static final String ATTR_DATATYPE = "dataType";

  private static final String ATTR_DATA_COUNT = "dataCount";

  private static final String ATTR_REQUIRED = "required";

  private static final String ATTR_TYPE = "type";

  private static final String ATTR_CONDITION = "condition";

  /**
   * An empty dataType means a single value; isSingleDataType also treats a missing dataType this
   * way.
   */
  private static final String DATA_TYPE_SINGLE = "";

  private static final String DATA_TYPE_RANGE = "RANGE";

  private static final String REQUIRED_TRUE_VALUE = "1";

  /**
   * DrillQueryからQueryListの要素リスト
   * 
   */
  private List<QueryListItemModel> queryItemModelList;

  /**
   * DrillQueryからFilterListの要素リスト
   * 
   */
  private List<LayoutFilterListItemModel> layoutItemModelList;

  /**
   * Maps each outputType item's type attribute to its text; it stays null when no outputType
   * element appears.
   */
  private Map<String, String> outputTypeMap;

  /**
   * Type attribute of the outputType item being read, kept from its start tag until its end tag
   * stores the text.
   */
  private String outputTypeKey;

  /**
   * Buffer for element text. It is null until the first element that creates one, so text seen
   * before then is dropped.
   */
  private StringBuilder builder;

  private boolean queryListElementOccurred;

  private boolean layoutFilterListElementOccurred;

  private boolean outputTypeElementOccurred;

  @Override
  public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
    // The response element only supplies the aCode attribute; it does not reset the text buffer.
    if (localName.equals("response")) {
      String aCode = atts.getValue("aCode");
      setaCode(aCode);
    } else if (ELEMENT_QUERY_LIST.equals(localName)) {
      // QueryList要素の開始でセクションフラグをONにする
      if (queryItemModelList == null) {
        // The collections are created lazily and kept across repeated sections, so items from a
        // second queryList append to those from the first.
        queryItemModelList = new ArrayList<QueryListItemModel>();
      }
      queryListElementOccurred = true;
    } else if (ELEMENT_LAYOUT_FILTER.equals(localName)) {
      if (layoutItemModelList == null) {
        layoutItemModelList = new ArrayList<LayoutFilterListItemModel>();
      }
      // LayoutFilterList要素の開始でセクションフラグをONにする
      layoutFilterListElementOccurred = true;
    } else if (ELEMENT_OUTPUT_TYPE.equals(localName)) {
      if (outputTypeMap == null) {
        outputTypeMap = new HashMap<String, String>();
      }
      // OutputType要素の開始でセクションフラグをONにする
      outputTypeElementOccurred = true;
    } else if ("item".equals(localName)) {
      // itemタグでは現在のセクションに応じてデータを追加
      if (outputTypeElementOccurred) {
        // When several flags are on, outputType takes precedence, then layoutFilterList, then
        // queryList. An item with no flag set adds nothing and leaves the buffer unchanged.
        builder = new StringBuilder();
        outputTypeKey = atts.getValue(ATTR_TYPE);
      } else if (layoutFilterListElementOccurred) {
        addLayoutFilterListItem(atts);
      } else if (queryListElementOccurred) {
        addQueryListItem(atts);
      }
    } else {
      builder = new StringBuilder();
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {

    // SAX may split one text node across several calls, so the pieces are appended rather than
    // assigned.
    if (this.builder != null) this.builder.append(new String(ch, start, length));
  }

  @Override
  public void endElement(String uri, String localName, String name) throws SAXException {
    if ("status".equals(localName)) {
      String statusString = builder.toString();
      // An empty status counts as 0; any other text must be a decimal integer, or parseInt throws
      // NumberFormatException.
      int status = "".equals(statusString) ? 0 : Integer.parseInt(statusString);
      setStatus(status);
    } else if ("message".equals(localName)) {
      setMessage(builder.toString());
    } else if (ELEMENT_OUTPUT_TYPE.equals(localName)) {
      outputTypeElementOccurred = false;
    } else if (ELEMENT_LAYOUT_FILTER.equals(localName)) {
      layoutFilterListElementOccurred = false;
    } else if (ELEMENT_QUERY_LIST.equals(localName)) {
      queryListElementOccurred = false;
    } else if ("item".equals(localName)) {
      if (outputTypeElementOccurred) {
        // Only outputType items store their text at the end tag, and a repeated type key
        // overwrites the earlier value. Query and layout items were already added from attributes
        // at the start tag.
        outputTypeMap.put(outputTypeKey, builder.toString());
      } else if (layoutFilterListElementOccurred || (!queryListElementOccurred)) {
        // do nothing
      }
    } else if ("BODY".equals(localName)) {
      // A BODY element's text is also taken as the message, replacing any earlier message.
      setMessage(builder.toString());
    }
  }

  private void addLayoutFilterListItem(Attributes atts) {
    String id = atts.getValue(ATTR_ID);
    String type = atts.getValue(ATTR_TYPE);
    String title = atts.getValue(ATTR_TITLE);
    String condition = atts.getValue(ATTR_CONDITION);

    // Attributes missing from the item are passed as null.
    LayoutFilterListItemModel model = new LayoutFilterListItemModel(id, title, type, condition);
    layoutItemModelList.add(model);
  }

  private void addQueryListItem(Attributes atts) {

    QueryListItemModel itemModel = null;
    String dataType = atts.getValue(ATTR_DATATYPE);
    // A null or empty dataType yields one item, RANGE yields two, and any other dataType expands
    // by dataCount.
    if (isSingleDataType(dataType)) {
      // 単一値の項目
      String id = atts.getValue(ATTR_ID);
      String title = atts.getValue(ATTR_TITLE);
      String evaluation = atts.getValue(ATTR_EVALUATION);
      String required = getRequiredString(atts.getValue(ATTR_REQUIRED));
      itemModel = new QueryListItemModel(id, title, evaluation, required);
      queryItemModelList.add(itemModel);
    } else {
      // 数量有りのTextFormList、日付
      String required = getRequiredString(atts.getValue(ATTR_REQUIRED));
      if (isRangeDataType(dataType)) {
        // 日付の期間
        String id = atts.getValue(ATTR_ID);
        String evaluation = atts.getValue(ATTR_EVALUATION);
        // For the title "Period", the two entries are "Period_START" and "Period_END", sharing id,
        // evaluation and required.
        String titleStart = atts.getValue(ATTR_TITLE) + "_START";
        String titleEnd = atts.getValue(ATTR_TITLE) + "_END";
        QueryListItemModel itemModel_1 =
            new QueryListItemModel(id, titleStart, evaluation, required);
        QueryListItemModel itemModel_2 = new QueryListItemModel(id, titleEnd, evaluation, required);
        queryItemModelList.add(itemModel_1);
        queryItemModelList.add(itemModel_2);
      } else {
        // 通常のTextFormList
        String dataCountValue = atts.getValue(ATTR_DATA_COUNT);
        // A missing or empty dataCount adds no items; a non-numeric one throws
        // NumberFormatException.
        if (dataCountValue != null && dataCountValue.length() != 0) {
          int dataCount = Integer.parseInt(dataCountValue);
          // With dataCount "3", title "Name" and required "1", the items are Name_0 with "true",
          // then Name_1 and Name_2 with "false". Once required is cleared, it stays "false" for
          // the rest of the loop.
          for (int i = 0; i < dataCount; i++) {
            String id = atts.getValue(ATTR_ID);
            String title = atts.getValue(ATTR_TITLE) + "_" + i;
            String evaluation = atts.getValue(ATTR_EVALUATION);
            // TextFormListの0番目以外は必須にはならない.
            if (i != 0) {
              // 2つ目以降は必須にはしない.
              required = Boolean.FALSE.toString();
            }
            itemModel = new QueryListItemModel(id, title, evaluation, required);
            queryItemModelList.add(itemModel);
          }
        }
      }
    }
  }

  private boolean isSingleDataType(String dataType) {

    return dataType == null ? true : dataType.equals(DATA_TYPE_SINGLE);
  }

  private String getRequiredString(String required) {

    // Returns "true" only for "1"; null or any other value gives "false".
    return (required == null ? Boolean.FALSE.toString() : String.valueOf(REQUIRED_TRUE_VALUE
        .equals(required)));
  }

  private boolean isRangeDataType(String dataType) {

    return DATA_TYPE_RANGE.equals(dataType);
  }

  @Override
  protected DatalizerResponseModel createResponseModel() {

    QueryListItemModel[] queryListItemModels = null;

    if (queryItemModelList != null) {
      // Lists that were never created become empty arrays, but outputTypeMap is passed on as is
      // and may be null.
      queryListItemModels = queryItemModelList.toArray(new QueryListItemModel[0]);
    } else {
      queryListItemModels = new QueryListItemModel[0];
    }
    LayoutFilterListItemModel[] layoutFilterListItemModels = null;

    if (layoutItemModelList != null) {
      layoutFilterListItemModels =
          layoutItemModelList.toArray(new LayoutFilterListItemModel[0]);
    } else {
      layoutFilterListItemModels = new LayoutFilterListItemModel[0];
    }
    return new XQtblDtlResponseModel(queryListItemModels, outputTypeMap, layoutFilterListItemModels);
  }

}
