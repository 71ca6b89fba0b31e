/*
 * Exercises the fast converter in two ways. Expressions are built with Parser.parseExpression
 * against an XML2XMLConverterContext set up with a stub ProcessorContext, and
 * XML2XMLConverter.convert maps a fixed input of three b elements. Every stub is a dynamic proxy.
 * quiet() runs default methods, answers log() with a given object, and returns false for boolean
 * methods and null for everything else. The convertByFile test wraps that stub so loadProxy yields
 * a FileManager that serves a two-row CSV.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.script.variable.ProcessorContext;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The fast converter a mapper runs: expressions evaluated on their own and an XML-to-XML mapping
 * whose output element loops over input elements.
 */
class FastConverterTest {

	/** An interface whose methods do nothing; log() answers the given logger. */
	private static <T> T quiet(Class<T> type, Object log) {
		// The handler must return false for primitive boolean methods, because a proxy that
		// returns null for a primitive return type throws NullPointerException.
		return type.cast(Proxy.newProxyInstance(FastConverterTest.class.getClassLoader(), new Class[] {type},
			(proxy, m, args) -> {
				// Default methods run their own interface body, so behaviour the interface
				// supplies is kept rather than nulled.
				if (m.isDefault()) {
					return InvocationHandler.invokeDefault(proxy, m, args);
				}
				if (m.getName().equals("log")) {
					return log;
				}
				return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}));
	}

	private static ProcessorContext processorContext() {
		// The outer proxy's log() returns a LoggingContext proxy, whose own log() returns null.
		return quiet(ProcessorContext.class, quiet(LoggingContext.class, null));
	}

	private static IExpression expression(String expression) {
		XML2XMLConverterContext context = new XML2XMLConverterContext();
		context.init(null, processorContext());
		return Parser.parseExpression(context, expression);
	}

	/** Maps the input's b elements to v elements with the given loop and returns the output text. */
	private static String xml2xml(String loop) throws Exception {
		// The output element out holds one v per looped input element, and each v takes that
		// element's text through xPath(text()).
		String information = "<information><inputSchema/><outputSchema><element name=\"out\"><element name=\"v\">"
				+ "<loop info=\"" + loop + "\"/>xPath(text())</element></element></outputSchema></information>";
		Object result = new XML2XMLConverter().convert(information,
				XMLUtil.parseString("<a><b>x</b><b>y</b><b>z</b></a>"), processorContext());
		// The root's text content joins the text of every v, so a loop that selects one element
		// gives just that element's text, for example "y".
		return ((XmlData) result).getXmlDocument().getDocumentElement().getTextContent();
	}

	@Test
	void concatenatesManyInputsSkippingNullsUnderUnique() {
		// The null input in the middle is dropped, so only "a" and "b" are joined, giving "ab".
		IExpression concat = expression("concat(multiple,UNIQUE,3,singleLineStringConstant(a),nullConstant(),singleLineStringConstant(b))");

		assertEquals("ab", concat.getStringValue());
	}

	@Test
	void matchesANullValueAsEmptyTextUnderConvert() {
		assertTrue(expression("matches(nullConstant(),.*,CONVERT)").getBooleanValue());
	}

	@Test
	void convertByFileLongFormKeepsItsNoSuchRecordAndMultipleRecordsModes() {
		// Each call builds a new stream, so repeated reads of the file never see an exhausted one.
		FileManager files = (FileManager) Proxy.newProxyInstance(FastConverterTest.class.getClassLoader(),
			new Class[] {FileManager.class},
			(proxy, m, args) -> new ByteArrayInputStream("k,a\nk,b\n".getBytes(StandardCharsets.UTF_8)));
		ProcessorContext base = processorContext();
		ProcessorContext processorContext = (ProcessorContext) Proxy.newProxyInstance(
			FastConverterTest.class.getClassLoader(), new Class[] {ProcessorContext.class},
			(proxy, m, args) -> m.getName().equals("loadProxy") ? files : m.invoke(base, args));
		XML2XMLConverterContext context = new XML2XMLConverterContext();
		context.init(null, processorContext);
		// The last argument, the key expression, is appended per case. Key k matches both rows,
		// and firstRecord picks "a". Key x matches none, so the substitute "none" comes back.
		String head = "convertByFile(,table.csv,UTF-8,noHeader,equals,all,,,1,2,substitute,none,firstRecord,";

		assertEquals("a", Parser.parseExpression(context, head + "singleLineStringConstant(k))").getStringValue());
		assertEquals("none", Parser.parseExpression(context, head + "singleLineStringConstant(x))").getStringValue());
	}

	@Test
	void parseJapanIntTakesOnlyAWholeKanjiNumeral() {
		assertEquals("1", DataSpider.parseJapanInt("一"));
		// Trailing non-numeral text rejects the whole input instead of parsing a prefix.
		assertThrows(IllegalArgumentException.class, () -> DataSpider.parseJapanInt("一x"));
	}

	@Test
	void sortLoopOverAPositionedSelectionTakesThatElement() throws Exception {
		// b[2] selects the second b before sorting, so one v with "y" results.
		assertEquals("y", xml2xml("sort(b[2],xPath(text()),lower first,ascending)"));
	}

	@Test
	void doubleSortLoopOverAPositionedSelectionTakesThatElement() throws Exception {
		assertEquals("z", xml2xml("doubleSort(b[3],xPath(text()),xPath(text()),lower first,ascending,lower first,ascending)"));
	}
}
