/*
 * Returns a fixed list of SQL Server type names, each paired with the JDBC type code the adapter
 * uses for it. The connection, resource and configuration arguments are ignored.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class SQLServer2017GetColumnObjectsAction extends DefaultGetColumnObjectsAction {

	@Override
	public ColumnObject[] run(Connection con, DBResourceImpl res, ResourceConfiguration conf) throws Exception {
		// The order of the adds is the order of the returned array.
		List<ColumnObject> list = new ArrayList<ColumnObject>();
		list.add(createColumn("bigint", Types.BIGINT));
		list.add(createColumn("int", Types.INTEGER));
		list.add(createColumn("smallint", Types.SMALLINT));
		// tinyint maps to SMALLINT instead of TINYINT, so its 0 to 255 range fits a Java short.
		list.add(createColumn("tinyint", Types.SMALLINT));
		list.add(createColumn("bit", Types.BIT));
		list.add(createColumn("decimal", Types.DECIMAL));
		list.add(createColumn("numeric", Types.NUMERIC));

		// Both money types share DECIMAL with decimal and numeric, which keeps an exact scale.
		list.add(createColumn("money", Types.DECIMAL));
		list.add(createColumn("smallmoney", Types.DECIMAL));
		// SQL Server float is double precision, so it maps to DOUBLE, while real stays REAL.
		list.add(createColumn("float", Types.DOUBLE));
		list.add(createColumn("real", Types.REAL));
		list.add(createColumn("time", Types.TIME));
		list.add(createColumn("date", Types.DATE));
		list.add(createColumn("smalldatetime", Types.TIMESTAMP));
		list.add(createColumn("datetime", Types.TIMESTAMP));
		list.add(createColumn("datetime2", Types.TIMESTAMP));
		// datetimeoffset uses the driver's own type code from microsoft.sql.Types. The callable
		// output action matches this code and turns the value into a string.
		list.add(createColumn("datetimeoffset", microsoft.sql.Types.DATETIMEOFFSET));

		list.add(createColumn("char", Types.CHAR));
		list.add(createColumn("varchar", Types.VARCHAR));
		// The (max) variants and text, ntext and image map to LONG types, which the callable
		// output action reads with getString or getBytes.
		list.add(createColumn("varchar(max)", Types.LONGVARCHAR));
		list.add(createColumn("text", Types.LONGVARCHAR));
		list.add(createColumn("nchar", Types.CHAR));
		list.add(createColumn("nvarchar", Types.VARCHAR));
		list.add(createColumn("nvarchar(max)", Types.LONGVARCHAR));
		list.add(createColumn("ntext", Types.LONGVARCHAR));

		list.add(createColumn("binary", Types.BINARY));
		list.add(createColumn("varbinary", Types.VARBINARY));
		list.add(createColumn("varbinary(max)", Types.LONGVARBINARY));
		list.add(createColumn("image", Types.LONGVARBINARY));
		// sql_variant and uniqueidentifier are both exposed as string types.
		list.add(createColumn("sql_variant", Types.VARCHAR));
		list.add(createColumn("uniqueidentifier", Types.CHAR));
		list.add(createColumn("xml", Types.LONGVARCHAR));
		return list.toArray(new ColumnObject[0]);
	}
}
