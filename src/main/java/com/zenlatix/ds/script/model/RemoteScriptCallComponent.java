/*
 * Configures a call to another script, keeping host, port, user, password, project, script name
 * and string parameters in the base attribute set. At code generation, getExecutionArgs hands them
 * to RuntimeRemoteScriptCall in a fixed order. The last argument is a map that merges incoming
 * data flows and the string parameters into one namespace, where a parameter name may not repeat a
 * flow name.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.runtime.RuntimeRemoteScriptCall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 他スクリプトを呼び出します。
 *
 */
public class RemoteScriptCallComponent extends BusinessComponent {

    /** Serialユーティリティ作成ID。 @see java.io.Serializable */
    private static final long serialVersionUID = -3173778029406825686L;

    /** サービスを実行するホストを表すキー */
    private static final String KEY_HOST = "host";

    /** <i>apservice</i>サービスを実行するデーモンポートを表すキー */
    private static final String KEY_PORT = "port";

    /** 実行するユーザーを表すキー */
    private static final String KEY_USER = "user";

    /** 実行ユーザーのパスワードを表すキー */
    private static final String KEY_PASSWORD = "password";

    /** 実行プロジェクトを表すキー */
    private static final String KEY_PROJECT_NAME = "projectName";

    /** 実行スクリプトを表すキー */
    private static final String KEY_SCRIPT_NAME = "scriptName";

    /** 引数を表すキー */
    private static final String KEY_SCRIPT_PARAM = "scriptParam";

    /**
     * 空のスクリプト実行コンポーネントを構築します。
     */
    public RemoteScriptCallComponent() {
        super();
    }

    /**
     * メメントからスクリプト実行コンポーネントを再生します。
     */
    RemoteScriptCallComponent(Script model, Memento memento) throws ScriptModelException {
        super(model, memento);
    }

    /**
     * 実行ホストを取得します。
     *
     * @return host ホスト
     */
    public String getHost() {
        // No default value is passed here, unlike getters elsewhere that use the two-argument
        // form.
        return getBaseAttributes().getString(KEY_HOST);
    }

    /**
     * 実行ホストを設定します。
     *
     * @param host 実行ホスト
     */
    public void setHost(String host) {
        getBaseAttributes().setString(KEY_HOST, host);
    }

    /**
     * 実行デーモンポートを取得します。
     *
     * @return port ポート
     */
    public String getPort() {
        return getBaseAttributes().getString(KEY_PORT);
    }

    /**
     * 実行デーモンポートを設定します。
     *
     * @param port 実行デーモンポート
     */
    public void setPort(String port) {
        // The port is kept as a string, not as a number.
        getBaseAttributes().setString(KEY_PORT, port);
    }

    /**
     * 実行ユーザを取得します。
     *
     * @return user 実行ユーザ
     */
    public String getUser() {
        return getBaseAttributes().getString(KEY_USER);
    }

    /**
     * 実行ユーザを設定します。
     *
     * @param user 実行ユーザ
     */
    public void setUser(String user) {
        getBaseAttributes().setString(KEY_USER, user);
    }


    /**
     * 実行ユーザのパスワードを取得します。
     *
     * @return password 実行ユーザのパスワード
     */
    public String getPassword() {
        return getBaseAttributes().getString(KEY_PASSWORD);
    }

    /**
     * 実行ユーザのパスワードを設定します。
     *
     * @param password 実行ユーザのパスワード
     */
    public void setPassword(String password) {
        getBaseAttributes().setString(KEY_PASSWORD, password);
    }

    /**
     * 実行プロジェクトを取得します。
     *
     * @return projectName プロジェクト名
     */
    public String getProjectName() {
        return getBaseAttributes().getString(KEY_PROJECT_NAME);
    }

    /**
     * 実行プロジェクトを設定します。
     *
     * @param project プロジェクト
     */
    public void setProjectName(String project) {
        getBaseAttributes().setString(KEY_PROJECT_NAME, project);
    }

    /**
     * 実行スクリプトを取得します。
     *
     * @return scriptName スクリプト名
     */
    public String getScriptName() {
        return getBaseAttributes().getString(KEY_SCRIPT_NAME);
    }

    /**
     * 実行スクリプトを設定します。
     *
     * @param script スクリプト
     */
    public void setScriptName(String script) {
        getBaseAttributes().setString(KEY_SCRIPT_NAME, script);
    }

    /**
     * 引数を取得します。
     *
     * @return scriptParam スクリプト引数
     */
    public Properties getScriptParam() {
        // Parameters are stored as one Properties set under a single key, and createScriptParamMap
        // reads every entry.
        return getBaseAttributes().getProperties(KEY_SCRIPT_PARAM);
    }

    /**
     * 引数を設定します。
     *
     * @param newScriptParam スクリプト引数
     */
    public void setScriptParam(Properties newScriptParam) {
        getBaseAttributes().setProperties(KEY_SCRIPT_PARAM, newScriptParam);
    }

    String getRuntimeClass() {
        // defineProcessComponentField uses this class name to emit the field initializer that
        // creates the runtime object.
        return RuntimeRemoteScriptCall.class.getName();
    }

    /** {@inheritDoc} */
    public Argument[] getExecutionArgs() {
        // The order is positional: host, port, user, password, project, script, then the parameter
        // map. Changing the order changes what the runtime side receives.
        return new Argument[] {
            new Argument(Argument.TYPE_STRING, getHost()),
            new Argument(Argument.TYPE_STRING, String.valueOf(getPort())),
            new Argument(Argument.TYPE_STRING, getUser()),
            new Argument(Argument.TYPE_STRING, getPassword()),
            new Argument(Argument.TYPE_STRING, getProjectName()),
            new Argument(Argument.TYPE_STRING, getScriptName()),
            new Argument(Argument.TYPE_MAP, createScriptParamMap()),
        };
    }

    private Map createScriptParamMap() {
        // Keys are target names. Values are Arguments that wrap either the incoming DataFlow
        // itself or a parameter string.
        Map map = new HashMap();
        {
            // Flows pointing into this component are added first. A later flow with the same
            // target name replaces an earlier one, because put is not checked here.
            DataFlow[] flows = (DataFlow[])getScript().getRelationsTo(this, DataFlow.class);
            for (int i = 0; i < flows.length; i++) {
                String localName = flows[i].getToName();
                // A flow without a target name fails this assertion.
                Assert.notNullNorBlank(localName, "localName");
                map.put(localName, new Argument(Argument.TYPE_OBJECT, flows[i]));
            }
        }

        {
            Properties props = this.getScriptParam();
            for (Iterator i = props.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                String val = props.getProperty(key);
                // Parameters are added after flows, so put returns an earlier value only when a
                // parameter shares a flow's name. For example, a flow into x plus the parameter
                // x=1 fails the assertion below.
                Object obj = map.put(key, new Argument(Argument.TYPE_STRING, val));
                Assert.isNull(obj, "scriptParam:" + key);
            }
        }

        return map;
    }
}
