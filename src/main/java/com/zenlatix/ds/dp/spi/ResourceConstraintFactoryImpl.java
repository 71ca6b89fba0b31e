/*
 * Hands back one fixed ResourceConstraint, which is given at construction and must not be null.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;

/**
 * ResourceFactoryから{@code ResourceConstraint} を生成するファクトリです。
 * 
 * 
 * <img src="ResourceConstraintFactory.jpg">
 * 
 */
public class ResourceConstraintFactoryImpl implements
		ResourceConstraintFactory {
	private final ResourceConstraint constraint;

	public ResourceConstraintFactoryImpl(ResourceConstraint constraint) {
		Assert.notNull(constraint, "constraint");
		this.constraint = constraint;
	}

	/**
	 * コンストラクタで受け取った{@link ResourceConstraint}のインスタンスを返します。
	 */
	@Override
	public ResourceConstraint createConstraint(Configurator configurator) {
		// The configurator argument is not read, so every call returns the same instance and all
		// callers share it.
		return constraint;
	}
}
