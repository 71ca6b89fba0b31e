package com.zenlatix.ds.dp.share.adapter.db.sql;

/**
 * An immutable pair of an optional schema and a table name.
 */
public class DBTableName
{
    private final String schema;
    private final String name;

    public DBTableName (String schema, String name)
    {
        this.schema = schema;
        this.name = name;
    }

    public final String getSchema()
    {
        return this.schema;
    }

    public final String getName()
    {
        return this.name;
    }

    /**
     * A null schema yields the table name alone. Otherwise the parts are joined with a dot, and
     * when buffered is true each part is escaped separately through the connection, so schema s
     * and table t give escape(s) + "." + escape(t).
     */
    public String getDisplayName (DBConnection conn, boolean buffered) throws Exception
    {
        if (getSchema () == null)
        {
            return buffered ? conn.escapeTableName(getName()) : getName();
        }
        else
        {
            return buffered ? conn.escapeTableName(getSchema()) + '.'
                              + conn.escapeTableName(getName())
                            : getSchema() + '.'
                              + getName();
        }
    }

    /**
     * Gives the same text as getDisplayName with buffered false, but needs no connection.
     */
    public String toString()
    {
        return (getSchema() == null) ? getName() : (getSchema() + '.' + getName());
    }
}
