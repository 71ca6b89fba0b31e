/*
 * Supplies converters with the processor context's logger, the current convert mode and a set of
 * manager interfaces. init stores the processor context and resets the mode to EXECUTE. The
 * manager getters then load each proxy through that context on first use and keep it. A failed
 * load is swallowed and leaves the field null, so the getter returns null and tries again on its
 * next call. Package-private setters can seed the caches so that no proxy is loaded, and global
 * custom logic expressions are cached as attributes of the processor context.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.script.variable.ProcessorContext;

import java.io.IOException;
import java.util.function.Function;

/**
 * コンバータから利用可能な{@link Context}の基本実装です。
 *
 */
public abstract class MapperContext implements Context {

    /**
	 * プロセッサからのコンテキスト。
	 */
	private ProcessorContext processorContext;

	//////////////////////////
	// 定義情報用APIのキャッシュ
	//////////////////////////
	/**
	 * プロキシからファイル管理のインターフェイスを保持する。
	 */
	private FileManager fileManager;
	/**
	 * プロキシからトリガ管理のインターフェイスを保持する。
	 */
	private TriggerManager triggerManager;
	/**
	 * プロキシからデータ処理接続管理のインターフェイスを保持する。
	 */
	private DataProcessingConnectionManager connectionManager;
	/**
	 * バージョン管理のインターフェースを保持する。
	 */
	private VersionManager versionManager;
	/**
     * プロキシから式管理のインターフェイスを保持する。
     */
    private ExpressionManager expressionManager;
    /**
     * 文脈インデックス式管理を保持する。
     */
    private ContextualIndexExpressionManager contextualIndexExpressionManager;
    /**
     * グローバルカスタムロジックAPIのキャッシュ
     */
    private GlobalCustomLogicManager gclManager;

    /**
     * 変換方式。
     */
    private ConvertMode convertMode;

	/**
	 * コンテキストを初期化します。
	 *
	 * @param processorContext プロセッサからのコンテキスト
	 */
	public void init(ProcessorContext processorContext) {
		this.processorContext = processorContext;
		// Resets the mode on every init, so setMode must be called after init to take effect.
		convertMode = ConvertMode.EXECUTE;
	}

	/**
     * 同コンテキストの保持しているプロセッサのコンテキストを返します。
     * @return プロセッサのコンテキスト
     */
    ProcessorContext getProcessorContext() {
        return processorContext;
    }

	/////////////////////
	// 定義情報用APIキャッシュ
	/////////////////////
    /**
	 * FileManagerのインスタンスを保持します。
	 *
	 * @param manager FileManagerエントリ
	 */
	final void setFileManager(FileManager manager) {
		// A manager stored here is returned by getFileManager without loading a proxy; storing
		// null makes the next get load one.
		this.fileManager = manager;
	}

	/**
     * FileManagerを返します。
     * 初回呼び出し時はキャッシュへ保存し、それ以後はキャッシュを返します。
     *
     * @return FileManager
     */
	@Override
    public final FileManager getFileManager() {
	    if (fileManager == null) {
	        // キャッシュが無ければプロキシを取得
            FileManager proxy;
	        try {
                // Any exception from the load is caught, including one raised when no processor
                // context has been stored yet.
                proxy = processorContext.loadProxy(FileManager.class);
                fileManager = proxy;
            } catch (Exception e) {
                // 取得に失敗した場合はnullのまま
            }
	    }
        return fileManager;
    }

	/**
	 * TriggerManagerのインスタンスを保持します。
	 *
	 * @param manager TriggerManager
	 */
	final void setTriggerManager(TriggerManager manager) {
		this.triggerManager = manager;
	}

	/**
     * TriggerManagerを返します。
     * 初回呼び出し時はキャッシュへ保存し、それ以後はキャッシュを返します。
     *
     * @return TriggerManager
     */
	@Override
	public final TriggerManager getTriggerManager() {
	    if (triggerManager == null) {
	        // キャッシュが無ければプロキシを取得
            TriggerManager proxy;
            try {
                proxy = processorContext.loadProxy(TriggerManager.class);
                triggerManager = proxy;
            } catch (Exception e) {
                // 取得に失敗した場合はnullのまま
            }
	    }
        return triggerManager;
	}

    @Override
    public final DataProcessingConnectionManager getDataProcessingConnectionManager() {
        // Same lazy load as the other getters; no setter exists for this manager, so only a
        // successful load fills it.
        if (connectionManager == null) {
            DataProcessingConnectionManager proxy;
            try {
                proxy = processorContext.loadProxy(DataProcessingConnectionManager.class);
                connectionManager = proxy;
            } catch (Exception e) {
                // 取得に失敗した場合はnullのまま
            }
        }
        return connectionManager;
    }

    /**
     * VersionManagerを取得する。
     *
     * @return VersionManager
     */
    public final VersionManager getVersionManager() {
        if (versionManager == null) {
            VersionManager proxy;
            try {
                proxy = processorContext.loadProxy(VersionManager.class);
                versionManager = proxy;
            } catch (Exception e) {
                // 取得に失敗した場合はnullのまま
            }
        }

        return versionManager;
    }

	@Override
    public final ExpressionManager getExpressionManager() {
        if (expressionManager == null) {
            ExpressionManager proxy;
            try {
                proxy = processorContext.loadProxy(ExpressionManager.class);
                expressionManager = proxy;
            } catch (Exception e) {
                // 取得に失敗した場合はnullのまま
            }
        }
        return expressionManager;
    }

    @Override
    public final ContextualIndexExpressionManager getContextualIndexExpressionManager() {
        // Created directly rather than through a proxy, once per context; Loop.init hands its
        // handler to this instance, so every loop sharing this context registers on the same
        // manager.
        if (contextualIndexExpressionManager == null) {
            try {
                contextualIndexExpressionManager = new ContextualIndexExpressionManager();
            } catch (Exception e) {
                // 生成に失敗した場合はnullのまま
            }
        }
        return contextualIndexExpressionManager;
    }

	/**
	 * GlobalCustomLogicManagerのインスタンスを保持します。
	 *
	 * @param manager GlobalCustomLogicManager
	 */
	final void setGlobalCustomLogicManager(GlobalCustomLogicManager manager) {
	    // Seeds the cache checked by doGetGclExpression, which otherwise loads the proxy on first
	    // use.
	    gclManager = manager;
	}

    @Override
    public Function<String[], String> getGclExpression(String id,
            GlobalCustomLogicManager.ExpressionType type, int argumentCount) {
        // The cache key combines the id and the type's string form; for an id of calc it begins
        // with gcl.calc. followed by the type.
        final String key = "gcl." + id + '.' + type;
        // computeAttributeIfAbsent receives a loader that fetches the definition and preprocesses
        // it for the given type and argument count.
        return processorContext.computeAttributeIfAbsent(key, k -> GclExpression.preProcess(doGetGclExpression(id, type), type, argumentCount));
    }

    /**
     * 定義を取得します。
     *
     * @param id GCLのID
     * @param type タイプ
     * @return 式
     */
    private String doGetGclExpression(String id, GlobalCustomLogicManager.ExpressionType type) {
        // キャッシュが無ければプロキシを取得
        if (gclManager == null) {
            try {
                // A failed load is logged as a warning rather than thrown, and the field stays
                // null.
                gclManager = processorContext.loadProxy(GlobalCustomLogicManager.class);
            } catch (Exception e) {
                log().warn("Cannot load proxy of GlobalCustomLogicManager", e);
            }
        }

        // IO and plug-in failures are rethrown as GlobalCustomLogicException with a message naming
        // the id.
        try {
            return gclManager.getDefinitionExpression(id, type);
        } catch (IOException | PlugInException e) {
            throw new GlobalCustomLogicException(Messages.getString("MapperContext.NoSuchLogic", id), e); //$NON-NLS-1$
        }
    }

    /**
     * 変換方式を設定します。
     *
     * @param convertMode 変換するモード
     */
    void setMode(ConvertMode convertMode) {
        // Assert.notNull guards the field against a null mode.
        Assert.notNull(convertMode, "convertMode"); //$NON-NLS-1$
        this.convertMode = convertMode;
    }

    /**
     * 変換方式を返します。
     *
     * @return 変換するモード
     */
    @Override
    public ConvertMode getMode() {
        return convertMode;
    }

	@Override
	public LoggingContext log() {
		// Delegates to the processor context, so init must have run first.
		return processorContext.log();
	}
}
