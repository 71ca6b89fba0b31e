/*
 * Builds sort keys and comparators for the sort loops. computeKey turns an expression's current
 * value into a key. createComparator returns a comparator over {key, index} arrays that compares
 * only the keys, using numeric, upper-first or lower-first text ordering, ascending or descending.
 * createComplexComparator adds a second comparator for the array's second element. An unknown sort
 * type throws IllegalStateException.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.Comparator;

/**
 * ソートユーティリティ
 *
 */
final class SortUtil {

    static final String TYPE_TEXT_LOWER_FIRST = "lower first"; //$NON-NLS-1$

    static final String TYPE_TEXT_UPPER_FIRST = "upper first"; //$NON-NLS-1$

    static final String TYPE_NUMBER = "number"; //$NON-NLS-1$

    static final String ORDER_ASCENDING = "ascending"; //$NON-NLS-1$

    static final String ORDER_DESCENDING = "descending"; //$NON-NLS-1$

    /**
     * 指定したソーティングタイプ、順序に応じたコンパレータを生成します
     *
     * @param sortType ソーティングタイプ
     * @param sortOrder ソート順
     * @return コンパレータ
     */
    static Comparator createComparator(String sortType, String sortOrder) {
        // Any sortType other than the three constants leaves comparator null and reaches the
        // exception below. sortOrder is not validated: any value other than "descending" sorts
        // ascending.
        Comparator comparator = null;
        if (TYPE_NUMBER.equals(sortType)) {
            comparator = new NumberComparator(sortOrder);
        } else if (TYPE_TEXT_UPPER_FIRST.equals(sortType)) {
            comparator = new UpperFirstComparator(sortOrder);
        } else if (TYPE_TEXT_LOWER_FIRST.equals(sortType)) {
            comparator = new LowerFirstComparator(sortOrder);
        }
        if (comparator != null) {
            return new ComparatorWrapper(comparator);
        }
        throw new IllegalStateException("sort type is invalid");

    }

    /**
     * 指定した各ソーティングタイプ、各順序に応じたコンパレータを生成します
     *
     * @param sortType ソーティングタイプ
     * @param sortOrder ソート順
     * @param subSortType サブのソーティングタイプ
     * @param subSortOrder サブのソート順
     * @return コンパレータ
     */
    static Comparator createComplexComparator(String sortType, String sortOrder, String subSortType, String subSortOrder) {
        // The sub-comparator is applied to the second element of each array only when the first
        // elements compare equal. An unrecognised subSortType leaves it null, so ties stay at 0.
        Comparator comparator = null;
        if (TYPE_NUMBER.equals(sortType)) {
            comparator = new NumberComparator(sortOrder);
        } else if (TYPE_TEXT_UPPER_FIRST.equals(sortType)) {
            comparator = new UpperFirstComparator(sortOrder);
        } else if (TYPE_TEXT_LOWER_FIRST.equals(sortType)) {
            comparator = new LowerFirstComparator(sortOrder);
        }
        Comparator subComparator = null;
        if (TYPE_NUMBER.equals(subSortType)) {
            subComparator = new NumberComparator(subSortOrder);
        } else if (TYPE_TEXT_UPPER_FIRST.equals(subSortType)) {
            subComparator = new UpperFirstComparator(subSortOrder);
        } else if (TYPE_TEXT_LOWER_FIRST.equals(subSortType)) {
            subComparator = new LowerFirstComparator(subSortOrder);
        }
        if (comparator != null && comparator != null) {
            return new ComparatorWrapper(comparator, subComparator);
        }
        throw new IllegalStateException("sort type is invalid");

    }

    /**
     * Compares arrays whose first element is the sort key and whose second element is used as the
     * tie-breaker when a sub-comparator is set.
     */
    private static class ComparatorWrapper implements Comparator<Object[]> {

        private final Comparator comparator;

        private Comparator subComparator;

        public ComparatorWrapper(Comparator comparator) {
            this.comparator = comparator;
        }

        public ComparatorWrapper(Comparator comparator, Comparator subComparator) {
            this.comparator = comparator;
            this.subComparator = subComparator;
        }

        @Override
        public int compare(Object[] o1, Object[] o2) {
            Object k1 = o1[0];
            Object k2 = o2[0];
            int ret = comparator.compare(k1, k2);
            if ((ret == 0) && (subComparator != null)) {
                Object sk1 = o1[1];
                Object sk2 = o2[1];
                ret = subComparator.compare(sk1, sk2);
            }
            return ret;
        }
    }

    private static class NumberComparator implements Comparator<Object> {

        private final String sortOrder;

        public NumberComparator(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Both keys must be mutually Comparable, such as two BigDecimal or two Date values.
            // Descending order flips the sign and collapses any nonzero result to -1 or 1.
            int ret = ((Comparable) o1).compareTo(o2);
            if ((ret != 0) && ORDER_DESCENDING.equals(sortOrder)) {
                ret = ret > 0 ? -1 : 1;
            }
            return ret;
        }
    }

    private static class UpperFirstComparator implements Comparator<Object> {

        private final String sortOrder;

        public UpperFirstComparator(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(Object o1, Object o2) {
            String s1 = o1.toString();
            String s2 = o2.toString();
            // Text is compared ignoring case first, then by exact code points to break ties. In
            // ascending order "A" sorts before "a", and both sort before "b".
            int ret = s1.compareToIgnoreCase(s2);
            if (ret == 0) {
                ret = s1.compareTo(s2);
            }
            if ((ret != 0) && ORDER_DESCENDING.equals(sortOrder)) {
                ret = ret > 0 ? -1 : 1;
            }
            return ret;
        }
    }

    private static class LowerFirstComparator implements Comparator<Object> {

        private final String sortOrder;

        public LowerFirstComparator(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public int compare(Object o1, Object o2) {
            String s1 = o1.toString();
            String s2 = o2.toString();
            // The case-sensitive tie-break is inverted: for "a" against "A", compareTo is positive
            // and becomes -1, which puts "a" first. A descending order then reverses the whole
            // result.
            int ret = s1.compareToIgnoreCase(s2);
            if (ret == 0) {
                ret = s1.compareTo(s2);
                if (ret != 0) {
                    ret = ret > 0 ? -1 : 1;
                }
            }
            if ((ret != 0) && ORDER_DESCENDING.equals(sortOrder)) {
                ret = ret > 0 ? -1 : 1;
            }
            return ret;
        }
    }

    /**
     * ソートの際に使用する基準値(Key)を取得します
     *
     * @param condition Expression
     * @return ソートの際に使用する基準値(Key)
     */
    static Object computeKey(IExpression condition) {
        // Type codes 0 through 6 are keyed as BigDecimal, 7 as Boolean and 10 as Date; every other
        // code uses the string value. The number comparator relies on these keys being mutually
        // Comparable.
        Object key = null;
        switch (condition.getType()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                key = condition.getBigDecimalValue();
                break;
            case 7:
                key = Boolean.valueOf(condition.getBooleanValue());
                break;
            case 10:
                key = condition.getDateValue();
                break;
            default:
                key = condition.getStringValue();
        }
        return key;
    }

}
