/*
 * Adjusts the precision text used when creating a table, starting from the conversion in
 * DefaultConvertPrecisionAction.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class CreateTableConvertPrecisionAction extends DefaultConvertPrecisionAction{

	/*
	 *  NUMERIC/DECIMALで精度が0の場合には、精度33を使用する
	 * @see com.zenlatix.ds.dp.share.adapter.drsum.DefaultConvertPrecisionAction#run(java.lang.String, java.lang.String)
	 */
	@Override
	public String run(String jdbcTypeString, String precisionString) {
		String precision_val = super.run(jdbcTypeString, precisionString);
		// The type string must hold a java.sql.Types code, or parseInt throws
		// NumberFormatException; any type other than NUMERIC or DECIMAL passes the parent's result
		// through unchanged.
		switch (Integer.parseInt(jdbcTypeString)) {
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			// The parent's result must also be numeric here; for example, NUMERIC with "0" yields
			// "33", while "10" stays "10".
			if (0 == Integer.valueOf(precision_val)) {
				precision_val = String
						.valueOf(33);
			}
			break;
		}
		return precision_val;
	}
}
