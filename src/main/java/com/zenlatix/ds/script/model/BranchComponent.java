/*
 * Models a branch node. Its outgoing branch flows are fetched from the script and sorted by index,
 * and at most one else flow is allowed. Runtime behaviour comes from the runtime branch class
 * named by getRuntimeClass.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeBranch;

import java.util.Arrays;
import java.util.Comparator;

public class BranchComponent extends ControlComponent {
	private static final long serialVersionUID = -5125667116053932233L;

	BranchComponent() {
	}

	BranchComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * Reports no model variables by returning null.
	 */
	public ValueObject[] getModelVariables() throws ScriptModelException {
		return null;
	}

	String getRuntimeClass() {
		return RuntimeBranch.class.getName();
	}

	/**
	 * 分岐ノードから繋がる分岐のフローをインデックス順で返す
	 * @return BranchFlowの配列（インデックス順）
	 * @throws ScriptModelException 分岐のフローが一つもない場合
	 */
	BranchFlow[] getBranchFlows() throws ScriptModelException {
		BranchFlow[] conditions = (BranchFlow[]) getScript().getRelationsFrom(this, BranchFlow.class);
		// A branch with no branch flows is rejected rather than returning an empty array.
		if(conditions.length == 0) {
			throw new RequiredRelationNotFoundException(this, BranchFlow.class);
		}
		// Sorts the array in place, ascending by index, so indexes 2,0,1 come back as 0,1,2; the
		// object sort is stable, so equal indexes keep the order the script returned.
		Arrays.sort(conditions, new Comparator() {
			public int compare(Object e1, Object e2) {
				BranchFlow c1 = (BranchFlow) e1;
				BranchFlow c2 = (BranchFlow) e2;
				return c1.getIndex() - c2.getIndex();
			}
		});
		return conditions;
	}

	/**
	 * else条件のフローを返す
	 * @return else条件のフロー、else条件がなければnull
	 * @throws ScriptModelException else条件のフローが複数ある場合
	 */
	ElseFlow getElseFlow() throws ScriptModelException {
		ElseFlow[] elseFlow = (ElseFlow[])getScript().getRelationsFrom(this, ElseFlow.class);
		// Zero else flows means there is no else branch, and two or more is an error.
		switch(elseFlow.length) {
		case 0:
			return null;
		case 1:
			return elseFlow[0];
		default:
			throw new TooManyRelationsException(this, ElseFlow.class);
		}
	}
}
