/*
 * Null-option provider whose default is COMPAT. Of the four switches shown, only exception is
 * enabled, while conversion, exclusion and unique all return false.
 */
package com.zenlatix.ds.mapper.model;

/**
 * 暗号化で利用可能な空文字列の扱いを定義
 */
public class CryptoBaseNullOptionProvider extends NullOptionType.Provider {

    @Override
    public NullOptionType.Enum getDefault() {
        return NullOptionType.Enum.COMPAT;
    }

    @Override
    public boolean isExceptionEnabled() {
        return true;
    }

    @Override
    public boolean isConversionEnabled() {
        return false;
    }

    @Override
    public boolean isExclusionEnabled() {
        return false;
    }

    @Override
    public boolean isUniqueEnabled() {
        return false;
    }

}
