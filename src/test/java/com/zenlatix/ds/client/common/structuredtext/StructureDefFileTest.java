/*
 * Reads FILE with ReadStructureDefFileImport (get form) or WriteStructureDefFileImport (put form),
 * then turns the parsed NodeValue trees into group, record and field models through
 * ModelSerializer. The tests check the models, the field links reported to the mediator, an export
 * and import round trip, and that the adapters' get and put tree readers accept the same trees
 * once tree() wraps them. Recorder stands in for the mediator and keeps each link it is told of.
 * Each test calls parse before reading the structured or column field node, and serializes both
 * the structured and the format node before asking for links.
 */
package com.zenlatix.ds.client.common.structuredtext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetTreeNodeSerializer;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GroupModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.PutTreeNodeSerializer;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.RecordModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A structure definition file (the name/value XML of StructuredDefinitionFileImportExecuter) is
 * read into models, written back, and the trees the imports give are read by the fixed-length
 * adapters' get and put tree readers.
 */
class StructureDefFileTest {

	/**
	 * The fixed-length text type is passed to every import, export and serializer in these tests;
	 * the flat list test uses the variable-length type instead.
	 */
	private static final String FIXED = StructuredFieldModel.TEXT_TYPE_FIXED_LENGTH;

	/** A get-form definition: group G (unlimited) > record R > a string and a zoned field; one format field. */
	private static final String FILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<node name=\"root\" value=\"2\">"
			+ " <node name=\"input\">"
			+ "  <node name=\"group\">"
			+ "   <node name=\"name\" value=\"G\"/><node name=\"occurrence\" value=\"key.unlimited\"/>"
			+ "   <node name=\"required\" value=\"false\"/>"
			+ "   <node name=\"records\"><node name=\"record\">"
			+ "    <node name=\"name\" value=\"R\"/><node name=\"occurrence\" value=\"3\"/><node name=\"required\" value=\"true\"/>"
			+ "    <node name=\"fields\">"
			+ "     <node name=\"field\"><node name=\"name\" value=\"code\"/><node name=\"type\" value=\"string\"/>"
			+ "      <node name=\"length\" value=\"4\"/><node name=\"start_point\" value=\"1\"/>"
			+ "      <node name=\"justification\" value=\"right\"/><node name=\"padding_mode\" value=\"LIST\"/>"
			+ "      <node name=\"padding\" value=\"SINGLE_BYTE_SPACE\"/></node>"
			+ "     <node name=\"field\"><node name=\"name\" value=\"amount\"/>"
			+ "      <node name=\"type\" value=\"zoned\"><node name=\"zone_nibble\" value=\"0011\"/>"
			+ "       <node name=\"sign_type\" value=\"trailing\"/><node name=\"scale\" value=\"2\"/>"
			+ "       <node name=\"plus_nibble\" value=\"1100\"/><node name=\"minus_nibble\" value=\"1101\"/></node>"
			+ "      <node name=\"length\" value=\"6\"/><node name=\"start_point\" value=\"5\"/></node>"
			+ "    </node>"
			+ "   </node></node>"
			+ "  </node>"
			+ " </node>"
			+ " <node name=\"output\"><node name=\"fields\">"
			+ "  <node name=\"field\"><node name=\"name\" value=\"code\"/><node name=\"type\" value=\"string\"/>"
			+ "   <node name=\"length\" value=\"4\"/><node name=\"path\" value=\"/G/R/code\"/></node>"
			+ " </node></node>"
			+ "</node>";

	@Test
	void readImportGivesModelsOfEverySetting() throws Exception {
		// getInstance only wraps the stream; parse does the reading and throws for a file without
		// a definition.
		ReadStructureDefFileImport in = ReadStructureDefFileImport.getInstance(FIXED, stream(FILE));
		in.parse();
		// false selects the read side of DefaultMediator, matching the get-form import; the
		// put-form tests pass true.
		Recorder mediator = new Recorder(false);
		ModelSerializer serializer = new ModelSerializer(mediator, FIXED);
		// The false argument reads the nested group, record and field form; the flat list test
		// passes true for the flat form.
		StructuredRootModel root = serializer.serializeStructuredNode(in.getStructuredNode(), false);
		FormatRootModel format = serializer.serializeFormatNode(in.getColumnFieldNode(), false);

		StructuredGroupModel group = (StructuredGroupModel) root.get(0);
		assertEquals("G", group.getName());
		// The occurrence "key.unlimited" becomes the unlimited flag, while the record's occurrence
		// "3" is read as the number 3.
		assertTrue(group.isUnlimited());
		assertFalse(group.isRequired());
		StructuredRecordModel record = group.getRecords()[0];
		assertEquals("R", record.getName());
		assertEquals(3, record.getOccurrence());
		StructuredFieldModel code = record.getFieldModels()[0];
		assertEquals(FieldTypes.STRING, code.getType());
		assertEquals(4, code.getLength());
		assertTrue(code.isRightJustification());
		// The justification "right" becomes the right-justification flag, and the padding setting
		// is kept as the named string.
		assertEquals("SINGLE_BYTE_SPACE", code.getPadding());
		StructuredFieldModel amount = record.getFieldModels()[1];
		// The type "zoned" maps to ZONE_DECIMAL, and its child settings (sign type, scale,
		// nibbles) are read into the same field model; the nibble strings are kept as given.
		assertEquals(FieldTypes.ZONE_DECIMAL, amount.getType());
		assertEquals(SignTypes.TRAILING, amount.getSignType());
		assertEquals(2, amount.getScale());
		assertEquals("0011", amount.getZoneNibble());
		assertEquals("1101", amount.getMinusZoneNibble());
		// start_point 5 is right after code, which starts at 1 and is 4 long.
		assertEquals(5, amount.getStartPoint());

		assertEquals(1, format.size());
		// Links the output field with the structured field its path /G/R/code names; Recorder
		// stores each link as {format field, structured field}.
		serializer.createFieldLinkLine();
		assertEquals(1, mediator.links.size());
		assertSame(format.get(0), mediator.links.get(0)[0]);
		assertSame(code, mediator.links.get(0)[1]);
	}

	@Test
	void exportThenImportKeepsTheDefinition() throws Exception {
		ReadStructureDefFileImport in = ReadStructureDefFileImport.getInstance(FIXED, stream(FILE));
		in.parse();
		ModelSerializer serializer = new ModelSerializer(new Recorder(false), FIXED);
		StructuredRootModel root = serializer.serializeStructuredNode(in.getStructuredNode(), false);
		FormatRootModel format = serializer.serializeFormatNode(in.getColumnFieldNode(), false);
		((StructuredGroupModel) root.get(0)).getRecords()[0].setAlwaysWrite(false);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Exports the models in the same name/value file form that the import reads.
		StructureDefFileExport.getInstance(FIXED, out, root, format).execExport();

		ReadStructureDefFileImport again = ReadStructureDefFileImport.getInstance(FIXED,
				new ByteArrayInputStream(out.toByteArray()));
		again.parse();
		// The trees are compared through toString, which covers the names and values down the
		// tree.
		assertEquals(in.getStructuredNode().toString(), again.getStructuredNode().toString());
		assertEquals(in.getColumnFieldNode().toString(), again.getColumnFieldNode().toString());

		// the put-only setting survives the file too
		WriteStructureDefFileImport put = WriteStructureDefFileImport.getInstance(FIXED,
				new ByteArrayInputStream(out.toByteArray()));
		// The put import reads the same exported bytes; the always-write setting turned off before
		// the export must come back off.
		put.parse();
		// true selects the write side, matching the put-form import.
		StructuredRootModel putRoot = new ModelSerializer(new Recorder(true), FIXED)
				.serializeStructuredNode(put.getStructuredNode(), false);
		assertFalse(((StructuredGroupModel) putRoot.get(0)).getRecords()[0].isAlwaysWrite());
	}

	@Test
	void adaptersReadTheImportedTrees() throws Exception {
		ReadStructureDefFileImport get = ReadStructureDefFileImport.getInstance(FIXED, stream(FILE));
		get.parse();
		GetTreeNodeSerializer getReader = new GetTreeNodeSerializer();
		// The reader takes the input and output trees only as a Configuration.Tree, which tree()
		// builds.
		getReader.serialize(tree(get.getStructuredNode(), get.getColumnFieldNode()));
		GroupModel group = getReader.getGroupList().get(0);
		assertEquals("G", group.getGroupName());
		// An unlimited group reaches the adapter as occurrence Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, group.getGroupOccurrence());
		RecordModel record = getReader.getRecordList().get(0);
		assertEquals("R", record.getRecordName());
		assertEquals(3, record.getRecordOccurrence());
		FieldModel amount = record.getFieldList().get(1);
		assertEquals("zoned", amount.getType());
		assertEquals("trailing", amount.getSignType());
		assertEquals(6, amount.getFieldLength());
		// The reader's field list holds the output fields, each with its path into the structure.
		assertEquals("/G/R/code", getReader.getFieldList().get(0).getPath());

		// The put import of the same get-form file still gives record R with parent G, both
		// fields, and the zoned field's plus nibble.
		WriteStructureDefFileImport put = WriteStructureDefFileImport.getInstance(FIXED, stream(FILE));
		put.parse();
		PutTreeNodeSerializer putReader = new PutTreeNodeSerializer();
		putReader.serialize(tree(put.getStructuredNode(), put.getColumnFieldNode()));
		// The put reader's record list needs a cast to RecordModel here.
		RecordModel putRecord = (RecordModel) putReader.getRecordList().get(0);
		assertEquals("R", putRecord.getRecordName());
		assertEquals("G", putRecord.getParentName());
		assertEquals(2, putRecord.getFieldList().size());
		assertEquals("1100", putRecord.getFieldList().get(1).getPlusNibble());
		assertEquals("/G/R/code", putReader.getFieldList().get(0).getPath());
	}

	@Test
	void aFileWithoutDefinitionIsRefused() {
		ReadStructureDefFileImport in = ReadStructureDefFileImport.getInstance(FIXED,
				stream("<node name=\"root\"><node name=\"other\"/></node>"));
		// A root with no definition under it makes parse throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, in::parse);
	}

	@Test
	void startPointsFollowTheLengths() throws Exception {
		StructuredRecordModel record = StructuredRecordModel.createStructuredRecord();
		for (int length : new int[] { 3, 5, 2 }) {
			StructuredFieldModel field = StructuredFieldModel.createStructuredField(FIXED);
			field.setLength(length);
			record.add(field);
		}
		// Start points run on from the lengths 3, 5 and 2: 1, then 1 + 3 = 4, then 4 + 5 = 9.
		MediatorUtil.refreshFieldStartPoint(record);
		assertEquals(1, record.getFieldModels()[0].getStartPoint());
		assertEquals(4, record.getFieldModels()[1].getStartPoint());
		assertEquals(9, record.getFieldModels()[2].getStartPoint());
		// validateNibble accepts "1010" and rejects "12".
		assertTrue(StructuredFieldModel.validateNibble("1010"));
		assertFalse(StructuredFieldModel.validateNibble("12"));
	}

	@Test
	void flatListFormIsReadAndLinkedByName() throws Exception {
		// The flat form is a list of name nodes, each giving one field; a's children set its type
		// to date and its date format. b has no children set.
		NodeValue list = new NodeValue("list", "");
		NodeValue a = new NodeValue("name", "a");
		NodeValue type = new NodeValue("type", "date");
		NodeValue format = new NodeValue("dateFormat", "yyyyMMdd");
		type.setChildren(new NodeValue[0]);
		format.setChildren(new NodeValue[0]);
		a.setChildren(new NodeValue[] { type, format });
		NodeValue b = new NodeValue("name", "b");
		list.setChildren(new NodeValue[] { a, b });
		Recorder mediator = new Recorder(true);
		// Variable-length type with the flat-form flag true on both calls; isReadCompat then
		// reports that the flat form was read. The fields are placed in one group and record.
		ModelSerializer serializer = new ModelSerializer(mediator, StructuredFieldModel.TEXT_TYPE_VARIABLE_LENGTH);
		FormatRootModel formatRoot = serializer.serializeFormatNode(list, true);
		StructuredRootModel root = serializer.serializeStructuredNode(list, true);
		assertTrue(serializer.isReadCompat());
		StructuredRecordModel record = ((StructuredGroupModel) root.get(0)).getRecords()[0];
		assertEquals(2, record.size());
		assertEquals(FieldTypes.DATE, record.getFieldModels()[0].getType());
		assertEquals("yyyyMMdd", record.getFieldModels()[0].getDateFormat());
		// Flat-form links pair fields by name, so the format field b at index 1 links to record
		// field b at index 1.
		serializer.createCompatFieldLinkLine();
		assertEquals(2, mediator.links.size());
		assertSame(formatRoot.get(1), mediator.links.get(1)[0]);
		assertSame(record.get(1), mediator.links.get(1)[1]);
		// and written back in the put form, read by the variable-length put reader
		NodeValue tree = serializer.deSerialize(formatRoot, root);
		// The classic package's put reader, which the test uses for the variable-length tree.
		com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.PutTreeNodeSerializer reader =
				new com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.PutTreeNodeSerializer();
		// deSerialize gives a root whose first child is the structured tree and second the format
		// tree. The path /group/record/b shows the names the generated group and record received.
		reader.serialize(tree(tree.getChildren()[0], tree.getChildren()[1]));
		assertEquals(2, reader.getFieldList().size());
		assertEquals("/group/record/b", reader.getFieldList().get(1).getPath());
	}

	@Test
	void columnKeysNameTheFieldsSettings() throws Exception {
		StructuredRootModel root = new StructuredRootModel();
		StructuredGroupModel group = StructuredGroupModel.createStructuredGroup();
		group.setName("G");
		StructuredRecordModel record = StructuredRecordModel.createStructuredRecord();
		record.setName("R");
		StructuredFieldModel field = StructuredFieldModel.createStructuredField(FIXED);
		field.setName("F");
		root.add(group);
		group.add(record);
		record.add(field);
		// The absolute path joins group, record and field names under a leading slash.
		assertEquals("/G/R/F", field.getAbsolutePath());
		field.setSignType(SignTypes.LEADING);
		field.setRightJustification(true);
		// The key positions are fixed by the model's key order: index 1 is the type, 7 right
		// justification and 12 sign type, so reordering the keys breaks these checks.
		String[] keys = field.getAbsoluteColumnKeys();
		assertEquals(15, keys.length);
		assertSame(FieldTypes.STRING, field.getField(keys[1]).getValueObject());
		assertSame(SignTypes.LEADING, field.getField(keys[12]).getValueObject());
		assertEquals(Boolean.TRUE, field.getField(keys[7]).getValueObject());
		// Every key of the other key sets, including a variable-length field's absolute keys, must
		// resolve to a setting on this fixed-length field.
		for (String[] set : new String[][] { field.getFormatAbsoluteColumnKeys(), field.getColumnKeys(),
				field.getFormatColumnKeys(), field.getOptionColumnKeys(),
				StructuredFieldModel.createStructuredField(StructuredFieldModel.TEXT_TYPE_VARIABLE_LENGTH).getAbsoluteColumnKeys() }) {
			for (String key : set) {
				assertTrue(field.getField(key) != null, key);
			}
		}
		// The deep copy keeps the sign type object set above.
		StructuredFieldModel copy = (StructuredFieldModel) field.deepCopy();
		assertSame(SignTypes.LEADING, copy.getSignType());
	}

	/**
	 * Wraps input and output under a root with value "2", as FILE's root has, stores it in a
	 * properties configuration, and reads it back as the tree the adapter readers take.
	 */
	private static Configuration.Tree tree(NodeValue input, NodeValue output) {
		NodeValue root = new NodeValue("root", "2");
		root.setChildren(new NodeValue[] { input, output });
		PropertiesConfigurationImpl conf = new PropertiesConfigurationImpl();
		conf.createTree("STRUCTUREDTEXT_TREE", root);
		return conf.getTree("STRUCTUREDTEXT_TREE");
	}

	/**
	 * UTF-8 bytes, as FILE's XML declaration states.
	 */
	private static ByteArrayInputStream stream(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Keeps the links it is told of. */
	private static class Recorder extends DefaultMediator {

		/**
		 * One entry per addFieldLink call, in call order.
		 */
		final List<StructuredFieldModel[]> links = new ArrayList<StructuredFieldModel[]>();

		Recorder(boolean write) {
			super(write);
		}

		@Override
		public void addFieldLink(StructuredFieldModel formatField, StructuredFieldModel structuredField) {
			links.add(new StructuredFieldModel[] { formatField, structuredField });
		}

		@Override
		public void refreshFieldStartPoint(ClientContainerModel parentModel, int x) {
			// x is not used; start points of all the parent's fields are computed again from their
			// lengths.
			MediatorUtil.refreshFieldStartPoint(parentModel);
		}
	}
}
