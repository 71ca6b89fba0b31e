/*
 * Copies selected input table columns into a new table, following a comma-separated list of input
 * column numbers. The public convert parses that list into an index table, creates a table builder
 * and passes both to the private convert. The private convert walks the input rows and emits one
 * value per listed entry. Under parallel stream processing it runs on a separate session thread
 * that feeds the builder; otherwise it runs to completion before the result is taken.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

/**
 * 単純入力コンバータ。入力の値をそのまま出力します
 *
 */
class SimpleInputConverter extends Table2TableConverter {

    static final String NAME = "simpleInput";

    SimpleInputConverter() {
        super(NAME);
    }

    @Override
    public String escapeVariableValue(String value) {
        return FastConverterUtils.escapeForExpression(value);
    }


    @Override
    public Object convert(String information, Object input, ProcessorContext context, boolean isPreparation)
        throws Exception {
        // 表コンバータ作成の際に不要な処理を行わない
        if (!isPreparation) {
            // Only a real run builds output; during preparation the method skips to return null
            // without reading the input.
            return convert(information, input, context);
        }
        // no operation
        return null;
    }

    @Override
    public Object convert(String information, Object input, ProcessorContext context) throws Exception {
        // マッピング情報の切り出し
        String[] links = StringUtils.split(information, ',');

        final int[] table = new int[links.length];
        {
            int pos = 0;
            for (String link : links) {
                table[pos] = Integer.parseInt(link);
                ++pos;
            }
        }
        // 出力はすべてString型
        final int[] columnTypes = new int[links.length];
        Arrays.fill(columnTypes, 9);

        TableDataBuilder builder = null;

        if(context != null && context.isParallelStreamProcessing()) {
            // 並列ストリーム処理
            final TableDataBuilder pspBuilder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, DataBuilderFactory.isLargeData(input));
            // The producer thread fills pspBuilder while this method goes on to
            // builder.getResult() without waiting for it. Any Throwable from the thread is handed
            // to the builder through setProducerThreadException, and the thread is registered as a
            // child of the context.
            builder = pspBuilder;
            SessionManager sm = context.loadProxy(SessionManager.class);
            Thread t = sm.createThreadWithSession(new Runnable() {
                @Override
                public void run() {
                    try {
                        convert(input, table, pspBuilder, context.log());
                    } catch(Throwable t) {
                        pspBuilder.setProducerThreadException(t);
                    }
                }
            });
            t.start();
            context.registerChildThread(t);
        } else {
            builder = DataBuilderFactory.newTableDataBuilder(columnTypes, DataBuilderFactory.isLargeData(input));
            // Here every row is written before getResult is called.
            convert(input, table, builder, context.log());
        }

        {
            return builder.getResult();
        }
    }

    /**
     * Rows are emitted between startConstruction and endConstruction, each bracketed by startRow
     * and endRow with exactly table.length columns. The iterator is closed in the finally block
     * even when a row fails, but endConstruction is then skipped.
     */
    private void convert(Object input, int[] table, TableDataBuilder builder, LoggingContext log) throws Exception {
        TableRowIterator i = null;

        try {
            builder.startConstruction();

            // 行のループ
            int rowNoCounter = 0;
            i = DataParserFactory.newTableRowIterator(input);
            while (i.hasNext()) {
                LogUtil.addIterationSeparator(log);
                // rowNo and outputColumnNo are final copies so the debug lambda can capture them;
                // the logged column number is 1-based.
                final int rowNo = ++rowNoCounter;
                builder.startRow();

                Row record = i.next();
                final int outputColumnSize = table.length;

                for (int j = 0; j < outputColumnSize; j++) {
                    int inputColumnNo = table[j];
                    final int outputColumnNo = j;
                    if (inputColumnNo == -1) {
                        // 出力のみ対応
                        builder.column("");
                    } else {
                        // 入力カラムの取得
                        Column value = record.getColumn(inputColumnNo);
                        // 文字列変換
                        String stringValue = value.getStringValue();
                        log.debug(() -> LogUtil.columnLog(stringValue, rowNo, outputColumnNo + 1));
                        // 出力
                        builder.column(stringValue);
                    }
                }
                builder.endRow();

            }
            builder.endConstruction();
        } finally {
            if(i != null) {
                i.close();
            }
        }
    }
}
