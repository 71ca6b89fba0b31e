package com.zenlatix.ds.mapper.model;

/**
 * Null option provider for the concat icon: null may be converted to an empty string or kept
 * (the result is null only when every input is null), or make the concatenation fail.
 */
public class ConcatNullOptionProvider extends NullOptionType.Provider {

	@Override
	public NullOptionType.Enum getDefault() {
		// UNIQUE is the default, so it must stay one of the enabled options. isUniqueEnabled
		// returns true for it.
		return NullOptionType.Enum.UNIQUE;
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
		// Exclusion is the only option this icon does not offer.
		return false;
	}

	@Override
	public final boolean isUniqueEnabled() {
		return true;
	}
}
