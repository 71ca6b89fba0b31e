/*
 * Base for the wrappers tied to one resource. It holds the resource, its context, its factory and
 * its logger, taken either from a DBResourceImpl or copied from another DBObject, so related
 * objects share them. close drops all four references. Afterwards getContext and getFactory throw
 * AlreadyClosedException, while getResource and log return null.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.ResourceContext;

/**
 * DBObject
 *
 *
 */
class DBObject {

    private DBResourceImpl resource;

    private ResourceContext context;

    private DBResourceFactoryImpl factory;

    private LoggingContext log;
    /**
     * Read once at construction and kept after close, so it reflects the logger's setting at that
     * moment.
     */
    private final boolean debugEnabled;

    /**
     * @param resource
     * @throws Exception
     */
    DBObject(DBResourceImpl resource) throws Exception {
        super();
        Assert.notNull(resource, "resource");
        this.resource = resource;
        context = resource.getContext();
        factory = resource.getFactory();
        log = context.log();
        debugEnabled = log.isDebugEnabled();
    }

    /**
     * @param object
     * @throws Exception
     */
    DBObject(DBObject object) throws Exception {
        super();
        Assert.notNull(object, "DBObject");
        // References are copied as they are, so this object keeps them even after the source
        // object is closed.
        this.resource = object.getResource();
        this.context = object.getContext();
        this.factory = object.getFactory();
        this.log = object.log();
        debugEnabled = object.isDebugEnabled();
    }

    /**
     * close
     *
     */
    public void close(){
        resource = null;
        context = null;
        factory  = null;
        log = null;
    }

    /**
     * @return the resource
     */
    DBResourceImpl getResource() {
        return resource;
    }

    /**
     * @return the context
     */
    ResourceContext getContext() {
        if (context == null) {
            throw new AlreadyClosedException("DBConnectionImpl");
        }
        return context;
    }

    /**
     * @return the factory
     */
    DBResourceFactoryImpl getFactory() {

        if (factory == null) {
            throw new AlreadyClosedException("DBConnectionImpl");
        }
        return factory;
    }

    boolean isDebugEnabled() {
        return debugEnabled;
    }

    LoggingContext log() {
        return log;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    public void finalize() {
        // close only clears references and releases no database object.
        close();
    }
}
