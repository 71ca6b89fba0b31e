package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;

/**
 * 式の評価に必要な各種マネージャーとモードを提供するインターフェースです。
 */
interface Context {

    /**
     * ファイルマネージャを提供します。
     * @return ファイルマネージャ
     */
    FileManager getFileManager();
    
    /**
     * トリガーマネージャーを提供します。
     * @return トリガーマネージャー
     */
    TriggerManager getTriggerManager();
    
    /**
     * 接続マネージャーを提供します。
     * @return 接続マネージャー
     */
    DataProcessingConnectionManager getDataProcessingConnectionManager();
    
    /**
     * 式マネージャーを提供します。
     * @return 式マネージャー
     */
    ExpressionManager getExpressionManager();
    
    /**
     * コンテキスト依存式のマネージャーを提供します。
     * @return コンテキスト依存式のマネージャー
     */
    ContextualIndexExpressionManager getContextualIndexExpressionManager();
    
    /**
     * モードを提供します。
     * @return モード
     */
    ConvertMode getMode();
    
}
