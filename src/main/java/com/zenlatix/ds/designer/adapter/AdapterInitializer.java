/*
 * Registers one adapter factory for each designer model kind with the shared AdapterManager, so
 * that later adapter lookups for projects, folders, scripts, script components and containers can
 * be answered. The static initialize method keeps no state of its own: it creates a fresh factory
 * instance for each kind and registers the instances in the order written. Calling it again calls
 * register again with a new set of instances.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterManager;

/**
 * {@link AdapterManager}에 등록할 어댑터 팩토리들을 {@link AdapterManager}에 등록하는 어댑터 초기화 클래스이다.
 * 
 */
public class AdapterInitializer {

    /**
     * 어댑터 팩토리들을 등록한다.
     */
    public static void initialize() {
        // project adapter
        AdapterManager.register(new ProjectAdapterFactory());

        // folder adapter
        AdapterManager.register(new FolderAdapterFactory());

        // script adapter
        AdapterManager.register(new ScriptAdapterFactory());

        // component adapter
        AdapterManager.register(new VariableAdapterFactory());
        // Each factory in this group is bound to one component model class through its own
        // constructor. For example, ConverterAdapterFactory is bound to ConverterModel and
        // ConditionAdapterFactory to ConditionModel.
        AdapterManager.register(new MapperAdapterFactory());
        AdapterManager.register(new ConverterAdapterFactory());
        AdapterManager.register(new LaunchAdapterFactory());
        AdapterManager.register(new FreeAdapterFactory());
        AdapterManager.register(new ModuleOperationAdapterFactory());
        AdapterManager.register(new HTMLBuilderAdapterFactory());
        // BranchStartAdapterFactory, ConditionAdapterFactory and the loop-start factories below
        // return a property source only when their model already belongs to a script. Otherwise
        // they return null.
        AdapterManager.register(new BranchStartAdapterFactory());
        AdapterManager.register(new ConditionAdapterFactory());
        AdapterManager.register(new GCAdapterFactory());
        AdapterManager.register(new ThrowExceptionAdapterFactory());
        AdapterManager.register(new LoggingAdapterFactory());
        AdapterManager.register(new CatchAdapterFactory());
        AdapterManager.register(new SimpleLoopStartAdapterFactory());
        AdapterManager.register(new ConditionalLoopStartAdapterFactory());
        AdapterManager.register(new ForeachLoopStartAdapterFactory());
        AdapterManager.register(new TryCatchStartAdapterFactory());
        AdapterManager.register(new ThreadStartAdapterFactory());
        AdapterManager.register(new SimpleGroupStartAdapterFactory());
        AdapterManager.register(new TransactionalGroupStartAdapterFactory());
        AdapterManager.register(new EmbeddedScriptStartAdapterFactory());
        AdapterManager.register(new WaitAdapterFactory());
        AdapterManager.register(new ScriptCallAdapterFactory());
        AdapterManager.register(new RemoteScriptCallAdapterFactory());
        AdapterManager.register(new EndAdapterFactory());
        AdapterManager.register(new MemoAdapterFactory());

        // CustomLogic
        AdapterManager.register(new CustomLogicAdapterFactory());
    }
}
