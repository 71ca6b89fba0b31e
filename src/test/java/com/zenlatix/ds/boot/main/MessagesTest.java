package com.zenlatix.ds.boot.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The boot messages printed while the Studio start synchronises files: a known key is formatted
 * with its arguments, an unknown key shows as "!key!" instead of failing the start.
 */
class MessagesTest {

	@Test
	void knownKeyIsFormattedAndUnknownKeyIsMarked() {
		// The argument must be substituted into the message, not dropped.
		String text = Messages.getString("store.succeeded", "/x/y.jar");
		assertNotEquals("!store.succeeded!", text);
		assertTrue(text.contains("/x/y.jar"), text);

		// An unknown key gives "!key!" and ignores the arguments instead of throwing.
		assertEquals("!no.such.key!", Messages.getString("no.such.key", "arg"));
	}
}
