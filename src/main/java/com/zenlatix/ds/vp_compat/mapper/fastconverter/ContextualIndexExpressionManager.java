/*
 * Holds the single handler that receives context-dependent expressions. Registration rejects a
 * null expression through Assert and does nothing while no handler is set, so expressions only
 * reach a handler after setHandler.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

/**
 * コンテキスト依存式をハンドリングするマネージャーです。
 */
public final class ContextualIndexExpressionManager {

    /**
     * コンテキスト依存式のハンドリングオブジェクト
     */
    private ContextualIndexExpressionHandler handler;

    /**
     * コンテキスト依存式のハンドリングオブジェクトをセットします。
     * @param handler ハンドリングオブジェクト
     */
    void setHandler(ContextualIndexExpressionHandler handler) {
        this.handler = handler;
    }
    
    /**
     * ハンドリングオブジェクトを提供します。
     * @return ハンドリングオブジェクト
     */
    ContextualIndexExpressionHandler getHandler() {
        return handler;
    }
    
    /**
     * コンテキスト依存式をハンドラに登録します。
     * ハンドラがセットされていない場合は何もしません。
     * @param expression 式
     */
    void registerContextualIndexExpression(IContextualIndexExpression expression) {
        Assert.notNull(expression, "expression");
        if(handler != null) {
            handler.addExpression(expression);
        }
    }

}
