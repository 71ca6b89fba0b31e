/*
 * Serves as the abstract base OperationFactory for DrSum connections, and also implements the SQL
 * wizard's queries and join-text builders. createOperationConfigurator registers a CONNECTION
 * resource parameter restricted by the constructor's name regex, then lets the subclass add its
 * own parameters via setupParameters. Table listing and table-data methods delegate to
 * DrsumEaOperation, while executeUpdate and executeQuery drive the connection wrapper directly.
 * MethodInvocationActionHandler is the entry point for wizard calls: it refreshes the selected
 * connection, handles three method names itself, and sends any other name by reflection to a
 * public method of this class. That method takes the connection resource as an extra first
 * argument.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dbmodel.SQLWizardResultSet;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 接続定義 (DrSum)を提供する <code>OperationFactory</code> の抽象クラスです。
 *
 */
public abstract class DrSumOperationFactoryImpl implements OperationFactory {

    /** リソース名定数 */
    private final String resourceNameRegex;

    /** プロパティ */
    private final Properties props;

    /**
     * Parameter keys shared by the configurator and the handlers; KEY_CONNECTION's value is the
     * resource name the handlers look up.
     */
    static final String KEY_CONNECTION = "CONNECTION"; // 「接続」
    static final String KEY_TYPETABLE  = "TYPE_TABLE"; // 「タイプテーブル」
    static final String KEY_NAMECOLUMN = "NAME_COLUMN"; // 「名称カラム」
    static final String KEY_VIEWER     = "VIEWER"; // 「テーブル一覧」
    static final String KEY_TYPECOLUMN = "TYPE_COLUMN"; // 「タイプカラム」
    static final String KEY_WIZARD     = "WIZARD"; // 「SQL Wizard」
    static final String KEY_WIZARD_STATEMENT_XML = "WIZARD_STATEMENT_XML"; // 隠しパラメータ

    /**
     * Fragments used by the join builders, which put SPACE between each pair of tokens.
     */
    protected static final String INNER_JOIN = "INNER JOIN";
    protected static final String OUTER_JOIN = "OUTER JOIN";
    protected static final String ON = "ON";
    protected static final String LEFT = "LEFT";
    protected static final String RIGHT = "RIGHT";
    protected static final String SPACE = " ";
    protected static final String EQUALS = "=";

    /**
     * コンストラクタ。
     *
     * @param connectionResourceNameRegex
     *            接続リソース名の正規表現
     * @param props
     *            プロパティ
     */
    public DrSumOperationFactoryImpl(String connectionResourceNameRegex, Properties props) {
        // Only the regex is checked; props is stored as given, even if null.
        Assert.notNull(connectionResourceNameRegex, "ConnectionResourceNameRegex");
        this.resourceNameRegex = connectionResourceNameRegex;
        this.props = props;
    }

    /**
     * Operation作成時に呼ばれます。
     * 
     * @param conf OperationConfiguration
     * @param context OperationContext
     *
     * @return OperationConfigurator
     */
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
            throws Exception {
        // A new configurator is made on every call, so parameters are always added to an empty
        // configurator.
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        // 接続のリソース名にマッチする接続
        ResourceConstraint rc = new ResourceConstraint();
        // Only resources whose names match the constructor's regex are offered for the connection
        // choice.
        rc.setResourceNameRegex(resourceNameRegex);
        rc.setLabel(Messages.getString("ConnectionConstratint.Label")); //$NON-NLS-1$
        rc.setDescription(Messages.getString("ConnectionConstratint.Desc")); //$NON-NLS-1$
        rc.setShortcut("O");
        // This literal equals KEY_CONNECTION, which the action handlers read to find the resource.
        configurator.addResourceParameter("CONNECTION", rc); //$NON-NLS-1$

        // The subclass hook runs after the connection parameter exists, so its parameters can
        // refer to it.
        setupParameters(configurator);

        return configurator;
    }

    /**
     * プロパティの取得
     * @return prop
     */
    protected Properties getProperties() {
        return this.props;
    }

    /**
     * Returns the Table names in specified databases. 指定データベース内のテーブル名を返します。
     *
     * @param resource
     *            Resource指定
     * @return Table名の配列
     * @throws Exception
     *             指定されたインターフェイスがデータ処理メソッド内から実行内容について検出した例外をキャッチします。
     */
    public String[] getDataBaseTablenames(DrsumConnectionResource resource) throws Exception {
        // Uses the viewer variant of the table lookup and keeps the returned order.
        DrSumTableObject[] tableObjects = getTableObjects(resource, true);
        List<String> tableNameList = new ArrayList<String>();
        for (DrSumTableObject obj : tableObjects) {
            tableNameList.add(obj.getName());
        }
        return tableNameList.toArray(new String[0]);
    }

    /**
     * テーブルオブジェクトを取得します。
     * @param resource DrsumConnectionResourceオブジェクト
     * @param viewer テーブル一覧用に取得するかどうか
     * @return DrSumTableObjectオブジェクト
     * @throws Exception
     *             指定されたインターフェイスがデータ処理メソッド内から実行内容について検出した例外をキャッチします。
     */
    public DrSumTableObject[] getTableObjects(DrsumConnectionResource resource, boolean viewer) throws Exception {
        // The subclass decides which table types are listed, through getSupportsTableTypes.
        return DrsumEaOperation.getTableObjects(resource, viewer, getSupportsTableTypes(resource));
    }

    /**
     * 主キーと外部キー情報を取得します。(ウィザードのみ使用)
     *
     * @param resource
     *            接続対象Resource
     * @param tname
     *            テーブル名
     * @return 主キーと外部キー情報を格納する二次元配列（常に空）
     * @throws Exception
     *             指定されたインターフェイスがデータ処理メソッド内から実行内容について検出した例外をキャッチします。
     */
    public String[][] getWizardForeignkeys(DrsumConnectionResource resource, String tname) throws Exception {
        return new String[0][0];
    }

    /**
     * テーブルの列情報を取得します。(ウィザードのみ)
     * 
     * @param resource
     *            接続対象Resource
     * @param tname
     *            テーブル名
     * @return 列情報を格納する二次元配列
     * @throws Exception
     *             指定されたインターフェイスがデータ処理メソッド内から実行内容について検出した例外をキャッチします。
     */
    public String[][] getWizardTableStructure(DrsumConnectionResource resource, String tname) throws Exception {

        return DrsumEaOperation.getWizardTableStructure(resource, tname);
    }

    /**
     * テーブルのデータを取得します。(ウィザードのみ)
     *
     * @param resource
     *            接続対象Resource
     * @param tname
     *            テーブル名
     * @return データを格納する二次元配列
     * @throws Exception
     *             指定されたインターフェイスがデータ処理メソッド内から実行内容について検出した例外をキャッチします。
     */
    public String[][] getWizardData(DrsumConnectionResource resource, String tname) throws Exception {
        return DrsumEaOperation.getWizardData(resource, tname);
    }

    /**
     * テーブルからすべての列名を取得します。(ウィザードのみ)
     *
     * @param resource
     *            接続対象Resource
     * @param tname
     *            テーブル名
     * @return 列名を格納する一次元配列
     * @throws Exception
     *             指定されたインターフェイスがデータ処理メソッド内から実行内容について検出した例外をキャッチします。
     */
    public String[] getWizardColumnNames(DrsumConnectionResource resource, String tname) throws Exception {
        return DrsumEaOperation.getWizardColumnNames(resource, tname);
    }

    /**
     * "WIZARD_STATEMENT_XML" パラメータを更新します。
     *
     * @param sqlStatement
     *            "WIZARD_STATEMENT_XML"
     * @param configurator
     *            Configurator
     * @return ParameterActionResponse
     *
     */
    public ParameterActionResponse updateSqlWizardStatementXmlParam(String sqlStatement, Configurator configurator){
    	// Throws ClassCastException if the parameter is not a SimpleParameter; the new value is
    	// set as pending and the key is reported as updated.
    	SimpleParameter param = (SimpleParameter)configurator.getParameter(KEY_WIZARD_STATEMENT_XML);
    	param.setNewValue(sqlStatement);
    	ParameterActionResponse response = new ParameterActionResponse();
        response.setUpdatedParameterKeys(new String [] {KEY_WIZARD_STATEMENT_XML});
    	return response ;
    }
    /**
     * "WIZARD_STATEMENT_XML" パラメータの値を取得します。
     *
     *  @param conf
     *            OperationConfiguration
     * @return conf 値
     *
     */
    public String getSqlWizardStatementXml(OperationConfiguration conf) {
        // Throws NullPointerException if the parameter has no value.
        return conf.getValue(KEY_WIZARD_STATEMENT_XML).toString();
    }

    /**
     * 接続からデータベースカタログ名を取得します。
     *
     * @param resource
     *            当該のdrsumResourceオブジェクト
     * @return データベースカタログ名
     * @throws Exception
     *             指定されたインターフェイスがデータ処理メソッド内から実行内容について検出した例外をキャッチします。
     */
    public String getDatabaseCatalog(DrsumConnectionResource resource) throws Exception {
        DbiConnectionExWrapper con =resource.getDbiConnectionEx();;
        // The catalog name is the database name held by the connection wrapper.
        return con.get_m_sDatabase();
    }

    /**
     * SQLを実行します。実行後はロールバックされます。
     * 
     * @param resource
     *            Resource指定
     * @param sql
     *            SQL
     * @return 常に1
     * @throws Exception
     *             指定されたインターフェイスがデータ処理メソッド内から実行内容について検出した例外をキャッチします。
     */
    public int executeUpdate(DrsumConnectionResource resource, String sql) throws Exception {
        // The return value is fixed and does not depend on how many rows the statement touched.
        int count = 1;
        DbiConnectionExWrapper con = resource.getDbiConnectionEx();
        try {

            con.begin();
            con.executeLicenseUse(sql);

        } finally {
            if (con != null) {
                // Runs whether or not execution threw, so the statement's work is rolled back, and
                // begin is called straight after to leave a new transaction started.
                con.rollback();
                con.begin();
            }

        }
        return count;
    }

    /**
     * SQLを実行します。
     * 
     * @param resource
     *            接続対象Resource
     * @param sqlStr
     *            SQL文
     * @return 実行結果
     * @throws Exception
     *             指定されたインターフェイスがデータ処理メソッド内から実行内容について検出した例外をキャッチします。
     */
    public SQLWizardResultSet executeQuery(DrsumConnectionResource resource, String sqlStr, OperationConfiguration conf,
            OperationContext context) throws Exception {
        DbiConnectionExWrapper con = resource.getDbiConnectionEx();
        // The sort type from the configuration is set on the connection before the statement is
        // prepared.
        con.setSortType(conf, context);
        SQLWizardResultSet resultSet = new SQLWizardResultSet();
        DbiPreparedExWrapper statement = null;
        try {
            statement = con.preparedEx(sqlStr);
            DbiCursorExWrapper cursor = null;
            try {
                cursor = statement.executeQuery();
                DWColumnInfoWrapper[] columnInfo = cursor.get_m_oDescription();
                int colCnt = columnInfo.length;
                for (int i = 0; i < colCnt; i++) {
                    // Column names come from the cursor's display names, in cursor order.
                    resultSet.addColumnName(columnInfo[i].get_m_sDisplay());
                }
                int recordCount = cursor.getRecordCount();

                String [][] data =(String[][]) null;
                // The fetch is capped at 100 rows: a count of 250 fetches 100 and a count of 40
                // fetches 40.
                if(recordCount >100){
                    data= cursor.fetchStrings(100);
                }else{
                     data = cursor.fetchStrings(recordCount);
                }

                // 最大100行分のデータを追加します。
                for (int i = 0; data != null && i < data.length; i++) {
                    resultSet.addRow(data[i]);
                }
            } finally {
                // The cursor is closed in the inner finally, before the statement is closed in the
                // outer one, even when fetching throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return resultSet;
    }

    /**
     * INNER JOIN 式を指定された文字列をもとに生成して返却する。<br>
     *
     * @param resource
     *            DrsumConnectionResource
     * @param joinTableName
     *            join対象のテーブル
     * @param leftTableColumn
     *            join対象の左カラム名
     * @param rightTableColumn
     *            join対象の右カラム名
     */
    public String getInnerJoinExpression(DrsumConnectionResource resource, String joinTableName, String leftTableColumn,
            String rightTableColumn) throws Exception {
        // Any null argument yields "" rather than part of an expression; otherwise ("T2", "T1.ID",
        // "T2.ID") gives "INNER JOIN T2 ON T1.ID = T2.ID".
        if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
            return "";
        }
        StringBuilder innerJoinExpression = new StringBuilder();
        innerJoinExpression.append(DrSumOperationFactoryImpl.INNER_JOIN).append(DrSumOperationFactoryImpl.SPACE);
        innerJoinExpression.append(joinTableName).append(DrSumOperationFactoryImpl.SPACE).append(
                DrSumOperationFactoryImpl.ON).append(DrSumOperationFactoryImpl.SPACE);
        innerJoinExpression.append(leftTableColumn).append(DrSumOperationFactoryImpl.SPACE).append(
                DrSumOperationFactoryImpl.EQUALS).append(DrSumOperationFactoryImpl.SPACE);
        innerJoinExpression.append(rightTableColumn);
        return innerJoinExpression.toString();
    }

    /**
     * STANDARDな OUTER JOIN式を指定された文字列をもとに生成して返却する。<br>
     * 本メソッドは、"LEFT"、"RIGHT"を指定できる。
     *
     * @param resource
     *            Resource
     * @param joinTableName
     *            join対象のテーブル
     * @param leftTableColumn
     *            join対象の左カラム名
     * @param rightTableColumn
     *            join対象の右カラム名
     * @param leftOuter
     *            true：Outer結合条件が "LEFT" の場合、false：Outer結合条件が "RIGHT" の場合
     * @return STANDARDな OUTER JOIN 式
     */
    public String getOuterJoinExpression(DrsumConnectionResource resource, String joinTableName, String leftTableColumn,
            String rightTableColumn, boolean leftOuter) throws Exception {
        if (joinTableName == null || leftTableColumn == null || rightTableColumn == null) {
            return "";
        }
        StringBuffer outerJoinExpression = new StringBuffer();
        // With leftOuter true and ("T2", "T1.ID", "T2.ID"), the result is "LEFT OUTER JOIN T2 ON
        // T1.ID = T2.ID"; with false it starts with RIGHT.
        outerJoinExpression.append(leftOuter ? DrSumOperationFactoryImpl.LEFT : DrSumOperationFactoryImpl.RIGHT);
        outerJoinExpression.append(DrSumOperationFactoryImpl.SPACE);
        outerJoinExpression.append(DrSumOperationFactoryImpl.OUTER_JOIN);
        outerJoinExpression.append(DrSumOperationFactoryImpl.SPACE);
        outerJoinExpression.append(joinTableName);
        outerJoinExpression.append(DrSumOperationFactoryImpl.SPACE);
        outerJoinExpression.append(DrSumOperationFactoryImpl.ON);
        outerJoinExpression.append(DrSumOperationFactoryImpl.SPACE);
        outerJoinExpression.append(leftTableColumn);
        outerJoinExpression.append(DrSumOperationFactoryImpl.SPACE);
        outerJoinExpression.append(DrSumOperationFactoryImpl.EQUALS);
        outerJoinExpression.append(DrSumOperationFactoryImpl.SPACE);
        outerJoinExpression.append(rightTableColumn);
        return outerJoinExpression.toString();
    }

    /**
     * OUTER JOINにおけるJOIN条件を"WHERE句"に実装するか否かを返却します。<br>
     *
     * @param resource
     *            Resource
     * @return 常にfalse
     */
    public boolean isJoinInWherePhrase(DrsumConnectionResource resource) throws Exception {
        return false;
    }

    /**
     * JOIN時に括弧が必要かどうかを返却する。<br>
     *
     * @param resource
     *            Resource
     * @return boolean
     */
    public boolean needJoinBracket(DrsumConnectionResource resource) {
        // The answer comes from the connection resource rather than the factory.
        return resource.needJoinBracket();
    }

    /**
     * 拡張ポイント
     *
     * @param conf
     *            OperationConfigurator
     */
    protected abstract void setupParameters(OperationConfigurator conf);

    /**
     * 使用が許可された TABLE_TYPE を取得する。
     *
     * @param resource
     *            Resource
     * @return TABLE_TYPE
     */
    protected abstract int[] getSupportsTableTypes(DrsumConnectionResource resource);

    /**
     * Dispatches wizard method calls sent as MethodInvocationParam, wrapping each result in a
     * MethodInvocationResponse.
     */
    protected class MethodInvocationActionHandler implements ParameterActionHandler {
        /**
         * コールバック
         *
         * @param arg
         *            MethodInvocationParam の引数
         * @param param
         *            ParameterObject
         * @param conf
         *            Configurator
         * @return ParameterActionResponse
         */
        public ParameterActionResponse actionPerformed(Object arg, ParameterObject param, Configurator conf)
                throws Exception {
            // A null arg or any type other than MethodInvocationParam is rejected before any
            // resource work.
            Assert.notNull(arg, "Argument");
            if (!(arg instanceof MethodInvocationParam)) {
                throw new IllegalArgumentException("arg is not a " + MethodInvocationParam.class + ", argType="
                        + arg.getClass());
            }

            OperationConfiguration config = ((OperationConfigurator) conf).getConfiguration();
            OperationContext context = ((OperationConfigurator) conf).getContext();
            // The cast fails if the named resource is not a DrSum connection, and the connection
            // is refreshed before every dispatched call, reads included.
            Resource resource = context.getResource(config.getValue(KEY_CONNECTION).toString());
            DrsumConnectionResource drsumConnectionResource = (DrsumConnectionResource) resource;
            drsumConnectionResource.refreshConnection();

            ParameterActionResponse response = null;

            MethodInvocationParam invokeParams = (MethodInvocationParam) arg;
            String methodName = invokeParams.getMethodName();
            // These three names are handled directly; executeQuery passes the configuration and
            // context as well, which the reflective path cannot supply.
            if ("setSqlWizardStatementXml".equals(methodName)) {
                Object[] parames = invokeParams.getParameters();
                // Only the first parameter is used, and it must be a String.
                response = updateSqlWizardStatementXmlParam((String)parames[0], conf);
            } else if ("getSqlWizardStatementXml".equals(methodName)) {
                Object result = getSqlWizardStatementXml(config);
                response = new ParameterActionResponse();
                response.setActionResponse(new MethodInvocationResponse(result));
            } else if ("executeQuery".equals(methodName)) {
                Object[] params = invokeParams.getParameters();
                SQLWizardResultSet result = executeQuery(drsumConnectionResource, (String)params[0],config,context);
                response = new ParameterActionResponse();
                response.setActionResponse(new MethodInvocationResponse(result));
            } else {
                // 先頭の引数に接続リソースを追加してリフレクションで呼び出す
                Class[] defaultArgClasses = invokeParams.getParameterTypes();
                Class[] drsumArgClasses = new Class[1 + defaultArgClasses.length];
                drsumArgClasses[0] = DrsumConnectionResource.class;
                System.arraycopy(defaultArgClasses, 0, drsumArgClasses, 1, defaultArgClasses.length);
                // A missing name or signature throws NoSuchMethodException; getMethod finds only
                // public methods.
                Method method = DrSumOperationFactoryImpl.class.getMethod(methodName, drsumArgClasses);

                Object[] defaultArgs = invokeParams.getParameters();
                Object[] drsumArgs = new Object[1 + defaultArgs.length];
                drsumArgs[0] = drsumConnectionResource;
                System.arraycopy(defaultArgs, 0, drsumArgs, 1, defaultArgs.length);

                // The call is made on the enclosing factory, so subclass overrides run; an
                // exception thrown by the target arrives wrapped in InvocationTargetException.
                Object result = method.invoke(DrSumOperationFactoryImpl.this, drsumArgs);
                response = new ParameterActionResponse();
                response.setActionResponse(new MethodInvocationResponse(result));
            }

            // Every branch sets response, so a normal return is never null.
            return response;
        }
    }

}
