/*
 * Numbers the control-logic models that hang off one control-start component. Their siblings are
 * the NumberedControlLogicModel targets of that start's output links, and each model's order among
 * them is kept in an int field. New items take the lowest free number from getNewIndex, and
 * moveUpIndex and moveDownIndex swap an item with its neighbour. Disposing an item shifts every
 * higher-numbered sibling down by one to close the gap. The dispose listener uses the start passed
 * to the constructor rather than re-reading the input links at dispose time.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.List;

public abstract class NumberedControlLogicModel extends ControlLogicModel {

    /**
     * getNewIndex tries candidates from MINIMUM_INDEX up to, but not including, MAXIMUM_INDEX.
     * moveUpIndex and moveDownIndex stop at these bounds.
     */
    public static final int MINIMUM_INDEX = 1;
    public static final int MAXIMUM_INDEX = 99;
    
	static final String KEY_COMMENT = "comment";

	public static final String FIELD_INDEX = "index";

	private final IntField index = addField(new IntField(FIELD_INDEX, false));

	/**
	 * The start must be non-null because the dispose listener captures it and hands it to
	 * decreaseFollowingSiblingIndices later.
	 */
	NumberedControlLogicModel(final ControlComponentStartModel controlStart) {
		Assert.notNull(controlStart, "ControlStart");

		addDisposeListener(new DisposeListener() {
			@Override
			public void disposed(DisposeEvent event) throws Exception {
				// For example, with siblings 1, 2 and 3, disposing 2 changes 3 to 2. The disposed
				// item itself is not changed, because its index is not greater than its own.
				NumberedControlLogicModel.decreaseFollowingSiblingIndices(controlStart, NumberedControlLogicModel.this);
			}
		});
	}

	public void setIndex(int index) {
		this.index.setValue(index);
	}

	public int getIndex() {
		return this.index.getValue();
	}

	/**
	 * The minimum starts at 1 rather than at this item's index. The result is therefore true only
	 * when the index equals 1 or equals the lowest sibling index below 1. With siblings 2 and 3,
	 * the item at 2 is not first.
	 */
	public boolean isFirstItem() {
		int index = getIndex();
		int minimumIndex = 1;

		for (NumberedControlLogicModel sibling : getSiblings()) {
			int siblingIndex = sibling.getIndex();
			if (siblingIndex < minimumIndex) {
				minimumIndex = siblingIndex;
			}
		}

		return index == minimumIndex;
	}

	/**
	 * The maximum starts at 1, so an item at 3 among siblings 1, 2 and 3 is last. Like
	 * isFirstItem, this relies on getAssociatedControlStart and throws IllegalStateException
	 * unless there is exactly one input link from a control start.
	 */
	public boolean isLastItem() {
		int index = getIndex();
		int maximumIndex = 1;

		for (NumberedControlLogicModel sibling : getSiblings()) {
			int siblingIndex = sibling.getIndex();
			if (siblingIndex > maximumIndex) {
				maximumIndex = siblingIndex;
			}
		}

		return index == maximumIndex;
	}

	public NumberedControlLogicModel[] getSiblings() {
		return getSiblings(getAssociatedControlStart());
	}

	/**
	 * Keeps output-link order and skips any link target that is not numbered. The array is empty
	 * when the start has no such targets.
	 */
	public static NumberedControlLogicModel[] getSiblings(ControlComponentStartModel controlStart) {
		List<NumberedControlLogicModel> list = new ArrayList<NumberedControlLogicModel>();

		for (LinkModel link : controlStart.getOutputLinks()) {
			ComponentModel target = link.getTarget();
			if (target instanceof NumberedControlLogicModel) {
				list.add((NumberedControlLogicModel) target);
			}
		}

		return list.toArray(new NumberedControlLogicModel[0]);
	}

	public abstract void duplicate() throws Exception;

	/**
	 * Each failure throws IllegalStateException naming its reason: no input link, more than one, a
	 * null source, or a source that is not a ControlComponentStartModel.
	 */
	public ControlComponentStartModel getAssociatedControlStart() {
		LinkModel[] inputLinks = getInputLinks();
		if (inputLinks == null || inputLinks.length == 0) {
			throw new IllegalStateException("Input links for control logic is not found.");
		} else if(inputLinks.length > 1) {
			throw new IllegalStateException("Too many input links for control logic. inputLinks="
					+ inputLinks.length);
		}
		ComponentModel source = inputLinks[0].getSource();
		if (source == null) {
			throw new IllegalStateException("Source component for control logic is not found.");
		} else if (!(source instanceof ControlComponentStartModel)) {
			throw new IllegalStateException(
					"Source component for control logic is not a ControlComponentStartModel.: source="
							+ source.getClass());
		}

		return (ControlComponentStartModel) source;
	}

	public static void decreaseFollowingSiblingIndices(ControlComponentStartModel controlStart,
			NumberedControlLogicModel controlLogic) {
		Assert.notNull(controlStart, "ControlStart");
		Assert.notNull(controlLogic, "ControlLogic");

		int index = controlLogic.getIndex();

		// Only siblings numbered above the removed index move, each by one. Siblings below it keep
		// their numbers.
		for (NumberedControlLogicModel sibling : getSiblings(controlStart)) {
			int siblingIndex = sibling.getIndex();
			if (index < siblingIndex) {
				sibling.setIndex(siblingIndex - 1);
			}
		}
	}

	public static int getNewIndex(ControlComponentStartModel controlStart) {
		int min = NumberedControlLogicModel.MINIMUM_INDEX;
		int max = NumberedControlLogicModel.MAXIMUM_INDEX;

		// Candidates are scanned in ascending order, and all output targets are checked for each
		// one. With siblings 1, 2 and 4 the result is 3. The method throws once 1 through 98 are
		// all taken.
		for (int index = min; index < max; index++) {
			boolean included = false;
			for (LinkModel link : controlStart.getOutputLinks()) {
				if (link.getTarget() instanceof NumberedControlLogicModel) {
					NumberedControlLogicModel numbered = (NumberedControlLogicModel) link.getTarget();
					if (index == numbered.getIndex()) {
						included = true;
					}
				}
			}
			if (included == false) {
				return index;
			}
		}

		throw new IllegalStateException("Cannot assign new index for ControlLogicModel.: ControlComponentStartModel="
				+ controlStart);
	}

	public void moveUpIndex() {
		// The cast throws ClassCastException if the previous component is not a control start.
		ControlComponentStartModel controlStart = (ControlComponentStartModel) getPrevComponent();
		int index = this.getIndex();

		// インデックスが最上位なら終了
		if ( index == MINIMUM_INDEX) {
			return;
		}

		// Only the first sibling holding index-1 is changed, because of the break. If none holds
		// it, this item still moves. For example, this at 3 with a sibling at 2 gives sibling 3
		// and this 2.
		for (LinkModel link : controlStart.getOutputLinks()) {
			if (link.getTarget() instanceof NumberedControlLogicModel) {
				NumberedControlLogicModel comp = (NumberedControlLogicModel) link.getTarget();
				int existingIndex = comp.getIndex();

				// 移動したいインデックスの項目のCompを発見
				if (existingIndex == (index - 1)) {

					// 一つ上を一つ下に変更
					comp.setIndex(index);
					break;
				}
			}
		}

		// 一つ上に変更
		this.setIndex(index - 1);
	}

	/**
	 * Mirrors moveUpIndex using index+1. If no sibling holds index+1, this item still advances and
	 * its old number is left unused.
	 */
	public void moveDownIndex() {
		ControlComponentStartModel controlStart = (ControlComponentStartModel) getPrevComponent();
		int index = this.getIndex();

		// インデックスが最下位なら終了
		if (index == MAXIMUM_INDEX) {
			return;
		}

		for (LinkModel link : controlStart.getOutputLinks()) {
			if (link.getTarget() instanceof NumberedControlLogicModel) {
				NumberedControlLogicModel comp = (NumberedControlLogicModel) link.getTarget();
				int existingIndex = comp.getIndex();
				
				// 移動したいインデックスの項目のCompを発見
				if (existingIndex == (index + 1)) {
					
					// 一つ下を一つ上に変更
					comp.setIndex(index);
					break;
				}
			}
		}

		// 一つ下に変更
		this.setIndex(index + 1);
	}
}
