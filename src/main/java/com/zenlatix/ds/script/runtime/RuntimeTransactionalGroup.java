/*
 * Transactional group whose start, commit and rollback behaviour is entirely inherited from
 * RuntimeSubprocedure.
 */
package com.zenlatix.ds.script.runtime;

public class RuntimeTransactionalGroup extends RuntimeSubprocedure {

	private static final long serialVersionUID = -3894949370378340724L;

	public RuntimeTransactionalGroup(RuntimeScript script, String id, String name) {
		super(script, id, name);
	}

}
