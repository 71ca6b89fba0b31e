package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.InputDataColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.stream.IntStream;

public class AggregateConfigurationUtil {

    private AggregateConfigurationUtil() {
    };

    static final String TARGET_DELIM = "/";
    static final String OUTPUT_SP = ".";
    static final String OUTPUT_SP_REGEX = "\\.";
    static final int TARGET_SEGMENTS = 2;
    static final int OUTPUT_SEGMENTS = 2;
    
    /**
     * Split target entry into at most two pieces at the first delimiter. The validity check
     * should be processed beforehand. 
     * 
     * @return target entry <code>String</code> array
     */
    public static String[] splitTargetEntry(String targetEntry) {
        // The limit of 2 splits only at the first delimiter, so "3/SUM/x" gives ["3", "SUM/x"]. An
        // entry with no delimiter gives a one-element array, so callers must not read index 1
        // before the entry has been checked.
        return targetEntry.split(TARGET_DELIM, TARGET_SEGMENTS);
    }
    
    /**
     * Return valid target entry values. The <code>Object</code> array will have 2 elements: the
     * parsed column index and the aggregate function.
     */
    public static Object[] parseValidTargetEntry(String targetEntry) {
        // Integer.parseInt and AggregateFunction.valueOf throw on a malformed entry, so only
        // entries that have passed verifyTargets should be passed here.
        final String[] parts = targetEntry.split(TARGET_DELIM, TARGET_SEGMENTS);
        // Index 0 holds an Integer column index and index 1 an AggregateFunction, the same layout
        // createDefaultOutputContent expects from its targetGetter.
        return new Object[] {Integer.parseInt(parts[0]),
                AggregateFunction.valueOf(parts[1])};
    }
    
    public static String toTargetEntry(String column, String function) {
        Assert.notNull(column, "Column");
        Assert.notNull(function, "Function");
        // Produces "column/function", for example "3/SUM". verifyOutputs rebuilds target entries
        // with this to look them up in the target set, so it must stay the exact inverse of
        // splitTargetEntry.
        return String.join(TARGET_DELIM, column, function);
    }

    public static String[] splitOutputEntry(String outputEntry) {
        // The separator is escaped because String.split takes a regex, and an unescaped "." would
        // match every character. The limit of 2 keeps a trailing empty piece, so "2." gives ["2",
        // ""] and ".COUNT" gives ["", "COUNT"].
        return outputEntry.split(OUTPUT_SP_REGEX, OUTPUT_SEGMENTS);
    }

    public static String toOutputEntry(String column, String function) {
        Assert.notNull(column, "Column");
        Assert.notNull(function, "Function");
        // Produces "column.function", for example "3.SUM". A key output has an empty function
        // ("3."), and the row-count output has an empty column (".COUNT").
        return String.join(OUTPUT_SP, column, function);
    }
    
    public static String toOutputEntry(InputDataColumn column, AggregateFunction function) {
        // A null column or function becomes an empty piece rather than a null. So
        // toOutputEntry(null, COUNT) gives ".COUNT", the form verifyOutputs accepts without a
        // column.
        return toOutputEntry(column == null ? "" : String.valueOf(column.getIndex()),
                function == null ? "" : function.name());
    }
    
    /**
     * @param keyCount the number of keys that the configuration contains.
     * @param keyGetter key getter, returns the original referred index of the target key.
     * @param targetCount the number of targets that the configuration contains.
     * @param targetGetter target getter, returns the original referred targets that are stored in
     *        an array. Position 0 of the output array will be regarded as the column index and
     *        position 1 of that will be aggregate function. 
     * @return the default output contents that contains <code>keyCount</code> number of keys,
     *         <code>targetCount</code> number of targets and the row count, in this order.
     */
    public static List<Object[]> createDefaultOutputContent(int keyCount, IntFunction<Integer> keyGetter,
            int targetCount, IntFunction<Object[]> targetGetter) throws Exception {
        // Negative counts are rejected. Zero is allowed and yields just the row-count entry.
        Assert.notLessThan(0, keyCount, "KeyCount");
        Assert.notLessThan(0, targetCount, "TargetCount");
        
        final List<Object[]> outputs = new ArrayList<>();
        IntStream.range(0, keyCount).forEach(
                i -> outputs.add(new Object[] {keyGetter.apply(i), null}));
        IntStream.range(0, targetCount).forEach(
                i -> outputs.add(targetGetter.apply(i)));
        // row count entry, which refers to no input column
        outputs.add(new Object[] {
                Integer.valueOf(-1),
                AggregateFunction.COUNT});
        // The list always holds keyCount + targetCount + 1 entries. For example, 2 keys and 3
        // targets give 6, with the row count last and column index -1.
        return outputs;
    }

    static void validateKeyConfig(
            InputDataColumn[] inputColumns, Map keyConfig) throws Exception {
        Assert.notNull(inputColumns, "InputColumns");
        Assert.notNull(keyConfig, "AggregateKeys");
        // The maps are keyed by the position as a string ("0", "1", ...), so entries must be
        // numbered contiguously from "0" up to size - 1.
        throwExceptionOnError(verifyKeys(inputColumns.length, i -> inputColumns[i].getType(),
                keyConfig.size(), i -> (String) keyConfig.get(String.valueOf(i))));
    }

    static void validateTargetConfig(InputDataColumn[] inputColumns, Map keyConfig,
            Map targetConfig) throws Exception {
        Assert.notNull(inputColumns, "InputColumns");
        Assert.notNull(keyConfig, "AggregateKeys");
        Assert.notNull(targetConfig, "AggregateTargets");
        throwExceptionOnError(verifyTargets(
                inputColumns.length, i -> inputColumns[i].getType(),
                Collections.unmodifiableCollection(keyConfig.values()),
                targetConfig.size(), i -> (String) targetConfig.get(String.valueOf(i))));
    }

    static void validateOutputConfig(
            InputDataColumn[] inputColumns, Map keyConfig, Map targetConfig,
            Map outputConfig) throws Exception {
        Assert.notNull(inputColumns, "InputColumns");
        Assert.notNull(keyConfig, "AggregateKeys");
        Assert.notNull(targetConfig, "AggregateTargets");
        Assert.notNull(outputConfig, "AggregateOutputs");

        throwExceptionOnError(verifyOutputs(inputColumns.length,
                i -> inputColumns[i].getType(),
                Collections.unmodifiableCollection(keyConfig.values()),
                Collections.unmodifiableCollection(targetConfig.values()),
                outputConfig.size(), i -> (String) outputConfig.get(String.valueOf(i))));
    }
    
    public static void validate(final String[] inputNames, final String[] inputTypes,
            final String[] keyConfig, final String[] targetConfig,
            final String[] outputConfig, boolean manualOutputSetup) throws Exception {
        Map<Integer, Integer> inputTypeMap = new HashMap<>();
        // The type strings are parsed lazily and cached per index, so only columns actually
        // referenced by a target are parsed, each at most once.
        IntFunction<Integer> inputTypeGetter = i -> {
            inputTypeMap.computeIfAbsent(i, k -> TableDataTypeUtil.parseType(
                    inputTypes[k.intValue()]));
            return inputTypeMap.get(i);
        };

        throwExceptionOnError(verifyKeys(
                inputNames.length, inputTypeGetter,
                keyConfig.length, i -> keyConfig[i]));
        // The raw key strings are collected once, so targets and outputs can test membership
        // against them.
        Set<String> rawKeyVals = new HashSet<>();
        for(String key : keyConfig) {
            rawKeyVals.add(key);
        }
        throwExceptionOnError(verifyTargets(
                inputNames.length, inputTypeGetter, rawKeyVals,
                targetConfig.length, i -> targetConfig[i]));
        // Outputs are checked only when the user sets them up manually. Otherwise the defaults
        // from createDefaultOutputContent are used.
        if (manualOutputSetup) {
            Set<String> rawTargetVals = new HashSet<>();
            for(String target : targetConfig) {
                rawTargetVals.add(target);
            }
            throwExceptionOnError(verifyOutputs(
                    inputNames.length, inputTypeGetter,
                    rawKeyVals, rawTargetVals,
                    outputConfig.length, i -> outputConfig[i]));
        }
    }

    /**
     * Verifies aggregate keys with specified <code>inputNames</code>, <code>inputTypes</code>.
     * 
     * @param inputNames input column names. Must not be <code>null</code>
     * @param inputTypes input column type. Must not be <code>null</code>
     * @param keyConfig the key configuration. Must not be nor contain <code>null</code>.
     * @return error message, if any.
     */
    public static Optional<String> verifyKeyConfig(
            final String[] inputNames, final String[] inputTypes, final String[] keyConfig) {
        Assert.notNull(inputNames, "InputColumnNames");
        Assert.notNull(inputTypes, "InputColumnTypes");
        Assert.notNull(keyConfig, "AggregateKeys");
        
        Map<Integer, Integer> inputTypeMap = new HashMap<>();
        IntFunction<Integer> inputTypeGetter = i -> {
            inputTypeMap.computeIfAbsent(i, k -> TableDataTypeUtil.parseType(
                    inputTypes[k.intValue()]));
            return inputTypeMap.get(i);
        };

        return verifyKeys(inputNames.length, inputTypeGetter,
                keyConfig.length, i -> keyConfig[i]);
    }
    
    /**
     * Verifies aggregate targets with specified <code>inputNames</code>, <code>inputTypes</code>,
     * <code>keyConfig</code>.
     * 
     * @param inputNames input column names. Must not be <code>null</code>
     * @param inputTypes input column type. Must not be <code>null</code>
     * @param keyConfig the key configuration. Must not be <code>null</code>.
     * @param targetConfig the target configuration. Must not be nor contain <code>null</code>.
     * @return error message, if any.
     */
    public static Optional<String> verifyTargetConfig(
            final String[] inputNames, final String[] inputTypes,
            final String[] keyConfig, final String[] targetConfig) {
        Assert.notNull(inputNames, "InputColumnNames");
        Assert.notNull(inputTypes, "InputColumnTypes");
        Assert.notNull(keyConfig, "AggregateKeys");
        Assert.notNull(targetConfig, "AggregateTargets");
        
        // With no targets and no input columns there is nothing to verify, and this returns before
        // inputTypes is read.
        if (targetConfig.length == 0 && inputNames.length == 0) return Optional.empty();

        Map<Integer, Integer> inputTypeMap = new HashMap<>();
        IntFunction<Integer> inputTypeGetter = i -> {
            inputTypeMap.computeIfAbsent(i, k -> TableDataTypeUtil.parseType(
                    inputTypes[k.intValue()]));
            return inputTypeMap.get(i);
        };

        Set<String> rawKeyVals = new HashSet<>();
        for(String key : keyConfig) {
            rawKeyVals.add(key);
        }
        return verifyTargets(inputNames.length, inputTypeGetter,
                rawKeyVals, targetConfig.length, i -> targetConfig[i]);
    }
    
    /**
     * Verifies aggregate outputs with specified <code>inputNames</code>, <code>inputTypes</code>,
     * <code>keyConfig</code>, <code>targetConfig</code>. 
     * 
     * @param inputNames input column names. Must not be <code>null</code>
     * @param inputTypes input column type. Must not be <code>null</code>
     * @param keyConfig the key configuration. Must not be <code>null</code>.
     * @param targetConfig the target configuration. Must not be <code>null</code>.
     * @param outputConfig Output configuration, which contains targets next to keys. Must not
     *     be nor contain <code>null</code>.
     * @param manualOutputSetup <code>true</code> if users will specify the outputs manually.
     * @return error message, if any.
     */
    public static Optional<String> verifyOutputConfig(
            final String[] inputNames, final String[] inputTypes,
            final String[] keyConfig, final String[] targetConfig,
            final String[] outputConfig, boolean manualOutputSetup) {
        Assert.notNull(inputNames, "InputColumnNames");
        Assert.notNull(inputTypes, "InputColumnTypes");
        Assert.notNull(keyConfig, "AggregateKeys");
        Assert.notNull(targetConfig, "AggregateTargets");
        Assert.notNull(outputConfig, "OutputColumns");
        
        // Automatic output setup needs no validation, so keys and targets are not rechecked here.
        if (!manualOutputSetup) return Optional.empty();

        Map<Integer, Integer> inputTypeMap = new HashMap<>();
        IntFunction<Integer> inputTypeGetter = i -> {
            inputTypeMap.computeIfAbsent(i, k -> TableDataTypeUtil.parseType(
                    inputTypes[k.intValue()]));
            return inputTypeMap.get(i);
        };
        Set<String> rawKeyVals = new HashSet<>();
        for(String key : keyConfig) {
            rawKeyVals.add(key);
        }
        Set<String> rawTargetVals = new HashSet<>();
        for(String target : targetConfig) {
            rawTargetVals.add(target);
        }
        return verifyOutputs(inputNames.length, inputTypeGetter,
                rawKeyVals, rawTargetVals,
                outputConfig.length, i -> outputConfig[i]);
    }

    /**
     * Verifies aggregate keys against the input columns.
     * 
     * @param inputCount count of input columns.
     * @param inputTypeGetter input type getter.
     * @param keyCount count of <code>keyGetter</code> object.
     * @param keyGetter key getter. The element must not be <code>null</code>.
     * @return error message, if any.
     */
    static Optional<String> verifyKeys(int inputCount, IntFunction<Integer> inputTypeGetter,
            int keyCount, IntFunction<String> keyGetter) {
        Set<Integer> colVals = new HashSet<>();
        for (int i = 0; i < keyCount; ++i) {
            // Rows in messages are 1-based, so the first entry is reported as row 1.
            final int row = i + 1;
            final String keyStr = keyGetter.apply(i);
            Assert.notNull(keyStr, "KeyString");
            if(keyStr.isEmpty()) return VerificationError.KEY_EMPTY_VALUE.asOptional(row);

            // A non-numeric key makes Integer.parseInt throw NumberFormatException, and a negative
            // one fails the assertion. Neither becomes a verification message.
            int column = Integer.parseInt(keyStr);
            Assert.notLessThan(0, column, "ColumnIndex");
            if(column >= inputCount) return VerificationError.KEY_INDEX_OUTPUT_BOUND.asOptional(row);
            // Set.add returns false for a column index already seen, which flags the later
            // duplicate row.
            if(!colVals.add(column)) return VerificationError.KEY_DUPLICATED_ENTRY.asOptional(row);
        }
        return Optional.empty();
    }
    
    /**
     * Verifies aggregate targets against the input columns and keys.
     * 
     * @param inputCount count of input columns.
     * @param inputTypeGetter input type getter.
     * @param keyVals key <code>Collection</code>.
     * @param targetCount count of targets.
     * @param targetGetter target getter.
     * @return error message, if any.
     */
    static Optional<String> verifyTargets(int inputCount, IntFunction<Integer> inputTypeGetter,
            Collection<String> keyVals, int targetCount, IntFunction<String> targetGetter) {
        // With no targets there is nothing to check. Aggregating only with keys and the row count
        // is valid.
        if (targetCount == 0) return Optional.empty();
        
        Set<String> targets = new HashSet<>();
        for (int i = 0; i < targetCount; ++i) {
            final int row = i + 1;
            final String targetStr = targetGetter.apply(i);
            // Unlike keys, a blank target string is rejected by an assertion here rather than
            // reported as a verification error.
            Assert.notNullNorBlank(targetStr, "TargetString");
            String[] target = splitTargetEntry(targetStr);
            if(target[0].isEmpty()) return VerificationError.TARGET_EMPTY_COLUMN_INDEX.asOptional(row);
            if(target.length < TARGET_SEGMENTS || target[1].isEmpty()) return VerificationError.TARGET_EMPTY_AGGR_FUNCTION.asOptional(row);

            int column = Integer.parseInt(target[0]);
            Assert.notLessThan(0, column, "ColumnIndex");
            if(column >= inputCount) return VerificationError.TARGET_INDEX_OUT_OF_BOUND.asOptional(row);
            // The key test compares the column text, not the parsed index, against the raw key
            // strings.
            if(keyVals.contains(target[0])) return VerificationError.TARGET_COLLISION_WITH_KEY.asOptional(row);
            AggregateFunction func = AggregateFunction.valueOf(target[1]);
            // The input type is looked up only after the bounds check, so the getter is never
            // asked for an index outside the inputs.
            if (!func.isSupportedInputType(
                    inputTypeGetter.apply(column).intValue())) return VerificationError.TARGET_INCOMPATIBLE_FUNCTION.asOptional(row);
            // Duplicates are checked on the whole "column/function" string, so one column may
            // carry several different functions.
            if(!targets.add(targetStr)) return VerificationError.TARGET_DUPLICATED_ENTRY.asOptional(row);
        }
        return Optional.empty();
    }
    
    /**
     * Verifies aggregate outputs against the input columns, keys and targets.
     * 
     * @param inputCount count of input columns.
     * @param inputTypeGetter input type getter.
     * @param keyVals key <code>Collection</code>.
     * @param rawTargetVals target <code>Collection</code>.
     * @param outputCount the number of outputs
     * @param outputGetter output value getter. Must not be <code>null</code>
     * @return error message, if any.
     */
    static Optional<String> verifyOutputs(int inputCount, IntFunction<Integer> inputTypeGetter,
            Collection<String> keyVals, Collection<String> rawTargetVals,
            int outputCount, IntFunction<String> outputGetter) {

        // Unlike keys and targets, an empty output list is itself an error.
        if (outputCount == 0) return VerificationError.OUTPUT_NOT_SPECIFIED.asOptional();

        Set<String> outputs = new HashSet<>();
        for (int i = 0; i < outputCount; ++i) {
            final int row = i + 1;
            final String outputStr = outputGetter.apply(i);
            Assert.notNull(outputStr, "OutputString");
            String[] val;
            if(outputStr.isEmpty()) return VerificationError.OUTPUT_EMPTY_VALUE.asOptional(row);
            int column = -1;
            val = splitOutputEntry(outputStr);
            if(val.length < OUTPUT_SEGMENTS) return VerificationError.OUTPUT_NO_SUCH_KEY.asOptional(row);
            if(!val[0].isEmpty()) {
                column = Integer.parseInt(val[0]);
                Assert.notLessThan(0, column, "ColumnIndex");
                if(column >= inputCount) return VerificationError.OUTPUT_INDEX_OUT_OF_BOUND.asOptional(row);
            }

            // An empty function marks a key output. Its column text must match a configured key
            // string exactly.
            if(val[1].isEmpty()) {
                if(!keyVals.contains(val[0])) return VerificationError.OUTPUT_NO_SUCH_KEY.asOptional(row);
            } else {
                // A function with an empty column (column stays -1), such as the row count, is not
                // looked up among the targets. Only its index check is skipped.
                if(column >= 0) {
                    // Membership is tested on the rebuilt "column/function" text, so an output
                    // matches a target only when both pieces are textually equal.
                    if(!rawTargetVals.contains(toTargetEntry(val[0], val[1]))) {
                        return VerificationError.OUTPUT_NO_SUCH_TARGET.asOptional(row);
                    }
                }
            }
            // Duplicates are detected on the raw output string after all reference checks, so the
            // first error reported for a row is the earliest failing rule.
            if(!outputs.add(outputStr)) return VerificationError.OUTPUT_DUPLICATED_ENTRY.asOptional(row);
        }
        return Optional.empty();
    }
    
    /**
     * Each constant holds a message key resolved through Messages, and the arguments (the row,
     * where given) are passed on for formatting.
     */
    enum VerificationError {
        KEY_EMPTY_VALUE("VerificationError.Key.EmptyValue"),
        KEY_DUPLICATED_ENTRY("VerificationError.Key.DuplicatedEntry"),
        KEY_INDEX_OUTPUT_BOUND("VerificationError.Key.ColumnIndexOutOfBound"),
        TARGET_DUPLICATED_ENTRY("VerificationError.Target.DuplicatedEntry"),
        TARGET_EMPTY_COLUMN_INDEX("VerificationError.Target.EmptyColumnIndex"),
        TARGET_EMPTY_AGGR_FUNCTION("VerificationError.Target.EmptyAggregateFunction"),
        TARGET_INDEX_OUT_OF_BOUND("VerificationError.Target.ColumnIndexOutOfBound"),
        TARGET_COLLISION_WITH_KEY("VerificationError.Target.CollisionWithKey"),
        TARGET_INCOMPATIBLE_FUNCTION("VerificationError.Target.IncompatibleFunction"),
        OUTPUT_NOT_SPECIFIED("VerificationError.Output.NotSpecified"),
        OUTPUT_EMPTY_VALUE("VerificationError.Output.EmptyValue"),
        OUTPUT_DUPLICATED_ENTRY("VerificationError.Output.DuplicatedEntry"),
        OUTPUT_INDEX_OUT_OF_BOUND("VerificationError.Output.ColumnIndexOutOfBound"),
        OUTPUT_NO_SUCH_KEY("VerificationError.Output.NoSuchKey"),
        OUTPUT_NO_SUCH_TARGET("VerificationError.Output.NoSuchTarget");

        private final String msgKey;
        
        VerificationError(final String msgKey) {
            this.msgKey = msgKey;
        }

        Optional<String> asOptional(Object... arg) {
            return Optional.of(getString(arg));
        }
        
        String getString(Object... arg) {
            return Messages.getString(msgKey, arg);
        }
    }
    
    /**
     * An Optional holding an error message is turned into a configuration exception. An empty
     * Optional is a pass.
     */
    private static void throwExceptionOnError(Optional<String> error) throws Exception {
        if (error.isPresent()) {
            throw new InvalidPropertyConfigurationException(error.get());
        }
    }
}
