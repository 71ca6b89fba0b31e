package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class SQLServer2008OdbcGetColumnObjectsAction  extends DefaultGetColumnObjectsAction {
	
	/**
	 * Returns a fixed list of type names, so the connection and configuration are not consulted.
	 */
	public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		List<ColumnObject> columnList = new ArrayList<ColumnObject>();
		// Integer Data Type
		columnList.add(createColumn("bigint", Types.BIGINT)); //$NON-NLS-1$
		columnList.add(createColumn("int", Types.INTEGER)); //$NON-NLS-1$
		columnList.add(createColumn("smallint", Types.SMALLINT)); //$NON-NLS-1$
		// tinyint is reported as SMALLINT, one step wider than its real range.
		columnList.add(createColumn("tinyint", Types.SMALLINT)); //$NON-NLS-1$
		columnList.add(createColumn("bit", Types.BIT)); //$NON-NLS-1$
		// Decimal and Numeric Types
		columnList.add(createColumn("decimal", Types.DECIMAL)); //$NON-NLS-1$
		columnList.add(createColumn("numeric", Types.NUMERIC)); //$NON-NLS-1$
		// money and smallmoney are treated as DECIMAL so they keep exact values instead of
		// floating point.
		columnList.add(createColumn("money", Types.DECIMAL)); //$NON-NLS-1$
		columnList.add(createColumn("smallmoney", Types.DECIMAL)); //$NON-NLS-1$
		// Floating Types
		columnList.add(createColumn("float", Types.DOUBLE)); //$NON-NLS-1$
		columnList.add(createColumn("real", Types.REAL)); //$NON-NLS-1$
		// Date and Time Types
		columnList.add(createColumn("datetime", Types.TIMESTAMP)); //$NON-NLS-1$
		columnList.add(createColumn("smalldatetime", Types.TIMESTAMP)); //$NON-NLS-1$
		
		// Character and String Types
		columnList.add(createColumn("char", Types.CHAR)); //$NON-NLS-1$
		columnList.add(createColumn("varchar", Types.VARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("text", Types.LONGVARCHAR)); //$NON-NLS-1$
		// N 데이터 형식.
		columnList.add(createColumn("nchar", Types.CHAR)); //$NON-NLS-1$
		columnList.add(createColumn("nvarchar", Types.VARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("ntext", Types.LONGVARCHAR)); //$NON-NLS-1$
		// Binary Types
		columnList.add(createColumn("binary", Types.BINARY)); //$NON-NLS-1$
		columnList.add(createColumn("varbinary", Types.VARBINARY)); //$NON-NLS-1$
		columnList.add(createColumn("image", Types.LONGVARBINARY)); //$NON-NLS-1$
		// ETC
		columnList.add(createColumn("sql_variant", Types.VARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("uniqueidentifier", Types.CHAR)); //$NON-NLS-1$
		columnList.add(createColumn("xml", Types.LONGVARCHAR)); //$NON-NLS-1$
		

		// Maximum length
		columnList.add(createColumn("nvarchar(max)", Types.LONGVARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("varchar(max)", Types.LONGVARCHAR)); //$NON-NLS-1$
		columnList.add(createColumn("varbinary(max)", Types.LONGVARBINARY)); //$NON-NLS-1$
		
		// Date and Time Types - DATETIME2, DATE, TIME
		columnList.add(createColumn("datetime2", Types.TIMESTAMP)); //$NON-NLS-1$
		columnList.add(createColumn("date", Types.DATE)); //$NON-NLS-1$
		columnList.add(createColumn("time", Types.TIME)); //$NON-NLS-1$
		// Order of the list is the order in which the types are offered.
		return columnList.toArray(new ColumnObject[0]);
	}
}
