package com.zenlatix.ds.dp.spi;

/**
 * UIからの独自のサービス呼び出しのインタフェースです。
 * 
 * <img src="ParameterActionHandler.jpg">
 * 
 */
@Deprecated
public interface ParameterActionHandler extends
		com.zenlatix.ds.common.spi.param.ParameterActionHandler {
}
