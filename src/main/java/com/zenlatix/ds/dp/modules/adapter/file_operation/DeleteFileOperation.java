/*
 * Deletes the file, folder or wildcard match that the connection points at, and reports a success
 * flag and a deletion count. A path without wildcards is checked first. If it is missing, the run
 * either fails or succeeds with count 0, depending on notExistOnError. If the remove option is
 * set, a non-empty directory is refused. Deletion goes through rmRegex, whose result size becomes
 * the count, or through rm, which counts as 1. Any failure, including the deliberate ones, is
 * caught at the end and rethrown as an OperationException that carries the result map with success
 * false.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class DeleteFileOperation extends FileOperationComponentOperation
{

	/**
	 * Output key for the number of deleted entries, declared next to the success flag in
	 * getOutput.
	 */
	public final static String KEY_DELETE_COUNT = "deleteCount";

	private final boolean isRegex;
	private final boolean isCheckExistFile;
	private final FileManager fm;
	private final LoggingContext log;
	/**
	 * When true, a missing path or zero deletions throws; when false, both are logged at finest
	 * level and reported as success.
	 */
	private final boolean notExistOnError;

	public DeleteFileOperation(final FileConnection con,
			final OperationContext context, final boolean isRegex,
			final boolean isCheckExistFile, final boolean notExistOnError)
			throws Exception
	{
		super(con, context);
		fm = context.getProxy(FileManager.class);
		this.isRegex = isRegex;
		this.isCheckExistFile = isCheckExistFile;
		this.log = this.getContext().log();
		this.notExistOnError = notExistOnError;
	}

	public static OutputValueConstraint[] getOutput()
	{
		return new OutputValueConstraint[] {
				new BooleanOutput(KEY_SUCCESS),
				new IntegerOutput(KEY_DELETE_COUNT) };
	}

	public Map execute(final Map inputData) throws Exception
	{
		final Map<String, Object> ret = new HashMap<String, Object>();

		int count = 0;
		final String path = getFilePath();
		try
		{
			final RemoveOption option = new RemoveOption();
			// Wildcard paths skip both the existence check and the emptiness check and go straight
			// to recursive removal.
			if (hasWildcard(path))
			{
				option.setRecursive(true);
			}
			else
			{
				// path 에 대한 파일이 존재하는 경우 기존 로직 처리
				// 존재하지 않는 경우,
				// notExistOnError 값에 따라 예외 발생 (True) 또는
				// 에러 무시하고 진행 (False)
				if (!fm.exists(path))
				{
					// For example, with notExistOnError false and a missing /tmp/a.txt, the method
					// returns success true and deleteCount 0 without calling rm.
					if (notExistOnError)
					{
						throw new FileNotFoundException(Messages.getString(
								"DeleteFileOperation.1", new String[] { path }));
					}
					else
					{
						if (log.isFinestEnabled())
						{
							log.finest(Messages.getString(
									"DeleteFileOperation.1",
									new String[] { path }));
						}
						ret.put(KEY_SUCCESS, Boolean.TRUE);
						ret.put(KEY_DELETE_COUNT, count);
						return ret;
					}
				}
				// OptionGroup 지정
				if (isCheckExistFile)
				{
					// Recursion is enabled only after the emptiness check passes, so a directory
					// holding real entries is never removed under this option.
					if (checkIsPathEmpty(fm, path))
					{
						option.setRecursive(true);
					}
					else
					{
						// 작성된 폴더나 파일이 있는 경우 삭제하지 않는다.
						throw new FileOperationException(Messages.getString("DeleteFileOperation.2"));
					}
				}
				else
				{
					option.setRecursive(true);
				}
			}

			if (isRegex)
			{
				final Map result = fm.rmRegex(path, option);
				count = result.size();
			}
			else
			{
				fm.rm(path, option);
				count = 1;
			}

			// Only the rmRegex branch can reach zero here, when the pattern matched nothing.
			if (count == 0)
			{
				if (notExistOnError)
				{
					throw new FileNotFoundException(path);
				}
				else
				{
					if (log.isFinestEnabled())
					{
						log.finest(Messages.getString(
								"DeleteFileOperation.1", new String[] { path }));
					}
				}
			}
			else
			{
				// count != 0 mean successfully delete files or folders
				log.info(Res.getString(Res.FILE_OPERATE_LOG_DIR_DELETED, path));
				log.info(Res.getString(Res.FILE_OPERATE_LOG_DIR_DELETED_COUNT,
						Integer.toString(count)));
			}

			ret.put(KEY_SUCCESS, Boolean.TRUE);
			ret.put(KEY_DELETE_COUNT, count);

			return ret;
		}
		catch (final Throwable t)
		{
			// Catching Throwable also catches the FileNotFoundException and FileOperationException
			// thrown above, so every failure leaves through OperationException with success false
			// and the error fields filled in.
			ret.put(KEY_SUCCESS, Boolean.FALSE);
			IOConstraint.setErrorResult(t, ret);
			throw new OperationException(t, ret);
		}
	}

	/**
	 *
	 * @param path
	 * @return true/false ( true if this abstract pathname contains wildcard
	 *         character. )
	 * @throws Exception
	 */
	private boolean hasWildcard(final String path) throws Exception
	{
		Assert.notNull(path, "path");
		// Only '*' and '?' count as wildcards; other regex characters leave the path on the
		// existence-checked branch.
		return (path.indexOf("*") > -1) || (path.indexOf("?") > -1);
	}

	/**
	 * 입력받은 path 가 directory 일 때, . , .. 제외한 파일/폴더가 있다면 <code>false</code> 를
	 * retrun 한다.
	 *
	 * @return true/false
	 * @throws Exception
	 */
	private boolean checkIsPathEmpty(final FileManager fm, final String path)
	throws Exception
	{
		Assert.notNull(fm, "FileManager");
		Assert.notNull(path, "path");

		if (fm.isDirectory(path))
		{
			final DSFile[] files = fm.listFiles(path);
			Assert.notNull(files, "files");
			// A directory counts as empty only if its listing has exactly two entries and both are
			// directories named "." and "..". For example, [".", "..", "a.txt"] fails on length,
			// and ["a", "b"] fails on the count of 0.
			if (files.length != 2)
			{
				return false;
			}
			int count = 0;
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					final String filename = files[i].getName();
					if ((".".equals(filename)) || ("..".equals(filename)))
					{
						count++;
					}
				}
			}
			if (count != 2)
			{
				return false;
			}
		}
		// A path that is not a directory is treated as empty, so a single file is always deleted
		// under this option.
		return true;
	}

}
