/*
 * Holds a named, serializable set of filters for redisplaying execution logs: a time window,
 * result kinds with an optional exit status, executing users, a project and script name, and an
 * execution ID, along with created and modified timestamps and the IDs of logs already read. Each
 * filter is its own nested serializable class, and every setter rejects null, so a null getter
 * result means that filter was never set. TimeCondition fixes its type at construction; PERIOD
 * uses number and unit, DATE_TIME uses from and to dates, and calling the other type's accessors
 * throws UnsupportedOperationException.
 */
package com.zenlatix.ds.common.logsearch;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Condition objects for log search<br>
 * 実行ログを再表示する際に、条件を指定するためのクラスです。<br>
 */
public class LogSearchCondition implements Serializable {

    /**
     * Fixed so that serialized conditions stay readable; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 7596584308690535591L;

    /**
     * タイム条件タイプ：PERIOD
     */
    public static final int TIME_CONDITION_TYPE_PERIOD = 2;
    
    /**
     * タイム条件タイプ：DATE_TIME
     */
    public static final int TIME_CONDITION_TYPE_DATE_TIME = 4;
    /**
     * タイム条件単位・時間
     */
    public static final int TIME_CONDITION_UNIT_HOUR = 0;
    /**
     * タイム条件単位・日
     */
    public static final int TIME_CONDITION_UNIT_DAY = 1;
    /**
     * タイム条件単位・週
     */
    public static final int TIME_CONDITION_UNIT_WEEK = 2;
    /**
     * タイム条件単位・月
     */
    public static final int TIME_CONDITION_UNIT_MONTH = 3;

    /**
     * 結果条件・成功
     */
    public static final int RESULT_CONDITION_TYPE_SUCCEEDED = 0;
    /**
     * 結果条件・失敗
     */
    public static final int RESULT_CONDITION_TYPE_FAILED = 1;
    /**
     * 結果条件・未終了
     */
    public static final int RESULT_CONDITION_TYPE_RUNNING = 2;
    
    /**
     * The only required part; final and checked for null in the constructor.
     */
    private final String name;
    /**
     * This and the next four filter fields stay null until their setter runs, and since setters
     * reject null, a filter cannot be cleared once set.
     */
    private TimeCondition timeCondition;
    private ResultCondition resultCondition;
    private ExecutorCondition executorCondition;
    private ScriptNameCondition scriptNameCondition;
    private ExecutionIdCondition executionIdCondition;
    /**
     * Zero is both the default and what any non-positive value passed to the setter becomes.
     */
    private long created = 0L;
    private long modified = 0L;
    /**
     * A HashSet, so adding the same ID twice keeps one copy and the order returned by getReadIds
     * is unspecified.
     */
    private final Set<String> readIdSet = new HashSet<String>();

    /**
     * コンストラクタ
     * 
     * @param name 実行ログ再表示指定の名称
     */
    public LogSearchCondition(String name) {
        // Null names are refused here so getName never returns null.
        Assert.notNull(name, "Name");
        this.name = name;
    }

    /**
     * 実行ログ再表示指定の名称を取得します。
     * 
     * @return 再表示指定の名称
     */
    public String getName() {
        return this.name;
    }

    /**
     * タイム条件を設定します。
     * 
     * @param timeCondition タイム条件
     */
    public void setTimeCondition(TimeCondition timeCondition) {
        // Like the other filter setters, refuses null so a set filter cannot be removed by passing
        // null.
        Assert.notNull(timeCondition, "TimeCondition");
        this.timeCondition = timeCondition;
    }

    /**
     * タイム条件を取得します。
     * 
     * @return タイム条件
     */
    public TimeCondition getTimeCondition() {
        return this.timeCondition;
    }

    /**
     * 結果条件を設定します。
     * 
     * @param resultCondition 結果条件
     */
    public void setResultCondition(ResultCondition resultCondition) {
        Assert.notNull(resultCondition, "ResultCondition");
        this.resultCondition = resultCondition;
    }

    /**
     * 結果条件を取得します。
     * 
     * @return 結果条件
     */
    public ResultCondition getResultCondition() {
        return this.resultCondition;
    }

    /**
     * 実行ユーザについての条件を設定します。
     * 
     * @param executorCondition 実行ユーザについての条件
     */
    public void setExecutorCondition(ExecutorCondition executorCondition) {
        Assert.notNull(executorCondition, "ExecutorCondition");
        this.executorCondition = executorCondition;
    }

    /**
     * 実行ユーザについての条件を取得します。
     * 
     * @return 実行ユーザについての条件
     */
    public ExecutorCondition getExecutorCondition() {
        return this.executorCondition;
    }

    /**
     * スクリプト名についての条件を設定します。
     * 
     * @param scriptNameCondition スクリプト名についての条件
     */
    public void setScriptNameCondition(ScriptNameCondition scriptNameCondition) {
        Assert.notNull(scriptNameCondition, "ScriptNameCondition");
        this.scriptNameCondition = scriptNameCondition;
    }

    /**
     * スクリプト名についての条件を取得します。
     * 
     * @return スクリプト名についての条件
     */
    public ScriptNameCondition getScriptNameCondition() {
        return this.scriptNameCondition;
    }

    /**
     * 実行IDについての条件を設定します。
     * 
     * @param executionIdCondition 実行IDについての条件
     */
    public void setExecutionIdCondition(ExecutionIdCondition executionIdCondition) {
        Assert.notNull(executionIdCondition, "ExecutionIdCondition");
        this.executionIdCondition = executionIdCondition;
    }

    /**
     * 実行IDについての条件を取得します。
     * 
     * @return 実行IDについての条件
     */
    public ExecutionIdCondition getExecutionIdCondition() {
        return this.executionIdCondition;
    }

    /**
     * 作成日時を取得します。
     * 
     * @return Timestamp(milliseconds)
     */
    public long getCreated() {
        return created;
    }

    /**
     * 作成日時を設定します。
     * 
     * @param created Timestamp(milliseconds)
     */
    public void setCreated(long created) {
        // Non-positive input is clamped, e.g. setCreated(-5) stores 0 while setCreated(1234)
        // stores 1234.
        this.created = (created > 0) ? created : 0L;
    }

    /**
     * 最終更新日時を取得します。
     * 
     * @return Timestamp(milliseconds)
     */
    public long getModified() {
        return modified;
    }

    /**
     * 最終更新日時を設定します。
     * 
     * @param modified Timestamp(milliseconds)
     */
    public void setModified(long modified) {
        // Same clamping as setCreated: zero or negative input stores 0.
        this.modified = (modified > 0) ? modified : 0L;
    }

    /**
     * 既読の実行ログIDリストを取得します。
     * 
     * @return 実行ログIDリスト
     */
    public String[] getReadIds() {
        // Copies the set into a new array of exactly its size, so changing the array does not
        // change the stored IDs.
        return readIdSet.toArray(new String[readIdSet.size()]);
    }

    /**
     * 既読の実行ログIDを追加します。
     * 
     * @param id 既読の実行ログID
     */
    public void addReadId(String id) {
        // Null and blank IDs are refused; adding an ID already present leaves the set unchanged.
        Assert.notNullNorBlank(id, "Read ID");
        this.readIdSet.add(id);
    }

    /**
     * 既読の実行ログIDを削除します。
     * 
     * @param id 実行ログID
     */
    public void removeReadId(String id) {
        Assert.notNullNorBlank(id, "Read ID");
        // Removing an ID that is not present leaves the set unchanged without error.
        this.readIdSet.remove(id);
    }

    /**
     * タイム条件
     */
    public static class TimeCondition implements Serializable {

        /**
         * Fixed so serialized time conditions stay readable across builds.
         */
        private static final long serialVersionUID = -190961802757431473L;

        /**
         * Set once in the constructor and always one of the two accepted type values.
         */
        private final int type;
        /**
         * Defaults to 0 and is never range-checked, so zero or negative periods are stored as
         * given.
         */
        private int number;
        /**
         * Defaults to 0, which equals TIME_CONDITION_UNIT_HOUR, so a PERIOD condition without
         * setUnit reads as hours.
         */
        private int unit;
        /**
         * Both dates stay null until set and are stored by reference, so later changes to the
         * caller's Calendar show through here.
         */
        private Calendar fromDate;
        private Calendar toDate;

        /**
         * Defaults to true and is used with either type, since its accessors have no type check.
         */
        private boolean searchOutOfRange = true;

        /**
         * コンストラクタ
         * 
         * @param type タイム条件タイプ
         */
        public TimeCondition(int type) {
            // Any value other than 2 or 4 is refused, e.g. new TimeCondition(3) throws
            // IllegalArgumentException "unknown type[3]".
            if (type != TIME_CONDITION_TYPE_PERIOD && type != TIME_CONDITION_TYPE_DATE_TIME) {
                throw new IllegalArgumentException("unknown type[" + type + "]");
            }
            this.type = type;
        }

        /**
         * タイム条件タイプを取得します。
         * 
         * @return タイム条件タイプ
         */
        public int getType() {
            return this.type;
        }

        /**
         * 終了時刻の「◯◯前」からの実行ログを指定する際に利用します。<br>
         * {@link #TIME_CONDITION_TYPE_PERIOD}が指定されている場合にのみ利用可能です。<br>
         * {@link #TIME_CONDITION_TYPE_DATE_TIME}の場合は<code>UnsupportedOperationException</code>が発生します。<br>
         * 
         * @param number 終了時刻から見た単位(=時間・日・週・月)で表される期間
         */
        public void setNumber(int number) {
            // Because type can only be PERIOD or DATE_TIME, this check lets the call through
            // exactly for PERIOD.
            if (type == TIME_CONDITION_TYPE_DATE_TIME) {
                throw new UnsupportedOperationException("setNumber() is not supported in type TIME_CONDITION_TYPE_DATE_TIME");
            }
            this.number = number;
        }

        /**
         * 終了時刻の「◯◯前」からの実行ログを指定する場合は{@link #getUnit()}で取得される単位と共に取得します。<br>
         * {@link #TIME_CONDITION_TYPE_PERIOD}が指定されている場合にのみ利用可能です。<br>
         * {@link #TIME_CONDITION_TYPE_DATE_TIME}の場合は<code>UnsupportedOperationException</code>が発生します。<br>
         * 
         * @return 終了時刻から見た単位(=時間・日・週・月)で表される期間
         */
        public int getNumber() {
            if (type == TIME_CONDITION_TYPE_DATE_TIME) {
                throw new UnsupportedOperationException("getNumber() is not supported in type TIME_CONDITION_TYPE_DATE_TIME");
            }
            return this.number;
        }

        /**
         * 終了時刻の「◯◯前」からの期間を表す単位を設定します。<br>
         * 単位として、時間・日・週・月が利用可能で、定数で指定します。<br>
         * 
         * @param unit 終了時刻の「◯◯前」の単位
         * @see #TIME_CONDITION_UNIT_HOUR
         * @see #TIME_CONDITION_UNIT_DAY
         * @see #TIME_CONDITION_UNIT_WEEK
         * @see #TIME_CONDITION_UNIT_MONTH
         */
        public void setUnit(int unit) {
            if (type == TIME_CONDITION_TYPE_DATE_TIME) {
                throw new UnsupportedOperationException("setUnit() is not supported in type TIME_CONDITION_TYPE_DATE_TIME");
            }
            // The type check runs first, so on DATE_TIME any unit gives
            // UnsupportedOperationException; on PERIOD a value outside 0 to 3, such as 4, gives
            // IllegalArgumentException.
            if (unit != TIME_CONDITION_UNIT_HOUR && unit != TIME_CONDITION_UNIT_DAY && unit != TIME_CONDITION_UNIT_WEEK && unit != TIME_CONDITION_UNIT_MONTH) {
                throw new IllegalArgumentException("unknown unit[" + unit + "]");
            }
            this.unit = unit;
        }

        /**
         * 終了時刻の「◯◯前」からの期間を表す単位を取得します。<br>
         * 単位として、時間・日・週・月が利用可能で、定数で取得されます。<br>
         * {@link #TIME_CONDITION_TYPE_PERIOD}が指定されている場合にのみ利用可能です。<br>
         * {@link #TIME_CONDITION_TYPE_DATE_TIME}の場合は<code>UnsupportedOperationException</code>が発生します。<br>
         * 
         * @return 終了時刻の「◯◯前」からの期間を表す単位
         * @see #TIME_CONDITION_UNIT_HOUR
         * @see #TIME_CONDITION_UNIT_DAY
         * @see #TIME_CONDITION_UNIT_WEEK
         * @see #TIME_CONDITION_UNIT_MONTH
         */
        public int getUnit() {
            if (type == TIME_CONDITION_TYPE_DATE_TIME) {
                throw new UnsupportedOperationException("getUnit() is not supported in type TIME_CONDITION_TYPE_DATE_TIME");
            }
            return this.unit;
        }

        /**
         * ログ再表示を行う範囲の開始日時を設定します。<br>
         * {@link #TIME_CONDITION_TYPE_PERIOD}の場合は<code>UnsupportedOperationException</code>が発生します。<br>
         * {@link #TIME_CONDITION_TYPE_DATE_TIME}の場合にのみ利用可能です。<br>
         * 
         * @param fromDate ログ再表示を行う範囲の開始日時
         */
        public void setFromDate(Calendar fromDate) {
            // The type guard comes before the null check, so a PERIOD condition throws
            // UnsupportedOperationException even for a null argument.
            if (type == TIME_CONDITION_TYPE_PERIOD) {
                throw new UnsupportedOperationException("setFromDate() is not supported in type TIME_CONDITION_TYPE_PERIOD");
            }
            Assert.notNull(fromDate, "fromDate");
            // No check is made that the start precedes the end date.
            this.fromDate = fromDate;
        }

        /**
         * ログ再表示を行う範囲の開始日時を取得します。<br>
         * {@link #TIME_CONDITION_TYPE_PERIOD}の場合は<code>UnsupportedOperationException</code>が発生します。<br>
         * {@link #TIME_CONDITION_TYPE_DATE_TIME}の場合にのみ利用可能です。<br>
         * 
         * @return ログ再表示を行う範囲の開始日時
         */
        public Calendar getFromDate() {
            if (type == TIME_CONDITION_TYPE_PERIOD) {
                throw new UnsupportedOperationException("getFromDate() is not supported in type TIME_CONDITION_TYPE_PERIOD");
            }
            // Returns null on a DATE_TIME condition whose start date was never set.
            return this.fromDate;
        }

        /**
         * ログ再表示を行う範囲の終了日時を設定します。<br>
         * {@link #TIME_CONDITION_TYPE_PERIOD}の場合は<code>UnsupportedOperationException</code>が発生します。<br>
         * {@link #TIME_CONDITION_TYPE_DATE_TIME}の場合にのみ利用可能です。<br>
         * 
         * @param toDate ログ再表示を行う範囲の終了日時
         */
        public void setToDate(Calendar toDate) {
            if (type == TIME_CONDITION_TYPE_PERIOD) {
                throw new UnsupportedOperationException("setToDate() is not supported in type TIME_CONDITION_TYPE_PERIOD");
            }
            Assert.notNull(toDate, "toDate");
            // Same order as setFromDate: type guard first, then the null check.
            this.toDate = toDate;
        }

        /**
         * ログ再表示を行う範囲の終了日時を取得します。<br>
         * {@link #TIME_CONDITION_TYPE_PERIOD}の場合は<code>UnsupportedOperationException</code>が発生します。<br>
         * {@link #TIME_CONDITION_TYPE_DATE_TIME}の場合にのみ利用可能です。<br>
         * 
         * @return ログ再表示を行う範囲の終了日時
         */
        public Calendar getToDate() {
            if (type == TIME_CONDITION_TYPE_PERIOD) {
                throw new UnsupportedOperationException("getToDate() is not supported in type TIME_CONDITION_TYPE_PERIOD");
            }
            // Returns null on a DATE_TIME condition whose end date was never set.
            return this.toDate;
        }
        
        /**
         * 過去ログ検索領域を範囲外にまで広げて読み込むかを指定します。<br>
         * デフォルトは{@code true}です。<br>
         * 
         * @param searchOutOfRange {@code true}の場合は期間外まで広げて読み込みます。
         */
        public void setSearchOutOfRange(boolean searchOutOfRange) {
            // No type guard, unlike the other setters of this class.
            this.searchOutOfRange = searchOutOfRange;
        }

        /**
         * 過去ログ検索領域を範囲外にまで広げて読み込むかを返します。<br>
         * デフォルトは{@code true}です。<br>
         * 
         * @return {@code true}の場合は期間外まで広げて読み込みます。
         */
        public boolean isSearchOutOfRange() {
            return searchOutOfRange;
        }
    }

    /**
     * 結果条件<br>
     */
    public static class ResultCondition implements Serializable {

        /**
         * Fixed so serialized result conditions stay readable across builds.
         */
        private static final long serialVersionUID = -3027757382830544570L;

        /**
         * Stored as given; neither the values nor an empty array are checked against the result
         * constants.
         */
        private final int[] types;
        private int exitStatus;
        /**
         * Tells an explicit exit status of 0 apart from the default 0: setExitStatus(0) leaves
         * exitStatus at 0 but sets this to true.
         */
        private boolean exitStatusSpecified = false;

        /**
         * コンストラクタ<br>
         * 
         * @param types 表示スクリプトの実行結果（成功/失敗/未終了）
         * @see #RESULT_CONDITION_TYPE_SUCCEEDED
         * @see #RESULT_CONDITION_TYPE_FAILED
         * @see #RESULT_CONDITION_TYPE_RUNNING
         */
        public ResultCondition(int[] types) {
            // The array is kept by reference, so later changes by the caller alter this condition.
            Assert.notNull(types, "types (int[])");
            this.types = types;
        }

        /**
         * 結果条件タイプを取得します。
         * 
         * @return int[]型、結果条件タイプ(0:成功, 1:失敗, 2:未終了)
         * @see #RESULT_CONDITION_TYPE_SUCCEEDED
         * @see #RESULT_CONDITION_TYPE_FAILED
         * @see #RESULT_CONDITION_TYPE_RUNNING
         */
        public int[] getTypes() {
            // Returns the stored array itself, so changes through the result alter this condition.
            return this.types;
        }

        /**
         * 終了ステータスを設定します。<br>
         * デフォルトは0です。<br>
         * 
         * @param exitStatus 設定する終了状態
         */
        public void setExitStatus(int exitStatus) {
            this.exitStatus = exitStatus;
            // Once set, the flag cannot be reset to false.
            this.exitStatusSpecified = true;
        }

        /**
         * 終了ステータスを取得します。
         * 
         * @return int型、終了状態
         */
        public int getExitStatus() {
            // Returns 0 when setExitStatus was never called; check isExitStatusSpecified to tell
            // the cases apart.
            return this.exitStatus;
        }

        /**
         * 終了状態が明示的に指定済みかどうかを取得します。
         * 
         * @return 終了状態が明示的に指定済みかどうか
         */
        public boolean isExitStatusSpecified() {
            return exitStatusSpecified;
        }

    }

    /**
     * 実行ユーザについての条件<br>
     */
    public static class ExecutorCondition implements Serializable {

        /**
         * Fixed so serialized executor conditions stay readable across builds.
         */
        private static final long serialVersionUID = -8248709584770355334L;

        /**
         * Only the array reference is checked for null; its elements are not.
         */
        private final String[] userNames;

        /**
         * コンストラクタ<br>
         * 
         * @param userNames ユーザ名の配列
         */
        public ExecutorCondition(String[] userNames) {
            Assert.notNull(userNames, "User names (String[])");
            // Kept by reference, so getUserNames returns this same array.
            this.userNames = userNames;
        }

        /**
         * ユーザ名を取得します。
         * 
         * @return ユーザ名
         */
        public String[] getUserNames() {
            return this.userNames;
        }

    }

    /**
     * スクリプト名についての条件<br>
     */
    public static class ScriptNameCondition implements Serializable {

        /**
         * Fixed so serialized script-name conditions stay readable across builds.
         */
        private static final long serialVersionUID = -4249381122085961898L;

        private final String projectName;
        private final String scriptName;

        /**
         * コンストラクタ<br>
         * 
         * @param projectName プロジェクト名
         * @param scriptName スクリプト名
         */
        public ScriptNameCondition(String projectName, String scriptName) {
            // Both names must be non-null, though empty strings are accepted.
            Assert.notNull(projectName, "Project name");
            Assert.notNull(scriptName, "Script name");
            this.projectName = projectName;
            this.scriptName = scriptName;
        }

        /**
         * プロジェクト名を取得します。
         * 
         * @return プロジェクト名
         */
        public String getProjectName() {
            return this.projectName;
        }

        /**
         * スクリプト名を取得します。
         * 
         * @return スクリプト名
         */
        public String getScriptName() {
            return this.scriptName;
        }

    }

    /**
     * 実行IDについての条件<br>
     */
    public static class ExecutionIdCondition implements Serializable {

        /**
         * Fixed so serialized execution-ID conditions stay readable across builds.
         */
        private static final long serialVersionUID = 8067419615773332969L;

        private final String id;

        /**
         * コンストラクタ<br>
         * 
         * @param id スクリプト実行ID
         */
        public ExecutionIdCondition(String id) {
            // Null IDs are refused; an empty ID is accepted.
            Assert.notNull(id, "Execution ID");
            this.id = id;
        }

        /**
         * スクリプト実行IDを取得します。
         * 
         * @return スクリプト実行ID
         */
        public String getId() {
            return this.id;
        }

    }

}
