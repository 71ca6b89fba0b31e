package com.zenlatix.ds.common.fw.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.LoggingContextAdapter;

import org.junit.jupiter.api.Test;

/**
 * The custom levels (names and numbers as written in settings) and the threshold rule of a
 * logging context: a level is on when it is at least as severe as the configured one.
 */
class LogLevelTest {

	@Test
	void customLevelsParseAndFilterByThreshold() {
		assertEquals(LogLevel.FINFO, LogLevel.toLevel("finfo"));
		// A level can also be given by its number.
		assertEquals(LogLevel.NOTICE, LogLevel.toLevel("35000"));
		assertEquals("FWARN", LogLevel.toString(18000));

		LoggingContextAdapter context = new LoggingContextAdapter(LogLevel.toLevel("FINFO"));
		// FINFO lets through itself and anything more severe (ERROR, FWARN) and shuts out the
		// finer FINEST and DEV.
		assertTrue(context.isErrorEnabled());
		assertTrue(context.isFwarnEnabled());
		assertTrue(context.isFinfoEnabled());
		assertFalse(context.isFinestEnabled());
		assertFalse(context.isDevEnabled());
	}
}
