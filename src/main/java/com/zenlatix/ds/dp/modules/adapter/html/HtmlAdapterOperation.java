/*
 * Common abstract base for the HTML operations; it adds nothing to the file adapter operation
 * except limiting construction to this package.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

abstract class HtmlAdapterOperation extends FileAdapterOperation {

	HtmlAdapterOperation(FileConnection con, OperationContext context) {
		super(con, context);
	}
}
