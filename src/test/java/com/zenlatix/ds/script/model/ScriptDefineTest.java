package com.zenlatix.ds.script.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The define forms of {@link Script} the designer uses: a component without a name, and existing
 * components, relations and variables (a copy, or one removed and put back by undo).
 */
class ScriptDefineTest {

	@Test
	void componentWithoutName() throws Exception {
		Script script = new Script();
		// A new script may already hold components, so counts are taken relative to this one.
		int before = script.getComponents().length;
		ProcessComponent end = script.defineComponent(ReturnComponent.class);
		assertNull(end.getName());
		assertEquals(before + 1, script.getComponents().length);
		// a second one is fine: unnamed components do not clash
		script.defineComponent(ReturnComponent.class);
		assertEquals(before + 2, script.getComponents().length);
	}

	@Test
	void existingComponent() throws Exception {
		Script script = new Script();
		ProcessComponent sleep = script.defineComponent(SleepComponent.class, "wait");
		ProcessComponent copy = (ProcessComponent) sleep.copy();
		// The copy keeps the name "wait", so defining it clashes with the original.
		assertThrows(NameAlreadyDefinedException.class, () -> script.defineComponent(copy));
		copy.setName("wait2");
		script.defineComponent(copy);
		assertSame(copy, script.getComponentByName("wait2"));

		// removed, then put back (undo)
		script.removeComponent(sleep);
		assertNull(script.getComponentByName("wait"));
		// After removal the name is free again, so the same instance can be defined once more.
		script.defineComponent(sleep);
		assertSame(sleep, script.getComponentByName("wait"));
	}

	@Test
	void existingRelationAndVariable() throws Exception {
		Script script = new Script();
		Relation flow = script.defineRelation(LoopFlow.class);
		script.removeRelation(flow);
		assertEquals(0, script.getRelations().length);
		script.defineRelation(flow);
		assertEquals(1, script.getRelations().length);

		Variable v = script.defineVariable(Type.STRING, "v1");
		Variable copy = (Variable) v.copy();
		assertThrows(NameAlreadyDefinedException.class, () -> script.defineVariable(copy));
		copy.setName("v2");
		script.defineVariable(copy);
		assertSame(copy, script.getVariableByName("v2"));
		// A copy keeps the index of the variable it was copied from.
		assertEquals(v.getIndex(), copy.getIndex());
	}
}
