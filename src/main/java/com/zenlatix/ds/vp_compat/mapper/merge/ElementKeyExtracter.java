/*
 * Collects trimmed text found at a relative element path, such as 'name/text()', under each
 * element reached by the base steps. The constructor splits the path into element steps. A SAX
 * handler tracks whether parsing is inside the base path, inside the relative steps, or inside an
 * unrelated element, with a depth counter for each. These counters let it tell when a value
 * element or base element ends.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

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
	
	ElementKeyExtracter(final String[] baseSteps, final String xpath) {
		
		super(baseSteps, xpath);
		
		final StringTokenizer tokens = new StringTokenizer(xpath, "/");
		// All tokens but the last are element steps, so 'a/b/text()' gives steps {a, b}. The last
		// token must be 'text()', or the constructor throws.
		final String[] steps = new String[tokens.countTokens() - 1];
		for (int i = 0, length = steps.length; i < length; i++) {
			steps[i] = tokens.nextToken();
		}
		if (! "text()".equals(tokens.nextToken())) {
			throw new IllegalStateException("assert");
		}
		this.steps = steps;
		
	}
	
	String[] getKeys(final Object input) throws Exception {
		final XmlParser parser = DataParserFactory.newXmlParser(input);
		return new ConditionValueExacterImpl(super.getBaseSteps(), steps).getValues(parser);
	}
	
	private static class ConditionValueExacterImpl extends XmlHandlerAdapter {
		
		private final String[] baseSteps;
		private final String[] steps;
		
		/**
		 * Current state of the three kinds. The counters below hold the depth inside the base
		 * path, inside the relative steps, and inside unrelated elements.
		 */
		private int positionType;
		private static final int POSITION_TYPE_IN_BASE_TYPE = 0;
		private static final int POSITION_TYPE_IN_STEP = 1;
		private static final int POSITION_TYPE_OUT_OF_STEP = 2;
		private int positionInBaseStep;
		private int positionInStep;
		private int positionOutOfStep;
		/**
		 * True only while incoming characters belong to the value element, meaning every step
		 * matched and no deeper unrelated element is open.
		 */
		private boolean inValue;
		
		private StringBuffer value;
		
		private final List values = new ArrayList();
		
		ConditionValueExacterImpl(final String[] baseSteps, final String[] steps) {
			this.baseSteps = baseSteps;
			this.steps = steps;
		}
		
		public String[] getValues(final XmlParser parser) throws Exception {
			positionType = POSITION_TYPE_IN_BASE_TYPE;
			positionInBaseStep = 0;
			positionInStep = 0;
			positionOutOfStep = 0;
			inValue = false;
			value = new StringBuffer();
			values.clear();
			parser.parse(this);
			return (String[])values.toArray(new String[0]);
		}
		
		public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
			switch (positionType) {
				case POSITION_TYPE_IN_BASE_TYPE:
					if (baseSteps[positionInBaseStep].equals(qName)) {
						positionInBaseStep ++;
						if (positionInBaseStep == baseSteps.length) {
							positionType = POSITION_TYPE_IN_STEP;
						}
					} else {
						// A mismatching element enters the out-of-step state at depth 1, so its
						// whole subtree is skipped until it closes.
						positionType = POSITION_TYPE_OUT_OF_STEP;
						positionOutOfStep++;
					}
					break;
				case POSITION_TYPE_IN_STEP:
					if (steps[positionInStep].equals(qName)) {
						positionInStep ++;
						if (positionInStep == steps.length) {
							positionType = POSITION_TYPE_OUT_OF_STEP;
							// Matching the final step also switches to the out-of-step state, with
							// text capture on. Elements nested inside the value element then raise
							// the depth and stop capture.
							inValue = true;
						}
					} else {
						positionType = POSITION_TYPE_OUT_OF_STEP;
						positionOutOfStep++;
					}
					break;
				case POSITION_TYPE_OUT_OF_STEP:
					positionOutOfStep ++;
					inValue = false;
					break;
				default:
					throw new IllegalStateException("assert");
			}
		}
		
		public void characters(char[] chars, int start, int length) throws SAXException {
			if (inValue) {
				value.append(chars, start, length);
			}
		}
		
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			switch (positionType) {
				// The first switch handles an element being left. An out-of-step state at depth 0
				// means the value element itself is ending, so the state falls back to the step or
				// base level before the second switch unwinds its counter.
				case POSITION_TYPE_OUT_OF_STEP:
					if (positionOutOfStep != 0) {
						break;
					}
					if (positionInStep == 0) {
						positionType = POSITION_TYPE_IN_BASE_TYPE;
					} else {
						positionType = POSITION_TYPE_IN_STEP;
					}
					break;
				case POSITION_TYPE_IN_STEP:
					if (positionInStep == 0) {
						positionType = POSITION_TYPE_IN_BASE_TYPE;
					}
					break;
			}
			switch (positionType) {
				case POSITION_TYPE_IN_BASE_TYPE:
					// A value is recorded when the deepest base element closes, so each base
					// element yields one entry. That entry is the trimmed text of all matches
					// inside it, or an empty string if none matched. With base root/item and step
					// name, <root><item><name>X</name></item></root> gives {"X"}.
					if (positionInBaseStep == baseSteps.length) {
						values.add(value.toString().trim());
						value = new StringBuffer();
					}
					positionInBaseStep --;
					break;
				case POSITION_TYPE_IN_STEP:
					inValue = false;
					positionInStep --;
					break;
				case POSITION_TYPE_OUT_OF_STEP:
					positionOutOfStep --;
					if (positionOutOfStep == 0) {
						if (positionInBaseStep < baseSteps.length) {
							positionType = POSITION_TYPE_IN_BASE_TYPE;
						} else if (positionInStep < steps.length) {
							positionType = POSITION_TYPE_IN_STEP;
						} else {
							// Closing a nested element inside the value element turns text capture
							// back on.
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
