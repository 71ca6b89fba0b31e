/*
 * Mail content whose data comes from a file path read through the operation context; getDataSource
 * always returns the one DataSpiderFileDataSource built at construction, and cleanup has nothing
 * to release.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.OperationContext;

import javax.activation.DataSource;

/** DataSpider ファイルをコンテントとして持つメールコンテントクラス（javax.activation.DataSource )
 */
public class DataSpiderFileMailContent extends AbstractMailContent {

	private final DataSource ds;

	/** construct */	
	public DataSpiderFileMailContent(String path, String filename, String contentType, OperationContext ctx) {
		Assert.notNull(path, "Path");
		Assert.notNull(ctx, "OperationContext");
		// Null or empty filename and content type are allowed; the data source then falls back to
		// the last path segment and the default file type map.
		this.ds = new DataSpiderFileDataSource(path, filename, contentType, ctx);
	}
	
	/* (non Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.mail.AbstractMailContent#getDataSource()
	 */
	@Override
	public DataSource getDataSource() {
		return this.ds;
	}

	/* (non Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.mail.AbstractMailContent#cleanup()
	 */
	@Override
	public void cleanup() {
		// do nothing
	}

}
