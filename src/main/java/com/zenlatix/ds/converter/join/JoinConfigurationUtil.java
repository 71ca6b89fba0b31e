/*
 * Parses, builds and validates the string configuration of a join between a left and a right
 * table: key pairs written "left/right" and output entries written "SOURCE:index", where the
 * source is LEFT, RIGHT or JOIN_KEY. The widget-facing methods and the job-facing ones reduce
 * their inputs to counts plus index-to-type and index-to-string functions, then share verifyKeys
 * and verifyOutputs, which stop at the first problem and return it as a message built from a
 * message key. validate checks keys before outputs, because the output checks need the set of key
 * column indices. decideInclusiveType and getTypeConverter choose a common type for a key pair and
 * convert values into it.
 */
package com.zenlatix.ds.converter.join;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.MathUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.converter.ConversionUtil;
import com.zenlatix.ds.converter.InputDataColumn;
import com.zenlatix.ds.converter.TimeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.stream.IntStream;

public class JoinConfigurationUtil {
  static final String KEYPAIR_DELIM  = "/";
  static final String OUTPUT_DELIM   = ":";
  /**
   * Split limit for key pairs: only the first "/" separates, so "1/2/3" yields {"1", "2/3"} and
   * the second part then fails to parse as an int.
   */
  static final int    KEY_SEGMENTS   = 2;
  /**
   * Split limit for output entries: "JOIN_KEY:2/0" yields {"JOIN_KEY", "2/0"}, keeping the key
   * pair intact for splitKeyPair.
   */
  static final int    OUTPUT_SEGMENTS = 2;

  private JoinConfigurationUtil() {
    // can't be instantiated
  }

  //******************************************************************************************************************
  // convenience method for handling string joindefs


  public static String[] splitKeyPair(String keyPair) {
    return keyPair.split(KEYPAIR_DELIM, KEY_SEGMENTS);
  }

  /**
   * Assumes a pair already accepted by verifyKeys; a malformed string throws NumberFormatException
   * or ArrayIndexOutOfBoundsException here instead of returning an error. For "2/0" the result is
   * {2, 0}.
   */
  public static int[] parseValidKeyPairAsIndex(String keyPair) {
    String[] keys = JoinConfigurationUtil.splitKeyPair(keyPair);
    return new int[]{Integer.parseInt(keys[0]), Integer.parseInt(keys[1])};
  }

  public static String toKeyPair(int left, int right) {
    return String.join(KEYPAIR_DELIM, String.valueOf(left), String.valueOf(right));
  }

  public static String toKeyPair(String left, String right) {
    Assert.notNull(left, "Left");
    Assert.notNull(right, "Right");
    return String.join(KEYPAIR_DELIM, left, right);
  }

  public static String[] parseOutputEntry(String output) {
    return output.split(OUTPUT_DELIM, OUTPUT_SEGMENTS);
  }

  /**
   * Returns {left, right} with -1 for the side that is not used: "LEFT:3" gives {3, -1}, "RIGHT:4"
   * gives {-1, 4}, and "JOIN_KEY:2/0" gives {2, 0}. An unknown source name makes
   * SourceOfOutput.valueOf throw IllegalArgumentException.
   */
  public static int[] parseValidOutputEntryAsIndex(String output) {
    String[] outputs = JoinConfigurationUtil.parseOutputEntry(output);
    switch (SourceOfOutput.valueOf(outputs[0])) {
      case  LEFT:
        return new int[]{Integer.parseInt(outputs[1]), -1};
      case RIGHT:
        return new int[]{-1, Integer.parseInt(outputs[1])};
      case JOIN_KEY:
        return JoinConfigurationUtil.parseValidKeyPairAsIndex(outputs[1]);
      default:
        throw new IllegalStateException();
    }
  }

  public static String toOutputEntry(String input, String src) {
    Assert.notNull(input, "Input");
    Assert.notNull(src, "Source");
    return String.join(OUTPUT_DELIM, input, src);
  }


  //******************************************************************************************************************
  // common configuration util

  public static boolean areCompatibleTypes(int type1, int type2) {
    // Two types are compatible exactly when decideInclusiveType finds a common type for them.
    return decideInclusiveType(type1, type2) != -1;
  }

  // type codes: 0-3 byte/short/int/long, 4 float, 5 double, 6 BigDecimal, 7 boolean, 9 string, 10 date;
  // -1 means the types can't be combined
  public static int decideInclusiveType(int type1, int type2) {
    if (type1 == type2) {
      // Equal types combine to themselves, except code 11, which never combines, even with itself.
      return type1 == 11 ? -1 : type1;
    }

    // Only the larger code decides the case, so the argument order does not matter: (2, 4) and (4,
    // 2) both go through case 4.
    int lo = Integer.min(type1, type2);
    int hi = Integer.max(type1, type2);

    switch (hi) {
      // A float mixed with any other type, or BigDecimal mixed with any lower code, widens to
      // BigDecimal; for example int (2) with float (4) gives 6.
      case 4:
      case 6:
        return 6;

      // double mixed with a lower code also goes to BigDecimal rather than staying double.
      case 5:
        return 6;

      // boolean is the larger code here, so it meets a number, and that pair is rejected. boolean
      // with a string reaches case 9 instead.
      case 7:
        return -1;

      case  9:
        // With a string, the other side's type wins, except that floating-point types become
        // BigDecimal. A string paired with a date is handled in case 10, not here.
        if (ConversionUtil.isFloatingPointType(lo)) {
          return 6;
        } else {
          return lo;
        }

      case 10:
        // a date only combines with a string
        return lo == 9 ? 10 : -1;

      case  11:
        return -1;

      // Remaining cases, such as two different integer widths, take the wider one: int (2) with
      // long (3) gives 3.
      default:
        return hi;
    }

  }

  /**
   * Job-side validation that throws InvalidPropertyConfigurationException on the first problem.
   * Output entries are checked only when manualOutputSetup is set, because otherwise they are
   * generated.
   */
  public static void validate(String[] leftNames, String[] leftTypes, String[] rightNames, String[] rightTypes, String[] keyConfig, String[] outputConfig, boolean manualOutputSetup) throws Exception {
    Map<Integer, Integer> leftTypeMap  = new HashMap<>();
    // Parses each column's type string once and caches it in leftTypeMap, so a column used by
    // several key or output rows is not parsed again.
    IntFunction<Integer> leftTypeGetter = i -> {
      leftTypeMap.computeIfAbsent( i, k -> TableDataTypeUtil.parseType(leftTypes[k]));
      return leftTypeMap.get(i);
    };

    Map<Integer, Integer> rightTypeMap  = new HashMap<>();
    IntFunction<Integer> rightTypeGetter = i -> {
      rightTypeMap.computeIfAbsent( i, k -> TableDataTypeUtil.parseType(rightTypes[k]));
      return rightTypeMap.get(i);
    };

    JoinConfigurationUtil.throwExceptionOnError(verifyKeys(leftNames.length, leftTypeGetter, rightNames.length, rightTypeGetter, keyConfig.length, i -> keyConfig[i]));

    if (manualOutputSetup) {
      Set<Integer> leftKeyVals  = new HashSet<>();
      Set<Integer> rightKeyVals = new HashSet<>();
      Set<String>  rawKeyVals   = new HashSet<>();

      // Collects key indices per side for the collision checks in verifyOutputs. Parsing here is
      // safe only because verifyKeys has already accepted every pair.
      for (String keyPair : keyConfig) {
        rawKeyVals.add(keyPair);
        int[] keys = parseValidKeyPairAsIndex(keyPair);
        leftKeyVals.add(keys[0]);
        rightKeyVals.add(keys[1]);
      }

      throwExceptionOnError(verifyOutputs(leftNames.length, leftTypeGetter, rightNames.length, rightTypeGetter, rawKeyVals, leftKeyVals, rightKeyVals, outputConfig.length, i -> outputConfig[i]));
    }

  }

  //******************************************************************************************************************
  // widget configuration validation


  public static Optional<String> verifyKeyConfig(String[] leftNames, String[] leftTypes, String[] rightNames, String[] rightTypes, String[] keyConfig) {
    Assert.notNull(leftNames   , "LeftColumnNames"  );
    Assert.notNull(leftTypes   , "LeftColumnTypes"  );
    Assert.notNull(rightNames  , "RightColumnNames" );
    Assert.notNull(rightTypes  , "RightColumnTypes" );
    Assert.notNull(keyConfig   , "KeyConfig"        );

    Map<Integer, Integer> leftTypeMap  = new HashMap<>();
    IntFunction<Integer> leftTypeGetter = i -> {
      leftTypeMap.computeIfAbsent( i, k -> TableDataTypeUtil.parseType(leftTypes[k]));
      return leftTypeMap.get(i);
    };

    Map<Integer, Integer> rightTypeMap  = new HashMap<>();
    IntFunction<Integer> rightTypeGetter = i -> {
      rightTypeMap.computeIfAbsent( i, k -> TableDataTypeUtil.parseType(rightTypes[k]));
      return rightTypeMap.get(i);
    };

    return verifyKeys(leftNames.length, leftTypeGetter, rightNames.length, rightTypeGetter, keyConfig.length, i -> keyConfig[i]);
  }

  /**
   * Returns empty without looking at outputConfig when outputs are not set manually. keyConfig is
   * expected to have passed verifyKeyConfig, since its pairs are parsed here directly and a
   * malformed one throws NumberFormatException.
   */
  public static Optional<String> verifyOutputConfig(String[] leftNames, String[] leftTypes, String[] rightNames, String[] rightTypes, String[] keyConfig, String[] outputConfig, boolean manualOutputSetup) {
    Assert.notNull(leftNames   , "LeftColumnNames"  );
    Assert.notNull(leftTypes   , "LeftColumnTypes"  );
    Assert.notNull(rightNames  , "RightColumnNames" );
    Assert.notNull(rightTypes  , "RightColumnTypes" );
    Assert.notNull(keyConfig   , "KeyConfig"        );
    Assert.notNull(outputConfig, "OutputConfig"     );

    if (!manualOutputSetup) {
      return Optional.empty();
    }

    Map<Integer, Integer> leftTypeMap  = new HashMap<>();
    IntFunction<Integer> leftTypeGetter  = i -> {
      leftTypeMap.computeIfAbsent( i, k -> TableDataTypeUtil.parseType(leftTypes[k]));
      return leftTypeMap.get(i);
    };

    Map<Integer, Integer> rightTypeMap  = new HashMap<>();
    IntFunction<Integer> rightTypeGetter  = i -> {
      rightTypeMap.computeIfAbsent( i, k -> TableDataTypeUtil.parseType(rightTypes[k]));
      return rightTypeMap.get(i);
    };

    Set<Integer> leftKeyVals  = new HashSet<>();
    Set<Integer> rightKeyVals = new HashSet<>();
    Set<String>  rawKeyVals   = new HashSet<>();

    for (String keyPair : keyConfig) {
      // Keys are stored as the raw strings. A JOIN_KEY output matches only if its rebuilt
      // "left/right" string equals one of them, so the stored pairs must be in the form toKeyPair
      // produces.
      rawKeyVals.add(keyPair);
      String[] keys = splitKeyPair(keyPair);
      leftKeyVals.add(Integer.parseInt(keys[0]));
      rightKeyVals.add(Integer.parseInt(keys[1]));
    }

    return verifyOutputs(leftNames.length, leftTypeGetter, rightNames.length, rightTypeGetter, rawKeyVals, leftKeyVals, rightKeyVals, outputConfig.length, i -> outputConfig[i]);
  }

  /**
   * Builds the output list used when outputs are not set by hand: every key pair first, in key
   * order, then the left non-key columns as {i, -1}, then the right non-key columns as {-1, i}.
   * With 3 left columns, 2 right columns and one key {1, 0}, the result is [{1,0}, {0,-1}, {2,-1},
   * {-1,1}].
   */
  public static List<int[]> createDefaultOutputContent(int leftColCount, int rightColCount, int keyCount, IntFunction<int[]> keyPairs) throws Exception {
    Assert.notLessThan(0, leftColCount, "LeftColumnCount");
    Assert.notLessThan(0, rightColCount, "RightColumnCount");
    Assert.notLessThan(0, keyCount, "KeyCount");

    List<int[]>  outputs    = new ArrayList<>();
    Set<Integer> leftKeys   = new HashSet<>();
    Set<Integer> rightKeys  = new HashSet<>();

    IntStream.range(0, keyCount).forEach(i -> {
      int[] keyPair = keyPairs.apply(i);

      leftKeys.add(keyPair[0]);
      rightKeys.add(keyPair[1]);
      // The array returned by keyPairs is added to the list as is, not copied.
      outputs.add(keyPair);
    });

    IntStream.range(0, leftColCount).filter(i -> !leftKeys.contains(i)).forEach(i -> outputs.add(new int[]{i, -1}));
    IntStream.range(0, rightColCount).filter(i -> !rightKeys.contains(i)).forEach(i -> outputs.add(new int[]{-1, i}));

    return outputs;
  }

  //******************************************************************************************************************
  // join job validation

  static void   validateKeyConfig(InputDataColumn[] leftColumns, InputDataColumn[] rightColumns, Map keyConfig) throws Exception {
    Assert.notNull(leftColumns, "LeftColumns");
    Assert.notNull(rightColumns, "RightColumns");
    Assert.notNull(keyConfig, "JoinKeys");
    // Key pairs are read from the map under the keys "0", "1", ... up to size-1. A missing index
    // gives null, which fails Assert.notNullNorBlank in verifyKeys.
    throwExceptionOnError(verifyKeys(leftColumns.length, i -> leftColumns[i].getType(), rightColumns.length, i -> rightColumns[i].getType(), keyConfig.size(), i -> (String) keyConfig.get(String.valueOf(i))));
  }

  static void   validateOutputConfig(InputDataColumn[] leftColumns, InputDataColumn[] rightColumns, JoinKey[] keyConfig, Map outputConfig) throws Exception {
    Assert.notNull(leftColumns, "LeftColumns");
    Assert.notNull(rightColumns, "RightColumns");
    Assert.notNull(keyConfig, "JoinKeys");
    Assert.notNull(outputConfig, "JoinOutputs");

    Set<Integer> leftKeyVals  = new HashSet<>();
    Set<Integer> rightKeyVals = new HashSet<>();
    Set<String>  rawKeyVals   = new HashSet<>();

    for (JoinKey key: keyConfig) {
      int l = key.getLeftSource();
      int r = key.getRightSource();
      leftKeyVals.add(l);
      rightKeyVals.add(r);
      // Raw key strings are rebuilt in toKeyPair form, so they match the strings verifyOutputs
      // builds for JOIN_KEY entries.
      rawKeyVals.add(JoinConfigurationUtil.toKeyPair(l, r));
    }

    throwExceptionOnError(verifyOutputs(leftColumns.length, i -> leftColumns[i].getType(), rightColumns.length, i -> rightColumns[i].getType(), rawKeyVals, leftKeyVals, rightKeyVals, outputConfig.size(), i -> (String) outputConfig.get(String.valueOf(i))));
  }

  /**
   * Checks each pair in order and returns the first error with its 1-based row number. Per row the
   * order is: empty parts, non-negative ints, bounds, duplicates, type compatibility. Each left
   * index and each right index may appear in only one pair. Non-numeric text throws
   * NumberFormatException, and a negative index goes to Assert.notLessThan; neither produces a
   * VerificationError.
   */
  static Optional<String> verifyKeys(int leftCount, IntFunction<Integer> leftTypeGetter, int rightCount, IntFunction<Integer> rightTypeGetter, int keyCount, IntFunction<String> keyPairGetter) {
    if (keyCount == 0) {
      // An empty key list is an error, because a join needs at least one pair.
      return VerificationError.KEY_NOT_SPECIFIED.asOptional();
    }

    Set<Integer>  leftColVals  = new HashSet<>();
    Set<Integer>  rightColVals = new HashSet<>();

    for (int i = 0; i < keyCount; i++) {
      // Messages report rows counting from 1, so the first pair is row 1.
      int row = i + 1;
      String keyPairStr = keyPairGetter.apply(i);
      Assert.notNullNorBlank(keyPairStr, "KeyPairString");

      String[] keys = splitKeyPair(keyPairStr);
      // split with limit 2 keeps empty segments, so "/3" gives {"", "3"}. A string without "/"
      // gives one element and is reported as an empty right index.
      if (keys[0].isEmpty()) { return VerificationError.KEY_EMPTY_LEFT_INDEX.asOptional(row);}
      if (keys.length == 1 || keys[1].isEmpty()) { return VerificationError.KEY_EMPTY_RIGHT_INDEX.asOptional(row);}

      int left = Integer.parseInt(keys[0]);
      Assert.notLessThan(0, left, "LeftKey");

      int right = Integer.parseInt(keys[1]);
      Assert.notLessThan(0, right, "RightKey");

      if (left  >= leftCount)  { return VerificationError.KEY_LEFT_INDEX_OUT_OF_BOUND.asOptional(row);}
      if (right >= rightCount) { return VerificationError.KEY_RIGHT_INDEX_OUT_OF_BOUND.asOptional(row);}
      if (!leftColVals.add(left))        { return VerificationError.KEY_DUPLICATED_LEFT_INDEX.asOptional(row); }
      if (!rightColVals.add(right))      { return VerificationError.KEY_DUPLICATED_RIGHT_INDEX.asOptional(row); }

      // Types are looked up only after the bounds checks, so the getters are never asked for an
      // index outside the column arrays.
      int leftType  = leftTypeGetter.apply(left);
      int rightType = rightTypeGetter.apply(right);

      if (!JoinConfigurationUtil.areCompatibleTypes(leftType, rightType)) {
        return VerificationError.KEY_INCOMPATIBLE_TYPES.asOptional(row);
      }

    }

    return Optional.empty();
  }

  /**
   * Checks each output entry in order and returns the first error with its 1-based row. Duplicates
   * are detected on the exact string, so "LEFT:1" twice is rejected. JOIN_KEY entries must name an
   * existing key pair, while LEFT and RIGHT entries must name a non-key column, because key
   * columns are output only through JOIN_KEY.
   */
  static Optional<String> verifyOutputs(int leftCount, IntFunction<Integer> leftTypeGetter, int rightCount, IntFunction<Integer> rightTypeGetter, Set<String> rawKeyVals, Set<Integer> leftKeyVals, Set<Integer> rightKeyVals, int outputCount, IntFunction<String> outputGetter) {
    if (outputCount == 0) {
      return VerificationError.OUTPUT_NOT_SPECIFIED.asOptional();
    }

    Set<String> outputStrs = new HashSet<>();

    for (int i = 0; i < outputCount; i++) {
      int row = i + 1;

      String outputStr = outputGetter.apply(i);
      Assert.notNullNorBlank(outputStr, "OutputString");

      String[] outputs = JoinConfigurationUtil.parseOutputEntry(outputStr);
      if (outputs[0].isEmpty()) { return VerificationError.OUTPUT_EMPTY_DATA_SOURCE.asOptional(row); }
      if (outputs.length == 1 || outputs[1].isEmpty()) { return VerificationError.OUTPUT_EMPTY_COLUMN_INDEX.asOptional(row); }
      if (!outputStrs.add(outputStr)) { return VerificationError.OUTPUT_DUPLICATED_ENTRY.asOptional(row); }

      int left  = -1;
      int right = -1;

      SourceOfOutput source = SourceOfOutput.valueOf(outputs[0]);
      if (source == SourceOfOutput.JOIN_KEY) {
        String[] keys = splitKeyPair(outputs[1]);
        // A JOIN_KEY value without "/" cannot name a pair.
        if (keys.length == 1) {return VerificationError.OUTPUT_NO_SUCH_KEY_PAIR.asOptional(row);}

        left = Integer.parseInt(keys[0]);
        Assert.notLessThan(0, left, "LeftIndex");

        right = Integer.parseInt(keys[1]);
        Assert.notLessThan(0, right, "RightIndex");

        if (left  >= leftCount)  { return VerificationError.OUTPUT_LEFT_INDEX_OUT_OF_BOUND.asOptional(row);}
        if (right >= rightCount) { return VerificationError.OUTPUT_RIGHT_INDEX_OUT_OF_BOUND.asOptional(row);}

        // The pair is rebuilt from the parsed ints, so "JOIN_KEY:01/2" is compared as "1/2".
        String keyStr = toKeyPair(left, right);
        if (!rawKeyVals.contains(keyStr)) { return VerificationError.OUTPUT_NO_SUCH_KEY_PAIR.asOptional(row); }

      } else {

        // A key-pair value under LEFT or RIGHT is rejected before Integer.parseInt would fail on
        // it.
        if (outputs[1].contains(KEYPAIR_DELIM))  { return VerificationError.OUTPUT_INVALID_COLUMN.asOptional(row);}

        int col = Integer.parseInt(outputs[1]);
        Assert.notLessThan(0, col, "ColumnIndex");

        if (source == SourceOfOutput.LEFT) {
          if (col >= leftCount)  { return VerificationError.OUTPUT_LEFT_INDEX_OUT_OF_BOUND.asOptional(row); }
          if (leftKeyVals.contains(col)) { return VerificationError.OUTPUT_LEFT_COLLISION_WITH_KEY.asOptional(row); }

        } else if (source == SourceOfOutput.RIGHT) {
          if (col >= rightCount) { return VerificationError.OUTPUT_RIGHT_INDEX_OUT_OF_BOUND.asOptional(row); }
          if (rightKeyVals.contains(col)) { return VerificationError.OUTPUT_RIGHT_COLLISION_WITH_KEY.asOptional(row); }

        } else {
          // Unreachable for the three sources shown, since valueOf already rejects any other name.
          throw new IllegalStateException();
        }
      }
    }

    return Optional.empty();
  }

  /**
   * Returns a function that turns a value of fromType into toType, such as the type chosen by
   * decideInclusiveType. Pairs with no rule, for example to byte from a number or from boolean to
   * BigDecimal, end in IllegalArgumentException.
   */
  static Function<Object, Object> getTypeConverter(int fromType, int toType) {
    if (fromType == toType) {
      return Function.identity();
    }

    // from string
    if (fromType == 9) {
      // The parser is looked up when the function runs, so an unsupported target type throws then
      // rather than here.
      return o -> getStringToObjectFunction(toType).apply((String) o);
    }

    // to BigDecimal
    if (toType == 6) {
      switch (fromType) {
        case 0:
          // Casting Object to a primitive unboxes it, so the value must really be a Byte (likewise
          // Short, Integer and so on below) or a ClassCastException is thrown.
          return o -> new BigDecimal((byte)o);
        case 1:
          return o -> new BigDecimal((short) o);
        case 2:
          return o -> new BigDecimal((int) o);
        case 3:
          return o -> new BigDecimal((long) o);
        case 4:
          // float and double go through MathUtil.toBigDecimal rather than the BigDecimal
          // constructor.
          return o -> MathUtil.toBigDecimal((float) o);
        case 5:
          return o -> MathUtil.toBigDecimal((double) o);
      }
    }

    // Integer widening via Number; for example an Integer 7 converted to long (3) becomes Long 7.
    // Other fromType values that reach this point, and a source type that is not an integer, end
    // in the exception below.
    if (ConversionUtil.isIntegerType(fromType)) {
      switch (toType) {
        case 1:
          return o -> ((Number) o).shortValue();
        case 2:
          return o -> ((Number) o).intValue();
        case 3:
          return o -> ((Number) o).longValue();
      }
    }

    throw new IllegalArgumentException();
  }


  /**
   * Each constant holds the message key for one verification failure; the row number is passed as
   * a message argument.
   */
  enum VerificationError {
    KEY_NOT_SPECIFIED("VerificationError.Key.NotSpecified"),
    KEY_EMPTY_LEFT_INDEX("VerificationError.Key.EmptyLeftIndex"),
    KEY_EMPTY_RIGHT_INDEX("VerificationError.Key.EmptyRightIndex"),
    KEY_DUPLICATED_LEFT_INDEX("VerificationError.Key.DuplicatedLeftIndex"),
    KEY_DUPLICATED_RIGHT_INDEX("VerificationError.Key.DuplicatedRightIndex"),
    KEY_LEFT_INDEX_OUT_OF_BOUND("VerificationError.Key.LeftIndexOutOfBound"),
    KEY_RIGHT_INDEX_OUT_OF_BOUND("VerificationError.Key.RightIndexOutOfBound"),
    KEY_INCOMPATIBLE_TYPES("VerificationError.Key.IncompatibleTypes"),
    OUTPUT_NOT_SPECIFIED("VerificationError.Output.NotSpecified"),
    OUTPUT_EMPTY_DATA_SOURCE("VerificationError.Output.EmptyDataSource"),
    OUTPUT_EMPTY_COLUMN_INDEX("VerificationError.Output.EmptyColumnIndex"),
    OUTPUT_DUPLICATED_ENTRY("VerificationError.Output.DuplicatedEntry"),
    OUTPUT_LEFT_INDEX_OUT_OF_BOUND("VerificationError.Output.LeftIndexOutOfBound"),
    OUTPUT_RIGHT_INDEX_OUT_OF_BOUND("VerificationError.Output.RightIndexOutOfBound"),
    OUTPUT_LEFT_COLLISION_WITH_KEY("VerificationError.Output.LeftCollisionWithKey"),
    OUTPUT_RIGHT_COLLISION_WITH_KEY("VerificationError.Output.RightCollisionWithKey"),
    OUTPUT_NO_SUCH_KEY_PAIR("VerificationError.Output.NoSuchKeyPair"),
    OUTPUT_INVALID_COLUMN("VerificationError.Output.InvalidColumn"),
    ;

    private final String msgKey;
    VerificationError(String msgKey) {
      this.msgKey = msgKey;
    }
    /**
     * Wraps the formatted message so verify methods can return it directly as their result.
     */
    Optional<String> asOptional(Object ... arg) {
      return Optional.of(getString(arg));
    }
    String getString(Object ... arg) {
      return Messages.getString(msgKey, arg);
    }

  }

  /**
   * Turns an error result from verifyKeys or verifyOutputs into an exception carrying the same
   * message; an empty result does nothing.
   */
  private static void throwExceptionOnError(Optional<String> error) throws Exception {
    if (error.isPresent()) {
      throw new InvalidPropertyConfigurationException(error.get());
    }
  }

  /**
   * Parser from a string to each supported type code. Codes without a case, such as 8 and 11,
   * throw IllegalArgumentException. Number parsers throw NumberFormatException on bad text when
   * applied, while Boolean.valueOf yields false for any text other than "true" in any letter case.
   */
  private static Function<String, Object> getStringToObjectFunction(int toType) {
    switch (toType) {
      case 0:  return Byte::valueOf;
      case 1:  return Short::valueOf;
      case 2:  return Integer::valueOf;
      case 3:  return Long::valueOf;
      case 4:  return Float::valueOf;
      case 5:  return Double::valueOf;
      case 6:  return BigDecimal::new;
      case 7:  return Boolean::valueOf;
      case 9:  return s -> s;
      case 10: return TimeUtil.stringToDate();
    }
    throw new IllegalArgumentException();
  }

}
