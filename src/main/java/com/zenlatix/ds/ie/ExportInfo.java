package com.zenlatix.ds.ie;

import com.zenlatix.ds.common.fw.Assert;

/**
 * エクスポート情報を表します。
 */
public class ExportInfo extends ImportExportInfo
{
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -8473087237502876307L;

    /**
     * Every category pairs an "all" flag with a name or ID list. All flags start true and all
     * lists start empty, so a new instance selects everything and no list is consulted.
     */
    private boolean exportsGroupAll = true;

    /**
     * Lists start as empty arrays rather than null, and every list setter rejects null, so getters
     * never return null for a list.
     */
    private String[] exportsGroupList = new String[0];

    private boolean exportsUserAll = true;

    private String[] exportsUserList = new String[0];

    private boolean exportsServiceAll = true;

    private String[] exportsServiceList = new String[0];

    private boolean exportsGdrAll = true;

    private String[] exportsGdrList = new String[0];

    private boolean exportsEnvAll = true;

    private String[] exportsEnvList = new String[0];

    private boolean exportsTriggerAll = true;

    private String[] exportsTriggerList = new String[0];

    private boolean exportsCalendarAll = true;

    private String[] exportsCalendarList = new String[0];

    private boolean exportsProjectAll = true;

    private String[] exportsProjectList = new String[0];

    private boolean exportsApplogAll = true;

    private String[] exportsApplogList = new String[0];

    private boolean exportsMountAll = true;

    private String[] exportsMountList = new String[0];

    private boolean exportsGsAll = true;

    private String[] exportsGsList = new String[0];

    private boolean exportsGclAll = true;

    private String[] exportsGclList = new String[0];

    /**
     * This flag is not one of the per-category "all" flags. setExportsAll leaves it alone, so it
     * stays false unless it is set directly.
     */
    private boolean exportsLatestProject = false;

    /**
     * Both paths stay null until set. Their setters reject null and blank values, so once set they
     * cannot be cleared back to null.
     */
    private String exportDestinationPath = null;

    private String exportServerTmpPath = null;

    /*-----------------------------------------------------------------------
     * Constructors
     *-----------------------------------------------------------------------*/
    /**
     * 新しい<code>ExportInfo</code> オブジェクトを作成します。
     * <code>setExportsAll(true)</code> の呼び出しと同等です。
     */
    public ExportInfo()
    {
        // This delegates so that defaults are applied in one place, through setExportsAll.
        this(true);
    }

    /**
     * 新しい<code>ExportInfo</code> オブジェクトを作成します。
     * <code>setExportsAll(exportsAll)</code> の呼び出しと同等です。
     * <p>
     * 
     * @param exportsAll
     *            エクスポート対象をすべてにする場合は true、それ以外は false
     */
    public ExportInfo(boolean exportsAll)
    {
        // The field initializers already set every flag to true, so only a false argument changes
        // any state here.
        setExportsAll(exportsAll);
    }

    /*-----------------------------------------------------------------------
     * Public Methods
     *-----------------------------------------------------------------------*/
    /**
     * 各エクスポート対象のすべてエクスポートフラグを設定します。
     * <p>
     * 
     * @param b
     *            true の場合各種類ごとのすべてエクスポートフラグを true に設定、false の場合
     *            false に設定します。
     */
    public void setExportsAll(boolean b)
    {
        // This only sets the twelve "all" flags. The name lists and exportsLatestProject keep
        // their current values. Adding a new category means adding its flag here, or the
        // constructors will not cover it.
        this.exportsGroupAll = b;
        this.exportsUserAll = b;
        this.exportsServiceAll = b;
        this.exportsGdrAll = b;
        this.exportsEnvAll = b;
        this.exportsTriggerAll = b;
        this.exportsCalendarAll = b;
        this.exportsProjectAll = b;
        this.exportsApplogAll = b;
        this.exportsMountAll = b;
        this.exportsGsAll = b;
        this.exportsGclAll = b;
    }

    /**
     * Sets whether all deployed services are exported: the form of earlier versions, the same as
     * {@link #setExportsServiceAll(boolean)}.
     *
     * @param exportsDeployed
     *            true to export all deployed services
     */
    public void setExportsDeployed(boolean exportsDeployed)
    {
        setExportsServiceAll(exportsDeployed);
    }

    /**
     * Sets whether all global resources are exported: the form of earlier versions, the same as
     * {@link #setExportsGdrAll(boolean)}.
     *
     * @param exportsGdr
     *            true to export all global resources
     */
    public void setExportsGdr(boolean exportsGdr)
    {
        setExportsGdrAll(exportsGdr);
    }

    /**
     * Sets whether all environment variables are exported: the form of earlier versions, the same as
     * {@link #setExportsEnvAll(boolean)}.
     *
     * @param exportsEnv
     *            true to export all environment variables
     */
    public void setExportsEnv(boolean exportsEnv)
    {
        setExportsEnvAll(exportsEnv);
    }

    /**
     * Sets whether all triggers are exported: the form of earlier versions, the same as
     * {@link #setExportsTriggerAll(boolean)}.
     *
     * @param exportsTrigger
     *            true to export all triggers
     */
    public void setExportsTrigger(boolean exportsTrigger)
    {
        setExportsTriggerAll(exportsTrigger);
    }

    /**
     * Sets whether all calendars are exported: the form of earlier versions, the same as
     * {@link #setExportsCalendarAll(boolean)}.
     *
     * @param exportsCalendar
     *            true to export all calendars
     */
    public void setExportsCalendar(boolean exportsCalendar)
    {
        setExportsCalendarAll(exportsCalendar);
    }

    /**
     * Sets whether all projects are exported: the form of earlier versions, the same as
     * {@link #setExportsProjectAll(boolean)}.
     *
     * @param exportsProject
     *            true to export all projects
     */
    public void setExportsProject(boolean exportsProject)
    {
        setExportsProjectAll(exportsProject);
    }

    /**
     * Sets whether all application logs are exported: the form of earlier versions, the same as
     * {@link #setExportsApplogAll(boolean)}.
     *
     * @param exportsApplog
     *            true to export all application logs
     */
    public void setExportsApplog(boolean exportsApplog)
    {
        setExportsApplogAll(exportsApplog);
    }

    /**
     * グループのすべてエクスポートフラグを返します。
     * <p>
     * 
     * @return グループのすべてエクスポートフラグ
     */
    public boolean isExportsGroupAll()
    {
        return this.exportsGroupAll;
    }

    /**
     * グループのすべてのエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsGroupAll
     *            グループのすべてエクスポートフラグ
     */
    public void setExportsGroupAll(boolean exportsGroupAll)
    {
        this.exportsGroupAll = exportsGroupAll;
    }

    /**
     * エクスポート対象となるグループ名配列を返します。
     * <p>
     * 
     * @return エクスポート対象となるグループ名配列
     */
    public String[] getExportsGroupList()
    {
        // This returns the stored array itself, not a copy, so changes made by the caller are
        // visible in this object.
        return this.exportsGroupList;
    }

    /**
     * エクスポート対象となるグループ名配列を設定します。
     * <p>
     * 
     * @param exportsGroupList
     *            エクスポート対象となるグループ名配列
     */
    public void setExportsGroupList(String[] exportsGroupList)
    {
        // Null is rejected so the list getter never returns null. To select nothing, pass an empty
        // array instead.
        if (exportsGroupList == null)
        {
            throw new IllegalArgumentException(
                "exportsGroupList cannot be null.");
        }

        // The caller's array is stored by reference. Later changes the caller makes to that array
        // change what this object holds.
        this.exportsGroupList = exportsGroupList;
    }

    /**
     * ユーザーのすべてのエクスポートフラグを返します。
     * <p>
     * 
     * @return ユーザーのすべてエクスポートフラグ
     */
    public boolean isExportsUserAll()
    {
        return this.exportsUserAll;
    }

    /**
     * ユーザーのすべてのエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsUserAll
     *            ユーザーのすべてエクスポートフラグ
     */
    public void setExportsUserAll(boolean exportsUserAll)
    {
        this.exportsUserAll = exportsUserAll;
    }

    /**
     * エクスポート対象となるユーザー名配列を返します。
     * <p>
     * 
     * @return エクスポート対象となるユーザー名配列
     */
    public String[] getExportsUserList()
    {
        return this.exportsUserList;
    }

    /**
     * エクスポート対象となるユーザー名配列を設定します。
     * <p>
     * 
     * @param exportsUserList
     *            エクスポート対象となるユーザー名配列
     */
    public void setExportsUserList(String[] exportsUserList)
    {
        // Same rule as the group list: null is rejected, and an empty array means no names.
        if (exportsUserList == null)
        {
            throw new IllegalArgumentException(
                "exportsUserList cannot be null.");
        }

        this.exportsUserList = exportsUserList;
    }

    /**
     * サービスのすべてのエクスポートフラグを返します。
     * <p>
     * 
     * @return サービスのすべてのエクスポートフラグ
     */
    public boolean isExportsServiceAll()
    {
        return this.exportsServiceAll;
    }

    /**
     * サービスのすべてのエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsServiceAll
     *            サービスのすべてエクスポートフラグ
     */
    public void setExportsServiceAll(boolean exportsServiceAll)
    {
        this.exportsServiceAll = exportsServiceAll;
    }

    /**
     * エクスポート対象となるサービス名配列を返します。
     * <p>
     * 
     * @return エクスポート対象となるサービス名配列
     */
    public String[] getExportsServiceList()
    {
        return this.exportsServiceList;
    }

    /**
     * エクスポート対象となるサービス名配列を設定します。
     * <p>
     * 
     * @param exportsServiceList
     *            エクスポート対象となるサービス名配列
     */
    public void setExportsServiceList(String[] exportsServiceList)
    {
        // Same rule as the group list: null is rejected, and an empty array means no names.
        if (exportsServiceList == null)
        {
            throw new IllegalArgumentException(
                "exportsServiceList cannot be null.");
        }

        this.exportsServiceList = exportsServiceList;
    }

    /**
     * GDR のすべてエクスポートフラグを返します。
     * <p>
     * 
     * @return GDR のすべてエクスポートフラグ
     */
    public boolean isExportsGdrAll()
    {
        return this.exportsGdrAll;
    }

    /**
     * GDR のすべてエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsGdrAll
     *            GDR のすべてエクスポートフラグ
     */
    public void setExportsGdrAll(boolean exportsGdrAll)
    {
        this.exportsGdrAll = exportsGdrAll;
    }

    /**
     * エクスポート対象となる GDR ID 配列を返します。
     * <p>
     * 
     * @return エクスポート対象となる GDR ID 配列
     */
    public String[] getExportsGdrList()
    {
        return this.exportsGdrList;
    }

    /**
     * エクスポート対象となる GDR ID 配列を設定します。
     * <p>
     * 
     * @param exportsGdrList
     *            エクスポート対象となる GDR ID 配列
     */
    public void setExportsGdrList(String[] exportsGdrList)
    {
        // Same rule as the group list: null is rejected, and an empty array means no IDs.
        if (exportsGdrList == null)
        {
            throw new IllegalArgumentException("exportsGdrList cannot be null.");
        }

        this.exportsGdrList = exportsGdrList;
    }

    /**
     * 共通環境変数のすべてエクスポートフラグを返します。
     * <p>
     * 
     * @return 共通環境変数のすべてエクスポートフラグ
     */
    public boolean isExportsEnvAll()
    {
        return this.exportsEnvAll;
    }

    /**
     * 共通環境変数のすべてエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsEnvAll
     *            共通環境変数名のすべてエクスポートフラグ
     */
    public void setExportsEnvAll(boolean exportsEnvAll)
    {
        this.exportsEnvAll = exportsEnvAll;
    }

    /**
     * エクスポート対象となる共通環境変数名配列を返します。
     * <p>
     * 
     * @return エクスポート対象となる共通環境変数名配列
     */
    public String[] getExportsEnvList()
    {
        return this.exportsEnvList;
    }

    /**
     * エクスポート対象となる共通環境変数名配列を設定します。
     * <p>
     * 
     * @param exportsEnvList
     *            エクスポート対象となる共通環境変数名配列
     */
    public void setExportsEnvList(String[] exportsEnvList)
    {
        // Same rule as the group list: null is rejected, and an empty array means no names.
        if (exportsEnvList == null)
        {
            throw new IllegalArgumentException("exportsEnvList cannot be null.");
        }

        this.exportsEnvList = exportsEnvList;
    }

    /**
     * イベントトリガーのすべてエクスポートフラグを返します。
     * <p>
     * 
     * @return イベントトリガーのすべてエクスポートフラグ
     */
    public boolean isExportsTriggerAll()
    {
        return this.exportsTriggerAll;
    }

    /**
     * イベントトリガーのすべてエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsTriggerAll
     *            イベントトリガーのすべてエクスポートフラグ
     */
    public void setExportsTriggerAll(boolean exportsTriggerAll)
    {
        this.exportsTriggerAll = exportsTriggerAll;
    }

    /**
     * エクスポート対象となるイベントトリガー ID 配列を返します。
     * <p>
     * 
     * @return エクスポート対象となるイベントトリガー ID 配列
     */
    public String[] getExportsTriggerList()
    {
        return this.exportsTriggerList;
    }

    /**
     * エクスポート対象となるイベントトリガー ID 配列を設定します。
     * <p>
     * 
     * @param exportsTriggerList
     *            エクスポート対象となるイベントトリガー ID 配列
     */
    public void setExportsTriggerList(String[] exportsTriggerList)
    {
        // Same rule as the group list: null is rejected, and an empty array means no IDs.
        if (exportsTriggerList == null)
        {
            throw new IllegalArgumentException(
                "exportsTriggerList cannot be null.");
        }

        this.exportsTriggerList = exportsTriggerList;
    }

    /**
     * イベントトリガーのフロー名の関連付けで使用するカレンダーのすべてエクスポートフラグを返します。
     * <p>
     * 
     * @return イベントトリガーのフロー名の関連付けで使用するカレンダーのすべてエクスポートフラグ
     */
    public boolean isExportsCalendarAll()
    {
        return this.exportsCalendarAll;
    }

    /**
     * イベントトリガーのフロー名の関連付けで使用するカレンダーのすべてエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsCalendarAll
     *            イベントトリガーのフロー名の関連付けで使用するカレンダーのすべてエクスポートフラグ
     */
    public void setExportsCalendarAll(boolean exportsCalendarAll)
    {
        this.exportsCalendarAll = exportsCalendarAll;
    }

    /**
     * エクスポート対象となるカレンダー ID 配列を返します。
     * <p>
     * 
     * @return エクスポート対象となるカレンダー ID 配列
     */
    public String[] getExportsCalendarList()
    {
        return this.exportsCalendarList;
    }

    /**
     * エクスポート対象となるカレンダー ID 配列を設定します。
     * <p>
     * 
     * @param exportsCalendarList
     *            エクスポート対象となるカレンダー ID 配列
     */
    public void setExportsCalendarList(String[] exportsCalendarList)
    {
        // Same rule as the group list: null is rejected, and an empty array means no IDs.
        if (exportsCalendarList == null)
        {
            throw new IllegalArgumentException(
                "exportsCalendarList cannot be null.");
        }

        this.exportsCalendarList = exportsCalendarList;
    }

    /**
     * プロジェクトのすべてエクスポートフラグを返します。
     * <p>
     * 
     * @return プロジェクトのすべてエクスポートフラグ
     */
    public boolean isExportsProjectAll()
    {
        return this.exportsProjectAll;
    }

    /**
     * プロジェクトのすべてエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsProjectAll
     *            プロジェクトのすべてエクスポートフラグ
     */
    public void setExportsProjectAll(boolean exportsProjectAll)
    {
        this.exportsProjectAll = exportsProjectAll;
    }

    /**
     * エクスポート対象となるプロジェクト名配列を返します。
     * <p>
     * 
     * @return エクスポート対象となるプロジェクト名配列
     */
    public String[] getExportsProjectList()
    {
        return this.exportsProjectList;
    }

    /**
     * エクスポート対象となるプロジェクト名配列を設定します。
     * <p>
     * 
     * @param exportsProjectList
     *            エクスポート対象となるプロジェクト名配列
     */
    public void setExportsProjectList(String[] exportsProjectList)
    {
        // Same rule as the group list: null is rejected, and an empty array means no names.
        if (exportsProjectList == null)
        {
            throw new IllegalArgumentException(
                "exportsProjectList cannot be null.");
        }

        this.exportsProjectList = exportsProjectList;
    }

    /**
     * 
     * アプリケーションログのエクスポートフラグを取得
     * 
     * @return アプリケーションログのエクスポートフラグ
     */
    public boolean isExportsApplogAll()
    {
        return this.exportsApplogAll;
    }

    /**
     * 
     * アプリケーションログのエクスポートフラグを設定
     * 
     * @param exportsApplogAll
     *            アプリケーションログのエクスポートフラグ
     */
    public void setExportsApplogAll(boolean exportsApplogAll)
    {
        this.exportsApplogAll = exportsApplogAll;
    }

    /**
     * 
     * エクスポートするアプリケーションログリストの取得
     * 
     * @return エクスポートするアプリケーションログリスト
     */
    public String[] getExportsApplogList()
    {
        return this.exportsApplogList;
    }

    /**
     * 
     * エクスポートするアプリケーションログリストの設定
     * 
     * @param exportsApplogList
     *            エクスポートするアプリケーションログリスト
     */
    public void setExportsApplogList(String[] exportsApplogList)
    {
        // Same rule as the group list: null is rejected, and an empty array means no entries.
        if (exportsApplogList == null)
        {
            throw new IllegalArgumentException(
                "exportsApplogList cannot be null.");
        }

        this.exportsApplogList = exportsApplogList;
    }

    /**
     * 
     * マウントのエクスポートフラグを取得
     * 
     * @return マウントのエクスポートフラグ
     */
    public boolean isExportsMountAll()
    {
        return this.exportsMountAll;
    }

    /**
     * 
     * マウントのエクスポートフラグを設定
     * 
     * @param exportsMountAll
     *            マウントのエクスポートフラグ
     */
    public void setExportsMountAll(boolean exportsMountAll)
    {
        this.exportsMountAll = exportsMountAll;
    }

    /**
     * 
     * エクスポートするマウント情報を取得
     * 
     * @return エクスポートするマウント情報
     */
    public String[] getExportsMountList()
    {
        return this.exportsMountList;
    }

    /**
     * 
     * エクスポートするマウント情報を設定
     * 
     * @param exportsMountList
     *            エクスポートするマウント情報
     */
    public void setExportsMountList(String[] exportsMountList)
    {
        // Same rule as the group list: null is rejected, and an empty array means no entries.
        if (exportsMountList == null)
        {
            throw new IllegalArgumentException(
                "exportsMountList cannot be null.");
        }

        this.exportsMountList = exportsMountList;
    }

    /**
     * ジェネリックストレージ情報のエクスポートフラグを返します。
     * <p>
     * 
     * @return ジェネリックストレージ情報のエクスポートフラグ
     */
    public boolean isExportsGsAll()
    {
        return this.exportsGsAll;
    }

    /**
     * ジェネリックストレージ情報のエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsGsAll
     *            ジェネリックストレージ情報のエクスポートフラグ
     */
    public void setExportsGsAll(boolean exportsGsAll)
    {
        this.exportsGsAll = exportsGsAll;
    }

    /**
     * エクスポート対象となるジェネリックストレージ情報配列を返します。
     * <p>
     * 
     * @return エクスポート対象となるジェネリックストレージ情報配列
     */
    public String[] getExportsGsList()
    {
        return this.exportsGsList;
    }

    /**
     * エクスポート対象となるジェネリックストレージ情報配列を設定します。
     * <p>
     * 
     * @param exportsGsList
     *            エクスポート対象となるジェネリックストレージ情報配列
     */
    public void setExportsGsList(String exportsGsList[])
    {
        // The C-style array parameter declares the same String[] type as the other list setters,
        // and the same null rule applies.
        if (exportsGsList == null)
        {
            throw new IllegalArgumentException(
                "exportsGsList cannot be null.");
        }

        this.exportsGsList = exportsGsList;
    }

    /**
     * ジェネリッククライアントライブラリのエクスポートフラグを返します。
     * <p>
     * 
     * @return ジェネリッククライアントライブラリのエクスポートフラグ
     */
    public boolean isExportsGclAll()
    {
        return this.exportsGclAll;
    }

    /**
     * ジェネリッククライアントライブラリのエクスポートフラグを設定します。
     * <p>
     * 
     * @param exportsGclAll
     *            ジェネリッククライアントライブラリのエクスポートフラグ
     */
    public void setExportsGclAll(boolean exportsGclAll)
    {
        this.exportsGclAll = exportsGclAll;
    }

    /**
     * エクスポート対象となるジェネリッククライアントライブラリ情報配列を返します。
     * <p>
     * 
     * @return エクスポート対象となるジェネリッククライアントライブラリ情報配列
     */
    public String[] getExportsGclList()
    {
        return this.exportsGclList;
    }

    /**
     * エクスポート対象となるジェネリッククライアントライブラリ情報配列を設定します。
     * <p>
     * 
     * @param exportsGclList
     *            エクスポート対象となるジェネリッククライアントライブラリ情報配列
     */
    public void setExportsGclList(String exportsGclList[])
    {
        // The C-style array parameter declares the same String[] type as the other list setters,
        // and the same null rule applies.
        if (exportsGclList == null)
        {
            throw new IllegalArgumentException(
                "exportsGclList cannot be null.");
        }

        this.exportsGclList = exportsGclList;
    }

    /**
     * 取込サーバの最新のリビジョンとなるプロジェクトをエクスポートするかどうかを設定します。
     * <p>
     * 
     * <br>
     * true=取込サーバの最新リビジョンのみをエクスポートする false=バージョン管理すべてのリビジョンをエクスポートする
     * 
     * @param exportsLatestProject
     *            最新プロジェクトのエクスポートを行う場合は true、それ以外は false
     */
    public void setExportsLatestProject(boolean exportsLatestProject)
    {
        this.exportsLatestProject = exportsLatestProject;
    }

    /**
     * 取込サーバの最新のリビジョンとなるプロジェクトをエクスポートするかどうかを返します。
     * <p>
     * 
     * <br>
     * true=取込サーバの最新リビジョンのみをエクスポートする false=バージョン管理すべてのリビジョンをエクスポートする
     * 
     * @return true=取込サーバの最新リビジョンのみをエクスポートする false=バージョン管理すべてのリビジョンをエクスポートする
     */
    public boolean getExportsLatestProject()
    {
        // This getter uses the "get" prefix instead of "is", unlike the other boolean flags.
        // Callers must use this exact name.
        return this.exportsLatestProject;
    }

    /**
     * <p>
     * エクスポートファイルの作成先の絶対パスを指定します。エクスポートファイルはこのパス以下に作成されます。
     * </p>
     * 
     * @param destinationPath
     *            エクスポートファイルの作成先パス（null や空文字は不可）
     * @see #getExportDestinationPath()
     */
    public void setExportDestinationPath(String destinationPath)
    {
        // The check runs before assignment, so a rejected value leaves the previous path
        // unchanged.
        Assert.notNullNorBlank(destinationPath, "exportDestinationPath");

        this.exportDestinationPath = destinationPath;
    }

    /**
     * エクスポートファイルの作成先のパスを取得します。
     * <p>
     * 未設定の場合は null を返します。
     * </p>
     * 
     * @return エクスポートファイルの作成先パス
     * @see #setExportDestinationPath(String)
     */
    public String getExportDestinationPath()
    {
        return this.exportDestinationPath;
    }

    /**
     * <p>
     * サーバ側の一時作業パスを指定します。
     * </p>
     * 
     * @param exportServerTmpPath
     *            サーバ側の一時作業パス（null や空文字は不可）
     */
    public void setExportServerTmpPath(String exportServerTmpPath)
    {
        // The check runs before assignment, so a rejected value leaves the previous path
        // unchanged.
        Assert.notNullNorBlank(exportServerTmpPath, "exportServerTmpPath");
        this.exportServerTmpPath = exportServerTmpPath;
    }

    public String getExportServerTmpPath()
    {
        // This returns null until setExportServerTmpPath has succeeded.
        return exportServerTmpPath;
    }
}
