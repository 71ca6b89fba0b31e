package com.zenlatix.ds.common.script.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * %{n} is replaced by the n-th argument, also when variables follow each other directly.
 */
class VariableParserTest {

	@Test
	void resolvesAdjacentVariables() {
		String[] args = { "a", "b" };
		assertEquals("ab", VariableParser.resolve("%{0}%{1}", args));
		assertEquals("a%{1}", VariableParser.resolve("%{0}%%{1}", args));
	}
}
