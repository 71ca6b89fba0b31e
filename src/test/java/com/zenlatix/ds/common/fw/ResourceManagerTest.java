package com.zenlatix.ds.common.fw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.fw.i18n.ResourceStrings;

import org.junit.jupiter.api.Test;

/**
 * The Res classes read their messages through createResourceStrings: a base name (a package name)
 * must be read from the bundle "base name".LocalStrings and the texts formatted with their arguments.
 */
class ResourceManagerTest {

	@Test
	void baseNameIsReadFromItsLocalStringsBundle() {
		// The bundle com.zenlatix.ds.common.fw.f1test.LocalStrings must be reachable through the
		// test's class loader.
		ResourceStrings strings = ResourceManager.getInstance().createResourceStrings(
				new String[] { "com.zenlatix.ds.common.fw.f1test" }, getClass().getClassLoader());

		// The arguments go into the text in order: Ann first, 3 second.
		assertEquals("Hello Ann, you have 3 messages.", strings.getString("greeting", new Object[] { "Ann", 3 }));
		// A key the bundle lacks is shown as the key itself rather than failing the caller.
		assertEquals("no.such.key", strings.getString("no.such.key"));
	}
}
