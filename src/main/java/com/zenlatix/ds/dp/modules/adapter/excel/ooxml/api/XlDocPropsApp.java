/*
 * Keeps the sheet list in docProps/app.xml in step with sheet changes. Adding or removing a sheet
 * appends or detaches a vt:lpstr in the TitlesOfParts vector, and it raises or lowers by one both
 * that vector's size attribute and the vt:i4 count under HeadingPairs. Renaming changes only the
 * text. Lookups try the exact name first and then the trimmed one; a name that is not found is
 * logged at debug level and skipped.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * docProps/app.xml関連の操作を行うクラス
 *
 */
class XlDocPropsApp {

  private final Xl xl;

  XlDocPropsApp(Xl xl) {
    this.xl = xl;
  }

  private void decrease(Element e, String attributeName) {
    XlUtils.updateIntegerAttributeValue(e, attributeName, -1);
  }

  private void increase(Element e, String attributeName) {
    XlUtils.updateIntegerAttributeValue(e, attributeName, 1);
  }

  private void decrease(Element e) {
    XlUtils.updateIntegerValue(e, -1);
  }

  private void increase(Element e) {
    XlUtils.updateIntegerValue(e, 1);
  }

  private Document delectMe() {
    return xl.getDocument("docProps/app.xml");
  }

  /**
   * シートを追加したことをMS Excelに通知する.
   */
  void addRelationship(String sheetName) {
    Document app = delectMe();
    Element vector = (Element) app.selectSingleNode(getTitlesOfPartsVectorXPath());
    // The new name is appended at the end of the vector.
    Element next = vector.addElement("vt:lpstr");
    next.setText(sheetName);
    // Both counters rise by one to match the appended entry.
    increase((Element) app.selectSingleNode(getTitlesOfPartsVectorXPath()), "size");
    increase((Element) app.selectSingleNode(getHeadingPairsVectorVariantI4XPath()));

  }

  /**
   * シートを削除したことをMS Excelに通知する.
   */
  void deleteRelationship(String sheetName) {
    Document app = delectMe();
    Node node = getTitlesOfPartsVectorLpStrNode(sheetName);
    if (node == null) {
      xl.getLog().debug(() -> Messages.getString("XlDocPropsApp.ignore.sheet.not.found", sheetName)); //$NON-NLS-1$ 
      return;
    }
    node.detach();
    // The counters are lowered only after a matching entry was detached, so an unknown name leaves
    // them untouched.
    decrease((Element) app.selectSingleNode(getTitlesOfPartsVectorXPath()), "size");
    decrease((Element) app.selectSingleNode(getHeadingPairsVectorVariantI4XPath()));
  }

  /**
   * シート名の変更を通知する
   *
   * @param sheetNameFrom e.g. Hogo1
   * @param sheetNameTo e.g. Hogo10
   */
  void renameRelationship(String sheetNameFrom, String sheetNameTo) {
    Node node = getTitlesOfPartsVectorLpStrNode(sheetNameFrom);
    if (node == null) {
      xl.getLog().debug(
          () -> Messages.getString("XlDocPropsApp.ignore.sheet.not.found", sheetNameFrom)); //$NON-NLS-1$ 
      return;
    }
    node.setText(sheetNameTo);
  }

  private Node getTitlesOfPartsVectorLpStrNode(String sheetName) {
    Document app = delectMe();
    // A stored " Sheet1 " is found by the exact query, and a stored "Sheet1" is still found for "
    // Sheet1 " by the trimmed one.
    String xpath =
        getTitlesOfPartsVectorXPath() + "/*[name()='vt:lpstr' and text()=" + toXPathLiteral(sheetName)
            + "]";
    // 前後のスペースを除去して比較
    String xpath2 =
        getTitlesOfPartsVectorXPath() + "/*[name()='vt:lpstr' and text()="
            + toXPathLiteral(sheetName.trim()) + "]";
    Node node = app.selectSingleNode(xpath);
    if (node == null) {
      // 前後のスペースを除去して比較
      node = app.selectSingleNode(xpath2);
    }
    return node;
  }

  /**
   * 引用符を含む値も扱えるように XPath の文字列リテラルを作成する.
   */
  private static String toXPathLiteral(String value) {
    // An XPath 1.0 literal cannot escape quotes: it's becomes "it's", and a'b"c becomes
    // concat('a',"'",'b"c').
    if (!value.contains("'")) {
      return "'" + value + "'";
    }
    if (!value.contains("\"")) {
      return "\"" + value + "\"";
    }
    return "concat('" + value.replace("'", "',\"'\",'") + "')";
  }

  private String getTitlesOfPartsVectorXPath() {
    return XlUtils.toCanonicalXPath("/Properties/TitlesOfParts/vt:vector/");
  }

  private String getHeadingPairsVectorVariantI4XPath() {
    return XlUtils.toCanonicalXPath("/Properties/HeadingPairs/vt:vector/vt:variant/vt:i4");
  }

  /**
   * docProps/app.xmlからすべてのシート名を取得する
   */
  List<String> collectDocPropsAppValues() {
    List<String> lpstrs = new ArrayList<String>();
    String xpath = XlUtils.toCanonicalXPath("/Properties/TitlesOfParts/vt:vector/vt:lpstr");
    for (Object node : delectMe().selectNodes(xpath)) {
      String str = ((Node) node).getStringValue();
      // Names pass through XlUtils.stripSheetName and are returned in document order.
      lpstrs.add(XlUtils.stripSheetName(str));
    }
    return lpstrs;
  }
}
