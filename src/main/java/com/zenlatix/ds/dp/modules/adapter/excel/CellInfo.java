/*
 * Converts jxl cells into the strings written to the generated table, choosing date, numeric or
 * plain-text handling from the cell's own class or from the configured type of its column. With
 * metadata reading on, a formula cell becomes its displayed contents followed by ",FORMULA=" and
 * the formula. In that mode, other cells are returned without the empty-to-null step. Dates come
 * either from Excel serial numbers or from jxl dates and are shifted into the system time zone.
 * They are printed as a date, a time or a date-time, depending on whether the displayed text has a
 * colon and whether the year falls before 1900. Static helpers compare cell positions and test
 * rows for emptiness.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.Locale;

import jxl.BooleanFormulaCell;
import jxl.Cell;
import jxl.DateCell;
import jxl.DateFormulaCell;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.NumberFormulaCell;
import jxl.Sheet;
import jxl.StringFormulaCell;
import jxl.read.biff.BlankCell;

public class CellInfo {

    private static final String ISO_TIME_NO_T_FORMAT_PATTERN = "HH:mm:ss";
    private static final String ISO_DATE_TIMENO_T_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Excel serial number of the Unix epoch, so subtracting it from a serial gives days since the
     * epoch.
     */
    private static final int UTC_OFFSET_DAYS = 25569;
    private static final long MS_IN_A_DAY = 86400000;
    /**
     * Each CellInfo owns its own formatters; SimpleDateFormat keeps internal state, so one
     * instance should not be used from several threads at once.
     */
    private final SimpleDateFormat ISO_DATE_TIMENO_T_FORMAT = new SimpleDateFormat(ISO_DATE_TIMENO_T_FORMAT_PATTERN);
    private final SimpleDateFormat ISO_TIME_NO_T_FORMAT = new SimpleDateFormat(ISO_TIME_NO_T_FORMAT_PATTERN);
    /**
     * Indexed by column position; the no-argument constructor leaves it null, so getColumnLength
     * and readCellValue on a non-null cell need the two-argument constructor.
     */
    private final String[] columnTypes;
    private final LoggingContext log;

    public CellInfo() {
        this(null, null);
    }

    public CellInfo(String[] columnTypes, LoggingContext log) {
        this.columnTypes = columnTypes;
        this.log = log;
    }

    public int getColumnLength() {
        return columnTypes.length;
    }

    /**
     * Same as the full form with metadata, number compatibility and empty-date handling all off.
     */
    String readCellValue(Cell cell, int columnCount) throws Exception {
        return readCellValue(cell, columnCount, false, false, false);
    }

    /**
     * Date handling is checked before numeric, so a number cell in a column typed DATE is read as
     * a date, and a label in a NUMERIC column falls through getNumberContents as its raw contents.
     * columnCount must be below the length of columnTypes.
     */
    String readCellValue(Cell cell, int columnCount, boolean isReadFormula
            , boolean getNumberContentCompat
            , boolean emptyDateCellNotNull) throws Exception {
        if (cell != null) {
            String contents = cell.getContents();
            String type = columnTypes[columnCount];
            // メタデータ有効のとき
            if (isReadFormula) {
                String formula = null;
                // Formula classes are tested first so that formula cells are not taken by the
                // plain date or number branches below.
                if (cell instanceof DateFormulaCell) {
                    DateFormulaCell dfCell = (DateFormulaCell)cell;
                    formula = dfCell.getFormula();
                } else if (cell instanceof NumberFormulaCell) {
                    NumberFormulaCell nfCell = (NumberFormulaCell)cell;
                    formula = nfCell.getFormula();
                } else if (cell instanceof BooleanFormulaCell) {
                    BooleanFormulaCell bfCell = (BooleanFormulaCell)cell;
                    formula = bfCell.getFormula();
                } else if (cell instanceof StringFormulaCell) {
                    StringFormulaCell sfCell = (StringFormulaCell)cell;
                    formula = sfCell.getFormula();
                } else {
                    if (cell instanceof DateCell || DSExcelType.DATE.getValue().equals(type) || DSExcelType.DATE.getDispType().equals(type)) {
                        return getDateContents(cell, emptyDateCellNotNull);
                    } else if (cell instanceof NumberCell || DSExcelType.NUMERIC.getValue().equals(type) || DSExcelType.NUMERIC.getDispType().equals(type)) {
                        return getNumberContents(cell, getNumberContentCompat);
                    } else {
                        return contents;
                    }
                }
                // The displayed text captured before any conversion is used, so a cell showing 3
                // for a sum formula gives "3,FORMULA=" followed by the formula text.
                return getFormula(contents, formula);
            }

            if (cell instanceof DateCell || DSExcelType.DATE.getValue().equals(type) || DSExcelType.DATE.getDispType().equals(type)) {
                contents = getDateContents(cell, emptyDateCellNotNull);
            } else if (cell instanceof NumberCell || DSExcelType.NUMERIC.getValue().equals(type) || DSExcelType.NUMERIC.getDispType().equals(type)) {
                contents = getNumberContents(cell, getNumberContentCompat);
            }
            // Empty text becomes null here, and a null from getDateContents passes through
            // unchanged.
            return "".equals(contents) ? null : contents;
        } else {
            return null;
        }

    }

    private static String getFormula(Object contents, String formula) {
        StringBuilder builder = new StringBuilder();
        builder.append(contents);
        builder.append(",FORMULA=");
        builder.append(formula);
        return builder.toString();
    }

    /**
     * Builds a millisecond value: for a number cell it is the serial minus 25569 days, times
     * 86,400,000 and rounded, so serial 25569.5 gives 43,200,000, noon at the epoch. A label cell
     * is returned as its text with a warning. A blank cell gives null unless emptyDateCellNotNull
     * is set, in which case dateValue stays 0 and the epoch is formatted. An unsupported type logs
     * an error and also formats 0.
     */
    String getDateContents(Cell cell, boolean emptyDateCellNotNull) {

        long dateValue = 0;
        if (cell instanceof NumberCell) {
            double utcDays = ((NumberCell) cell).getValue() - UTC_OFFSET_DAYS;
            dateValue = Math.round(utcDays * MS_IN_A_DAY);
        } else if (cell instanceof LabelCell) {
            // セルタイプが DATE 型なのに文字列のとき
            String cellValue = ((LabelCell) cell).getString();
            Res.dp().warn(Messages.getString("msg.not.type.date.but.type.string", cellValue));
            return cellValue;
        } else if (cell instanceof DateCell) {
            dateValue = ((DateCell) cell).getDate().getTime();
        } else if (cell instanceof BlankCell) {
            if (!emptyDateCellNotNull) {
                return null;
            }
        } else { // 未定義
            Res.dp().error(Messages.getString("msg.not.supported.type", cell.getType()));
        }
        // The milliseconds are read as a UTC wall-clock time and rebuilt in the system zone, so
        // the system-zone formatters print the same clock value Excel shows. For example, noon
        // stays 12:00:00 on a JVM at UTC+9.
        Date date = new Date(LocalDateTime.ofInstant(Instant.ofEpochMilli(dateValue), ZoneOffset.UTC).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        String dateContents = cell.getContents();
        // Example: serial 0.25 shown as "6:00" lands before 1900, so only "06:00:00" is returned;
        // a later serial whose text has a colon gives "yyyy-MM-dd HH:mm:ss", and one without gives
        // the yyyy-mm-dd form of java.sql.Date.
        if (containsTime(dateContents)) {
            if (onlyTimeValue(date)) {
                return createTimeValue(date);
            } else {
                return createDateTimeValue(date);
            }
        } else {
            if (onlyTimeValue(date)) {
                return createTimeValue(date);
            } else {
                return date.toString();
            }
        }
    }

    /**
     * With the compatibility flag set, the whole result comes from GetNumberContentCompat.
     * Otherwise a non-number cell returns its raw contents, a number formula cell is formatted
     * with its own format string, and a plain number cell is formatted from its value alone. NaN
     * becomes "" with a warning.
     */
    private String getNumberContents(Cell cell, boolean getNumberContentCompat) {
        // KEYをUPした場合にコンパチ処理を行う
        if (getNumberContentCompat) {
            return new GetNumberContentCompat().getNumberContents(cell);
        }

        // セルの表示形式に基づく文字列を生成する。
        if (!(cell instanceof NumberCell)) {
            return cell.getContents();
        }
        if (cell instanceof NumberFormulaCell) {
            return getNumberContentFromFormulaCell(cell);
        }
        // 上記に含まれないセルには値から生成した文字列を返す。
        NumberCell nCell = (NumberCell)cell;
        return getNumberContentsFromNumberCell(nCell);
    }

    private String getNumberContentsFromNumberCell(NumberCell cell) {
        double value = cell.getValue();
        if (Double.isNaN(value)) {
            return getEmptyStringAndNaNLogging(cell);
        }

        return ExcelNumberUtil.getExceｌString(value);
    }

    private String getNumberContentFromFormulaCell(Cell cell) throws NumberFormatException {
        NumberCell ncell = (NumberCell)cell;

        double value = ncell.getValue();
        if (Double.isNaN(value)) {
            return getEmptyStringAndNaNLogging(cell);
        }

        String formatString = ncell.getCellFormat().getFormat().getFormatString();
        return ExcelNumberUtil.getExcelString(value, formatString);
    }

    /**
     * Row and column are reported 1-based; with a null log, as after the no-argument constructor,
     * the warning is skipped and "" is still returned.
     */
    private String getEmptyStringAndNaNLogging(Cell cell) {
        if (log != null) {
            log.warn(Messages.getString("CellInfo.msg.warn.NaN.to.empty"
                    , Integer.toString(cell.getRow() + 1)
                    , Integer.toString(cell.getColumn() + 1)));
        }
        return "";
    }

    /**
     * Either argument being null gives false; only row and column are compared, not the sheet.
     */
    static boolean isEndCell(Cell endCell, Cell currentCell) {
        if (endCell == null) {
            return false;
        }
        if (currentCell == null) {
            return false;
        }

        int endColumn = endCell.getColumn();
        int row = endCell.getRow();

        return endColumn == currentCell.getColumn()
                && row == currentCell.getRow();
    }

    /**
     * Returns true only while isEndCellAppeared is still false, so once the caller records the end
     * cell, later matches report false.
     */
    static boolean isEndCellAppered(Cell endCell, Cell currentCell, boolean isEndCellAppeared) {
        return isEndCell(endCell, currentCell) && !isEndCellAppeared;
    }

    /**
     * A row is empty when every cell jxl returns for it has null or "" contents, so a row with no
     * cells counts as empty while a cell holding only spaces does not.
     */
    static boolean isEmptyRow(Sheet sheet, int row, int column) {
        Cell[] cells = sheet.getRow(row);

        for (Cell cell : cells) {
            String contents = cell.getContents();
            if (contents != null && !contents.equals("")) {
                return false;
            }
        }

        return true;
    }

    private String createDateTimeValue(Date date) {
        return ISO_DATE_TIMENO_T_FORMAT.format(date);
    }

    private String createTimeValue(Date date) {
        return ISO_TIME_NO_T_FORMAT.format(date);
    }

    /**
     * Only a colon after the first character counts, so text beginning with ":" is treated as
     * having no time.
     */
    private static boolean containsTime(String dateContents) {
        return dateContents.indexOf(":") > 0;
    }

    // 1900年以前は時間のみとみなす
    // ExcelではSerial Number1が1900年1月1日、0が1899年12月31日となる。ただし、1900年2月29日は無いにもか関わらず存在扱いになっている。
    // Javaでは1900年1月1日が0、1899年12月31日が-1である。2月29日は無い。
    // 1900/3/1   <Excel> 61 vs <JAVA> 60
    // 1900/2/29  <Excel> 60 vs <JAVA> -----
    // 1900/2/28  <Excel> 59 vs <JAVA> 59
    // 1900/1/1   <Excel>  1 vs <JAVA>  0
    // 1899/12/31 <Excel>  0 vs <JAVA> -1
    // これをJavaの時間で比較すると、Excelとでは一致しない2/28～3/1の間は24時間差があるにもから関わらず1日(86400000ミリ秒)の差に詰まっている。
    // Java内での加算処理やSQL変換する場合は注意が必要。
    private static boolean onlyTimeValue(Date date) {
        // Locale.JAPAN still yields a Gregorian calendar in the default time zone, so the year
        // compared against 1900 is the Western year in the same zone the formatters use.
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR) - 1900;
        return year < 0;
    }
}
