/*
 * Represents one executed component in the execution history tree, tied to its component model and
 * to the script node it ran under. Its label is computed rather than stored: it is built from the
 * node's timing, the component name and, once the parent script has ended, the node's share of the
 * script's performance. Children may mix further component nodes with placeholder nodes that stand
 * for omitted runs.
 */
package com.zenlatix.ds.designer.gui.view.history;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 実行履歴ツリーの下位ノードに使用されるクラスです。
 */
public class ComponentNode extends HistoryTreeNode {
	
	/** スクリプト終了フラグのフィールド名 */
	static final String FIELD_SCRIPT_FINISHED = "scriptFinished";
	
	/**
	 * Set to true by the listener registered in the constructor; getName adds the percentage only
	 * after this, so the share is taken against the script's final total.
	 */
	private final BooleanField scriptFinished = 
			addField(new BooleanField(FIELD_SCRIPT_FINISHED));
	
	/** このノードの親になるスクリプトの実行履歴ノード */
	private final ScriptNode parentScriptNode;
	
	/** このノードに関連付けられたコンポーネント */
	private final ComponentModel component;
	
	
	/**
	 * コンポーネントノードを作成します。
	 * @param parentScriptNode 親となるスクリプトの実行履歴ノード (not null)
	 * @param comp コンポーネント (not null)
	 */
	public ComponentNode(ScriptNode parentScriptNode, ComponentModel comp) {
		Assert.notNull(parentScriptNode, "ParentScriptNode");
		Assert.notNull(comp, "ComponentModel");
		this.component = comp;
		this.parentScriptNode = parentScriptNode;
		// Any value change of the parent's "endTime" field flips the flag, because the listener
		// does not inspect the new value.
		this.parentScriptNode.getField("endTime")
				.addFieldValueChangeListener(new FieldValueChangeListener() {
					public void fieldValueChanged(FieldValueChangeEvent e) {
						scriptFinished.setValue(true);
					}
				});
	}
	
	/**
	 * Returns only a correction to a plain child count, not the count itself. Each OmittedNode
	 * child subtracts one for itself and adds the runs it stands for: placeholders for 3 and 5
	 * runs give (-1+3)+(-1+5)=6, and no placeholders give 0.
	 */
	int getExtentionalChildCount() {
		int extentionalChildCount = 0;
		for (ClientModel child : getChildren()) {
			if (child instanceof OmittedNode) {
				OmittedNode omittedChildNode = (OmittedNode) child;
				extentionalChildCount--;
				extentionalChildCount += omittedChildNode.getOmittedNodeCount();
			}
		}
		return extentionalChildCount;
	}
	
	String getBaseLabel() {
		return this.component.getName();
	}
	
	/**
	 * Truncates rather than rounds to one decimal: 1234 of 5000 gives 24.68, shown as "24.6". A
	 * zero script total returns "0" instead of dividing by zero. Going through String.valueOf
	 * keeps BigDecimal from exposing the double's full binary expansion.
	 */
	String getPercent() {
		if (this.parentScriptNode.getPerformance() == 0) {
			return "0";
		}
		double percent = getPerformance() * 100.0 / (double) this.parentScriptNode.getPerformance();
		BigDecimal bdPercent = new BigDecimal(String.valueOf(percent));
		return bdPercent.setScale(1, BigDecimal.ROUND_DOWN).toString();
	}	

	/**
	 * The label is always derived in getName, so setting it is rejected.
	 */
	public void setName(String name) {
		throw new UnsupportedOperationException("setName() is not supported in " + getClass());
	}
	
	public String getName() {
		String performance;
		// A finished node reads "perf (pct%) - name" once the script has ended and "perf - name"
		// before that; a running node gets the executing prefix.
		if (isFinished()) {
			if (this.scriptFinished.getValue()) {
				performance = getPerformanceString() + " (" + getPercent() + "%) - ";
			} else {
				performance = getPerformanceString() + " - ";
			}
			return performance + getBaseLabel();
		} else {
			return Messages.getString("ProcessComponentHistory.Executing") + getBaseLabel();
		}
	}
	
	/**
	 * このノードに対応するコンポーネントを返します。
	 * @return コンポーネントモデル
	 */
	public ComponentModel getComponentModel() {
		return this.component;
	}
	
	/**
	 * このノードに対応するコンポーネントの子になる、実行履歴コンポーネントノードの
	 * リストを返します。
	 * @return 子コンポーネントに対応する実行履歴コンポーネントノード
	 */
	public ComponentNode[] getChildComponentNodes() {
		List<ComponentNode> childList = new ArrayList<ComponentNode>();
		for (ClientModel child : getChildren()) {
			if (child instanceof ComponentNode) {
				childList.add((ComponentNode) child);
			}
		}
		return childList.toArray(new ComponentNode[0]);
	}
	
}
