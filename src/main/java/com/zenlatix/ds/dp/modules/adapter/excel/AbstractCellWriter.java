/*
 * Writes one value taken from XML data into one cell of a JExcelAPI writable sheet, choosing the
 * cell kind (label, number, date, blank or formula) and its format. The static factory
 * `getInstance` picks a writer. In the template-cell and start-row modes, a `DefaultCellWriter`
 * copies the type and format of an existing template cell. Otherwise a string, numeric, date or
 * general writer applies a format string of its own. Every writer is fixed to the row and column
 * the context holds when it is built. Format strings compiled into `DisplayFormat` objects are
 * cached in the list and map the caller passes in, so later writers that share them reuse earlier
 * registrations.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.excel.common.Format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.CellFeatures;
import jxl.CellType;
import jxl.biff.DisplayFormat;
import jxl.biff.FormatRecord;
import jxl.format.Border;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.write.Blank;
import jxl.write.DateFormat;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCell;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;

/**
 * 
 * セルの値を Excel に出力するためのクラスです。
 * <p>
 * XML データの出力対象となる Excel 側のテンプレートのセルの<br>
 * フォーマットに従って、<br>
 * Excel に XML から抽出した値を出力します。
 * 
 */
abstract class AbstractCellWriter {

  /**
   * Fallback pattern for parsing date strings. For example, "2011-12-30T10:15:00.000+0900" parses
   * with it; the SimpleDateFormat `Z` letters accept an RFC 822 offset such as +0900.
   */
  private static final String DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZ";

  /**
   * Pattern that `parseDate` tries first. It is fixed when the class loads, so later changes to
   * the system property have no effect.
   */
  private static final String RENDERING_FORMAT;

  static {
    String renderingFormat = DEFAULT_FORMAT;
    // An unset property and an empty value both keep `DEFAULT_FORMAT`; any non-empty value
    // replaces it wholesale, with no check that it is a valid pattern.
    String customFormat = System.getProperty("xmlfw.daterenderingformat", "");
    if (customFormat != null && !customFormat.equals("")) {
      renderingFormat = customFormat;
    }
    RENDERING_FORMAT = renderingFormat;
  }

  /**
   * 日/月/年 形式の日付フォーマット
   */
  private static final String DEFAULT_US_DATE_FORMAT_STRING = "dd/mm/yyyy";

  /**
   * 文字列フォーマット
   */
  private static final String DEFAULT_STRING_FORMAT_STRING = "@";

  /**
   * デフォルトの数字フォーマット
   */
  private static final String DEFAULT_NUMBER_FORMAT_STRING = "0_ ";

  /**
   * デフォルトの日付のフォーマット
   * <p>
   * 例：2011/12/30
   */
  private static final String DEFAULT_DATE_FORMAT_STRING = "yyyy/m/d";

  /** 対象のデータを出力するシート */
  private final WritableSheet sheet;

  /** Excel アダプタが処理状況、外部パラメータなどを保持するコンテキストオブジェクト */
  private final ExcelAdapterContext context;

  /** 対象の列インデックス */
  private final int column;

  /** 対象の行インデックス */
  private final int row;

  /**
   * Cache from format string to its compiled `DisplayFormat`; `registerFormat` fills it together
   * with `formatList`, and the caller owns it.
   */
  private final Map<String, DisplayFormat> formatMap;

  /**
   * Registered format strings, kept alongside `formatMap`; `getRegisterFormat` scans this list,
   * not the map, to decide whether a format is already known.
   */
  private final List<String> formatList;

  /**
   * When true, the template cell is read one row below the write position, and existing comments
   * on it are kept rather than removed.
   */
  private final boolean insert;

  /**
   * Held as the adapter-specific type so that `debugData` can ask whether each debug line should
   * include the sheet name; `log()` exposes it only as the general `LoggingContext`.
   */
  private final ExcelAdapterLoggingContext log;

  /**
   * コンストラクタ。
   * 
   * @param sheet DS-Excel が編集しているシートの情報です。この情報から、Excel のあるセルがどのような形式で<br>
   *          値を保持しているかを特定します。
   * @param context Excel アダプタの処理状況、外部パラメータなどを保持するコンテキストオブジェクトです。
   * @param log Logging 用のラップオブジェクトです。
   * @param formatMap 入力されたフォーマットがキーで、対応する DisplayFormat が値のMapです。
   * @param formatList 登録済みのフォーマット文字列のリストです。
   * @param insert 行の挿入を行うか
   */
  private AbstractCellWriter(WritableSheet sheet, ExcelAdapterContext context,
      ExcelAdapterLoggingContext log, Map<String, DisplayFormat> formatMap, List<String> formatList,
      boolean insert) {
    this.sheet = sheet;
    // Row and column are copied out of the context here, so this writer keeps targeting the same
    // cell even if the context advances afterwards.
    this.row = context.getExcelRowIndex();
    this.column = context.getExcelColumnIndex();
    this.context = context;
    this.log = log;
    this.formatMap = formatMap;
    this.formatList = formatList;
    this.insert = insert;
  }

  /**
   * セルに対して、値の出力処理を行います。
   * <p>
   * 値が null の場合は何も出力しません。
   * 
   * @param data 対象のセルの値。
   * @param format 出力時に適用するフォーマット。
   * @throws Exception 出力時にエラーが発生した場合、例外が投げられます。
   */
  void writeCell(Object data, String format) throws Exception {
    // With null data the sheet is left as it was, so any value or format already in the template
    // cell stays in place.
    if (data != null) {
      writeCellValueWithFormat(data, format);
    }
  }

  /**
   * 出力データをフォーマットに従って、セルに出力します。
   * 
   * @param data 出力時に渡されるデータ
   * @param format 出力時のフォーマット
   * @throws Exception 出力時に例外が発生した場合に投げられる例外。
   */
  abstract void writeCellValueWithFormat(Object data, String format) throws Exception;

  /**
   * 該当フォーマットが登録済みであるか調べます。
   * 
   * @param format 登録済みフォーマットのリストに存在するか調べるフォーマット。
   * @return 存在している場合はそのフォーマット文字列が戻ります。未登録の場合、<br>
   *         null が戻ります。
   */
  protected String getRegisterFormat(String format) {
    // Linear scan using `equals`, so lookups cost time proportional to the number of registered
    // formats; returns the list's own instance when a match is found.
    for (String f : formatList) {
      if (f.equals(format)) {
        return f;
      }
    }
    return null;
  }

  /**
   * 該当フォーマットをキーにフォーマット Map と List に登録を行います。
   * 
   * @param format 登録するフォーマット。
   * @param df フォーマットから生成された DisplayFormat。
   */
  protected void registerFormat(String format, DisplayFormat df) {
    // Adds to both collections; callers only register after `getRegisterFormat` returned null,
    // which keeps the list free of duplicates through this class.
    formatList.add(format);
    formatMap.put(format, df);
  }

  /**
   * 該当フォーマットから生成された、DisplayFormat を戻します。
   * 
   * @param format 登録済みのフォーマット。
   * @return format を元に生成された DisplayFormat。
   */
  protected DisplayFormat getDisplayFormat(String format) {
    // Returns null for a format that was never registered, as `Map.get` does.
    return formatMap.get(format);
  }

  /**
   * 該当文字列が、数式であるか否かを判断します。
   * <p>
   * 数式か否かについては、文字列の先頭以外に「,FORMULA=」という文字があるか否かで判断をします。
   * 
   * <pre>
   * 例：
   *   「値,FORMULA=SUM(S10,S29)」は数式として扱われます。
   * </pre>
   * 
   * @param data 文字列。
   * @return 該当文字列が数式であれば、true、それ以外は false
   */
  protected boolean isFormulaCell(String data) {
    // Requires the marker to start after index 0, so a string that begins with ",FORMULA=" has no
    // value part and is written as plain data, not as a formula.
    return data != null ? data.indexOf(",FORMULA=") > 0 : false;
  }

  /**
   * XML 側が用意した文字列が数式である場合に、数式の部分を切り出します。
   * 
   * <pre>
   * 例：
   *  「値,FORMULA=SUM(S10,S29)」という文字列から、「SUM(S10,S29)」といった数式の<br>
   * 部分のみを切り出します。
   * </pre>
   * 
   * @param data 文字列。
   * @param delimiter 「,FORMULA=」の開始位置。
   * @return 「,FORMULA=」より後ろの数式のみの文字列。
   */
  protected String getFormula(String data, int delimiter) {
    // The 9 skips the marker ",FORMULA=" itself. For "値,FORMULA=SUM(S10,S29)" the delimiter is 1,
    // so substring(10) yields "SUM(S10,S29)". Callers must pass an index found by `delimiterIndex`
    // after `isFormulaCell` returned true.
    return data.substring(delimiter + 9);
  }

  /**
   * 数式のセルの出力を行います。
   * 
   * @param formulaData 数式のセルの出力内容です。
   * @throws Exception 出力時にエラーが発生した場合、例外が投げられます。
   */
  protected void writeFormula(String formulaData) throws Exception {
    // The formula cell is built at this writer's fixed row and column and replaces whatever cell
    // the sheet held there once added.
    final Formula formula = new Formula(column, row, formulaData);
    debugData(formulaData, formula);
    sheet.addCell(formula);
  }

  /**
   * Cell whose existing type and format act as the template; in insert mode it is taken from the
   * row below the write position.
   */
  protected Cell getTargetCell() {
    if (insert) {
      return sheet.getCell(column, row + 1);
    } else {
      return sheet.getCell(column, row);
    }
  }

  /**
   * In insert mode this is the same cell as `getTargetCell`; otherwise the context supplies the
   * start-row cell for this column.
   */
  protected Cell getStartRowCell() {
    if (insert) {
      return sheet.getCell(column, row + 1);
    }
    return context.getStartRowCell(column);
  }

  /**
   * Excel の対象セルの部分が数式であることを示す文字列の開始位置を取得します。
   * <p>
   * 「,FORMULA=」という文字列の位置を調べます。
   * 
   * <pre>
   * 例：
   *   「値,FORMULA=SUM(S10,S29)」について、この文字列の「,」の位置は「1」です。
   * </pre>
   * 
   * @param data 対象のセルの出力データ。
   * @return 該当文字列上に存在する、文字列「,FORMULA=」の開始位置。<br>
   *         「,FORMULA=」が見つからなかった場合は、「-1」が戻ります。
   */
  protected int delimiterIndex(String data) {
    // Returns -1 when the marker is absent; the first occurrence wins if the marker appears more
    // than once.
    return data.indexOf(",FORMULA=");
  }

  protected WritableSheet getSheet() {
    return sheet;
  }

  protected int getRow() {
    return row;
  }

  protected int getColumn() {
    return column;
  }

  protected LoggingContext log() {
    return log;
  }

  protected double parseDouble(String strData) throws Exception {
    double value = 0;
    try {
      // `Double.valueOf` accepts forms such as "1e3" or "  12.5 " (surrounding whitespace is
      // trimmed). Text like "abc" or "1,000" instead raises the adapter's `IllegalFormatException`
      // with the bad value in its message.
      value = Double.valueOf(strData);
    } catch (NumberFormatException e) {
      // 数値に変換できない場合
      throw new IllegalFormatException(Messages.getString("msg.invalid.numeric.value", strData));
    }
    return value;
  }

  protected Date parseDate(String data) throws ParseException {
    Date date = null;
    try {
      // A new `SimpleDateFormat` is created per call because instances of that class are not safe
      // to share between threads. Only a `ParseException` from this pattern triggers the fallback
      // parser below.
      date = new SimpleDateFormat(RENDERING_FORMAT).parse(data);
    } catch (ParseException e) {
      date = TableDataTypeUtil.parseDate(data);
    }
    return date;
  }

  protected final WritableCellFormat createJExcelNumberFormat(String format) {
    String f = getRegisterFormat(format);
    DisplayFormat df = null;
    // First use of a format string compiles and caches it; later calls reuse the cached
    // `DisplayFormat`. Each call still returns a fresh `WritableCellFormat`, so callers may modify
    // it freely.
    if (f == null) {
      df = new NumberFormat(format, null);
      registerFormat(format, df);
    } else {
      df = getDisplayFormat(f);
    }
    return new WritableCellFormat(df);
  }

  protected final WritableCellFormat createJExcelDateFormat(String format) throws Exception {
    try {
      // The exact string "dd/mm/yyyy" bypasses the cache and uses JExcelAPI's built-in default
      // date format; the log line records that substitution.
      if (DEFAULT_US_DATE_FORMAT_STRING.equals(format)) {
        // 日/月/年 形式の場合は、JExcelAPI で用意している日付フォーマットを適用します。
        if (log().isFinestEnabled()) {
          log().finest(DEFAULT_US_DATE_FORMAT_STRING + " --> " + DEFAULT_DATE_FORMAT_STRING);
        }
        return new WritableCellFormat(DateFormats.DEFAULT);
      } else {
        String f = getRegisterFormat(format);
        DisplayFormat df = null;
        // Other date patterns are compiled once and cached, following the same scheme as
        // `createJExcelNumberFormat`.
        if (f == null) {
          df = new DateFormat(format);
          registerFormat(format, df);
        } else {
          df = getDisplayFormat(f);
        }
        return new WritableCellFormat(df);
      }
    } catch (Exception e) {
      // Any failure, including an invalid pattern rejected by `DateFormat`, surfaces as
      // `IllegalFormatException`. `DefaultCellWriter` catches this type to fall back to a label.
      throw new IllegalFormatException(Messages.getString("msg.invalid.format", format));
    }
  }

  protected void addCommentIfNeeded(Object data, WritableCell cell) {
    // Only values wrapped in `CellWithFormat` can carry a comment; plain values leave the new
    // cell's features untouched.
    if (!(data instanceof CellWithFormat)) {
      return;
    }

    // コメント文字が存在するかチェックする。
    Format format = ((CellWithFormat) data).getFormat();
    if (!format.hasComment()) {
      // コメント文字列が存在しない場合は何もしない。
      return;
    }

    // 現在のセルからセル属性を取得する。
    WritableCellFeatures features = null;
    // Features are read from the template cell, not from the new cell, so data validation or
    // similar features set in the template carry over to the written cell.
    CellFeatures original = getTargetCell().getCellFeatures();
    if (original == null) {
      // 取得できない場合は、セル属性を新規作成する。
      features = new WritableCellFeatures();
    } else {
      // 更新の場合、セルに設定されているコメントを削除する。
      if (!insert) {
        // When overwriting in place, the template's old comment is removed first so that only the
        // new comment remains; in insert mode the template row is left as it was.
        original.removeComment();
      }
      // 取得できた場合は、それをもとに編集可能なセル属性を作成する。
      features = new WritableCellFeatures(original);
    }
    // 取得したセル属性に対して、コメントを設定し、セルに設定する。
    features.setComment(format.getComment());
    // Must run before the cell is added to the sheet; every caller in this class follows that
    // order.
    cell.setCellFeatures(features);
  }

  protected void debugData(Object data, Cell cell) {
    debugData(data, cell, null);
  }

  /**
   * The explicit `type` lets callers log the intended kind even when the built cell reports
   * something else; when null, the cell's own type is used.
   */
  protected void debugData(Object data, Cell cell, CellType type) {
    if (log().isDebugEnabled()) {
      CellFormat format = cell.getCellFormat();
      if (type == null) {
        type = cell.getType();
      }
      String formatString = null;
      if (format != null && format.getFormat() != null) {
        formatString = format.getFormat().getFormatString();
      }
      // Chooses between two message keys; the sheet-name variant has one extra leading argument,
      // so the argument lists must stay in step with the message resources.
      if (log.isSheetNameWithEachRowEnabled()) {
        log.debug(Messages.getString("AbstractCellWriter.debug.msg.subsume.sheetname",
            sheet.getName(), getRow(), getColumn(), type, data, formatString));
      } else {
        log.debug(Messages.getString("AbstractCellWriter.debug.msg", getRow(), getColumn(), type,
            data, formatString));
      }
    }
  }

  /**
   * Copies layout attributes (background, alignment, borders, font, indentation, lock,
   * orientation, shrink, vertical alignment, wrap) from the template format onto `wf`. It leaves
   * `wf`'s number or date format as it is.
   */
  protected void setupWritableCellFormat(WritableCellFormat wf, CellFormat format) {
    if (format == null) {
      return;
    }

    // A single try covers every setter, so an exception part-way through keeps the attributes
    // already copied, skips the rest, and only logs a warning.
    try {
      // 背景色の属性
      Colour cellBackgroundColor = format.getBackgroundColour();
      // 背景色の値が 192 以外の場合のみ設定する。
      if (cellBackgroundColor.getValue() != 192) {
        // The background is copied only when its colour value is not 192; with value 192, `wf`
        // keeps its own background.
        wf.setBackground(cellBackgroundColor);
      }
      wf.setAlignment(format.getAlignment());
      wf.setBorder(Border.TOP, format.getBorderLine(Border.TOP), format.getBorderColour(Border.TOP));
      wf.setBorder(Border.RIGHT, format.getBorderLine(Border.RIGHT), format
          .getBorderColour(Border.RIGHT));
      wf.setBorder(Border.BOTTOM, format.getBorderLine(Border.BOTTOM), format
          .getBorderColour(Border.BOTTOM));
      wf.setBorder(Border.LEFT, format.getBorderLine(Border.LEFT), format
          .getBorderColour(Border.LEFT));
      wf.setFont(new WritableFont(format.getFont()));
      wf.setIndentation(format.getIndentation());
      wf.setLocked(format.isLocked());
      wf.setOrientation(format.getOrientation());
      wf.setShrinkToFit(format.isShrinkToFit());
      wf.setVerticalAlignment(format.getVerticalAlignment());
      wf.setWrap(format.getWrap());
    } catch (final Exception e) {
      // Failure here never aborts the write; the cell is still produced with whatever attributes
      // were set.
      log().fwarn("Could not initialize cell format." + "[row, column]=[" + getRow() + ", "
          + getColumn() + "]", e);
    }
  }

  /**
   * Writer that takes the cell type and format from an existing sheet cell instead of from a
   * declared data type. It is built only through the two static factories below.
   */
  private static class DefaultCellWriter extends AbstractCellWriter {

    /**
     * False means the target cell is the template; true means the start-row cell is, so every row
     * can follow the formatting of the first data row.
     */
    private final boolean useStartRowType;

    private DefaultCellWriter(WritableSheet sheet, ExcelAdapterContext context, ExcelAdapterLoggingContext log, Map<String, DisplayFormat> formatMap, List<String> formatList, boolean insert, boolean useStartRowType) {
      super(sheet, context, log, formatMap, formatList, insert);
      this.useStartRowType = useStartRowType;
    }

    private static DefaultCellWriter getUseTargetCellTypeInstance(WritableSheet sheet, ExcelAdapterContext context, ExcelAdapterLoggingContext log, Map<String, DisplayFormat> formatMap, List<String> formatList, boolean insert) {
      return new DefaultCellWriter(sheet, context, log, formatMap, formatList, insert, false) ;
    }

    private static DefaultCellWriter getUseStartRowTypeInstance(WritableSheet sheet, ExcelAdapterContext context, ExcelAdapterLoggingContext log, Map<String, DisplayFormat> formatMap, List<String> formatList, boolean insert) {
      return new DefaultCellWriter(sheet, context, log, formatMap, formatList, insert, true) ;
    }

    /**
     * The `format` argument plays no part in this writer; formatting comes entirely from the
     * template cell, plus any `CellWithFormat` overrides.
     */
    @Override
    void writeCellValueWithFormat(Object data, String format) throws Exception {
      if (data instanceof CellWithFormat) {
        writeCellValueWithFormat((CellWithFormat) data);
        return;
      }

      // Plain values are converted with `String.valueOf`, so any object whose text contains the
      // formula marker after index 0 is written as a formula.
      if (isFormulaCell(String.valueOf(data))) {
        writeFormula(getFormulaAsString(String.valueOf(data)));
      } else {
        getSheet().addCell(getCell(data));
      }
    }

    /**
     * Wrapped values get their comment attached; formulas are written without one.
     */
    private void writeCellValueWithFormat(CellWithFormat data) throws Exception {
      if (isFormulaCell(data.getValue())) {
        writeFormula(getFormulaAsString(data.getValue()));
      } else {
        WritableCell cell = getCell(data);

        // コメント文字列を設定する。
        addCommentIfNeeded(data, cell);

        getSheet().addCell(cell);
      }
    }

    /**
     * 
     * @param data
     *          if value is CellWithFormat then associated with CellWithFormat else only value
     * @return Cell object
     * @throws Exception
     */
    private WritableCell getCell(Object data) throws Exception {
      // 書式の基準となるセル（対象セル、またはスタート行のセル）からセルの型情報を取得する。
      Cell formatCell = null;
      // Selects which existing cell acts as the template, according to the mode chosen in
      // `getInstance`.
      if (!useStartRowType) {
        formatCell = getTargetCell();
      } else {
        formatCell = getStartRowCell();
      }

      CellType type = formatCell.getType();
      // With no type available, the value is written as an unformatted label, or as an unformatted
      // blank when its text is empty.
      if (type == null) {
        // CellType を取得できない場合、ラベルとして設定する。
        String value = data instanceof CellWithFormat ? ((CellWithFormat) data).getValue() : String
            .valueOf(data);
        return getLabelCell(value, null);
      }
      // Types are compared by their `toString` form in the chain below rather than by identity.
      String typeString = type.toString();

      // Format 情報はここでとらえておく。空のセルの場合は処理中に、判断する為。
      CellFormat format = formatCell.getCellFormat();

      // Logged before any `CellWithFormat` overrides are applied, so the debug line shows the
      // template cell's type and format.
      debugData(data, formatCell);

      if (data instanceof CellWithFormat) {
        CellWithFormat cwf = (CellWithFormat) data;
        // A copy of the template format (or a default one) is used as the base, so the overrides
        // never alter the template cell's own format object.
        final WritableCellFormat base = (format == null) ? new WritableCellFormat()
            : new WritableCellFormat(format);
        // From here on `format` is the merged format and `data` is the unwrapped string value, so
        // every branch below works on the override result.
        format = FormatHelper.applyCellFormat(base, cwf.getFormat());
        data = cwf.getValue();
      }

      // セルの型に応じた出力を行う。
      if (CellType.LABEL.toString().equals(typeString)) {
        // LABEL template: the value stays text, with empty text giving a formatted blank.
        return getStringCell(String.valueOf(data), format);

      } else if (CellType.NUMBER.toString().equals(typeString)) {
        return getNumberCell(String.valueOf(data), format);

      } else if (CellType.DATE.toString().equals(typeString)) {
        return getDateTimeCell(data, format);

      } else if (CellType.EMPTY.toString().equals(typeString)) {
        // テンプレートのExcelブックで、対象セルにデータが存在していない場合があります。
        // その場合は、セルに設定された書式から型を推測します。
        if (format == null) {
          // EMPTY template with no format at all: written as a plain label.
          return getLabelCell(String.valueOf(data), null);
        }

        // JXL API 上のフォーマットを取得します。
        final jxl.format.Format jExcelApiFormat = format.getFormat();
        // A format without a number or date format part still carries its layout onto the label.
        if (jExcelApiFormat == null) {
          return getLabelCell(String.valueOf(data), format);
        }

        // 取得できたフォーマット文字列から、セルの型を推測します。
        final String formatString = jExcelApiFormat.getFormatString();

        // The text format "@" forces text even when the value looks numeric.
        if (DEFAULT_STRING_FORMAT_STRING.equals(formatString)) {
          // 文字列の書式の場合。
          return getStringCell(String.valueOf(data), format);
        }

        // Strings without "0_" that are not percentage patterns are checked for date letters. The
        // check is case-sensitive: "yyyy/m/d" contains "y" and goes to the date branch, while "0_
        // " contains "0_" and skips straight to the number branch.
        if (formatString.indexOf("0_") <= -1
            && !ExcelNumberUtil.isPercentageCellFormatString(formatString)) {
          // 数字の書式ではない場合、年月日や時刻を表す文字が含まれているかで日付の書式かを判断
          if (!formatString.contains("y") && !formatString.contains("m") && !formatString.contains("d")
              && !formatString.contains("h") && !formatString.contains("s")) {
            // 日付の書式でもない場合は、ラベルとして出力します。
            return getLabelCell(String.valueOf(data), format);
          }
          // The date pattern is taken from the template, then its layout is copied on top;
          // `getDateTimeCell` may itself still fall back to a label if the value does not parse.
          try {
            WritableCellFormat wf = createJExcelDateFormat(formatString);
            setupWritableCellFormat(wf, format);
            return getDateTimeCell(data, wf);
          } catch (IllegalFormatException e) {
            // 日付の書式を適用できない場合は、警告を出力してラベルとして出力します。
            log().warn(e.getMessage());
            log().warn(
                Messages.getString("msg.general.insted.of.date", data, getRow(), getColumn()));
            return getLabelCell(String.valueOf(data), format);
          }
        }

        // 数字の書式の場合。
        if (format.getFormat() instanceof FormatRecord) {
          // ユーザー定義の書式の場合は、書式を登録した上で適用します。
          WritableCellFormat wf = createJExcelNumberFormat(formatString);
          // Custom number formats are registered in the shared cache and recompiled into a fresh
          // cell format, then the template's layout is copied onto it.
          setupWritableCellFormat(wf, format);
          return getNumberCell(String.valueOf(data), wf);
        }
        // Built-in number formats are used as they are, on the template format object itself.
        return getNumberCell(String.valueOf(data), format);

      } else if (CellType.BOOLEAN.toString().equals(typeString)) {
        // Booleans, formula types and any other kinds are written as labels, except number and
        // date formulas, which keep numeric and date handling.
        return getLabelCell(String.valueOf(data), format);

      } else if (CellType.STRING_FORMULA.toString().equals(typeString)) {
        // すでに数式情報が含まれている場合、String データとして取り扱います。
        return getLabelCell(String.valueOf(data), format);

      } else if (CellType.NUMBER_FORMULA.toString().equals(typeString)) {
        // すでに数式情報が含まれている場合、Number データとして取り扱います。
        return getNumberCell(String.valueOf(data), format);

      } else if (CellType.DATE_FORMULA.toString().equals(typeString)) {
        // すでに数式情報が含まれている場合、DateTime データとして取り扱います。
        return getDateTimeCell(data, format);

      } else if (CellType.BOOLEAN_FORMULA.toString().equals(typeString)) {
        // すでに数式情報が含まれている場合、ラベルとして取り扱います。
        return getLabelCell(String.valueOf(data), format);

      } else if (CellType.FORMULA_ERROR.toString().equals(typeString)) {
        // すでに数式情報が含まれている場合、ラベルとして取り扱います。
        return getLabelCell(String.valueOf(data), format);

      } else {
        // 上記以外の型の場合は、ラベルとして処理を行う。
        return getLabelCell(String.valueOf(data), format);

      }
    }

    /**
     * 文字列セル生成処理です。生成︎されたセルを戻します。
     * 
     * @param data セルの値
     * @param format セルのフォーマット
     * @return WritableCell セル情報
     */
    private WritableCell getStringCell(String data, CellFormat format) {
      // The null case only arises from the EMPTY branch when there is no template format; the
      // replacement is looked up in the shared cache.
      if (format == null) {
        // セル生成の際に必要な、CellFormat を作成︎する。
        DisplayFormat diplayFormat = getDisplayFormat(DEFAULT_DATE_FORMAT_STRING);
        format = new WritableCellFormat(diplayFormat);
      }
      // Empty text yields a blank that keeps the format, instead of a label holding an empty
      // string.
      if ("".equals(data)) {
        // 空文字の場合は、書式のみの空セルとする。
        return new Blank(getColumn(), getRow(), format);
      }

      return new Label(getColumn(), getRow(), data, format);
    }

    /**
     * 数字セル生成処理です。生成︎されたセル、あるいは String セルを戻します。
     * 
     * @param data セルの値
     * @param format セルのフォーマット
     * @return WritableCell セル情報
     * @throws Exception Error
     */
    private WritableCell getNumberCell(String data, CellFormat format) throws Exception {
      // Fallback format used when no template format exists, fetched from the shared cache by the
      // default number pattern.
      if (format == null) {
        DisplayFormat diplayFormat = getDisplayFormat(DEFAULT_NUMBER_FORMAT_STRING);
        format = new WritableCellFormat(diplayFormat);
      }

      // Unparseable text does not abort the write: both warnings are logged and the original text
      // is kept as a label with the same format.
      try {
        return new jxl.write.Number(getColumn(), getRow(), parseDouble(data), format);
      } catch (IllegalFormatException e) {
        log().fwarn(e.getMessage());

        // 数字として出力できない場合は、警告を出力します。
        log().fwarn(
            Messages.getString("msg.general.insted.of.numeric", data, getRow(), getColumn()));

        // 文字列のまま出力する。
        return new Label(getColumn(), getRow(), data, format);
      }
    }

    /**
     * 日付（DateType）セル生成処理です。生成︎されたセル、あるいは String セルを戻します。
     * 
     * @param data セルの値
     * @param format セルのフォーマット
     * @return WritableCell セル情報
     * @throws Exception Error
     */
    private WritableCell getDateTimeCell(Object data, CellFormat format) throws Exception {
      // Same fallback scheme as the number case, keyed by the default date pattern.
      if (format == null) {
        DisplayFormat diplayFormat = getDisplayFormat(DEFAULT_DATE_FORMAT_STRING);
        format = new WritableCellFormat(diplayFormat);
      }

      try {
        // A `Date` value is used directly; anything else goes through `parseDate` as text. Any
        // exception, from parsing or from building the cell, produces a label holding the original
        // text instead.
        if (data instanceof Date) {
          return new DateTime(getColumn(), getRow(), (Date) data, format);
        } else {
          return new DateTime(getColumn(), getRow(), parseDate(String.valueOf(data)), format);
        }
      } catch (Exception e) {
        log().fwarn(
            Messages.getString("msg.general.insted.of.date", String.valueOf(data), String
                .valueOf(getRow()), String.valueOf(getColumn())));

        return new Label(getColumn(), getRow(), String.valueOf(data), format);
      }
    }

    private WritableCell getLabelCell(String data, CellFormat format) {
      // Empty text gives a blank; a null format gives JExcelAPI's default cell format rather than
      // a copied one.
      if ("".equals(data)) {
        return format == null ? new Blank(getColumn(), getRow())
            : new Blank(getColumn(), getRow(), format);
      } else {
        return format == null ? new Label(getColumn(), getRow(), data) : new Label(getColumn(),
            getRow(), data, format);
      }
    }

    /**
     * 該当文字列が保持する数式部分を取り出します。
     * 
     * @param data セルの値
     * @return 数式部分の文字列
     */
    private String getFormulaAsString(String data) {
      // Only called after `isFormulaCell` succeeded, so the index is at least 1.
      int delimiter = delimiterIndex(data);
      return getFormula(data, delimiter);
    }
  }

  /**
   * String タイプのセル出力を行います。<br>
   * 
   */
  private static class StringCellWriter extends AbstractCellWriter {

    /**
     * コンストラクタ。
     * 
     * @param sheet DS が指定されたシートの情報。
     * @param context Excel アダプタが処理中状況、外部パラメータ等を保持するコンテキスト。
     * @param log Excel アダプタが利用するログ出力ラッパー。
     * @param formatMap 入力されたフォーマットがキーで、対応する DisplayFormat が値のMap。
     * @param formatList 登録済みのフォーマット文字列のリスト。
     * @param insert 行の挿入を行うか
     */
    public StringCellWriter(WritableSheet sheet, ExcelAdapterContext context,
        ExcelAdapterLoggingContext log, Map<String, DisplayFormat> formatMap,
        List<String> formatList, boolean insert) {
      // Writer that always produces text cells, using the text format plus the template cell's
      // layout.
      super(sheet, context, log, formatMap, formatList, insert);
    }

    @Override
    void writeCellValueWithFormat(Object data, String format) throws Exception {
      if (data instanceof CellWithFormat) {
        writeCellValueWithFormat((CellWithFormat) data);
        return;
      }

      // Non-wrapped values are converted with `String.valueOf`, so null data (if it ever reached
      // here) would become the text "null"; `writeCell` filters null before this point.
      final String strData = String.valueOf(data);
      // 数式のセルの場合、セルに数式を出力します。
      if (isFormulaCell(strData)) {
        writeFormula(getFormulaAsString(strData));
      } else {
        // 文字列として出力します。
        WritableCell cell = getStringCell(strData);
        getSheet().addCell(cell);
        // Debug logging runs after the cell is added and reports LABEL even when a blank was
        // produced.
        debugData(data, cell, CellType.LABEL);
      }
    }

    private void writeCellValueWithFormat(CellWithFormat data) throws Exception {
      final String strData = data.getValue();
      if (isFormulaCell(strData)) {
        writeFormula(getFormulaAsString(strData));
      } else {
        WritableCell cell = getStringCell(strData, data);
        addCommentIfNeeded(data, cell);
        getSheet().addCell(cell);
        debugData(data, cell, CellType.LABEL);
      }
    }

    private WritableCell getStringCell(String data) throws Exception {
      return getStringCell(data, null);
    }

    private WritableCell getStringCell(String data, CellWithFormat cwf) throws Exception {
      // A fresh format object per call, so the layout copying and overrides below never leak into
      // other cells.
      WritableCellFormat format = (WritableCellFormat) getLabelFormat();
      // Layout from the template is copied before the explicit overrides, so `CellWithFormat`
      // settings win where both set the same attribute.
      setupWritableCellFormat(format, getTargetCell().getCellFormat());
      if (cwf != null) {
        FormatHelper.applyCellFormat(format, cwf.getFormat());
      }

      // Empty text gives a formatted blank instead of an empty label.
      if ("".equals(data)) {
        return new Blank(getColumn(), getRow(), format);
      } else {
        return new Label(getColumn(), getRow(), data, format);
      }
    }

    /**
     * 文字列セルのフォーマットを生成します。 文字列フォーマットがMapに存在すればそれを使用し、 存在しなければテキスト用のフォーマットを使用します。
     * 
     * @return セルのフォーマット
     */
    private CellFormat getLabelFormat() {
      // A registered "@" format from the shared cache is preferred; otherwise JExcelAPI's built-in
      // text format is used.
      DisplayFormat displayFormat = getDisplayFormat(DEFAULT_STRING_FORMAT_STRING);
      if (displayFormat != null) {
        return new WritableCellFormat(displayFormat);
      } else {
        return new WritableCellFormat(NumberFormats.TEXT);
      }
    }

    /**
     * 該当文字列が保持する数式部分を String 型の文字列として、処理します。
     * 
     * @param data フォーマット出力対象文字列。
     * @return 該当文字列がふくむ数式部分のみ String 型に変換した文字列。
     */
    private String getFormulaAsString(String data) {
      int delimiter = delimiterIndex(data);
      return getFormula(data, delimiter);
    }

  }

  /**
   * Number タイプのセル出力を行います。<br>
   * 
   */
  private static class NumericCellWriter extends AbstractCellWriter {

    /**
     * コンストラクタ。
     * 
     * @param sheet DS が指定されたシートの情報。
     * @param context Excel アダプタが処理中状況、外部パラメータ等を保持するコンテキスト。
     * @param log Excel アダプタが利用するログ出力ラッパー。
     * @param formatMap 入力されたフォーマットがキーで、対応する DisplayFormat が値のMap。
     * @param formatList 登録済みのフォーマット文字列のリスト。
     * @param insert 行の挿入を行うか
     */
    public NumericCellWriter(WritableSheet sheet, ExcelAdapterContext context,
        ExcelAdapterLoggingContext log, Map<String, DisplayFormat> formatMap,
        List<String> formatList, boolean insert) {
      super(sheet, context, log, formatMap, formatList, insert);
    }

    @Override
    void writeCellValueWithFormat(Object data, String format) throws Exception {
      // 指定されたフォーマットからセルフォーマットを生成し、対象セルの書式を引き継ぎます。
      WritableCellFormat cellFormat = (WritableCellFormat) getNumericCellFormat(format);
      // The numeric format comes from the format argument, while layout such as borders and font
      // is inherited from the template cell.
      setupWritableCellFormat(cellFormat, getTargetCell().getCellFormat());

      // Overrides from a `CellWithFormat` are applied after the template layout, so they take
      // precedence.
      if (data instanceof CellWithFormat) {
        writeCellValueWithFormat((CellWithFormat) data, cellFormat);
        return;
      }

      // Both paths meet in `doWrite`; the original object is passed along so a comment can still
      // be found on it.
      doWrite(data, String.valueOf(data), cellFormat);
    }

    private void writeCellValueWithFormat(CellWithFormat data, WritableCellFormat cellFormat)
        throws Exception {
      // Modifies the shared `cellFormat` in place; it was created just for this write, so no other
      // cell is affected.
      FormatHelper.applyCellFormat(cellFormat, data.getFormat());
      doWrite(data, data.getValue(), cellFormat);
    }

    private void doWrite(Object data, String strData, WritableCellFormat cellFormat)
        throws Exception {
      // Formula values bypass the numeric format and are written with `writeFormula`.
      if (isFormulaCell(strData)) {
        // 数式のセルの場合、セルに数式を出力します。
        writeFormula(getFormulaAsString(strData));
      } else {
        // Unlike `DefaultCellWriter`, a value that does not parse is not written as text: the
        // `IllegalFormatException` propagates and nothing is added for this cell.
        double value = parseDouble(strData);

        // セルフォーマットを適用し、数字を出力︎します。
        jxl.write.Number number = null;
        if (cellFormat == null) {
          number = new jxl.write.Number(getColumn(), getRow(), value);
        } else {
          number = new jxl.write.Number(getColumn(), getRow(), value, cellFormat);
        }
        // The comment is attached before `addCell`, matching the order the other writers use.
        addCommentIfNeeded(data, number);
        getSheet().addCell(number);
        debugData(data, number, CellType.NUMBER);
      }
    }

    private CellFormat getNumericCellFormat(String format) throws Exception {
      CellFormat cellFormat = null;
      try {
        // A blank or whitespace-only format string means the default number pattern "0_ ". A null
        // format string throws inside the try and so also surfaces as `IllegalFormatException`.
        if ("".equals(format.trim())) {
          cellFormat = createJExcelNumberFormat(DEFAULT_NUMBER_FORMAT_STRING);
        } else {
          cellFormat = createJExcelNumberFormat(format);
        }
        return cellFormat;
      } catch (Exception e) {
        // Reports the format string as given, not the substituted default.
        throw new IllegalFormatException(Messages.getString("msg.invalid.format", format));
      }
    }

    /**
     * 該当文字列が保持する数式部分を String 型の文字列として、処理します。
     * 
     * @param data フォーマット出力対象文字列。
     * @return 該当文字列がふくむ数式部分のみ String 型に変換した文字列。
     */
    private String getFormulaAsString(String data) {
      int delimiter = delimiterIndex(data);
      return getFormula(data, delimiter);
    }
  }

  /**
   * 汎用（標準書式）のセル出力を行います。<br>
   * 
   */
  private static class GeneralCellWriter extends AbstractCellWriter {

    /**
     * コンストラクタ。
     * 
     * @param sheet DS が指定されたシートの情報。
     * @param context Excel アダプタが処理中状況、外部パラメータ等を保持するコンテキスト。
     * @param log Excel アダプタが利用するログ出力ラッパー。
     * @param formatMap 入力されたフォーマットがキーで、対応する DisplayFormat が値のMap。
     * @param formatList 登録済みのフォーマット文字列のリスト。
     * @param insert 行の挿入を行うか
     */
    public GeneralCellWriter(WritableSheet sheet, ExcelAdapterContext context,
        ExcelAdapterLoggingContext log, Map<String, DisplayFormat> formatMap,
        List<String> formatList, boolean insert) {
      super(sheet, context, log, formatMap, formatList, insert);
    }

    /**
     * セルの値を標準書式の文字列として出力します。<br>
     * 数式の場合は数式として出力します。
     * 
     * @param data 出力文字列。
     * @param format 出力フォーマット文字列。
     * @throws Exception 出力失敗時に投げられる Exception
     */
    @Override
    void writeCellValueWithFormat(Object data, String format) throws Exception {
      // Writer that stores every non-formula value as text under the general number format, so
      // Excel decides the display.
      if (data instanceof CellWithFormat) {
        writeCellValueWithFormat((CellWithFormat) data);
        return;
      }

      // The text is written unchanged, with no number or date parsing.
      final String strData = String.valueOf(data);
      // 数式のセルの場合、セルに数式を出力します。
      if (isFormulaCell(strData)) {
        writeFormula(getFormulaAsString(strData));
      } else {
        // 文字列として出力する
        WritableCell cell = getGeneralCell(strData);
        getSheet().addCell(cell);
        // Logged after the cell is added, with LABEL as the reported type even for blanks.
        debugData(data, cell, CellType.LABEL);
      }
    }

    private void writeCellValueWithFormat(CellWithFormat data) throws Exception {
      final String strData = data.getValue();
      if (isFormulaCell(strData)) {
        writeFormula(getFormulaAsString(strData));
      } else {
        WritableCell cell = getGeneralCell(strData, data);
        addCommentIfNeeded(data, cell);
        getSheet().addCell(cell);
        debugData(data, cell, CellType.LABEL);
      }
    }

    private WritableCell getGeneralCell(String data) throws Exception {
      return getGeneralCell(data, null);
    }

    private WritableCell getGeneralCell(String data, CellWithFormat cwf) throws Exception {
      // Starts from JExcelAPI's default format, copies the template layout, then applies any
      // explicit overrides, in that order.
      WritableCellFormat format = new WritableCellFormat(NumberFormats.DEFAULT);
      setupWritableCellFormat(format, getTargetCell().getCellFormat());
      if (cwf != null) {
        FormatHelper.applyCellFormat(format, cwf.getFormat());
      }

      // Empty text yields a formatted blank.
      if ("".equals(data)) {
        return new Blank(getColumn(), getRow(), format);
      } else {
        return new Label(getColumn(), getRow(), data, format);
      }
    }

    /**
     * 該当文字列が保持する数式部分を String 型の文字列として、処理します。
     * 
     * @param data フォーマット出力対象文字列。
     * @return 該当文字列がふくむ数式部分のみ String 型に変換した文字列。
     */
    private String getFormulaAsString(String data) {
      int delimiter = delimiterIndex(data);
      return getFormula(data, delimiter);
    }
  }

  /**
   * Date タイプのセル出力を行います。<br>
   * 
   */
  private static class DateCellWriter extends AbstractCellWriter {

    /**
     * コンストラクタ。
     * 
     * @param sheet DS が指定されたシートの情報。
     * @param context Excel アダプタが処理中状況、外部パラメータ等を保持するコンテキスト。
     * @param log Excel アダプタが利用するログ出力ラッパー。
     * @param formatMap 入力されたフォーマットがキーで、対応する DisplayFormat が値のMap。
     * @param formatList 登録済みのフォーマット文字列のリスト。
     * @param insert 行の挿入を行うか
     */
    public DateCellWriter(WritableSheet sheet, ExcelAdapterContext context,
        ExcelAdapterLoggingContext log, Map<String, DisplayFormat> formatMap,
        List<String> formatList, boolean insert) {
      super(sheet, context, log, formatMap, formatList, insert);
    }

    @Override
    void writeCellValueWithFormat(Object data, String format) throws Exception {
      // 指定されたフォーマットからセルフォーマットを生成し、対象セルの書式を引き継ぎます。
      WritableCellFormat cellFormat = (WritableCellFormat) getDateCellFormat(format);
      // The date pattern comes from the format argument, and layout is inherited from the template
      // cell; the combined object is reused for the date cell and any overrides.
      setupWritableCellFormat(cellFormat, getTargetCell().getCellFormat());

      // Wrapped values have their overrides applied to the same format object before the value is
      // written.
      if (data instanceof CellWithFormat) {
        writeCellValueWithFormat((CellWithFormat) data, cellFormat);
        return;
      }

      doWrite(data, String.valueOf(data), cellFormat);
    }

    private void writeCellValueWithFormat(CellWithFormat data, WritableCellFormat cellFormat)
        throws Exception {
      // Applied in place on the format built just above, so the overrides win over the template
      // layout.
      FormatHelper.applyCellFormat(cellFormat, data.getFormat());
      doWrite(data, data.getValue(), cellFormat);
    }

    private void doWrite(Object data, String strData, WritableCellFormat cellFormat)
        throws Exception {
      // Formula values skip the date handling entirely.
      if (isFormulaCell(strData)) {
        // 数式のセルの場合、セルに数式を出力します。
        writeFormula(getFormulaAsString(strData));
      } else {

        // The try also covers adding the comment and the cell, so a failure at any of these steps
        // sends the value down the text fallback below.
        try {
          Object dataForGetDateCell = data;
          // The wrapped value is unwrapped for parsing, while the wrapper itself is kept as `data`
          // so `addCommentIfNeeded` can still read its comment.
          if (data instanceof CellWithFormat) {
            dataForGetDateCell = ((CellWithFormat) data).getValue();
          }
          // 日付セルの設定を行います。
          DateTime datetime = getDateCell(dataForGetDateCell, cellFormat);
          addCommentIfNeeded(data, datetime);
          getSheet().addCell(datetime);
          debugData(data, datetime, CellType.DATE);

        } catch (Exception e) {
          // 日付として出力できない場合は、文字列のセルとして出力する。
          WritableCell cell = getStringDateCell(strData, cellFormat);
          addCommentIfNeeded(data, cell);
          getSheet().addCell(cell);
          debugData(data, cell, CellType.LABEL);
        }
      }
    }

    /**
     * 日付セルの生成を行います。
     * 
     * @param data セルに出力したい日付、または日付文字列。
     * @param format セルに適用するフォーマット。
     * @return 処理の結果生成された日付データを含むセル。
     * @throws Exception Error
     */
    private DateTime getDateCell(Object data, CellFormat format) throws Exception {
      Date date = null;
      // A `Date` object is used directly; text goes through `parseDate`, and a `ParseException`
      // from there reaches the caller's catch.
      if (data instanceof Date) {
        date = (Date) data;
      } else {
        date = parseDate(String.valueOf(data));
      }
      // A null format produces a date cell with JExcelAPI's default date format.
      return format == null ? new DateTime(getColumn(), getRow(), date) : new DateTime(getColumn(),
          getRow(), date, format);
    }

    /**
     * 日付セルとして設定できない場合に、日付型文字列を String セルとして生成します。
     * <p>
     * フォーマットは標準書式に対象セルの書式を引き継いだものを使用します。
     * </p>
     * 
     * @param data セルに出力したい日付文字列。
     * @param cellFormat 日付用のフォーマット。
     * @return 処理の結果 設定された日付データを含む String セル。
     * @throws Exception
     */
    private WritableCell getStringDateCell(String data, CellFormat cellFormat) throws Exception {
      // Called only after date output failed; it warns once and writes the raw text under the
      // general format plus the template layout.
      try {
        // 日付として出力できない旨の警告を出力します。
        log().warn(Messages.getString("msg.general.insted.of.date.simple", data));

        // The fallback text is shown under the general format, not under the date pattern that
        // failed to apply.
        WritableCellFormat format = (WritableCellFormat) getDateDefaultFormat();
        setupWritableCellFormat(format, getTargetCell().getCellFormat());
        if ("".equals(data)) {
          // 空文字のセルはセルを空にします。
          return new Blank(getColumn(), getRow(), format);
        }

        return new Label(getColumn(), getRow(), data, format);
      } catch (IllegalArgumentException te) {
        // Only an `IllegalArgumentException` is converted; the message names the offending value.
        throw new IllegalFormatException(Messages.getString("msg.invalid.date.type.data", data));
      }
    }

    private CellFormat getDateDefaultFormat() {
      // Fresh general-format object per call with the template layout copied onto it.
      WritableCellFormat format = new WritableCellFormat(NumberFormats.DEFAULT);
      setupWritableCellFormat(format, getTargetCell().getCellFormat());
      return format;
    }

    /**
     * フォーマット文字列が空の場合はデフォルトの日付フォーマットを、<br>
     * それ以外は引数のフォーマットからセルフォーマットを生成して戻す。
     * 
     * @param format フォーマット
     * @return CellFormat 日付セルのフォーマット
     * @throws Exception Error
     */
    private CellFormat getDateCellFormat(String format) throws Exception {
      CellFormat cellFormat = null;
      // A blank format string selects "yyyy/m/d", which displays for example 2011/12/30; otherwise
      // the given pattern is compiled through the shared cache.
      if ("".equals(format.trim())) {
        cellFormat = createJExcelDateFormat(DEFAULT_DATE_FORMAT_STRING);
      } else {
        cellFormat = createJExcelDateFormat(format);
      }
      return cellFormat;
    }

    /**
     * 該当文字列が保持する数式部分を String 型の文字列として、処理します。
     * 
     * @param data フォーマット出力対象文字列。
     * @return 該当文字列がふくむ数式部分のみ String 型に変換した文字列。
     */
    private String getFormulaAsString(String data) {
      int delimiter = delimiterIndex(data);
      return getFormula(data, delimiter);
    }
  }

  /**
   * 出力モードとデータタイプに応じたセルライターを生成します。<br>
   * <p>
   * 出力モードが USE_TARGETCELL の場合は対象セルの型に、USE_STARTROW の場合はスタート行のセルの型に従って出力します。<br>
   * それ以外の場合は、データタイプ（文字列、数字、日付、それ以外）に応じたライターを返します。
   * </p>
   * 
   * @param sheet 出力対象のシート。
   * @param cotext Excel アダプタの処理状況、外部パラメータなどを保持するコンテキストオブジェクト。
   * @param writeFormatMode フォーマット適用モード。<br>
   *          USE_STARTROW：スタート行のセルの型に従う<br>
   *          USE_TARGETCELL：対象セルの型に従う<br>
   * @param type 出力データのデータタイプ。
   * @param log Excel アダプタに固有の Logging ラッパー。
   * @param formatMap フォーマット文字列をキーにした、DisplayFormat のマップ。
   * @param formatList 登録済みのフォーマット文字列のリスト。
   * @param insert 行の挿入を行うか
   * @return セルライターオブジェクトのインスタンスが返ります。
   */
  static AbstractCellWriter getInstance(WritableSheet sheet, ExcelAdapterContext cotext,
      WriteFormatMode writeFormatMode, DSExcelType type, ExcelAdapterLoggingContext log,
      Map<String, DisplayFormat> formatMap, List<String> formatList, boolean insert) {

    // The write mode is checked first; in either template-driven mode the data type is ignored.
    if (writeFormatMode == WriteFormatMode.USE_TARGETCELL) {
      return DefaultCellWriter.getUseTargetCellTypeInstance(sheet, cotext, log, formatMap, formatList, insert);
    } else if (writeFormatMode == WriteFormatMode.USE_STARTROW) {
      return DefaultCellWriter.getUseStartRowTypeInstance(sheet, cotext, log, formatMap, formatList, insert);
    }

    // The type-specific writers are used only when the mode is neither `USE_TARGETCELL` nor
    // `USE_STARTROW`.
    if (DSExcelType.STRING == type) {
      // String タイプのインスタンスを返します。
      return new StringCellWriter(sheet, cotext, log, formatMap, formatList, insert);
    } else if (DSExcelType.NUMERIC == type) {
      // Numeric タイプのインスタンスを返します。
      return new NumericCellWriter(sheet, cotext, log, formatMap, formatList, insert);
    } else if (DSExcelType.DATE == type) {
      // 日付タイプのインスタンスを返します。
      return new DateCellWriter(sheet, cotext, log, formatMap, formatList, insert);
    }

    // Any other type, including null, falls through to the general writer.
    return new GeneralCellWriter(sheet, cotext, log, formatMap, formatList, insert);
  }

}
