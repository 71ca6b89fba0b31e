/*
 * Collects the context-dependent expressions registered for one output target and drives them
 * during conversion. addExpression gathers them into a set. init must run before the reset and
 * handle methods, because it sorts the set by concrete type into the numbering, position and
 * collection arrays that those methods iterate, and the arrays stay null until then. init also
 * gives each collection expression a key chosen by the type of the context.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * コンテキスト依存式の登録・管理を行うクラスです。
 */
class ContextualIndexExpressionHandler {
    
    private final Context context;

    private final Object correspondingOutput;
    
    /**
     * A HashSet keeps one entry for registrations that are equal under equals, and its iteration
     * order sets the order of the arrays built in init.
     */
    private final Collection<IContextualIndexExpression> allExpressions;
    
    private NumberingExpression[] numberingExpressions;

    private PositionExpression[] positionExpressions;

    private CollectionResultExpression[] collectionResultExpressions;

    /**
     * インスタンスを生成します。
     * @param context このコンテキスト依存式群が属するコンテキスト
     * @param correspondingOutput 値の出力先
     */
    ContextualIndexExpressionHandler(Context context, Object correspondingOutput) {
        this.context = context;
        this.correspondingOutput = correspondingOutput;
        this.allExpressions = new HashSet<IContextualIndexExpression>();
    }

    /**
     * 属するコンテキスト依存群の初期化を行います。
     */
    void init() {
        List<NumberingExpression> ns = new ArrayList<NumberingExpression>();
        List<PositionExpression> ps = new ArrayList<PositionExpression>();
        List<CollectionResultExpression> cs = new ArrayList<CollectionResultExpression>();
        // An expression that matches more than one type goes only into the first matching list,
        // and one that matches none of the three is kept in no array.
        for(IContextualIndexExpression ex : allExpressions) {
            if(ex instanceof NumberingExpression) {
                ns.add((NumberingExpression)ex);
            } else if(ex instanceof PositionExpression) {
                ps.add((PositionExpression)ex);
            } else if(ex instanceof CollectionResultExpression) {
                cs.add((CollectionResultExpression)ex);
            }
        }
        this.numberingExpressions = ns.toArray(new NumberingExpression[ns.size()]);
        this.positionExpressions = ps.toArray(new PositionExpression[ps.size()]);
        this.collectionResultExpressions = cs.toArray(new CollectionResultExpression[cs.size()]);
        
        for(CollectionResultExpression ex : cs) {
            // For any other context type the key stays null, and setKey is still called with null.
            String key = null;
            if(context instanceof VariablesConverterContext) {
                key = "entire";
            } else if(context instanceof Table2TableConverterContext) {
                key = "/table/row";
            } else if(context instanceof XML2XMLConverterContext) {
                // In an XML-to-XML context the output must be an XMLElementOutput, otherwise the
                // cast throws ClassCastException.
                key = ((XMLElementOutput)correspondingOutput).getPath();
            }
            ex.setKey(key);
        }
    }

    /**
     * POSITON関数群の実行回数を初期化します。
     */
    void resetPositionExpressions() {
        for(PositionExpression ex : positionExpressions) {
            ex.reset();
        }
    }
    
    /**
     * NUMBERING関数群にNUMBERINGの番号の変更を依頼します。
     * @param index 新しい番号
     */
    void handleNumberingExpressions(int index) {
        for(NumberingExpression ex : numberingExpressions) {
            ex.setIndex(index);
        }
    }
    
    /**
     * POSITION関数群にインデックスの処理を依頼します。
     */
    void handlePositionExpressions() {
        for(PositionExpression ex : positionExpressions) {
            ex.handleIndex();
        }
    }
    
    /**
     * COLLECTION関数群に次のレコードの読み出しを依頼します。
     */
    void handleCollectionExpressions() {
        // Here expressions that share an ID advance once per call: IDs A, A, B lead to two next
        // calls, on the first A met and on B. In EXECUTE every expression advances, and in any
        // other mode none does.
        if(context.getMode() == ConvertMode.EXECUTE_COLLECTION) {
            Set<String> handleds = new HashSet<String>();
            for(CollectionResultExpression ex : collectionResultExpressions) {
                String id = ex.getId();
                if(!handleds.contains(id)) {
                    ex.next();
                    handleds.add(id);
                }
            }
        } else if(context.getMode() == ConvertMode.EXECUTE) {
            for(CollectionResultExpression ex : collectionResultExpressions) {
                ex.next();
            }
        }
    }

    /**
     * コンテキスト依存式を登録します。
     * @param expression コンテキスト依存式
     */
    void addExpression(IContextualIndexExpression expression) {
        allExpressions.add(expression);
    }

}
