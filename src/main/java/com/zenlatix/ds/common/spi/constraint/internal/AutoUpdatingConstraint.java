package com.zenlatix.ds.common.spi.constraint.internal;

/**
 * これを実装するConstraintが変更された場合，自動的にinterface定義が更新される．
 *
 */
public interface AutoUpdatingConstraint {
}
