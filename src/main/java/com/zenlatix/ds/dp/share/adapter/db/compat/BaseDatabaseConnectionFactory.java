/*
 * Loads META-INF/resource.properties through the module's class loader once, during construction,
 * into a Properties object that subclasses read and change through the protected accessors. In
 * debug mode every loaded entry is logged, with the PASSWORD value masked. Two integer limits are
 * parsed right after loading. Type matching and the connection type both come from the subclass's
 * getType.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

/** Base factory for database connections, configured from META-INF/resource.properties.
 */
public abstract class BaseDatabaseConnectionFactory implements DatabaseConnectionFactory, ResourceFactory
{
    public final static String KEY_HOST = "HOST";
    public final static String KEY_PORT = "PORT";
    public final static String KEY_USER = "USER";
    public final static String KEY_PASSWORD = "PASSWORD";
    public final static String CONNECT_TEST = "CONNECT_TEST";

	private String service, user, password;

    private final Properties props;

    /**
     * Read from "action.gettablenames" and "action.getprocedurenames" when the factory is built.
     * Changes made later through setProperty do not update them.
     */
    private final int tableLimit;
    private final int procLimit;

    public BaseDatabaseConnectionFactory(final DataProcessingModuleContext context) throws Exception
    {   
        this.props = loadProperties(context);

        // dump the loaded properties in debug mode
        if( context.log().isDebugEnabled() )
        {   
            context.log().debug("resources start ===============");

            for(final Iterator i = props.keySet().iterator(); i.hasNext();)
            {
                final String key = i.next().toString();
                // Only the exact key "PASSWORD" is masked. Any other key is logged with its value
                // as is.
                final String value = KEY_PASSWORD.equals(key) ? "********" : props.getProperty(key);
                context.log().debug(key + "=" + value);
            }

            context.log().debug("resources end =================");
        }

        this.tableLimit = getPropertyAsInt("action.gettablenames", 0);
        this.procLimit = getPropertyAsInt("action.getprocedurenames", 0);
    }

    public int getTableLimit()
    {   return this.tableLimit;
    }

    public int getProcLimit()
    {   return this.procLimit;
    }

	/**
	 * An exact, case-sensitive match. A null argument gives false, because String.equals returns
	 * false for null.
	 */
	public boolean accept(final String type) throws Exception
	{   return getType().equals(type);
	}

	public String getConnectionType() throws Exception
	{   return getType();
	}

    public String getDescription() throws Exception
    {   return "";
    }

    protected abstract String getType();

    protected void setProperty(final String key, final String value)
    {   props.setProperty(key, value);
    }

    protected String getProperty(final String key)
    {   return props.getProperty(key);
    }

    protected String getProperty(final String key, final String defaultValue)
    {   return props.getProperty(key, defaultValue);
    }

    protected int getPropertyAsInt(final String key, final int defaultValue)
    {   try
        {
            // A missing key passes null to parseInt, which throws NumberFormatException, so it
            // also yields the default. "abc" or " 50" (parseInt does not trim) give the default as
            // well.
            return Integer.parseInt(props.getProperty(key));
        }catch(final NumberFormatException e)
        {
            return defaultValue;
        }
    }

    private Properties loadProperties(final DataProcessingModuleContext context) throws Exception
    {   final Properties props = new Properties();
        InputStream inStream = null;

        try
        {
            inStream = context.getClassLoader().getResourceAsStream("META-INF/resource.properties");
            // A missing resource leaves the properties empty instead of failing construction.
            if( inStream != null ) props.load(inStream);
        }finally
        {
            if( inStream != null ) inStream.close();
        }

        return props;
    }
}
