package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import javax.sql.XAConnection;

/**
 * Actions 인터페이스 중 GetXAConnection 구현에 대한 구현 클래스. 
 * <br>기본 구현은 XA 연결을 지원하지 않는다. 
 */
public class DefaultGetXAConnectionAction implements Actions.GetXAConnection {

	/**
	 * XA is unsupported by default; subclasses must override this to provide one.
	 */
	@Override
	public XAConnection run(ResourceConfiguration conf, ResourceContext context, XAConnectionResourceFactory factory) throws Exception {
		throw new UnsupportedOperationException("GetXAConnection");
	}

}
