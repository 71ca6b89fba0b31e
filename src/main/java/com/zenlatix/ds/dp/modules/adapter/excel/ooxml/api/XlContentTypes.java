/*
 * Edits the package's [Content_Types].xml, fetched from Xl on every call, so each method works on
 * the DOM that Xl holds. The assure methods append an Override or Default entry under Types unless
 * one with the same key and content type is already there. The delete methods detach Override
 * entries by part name. deleteSheetOverride also records the removed part name in Xl, and
 * createNewPartName reads both the live worksheet overrides and those recorded names, so a new
 * sheet does not take the number of one removed earlier.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.Iterator;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * [Content_Types].xml の編集を行うクラス.
 */
class XlContentTypes {

  public static final String SHARED_STRINGS =
      "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml";
  public static final String COMMENTS =
      "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml";
  public static final String VML = "application/vnd.openxmlformats-officedocument.vmlDrawing";

  private static final String TYPES = "/Types";
  private static final String OVERRIDE = "Override";
  private static final String PART_NAME = "PartName";
  private static final String CONTENT_TYPE = "ContentType";
  private static final String DEFAULT = "Default";
  private static final String EXTENSION = "Extension";

  private final Xl xl;

  XlContentTypes(Xl xl) {
    this.xl = xl;
  }

  private Document detectMe() {
    return xl.getDocument("[Content_Types].xml");
  }

  /**
   * Matches on PartName and ContentType together, so an Override for the same part with a
   * different content type does not stop a second entry from being appended.
   */
  void assureOverridePartNameExists(String partName, String contentType) {
    Element types = (Element) detectMe().selectSingleNode(XlUtils.toCanonicalXPath(TYPES));
    for (Element e : types.elements(OVERRIDE)) {
      if (partName.equals(e.attributeValue(PART_NAME))) {
        if (contentType.equals(e.attributeValue(CONTENT_TYPE))) {
          return; // 同一の設定が既にあったら何もしない.
        }
      }
    }
    Element override = types.addElement(OVERRIDE);
    override.addAttribute(PART_NAME, partName);
    override.addAttribute(CONTENT_TYPE, contentType);
  }

  /**
   * Same rule as for overrides, keyed by Extension; a Default for the same extension with another
   * content type leads to a new entry being appended.
   */
  void assureDefaultExtensionExists(String extension, String contentType) {
    Element types = (Element) detectMe().selectSingleNode(XlUtils.toCanonicalXPath(TYPES));
    for (Element e : types.elements(DEFAULT)) {
      if (extension.equals(e.attributeValue(EXTENSION))) {
        if (contentType.equals(e.attributeValue(CONTENT_TYPE))) {
          return; // 同一の設定が既にあったら何もしない.
        }
      }
    }
    Element def = types.addElement(DEFAULT);
    def.addAttribute(EXTENSION, extension);
    def.addAttribute(CONTENT_TYPE, contentType);
  }

  /**
   * シートの Override 要素を削除する.
   */
  void deleteSheetOverride(String sheetPartName) {
    String xpath = "//*[name()='Override' and string(@" + PART_NAME + ")='" + sheetPartName + "']";
    // Detaching comes first and the name is then recorded, so createNewPartName keeps counting
    // past this sheet's number.
    detectMe().selectSingleNode(xpath).detach();
    // 削除したパートパスを収集する.
    xl.addRemovedSheetPartName(sheetPartName);
  }

  void deleteOverride(String partName) {
    String xpath = "//*[name()='Override' and string(@" + PART_NAME + ")='" + partName + "']";
    Element target = (Element) detectMe().selectSingleNode(xpath);
    // A part name with no matching Override is ignored without error.
    if (target == null) {
      return;
    }
    target.detach();
  }

  String createNewPartName() {
    // 現在存在するシート一覧の PartName の最大値(Index数値部分).
    int max = 0;
    Element types = (Element) detectMe().selectSingleNode(XlUtils.toCanonicalXPath(TYPES));
    for (Element e : types.elements()) {
      // Only worksheet entries count: overrides for /xl/worksheets/sheet1.xml and sheet3.xml plus
      // a removed sheet4 give max 4, and the result is "xl/worksheets/sheet5.xml".
      if (e.attributeValue(CONTENT_TYPE)
          .equals("application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml")) {
        int sheetXmlIndex = getSheetXmlIndexFromPartName(e.attributeValue(PART_NAME));
        if (max < sheetXmlIndex) {
          max = sheetXmlIndex;
        }
      }
    }
    // 現在存在しないが、過去に存在した PartName の最大値(Index数値部分).
    Set<String> removedSheetPartNames = xl.getRemovedSheetPartNames();
    for (Iterator<String> it = removedSheetPartNames.iterator(); it.hasNext();) {
      String partName = it.next();
      int removedSheetIndex = getSheetXmlIndexFromPartName(partName);
      if (max < removedSheetIndex) {
        max = removedSheetIndex;
      }
    }
    // Zero means there is no worksheet override and no removed sheet, so there is no number to
    // continue from.
    if (max == 0) {
      throw new IllegalStateException(Messages.getString("XlContentTypes.WORKBOOK_WAS_NOT_CONTAIN_SHHET")); //$NON-NLS-1$
    }
    // 最大値の次の番号で新しいシートのパート名を作成する.
    return "xl/worksheets/sheet" + (max + 1) + ".xml";
  }

  private int getSheetXmlIndexFromPartName(String partName) {
    // Expects "/xl/worksheets/sheetN.xml": dropping 15 characters leaves "sheetN.xml", the text
    // before the first dot is "sheetN", and dropping "sheet" leaves N, e.g. 12 from
    // "/xl/worksheets/sheet12.xml"; other shapes make substring or parseInt throw.
    String fileName = partName.substring(15); // "/xl/worksheets/" を除去 e.g. sheet1.xml
    int number = Integer.parseInt(fileName.split("\\.")[0].substring(5)); // "sheet" を除去
    return number;
  }

  public Document getInternalDocument() {
    return detectMe();
  }
}
