/*
 * Lists the supported aggregation functions. Each one carries a message key for its display name,
 * a test of which table type codes it accepts as input, and a mapping from the input type code to
 * the output type code. Static sets classify the functions as null-tolerant, conversion-dependent
 * or order-dependent.
 */
package com.zenlatix.ds.converter.aggregate;

import com.zenlatix.ds.converter.ConversionUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.function.IntUnaryOperator;

// Input and output types are table data type codes
public enum AggregateFunction {

	/**
	 * Accepts any input type and always reports output type code 2.
	 */
	COUNT("AggregateFunction.Count",
			inputType -> true,
			inputType -> 2),
	/**
	 * Rejects only input type code 11; like COUNT, its output type code is 2.
	 */
	UNIQ("AggregateFunction.Uniq",
			inputType -> inputType != 11,
			inputType -> 2),
	/**
	 * The first/last variants accept any input and keep the input type unchanged.
	 */
	FIRST("AggregateFunction.First",
			inputType -> true,
			inputType -> inputType),
	LAST("AggregateFunction.Last",
			inputType -> true,
			inputType -> inputType),
	FIRST_NONNULL("AggregateFunction.FirstNonNull",
			inputType -> true,
			inputType -> inputType),
	LAST_NONNULL("AggregateFunction.LastNonNull",
			inputType -> true,
			inputType -> inputType),

	/**
	 * Accepts type code 9 or a numerical type; the output is type code 6 whatever the input was.
	 */
	SUM("AggregateFunction.Sum",
			inputType -> inputType == 9 || ConversionUtil.isNumericalType(inputType),
			inputType -> 6),
	/**
	 * Unlike SUM, min and max keep the input's type code.
	 */
	MIN_NUMERICAL("AggregateFunction.MinNumerical",
			inputType -> inputType == 9 || ConversionUtil.isNumericalType(inputType),
			inputType -> inputType),
	MAX_NUMERICAL("AggregateFunction.MaxNumerical",
			inputType -> inputType == 9 || ConversionUtil.isNumericalType(inputType),
			inputType -> inputType),

	/**
	 * The temporal variants accept only type codes 9 and 10.
	 */
	MIN_TEMPORAL("AggregateFunction.MinTemporal",
			inputType -> inputType == 9 || inputType == 10,
			inputType -> inputType),
	MAX_TEMPORAL("AggregateFunction.MaxTemporal",
			inputType -> inputType == 9 || inputType == 10,
			inputType -> inputType);

	private final String messageKey;
	private final IntPredicate supportedInputTypeTester;
	private final IntUnaryOperator outputTypeGetter;

	private AggregateFunction(String messageKey,
			IntPredicate supportedInputTypeTester,
			IntUnaryOperator outputTypeGetter) {
		this.messageKey = messageKey;
		this.supportedInputTypeTester = supportedInputTypeTester;
		this.outputTypeGetter = outputTypeGetter;
	}

	public boolean isSupportedInputType(int inputType) {
		return supportedInputTypeTester.test(inputType);
	}

	public int getOutputType(int inputType) {
		return outputTypeGetter.applyAsInt(inputType);
	}

	@Override
	public String toString() {
		return Messages.getString(messageKey);
	}

	public static boolean isNullTolerant(AggregateFunction function) {
		return NULL_TOLERANT_FUNCTIONS.contains(function);
	}

	/**
	 * Although declared after the constants, these sets are initialized during class
	 * initialization, before any static method here can run.
	 */
	private static final Set<AggregateFunction> NULL_TOLERANT_FUNCTIONS = Collections
			.unmodifiableSet(EnumSet.of(COUNT, UNIQ, FIRST, FIRST_NONNULL, LAST, LAST_NONNULL));

	public static boolean isConversionDependent(AggregateFunction function) {
		return CONVERSION_DEPENDENT_FUNCTIONS.contains(function);
	}

	private static final Set<AggregateFunction> CONVERSION_DEPENDENT_FUNCTIONS = Collections
			.unmodifiableSet(EnumSet.of(SUM, MIN_NUMERICAL, MAX_NUMERICAL, MIN_TEMPORAL, MAX_TEMPORAL));

	public static boolean isOrderDependent(AggregateFunction function) {
		return ORDER_DEPENDENT_FUNCTIONS.contains(function);
	}
	
	/**
	 * Exactly the four first/last variants; COUNT and UNIQ are null-tolerant but not
	 * order-dependent.
	 */
	private static final Set<AggregateFunction> ORDER_DEPENDENT_FUNCTIONS = Collections
			.unmodifiableSet(EnumSet.of(FIRST, FIRST_NONNULL, LAST, LAST_NONNULL));

}
