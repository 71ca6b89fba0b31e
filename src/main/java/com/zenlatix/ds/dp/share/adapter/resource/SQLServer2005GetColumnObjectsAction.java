/*
 * Supplies a fixed catalogue of SQL Server column type names, each paired with a JDBC type code.
 * It ignores the connection, resource and configuration it is passed, so every call yields the
 * same entries in the same order. Several names share one code, so the list maps names to codes
 * but cannot be reversed.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class SQLServer2005GetColumnObjectsAction extends DefaultGetColumnObjectsAction {
    public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		List columns = new ArrayList();

		columns.add(createColumn("bigint", Types.BIGINT));
		columns.add(createColumn("int", Types.INTEGER));
		columns.add(createColumn("smallint", Types.SMALLINT));
		// tinyint is filed under SMALLINT, not TINYINT. This matches the TINYINT-to-SMALLINT
		// rewrite applied to procedure parameters in this package.
		columns.add(createColumn("tinyint", Types.SMALLINT));
		columns.add(createColumn("bit", Types.BIT));
		columns.add(createColumn("decimal", Types.DECIMAL));
		columns.add(createColumn("numeric", Types.NUMERIC));
		// Both money types are reported as DECIMAL, the same code used for decimal itself.
		columns.add(createColumn("money", Types.DECIMAL));
		columns.add(createColumn("smallmoney", Types.DECIMAL));
		// float maps to DOUBLE while real keeps REAL. Procedure parameters reported as FLOAT are
		// likewise rewritten to DOUBLE.
		columns.add(createColumn("float", Types.DOUBLE));
		columns.add(createColumn("real", Types.REAL));

		columns.add(createColumn("datetime", Types.TIMESTAMP));
		columns.add(createColumn("smalldatetime", Types.TIMESTAMP));

		columns.add(createColumn("char", Types.CHAR));
		columns.add(createColumn("varchar", Types.VARCHAR));
		columns.add(createColumn("text", Types.LONGVARCHAR));
		// The national character types reuse the plain codes: nchar is CHAR, nvarchar is VARCHAR,
		// and ntext is LONGVARCHAR.
		columns.add(createColumn("nchar", Types.CHAR));
		columns.add(createColumn("nvarchar", Types.VARCHAR));
		columns.add(createColumn("ntext", Types.LONGVARCHAR));
		columns.add(createColumn("binary", Types.BINARY));
		columns.add(createColumn("varbinary", Types.VARBINARY));
		columns.add(createColumn("image", Types.LONGVARBINARY));
		// sql_variant, uniqueidentifier and xml are all exposed as character types, not as a
		// dedicated code.
		columns.add(createColumn("sql_variant", Types.VARCHAR));
		columns.add(createColumn("uniqueidentifier", Types.CHAR));
		columns.add(createColumn("xml", Types.LONGVARCHAR));

		// The (max) types appear under their full spelled names and map to the long variants. For
		// example, varchar(max) is LONGVARCHAR while plain varchar stays VARCHAR.
		columns.add(createColumn("nvarchar(max)", Types.LONGVARCHAR));
		columns.add(createColumn("varchar(max)", Types.LONGVARCHAR));
		columns.add(createColumn("varbinary(max)", Types.LONGVARBINARY));

		// The array keeps insertion order, so the numeric types come first and varbinary(max)
		// comes last.
		return (ColumnObject[])columns.toArray(new ColumnObject[0]);
	}
}
