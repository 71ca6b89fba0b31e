/*
 * Base context for mappers that keeps the processor context given to init and hands out kernel
 * managers loaded from it on first use. Each lazy getter caches a proxy once it loads; a failed
 * load is swallowed and returns null, and the next call tries again. init also resets the
 * conversion mode to EXECUTE, and setMode can switch it later.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.script.variable.ProcessorContext;

/**
 * a super class for contexts optimized for mappers
 * 
 * 
 * 
 *
 */
public abstract class MapperContext implements Context {

    private ProcessorContext                processorContext;
    private FileManager                     fileManager;
    private TriggerManager                  triggerManager;
    private DataProcessingConnectionManager connectionManager;
    private VersionManager                  versionManager;
    private ExpressionManager               expressionManager;
    private ContextualIndexExpressionManager contextualIndexExpressionManager;
    private ConvertMode                     convertMode;

    /**
     * Must run before any loading getter: without a processor context, loadProxy is called on
     * null, the resulting exception is swallowed, and the getter returns null.
     */
    public void init(ProcessorContext processorContext) {
        this.processorContext = processorContext;
        this.convertMode = ConvertMode.EXECUTE;
    }

    ProcessorContext getProcessorContext() {
        return this.processorContext;
    }

    /**
     * Lets a file manager be supplied up front; getFileManager then returns it without loading a
     * proxy.
     */
    final void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public final FileManager getFileManager() {
        if (this.fileManager == null) {
            try {
                // Any exception from the load leaves the field null, so callers must handle a null
                // result, and a later call retries the load.
                this.fileManager = this.processorContext.loadProxy(FileManager.class);
            } catch (Exception ignore) {
            }
        }
        return this.fileManager;
    }

    final void setTriggerManager(TriggerManager triggerManager) {
        this.triggerManager = triggerManager;
    }

    public final TriggerManager getTriggerManager() {
        if (this.triggerManager == null) {
            try {
                this.triggerManager = this.processorContext
                    .loadProxy(TriggerManager.class);
            } catch (Exception ignore) {
            }
        }
        return this.triggerManager;
    }

    public final DataProcessingConnectionManager getDataProcessingConnectionManager() {
        if (this.connectionManager == null) {
            try {
                this.connectionManager = this.processorContext
                    .loadProxy(DataProcessingConnectionManager.class);
            } catch (Exception ignore) {
            }
        }
        return this.connectionManager;
    }

    public final VersionManager getVersionManager() {
        if (this.versionManager == null) {
            try {
                this.versionManager = this.processorContext
                    .loadProxy(VersionManager.class);
            } catch (Exception ignore) {
            }
        }
        return this.versionManager;
    }

    public final ExpressionManager getExpressionManager() {
        if (this.expressionManager == null) {
            try {
                this.expressionManager = this.processorContext
                    .loadProxy(ExpressionManager.class);
            } catch (Exception ignore) {
            }
        }
        return this.expressionManager;
    }

    /**
     * Unlike the other getters, this creates the manager directly instead of loading a proxy, so
     * each context keeps one instance once it has been asked for.
     */
    public final ContextualIndexExpressionManager getContextualIndexExpressionManager() {
        if (this.contextualIndexExpressionManager == null) {
            try {
                this.contextualIndexExpressionManager = new ContextualIndexExpressionManager();
            } catch (Exception ignore) {
            }
        }
        return this.contextualIndexExpressionManager;
    }

    void setMode(ConvertMode convertMode) {
        // Null is rejected here, so getMode can return null only before init has run.
        Assert.notNull(convertMode, "convertMode");
        this.convertMode = convertMode;
    }

    public ConvertMode getMode() {
        return this.convertMode;
    }

}
