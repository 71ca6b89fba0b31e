package com.zenlatix.ds.boot.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The start classes hand Args#getProperties to the kernel Bootstrap as bean properties, and the
 * document generator reads positional arguments and --name=value options from the same Args.
 */
class ArgsTest {

	@Test
	void optionsBecomePropertiesAndTheRestStaysPositional() {
		// "true" after "-debug" is not taken as debug's value. debug becomes a bare flag, and
		// "true" stays positional at index 2.
		Args args = new Args(new String[] { "host", "-kernelParameterFile=conf/a=b.xml", "8080",
				"--target=/tmp/out", "-debug", "true" });

		Properties props = args.getProperties();
		assertEquals(3, props.size());
		// only the first '=' separates name and value
		assertEquals("conf/a=b.xml", props.getProperty("kernelParameterFile"));
		// leading dashes ("-" or "--") are not part of the name
		assertEquals("/tmp/out", args.getProperty("target"));
		// a bare option is a "true" flag
		assertEquals("true", props.getProperty("debug"));
		assertNull(args.getProperty("host"));

		assertEquals(Arrays.asList("host", "8080", "true"), args.getArgsList());
		// getInt and getBoolean index the positional list (host, 8080, true), not the raw array
		// with its options.
		assertEquals(8080, args.getInt(1));
		assertTrue(args.getBoolean(2));
	}
}
