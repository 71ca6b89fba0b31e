package com.zenlatix.ds.common.fw.id;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Ids name executions, tasks and triggers: 28 chars of "0-9a-v", the first being the check
 * letter 'a' + (sum of the other 27 chars) % 22.
 */
class GlobalIDTest {

	@Test
	void idCarriesItsCheckLetter() {
		GlobalID gid = new GlobalID();
		char[] id = gid.nextID();
		assertEquals(28, id.length);
		int sum = 0;
		// Index 0 is the check letter itself, so it is left out of the sum.
		for (int i = 1; i < id.length; i++) {
			assertTrue((id[i] >= '0' && id[i] <= '9') || (id[i] >= 'a' && id[i] <= 'v'), new String(id));
			// The sum adds character codes, so '0' counts as 48, not 0.
			sum += id[i];
		}
		// Modulo 22 gives 0 to 21, so the check letter stays within a to v.
		assertEquals((char) ('a' + sum % 22), id[0], new String(id));
		assertNotEquals(new String(id), new String(gid.nextID()));
	}
}
