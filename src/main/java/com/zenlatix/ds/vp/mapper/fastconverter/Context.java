/*
 * Gives expressions access to the converter's kernel managers and its expression managers. It also
 * supplies global custom logic expressions, looked up by name, type and input count and returned
 * as functions over string arrays, along with the current ConvertMode and a logging context.
 * Implementations are told apart by class, for example by ContextualIndexExpressionHandler when it
 * chooses collection keys.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;

import java.util.function.Function;

interface Context {

    FileManager getFileManager();
    
    TriggerManager getTriggerManager();
    
    DataProcessingConnectionManager getDataProcessingConnectionManager();
    
    ExpressionManager getExpressionManager();
    ContextualIndexExpressionManager getContextualIndexExpressionManager();
    
    Function<String[], String> getGclExpression(String name, GlobalCustomLogicManager.ExpressionType type, int inputCount);
    
    ConvertMode getMode();
    
    LoggingContext log();
    
}
