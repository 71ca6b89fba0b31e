/*
 * Holds the result of an XQtblDtl reply: query items, layout filter items and the output-type map.
 * The getters return the same array and map references given to the constructor, so callers share
 * them. The map may be null when XQtblDtlResponseHandler saw no outputType section.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.Map;

public class XQtblDtlResponseModel extends DatalizerResponseModel {

  private final QueryListItemModel[] queryListItemModel;

  private final LayoutFilterListItemModel[] layoutFilterListItemModels;

  private final Map<String, String> outputTypeMap;

  public XQtblDtlResponseModel(QueryListItemModel[] queryListItemModel,
      Map<String, String> outputTypeMap, LayoutFilterListItemModel[] layoutFilterListItemModels) {
    this.queryListItemModel = queryListItemModel;
    this.outputTypeMap = outputTypeMap;
    this.layoutFilterListItemModels = layoutFilterListItemModels;
  }

  public QueryListItemModel[] getQueryListItemModels() {
    return this.queryListItemModel;
  }

  public Map<String, String> getOutputTypeMap() {
    return outputTypeMap;
  }

  public LayoutFilterListItemModel[] getLayoutFilterListItemModels() {
    return layoutFilterListItemModels;
  }
}
