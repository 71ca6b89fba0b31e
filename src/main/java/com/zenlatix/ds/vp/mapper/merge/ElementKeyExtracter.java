/*
 * Extracts one key for each innermost base-path element of an XML input, such as each row under
 * table/row, taken from the text at a relative path given as a condition like "name/text()". A SAX
 * handler uses a position type and three depth counters to track whether the parser is matching
 * the base steps, matching the relative steps, or inside an unmatched element or the value
 * element. It buffers character data only while directly inside the value element.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

final class ElementKeyExtracter extends KeyExtracter {
	private final String[] steps;

	ElementKeyExtracter(String[] baseSteps, String xpath) {
		super(baseSteps, xpath);
		// The condition is split on "/". Every token except the last is a step, and the last must
		// be "text()": "a/b/text()" gives the steps {a, b}, and any other last token raises
		// IllegalStateException.
		StringTokenizer tokens = new StringTokenizer(xpath, "/");
		String[] steps = new String[tokens.countTokens() - 1];
		for (int i = 0, length = steps.length; i < length; i++) {
			steps[i] = tokens.nextToken();
		}
		if (!"text()".equals(tokens.nextToken())) {
			throw new IllegalStateException("assert");
		}
		this.steps = steps;
	}

	String[] getKeys(Object input) throws Exception {
		XmlParser parser = DataParserFactory.newXmlParser(input);
		return new ConditionValueExacterImpl(super.getBaseSteps(), steps)
				.getValues(parser);
	}

	private static class ConditionValueExacterImpl extends XmlHandlerAdapter {

		private final String[] baseSteps;

		private final String[] steps;

		/**
		 * 0 while matching base steps, 1 while matching relative steps, 2 inside an unmatched
		 * element or the value element; each counter below holds the depth reached in its phase.
		 */
		private int positionType;

		private final static int POSITION_TYPE_IN_BASE_TYPE = 0;

		private final static int POSITION_TYPE_IN_STEP = 1;

		private final static int POSITION_TYPE_OUT_OF_STEP = 2;

		private int positionInBaseStep;

		private int positionInStep;

		private int positionOutOfStep;

		private boolean inValue;

		private StringBuffer value;

		private final List values = new ArrayList();

		ConditionValueExacterImpl(String[] baseSteps, String[] steps) {
			this.baseSteps = baseSteps;
			this.steps = steps;
		}

		public String[] getValues(XmlParser parser) throws Exception {
			// Every field is reset before parsing, so the handler starts each parse from a clean
			// state.
			positionType = POSITION_TYPE_IN_BASE_TYPE;
			positionInBaseStep = 0;
			positionInStep = 0;
			positionOutOfStep = 0;
			inValue = false;
			value = new StringBuffer();
			values.clear();
			parser.parse(this);
			return (String[]) values.toArray(new String[0]);
		}

		/**
		 * For base steps table/row and steps {name}, <table><row><name>A</name></row></table> runs
		 * like this: table raises positionInBaseStep to 1; row raises it to 2 and moves to the
		 * step phase; name completes the steps and sets inValue, so "A" is buffered.
		 */
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attributes) throws SAXException {
			switch (positionType) {
			case POSITION_TYPE_IN_BASE_TYPE:
				if (baseSteps[positionInBaseStep].equals(qName)) {
					positionInBaseStep++;
					if (positionInBaseStep == baseSteps.length) {
						positionType = POSITION_TYPE_IN_STEP;
					}
				} else {
					positionType = POSITION_TYPE_OUT_OF_STEP;
					positionOutOfStep++;
				}
				break;
			case POSITION_TYPE_IN_STEP:
				if (steps[positionInStep].equals(qName)) {
					positionInStep++;
					if (positionInStep == steps.length) {
						positionType = POSITION_TYPE_OUT_OF_STEP;
						// positionOutOfStep stays 0 inside the value element, and endElement uses
						// this to tell the value element's own end apart from the end of an
						// element nested in it.
						inValue = true;
					}
				} else {
					positionType = POSITION_TYPE_OUT_OF_STEP;
					positionOutOfStep++;
				}
				break;
			case POSITION_TYPE_OUT_OF_STEP:
				positionOutOfStep++;
				// A nested element pauses collection; endElement sets inValue again when the depth
				// returns to 0 inside the value element.
				inValue = false;
				break;
			default:
				throw new IllegalStateException("assert");
			}
		}

		public void characters(char[] chars, int start, int length)
				throws SAXException {
			if (inValue) {
				value.append(chars, start, length);
			}
		}

		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			// The first switch moves the state back when the closing tag belongs to an earlier
			// phase. In the step phase with no matched steps, the tag is the last base element. In
			// the out-of-step phase at depth 0, the tag is the value element, so the state returns
			// to the step phase.
			switch (positionType) {
			case POSITION_TYPE_IN_STEP:
				if (positionInStep == 0) {
					positionType = POSITION_TYPE_IN_BASE_TYPE;
				}
				break;
			case POSITION_TYPE_OUT_OF_STEP:
				if (positionOutOfStep == 0) {
					if (positionInStep == 0) {
						positionType = POSITION_TYPE_IN_BASE_TYPE;
					} else {
						positionType = POSITION_TYPE_IN_STEP;
					}
				}
			}
			switch (positionType) {
			case POSITION_TYPE_IN_BASE_TYPE:
				// Closing the innermost base element, such as a row, emits one key: the trimmed
				// buffered text. This is "" if nothing matched, and the text of several matches in
				// one row is joined together. The buffer is then reset for the next row.
				if (positionInBaseStep == baseSteps.length) {
					values.add(value.toString().trim());
					value = new StringBuffer();
				}
				positionInBaseStep--;
				break;
			case POSITION_TYPE_IN_STEP:
				inValue = false;
				positionInStep--;
				break;
			case POSITION_TYPE_OUT_OF_STEP:
				positionOutOfStep--;
				if (positionOutOfStep == 0) {
					if (positionInBaseStep < baseSteps.length) {
						positionType = POSITION_TYPE_IN_BASE_TYPE;
					} else if (positionInStep < steps.length) {
						positionType = POSITION_TYPE_IN_STEP;
					} else {
						inValue = true;
					}
				}
				break;
			default:
				throw new IllegalStateException("assert");
			}
		}
	}

}
