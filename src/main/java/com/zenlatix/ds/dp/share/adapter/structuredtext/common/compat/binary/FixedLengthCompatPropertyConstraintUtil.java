package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.VariableLengthCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

/**
 * Registers the compatibility (1.5 format) parameters of the fixed-length adapter. They are the
 * same as the variable-length adapter's (the compatibility flag, the schema type, the structure
 * tree STRUCTURETEXT_TREE and its import from a definition file), so the registration is shared.
 */
public class FixedLengthCompatPropertyConstraintUtil implements FixedLengthCompatConstants {

	/**
	 * No instances are made; only the static methods are used.
	 */
	private FixedLengthCompatPropertyConstraintUtil() {
	}

	/**
	 * Adds the parameters of the read operation (with IGNORE_INVALID_CHAR).
	 */
	public static void addGetCompatConstraints(OperationConfigurator conf, OperationConfiguration current)
			throws Exception {
		// Both methods delegate unchanged, so any change to the variable-length registration also
		// changes this adapter's parameters.
		VariableLengthCompatPropertyConstraintUtil.addGetCompatConstraints(conf, current);
	}

	/**
	 * Adds the parameters of the write operation.
	 */
	public static void addPutCompatConstraints(OperationConfigurator conf, OperationConfiguration current)
			throws Exception {
		VariableLengthCompatPropertyConstraintUtil.addPutCompatConstraints(conf, current);
	}
}
