/*
 * Sends each JavaBeans Activation Framework command-map query to a separate MailcapCommandMap for
 * each thread context class loader. One shared instance becomes the default CommandMap. Each
 * overridden method looks up the map for the calling thread's loader, creating it on first use,
 * and delegates to it. putCommandMap works only after initializeDefaultCommandMap has installed
 * the shared instance.
 */
package com.zenlatix.ds.common.activation;

import java.util.HashMap;
import java.util.Map;

import javax.activation.CommandInfo;
import javax.activation.CommandMap;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.activation.MailcapCommandMap;

/**
 * {@link MailcapCommandMap} の実装クラス。
 *Classloaderレベルで切り替えを有効とする。 
 * @see MailcapCommandMap
 */
public class DataSpiderMailcapCommandMap	extends MailcapCommandMap
{
	/**
	 *本インスタンス。
	 */
	private static final DataSpiderMailcapCommandMap COMMANDMAP 
		= new DataSpiderMailcapCommandMap();
	/**
	 * {@link MailcapCommandMap} の {@link Map}
	 */
	private final Map<ClassLoader,MailcapCommandMap> registeredMailcapCommadMap
		= new HashMap<ClassLoader,MailcapCommandMap>(); 
	/**
	 *隠蔽コンストラクタ。 
	 */
	private DataSpiderMailcapCommandMap()
	{
		super();
	}
	
	
	/**
	 *本クラスをデフォルトとして登録
	 */
	static void initializeDefaultCommandMap()
	{
		CommandMap commandMap = CommandMap.getDefaultCommandMap();
		// The identity check makes repeated calls a no-op once the shared instance is already the
		// default.
		if( commandMap == COMMANDMAP )
		{
			return;
		}
		CommandMap.setDefaultCommandMap(COMMANDMAP);
	}
	
	/**
	 *現在のClassLoaderに対応する{@link CommandMap}を返す。 
	 */
	private synchronized MailcapCommandMap getCurrentContextCommandMap()
	{
		// Threads with the same context loader share one map. A null loader is a valid HashMap
		// key, so every thread with no context loader shares one map too.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		MailcapCommandMap commandMap = this.registeredMailcapCommadMap.get(loader);
		if( commandMap == null )
		{
			// The first use from a loader gets a fresh MailcapCommandMap from its no-argument
			// constructor, and that map is kept for later calls from the same loader.
			commandMap = new MailcapCommandMap();
			this.registeredMailcapCommadMap.put(loader,commandMap);
		}
		return commandMap;
	}
	
	
	
	/**
	 *{@link CommandMap}を登録する。
	 *すでに登録されている場合は、上書きする。
	 */
	public synchronized static void putCommandMap(MailcapCommandMap newCommandMap)
	{
		CommandMap defaultCommandMap = CommandMap.getDefaultCommandMap();
		if( defaultCommandMap == COMMANDMAP )
		{
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			// The static synchronized method locks the class, but getCurrentContextCommandMap
			// locks COMMANDMAP. This inner lock is what keeps the put from racing with that
			// method's HashMap reads and lazy inserts.
			synchronized( COMMANDMAP )
			{
				COMMANDMAP.registeredMailcapCommadMap.put(loader,newCommandMap);
			}
			return;
		}
		// This is reached when another CommandMap is the default, for example before
		// initializeDefaultCommandMap has run, and nothing is registered.
		throw new IllegalStateException("Current default CommandMap is invallid:"+defaultCommandMap);
	}
	
	public void addMailcap(String mail_cap)
	{
		// Adds entries only to the current loader's map, creating that map first if needed, so
		// other loaders don't see them.
		getCurrentContextCommandMap().addMailcap(mail_cap);
	}
	/**
	 * {@link DataContentHandler} を生成して返す。
	 * @param mimeType MIMEタイプ
	 * @return {@link DataContentHandler}
	 */
	public DataContentHandler createDataContentHandler(String mimeType)
	{
		return getCurrentContextCommandMap().createDataContentHandler(mimeType);
	}

	public CommandInfo[] getAllCommands(String mimeType)
	{
		return getCurrentContextCommandMap().getAllCommands(mimeType);
	}

	public CommandInfo getCommand(String mimeType, String cmdName)
	{
		return getCurrentContextCommandMap().getCommand(mimeType, cmdName);
	}

	public String[] getMimeTypes()
	{
		return getCurrentContextCommandMap().getMimeTypes();
	}

	public String[] getNativeCommands(String mimeType)
	{
		return getCurrentContextCommandMap().getNativeCommands(mimeType);
	}

	public CommandInfo[] getPreferredCommands(String mimeType)
	{
		return getCurrentContextCommandMap().getPreferredCommands(mimeType);
	}

	public DataContentHandler createDataContentHandler(String mimeType,
			DataSource ds)
	{
		return getCurrentContextCommandMap().createDataContentHandler(mimeType, ds);
	}

	public CommandInfo[] getAllCommands(String mimeType, DataSource ds)
	{
		return getCurrentContextCommandMap().getAllCommands(mimeType, ds);
	}

	public CommandInfo getCommand(String mimeType, String cmdName,
			DataSource ds)
	{
		return getCurrentContextCommandMap().getCommand(mimeType, cmdName, ds);
	}

	public CommandInfo[] getPreferredCommands(String mimeType, DataSource ds)
	{
		return getCurrentContextCommandMap().getPreferredCommands(mimeType, ds);
	}

}
