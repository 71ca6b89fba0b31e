/*
 * Checks EventDispatchThreadHistoryTreeNodeBuilder, which wraps another HistoryTreeNodeBuilder.
 * variableSet must reach the wrapped builder with its three arguments in order. A caller that was
 * interrupted before the call must still find its interrupt flag set afterwards.
 */
package com.zenlatix.ds.designer.gui.view.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.designer.model.ScriptModel;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The builder that moves history events onto the event dispatch thread hands them on unchanged.
 */
class EventDispatchThreadHistoryTreeNodeBuilderTest {

	@Test
	void variableSetKeepsTheVariableName() throws Exception {
		StringBuilder received = new StringBuilder();
		HistoryTreeNodeBuilder builder = new EventDispatchThreadHistoryTreeNodeBuilder(new HistoryTreeNodeBuilder() {
			@Override
			public void variableSet(String variableID, String name, String value) {
				received.append(variableID).append(',').append(name).append(',').append(value);
			}

			public void executionStarted(ScriptModel script) {
			}

			public void executionEnded(int remained, FailureInfo cause) {
			}
		});

		builder.variableSet("v1", "count", "3");
		// An empty task run with invokeAndWait ends only after tasks queued earlier on the event
		// dispatch thread, so any call the builder queued has run by the assertion.
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals("v1,count,3", received.toString());
	}

	@Test
	void anInterruptOfTheCallerIsKept() {
		HistoryTreeNodeBuilder builder = new EventDispatchThreadHistoryTreeNodeBuilder(new HistoryTreeNodeBuilder() {
			public void executionStarted(ScriptModel script) {
			}

			public void executionEnded(int remained, FailureInfo cause) {
			}
		});

		// The interrupt flag is set before the call, so a wait inside variableSet would see it at
		// once.
		Thread.currentThread().interrupt();
		builder.variableSet("v1", "count", "3");

		// Thread.interrupted both reports and clears the flag, so no interrupt leaks into later
		// tests on this thread.
		assertTrue(Thread.interrupted());
	}
}
