/*
 * Builds small structured-text trees by hand and moves nodes with a tree model's moveTo, as a drop
 * would, then checks the resulting order by name. One test moves a group within the definition
 * tree while an exception handler collects every throwable reported. The other moves two records
 * into an empty format root. Both models share one WizardMediator for "fixedLength", and names
 * flattens a container into strings for compact assertions.
 */
package com.zenlatix.ds.studio.pe.editor.structuredtext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.structuredtext.FieldContainerModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredGroupModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRecordModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The structured-text wizard's trees: nodes dragged within the definition tree, and records
 * dragged from the definition tree into the format column tree.
 */
class StructuredTreeMoveTest {

	/**
	 * JUnit creates a new instance for each test method by default, so each test gets its own
	 * mediator.
	 */
	private final WizardMediator mediator = new WizardMediator("fixedLength", false);

	/**
	 * Sets the name and returns the same model, so a node can be created and named in one
	 * expression.
	 */
	private static <T extends FieldContainerModel> T named(T model, String name) {
		model.setName(name);
		return model;
	}

	/**
	 * A fixed-length field of length 1; only its name is compared in the assertions.
	 */
	private static StructuredFieldModel field(String name) throws Exception {
		StructuredFieldModel f = StructuredFieldModel.createStructuredField("fixedLength");
		f.setName(name);
		f.setLength(1);
		return f;
	}

	/** "name" of each child, and "name(child,...)" for a container with children. */
	private static List<String> names(ClientContainerModel container) {
		List<String> list = new ArrayList<>();
		for (ClientModel child : container.getChildren()) {
			String name = ClientModelUtil.getName(child);
			// A non-empty child's names are appended as List.toString renders them, so group g1
			// holding record r1 gives "g1[r1]"; an empty container gives just its name.
			if (child instanceof ClientContainerModel && ((ClientContainerModel) child).size() > 0) {
				name += names((ClientContainerModel) child);
			}
			list.add(name);
		}
		return list;
	}

	@Test
	void aGroupDraggedDownTheRootKeepsItsRecords() throws Exception {
		StructuredRootModel root = new StructuredRootModel();
		StructuredGroupModel g1 = named(StructuredGroupModel.createStructuredGroup(), "g1");
		g1.add(named(StructuredRecordModel.createStructuredRecord(), "r1"));
		root.add(g1);
		root.add(named(StructuredGroupModel.createStructuredGroup(), "g2"));
		root.add(named(StructuredGroupModel.createStructuredGroup(), "g3"));
		StructuredDefTreeModel model = new StructuredDefTreeModel(root, mediator);
		List<Throwable> errors = new ArrayList<>();
		// Only the overloads that take a throwable record anything, so errors holds every
		// exception moveTo reports, and message-only reports are dropped.
		model.setExceptionHandler(new ExceptionHandler() {
			public void error(String message) {}
			public void error(String message, Throwable ex) { errors.add(ex); }
			public void error(String message, String detail) {}
			public void error(String message, String detail, Throwable ex) { errors.add(ex); }
			public void warn(String message) {}
			public void warn(String message, Throwable ex) {}
			public void warn(String message, String detail) {}
			public void warn(String message, String detail, Throwable ex) {}
		});

		// g1 is dropped between g2 and g3
		model.moveTo(new TreePath[] { new TreePath(g1.getPath()) }, new TreePath(root.getPath()), 2);

		// Checked before the order so that a failure shows the reported exception rather than only
		// a wrong order.
		assertEquals(List.of(), errors);
		// With g1, g2, g3 and index 2, the expected g2, g1, g3 means the index is the gap between
		// g2 and g3 as the list stood with g1 still in it; g1 keeps its record r1.
		assertEquals(List.of("g2", "g1[r1]", "g3"), names(root));
	}

	@Test
	void recordsDraggedIntoTheFormatKeepTheirFieldOrder() throws Exception {
		StructuredRecordModel r1 = named(StructuredRecordModel.createStructuredRecord(), "r1");
		r1.add(field("a"));
		r1.add(field("b"));
		StructuredRecordModel r2 = named(StructuredRecordModel.createStructuredRecord(), "r2");
		r2.add(field("c"));
		r2.add(field("d"));
		StructuredGroupModel group = named(StructuredGroupModel.createStructuredGroup(), "g");
		group.add(r1);
		group.add(r2);
		// The records sit in a group under a root, so their tree paths start at a root as they
		// would in the definition tree.
		StructuredRootModel input = new StructuredRootModel();
		input.add(group);
		FormatRootModel format = new FormatRootModel();
		FormatColumnTreeModel model = new FormatColumnTreeModel(format, mediator);

		// Both records are dropped at index 0 of the empty format root; the expected a, b, c, d
		// shows their fields arrive flat, record by record in path order, with no record nodes.
		model.moveTo(new TreePath[] { new TreePath(r1.getPath()), new TreePath(r2.getPath()) },
				new TreePath(format.getPath()), 0);

		assertEquals(List.of("a", "b", "c", "d"), names(format));
	}
}
