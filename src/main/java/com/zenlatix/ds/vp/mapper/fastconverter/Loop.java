/*
 * Base for a loop's processing. It holds the shared context, the outputs written inside the loop,
 * and a contextual index handler built for this loop. init must run before execute: it registers
 * the handler with the context's manager, initializes every output, and then initializes the
 * handler last.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.List;

/**
 * ループ以下の処理です。
 */
abstract class Loop {

    private final Context context;
    /**
     * 出力のリスト。
     */
    private final IOutput[] outputs;

    /**
     * Created in the constructor from this loop; it is protected and not final, so subclasses can
     * replace it before init registers it.
     */
    protected ContextualIndexExpressionHandler handler;

    Loop(Context context, IOutput[] outputs) {
        this.context = context;
        this.outputs = outputs;
        this.handler = new ContextualIndexExpressionHandler(context, this);
    }

    void init() {
        final ContextualIndexExpressionManager manager = getContext().getContextualIndexExpressionManager();
        manager.setHandler(handler);

        for (IOutput output : getOutputs()) {
            output.init();
        }

        handler.init();
    }

    final Context getContext() {
        return context;
    }

    /**
     * 出力リスト。
     *
     * @return 出力リスト
     */
    final IOutput[] getOutputs() {
        return outputs;
    }

    /**
     * コレクションへの出力を除いた出力カラムの型。
     *
     * @return 出力カラムの型
     */
    final int[] getColumnTypes() {
        // Keeps the original order while dropping collection outputs, so outputs [A, collection,
        // B] give the types of A and then B.
        List<IOutput> outputsExclusiveCollection = new ArrayList<IOutput>();
        for (IOutput output : getOutputs()) {
            if (output instanceof CollectionOutput) {
                continue;
            }
            outputsExclusiveCollection.add(output);
        }
        int[] types = new int[outputsExclusiveCollection.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = outputsExclusiveCollection.get(i).getType();
        }

        return types;
    }

    /**
     * ハンドラを取得
     * @return ハンドラ
     */
    final ContextualIndexExpressionHandler getHandler() {
        return handler;
    }

    /**
     * 実行。
     *
     * @throws Exception エラー
     */
    abstract void execute() throws Exception;

    /**
     * コレクションへの出力を含むか。
     *
     * @return 含むならば true
     */
    boolean hasCollectionOutput() {
        // Stops at the first collection output; an empty output array yields false.
        for (IOutput output : getOutputs()) {
            if (output instanceof CollectionOutput) {
                return true;
            }
        }
        return false;
    }

}
