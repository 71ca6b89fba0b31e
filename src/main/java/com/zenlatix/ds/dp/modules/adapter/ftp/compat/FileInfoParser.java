package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

/**
 * 
 * UnixやIISのLISTコマンドに対応できるように、
 * 与えられたディレクトリの形式から解析用のオブジェクトを選択します。<br>
 * 最初はUNIXで、ダメな場合はIISと認識します。<br>
 * 解析に失敗した場合に自動的に切り替えます。<br>
 *
 */
class FileInfoParser {

	private final FTPClientCompat client;
	private boolean needDateInfo;
	private FileInfoFormat current;
	
	FileInfoParser(FTPClientCompat client, boolean needDateInfo) {
		Assert.notNull(client, "client");
		this.client = client;
		this.needDateInfo = needDateInfo;
		// The Unix format is tried first; the IIS format is used only after the Unix format fails.
		current = nextFileInfoFormat();
	}

	void setNeedDateInfo(boolean needDateInfo) {
		this.needDateInfo = needDateInfo;
		current.setNeedDateInfo(needDateInfo);
	}

	/**
	 * ファイルリストを解析して、FileInfoの配列を返します。
	 * @param currentWorkingDirectory
	 * @param result LISTの結果
	 * @param log
	 * @throws FileInfoFormatException
	 */
	CompatFileInfo[] parse (String currentWorkingDirectory, String[] result, LoggingContext log)
	 throws FileInfoFormatException {
		Assert.notNull(currentWorkingDirectory, "currentWorkingDirectory");
		Assert.notNull(result, "result");
		
		try {
			// This first call is only a trial that may throw; on success the listing is parsed a
			// second time below, so createFileInfo and any work it triggers run twice.
			current.parse(currentWorkingDirectory, result, log);
		} catch (FileInfoFormatException fife) {
			//currentクラスでだめだったので次の形式で試す
			current = nextFileInfoFormat();
			if (current == null) {
				// When no format is left, the next call starts again from the first format, and the
				// error from the last format tried is rethrown.
				current = nextFileInfoFormat();
				throw fife;
			}
			return parse(currentWorkingDirectory, result, log);
		}
		return current.parse(currentWorkingDirectory, result, log);
		
	}
	
	private FileInfoFormat nextFileInfoFormat () {
		if (current == null) {
			return new UnixFileInfoFormat(client, needDateInfo);
		} else if (current instanceof UnixFileInfoFormat ) {
			return new IISFileInfoFormat(client, needDateInfo);
		} else if (current instanceof IISFileInfoFormat) {
			return null;
		} else {
			//no further format
			return null;
		}
	}
}
