package com.zenlatix.ds.converter.sort;

import com.zenlatix.ds.converter.TimeUtil;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.function.Function;

class Comparators {

    private Comparators() {
    }

    /**
     * 指定した単純型へのキャスト可能なクラスの比較に使用する Comparator を生成します。
     *
     * @param castor 比較対象を {@link Comparable} へキャストするためのインスタンス
     * @return 生成した Comparator。対応しない比較の場合は {@code ClassCastException} がスローされます。
     */
    @SuppressWarnings("unchecked")
    public static Comparator<Object> castingComparator(Function<Object, ? extends Comparable> castor) {
        // Both operands go through the same castor, so a value it cannot convert fails with
        // ClassCastException during the comparison.
        return (o1, o2) -> castor.apply(o1).compareTo(castor.apply(o2));
    }

    /**
     * 数値の文字列表現同士の値を比較する Comparator を生成します。
     * 数値にキャストされる前の値同士を比較します。
     *
     * @return 生成した Comparator。比較に使用する値は {@link BigDecimal} にキャストされるのでパース出来る表現である必要があります。
     * 対応しない場合は {@code NumberFormatException} がスローされます。
     */
    public static Comparator<Object> numberComparator() {
        // Compares by numeric value, so "1.0" and "1.00" compare equal and "10" sorts after "9".
        // Both values must be Strings.
        return (o1, o2) -> new BigDecimal((String) o1).compareTo(new BigDecimal((String) o2));
    }

    /**
     * 日時の文字列表現同士の値を比較する Comparator を生成します。
     * 日時型にキャストされる前の値同士を比較します。
     *
     * @return 生成した Comparator。比較に使用する値は {@link TimeUtil#stringToComparable()} により変換されます。
     * @throws Exception 変換関数の取得時の例外
     */
    public static Comparator<Object> dateTimeComparator() throws Exception {
        // The conversion function is fetched once, when the comparator is built, and any failure
        // is thrown here rather than per comparison.
        Function<String, Comparable> stringToComparable = TimeUtil.stringToComparable();
        return (o1, o2) -> stringToComparable.apply((String) o1).compareTo(stringToComparable.apply((String) o2));
    }
}
