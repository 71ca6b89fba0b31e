/*
 * Immutable record of one bound or read value: its row, its column position, its JDBC type code
 * and the value itself. All fields are final and set once in the constructor, and the value
 * reference is kept as given without checks, null included.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

class DBExecutedValueImpl implements DBExecutedValue{
	private final int rowID;
	private final int index;
	private final int jdbcType;
	private final Object value;

	public DBExecutedValueImpl(int rowID, int index, int jdbcType, Object value){
		this.rowID = rowID;
		this.index = index;
		this.jdbcType = jdbcType;
		this.value = value;
	}
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue#getRowID()
	 */
	@Override
	public int getRowID(){
		return this.rowID;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue#getIndex()
	 */
	@Override
	public int getIndex(){
		return this.index;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue#getJdbcTypes()
	 */
	@Override
	public int getJdbcTypes(){
		return this.jdbcType;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue#getValue()
	 */
	@Override
	public Object getValue(){
		return this.value;
	}

}
