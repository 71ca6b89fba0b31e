/*
 * Base class for per-database resources that hold one raw JDBC connection, which the subclass
 * supplies through getRawConnection and closeRawConnection. The constructor reads the table and
 * procedure listing limits from the factory and the configuration. getConnection wraps the raw
 * connection in a DBConnectionImpl for callers, while setup and cleanup run the factory's
 * availability check against it. A concurrent map caches procedure parameter arrays by procedure
 * name; the package-private accessors fill and read it, and cleanup empties it. The two statement
 * flags are only stored here.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各DBのAdapterで継承して使ってください.
 */
public abstract class DBResourceImpl implements DBResource, Resource {
    private final ResourceContext context;
    private final DBResourceFactoryImpl factory;
    private final ResourceConfiguration conf;
    private final Actions.CheckConnAvailability checkAvailabilityAction;
    private final int limitTablesLength;
    private final int limitProceduresLength;
    /**
     * Both flags default to false and are plain fields without synchronization.
     */
    private boolean reusePreparedStatementDisabled;
    private boolean clearParametersDisabled;
    private DBConnection con = null;
    /**
     * Keys are procedure names; being a ConcurrentHashMap, it throws NullPointerException for a
     * null name or a null array.
     */
    private final Map<String, DBProcedureParameter[]> cachedParameters = new ConcurrentHashMap<>();

    protected DBResourceImpl(ResourceContext context, DBResourceFactoryImpl factory, ResourceConfiguration conf) {
        // Context and factory are required, but conf is not checked here and goes as is to the
        // configuration util below.
        Assert.notNull(context, "ResourceContext");
        Assert.notNull(factory, "DBResourceFactoryImpl");
        this.context = context;
        this.factory = factory;
        this.conf = conf;
        // The check action is fetched once, so setup and cleanup keep using the action the factory
        // returned at construction.
        checkAvailabilityAction = factory.getCheckAvailabilityAction();
        // The factory property is read with 500 as its fallback, and the result becomes the
        // default that the configuration may override; the procedure limit below follows the same
        // two-step lookup.
        int defaultLimitTablesLength = factory.getPropertyAsInt("action.gettablenames", 500);
        limitTablesLength = DBResourceConfigurationUtil.getLimitTablesLength(conf, defaultLimitTablesLength);
        int defaultProceduresTablesLength = factory.getPropertyAsInt("action.getprocedurenames", 500);
        limitProceduresLength = DBResourceConfigurationUtil.getLimitProceduresLength(conf,
                defaultProceduresTablesLength);
    }

    public ResourceContext getContext() {
        return context;
    }

    public ResourceConfiguration getConfiguration() {
        return conf;
    }

    /**
     * PreparedStatementをハッシュテーブルに保持しないかどうかを返します。
     *
     * @return 保持しない場合true、保持する場合false
     */
    public boolean isReusePreparedStatementDisabled() {
        return reusePreparedStatementDisabled;
    }

    /**
     * リソースごとにPreparedStatementをハッシュテーブルに保持するかどうか
     * の設定を行います。
     *
     * @param newReusePreparedStatementDisabled
     */
    public void setReusePreparedStatementDisabled(boolean newReusePreparedStatementDisabled) {
        reusePreparedStatementDisabled = newReusePreparedStatementDisabled;
    }

    /**
     * PreparedStatementに対しclearParameters()の実行を無効にするかどうかを表します。
     *
     * @return clearParametersを実行しない場合true
     */
    public boolean isClearParametersDisabled() {
        return clearParametersDisabled;
    }

    /**
     * PreparedStatementに対しclearParameters()の実行を無効にするかどうかを設定します。
     *
     * @param newClearParametersDisabled
     */
    public void setClearParametersDisabled(boolean newClearParametersDisabled) {
        clearParametersDisabled = newClearParametersDisabled;
    }

    /**
     * 指定したプロシージャのパラメータ情報をキャッシュから削除します。
     *
     * @param procedureName -- プロシージャ名
     */
    public void clearCachedParameter(String procedureName) {
        cachedParameters.remove(procedureName);
    }

    /**
     * 指定したプロシージャのパラメータ情報を返します。
     *
     * @param procedureName -- プロシージャ名
     * @return DBProcedureParameterの配列。
     */
    DBProcedureParameter[] getCachedParameter(String procedureName) {
        return cachedParameters.get(procedureName);
    }

    /**
     * 指定したプロシージャのパラメータ情報をキャッシュに追加します。
     *
     * @param procedureName -- プロシージャ名
     * @param parameters
     */
    void addCachedParameter(String procedureName, DBProcedureParameter[] parameters) {
        cachedParameters.put(procedureName, parameters);
    }


    @Override
    public DBConnection getConnection() throws Exception {
        // Each call builds a new wrapper around the same raw connection, and only the latest
        // wrapper is remembered in con.
        DBConnection con = new DBConnectionImpl(getRawConnection(), this);
        this.con = con;
        return con;
    }

    @Override
    public DBResourceFactoryImpl getFactory() {
        return factory;
    }

    /**
     * Drops the remembered wrapper without touching the raw connection.
     */
    void connectionClosed() {
        con = null;
    }

    @Override
    public boolean isXAResouce() {
        return false;
    }

    int getLimitTablesLength() {
        return limitTablesLength;
    }

    int getLimitProceduresLength() {
        return limitProceduresLength;
    }


    /**
     * Fails fast through the availability check when the raw connection is missing or unusable.
     */
    public void setup() throws Exception {
        checkAvailabilityAction.run(getRawConnection(), this);
    }

    public void cleanup() throws Exception {
        // The check runs before the cache is cleared, so if it throws, the cached procedure
        // parameters stay in place.
        checkAvailabilityAction.run(getRawConnection(), this);
        cachedParameters.clear();
    }

    public void destroy() throws Exception {
        // If closing throws, the reset below is skipped and con keeps its last wrapper.
        closeRawConnection();
        con = null;
    }


    /**
     * The default availability check rejects a null result here, and the default table existence
     * probe calls this directly.
     */
    protected abstract Connection getRawConnection();

    /**
     * connectionを閉じます。
     *
     * @throws SQLException
     */
    protected abstract void closeRawConnection() throws SQLException;
}
