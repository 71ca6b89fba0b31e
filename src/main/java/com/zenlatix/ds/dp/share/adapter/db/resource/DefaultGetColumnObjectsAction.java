/*
 * Builds the list of column types a connection supports from DatabaseMetaData.getTypeInfo, with
 * one ColumnObject per kept row. Each row's type name (column 1) and JDBC type code (column 2) go
 * through createColumn, which sets the display name from DBAdapterUtility along with the native
 * type and the JDBC type. createColumn is protected, so a subclass can change how columns are
 * built while this loop stays the same.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultGetColumnObjectsAction implements Actions.GetColumnObjects {

	public DefaultGetColumnObjectsAction() {
		super();
	}

	@Override
	public ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		Assert.notNull(con, "connection");
		Assert.notNull(resource, "resource");
		Assert.notNull(conf, "conf");
		
		List<ColumnObject> columns = new ArrayList<ColumnObject>();
		ResultSet result = null;
		
		try {
			DatabaseMetaData metaData = con.getMetaData();
			result = metaData.getTypeInfo();
			
			// The null check guards against a driver that returns no type-info result set, which
			// then gives an empty array.
			while (result != null && result.next()) {
				String typeName = result.getString(1);
				int dataType = result.getInt(2);
				ColumnObject column = createColumn(typeName, dataType);
				
				// The column is built before the duplicate test. The test compares the raw type
				// name with each kept column's getName(), which holds the display name set in
				// createColumn. The scan is linear, so the check grows with the square of the
				// number of types.
				if(isDupulicate(columns ,typeName))
					continue;
				
				columns.add(column);
			}
		} finally {
			// Only the result set is closed here; the connection stays open for the caller.
			if (result != null) 
				result.close();
		}
		
		return columns.toArray(new ColumnObject[0]);
	}
	

	/**
	 * Whether a column with the given name is already in the list.
	 */
	private boolean isDupulicate(List<ColumnObject> columns, String typeName) {

		for(Iterator<ColumnObject> i = columns.iterator(); i.hasNext();){
			ColumnObject column = i.next();
			if(column.getName().equals(typeName)) 
				return true;
			
		}
		return false;
	}
	

	/**
	 * Creates a column for the given native type name and JDBC type.
	 */
	protected ColumnObject createColumn(String nativeName, int jdbcType) {
		return createColumn(nativeName, jdbcType, null);
	}
	
	/**
	 * Creates a column for the given native type and JDBC type, optionally
	 * with the display name of a compatible native type.
	 */
	protected ColumnObject createColumn(String nativeType, int jdbcType, String compatNativeName) {
		// The compatible name is converted only when it is non-null, so the two-argument overload
		// never sets one.
		String displayName = DBAdapterUtility.createDisplayName(nativeType, jdbcType); 
		ColumnObject column = new ColumnObject();
		column.setName(displayName);
		column.setNativeType(nativeType);
		column.setJDBCType(jdbcType);

		if (compatNativeName != null) {
			column.setCompatNativeName(DBAdapterUtility.createDisplayName(compatNativeName, jdbcType));
		}
		
		return column;
	}
}
