/*
 * Base for row objects whose columns are declared by public static final int fields: each field
 * names a column, gives its index, and is paired with a no-argument getter that sets the column's
 * type. The first construction of a subclass scans it by reflection and caches the column
 * definitions for that class. Every instance then gets its own DBColumn copies to hold values and
 * key flags. Subclasses store and read values by column index through the protected typed
 * accessors.
 */
package com.zenlatix.ds.common.kernel.modules.server.db;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DBTable support class
 */
public abstract class DBObject implements Serializable, Cloneable {

	/**
	 * One DBColumn per declared field, ordered by the field's int value and owned by this instance
	 * alone.
	 */
	private DBColumn[] columns;
	
	protected DBObject() throws SQLException {
	    this.columns = getColumnsFor(this.getClass());
	}

	public String getName() {
		String name = this.getClass().getName();
		int dotIndex = name.lastIndexOf('.');
		if (dotIndex < 0) {
		    return name;
		}
		return name.substring(dotIndex+1);
	}

	public DBColumn[] getDefinedColumns() {
		return columns;
	}

	/**
	 * Includes columns that were set to null, because setValue stores the NULL marker; e.g. after
	 * setString(1, null), column 1 is listed even though its value reads null.
	 */
	public DBColumn[] getActiveColumns() {
		final List list = new ArrayList();
		for (int i=0; i<columns.length; i++) {
			if (columns[i].isActive()) list.add(columns[i]);
		}
		return (DBColumn[])list.toArray(new DBColumn[0]);
	}
    
    public void setKeyColumns(int[] keys) {
    	for (int i=0; i<keys.length; i++) setKey(keys[i]);
    }

    public void setKey(int key) {
        setKey(key, true);
    }
    
    /**
     * key must be a valid column index or the array access throws; the flag is set on this
     * instance's copy only.
     */
    public void setKey(int key, boolean val) {
    	columns[key].setKeyColumn(val);
    }

    public DBColumn getColumn(int index) {
    	return columns[index];
    }
 
    protected Object getObject(int index) {
        return columns[index].getValue();
    }
    
    protected void setObject(int index, Object value) {
    	columns[index].setValue(value);
    }

    /**
     * A column that was never set, or was set to null, returns null; a value of another type
     * throws ClassCastException naming its actual class.
     */
    protected String getString(int index) {
        final Object obj = getObject(index);
        try {
            return (String)obj;
        } catch (ClassCastException e) {
        	throw new ClassCastException(
        		"Expected [String] but was [" + obj.getClass().getName() + "]");
        }
    }

    protected void setString(int index, String value) {
        setObject(index, value);
    }

    protected Timestamp getTimestamp(int index) {
        final Object obj = getObject(index);
        try {
            return (Timestamp)obj;
        } catch (ClassCastException e) {
        	throw new ClassCastException(
        		"Expected [java.sql.Timestamp] but was [" + obj.getClass().getName() + "]");
        }
    }

    protected void setTimestamp(int index, Timestamp value) {
        setObject(index, value);
    }

    protected byte[] getBytes(int index) {
        final Object obj = getObject(index);
        try {
            return (byte[])obj;
        } catch (ClassCastException e) {
        	throw new ClassCastException(
        		"Expected [byte[]] but was [" + obj.getClass().getName() + "]");
        }
    }

    protected void setBytes(int index, byte[] value) {
        setObject(index, value);
    }
    
    /**
     * Unset and null columns both read as 0; a stored Long or any other non-Integer throws
     * ClassCastException.
     */
    protected int getInt(int index) {
        final Object obj = this.getObject(index);
        Integer val = null;
        try {
            val = (Integer)obj;
        } catch (ClassCastException e) {
        	throw new ClassCastException(
        		"Expected [Integer] but was [" + obj.getClass().getName() + "]");
        }
        if (val == null) return 0;
        return val.intValue();
    }

    protected void setInt(int index, int value) {
        this.setObject(index, Integer.valueOf(value));
    }

    protected long getLong(int index) {
        final Object obj = this.getObject(index);
        Long val = null;
        try {
            val = (Long)obj;
        } catch (ClassCastException e) {
        	throw new ClassCastException(
        		"Expected [Long] but was [" + obj.getClass().getName() + "]");
        }
        if (val == null) return 0;
        return val.longValue();
    }

    protected void setLong(int index, long value) {
        this.setObject(index, Long.valueOf(value));
    }

    /**
     * Output has the form Name[(col=value),(col=value)], with null shown for columns that are
     * unset or null.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder(getName()).append("[");
        for (int i=0; i<columns.length; i++) {
            final String name = columns[i].getName();
            final Object val = columns[i].getValue();
            if (i > 0) sb.append(",");
            sb.append("(").append(name).append("=").append(val).append(")");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * super.clone would share the columns array with this object, so every slot gets a new
     * DBColumn built from the original's definition.
     */
    public Object clone() throws CloneNotSupportedException {
    	DBObject dbObj = (DBObject)super.clone();
    	dbObj.columns = new DBColumn[this.columns.length];
    	for (int i=0; i<dbObj.columns.length; i++) {
    		dbObj.columns[i] = new DBColumn(this.columns[i]);
    	}
    	return dbObj;
    }

    //=== DBObject's Definition

    private static final Map columnMap = new HashMap();

    /**
     * Builds the definitions once per class while holding the map's lock, so two concurrent first
     * constructions do not both scan the class. Each caller then gets fresh copies, so the cached
     * templates never receive values or key flags.
     */
    private static DBColumn[] getColumnsFor(Class dbObjectClass)
    throws SQLException {
        DBColumn[] columns = null;
        synchronized(columnMap) {
        	columns = (DBColumn[])columnMap.get(dbObjectClass);
            if (columns == null) {
            	columns = createColumns(dbObjectClass);
            	columnMap.put(dbObjectClass, columns);
            }
        }
    	final DBColumn[] ret = new DBColumn[columns.length];
    	for (int i=0; i<ret.length; i++) ret[i] = new DBColumn(columns[i]);
    	return ret;
    }

    /**
     * For each field, the field's value is the column index, and "get" plus the exact field name
     * must be a public no-argument method whose return type sets the column type; e.g. public
     * static final int Id = 0 with int getId() gives column 0 of type INTEGER. Field values must
     * be distinct and cover 0 to n-1 for n fields, or some slot stays null. Any reflection or
     * assertion failure is rethrown as a SQLException with the cause attached.
     */
    private static DBColumn[] createColumns(Class dbObjectClass)
    throws SQLException {
	    try {
	    	final Field[] fields = selectPublicStaticFinalIntFields(dbObjectClass);
	    	final DBColumn[] columns = new DBColumn[fields.length];
	    	for (int i=0; i<fields.length; i++) {
	    		String name = fields[i].getName();
	    		final int index = fields[i].getInt(null);
	    		Assert.lessThan(fields.length, index, "Field Index"); //$NON-NLS-1$
			    Class type = null;
			    try {
			    	type = dbObjectClass.getMethod("get" + name).getReturnType(); //$NON-NLS-1$
			    } catch (NoSuchMethodException e) {
			    	throw new NoSuchMethodException("get" + name); //$NON-NLS-1$
			    }
			    columns[index] = new DBColumn(index, type, name);
	    	}
	    	return columns;
	    } catch (Exception e) {
	    	final SQLException sql = new SQLException("DBObject Instantiation"); //$NON-NLS-1$
	    	sql.initCause(e);
	    	throw sql;
	    }
    }

    /**
     * getFields returns only public fields, inherited ones included; the filter keeps the static
     * final ones of primitive int type, so Integer fields are skipped.
     */
    private static Field[] selectPublicStaticFinalIntFields(Class dbObjectClass) {
	    final Field[] fields = dbObjectClass.getFields();
	    final List list = new ArrayList();
	    for (int i=0; i<fields.length; i++) {
	    	final int modifiers = fields[i].getModifiers();
	    	if (Modifier.isPublic(modifiers)
	    	&&  Modifier.isStatic(modifiers)
	    	&&  Modifier.isFinal(modifiers)
	    	&&  int.class.equals(fields[i].getType())) list.add(fields[i]);
	    }
	    return (Field[])list.toArray(new Field[0]);
    }
}
