package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;

/**
 * ResourceFactoryから{@code ResourceConstraint} を生成するファクトリです。
 * 
 * 
 * <img src="ResourceConstraintFactory.jpg">
 * 
 */
public interface ResourceConstraintFactory {
	/**
	 * {@code ResourceConstraint}を構築します。
	 * 
	 * @return {@code ResourceConstraint}
	 */
	ResourceConstraint createConstraint(Configurator configurator)
			throws Exception;
}
