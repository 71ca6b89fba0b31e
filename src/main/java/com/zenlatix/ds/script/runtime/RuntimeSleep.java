/*
 * Adds four textual time parts into one millisecond total and blocks the calling thread that long;
 * non-numeric text or a negative total fails.
 */
package com.zenlatix.ds.script.runtime;

/**
 * Waits for the given hours, minutes, seconds and milliseconds (each a number given as text,
 * empty counting as 0).
 */
public final class RuntimeSleep extends RuntimeBusinessComponent {

	private static final long serialVersionUID = -5402011585327904414L;

	public RuntimeSleep(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}

	public void execute(String hour, String minute, String second, String millisecond, RuntimeContext context) throws Exception {
		// Example: hour "1", minute "", second "30", millisecond "500" gives 3600000 + 0 + 30000 +
		// 500 = 3630500 ms.
		long time = toLong(hour, "hour") * 60 * 60 * 1000 + toLong(minute, "minute") * 60 * 1000
			+ toLong(second, "second") * 1000 + toLong(millisecond, "millisecond");
		if (time < 0) {
			throw new IllegalArgumentException("negative sleep time: " + time);
		}
		Thread.sleep(time);
	}

	private static long toLong(String s, String what) {
		// Blank text counts as zero; other text is trimmed first, so " 5 " reads 5.
		if (s == null || s.trim().length() == 0) {
			return 0;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(what + " is not a number: " + s, e);
		}
	}
}
