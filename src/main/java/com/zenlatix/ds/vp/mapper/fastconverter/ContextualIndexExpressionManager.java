/*
 * Holds the handler for the output currently being built and forwards registered contextual index
 * expressions to it. Each expression passes Assert.notNull first, and registrations made while no
 * handler is set are dropped without notice.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

public final class ContextualIndexExpressionManager {

    private ContextualIndexExpressionHandler handler;
    
    void setHandler(ContextualIndexExpressionHandler handler) {
        this.handler = handler;
    }
    
    ContextualIndexExpressionHandler getHandler() {
        return this.handler;
    }
    
    void registerContextualIndexExpression(IContextualIndexExpression expression) {
        Assert.notNull(expression, "expression");
        
        if (this.handler != null) {
            this.handler.addExpression(expression);
        }
    }
    
}
