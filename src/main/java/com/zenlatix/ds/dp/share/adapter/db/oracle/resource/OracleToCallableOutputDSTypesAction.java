/*
 * Maps Oracle procedure output parameters to DS type codes, one entry per parameter in the same
 * order. An empty input gives an empty array.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultToCallableOutputDSTypesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;

import java.sql.Types;

public class OracleToCallableOutputDSTypesAction extends DefaultToCallableOutputDSTypesAction {

	@Override
	public int[] run(DBProcedureParameter[] outputParams) {

		int[] dsTypes = new int[outputParams.length];
		for ( int i = 0, length = outputParams.length; i < length; i++) {
			// A parameter reported as VARCHAR but named NUMBER gets the fixed code 6 instead of
			// the converter's VARCHAR mapping. All other parameters go through
			// TypeConverter.toDSType.
			if (outputParams[i].getDataType() == Types.VARCHAR && "NUMBER".equals(outputParams[i].getTypeName())) {
				dsTypes[i] = 6;
			}
			else {
				dsTypes[i] = TypeConverter.toDSType(outputParams[i].getDataType());
			}
		}
		
		return dsTypes;
	}

}
