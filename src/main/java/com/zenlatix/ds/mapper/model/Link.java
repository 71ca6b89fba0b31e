package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientModel;

/**
 * Link.
 */
public final class Link extends ClientModel {

	/**
	 * IMapperIcon.
	 */
	private IMapperIcon source;

	/**
	 * IMapperIcon.
	 */
	private IMapperIcon target;

	/**
	 * targetIndex.
	 */
	private int targetIndex = -1;

	/**
	 * Constructor.
	 * @param source IMapperIcon source.
	 * @param target IMapperIcon target.
	 * @param targetIndex targetIndex.
	 */
	public Link(final IMapperIcon source, final IMapperIcon target, final int targetIndex) {
		this.source = source;
		this.target = target;
		this.targetIndex = targetIndex;
	}

	/**
	 * Constructor.
	 * @param source IMapperIcon source.
	 * @param target IMapperIcon target.
	 */
	Link(final IMapperIcon source, final IMapperIcon target) {
		this(source, target, -1);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void addContent() {
		super.addContent();
		
		// Source is registered before target; disposeContent undoes them in the reverse order.
		setSourceReference();
		setTargetReference();
	}

	/**
	 * Set the IMapperIcon.
	 */
	private final void setSourceReference() {
		// A loop source holds a single output loop link; other sources must accept links or
		// construction fails.
		if (source instanceof LoopIcon) {
			((LoopIcon) source).setOutputLoopLink(this);
		} else if (source.canAddLink() == Status.STATUS_OK) {
			((IMapperIconImplementer) source).addOutputLink(this);
		} else {
			throw new IllegalArgumentException("should not reach here.");
		}
	}

	/**
	 * Get the IMapperIcon Source.
	 * @return IMapperIcon.
	 */
	public final IMapperIcon getSource() {
		return source;
	}

	/**
	 * Set the IMapperIcon target.
	 */
	private final void setTargetReference() {
		// A link from a loop may only end at an element output icon; otherwise the target takes it
		// at targetIndex and must have input link slots.
		boolean sourceIsLoop = source instanceof LoopIcon;
		if (sourceIsLoop) {
			if (target instanceof ElementOutputIcon) {
				((ElementOutputIcon) target).setInputLoopLink(this);
			} else {
				throw new IllegalStateException("should not reach here.");
			}
		} else {
			IMapperIconImplementer icon = (IMapperIconImplementer) target;
			// A target with no input link slots cannot take a link, and this throws.
			if (icon.getInputLinks().length > 0) {
				icon.setInputLink(targetIndex, this);
			} else {
				throw new IllegalStateException("can't set to target");
			}
		}
	}

	/**
	 * Get the IMapperIcon target.
	 * @return IMapperIcon.
	 */
	public final IMapperIcon getTarget() {
		return target;
	}

	/**
	 * return true if has targetindex.
	 * @return true if has targetindex.
	 */
	public final boolean hasTargetIndex() {
		// -1 marks a link made without a target index.
		return targetIndex != -1;
	}

	/**
	 * Set the targetIndex.
	 * @param targetIndex targetIndex
	 */
	public final void setTargetIndex(final int targetIndex) {
		// Only links created with an index may be re-indexed; a link made with -1 can never gain
		// one.
		if (this.targetIndex == -1) {
			throw new IllegalStateException("can't have target index");
		}
		this.targetIndex = targetIndex;
	}

	/**
	 * Get the targetIndex of this Link.
	 */
	public final int getTargetIndex() {
		return targetIndex;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void disposeContent() {
		// Target is detached before source, the reverse of addContent.
		resetTargetReference();
		resetSourceReference();
	}

	/**
	 * Reset the target reference.
	 */
	private void resetTargetReference() {
		boolean sourceIsLoop = source instanceof LoopIcon;
		if (sourceIsLoop) {
			if (target instanceof ElementOutputIcon) {
				((ElementOutputIcon) target).removeInputLoopLink();
			} else {
				throw new IllegalStateException("should not reach here.");
			}
		} else {
			IMapperIconImplementer icon = (IMapperIconImplementer) target;
			// Fails when the target has no input link slots, matching the check in
			// setTargetReference.
			if (icon.getInputLinks().length > 0) {
				icon.removeInputLink(this);
			} else {
				throw new IllegalStateException("can't remove from target");
			}
		}
	}

	/**
	 * Reset the source reference.
	 */
	private void resetSourceReference() {
		if (source instanceof LoopIcon) {
			((LoopIcon) source).removeOutputLoopLink();
		} else if (source.canAddLink() == Status.STATUS_OK) {
			((IMapperIconImplementer) source).removeOutputLink(this);
		} else {
			throw new IllegalStateException("should not reach here.");
		}
	}

	/**
	 * Get the layer.
	 * @return Layer
	 */
	public final Layer getLayer() {
		// Fails with a class cast if the container is not a Layer.
		return (Layer) getContainer();
	}
}
