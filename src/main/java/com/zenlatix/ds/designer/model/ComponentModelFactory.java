/*
 * Builds the designer models for script elements and keeps each one paired with a server-side
 * script object. Each create method first defines a component or relation on the server script
 * from script.getScript(), wraps it in a designer model, places it and registers it with
 * addChildComponent. For most kinds it then calls initialize and then setup. The shorter overloads
 * only supply DEFAULT_LOCATION, a generated name, empty Properties or same-project call settings.
 * Block constructs get a start model and an end model 160 pixels to its right, sometimes with a
 * flow relation or linked child models. toComponentModel works the other way, turning an existing
 * server component into the designer models that represent it.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.script.model.AggregateConverterComponent;
import com.zenlatix.ds.script.model.BranchComponent;
import com.zenlatix.ds.script.model.BranchFlow;
import com.zenlatix.ds.script.model.BreakComponent;
import com.zenlatix.ds.script.model.CatchFlow;
import com.zenlatix.ds.script.model.CommentComponent;
import com.zenlatix.ds.script.model.ConcurrentComponent;
import com.zenlatix.ds.script.model.ConditionalLoopComponent;
import com.zenlatix.ds.script.model.ConditionalLoopFlow;
import com.zenlatix.ds.script.model.ContinueComponent;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ForeachDataProcessingCallComponent;
import com.zenlatix.ds.script.model.FreeComponent;
import com.zenlatix.ds.script.model.GCComponent;
import com.zenlatix.ds.script.model.JoinConverterComponent;
import com.zenlatix.ds.script.model.LaunchComponent;
import com.zenlatix.ds.script.model.LoggingComponent;
import com.zenlatix.ds.script.model.LoopComponent;
import com.zenlatix.ds.script.model.LoopFlow;
import com.zenlatix.ds.script.model.OriginComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.model.RemoteScriptCallComponent;
import com.zenlatix.ds.script.model.ReturnComponent;
import com.zenlatix.ds.script.model.ScriptCallComponent;
import com.zenlatix.ds.script.model.SleepComponent;
import com.zenlatix.ds.script.model.SortConverterComponent;
import com.zenlatix.ds.script.model.SubprocedureComponent;
import com.zenlatix.ds.script.model.SubprocedureFlow;
import com.zenlatix.ds.script.model.ThrowExceptionComponent;
import com.zenlatix.ds.script.model.TryCatchFinallyComponent;
import com.zenlatix.ds.script.model.TryFlow;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.model.VariableProcessingComponent;

import java.awt.Point;
import java.util.Properties;

/**
 * All members are static and the only shared value is DEFAULT_LOCATION, so callers use the methods
 * directly without creating an instance.
 */
public class ComponentModelFactory {

    /**
     * Origin used by every overload that takes no location. It is one shared Point handed to
     * setLocation and used to derive end positions; for example, (0, 0) puts a block's end model
     * at (160, 0).
     */
    private static final Point DEFAULT_LOCATION = new Point(0, 0);
    
    /**
     * Defines the variable on the server script first, so the VariableModel always wraps a
     * Variable that already exists there. The model is then added to the script model with -1 as
     * the position argument. If defineVariable throws, the exception propagates before anything is
     * added to the designer model.
     */
    public static VariableModel createVariable(
            ScriptModel script, String name, Type type) throws Exception {
        // Checked before script.getScript() is dereferenced, so a null script fails in the
        // assertion instead of deeper in the call.
        Assert.notNull(script, "Script");
        Variable serverVariable = script.getScript().defineVariable(type, name);
        VariableModel variable = new VariableModel(serverVariable);
        script.addVariable(-1, variable);
        return variable;
        
    }
    
    /**
     * Places the group at DEFAULT_LOCATION, so its end marker lands at (160, 0).
     */
    public static SimpleGroupStartModel createSimpleGroup(ScriptModel script, String name) throws Exception {
        return createSimpleGroup(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Creates a named SubprocedureComponent and a SubprocedureFlow on the server script,
     * associates the flow with the component, and builds the start model from both. The end model
     * has no server object of its own: it is tied to the start through setAssociatedEnd and placed
     * 160 pixels to the right, so a start at (40, 200) gives an end at (200, 200). Both models are
     * added to the script before initialize is called on either.
     */
    public static SimpleGroupStartModel createSimpleGroup(ScriptModel script, Point location, String name) throws Exception {
        SubprocedureComponent compServerModel = (SubprocedureComponent)
            script.getScript().defineComponent(SubprocedureComponent.class, name);
        SubprocedureFlow relationServerModel = (SubprocedureFlow)
            script.getScript().defineRelation(SubprocedureFlow.class);
        // Association happens before the start model is constructed, so the start model receives a
        // flow already bound to its component.
        relationServerModel.associate(compServerModel);
        SimpleGroupStartModel groupStart = new SimpleGroupStartModel(compServerModel, relationServerModel);
        groupStart.setLocation(location);
        script.addChildComponent(groupStart);
        SimpleGroupEndModel groupEnd = new SimpleGroupEndModel();
        // The end is linked to the start before it gets a location and joins the script, so both
        // halves are registered and connected by the time initialize runs.
        groupStart.setAssociatedEnd(groupEnd);
        groupEnd.setLocation(new Point(location.x + 160, location.y));
        script.addChildComponent(groupEnd);
        
        // initialize runs on both halves before setup runs on either of them.
        groupStart.initialize();
        groupEnd.initialize();
        
        // Here setup runs on the end before the start, unlike the other paired creators in this
        // class, which set up the start first.
        groupEnd.setup();
        groupStart.setup();
        
        return groupStart;
    }
    
    public static TransactionalGroupStartModel createTransactionalGroup(ScriptModel script, String name) throws Exception {
        return createTransactionalGroup(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Uses the same construction as a simple group, with two differences. The server component
     * receives transaction attribute 4 before the start model wraps it. The end is a
     * TransactionalGroupEndModel held through the GroupEndModel type. Setup runs on the start
     * first, then on the end.
     */
    public static TransactionalGroupStartModel createTransactionalGroup(ScriptModel script, Point location, String name) throws Exception {
        SubprocedureComponent compServerModel = (SubprocedureComponent)
            script.getScript().defineComponent(SubprocedureComponent.class, name);
        SubprocedureFlow relationServerModel = (SubprocedureFlow)
            script.getScript().defineRelation(SubprocedureFlow.class);
        relationServerModel.associate(compServerModel);
        // Set before the start model is constructed, so the model is built from a component that
        // already carries this attribute.
        compServerModel.setTXAttribute(4);
        TransactionalGroupStartModel groupStart = new TransactionalGroupStartModel(compServerModel, relationServerModel);
        groupStart.setLocation(location);
        script.addChildComponent(groupStart);
        GroupEndModel groupEnd = new TransactionalGroupEndModel();
        groupStart.setAssociatedEnd(groupEnd);
        groupEnd.setLocation(new Point(location.x + 160, location.y));
        script.addChildComponent(groupEnd);
        
        groupStart.initialize();
        groupEnd.initialize();
        
        groupStart.setup();
        groupEnd.setup();
        
        return groupStart;
    }
    
    public static EmbeddedScriptStartModel createEmbeddedScript(ScriptModel script, String name) throws Exception {
        return createEmbeddedScript(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Built like a group, except that the start model also receives the parent project from
     * script.getParentProject(). The end is an EmbeddedScriptEndModel placed 160 pixels to the
     * right.
     */
    public static EmbeddedScriptStartModel createEmbeddedScript(ScriptModel script, Point location, String name) throws Exception {
        SubprocedureComponent compServerModel = (SubprocedureComponent)
            script.getScript().defineComponent(SubprocedureComponent.class, name);
        SubprocedureFlow relationServerModel = (SubprocedureFlow)
            script.getScript().defineRelation(SubprocedureFlow.class);
        relationServerModel.associate(compServerModel);
        EmbeddedScriptStartModel scriptStart = new EmbeddedScriptStartModel(script.getParentProject(), compServerModel, relationServerModel);
        scriptStart.setLocation(location);
        script.addChildComponent(scriptStart);
        EmbeddedScriptEndModel scriptEnd = new EmbeddedScriptEndModel();
        scriptStart.setAssociatedEnd(scriptEnd);
        scriptEnd.setLocation(new Point(location.x + 160, location.y));
        script.addChildComponent(scriptEnd);
        
        scriptStart.initialize();
        scriptEnd.initialize();
        
        scriptStart.setup();
        scriptEnd.setup();
        
        return scriptStart;
    }
    
    public static SimpleLoopStartModel createSimpleLoop(ScriptModel script, String name) throws Exception {
        return createSimpleLoop(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Backed by a ConditionalLoopComponent and a ConditionalLoopFlow, the same server types that
     * createConditionalLoop uses. Only the designer start model differs: SimpleLoopStartModel
     * here, which takes neither the script nor a configurator.
     */
    public static SimpleLoopStartModel createSimpleLoop(ScriptModel script, Point location, String name) throws Exception {
        ConditionalLoopComponent compServerModel = (ConditionalLoopComponent)
            script.getScript().defineComponent(ConditionalLoopComponent.class, name);
        ConditionalLoopFlow relationServerModel = (ConditionalLoopFlow)
            script.getScript().defineRelation(ConditionalLoopFlow.class);
        relationServerModel.associate(compServerModel);
        SimpleLoopStartModel loopStart = new SimpleLoopStartModel(compServerModel, relationServerModel);
        loopStart.setLocation(location);
        script.addChildComponent(loopStart);
        SimpleLoopEndModel loopEnd = new SimpleLoopEndModel();
        loopStart.setAssociatedEnd(loopEnd);
        loopEnd.setLocation(new Point(location.x + 160, location.y));
        script.addChildComponent(loopEnd);
        
        loopStart.initialize();
        loopEnd.initialize();
        
        loopStart.setup();
        loopEnd.setup();
        
        return loopStart;
    }

    public static ConditionalLoopStartModel createConditionalLoop(ScriptModel script, String name) throws Exception {
        return createConditionalLoop(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Unlike createSimpleLoop, this builds a ConditionConfigurator around the loop flow and hands
     * it, with the script, to the start model. The start model therefore holds a configurator
     * bound to the same flow object that the component is associated with.
     */
    public static ConditionalLoopStartModel createConditionalLoop(ScriptModel script, Point location, String name) throws Exception {
        ConditionalLoopComponent compServerModel = (ConditionalLoopComponent)
            script.getScript().defineComponent(ConditionalLoopComponent.class, name);
        ConditionalLoopFlow relationServerModel = (ConditionalLoopFlow)
            script.getScript().defineRelation(ConditionalLoopFlow.class);
        relationServerModel.associate(compServerModel);
        ConditionConfigurator conditionConfigurator = new ConditionConfigurator(script, relationServerModel);
        ConditionalLoopStartModel loopStart = new ConditionalLoopStartModel(script, compServerModel, relationServerModel, conditionConfigurator);
        loopStart.setLocation(location);
        script.addChildComponent(loopStart);
        ConditionalLoopEndModel loopEnd = new ConditionalLoopEndModel();
        loopStart.setAssociatedEnd(loopEnd);
        loopEnd.setLocation(new Point(location.x + 160, location.y));
        script.addChildComponent(loopEnd);
        
        loopStart.initialize();
        loopEnd.initialize();
        
        loopStart.setup();
        loopEnd.setup();
        
        return loopStart;
    }
    
    public static ForeachLoopStartModel createForeachLoop(ScriptModel script, String name) throws Exception {
        return createForeachLoop(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Uses a ForeachDataProcessingCallComponent with a plain LoopFlow rather than the conditional
     * loop types. The start model also receives the parent project.
     */
    public static ForeachLoopStartModel createForeachLoop(ScriptModel script, Point location, String name) throws Exception {
        ForeachDataProcessingCallComponent compServerModel = (ForeachDataProcessingCallComponent)
            script.getScript().defineComponent(ForeachDataProcessingCallComponent.class, name);
        LoopFlow relationServerModel = (LoopFlow)
            script.getScript().defineRelation(LoopFlow.class);
        relationServerModel.associate(compServerModel);
        ForeachLoopStartModel loopStart = new ForeachLoopStartModel(script.getParentProject(), compServerModel, relationServerModel);
        loopStart.setLocation(location);
        script.addChildComponent(loopStart);
        ForeachLoopEndModel loopEnd = new ForeachLoopEndModel();
        loopStart.setAssociatedEnd(loopEnd);
        loopEnd.setLocation(new Point(location.x + 160, location.y));
        script.addChildComponent(loopEnd);
        
        loopStart.initialize();
        loopEnd.initialize();
        
        loopStart.setup();
        loopEnd.setup();
        
        return loopStart;
    }

    /**
     * Adds one condition to an existing branch. A new BranchFlow is defined on the server script,
     * given conditionIndex, and associated with the branch's server component, which comes from
     * ComponentModelUtil.getServerModel. The condition model is placed near the branch, added to
     * the script, and joined to it by a ConditionLinkModel. No initialize or setup call is made
     * here.
     */
    public static ConditionModel createCondition(ScriptModel script, BranchStartModel branchStart, int conditionIndex) throws Exception {
        BranchFlow relationServerModel = (BranchFlow)
            script.getScript().defineRelation(BranchFlow.class);
        ProcessComponent sourceServerModel = 
            ComponentModelUtil.getServerModel(branchStart);
        // The index is set before association here; createCatch makes the same two calls in the
        // opposite order.
        relationServerModel.setIndex(conditionIndex);
        relationServerModel.associate(sourceServerModel);
        ConditionConfigurator conditionConfigurator = new ConditionConfigurator(script, relationServerModel);
        ConditionModel condition = new ConditionModel(script, branchStart, relationServerModel, conditionConfigurator);
        // A condition created under a collapsed branch starts hidden, and one under an expanded
        // branch starts visible.
        condition.setVisible(branchStart.isExpanded());
        
        // The first candidate spot is 64 pixels right of and 32 below the branch. With intervalX 0
        // and intervalY 32, each occupied spot pushes the condition straight down: a branch at
        // (100, 50) tries (164, 82) first, then (164, 114) if that spot is taken, and so on.
        int condX = branchStart.getLocation().x + 64;
        int condY = branchStart.getLocation().y + 32;
        int intervalX = 0;
        int intervalY = 32;
        condition.setLocation(getIconLocation(script, new Point(condX, condY), intervalX, intervalY));
        
        // Added only after its location is settled, so getIconLocation never counts the new
        // condition itself as occupying a spot.
        script.addChildComponent(condition);
        
        // The link needs both ends to exist, so it is built after the condition. It is registered
        // through addChildLink, not addChildComponent.
        ConditionLinkModel link = new ConditionLinkModel(branchStart, condition);
        script.addChildLink(link);
        
        return condition;
    }
    
    
    public static TryCatchStartModel createTryCatch(ScriptModel script, String name) throws Exception {
        return createTryCatch(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Builds the try/catch block in a fixed order. First come the server component, the start
     * model and the end model 160 pixels to the right. Next, a TryFlow is associated with the
     * component, and a TryModel is linked to the start by a TryLinkModel. Start and end are then
     * initialized and set up, and only after that does the start model's createCatch run.
     */
    public static TryCatchStartModel createTryCatch(ScriptModel script, Point location, String name) throws Exception {
        TryCatchFinallyComponent compServerModel = (TryCatchFinallyComponent)
            script.getScript().defineComponent(TryCatchFinallyComponent.class, name);
        // The TryCatchFinallyComponent gets no flow at this point; the TryFlow is defined only
        // once both start and end are in the script.
        TryCatchStartModel tryCatchStart = new TryCatchStartModel(compServerModel);
        tryCatchStart.setLocation(location);
        script.addChildComponent(tryCatchStart);
        
        TryCatchEndModel tryCatchEnd = new TryCatchEndModel();
        tryCatchStart.setAssociatedEnd(tryCatchEnd);
        tryCatchEnd.setLocation(new Point(location.x + 160, location.y));
        script.addChildComponent(tryCatchEnd);
        
        TryFlow tryFlow = (TryFlow)
            script.getScript().defineRelation(TryFlow.class);
        tryFlow.associate(compServerModel);
        TryModel tryModel = new TryModel(tryCatchStart, tryFlow);
        // Places the try icon 64 right of and 32 above the start. A start at (100, 200) puts it at
        // (164, 168), one row above where createCatch begins searching at (164, 232).
        tryModel.setLocation(new Point(location.x + 64, location.y - 32));
        // The try model is attached to the start before initialize and setup, so it is already
        // present when those calls run on the start.
        tryCatchStart.setAssociatedTry(tryModel);
        
        script.addChildComponent(tryModel);
        
        TryLinkModel tryLink = new TryLinkModel(tryCatchStart, tryModel);
        script.addChildLink(tryLink);
        
        tryCatchStart.initialize();
        tryCatchEnd.initialize();
        
        tryCatchStart.setup();
        tryCatchEnd.setup();
        
        // Runs last, after setup on both halves of the block.
        tryCatchStart.createCatch();
        
        return tryCatchStart;
    }
    
    /**
     * Mirrors createCondition for the try/catch block. A CatchFlow is bound to the start's server
     * component and given catchIndex. The CatchModel's visibility follows the start's expanded
     * state, it is placed through getIconLocation, and it is joined to the start by a
     * CatchLinkModel. As with conditions, no initialize or setup call is made.
     */
    public static CatchModel createCatch(ScriptModel script, TryCatchStartModel tryCatchStart, int catchIndex) throws Exception {
        CatchFlow relationServerModel = (CatchFlow)
            script.getScript().defineRelation(CatchFlow.class);
        ProcessComponent sourceServerModel = 
            ComponentModelUtil.getServerModel(tryCatchStart);
        relationServerModel.associate(sourceServerModel);
        relationServerModel.setIndex(catchIndex);
        CatchModel catchModel = new CatchModel(tryCatchStart, relationServerModel);
        catchModel.setVisible(tryCatchStart.isExpanded());
        
        // These variables hold the catch position, starting 64 right of and 32 below the start and
        // moving down by 32 past occupied spots. A start at (100, 200) gives (164, 232) as the
        // first candidate.
        int condX = tryCatchStart.getLocation().x + 64;
        int condY = tryCatchStart.getLocation().y + 32;
        int intervalX = 0;
        int intervalY = 32;
        catchModel.setLocation(getIconLocation(script, new Point(condX, condY), intervalX, intervalY));
        
        script.addChildComponent(catchModel);
        
        CatchLinkModel link = new CatchLinkModel(tryCatchStart, catchModel);
        script.addChildLink(link);
        
        return catchModel;
    }
    
    public static ThreadStartModel createThread(ScriptModel script, String name) throws Exception {
        return createThread(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Wraps a ConcurrentComponent and defines no flow relation. Only the start wraps a server
     * object; the end is placed 160 pixels to the right.
     */
    public static ThreadStartModel createThread(ScriptModel script, Point location, String name) throws Exception {
        ConcurrentComponent compServerModel = (ConcurrentComponent)
            script.getScript().defineComponent(ConcurrentComponent.class, name);
        ThreadStartModel threadStart = new ThreadStartModel(compServerModel);
        threadStart.setLocation(location);
        script.addChildComponent(threadStart);
        ThreadEndModel threadEnd = new ThreadEndModel();
        threadStart.setAssociatedEnd(threadEnd);
        threadEnd.setLocation(new Point(location.x + 160, location.y));
        script.addChildComponent(threadEnd);
        
        threadStart.initialize();
        threadEnd.initialize();
        
        threadStart.setup();
        threadEnd.setup();
        
        return threadStart;
    }
     
    /**
     * Delegates with DEFAULT_LOCATION and, through the location overload, with empty Properties.
     */
    public static ModuleOperationModel createModuleOperation(ScriptModel script, String name,
            String moduleName, String operationName) throws Exception {
        return createModuleOperation(script, DEFAULT_LOCATION, name, moduleName, operationName);
    }
    
    /**
     * Supplies a new empty Properties, so this path always hands the full overload a non-null
     * properties object.
     */
    public static ModuleOperationModel createModuleOperation(ScriptModel script, Point location,
            String name, String moduleName, String operationName) throws Exception {
        return createModuleOperation(script, location, name, moduleName, operationName, new Properties());
    }
    
    public static ModuleOperationModel createModuleOperation(ScriptModel script,String name,
            String moduleName, String operationName, Properties props) throws Exception {
        return createModuleOperation(script, DEFAULT_LOCATION, name, moduleName, operationName, props);
    }
    
    /**
     * Stores the module name, operation name and properties on the DataProcessingCallComponent
     * before any designer model exists. It then picks the model class from the stored module name.
     */
    public static ModuleOperationModel createModuleOperation(ScriptModel script, Point location,
            String name, String moduleName, String operationName, Properties props) throws Exception {
    
        ProcessComponent compServerModel = script.getScript().defineComponent(DataProcessingCallComponent.class, name);
        DataProcessingCallComponent dpcServerModel = (DataProcessingCallComponent) compServerModel;
        dpcServerModel.setModuleName(moduleName);
        dpcServerModel.setOperationName(operationName);
        dpcServerModel.setOperationProperties(props);
        ModuleOperationModel moduleOperation;
        // The module name is read back from the server component rather than taken from the
        // moduleName argument. Only the exact, case-sensitive value html_adapter selects
        // HTMLBuilderModel. Any other value, including null, yields a plain ModuleOperationModel,
        // because equals is called on the literal.
        if ("html_adapter".equals(dpcServerModel.getModuleName())) {
            moduleOperation = new HTMLBuilderModel(
                script.getParentProject(), script, dpcServerModel);
        } else {
            moduleOperation = new ModuleOperationModel(
                    script.getParentProject(), script, dpcServerModel);
        }
        moduleOperation.setLocation(location);
        script.addChildComponent(moduleOperation);
        
        moduleOperation.initialize();
        
        moduleOperation.setup();
        
        return moduleOperation;
    }
    
    public static WaitModel createWait(ScriptModel script) throws Exception  {
        return createWait(script, DEFAULT_LOCATION);
    }

    public static WaitModel createWait(ScriptModel script, String name) throws Exception  {
        return createWait(script, DEFAULT_LOCATION, name);
    }

    public static WaitModel createWait(ScriptModel script, Point location) throws Exception  {
        // Generates a fresh name from WaitModel.BASE_NAME, giving NamingManager every name
        // currently defined in the script.
        String name = new NamingManager(script.getAllDefinedNames()).newName(WaitModel.BASE_NAME);
        return createWait(script, location, name);
    }

    /**
     * Wraps a SleepComponent in a WaitModel. The name must already be chosen, because this
     * overload does no naming of its own.
     */
    public static WaitModel createWait(ScriptModel script, Point location, String name) throws Exception  {
        ProcessComponent compServerModel = script.getScript().defineComponent(SleepComponent.class, name);
        SleepComponent sleepComponent = (SleepComponent) compServerModel;
        WaitModel wait = new WaitModel(sleepComponent);
        wait.setLocation(location);
        script.addChildComponent(wait);
        
        wait.initialize();
        
        wait.setup();
        
        return wait;
    }
    
    /**
     * Only this full overload exists for this kind, so callers must supply both a location and a
     * name.
     */
    public static FreeModel createFree(ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(FreeComponent.class, name);
        FreeComponent freeComponent = (FreeComponent) compServerModel;
        FreeModel free = new FreeModel(freeComponent);
        free.setLocation(location);
        script.addChildComponent(free);
        
        free.initialize();
        
        free.setup();
        
        return free;
    }

    public static MemoModel createMemo(ScriptModel script) throws Exception {
        return createMemo(script, DEFAULT_LOCATION);
    }
    
    /**
     * Defines a CommentComponent without a name. Unlike the other single-component creators, it
     * neither initializes nor sets up the MemoModel; the memo is only placed and added.
     */
    public static MemoModel createMemo(ScriptModel script, Point location) throws Exception {
        CommentComponent compServerModel = (CommentComponent)
            script.getScript().defineComponent(CommentComponent.class);
        CommentComponent comment = compServerModel;
        MemoModel memo = new MemoModel(comment);
        memo.setLocation(location);
        script.addChildComponent(memo);
        return memo;
    }
    
    public static GCModel createGC(ScriptModel script, String name) throws Exception {
        return createGC(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Follows the single-node pattern: define, cast, wrap, place, add to the script, then
     * initialize followed by setup.
     */
    public static GCModel createGC(ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(GCComponent.class, name);
        GCModel gc = new GCModel((GCComponent) compServerModel);
        gc.setLocation(location);
        script.addChildComponent(gc);
        
        gc.initialize();
        
        gc.setup();
        
        return gc;
    }
    public static ThrowExceptionModel createThrowException(ScriptModel script, String name) throws Exception {
        return createThrowException(script, DEFAULT_LOCATION, name);
    }
    
    public static ThrowExceptionModel createThrowException(ScriptModel script, Point location, String name) throws Exception {
        ThrowExceptionComponent compServerModel = (ThrowExceptionComponent)
            script.getScript().defineComponent(ThrowExceptionComponent.class, name);
        // The message is set on the server component before the model wraps it, so the model
        // starts from a component whose message has been set explicitly.
        compServerModel.setMessage("");
        ThrowExceptionModel throwException = new ThrowExceptionModel(compServerModel);
        throwException.setLocation(location);
        script.addChildComponent(throwException);
        
        throwException.initialize();
        
        throwException.setup();
        
        return throwException;
    }
    
    public static LoggingModel createLogging(ScriptModel script, String name) throws Exception {
        return createLogging(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Same single-node sequence as createGC, with a LoggingComponent.
     */
    public static LoggingModel createLogging(ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(LoggingComponent.class, name);
        LoggingModel logging = new LoggingModel((LoggingComponent) compServerModel);
        logging.setLocation(location);
        script.addChildComponent(logging);
        
        logging.initialize();
        
        logging.setup();
        
        return logging;
    }
    
    public static LaunchModel createLaunch(ScriptModel script, String name) throws Exception {
        return createLaunch(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Same single-node sequence, with a LaunchComponent. Nothing beyond the name is configured
     * here.
     */
    public static LaunchModel createLaunch(ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(LaunchComponent.class, name);
        LaunchModel launch = new LaunchModel((LaunchComponent) compServerModel);
        launch.setLocation(location);
        script.addChildComponent(launch);
        
        launch.initialize();
        
        launch.setup();
        
        return launch;
    }
    
    /**
     * The short forms create a call within the same project: sharedProject is false and both the
     * project owner and the other project name are null.
     */
    public static ScriptCallModel createScriptCall(ScriptModel script, String name, String serviceName , String scriptName) throws Exception {
        return createScriptCall(script, DEFAULT_LOCATION, name, serviceName, false, null, null, scriptName);
    }
    
    public static ScriptCallModel createScriptCall(ScriptModel script, Point location, String name,
            String serviceName, String scriptName) throws Exception {
        return createScriptCall(script, location, name, serviceName, false, null, null, scriptName);
    }
    
    /**
     * Unlike most creators here, the call settings are written through the designer model's
     * setters rather than on the server component. All of them are applied before the model is
     * placed, added, initialized and set up.
     */
    public static ScriptCallModel createScriptCall(ScriptModel script, Point location,
            String name, String serviceName, boolean sharedProject, String projectOwner, String otherProjectName, String scriptName) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(ScriptCallComponent.class, name);
        // The constructor receives the owning script as well as the component.
        ScriptCallModel scriptCall = new ScriptCallModel(script, (ScriptCallComponent) compServerModel);
        scriptCall.setSharedProject(sharedProject);
        scriptCall.setProjectOwner(projectOwner);
        scriptCall.setOtherProjectName(otherProjectName);
        scriptCall.setServiceName(serviceName);
        scriptCall.setScriptName(scriptName);

        scriptCall.setLocation(location);
        script.addChildComponent(scriptCall);
        
        scriptCall.initialize();
        
        scriptCall.setup();
        
        return scriptCall;
    }
    
    public static RemoteScriptCallModel createRemoteScriptCall(ScriptModel script, String name) throws Exception {
        return createRemoteScriptCall(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Sets no call target here; the component is created with only its name.
     */
    public static RemoteScriptCallModel createRemoteScriptCall(ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(RemoteScriptCallComponent.class, name);
        RemoteScriptCallModel remoteScriptCall = new RemoteScriptCallModel((RemoteScriptCallComponent) compServerModel);
        remoteScriptCall.setLocation(location);
        script.addChildComponent(remoteScriptCall);
        
        remoteScriptCall.initialize();
        
        remoteScriptCall.setup();
        
        return remoteScriptCall;
    }
    
    public static AggregateConverterModel createAggregateConverter(ScriptModel script, String name) throws Exception {
        return createAggregateConverter(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Same single-node sequence, wrapping an AggregateConverterComponent.
     */
    public static AggregateConverterModel createAggregateConverter(
            ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(AggregateConverterComponent.class, name);
        AggregateConverterModel aggregate = new AggregateConverterModel((AggregateConverterComponent) compServerModel);
        aggregate.setLocation(location);
        script.addChildComponent(aggregate);
        
        aggregate.initialize();
        
        aggregate.setup();
        
        return aggregate;
    }
    
    public static JoinConverterModel createJoinConverter(ScriptModel script, String name) throws Exception {
        return createJoinConverter(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Same single-node sequence, wrapping a JoinConverterComponent.
     */
    public static JoinConverterModel createJoinConverter(ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(JoinConverterComponent.class, name);
        JoinConverterModel join = new JoinConverterModel((JoinConverterComponent) compServerModel);
        join.setLocation(location);
        script.addChildComponent(join);
        
        join.initialize();
        
        join.setup();
        
        return join;
    }
    
    public static SortConverterModel createSortConverter(ScriptModel script, String name) throws Exception {
        return createSortConverter(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Same single-node sequence, wrapping a SortConverterComponent.
     */
    public static SortConverterModel createSortConverter(ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(SortConverterComponent.class, name);
        SortConverterModel sort = new SortConverterModel((SortConverterComponent) compServerModel);
        sort.setLocation(location);
        script.addChildComponent(sort);
        
        sort.initialize();
        
        sort.setup();
        
        return sort;
    }
    
    public static DataMapperModel createDataMapper(ScriptModel script, String name) throws Exception {
        return createDataMapper(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * The DataMapperModel constructor receives true as its second argument.
     * insertMapperBetweenComponents also goes through this method, so inserted mappers are built
     * the same way.
     */
    public static DataMapperModel createDataMapper(ScriptModel script, Point location, String name) throws Exception {
        VariableProcessingComponent compServerModel = (VariableProcessingComponent)
            script.getScript().defineComponent(VariableProcessingComponent.class, name);
        DataMapperModel mapper = new DataMapperModel(compServerModel, true);
        mapper.setLocation(location);
        script.addChildComponent(mapper);
        
        mapper.initialize();
        
        mapper.setup();
        
        return mapper;
    }
    
    /**
     * Delegates with createProcessFlow true, so process links are created along with the data
     * flows.
     */
    public static DataMapperModel insertMapperBetweenComponents(ScriptModel script, ComponentModel source, ComponentModel target,
            String outputKey, String inputKey) throws Exception {
        return insertMapperBetweenComponents(script, source, target, outputKey, inputKey, true);
    }
    
    /**
     * Puts a data mapper between two components. Any data flow going straight from source to
     * target is disposed, and a new mapper with a generated name is created at the midpoint. Two
     * data flows are then added, source to mapper and mapper to target. When createProcessFlow is
     * true, process links are also created from source to mapper and from mapper to target.
     */
    public static DataMapperModel insertMapperBetweenComponents(ScriptModel script, ComponentModel source, ComponentModel target,
            String outputKey, String inputKey, boolean createProcessFlow) throws Exception {
        Assert.notNull(script, "Script");
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
    
        // delete dataflow
        
        for (DataFlowModel outputDataFlow: source.getOutputDataFlows()) {
            // Matches by identity, so only flows whose target is this exact component object are
            // disposed; flows from source to other components remain.
            if (outputDataFlow.getTarget() == target) {
                outputDataFlow.dispose();
            }
        }
        
        Point sourceLocation = source.getLocation();
        Point targetLocation = target.getLocation();
        // The midpoint uses integer division, which truncates: a source at (100, 40) and a target
        // at (251, 90) give (175, 65).
        Point mappingLocation = new Point(
            (sourceLocation.x + targetLocation.x) / 2,
            (sourceLocation.y + targetLocation.y) / 2);

        // The name is generated before the mapper exists, from DataMapperModel.BASE_NAME and every
        // name already defined in the script.
        String newName = new NamingManager(script.getAllDefinedNames()).newName(DataMapperModel.BASE_NAME);
        DataMapperModel mapper = createDataMapper(script, mappingLocation, newName);
        
        // create dataflow
        
        source.createDataFlow(mapper, outputKey, mapper.getDefaultInputKey());
        // The caller's outputKey feeds the mapper's default input, and the mapper's default output
        // feeds the caller's inputKey, so the two caller keys sit at the outer ends of the chain.
        mapper.createDataFlow(target, mapper.getDefaultOutputKey(), inputKey);
        
        // With false, only data flows are created and the process order between the three
        // components is left unlinked.
        if (createProcessFlow) {
            // create link
            source.createLink(mapper);
            mapper.createLink(target);
        }
        
        return mapper;
    }
    
    public static XSLTMapperModel createXSLTMapper(ScriptModel script, String name) throws Exception {
        return createXSLTMapper(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Uses the same server component type as the other mappers, a VariableProcessingComponent, but
     * wraps it in an XSLTMapperModel.
     */
    public static XSLTMapperModel createXSLTMapper(ScriptModel script, Point location, String name) throws Exception {
        VariableProcessingComponent compServerModel = (VariableProcessingComponent)
            script.getScript().defineComponent(VariableProcessingComponent.class, name);
        XSLTMapperModel mapper = new XSLTMapperModel(compServerModel);
        mapper.setLocation(location);
        script.addChildComponent(mapper);
        
        mapper.initialize();
        
        mapper.setup();
        
        return mapper;
    }
    
    
    public static VariableMapperModel createVariableMapper(ScriptModel script, String name) throws Exception {
        return createVariableMapper(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Again defines a VariableProcessingComponent; the designer class chosen here is what differs
     * from the other mapper creators.
     */
    public static VariableMapperModel createVariableMapper(ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(VariableProcessingComponent.class, name);
        VariableMapperModel mapper = new VariableMapperModel((VariableProcessingComponent) compServerModel);
        mapper.setLocation(location);
        script.addChildComponent(mapper);
        
        mapper.initialize();
        
        mapper.setup();
        
        return mapper;
    }
    
    public static MergeMapperModel createMergeMapper(ScriptModel script, String name) throws Exception {
        return createMergeMapper(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * The server call is the same as for the other mappers; the difference shown is the
     * MergeMapperModel wrapper.
     */
    public static MergeMapperModel createMergeMapper(ScriptModel script, Point location, String name) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(VariableProcessingComponent.class, name);
    MergeMapperModel mapper = new MergeMapperModel((VariableProcessingComponent) compServerModel);
        mapper.setLocation(location);
        script.addChildComponent(mapper);
        
        mapper.initialize();
        
        mapper.setup();
        
        return mapper;
    }
    
    public static BranchStartModel createBranch(ScriptModel script, String name) throws Exception {
        return createBranch(script, DEFAULT_LOCATION, name);
    }
    
    /**
     * Creates the start and the end and places the end 160 pixels to the right. Only the start
     * model is initialized and set up; the end gets neither call here. No condition is created by
     * this method; conditions come from createCondition with an index.
     */
    public static BranchStartModel createBranch(ScriptModel script, Point location, String name) throws Exception {
        BranchComponent compServerModel = (BranchComponent)
            script.getScript().defineComponent(BranchComponent.class, name);
        BranchStartModel branchStart = new BranchStartModel(compServerModel);
        branchStart.setLocation(location);
        script.addChildComponent(branchStart);
        BranchEndModel branchEnd = new BranchEndModel();
        branchStart.setAssociatedEnd(branchEnd);
        branchEnd.setLocation(new Point(location.x + 160, location.y));
        script.addChildComponent(branchEnd);
        
        branchStart.initialize();
        
        branchStart.setup();
        
        return branchStart;
    }
    
    public static EndModel createEnd(ScriptModel script) throws Exception {
        return createEnd(script, DEFAULT_LOCATION);
    }
    
    /**
     * Defines a ReturnComponent without a name argument. The break and continue creators below
     * follow the same nameless form.
     */
    public static EndModel createEnd(ScriptModel script, Point location) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(ReturnComponent.class);
        EndModel end = new EndModel((ReturnComponent) compServerModel);
        end.setLocation(location);
        script.addChildComponent(end);
        
        end.initialize();
        
        end.setup();
        
        return end;
    }
    
    public static BreakModel createBreak(ScriptModel script) throws Exception {
        return createBreak(script, DEFAULT_LOCATION);
    }
    
    public static BreakModel createBreak(ScriptModel script, Point location) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(BreakComponent.class);
        BreakModel brk = new BreakModel((BreakComponent) compServerModel);
        brk.setLocation(location);
        script.addChildComponent(brk);
        
        brk.initialize();
        
        brk.setup();
        
        return brk;
    }
    
    public static ContinueModel createContinue(ScriptModel script) throws Exception {
        return createContinue(script, DEFAULT_LOCATION);
    }
    
    public static ContinueModel createContinue(ScriptModel script, Point location) throws Exception {
        ProcessComponent compServerModel = script.getScript().defineComponent(ContinueComponent.class);
        ContinueModel cont = new ContinueModel((ContinueComponent) compServerModel);
        cont.setLocation(location);
        script.addChildComponent(cont);
        
        cont.initialize();
        
        cont.setup();
        
        return cont;
    }
    
    /**
     * Delegates with useSnapshot set to false.
     */
    static ComponentModel[] toComponentModel(ProjectModel parentProject, ScriptModel parentScript, ProcessComponent serverModel) throws Exception {
        return toComponentModel(parentProject, parentScript, serverModel, false);
    }
    
    /**
     * Maps an existing server component to the designer models that represent it. The runtime type
     * checks run in a fixed order and the first match wins. Single-node kinds return one model;
     * groups, loops, branches and threads return start and end; try/catch returns start, end and
     * try model. The models are not added to parentScript, and initialize and setup are not called
     * on them here.
     */
    static ComponentModel[] toComponentModel(ProjectModel parentProject, ScriptModel parentScript, ProcessComponent serverModel, boolean useSnapshot) throws Exception {
        // A null serverModel is rejected before any instanceof check.
        Assert.notNull(serverModel, "ServerModel");
        
        if (serverModel instanceof OriginComponent) {
            return new ComponentModel[] {new StartModel(parentProject, (OriginComponent) serverModel)};
        } else if (serverModel instanceof ReturnComponent) {
            return new ComponentModel[] {new EndModel((ReturnComponent) serverModel)};
        } else if (serverModel instanceof ContinueComponent) {
            return new ComponentModel[] {new ContinueModel((ContinueComponent) serverModel)};
        } else if (serverModel instanceof BreakComponent) {
            return new ComponentModel[] {new BreakModel((BreakComponent) serverModel)};
        } else if (serverModel instanceof LaunchComponent) {
            return new ComponentModel[] {new LaunchModel((LaunchComponent) serverModel)};
        } else if (serverModel instanceof SleepComponent) {
            return new ComponentModel[] {new WaitModel((SleepComponent) serverModel)};
        } else if (serverModel instanceof VariableProcessingComponent) {
            // Every VariableProcessingComponent goes through MapperModel.createMapperModel. This
            // is the only branch that uses useSnapshot.
            return new ComponentModel[] {MapperModel.createMapperModel((VariableProcessingComponent) serverModel, useSnapshot)};
        } else if (serverModel instanceof DataProcessingCallComponent) {
            // ModuleOperationModel.toModuleOperationModel chooses the model class here, rather
            // than the html_adapter check used by createModuleOperation.
            return new ComponentModel[] {ModuleOperationModel.toModuleOperationModel(
                    parentProject, parentScript, (DataProcessingCallComponent) serverModel)};
        } else if (serverModel instanceof AggregateConverterComponent) {
            return new ComponentModel[] {new AggregateConverterModel((AggregateConverterComponent) serverModel)};
        } else if (serverModel instanceof JoinConverterComponent ) {
            return new ComponentModel[] {new JoinConverterModel((JoinConverterComponent) serverModel)};
        } else if (serverModel instanceof SortConverterComponent) {
            return new ComponentModel[] {new SortConverterModel((SortConverterComponent) serverModel)};
        } else if (serverModel instanceof ScriptCallComponent) {
            return new ComponentModel[] {new ScriptCallModel(parentScript, (ScriptCallComponent) serverModel)};
        } else if (serverModel instanceof RemoteScriptCallComponent) {
            return new ComponentModel[] {new RemoteScriptCallModel((RemoteScriptCallComponent) serverModel)};
        } else if (serverModel instanceof GCComponent) {
            return new ComponentModel[] {new GCModel((GCComponent) serverModel)};
        } else if (serverModel instanceof FreeComponent) {
            return new ComponentModel[] {new FreeModel((FreeComponent) serverModel)};
        } else if (serverModel instanceof ThrowExceptionComponent) {
            return new ComponentModel[] {new ThrowExceptionModel((ThrowExceptionComponent) serverModel)};
        } else if (serverModel instanceof LoggingComponent) {
            return new ComponentModel[] {new LoggingModel((LoggingComponent) serverModel)};
        } else if (serverModel instanceof SubprocedureComponent) {
            SubprocedureComponent groupServerModel = (SubprocedureComponent) serverModel;
            SubprocedureFlow flow = null;
            // Scans every relation of the script and keeps the last SubprocedureFlow whose source
            // is this component by identity. The loop does not stop at the first match.
            for (Relation relation: parentScript.getScript().getRelations()) {
                if (relation instanceof SubprocedureFlow &&
                        relation.getFrom() == groupServerModel ) {
                    flow = (SubprocedureFlow) relation;
                }
            }
            
            // When no flow is found, a warning is logged and a new SubprocedureFlow is defined on
            // the server script. Unlike in the create methods, associate is not called on this new
            // flow.
            if (flow == null) {
                ErrorLogPrinter.warn("Associated SubprocedureFlow for SubprocedureComponent is not found.: componentName=" + groupServerModel.getName());
                flow = (SubprocedureFlow) parentScript.getScript().defineRelation(SubprocedureFlow.class);
            }

            // The end model is taken from the start model rather than built here, then placed at
            // the start's end point and attached.
            GroupStartModel groupStart = GroupStartModel.toGroupStartModel(
                    parentProject, parentScript, groupServerModel, flow);
            GroupEndModel groupEnd = groupStart.getAssociatedGroupEnd();

            groupEnd.setLocation(groupStart.getEndPointLocation());
            groupStart.setAssociatedEnd(groupEnd);
            
            return new ComponentModel[] {groupStart, groupEnd};
        } else if (serverModel instanceof LoopComponent) {
            LoopComponent loopServerModel = (LoopComponent) serverModel;
            LoopFlow loopFlow = null;
            for (Relation relation: parentScript.getScript().getRelations()) {
                if (relation instanceof LoopFlow &&
                        relation.getFrom() == loopServerModel ) {
                    loopFlow = (LoopFlow) relation;
                }
            }
            
            // A missing loop flow is replaced by a new ConditionalLoopFlow whatever the concrete
            // loop component type is, after a warning is logged.
            if (loopFlow == null) {
                ErrorLogPrinter.warn("Associated LoopFlow for LoopCompnent is not found.: loopComponentName="
                        + loopServerModel.getName());
                loopFlow = (ConditionalLoopFlow) parentScript.getScript().defineRelation(ConditionalLoopFlow.class);
            }

            // Unlike the group case, this method sets neither the loop end's location nor its
            // association.
            LoopStartModel loopStart = LoopStartModel.toLoopStartModel(parentProject, parentScript,
                    loopServerModel, loopFlow);
            LoopEndModel loopEnd = loopStart.getAssociatedLoopEnd();
            
            return new ComponentModel[] {loopStart, loopEnd};
        } else if (serverModel instanceof BranchComponent) {
            BranchComponent branchServerModel = (BranchComponent) serverModel;
            
            // The branch needs no relation lookup at this point; its condition flows are not read
            // here.
            BranchStartModel branchStart = new BranchStartModel(branchServerModel);
            BranchEndModel branchEnd = new BranchEndModel();
            
            branchEnd.setLocation(branchStart.getEndPointLocation());
            branchStart.setAssociatedEnd(branchEnd);
            
            return new ComponentModel[] {branchStart, branchEnd};
        } else if (serverModel instanceof TryCatchFinallyComponent) {
            TryCatchFinallyComponent tryCatchServerModel = (TryCatchFinallyComponent) serverModel;
            TryCatchStartModel tryCatchStart = new TryCatchStartModel(tryCatchServerModel);
            TryCatchEndModel tryCatchEnd = new TryCatchEndModel();
            
            // The end is placed at the start's end point before the try flow is searched. The
            // search then uses the same last-match scan as groups and loops.
            tryCatchEnd.setLocation(tryCatchStart.getEndPointLocation());
            tryCatchStart.setAssociatedEnd(tryCatchEnd);
            
            TryFlow tryFlow = null;
            for (Relation relation: parentScript.getScript().getRelations()) {
                if (relation instanceof TryFlow &&
                        relation.getFrom() == tryCatchServerModel) {
                    tryFlow = (TryFlow) relation;
                }
            }
            
            if (tryFlow == null) {
                ErrorLogPrinter.warn("Associated TryFlow for TryCatchFinallyCompnent is not found.: tryCatchFinallyComponentName="
                        + tryCatchServerModel.getName());
                tryFlow = (TryFlow) parentScript.getScript().defineRelation(TryFlow.class);
            }
            
            // No location is set on the try model here, unlike createTryCatch, which offsets it
            // from the start.
            TryModel tryModel = new TryModel(tryCatchStart, tryFlow);
            tryCatchStart.setAssociatedTry(tryModel);
            
            return new ComponentModel[] {tryCatchStart, tryCatchEnd, tryModel};
        } else if (serverModel instanceof ConcurrentComponent) {
            ConcurrentComponent threadServerModel = (ConcurrentComponent) serverModel;
            ThreadStartModel threadStart = new ThreadStartModel(threadServerModel);
            ThreadEndModel threadEnd = new ThreadEndModel();
            
            threadEnd.setLocation(threadStart.getEndPointLocation());
            threadStart.setAssociatedEnd(threadEnd);
            
            return new ComponentModel[] {threadStart, threadEnd};
        } else if (serverModel instanceof CommentComponent) {
            CommentComponent comment = (CommentComponent) serverModel;
            MemoModel memoModel = new MemoModel(comment);
            return new ComponentModel[] {memoModel};
        } else {
            // Any server type that matches none of the checks above is rejected, with its class
            // named in the message.
            throw new IllegalArgumentException("Unsupported serverModel.: " + serverModel.getClass());
        }
    }
    
    /**
     * Steps from location by (incrementX, incrementY) until it finds a point that no component in
     * the script occupies exactly, and returns that point. A free starting point is returned
     * unchanged. Only exact equality counts, so a component one pixel away does not block a spot.
     * Both callers step by (0, 32).
     */
    private static Point getIconLocation(ScriptModel script, Point location, int incrementX, int incrementY) {
        while (isDefinedLocation(script, location)) {
            // A new Point is built at each step, so the caller's Point is not modified.
            location = new Point(location.x + incrementX, location.y + incrementY);
        }
        return location;
    }
    
    /**
     * Uses Point.equals, which is true only when both x and y match. It visits every component on
     * each call, so each step of getIconLocation rescans the whole script.
     */
    private static boolean isDefinedLocation(ScriptModel script, Point location) {
        for (ComponentModel comp: script.getComponents()) {
            if (comp.getLocation().equals(location)) {
                return true;
            }
        }
        return false;
    }

}
