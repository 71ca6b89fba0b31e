package com.zenlatix.ds.vp_compat.mapper.fastconverter;

/**
 * variables 変換の出力を実行するLoop
 *
 *
 */
public final class VariablesLoop extends Loop {

    /**
     * VariablesLoop
     *
     * @param context 現在処理Context
     * @param arguments 引数
     */
    public VariablesLoop(final Context context, final String[] arguments) {
        // All arguments from index 0 onward are output definitions.
        super(context, Parser.parseOutputs(context, arguments, 0));
    }

    /**
     * 一行分 の Loop処理を行う。
     *
     * @throws Exception 予期しない例外 もし実行時にDBアクセスが発生した場合
     * @category 処理
     */
    void execute() throws Exception {
        IOutput[] childOutputs = this.getOutputs();
        for (IOutput output : childOutputs) {
            // Outputs run in the order they were declared, and an exception from one stops the
            // rest.
            output.execute();
        }
    }
}
