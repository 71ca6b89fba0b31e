/*
 * Fixed option sets for list-creator settings. Each set is a nested subclass of ConfigurationItem
 * whose constants each wrap an Item built from a key and a display name. Static helpers test a
 * configured string against the keys. Several sets start with a NONE entry that uses the
 * NO_SPECIFIED_VALUE key and a single-space display. Display names come from Messages and are
 * resolved once, when each nested class is initialised.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.fw.LocalSystem;

public class ConfigurationItems {

    /**
     * Holder for the nested option classes only and is never instantiated.
     */
    private ConfigurationItems() { }

    public static abstract class ConfigurationItem {

        /**
         * Sentinel key stored for "no value chosen" in the NONE entries. isNoSpecidied tests for
         * it.
         */
        static final String NO_SPECIFIED_VALUE = "USE_DEFAULT_VALUE";
        static final String NO_SPECIFIED_DISPLAY_STRING = " ";

        private final Item item;

        /**
         * Private, so only the nested classes of this file can create items, and each option set
         * is exactly the constants declared here.
         */
        private ConfigurationItem(String key, String dispName) {

            this.item = new Item(key, dispName);
        }

        public Item getItem() {

            return item;
        }

        /**
         * Case-sensitive comparison with the value held by the Item. Given a non-null stored
         * value, a null argument gives false.
         */
        public boolean equalsKey(String key) {

            return this.item.getValue().equals(key);
        }

        /**
         * Also accepts the Item's display string, so input may name an option either by its stored
         * value or by its label.
         */
        public boolean equalsKeyOrDisplayString(String key) {

            return this.item.getValue().equals(key)
                || this.item.getDisplayString().equals(key);
        }

        /**
         * The constant is the receiver, so a null value returns false rather than throwing.
         */
        public static boolean isNoSpecidied(String value) {

            return NO_SPECIFIED_VALUE.equals(value);
        }
    }

    public static class DataEncode extends ConfigurationItem {

        /**
         * The key is the setting's stored code, and the display name is the label shown for it;
         * for example, SJIS is shown as Shift_JIS.
         */
        public static final DataEncode SJIS = new DataEncode("SJIS", "Shift_JIS");
        public static final DataEncode UTF8 = new DataEncode("UTF8", "UTF-8");
        public static final DataEncode EUC  = new DataEncode("EUC", "EUC");

        private DataEncode(String key, String dispName) {

            super(key, dispName);
        }
    }

    public static class ConnectType extends ConfigurationItem {

        public static final ConnectType LOCAL = new ConnectType("local",
            Messages.getString("ConfigurationItems.label.connectType.local"));
        public static final ConnectType CONNECTER = new ConnectType("connector",
            Messages.getString("ConfigurationItems.label.connectType.connector"));

        private ConnectType(String key, String dispName) {

            super(key, dispName);
        }

        /**
         * True only for the exact key "local"; "connector", null and differently cased text all
         * give false.
         */
        public static boolean isLocal(String currentValue) {

            return LOCAL.equalsKey(currentValue);
        }
    }

    public static class FieldType extends ConfigurationItem {

        public static final FieldType VARIABLE = new FieldType(
            "VARIABLE", Messages.getString("ConfigurationItems.label.fieldType.variable"));
        public static final FieldType CSV = new FieldType(
            "CSV", Messages.getString("ConfigurationItems.label.fieldType.csv"));

        private FieldType(String key, String dispName) {

            super(key, dispName);
        }

        /**
         * Only exact keys pass, not display labels. For example, "CSV" is valid, while "csv" and
         * null are not.
         */
        public static boolean isValid(String value) {

            if (!VARIABLE.equalsKey(value)
                && !CSV.equalsKey(value)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static class CSVDelimiter extends ConfigurationItem {

        /**
         * For delimiters, the key is the delimiter character itself, so a configured value can be
         * compared straight against it.
         */
        public static final CSVDelimiter COMMA = new CSVDelimiter(
            ",", Messages.getString("ConfigurationItems.label.delimiter.comma"));
        public static final CSVDelimiter TAB   = new CSVDelimiter(
            "\t", Messages.getString("ConfigurationItems.label.delimiter.tab"));

        private CSVDelimiter(String key, String dispName) {

            super(key, dispName);
        }

        /**
         * Accepts only "," or a tab character; any other character, or null, is rejected.
         */
        public static boolean isValid(String value) {

            if (!COMMA.equalsKey(value)
                && !TAB.equalsKey(value)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static class VariableDelimiter extends ConfigurationItem {

        /**
         * A separate set from CSVDelimiter that also has a tab entry, so each field type validates
         * against its own list.
         */
        public static final VariableDelimiter VERTICALBAR = new VariableDelimiter(
            "|", Messages.getString("ConfigurationItems.label.delimiter.verticaleBar"));
        public static final VariableDelimiter SHARP       = new VariableDelimiter(
            "#", Messages.getString("ConfigurationItems.label.delimiter.sharp"));
        public static final VariableDelimiter ASTERISK    = new VariableDelimiter(
            "*", Messages.getString("ConfigurationItems.label.delimiter.asterisk"));
        public static final VariableDelimiter TAB         = new VariableDelimiter(
            "\t", Messages.getString("ConfigurationItems.label.delimiter.tab"));

        private VariableDelimiter(String key, String dispName) {

            super(key, dispName);
        }

        /**
         * Valid values are exactly "|", "#", "*" or a tab character.
         */
        public static boolean isValid(String value) {

            if (!VERTICALBAR.equalsKey(value)
                && !SHARP.equalsKey(value)
                && !ASTERISK.equalsKey(value)
                && !TAB.equalsKey(value)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static class FileOutputType extends ConfigurationItem {

        /**
         * The local label is formatted with LocalSystem's production abbreviation, taken once at
         * class initialisation.
         */
        public static final FileOutputType LOCAL = new FileOutputType(
            "local", Messages.getString("ConfigurationItems.label.outputType.local",
                                 new String[] { LocalSystem.getProductionAbbreviation() }));
        public static final FileOutputType REMOTE  = new FileOutputType(
            "remote", Messages.getString("ConfigurationItems.label.outputType.remote"));

        private FileOutputType(String key, String dispName) {

            super(key, dispName);
        }

        /**
         * Null or empty counts as local, so only a non-empty value other than "local" is treated
         * as remote. For example, "" gives true, while "remote" and "LOCAL" give false.
         */
        public static boolean isLocal(String value) {

            return value == null
                || value.length() == 0
                || LOCAL.equalsKey(value);
        }
    }

    public static class ExcelSheetName extends ConfigurationItem {

        public static final ExcelSheetName FORM = new ExcelSheetName(
            "FORM", Messages.getString("ConfigurationItems.label.excelSheetName.useFormname"));

        private ExcelSheetName(String key, String dispName) {

            super(key, dispName);
        }

        /**
         * True only for the key "FORM".
         */
        public static boolean userForm(String value) {

            return FORM.equalsKey(value);
        }
    }

    public static class ExcelSheetBreakType extends ConfigurationItem {

        /**
         * NONE lets the break type be left unset, using the shared sentinel key.
         */
        public static final ExcelSheetBreakType NONE = new ExcelSheetBreakType(
            NO_SPECIFIED_VALUE, NO_SPECIFIED_DISPLAY_STRING);
        public static final ExcelSheetBreakType PAGE = new ExcelSheetBreakType(
            "PAGE", Messages.getString("ConfigurationItems.label.excelSheetBreakType.changeSheet"));
        public static final ExcelSheetBreakType CONT = new ExcelSheetBreakType(
            "CONT", Messages.getString("ConfigurationItems.label.excelSheetBreakType.continueSheet"));

        private ExcelSheetBreakType(String key, String dispName) {

            super(key, dispName);
        }
    }

    public static class Printbin extends ConfigurationItem {

        /**
         * Printbin's NONE also uses the sentinel, so an unset print bin can be detected with
         * isNoSpecidied.
         */
        public static final Printbin NONE = new Printbin(NO_SPECIFIED_VALUE, NO_SPECIFIED_DISPLAY_STRING);
        public static final Printbin CF   = new Printbin(
            "CF", Messages.getString("ConfigurationItems.label.printPrintbin.CF"));
        public static final Printbin H1   = new Printbin(
            "H1", Messages.getString("ConfigurationItems.label.printPrintbin.H1"));
        public static final Printbin H2   = new Printbin(
            "H2", Messages.getString("ConfigurationItems.label.printPrintbin.H2"));
        public static final Printbin H3   = new Printbin(
            "H3", Messages.getString("ConfigurationItems.label.printPrintbin.H3"));
        public static final Printbin H4   = new Printbin(
            "H4", Messages.getString("ConfigurationItems.label.printPrintbin.H4"));
        public static final Printbin MA   = new Printbin(
            "MA", Messages.getString("ConfigurationItems.label.printPrintbin.MA"));
        public static final Printbin NO   = new Printbin(
            "NO", Messages.getString("ConfigurationItems.label.printPrintbin.NO"));
        public static final Printbin AT   = new Printbin(
            "AT", Messages.getString("ConfigurationItems.label.printPrintbin.A1"));

        private Printbin(String key, String dispName) {

            super(key, dispName);
        }
    }

    /**
     * Print-side choices for a single form: unset, single-sided, both sides, or the printer
     * setting.
     */
    public static class PrintsideSingleForm extends ConfigurationItem {

        public static final PrintsideSingleForm NONE   = new PrintsideSingleForm(NO_SPECIFIED_VALUE, NO_SPECIFIED_DISPLAY_STRING);
        public static final PrintsideSingleForm SINGLE = new PrintsideSingleForm(
            "SINGLE", Messages.getString("ConfigurationItems.label.printside.single"));
        public static final PrintsideSingleForm BOTH   = new PrintsideSingleForm(
            "BOTH", Messages.getString("ConfigurationItems.label.printside.both"));
        public static final PrintsideSingleForm PRT    = new PrintsideSingleForm(
            "PRT", Messages.getString("ConfigurationItems.label.printside.printer"));

        private PrintsideSingleForm(String key, String dispName) {

            super(key, dispName);
        }
    }

    /**
     * The multi-form set adds a FOLLOW variant of each single-form choice except NONE.
     */
    public static class PrintsideMultiForm extends ConfigurationItem {

        public static final PrintsideMultiForm NONE          = new PrintsideMultiForm(NO_SPECIFIED_VALUE, NO_SPECIFIED_DISPLAY_STRING);
        public static final PrintsideMultiForm SINGLE        = new PrintsideMultiForm(
            "SINGLE", Messages.getString("ConfigurationItems.label.printside.single"));
        public static final PrintsideMultiForm SINGLEFOLLOW  = new PrintsideMultiForm(
            "SINGLEFOLLOW", Messages.getString("ConfigurationItems.label.printside.singleFollow"));
        public static final PrintsideMultiForm BOTH          = new PrintsideMultiForm(
            "BOTH", Messages.getString("ConfigurationItems.label.printside.both"));
        public static final PrintsideMultiForm BOTHFOLLOW    = new PrintsideMultiForm(
            "BOTHFOLLOW", Messages.getString("ConfigurationItems.label.printside.bothFollow"));
        public static final PrintsideMultiForm PRT           = new PrintsideMultiForm(
            "PRT", Messages.getString("ConfigurationItems.label.printside.printer"));
        public static final PrintsideMultiForm PRTFOLLOW     = new PrintsideMultiForm(
            "PRTFOLLOW", Messages.getString("ConfigurationItems.label.printside.printFollow"));

        private PrintsideMultiForm(String key, String dispName) {

            super(key, dispName);
        }
    }
}
