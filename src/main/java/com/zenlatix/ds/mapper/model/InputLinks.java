/*
 * Holds a fixed number of input link slots, each a LinkField named "inputLink-0", "inputLink-1"
 * and so on. Every slot change keeps the stored Link's target index equal to its slot. Replacing a
 * link disposes the old one, while removeInputLink only clears the slot. getInputLinks returns a
 * new array holding the same Link objects.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.mapper.model.field.LinkField;

final class InputLinks {

	private LinkField[] inputLinks;

	InputLinks(int inputLinkCount) {
		inputLinks = new LinkField[inputLinkCount];
		for(int i=0; i<inputLinks.length; i++) {
			inputLinks[i] = new LinkField("inputLink-" + i);
		}
	}

	Link[] getInputLinks() {
		// Writing into the returned array does not change the slots.
		Link[] result = new Link[inputLinks.length];
		for(int i=0; i<result.length; i++) {
			result[i] = inputLinks[i].getValue();
		}
		return result;
	}

	// methods.

	void swapInputLinks(int index) {
		// index must be at most length minus 2. For example, index 1 swaps slots 1 and 2 and
		// resets the two links' target indexes to 2 and 1.
		Link left = inputLinks[index].getValue();
		Link right = inputLinks[index + 1].getValue();

		inputLinks[index].setValue(right);
		if(right != null) {
			right.setTargetIndex(index);
		}
		inputLinks[index + 1].setValue(left);
		if(left != null) {
			left.setTargetIndex(index + 1);
		}
	}

	void setInputLink(int index, Link inputLink) {
		// The old link is disposed before the new one is stored. If disposal fails, the slot keeps
		// its old value and an IllegalStateException carries the cause.
		if(inputLinks[index].getValue() != null) {
			try {
				inputLinks[index].getValue().dispose();
			} catch (Exception e) {
				IllegalStateException ex = new IllegalStateException("can't dispose");
				ex.initCause(e);
				throw ex;
			}
		}
		inputLinks[index].setValue(inputLink);
		if(inputLink != null) {
			inputLink.setTargetIndex(index);
		}
	}

	void removeInputLink(Link inputLink) {
		for(int i=0; i<inputLinks.length; i++) {
			// Matches by identity and clears only the first matching slot, without disposing the
			// link or changing its target index.
			if(inputLink == inputLinks[i].getValue()) {
				inputLinks[i].setValue(null);
				break;
			}
		}
	}

	void dispose() {
		for(int i=0; i<inputLinks.length; i++) {
			// Each non-null link is disposed, but the slots keep their references.
			if(inputLinks[i].getValue() != null) {
				try {
					inputLinks[i].getValue().dispose();
				} catch (Exception e) {
					throw new IllegalStateException("can't dispose", e);
				}
			}
		}
	}

}
