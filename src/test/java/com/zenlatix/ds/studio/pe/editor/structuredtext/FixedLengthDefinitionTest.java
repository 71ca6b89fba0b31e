/*
 * Exercises fixed-length structured-text definitions end to end. A group/record/field model is
 * turned into a stored node tree with ModelSerializer.deSerialize and read back with
 * serializeStructuredNode. A definition file written by StructureDefFileExport is imported through
 * both the write and the read import dialog, a start point typed into the field dialog is written
 * to the field, and the editor form is built. A shared Mediator stub creates plain models, passes
 * start point layout to MediatorUtil and returns the test's input root model, which each test
 * fills itself.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.Service;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.Mediator;
import com.zenlatix.ds.client.common.structuredtext.MediatorUtil;
import com.zenlatix.ds.client.common.structuredtext.ModelSerializer;
import com.zenlatix.ds.client.common.structuredtext.StructureDefFileExport;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.service.StudioService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The structured-text editor's job on a fixed-length definition: the field's definition tree is
 * read into group/record/field models, a field's length is edited (the start points of the
 * fields after it follow), and the models are written back as the tree the field stores.
 */
class FixedLengthDefinitionTest {

	/**
	 * JUnit creates a new test instance for each test method by default, so every test starts with
	 * an empty root.
	 */
	private final StructuredRootModel input = new StructuredRootModel();

	/** Makes plain models, as the editor's mediator does for a fixed-length definition. */
	private final Mediator mediator = new Mediator() {
		public boolean isWriteOperation() {
			return false;
		}

		public StructuredRootModel getStructuredRoot() {
			return input;
		}

		public StructuredGroupModel createGroupModel(String type) {
			return StructuredGroupModel.createStructuredGroup();
		}

		public StructuredRecordModel createRecordModel(String type) {
			return StructuredRecordModel.createStructuredRecord();
		}

		// isFormat is ignored, so format and structured fields are created the same way.
		public StructuredFieldModel createFieldModel(String type, boolean isFormat) {
			return StructuredFieldModel.createStructuredField(type);
		}

		// No link is kept between a format field and a structured field.
		public void addFieldLink(StructuredFieldModel formatField, StructuredFieldModel structuredField) {
		}

		public void refreshFieldStartPoint(ClientContainerModel parentModel, int x) {
			// The position argument is ignored; every field of the container gets its start point
			// recomputed.
			MediatorUtil.refreshFieldStartPoint(parentModel);
		}
	};

	private static StructuredFieldModel field(String name, int length) throws Exception {
		// The start point is left unset here; tests compute it with MediatorUtil or read it back
		// after serialization.
		StructuredFieldModel f = StructuredFieldModel.createStructuredField("fixedLength");
		f.setName(name);
		f.setLength(length);
		return f;
	}

	/** name:length@start of the fields of the first record of the first group. */
	private static List<String> fields(StructuredRootModel root) {
		List<String> list = new ArrayList<>();
		// Assumes at least one group holding at least one record; an empty root makes the array
		// access throw ArrayIndexOutOfBoundsException.
		ClientModel group = root.getChildren()[0];
		ClientModel record = ((ClientContainerModel) group).getChildren()[0];
		for (ClientModel child : ((ClientContainerModel) record).getChildren()) {
			StructuredFieldModel f = (StructuredFieldModel) child;
			// For example, a field named id of length 6 starting at 1 gives "id:6@1".
			list.add(f.getName() + ":" + f.getLength() + "@" + f.getStartPoint());
		}
		return list;
	}

	@Test
	void editsAFieldLengthAndStoresTheDefinition() throws Exception {
		StructuredGroupModel group = StructuredGroupModel.createStructuredGroup();
		group.setName("customers");
		StructuredRecordModel record = StructuredRecordModel.createStructuredRecord();
		record.setName("customer");
		record.add(field("id", 6));
		record.add(field("name", 20));
		record.add(field("city", 12));
		// Start points are laid out before storing: the first field starts at 1 and each later one
		// at the previous start plus the previous length, so lengths 6, 20 and 12 give 1, 7 and
		// 27.
		MediatorUtil.refreshFieldStartPoint(record);
		group.add(record);
		input.add(group);
		// The format side is an empty FormatRootModel; the first child of the stored tree holds
		// the input definition.
		NodeValue stored = new ModelSerializer(mediator, "fixedLength").deSerialize(new FormatRootModel(), input);

		// the editor opens the stored tree ("input" child of the root)
		StructuredRootModel opened = new ModelSerializer(mediator, "fixedLength").serializeStructuredNode(stored.getChildren()[0], false);
		assertEquals(List.of("id:6@1", "name:20@7", "city:12@27"), fields(opened));

		// the length of "name" is edited; the record's start points are laid out again
		ClientContainerModel openedRecord = (ClientContainerModel) ((ClientContainerModel) opened.getChildren()[0]).getChildren()[0];
		((StructuredFieldModel) openedRecord.getChildren()[1]).setLength(25);
		// After name grows from 20 to 25, the layout keeps id at 1 and name at 7 and moves city
		// from 27 to 7 + 25 = 32.
		mediator.refreshFieldStartPoint(openedRecord, 0);
		// The edited model, not the original input, is stored again, so reopening shows the new
		// lengths.
		NodeValue saved = new ModelSerializer(mediator, "fixedLength").deSerialize(new FormatRootModel(), opened);

		StructuredRootModel reopened = new ModelSerializer(mediator, "fixedLength").serializeStructuredNode(saved.getChildren()[0], false);
		assertEquals(List.of("id:6@1", "name:25@7", "city:12@32"), fields(reopened));
	}

	@Test
	void anImportedDefinitionReplacesTheFormatFields() throws Exception {
		// a definition file: record "customer" of fields id and name, both also in the format
		StructuredRecordModel record = StructuredRecordModel.createStructuredRecord();
		record.setName("customer");
		record.add(field("id", 6));
		record.add(field("name", 20));
		StructuredGroupModel group = StructuredGroupModel.createStructuredGroup();
		group.setName("customers");
		group.add(record);
		input.add(group);
		FormatRootModel output = new FormatRootModel();
		output.add(field("id", 6));
		output.add(field("name", 20));
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// The export goes to memory, so each import pass below can read the same bytes.
		StructureDefFileExport.getInstance("fixedLength", file, input, output).execExport();

		// the write and the read wizard's format hold a field of their own; the file is imported as finish does
		for (boolean write : new boolean[] { true, false }) {
			// A new WizardMediator on each pass keeps the write and the read pass from sharing
			// state.
			WizardMediator wizard = new WizardMediator("fixedLength", write);
			FormatRootModel format = new FormatRootModel();
			// The placeholder field "old" must be gone after the import, leaving only the file's
			// fields.
			format.add(field("old", 1));
			// These models are built only for what their constructors do with the wizard; the
			// references are not kept.
			new FormatColumnTreeModel(format, wizard);
			new StructuredDefTreeModel(new StructuredRootModel(), wizard);
			ImportStructureDefFileDialog dialog = write ? new ImportWriteStructureDefFileDialog(wizard)
					: new ImportReadStructureDefFileDialog(wizard);
			// initRoot is called before execute, with the wizard's structured root and this pass's
			// format.
			dialog.initRoot(wizard.getStructuredRoot(), format);
			// A fresh stream is made on each pass because a stream can be read only once.
			dialog.execute(new ByteArrayInputStream(file.toByteArray()));

			List<String> names = new ArrayList<>();
			for (StructuredFieldModel f : format.getFieldModels()) {
				names.add(f.getName());
			}
			// The message names the pass that failed.
			assertEquals(List.of("id", "name"), names, write ? "write" : "read");
		}
	}

	@Test
	void aStartPointEditedInTheFieldDialogIsStored(@TempDir Path home) throws Exception {
		// the Studio's home, whose conf/boot.properties the dialog's icon lookup reads
		Files.createDirectories(home.resolve("conf"));
		Files.writeString(home.resolve("conf/boot.properties"), "server.host=localhost\n");
		System.setProperty("dataspider.home", home.toString());
		// Every method of the context proxy returns null, so the StudioContext wraps no live
		// studio.
		StudioContext context = new StudioContext((DataSpiderStudioContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DataSpiderStudioContext.class }, (proxy, method, args) -> null));
		Object studio = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { StudioService.class },
				(proxy, method, args) -> method.getName().equals("getStudioContext") ? context : null);
		// Every find call returns the same studio proxy whatever class is asked for; asking for a
		// service that proxy does not implement would end in a ClassCastException at the caller.
		Services services = new Services() {
			@SuppressWarnings("unchecked")
			public <T extends Service> T find(Class<T> serviceClass) {
				return (T) studio;
			}
		};
		StructuredRecordModel record = StructuredRecordModel.createStructuredRecord();
		record.setName("customer");
		StructuredFieldModel id = field("id", 6);
		record.add(id);
		// CONFIG_TYPE_EDIT opens the dialog on the existing field id of record customer.
		FixedlengthFieldDialog dialog = new FixedlengthFieldDialog(services, record, id,
				BasicWizardDialogPane.CONFIG_TYPE_EDIT, new WizardMediator("fixedLength", false), false);
		// init is called before the page's text field is read, with the same services the dialog
		// was built with.
		dialog.init(services);

		// the user edits the field and types 11 as its start point
		Field pageField = FixedlengthFieldDialog.class.getDeclaredField("page");
		pageField.setAccessible(true);
		// The start point text field is private to the page, so it is reached by reflection
		// through the dialog's page field.
		Field startPointField = FixedlengthFieldPage.class.getDeclaredField("startPointField");
		startPointField.setAccessible(true);
		((JTextField) startPointField.get(pageField.get(dialog))).setText("11");

		// finish must accept the input; the typed 11 then has to be on the field model itself.
		assertTrue(dialog.finish());
		assertEquals(11, id.getStartPoint());
	}

	@Test
	void theEditorFormLaysOutFromItsMessages() {
		// the form's column and row specs come from the package's messages
		assertNotNull(new StructuredFormPanel().getPanel());
	}
}
