/*
 * Holds one entry of an FTP directory listing together with the directory it was listed from, and
 * fetches the entry's modification time from the server on demand. The constructor stores its
 * arguments and then calls the subclass hooks, parse first and setupDirectoryInfo second. Because
 * of this, subclass parsing runs before the subclass constructor body, and any subclass field
 * initializer would run afterwards and overwrite parsed values. getAbsolutePath joins the parent
 * path with the parsed name, and getDate sends that path to the client's MDTM command.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;
import com.zenlatix.ds.dp.modules.adapter.ftp.MDTMNotSupportException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * FileInfoの実装です
 *
 */
abstract class FTPFileInfo implements CompatFileInfo {
	private final FTPClientCompat client;
	private final String parentPath;
	private final String line;
	/**
	 * Both formats share the same digit layout, but inputFormat also reads a zone suffix, which
	 * getDate supplies as GMT. A server time is therefore read as GMT and written out in this
	 * JVM's default zone.
	 */
	private final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmssz");
	private final LoggingContext log;
	/**
	 * Not final, because getDate(boolean) overwrites it, and the new value stays in force for
	 * later getDate() calls.
	 */
	private boolean needDateInfo;
	/**
	 * Stays true unless a subclass clears it through setIsSupportFileType.
	 */
	private boolean isSupportFileType = true;
	
	protected FTPFileInfo (FTPClientCompat client, String parentPath, String line, boolean needDateInfo, LoggingContext log)
	 throws FileInfoFormatException {
		Assert.notNull(client, "client");
		Assert.notNull(parentPath, "parentPath");
		Assert.notNull(line, "line");
		
		this.client = client;
		this.parentPath = parentPath;
		this.line = line;
		this.needDateInfo = needDateInfo;
		this.log = log;
		
		//parse directory list line
		parse(line, log);
		//parse current dir
		setupDirectoryInfo();
		
	}
	
	/**
	 * Calls getDate, so printing an entry can send an MDTM request, and it can throw
	 * MDTMNotSupportException when dates are requested but the server lacks MDTM.
	 */
	public final String toString () {
		StringBuffer buf = new StringBuffer();
		buf.append(" [isCurrentDirectory: ").append(isCurrentDirectory()).append("]\n");
		buf.append(" [isParentDirectory: ").append(isParentDirectory()).append("]\n");
		buf.append(" [isDirectory: ").append(isDirectory()).append("]\n");
		buf.append(" [parent: ").append(getParentPath()).append("]\n");
		buf.append(" [permission: ").append(getPermission()).append("]\n");
		buf.append(" [type: ").append(getType()).append("]\n");
		buf.append(" [owner: ").append(getOwner()).append("]\n");
		buf.append(" [group: ").append(getGroup()).append("]\n");
		buf.append(" [size: ").append(getSize()).append("]\n");
		buf.append(" [date: ").append(getDate()).append("]\n");
		buf.append(" [name: ").append(getName()).append("]\n");
		return buf.toString();
	}
	
	abstract void parse (String line, LoggingContext log) throws FileInfoFormatException ;
	abstract void setupDirectoryInfo ();
	
	public final String getParentPath () {
		return this.parentPath;
	}
	
	/**
	 * 文字列は親ディレクトリ＋"/"＋ファイル名です
	 */
	public final String getAbsolutePath () {
		String parent = getParentPath();
		// Adds a slash only when the parent lacks one: parent "/pub" with name "a.txt" gives
		// "/pub/a.txt", and parent "/" gives "/a.txt".
		return (parent.endsWith("/")) ? parent + getName() : parent + '/' +  getName();
	}
	
	/**
	 * ファイルのタイプを判定できた場合はtrueを返す。
	 */
	public boolean isSupportFileType () {
		return isSupportFileType;
	}
	
	/**
	 * フォーマットは yyyyMMddHHmmss<br>
	 * MDTMが利用出来ない場合は例外を投げます。<br>
	 * ディレクトリの場合はnullを返します。
	 * <br>
	 */
	public String getDate ()
	throws MDTMNotSupportException {
		// The MDTM capability check comes first, so a missing MDTM is reported even for
		// directories, which would otherwise get null below.
		if(client.supportsMDTM() == false && needDateInfo) {
			throw new MDTMNotSupportException();
		}

		// check needDateInfo after supportsMDTM
		if( needDateInfo && !isDirectory()) {
			try {
				String mdtm = client.mdtm(getAbsolutePath(), log); //yyyyMMddHHmmss
				
				//to GMT date
				Date date = inputFormat.parse(mdtm + "GMT", new ParsePosition(0));
				
				return outputFormat.format(date);
			} catch (Exception e) {
				//ignore
				log.fwarn(e.toString());
				return null;
			}
		}
		return null;
	}

	public String getDate (boolean needDateInfo) {
		this.needDateInfo = needDateInfo;
		return getDate();
	}

	protected void setIsSupportFileType (boolean isSupportFileType) {
		this.isSupportFileType = isSupportFileType;
	}
}
