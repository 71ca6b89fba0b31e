package com.zenlatix.ds.mapper.model;

/**
 * Null option provider for the arithmetic icons: a null operand may count as 0 (the default),
 * make the result 0, or make the calculation fail.
 */
public class ArithmeticNullOptionProvider extends NullOptionType.Provider {

	@Override
	public NullOptionType.Enum getDefault() {
		// getDefault alone is not final, so a subclass can change the default but not which
		// options are offered.
		return NullOptionType.Enum.CONVERT;
	}

	@Override
	public final boolean isExceptionEnabled() {
		return true;
	}

	@Override
	public final boolean isConversionEnabled() {
		return true;
	}

	@Override
	public final boolean isExclusionEnabled() {
		return true;
	}

	@Override
	public final boolean isUniqueEnabled() {
		return false;
	}
}
