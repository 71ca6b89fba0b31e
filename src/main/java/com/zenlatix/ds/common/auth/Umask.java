package com.zenlatix.ds.common.auth;

/**
 * Converts between a umask and the modes it gives to new files and directories (octal, as in
 * UNIX). Files start from 0666 and directories from 0777; the umask clears bits from them.
 */
public final class Umask
{
	private static final int FILE_BASE_MODE = 0666;
	private static final int DIR_BASE_MODE = 0777;

	private Umask()
	{
	}

	/**
	 * @param umask a umask, e.g. 0022
	 * @return the mode of a new file, e.g. 0644
	 */
	public static int toFileMode(int umask)
	{
		return FILE_BASE_MODE & ~umask;
	}

	/**
	 * @param umask a umask, e.g. 0022
	 * @return the mode of a new directory, e.g. 0755
	 */
	public static int toDirMode(int umask)
	{
		return DIR_BASE_MODE & ~umask;
	}

	/**
	 * Inverse of {@link #toFileMode(int)}: the read and write bits missing from the file mode.
	 * Execute bits are not part of a file mode, so they never enter the umask.
	 * @param fileMode a file mode, e.g. 0644
	 * @return the umask, e.g. 0022
	 */
	public static int toUmask(int fileMode)
	{
		// Round trips drop execute bits from the umask. For example, umask 0027 gives file mode
		// 0640, which maps back to umask 0026.
		return FILE_BASE_MODE & ~fileMode;
	}
}
