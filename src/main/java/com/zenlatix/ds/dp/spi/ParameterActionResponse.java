package com.zenlatix.ds.dp.spi;

/**
 * UIからの独自のサービス呼び出しのレスポンスです。
 * 
 * <img src="ParameterActionResponse.jpg">
 * 
 */
@Deprecated
public class ParameterActionResponse extends
		com.zenlatix.ds.common.spi.param.ParameterActionResponse {
}
