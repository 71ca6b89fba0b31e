package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * The constant icons: no inputs, one output whose value is the text of the "constant" field. The
 * nested classes say how the text is read (string, number, date).
 */
public abstract class ConstantIcon extends ExpressionIcon {

	private static final long serialVersionUID = 1L;

	/** The field holding the constant text. */
	public static final String FIELD_CONSTANT = "constant"; //$NON-NLS-1$

	private final StringField constant;

	ConstantIcon(HandlerType outputHandlerType, String initialValue) {
		// Empty input type array: a constant has no input link points and only produces an output
		// of the given type.
		super(new HandlerType[0], outputHandlerType);
		// Registered under FIELD_CONSTANT, the same key the file optimizers read from their
		// properties map.
		this.constant = addField(new StringField(FIELD_CONSTANT, initialValue));
	}

	public String getConstant() {
		return constant.getValue();
	}

	public void setConstant(String constant) {
		this.constant.setValue(constant);
	}

	/**
	 * @return the expression of this constant; the text is passed through escape
	 */
	abstract String getExpressionInstance(boolean forXML2XML);

	/**
	 * @return the text made safe as an argument of the expression language
	 */
	static String escape(String value, boolean forXML2XML) {
		// A null text is compiled as an empty constant, so the expression always has an argument.
		if (value == null) {
			value = ""; //$NON-NLS-1$
		}
		return forXML2XML ? escapeForXML2XMLExpression(value) : escapeForExpression(value);
	}

	public String getExpressionForTable2TableOptimizer() {
		return getExpressionInstance(false);
	}

	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		return getExpressionInstance(true);
	}

	public String getExpressionForVariablesOptimizer() {
		return getExpressionInstance(false);
	}

	public String getExpressionForMerge(ElementInputIcon current) {
		return getExpressionInstance(false);
	}

	/**
	 * In XSLT a constant is an XPath string literal of its text.
	 */
	String getExpression(XSLTCompiler generator, ElementInputIcon current, ElementOutputIcon element)
			throws MappingException {
		// A null constant becomes the empty XPath string literal here too, matching escape.
		return Utilities.toXPathStringConstantExpression(getConstant() == null ? "" : getConstant(), generator); //$NON-NLS-1$
	}

	/** A one-line string constant. */
	public static final class SingleLineStringConstantIcon extends ConstantIcon {
		private static final long serialVersionUID = 1L;

		public SingleLineStringConstantIcon() {
			super(HandlerType.STRING, ""); //$NON-NLS-1$
		}

		String getExpressionInstance(boolean forXML2XML) {
			return "singleLineStringConstant(" + escape(getConstant(), forXML2XML) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * @return the expression of a one-line string constant with the text
		 */
		public static String getExpression(String value) {
			// The static form always uses the non-XML2XML escaping.
			return "singleLineStringConstant(" + escape(value, false) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			// A missing property gives null, which escape turns into an empty constant.
			return getExpression(properties.get(FIELD_CONSTANT));
		}
	}

	/** A string constant that may hold line breaks. */
	public static final class MultiLineStringConstantIcon extends ConstantIcon {
		private static final long serialVersionUID = 1L;

		public MultiLineStringConstantIcon() {
			super(HandlerType.STRING, ""); //$NON-NLS-1$
		}

		String getExpressionInstance(boolean forXML2XML) {
			return "multiLineStringConstant(" + escape(getConstant(), forXML2XML) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return "multiLineStringConstant(" + escape(properties.get(FIELD_CONSTANT), false) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** A decimal number constant, "0" unless set. */
	public static final class NumberConstantIcon extends ConstantIcon {
		private static final long serialVersionUID = 1L;

		public NumberConstantIcon() {
			super(HandlerType.NUMBER, "0"); //$NON-NLS-1$
		}

		String getExpressionInstance(boolean forXML2XML) {
			return "numberConstant(" + escape(getConstant(), forXML2XML) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			return "numberConstant(" + escape(properties.get(FIELD_CONSTANT), false) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * A date-time constant; the text is an ISO 8601 date-time to the second,
	 * "yyyy-MM-ddTHH:mm:ss", and the parts can be read and set one by one.
	 */
	public static class Iso8601DateConstantIcon extends ConstantIcon {
		private static final long serialVersionUID = 1L;

		public Iso8601DateConstantIcon() {
			// Starts in the exact format getParts splits and toText writes back.
			super(HandlerType.DATE, "2000-01-01T00:00:00"); //$NON-NLS-1$
		}

		/**
		 * @return year, month, date, hour, minute, second of the constant (missing parts are 0)
		 */
		private int[] getParts() {
			int[] parts = new int[6];
			// Splitting on '-', 'T' and ':' turns "2000-01-01T00:00:00" into 2000, 1, 1, 0, 0, 0.
			// Parts past the sixth are ignored. A non-numeric part throws NumberFormatException,
			// and a null constant throws NullPointerException.
			String[] texts = getConstant().split("[-T:]"); //$NON-NLS-1$
			for (int i = 0; i < parts.length && i < texts.length; i++) {
				parts[i] = Integer.parseInt(texts[i].trim());
			}
			return parts;
		}

		private void setPart(int index, int value) {
			int[] parts = getParts();
			// Read, change one slot, write back. The other five parts are kept, and the whole text
			// is rewritten in padded form. For example, "2000-1-1T0:0:0" with hour 5 becomes
			// "2000-01-01T05:00:00".
			parts[index] = value;
			setConstant(toText(parts));
		}

		private static String toText(int[] p) {
			// Zero padding gives a fixed width. Year 5 becomes "0005", and month 3 becomes "03".
			return String.format("%04d-%02d-%02dT%02d:%02d:%02d", p[0], p[1], p[2], p[3], p[4], p[5]); //$NON-NLS-1$
		}

		public int getYear() {
			return getParts()[0];
		}

		public void setYear(int year) {
			// Unlike the other setters, the year is not range-checked.
			setPart(0, year);
		}

		public int getMonth() {
			return getParts()[1];
		}

		public void setMonth(int month) {
			Assert.isTrue(1 <= month && month <= 12, "month is illegal."); //$NON-NLS-1$
			setPart(1, month);
		}

		public int getDate() {
			return getParts()[2];
		}

		public void setDate(int date) {
			// Checked only against 1 to 31, not against the month.
			Assert.isTrue(1 <= date && date <= 31, "date is illegal."); //$NON-NLS-1$
			setPart(2, date);
		}

		public int getHour() {
			return getParts()[3];
		}

		public void setHour(int hour) {
			Assert.isTrue(0 <= hour && hour <= 23, "hour is illegal."); //$NON-NLS-1$
			setPart(3, hour);
		}

		public int getMinute() {
			return getParts()[4];
		}

		public void setMinute(int minute) {
			Assert.isTrue(0 <= minute && minute <= 59, "minute is illegal."); //$NON-NLS-1$
			setPart(4, minute);
		}

		public int getSecond() {
			return getParts()[5];
		}

		public void setSecond(int second) {
			Assert.isTrue(0 <= second && second <= 59, "second is illegal."); //$NON-NLS-1$
			setPart(5, second);
		}

		String getExpressionInstance(boolean forXML2XML) {
			// Built from the parsed numbers, so escape is not used and forXML2XML has no effect.
			// The default text gives iso8601DateConstant(2000,1,1,0,0,0).
			return getExpression(getParts());
		}

		private static String getExpression(int[] p) {
			return "iso8601DateConstant(" + p[0] + "," + p[1] + "," + p[2] + "," + p[3] + "," + p[4] + "," + p[5] + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		}

		public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element iconElement,
				Map<String, String> properties) {
			// A scratch icon reuses getParts, so stored text is parsed exactly as a live icon's
			// would be.
			Iso8601DateConstantIcon icon = new Iso8601DateConstantIcon();
			icon.setConstant(properties.get(FIELD_CONSTANT));
			return getExpression(icon.getParts());
		}
	}

	/**
	 * A date-time constant of the XSLT mapper (edited like the ISO 8601 constant); the other
	 * mappers cannot compile it.
	 */
	public static final class JapanDateConstantIcon extends Iso8601DateConstantIcon {
		private static final long serialVersionUID = 1L;

		String getExpressionInstance(boolean forXML2XML) {
			// Every non-XSLT expression path throws.
			throw new CompilerException(this);
		}

		public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			// Keeps the XML2XML optimizer from asking for an expression that would throw.
			return false;
		}
	}
}
