/*
 * Builds the relay-server command handlers that create, update, validate and release the settings
 * screen of an operation, which is either a data-processing module operation or a script
 * component. Each handler picks a generator from the command's params. A "DataProcessingOperation"
 * param wins over "ScriptComponentOperation", and a command with neither is rejected. The
 * generator's work is wrapped in beginTransaction and closeTransaction, and the handler turns it
 * into a Result whose first param is an event type: RESET, UPDATE, VALIDATE or RELEASE.
 * Data-processing configurators and their connections are shared across commands through
 * OperationConfiguratorCache, keyed by configurator ID, and referenced global resources are
 * initialized on the connection before use.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.system.ConfigurationUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.InformationConfigElement;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.impl.TableConfigElementImpl;
import com.zenlatix.ds.common.spi.config.impl.TreeConfigElementImpl;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.EventType;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsManager;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsUpdater;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsValidator;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.OperationInfo;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentConfigElementProvider;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * {@link DataProcessingOperationConfigElementContainer}実装へのアクセス用のハンドラ。
 */
public class OperationConfiguratorHandlerFactory {
    /**
     * 設定要素を初期化して返すハンドラを生成する。
     * @return ハンドラ。
     */
    public static CommandHandler createOperationConfiguratorHandler() {
        // The returned handler builds the full settings tree, a RESET result, for either kind of
        // operation; the anonymous class has no fields, so one instance can serve any number of
        // commands.
        return new CommandHandler() {
            @Override
            public Result handleCommand(CommandContext context, Command command) throws Exception {
                DataSpiderShell shell = context.getDataSpiderShell();
                OperationConstraintGenerator generator = null;
                // The data-processing branch is tested first, so a command that carries both
                // params is treated as a data-processing operation.
                if (command.getParam("DataProcessingOperation") != null) {
                    // The constructor already opens and rolls back a transaction on the connection
                    // of its own, either to refresh resources or to create and cache the
                    // configurator, before this handler opens the next one.
                    generator = new DataProcessingOperationConstraintGenerator(shell, command);
                } else {
                    // With neither operation param present the command cannot be served, so it
                    // fails before any generator or connection is created.
                    if (command.getParam("ScriptComponentOperation") == null) {
                        throw new IllegalArgumentException(Messages.getString("OperationConfiguratorHandlerFactory.2"));
                    }
                    generator = new ScriptOperationConstraintGenerator(context.getDataSpiderShell(), command);
                }
                // For a data-processing operation this starts an XA transaction on the connection;
                // the script-component generator keeps the base no-op.
                generator.beginTransaction();
                try {
                    return generator.createResetResult();
                } finally {
                    // Runs even when building the result throws; for a data-processing operation
                    // it rolls the connection back, so nothing done while building the result is
                    // committed.
                    generator.closeTransaction();
                }
            }
        };
    }

    /**
     * 設定値を更新するハンドラを生成する。
     * @return ハンドラ。
     */
    public static CommandHandler updateOperationPropertyHandler() {
        // The returned handler applies a changed value sent by the client and answers with either
        // the changes alone or, when the structure changed, the whole tree.
        return new CommandHandler() {
            @Override
            public Result handleCommand(CommandContext context, Command command) throws Exception {
                OperationConstraintGenerator generator = null;
                if (command.getParam("DataProcessingOperation") != null) {
                    generator = new DataProcessingOperationConstraintGenerator(context.getDataSpiderShell(), command);
                } else {
                    if (command.getParam("ScriptComponentOperation") == null) {
                        throw new IllegalArgumentException(Messages.getString("OperationConfiguratorHandlerFactory.5"));
                    }
                    generator = new ScriptOperationConstraintGenerator(context.getDataSpiderShell(), command);
                }
                generator.beginTransaction();
                try {
                    // Must run before isStructureUpdated and createUpdateResult, since both read
                    // the updater this call creates; without it createUpdateResult throws
                    // IllegalStateException.
                    generator.updateValue();
                    // 構造が変わった場合は全体を返す。
                    if (generator.isStructureUpdated()) {
                        // A RESET result carries every group, element and property, not only the
                        // updater's output.
                        return generator.createResetResult();
                    }
                    // Otherwise only the params produced by the updater follow the UPDATE event
                    // and the operation info.
                    return generator.createUpdateResult();
                } finally {
                    generator.closeTransaction();
                }
            }
        };
    }

    /**
     * 設定値を検証するハンドラを生成する。
     * @return ハンドラ。
     */
    public static CommandHandler validateOperationPropertyHandler() {
        // The returned handler runs the validator over the current container and returns its
        // findings as a VALIDATE result.
        return new CommandHandler() {
            @Override
            public Result handleCommand(CommandContext context, Command command) throws Exception {
                OperationConstraintGenerator generator = null;
                if (command.getParam("DataProcessingOperation") != null) {
                    generator = new DataProcessingOperationConstraintGenerator(context.getDataSpiderShell(), command);
                } else {
                    if (command.getParam("ScriptComponentOperation") == null) {
                        throw new IllegalArgumentException(Messages.getString("OperationConfiguratorHandlerFactory.8"));
                    }
                    generator = new ScriptOperationConstraintGenerator(context.getDataSpiderShell(), command);
                }
                generator.beginTransaction();
                try {
                    // Creates the validator that createValidateResult reads; calling that method
                    // without this first throws IllegalStateException.
                    generator.validateValue();
                    return generator.createValidateResult();
                } finally {
                    generator.closeTransaction();
                }
            }
        };
    }

    /**
     * キャッシュされたコンフィグレータを解放するハンドラを生成する。
     * @return ハンドラ。
     */
    public static CommandHandler releaseOperationPropertyHandler() {
        return new CommandHandler() {
            @Override
            public Result handleCommand(CommandContext context, Command command) throws Exception {
                // Only data-processing configurators are cached, so a script-component command
                // just receives the RELEASE event and nothing is released.
                if (command.getParam("DataProcessingOperation") != null) {
                    Param operationParam = command.getParam("DataProcessingOperation");
                    String configuratorId = operationParam.getAttribute("configuratorId");
                    try {
                        // A failed release is logged at debug level and swallowed, so the client
                        // still gets the RELEASE answer.
                        OperationConfiguratorCache.releaseOperationConfigurator(configuratorId);
                    } catch (Exception e) {
                        Res.log().debug("Failed to release OperationConfigurator.", e);
                    }
                }
                Result result = new Result();
                // The reply is the RELEASE event alone, with no operation info, groups or
                // properties.
                result.addParam(EventType.RELEASE.toParam());
                return result;
            }
        };
    }

    /**
     * {@link OperationConfigurator}のリソースプロパティを設定する。
     * @param shell シェル。
     * @param connection コネクション。
     * @param command コマンド。
     * @param properties プロパティ。
     */
    private static void setupResources(DataSpiderShell shell, DataProcessingConnection connection, 
        Command command, Properties properties) throws Exception 
    {
        DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
        
        // retrieveReferenceNames yields a Properties whose values are treated as resource names;
        // its keys are not used here.
        Properties resourceProps = ConfigurationUtil.retrieveReferenceNames(properties);
        
        // 参照したリソースを初期化／更新する。
        for (Object resourceNameObj : resourceProps.values()) {
            String resourceName = (String)resourceNameObj;
            if (resourceName == null || resourceName.isEmpty()) {
                // リソース名指定なしは対象外。
                continue;
            }
            
            // The candidate is compared with the manager's global resource names before any pool
            // configuration is read.
            if (!globalResourceExists(dpcManager, resourceName)) {
                // グローバルリソースが存在しない場合は対象外。
                continue;
            }
            
            // リソースを設定する。
            initResource(shell, connection, resourceName);
        }
    }
    
    /**
     * グローバルリソースが既にグローバルリソースマネージャ上に存在するキー名かどうかを確認する。
     * @param dpcManager DataProcessingConnectionManager。
     * @param resourceName チェックするリソースキー。
     * @return 存在する場合はtrue。
     */
    private static boolean globalResourceExists(DataProcessingConnectionManager dpcManager, String resourceName) {
        // A linear, case-sensitive scan of the global resource names, repeated for every candidate
        // resource the callers check.
        for (String exsitingResourceName : dpcManager.getGlobalResourceNames()) {
            if (exsitingResourceName.equals(resourceName)) {
                return true;
            }
        }
        // A null resourceName also ends here, since String.equals(null) is false.
        return false;
    }
    
    /**
     * キー名で対象のリソースを初期化する。
     * @param shell シェル。
     * @param connection コネクション。
     * @param resourceName リソース名。
     */
    private static void initResource(DataSpiderShell shell, DataProcessingConnection connection, 
        String resourceName) throws Exception 
    {
        DataProcessingConnectionManager dpcManager = 
            shell.getProxy(DataProcessingConnectionManager.class);
        
        EnvironmentManager envManager = 
            shell.getProxy(EnvironmentManager.class);
        
        // Pool settings are read under the pool name "default", so only that pool's configuration
        // feeds the resource.
        PoolInfo poolInfo = dpcManager.getPoolInfo(resourceName, "default");
        PoolConf poolConf = poolInfo.getConf();
        
        // リソースプロパティをリゾルブする。
        Map env = envManager.getEnv();
        // Resource property values are resolved against the current environment map, with '%' as
        // the marker character, before being handed to the connection.
        Properties resolvedProps = VariableUtil.resolveProperties(
            poolConf.getResourceProperties(), 
            '%', 
            env);
        
        // Registers the resource on this connection under the caller's resource name, with the
        // module and resource names taken from the pool configuration; the first argument is
        // passed as null.
        connection.initResource(
            null,
            resourceName, 
            poolConf.getModuleName(), 
            poolConf.getResourceName(), 
            resolvedProps);
    }
    
    /**
     * 変更されたコントロールのキーに応じて使用するリソースをクライアントから取得し、設定する。
     * @param shell シェル。
     * @param connection コネクション。
     * @param container コンテナ。
     * @param command コマンド。
     * @throws Exception
     */
    private static void setupUpdatedResources(
        DataSpiderShell shell, 
        DataProcessingConnection connection,
        ConfigElementContainer container,
        Command command) throws Exception 
    {
        Param updatedProperty = command.getParam("updatedProperty");
        // Without an updatedProperty param no resource is initialized at all.
        if (updatedProperty == null) {
            return;
        }
        DataProcessingConnectionManager dpcManager = 
            shell.getProxy(DataProcessingConnectionManager.class);
        
        String updatedPropertyName = updatedProperty.getAttribute("name");
        // Every group is scanned and each element whose key equals the updated property name is
        // checked, so a key matched in several groups is handled once per match.
        for (ParameterGroup group : container.getGroups()) {
            for (ConfigElement element : container.getElements(group.getKey())) {
                if (element.getKey().equals(updatedProperty.getAttribute("name"))) {
                    if (element instanceof ResourceConfigElement) {
                        // リソースコンバータの場合は他のコントロールの値も更新されるため、個別に対応する。
                        
                        // xxx::value のプロパティを取得する。
                        for (Param property : updatedProperty.getParams("property")) {
                            // Example: for an updated property named "resource1" only the nested
                            // property with key "resource1::value" is read, and its text is taken
                            // as the resource name.
                            if (property.getAttribute("key").equals(updatedPropertyName + "::value")) {
                                String resourceName = property.getText();
                                if (globalResourceExists(dpcManager, resourceName)) {
                                    // グローバルリソースが存在する場合のみ対象。
                                    initResource(shell, connection, resourceName);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * DataProcessingOperation用のGeneratorクラス。
     */
    private static class DataProcessingOperationConstraintGenerator extends OperationConstraintGenerator {
        /** DataProcessingOperation用のparam。 */
        private final Param dpOperationParam;
        /** モジュール名 */
        private final String moduleName;
        /** 処理ユニット名。 */
        private final String operationName;
        /** コンフィグレータID */
        private final String configuratorId;

        /** コネクション */
        private final DataProcessingConnection connection;
        /** コンフィグレータ */
        private final DataProcessingOperationConfigElementContainer configurator;
        
        /**
         * コンストラクタ。
         * @param shell シェル。
         * @param command コマンド。
         * @throws Exception エラー発生時。
         */
        public DataProcessingOperationConstraintGenerator(DataSpiderShell shell, Command command) throws Exception {
            super(shell, command);
            
            // Present whenever this class is built, because the handlers choose it only when this
            // param exists.
            this.dpOperationParam = command.getParam("DataProcessingOperation");
            this.moduleName = dpOperationParam.getAttribute("moduleName");
            this.operationName = dpOperationParam.getAttribute("operationName");
            this.configuratorId = dpOperationParam.getAttribute("configuratorId");

            // A configurator cached under this ID by an earlier command is reused together with
            // its connection, so settings carry over between commands.
            DataProcessingOperationConfigElementContainer cachedConfigurator =
                    OperationConfiguratorCache.getOperationConfigurator(configuratorId);
            
            DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);

            if (cachedConfigurator != null) {
                // The connection must be assigned before beginTransaction below, because that
                // method starts the XA transaction on this.connection.
                this.configurator = cachedConfigurator;
                this.connection = OperationConfiguratorCache.getConnection(this.configuratorId);

                // コネクションを生成してからリソースを保持する。
                beginTransaction();
                try {
                    // On a cache hit only the resource chosen in the changed control is
                    // initialized, not every resource the properties refer to.
                    setupUpdatedResources(shell, connection, getConfigElementContainer(), command);
                } finally {
                    // This transaction is rolled back here; the handler then opens another one
                    // around its own work.
                    closeTransaction();
                }
            } else {
                // Properties sent by the client as "property" params seed the new configurator.
                Properties props = PropertiesUtil.toProperties(command.getParams("property"));
                // A fresh connection from the manager; it is registered in the cache with the
                // configurator below and reused by later commands with the same ID.
                this.connection = dpcManager.getConnection(null);
                
                // コネクションを生成してからリソースを保持する。
                beginTransaction();
                try {
                    // Referenced resources are initialized on the connection before
                    // createOperationConfigurator is called.
                    if (isInitializeReferredResource()) {
                        setupResources(shell, connection, command, props);
                    }

                    // With no client properties the two-argument overload is used instead of
                    // passing an empty Properties.
                    if (props.size() > 0) {
                        this.configurator = this.connection.createOperationConfigurator(
                            this.moduleName, this.operationName, props);
                    } else {
                        this.configurator = this.connection.createOperationConfigurator(
                            this.moduleName, this.operationName);
                    }
                    
                    // The entry is stored under the configurator ID along with the shell's session
                    // ID; the release handler removes it by ID.
                    OperationConfiguratorCache.registerOperationConfigurator(
                            this.getShell().getSessionID(),
                            this.configuratorId,
                            this.configurator,
                            this.connection);
                } finally {
                    closeTransaction();
                }
            }
        }
        
        @Override
        void beginTransaction() throws Exception {
            // Each begin is paired with closeTransaction in a finally block by its callers.
            this.connection.beginXATransaction();
        }
        
        @Override
        void closeTransaction() throws Exception {
            // Closing always rolls back, so no work done inside the transaction is committed to
            // the connection.
            this.connection.rollback();
        }
        
        @Override
        public ConfigElementContainer getConfigElementContainer() {
            // The configurator is itself the container that FieldConstraintsUpdater and
            // FieldConstraintsValidator work on.
            return this.configurator;
        }
        
        @Override
        public Param getOperationInfoParam() {
            try {
            	// Metadata comes from the connection the cache holds for this ID rather than from
            	// the field, so the configurator must be registered first; both constructor paths
            	// see to that.
            	DataProcessingModuleMetaData metaData = OperationConfiguratorCache.getConnection(this.configuratorId).getMetaData(this.moduleName);
                com.zenlatix.ds.common.dp.OperationInfo operationInfo = metaData.getOperationInfo(this.operationName);
                
                // The param gets label, description, inputDataFieldDisabled and canEditSchema
                // children, each carrying its value as text.
                Param operationInfoParam = new Param("operationInfo");
                operationInfoParam.addParam("label", operationInfo.getStringAttribute("operation.label"));
                operationInfoParam.addParam("description", operationInfo.getStringAttribute("operation.description"));
                // Boolean attributes are sent as the strings "true" or "false".
                operationInfoParam.addParam("inputDataFieldDisabled", operationInfo.getBooleanAttribute("operation.inputDataField.disabled") ? "true" : "false");
                // canEditSchema is sent only for data-processing operations; the script-component
                // version omits it.
                operationInfoParam.addParam("canEditSchema", operationInfo.getBooleanAttribute("edit.schema.supported") ? "true" : "false");

                return operationInfoParam;
            } catch (Exception e) {
                // Checked exceptions from the metadata lookup are wrapped so the method keeps a
                // signature without throws.
                throw new IllegalStateException(e);
            }
        }
        
        /**
         * Replaces the base build to pass the shell to FieldConstraintsManager.generate and to add
         * module-specific messages; unlike the base, it does not call parameterUpdated on tree or
         * table elements.
         */
        @Override
        public Param[] getAllConstraints() {
            List<Param> groups = new ArrayList<Param>();
            ParameterGroup[] parameterGroups = null;
            try {
                // Failing to read the groups aborts the whole build with IllegalStateException.
                parameterGroups = this.configurator.getGroups();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            for (ParameterGroup group : parameterGroups) {
                Param groupParam = new Param("group")
                    .attr("key", group.getKey())
                    .attr("label", group.getLabel());
                groups.add(groupParam);
                // An error while building one group's elements is logged as a warning and the rest
                // of that group is skipped, but the group stays in the output with the elements
                // added before the error.
                try {
                    for (ConfigElement element : this.configurator.getElements(group.getKey())) {
                        Param elementParam = FieldConstraintsManager.generate(this.getShell(), element);
                        configureElementParam(element, elementParam);
                        groupParam.addParam(elementParam);
                    }
                } catch (Exception e) {
                    Res.log().warn(e.getMessage(), e);
                }
            }
            return groups.toArray(new Param[0]);
        }
        
        @Override
        public IOConstraints getIOConstraint() {
            try {
                return this.configurator.getIOConstraints();
            } catch (Exception e) {
                // Any failure to read the I/O constraints yields a new IOConstraints instead, so a
                // reset or update still completes.
                return new IOConstraints();
            }
        }
        
        @Override
        public Properties getUpdatedProperties() {
            try {
                // Exceptions are wrapped unchecked because callers such as createResetResult
                // declare none.
                return this.configurator.getProperties();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        
        @Override
        public ParameterGroup[] getParameterGroups() {
            try {
                return this.configurator.getGroups();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        
        @Override
        public ConfigElement[] getElements(String groupKey) {
            try {
                return this.configurator.getElements(groupKey);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        
        /**
         * 必要に応じてモジュール固有のプロパティをレスポンス用のパラメータに設定する。
         * @param element 設定要素。
         * @param elementParam 設定対象のレスポンス用パラメータ。
         * @throws Exception 設定失敗時。
         */
         private void configureElementParam(ConfigElement element, Param elementParam) throws Exception {
             // Only the "html_adapter" module's information elements get extra text; all other
             // elements are sent as generated.
             if (moduleName.equals("html_adapter") && element instanceof InformationConfigElement) {
                 configureHtmlAdapterInformationParam(element, elementParam);
             }
         }
        
        /**
         * HTMLAdapterの情報パラメータに表示用メッセージを挿し込む。
         * @param element 設定要素。
         * @param elementParam 設定対象のレスポンス用パラメータ。
         * @throws Exception 設定失敗時。
         */
        private static void configureHtmlAdapterInformationParam(ConfigElement element, Param elementParam) throws Exception {
            // Only the two keys below are rewritten; any other information element keeps its
            // generated message.
            if (element.getKey().equals("INFORMATION")) {
                // Expects the generated param to already hold a "message" child, whose text is
                // replaced.
                elementParam.getParam("message")
                    .setText(Messages.getString("OperationConfiguratorHandlerFactory.51"));
            } else if (element.getKey().equals("INFORMATION_HTML_DATA")) {
                elementParam.getParam("message")
                    .setText(Messages.getString("OperationConfiguratorHandlerFactory.54"));
            }
        }
        
        /**
         * コネクションを初期化するか否かを示すフラグを取得する。
         * @return フラグがtrueの場合はコネクションを初期化する。
         */
        private boolean isInitializeReferredResource() {
            // 初期化フラグ。
            String initializeReferredResource = dpOperationParam.getAttribute("initializeReferredResource");
            // A missing attribute means true; otherwise Boolean.parseBoolean applies, so "TRUE"
            // gives true but "yes" or "1" gives false.
            return initializeReferredResource == null ? true : Boolean.parseBoolean(initializeReferredResource);
        }
    }
    
    /**
     * スクリプトコンポーネント用のGeneratorクラス。
     */
    private static class ScriptOperationConstraintGenerator extends OperationConstraintGenerator {
        /** スクリプトコンポーネント用のparam。 */
        private final Param scriptOperationParam;
        /** コンポーネント名。 */
        private final String componentName;
        /** コンフィグレータ。 */
        private final ScriptComponentConfigElementProvider configurator;
        
        /**
         * コンストラクタ。
         * @param shell シェル。
         * @param command コマンド。
         * @throws Exception エラー発生時。
         */
        public ScriptOperationConstraintGenerator(DataSpiderShell shell, Command command) throws Exception {
            super(shell, command);
            
            this.scriptOperationParam = command.getParam("ScriptComponentOperation");
            this.componentName = scriptOperationParam.getAttribute("componentName");
            // Script configurators are not cached: a new one is built from the client's properties
            // for every command.
            Properties props = PropertiesUtil.toProperties(command.getParams("property"));
            
            // Empty properties select the overload without properties, as on the data-processing
            // path.
            if (props.size() > 0) {
                this.configurator = ScriptComponentConnection.getInstance().createScriptComponentConfigurator(
                    shell, this.componentName, props);
            } else {
                this.configurator = ScriptComponentConnection.getInstance().createScriptComponentConfigurator(
                    shell, this.componentName);
            }
        }
        
        @Override
        public ConfigElementContainer getConfigElementContainer() {
            return this.configurator;
        }

        @Override
        public Param getOperationInfoParam() {
            OperationInfo operationInfo = 
                ScriptComponentConnection.getInstance().getOperationInfo(this.componentName);
            // An unknown component name fails with IllegalArgumentException before any param is
            // built.
            if (operationInfo == null) {
                throw new IllegalArgumentException("OperationInfo not found. componentName=" + this.componentName);
            }
            
            String operationLabel = operationInfo.getLabel();

            Param operationInfoParam = new Param("operationInfo");
            operationInfoParam.addParam("label", operationLabel);
            // The description is the label followed by a fixed localized suffix; no description is
            // read from the operation info and canEditSchema is not sent.
            operationInfoParam.addParam("description", operationLabel + Messages.getString("OperationConfiguratorHandlerFactory.63"));
            operationInfoParam.addParam("inputDataFieldDisabled", operationInfo.isInputDataFieldDisabled() ? "true" : "false");
            
            return operationInfoParam;
        }
        
        @Override
        public Properties getUpdatedProperties() {
            try {
                return this.configurator.getProperties();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        
        /**
         * These two accessors feed the base getAllConstraints, which this class does not override.
         */
        @Override
        ParameterGroup[] getParameterGroups() {
            try {
                return this.configurator.getGroups();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        
        @Override
        ConfigElement[] getElements(String groupKey) {
            try {
                return this.configurator.getElements(groupKey);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        
        @Override
        public IOConstraints getIOConstraint() {
            // Unlike the data-processing version, a failure here propagates as
            // IllegalStateException rather than falling back to an empty IOConstraints.
            try {
                return this.configurator.getIOConstraints();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
    
    /**
     * {@link DataProcessingOperationConfigElementContainer}のメタデータ取得用クラス。
     */
    private static abstract class OperationConstraintGenerator {
        /** シェル */
        private final DataSpiderShell shell;
        /** コマンド */
        private final Command command;
        /** 更新機能 */
        private FieldConstraintsUpdater updator;
        /** 妥当性検査 */
        private FieldConstraintsValidator validator;
        
        /**
         * コンストラクタ。
         * @param shell シェル。
         * @param command コマンド。
         * @throws Exception エラー発生時。
         */
        OperationConstraintGenerator(DataSpiderShell shell, Command command) throws Exception {
            this.shell = shell;
            this.command = command;
        }
        
        /**
         * Builds the full snapshot in a fixed order: RESET event, operation info, one param per
         * group with its elements, one "property" param per key, then input and output
         * constraints.
         */
        public Result createResetResult() {
            Result result = new Result();
            result.addParam(EventType.RESET.toParam());
            result.addParam(this.getOperationInfoParam());
            for (Param group : getAllConstraints()) {
                result.addParam(group);
            }
            Properties updatedProperties = getUpdatedProperties();
            // stringPropertyNames includes only entries whose key and value are both Strings,
            // together with default entries; any other entries are not sent.
            for (String key : updatedProperties.stringPropertyNames()) {
                // Example: a property timeout=30 becomes a "property" param with text "30" and
                // attribute key="timeout".
                result.addParam(new Param("property", updatedProperties.getProperty(key)).attr("key", key));
            }
            
            IOConstraints ioConstraint = getIOConstraint();
            // A null IOConstraints leaves out both constraint params rather than sending empty
            // ones.
            if (ioConstraint != null) {
                result.addParam(this.getInputValueConstraintsParam(ioConstraint));
                result.addParam(this.getOutputValueConstraintsParam(ioConstraint));
            }
            
            return result;
        }
        
        /**
         * オペレーションの情報を取得して、パラメータ化したものを返す。
         * @return オペレーション情報。
         */
        abstract Param getOperationInfoParam();

        /**
         * 入力値制約のパラメータを組み立てる。
         * @param ioConstraint 入出力制約。
         * @return 入力値制約のパラメータ。
         */
        public Param getInputValueConstraintsParam(IOConstraints ioConstraint) {
            Param inputValueConstraintsParam = new Param("inputValueConstraints");
            for (InputValueConstraint inputValueConstraint : ioConstraint.getInputValueConstraints()) {
                Param inputValueConstraintParam = new Param("inputValueConstraint");
                // className is the canonical name of the runtime class, so each subclass appears
                // under its own name.
                inputValueConstraintParam.attr("key", inputValueConstraint.getKey())
                    .attr("className", inputValueConstraint.getClass().getCanonicalName());
                
                // Only XMLInput constraints add a "schema" child; other kinds carry key and class
                // name only.
                if (inputValueConstraint instanceof XMLInput) {
                    XMLInput xmlInput = (XMLInput)inputValueConstraint;
                    inputValueConstraintParam.addParam("schema", xmlInput.getSchema());
                }
                inputValueConstraintsParam.addParam(inputValueConstraintParam);
            }
            
            return inputValueConstraintsParam;
        }
        
        /**
         * 出力値制約のパラメータを組み立てる。
         * @param ioConstraint 入出力制約。
         * @return 出力値制約のパラメータ。
         */
        public Param getOutputValueConstraintsParam(IOConstraints ioConstraint) {
            Param outputValueConstraintsParam = new Param("outputValueConstraints");
            for (OutputValueConstraint outputValueConstraint : ioConstraint.getOutputValueConstraints()) {
                Param outputValueConstraintParam = new Param("outputValueConstraint");
                outputValueConstraintParam.attr("key", outputValueConstraint.getKey())
                    .attr("className", outputValueConstraint.getClass().getCanonicalName());
                
                // Only XMLOutput constraints add a "schema" child; other kinds carry key and class
                // name only.
                if (outputValueConstraint instanceof XMLOutput) {
                    XMLOutput xmlOutput = (XMLOutput)outputValueConstraint;
                    outputValueConstraintParam.addParam("schema", xmlOutput.getSchema());
                }
                outputValueConstraintsParam.addParam(outputValueConstraintParam);
                
            }
            
            return outputValueConstraintsParam;
        }

        /**
         * Implementations may return null, which createResetResult and createUpdateResult treat as
         * having no constraints.
         */
        public abstract IOConstraints getIOConstraint();
        
        /**
         * 値を更新する。
         * @throws Exception 更新失敗時。
         */
        public void updateValue() throws Exception {
            // A new updater is made on every call and kept in the field that createUpdateResult
            // and isStructureUpdated read.
            this.updator = new FieldConstraintsUpdater(shell, command, getConfigElementContainer());
            this.updator.handleRequest();
        }
        
        /**
         * 値を検証する。
         * @throws Exception 更新失敗時。
         */
        public void validateValue() throws Exception {
            // A new validator is made on every call and kept in the field that
            // createValidateResult reads.
            this.validator = new FieldConstraintsValidator(shell, getConfigElementContainer());
            this.validator.validateValue();
        }
        
        /**
         * 値の更新結果のパラメータを組み立てる。
         * @return Result 更新結果のパラメータ。
         */
        public Result createUpdateResult() {
            // Enforces the order updateValue, then createUpdateResult.
            if (this.updator == null) {
                throw new IllegalStateException("updateValue() is not called.");
            }
            
            Result result = new Result();
            result.addParam(EventType.UPDATE.toParam());
            result.addParam(this.getOperationInfoParam());
            // Unlike the reset result, only the params produced by the updater follow the
            // operation info; no groups or properties are listed.
            for (Param param : this.updator.generate()) {
                result.addParam(param);
            }
            
            IOConstraints ioConstraint = getIOConstraint();
            if (ioConstraint != null) {
                result.addParam(this.getInputValueConstraintsParam(ioConstraint));
                result.addParam(this.getOutputValueConstraintsParam(ioConstraint));
            }
            
            return result;
        }
        
        /**
         * 値の検証結果のパラメータを組み立てる。
         * @return Result 更新結果のパラメータ。
         * @throws Exception
         */
        public Result createValidateResult() throws Exception {
            if (this.validator == null) {
                throw new IllegalStateException("validateValue() is not called.");
            }
            Result result = new Result();
            result.addParam(EventType.VALIDATE.toParam());
            // A validate result carries only the event and the validator's params, with no
            // operation info or I/O constraints.
            for (Param param : this.validator.generate()) {
                result.addParam(param);
            }
            return result;
        }
        
        /**
         * 構造が更新されているかを示すプロパティ。
         * @return 構造が更新されている場合はtrue。
         */
        public boolean isStructureUpdated() throws Exception {
            // Before updateValue is called the structure counts as unchanged.
            if (this.updator == null) {
                return false;
            } else {
                return this.updator.isStructureUpdated();
            }
        }
        
        /**
         * 全ての設定要素のパラメータを取得する。
         * @return 全ての設定要素のパラメータ。
         */
        public Param[] getAllConstraints() {
            // The build used by the script-component generator; the data-processing generator
            // replaces it.
            List<Param> groups = new ArrayList<Param>();
            ParameterGroup[] parameterGroups = null;
            try {
                // Failing to read the groups aborts the whole build with IllegalStateException.
                parameterGroups = getParameterGroups();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            for (ParameterGroup group : parameterGroups) {
                Param groupParam = new Param("group")
                    .attr("key", group.getKey())
                    .attr("label", group.getLabel());
                groups.add(groupParam);
                try {
                    for (ConfigElement element : getElements(group.getKey())) {
                        // No shell is passed here, unlike in the data-processing override.
                        groupParam.addParam(FieldConstraintsManager.generate(null, element));
                        // ツリー／テーブルはパラメータ生成後に更新を通知する。
                        if (element instanceof TreeConfigElementImpl) {
                            ((TreeConfigElementImpl)element).parameterUpdated();
                        }
                        // Tree and table are tested separately, so the notification is sent after
                        // the element's param has been generated.
                        if (element instanceof TableConfigElementImpl) {
                            ((TableConfigElementImpl)element).parameterUpdated();
                        }
                    }
                } catch (Exception e) {
                    // An error in one group is logged as a warning and skips that group's
                    // remaining elements, keeping the elements already added to it.
                    Res.log().warn(e.getMessage(), e);
                }
            }
            return groups.toArray(new Param[0]);
        }
        
        /**
         * シェルを取得する。
         * @return シェル。
         */
        public DataSpiderShell getShell() {
            return this.shell;
        }
        
        /**
         * トランザクションを開始する。
         * @throws Exception エラー発生時。
         */
        void beginTransaction() throws Exception {
        }
        
        /**
         * トランザクションを終了する。
         * @throws Exception エラー発生時。
         */
        void closeTransaction() throws Exception {
        }

        /**
         * The updater and validator operate on this container; each subclass returns its
         * configurator.
         */
        public abstract ConfigElementContainer getConfigElementContainer();

        /**
         * 更新されたプロパティを取得する。
         * @return 更新されたプロパティ。
         */
        abstract Properties getUpdatedProperties();
        
        /**
         * 設定要素グループを取得する。
         * @return ParameterGroup 設定要素グループ。
         */
        abstract ParameterGroup[] getParameterGroups();

        /**
         * 設定要素を取得する。
         * @param groupKey 設定要素のグループキー。
         * @return ConfigElement 設定要素。
         */
        abstract ConfigElement[] getElements(String groupKey);
    }
}
