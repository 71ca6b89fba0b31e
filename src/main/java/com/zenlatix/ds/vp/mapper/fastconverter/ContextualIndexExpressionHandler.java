/*
 * Collects the index-dependent expressions registered for one output and drives them once per row
 * or element. Expressions are added first; then init sorts them by kind into arrays and gives each
 * collection expression a key based on the context class. Only after init may the reset and handle
 * methods run, since the arrays stay null until then. The handle methods pass the current index to
 * numbering expressions, let position expressions update themselves and advance collection
 * expressions according to the ConvertMode.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ContextualIndexExpressionHandler {

    private final Context context;
    private final Object correspondingOutput;
    /**
     * This is a HashSet, so an expression added twice is kept once, and iteration order, and with
     * it array order, is unspecified.
     */
    private final Collection<IContextualIndexExpression> allExpressions;
    private NumberingExpression[] numberingExpressions;
    private PositionExpression[] positionExpressions;
    private CollectionResultExpression[] collectionResultExpressions;
    
    ContextualIndexExpressionHandler(Context context, Object correspondingOutput) {
        this.context = context;
        this.correspondingOutput = correspondingOutput;
        this.allExpressions = new HashSet<>();
    }
    
    void init() {
        List<NumberingExpression> ns = new ArrayList<>();
        List<PositionExpression> ps = new ArrayList<>();
        List<CollectionResultExpression> cs = new ArrayList<>();
        
        // An expression matching more than one kind lands only in the first matching list, and one
        // matching none is kept but never driven.
        for (IContextualIndexExpression ex: this.allExpressions) {
            if (ex instanceof NumberingExpression) {
                ns.add((NumberingExpression) ex);
            } else if (ex instanceof PositionExpression) {
                ps.add((PositionExpression) ex);
            } else if (ex instanceof CollectionResultExpression) {
                cs.add((CollectionResultExpression) ex);
            }
        }
        
        this.numberingExpressions = ns.toArray(new NumberingExpression[ns.size()]);
        this.positionExpressions = ps.toArray(new PositionExpression[ps.size()]);
        this.collectionResultExpressions = cs.toArray(new CollectionResultExpression[cs.size()]);
        
        for (CollectionResultExpression ex: cs) {
            String key = null;
            if (this.context instanceof VariablesConverterContext) {
                key = "entire";
            } else if (this.context instanceof Table2TableConverterContext) {
                // Table conversions share the fixed key "/table/row" and XML conversions use the
                // path of the output element, which requires correspondingOutput to be an
                // XMLElementOutput; any other context leaves the key null.
                key = "/table/row";
            } else if (this.context instanceof XML2XMLConverterContext) {
                key = ((XMLElementOutput) this.correspondingOutput).getPath();
            }
            
            ex.setKey(key);
        }
    }
    
    void resetPositionExpressions() {
        for (PositionExpression ex: this.positionExpressions) {
            ex.reset();
        }
    }
    
    void handleNumberingExpressions(int index) {
        for (NumberingExpression ex: this.numberingExpressions) {
            ex.setIndex(index);
        }
    }
    
    void handlePositionExpressions() {
        for (PositionExpression ex: this.positionExpressions) {
            ex.handleIndex();
        }
    }
    
    void handleCollectionExpressions() {
        // In EXECUTE_COLLECTION several expressions may share an id, and only the first with each
        // id is advanced, so a shared collection steps once per call; in EXECUTE every expression
        // advances, and in other modes none does.
        if (this.context.getMode() == ConvertMode.EXECUTE_COLLECTION) {
            Set<String> handleds = new HashSet<>();
            for (CollectionResultExpression ex: this.collectionResultExpressions) {
                String id = ex.getId();
                if (!handleds.contains(id)) {
                    ex.next();
                    handleds.add(id);
                }
            }
        } else if (this.context.getMode() == ConvertMode.EXECUTE) {
            for (CollectionResultExpression ex: this.collectionResultExpressions) {
                ex.next();
            }
        }
    }
    
    void addExpression(IContextualIndexExpression expression) {
        this.allExpressions.add(expression);
    }
    
}
