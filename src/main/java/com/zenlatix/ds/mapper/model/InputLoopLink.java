package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.mapper.model.field.LinkField;

/**
 * A reference container for input link to loop.
 */
final class InputLoopLink {
	private LinkField inputLoopLink = new LinkField("inputLoopLink");

	/**
	 * Get the Link.
	 * @return the Link.
	 */
	Link getInputLoopLink() {
		return inputLoopLink.getValue();
	}

	/**
	 * Set the Link.
	 * @param inputLink the Link.
	 */
	void setInputLoopLink(Link inputLink) {
		// Any link already held is disposed before being replaced; a failed dispose aborts the
		// set, so the new link is not stored.
		if (inputLoopLink.getValue() != null) {
			try {
				inputLoopLink.getValue().dispose();
			} catch (Exception e) {
				IllegalStateException ex = new IllegalStateException("can't dispose");
				ex.initCause(e);
				throw ex;
			}
		}
		inputLoopLink.setValue(inputLink);
	}

	/**
	 * Remove the Link.
	 */
	void removeInputLoopLink() {
		// Clears the reference without disposing the old link, unlike setInputLoopLink.
		inputLoopLink.setValue(null);
	}

	/**
	 * Disposes the held link but keeps the reference; does nothing when no link is held.
	 */
	void dispose() {
		if (inputLoopLink.getValue() != null) {
			try {
				inputLoopLink.getValue().dispose();
			} catch (Exception e) {
				IllegalStateException ex = new IllegalStateException("can't dispose");
				ex.initCause(e);
				throw ex;
			}
		}
	}
}
