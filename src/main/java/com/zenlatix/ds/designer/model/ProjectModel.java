/*
 * Mirrors a LocalProject from the repository as a tree of folder, script and global resource
 * models, and keeps the two in step. The constructor reads folders, resources and scripts with
 * modification tracking switched off. It then registers listeners and starts a background thread
 * that initializes each script. Field listeners write edits to the name, header data and custom
 * logic back into the LocalProject. Dispose and field listeners on children keep folder info,
 * entries and the modified/loading flags current, and one shared mutex guards folder creation,
 * script addition and the modified flag. Save, update, commit and restore go through the
 * LocalProject or the parent WorkspaceModel, which can hand back a reloaded ProjectModel.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerEvent;
import com.zenlatix.ds.client.common.model.ClientContainerListener;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.client.common.model.NamedClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.designer.model.LocalProjectListenerImpl;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.NotInitializedException;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.designer.model.event.DPCRecreatedEvent;
import com.zenlatix.ds.designer.model.event.DesignerEvent;
import com.zenlatix.ds.designer.model.event.DesignerEventListener;
import com.zenlatix.ds.designer.model.event.PrepareSavingEvent;
import com.zenlatix.ds.designer.model.event.ReconnectedToServerEvent;
import com.zenlatix.ds.designer.model.event.SavingEvent;
import com.zenlatix.ds.designer.model.event.ScriptCloneCreatedEvent;
import com.zenlatix.ds.designer.model.event.ScriptCloneCreatingEvent;
import com.zenlatix.ds.designer.model.event.ScriptNameChangedEvent;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.designer.service.ServerServiceListener;
import com.zenlatix.ds.mapper.model.GclHandlerEventManager;
import com.zenlatix.ds.script.model.IDChangeHandler;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.DataProcessingResourceConfigEntry;
import com.zenlatix.ds.script.project.FolderInfo;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectListenerAdapter;
import com.zenlatix.ds.script.project.LocalProjectRepositoryListener;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectVersionInfo;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.script.project.VersionInfo;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.pe.DPCTransactionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Designerにおける、プロジェクトを処理するモデルクラスです。<br>
 * モデルは、ドメインオブジェクトの情報を保持し、UIとの対応関係を表すオブジェクトです。<br>
 * ドメインオブジェクトは、ローカルプロジェクトの内部リポジトリ上において、プロジェクトを表す情報です。<p>
 * このクラスでは、ドメインオブジェクトとして {@link LocalProject} を使用しています。<br>
 * プロジェクトの直下には、スクリプトもしくはフォルダが存在します。<br>
 * フォルダの直下にはスクリプトが存在します。<br>
 * これらの情報は、 {@link LocalProject} から {@link LocalEntry} として取得し処理します。<br>
 */
public class ProjectModel extends ClientContainerModel implements NamedClientModel, GclHandlerEventManager, Loadable {
    /**
     * ラベル
     */
    public static final String LABEL = Messages.getString("ProjectModel.Label");

    /**
     * Id of the project name field; projectFieldValueChangeListener compares event ids with it to
     * start a rename, and NameField registers itself under it.
     */
    public static final String FIELD_NAME = "name";
    /**
     * Id of the modified flag; FieldValueChangeListenerImpl also compares events from resource
     * children with it to lift their changes to project level.
     */
    public static final String FIELD_MODIFIED = "modified";
    /**
     * ロードフィールド
     */
    public static final String FIELD_LOADING = "loading";
    /** テストプロジェクトフィールド */
    public static final String FIELD_TEST_PROJECT = "testProject";
    /** ヘッダ情報会社名フィールド */
    public static final String FIELD_SPEC_COMPANY_NAME = "specCompanyName";
    /** ヘッダ情報プロジェクト名フィールド */
    public static final String FIELD_SPEC_PROJECT_NAME = "specProjectName";
    /** ヘッダ情報作成者名フィールド */
    public static final String FIELD_SPEC_AUTHOR_NAME = "specAuthor";
    /** カスタムロジック定義変更フィールド */
    public static final String FIELD_CUSTOM_LOGIC_DEFINITION = "customLogicDefinition";
    /** 状態変更フィールド */
    public static final String FIELD_STATE_CHANGED = "stateChanged";

    /** プロジェクト名 */
    private final StringField name;
    /** 更新フラグ */
    private final BooleanField modified = addField(new BooleanField(FIELD_MODIFIED, false, false));
    /**
     * ロードフラグ
     */
    private final BooleanField loading = addField(new BooleanField(FIELD_LOADING, false, false));
    /** テストプロジェクトフラグ */
    private final BooleanField testProject = addField(new BooleanField(FIELD_TEST_PROJECT, false, false));
    /** ヘッダ情報会社名 */
    private final StringField specCompanyName = addField(new StringField(FIELD_SPEC_COMPANY_NAME, false));
    /** ヘッダ情報プロジェクト名 */
    private final StringField specProjectName = addField(new StringField(FIELD_SPEC_PROJECT_NAME, false));
    /** ヘッダ情報作成者名 */
    private final StringField specAuthorName = addField(new StringField(FIELD_SPEC_AUTHOR_NAME, false));
    /** カスタムロジック定義 */
    private final StringField customLogicDefinition = addField(new StringField(FIELD_CUSTOM_LOGIC_DEFINITION, false));
    /** 状態変更フラグ */
    private final BooleanField stateChanged = addField(new BooleanField(FIELD_STATE_CHANGED, false, false));

    // ドメイン(ServerModel)との橋渡し用定数
    /**
     * 会社名拡張プロパティキー
     */
    private static final String KEY_SPEC_COMPANY_NAME = "specCompanyName";
    /**
     * プロジェクト名拡張プロパティキー
     */
    private static final String KEY_SPEC_PROJECT_NAME = "specProjectName";
    /**
     * 作成者名拡張プロパティキー
     */
    private static final String KEY_SPEC_AUTHOR_NAME = "specAuthorName";

    // ステータスメッセージ
    /** プロジェクト名未定義 */
    private static final Status NAME_NOT_DEFINED = new Status(Status.ERROR, Messages.getString("ProjectModel.ProjectNameIsNotDefined"));
    /** プロジェクト名不正値 */
    private static final Status INVALID_NAME = new Status(Status.ERROR, Messages.getString("ProjectModel.ProjectNameIsInvalid"));
    /** プロジェクト重複 */
    private static final Status EXISTING_NAME = new Status(Status.ERROR, Messages.getString("ProjectModel.ProjectNameIsAlreadyUsed"));

    // 表示対象の子クラス定義
    /**
     * 表示対象の子クラス
     */
    private static final Class<?>[] DISPLAYABLE_CHILD_CLASSES = { //
            FolderModel.class, //
            ScriptModel.class, //
    };

    /** サーバーモデル */
    private final LocalProject serverModel;
    /** サーバーサービス */
    private final ServerService serverService;

    /**
     * リスナ
     */
    private final LocalProjectListenerImpl localProjectListener = new LocalProjectListenerImpl();
    /**
     * リスナ
     */
    private final DisposeListener disposeListener = new DisposeListenerImpl();
    /**
     * リスナ
     */
    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

    /**
     * IDチェンジオブザーバ
     */
    private final ScriptCopyIDChangeHandler idChangeHandler = new ScriptCopyIDChangeHandler();

    /**
     * ミューテックス
     */
    private final Object mutex = new Object();

    /**
     * スクリプトロードタスク
     */
    private final ScriptLoadingThread scriptLoadingThread;
    /** GCL更新リスナ */
    private final Map<String, List<GclUpdaterListener>> gclListenerGroup = new HashMap<>();

    /**
     * データのコネクション
     */
    private DataProcessingConnection dataProcessingConnection;
    /**
     * トランザクションマネージャー
     */
    private DPCTransactionManager dpcTransactionManager;

    /**
     * 例外ハンドラ
     */
    private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();

    /**
     * クローズ中フラグ
     */
    private boolean closing = false;
    /**
     * 更新無効化フラグ
     */
    private boolean modificationDisabled = false;
    /**
     * カスタムロジック
     */
    private Object customLogicPalette;
    /**
     * グローバルカスタムロジック
     */
    private Object globalCustomLogicPalette;

    // ---------------------------
    // Listener
    // ---------------------------

    /**
     * リスナ
     */
    private final FieldValueChangeListener projectFieldValueChangeListener = (final FieldValueChangeEvent e) -> {
        // Registered on the project's own fields by addListeners, so it fires only after
        // construction; a failure while updating the LocalProject goes to the exception handler
        // instead of back to the field that raised the event.
        try {
            // A name change moves the local project in the repository (when it has a path) and
            // then sets the validated name through setName.
            if (FIELD_NAME.equals(e.getId())) {
                changeProjectName(getName());
            } else if (FIELD_SPEC_COMPANY_NAME.equals(e.getId())) {
                // Header values are stored as string extensions under the KEY_SPEC_* keys, the
                // same keys the constructor reads them back from; modified() then marks the
                // project dirty unless modification is disabled or the project is closing.
                getServerModel().getExtensions().setString(KEY_SPEC_COMPANY_NAME, getSpecCompanyName());
                modified();
            } else if (FIELD_SPEC_PROJECT_NAME.equals(e.getId())) {
                getServerModel().getExtensions().setString(KEY_SPEC_PROJECT_NAME, getSpecProjectName());
                modified();
            } else if (FIELD_SPEC_AUTHOR_NAME.equals(e.getId())) {
                getServerModel().getExtensions().setString(KEY_SPEC_AUTHOR_NAME, getSpecAuthorName());
                modified();
            }
        } catch (Exception ex) {
            getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
        }
    };

    /**
     * リスナ
     */
    private final FieldValueChangeListener customLogicFieldValueChangeListener = (final FieldValueChangeEvent e) -> {
        // Attached only to the customLogicDefinition field, so it needs no id check: every change
        // copies the whole definition into the LocalProject and marks the project modified.
        try {
            LocalProjectUtil.setCustomLogicDefinition(getServerModel(), getCustomLogicDefinition());
            modified();
        } catch (Exception ex) {
            getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, ex);
        }
    };

    /**
     * リスナ
     */
    private final ClientContainerListener containerListener = (final ClientContainerEvent e) -> {
        // Fires on any add or remove of a direct child, so new or removed scripts, folders and
        // resources both mark the project modified and recompute the loading flag.
        modified();
        refreshLoadingStatus();
    };

    /**
     * リスナ
     */
    private final ServerServiceListener serverServiceListener = () -> {
        // Called by the server service; the data processing connection is rebuilt and a
        // ReconnectedToServerEvent is broadcast to scripts, resources and designer listeners, with
        // any failure reported as a connection update error.
        try {
            recreateDataProcessingConnection();
            handleDesignerEvent(new ReconnectedToServerEvent(this));
        } catch (Exception e) {
            getExceptionHandler().error(ModelConstants.CONNECTION_UPDATE, e);
        }
    };

    /**
     * リスナ
     */
    private final LocalProjectRepositoryListener localProjectRepositoryListener = new LocalProjectRepositoryListenerImpl();

    /**
     * コンストラクタ
     *
     * @param serverModel
     * @param serverService
     * @param waitInitializing
     * @throws Exception
     */
    ProjectModel(final LocalProject serverModel, final ServerService serverService, final boolean waitInitializing) throws Exception {
        // Delegates with useSnapshot set to false, which the script loading thread passes to each
        // script's initialize.
        this(serverModel, serverService, waitInitializing, false);
    }

    /**
     * コンストラクタ
     *
     * @param serverModel
     * @param serverService
     * @param waitInitializing
     * @param useSnapshot
     * @throws Exception
     */
    ProjectModel(final LocalProject serverModel, final ServerService serverService, final boolean waitInitializing, final boolean useSnapshot)
            throws Exception {
        // Construction order matters: the domain is read while modification is disabled, listeners
        // are attached only after all children exist, and script loading starts last so it sees
        // the complete tree.
        super(false);

        // サーバーモデル読み込みが終わるまで、内部オブジェクトが更新されないようにする。
        setModificationDisabled(true);

        // Both collaborators are required; the connection below is created from the service
        // immediately.
        Assert.notNull(serverModel, "ServerModel");
        Assert.notNull(serverService, "ServerConnector");

        // サーバーモデルの設定
        this.serverModel = serverModel;
        this.serverService = serverService;
        // The connection and the transaction manager that wraps it are later replaced together by
        // recreateDataProcessingConnection and released in disposeContent.
        dataProcessingConnection = serverService.createDataProcessingConnection();
        dpcTransactionManager = new DPCTransactionManager(dataProcessingConnection);

        // フィールドの初期化
        loading.setValue(true);

        // The name field gets this model so its validator accepts the project's current name
        // instead of reporting it as an existing project.
        this.name = (StringField) addField(new NameField(serverService, this));
        // getRepositoryName may throw NotInitializedException; the name is then left unset, and
        // the status is forced to OK whatever validation computed for the loaded value.
        try {
            this.name.setValue(serverModel.getRepositoryName());
        } catch (NotInitializedException e) {
            // 未初期化の場合は名前を設定しない。
        }
        this.name.setStatus(Status.STATUS_OK);
        // Copied once from the domain; getSmallIcon uses it to choose the test project icon.
        this.testProject.setValue(serverModel.isTestProject());

        // フォルダの初期化
        FolderInfo[] foldersInfo = LocalProjectUtil.getFoldersInfo(serverModel);
        // Folders are built first so scripts can be placed into them; created=false leaves
        // timestamps and modified flags alone, refreshServerModel=false keeps the stored folder
        // list from being rewritten, and the stored timestamps are copied over.
        for (FolderInfo folderInfo : foldersInfo) {
            FolderModel folder = createFolder(folderInfo.getPath(), false, false);
            folder.setCreated(folderInfo.getCreated());
            folder.setLastUpdated(folderInfo.getLastUpdated());
        }

        // リソース初期化
        loadResources();
        // loadResources adds resources through addGlobalResource with modification disabled, which
        // ends by setting the flag to false, so it is set again here before the scripts are added.
        setModificationDisabled(true);

        // スクリプト初期化
        ScriptEntry[] scriptEntries = serverModel.getScriptEntries();
        // Entries sharing a name are collapsed first, so each script path yields one model.
        scriptEntries = mergeScriptEntries(scriptEntries);
        // toScripts returns the models sorted by stored index, so inserting them in this order
        // rebuilds the saved layout.
        ScriptModel[] scripts = toScripts(scriptEntries);
        // Root scripts are inserted into the project by addScript, which converts the index;
        // scripts in folders are inserted by the folder at the raw index and addScript only wires
        // their listeners and exception handler.
        for (ScriptModel script : scripts) {
            final String parentPath = script.getParentPath();
            final int index = getScriptIndex(script.getScriptEntry());
            if (parentPath == null || parentPath.equals("")) {
                addScript(index, script, true);
            } else {
                FolderModel folder = createFolder(parentPath, false);
                folder.add(index, script);
                addScript(script, false);
            }
        }

        // Header data and custom logic are set before addListeners, so these setters do not write
        // the values straight back into the extensions or mark the project modified.
        setSpecCompanyName(serverModel.getExtensions().getString(KEY_SPEC_COMPANY_NAME));
        setSpecProjectName(serverModel.getExtensions().getString(KEY_SPEC_PROJECT_NAME));
        setSpecAuthorName(serverModel.getExtensions().getString(KEY_SPEC_AUTHOR_NAME));
        setCustomLogicDefinition(LocalProjectUtil.getCustomLogicDefinition(serverModel));

        // Listeners go on only now, so building the tree above raised no modified events.
        addListeners();
        // モデルの初期化が終わったため、変更可能にする。
        setModificationDisabled(false);
        // The thread collects every script present at this point; with waitInitializing the
        // constructor blocks until all of them are initialized.
        scriptLoadingThread = new ScriptLoadingThread(useSnapshot);
        scriptLoadingThread.start();
        if (waitInitializing) {
            scriptLoadingThread.join();
        }
        // loading was set to true at the start; this clears it once no Loadable child still
        // reports loading.
        refreshLoadingStatus();
    }

    /**
     * リスナの追加
     */
    private void addListeners() {
        // Registration order is reversed by removeListeners.
        addFieldValueChangeListener(projectFieldValueChangeListener);
        customLogicDefinition.addFieldValueChangeListener(customLogicFieldValueChangeListener);
        serverModel.setLocalProjectListener(localProjectListener);
        serverModel.setLocalProjectRepositoryListener(localProjectRepositoryListener);
        addContainerListener(containerListener);
        serverService.addListener(this.serverServiceListener);
        // Each state change notification from the domain toggles the stateChanged field.
        serverModel.setStateChangeListener(() -> {
            stateChanged();
        });
    }

    /**
     * リスナの削除
     */
    private void removeListeners() {
        // Undoes addListeners in reverse order; the domain listeners are cleared to null, not
        // restored.
        serverModel.setStateChangeListener(null);
        serverService.removeListener(this.serverServiceListener);
        removeContainerListener(containerListener);
        serverModel.setLocalProjectRepositoryListener(null);
        serverModel.setLocalProjectListener(null);
        customLogicDefinition.removeFieldValueChangeListener(customLogicFieldValueChangeListener);
        removeFieldValueChangeListener(projectFieldValueChangeListener);
    }

    @Override
    protected void disposeContent() throws Exception {
        // スクリプトがロードされようとしている場合、
        // それを無効にします。
        if (scriptLoadingThread.isAlive()) {
            // A queued background load is stopped; the thread checks the interrupt flag before
            // each script.
            scriptLoadingThread.interrupt();
        }
        // Nested finally blocks make each teardown step run even when an earlier one throws:
        // children are disposed, the transaction is ended, the connection is closed and finally
        // the LocalProject is disposed.
        try {
            super.disposeContent();
        } finally {
            try {
                this.dpcTransactionManager.endTransaction();
            } finally {
                try {
                    this.dataProcessingConnection.close();
                } finally {
                    serverModel.dispose();
                }
            }
        }
        // Reached only when every teardown step above completed without an exception.
        removeListeners();
    }

    /**
     * プロジェクト名変更
     */
    public void setName(String name) {
        // Uses the same validator as the name field, so a null, blank, slash-containing or
        // already-used name throws; for example "a/b" yields INVALID_NAME and an
        // IllegalArgumentException.
        if (!isValidName(name)) {
            throw new IllegalArgumentException("Invalid project name. name=" + name);
        }
        this.name.setValue(name);
    }

    @Override
    public String getName() {
        return name.getValue();
    }

    @Override
    public boolean isLoading() {
        return loading.getValue();
    }

    /**
     * プロジェクトの名前調査
     */
    private boolean isValidName(final String name) {
        // Only ERROR severity counts as invalid; OK or warning statuses are accepted.
        return this.name.calculateStatus(name).getSeverity() != Status.ERROR;
    }

    /**
     * 親ワークスペースの取得
     */
    public WorkspaceModel getParentWorkspace() {
        // Returns null when the container is not a WorkspaceModel.
        final ClientContainerModel parent = getContainer();
        if (parent instanceof WorkspaceModel) {
            return (WorkspaceModel) parent;
        }
        return null;
    }

    /**
     * オーナーの取得
     *
     * @return
     */
    public String getOwner() {
        // Owner and sharing come from the LocalProject's ACL and are not cached here.
        return serverModel.getACL().getOwner();
    }

    /**
     * テストプロジェクトか判定
     */
    public boolean isTestProject() {
        return testProject.getValue();
    }

    /**
     * 共有プロジェクトか判定
     *
     * @return
     */
    public boolean isShared() {
        return serverModel.getACL().isShared();
    }

    /**
     * デプロイ可能か判定
     */
    public boolean isDeployable() {
        return serverModel.isDeployable();
    }

    /**
     * 書き込み可能か判定
     */
    public boolean isWritable() {
        return serverModel.isWritable();
    }

    /**
     * 読み出し可能か判定
     */
    public boolean isReadable() {
        return serverModel.isReadable();
    }

    /**
     * スクリプトのインデックスの取得
     */
    private int getScriptIndex(final ScriptEntry entry) throws Exception {
        // A project extension "id_<entryID>" takes precedence; without it the script's own "index"
        // attribute is used, defaulting to 0. For example, with extension id_42=3 the result is 3,
        // and with neither value set it is 0.
        final int index = getServerModel().getExtensions().getInt("id_" + entry.getID(), -1);
        if (index != -1) {
            return index;
        }
        return entry.getScript().getAttributes().getInt("index", 0);
    }

    /**
     * スクリプトのインデックスを設定
     */
    private void setScriptIndex(final ScriptModel script, final int index) throws Exception {
        // Written by refreshScriptIndices before each save and by doRestoreScript; removed again
        // when the script is disposed.
        serverModel.getExtensions().setInt("id_" + script.getServerModelID(), index);
    }

    /** デザイナーイベントリスナ追加 */
    public void addDesignerEventListener(DesignerEventListener listener) {
        // Stored in the inherited listenerList under the DesignerEventListener class.
        listenerList.add(DesignerEventListener.class, listener);
    }

    /** デザイナーイベントリスナ削除 */
    public void removeDesignerEventListener(DesignerEventListener listener) {
        listenerList.remove(DesignerEventListener.class, listener);
    }

    /**
     * デザイナーイベント処理
     */
    public void handleDesignerEvent(DesignerEvent event) throws Exception {
        // Events go first to every script, then to every resource, then to registered listeners; a
        // failure in one script or resource is logged and the rest still receive the event.
        for (ScriptModel script : getAllScripts()) {
            try {
                script.handleDesignerEvent(event);
            } catch (Exception e) {
                ErrorLogPrinter.warn("Failed to handle DesignerEvent for ScriptModel. event=" + event.getClass() + ", script=" + script, e);
            }
        }
        ResourceModel[] resources = this.getResources();
        for (ResourceModel resource : resources) {
            try {
                resource.handleDesignerEvent(event);
            } catch (Exception e) {
                ErrorLogPrinter.warn("Failed to handle DesignerEvent for ResourceModel. event=" + event.getClass() + ", resource=" + resource, e);
            }
        }
        fireDesignerEventOccured(event);
    }

    /**
     * デザイナーイベント発生時処理
     *
     * @param event
     */
    private void fireDesignerEventOccured(DesignerEvent event) {
        // Listeners are called in the order listenerList returns them, without a catch around each
        // call.
        for (DesignerEventListener listener : listenerList.getListeners(DesignerEventListener.class)) {
            listener.eventOccured(event);
        }
    }

    /**
     * スクリプト名変更処理
     *
     * @param oldName
     * @param newName
     * @throws Exception
     */
    void handleScriptNameChange(String oldName, String newName) throws Exception {
        // Skips the event when both paths are equal or both are null.
        if (!isChanged(oldName, newName)) {
            return;
        }
        handleDesignerEvent(new ScriptNameChangedEvent(this, oldName, newName));
    }

    /**
     * スクリプト名の変更調査
     *
     * @param oldValue
     * @param newValue
     * @return
     */
    private boolean isChanged(final String oldValue, final String newValue) {
        // Null-aware comparison: null and null are unchanged, null and "a" changed, "a" and "a"
        // unchanged, "a" and "b" changed.
        if (oldValue == null) {
            if (newValue == null) {
                return false;
            }
        } else {
            if (oldValue.equals(newValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * プロジェクトの復元（最新バージョン）
     *
     * @return
     * @throws Exception
     */
    public ProjectModel restoreWithLatestVersion() throws Exception {
        // Passes a null version to restore.
        return restore(null);
    }

    /**
     * プロジェクトの復元
     *
     * @param version
     * @return
     * @throws Exception
     */
    public ProjectModel restore(String version) throws Exception {
        final WorkspaceModel workspace = getParentWorkspace();
        // The workspace builds and returns the restored ProjectModel; this instance is not changed
        // in place.
        return workspace.restoreProjectByRepositoryPath(getServerService(), getRepositoryPath(), version, true);
    }

    /**
     * スクリプトの復元
     */
    public ScriptModel restoreScript(ScriptModel script, String version) throws Exception {
        Assert.notNull(script, "Script");
        Assert.notNullNorBlank(version, "Version");

        // Modification stays disabled while the replacement is inserted so the insertion does not
        // mark the project modified; the finally block always sets it back to false, whatever it
        // was before.
        this.setModificationDisabled(true);
        try {
            final ScriptModel replacedScript = script.replace(version);
            return doRestoreScript(script, replacedScript);
        } finally {
            this.setModificationDisabled(false);
        }
    }

    /**
     * スクリプトの復元(ローカルヒストリーから)
     *
     * @param script
     * @param historyId
     * @return
     * @throws Exception
     */
    public ScriptModel restoreScriptFromLocalHistory(ScriptModel script, String historyId) throws Exception {
        Assert.notNull(script, "Script");
        Assert.notNullNorBlank(historyId, "HistoryId");

        // Same bracketing as restoreScript, with the replacement taken from local history.
        this.setModificationDisabled(true);
        try {
            final ScriptModel replacedScript = script.replaceFromLocalHistory(historyId);
            return doRestoreScript(script, replacedScript);
        } finally {
            this.setModificationDisabled(false);
        }
    }

    /**
     * スクリプトの復元処理
     *
     * @param script
     * @param replacedScript
     * @return
     * @throws Exception
     */
    private ScriptModel doRestoreScript(ScriptModel script, ScriptModel replacedScript) throws Exception {
        Assert.notNull(script, "Script");
        Assert.notNull(replacedScript, "ReplacedScript");

        // The replacement takes over the original's stored index so it keeps the same position on
        // reload.
        final int index = getScriptIndex(script.getScriptEntry());
        setScriptIndex(replacedScript, index);

        final String scriptPath = replacedScript.getScriptFullPath();
        final String parentPath = ScriptModel.getParentPath(scriptPath);
        // A root script is inserted through addScript; inside a folder the folder is resolved or
        // created and -1 appends.
        if (parentPath == null || parentPath.equals("")) {
            addScript(index, replacedScript, true);
        } else {
            FolderModel folder = createFolder(parentPath, false);
            if (index == -1) {
                folder.add(replacedScript);
            } else {
                folder.add(index, replacedScript);
            }
            addScript(replacedScript, false);
        }

        // 差し替え元のスクリプトのdispose()は行わない。

        // スクリプトを再度初期化
        replacedScript.initialize();
        // In service mode 0 the replacement entry is stored at once, and global resource entries
        // are reconciled because the restored script may reference other resources.
        if (this.getServerService().getMode() == 0) {
            replacedScript.getScriptEntry().store(true, false, new LocalProjectListenerImpl());
            this.refreshGlobalResourceEntries();
        }
        return replacedScript;
    }

    /**
     * ルートパスの取得
     */
    public String getRepositoryPath() {
        return serverModel.getRepositoryPath();
    }

    /**
     * サービス名変更
     *
     * @param serviceName
     * @throws Exception
     */
    public void setServiceName(final String serviceName) throws Exception {
        // Blank names are rejected; an unchanged name returns early so the project is not marked
        // modified for nothing.
        Assert.notNullNorBlank(serviceName, "ServiceName");
        if (serviceName.equals(getServiceName())) {
            return;
        }
        serverModel.setProjectName(serviceName);
        modified();
    }

    /** サービス名取得 */
    public String getServiceName() throws Exception {
        return serverModel.getProjectName();
    }

    /**
     * プロジェクト名の変更
     *
     * @param newName
     * @throws Exception
     */
    private void changeProjectName(String newName) throws Exception {
        try {
            // Only a project that already has a repository path is moved; a
            // NotInitializedException skips the move and only the name is set.
            String repositoryPath = serverModel.getRepositoryPath();
            if (repositoryPath != null && !repositoryPath.equals("")) {
                getServerService().moveLocalProject(getServerModel(), newName);
            }
        } catch (NotInitializedException e) {
            // 未初期化の場合は移動しない。
        }
        // setName validates again and throws for an invalid name even after the move.
        setName(newName);
    }

    /**
     * サーバーモデルのフォルダ情報の更新
     */
    private void refreshServerModelFolders() throws Exception {
        // Skipped while closing, because disposing children would otherwise rebuild the folder
        // list once per folder.
        if (isClosing()) {
            return;
        }
        List<FolderInfo> foldersInfo = new ArrayList<>();
        // Every folder at any depth is collected, and the stored folder info is replaced with this
        // full list instead of being patched.
        for (ClientModel model : ClientModelUtil.getAllChildren(this)) {
            if (model instanceof FolderModel) {
                FolderModel folder = (FolderModel) model;
                foldersInfo.add(new FolderInfo(folder.getPathString(), folder.getCreated(), folder.getLastUpdated()));
            }
        }
        LocalProjectUtil.refreshFolders(serverModel, foldersInfo.toArray(new FolderInfo[foldersInfo.size()]));
        modified();
    }

    /**
     * フォルダの生成
     *
     * @param parentPath
     * @param folderName
     * @return
     * @throws Exception
     */
    FolderModel createFolder(String parentPath, String folderName) throws Exception {
        // Defaults to created=true, so the new folder gets fresh timestamps and is marked
        // modified.
        return createFolder(parentPath, folderName, true);
    }

    /**
     * フォルダの生成
     *
     * @param parentPath
     * @param folderName
     * @param created
     * @return
     * @throws Exception
     */
    public FolderModel createFolder(String parentPath, String folderName, boolean created) throws Exception {
        // Joins the parts with "/", so ("a", "b") gives "a/b" and ("", "b") gives "b".
        if (parentPath == null || parentPath.length() == 0) {
            return createFolder(folderName, created);
        }
        return createFolder(parentPath + "/" + folderName, created);
    }

    /**
     * フォルダの生成
     *
     * @param folderPath
     * @return
     * @throws Exception
     */
    public FolderModel createFolder(String folderPath) throws Exception {
        // Creates the full path as a new folder, with parents made as needed.
        return createFolder(folderPath, true);
    }

    /**
     * フォルダの生成
     *
     */
    private FolderModel createFolder(final String folderPath, boolean created) throws Exception {
        // -1 appends at the end of the parent.
        return createFolder(-1, folderPath, created);
    }

    /**
     * フォルダの生成(サーバーモデル更新有無を指定)
     *
     * @param folderPath
     * @param created
     * @param refreshServerModel
     * @return
     * @throws Exception
     */
    private FolderModel createFolder(final String folderPath, boolean created, boolean refreshServerModel) throws Exception {
        return createFolder(-1, folderPath, created, refreshServerModel);
    }

    /**
     * フォルダの生成
     *
     */
    private FolderModel createFolder(int index, String folderPath, boolean created) throws Exception {
        // Defaults to refreshing the stored folder list after creation.
        return createFolder(index, folderPath, created, true);
    }

    /**
     * フォルダの生成(サーバーモデル更新有無を指定)
     *
     * @param index
     * @param folderPath
     * @param created
     * @param refreshServerModel
     * @return
     * @throws Exception
     */
    public FolderModel createFolder(int index, String folderPath, boolean created, boolean refreshServerModel) throws Exception {
        // Resolves the parent chain, returns an existing folder of the same name unchanged, or
        // creates, places and wires a new one; for "a/b/c" the parent path is "a/b" and the leaf
        // is "c".
        Assert.notNullNorBlank(folderPath, "FolderPath");

        // The Java monitor is reentrant, so the nested createFolder calls made by createContainer
        // do not block on the same thread.
        synchronized (mutex) {
            String parentPath = FolderModel.getParentPath(folderPath);
            String folderName = FolderModel.getLeafFolderName(folderPath);

            // Missing ancestors are created with the same created flag.
            ClientContainerModel parent = createContainer(parentPath, created);
            FolderModel folder = (FolderModel) ClientModelUtil.getChildByName(parent, folderName);
            // An existing folder is returned as is: no new timestamps, no second listener
            // registration, no folder refresh.
            if (folder != null) {
                return folder;
            }

            folder = new FolderModel(folderName);
            // New folders get creation and update times set to now and are marked modified;
            // folders read from storage pass false and take their times from FolderInfo.
            if (created) {
                folder.modified();
                final long currentTime = System.currentTimeMillis();
                folder.setCreated(currentTime);
                folder.setLastUpdated(currentTime);
            }

            // At the root the index counts only folders and scripts and is converted to a physical
            // child index, since the project also holds resource children; inside a folder it is
            // used as given.
            if (parent instanceof ProjectModel) {
                final ProjectModel parentProject = (ProjectModel) parent;
                if (index == -1) {
                    parentProject.add(folder);
                } else {
                    index = ModelUtil.toPhysicalIndex(parentProject, index, DISPLAYABLE_CHILD_CLASSES);
                    parentProject.add(index, folder);
                }
            } else if (parent instanceof FolderModel) {
                final FolderModel parentFolder = (FolderModel) parent;
                if (index == -1) {
                    parentFolder.add(folder);
                } else {
                    parentFolder.add(index, folder);
                }
            }
            // Folder events feed the loading flag and folder refresh, and disposal rebuilds the
            // stored folder list.
            folder.addFieldValueChangeListener(fieldValueChangeListener);
            folder.addDisposeListener(disposeListener);

            // Callers building many folders pass false and refresh once at the end.
            if (refreshServerModel) {
                refreshServerModelFolders();
            }
            return folder;
        }
    }

    /**
     * コンテナ（フォルダ）の生成
     */
    private ClientContainerModel createContainer(String path, boolean created) throws Exception {
        // An empty or null path means the project itself.
        if (path == null || path.length() == 0) {
            return this;
        }
        final StringBuilder currentPath = new StringBuilder();
        // Each ancestor is created in turn, outermost first, through createFolder, which returns
        // existing folders unchanged.
        final StringTokenizer tokenizer = new StringTokenizer(path, "/");
        while (tokenizer.hasMoreTokens()) {
            final String nodeName = tokenizer.nextToken();
            String currentPathString = currentPath.toString();
            if (currentPathString.length() == 0) {
                createFolder(nodeName, created);
            } else {
                createFolder(currentPathString + "/" + nodeName, created);
            }
            currentPath.append("/");
            currentPath.append(nodeName);
        }
        // The deepest folder is then looked up by the full path.
        return (ClientContainerModel) ClientModelUtil.getChildByPath(this, path);
    }

    /**
     * フォルダの移動
     *
     * @param container
     * @param folder
     * @param index
     * @return
     */
    private FolderModel moveFolderInSameProject(ClientContainerModel container, FolderModel folder, int index) throws Exception {
        // Within the same container this is a plain reorder; at the root the index is first
        // converted to a physical index.
        if (container == folder.getContainer()) {
            if (container instanceof ProjectModel) {
                final ProjectModel project = (ProjectModel) container;
                index = ModelUtil.toPhysicalIndex(project, index, DISPLAYABLE_CHILD_CLASSES);
                folder.moveTo(project, index);
                project.modified();
            } else if (container instanceof FolderModel) {
                final FolderModel parentFolder = (FolderModel) container;
                folder.moveTo(parentFolder, index);
                parentFolder.modified();
            }
            refreshServerModelFolders();
            return folder;
        }

        final String originalFolderName = folder.getName();

        // Moving into a different container may clash with an existing name, so NamingManager
        // picks a name not among the container's children.
        final String[] definedNames = ClientModelUtil.getDefinedChildNames(container);
        final NamingManager namingManager = new NamingManager(definedNames);
        final String newFolderName = namingManager.newName(originalFolderName);

        FolderModel newFolder = null;
        if (container instanceof ProjectModel) {
            // Created with created=false; the original creation time is kept and the update time
            // set to now.
            newFolder = createFolder(index, newFolderName, false);
        } else if (container instanceof FolderModel) {
            final FolderModel targetFolder = (FolderModel) container;
            newFolder = createFolder(index, targetFolder.getPathString() + "/" + newFolderName, false);
        } else {
            throw new IllegalArgumentException("Invalid container type. container=" + container);
        }
        newFolder.setCreated(folder.getCreated());
        newFolder.setLastUpdated(System.currentTimeMillis());

        for (ClientModel child : folder.getChildren()) {
            // Each child is placed after the children already moved into the new folder, so the
            // original order is kept.
            final int childIndex = newFolder.getChildren().length;
            // Subfolders recurse and scripts move through moveScriptInSameProject; any other child
            // type throws IllegalStateException.
            if (child instanceof FolderModel) {
                final FolderModel childFolder = (FolderModel) child;
                moveFolderInSameProject(newFolder, childFolder, childIndex);
            } else if (child instanceof ScriptModel) {
                final ScriptModel childScript = (ScriptModel) child;
                moveScriptInSameProject(newFolder, childScript, childIndex);
            } else {
                throw new IllegalStateException("Invalid child type. child=" + child);
            }
        }
        // Disposed only after its children have moved out; its dispose listener then rebuilds the
        // stored folder list unless the project is closing.
        folder.dispose();
        return newFolder;
    }

    /**
     * フォルダの移動（ルートへ）
     */
    public FolderModel moveFolderToRoot(FolderModel folder) throws Exception {
        // -1 appends at the end of the project root.
        return moveFolderToRoot(-1, folder);
    }

    /**
     * フォルダの移動（ルートへ）
     */
    public FolderModel moveFolderToRoot(int index, FolderModel folder) throws Exception {
        Assert.notNull(folder, "Folder");
        // Within this project the folder is moved; a folder from another project is deep-copied
        // here and the original disposed, which lets its own project remove it.
        if (folder.getParentProject() == this) {
            return moveFolderInSameProject(this, folder, index);
        }

        final FolderModel newFolder = createCopy(index, folder);
        folder.dispose();
        return newFolder;
    }

    /**
     * フォルダの移動
     *
     * @param target
     * @param folder
     * @return
     * @throws Exception
     */
    public FolderModel moveFolder(FolderModel target, FolderModel folder) throws Exception {
        // -1 appends inside the target folder.
        return moveFolder(target, -1, folder);
    }

    /**
     * フォルダの移動
     *
     * @param target
     * @param index
     * @param folder
     * @return
     * @throws Exception
     */
    public FolderModel moveFolder(FolderModel target, int index, FolderModel folder) throws Exception {
        Assert.notNull(folder, "Folder");
        // Same split between a move within the project and a copy from another one.
        if (folder.getParentProject() == this) {
            return moveFolderInSameProject(target, folder, index);
        }
        final FolderModel newFolder = createCopy(target, index, folder);

        folder.dispose();
        return newFolder;
    }

    /**
     * スクリプトの移動（ルートへ）
     */
    public ScriptModel moveScriptToRoot(int index, ScriptModel script) throws Exception {
        Assert.notNull(script, "Script");
        // A script from this project is moved; one from another project is copied here and the
        // original disposed.
        if (script.getParentProject() == this) {
            return moveScriptInSameProject(this, script, index);
        }

        final ScriptModel newScript = createCopy(index, script);
        script.dispose();
        return newScript;
    }

    /**
     * スクリプトの移動
     */
    public ScriptModel moveScript(FolderModel target, int index, ScriptModel script) throws Exception {
        Assert.notNull(script, "Script");
        // Same split as moveScriptToRoot, with a folder as target.
        if (script.getParentProject() == this) {
            return moveScriptInSameProject(target, script, index);
        }

        final ScriptModel newScript = createCopy(target, index, script);
        script.dispose();
        return newScript;
    }

    /**
     * スクリプトの移動
     *
     * @param container
     * @param script
     * @param index
     * @return
     */
    private ScriptModel moveScriptInSameProject(ClientContainerModel container, ScriptModel script, int index) throws Exception {
        // Same-container moves only reorder; inside a folder the stored folder list is also
        // rebuilt.
        if (container == script.getContainer()) {
            if (container instanceof ProjectModel) {
                final ProjectModel project = (ProjectModel) container;
                index = ModelUtil.toPhysicalIndex(project, index, DISPLAYABLE_CHILD_CLASSES);
                script.moveTo(project, index);
                project.modified();
            } else if (container instanceof FolderModel) {
                final FolderModel folder = (FolderModel) container;
                script.moveTo(folder, index);
                folder.modified();
                refreshServerModelFolders();
            }
            return script;
        }

        final String originalName = script.getName();
        final String originalScriptPath = script.getScriptFullPath();

        // Names are checked against the target container's children, so a clash yields a new name
        // from NamingManager.
        final String[] definedNames = ClientModelUtil.getDefinedChildNames(container);
        final NamingManager namingManager = new NamingManager(definedNames);
        final String newScriptName = namingManager.newName(originalName);

        // The same ScriptEntry is reused and renamed to its new full path, so the stored entry
        // moves instead of being copied; for example "s" moved into folder "f/g" becomes "f/g/s"
        // when that name is free.
        final ScriptEntry entry = script.getServerModel();
        if (container instanceof ProjectModel) {
            entry.setName(newScriptName);
        } else if (container instanceof FolderModel) {
            final FolderModel folder = (FolderModel) container;
            entry.setName(folder.getPathString() + "/" + newScriptName);
        } else {
            throw new IllegalArgumentException("Invalid container type. container=" + container);
        }
        final ScriptModel newScript = new ScriptModel(this, entry);

        // The old model is closed, not disposed; the dispose listener leaves the entry in place
        // for a script whose isClosing() is true, and that entry now belongs to the new model.
        script.close();

        if (container instanceof ProjectModel) {
            // Root placement converts the index; folder placement uses it directly and then
            // rebuilds the folder list.
            addScript(index, newScript, true);
        } else if (container instanceof FolderModel) {
            final FolderModel folder = (FolderModel) container;
            folder.add(index, newScript);
            addScript(newScript, false);
            refreshServerModelFolders();
        }

        // No clone-created event for a move; an exception captured during initialization is
        // rethrown.
        initializeScript(newScript, false, this);

        final String newScriptPath = newScript.getScriptFullPath();
        // Scripts, resources and listeners are told the old and new full paths when the path
        // differs.
        if (isChanged(originalScriptPath, newScriptPath)) {
            handleScriptNameChange(originalScriptPath, newScriptPath);
        }
        return newScript;
    }

    /**
     * スクリプトの作成
     *
     */
    public ScriptModel createScript(String scriptPath) throws Exception {
        // Defaults to a newly created script: timestamps set and marked modified.
        return createScript(scriptPath, true);
    }

    /**
     * スクリプトの作成
     *
     * @param scriptPath
     * @param created
     * @return
     * @throws Exception
     */
    public ScriptModel createScript(String scriptPath, boolean created) throws Exception {
        // The cast selects the overload that takes an original script.
        return createScript(scriptPath, (ScriptModel) null, created);
    }

    /**
     * スクリプトの作成
     *
     * @param scriptPath
     * @param originalScript
     * @param created
     * @return
     * @throws Exception
     */
    public ScriptModel createScript(String scriptPath, ScriptModel originalScript, boolean created) throws Exception {
        // Appends and initializes the script immediately.
        return createScript(scriptPath, -1, originalScript, true, created);
    }

    /**
     * スクリプトの作成
     *
     * @param scriptPath
     * @param originalScript
     * @param initialize
     * @param created
     * @return
     * @throws Exception
     */
    public ScriptModel createScript(String scriptPath, ScriptModel originalScript, boolean initialize, boolean created) throws Exception {
        // Appends; the caller decides whether to initialize now.
        return createScript(scriptPath, -1, originalScript, initialize, created);
    }

    /**
     * スクリプトの作成
     *
     * @param scriptPath
     * @param index
     * @param originalScript
     * @param initialize
     * @param created
     * @return
     * @throws Exception
     */
    public ScriptModel createScript(String scriptPath, int index, ScriptModel originalScript, boolean initialize, boolean created) throws Exception {
        Assert.notNullNorBlank(scriptPath, "ScriptPath");

        // The entry is built first, optionally as a copy of the original script.
        final ScriptEntry scriptEntry = createScriptEntry(scriptPath, originalScript);
        return createScript(index, scriptEntry, initialize, created);
    }

    /**
     * スクリプトエントリの作成
     *
     * @param scriptPath
     * @param originalScript
     * @return
     * @throws Exception
     */
    private ScriptEntry createScriptEntry(final String scriptPath, final ScriptModel originalScript) throws Exception {
        // The largeData default comes from a system property; Boolean.getBoolean returns true only
        // when it is set to "true" (any case), otherwise the option is stored as "false".
        final ScriptEntry scriptEntry = serverModel.newScriptEntry(scriptPath, "");

        // largeDataオプションの既定値を反映
        final boolean largeData = Boolean.getBoolean("script.data.processing.default.largedata.enabled");
        scriptEntry.getScript().setOption(
            "DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF",
            String.valueOf(largeData));

        // A copy takes over the original's comment as its description.
        if (originalScript != null) {
            scriptEntry.setDescription(originalScript.getComment());
        }

        // The handler is a shared field, so it is cleared before each copy; copyTo reports every
        // old-to-new id change and applyIdChanges rewrites references in the new script with that
        // map.
        if (originalScript != null) {
            this.idChangeHandler.clear();
            final Script newScript = scriptEntry.getScript();
            originalScript.getScript().copyTo(newScript, this.idChangeHandler);
            ScriptModel.applyIdChanges(newScript, this.idChangeHandler.getIdMap());
        }
        return scriptEntry;
    }

    /**
     * スクリプトの作成
     *
     * @param index
     * @param scriptEntry
     * @param initialize
     * @param created
     * @return
     * @throws Exception
     */
    private ScriptModel createScript(int index, final ScriptEntry scriptEntry, boolean initialize, boolean created) throws Exception {
        // The parent folder comes from the entry name, so an entry named "f/s" goes into folder
        // "f", created if missing.
        final ScriptModel script = new ScriptModel(this, scriptEntry);

        final String parentPath = ScriptModel.getParentPath(scriptEntry.getName());

        if (parentPath == null || parentPath.equals("")) {
            addScript(index, script, true);
        } else {
            final FolderModel folder = createFolder(parentPath, false);
            if (index == -1) {
                folder.add(script);
            } else {
                folder.add(index, script);
            }
            addScript(script, false);
        }
        // New scripts get creation and update times set to now and are forced modified; scripts
        // built from stored entries skip this.
        if (created) {
            long currentTime = System.currentTimeMillis();
            script.setCreated(currentTime);
            script.setLastUpdated(currentTime);
            script.forceModified();
        }

        // Copy paths pass false and initialize later through initializeScript so the clone-created
        // event can be sent.
        if (initialize) {
            script.initialize();
        }

        return script;
    }

    /**
     * スクリプトの作成
     *
     * @param parentFolder
     * @param index
     * @param scriptEntry
     * @param initialize
     * @param created
     * @return
     * @throws Exception
     */
    public ScriptModel createScript(FolderModel parentFolder, int index, final ScriptEntry scriptEntry, boolean initialize, boolean created)
            throws Exception {
        // Placed directly into the given folder without resolving a path from the entry name.
        final ScriptModel script = new ScriptModel(this, scriptEntry);

        if (index == -1) {
            parentFolder.add(script);
        } else {
            parentFolder.add(index, script);
        }
        addScript(script, false);
        if (created) {
            long currentTime = System.currentTimeMillis();
            script.setCreated(currentTime);
            script.setLastUpdated(currentTime);
            script.forceModified();
        }

        if (initialize) {
            script.initialize();
        }

        return script;
    }

    /**
     * スクリプトの初期化
     *
     * @param script
     * @param notifyAfterCloneCreationEvent
     * @param copySourceProject
     * @throws Exception
     */
    private void initializeScript(ScriptModel script, boolean notifyAfterCloneCreationEvent, ProjectModel copySourceProject) throws Exception {
        // Any exception the handler captured by the time initialize returns is rethrown to the
        // caller.
        ScriptInitializationHandler handler = new ScriptInitializationHandler(script, notifyAfterCloneCreationEvent, copySourceProject);
        script.initialize(handler);
        Exception exception = handler.getException();
        if (exception != null) {
            throw exception;
        }
    }

    /**
     * コピーの作成
     *
     * @param originalFolder
     * @return
     * @throws Exception
     */
    public FolderModel createCopy(FolderModel originalFolder) throws Exception {
        // -1 appends the copy at the project root.
        return createCopy(-1, originalFolder);
    }

    /**
     * コピーの作成
     *
     * @param index
     * @param originalFolder
     * @return
     * @throws Exception
     */
    public FolderModel createCopy(int index, FolderModel originalFolder) throws Exception {
        Assert.notNull(originalFolder, "OriginalFolder");

        // The copy's name is unique among the project's root children.
        NamingManager namingManager = new NamingManager(getDefinedNames());
        String newName = namingManager.newName(originalFolder.getName());

        // created=true marks the new folder modified with fresh timestamps.
        FolderModel newFolder = createFolder(index, newName, true);

        // Subfolders and scripts are copied recursively into the new folder; other child types are
        // skipped.
        for (ClientModel model : originalFolder.getChildren()) {
            if (model instanceof FolderModel) {
                createCopy(newFolder, (FolderModel) model);
            } else if (model instanceof ScriptModel) {
                createCopy(newFolder, (ScriptModel) model);
            }
        }
        return newFolder;
    }

    /**
     * コピーの作成
     *
     * @param targetFolder
     * @param originalFolder
     * @return
     * @throws Exception
     */
    public FolderModel createCopy(FolderModel targetFolder, FolderModel originalFolder) throws Exception {
        Assert.notNull(targetFolder, "TargetFolder");
        Assert.notNull(originalFolder, "OriginalFolder");

        // A folder copied into itself or one of its own descendants would recurse without end, so
        // that case throws IllegalStateException.
        for (ClientModel parent : targetFolder.getPath()) {
            if (parent == originalFolder) {
                throw new IllegalStateException(
                        "Trying to create paste folder to child folder.: targetFolder=" + targetFolder.getName() + ", originalFolder="
                                + originalFolder.getName());
            }
        }
        return createCopy(targetFolder, -1, originalFolder);
    }

    /**
     * コピーの作成
     *
     * @param targetFolder
     * @param index
     * @param originalFolder
     * @return
     * @throws Exception
     */
    public FolderModel createCopy(FolderModel targetFolder, int index, FolderModel originalFolder) throws Exception {
        Assert.notNull(targetFolder, "TargetFolder");
        Assert.notNull(originalFolder, "OriginalFolder");

        // The name is made unique within the target folder, and the new folder path is the target
        // path plus that name.
        NamingManager namingManager = new NamingManager(targetFolder.getDefinedNames());
        String newName = namingManager.newName(originalFolder.getName());

        FolderModel newFolder = createFolder(index, targetFolder.getPathString() + "/" + newName, true);

        for (ClientModel model : originalFolder.getChildren()) {
            if (model instanceof FolderModel) {
                createCopy(newFolder, (FolderModel) model);
            } else if (model instanceof ScriptModel) {
                createCopy(newFolder, (ScriptModel) model);
            }
        }
        return newFolder;
    }

    /**
     * コピーの作成
     *
     * @param originalScript
     * @return
     * @throws Exception
     */
    public ScriptModel createCopy(ScriptModel originalScript) throws Exception {
        return createCopy(-1, originalScript);
    }

    /**
     * コピーの作成
     *
     * @param index
     * @param originalScript
     * @return
     * @throws Exception
     */
    public ScriptModel createCopy(int index, ScriptModel originalScript) throws Exception {
        Assert.notNull(originalScript, "OriginalScript");

        // The copy's name is unique among the project's root children.
        String[] definedNames = getDefinedNames();
        NamingManager namingManager = new NamingManager(definedNames);
        String newScriptName = namingManager.newName(originalScript.getName());

        // The original script hears of the clone before the copy exists, with its own project as
        // source and this project as target.
        originalScript.handleDesignerEvent(new ScriptCloneCreatingEvent(originalScript, originalScript.getParentProject(), this));
        // Created without initialization so initializeScript can send the clone-created event.
        ScriptModel newScript = createScript(newScriptName, index, originalScript, false, true);

        initializeScript(newScript, true, originalScript.getParentProject());

        // A script from another project may reference global resources this project has no entry
        // for, so the resource entries are reconciled.
        if (originalScript.getParentProject() != this) {
            refreshGlobalResourceEntries();
        }
        // Marked modified after initialization so the copy counts as unsaved.
        newScript.modified();
        return newScript;
    }

    /**
     * コピーの作成
     *
     * @param folder
     * @param originalScript
     * @return
     * @throws Exception
     */
    public ScriptModel createCopy(FolderModel folder, ScriptModel originalScript) throws Exception {
        return createCopy(folder, -1, originalScript);
    }

    /**
     * コピーの作成
     *
     * @param folder
     * @param index
     * @param originalScript
     * @return
     * @throws Exception
     */
    public ScriptModel createCopy(FolderModel folder, int index, ScriptModel originalScript) throws Exception {
        Assert.notNull(folder, "Folder");
        Assert.notNull(originalScript, "OriginalScript");

        // The copy's name is unique within the given folder.
        final NamingManager namingManager = new NamingManager(folder.getDefinedNames());
        final String newScriptName = namingManager.newName(originalScript.getName());

        // Same event sequence as the root copy: clone creating, create without init, initialize
        // with clone created, reconcile resources when the source is another project.
        originalScript.handleDesignerEvent(new ScriptCloneCreatingEvent(originalScript, originalScript.getParentProject(), this));
        String scriptPath = folder.getPathString() + "/" + newScriptName;
        final ScriptEntry scriptEntry = createScriptEntry(scriptPath, originalScript);
        ScriptModel newScript = createScript(folder, index, scriptEntry, false, true);

        initializeScript(newScript, true, originalScript.getParentProject());

        if (originalScript.getParentProject() != this) {
            refreshGlobalResourceEntries();
        }
        newScript.modified();
        return newScript;
    }

    /**
     * スクリプト初期化ハンドラ
     */
    private class ScriptInitializationHandler implements ScriptModel.InitializationHandler {

        /** スクリプトモデル */
        private final ScriptModel script;
        /**
         * フラグ
         */
        private final boolean notifyAfterCloneCreationEvent;
        /**
         * コピーソースプロジェクト
         */
        private final ProjectModel copySourceProject;

        /**
         * 通知処理で発生した例外
         */
        private Exception exception;

        /**
         * コンストラクタ
         *
         * @param script
         * @param notifyAfterCloneCreationEvent
         * @param copySourceProject
         */
        ScriptInitializationHandler(final ScriptModel script, final boolean notifyAfterCloneCreationEvent, final ProjectModel copySourceProject) {
            // The script is required; copySourceProject may be null, since it is only passed on
            // inside the event.
            Assert.notNull(script, "Script");
            this.script = script;
            this.notifyAfterCloneCreationEvent = notifyAfterCloneCreationEvent;
            this.copySourceProject = copySourceProject;
        }

        @Override
        public void componentLoaded() {
            // Only copies send the clone-created event; moves use this handler just to collect an
            // exception.
            if (notifyAfterCloneCreationEvent) {
                try {
                    script.handleDesignerEvent(new ScriptCloneCreatedEvent(script, copySourceProject, ProjectModel.this));
                } catch (Exception e) {
                    // componentLoaded declares no checked exception, so the failure is kept and
                    // rethrown later by initializeScript.
                    this.exception = e;
                }
            }
        }

        /**
         * 例外取得
         *
         * @return
         */
        Exception getException() {
            return this.exception;
        }
    }

    /**
     * グローバルリソースの新規作成
     *
     * @param name
     * @param moduleName
     * @param resourceName
     * @return
     * @throws Exception
     */
    public GlobalResourceModel createNewGlobalResource(final String name, final String moduleName, final String resourceName) throws Exception {
        // The pool is defined on the server first; an existing config entry with the same name is
        // reused, otherwise a new one is created and marked modified.
        Assert.notNull(name, "Name");
        Assert.notNullNorBlank(moduleName, "ModuleName");
        Assert.notNullNorBlank(resourceName, "ResourceName");

        final PoolConf poolConf = serverService.createPoolConf(name, moduleName, resourceName);
        serverService.defineGlobalResource(poolConf);
        DataProcessingResourceConfigEntry entry = getExistDataProcessingResourceConfigEntry(name);
        if (entry == null) {
            // A new entry's pool name equals the resource name.
            entry = (DataProcessingResourceConfigEntry) serverModel.newLocalEntry(DataProcessingResourceConfigEntry.class, name, "");
            entry.getConfig().setPoolName(name);
            entry.modified();
        }
        final GlobalResourceModel globalResource = new GlobalResourceModel(entry, poolConf);
        // Added with modification enabled, so the container listener marks the project modified.
        addGlobalResource(globalResource);
        return globalResource;
    }

    /**
     * グローバルリソースのインポート
     *
     * @param poolConf
     * @return
     * @throws Exception
     */
    public GlobalResourceModel createExistingGlobalResource(final PoolConf poolConf) throws Exception {
        // Imports a pool already on the server; no server definition is written.
        Assert.notNull(poolConf, "PoolConf");

        final String name = poolConf.getName();
        DataProcessingResourceConfigEntry entry = getExistDataProcessingResourceConfigEntry(name);
        if (entry == null) {
            entry = (DataProcessingResourceConfigEntry) serverModel.newLocalEntry(DataProcessingResourceConfigEntry.class, name, "");
            entry.getConfig().setPoolName(name);
            entry.modified();
        }
        final GlobalResourceModel globalResource = new GlobalResourceModel(entry, poolConf);
        addGlobalResource(globalResource);
        return globalResource;
    }

    /**
     * 既存データ処理リソースコンフィグエントリの取得
     *
     * @param name
     * @return
     */
    private DataProcessingResourceConfigEntry getExistDataProcessingResourceConfigEntry(final String name) throws Exception {
        // Linear search by name; the first matching entry wins, and null means none.
        LocalEntry[] entries = serverModel.getLocalEntries(DataProcessingResourceConfigEntry.class);
        for (LocalEntry entry : entries) {
            if (name.equals(entry.getName())) {
                return (DataProcessingResourceConfigEntry) entry;
            }
        }
        return null;
    }

    /**
     * リソースの初期化
     *
     * @param resourceName
     * @throws Exception
     */
    public void initResource(String resourceName) throws Exception {
        // Unknown names are ignored; getGlobalResource may import the resource from the server as
        // a side effect.
        GlobalResourceModel globalResource = getGlobalResource(resourceName);
        if (globalResource != null) {
            initResource(globalResource);
        }
    }

    /**
     * リソースのクローズ
     *
     * @param resourceName
     * @throws Exception
     */
    public void closeResource(String resourceName) throws Exception {
        // Same lookup as initResource, so closing can also import a resource from the server
        // first.
        GlobalResourceModel globalResource = getGlobalResource(resourceName);
        if (globalResource != null) {
            closeResource(globalResource);
        }
    }

    /**
     * リソースの初期化
     *
     * @param model
     */
    public void initResource(ResourceModel model) throws Exception {
        // Null and already-initialized models are no-ops, so repeated calls open the resource only
        // once.
        if (model == null) {
            return;
        }
        if (model.isInitialized()) {
            // 初期化済みの場合は、何もしない。
            return;
        }
        DataProcessingConnection dpc = this.getDataProcessingConnection();
        Map env = this.getServerService().getEnvironmentVariables();
        final Properties props = model.getProperties();
        // Placeholders delimited by '%' in the properties are resolved against the server's
        // environment variables before the resource is opened.
        final Properties resolvedProps = VariableUtil.resolveProperties(props, '%', env);
        dpc.initResource(
                null,
                model.getName(),
                model.getModuleName(),
                model.getResourceName(),
                resolvedProps);
        // Set only after the connection call succeeded, so a failure leaves the resource
        // uninitialized.
        model.setInitialized(true);
    }

    /**
     * リソースのクローズ
     *
     * @param model
     */
    public void closeResource(ResourceModel model) throws Exception {
        if (model == null) {
            return;
        }
        // Closing an uninitialized resource does nothing.
        if (!model.isInitialized()) {
            // 初期化されていない場合は、何もしない。
            return;
        }
        final DataProcessingConnection dpc = this.getDataProcessingConnection();
        dpc.closeResource(model.getName());
        model.setInitialized(false);
    }

    /**
     * 全スクリプトの取得
     */
    public ScriptModel[] getAllScripts() {
        // Walks all descendants, folders included, and builds a new array on every call; many
        // methods here call it repeatedly.
        final List<ScriptModel> scriptList = new ArrayList<>();
        for (ClientModel child : ClientModelUtil.getAllChildren(this)) {
            if (child instanceof ScriptModel) {
                scriptList.add((ScriptModel) child);
            }
        }
        return scriptList.toArray(new ScriptModel[scriptList.size()]);
    }

    /**
     * 全フォルダの取得(サブフォルダも含む)
     *
     * @return
     */
    public FolderModel[] getAllFolders() {
        final List<FolderModel> folderList = new ArrayList<>();
        for (ClientModel child : ClientModelUtil.getAllChildren(this)) {
            if (child instanceof FolderModel) {
                folderList.add((FolderModel) child);
            }
        }
        return folderList.toArray(new FolderModel[folderList.size()]);
    }

    /**
     * @param folderName
     * @return
     */
    public FolderModel getFolder(String folderName) {
        // Only direct child folders are searched, by exact name.
        final FolderModel[] children = getChildren(FolderModel.class);
        for (ClientModel child : children) {
            FolderModel folder = (FolderModel) child;
            if (folder.getName().equals(folderName)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * IDからスクリプトの取得
     */
    public ScriptModel getScriptByID(String serverModelID) {
        // Linear search over all scripts at any depth; null when none matches.
        for (ScriptModel script : getAllScripts()) {
            if (script.getServerModelID().equals(serverModelID)) {
                return script;
            }
        }
        return null;
    }

    /**
     * パスからスクリプトの取得
     */
    public ScriptModel getScriptByPath(String path) {
        // Matches on the full path, for example "f/s", not on the bare name.
        for (ScriptModel script : getAllScripts()) {
            if (script.getScriptFullPath().equals(path)) {
                return script;
            }
        }
        return null;
    }

    /**
     * 名前の取得
     */
    public String[] getDefinedNames() {
        return ClientModelUtil.getDefinedChildNames(this);
    }

    /**
     * グローバルリソースの取得
     * <p>
     * ※自身で保持しているグローバルリソースのみを取得する。<br>
     *
     * @return
     */
    public GlobalResourceModel[] getGlobalResources() {
        // Only resources already held as children; nothing is fetched from the server.
        return getChildren(GlobalResourceModel.class);
    }

    /**
     * The server's current pool properties are preferred; without a pool the model's own
     * properties are returned.
     */
    public Properties getLatestResourceProperties(final ResourceModel resource) throws Exception {
        final PoolConf poolConf = serverService.getPoolConf(resource.getName());
        if (poolConf != null) {
            return poolConf.getResourceProperties();
        }
        return resource.getProperties();
    }

    /**
     * グローバルリソースの取得
     * <p>
     * ※自身で保持していない場合は、サーバーの定義から生成する。<br>
     *
     * @param name
     * @return
     */
    public GlobalResourceModel getGlobalResource(String name) throws Exception {
        // Falls back to the server and, when a pool exists, adds a new resource model to this
        // project as a side effect.
        for (GlobalResourceModel resource : getGlobalResources()) {
            if (resource.getName().equals(name)) {
                return resource;
            }
        }
        // 自身で保持していない場合は、サーバーから取得する
        final PoolConf poolConf = getServerService().getPoolConf(name);
        if (poolConf != null) {
            return createExistingGlobalResource(poolConf);
        }
        return null;
    }

    /**
     * @param name
     * @return
     */
    public ResourceModel getResourceByName(String name) {
        for (ResourceModel resource : getResources()) {
            if (resource.getName().equals(name)) {
                return resource;
            }
        }
        return null;
    }

    /**
     * リソースの取得
     *
     * @return
     */
    public ResourceModel[] getResources() {
        // Currently only global resources are returned, copied into a new array.
        List<ResourceModel> resourceList = new ArrayList<>();
        for (GlobalResourceModel globalResource : getGlobalResources()) {
            resourceList.add(globalResource);
        }
        return resourceList.toArray(new ResourceModel[0]);
    }

    /**
     * @param entry
     * @return
     */
    Throwable getCompilationFailureFor(final ScriptEntry entry) {
        // Failures are recorded by the listener that build installs.
        return localProjectListener.getCompilationFailureFor(entry);
    }

    /**
     * closing suppresses dispose listener work, modified() and folder refresh while the children
     * are disposed, then is cleared.
     */
    public void close() throws Exception {
        closing = true;
        dispose();
        closing = false;
    }

    boolean isClosing() {
        return closing;
    }

    public void setModificationDisabled(final boolean b) {
        modificationDisabled = b;
    }

    public boolean isModificationDisabled() {
        return modificationDisabled;
    }

    /**
     * Under the mutex; nothing happens while modification is disabled or during close, otherwise
     * the domain is told its extensions changed and the flag is set.
     */
    void modified() throws Exception {
        synchronized (mutex) {
            if (isModificationDisabled()) {
                return;
            }
            if (isClosing()) {
                return;
            }
            serverModel.extensionModified();
            modified.setValue(true);
        }
    }

    /**
     * Clears this flag and every folder and script flag; resources are not touched.
     */
    public void resetModified() throws Exception {
        modified.setValue(false);
        for (FolderModel folder : getAllFolders()) {
            folder.resetModified();
        }
        for (ScriptModel script : getAllScripts()) {
            script.resetModified();
        }
    }

    /**
     * True if this flag or any folder or script at any depth is modified; resources count only
     * through modified() calls made by the listener.
     */
    public boolean isModified() {

        if (modified.getValue()) {
            return true;
        }
        for (FolderModel folder : getAllFolders()) {
            if (folder.isModified()) {
                return true;
            }
        }
        for (ScriptModel script : getAllScripts()) {
            if (script.isModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 未コミットの状態調査
     *
     * @return
     * @throws Exception
     */
    public boolean isNotCommited() throws Exception {

        // True when the project state is "notCommitted" or any script reports not committed.
        if ("notCommitted".equals(serverModel.getState())) {
            return true;
        }
        for (ScriptModel script : getAllScripts()) {
            if (script.isNotCommitted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 状態の変更
     */
    void stateChanged() {
        // Toggling means every call changes the value and raises an event, for example false to
        // true, then true to false.
        stateChanged.setValue(!stateChanged.getValue());
    }

    // ヘッダー情報

    /**
     * 会社名の設定
     */
    public void setSpecCompanyName(final String companyName) {
        // After addListeners this also writes the value into the domain extensions and marks the
        // project modified.
        specCompanyName.setValue(companyName);
    }

    /**
     * 会社名の取得
     */
    public String getSpecCompanyName() {
        return specCompanyName.getValue();
    }

    /**
     * プロジェクト名の設定
     */
    public void setSpecProjectName(final String projectName) {
        specProjectName.setValue(projectName);
    }

    /**
     * プロジェクト名の取得
     */
    public String getSpecProjectName() {
        return specProjectName.getValue();
    }

    /**
     * 作成者名の設定
     */
    public void setSpecAuthorName(final String authorName) {
        specAuthorName.setValue(authorName);
    }

    /**
     * 作成者名の取得
     */
    public String getSpecAuthorName() {
        return specAuthorName.getValue();
    }

    // カスタムロジック

    /**
     * カスタムロジック定義の設定
     */
    public void setCustomLogicDefinition(final String customLogicDefinition) {
        // After addListeners the whole definition is copied into the LocalProject through the
        // custom logic listener.
        this.customLogicDefinition.setValue(customLogicDefinition);
    }

    /**
     * カスタムロジック定義の取得
     */
    public String getCustomLogicDefinition() {
        return customLogicDefinition.getValue();
    }

    /**
     * グローバルカスタムロジックパレットの設定
     */
    public void setGlobalCustomLogicPalette(final Object globalCustomLogicPalette) {
        // The palettes are plain references, not fields, so setting them raises no events and does
        // not mark the project modified.
        this.globalCustomLogicPalette = globalCustomLogicPalette;
    }

    /**
     * グローバルカスタムロジックパレットの取得
     */
    public Object getGlobalCustomLogicPalette() {
        return globalCustomLogicPalette;
    }

    /**
     * カスタムロジックパレットの設定
     */
    public void setCustomLogicPalette(final Object customLogicPalette) {
        this.customLogicPalette = customLogicPalette;
    }

    /**
     * カスタムロジックパレットの取得
     */
    public Object getCustomLogicPalette() {
        return customLogicPalette;
    }

    /**
     * ロード状態の更新
     */
    private void refreshLoadingStatus() {
        // The first Loadable descendant still loading sets the flag to true and ends the scan; it
        // is false only when none is loading.
        for (ClientModel child : ClientModelUtil.getAllChildren(this)) {
            if (child instanceof Loadable) {
                final Loadable loadable = (Loadable) child;
                if (loadable.isLoading()) {
                    loading.setValue(true);
                    return;
                }
            }
        }
        loading.setValue(false);
    }

    /**
     * スクリプトの追加
     *
     * @param script
     * @param addToClientContainerModel
     * @throws Exception
     */
    private void addScript(ScriptModel script, boolean addToClientContainerModel) throws Exception {
        // -1 appends when the script is also inserted into the project.
        addScript(-1, script, addToClientContainerModel);
    }

    /**
     * スクリプトの追加
     *
     * @param index
     * @param script
     * @param addToClientContainerModel
     * @throws Exception
     */
    private void addScript(int index, ScriptModel script, boolean addToClientContainerModel) throws Exception {
        // Container insertion happens only when asked; listeners and the exception handler are
        // always attached, also for scripts a folder already holds.
        synchronized (mutex) {
            if (addToClientContainerModel) {
                if (index == -1) {
                    super.add(script);
                } else {
                    index = ModelUtil.toPhysicalIndex(this, index, DISPLAYABLE_CHILD_CLASSES);
                    super.add(index, script);
                }
            }
            script.setExceptionHandler(getExceptionHandler());
            script.addDisposeListener(disposeListener);
            script.addFieldValueChangeListener(fieldValueChangeListener);
        }
    }

    /**
     * グローバルリソースモデルの追加
     *
     * @param globalResource
     * @throws Exception
     */
    private void addGlobalResource(final GlobalResourceModel globalResource) throws Exception {
        // Added with modification enabled, so the project is marked modified.
        addGlobalResource(globalResource, false);
    }

    /**
     * グローバルリソースモデルの追加
     *
     * @param globalResource
     * @param disableModification
     * @throws Exception
     */
    private void addGlobalResource(final GlobalResourceModel globalResource, final boolean disableModification) throws Exception {
        // With disableModification the add does not mark the project modified, and afterwards the
        // flag is always set to false.
        synchronized (mutex) {
            if (disableModification) {
                setModificationDisabled(true);
            }
            super.add(globalResource);
            globalResource.setExceptionHandler(getExceptionHandler());
            globalResource.addDisposeListener(disposeListener);
            globalResource.addFieldValueChangeListener(fieldValueChangeListener);
            if (disableModification) {
                setModificationDisabled(false);
            }
        }
    }

    /**
     * スクリプト順番の調整
     *
     * @throws Exception
     */
    public void refreshScriptIndices() throws Exception {
        // Writes each script's current position within its container as an extension, so the next
        // load restores the order.
        for (ScriptModel script : getAllScripts()) {
            final int index = entryIndexOf(script);
            setScriptIndex(script, index);
        }
    }

    /**
     * エントリ順番の取得
     *
     * @param script
     * @return
     */
    private int entryIndexOf(ScriptModel script) {
        // Counts only folders and scripts before the script; for children [resource R, folder F,
        // script S] the result for S is 1, and -1 when it is not found.
        int index = 0;
        for (ClientModel model : script.getContainer().getChildren()) {
            if (script.equals(model)) {
                return index;
            }
            if (model instanceof ScriptModel || model instanceof FolderModel) {
                index++;
            }
        }
        return -1;
    }

    /**
     * コンフリクトの状態判定
     *
     * @return
     */
    public boolean isConflicting() throws Exception {
        return serverModel.isConflicting();
    }

    /**
     * コンフリクトフラグのリセット
     *
     * @throws Exception
     */
    public void resetConflictingState() throws Exception {
        // The flag is reset against the last entry of the server's version list.
        serverModel.resetConflicting(getLatestVersion().getVersion());
    }

    /**
     * カスタムロジックのコンフリクトフラグのリセット
     *
     * @throws Exception
     */
    public void resetCustomLogicConflictingState() throws Exception {
        // Same reset for custom logic, against the latest version.
        serverModel.resetCustomLogicConflicting(getLatestVersion().getVersion());
    }

    /**
     * セーブ
     *
     * @throws Exception
     */
    public void save() throws Exception {
        // Saves and records local history for each stored entry.
        save(true);
    }

    /**
     * セーブ
     *
     * @param createLocalHistory
     * @throws Exception
     */
    public void save(boolean createLocalHistory) throws Exception {
        // Order matters: indices are written first, scripts get PrepareSavingEvent and then
        // SavingEvent, the entries are stored, and modified flags are cleared only after a
        // successful store.
        refreshScriptIndices();
        handleDesignerEvent(new PrepareSavingEvent(this));
        handleDesignerEvent(new SavingEvent(this));
        if (createLocalHistory) {
            // A temporary listener adds a local history item for each stored entry; the finally
            // block clears the listener to null, and build installs localProjectListener again
            // before building.
            serverModel.setLocalProjectListener(new LocalProjectListenerAdapter() {
                @Override
                public void storeEntrySucceeded(int counter, int size, final LocalEntry localEntry) {
                    serverModel.addLocalHistory(localEntry.getID());
                }
            });
        }
        try {
            serverModel.store();
        } finally {
            if (createLocalHistory) {
                serverModel.setLocalProjectListener(null);
            }
        }
        resetModified();
    }

    /**
     * 更新（リモートバージョンからの更新）
     *
     * @return
     * @throws Exception
     */
    public ProjectModel update() throws Exception {
        // Unsaved changes are saved first; a committed, conflict-free project is simply restored
        // through the workspace.
        if (isModified()) {
            save();
        }
        if (!isNotCommited() && !isConflicting()) {
            final WorkspaceModel workspace = getParentWorkspace();
            return workspace.restoreProjectByRepositoryPath(getServerService(), getRepositoryPath(), true);
        } else {
            // Otherwise nothing happens when the server reports no conflict, and a domain update
            // reloads the project only if it changed something.
            boolean hasConflict = serverModel.checkProjectConflict();
            if (!hasConflict) {
                return this;
            }
            boolean updated = serverModel.update();
            return reloadProject(updated);
        }
    }

    /**
     * コミット（コメントなし）
     *
     * @return
     * @throws Exception
     */
    public ProjectModel commit() throws Exception {
        return commit(null);
    }

    /**
     * コミット
     *
     * @param comment
     * @return
     * @throws Exception
     */
    public ProjectModel commit(String comment) throws Exception {
        // Saves first, commits, reloads when the commit changed anything, then clears the
        // local-created mark on every folder of the returned project.
        if (isModified()) {
            save();
        }
        final boolean updated = serverModel.commit(comment);
        final ProjectModel reloadedProject = reloadProject(updated);
        for (FolderModel folder : reloadedProject.getAllFolders()) {
            if (folder.isLocalCreated()) {
                folder.setLocalCreated(false);
            }
        }
        return reloadedProject;
    }

    /**
     * 強制コミット
     *
     * @return
     * @throws Exception
     */
    public ProjectModel forceCommit() throws Exception {
        // Saves without local history and commits through the two-argument overload; this instance
        // is returned without reloading.
        save(false);
        serverModel.commit(false, null);
        return this;
    }

    /**
     * プロジェクトのリロード
     *
     * @param updated
     * @return
     * @throws Exception
     */
    private ProjectModel reloadProject(boolean updated) throws Exception {
        // Only a changed project is reloaded through the workspace; otherwise this instance is
        // kept.
        if (updated) {
            final WorkspaceModel workspace = getParentWorkspace();
            return workspace.loadProjectByRepositoryPath(getServerService(), getRepositoryPath(), true);
        } else {
            return this;
        }
    }

    /**
     * バージョンの取得
     *
     * @return
     * @throws Exception
     */
    public ProjectVersionInfo[] getVersions() throws Exception {
        return serverService.getProjectVersions(getRepositoryPath());
    }

    /**
     * 最新バージョンの取得
     *
     * @return
     * @throws Exception
     */
    public ProjectVersionInfo getLatestVersion() throws Exception {
        // The last element is taken as latest; an empty array throws
        // ArrayIndexOutOfBoundsException.
        final ProjectVersionInfo[] versions = getVersions();
        return versions[versions.length - 1];
    }

    /**
     * 更新日時の取得
     *
     * @return
     */
    public long getLastUpdated() {
        // The largest update time over all scripts and folders, 0 when there are none; scripts at
        // 100 and 250 and a folder at 200 give 250.
        long lastUpdated = 0;
        for (ScriptModel script : getAllScripts()) {
            final long scriptLastUpdated = script.getLastUpdated();
            if (lastUpdated < scriptLastUpdated) {
                lastUpdated = scriptLastUpdated;
            }
        }

        for (FolderModel folder : getAllFolders()) {
            final long folderLastUpdated = folder.getLastUpdated();
            if (lastUpdated < folderLastUpdated) {
                lastUpdated = folderLastUpdated;
            }
        }

        return lastUpdated;
    }

    /**
     * ビルド
     *
     * @param force
     * @return
     * @throws Exception
     */
    public File build(boolean force) throws Exception {
        // The listener is reset and installed so getCompilationFailureFor reports failures from
        // this build.
        localProjectListener.init();
        serverModel.setLocalProjectListener(localProjectListener);
        return serverModel.build(force);
    }

    /**
     * デプロイ
     *
     * @param serviceName
     * @throws Exception
     */
    public void deploy(String serviceName) throws Exception {
        serverModel.deploy(serviceName);
    }

    /**
     * サーバーモデルの取得
     *
     * @return
     */
    public LocalProject getServerModel() {
        return serverModel;
    }

    /**
     * 指定リソースを参照するオペレーションのIOのリフレッシュ
     *
     * @param resource
     * @throws Exception
     */
    public void refreshIOWithResource(final ResourceModel resource) throws Exception {
        // The connection is rebuilt first so every resource is opened again with current settings.
        Assert.notNull(resource, "Resource");
        recreateDataProcessingConnection();
        final String resourceName = resource.getName();
        for (ScriptModel script : getAllScripts()) {
            ModuleOperationModel[] operations = script.getChildren(ModuleOperationModel.class);
            for (ModuleOperationModel operation : operations) {
                Properties props = operation.getProperties();
                Properties resourceProps = ConfigurationUtil.retrieveReferenceNames(props);
                // An operation is refreshed once for each reference property naming the resource,
                // so two matching properties refresh it twice.
                for (Object value : resourceProps.values()) {
                    if (resourceName.equals(value)) {
                        operation.refreshIO(this);
                    }
                }
            }
        }
    }

    /**
     * グローバルリソースエントリのリフレッシュ
     */
    public void refreshGlobalResourceEntries() {
        // Reconciles resources with use: names used by components are collected, matching models
        // are kept, missing ones are imported from the server, unused models are disposed and
        // config entries with unused names are removed.
        try {
            final List<String> usedGlobalResourceNames = Arrays.asList(getUsedGlobalResourceNames());
            final List<GlobalResourceModel> usedGlobalResourceList = new ArrayList<>();
            final GlobalResourceModel[] globalResources = getGlobalResources();
            for (String usedGlobalResourceName : usedGlobalResourceNames) {
                boolean modelFound = false;
                for (GlobalResourceModel globalResource : globalResources) {
                    if (usedGlobalResourceName.equals(globalResource.getName())) {
                        usedGlobalResourceList.add(globalResource);
                        modelFound = true;
                        break;
                    }
                }
                if (!modelFound) {
                    // 自身で保持していない場合は、サーバーから取得する
                    final PoolConf poolConf = serverService.getPoolConf(usedGlobalResourceName);
                    if (poolConf != null) {
                        final GlobalResourceModel resource = createExistingGlobalResource(poolConf);
                        usedGlobalResourceList.add(resource);
                    }
                }
            }
            // Disposing an unused model runs the dispose listener, which closes it and removes its
            // config entry.
            for (GlobalResourceModel resource : globalResources) {
                if (!usedGlobalResourceList.contains(resource)) {
                    resource.dispose();
                }
            }
            // Entries are matched by name against the used names, so an entry survives only if
            // some component uses it.
            for (LocalEntry entry : serverModel.getLocalEntries(DataProcessingResourceConfigEntry.class)) {
                if (!usedGlobalResourceNames.contains(entry.getName())) {
                    serverModel.removeLocalEntry(entry.getID());
                }
            }
        } catch (Exception e) {
            getExceptionHandler().error(ModelConstants.GLOBALRESOURCE_LIST_UPDATE, e);
        }
    }

    /**
     * 使用中のグローバルリソースの名前をリストアップ
     *
     * @return
     * @throws Exception
     */
    private String[] getUsedGlobalResourceNames() throws Exception {
        // The set drops duplicate names; the resulting order is unspecified.
        final Set<String> usedGlobalResourceNames = new HashSet<>();
        for (ScriptModel script : getAllScripts()) {
            for (ComponentModel comp : script.getComponents()) {
                for (String usedGlobalResource : comp.getUsedGlobalResourceNames()) {
                    usedGlobalResourceNames.add(usedGlobalResource);
                }
            }
        }
        return usedGlobalResourceNames.toArray(new String[0]);
    }

    /**
     * 例外ハンドラの設定
     *
     * @param exceptionHandler
     */
    void setExceptionHandler(ExceptionHandler exceptionHandler) {
        // Passed on to every folder and script; resources keep theirs, and scripts added later get
        // the handler current when addScript runs.
        Assert.notNull(exceptionHandler, "ExceptionHandler");
        this.exceptionHandler = exceptionHandler;

        for (FolderModel folder : getAllFolders()) {
            folder.setExceptionHandler(exceptionHandler);
        }

        for (ScriptModel script : getAllScripts()) {
            script.setExceptionHandler(exceptionHandler);
        }
    }

    /**
     * 例外ハンドラの取得
     *
     * @return
     */
    ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * バージョンの取得
     *
     * @return
     * @throws Exception
     */
    public String getVersion() throws Exception {
        // Falls back to a localized text when the project has no version.
        final String version = serverModel.getVersion();
        if (version != null) {
            return version;
        } else {
            return Messages.getString("ProjectModel.NoVersion");
        }
    }

    /**
     * サーバーサービスの取得
     *
     * @return
     */
    public ServerService getServerService() {
        return serverService;
    }

    /**
     * トランザクションマネージャーの取得
     *
     * @return
     */
    public DPCTransactionManager getDPCTransactionManager() {
        return dpcTransactionManager;
    }

    /**
     * データのコネクションの取得
     *
     * @return
     */
    public DataProcessingConnection getDataProcessingConnection() {
        return dataProcessingConnection;
    }

    /**
     * スクリプトエントリのマージ
     *
     * @param entries
     * @return
     * @throws Exception
     */
    private ScriptEntry[] mergeScriptEntries(final ScriptEntry[] entries) throws Exception {
        // Entries with the same name are paired; the one whose last history item has the later
        // modification time is newer, and on a tie the entry already in the list counts as newer.
        final List<ScriptEntry> list = new ArrayList<>();
        for (ScriptEntry entry : entries) {

            boolean alreadyEnlisted = false;
            for (ScriptEntry enlistedEntry : list) {

                if (enlistedEntry.getName().equals(entry.getName())) {
                    alreadyEnlisted = true;
                    ScriptEntry newerEntry = null;
                    ScriptEntry olderEntry = null;
                    VersionInfo[] enlistedEntryVersionInfos = enlistedEntry.getVersionHistory();
                    VersionInfo[] entryVersionInfos = entry.getVersionHistory();
                    long enlistedEntryModificationDate = enlistedEntryVersionInfos[enlistedEntryVersionInfos.length - 1].getModified();
                    long entryModificationDate = entryVersionInfos[entryVersionInfos.length - 1].getModified();
                    // For example, 200 for the listed entry against 150 for the new one makes the
                    // listed entry newer.
                    if (enlistedEntryModificationDate >= entryModificationDate) {
                        newerEntry = enlistedEntry;
                        olderEntry = entry;
                    } else {
                        newerEntry = entry;
                        olderEntry = enlistedEntry;
                    }
                    // The newer entry is updated to each version in its history in turn, and each
                    // resulting script is copied into the older entry, which is marked modified.
                    for (VersionInfo versionInfo : newerEntry.getVersionHistory()) {
                        newerEntry.update(versionInfo.getVersion());
                        Script script = newerEntry.getScript();
                        olderEntry.setScript(script);
                        olderEntry.modified();
                    }
                    // The older entry is removed from the local project by name; only the first
                    // entry seen for each name is returned.
                    serverModel.removeLocalEntry(olderEntry.getName());
                }
            }
            if (!alreadyEnlisted) {
                list.add(entry);
            }
        }
        return list.toArray(new ScriptEntry[0]);
    }

    /**
     * スクリプトへの変換
     *
     * @param entries
     * @return
     * @throws Exception
     */
    private ScriptModel[] toScripts(final ScriptEntry[] entries) throws Exception {
        // One model per entry, then sorted by stored index.
        final ScriptModel[] scripts = new ScriptModel[entries.length];
        final int length = entries.length;
        for (int i = 0; i < length; i++) {
            scripts[i] = new ScriptModel(this, entries[i]);
        }
        // Arrays.sort on objects is stable, so scripts with equal indices keep the repository
        // order.
        Arrays.sort(scripts, new ScriptModelComparator());
        return scripts;
    }

    /**
     * スクリプトの読み込み状態を上位に設定
     *
     * @param script
     */
    public void requestHighPriorityScriptLoading(ScriptModel script) {
        // Has an effect only while the script is still queued; loaded or loading scripts are
        // unaffected.
        scriptLoadingThread.setScriptLoadingPriorityHigher(script);
    }

    /**
     * DPCの再生成
     *
     * @throws Exception
     */
    private void recreateDataProcessingConnection() throws Exception {
        // The old connection is released first; a failure to close it (the server may be gone) is
        // only logged, so the new connection is still made.
        dpcTransactionManager.endTransaction();
        try {
            dataProcessingConnection.close();
        } catch (Exception e) {
            ErrorLogPrinter.warn("Failed to close the previous data processing connection.", e);
        }
        // A new connection and transaction manager replace the old pair; every resource is marked
        // uninitialized and opened again on it, then DPCRecreatedEvent is broadcast.
        dataProcessingConnection = serverService.createDataProcessingConnection();
        dpcTransactionManager = new DPCTransactionManager(dataProcessingConnection);
        for (ResourceModel resource : getResources()) {
            resource.setInitialized(false);
            initResource(resource);
        }
        handleDesignerEvent(new DPCRecreatedEvent(this));
    }

    /**
     * プロジェクトが参照するリソースの読み込み
     */
    private void loadResources() {
        // Reads the project's resource config entries; a listing failure is reported and the
        // method returns with no resources.
        DataProcessingResourceConfigEntry[] resources = null;
        try {
            resources = (DataProcessingResourceConfigEntry[]) serverModel.getLocalEntries(DataProcessingResourceConfigEntry.class);
        } catch (Exception e) {
            getExceptionHandler().error(Messages.getString("ProjectModel.ListingUpResourcesReferredByProject"));
            return;
        }
        if (resources.length == 0) {
            return;
        }

        PoolConf[] poolConfs = null;
        try {
            // Server pools are fetched once and matched to entries by name.
            poolConfs = serverService.getPoolConfs();
        } catch (Exception e) {
            ErrorLogPrinter.error(Messages.getString("ProjectModel.FailedToInitResource"), e);
            return;
        }

        List<String> failedList = new ArrayList<>();
        final int length = resources.length;
        for (int i = 0; i < length; i++) {
            try {
                // An entry without a matching pool is skipped; a failure on one entry is logged
                // and the others still load.
                final PoolConf poolConf = findPoolConf(poolConfs, resources[i].getName());
                if (poolConf != null) {
                    final GlobalResourceModel globalResource = new GlobalResourceModel(resources[i], poolConf);
                    // Added with modification disabled so loading does not mark the project
                    // modified.
                    addGlobalResource(globalResource, true);
                }
            } catch (Exception e) {
                ErrorLogPrinter.error(Messages.getString("ProjectModel.FailedToInitResource"), e);
            }
        }
        if (failedList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(Messages.getString("ProjectModel.FailedToInitResource.Message.1"));
            final int failedCount = failedList.size();
            for (int i = 0; i < failedCount; i++) {
                String scriptName = failedList.get(i);
                sb.append(scriptName);
                if (i != failedCount - 1) {
                    sb.append(", ");
                }
            }
            String msg = sb.toString();
            getExceptionHandler().error(Messages.getString("ProjectModel.FailedToInitResource.Title"), msg);
        }
    }

    /**
     * 名前に一致するプール設定の検索
     *
     * @param poolConfs
     * @param globalResourceName
     * @return
     */
    private PoolConf findPoolConf(final PoolConf[] poolConfs, final String globalResourceName) {
        // Linear search by name; null when none matches.
        final int length = poolConfs.length;
        for (int i = 0; i < length; i++) {
            if (globalResourceName.equals(poolConfs[i].getName())) {
                return poolConfs[i];
            }
        }
        return null;
    }

    /**
     * スクリプトリロードタスク
     */
    private class ScriptLoadingThread extends Thread {

        /** スクリプトリロードミューテックス */
        private final Object scriptLoadingMutex = new Object();

        /** 未ロードのスクリプトリスト */
        private final List<ScriptModel> unloadedScriptList = new ArrayList<>();

        /**
         * スナップショット使用フラグ
         */
        private final boolean useSnapshot;

        /**
         * The queue holds the scripts present at construction, in tree order; scripts added later
         * are not loaded by this thread.
         */
        ScriptLoadingThread(final boolean useSnapshot) {
            this.useSnapshot = useSnapshot;
            for (ClientModel child : ClientModelUtil.getAllChildren(ProjectModel.this)) {
                if (child instanceof ScriptModel) {
                    unloadedScriptList.add((ScriptModel) child);
                }
            }
        }

        /**
         * スクリプトのリストから該当スクリプトを削除
         *
         * @param script
         */
        void removeScript(final ScriptModel script) {
            // A disposed script is dropped so the thread does not initialize it.
            synchronized (scriptLoadingMutex) {
                if (!unloadedScriptList.contains(script)) {
                    return;
                }
                unloadedScriptList.remove(script);
            }
        }

        /**
         * スクリプトの読み込み優先順を上位変更
         *
         * @param script
         */
        void setScriptLoadingPriorityHigher(ScriptModel script) {
            // Moves a queued script to the front so it loads next.
            synchronized (scriptLoadingMutex) {
                if (!unloadedScriptList.contains(script)) {
                    return;
                }
                unloadedScriptList.remove(script);
                unloadedScriptList.add(0, script);
            }
        }

        /**
         * ロードしなければいけないスクリプトの取得
         *
         * @return
         */
        private ScriptModel getNextLoadTarget() {
            // Takes from the front; null ends the run loop.
            synchronized (scriptLoadingMutex) {
                if (unloadedScriptList.size() == 0) {
                    return null;
                }
                return unloadedScriptList.remove(0);
            }
        }

        @Override
        public void run() {
            List<String> failedList = new ArrayList<>();
            // Each initialize runs under the queue mutex, so removeScript and priority changes
            // wait for the current script to finish.
            for (ScriptModel script = getNextLoadTarget(); script != null; script = getNextLoadTarget()) {
                try {
                    synchronized (scriptLoadingMutex) {
                        // An interrupt from disposeContent stops the loop before the next script.
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        script.initialize(useSnapshot);
                    }
                } catch (Exception e) {
                    // Failures are logged and their names collected unless the thread was
                    // interrupted.
                    if (!Thread.currentThread().isInterrupted()) {
                        ErrorLogPrinter.error(Messages.getString("ProjectModel.FailedToInitializeScript"), e);
                        failedList.add(script.getName());
                    }
                }
            }
            // All failures are reported in one message; names "a" and "b" produce the prefix text
            // followed by "a, b".
            if (failedList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(Messages.getString("ProjectModel.FailedToInitializeScript.Message.1"));
                final int length = failedList.size();
                for (int i = 0; i < length; i++) {
                    String scriptName = failedList.get(i);
                    sb.append(scriptName);
                    if (i != length - 1) {
                        sb.append(", ");
                    }
                }
                String msg = sb.toString();
                getExceptionHandler().error(Messages.getString("ProjectModel.FailedToInitializeScript.Title"), msg);
            }
        }
    }

    /**
     * スクリプトモデルの比較クラス
     */
    private class ScriptModelComparator implements Comparator<ScriptModel> {

        /**
         * Orders by stored index; if reading either index fails the two scripts count as equal.
         */
        public int compare(ScriptModel script1, ScriptModel script2) {
            try {
                final int index1 = getScriptIndex(script1.getScriptEntry());
                final int index2 = getScriptIndex(script2.getScriptEntry());
                return Integer.compare(index1, index2);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * スクリプトコピークラス
     */
    private class ScriptCopyIDChangeHandler implements IDChangeHandler {

        /** IDマップ */
        private final HashMap<String, String> idMap = new HashMap<>();

        @Override
        public void idChanged(String oldId, String newId) {
            // A second change for the same old id overwrites the earlier mapping.
            idMap.put(oldId, newId);
        }

        /**
         * クリア処理
         */
        void clear() {
            idMap.clear();
        }

        /**
         * IDマップの取得
         *
         * @return
         */
        @SuppressWarnings("unchecked")
        Map<String, String> getIdMap() {
            // A copy is returned so the clear() before the next script copy does not empty a map
            // already handed out.
            return (Map<String, String>) this.idMap.clone();
        }
    }

    /**
     * ローカルプロジェクトリポジトリリスナ
     */
    private class LocalProjectRepositoryListenerImpl implements LocalProjectRepositoryListener {

        public void projectUpdated(Object param) {
            // nothing done.
        }

        /**
         * Every script whose entry ID matches is marked locked.
         */
        public void entryLocked(String entryID) {
            for (ClientModel child : ClientModelUtil.getAllChildren(ProjectModel.this)) {
                if (child instanceof ScriptModel) {
                    ScriptModel script = (ScriptModel) child;
                    if (entryID.equals(script.getServerModelID())) {
                        script.setLocked(true);
                    }
                }
            }
        }

        /**
         * Every script whose entry ID matches is marked unlocked.
         */
        public void entryUnlocked(String entryID) {
            for (ClientModel child : ClientModelUtil.getAllChildren(ProjectModel.this)) {
                if (child instanceof ScriptModel) {
                    ScriptModel script = (ScriptModel) child;
                    if (entryID.equals(script.getServerModelID())) {
                        script.setLocked(false);
                    }
                }
            }
        }
    }

    /**
     * 破棄リスナ
     */
    private class DisposeListenerImpl implements DisposeListener {

        /**
         * 破棄時の処理
         *
         * @param event
         */
        public void disposed(final DisposeEvent event) throws Exception {
            // クローズ中は何も処理しない
            if (isClosing()) {
                // While the project closes, nothing is removed from the domain.
                return;
            }

            final ClientModel disposed = event.getDisposed();
            // A disposed folder only rebuilds the stored folder list.
            if (disposed instanceof FolderModel) {
                // フォルダ更新
                refreshServerModelFolders();
            } else if (disposed instanceof ScriptModel) {
                // スクリプト削除
                final ScriptModel script = (ScriptModel) disposed;
                // Removed from the loading queue first, even when the script is closing.
                scriptLoadingThread.removeScript(script);
                if (script.isClosing()) {
                    // スクリプトのクローズ中は何も処理しない。
                    return;
                }

                // The entry must still exist, else IllegalStateException; the script's stored
                // index extension is removed with it.
                LocalEntry removedEntry = serverModel.removeLocalEntry(script.getServerModelID());
                if (removedEntry == null) {
                    throw new IllegalStateException(
                            "Failed to remove ScriptEntry. ScriptEntry maybe already removed.: " + script.getName());
                }
                serverModel.getExtensions().remove("id_" + removedEntry.getID());
            } else if (disposed instanceof GlobalResourceModel) {
                // リソース削除
                GlobalResourceModel globalResource = (GlobalResourceModel) disposed;
                // The resource is closed on the connection before its config entry is removed.
                closeResource(globalResource);
                LocalEntry removedEntry = serverModel.removeLocalEntry(globalResource.getResourceID());
                if (removedEntry == null) {
                    throw new IllegalStateException(
                            "Failed to remove GlobalResourceEntry. GlobalResourceEntry maybe already removed.: " + globalResource.getName());
                }
            } else {
                ErrorLogPrinter.warn("Unsupported disposed object.: " + disposed);
            }
            // Every handled disposal marks the project modified and recomputes the loading flag.
            modified();
            refreshLoadingStatus();
        }
    }

    /**
     * フィールド値変更リスナ
     */
    private class FieldValueChangeListenerImpl implements FieldValueChangeListener {

        public void fieldValueChanged(final FieldValueChangeEvent event) {
            try {
                // The model that owns the changed field decides how the change is handled.
                final ClientModel parent = event.getSourceField().getParent();
                if (parent instanceof FolderModel) {
                    if (FIELD_LOADING.equals(event.getId())) {
                        refreshLoadingStatus();
                    } else if ("serverModelRefreshToggle".equals(event.getId())) {
                        refreshServerModelFolders();
                    }
                } else if (parent instanceof ScriptModel) {
                    if (FIELD_LOADING.equals(event.getId())) {
                        refreshLoadingStatus();
                    }
                } else if (parent instanceof ResourceModel) {
                    // Only a resource's modified flag turning true is passed up; resets are
                    // ignored.
                    if (FIELD_MODIFIED.equals(event.getId()) && event.getNewValue().equals(Boolean.TRUE)) {
                        modified();
                    }
                } else {
                    ErrorLogPrinter.warn("[WARN] Unsupported FieldValueChange source.: " + parent);
                }
            } catch (Exception e) {
                getExceptionHandler().error(ModelConstants.SERVERMODEL_UPDATE, e);
            }
        }
    }

    // ---------------------------
    // Inner Class
    // ---------------------------

    /**
     * プロジェクト名フィールドの内部クラス定義
     */
    public static class NameField extends StringField {

        /** サーバーサービス */
        private final ServerService serverService;
        /** プロジェクトモデル */
        private final ProjectModel model;
        /**
         * 共有
         */
        private boolean shared;

        /**
         * コンストラクタ
         *
         * @param serverService
         */
        public NameField(final ServerService serverService) {
            // Without a model every existing project name is reported as taken, including the
            // current one.
            this(serverService, null);
        }

        /**
         * コンストラクタ
         *
         * @param serverService
         * @param model
         */
        public NameField(final ServerService serverService, final ProjectModel model) {
            // Registered under the project name field id and validated on each value.
            super(FIELD_NAME, false);
            Assert.notNull(serverService, "ServerService");
            this.serverService = serverService;
            this.model = model;
            this.shared = false;
            initialize();
        }

        /**
         * 共有の設定
         *
         * @param b
         */
        public void setShared(boolean b) {
            // Passed to projectExists, so the shared and non-shared cases are checked separately.
            this.shared = b;
        }

        /**
         * 入力検証
         */
        private void initialize() {
            addFieldValueValidator(new FieldValueValidator() {

                @Override
                public Status validate(Object newValue) {
                    return validateName((String) newValue);
                }
            });
        }

        /**
         * 名前の検証
         *
         * @param name
         * @return
         */
        protected Status validateName(final String name) {
            // Null or blank gives NAME_NOT_DEFINED and any "/" gives INVALID_NAME; the current
            // name is OK, a name that exists on the server gives EXISTING_NAME, and a failed
            // server check is logged and treated as OK.
            if (name == null || name.trim().equals("")) {
                return NAME_NOT_DEFINED;
            } else if (name.indexOf("/") > -1) {
                return INVALID_NAME;
            } else if (model != null && model.getName().equals(name)) {
                return Status.STATUS_OK;
            } else {
                try {
                    if (this.serverService.projectExists(name, shared)) {
                        return EXISTING_NAME;
                    }
                } catch (Exception e) {
                    ErrorLogPrinter.warn("Failed to check project exists or not. projectName=" + name, e);
                }
                return Status.STATUS_OK;
            }
        }
    }

    @Override
    public void addGclUpdaterListener(String gclId, GclUpdaterListener listener) {
        // Listeners are grouped per GCL id; the list is created on the first add.
        gclListenerGroup.computeIfAbsent(gclId, k->new ArrayList<>())
            .add(listener);
    }

    @Override
    public void removeGclUpdaterListener(String gclId, GclUpdaterListener listener) {
        // Unknown ids are ignored, and an id whose list becomes empty is removed.
        List<GclUpdaterListener> listeners = this.gclListenerGroup.get(gclId);
        if(listeners == null) {
            return;
        }
        listeners.remove(listener);
        if(listeners.isEmpty()) {
            this.gclListenerGroup.remove(gclId);
        }
    }

    @Override
    public void fireGclUpdated(String gclId, int handlerCount) {
        // Each listener is called later on the Swing event thread with the handler count.
        List<GclUpdaterListener> listeners = this.gclListenerGroup.get(gclId);
        if(listeners != null) {
            listeners.forEach(l -> SwingUtilities.invokeLater(() -> l.updated(handlerCount)));
        }
    }

    public ImageIcon getSmallIcon(StudioResources resources){
        // Test projects get their own icon; all others get the normal project icon.
        if(isTestProject()){
            return resources.getTestProjectSmallIcon();
        }else{
            return resources.getProjectSmallIcon();
        }
    }
}
