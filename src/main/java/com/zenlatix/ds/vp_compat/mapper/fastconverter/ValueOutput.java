/*
 * Writes one column value into the table builder held by the context. init parses a type name and
 * a value expression from the two arguments. execute converts the value to the Java type that
 * matches the parsed type code and appends it, or appends null when the expression is null.
 * Parsing happens only in EXECUTE and EXECUTE_COLLECTION modes, while getType and execute respond
 * only in EXECUTE. init must run before execute, because type and value stay unset until it does.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

/**
 * value式クラス
 */
public final class ValueOutput implements IOutput {

    /** 現在処理Context */
    private final ExpressionInputConverterContext context;

    /** 引数配列 */
    private final String[] arguments;

    /** 出力型型 */
    private int type;

    /** 出力データ */
    private IExpression value;

    /**
     * ValueOutput
     *
     * @param context 現在処理Context
     * @param arguments 引数
     */
    public ValueOutput(final Context context, final String[] arguments) {
        // The context passed in must be an ExpressionInputConverterContext for this cast; the
        // arguments are read only in init.
        this.context = (ExpressionInputConverterContext) context;
        this.arguments = arguments;
    }

    /**
     * 実行に必要なデータの初期化を行う。
     *
     * @category 処理
     */
    public void init() {
        // In any other mode nothing is parsed, so type keeps its default 0 and value stays null.
        if (this.context.getMode() == ConvertMode.EXECUTE_COLLECTION
                || this.context.getMode() == ConvertMode.EXECUTE) {
            this.type = TableDataTypeUtil.parseType(this.arguments[0]);
            this.value = Parser.parseExpression(this.context, this.arguments[1]);
        }
    }

    /**
     * 変換Loopの出力先の型を取得する。 変換Loopがない場合は-1を返す
     *
     * @return 出力先の型
     * @category 取得処理
     */
    public int getType() {
        // Outside EXECUTE callers get -1, even when init parsed a type in EXECUTE_COLLECTION.
        if (this.context.getMode() == ConvertMode.EXECUTE) {
            return this.type;
        }

        return -1;
    }

    /**
     * 一行分 の Loop処理を行う。
     *
     * @throws Exception 予期しない例外 もし実行時にDBアクセスが発生した場合
     * @category 処理
     */
    public void execute() throws Exception {
        // Only EXECUTE appends a column; every other mode leaves the row untouched.
        if (this.context.getMode() != ConvertMode.EXECUTE) {
            return;
        }

        // Type codes select the builder's column overload: 0 byte, 1 short, 2 int, 3 long, 4
        // float, 5 double, 6 BigDecimal, 7 boolean, 9 string, 10 date, 11 byte array. Any other
        // code, 8 included, appends nothing.
        switch (this.type) {
            case 0:
                if (!this.value.isNull()) {
                    // The int value is narrowed by the cast, so anything outside the byte range
                    // wraps; for example 200 becomes -56.
                    this.context.getBuilder().column((byte) this.value.getIntValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 1:
                if (!this.value.isNull()) {
                    // Narrowing to short wraps the same way; for example 40000 becomes -25536.
                    this.context.getBuilder().column((short) this.value.getIntValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 2:
                if (!this.value.isNull()) {
                    this.context.getBuilder().column(this.value.getIntValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 3:
                if (!this.value.isNull()) {
                    this.context.getBuilder().column(this.value.getLongValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 4:
                if (!this.value.isNull()) {
                    this.context.getBuilder().column(this.value.getFloatValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 5:
                if (!this.value.isNull()) {
                    this.context.getBuilder().column(this.value.getDoubleValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 6:
                if (!this.value.isNull()) {
                    this.context.getBuilder().column(this.value.getBigDecimalValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 7:
                if (!this.value.isNull()) {
                    this.context.getBuilder().column(this.value.getBooleanValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 9:
                if (!this.value.isNull()) {
                    this.context.getBuilder().column(this.value.getStringValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 10:
                if (!this.value.isNull()) {
                    this.context.getBuilder().column(this.value.getDateValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            case 11:
                if (!this.value.isNull()) {
                    this.context.getBuilder().column(this.value.getByteArrayValue());
                } else {
                    this.context.getBuilder().column(null);
                }
                break;
            // An unlisted code falls through with no column written for this output.
            default:
        }
    }
}
