/*
 * Holds one pool's settings under a required, non-blank name. Module name, resource name and
 * properties, description, disabled flag, capacities, lifetime, timeout and migration source ID
 * are all read and written through the memento's attribute map under the KEY_ constants. Owner,
 * group and access mode are plain fields used for access control. serialize writes only what the
 * memento holds, so those three fields are not part of its XML element. The getters for capacity,
 * lifetime, timeout and the disabled flag pass a fallback default to the memento lookup, while the
 * module, resource and description getters pass none.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.MementoObject;

import java.io.Serializable;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 対応するMBeanのコンフィグラメータを保持するクラス
 *
 */
public class PoolConf implements Serializable, AccessControllable {
    /**
     * for Serializable
     */
    private static final long serialVersionUID = -7049632013241791508L;
    
    /**
     * デフォルトのクラスター毎のライフタイム....1800000msec
     */
    public final static long DEFAULT_LIFETIME = 1000L * 60 * 30;
    
    /**
     * デフォルトのクラスター毎の初期サイズ....0
     */
    public final static int DEFAULT_INITIAL_CAPACITY = 0;
    
    /**
     * デフォルトのクラスター毎の最大サイズ....0: 制限なし
     */
    public final static int DEFAULT_MAX_CAPACITY = 0;
    
    /**
     * デフォルト値. Pool内にオブジェクトが存在しない場合に新規オブジェクトを待つタイムアウト時間....30000msec
     */
    public final static long DEFAULT_TIMEOUT = 1000L * 30;
    /**
     * コンフィグレーション値を保持するキー
     */
    
    private final static String KEY_MODULE_NAME = "moduleName";
    /**
     * Attribute keys in the memento; renaming one changes which stored value the matching getter
     * and setter reach.
     */
    private final static String KEY_RESOURCE_NAME = "resourceName";
    private final static String KEY_RESOURCE_PROPERTIES = "resourceProperties";
    private final static String KEY_DESCRIPTION = "description";
    private final static String KEY_POOL_DISABLED = "poolDisabled";
    private final static String KEY_LIFETIME = "lifetime";
    private final static String KEY_INITIAL_CAPACITY = "initialCapacity";
    private final static String KEY_MAX_CAPACITY = "maxCapacity";
    private final static String KEY_TIMEOUT = "timeout";
    private final static String KEY_MIGRATION_SOURCE_ID = "migrationSourceID";
    /**
     * Fixed at construction and not kept in the memento, so it is supplied separately each time a
     * PoolConf is built around an existing memento.
     */
    private final String name;
    /**
     * Backing store for every attribute setting; when a memento is passed in, the caller's object
     * is used directly, so these setters write into it.
     */
    private final MementoObject memento;
    
    private String owner;
    private String group;
    /**
     * Octal literal: 0644 is 6*64+4*8+4 = 420, which is the number toString prints for the default
     * mode.
     */
    private int mode = 0644;
    
    public PoolConf(String name) {
        // Delegates with a null memento, so a fresh, empty MementoObject is created.
        this(name, null);
    }
    
    /**
     * コンストラクタ。
     * Pool名を指定する。mementoがnullの場合は新規に生成する。
     * 
     * @param name Pool名
     * @param memento 設定値を保持するオブジェクト
     */
    public PoolConf(String name, MementoObject memento) {
        // Rejects a null or blank name before any field is set.
        Assert.notNullNorBlank(name, "name");
        this.name = name;
        // A null memento is replaced with a new empty one, so the memento field is never null
        // afterwards.
        if (memento == null) {
            this.memento = new MementoObject();
        } else {
            this.memento = memento;
        }
    }
    
    /**
     * Pool名を取得する。
     * @return Pool名
     */
    public String getName() {
        return name;
    }

    /**
     * モジュール名を返す
     * @return モジュール名
     */
    public String getModuleName() {
        return memento.getAttributes().getString(KEY_MODULE_NAME);
    }
    
    /**
     * モジュール名を設定する
     * @param newModuleName 新規モジュール名
     */
    public void setModuleName(String newModuleName) {
        memento.getAttributes().setString(KEY_MODULE_NAME, newModuleName);
    }
    
    /**
     * リソース名を返す
     * @return リソース名
     */
    public String getResourceName() {
        return memento.getAttributes().getString(KEY_RESOURCE_NAME);
    }
    
    /**
     * リソース名を設定する
     * @param newResourceName 新規リソース名
     */
    public void setResourceName(String newResourceName) {
        memento.getAttributes().setString(KEY_RESOURCE_NAME, newResourceName);
    }
    
    /**
     * リソースのプロパティーを返す
     * @return リソースのプロパティ
     */
    public Properties getResourceProperties() {
        return memento.getAttributes().getProperties(KEY_RESOURCE_PROPERTIES);
    }
    
    /**
     * リソースのプロパティーを設定する
     * @param newResourceProperties 新プロパティ
     */
    public void setResourceProperties(Properties newResourceProperties) {
        memento.getAttributes().setProperties(KEY_RESOURCE_PROPERTIES, newResourceProperties);
    }
    
    /**
     * 説明文を取得する
     * @return 説明文
     */
    public String getDescription() {
        return memento.getAttributes().getString(KEY_DESCRIPTION);
    }
    
    /**
     * 説明文を設定する
     * @param newDescription 説明文
     */
    public void setDescription(String newDescription) {
        memento.getAttributes().setString(KEY_DESCRIPTION, newDescription);
    }
    
    /**
     * Pool(全体)が利用不可状態が否かを取得する。
     * @return boolean falseで利用可能, trueで利用不可の状態を指すフラグ。
     */
    public boolean getPoolDisabled() {
        // Falls back to false (pool enabled) when passed to the lookup.
        return memento.getAttributes().getBoolean(KEY_POOL_DISABLED, false);
    }
    
    /**
     * Pool(全体)の利用可不可状態を設定する
     * @param disabled falseで利用可能, trueで利用不可の状態を指すフラグ。
     */
    public void setPoolDisabled(boolean disabled) {
        memento.getAttributes().setBoolean(KEY_POOL_DISABLED, disabled);
    }
    
    
    /**
     * MAX数を取得する。
     * @return int Poolに保持することのできる最大オブジェクト数。0はキャパシティ制限なしを表す特別な値。
     */
    public int getMaxCapacity() {
        // A stored 0 and the fallback DEFAULT_MAX_CAPACITY both mean no capacity limit, according
        // to the constants' documentation.
        return memento.getAttributes().getInt(KEY_MAX_CAPACITY, DEFAULT_MAX_CAPACITY);
    }
    
    
    /**
     * MAX数を設定する。
     * @param maxCapacity Poolに保持することのできる最大オブジェクト数。0はキャパシティ制限なしを表す特別な値。
     */
    public void setMaxCapacity(int maxCapacity) {
        memento.getAttributes().setInt(KEY_MAX_CAPACITY, maxCapacity);
    }
    
    /**
     * 初期生成数を取得する。
     * @return int Pool内に作成されるオブジェクトの数。
     */
    public int getInitialCapacity() {
        // The fallback is DEFAULT_INITIAL_CAPACITY, which is 0.
        return memento.getAttributes().getInt(KEY_INITIAL_CAPACITY, DEFAULT_INITIAL_CAPACITY);
    }
    
    
    /**
     * 初期生成数を設定する
     * @param InitialCapacity Pool内に作成されるオブジェクトの数。
     */
    public void setInitialCapacity(int InitialCapacity) {
        // Stores the value as given; nothing here checks it against the maximum capacity or
        // rejects negatives.
        memento.getAttributes().setInt(KEY_INITIAL_CAPACITY, InitialCapacity);
    }
    
    
    
    /**
     * Poolに保持されているリソースのライフ時間を取得する。
     * オブジェクトは対応するPoolから取得された、または
     * Poolに差し戻された時点からのライフ時間が、最大許容値を超えた場合に、
     * 強制的に破棄される。新たに取得された場合、このタイマーはリセットされる。
     * また、Poolからオブジェクトが取得/差し戻しが行われない状態のまま、
     * 最大許容時間が経過した場合に、Pool全体がクリーニングの状態に移行する。
     * このとき、利用中のオブジェクトを除いて破棄される。
     * @return long デフォルト値は30分。
     */
    public long getLifetime() {
        // The fallback DEFAULT_LIFETIME is 1000L*60*30 = 1,800,000 ms, which is 30 minutes.
        return memento.getAttributes().getLong(KEY_LIFETIME, DEFAULT_LIFETIME);
    }
    
    /**
     * リソースのライフ時間を設定する。
     * Poolに保持されているリソースのライフ時間を設定する。
     * オブジェクトは対応するPoolから取得された、または
     * Poolに差し戻された時点からのライフ時間が、最大許容値を超えた場合に、
     * 強制的に破棄される。新たに取得された場合、このタイマーはリセットされる。
     * また、Poolからオブジェクトが取得/差し戻しが行われない状態のまま、
     * 最大許容時間が経過した場合に、Pool全体がクリーニングの状態に移行する。
     * このとき、利用中のオブジェクトを除いて破棄される。
     * @param lifetime msecの単位で指定されるリソースのライフ時間。
     */
    public void setLifetime(long lifetime) {
        memento.getAttributes().setLong(KEY_LIFETIME, lifetime);
    }
    
    /**
     * タイムアウト値を取得する
     * @return タイムアウト値(msec)
     */
    public long getTimeout() {
        // The fallback DEFAULT_TIMEOUT is 1000L*30 = 30,000 ms.
        return memento.getAttributes().getLong(KEY_TIMEOUT, DEFAULT_TIMEOUT);
    }
    
    
    /**
     * タイムアウト値(msec)を設定する
     * Pool内にオブジェクトが存在しない場合に、新規オブジェクトを待つタイムアウト時間。
     * @param timeout タイムアウト時間(msec)
     */
    public void setTimeout(long timeout) {
        memento.getAttributes().setLong(KEY_TIMEOUT, timeout);
    }
    
    /**
     * 移行元 ID を設定する
     * @param migrationSourceID 移行元 ID
     */
    public void setMigrationSourceID(String migrationSourceID) {
        memento.getAttributes().setString(KEY_MIGRATION_SOURCE_ID, migrationSourceID);
    }
    
    /**
     * 移行元 ID を取得する
     * @return 移行元 ID
     */
    public String getMigrationSourceID() {
        // The only string getter here that passes an explicit fallback to the memento lookup.
        return memento.getAttributes().getString(KEY_MIGRATION_SOURCE_ID, "");
    }
    
    public Element serialize(Document doc) {
        // Produces the element from the memento alone; name, owner, group and mode are not written
        // by this call.
        return memento.serialize(doc);
    }
    
    /**
     * File にアクセスコントロールするために、ファイルのオーナーを取得する
     * @return オーナー
     */
    public String getOwner() {
        return owner;
    }
    /**
     * File にアクセスコントロールするために、ファイルのオーナーを設定する
     * @param owner オーナー
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }
    /**
     * File にアクセスコントロールするために、ファイルのグループを取得する
     * @return グループ
     */
    public String getGroup() {
        return group;
    }
    /**
     * File にアクセスコントロールするために、ファイルのグループを設定する
     * @param group グループ
     */
    public void setGroup(String group) {
        this.group = group;
    }
    /**
     * File にアクセスコントロールするために、ファイルのアクセス権を取得する
     * @return アクセス権
     */
    public int getMode() {
        return mode;
    }
    /**
     * File にアクセスコントロールするために、ファイルのアクセス権を設定する
     * @param mode アクセス権
     */
    public void setMode(int mode) {
        this.mode = mode;
    }    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints the mode in decimal, so the default 0644 appears as "_mode = 420"; the memento is
        // appended through its own toString.
        StringBuilder buffer = new StringBuilder();
        buffer.append("PoolConf[");
        buffer.append("name = ").append(name);
        buffer.append(", _owner = ").append(owner);
        buffer.append(", _group = ").append(group);
        buffer.append(", _mode = ").append(mode);
        buffer.append(", memento = ").append(memento);
        buffer.append("]");
        return buffer.toString();
    }
}
