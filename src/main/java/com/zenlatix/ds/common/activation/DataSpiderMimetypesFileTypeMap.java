/*
 * Gives each thread context class loader its own MimetypesFileTypeMap behind one shared instance
 * that is installed as the default FileTypeMap. Content-type lookups and addMimeTypes go to the
 * calling thread's map, which is created on first use. putFileTypeMap swaps in a caller-supplied
 * map for the current loader and needs initializeDefaultFileTypeMap to have run first.
 */
package com.zenlatix.ds.common.activation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.activation.FileTypeMap;
import javax.activation.MimetypesFileTypeMap;

/**
 * {@link MimetypesFileTypeMap} の実装クラス。
 *Classloaderレベルで切り替えを有効とする。 
 * @see MimetypesFileTypeMap
 * 
 */
public class DataSpiderMimetypesFileTypeMap	extends MimetypesFileTypeMap

{
	/**
	 *本インスタンス。
	 */
	private static final DataSpiderMimetypesFileTypeMap FILETYPEMAP 
		= new DataSpiderMimetypesFileTypeMap();
	/**
	 * {@link MimetypesFileTypeMap} のキャッシュ
	 */
	private final Map<ClassLoader,MimetypesFileTypeMap> registeredMimetypesFileTypeMap
		= new HashMap<ClassLoader,MimetypesFileTypeMap>(); 
	/**
	 *隠蔽コンストラクタ。 
	 */
	private DataSpiderMimetypesFileTypeMap()
	{
		super();
	}
	
	
	/**
	 *本クラスをデフォルトとして登録
	 */
	static void initializeDefaultFileTypeMap()
	{
		FileTypeMap fileTypeMap = FileTypeMap.getDefaultFileTypeMap();
		// Returns early when the shared instance is already the default, so repeated
		// initialization changes nothing.
		if( fileTypeMap == FILETYPEMAP)
		{
			return;
		}
		FileTypeMap.setDefaultFileTypeMap(FILETYPEMAP);
	}
	
	/**
	 *現在のClassLoaderに対応する{@link FileTypeMap}を返す。 
	 */
	private synchronized MimetypesFileTypeMap getCurrentContextFileTypeMap()
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		MimetypesFileTypeMap filetypeMap = this.registeredMimetypesFileTypeMap.get(loader);
		if( filetypeMap == null )
		{
			// A loader seen for the first time gets its own new MimetypesFileTypeMap, and later
			// calls from that loader reuse it.
			filetypeMap = new MimetypesFileTypeMap();
			this.registeredMimetypesFileTypeMap.put(loader,filetypeMap);
		}
		return filetypeMap;
	}
	
	
	
	/**
	 *{@link FileTypeMap}を登録する。
	 *すでに登録されている場合は、上書きする。
	 */
	public synchronized static void putFileTypeMap(MimetypesFileTypeMap newFileTypeMap)
	{
		FileTypeMap defaultFileTypeMap = FileTypeMap.getDefaultFileTypeMap();
		if( defaultFileTypeMap == FILETYPEMAP )
		{
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			// Locks the same monitor as the synchronized getCurrentContextFileTypeMap, because the
			// outer static lock is on the class and would not exclude that method.
			synchronized( FILETYPEMAP )
			{
				FILETYPEMAP.registeredMimetypesFileTypeMap.put(loader,newFileTypeMap);
			}
			return;
		}
		throw new IllegalStateException("Current default FileTypeMap is invallid:"+defaultFileTypeMap);
	}
	
	public void addMimeTypes(String mime_types)
	{
		getCurrentContextFileTypeMap().addMimeTypes(mime_types);
	}

	public String getContentType(File ff)
	{
		return getCurrentContextFileTypeMap().getContentType(ff);
	}

	public String getContentType(String filename)
	{
		return getCurrentContextFileTypeMap().getContentType(filename);
	}
}
