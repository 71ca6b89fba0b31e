/*
 * Checks that VariableUtil.resolveProperties replaces only the variables written with the symbol
 * it is passed and leaves the other notation as it is.
 */
package com.zenlatix.ds.common.fw.var;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Property values are resolved with the variable symbol the caller passes.
 */
class VariableUtilTest {

	@Test
	void resolvesPropertiesWithTheGivenSymbol() throws Exception {
		Properties source = new Properties();
		// The value mixes both notations, so the test can tell which of the two the given symbol
		// resolves.
		source.setProperty("url", "jdbc:${host}/%{db}");

		Properties resolved = VariableUtil.resolveProperties(source, VariableUtil.SYMBOL_SCRIPT,
				Collections.singletonMap("host", "srv"));

		assertEquals("jdbc:srv/%{db}", resolved.getProperty("url"));
	}
}
