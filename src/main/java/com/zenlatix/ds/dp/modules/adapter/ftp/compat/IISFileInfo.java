/*
 * Parses one line of an IIS-style directory listing into a date column, a time column, a size or
 * directory marker, and a name. The superclass constructor calls parse, which fills the fields
 * below. A line that cannot be read throws FileInfoFormatException, which lets the format switch
 * in FileInfoParser take over. Owner, group, permission and type are absent from this format and
 * come back as null or -1.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

import java.util.StringTokenizer;

/**
 * 
 * microsoft iis ( windows IIS )のFileInfo形式の実装
 * 7/8 2003  8:25AM       <DIR>          Absolute Warriors
 * 7/8 2003   8:25       <DIR>          Absolute Warriors
 * 12/2 2002  9:34AM                 893212 ADDLETR.EXE
 *
 */
class IISFileInfo extends FTPFileInfo {
	/**
	 * These fields have no initializers because parse assigns them during the superclass
	 * constructor; an initializer would run afterwards and overwrite the parsed values.
	 */
	private int size;
	private String name;
	private boolean isDirectory;
	
	/**
	 * バッファから解析して、オブジェクトを生成します。
	 * 解析に失敗した場合は例外をthrowします。
	 * 
	 */
	IISFileInfo (FTPClientCompat client, String parentPath, String line, boolean needDateInfo, LoggingContext log) 
	 throws FileInfoFormatException  {
		super(client, parentPath, line, needDateInfo, log);
	}

	public boolean isCurrentDirectory () {
		return false;
	}
	
	public boolean isParentDirectory() {
		return false;
	}

	public boolean isDirectory() {
		return this.isDirectory;
	}

	public String getPermission() {
		return null;
	}

	public int getType() {
		return -1;
	}

	public String getOwner() {
		return null;
	}

	public String getGroup() {
		return null;
	}

	public int getSize() {
		// Directories report -1 because their size column holds "<DIR>".
		return isDirectory() ?
			-1 :
			this.size;
	}

	public String getName() {
		return this.name;
	}

	protected void parse (String line, LoggingContext log) throws FileInfoFormatException {
		StringTokenizer tokenizer = new StringTokenizer(line, " ");
		int count = tokenizer.countTokens();
		// With fewer than four columns there would be no name column to read.
		if (count < 4) {
			throw new FileInfoFormatException("column must be greater than 4. : " + line);
		}
		
		int index = 0; //カウンタは行の先頭から
		StringBuffer datetimeBuf = new StringBuffer();
		//date
		if (tokenizer.hasMoreTokens()) {
			String mmddyy = tokenizer.nextToken().trim();
			datetimeBuf.append(mmddyy); 
			index += mmddyy.length();
		}

		//time
		if (tokenizer.hasMoreTokens()) {
			String hhmma = tokenizer.nextToken().trim();
			datetimeBuf.append(hhmma); //合わせて、mmddyyhhmmaにする
			// index moves to the end of each token so that later searches start past text already
			// consumed.
			index = line.indexOf(hhmma, index);
			index += hhmma.length(); //indexのズレ
		}
		
		String sizeString = null;
		if (tokenizer.hasMoreTokens()) {
			sizeString = tokenizer.nextToken().trim(); //<DIR>の場合がある
			index = line.indexOf(sizeString, index);
			index += sizeString.length();
			try {
				// Sizes beyond int range also fail here and, not being "<DIR>", throw
				// FileInfoFormatException.
				this.size = Integer.parseInt(sizeString);
			} catch (NumberFormatException nfe) {
				//ディレクトリの場合はsizeの情報が利用出来ない
				if (!"<DIR>".equals(sizeString)) {
					throw new FileInfoFormatException("could not parse size column : " + line);
				}
				this.isDirectory = true;
			}
		}
		
		if (tokenizer.hasMoreTokens()) {
			String nameStart = tokenizer.nextToken();
			// The name is cut from the original line rather than taken as one token, which keeps
			// embedded spaces: a line ending "<DIR>   My Docs" gives the name "My Docs". Searching
			// from index stops a name that equals an earlier column from matching that column.
			this.name = line.substring(line.indexOf(nameStart, index));
		}
	}

	/**
	 * Nothing to derive, since IIS entries are never reported as the current or parent directory.
	 */
	protected void setupDirectoryInfo () {
	}
}
