/*
 * Turns a stream of execution events into the history tree under the root node: each execution
 * adds a ScriptNode, each started component adds a ComponentNode under the running node it belongs
 * to, and loop runs outside a loop's log window are folded into OmittedNode counters. Running
 * nodes are tracked in executingNodeList, while loggingTargetNodeStack decides where untargeted
 * log messages go unless a parallel-flow node is active. Start and end events must nest, because
 * each component end pops the stack. One of the executionStarted variants must come first, since
 * most handlers dereference currentScriptNode. The executionEnded variants reset part or all of
 * the per-execution state.
 */
package com.zenlatix.ds.designer.gui.view.history;

import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.ClientModelUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentModelUtil;
import com.zenlatix.ds.designer.model.ControlComponentStartModel;
import com.zenlatix.ds.designer.model.ControlLogicModel;
import com.zenlatix.ds.designer.model.LoopStartModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.ThreadStartModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.LogMessage;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.designer.service.VariableSnapshot;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class DefaultHistoryTreeNodeBuilder extends HistoryTreeNodeBuilder {

	private final RootNode rootNode;
	
	private final WorkspaceModel workspace;
	
	private final ServerService serverService;
	
	private final SelectionService selectionService;
	
	/**
	 * When true, scriptStarted loads missing projects and checkAndCreateOmittedNodes never omits
	 * anything, so every loop run gets its own node.
	 */
	private final boolean logViewerMode;
	
	/** 現在実行中のコンポーネントノードのリスト。 */
	private final List<HistoryTreeNode> executingNodeList = 
			Collections.<HistoryTreeNode>synchronizedList(new ArrayList<HistoryTreeNode>());
	
	/** 
	 * ロギングの対象になる直近のコンポーネントノードが保持されるスタック。<br>
	 * 制御ロジックのコンポーネントはこのスタックに保持されない。
	 */
	private final Stack<HistoryTreeNode> loggingTargetNodeStack = 
			new Stack<HistoryTreeNode>();
	
	/** コンポーネント ID と、その ID に対応する ComponentNode の対応表。 */
	private final ConcurrentMap<String, ComponentNode> componentNodes = 
			new ConcurrentHashMap<String, ComponentNode>();
	
	/** 現在の変数値の集合。ノードの実行終了時にそのクローンがノードに設定される。 */
	private VariableSnapshot variableSnapshot;
	
	/** 現在実行中のスクリプトに対応するスクリプト実行履歴ノード。 */
	private ScriptNode currentScriptNode;
	
	/** 
	 * 並列フローを実行中のコンポーネントノード。並列フローのスレッドは一つしか存在しない前提。
	 * 並列フロー以外のスクリプトスレッドに関しては null だが、この場合、
	 * ログの最終的な出力先は基本的に {@link #loggingTargetNodeStack} から取得する
	 * べきである。
	 */
	private ComponentNode executingThreadNode;
	
	
	/**
	 * ビルダーを作成します。
	 * @param rootNode 履歴ツリーのルートノード (not null)
	 * @param workspace ワークスペース (not null)
	 * @param serverService サーバサービス (not null)
	 * @param selectionService SelectionService
	 * @param logViewerMode ログビューワで使用される場合に true
	 */
	DefaultHistoryTreeNodeBuilder(RootNode rootNode, WorkspaceModel workspace, ServerService serverService, SelectionService selectionService, boolean logViewerMode) {
		// selectionService is not checked because it may be null; scriptStarted tests it before
		// use.
		Assert.notNull(workspace, "Workspace");
		Assert.notNull(serverService, "ServerService");
		Assert.notNull(rootNode, "RootNode");
		this.workspace = workspace;
		this.serverService = serverService;
		this.selectionService = selectionService;
		this.rootNode = rootNode;
		this.logViewerMode = logViewerMode;
	}
	
	/**
	 * Uses the local clock and already knows the script. Unlike the timestamp variant, it pushes
	 * nothing onto the logging stack and creates no variable snapshot.
	 */
	@Override
	public void executionStarted(ScriptModel script) {
		this.currentScriptNode = new ScriptNode(false);
		this.currentScriptNode.setScript(script);
		this.currentScriptNode.setStartTime(System.currentTimeMillis());
		this.rootNode.add(this.currentScriptNode);
	}
	
	@Override
	public void executionEnded(int exitStatus, FailureInfo f) {
		// The failure is logged before currentScriptNode is cleared, because appendMessage draws
		// its serial number from that node.
		if (exitStatus != 0) {
			this.currentScriptNode.setSucceeded(false);
			appendMessage(LogLevel.ERROR_INT, "", f);
		}
		this.currentScriptNode.setEndTime(System.currentTimeMillis());
		this.currentScriptNode = null;
		// Only the ID map is reset here; the executing list and logging stack are kept.
		this.componentNodes.clear();
	}
	
	@Override
	public void executionStarted(long timestamp) {
		// The script node becomes the bottom of the logging stack, so messages logged before any
		// component starts, including the start log below, land on it.
		this.currentScriptNode = new ScriptNode(true);
		this.currentScriptNode.setStartTime(timestamp);
		this.loggingTargetNodeStack.push(this.currentScriptNode);
		this.rootNode.add(this.currentScriptNode);
		this.variableSnapshot = new VariableSnapshot();
		info(Messages.getString("DefaultHistoryTreeNodeBuilder.ScriptStartLog"), null);
	}
	
	@Override
	public void executionEnded(long timestamp, int exitStatus, FailureInfo f) {
		// Order matters: the error and end logs and the snapshot need the current node and stack,
		// so they run before the fields are nulled and cleared.
		if (exitStatus != 0) {
			this.currentScriptNode.setSucceeded(false);
			appendMessage(LogLevel.ERROR_INT, "", f);
		}
		info(Messages.getString("DefaultHistoryTreeNodeBuilder.ScriptEndLog"), null);
		setVariableSnapshot(this.currentScriptNode);
		this.currentScriptNode.setEndTime(timestamp);
		this.currentScriptNode = null;
		this.componentNodes.clear();
		this.executingNodeList.clear();
		this.loggingTargetNodeStack.clear();
		this.variableSnapshot = null;
	}
	
	@Override
	public void scriptStarted(long timestamp, String scriptID, String version, String repositoryPath, String projectName, String scriptName) {
		// In log viewer mode, a project missing from the workspace is loaded, the logged script
		// version is restored and, if a selection service exists, activated. Any failure is only
		// logged as a warning.
		if (this.logViewerMode) {
			ProjectModel project = this.workspace.getProjectByRepositoryPath(repositoryPath);
			if (project == null) {
				try {
					project = this.workspace.loadProjectByRepositoryPath(this.serverService, repositoryPath, true);
					ScriptModel script = project.getScriptByID(scriptID);
					ScriptModel restoredScript = project.restoreScript(script, version);
					if (restoredScript != null && this.selectionService != null) {
						this.selectionService.activate(new Selection(restoredScript));
					}
				} catch (Exception e) {
					Res.designer().warn("Failed to load project. projectName=" + projectName + ", scriptName=" + scriptName, e);
				}
			}
		}
		// Only the first script to start fills an empty script node; later scriptStarted calls for
		// nested scripts leave it unchanged.
		if (currentScriptNode.getScript() == null) {
			ScriptModel script = getScript(repositoryPath, scriptName);
			if (script != null) {
				currentScriptNode.setScript(script);
			}
		}
	}
	
	@Override
	public void scriptEnded(long timestamp, int exitStatus) {
		// nothing
	}
	
	@Override
	public void componentStarted(long timestamp, String componentID, String name) {
		if (name != null && name.length() != 0) {
			String msg = MessageFormat.format(
					Messages.getString("DefaultHistoryTreeNodeBuilder.ComponentStartLog"), name);
			info(msg, null);
		}
		// Unknown component IDs still get their start message logged, but they create no node.
		ComponentModel comp = getComponentByID(componentID);
		if (comp == null) {
			return;
		}
		// The parent is chosen before the omission check because that check depends on the
		// parent's current child count.
		HistoryTreeNode parentNode = getParentNode(comp);
		boolean omitted = checkAndCreateOmittedNodes(parentNode, comp);
		// An omitted run pushes nothing and registers nothing, so its componentEnded finds no open
		// node and pops nothing, which keeps the stack balanced.
		if (omitted) {
			return;
		}
		ComponentNode componentNode = new ComponentNode(this.currentScriptNode, comp);
		this.componentNodes.put(componentID, componentNode);
		componentNode.setStartTime(timestamp);
		parentNode.add(componentNode);
		this.executingNodeList.add(componentNode);
		// Pushed so that untargeted messages now go to this node until componentEnded pops it.
		this.loggingTargetNodeStack.push(componentNode);
		// Only the first thread start is captured while none is active; a nested one is treated as
		// an ordinary component.
		if (comp instanceof ThreadStartModel && executingThreadNode == null) {
			executingThreadNode = componentNode;
		}
		// Control logic nodes become children of the start node and are tracked as running. They
		// are neither pushed nor put in the ID map, so log messages never target them directly.
		if (comp instanceof ControlComponentStartModel) {
			ControlComponentStartModel controlStart = (ControlComponentStartModel) comp;
			for (ControlLogicModel controlLogic : controlStart.getAssociatedControlLogics()) {
				ComponentNode controlLogicNode = new ComponentNode(this.currentScriptNode, controlLogic);
				componentNode.add(controlLogicNode);
				this.executingNodeList.add(controlLogicNode);
			}
		}
	}
	
	/**
	 * Returns true when this run of a loop body falls outside the loop's log window and is counted
	 * instead of shown; -1 disables either bound. With logStartIndex 3, runs arriving while the
	 * parent's total child count is 0 or 1 go to the leading placeholder. With logEndIndex 5, runs
	 * arriving once the count exceeds 4 go to the trailing one.
	 */
	private boolean checkAndCreateOmittedNodes(HistoryTreeNode parentNode, ComponentModel comp) {
		if (this.logViewerMode) {
			return false;
		}
		if (!(parentNode instanceof ComponentNode)) {
			return false;
		}
		ComponentNode componentParentNode = (ComponentNode) parentNode;
		ComponentModel componentModel = componentParentNode.getComponentModel();
		if (componentModel instanceof LoopStartModel) {
			LoopStartModel loopStart = (LoopStartModel) componentModel;
			int logStartIndex = loopStart.getLogStartIndex();
			int logEndIndex = loopStart.getLogEndIndex();
			int totalChildNodeCount = parentNode.getTotalChildCount();
			if (logStartIndex != -1 && totalChildNodeCount < logStartIndex - 1) {
				OmittedNode preOmittedNode = getPreOmittedNode(parentNode);
				// The leading placeholder is reused if it is already the first child, or it is
				// created on the first omitted run.
				if (preOmittedNode == null) {
					preOmittedNode = new OmittedNode();
					parentNode.add(preOmittedNode);
				}
				preOmittedNode.incrementOmittedLogCount();
				return true;
			} else if (logEndIndex != -1 && logEndIndex - 1 < totalChildNodeCount) {
				OmittedNode postOmittedNode = getPostOmittedNode(parentNode);
				if (postOmittedNode == null) {
					postOmittedNode = new OmittedNode();
					parentNode.add(postOmittedNode);
				}
				postOmittedNode.incrementOmittedLogCount();
				return true;
			}
		}
		return false;
	}

	public void componentEnded(long timestamp, String componentID, FailureInfo f) {
		// The failure is logged while this component is still on top of the stack or is the thread
		// node, so the error attaches to the ending component.
		if (f != null) {
			appendMessage(LogLevel.ERROR_INT, "", f);
		}
		ComponentModel comp = getComponentByID(componentID);
		if (comp == null) {
			return;
		}
		
		if (comp instanceof ControlComponentStartModel) {
			ControlComponentStartModel controlStart = (ControlComponentStartModel) comp;
			// The control logic children are closed with the same timestamp before their start
			// component. One that is no longer open is only warned about.
			for (ControlLogicModel controlLogic : controlStart.getAssociatedControlLogics()) {
				ComponentNode controlLogicNode = getOpeningNodeByComponentModel(controlLogic);
				if (controlLogicNode == null) {
					Res.designer().warn("Execution of ControlLogic is already finished. comp=" + comp);
				} else {
					controlLogicNode.setEndTime(timestamp);
					this.executingNodeList.remove(controlLogicNode);
				}
			}
		}
		
		if (executingThreadNode != null && executingThreadNode.getComponentModel() == comp) {
			executingThreadNode.setSucceeded(f == null);
			executingThreadNode.setEndTime(timestamp);
			setVariableSnapshot(executingThreadNode);
			// The thread field is cleared before the general close below, so that branch also
			// snapshots, closes and pops this same node.
			executingThreadNode = null;
		}
		ComponentNode componentNode = getOpeningNodeByComponentModel(comp);
		if (componentNode != null) {
			// While a parallel flow is active, components ending inside it get no snapshot; only
			// the thread node records one when it ends.
			if (executingThreadNode == null) {
				setVariableSnapshot(componentNode);
			}
			componentNode.setSucceeded(f == null);
			componentNode.setEndTime(timestamp);
			this.executingNodeList.remove(componentNode);
			// Pops whatever is on top, relying on nested start and end events so that the top is
			// this node.
			this.loggingTargetNodeStack.pop();
		}
	}

	@Override
	public void variableSet(String variableID, String name, String value) {
		// Needs the snapshot created by the timestamp variant of executionStarted. The value and
		// its changed mark are recorded even when the variable is not in the workspace.
		variableSnapshot.setValue(variableID, value);
		variableSnapshot.addChangedVariable(variableID);
		VariableModel variable = getVariableByID(variableID);
		if (variable == null) {
			return;
		}
		ScriptModel parent = ClientModelUtil.getAncestorOfClass(variable, ScriptModel.class);
		// Records the owning script's server ID so the snapshot knows which scripts its variables
		// belong to.
		variableSnapshot.addRelatedScript(parent.getServerModelID());
	}
	
	/**
	 * targetNode に VariableSnapshot のクローンをセットし、そのクローンの
	 * 変更された変数をクリアします。
	 *
	 * @param targetNode 対象の Node
	 */
	private void setVariableSnapshot(HistoryTreeNode targetNode) {
		VariableSnapshot variableSnapshot = (VariableSnapshot) this.variableSnapshot.clone();
		targetNode.setVariableSnapshot(variableSnapshot);
		variableSnapshot.clearChangedVariables();
	}
	
	/**
	 * 並列フローの実行中であればそのノードに、そうでなければ
	 * {@link #loggingTargetNodeStack} のトップにある HistoryTreeNode に
	 * メッセージを追加します。
	 *
	 * @param logLevel ログレベル
	 * @param msg メッセージ
	 * @param f FailureInfo
	 */
	private void appendMessage(int logLevel, String msg, FailureInfo f) {
		// The serial number comes from the script node, so messages keep one global order across
		// all nodes of an execution.
		LogMessage logMessage = new LogMessage(logLevel, msg, f, currentScriptNode.getNextLogSerialNumber());
		
		// A running parallel flow takes precedence over the stack.
		if (this.executingThreadNode != null) {
			this.executingThreadNode.addLogMessage(logMessage);
		} else {
			try {
				HistoryTreeNode targetNode = this.loggingTargetNodeStack.peek();
				targetNode.addLogMessage(logMessage);
			} catch (EmptyStackException e) {
				// nothing
			}
		}
	}
	
	/**
	 * コンポーネント ID に対応する HistoryTreeNode にメッセージを追加します。
	 * 対応するノードがなければ {@link #appendMessage(int, String, FailureInfo)} に委ねます。
	 *
	 * @param componentID コンポーネント ID
	 * @param logLevel ログレベル
	 * @param msg メッセージ
	 * @param f FailureInfo
	 */
	private void appendMessage(String componentID, int logLevel, String msg, FailureInfo f) {
		if (componentID != null) {
			// Entries are added on component start and removed only when the execution ends, so
			// messages for an already finished component still reach its node. IDs of omitted runs
			// are not in the map and fall back to the stack.
			ComponentNode componentNode = componentNodes.get(componentID);
			if (componentNode != null) {
				int order = currentScriptNode.getNextLogSerialNumber();
				LogMessage logMessage = new LogMessage(logLevel, msg, f, order);
				componentNode.addLogMessage(logMessage);
				return;
			}
		}
		appendMessage(logLevel, msg, f);
	}
	
	/**
	 * Each level method maps to a LogLevel constant. The overloads taking a component ID below
	 * route through the ID map first.
	 */
	@Override
	public void error(String msg, FailureInfo f) {
		appendMessage(LogLevel.ERROR_INT, msg, f);
	}
	
	@Override
	public void notice(String msg, FailureInfo f) {
		appendMessage(LogLevel.NOTICE_INT, msg, f);
	}

	@Override
	public void warn(String msg, FailureInfo f) {
		appendMessage(LogLevel.WARN_INT, msg, f);
	}

	@Override
	public void info(String msg, FailureInfo f) {
		appendMessage(LogLevel.INFO_INT, msg, f);
	}

	@Override
	public void fwarn(String msg, FailureInfo f) {
		appendMessage(LogLevel.FWARN_INT, msg, f);
	}

	@Override
	public void finfo(String msg, FailureInfo f) {
		appendMessage(LogLevel.FINFO_INT, msg, f);
	}

	@Override
	public void finest(String msg, FailureInfo f) {
		appendMessage(LogLevel.FINEST_INT, msg, f);
	}

	@Override
	public void debug(String msg, FailureInfo f) {
		appendMessage(LogLevel.DEBUG_INT, msg, f);
	}

	@Override
	public void dev(String msg, FailureInfo f) {
		appendMessage(LogLevel.DEV_INT, msg, f);
	}

	@Override
	public void error(String componentID, String msg, FailureInfo f) {
		appendMessage(componentID, LogLevel.ERROR_INT, msg, f);
	}
	
	@Override
	public void notice(String componentID, String msg, FailureInfo f) {
		appendMessage(componentID, LogLevel.NOTICE_INT, msg, f);
	}

	@Override
	public void warn(String componentID, String msg, FailureInfo f) {
		appendMessage(componentID, LogLevel.WARN_INT, msg, f);
	}

	@Override
	public void info(String componentID, String msg, FailureInfo f) {
		appendMessage(componentID, LogLevel.INFO_INT, msg, f);
	}

	@Override
	public void fwarn(String componentID, String msg, FailureInfo f) {
		appendMessage(componentID, LogLevel.FWARN_INT, msg, f);
	}

	@Override
	public void finfo(String componentID, String msg, FailureInfo f) {
		appendMessage(componentID, LogLevel.FINFO_INT, msg, f);
	}

	@Override
	public void finest(String componentID, String msg, FailureInfo f) {
		appendMessage(componentID, LogLevel.FINEST_INT, msg, f);
	}

	@Override
	public void debug(String componentID, String msg, FailureInfo f) {
		appendMessage(componentID, LogLevel.DEBUG_INT, msg, f);
	}

	@Override
	public void dev(String componentID, String msg, FailureInfo f) {
		appendMessage(componentID, LogLevel.DEV_INT, msg, f);
	}

	@Override
	public void transactionStarted() {
		// nothing
	}
	
	@Override
	public void transactionEnded(long timestamp, boolean commit, FailureInfo f) {
		// Only failed transactions leave a trace; commit and rollback themselves are not recorded.
		if (f != null) {
			appendMessage(LogLevel.ERROR_INT, "", f);
		}
	}
	
	@Override
	public void loopStarted(long timestamp, String componentID, String name) {
		// Loops, branches and try blocks are tracked exactly like components; the loop's run count
		// is not used.
		componentStarted(timestamp, componentID, name);
	}
	
	@Override
	public void loopEnded(long timestamp, String componentID, int count, FailureInfo f) {
		componentEnded(timestamp, componentID, f);
	}

	@Override
	public void branchStarted(long timestamp, String componentID, String name) {
		componentStarted(timestamp, componentID, name);
	}
	
	@Override
	public void branchEnded(long timestamp, String componentID, FailureInfo f) {
		componentEnded(timestamp, componentID, f);
	}

	@Override
	public void tryStarted(long timestamp, String componentID, String name) {
		componentStarted(timestamp, componentID, name);
	}
	
	@Override
	public void exceptionCaught(long timestamp, String componentID, String name, FailureInfo f) {
		// nothing
	}

	@Override
	public void tryEnded(long timestamp, String componentID, FailureInfo f) {
		componentEnded(timestamp, componentID, f);
	}
	
	public void evaluationSucceeded(String relationID, String name, boolean result) {
		// Only true results with a name produce a message; false results stay silent.
		if (result && name != null) {
			String msg = MessageFormat.format(Messages.getString("DefaultHistoryTreeNodeBuilder.ConditionMatch.Message"), name);
			info(msg, null);
		}
	}
	
	public void evaluationFailed(String relationID, String name, FailureInfo f) {
		if (f != null) {
			appendMessage(LogLevel.ERROR_INT, "", f);
		}
	}
	
	/**
	 * {@link #executingNodeList} を新しい順に検索し、指定されたコンポーネントモデルの
	 * 直前に存在するコンポーネント、または指定されたコンポーネントのスクリプトを
	 * 呼び出しているスクリプト呼び出しコンポーネントに対応するノードを返します。
	 * そのようなノードが見つからなければ、現在のスクリプトの ScriptNode を返します。
	 * 
	 * @param comp ComponentModel
	 * @return 親となる HistoryTreeNode
	 */
	private HistoryTreeNode getParentNode(ComponentModel comp) {
		// Works on a copy of the synchronized list, reversed so the most recently started nodes
		// are tested first. The first match wins: a running node whose component is among the
		// components returned by getComponentsBefore for comp, or a running script call whose
		// target script contains comp.
		List<HistoryTreeNode> localExecutingNodeList = new ArrayList<HistoryTreeNode>(this.executingNodeList);
		Collections.reverse(localExecutingNodeList);
		for (HistoryTreeNode executingNode : localExecutingNodeList) {
			if (executingNode instanceof ComponentNode) {
				ComponentNode executingComponentNode = (ComponentNode) executingNode;
				ComponentModel executingComponent = executingComponentNode.getComponentModel();
				for (ComponentModel previousComp : ComponentModelUtil.getComponentsBefore(comp)) {
					if (executingComponent == previousComp) {
						return executingComponentNode;
					}
				}
				if (executingComponent instanceof ScriptCallModel) {
					ScriptCallModel scriptCall = (ScriptCallModel) executingComponent;
					ScriptModel targetScript = getTargetScriptOfScriptCall(scriptCall);
					if (comp.getParentScript() == targetScript) {
						return executingComponentNode;
					}
				}
			}
		}
		// 親となる実行中ノードが見つからなければ、スクリプト直下のコンポーネントと判断する
		return this.currentScriptNode;
	}
	
	private ScriptModel getTargetScriptOfScriptCall(ScriptCallModel scriptCall) {
		String projectName = scriptCall.getServiceName();
		String scriptName = scriptCall.getScriptName();
		// サブスクリプトの場合
		if (projectName == null) {
			ProjectModel project = scriptCall.getParentProject();
			return project.getScriptByPath(scriptName);
		} else {
			// サブフローの場合
			ProjectModel project = this.workspace.getProjectByDeployName(projectName);
			return project.getScriptByPath(scriptName);
		}
	}
	
	/**
	 * {@link #executingNodeList} から、指定されたコンポーネントモデルに対応する
	 * ComponentNode を取得し返します。
	 * 
	 * @param comp コンポーネントモデル
	 * @return ComponentNode
	 */
	private ComponentNode getOpeningNodeByComponentModel(ComponentModel comp) {
		// Scans in start order and compares models by identity, so it returns the earliest open
		// node for that component.
		for (HistoryTreeNode openingNode : this.executingNodeList) {
			if (openingNode instanceof ComponentNode) {
				ComponentNode componentNode = (ComponentNode) openingNode;
				if (componentNode.getComponentModel() == comp) {
					return componentNode;
				}
			}
		}
		return null;
	}

	/**
	 * 履歴ノードの子要素を先頭から検索し、OmittedNode を返します。
	 * OmittedNode より先に HistoryTreeNode が見つかったら null を返します。
	 * 
	 * @param historyNode 履歴ノード
	 * @return OmittedNode または null
	 */
	private static OmittedNode getPreOmittedNode(HistoryTreeNode historyNode) {
		// Scanning stops at the first history node, so only a placeholder that is the very first
		// child counts as the leading one.
		for (ClientModel child : historyNode.getChildren()) {
			if (child instanceof OmittedNode) {
				return (OmittedNode) child;
			} else if (child instanceof HistoryTreeNode) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 履歴ノードの子要素を末尾から検索し、OmittedNode を返します。
	 * OmittedNode より先に HistoryTreeNode が見つかったら null を返します。
	 * 
	 * @param historyNode 履歴ノード
	 * @return OmittedNode または null
	 */
	private static OmittedNode getPostOmittedNode(HistoryTreeNode historyNode) {
		List<ClientModel> childList = Arrays.asList(historyNode.getChildren());
		// Reversed so that the scan starts at the last child; only a placeholder that is the very
		// last child is reused as the trailing one.
		Collections.reverse(childList);
		for (ClientModel child : childList) {
			if (child instanceof OmittedNode) {
				return (OmittedNode) child;
			} else if (child instanceof HistoryTreeNode) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * リポジトリパスとスクリプト名に対応するスクリプトを取得する。
	 * ワークスペースに存在しなければ null を返す。
	 * 
	 * @param repositoryPath リポジトリパス
	 * @param scriptName スクリプト名
	 * @return スクリプト
	 */
	private ScriptModel getScript(String repositoryPath, String scriptName) {
		for (ProjectModel project : this.workspace.getProjects()) {
			try {
				// A project that throws is skipped with a warning and the search goes on. The
				// first script whose name matches in a matching project is returned.
				if (project.getRepositoryPath().equals(repositoryPath)) {
					for (ScriptModel script : project.getAllScripts()) {
						if (script.getName().equals(scriptName)) {
							return script;
						}
					}
				}
			} catch (Exception e) {
				Res.designer().warn("Failed to get deploy name of project. repositoryPath=" + repositoryPath);
			}
		}
		return null;
	}

	/**
	 * ID に対応する変数を取得する。ワークスペースに存在しなければ null を返す。
	 * 
	 * @param id 変数 ID
	 * @return 変数
	 */
	private VariableModel getVariableByID(String id) {
		// A linear scan over every variable of every script in the workspace, repeated for each
		// variableSet event.
		for (ProjectModel project : this.workspace.getProjects()) {
			for (ScriptModel script : project.getAllScripts()) {
				for (VariableModel variable : script.getVariables()) {
					if (variable.getServerModelID().equals(id)) {
						return variable;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * ID に対応するコンポーネントを取得する。ワークスペースに存在しなければ null を返す。
	 * 
	 * @param id コンポーネントID 
	 * @return コンポーネント
	 */
	private ComponentModel getComponentByID(String id) {
		// Returns the first script's match in workspace order; a null result makes the start and
		// end handlers ignore the event.
		for (ProjectModel project : this.workspace.getProjects()) {
			for (ScriptModel script : project.getAllScripts()) {
				ComponentModel comp = script.getComponentByID(id);
				if (comp != null) {
					return comp;
				}
			}
		}
		return null;
	}
		
}
