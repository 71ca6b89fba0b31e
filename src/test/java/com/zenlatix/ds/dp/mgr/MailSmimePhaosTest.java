package com.zenlatix.ds.dp.mgr;

/**
 * The same S/MIME jobs with the mail classes' Phaos implementation, whose stand-ins hand on to
 * BouncyCastle. It runs in a JVM of its own (surefire forks one per test class), since each S/MIME
 * library registers its own JavaMail content handlers.
 */
class MailSmimePhaosTest extends MailSmimeTest {

	@Override
	String library() {
		// Only the class name prefix changes; setup and tests are inherited.
		return "Phaos";
	}
}
