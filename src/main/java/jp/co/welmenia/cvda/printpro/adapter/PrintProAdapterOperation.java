package jp.co.welmenia.cvda.printpro.adapter;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.co.welmenia.cvda.printpro.util.GetDefData;
import jp.co.welmenia.cvda.printpro.util.LogFileOutput;

/**
 * Runtime of the PrintPro output step: prepares one print job for the PrintPro entry point from
 * the settings of PrintProAdapterOperationFactory and the input table (INPUTDATA).
 * <p>
 * The forms and items chosen in the settings are checked against the data definition file
 * (PPDEFNAME) through the product's GetDefData. The outputs are: cvda_pp_startTime and
 * cvda_pp_endTime (yyyy/MM/dd HH:mm:ss), cvda_pp_defPath (the data definition file),
 * cvda_pp_param (the print settings, one "KEY=value" a line, the form/printer table as
 * "KEYFORMTABLE.&lt;form&gt;=&lt;code/printer&gt;"), cvda_pp_data (the input rows as CSV, CRLF
 * line ends, in the column order of KEYDATATABLE) and cvda_pp_errMessage (empty on success).
 * On a failure the outputs, with the error message, are carried by the OperationException thrown.
 */
public class PrintProAdapterOperation implements Operation, Constants
{
    /** Print settings written to cvda_pp_param, in this order. */
    private static final String[] PARAM_KEYS = {
        "PRINTERMODE", "PPLOGICNAME", "ADJUSTX", "ADJUSTY", "MAGNIFICATION", "PPKEYBREAK", "PPKEYBREAKITEM",
        "PPSELECTFORMMODE", "PPSELECTFORM", "PPFORMLINKITEM", "KEYDEFPRINTER", "PPNUMPAGE"
    };

    private final OperationConfiguration conf;

    private final OperationContext context;

    public PrintProAdapterOperation(OperationConfiguration conf, OperationContext context)
    {
        this.conf = conf;
        this.context = context;
    }

    public Map execute(Map inputData) throws Exception
    {
        LogFileOutput log = new LogFileOutput(null);
        Map<String, Object> ret = new HashMap<String, Object>();
        // Taken before any check, so the start time is also in the outputs carried by a failure.
        ret.put("cvda_pp_startTime", now());
        log.info("PrintProAdapterOperation.execute : 開始");
        try
        {
            String defPath = value("PPDEFNAME");
            // value() turns an unset setting into "", so this catches both unset and empty before
            // GetDefData is asked to read a file.
            if (defPath.length() == 0)
            {
                throw new IllegalArgumentException("PPDEFNAME: データ定義が指定されていません");
            }
            ret.put("cvda_pp_defPath", defPath);
            // The definition is checked before the parameters and data are built. A form or item
            // missing from it fails without reading any input row.
            checkDefinition(new GetDefData().getdef_f_i(defPath), defPath);
            ret.put("cvda_pp_param", createParam());
            ret.put("cvda_pp_data", createData(inputData.get("INPUTDATA")));
            ret.put("cvda_pp_errMessage", "");
            ret.put("cvda_pp_endTime", now());
            log.info("PrintProAdapterOperation.execute : 終了");
            return ret;
        }
        catch (Exception e)
        {
            // Outputs put before the failure, such as cvda_pp_defPath, stay in the map.
            // String.valueOf makes a null message the text "null".
            ret.put("cvda_pp_errMessage", String.valueOf(e.getMessage()));
            ret.put("cvda_pp_endTime", now());
            log.info("PrintProAdapterOperation.execute : エラー " + e.getMessage());
            throw new OperationException(e, ret);
        }
    }

    public void destroy() throws Exception
    {
    }

    /**
     * The chosen form must be one of the definition's forms (form modes フォーム指定 and 鏡明細), the
     * linked item (項目連動) and the page break item (キー項目) among its items.
     */
    private void checkDefinition(String[][] def, String defPath)
    {
        String formMode = value("PPSELECTFORMMODE");
        if (formMode.equals("フォーム指定") || formMode.equals("鏡明細"))
        {
            // Forms are row 0 of the definition and items are row 1. Any other form mode, or an
            // unset one, skips the form checks.
            check(def[0], "PPSELECTFORM", defPath);
        }
        else if (formMode.equals("項目連動"))
        {
            check(def[1], "PPFORMLINKITEM", defPath);
        }
        if (value("PPKEYBREAK").equals("キー項目"))
        {
            check(def[1], "PPKEYBREAKITEM", defPath);
        }
    }

    private void check(String[] names, String key, String defPath)
    {
        String name = value(key);
        // An exact, case-sensitive match. An unset setting is "" and passes only if the definition
        // lists "".
        if (!Arrays.asList(names).contains(name))
        {
            throw new IllegalArgumentException(key + ": " + name + " はデータ定義 " + defPath + " にありません");
        }
    }

    private String createParam()
    {
        StringBuilder buf = new StringBuilder();
        for (String key : PARAM_KEYS)
        {
            // Every key is written, in PARAM_KEYS order; an unset one is written as "KEY=" with
            // nothing after it.
            buf.append(key).append('=').append(value(key)).append('\n');
        }
        Configuration.Table forms = conf.getTable("KEYFORMTABLE");
        // A missing table writes no form lines.
        int count = forms == null ? 0 : forms.getRowCount();
        for (int i = 0; i < count; i++)
        {
            // Column 0 is the form name and column 1 the chosen code/printer, for example
            // "KEYFORMTABLE.F1=設定なし".
            buf.append("KEYFORMTABLE.").append(forms.getValue(i, 0).toString()).append('=')
                .append(forms.getValue(i, 1).toString()).append('\n');
        }
        return buf.toString();
    }

    /**
     * The input rows as CSV; a value holding a comma, quote or line break is quoted.
     */
    private String createData(Object data) throws Exception
    {
        StringBuilder buf = new StringBuilder();
        // No input gives empty data, and an input with no rows gives empty data too.
        if (data == null)
        {
            return "";
        }
        TableRowIterator i = DataParserFactory.newTableRowIterator(data);
        try
        {
            while (i.hasNext())
            {
                // Checked once per row, so a cancel stops between rows.
                context.checkInterrupted();
                Row row = i.next();
                for (int c = 0; c < row.getColumnCount(); c++)
                {
                    if (c > 0)
                    {
                        buf.append(',');
                    }
                    String v = row.getColumn(c).getStringValue();
                    v = v == null ? "" : v;
                    // Example: a"b,c becomes "a""b,c". A value without these characters is written
                    // as is.
                    if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0)
                    {
                        v = '"' + v.replace("\"", "\"\"") + '"';
                    }
                    buf.append(v);
                }
                // Every row ends with CRLF, the last one included.
                buf.append("\r\n");
            }
        }
        finally
        {
            // Closed on every path, including an interrupt or a failed row.
            i.close();
        }
        return buf.toString();
    }

    /** The setting's value, "" when unset. */
    private String value(String key)
    {
        Configuration.Value v = conf.getValue(key);
        String s = v == null ? null : v.toString();
        return s == null ? "" : s;
    }

    private static String now()
    {
        // SimpleDateFormat is not thread-safe, so a new one is made per call instead of a shared
        // static one.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
