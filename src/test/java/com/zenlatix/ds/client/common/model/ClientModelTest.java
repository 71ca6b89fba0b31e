package com.zenlatix.ds.client.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.Test;

/**
 * The mapper and designer models are trees of client models: copying a subtree (copy and paste),
 * undoing field edits and moves, and the container events with indexes are what they rely on.
 */
class ClientModelTest {

	/**
	 * A container model with one StringField "name"; getName() is expected to give that field's
	 * value, as the assertions below rely on.
	 */
	static class Node extends ClientContainerModel {
		private static final long serialVersionUID = 1L;
		final StringField name;

		Node(String name) {
			this.name = addField(new StringField("name", name));
		}
	}

	/**
	 * Serializable, so deepCopy can carry a copy of it when it is added with
	 * addSerializableFieldValueChangeListener.
	 */
	static class CountingListener implements FieldValueChangeListener, Serializable {
		private static final long serialVersionUID = 1L;
		int count;

		public void fieldValueChanged(FieldValueChangeEvent event) {
			count++;
		}
	}

	@Test
	void deepCopyCopiesChildrenAndSerializableListenersWithNewIds() throws Exception {
		Node root = new Node("root");
		Node child = new Node("child");
		root.add(child);
		CountingListener kept = new CountingListener();
		child.addSerializableFieldValueChangeListener(kept);
		// A plain listener is not carried into the copy. If it were, renaming the copied child
		// below would throw this AssertionError.
		child.addFieldValueChangeListener(e -> { throw new AssertionError("plain listener must not be copied"); });

		Node copy = (Node) root.deepCopy();

		assertNotSame(root, copy);
		assertNull(copy.getContainer());
		// A copy gets an ID of its own, so pasted models never share IDs with their source.
		assertNotEquals(root.getID(), copy.getID());
		Node copiedChild = (Node) copy.getChildren()[0];
		assertSame(copy, copiedChild.getContainer());
		assertEquals("child", copiedChild.getName());
		assertEquals(1, copy.getChildren(Node.class).length);
		// Only the copy is renamed. The original keeps "child", and the original's listener stays
		// at 0.
		copiedChild.name.setValue("renamed");
		assertEquals("child", child.getName());
		// the copy carries its own copy of the serializable listener
		assertEquals(0, kept.count);
		// The copy's own listener saw exactly the one rename.
		assertEquals(1, ((CountingListener) copiedChild.getListeners(FieldValueChangeListener.class)[0]).count);
	}

	@Test
	void fieldEditsAndMovesCanBeUndone() throws Exception {
		Node root = new Node("root");
		Node a = new Node("a");
		Node b = new Node("b");
		root.add(a);
		root.add(b);
		UndoManager undo = new UndoManager();
		// Both models report to one UndoManager, so their edits are undone newest first: the move,
		// then the rename.
		a.addUndoableEditListener(undo);
		b.addUndoableEditListener(undo);

		a.name.setValue("a2");
		b.moveTo(root, 0);
		assertEquals(List.of(b, a), List.of(root.getChildren()));

		// The first undo reverses the move (the last edit), bringing back the order a, b.
		undo.undo();
		assertEquals(List.of(a, b), List.of(root.getChildren()));
		undo.undo();
		assertEquals("a", a.getName());
		undo.redo();
		assertEquals("a2", a.getName());
	}

	@Test
	void containerEventsCarryIndexes() throws Exception {
		Node root = new Node("root");
		Node a = new Node("a");
		Node b = new Node("b");
		List<Integer> addedAt = new ArrayList<Integer>();
		root.addContainerListener(e -> addedAt.add(e.getToIndex()));
		root.add(a);
		// Adding to an empty container and inserting at 0 both report index 0, hence [0, 0].
		root.add(0, b);
		assertEquals(List.of(0, 0), addedAt);

		// -2 tells "never called" apart from any real index, including -1 and 0.
		int[] disposedFrom = { -2 };
		a.addDisposeListener(new DisposeListener() {
			public void disposed(DisposeEvent event) {
				disposedFrom[0] = event.getFromIndex();
			}
		});
		a.dispose();
		// a was at index 1 because b had been inserted in front of it. Afterwards only b is left.
		assertEquals(1, disposedFrom[0]);
		assertTrue(root.contains(b));
		assertEquals(1, root.size());
	}

	/**
	 * A model that is already disposed is not disposed again (the document generator closes its
	 * project, which disposes it, then disposes it: a second dispose event would make the
	 * workspace remove the project from the server); a model put back can be disposed again.
	 */
	@Test
	void disposeListenersAreToldOnceUntilTheModelIsPutBack() throws Exception {
		Node root = new Node("root");
		Node child = new Node("child");
		root.add(child);
		int[] told = { 0 };
		child.addDisposeListener(e -> told[0]++);

		child.dispose();
		// The second dispose is not told to listeners, because the model is already disposed.
		child.dispose();
		assertEquals(1, told[0]);

		// Without clearDisposeState the model stays disposed, and the third dispose would not be
		// told.
		child.clearDisposeState();
		root.add(child);
		child.dispose();
		assertEquals(2, told[0]);
	}

	/**
	 * An error of a transient field is the model's status too: the status listeners told of it
	 * and getStatus both report the error, not OK.
	 */
	@Test
	void transientFieldErrorIsTheModelsStatus() {
		Node node = new Node("node");
		// A transient field still passes its status on to the model, as the assertions below show.
		StringField hint = node.addTransientField(new StringField("hint", ""));
		List<Integer> told = new ArrayList<Integer>();
		node.addStatusChangeListener(e -> told.add(e.getStatus().getSeverity()));

		hint.setStatus(new Status(Status.ERROR, "Invalid hint."));

		assertEquals(Status.ERROR, node.getStatus().getSeverity());
		assertEquals(List.of(Status.ERROR), told);
	}
}
