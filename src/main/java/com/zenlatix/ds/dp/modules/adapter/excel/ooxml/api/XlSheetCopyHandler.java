/*
 * Rewrites worksheet cells as the XML streams from a source workbook to a target workbook, passing
 * everything else to the wrapped handler. A cell with a style index gets that style rebuilt in the
 * target's style table, and the index is replaced. A shared-string cell is held back as an element
 * tree until its end tag. Its value index is then remapped into the target's shared-string table,
 * and the tree is replayed to the wrapped handler. The buffer field is non-null only while such a
 * cell is open.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.sax.SAXElement;
import com.zenlatix.ds.xmlfw.xml.SimpleXmlHandler;

import java.util.Deque;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XlSheetCopyHandler extends SimpleXmlHandler implements XmlHandler {

	/**
	 * Styles and shared strings are read from sourceXl and added to targetXl, so the target tables
	 * grow as cells are copied.
	 */
	private final Xl sourceXl;
	private final Xl targetXl;

	XlSheetCopyHandler(XmlHandler handler, Xl sourceXl, Xl targetXl) {
		super(handler);
		this.sourceXl = sourceXl;
		this.targetXl = targetXl;
	}

	// 공유 문자열 셀(t="s")을 끝날 때까지 버퍼링하기 위한 스택
	private Deque<SAXElement> elementStack;

	/**
	 * 셀(c)의 스타일 인덱스를 대상 통합 문서의 스타일로 바꾼다.
	 * 공유 문자열 셀은 인덱스를 다시 매기기 위해 버퍼에 쌓는다.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// While a shared-string cell is buffered, each nested element becomes a child of the
		// element on top and is then pushed itself, so the tree mirrors the XML nesting.
		if (elementStack != null) {
			SAXElement e = new SAXElement(localName, qName, atts);
			elementStack.peek().addChild(e);
			elementStack.push(e);
			return;
		} else {
			if ("c".equals(localName)) {
				String t = atts.getValue("t");
				if ("s".equals(t)) {
					// The buffer is created before the style remap so that the new index is
					// written onto the buffered cell.
					elementStack = new LinkedList<>();
					elementStack.push(new SAXElement(localName, qName, atts));
				}
				String s = atts.getValue("s");
				if (s != null) {
					try {
						XlStyles sourceStyle = sourceXl.getXlStyles();
						XlStyles targetStyle = targetXl.getXlStyles();
						// Example: s="3" selects source xf 3. Its number format is reused from the
						// target when the same format code exists there and is appended otherwise.
						// Font, fill and border are passed to the target's append methods every
						// time.
						XlStylesXf sourceXf = sourceStyle.findXf(Integer.parseInt(s));
						XlStylesNumFmt sourceNumFmt = sourceStyle.collectNumFmts()
								.get(sourceXf.getNumFmtId());
						XlStylesNumFmt targetNumFmt = sourceNumFmt == null ? null
								: targetStyle.findNumFmt(sourceNumFmt.getFormatCode());
						if (sourceNumFmt != null && targetNumFmt == null) {
							targetNumFmt = targetStyle.appendNumFmt(sourceNumFmt.getFormatCode());
						}
						XlStylesFont sourceFont = sourceStyle.collectFonts().get(sourceXf.getFontId());
						XlStylesFont targetFont = sourceFont == null ? null : targetStyle.appendFont(sourceFont);
						XlStylesFill sourceFill = sourceStyle.collectFills().get(sourceXf.getFillId());
						XlStylesFill targetFill = sourceFill == null ? null : targetStyle.appendFill(sourceFill);
						XlStylesBorder sourceBorder = sourceStyle.collectBorders()
								.get(sourceXf.getBorderId());
						XlStylesBorder targetBorder = sourceBorder == null ? null : targetStyle.appendBorder(sourceBorder);
						XlStylesAlignment sourceAlignment = XlStylesAlignment.parse(sourceXf.getAlignment());
						XlStylesAlignment targetAlignment = sourceAlignment;
						// Any part missing in the source falls back to index 0, and the returned
						// xf index becomes the new s value.
						int newS = targetStyle.appendXf(
								targetNumFmt != null ? targetNumFmt.getNumFmtId() : DEFAULT_NUM_FMT_ID,
								targetFont != null ? targetFont.getId() : DEFAULT_FONT_ID,
								targetFill != null ? targetFill.getId() : DEFAULT_FILL_ID,
								targetBorder != null ? targetBorder.getId() : DEFAULT_BORDER_ID,
								targetAlignment);
						SAXElement e = elementStack != null ? elementStack.peek() : new SAXElement(localName, qName, atts);
						e.setAttributeValue("s", String.valueOf(newS));
						atts = e.getAttributes();
					} catch (Exception e) {
						sourceXl.getLog().warn(e.toString());
					}
				}
				// A buffered cell is forwarded later from endElement, not here.
				if (elementStack != null) {
					return;
				}
			}
			super.startElement(uri, localName, qName, atts);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (elementStack != null && !elementStack.isEmpty()) {
			// Text inside a buffered cell is stored on the innermost open element.
			elementStack.peek().appendContent(ch, start, length);
		} else {
			super.characters(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (elementStack != null && !elementStack.isEmpty()) {
			// End tags of elements nested in the cell only pop the stack; the cell itself is
			// finished when its own end tag arrives.
			SAXElement e = elementStack.pop();
			if ("c".equals(localName)) {
				if (e == null || !"c".equals(e.getName())) {
					throw new SAXException("expected 'c' but was " + e);
				}
				// Only direct v children are remapped. The source index is looked up as text, its
				// string is added to the target table, and the returned index replaces the
				// content, so for example 5 may become 12.
				for (SAXElement child : e.getChildren()) {
					if ("v".equals(child.getLocalName())) {
						String content = child.getContent();
						if (content != null) {
							// 원본 공유 문자열 인덱스를 대상 공유 문자열 테이블의 인덱스로 바꾼다
							int v = Integer.parseInt(content.trim());
							String value = sourceXl.getXlSharedStrings().find(String.valueOf(v));
							int newV = targetXl.getXlSharedStrings().appendIfNoExists(value);
							child.setContent(String.valueOf(newV));
						}
					}
				}
				handle(e);
				// Clearing the buffer returns the handler to pass-through mode for the elements
				// that follow.
				elementStack = null;
			}
		} else {
			super.endElement(uri, localName, qName);
		}
	}

	private void handle(SAXElement e) throws SAXException {
		// Replays a buffered element depth-first: start tag, its own text, its children, then the
		// end tag.
		super.startElement(e.getUri(), e.getLocalName(), e.getName(), e.getAttributes());
		{
			String content = e.getContent();
			if (content != null && !content.isEmpty()) {
				char[] ch = content.toCharArray();
				super.characters(ch, 0, ch.length);
			}
		}
		for (SAXElement child : e.getChildren()) {
			handle(child);
		}
		super.endElement(e.getUri(), e.getLocalName(), e.getName());
	}

	/**
	 * Index 0 is used whenever the source workbook has no entry for the index its style refers to.
	 */
	private static final int DEFAULT_NUM_FMT_ID = 0;
	/**
	 * For example, a cell whose source font is absent gets font 0 in its new xf.
	 */
	private static final int DEFAULT_FONT_ID = 0;
	private static final int DEFAULT_FILL_ID = 0;
	private static final int DEFAULT_BORDER_ID = 0;
}
