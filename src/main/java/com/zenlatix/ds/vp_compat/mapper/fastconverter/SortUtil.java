/*
 * Builds comparators that order sort keys as numbers, or as text with upper or lower case first,
 * in ascending or descending order, and turns an expression's current result into a sort key.
 * computeKey evaluates the expression and boxes the result so it can be compared through
 * Comparable. Callers pair each key with a second element in an Object[] and sort those arrays
 * with a comparator from createComparator or createComplexComparator. ComparatorWrapper compares
 * element 0 with the primary comparator and, on a tie, compares element 1 with the sub comparator
 * if one was given. Descending order is applied inside each leaf comparator by flipping the sign
 * of a nonzero result.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.Comparator;

final class SortUtil {

  /**
   * Sort type names are matched exactly and case-sensitively with equals, so any other value,
   * including null, selects no comparator.
   */
  static final String TYPE_NUMBER = "number";
  static final String TYPE_TEXT_UPPER_FIRST = "upper first";
  static final String TYPE_TEXT_LOWER_FIRST = "lower first";

  /**
   * Only ORDER_DESCENDING is tested, so any other order string, including null, sorts ascending.
   */
  static final String ORDER_ASCENDING = "ascending";
  static final String ORDER_DESCENDING = "descending";

  /**
   * Throws IllegalStateException when sortType is none of the three type constants. The returned
   * wrapper has no sub comparator, so it compares only element 0 of each Object[].
   */
  static Comparator createComparator(String sortType, String sortOrder) {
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
    } else {
      throw new IllegalStateException("sort type is invalid");
    }

  }

  /**
   * Builds the primary and secondary comparators with the same type rules. If subSortType matches
   * no constant, subComparator stays null and the wrapper breaks no ties.
   */
  static Comparator createComplexComparator(String sortType, String sortOrder, String subSortType, String subSortOrder) {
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

    if (comparator == null || comparator == null) {
      throw new IllegalStateException("sort type is invalid");
    } else {
      return new ComparatorWrapper(comparator, subComparator);
    }
  }

  /**
   * Picks the getter that matches the expression's type code and boxes primitives so the key can
   * be compared through Comparable. Codes not listed, such as the 9 that string result expressions
   * return, read the string value. The expression is evaluated immediately against its current
   * input.
   */
  static Object computeKey(IExpression condition) {
    Object key = null;
    switch (condition.getType()) {
      case 2:
        key = Integer.valueOf(condition.getIntValue());
        break;
      case 3:
        key = Long.valueOf(condition.getLongValue());
        break;
      case 4:
        key = Float.valueOf(condition.getFloatValue());
        break;
      case 5:
        key = Double.valueOf(condition.getDoubleValue());
        break;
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
        break;
    }
    return key;
  }

  // ----------------------------------------------------------------
  private static class ComparatorWrapper implements Comparator<Object[]> {
    /**
     * Each compared element is an Object[] whose index 0 holds the primary key and index 1 the
     * tie-break key. A one-element array works only while subComparator is null.
     */
    private final Comparator comparator;
    private Comparator subComparator;

    public ComparatorWrapper(Comparator comparator) {
      super();
      this.comparator = comparator;
    }

    public ComparatorWrapper(Comparator comparator, Comparator subComparator) {
      super();
      this.comparator = comparator;
      this.subComparator = subComparator;
    }

    public int compare(Object[] o1, Object[] o2) {
      Object k1 = o1[0];
      Object k2 = o2[0];
      int ret = comparator.compare(k1, k2);
      // Index 1 is read only when the primary keys tie. With a null subComparator, equal keys
      // return 0.
      if (ret == 0 && subComparator != null) {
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
      super();
      this.sortOrder = sortOrder;
    }

    public int compare(Object o1, Object o2) {
      // The first key is cast to Comparable, so both keys must be comparable with each other: an
      // Integer compared against a Long throws ClassCastException.
      int ret = ((Comparable) o1).compareTo(o2);
      if (ret != 0 && ORDER_DESCENDING.equals(sortOrder)) {
        // Descending maps any positive result to -1 and any negative result to 1, so only the sign
        // survives, and 0 stays 0.
        ret = (ret > 0) ? -1 : 1;
      }
      return ret;
    }
  }

  private static class UpperFirstComparator implements Comparator<Object> {
    private final String sortOrder;

    public UpperFirstComparator(String sortOrder) {
      super();
      this.sortOrder = sortOrder;
    }

    public int compare(Object o1, Object o2) {
      // Keys are compared by their toString form, so numbers sort as text here and "10" comes
      // before "9".
      String s1 = o1.toString();
      String s2 = o2.toString();

      // The case-insensitive comparison decides first. Only words that differ just in case fall
      // through to compareTo, where upper-case code points are smaller, so "Apple" sorts before
      // "apple" (65 against 97).
      int ret = s1.compareToIgnoreCase(s2);
      if (ret == 0) {
        ret = s1.compareTo(s2);
      }

      if (ret != 0 && ORDER_DESCENDING.equals(sortOrder)) {
        ret = (ret > 0) ? -1 : 1;
      }

      return ret;
    }
  }

  private static class LowerFirstComparator implements Comparator<Object> {
    private final String sortOrder;

    public LowerFirstComparator(String sortOrder) {
      super();
      this.sortOrder = sortOrder;
    }

    public int compare(Object o1, Object o2) {
      String s1 = o1.toString();
      String s2 = o2.toString();

      int ret = s1.compareToIgnoreCase(s2);

      // equal ignoring case: invert the case-sensitive order so lower case comes first
      if (ret == 0) {
        ret = s1.compareTo(s2);
        if (ret != 0) {
          ret = (ret > 0) ? -1 : 1;
        }
      }

      // Descending is applied after the case tie-break, so descending lower-first puts "Apple"
      // before "apple".
      if (ret != 0 && ORDER_DESCENDING.equals(sortOrder)) {
        ret = (ret > 0) ? -1 : 1;
      }

      return ret;
    }
  }

}
