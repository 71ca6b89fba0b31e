/*
 * Checks how ScriptRunnerParam gets its ID from a static generator method that can be swapped. Two
 * default params must get different IDs, a method set with setGenerateMethod must supply the ID,
 * and an exception thrown by that method must reach the constructor's caller as
 * IllegalStateException.
 */
package com.zenlatix.ds.common.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Every ScriptRunnerParam draws its execution ID from ExecutionIDGenerator: GID by default, the
 * method set by setGenerateMethod otherwise, and a failing generator is reported as
 * IllegalStateException.
 */
class ExecutionIDGeneratorTest {

	/**
	 * Must be public and take no parameters, because getMethod("fixedID") finds only public
	 * methods with no parameter types.
	 */
	public static String fixedID() {
		return "EXEC-FIXED";
	}

	public static String brokenID() {
		throw new UnsupportedOperationException("no id");
	}

	/**
	 * The generator method is static state, so it is cleared after each test; otherwise brokenID
	 * would carry over to later tests.
	 */
	@AfterEach
	void restoreDefault() {
		ExecutionIDGenerator.setGenerateMethod(null);
	}

	@Test
	void paramIDComesFromGeneratorAndFailureIsWrapped() throws Exception {
		assertNotEquals(new ScriptRunnerParam().getID(), new ScriptRunnerParam().getID());

		ExecutionIDGenerator.setGenerateMethod(ExecutionIDGeneratorTest.class.getMethod("fixedID"));
		assertEquals("EXEC-FIXED", new ScriptRunnerParam().getID());

		ExecutionIDGenerator.setGenerateMethod(ExecutionIDGeneratorTest.class.getMethod("brokenID"));
		IllegalStateException e = assertThrows(IllegalStateException.class, ScriptRunnerParam::new);
		// The original exception is expected two causes deep. Method.invoke wraps a thrown
		// exception in InvocationTargetException, and the IllegalStateException wraps that.
		assertTrue(e.getCause().getCause() instanceof UnsupportedOperationException);
	}
}
