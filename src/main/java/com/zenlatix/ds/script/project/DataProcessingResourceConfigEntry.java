/*
 * A local project entry whose content is one data processing resource configuration, stored in the
 * entry file with the .conf suffix. getConfig loads the configuration lazily and caches it. store
 * writes the cached configuration back only when one has been loaded, and init drops the cache so
 * the next getConfig reads the file again. getState and setState both work through the same cached
 * configuration.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.script.share.DataProcessingResourceConfig;
import com.zenlatix.ds.script.share.IllegalDataProcessingResourceConfigException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataProcessingResourceConfigEntry extends LocalEntry {
	public static final String CONFIG_FILE_SUFFIX = ".conf"; //NOI18N
	private DataProcessingResourceConfig conf = null;
	
	DataProcessingResourceConfigEntry() {
	}
	
	protected void init() {
		this.conf = null;
	}
	
	protected String[] getEntryNames() {
		return new String[] { CONFIG_FILE_SUFFIX };
	}
	
	protected File[] getArchiveFiles() throws IOException, ProjectException {
		return new File[] { getEntryFile(CONFIG_FILE_SUFFIX) };
	}
	
	public DataProcessingResourceConfig getConfig() throws IOException, ProjectException, XMLException {
		// Loaded at most once; later calls return the same object until init clears it, so changes
		// made to it are what store writes.
		if (this.conf == null) {
			DataProcessingResourceConfig config = new DataProcessingResourceConfig();
			InputStream in = null;
			try {
				in = getConfigInputStream();
				config.deserialize(in);
			} catch (FileNotFoundException e) {
				// No configuration file; keep the empty configuration.
			} finally {
				if(in != null) {
					in.close();
				}
			}
			
			// Cached only after the stream is closed. If deserialize throws, nothing is cached and
			// the next call tries again.
			this.conf = config;
		}
		
		return this.conf;
	}
	
	public boolean store(boolean force, boolean forLocalStore, LocalProjectListener listener) throws IOException, ProjectException {
		// Unless forced, an unmodified entry is not written.
		if(!force && !isModified()) {
			return false;
		}
		
		if(this.conf == null) {
			// データ処理リソース設定が未読み込みの場合はエントリ更新は行わない。
			// コンフィグ情報取得メソッドで取得されていれば更新対象となる。
			return false;
		}
		
		if(forLocalStore && isModified()) {
			// ローカルエントリストアの場合はコミットされなかったことにする。
			setNotCommitted(true);
		}
		
		OutputStream out = null;
		try {
			out = getConfigOutputStream();
			this.conf.serialize(out);
		} catch(IllegalDataProcessingResourceConfigException e) {
			String message = "DataProcessingResourceConfigEntry: " + getID(); //NOI18N
			Res.project().error(message, e);
			throw new ProjectException(message, e);
		} catch(XMLException e) {
			throw new ProjectException(e);
		} finally {
			if(out != null) {
				out.close();
			}
		}
		
		return true;
	}
	
	protected void copyConfigurationFrom(LocalEntry srcEntry) throws IOException, ProjectException {
		// The cast requires the source to be the same entry type; any other type throws
		// ClassCastException.
		DataProcessingResourceConfigEntry srcDPREntry = (DataProcessingResourceConfigEntry)srcEntry;
		// There is nothing to copy when the source never loaded its configuration, and this
		// entry's own cache is left unchanged.
		if(srcDPREntry.conf == null) {
			return;
		}
		
		// ByteArrayOutputStreamを経由して、ソースに影響しないようにデータ処理リソース設定をコピーする。
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		try  {
			srcDPREntry.conf.serialize(byteOut);
			this.conf = new DataProcessingResourceConfig();
			this.conf.deserialize(new ByteArrayInputStream(byteOut.toByteArray()));
		} catch(IllegalDataProcessingResourceConfigException e) {
			String message = "DataProcessingResourceConfigEntry: " + getID(); //NOI18N
			Res.project().error(message, e);
			throw new ProjectException(message, e);
		} catch(XMLException e) {
			throw new ProjectException(e);
		}
	}
	
	private InputStream getConfigInputStream() throws IOException, ProjectException {
		return getEntryInputStream(CONFIG_FILE_SUFFIX);
	}
	
	private OutputStream getConfigOutputStream() throws IOException, ProjectException {
		return getEntryOutputStream(CONFIG_FILE_SUFFIX);
	}
	
	/**
	 * An XML problem while loading is logged as a warning and reported as a null state instead of
	 * being thrown.
	 */
	public String getState() throws IOException, ProjectException {
		try {
			return getConfig().getState();
		} catch(XMLException e) {
			Res.script().warn(e.getMessage());
			return null;
		}
	}
	
	/**
	 * As with getState, an XML failure is only logged, so in that case the state is not set.
	 */
	public void setState(String state) throws IOException, ProjectException {
		try {
			getConfig().setState(state);
		} catch(XMLException e) {
			Res.script().warn(e.getMessage());
		}
	}
}
