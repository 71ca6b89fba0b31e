/*
 * Builds designer link models between graphical components and, for most link kinds, keeps a
 * matching relation in the underlying server script in step with them. createLink dispatches on
 * the runtime types of source and target to one private create helper per link kind, or returns
 * null for a disallowed pair; each helper builds the link, where needed defines or re-points a
 * server relation, and registers the link with the parent script through addChildLink.
 * createDataFlow applies permission hooks, duplicate checks and single-input replacement before it
 * defines a DataFlow relation, and setDataFlowRelations reconciles a target's inputs against an
 * ordered list of names. toLinkModel works in the other direction: it rebuilds link models from an
 * existing relation and, for branch and catch relations, also creates the condition or catch
 * component that the links attach to.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.event.BeforeCreatingDataFlowEvent;
import com.zenlatix.ds.script.model.BranchFlow;
import com.zenlatix.ds.script.model.CatchFlow;
import com.zenlatix.ds.script.model.ConcurrentFlow;
import com.zenlatix.ds.script.model.DataFlow;
import com.zenlatix.ds.script.model.ElseFlow;
import com.zenlatix.ds.script.model.LoopFlow;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.ProcessFlow;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.model.SubprocedureFlow;
import com.zenlatix.ds.script.model.TryFlow;

import java.awt.Point;
import java.util.Arrays;
import java.util.Objects;

/**
 * グラフィカルモデルのlinkになるモデルを生成するファクトリ.
 *
 */
public class LinkModelFactory {
    /**
     * Runs the three-argument createLink with force false inside the parent script's fieldsModify
     * action, so the whole creation is carried out as one modification of the script; the returned
     * object is cast back to LinkModel. The source's parent script is read before the null
     * assertions in the delegate run, so a null source fails at that call.
     */
    static LinkModel createLink(final ComponentModel source, final ComponentModel target)
        throws Exception {
        return (LinkModel)source.getParentScript().fieldsModify(new ScriptModel.ModifyAction() {
            public Object run() throws Exception {
                return createLink(source, target, false);
            }
        });
    }
    
    /**
     * ソースとターゲットに対応するリンク接続用のフローモデルを生成する.
     * 接続が作成できない組み合わせの場合、nullを返す.<br>
     * 
     * 以下の接続について作成を行う.
     * 
     * <ul>
     * <li>プロセスコンポーネント -> プロセスコンポーネント</li>
     * <li>プロセスコンポーネント -> 制御終了コンポーネント</li>
     * <li>制御開始コンポーネント -> プロセスコンポーネント</li>
     * <li>制御終了コンポーネント -> 制御開始コンポーネント</li>
     * <li>制御終了コンポーネント -> 制御終了コンポーネント</li>
     * <li>条件コンポーネント -> プロセスコンポーネント</li>
     * <li>else分岐開始コンポーネント -> プロセスコンポーネント</li>
     * <li>制御終了コンポーネント -> else分岐開始コンポーネント</li>
     * <li>concurrent開始コンポーネント -> プロセスコンポーネント</li>
     * <li>制御終了コンポーネント -> concurrent開始コンポーネント</li>
     * <li>try-catch開始コンポーネント -> プロセスコンポーネント</li>
     * <li>catch-catch開始コンポーネント -> プロセスコンポーネント</li>
     * </ul>
     * 
     * @param source フローのソース
     * @param target フローのターゲット
     * @param force 折りたたまれている場合も開始コンポーネントから直接フローを作成する場合true
     * @return 生成されたフローモデル
     * @throws Exception 生成時にエラーが発生した場合
     */
    public static LinkModel createLink(ComponentModel source, ComponentModel target, final boolean force)
        throws Exception {
        // Null source or target is rejected by Assert before any of the type dispatch below runs.
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        // targetにControlComponentEndModelを要求する箇所は一番最初に判定する.
        if (target instanceof ControlComponentEndModel) {
            // Once the target is a control end, no later source branch of the else-if chain is
            // tried: a start model may not link straight to an end, process and end sources get a
            // control end flow, and any other source falls through to the final return null.
            if (source instanceof ControlComponentStartModel) {
                return null;
            }
            else if (source instanceof ProcessComponentModel ||
                source instanceof ControlComponentEndModel) {
                return createControlEndFlow(source, target);
            }
        }
        
        // start関係のモデルに対するフロー生成.
        else if (source instanceof SimpleLoopStartModel) {
            if (target instanceof ProcessComponentModel) {
                SimpleLoopStartModel loopStart = (SimpleLoopStartModel)source;
                if (loopStart.isExpanded() || force) {
                    return createLoopStartFlow(source, target);
                } else {
                    return loopStart.getAssociatedEnd().createLink(target);
                }
            }
        }
        else if (source instanceof ConditionalLoopStartModel) {
            if (target instanceof ProcessComponentModel) {
                ConditionalLoopStartModel loopStart = (ConditionalLoopStartModel)source;
                if (loopStart.isExpanded() || force) {
                    return createLoopStartFlow(source, target);
                } else {
                    return loopStart.getAssociatedEnd().createLink(target);
                }
            }
        }
        else if (source instanceof ForeachLoopStartModel) {
            if (target instanceof ProcessComponentModel) {
                ForeachLoopStartModel loopStart = (ForeachLoopStartModel)source;
                if (loopStart.isExpanded() || force) {
                    return createLoopStartFlow(source, target);
                } else {
                    return loopStart.getAssociatedEnd().createLink(target);
                }
            }
        }
        else if (source instanceof GroupStartModel) {
            if (target instanceof ProcessComponentModel) {
                GroupStartModel groupStart = (GroupStartModel)source;
                if (groupStart.isExpanded() || force) {
                    return createGroupStartFlow(source, target);
                } else {
                    return groupStart.getAssociatedEnd().createLink(target);
                }
            }
        }
        else if (source instanceof ThreadStartModel) {
            if (target instanceof ProcessComponentModel) {
                ThreadStartModel threadStart = (ThreadStartModel)source;
                if (threadStart.isExpanded() || force) {
                    return createThreadStartFlow(source, target);
                } else {
                    return threadStart.getAssociatedEnd().createLink(target);
                }
            }
        }
        
        // end関係のモデルに対するフロー生成.
        else if (source instanceof ControlComponentEndModel) {
            return createControlComponentEndLink(source, target);
        }
        else if (source instanceof ConditionModel) {
            // A condition may not link to its own branch start, which is compared by identity;
            // among the other targets, only process components get a branch flow.
            ConditionModel condition = (ConditionModel)source;
            if (condition.getBranchStart() != target) {
                if (target instanceof ProcessComponentModel) {
                    return createBranchStartFlow(source, target);
                }
            }
        }
        else if (source instanceof BranchStartModel) {
            // The target type is not checked at this point: createElseFlow returns null for a
            // target that is not a process component. A collapsed branch start passes the request
            // to its associated branch end instead.
            BranchStartModel branchStart = (BranchStartModel)source;
            if (branchStart.isExpanded() || force) {
                return createElseFlow(branchStart, target);
            } else {
                return branchStart.getAssociatedBranchEnd().createLink(target);
            }
        }
        else if (source instanceof TryModel) {
            // As with conditions, a try node may not link back to its own try-catch start, and
            // only process targets are accepted.
            TryModel tryModel = (TryModel)source;
            if (tryModel.getTryCatchStart() != target) {
                if (target instanceof ProcessComponentModel) {
                    return createTryStartFlow(source, target);
                }
            }
        }
        else if (source instanceof CatchModel) {
            // A catch node is treated the same way as a try node, with its own try-catch start
            // excluded.
            CatchModel catchModel = (CatchModel)source;
            if (catchModel.getTryCatchStart() != target) {
                if (target instanceof ProcessComponentModel) {
                    return createCatchStartFlow(source, target);
                }
            }
        }
        else if (source instanceof ProcessComponentModel) {
            // Start models of kinds not matched by an earlier branch also count as process
            // components, so they are excluded explicitly here and end up with null.
            if (target instanceof ProcessComponentModel &&
                !(source instanceof ControlComponentStartModel)) {
                return createProcessFlow(source, target);
            }
        }
        // Each combination not handled above returns null rather than throwing, so callers must
        // check the result.
        return null;
    }
    
    /**
     * Creates a plain sequence link. Both endpoints must agree through their permission hooks;
     * then a ProcessFlow relation is defined in the server script, wrapped in the designer model,
     * associated from the source's server component to the target's, and registered with the
     * script.
     */
    private static ProcessFlowModel createProcessFlow(
                                          ComponentModel source,
                                          ComponentModel target)
        throws Exception {
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        // Either hook refusing returns null before anything is defined in the server script, so a
        // refused link leaves no server relation behind.
        if (!source.canCreateOutputFlow(target)) {
            return null;
        }
        if (!target.canCreateInputFlow(source)) {
            return null;
        }
        
        ScriptModel script = source.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        Relation relationServerModel = script.getScript().defineRelation(ProcessFlow.class);
        ProcessFlowModel processFlow = new ProcessFlowModel((ProcessFlow)relationServerModel,
                                                            source,
                                                            target);
        ProcessComponent sourceServerModel = ComponentModelUtil.getServerModel(source);
        ProcessComponent targetServerModel = ComponentModelUtil.getServerModel(target);
        // The designer model is built before the association, so the relation's endpoints are set
        // on a relation the link model already wraps.
        relationServerModel.associate(sourceServerModel, targetServerModel);
        
        script.addChildLink(processFlow);
        
        return processFlow;
    }
    
    /**
     * Links a control block's end to the next component. Links back to the block's own start and
     * links to condition, try or catch nodes are refused with null, as is any target whose
     * canCreateInputFlow rejects the end.
     */
    private static ControlComponentEndLinkModel createControlComponentEndLink(
                                                    ComponentModel source,
                                                    ComponentModel target)
        throws Exception {
        
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        // A source that is not a control end is a caller error and throws, whereas unsuitable
        // targets below only return null.
        if (!(source instanceof ControlComponentEndModel)) {
            throw new IllegalArgumentException("Source is not a " +
                ControlComponentEndModel.class);
        }
        
        ControlComponentEndModel sourceControlEndComponent =
            (ControlComponentEndModel)source;
        ScriptModel script = sourceControlEndComponent.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        if (target == sourceControlEndComponent.getAssociatedStart()) {
            return null;
        }
        if (target instanceof ConditionModel) {
            return null;
        }
        if (target instanceof TryModel) {
            return null;
        }
        if (target instanceof CatchModel) {
            return null;
        }
        if (!target.canCreateInputFlow(source)) {
            return null;
        }
        
        // Only process targets get a server relation; for any other accepted target the link model
        // is built with a null relation and nothing is associated in the server model.
        ProcessFlow relationServerModel = null;
        if (target instanceof ProcessComponentModel) {
            relationServerModel = (ProcessFlow)script.getScript().defineRelation(ProcessFlow.class);
        }
        ControlComponentEndLinkModel endLink = new ControlComponentEndLinkModel(
                                                             relationServerModel,
                                                             sourceControlEndComponent,
                                                             target);
        
        if (target instanceof ProcessComponentModel) {
            // The server flow starts at the block's associated start component and not at the end,
            // which has no server component of its own here; toLinkModel reverses this by mapping
            // a ProcessFlow from a control start back to a link from its end.
            ProcessComponent sourceServerModel = ComponentModelUtil.getServerModel(sourceControlEndComponent.getAssociatedStart());
            ProcessComponent targetServerModel = ComponentModelUtil.getServerModel(target);
            relationServerModel.associate(sourceServerModel, targetServerModel);
        }
        
        script.addChildLink(endLink);
        
        return endLink;
    }
    
    /**
     * Links an expanded group start to its first inner component. No server relation is defined or
     * changed here, so only the designer link is created. A mismatched type throws
     * IllegalArgumentException, unlike the thread and else helpers, which return null.
     */
    private static GroupFlowStartModel createGroupStartFlow(
                                           ComponentModel source,
                                           ComponentModel target)
        throws Exception {
        
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (!(source instanceof GroupStartModel)) {
            throw new IllegalArgumentException("Source is not a " +
                GroupStartModel.class);
        }
        if (!(target instanceof ProcessComponentModel)) {
            throw new IllegalArgumentException("Target is not a " +
                ProcessComponentModel.class);
        }
        
        GroupStartModel  sourceGroupStart = (GroupStartModel)source;
        ProcessComponentModel targetProcessComponent = (ProcessComponentModel)target;
        ScriptModel script = sourceGroupStart.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        GroupFlowStartModel link = new GroupFlowStartModel(sourceGroupStart,
                                                           targetProcessComponent);
        script.addChildLink(link);
        
        return link;
    }
    
    /**
     * Links a thread start to a process component through a newly defined ConcurrentFlow relation.
     * Wrong source or target types return null instead of throwing.
     */
    private static ThreadFlowStartModel createThreadStartFlow(
                                            ComponentModel source,
                                            ComponentModel target)
        throws Exception {
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (!(source instanceof ThreadStartModel)) {
            return null;
        }
        if (!(target instanceof ProcessComponentModel)) {
            return null;
        }
        
        ScriptModel script = source.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        ThreadStartModel threadStart = (ThreadStartModel)source;
        Relation relationServerModel = script.getScript().defineRelation(ConcurrentFlow.class);
        ThreadFlowStartModel threadFlow = new ThreadFlowStartModel(
                                                 (ConcurrentFlow)relationServerModel,
                                                 threadStart,
                                                 target);
        ProcessComponent sourceServerModel = ComponentModelUtil.getServerModel(source);
        ProcessComponent targetServerModel = ComponentModelUtil.getServerModel(target);
        try {
            relationServerModel.associate(sourceServerModel, targetServerModel);
        }
        catch (Exception e) {
            throw e;
        }
        
        // The link is registered only after the association succeeds; an exception from associate
        // propagates and addChildLink is never reached.
        script.addChildLink(threadFlow);
        return threadFlow;
    }
    
    /**
     * Links an expanded loop start to its first inner component. As with groups, this is a
     * designer link only, and no server relation is touched.
     */
    private static LoopFlowStartModel createLoopStartFlow(
                                          ComponentModel source,
                                          ComponentModel target)
        throws Exception {
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (!(source instanceof LoopStartModel)) {
            throw new IllegalArgumentException("Source is not a " +
                LoopStartModel.class);
        }
        if (!(target instanceof ProcessComponentModel)) {
            throw new IllegalArgumentException("Target is not a " +
                ProcessComponentModel.class);
        }
        
        LoopStartModel           sourceLoopStart = (LoopStartModel)source;
        ProcessComponentModel    targetProcessComponent = (ProcessComponentModel)target;
        
        ScriptModel script = sourceLoopStart.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        LoopFlowStartModel       link = new LoopFlowStartModel(sourceLoopStart, targetProcessComponent);
        script.addChildLink(link);
        
        return link;
    }
    
    /**
     * Links a condition to the first component of its branch. No new relation is defined: the
     * condition's existing branch flow relation is re-pointed, so that it runs from the branch
     * start's server component to the new target.
     */
    private static BranchFlowStartModel createBranchStartFlow(
                                            ComponentModel source,
                                            ComponentModel target)
        throws Exception {
        
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (!(source instanceof ConditionModel)) {
            throw new IllegalArgumentException("Source is not a " +
                ConditionModel.class);
        }
        if (!(target instanceof ProcessComponentModel)) {
            throw new IllegalArgumentException("Target is not a " +
                ProcessComponentModel.class);
        }
        
        ConditionModel           sourceCondition = (ConditionModel)source;
        ProcessComponentModel    targetProcessComponent = (ProcessComponentModel)target;
        
        ScriptModel script = sourceCondition.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        BranchFlowStartModel          link = new BranchFlowStartModel(sourceCondition,
                                                                      targetProcessComponent);
        // The old association is dropped before the new one is made, so the single branch flow
        // relation ends up pointing only at the new target.
        sourceCondition.getBranchFlow().dissociate();
        
        sourceCondition.getBranchFlow().associate(
            sourceCondition.getBranchStart().getProcessComponent(),
            targetProcessComponent.getProcessComponent());
        
        script.addChildLink(link);
        
        return link;
    }
    
    /**
     * Sets a branch start's else path. An existing else flow is disposed first, so a branch start
     * keeps at most one else flow from this helper, and then a fresh ElseFlow relation is defined
     * and associated.
     */
    private static ElseFlowModel createElseFlow(
                                     ComponentModel source,
                                     ComponentModel target)
        throws Exception {
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (!(source instanceof BranchStartModel)) {
            return null;
        }
        if (!(target instanceof ProcessComponentModel)) {
            return null;
        }
        
        ScriptModel script = source.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        BranchStartModel branchStart = (BranchStartModel)source;
        ElseFlowModel existingElseFlow = branchStart.getElseFlow();
        if (existingElseFlow != null) {
            existingElseFlow.dispose();
        }
        
        Relation relationServerModel = script.getScript().defineRelation(ElseFlow.class);
        ElseFlowModel elseFlow = new ElseFlowModel((ElseFlow)relationServerModel, source, target);
        ProcessComponent sourceServerModel = ComponentModelUtil.getServerModel(source);
        ProcessComponent targetServerModel = ComponentModelUtil.getServerModel(target);
        try {
            relationServerModel.associate(sourceServerModel, targetServerModel);
        }
        catch (Exception e) {
            throw e;
        }
        
        // As in the thread helper, an exception from associate skips registration and propagates
        // to the caller.
        script.addChildLink(elseFlow);
        return elseFlow;
    }
    
    /**
     * Links a try node to the first component of the protected section by re-pointing the try
     * node's existing try flow relation, whose from side is the try-catch start's server
     * component.
     */
    private static TryFlowStartModel createTryStartFlow(
                                         ComponentModel source,
                                         ComponentModel target)
        throws Exception {
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (!(source instanceof TryModel)) {
            throw new IllegalArgumentException("Source is not a " +
                TryModel.class);
        }
        if (!(target instanceof ProcessComponentModel)) {
            throw new IllegalArgumentException("Target is not a " +
                ProcessComponentModel.class);
        }
        
        TryModel              sourceTry = (TryModel)source;
        ProcessComponentModel targetProcessComponent = (ProcessComponentModel)target;
        
        // The parent script is taken from the target here and in the catch helper, while the other
        // helpers take it from the source.
        ScriptModel script = targetProcessComponent.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        TryFlowStartModel     link = new TryFlowStartModel(sourceTry, targetProcessComponent);
        sourceTry.getTryFlow().dissociate();
        
        sourceTry.getTryFlow().associate(
            sourceTry.getTryCatchStart().getProcessComponent(),
            targetProcessComponent.getProcessComponent());
        
        script.addChildLink(link);
        
        return link;
    }
    
    /**
     * Links a catch node to the first component of its handler by re-pointing the catch node's own
     * catch flow from the try-catch start to the target, in the same dissociate-then-associate
     * order as the try helper.
     */
    private static CatchFlowStartModel createCatchStartFlow(
                                           ComponentModel source,
                                           ComponentModel target)
        throws Exception {
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (!(source instanceof CatchModel)) {
            throw new IllegalArgumentException("Source is not a " +
                CatchModel.class);
        }
        if (!(target instanceof ProcessComponentModel)) {
            throw new IllegalArgumentException("Target is not a " +
                ProcessComponentModel.class);
        }
        
        CatchModel            sourceCatch = (CatchModel)source;
        ProcessComponentModel targetProcessComponent = (ProcessComponentModel)target;
        
        ScriptModel script = targetProcessComponent.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        CatchFlowStartModel   link = new CatchFlowStartModel(sourceCatch, targetProcessComponent);
        sourceCatch.getCatchFlow().dissociate();
        
        sourceCatch.getCatchFlow().associate(
            sourceCatch.getTryCatchStart().getProcessComponent(),
            targetProcessComponent.getProcessComponent());
        
        script.addChildLink(link);
        
        return link;
    }
    
    /**
     * Links a process component or an end into a control end. Only the designer link is created,
     * with no server relation, and only a process source's canCreateOutputFlow is consulted; the
     * target's input hook is not called here.
     */
    private static ControlFlowEndModel createControlEndFlow(
                                           ComponentModel source,
                                           ComponentModel target)
        throws Exception {
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (!(target instanceof ControlComponentEndModel)) {
            throw new IllegalArgumentException("Target is not a " +
                ControlComponentEndModel.class);
        }
        
        ControlComponentEndModel targetControlEnd = (ControlComponentEndModel)target;
        ScriptModel script = targetControlEnd.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        if (source instanceof ProcessComponentModel) {
            ProcessComponentModel sourceProcessComponent =
                (ProcessComponentModel)source;
            if (!sourceProcessComponent.canCreateOutputFlow(targetControlEnd)) {
                return null;
            }
        }
        ControlFlowEndModel link = new ControlFlowEndModel(source, targetControlEnd);
        script.addChildLink(link);
        return link;
    }
    
    /**
     * ソースとターゲットに対応するデータフローモデルを生成する.
     * 接続が作成できない組み合わせの場合、nullを返す.<br>
     * 
     * データフロールールにて以下の接続について許可する.
     * 
     * <ul>
     * <li>start -> プロセスコンポーネント</li>
     * <li>プロセスコンポーネント -> プロセスコンポーネント</li>
     * </ul>
     * 
     * @param source データフローのソース
     * @param target データフローのターゲット
     * @return 生成されたデータフローモデル
     * @throws Exception 生成時にエラーが発生した場合
     */
    public static DataFlowModel createDataFlow(ComponentModel source, ComponentModel target)
        throws Exception {
        // Uses the source's default output key and the target's default input key, then applies
        // all the checks of the four-argument version.
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        return createDataFlow(source,
                              target,
                              source.getDefaultOutputKey(),
                              target.getDefaultInputKey());
    }
    
    /**
     * ソース出力名を指定してソースとターゲットに対応するデータフローモデルを生成する.
     * 接続が作成できない組み合わせの場合、nullを返す.<br>
     * 
     * データフロールールにて以下の接続について許可する.
     * 
     * <ul>
     * <li>start -> プロセスコンポーネント</li>
     * <li>プロセスコンポーネント -> プロセスコンポーネント</li>
     * </ul>
     * 
     * @param source データフローのソース
     * @param target データフローのターゲット
     * @param sourceOutputKey ソースの出力名
     * @param targetInputKey ターゲットの入力名
     * @return 生成されたデータフローモデル
     * @throws Exception 生成時にエラーが発生した場合
     */
    public static DataFlowModel createDataFlow(ComponentModel source,
                                               ComponentModel target,
                                               String sourceOutputKey,
                                               String targetInputKey)
        throws Exception {
        // Creates a data flow only if every check passes. Self-links are refused, both permission
        // hooks must agree, both sides must carry a process component, and the exact same
        // connection must not already exist; each failed check returns null with nothing changed.
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (source == target) {
            return null;
        }
        if (!source.canCreateOutputDataFlow(target)) {
            return null;
        }
        if (!target.canCreateInputDataFlow(source)) {
            return null;
        }
        if (!ComponentModelUtil.hasProcessComponent(source) ||
            !ComponentModelUtil.hasProcessComponent(target)) {
            return null;
        }
        
        // 同一Link
        for (DataFlowModel inputDataFlow : target.getInputDataFlows()) {
            if (inputDataFlow.getSource() == source) {
                if (inputDataFlow.getSourceOutputKey().equals(sourceOutputKey)) {
                    if (inputDataFlow.getTargetInputKey().equals(targetInputKey)) {
                        return null;
                    }
                }
            }
        }
        
        // 複数入力に対応していない場合は既存のデータフローを削除する.
        if (!target.isMultipleInputDataFlowSupported()) {
            for (DataFlowModel dataFlow: target.getInputDataFlows()) {
                dataFlow.dispose();
            }
        }
        ScriptModel script = source.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        // The before-creation event is sent after all checks pass and before the modification
        // bracket opens, so handlers see the source and target before any server relation exists.
        script.handleDesignerEvent(new BeforeCreatingDataFlowEvent(script, source, target));
        
        // The start and end notifications labelled Dataflow Add enclose the relation definition,
        // the association and the registration of the link.
        script.notifyModelModificationStart("Dataflow Add");
        DataFlow relationServerModel = (DataFlow)script.getScript().defineRelation(DataFlow.class);
        
        ProcessComponent sourceServerModel = ComponentModelUtil.getServerModel(source);
        ProcessComponent targetServerModel = ComponentModelUtil.getServerModel(target);
        // When the target has no server component, the relation is associated with the source
        // alone.
        if (targetServerModel != null) {
            relationServerModel.associate(sourceServerModel, targetServerModel);
        }
        else {
            relationServerModel.associate(sourceServerModel);
        }
        relationServerModel.setFromName(sourceOutputKey);
        relationServerModel.setToName(targetInputKey);
        // The index attribute is set one above the highest index among the target's current input
        // flows, so a new flow is ordered after them.
        relationServerModel.getAttributes().setInt("index", getValidDataFlowIndex(target));
        
        DataFlowModel dataflowModel = new DataFlowModel(relationServerModel, source, target);
        script.addChildLink(dataflowModel);
        script.notifyModelModificationEnd("Dataflow Add");
        return dataflowModel;
    }
    
    /**
     * Returns one more than the highest index among the target's input flows, or 0 when it has
     * none. For example, indices 0, 3, 1 move the running value to 1, then 4, then leave it at 4,
     * so 4 is returned; gaps are not filled.
     */
    private static int getValidDataFlowIndex(ComponentModel target) {
        int index = 0;
        for (DataFlowModel dataFlow: target.getInputDataFlows()) {
            int dataFlowIndex = dataFlow.getIndex();
            if (index <= dataFlowIndex) {
                index = dataFlowIndex + 1;
            }
        }
        return index;
    }

    
    /**
     * 指定された名前のコンポーネントまたは変数をソースとするデータフローを、
     * 指定された順序でターゲットの入力データフローとして設定する.
     * 
     * @param sources ソースのコンポーネント名または変数名の配列
     * @param target データフローのターゲット
     * @return 設定されたデータフローモデルの配列
     * @throws Exception 変更通知で問題が発生した場合
     */
    public static DataFlowModel[] setDataFlowRelations(String[] sources, ComponentModel target)
        throws Exception {
        // Makes a target's inputs match an ordered list of names in three passes: it disposes
        // inputs whose source matches no name, finds or creates one flow per name, and then sets
        // each flow's index to the position of its name. Each name is first resolved as a
        // component name; if no component has it, it stands for a variable fed from the script's
        // start component with that name as its output key.
        ScriptModel script = target.getParentScript();
        if (script == null) {
            throw new IllegalStateException("ParentScript is null.");
        }
        
        DataFlowModel[] dataFlows = new DataFlowModel[sources.length];
        
        // Ignore mode on the inputDataFlow field encloses the intermediate disposals and
        // creations; it is ended before the final setValue, so that call is made outside the mode.
        DataFlowListField relationsField = (DataFlowListField)target.getField("inputDataFlow");
        relationsField.startIgnoreRequestMode();
        
        boolean needToRemove;
        // For example, with names A, a component, and x, a variable, inputs from A and from start
        // under key x are kept, while an input from some component B is disposed.
        for (DataFlowModel dataFlow: target.getInputDataFlows()) {
            needToRemove = true;
            
            for (String source: sources) {
                ProcessComponentModel processComp = script.getComponentByName(source);
                if (processComp != null) {
                    if (dataFlow.getSource() == processComp) {
                        needToRemove = false;
                        break;
                    }
                }
                else if (dataFlow.getSource() == script.getStart() &&
                        dataFlow.getSourceOutputKey().equals(source)) {
                    needToRemove = false;
                    break;
                }
            }
            
            if (needToRemove) {
                dataFlow.dispose();
            }
        }
            
        // The array slot for each name receives either the matching existing flow or a newly
        // created one. createDataFlow can return null, for example when a permission hook refuses,
        // which leaves that slot null.
        for (int i = 0; i < sources.length; ++i) {
            boolean needToCreate = true;
            for (DataFlowModel dataFlow: target.getInputDataFlows()) {
                ProcessComponentModel processComp = script.getComponentByName(sources[i]);
                if (processComp != null) {
                    if (dataFlow.getSource() == processComp) {
                        needToCreate = false;
                        dataFlows[i] = dataFlow;
                        break;
                    }
                }
                else if (dataFlow.getSource() == script.getStart() &&
                        dataFlow.getSourceOutputKey().equals(sources[i])) {
                    needToCreate = false;
                    dataFlows[i] = dataFlow;
                    break;
                }
            }
            if (needToCreate) {
                ProcessComponentModel processComp = script.getComponentByName(sources[i]);
                if (processComp != null) {
                    dataFlows[i] = createDataFlow(processComp, target);
                }
                else {
                    VariableModel variable = script.getVariable(sources[i]);
                    if (variable == null) {
                        // A name that matches neither a component nor a variable aborts here,
                        // after some flows may already have been disposed or created; the field
                        // leaves ignore mode first.
                        relationsField.endIgnoreRequestMode();
                        throw new IllegalStateException("Component or Variable having specified name is not found. name="+sources[i]);
                    }
                    // A variable becomes a data flow from the script's start component, with the
                    // variable's name as the output key and the target's default input key.
                    dataFlows[i] = createDataFlow(script.getStart(),
                                                  target,
                                                  variable.getName(),
                                                  target.getDefaultInputKey());
                }
            }
        }
        
        // Each name's position becomes the index of the first flow in the array whose source
        // component has that name or, when that name is a variable, whose output key equals the
        // variable's name. For example, names x then A give the start flow keyed x index 0 and A's
        // flow index 1.
        for (int i = 0, imax = sources.length; i < imax; ++i) {
            String sourceName = sources[i];
            
            for (DataFlowModel dataFlow: dataFlows) {
                if (dataFlow == null) {
                    continue;
                }
                ComponentModel sourceComponent = dataFlow.getSource();
                if (sourceName.equals(sourceComponent.getName())) {
                    dataFlow.setIndex(i);
                    break;
                }
                else {
                    VariableModel variable = script.getVariable(sourceName);
                    if (variable != null) {
                        if (dataFlow.getSourceOutputKey().equals(variable.getName())) {
                            dataFlow.setIndex(i);
                            break;
                        }
                    }
                }
            }
        }
        
        relationsField.endIgnoreRequestMode();
        // Flows that could not be created are left out of the field.
        relationsField.setValue(Arrays.stream(dataFlows).filter(Objects::nonNull)
                .toArray(DataFlowModel[]::new));
        // The returned array has one slot per name in the same order and may hold nulls, while the
        // field receives only the non-null flows.
        return dataFlows;
    }
    
    /**
     * MemoLinkModelを生成する.
     * デザイナーレベルのモデル。
     * 
     * @param source 起点のメモ
     * @param target 接続先のコンポーネント
     * @return 生成されたメモリンク
     */
    public static MemoLinkModel createMemoLink(MemoModel source, ComponentModel target) throws Exception {
        // Only process components can receive a memo link; other targets return null before any
        // notification is sent.
        if (!(target instanceof ProcessComponentModel)) {
            return null;
        }
        
        ScriptModel script = source.getParentScript();
        // The finally block sends the end notification even when the link constructor or
        // addChildLink throws, so the add memolink bracket is always closed.
        script.notifyModelModificationStart("add memolink");
        try {
            MemoLinkModel memoLink = new MemoLinkModel(source, (ProcessComponentModel)target);
            script.addChildLink(memoLink);
            return memoLink;
        }
        finally {
            script.notifyModelModificationEnd("add memolink");
        }
    }
    
    /**
     * Both ends must carry a server model, or null is returned. The designer link is registered
     * first, and then the script records the pair of server model IDs through addMigrationFlow.
     */
    public static LinkModel createMigrationFlow(ComponentModel source, ComponentModel target)
        throws Exception {
        Assert.notNull(source, "Source");
        Assert.notNull(target, "Target");
        if (!(source instanceof ComponentWithServerModel &&
            target instanceof ComponentWithServerModel)) {
            return null;
        }
        
        MigrationFlowModel migrationFlow = new MigrationFlowModel(source, target);
        source.getParentScript().addChildLink(migrationFlow);
        
        ComponentWithServerModel sourceComp = (ComponentWithServerModel)source;
        ComponentWithServerModel targetComp = (ComponentWithServerModel)target;
        source.getParentScript().addMigrationFlow(
            sourceComp.getServerModelID(), targetComp.getServerModelID());
        
        return migrationFlow;
    }
    
    /**
     * サーバーモデルを元にリンクモデルを作成する.<br>
     * 1つのProcessFlowが複数のモデルリンクを持つ場合があるので、戻り値は配列.<br>
     * 
     * @param script リンクが含まれるスクリプト
     * @param serverModel サーバーモデル
     * @return リンクモデルの配列
     * @throws Exception 変換中にエラーが発生した場合
     */
    static LinkModel[] toLinkModel(ScriptModel script, Relation serverModel)
        throws Exception {
        // Delegates with a zero offset, so the condition and catch nodes created during conversion
        // keep their stored positions.
        return toLinkModel(script, serverModel, new Point());
    }

    /**
     * As {@link #toLinkModel(ScriptModel, Relation)}; condition and catch nodes created for the
     * relation are placed shifted by the vector (used when pasted copies are moved).
     */
    static LinkModel[] toLinkModel(ScriptModel script, Relation serverModel, Point vector)
        throws Exception {
        Assert.notNull(serverModel, "ServerModel");
        
        // Both ends are resolved by looking up the designer components that wrap the relation's
        // from and to server components.
        ComponentModel source = script.getComponentByServerModel((ProcessComponent)serverModel.getFrom());
        ComponentModel target = script.getComponentByServerModel((ProcessComponent)serverModel.getTo());
        
        if (serverModel instanceof ProcessFlow) {
            ProcessFlow processFlow = (ProcessFlow) serverModel;
            // A ProcessFlow whose server source is a control start is shown as a link from that
            // block's end, which matches how createControlComponentEndLink stores such links.
            if (source instanceof ControlComponentStartModel) {
                ControlComponentStartModel controlComponentStart = (ControlComponentStartModel)source;
                ControlComponentEndModel controlComponentEnd = controlComponentStart.getAssociatedEnd();
                return new LinkModel[] {
                               new ControlComponentEndLinkModel(processFlow, controlComponentEnd, target)};
            }
            else {
                return new LinkModel[] {
                                new ProcessFlowModel(processFlow, source, target)};
            }
        }
        else if (serverModel instanceof DataFlow) {
            DataFlow dataFlow = (DataFlow)serverModel;
            return new LinkModel[] {
                           new DataFlowModel(dataFlow, source, target)};
        }
        else if (serverModel instanceof LoopFlow) {
            LoopFlow loopFlow = (LoopFlow)serverModel;
            // A loop relation with no to side has no first inner component, so no link is
            // produced; subprocedure and concurrent relations are handled the same way.
            if (loopFlow.getTo() == null) {
                return new LinkModel[0];
            }
            else {
                return new LinkModel[] {
                               new LoopFlowStartModel((LoopStartModel)source,
                                                      (ProcessComponentModel)target)};
            }
        }
        else if (serverModel instanceof SubprocedureFlow) {
            SubprocedureFlow flow = (SubprocedureFlow)serverModel;
            if (flow.getTo() == null) {
                return new LinkModel[0];
            }
            else {
                return new LinkModel[] {
                               new GroupFlowStartModel((GroupStartModel)source,
                                                       (ProcessComponentModel)target)};
            }
        }
        else if (serverModel instanceof BranchFlow) {
            // A branch relation has no designer condition node until this point, so a new
            // ConditionModel is created, added to the script at the given offset, and linked from
            // the branch start. When the relation has a target, a branch flow link from the
            // condition is returned as well, which gives two links.
            BranchFlow branchFlow = (BranchFlow)serverModel;
            BranchStartModel branchStart = (BranchStartModel)source;
            ConditionConfigurator configurator = new ConditionConfigurator(script, branchFlow);
            ConditionModel condition = new ConditionModel(script, branchStart, branchFlow,
                                                          configurator);
            script.addChildComponent(condition, vector);
            ConditionLinkModel link = new ConditionLinkModel(branchStart, condition);
            if (branchFlow.getTo() != null) {
                return new LinkModel[] {
                    link,
                    new BranchFlowStartModel(condition, (ProcessComponentModel)target)};
            }
            else {
                return new LinkModel[] {link};
            }
        }
        else if (serverModel instanceof ElseFlow) {
            ElseFlow elseFlow = (ElseFlow)serverModel;
            BranchStartModel branchStart = (BranchStartModel)source;
            return new LinkModel[] {
                           new ElseFlowModel(elseFlow, branchStart, target)};
        }
        else if (serverModel instanceof TryFlow) {
            // Unlike the branch and catch cases, the try node already exists and is fetched from
            // the try-catch start; only the try link and, when a target is set, the try flow link
            // are created.
            TryFlow tryFlow = (TryFlow)serverModel;
            TryCatchStartModel tryCatchStart = (TryCatchStartModel)source;
            TryModel tryModel = tryCatchStart.getAssociatedTry();
            TryLinkModel tryLink = new TryLinkModel(tryCatchStart, tryModel);
            
            if (tryFlow.getTo() != null) {
                return new LinkModel[] {
                    tryLink,
                    new TryFlowStartModel(tryModel, (ProcessComponentModel)target)};
            }
            else {
                return new LinkModel[] {tryLink};
            }
        }
        else if (serverModel instanceof CatchFlow) {
            // Each catch relation gets a new CatchModel placed at the given offset, a link from
            // the try-catch start to it and, when the relation has a target, a catch flow link to
            // that target.
            CatchFlow catchFlow = (CatchFlow)serverModel;
            TryCatchStartModel tryCatchStart = (TryCatchStartModel)source;
            CatchModel catchModel = new CatchModel(tryCatchStart, catchFlow);
            script.addChildComponent(catchModel, vector);
            CatchLinkModel link = new CatchLinkModel(tryCatchStart, catchModel);
            
            if (catchFlow.getTo() != null) {
                return new LinkModel[] {
                    link,
                    new CatchFlowStartModel(catchModel, (ProcessComponentModel)target)};
            }
            else {
                return new LinkModel[] {link};
            }
        }
        else if (serverModel instanceof ConcurrentFlow) {
            ConcurrentFlow threadFlow = (ConcurrentFlow)serverModel;
            ThreadStartModel threadStart = (ThreadStartModel)source;
            
            if (threadFlow.getTo() != null) {
                return new LinkModel[] {
                                new ThreadFlowStartModel(threadFlow, threadStart, target)};
            }
            else {
                return new LinkModel[0];
            }
        }
        else {
            // Any other relation class is rejected with its class named in the message.
            throw new IllegalArgumentException("Unsupported relation type.: " + serverModel.getClass());
        }
    }
}
