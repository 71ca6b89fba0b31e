/*
 * Turns a SortConfiguration into the functions the sort pipeline runs: rowToRequired cuts a Row
 * down to a required array, requiredComparator orders such arrays, projectRequiredToOutput copies
 * them into output order, and rowDataChecker rejects rows whose sort keys are null or empty. Each
 * function indexes the required array by the position of a column in getRequiredColumnIndices, so
 * all of them depend on that set keeping one fixed iteration order.
 */
package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.xmlfw.table.TableDataSpliterators;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * {@link SortConfiguration} から各種処理を行う {@link BiConsumer} などのファンクションを生成するファクトリクラスです。
 *
 */
class SortActionCreator {

    private SortActionCreator() {
    }

    /**
     * 指定した {@link Row} 形式のインスタンスから、このコンバータの処理で必要となる
     * カラムのみを抽出した {@link Object[]} 形式のインスタンスを生成する
     * {@link Function} を生成します。
     *
     * @param configuration 変換設定
     * @return 生成した関数インスタンス
     */
    public static Function<Row, Object[]> rowToRequired(SortConfiguration configuration) {
        // Copies the required set in iteration order: sort key columns first, then output sources,
        // with no repeats.
        List<Integer> requiredIndexList = new ArrayList<>(configuration.getRequiredColumnIndices());
        if (configuration.isKeepOrder()) {
            requiredIndexList.add(configuration.getInputColumnCount()); // 元の行順序を復元できるように末尾にインデックスを追加しとく
        }

        final int requiredColumnCount = requiredIndexList.size();
        return row -> {
            Object[] required = new Object[requiredColumnCount];
            Iterator<Integer> itr = requiredIndexList.iterator();
            // E.g. required {3, 1, 0} copies row columns 3, 1 and 0 into slots 0, 1 and 2, plus
            // the column at index inputColumnCount into slot 3 when keepOrder is set.
            for (int i=0; i < requiredColumnCount; i++) {
                required[i] = row.getColumn(itr.next()).getData();
            }
            return required;
        };
    }

    /**
     * ソートに使用するカラムの値を比較して正負により並び順を決める
     * {@link Comparator} を生成します。
     *
     * @param configuration 変換設定
     * @return 生成した関数インスタンス
     * @throws Exception 比較関数の生成時の例外
     * @see ConversionUtil#thenComparingIfNotNull(java.util.Comparator, java.util.Comparator)
     */
    public static Comparator<Object[]> requiredComparator(SortConfiguration configuration) throws Exception {
        Set<Integer> requiresIndexSet = configuration.getRequiredColumnIndices();

        Comparator<Object[]> comparator = null;
        for (SortKey key : configuration.getSortKeys()) {
            int srcIndex = key.getColumn();
            // Maps the key's source column to its slot in the required array; e.g. with required
            // {3, 1, 0}, a key on column 1 compares slot 1.
            int indexInRequired = ConversionUtil.decideIndexInTargetSet(requiresIndexSet, srcIndex);
            Comparator<Object[]> c = createIndexedComparator(indexInRequired, key, configuration.getInputColumn(key.getColumn()));
            // Each key's comparator is combined with those of the earlier keys, starting from null
            // before the first key.
            comparator = ConversionUtil.thenComparingIfNotNull(comparator, c);
        }

        if (configuration.isKeepOrder()) {
            // 末尾に追加した元の行インデックスで比較して元の順序を保つ
            return comparator.thenComparing(TableDataSpliterators.getIndexedRowComparator());
        } else {
            return comparator;
        }
    }

    private static Comparator<Object[]> createIndexedComparator(int index, SortKey key, InputDataColumn srcColumn) throws Exception {
        Comparator<Object> comp = createKeyComparator(srcColumn.getType(), key.getAsType(), key.getInOrder());
        return (o1, o2) -> comp.compare(o1[index], o2[index]);
    }

    private static Comparator<Object> createKeyComparator(int srcType, SortAsType sortAs, SortInOrder inOrder) throws Exception {
        Comparator<Object> comp = null;

        // Type code 9 is the only source type whose comparison depends on SortAsType: its raw
        // values are compared as cast comparables, parsed as BigDecimal, or converted through
        // TimeUtil.stringToComparable. Numerical types and codes 10 and 7 always compare by cast,
        // whatever SortAsType says.
        if (srcType == 9) {
            switch (sortAs) {
                case STRING:
                    comp = Comparators.castingComparator(ConversionUtil.getObjectToComparableFunction(srcType));
                    break;

                case NUMBER:
                    comp = Comparators.numberComparator();
                    break;

                case DATETIME:
                    comp = Comparators.dateTimeComparator();
                    break;
            }
        } else if (ConversionUtil.isNumericalType(srcType) || srcType == 10 || srcType == 7) {
            comp = Comparators.castingComparator(ConversionUtil.getObjectToComparableFunction(srcType));
        }

        // Any other source type has no comparator, so the key is rejected here with
        // IllegalArgumentException.
        if (comp == null) {
            throw new IllegalArgumentException();
        }

        // Descending order reverses only this key's comparator, so the other keys keep their own
        // direction.
        if (inOrder == SortInOrder.DESCENDING) {
            comp = comp.reversed();
        }

        return comp;
    }

    /**
     * 必要カラムの値を出力カラムへ割り当てる {@link BiConsumer} を生成します。
     * ここでは入力と出力のカラムの対応のみを行い、値型の変換は行いません。
     *
     * @param configuration 変換設定
     * @return 生成した関数インスタンス
     */
    public static BiConsumer<Object[], Object[]> projectRequiredToOutput(SortConfiguration configuration) {
        BiConsumer<Object[], Object[]> projectToOutput = null;

        ListIterator<OutputDataColumn> listItr = configuration.getOutputColumns().listIterator();
        Set<Integer> requiresIndexSet = configuration.getRequiredColumnIndices();
        while (listItr.hasNext()) {
            int indexInOutput = listItr.nextIndex();
            OutputDataColumn output = listItr.next();
            int indexInRequired = ConversionUtil.decideIndexInTargetSet(requiresIndexSet, output.getSource());
            // Each step captures its own pair of indexes; e.g. outputs with sources [3, 0] and
            // required {3, 1, 0} give o[0]=r[0] and o[1]=r[2].
            projectToOutput = ConversionUtil.andThenIfNotNull(projectToOutput, (r, o) -> o[indexInOutput] = r[indexInRequired]);
        }

        return projectToOutput;
    }

    /**
     * 指定した {@link Row} が定義外の値を持っていないかチェックする {@link Consumer} を
     * 生成します。
     *
     * @param configuration 変換設定
     * @param logger デバッグログの出力先が設定されたロガー
     * @return 生成した関数インスタンス
     * @throws Exception 入力カラムの取得時の例外
     */
    public static Consumer<Row> rowDataChecker(SortConfiguration configuration, LoggingContext logger) throws Exception {
        Set<Integer> nullCheckTarget = new LinkedHashSet<>();
        Set<Integer> emptyCheckTarget = new LinkedHashSet<>();
        for (SortKey key : configuration.getSortKeys()) {
            int srcIndex = key.getColumn();
            logger.debug(() -> "Add null check target: row[" + srcIndex + "]");
            nullCheckTarget.add(srcIndex);
            // Type 9 columns sorted as NUMBER or DATETIME are also checked for empty values,
            // because those comparators parse the text; the sets drop any key that repeats a
            // column.
            if (configuration.getInputColumn(srcIndex).getType() == 9
                    && key.getAsType() != SortAsType.STRING) {
                logger.debug(() -> "Add empty check target: row[" + srcIndex + "]");
                emptyCheckTarget.add(srcIndex);
            }
        }

        // ソートキーにしていないデータはチェック対象に含めない
        return ConversionUtil.asDataChecker(configuration.getInputColumnCount(),
                nullCheckTarget,
                emptyCheckTarget,
                () -> Messages.getString("SortActionCreator.rowDataChecker.null"),
                () -> Messages.getString("SortActionCreator.rowDataChecker.empty"));
    }

}
