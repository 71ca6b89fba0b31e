/*
 * Reads and extends the workbook's xl/styles.xml, exposing number formats, fonts, fills, borders
 * and cell formats (xf) as lazily built caches keyed by the id or index that other parts of the
 * workbook use to refer to them. Each collect method parses its section once and then returns the
 * same mutable collection. The append methods first search that collection for an equal entry;
 * only when none is found do they write a new XML element and add it to the cache, which keeps
 * cache positions and XML positions aligned. The appendXf overloads combine ids from the other
 * append methods into a cell format index, reusing an equal xf when one exists.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.excel.WriteFormatMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

class XlStyles {

	/**
	 * Floor for new custom numFmt ids: getMaxNumFmtsIndex starts from it, so the first id created
	 * is 177 unless a larger id already exists.
	 */
	private static final int CUSTOM_FORMAT_START_NUMBER = 176;

	/**
	 * Id 49 with the "@" pattern is registered among the built-in formats in collectNumFmts.
	 */
	private static final int DEFAULT_STRING_FORMAT_NUMFMTID = 49;

	private static final String DEFAULT_STRING_FORMAT_STRING = "@";

	private final Xl xl;

	private final Document doc;

	/**
	 * Section elements, keyed by their un-canonical XPath; see getOrSelect for how absent sections
	 * are handled.
	 */
	private final Map<String, Element> cachedElements = new HashMap<>();

	/**
	 * Filled once by collectNumFmts and then updated in place by createNewNumFmtElement; keys are
	 * numFmtId values, not positions.
	 */
	private Map<Integer, XlStylesNumFmt> chachedNumFmts = null;

	private List<XlStylesFont> cachedFonts = null;

	private List<XlStylesBorder> cachedBorders = null;

	private List<XlStylesFill> cachedFills = null;

	/**
	 * Keys are zero-based positions within cellXfs, so each key is the style index a cell refers
	 * to; appendXf adds an entry for each element it appends.
	 */
	private Map<Integer, XlStylesXf> chachedXfs = null;

	XlStyles(Xl xl) {
		this.xl = xl;
		// Only the document is loaded here; every cache stays null until its collect method first
		// runs.
		this.doc = xl.getDocument("xl/styles.xml");
	}

	Map<Integer, XlStylesNumFmt> collectNumFmts() {
		if (chachedNumFmts != null)
			return chachedNumFmts;

		Map<Integer, XlStylesNumFmt> result = new HashMap<>();
		// Formats defined in the file are read first; a non-numeric numFmtId makes
		// Integer.parseInt throw NumberFormatException.
		for (Object node : doc.selectNodes(XlUtils.toCanonicalXPath("/styleSheet/numFmts/numFmt"))) {
			Element e = (Element) node;
			final String numFmtId = e.attributeValue("numFmtId"), formatCode = e.attributeValue("formatCode");
			final int id = Integer.parseInt(numFmtId);
			result.put(id, new XlStylesNumFmt(id, formatCode));
		}

		// デフォルトのものを登録しておく.
		final String userLang = System.getProperty("user.language", "ja");
		// Built-in ids are put after the file's entries, so for any id that both define, the
		// built-in pattern replaces the file's pattern in the map.
		result.put(0, new XlStylesNumFmt(0, ""));
		result.put(1, new XlStylesNumFmt(1, "0"));
		result.put(2, new XlStylesNumFmt(2, "0.00"));
		result.put(3, new XlStylesNumFmt(3, "#,##0"));
		result.put(4, new XlStylesNumFmt(4, "#,##0.00"));
		result.put(5, new XlStylesNumFmt(5, "($#,##0_);($#,##0)"));
		result.put(6, new XlStylesNumFmt(6, "($#,##0_);[Red]($#,##0)"));
		result.put(7, new XlStylesNumFmt(7, "($#,##0.00);($#,##0.00)"));
		result.put(8, new XlStylesNumFmt(8, "($#,##0.00_);[Red]($#,##0.00)"));
		result.put(9, new XlStylesNumFmt(9, "0%"));
		result.put(10, new XlStylesNumFmt(10, "0.00%"));
		result.put(11, new XlStylesNumFmt(11, "0.00E+00"));
		result.put(12, new XlStylesNumFmt(12, "# ?/?"));
		result.put(13, new XlStylesNumFmt(13, "# ??/??"));
		// Id 14 is the only entry that depends on the JVM's user.language property, which is taken
		// as "ja" when unset: "ja" gives a year-first pattern, and any other language gives
		// m/d/yy.
		if ("ja".equals(userLang))
			result.put(14, new XlStylesNumFmt(14, "yyyy/m/d"));
		else
			result.put(14, new XlStylesNumFmt(14, "m/d/yy"));
		result.put(15, new XlStylesNumFmt(15, "d-mmm-yy"));
		result.put(16, new XlStylesNumFmt(16, "d-mmm"));
		result.put(17, new XlStylesNumFmt(17, "mmm-yy"));
		result.put(18, new XlStylesNumFmt(18, "h:mm AM/PM"));
		result.put(19, new XlStylesNumFmt(19, "h:mm:ss AM/PM"));
		result.put(20, new XlStylesNumFmt(20, "h:mm"));
		result.put(21, new XlStylesNumFmt(21, "h:mm:ss"));
		result.put(22, new XlStylesNumFmt(22, "yyyy/m/d h:mm"));
		result.put(39, new XlStylesNumFmt(39, "(#,##0.00_);(#,##0.00)"));
		result.put(40, new XlStylesNumFmt(40, "(#,##0.00_);[Red](#,##0.00)"));
		result.put(41, new XlStylesNumFmt(41, "_(*#,##0_);_(*(#,##0);_(* \"-\"_);_(@_)"));
		result.put(42, new XlStylesNumFmt(42, "_($*#,##0_);_($*(#,##0);_($* \"-\"_);_(@_)"));
		result.put(43, new XlStylesNumFmt(43, "_(*#,##0.00_);_(*(#,##0.00);_(*\"-\"??_);_(@_)"));
		result.put(44, new XlStylesNumFmt(44, "_($*#,##0.00_);_($*(#,##0.00);_($*\"-\"??_);_(@_)"));
		result.put(45, new XlStylesNumFmt(45, "mm:ss"));
		result.put(46, new XlStylesNumFmt(46, "[h]:mm:ss"));
		result.put(47, new XlStylesNumFmt(47, "mm:ss.0"));
		result.put(48, new XlStylesNumFmt(48, "##0.0E+0"));
		result.put(DEFAULT_STRING_FORMAT_NUMFMTID, new XlStylesNumFmt(DEFAULT_STRING_FORMAT_NUMFMTID, DEFAULT_STRING_FORMAT_STRING));
		result.put(30, new XlStylesNumFmt(30, "m/d/yy"));
		result.put(31, new XlStylesNumFmt(31, "yyyy\u5e74m\u6708d\u65e5"));
		result.put(32, new XlStylesNumFmt(32, "h\u6642mm\u5206"));
		result.put(33, new XlStylesNumFmt(33, "h\u6642mm\u5206ss\u79d2"));
		result.put(37, new XlStylesNumFmt(37, "#,##0;-#,##0"));
		result.put(38, new XlStylesNumFmt(38, "#,##0;[\u8d64]-#,##0"));
		result.put(55, new XlStylesNumFmt(55, "yyyy\u5e74m\u6708"));
		result.put(56, new XlStylesNumFmt(56, "m\u6708d\u65e5"));
		result.put(57, new XlStylesNumFmt(57, "[$-411]ge.m.d"));
		result.put(58, new XlStylesNumFmt(58, "[$-411]ggge\u5e74m\u6708d\u65e5"));

		this.chachedNumFmts = result;
		return result;
	}

	/**
	 * Ids are assigned in document order starting from 0, matching the zero-based fontId an xf
	 * refers to; createNewFontElement later appends to this same list.
	 */
	List<XlStylesFont> collectFonts() {
		if (cachedFonts != null)
			return cachedFonts;

		List<XlStylesFont> result = new ArrayList<>();
		int id = 0;
		for (Object node : doc.selectNodes(XlUtils.toCanonicalXPath("/styleSheet/fonts/font"))) {
			Element e = (Element) node;
			XlStylesFont font = XlStylesFont.create(e);
			font.setId(id++);
			result.add(font);
		}
		this.cachedFonts = result;
		return result;
	}

	/**
	 * Ids follow document order from 0, as for fonts, matching the fillId an xf refers to.
	 */
	List<XlStylesFill> collectFills() {
		if (cachedFills != null)
			return cachedFills;

		List<XlStylesFill> result = new ArrayList<>();
		int id = 0;
		for (Object node : doc.selectNodes(XlUtils.toCanonicalXPath("/styleSheet/fills/fill"))) {
			Element e = (Element) node;
			XlStylesFill fill = XlStylesFill.create(e);
			fill.setId(id++);
			result.add(fill);
		}
		this.cachedFills = result;
		return result;
	}

	/**
	 * Ids follow document order from 0, matching the borderId an xf refers to.
	 */
	List<XlStylesBorder> collectBorders() {
		if (cachedBorders != null)
			return cachedBorders;

		List<XlStylesBorder> result = new ArrayList<>();
		int id = 0;
		for (Object node : doc.selectNodes(XlUtils.toCanonicalXPath("/styleSheet/borders/border"))) {
			Element e = (Element) node;
			XlStylesBorder font = XlStylesBorder.create(e);
			font.setId(id++);
			result.add(font);
		}
		this.cachedBorders = result;
		return result;
	}

	Map<Integer, XlStylesXf> collectCellXfs() {
		if (chachedXfs != null)
			return chachedXfs;

		Map<Integer, XlStylesXf> result = new HashMap<>();

		String xpath = XlUtils.toCanonicalXPath("/styleSheet/cellXfs/xf");

		int index = 0;
		// The second argument makes dom4j sort the nodes by position(), which is document order,
		// so index equals each element's zero-based position in cellXfs.
		for (Object node : doc.selectNodes(xpath, "position()")) {
			Element e = (Element) node;
			result.put(index, new XlStylesXf(e));
			index++;
		}

		this.chachedXfs = result;
		return result;
	}

	/**
	 * Example: if the file defines ids 176 and 180, the scan returns 180 and the next id is 181;
	 * if no id exceeds 176, the result stays 176 and the next id is 177. Calling collectNumFmts
	 * here also guarantees the cache exists before createNewNumFmtElement writes to it.
	 */
	private int getMaxNumFmtsIndex() {
		int max = CUSTOM_FORMAT_START_NUMBER;
		for (int key : collectNumFmts().keySet())
			if (max < key)
				max = key;
		return max;
	}

	private Element getNumFmts() {
		return getOrSelect("/styleSheet/numFmts");
	}

	private Element getFonts() {
		return getOrSelect("/styleSheet/fonts");
	}

	private Element getFills() {
		return getOrSelect("/styleSheet/fills");
	}

	private Element getBorders() {
		return getOrSelect("/styleSheet/borders");
	}

	private Element getStyleSheet() {
		return getOrSelect("/styleSheet/");

	}

	private Element getOrSelect(String path) {
		// HashMap.computeIfAbsent stores no mapping when the lambda returns null, so a section
		// that is missing now is searched again on the next call, and a section created later is
		// then found and cached.
		return cachedElements.computeIfAbsent(path, key -> (Element) doc.selectSingleNode(XlUtils.toCanonicalXPath(key)));
	}

	private XlStylesNumFmt createNewNumFmtElement(String pattern) {
		Element numFmts = getNumFmts();

		if (numFmts == null) {
			// ないときは作る
			numFmts = createNewElement("numFmts");
			numFmts.addAttribute("count", "1");

			// styleSheet の最初の要素にする.
			getStyleSheet().elements().add(0, numFmts);
		}

		// numFmt の作成.
		Element numFmt = createNewElement("numFmt");
		final int max = getMaxNumFmtsIndex();
		final int numFmtIdInt = max + 1;
		final String numFmtId = String.valueOf(numFmtIdInt);
		numFmt.addAttribute("numFmtId", numFmtId);
		numFmt.addAttribute("formatCode", pattern);

		numFmts.elements().add(numFmt);
		// The count is recomputed from the actual number of children, so the "1" set on a newly
		// created section is corrected as entries accumulate.
		numFmts.attribute("count").setValue(String.valueOf(numFmts.elements().size()));

		// The cache map was filled by collectNumFmts through getMaxNumFmtsIndex, so it is non-null
		// here, and appendNumFmt will now find this pattern.
		XlStylesNumFmt fmt = new XlStylesNumFmt(numFmtIdInt, pattern);
		// キャッシュ更新.
		chachedNumFmts.put(numFmtIdInt, fmt);

		return fmt;
	}

	@SuppressWarnings("unchecked")
	private XlStylesFont createNewFontElement(XlStylesFont font) {
		// Reached only from appendFont after collectFonts has run, so cachedFonts is non-null
		// here.
		Element fonts = getFonts();

		if (fonts == null)
			// ないときは作る
			fonts = getStyleSheet().addElement("fonts").addAttribute("count", "1");

		// font の作成.
		Element fontElement = fonts.addElement("font");

		if (font.getName() != null)
			fontElement.addElement("name").addAttribute("val", font.getName());

		// Each property is written only when it is set; the Boolean flags produce an empty b, i or
		// strike element only when true, so false behaves the same as null.
		if (font.isBold() != null && font.isBold())
			fontElement.addElement("b");

		if (font.isItalic() != null && font.isItalic())
			fontElement.addElement("i");

		if (font.isStrike() != null && font.isStrike())
			fontElement.addElement("strike");

		if (font.getColor() != null)
			fontElement.add(createColorElement("color", font.getColor()));

		if (font.getSize() != null) {
			String size = String.valueOf(font.getSize());
			fontElement.addElement("sz").addAttribute("val", size);
		}

		if (font.getUnderline() != null)
			fontElement.addElement("u").addAttribute("val", font.getUnderline());

		if (font.getScriptStyle() != null)
			fontElement.addElement("vertAlign").addAttribute("val", font.getScriptStyle());

		// Extra elements carried by the font are appended after the known children, in list order.
		for (Element remaining : font.getElements())
			fontElement.add(remaining);
		// addAttribute replaces any existing count value with the current number of font children.
		fonts.addAttribute("count", String.valueOf(fonts.elements().size()));

		// キャッシュ更新.
		this.cachedFonts.add(font);
		// The new element is the last child and the font is the last list entry, so size minus one
		// is its fontId; for example, with 3 fonts present the new one gets id 3. The argument
		// object itself is stored and receives the id.
		font.setId(cachedFonts.size() - 1);

		return font;
	}

	@SuppressWarnings("unchecked")
	private XlStylesFill createNewFillElement(XlStylesFill fill) {
		Element fills = getFills();

		if (fills == null)
			// ないときは作る
			fills = getStyleSheet().addElement("fills").addAttribute("count", "1");

		// fill の作成.
		Element fillElement = fills.addElement("fill");

		// Without a pattern, the fill element holds only the extra elements returned by
		// getElements.
		XlStylesFill.Pattern patternFill = fill.getPattern();
		if (patternFill != null) {
			Element patternFillElement = fillElement.addElement("patternFill");

			if (patternFill.getFgColor() != null)
				patternFillElement.add(createColorElement("fgColor", patternFill.getFgColor()));

			if (patternFill.getBgColor() != null)
				patternFillElement.add(createColorElement("bgColor", patternFill.getBgColor()));

			if (patternFill.getType() != null)
				patternFillElement.addAttribute("patternType", patternFill.getType());
		}

		for (Element remaining : fill.getElements())
			fillElement.add(remaining);
		fills.addAttribute("count", String.valueOf(fills.elements().size()));

		this.cachedFills.add(fill);
		// The id is assigned as for fonts: the list size minus one, which matches the new
		// element's position among the fills.
		fill.setId(cachedFills.size() - 1);

		return fill;
	}

	@SuppressWarnings("unchecked")
	private XlStylesBorder createNewBorderElement(XlStylesBorder border) {
		Element borders = getBorders();

		if (borders == null)
			// ないときは作る
			borders = getStyleSheet().addElement("borders").addAttribute("count", "1");

		// border の作成.
		Element borderElement = borders.addElement("border");

		// Sides are written in this fixed order, and a side whose style is null is omitted
		// entirely.
		addSingleBorderElementIfNotNull(borderElement, border.getLeft(), "left");
		addSingleBorderElementIfNotNull(borderElement, border.getRight(), "right");
		addSingleBorderElementIfNotNull(borderElement, border.getTop(), "top");
		addSingleBorderElementIfNotNull(borderElement, border.getBottom(), "bottom");
		addSingleBorderElementIfNotNull(borderElement, border.getDiagonal(), "diagonal");

		addSingleBorderElementIfNotNull(borderElement, border.getVertical(), "vertical");
		addSingleBorderElementIfNotNull(borderElement, border.getHorizontal(), "horizontal");

		borders.addAttribute("count", String.valueOf(borders.elements().size()));

		this.cachedBorders.add(border);
		border.setId(cachedBorders.size() - 1);

		return border;
	}

	private void addSingleBorderElementIfNotNull(Element e, XlStylesBorder.SingleBorder border, String name) {
		// A side that has a color but no style is dropped, because the color is only written
		// inside the side element.
		if (border == null || border.getStyle() == null)
			return;

		Element single = e.addElement(name).addAttribute("style", border.getStyle());
		if (border.getColor() != null)
			single.add(createColorElement("color", border.getColor()));
	}

	private Element createNewElement(String name) {
		// Using the stylesheet's namespace keeps elements built through DocumentHelper in the same
		// namespace as the existing ones; a QName without it would place them in no namespace.
		return DocumentHelper.createElement(new QName(name, getStyleSheet().getNamespace()));
	}

	@SuppressWarnings("unchecked")
	private int appendXf(XlStylesXf xf) {
		Element cellXfs = getOrSelect("/styleSheet/cellXfs");
		// The count attribute of cellXfs is updated through XlUtils before the new xf is attached.
		XlUtils.updateIntegerAttributeValue(cellXfs, "count", 1);

		Element childXf = createNewElement("xf");
		// The four ids are always written; every other attribute is written only when it is
		// non-null.
		childXf.addAttribute("numFmtId", String.valueOf(xf.getNumFmtId()));
		childXf.addAttribute("fontId", String.valueOf(xf.getFontId()));
		childXf.addAttribute("fillId", String.valueOf(xf.getFillId()));
		childXf.addAttribute("borderId", String.valueOf(xf.getBorderId()));

		if (xf.getXfId() != null)
			childXf.addAttribute("xfId", xf.getXfId());

		if (xf.getQuotePrefix() != null)
			childXf.addAttribute("quotePrefix", xf.getQuotePrefix());

		if (xf.getPivotButton() != null)
			childXf.addAttribute("pivotButton", xf.getPivotButton());

		if (xf.getApplyNumberFormat() != null)
			childXf.addAttribute("applyNumberFormat", xf.getApplyNumberFormat());

		if (xf.getApplyFont() != null)
			childXf.addAttribute("applyFont", xf.getApplyFont());

		if (xf.getApplyFill() != null)
			childXf.addAttribute("applyFill", xf.getApplyFill());

		if (xf.getApplyBorder() != null)
			childXf.addAttribute("applyBorder", xf.getApplyBorder());

		if (xf.getApplyAlignment() != null)
			childXf.addAttribute("applyAlignment", xf.getApplyAlignment());

		if (xf.getApplyProtection() != null)
			childXf.addAttribute("applyProtection", xf.getApplyProtection());

		// Children are added in the order alignment, protection, extLst; an xf without alignment
		// gets one with vertical="center".
		Element alignment = xf.getAlignment();
		if (alignment != null)
			childXf.add(alignment);
		else
			childXf.add(createDefaultAlignment()); // 指定がなければデフォルトの alignment を付ける.

		Element protection = xf.getProtection();
		if (protection != null)
			childXf.add(protection);

		Element extLst = xf.getExtLst();
		if (extLst != null)
			childXf.add(extLst);

		cellXfs.elements().add(childXf);
		// The new element is the last child, so its zero-based index is size minus one; with 5 xf
		// present, it becomes index 5, which serves as both the cache key and the return value.
		final int xfIndex = cellXfs.elements().size() - 1;
		// キャッシュの更新
		chachedXfs.put(xfIndex, xf);

		return xfIndex;
	}

	/**
	 * A new element is built on each call because a dom4j element can have only one parent, and
	 * each xf needs its own.
	 */
	private Element createDefaultAlignment() {
		return createNewElement("alignment").addAttribute("vertical", "center");
	}

	/**
	 * Lets the builder obtain fresh default alignment elements through get() without reaching the
	 * private method directly.
	 */
	class DefaultAlignmentSupplier {
		Element get() {
			return createDefaultAlignment();
		}
	}

	private Element createColorElement(String elementName, XlColor color) {
		Element e = createNewElement(elementName);
		// auto is written only when it is true; indexed, rgb, theme and tint are written whenever
		// non-null, in that order.
		if (color.isAuto() != null && color.isAuto())
			e.addAttribute("auto", color.isAuto().toString());
		if (color.getIndexed() != null)
			e.addAttribute("indexed", color.getIndexed().toString());
		if (color.getRgb() != null)
			e.addAttribute("rgb", color.getRgb());
		if (color.getTheme() != null)
			e.addAttribute("theme", color.getTheme().toString());
		if (color.getTint() != null)
			e.addAttribute("tint", color.getTint().toString());

		return e;
	}

	private int getXlStylesXfIndex(XlStylesXf xf) {
		// Linear scan using XlStylesXf.equals that returns the first matching key in HashMap
		// iteration order, or -1 when none matches, so its cost grows with the number of xf
		// entries.
		for (int key : collectCellXfs().keySet()) {
			XlStylesXf exist = collectCellXfs().get(key);
			if (xf.equals(exist)) {
				return key;
			}
		}
		return -1;
	}

	XlStylesNumFmt appendNumFmt(String pattern) {
		// A null pattern returns null. Otherwise the search compares formatCode exactly, built-ins
		// included; when two ids share a code, HashMap iteration order decides which one is
		// returned.
		if (pattern == null)
			return null;

		// まず存在確認
		for (XlStylesNumFmt numFmt : collectNumFmts().values())
			if (numFmt.getFormatCode().equals(pattern))
				// あった(とりあえずそのまま返す)
				return numFmt;

		// なかったので新しく作成する.
		return createNewNumFmtElement(pattern);
	}

	/**
	 * Fonts are compared with XlStylesFont.equals; a match returns the cached object with its
	 * existing id, and otherwise the argument itself becomes the new entry.
	 */
	XlStylesFont appendFont(XlStylesFont font) {
		Assert.notNull(font, "font");

		// まず存在確認
		for (XlStylesFont exist : collectFonts())
			if (exist.equals(font))
				// あった(とりあえずそのまま返す)
				return exist;

		// なかったので新しく作成する.
		return createNewFontElement(font);
	}

	/**
	 * Same lookup-then-create flow as appendFont, using XlStylesFill.equals.
	 */
	XlStylesFill appendFill(XlStylesFill fill) {
		Assert.notNull(fill, "fill");

		// まず存在確認
		for (XlStylesFill exist : collectFills())
			if (exist.equals(fill))
				// あった(とりあえずそのまま返す)
				return exist;

		// なかったので新しく作成する.
		return createNewFillElement(fill);
	}

	/**
	 * Same lookup-then-create flow as appendFont, using XlStylesBorder.equals.
	 */
	XlStylesBorder appendBorder(XlStylesBorder border) {
		Assert.notNull(border, "border");

		// まず存在確認
		for (XlStylesBorder exist : collectBorders())
			if (exist.equals(border))
				// あった(とりあえずそのまま返す)
				return exist;

		// なかったので新しく作成する.
		return createNewBorderElement(border);
	}

	// 既存のxfではなく、個別の属性から作るcellのスタイルを作成
	int appendXf(int numFmtId, int fontId, int fillId, int borderId, XlStylesAlignment alignment) {
		// Only the four ids are set. The alignment must be non-null because isEmpty is called on
		// it, and it is used only when it is not empty.
		XlStylesXf.Builder builder = new XlStylesXf.Builder()
				.numFmtId(numFmtId)
				.fontId(fontId)
				.fillId(fillId)
				.borderId(borderId);
		if (!alignment.isEmpty())
			builder.alignment(alignment);

		XlStylesXf xf = builder.build(createDefaultAlignment());

		// まず存在確認
		int existIndex = getXlStylesXfIndex(xf);
		// An equal xf that is already present is reused by its index, so repeated calls with the
		// same ids do not grow cellXfs.
		if (existIndex != -1)
			return existIndex;

		// なかったので新しく作成する.
		return appendXf(xf);
	}


	/**
	 * Builds a variant of the xf at the given index. numFmt is read only in OVERWRITE mode, so in
	 * any other mode it is left unread. font, fill, border and alignment are each read (so they
	 * must be non-null) but applied only when not empty.
	 */
	int appendXf(int index,XlStylesNumFmt numFmt, XlStylesFont font, XlStylesFill fill, XlStylesBorder border,
				 XlStylesAlignment alignment, WriteFormatMode writeFormatMode){
		XlStylesXf.Builder builder = new XlStylesXf.Builder();

		if(writeFormatMode == WriteFormatMode.OVERWRITE) {

			builder.numFmtId(numFmt.getNumFmtId());
		}

		if(!font.isEmpty()){
			builder.fontId(font.getId());
		}
		if(!fill.isEmpty()){
			builder.fillId(fill.getId());
		}
		if(!border.isEmpty()){
			builder.borderId(border.getId());
		}
		if(!alignment.isEmpty()){
			builder.alignment(alignment);
		}
		// The xf at the given index is passed to build along with the supplier;
		// collectCellXfs().get returns null for an index that is not in cellXfs.
		XlStylesXf xf = builder.build(collectCellXfs().get(index), new DefaultAlignmentSupplier());
		// まず存在確認
		int existIndex = getXlStylesXfIndex(xf);
		if (existIndex != -1)
			return existIndex;

		// なかったので新しく作成する.
		return appendXf(xf);
	}

	/**
	 * 値を表示形式として見た時のstylesのnumFmt要素を返す.
	 *
	 * @return 見つからなければnullを返す
	 */
	XlStylesNumFmt findNumFmt(String value) {
		// A null or blank value returns null immediately.
		if (StringUtils.isBlank(value))
			return null;

		for (XlStylesNumFmt numFmt : collectNumFmts().values()) {
			String formatCode = numFmt.getFormatCode();
			String quotedFormatCode = XlUtils.stripDoubleQuotes(formatCode);
			// Three comparisons are made: the value against the raw formatCode, the value against
			// the formatCode after XlUtils.stripDoubleQuotes, and both sides after stripping. The
			// first match in HashMap iteration order wins.
			if (value.equals(formatCode) || value.equals(quotedFormatCode) || XlUtils.stripDoubleQuotes(value).equals(quotedFormatCode))
				return numFmt;
		}

		return null;
	}

	static String getDefaultStringFomatString() {
		return DEFAULT_STRING_FORMAT_STRING;
	}

	XlStylesXf findXf(Integer index) {
		// An index that is null, or not present in cellXfs, returns null.
		return collectCellXfs().get(index);
	}

	Excel2007Log getLog() {
		return xl.getLog();
	}

	/**
	 * Returns the live document, so changes made through the append methods are visible in it, and
	 * edits made to it directly bypass the caches.
	 */
	public Document getInternalXML() {
		return this.doc;
	}
}
