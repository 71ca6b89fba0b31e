/*
 * Tests the mapper model: schemas are parsed from sample documents or an XML Schema into icon
 * trees, and mappings are built by linking icons. One test writes a document mapping and reads it
 * back; transform compiles a one-logic XSLT mapping and applies it, for the if and convert icons;
 * the rest rebuild a schema from its icons, compare equal schemas, and check a link rule between a
 * template logic and a sort key. child looks up icons by qualified name throughout.
 */
package com.zenlatix.ds.mapper.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XSLTUtil;
import com.zenlatix.ds.mapper.model.builder.XMLSchemaBuilder;
import com.zenlatix.ds.mapper.model.parser.ParserManager;

import org.junit.jupiter.api.Test;

/**
 * The mapper designer's job on a data mapper: the input schema (what the reading component
 * delivers) and the output schema (what the writing component takes) are loaded, an input field
 * is linked to an output field, and the mapping is saved as the mapping document the designer
 * model stores and read back when the mapper is opened again.
 */
class MapperTwoSchemasTest {

	/**
	 * Searches direct children only; a name not found fails the test with the parent's name.
	 */
	private static ElementIcon child(ElementIcon parent, String name) {
		for (ElementIcon child : parent.getElements()) {
			if (child.getQName().equals(name)) {
				return child;
			}
		}
		throw new AssertionError("no " + name + " under " + parent.getQName());
	}

	@Test
	void mapsAnInputFieldToAnOutputFieldAndKeepsItInTheMappingDocument() throws Exception {
		// The sample instance documents become element trees, e.g. customers with customer holding
		// id and name.
		ElementInputIcon input = ParserManager.getInstance().parseInput("<customers><customer><id>1</id><name>a</name></customer></customers>");
		ElementOutputIcon output = ParserManager.getInstance().parseOutput("<people><person><key>1</key><label>a</label></person></people>");
		assertNotNull(input);
		assertNotNull(output);
		DocumentMapping mapping = new DocumentMapping();
		// Each data icon names a component and its data, here the reading component's result and
		// the writing component's input.
		mapping.setInputData(new DataIcon("csv_read", "result", input));
		mapping.setOutputData(new DataIcon("csv_write", "input", output));
		// Links input name to output label at index 0.
		child(child(input, "customer"), "name").addLink(child(child(output, "person"), "label"), 0);

		String document = MappingFileWriter2.toString(mapping);

		DocumentMapping reopened = new DocumentMapping();
		// A new mapping filled only from the written text, so everything checked below went
		// through the document.
		MappingFileReader2.initDocumentMapping(reopened, document);
		ElementIcon in = (ElementIcon) reopened.getInputData().getRoot();
		ElementIcon out = (ElementIcon) reopened.getOutputData().getRoot();
		assertEquals("customers", in.getQName());
		assertEquals("people", out.getQName());
		Link[] links = child(child(in, "customer"), "name").getOutputLinks();
		assertEquals(1, links.length);
		// The link read back must point at the reopened label icon.
		assertEquals(child(child(out, "person"), "label"), links[0].getTarget());
	}

	/**
	 * Builds an XSLT mapping where input v feeds the logic at index 0 and the logic feeds output
	 * w; the input and output roots must have direct children v and w. The generated XSLT is
	 * applied to document and the result returned as text.
	 */
	private static String transform(ElementInputIcon input, ElementOutputIcon output, LogicIcon logic, String document) throws Exception {
		XSLTMapping mapping = new XSLTMapping();
		mapping.getInputDataCategory().add(new DataIcon("xml_read", "result", input));
		mapping.getOutputDataCategory().add(new DataIcon("xml_write", "input", output));
		mapping.getCurrentLayer().addIcon(logic);
		child(input, "v").addLink(logic, 0);
		logic.addLink(child(output, "w"), 0);
		String xslt = new XSLTCompiler().generateXSLT(mapping);
		return XMLUtil.toString(XSLTUtil.convert(XMLUtil.parseString(document), XMLUtil.parseString(xslt)));
	}

	@Test
	void ifIconWritesTheValueOfTheChosenBranch() throws Exception {
		IfIcon ifIcon = new IfIcon();
		// Condition "contains x": input value x makes the icon write the true value.
		ifIcon.setConditionRelation(IfIcon.RELATION_CONTAINS);
		ifIcon.setConditionCompareTo("x");
		ifIcon.setTrueValue("yes");
		ifIcon.setFalseValue("no");
		String result = transform(ParserManager.getInstance().parseInput("<r><v>x</v></r>"),
				ParserManager.getInstance().parseOutput("<o><w>y</w></o>"), ifIcon, "<r><v>x</v></r>");
		assertTrue(result.contains("<w>yes</w>"), result);
	}

	@Test
	void convertIconConvertsAKeyWithAnApostrophe() throws Exception {
		ConvertIcon convert = new ConvertIcon();
		// One conversion row: the key holds an apostrophe and the value an ampersand, so both must
		// survive as string literals in the XSLT.
		convert.setTable(new String[] {"O'Brien"}, new String[] {"A&B"});
		String result = transform(ParserManager.getInstance().parseInput("<r><v>x</v></r>"),
				ParserManager.getInstance().parseOutput("<o><w>y</w></o>"), convert, "<r><v>O'Brien</v></r>");
		// The ampersand comes out escaped in the serialized result.
		assertTrue(result.contains("<w>A&amp;B</w>"), result);
	}

	@Test
	void buildsDateAndBinaryTypesBackIntoTheSchema() throws Exception {
		// Here the input is an XML Schema, not a sample document; the root is row with a date
		// child and a base64 binary child.
		ElementInputIcon row = ParserManager.getInstance().parseInput("<?xml version=\"1.0\"?>"
				+ "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:element name=\"row\"><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name=\"day\" type=\"xsd:date\"/><xsd:element name=\"data\" type=\"xsd:base64Binary\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>");
		// The schema is built back from the icons and parsed again; each child's type must come
		// through unchanged.
		ElementInputIcon rebuilt = ParserManager.getInstance().parseInput(new XMLSchemaBuilder().build(row));
		assertEquals(child(row, "day").getType(), child(rebuilt, "day").getType());
		assertEquals(child(row, "data").getType(), child(rebuilt, "data").getType());
	}

	@Test
	void equalOutputSchemasCompareEqual() throws Exception {
		String schema = "<people><person><key>1</key><label>a</label></person></people>";
		ElementOutputIcon output = ParserManager.getInstance().parseOutput(schema);
		// Two parses of one sample are distinct objects that must compare equal.
		assertTrue(output.equalsWithoutComment(ParserManager.getInstance().parseOutput(schema)));
	}

	@Test
	void templateLogicCannotFeedALogicThatIsASortKey() throws Exception {
		XSLTMapping mapping = new XSLTMapping();
		SortLoopIcon sort = new SortLoopIcon();
		CoreFunctionIcon.UpperCaseIcon key = new CoreFunctionIcon.UpperCaseIcon();
		ToCDATAIcon template = new ToCDATAIcon();
		mapping.getCurrentLayer().addIcon(sort);
		mapping.getCurrentLayer().addIcon(key);
		mapping.getCurrentLayer().addIcon(template);
		// The upper-case icon feeds input 1 of the sort loop, so it acts as a sort key.
		key.addLink(sort, 1);

		// Linking the template icon into input 0 of that key must be refused with an ERROR status.
		assertEquals(Status.ERROR, key.canSetInputLink(template, 0).getSeverity());
	}
}
