/*
 * Turns the lines of a LIST reply into file entries and tracks which directory each entry belongs
 * to. parse walks the lines in order. A line that starts with '.' and contains the format's path
 * separator sets the current directory, and lines with fewer than four space-separated columns are
 * skipped. Every other line is handed to the subclass's createFileInfo, with the current directory
 * as its parent. Subclasses supply the separator, the parsing of directory lines and the
 * conversion to forward slashes.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * LIST命令の形式を扱います。<br>
 * 管理するcurrent dir文字列のみ
 * canonical pathとして保持しています。<br>
 * 
 */
abstract class FileInfoFormat  {

	protected static final String DELIMITER = " ";
	
	private final FTPClientCompat client;
	/**
	 * Passed to each entry created afterwards; setNeedDateInfo does not change entries already
	 * built.
	 */
	private boolean needDateInfo;

	protected FileInfoFormat(FTPClientCompat client, boolean needDateInfo) {
		Assert.notNull(client, "client");
		this.client = client;
		this.needDateInfo = needDateInfo;
	}

	void setNeedDateInfo(boolean needDateInfo) {
		this.needDateInfo = needDateInfo;
	}

	/**
	 * この形式で使われているパスセパレータ文字
	 */
	protected abstract char getPathSeparatorChar ();
	
	/**
	 * ディレクトリ情報行の区切り文字を返します。
	 */
	protected abstract String getDirectoryInfoSeparator (); 
	
	/**
	 * このファイル情報に対応するFileInfoの実装を返します。
	 * @param parentPath
	 * @param line
	 */
	protected abstract CompatFileInfo createFileInfo (FTPClientCompat client, String parentPath, String line,
		boolean needDateInfo, LoggingContext log) throws FileInfoFormatException ;
	
	/**
	 * パスをフォアスラ形式に統一します。
	 * @param path
	 */
	protected abstract String toCanonicalPath (String path);
	
	/**
	 * current working dirの情報を解析して取り出します。
	 * <br>
	 * 区切り文字で区切ります。
	 * 形式：
	 * <pre>
	 * .: 					(1)
	 * ./abc:				(2)
	 * a.b/cd : 			(3)
	 * ab cd: 				(4)
	 * .\a.b\cd : 			(5)
	 * .\ab cd: 			(6)
	 * .Homemade Audio: 	(7)
	 * ./Homemade Audio: 	(8)
	 * </pre> 
	 */
	protected abstract String getCurrentWorkingDirectory (String directoryInfoLine);
	
	/**
	 * 無視可能な行かを判定します。<br>
	 * 空行またはカラム数が4未満の場合はTRUE
	 * 
	 * @param line テストする行
	 * @return 残りカラム数が少ない場合はTRUE
	 */
	private boolean additionalIgnorableLine (String line) {
		if (line == null || line.equals("") ) {
			return true;
		}
		// Runs of spaces count as one delimiter, so "a  b" has two tokens.
		StringTokenizer tokenizer = new StringTokenizer(line, DELIMITER);
		return (tokenizer.countTokens() < 4);
	}
	
	/**
	 * ファイルリストを解析して、FileInfoの配列を返します。
	 * @param currentWorkingDirectory
	 * @param result
	 */
	final CompatFileInfo[] parse (String currentWorkingDirectory, String[] result, LoggingContext log)
	 throws FileInfoFormatException {
		
		Assert.notNull(currentWorkingDirectory, "currentWorkingDirectory");
		Assert.notNull(result, "result");
		
		List<CompatFileInfo> list = new ArrayList<CompatFileInfo> ();
		
		// cwd starts as the given directory and is replaced at each directory line. Each new value
		// is built from the original argument, not from the previous cwd. For example, base
		// "/root" and the IIS line ".\sub\x:" give "sub/x" and cwd "/root/sub/x".
		String cwd = currentWorkingDirectory;
		for (int i = 0, max = result.length; i < max; i++) {
			String line = result[i];
			// Checked before the column count, because a directory line such as ".\sub:" has one
			// column and would otherwise be skipped.
			if (isDirectoryInfoLine(line)) {
				
				//解析してカレントディレクトリを調べる
				String current = getCurrentWorkingDirectory(line);
				
				//パスセパレータを揃える
				current = toCanonicalPath(current);
				
				//for customize path 
				cwd = (currentWorkingDirectory.endsWith("/")) ?
					currentWorkingDirectory + current :
					currentWorkingDirectory + '/' + current;
			} else if (additionalIgnorableLine(line)) {
				//do nothing
			} else {
				// A FileInfoFormatException from any line stops the whole parse and propagates;
				// FileInfoParser uses this to retry with the next format.
				list.add(createFileInfo(this.client, cwd, line, needDateInfo, log));
			}
		}
		
		// Input without entry lines gives an empty array, not null.
		return list.toArray(new CompatFileInfo[0]);
	}

	/**
	 * 「.」から始まっていて、
	 * 「path seprator」を含むかを調べる
	 * 
	 * @param line テストする行
	 * @return line がDirectory情報を持っている行の場合true、それ以外はfalse 
	 */
	private final boolean isDirectoryInfoLine (String line) {
		if (line == null || line.equals("")) {
			return false;
		}
		return (line.startsWith(".") && line.indexOf(this.getPathSeparatorChar()) >= 0 );
	}

}
