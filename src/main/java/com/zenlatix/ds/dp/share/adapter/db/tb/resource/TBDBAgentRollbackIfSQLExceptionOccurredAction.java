/*
 * Answers true no matter what, overriding the parent's rollback decision for SQL exceptions.
 */
package com.zenlatix.ds.dp.share.adapter.db.tb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultRollbackIfSQLExceptionOccurredAction;

public class TBDBAgentRollbackIfSQLExceptionOccurredAction extends DefaultRollbackIfSQLExceptionOccurredAction {

	public boolean run() {
		return true;
	}

}
