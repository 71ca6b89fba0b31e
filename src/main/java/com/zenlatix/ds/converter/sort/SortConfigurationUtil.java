/*
 * Checks sort key and output column settings against the input columns, and converts between the
 * slash-separated key text and its parts. Each check comes in two forms: the verify methods return
 * the first problem as a localized message in an Optional, and the validate methods throw
 * InvalidPropertyConfigurationException with that message. Both forms feed verifyKeys and
 * verifyOutputs through IntFunction getters, so string arrays and index-keyed maps share one set
 * of rules. A check stops at the first failing entry and reports its 1-based position.
 */
package com.zenlatix.ds.converter.sort;

import static com.zenlatix.ds.converter.sort.SortConfigurationUtil.VerificationError.*;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.InputDataColumn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.stream.IntStream;

public class SortConfigurationUtil {
private SortConfigurationUtil() {

    }

    /**
     * Limit passed to split, so a key entry never yields more than three parts.
     */
    static final int KEY_SEGMENTS = 3;

    // A key entry has the form "column/asType/inOrder"; asType may be empty.
    public static String[] splitKeyEntry(String keyEntry) {
        Assert.notNull(keyEntry, "KeyEntry");
        // With a positive limit, String.split keeps empty parts, so "2//ASCENDING" gives ["2", "",
        // "ASCENDING"], and anything after the second slash stays in the last part: "0/a/b/c"
        // gives ["0", "a", "b/c"].
        return keyEntry.split(SORT_KEY_DELIM, KEY_SEGMENTS);
    }

    /**
     * Builds the inverse of splitKeyEntry; pass an empty asType, not null, to omit it, e.g. ("2",
     * "", "ASCENDING") gives "2//ASCENDING".
     */
    public static String toKeyEntry(String column, String asType, String inOrder) {
        Assert.notNull(column, "Column");
        Assert.notNull(asType, "AsType");
        Assert.notNull(inOrder, "InOrder");
        return String.join(SORT_KEY_DELIM, column, asType, inOrder);
    }

    /**
     * True for numerical types and for the three type codes listed; verifyKeys rejects key columns
     * of any other type.
     */
    public static boolean isSupportedType(int tableDataType) {
        return ConversionUtil.isNumericalType(tableDataType)
                || tableDataType == 7
                || tableDataType == 9
                || tableDataType == 10
                ;
    }

    /**
     * Throws on the first key problem; output columns are checked only when manualOutputSetup is
     * true, and otherwise outputConfig is only null-checked. Input types are parsed from their
     * text form with TableDataTypeUtil.
     */
    public static void validate(String[] inputNames, String[] inputTypes, String[] keys, String[] outputConfig, boolean manualOutputSetup)
            throws Exception {
        Assert.notNull(inputNames, "InputColumnNames");
        Assert.notNull(inputTypes, "InputColumnTypes");
        Assert.notNull(keys, "Keys");
        Assert.notNull(outputConfig, "OutputColumns");

        throwExceptionOnError(verifyKeys(inputNames.length, i -> TableDataTypeUtil.parseType(inputTypes[i]), keys.length, i -> keys[i]));
        if (manualOutputSetup) {
            throwExceptionOnError(verifyOutputs(inputNames.length, outputConfig.length, i -> outputConfig[i]));
        }
    }

    /**
     * Same key check as validate, but returns the message instead of throwing; an empty Optional
     * means the keys are acceptable.
     */
    public static Optional<String> verifyKeyConfig(String[] inputNames, String[] inputTypes, String[] keys) {
        Assert.notNull(inputNames, "InputColumnNames");
        Assert.notNull(inputTypes, "InputColumnTypes");
        Assert.notNull(keys, "Keys");

        return verifyKeys(inputNames.length, i -> TableDataTypeUtil.parseType(inputTypes[i]), keys.length, i -> keys[i]);
    }

    /**
     * Returns empty without looking at the entries when outputs are not set up manually.
     */
    public static Optional<String> verifyOutputConfig(String[] inputNames, String[] outputConfig, boolean manualOutputSetup) {
        Assert.notNull(inputNames, "InputColumnNames");
        Assert.notNull(outputConfig, "OutputColumns");

        if (!manualOutputSetup) {
            return Optional.empty();
        }
        return verifyOutputs(inputNames.length, outputConfig.length, i -> outputConfig[i]);
    }

    /**
     * Lists every input column in input order, e.g. 3 gives [0, 1, 2] and 0 gives an empty list.
     */
    public static List<Integer> createDefaultOutputContent(int inputColCount) {
        Assert.notLessThan(0, inputColCount, "InputColumnCount");
        List<Integer> outputs = new ArrayList<>();
        IntStream.range(0, inputColCount).forEach(outputs::add);
        return outputs;
    }

    /**
     * Map form of the key check: entries are looked up by the string keys "0" to size-1, so the
     * map must be keyed that way; a missing key yields null and fails the non-blank assertion in
     * verifyKeys.
     */
    static void validateKeyConfig(InputDataColumn[] inputData, Map keyConfig) throws Exception {
        Assert.notNull(inputData, "InputColumns");
        Assert.notNull(keyConfig, "SortKeys");

        throwExceptionOnError(verifyKeys(inputData.length, i -> inputData[i].getType(), keyConfig.size(), i -> (String) keyConfig.get(String.valueOf(i))));
    }

    /**
     * Map form of the output check, with the same "0"-based string keys.
     */
    static void validateOutputConfig(InputDataColumn[] inputData, Map outputConfig) throws Exception {
        Assert.notNull(inputData, "InputColumns");
        Assert.notNull(outputConfig, "SortOutputs");

        throwExceptionOnError(verifyOutputs(inputData.length, outputConfig.size(), i -> (String) outputConfig.get(String.valueOf(i))));

    }

    /**
     * Checks each key in order and returns the first failure: empty column part, column at or past
     * inputCount, a column already used, an unsupported column type, and finally an asType given
     * for a column whose type is not 9. For example, with 3 inputs, keys "0//ASCENDING" and
     * "0//DESCENDING" fail on row 2 as duplicates. A non-numeric column part makes
     * Integer.parseInt throw NumberFormatException instead of returning a message.
     */
    static Optional<String> verifyKeys(int inputCount, IntFunction<Integer> inputTypeGetter, int keyCount, IntFunction<String> keyGetter) {
        if (keyCount == 0) {
            return KEY_NOT_SPECIFIED.asOptional();
        }

        Set<Integer> colVals = new HashSet<>();
        for (int i = 0; i < keyCount; i++) {
            // 1-based entry number used in the messages.
            int row = i + 1;
            String keyStr = keyGetter.apply(i);
            Assert.notNullNorBlank(keyStr, "KeyString");
            String[] key = splitKeyEntry(keyStr);
            if (key[0].isEmpty()) {
                return KEY_EMPTY_COLUMN_INDEX.asOptional(row);
            }

            int column = Integer.parseInt(key[0]);
            Assert.notLessThan(0, column, "ColumnIndex");
            if (column >= inputCount) {
                return KEY_INDEX_OUT_OF_BOUND.asOptional(row);
            }
            // Set.add returns false when the column was already seen, which marks a duplicate.
            if (!colVals.add(column)) {
                return KEY_DUPLICATED_ENTRY.asOptional(row);
            }
            int type = inputTypeGetter.apply(column);
            if (!isSupportedType(type)) {
                return KEY_UNSUPPORTED_TYPE.asOptional(row);
            } else if (!key[1].isEmpty()) {
                if (type != 9) {
                    return KEY_INCOMPATIBLE_TYPE.asOptional(row);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Same pattern as verifyKeys for output entries, which are bare column indices; an empty
     * entry, an index at or past inputCount, or a repeat ends the check. Output order is not
     * constrained, so "2", "0" is accepted for three inputs.
     */
    static Optional<String> verifyOutputs(int inputCount, int outputCount, IntFunction<String> outputGetter) {
        if (outputCount == 0) {
            return OUTPUT_NOT_SPECIFIED.asOptional();
        }

        Set<Integer> colVals = new HashSet<>();
        for (int i = 0; i < outputCount; i++) {
            int row = i + 1;
            String outputStr = outputGetter.apply(i);
            Assert.notNull(outputStr, "OutputString");

            if (outputStr.isEmpty()) {
                return OUTPUT_EMPTY_VALUE.asOptional(row);
            }
            int column = Integer.parseInt(outputStr);
            Assert.notLessThan(0, column, "ColumnIndex");
            if (column >= inputCount) {
                return OUTPUT_INDEX_OUT_OF_BOUND.asOptional(row);
            }
            if (!colVals.add(column)) {
                return OUTPUT_DUPLICATED_ENTRY.asOptional(row);
            }
        }
        return Optional.empty();
    }

    /**
     * Maps each failure to a message key; asOptional formats the message through Messages with the
     * given arguments, here the 1-based entry number.
     */
    static enum VerificationError {
        KEY_NOT_SPECIFIED("VerificationError.Key.NotSpecified"),
        KEY_EMPTY_COLUMN_INDEX("VerificationError.Key.EmptyColumnIndex"),
        KEY_DUPLICATED_ENTRY("VerificationError.Key.DuplicatedEntry"),
        KEY_INDEX_OUT_OF_BOUND("VerificationError.Key.ColumnIndexOutOfBound"),
        KEY_UNSUPPORTED_TYPE("VerificationError.Key.UnsupportedType"),
        KEY_INCOMPATIBLE_TYPE("VerificationError.Key.IncompatibleType"),

        OUTPUT_NOT_SPECIFIED("VerificationError.Output.NotSpecified"),
        OUTPUT_EMPTY_VALUE("VerificationError.Output.EmptyValue"),
        OUTPUT_DUPLICATED_ENTRY("VerificationError.Output.DuplicatedEntry"),
        OUTPUT_INDEX_OUT_OF_BOUND("VerificationError.Output.ColumnIndexOutOfBound"),
        ;

        private final String msgKey;

        VerificationError(String msgKey) {
            this.msgKey = msgKey;
        }

        Optional<String> asOptional(Object... arg) {
            return Optional.of(getString(arg));
        }

        String getString(Object... arg) {
            return Messages.getString(msgKey, arg);
        }
    }

    private static final String SORT_KEY_DELIM = "/";

    /**
     * Turns a verify result into the exception thrown by the validate methods; an empty Optional
     * passes.
     */
    private static void throwExceptionOnError(Optional<String> error) throws Exception {
        if (error.isPresent()) {
            throw new InvalidPropertyConfigurationException(error.get());
        }
    }
}
