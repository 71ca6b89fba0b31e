package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages output links of mapper icon.
 */
final class OutputLinks {

    /**
     * The icon these links start from; every link created here uses it as source.
     */
    private IMapperIcon supported;

    /**
     * Holds Link objects only; duplicates by target and index are avoided in addLink, not here.
     */
    private List outputLinks = new ArrayList();

    OutputLinks(IMapperIcon supported) {
        this.supported = supported;
    }

    /**
     * Checks if a new target index can be set or not.
     * @param targetIndex  a target index
     * @param targetIcon  a target icon
     * @return  if a new target index can be set
     */
    Status canAddLink(final int targetIndex,
                            final IMapperIcon targetIcon) {

        // The target decides first whether it accepts input at this index; loop rules are checked
        // only if it says OK.
        Status status = ((IMapperIconImplementer)targetIcon).canSetInputLink(this.supported, targetIndex);
        if (status == Status.STATUS_OK && supported instanceof LoopIcon) {
            status = ((LoopIcon) supported).canSetLoopLink(targetIcon);
        }
        return status;
    }

    /**
     * Add a new output link.
     * @param targetIcon  a target icon
     * @param targetIndex  a target index
     */
    Link addLink(final IMapperIcon targetIcon, final int targetIndex) {

        // Links made through this overload always go into the mapping's current layer.
        Layer layer = supported.getMapping().getCurrentLayer();
        return addLink(targetIcon, targetIndex, layer);
    }

    /**
     * Add a new output link.
     * @param targetIcon  a target icon
     * @param targetIndex  a target index
     * @param parent  the parent layer of the link
     */
    Link addLink(final IMapperIcon targetIcon, final int targetIndex, final Layer parent) {

        // if exists then return same link
        for (final Iterator i = this.outputLinks.iterator(); i.hasNext();) {
            final Link link = (Link) i.next();
            // Identity comparison: a link counts as equal only for the same target instance and
            // the same index.
            if (link.getTarget() == targetIcon && link.getTargetIndex() == targetIndex) return link; // already has the equivalent link.
        }

        // create a new link and add it to target's parent layer
        final Link link = new Link(supported, targetIcon, targetIndex);
        // The listener is attached only around addLink so the captured edit covers exactly this
        // insertion, then re-fired from the source icon.
        final EditCapture editCapture = new EditCapture();
        parent.addUndoableEditListener(editCapture);
        parent.addLink(link);
        parent.removeUndoableEditListener(editCapture);
        // The source must be a MapperContainerIcon or a MapperIcon; any other type fails the cast.
        if (supported instanceof MapperContainerIcon) {
            ((MapperContainerIcon)supported).fireUndoableEditHappened(editCapture.getEdit());
        } else {
            ((MapperIcon)supported).fireUndoableEditHappened(editCapture.getEdit());
        }
        return link;
    }

    /**
     * Add a new output link.
     * @param link  an output link
     */
    void addOutputLink(final Link link) {

        // Does not check for duplicates; callers that need that go through addLink.
        this.outputLinks.add(link);
    }

    /** get all output links from here */
    Link[] getAllOutputLinks() {

        // Returns a copy, so callers may dispose links while iterating over the result.
        return (Link[]) this.outputLinks.toArray(new Link[this.outputLinks.size()]);
    }

    /**
     * Remove a connected link from output.
     * @param link  a output link
     */
    void removeOutputLink(final Link link) {

        this.outputLinks.remove(link);
    }

    /**
     * Dispose this instance.
     */
    void dispose() {

        // Iterates a snapshot because disposing a link may remove it from outputLinks.
        final Link[] outputLinks = getAllOutputLinks();
        for (int i = 0, length = outputLinks.length; i < length; i++) {
            try {
                outputLinks[i].dispose();
            } catch (final Exception e) {
                // The first failure stops disposal; later links stay undisposed.
                throw new IllegalStateException("can't dispose", e);
            }
        }
    }
}
