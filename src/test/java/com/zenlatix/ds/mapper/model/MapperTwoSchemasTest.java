package com.zenlatix.ds.mapper.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zenlatix.ds.mapper.model.parser.ParserManager;

import org.junit.jupiter.api.Test;

/**
 * The mapper designer's job on a data mapper: the input schema (what the reading component
 * delivers) and the output schema (what the writing component takes) are loaded, an input field
 * is linked to an output field, and the mapping is saved as the mapping document the designer
 * model stores and read back when the mapper is opened again.
 */
class MapperTwoSchemasTest {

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
		ElementInputIcon input = ParserManager.getInstance().parseInput("<customers><customer><id>1</id><name>a</name></customer></customers>");
		ElementOutputIcon output = ParserManager.getInstance().parseOutput("<people><person><key>1</key><label>a</label></person></people>");
		assertNotNull(input);
		assertNotNull(output);
		DocumentMapping mapping = new DocumentMapping();
		mapping.setInputData(new DataIcon("csv_read", "result", input));
		mapping.setOutputData(new DataIcon("csv_write", "input", output));
		child(child(input, "customer"), "name").addLink(child(child(output, "person"), "label"), 0);

		String document = MappingFileWriter2.toString(mapping);

		DocumentMapping reopened = new DocumentMapping();
		MappingFileReader2.initDocumentMapping(reopened, document);
		ElementIcon in = (ElementIcon) reopened.getInputData().getRoot();
		ElementIcon out = (ElementIcon) reopened.getOutputData().getRoot();
		assertEquals("customers", in.getQName());
		assertEquals("people", out.getQName());
		Link[] links = child(child(in, "customer"), "name").getOutputLinks();
		assertEquals(1, links.length);
		assertEquals(child(child(out, "person"), "label"), links[0].getTarget());
	}
}
