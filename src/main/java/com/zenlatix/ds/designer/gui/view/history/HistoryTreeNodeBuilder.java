package com.zenlatix.ds.designer.gui.view.history;

import com.zenlatix.ds.designer.DesignerScriptRunnerEventPlayerAdapter;
import com.zenlatix.ds.designer.service.SimpleScriptRunnerListener;

/**
 * Builds the nodes of the history tree from the events of script runs: the runner's trace events
 * (every callback does nothing unless a subclass overrides it) and the start and end of each run.
 */
abstract class HistoryTreeNodeBuilder extends DesignerScriptRunnerEventPlayerAdapter
		implements SimpleScriptRunnerListener {

}
