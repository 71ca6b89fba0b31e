/*
 * Parses date strings whose format is not known in advance by trying each pattern from
 * DateFormatConstants.SUPPORTED_DATE_FORMATS in order, producing either a java.util.Date or a
 * Comparable java.time value that fits the fields the pattern holds. A static initializer builds
 * two parallel lists of parser functions, one per pattern and locale, once at class load. Each
 * converter returned by stringToDate or stringToComparable probes those lists on its first input.
 * It then keeps using the first function that succeeded for every later input. For patterns
 * without a year, small private Comparable holders pair a day of year or a month-day with a time
 * so such values still sort correctly.
 */
package com.zenlatix.ds.converter;

import com.zenlatix.ds.common.fw.DateFormatConstants;

import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.MonthDay;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQuery;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

public class TimeUtil {

    /**
     * Built once in the static block in SUPPORTED_DATE_FORMATS order, with the locale variants of
     * one pattern next to each other; this order decides which parser a probing converter locks
     * in.
     */
    private static final List<Function<String, Comparable>> TO_COMPARABLE_CONVERTERS;
    private static final List<Function<String, Date>> TO_DATE_CONVERTERS;

    private TimeUtil() {}

    /**
     * Each call returns a fresh converter with its own probing state, so two callers can lock in
     * different formats; the result is always a Date even though it is typed as Object.
     */
    public static Function<String, Object> stringToDate() {
        return new ProbingDateConverter();
    }

    public static Function<String, Comparable> stringToComparable() {
        return new ProbingComparableConverter();
    }

    /**
     * The temporal query is chosen once from the pattern letters, so every parse with a given
     * format yields the same Comparable type; parse failures surface as DateTimeException, which
     * the probing loop catches.
     */
    private static Function<String, Comparable> getStringToComparableFunction(String format, Locale locale) {
        TemporalQuery<Comparable> query = getComparableTemporalQuery(format);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format, locale);

        return s -> formatter.parse(s, query);
    }

    private static Function<String, Date> getStringToDateFunction(String format, Locale locale) {
        return s -> {
            try {
                // A new SimpleDateFormat per parse keeps its mutable parse state from being shared
                // between threads; any failure is rewrapped as ConversionFailedException so the
                // probing loop moves on to the next format.
                return new SimpleDateFormat(format, locale).parse(s);
            } catch (Exception e) {
                throw new ConversionFailedException(Messages.getString("TimeUtil.ConvertionFailed", s), e);
            }
        };
    }

    /**
     * Picks the narrowest java.time type the pattern's letters can fill, checking hour first, then
     * day, month, year and zone. For example "yyyy/MM/dd HH:mm" has hour, day and year but no zone
     * and gives LocalDateTime, "MM/dd" gives MonthDay, and "yyyy-MM" gives YearMonth.
     */
    private static TemporalQuery<Comparable> getComparableTemporalQuery(String format) {
        if (!hasHour(format)) {
            if (!hasDay(format)) {
                if (!hasMonth(format)) {
                    return Year::from;
                } else {
                    return hasYear(format) ? YearMonth::from : Month::from;
                }
            } else {
                if (hasYear(format)) {
                    return LocalDate::from;
                } else {
                    // Without a year a day of year can't become a date, so the raw DAY_OF_YEAR int
                    // is returned and compares as a boxed Integer.
                    return hasDayOfYear(format) ? t -> t.get(ChronoField.DAY_OF_YEAR) : MonthDay::from;
                }
            }
        } else {
            if (!hasDay(format)) {
                return hasTimeZone(format) ? OffsetTime::from : LocalTime::from;
            } else {
                if (hasYear(format)) {
                    return hasTimeZone(format) ? OffsetDateTime::from : LocalDateTime::from;
                } else {
                    if (hasTimeZone(format)) {
                        // Year-less patterns with a time need the holder types below, because no
                        // java.time type pairs a month-day or a day of year with a time.
                        return hasDayOfYear(format) ? NonYearOffsetTime::fromDayOfYear : NonYearOffsetTime::fromMonthDay;
                    } else {
                        return hasDayOfYear(format) ? NonYearLocalTime::fromDayOfYear : NonYearLocalTime::fromMonthDay;
                    }
                }
            }
        }
    }

    private static boolean hasHour(String format) {
        // Any of the 24-hour or 12-hour hour letters counts as having a time part.
        return format.contains("H") || format.contains("h") || format.contains("K") || format.contains("k");
    }

    private static boolean hasDay(String format) {
        return format.contains("D") || format.contains("d");
    }

    /**
     * Upper-case D is day of year, so this also chooses between the day-of-year and month-day
     * forms of a year-less value.
     */
    private static boolean hasDayOfYear(String format) {
        return format.contains("D");
    }

    private static boolean hasMonth(String format) {
        return format.contains("M") || format.contains("L");
    }

    private static boolean hasYear(String format) {
        return format.contains("Y") || format.contains("y");
    }

    private static boolean hasTimeZone(String format) {
        return format.contains("z") || format.contains("Z") || format.contains("x");
    }

    /**
     * A date without a year, held either as a day of year or as a MonthDay; dayOfYear 0 marks the
     * MonthDay form, since a real day of year runs from 1 to 366.
     */
    private static class NonYearDate implements Comparable<NonYearDate> {
        private final int dayOfYear;
        private final MonthDay monthDay;

        NonYearDate(int dayOfYear) {
            this.dayOfYear = dayOfYear;
            this.monthDay = null;
        }

        NonYearDate(MonthDay monthDay) {
            this.dayOfYear = 0;
            this.monthDay = monthDay;
        }

        @Override
        public int compareTo(NonYearDate o) {
            if (dayOfYear != 0) {
                return Integer.compare(dayOfYear, o.dayOfYear);
            }
            return monthDay.compareTo(o.monthDay);
        }

        @Override
        public String toString() {
            if (monthDay == null) {
                return dayOfYear + "-th day of year";
            } else {
                return monthDay.toString();
            }
        }
    }

    private static class NonYearLocalTime implements Comparable<NonYearLocalTime> {
        private final NonYearDate nonYearDate;
        private final LocalTime localTime;

        NonYearLocalTime(NonYearDate nonYearDate, LocalTime localTime) {
            this.nonYearDate = nonYearDate;
            this.localTime = localTime;
        }

        /**
         * Orders by the year-less date first and uses the time only to break ties, so 03-01 08:00
         * sorts before 03-02 07:00.
         */
        @Override
        public int compareTo(NonYearLocalTime o) {
            int res = nonYearDate.compareTo(o.nonYearDate);
            if (res == 0) {
                res = localTime.compareTo(o.localTime);
            }
            return res;
        }

        /**
         * LocalTime::from throws DateTimeException when the parsed result has no time fields,
         * which the probing loop treats as a non-matching format.
         */
        public static NonYearLocalTime fromDayOfYear(TemporalAccessor temporal) {
            return new NonYearLocalTime(
                    new NonYearDate(temporal.get(ChronoField.DAY_OF_YEAR)),
                    temporal.query(LocalTime::from)
            );
        }

        public static NonYearLocalTime fromMonthDay(TemporalAccessor temporal) {
            return new NonYearLocalTime(
                    new NonYearDate(temporal.query(MonthDay::from)),
                    temporal.query(LocalTime::from)
            );
        }

        @Override
        public String toString() {
            return nonYearDate.toString() + ", " + localTime.toString();
        }
    }

    private static class NonYearOffsetTime implements Comparable<NonYearOffsetTime> {
        private final NonYearDate nonYearDate;
        private final OffsetTime offsetTime;

        NonYearOffsetTime(NonYearDate nonYearDate, OffsetTime offsetTime) {
            this.nonYearDate = nonYearDate;
            this.offsetTime = offsetTime;
        }

        /**
         * Same ordering as NonYearLocalTime, but ties are broken by OffsetTime, which compares the
         * instant first, so equal wall times in different offsets can differ.
         */
        @Override
        public int compareTo(NonYearOffsetTime o) {
            int res = nonYearDate.compareTo(o.nonYearDate);
            if (res == 0) {
                res = offsetTime.compareTo(o.offsetTime);
            }
            return res;
        }

        public static NonYearOffsetTime fromDayOfYear(TemporalAccessor temporal) {
            return new NonYearOffsetTime(
                    new NonYearDate(temporal.get(ChronoField.DAY_OF_YEAR)),
                    temporal.query(OffsetTime::from)
            );
        }

        public static NonYearOffsetTime fromMonthDay(TemporalAccessor temporal) {
            return new NonYearOffsetTime(
                    new NonYearDate(temporal.query(MonthDay::from)),
                    temporal.query(OffsetTime::from)
            );
        }

        @Override
        public String toString() {
            return nonYearDate.toString() + ", " + offsetTime.toString();
        }
    }

    /**
     * Starts with a probing ConverterImpl as its delegate and swaps in the first parser that
     * succeeds, so after a successful probe apply goes straight to that parser.
     */
    private static class ProbingDateConverter implements Function<String, Object> {

        private Function<String, Date> converter =  new ConverterImpl();

        @Override
        public Object apply(String t) {
            return converter.apply(t);
        }

        private class ConverterImpl implements Function<String, Date> {

            @Override
            public Date apply(String t) {
                // The check inside the lock covers a thread that waited while another finished
                // probing: it must use the parser already chosen instead of probing again.
                synchronized (this) {
                    if (ProbingDateConverter.this.converter != this) {
                        return ProbingDateConverter.this.converter.apply(t);
                    }
                    // Formats are tried in list order and the first parse that doesn't throw wins;
                    // once a parser is locked in, an input in another format fails with that
                    // parser's exception and is not probed.
                    for (Function<String, Date> conv : TO_DATE_CONVERTERS) {
                        try {
                            Date date = conv.apply(t);
                            ProbingDateConverter.this.converter = conv;
                            return date;
                        } catch (Exception e) {
                        }
                    }
                }
                // Reached only when every format failed; the delegate stays the prober, so the
                // next input is probed again.
                throw new ConversionFailedException(Messages.getString("TimeUtil.NoCompatibleFormat", t));
            }
        }
    }

    private static class ProbingComparableConverter implements Function<String, Comparable> {

        private Function<String, Comparable> converter =  new ConverterImpl();

        @Override
        public Comparable apply(String t) {
            return converter.apply(t);
        }

        private class ConverterImpl implements Function<String, Comparable> {

            @Override
            public Comparable apply(String t) {
                synchronized (this) {
                    if (ProbingComparableConverter.this.converter != this) {
                        return ProbingComparableConverter.this.converter.apply(t);
                    }
                    // Only DateTimeException counts as a mismatch here; the comparable parsers
                    // report both parse and missing-field errors through it.
                    for (Function<String,Comparable> func : TO_COMPARABLE_CONVERTERS) {
                        try {
                            Comparable ret = func.apply(t);
                            ProbingComparableConverter.this.converter = func;
                            return ret;
                        } catch (DateTimeException e) {
                        }
                    }
                }
                throw new ConversionFailedException(Messages.getString("TimeUtil.NoCompatibleFormat", t));
            }
        }
    }

    static {
        // Patterns with MMM use month names and are parsed with US names only; patterns with an
        // "a" (am/pm marker) get a US and a Japanese variant, with US tried first; all others use
        // the default locale read at class load.
        Predicate<String> IS_US_ONLY_FORMAT = (s) -> s.contains("MMM");
        Predicate<String> LOCALE_DEPENDENT_FORMAT = (s) -> s.contains("a");

        List<Function<String, Comparable>> compConverters = new ArrayList<>();
        List<Function<String, Date>> dateConverters = new ArrayList<>();

        for (String format : DateFormatConstants.SUPPORTED_DATE_FORMATS) {
            if (IS_US_ONLY_FORMAT.test(format)){
                compConverters.add(getStringToComparableFunction(format, Locale.US));
                dateConverters.add(getStringToDateFunction(format, Locale.US));
            } else if (LOCALE_DEPENDENT_FORMAT.test(format)) {
                compConverters.add(getStringToComparableFunction(format, Locale.US));
                compConverters.add(getStringToComparableFunction(format, Locale.JAPAN));
                dateConverters.add(getStringToDateFunction(format, Locale.US));
                dateConverters.add(getStringToDateFunction(format, Locale.JAPAN));
            } else {
                compConverters.add(getStringToComparableFunction(format, Locale.getDefault()));
                dateConverters.add(getStringToDateFunction(format, Locale.getDefault()));
            }
        }

        // Wrapped as unmodifiable because every converter instance reads these shared lists.
        TO_COMPARABLE_CONVERTERS = Collections.unmodifiableList(compConverters);
        TO_DATE_CONVERTERS = Collections.unmodifiableList(dateConverters);
    }
}
