/*
 * Wraps one XAConnection as a database resource. It exposes the XAResource for distributed
 * transactions and the logical Connection for ordinary JDBC work. The constructor takes both from
 * the XAConnection once and turns off auto-commit. closeRawConnection closes them in order and
 * nulls the fields, after which getRawConnection throws. The user and password are read from the
 * configuration on each call.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * XAConnectionResource is XA transaction connection resource.
 */
class XAConnectionResource
    extends DBResourceImpl
    implements XATransactional
{
    /**
     * Set to null by closeRawConnection. A null value here means the resource has been closed.
     */
    private XAConnection xaCon;
    private XAResource xaRes;
    private Connection con;
    private final ResourceConfiguration conf;

    /**
     * Constructor.
     * @param xaCon XAConnection.
     * @param context resource context.
     * @param factory dbresource factory
     * @param conf ResourceConfiguration.
     */
    XAConnectionResource(final XAConnection xaCon,
                         final ResourceContext context,
                         final XAConnectionResourceFactory factory,
                         final ResourceConfiguration conf)
        throws SQLException
    {
        super(context, factory, conf);
        Assert.notNull(xaCon, "XAConnection");
        this.xaCon = xaCon;
        this.xaRes = xaCon.getXAResource();
        // The logical connection is obtained once and reused for the life of the resource.
        this.con = xaCon.getConnection();
        this.conf = conf;
        // Auto-commit is disabled so statements run inside the surrounding transaction instead of
        // each committing on its own.
        con.setAutoCommit(false);
    }

    /**
     * Return XAResource of the resource.
     * @return XAResource.
     */
    public XAResource
    initXAResource()
    {
        return xaRes;
    }

    /**
     * Return raw connection.
     */
    protected Connection
    getRawConnection()
    {
        // con becomes null only through closeRawConnection, so this turns use after close into
        // AlreadyClosedException.
        if (con == null)
        {
            throw new AlreadyClosedException("XAConnection");
        }

        return con;
    }

    /**
     * Close jdbc connection
     */
    protected void
    closeRawConnection()
        throws SQLException
    {
        // The xaCon guard makes a second call a no-op, because the first call leaves xaCon null.
        if (xaCon != null)
        {
            try
            {
                // The nested finally blocks close the logical connection first. They still close
                // xaCon and reset all three fields even if con.close throws.
                if (con != null)
                {
                    try
                    {
                        con.close();
                    }
                    finally
                    {
                        con = null;
                    }
                }
            }
            finally
            {
                try
                {
                    xaCon.close();
                }
                finally
                {
                    xaCon = null;
                    xaRes = null;
                }
            }
        }
    }

    /**
     * Return XA user.
     */
    public String
    getUser()
    {
        // Reads USER from the configuration on every call, so later configuration changes are
        // seen.
        return this.conf.getValue("USER").toString("");
    }

    /**
     * Return password.
     */
    public String
    getPassword()
    {
        final Configuration.Value passwordValue = this.conf
                        .getValue("PASSWORD");

        // If decryption throws, the stored text is returned as is, so this method never propagates
        // a decryption error.
        if (passwordValue.isEncrypted())
        {
            try
            {
                return passwordValue.decryptPassword();
            }
            catch (final Exception e)
            {
                return passwordValue.toString();
            }
        }
        else
        {
            return passwordValue.toString();
        }
    }

    public boolean
    isXAResouce()
    {
        return true;
    }
}
