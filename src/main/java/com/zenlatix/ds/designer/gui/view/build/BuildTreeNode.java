/*
 * Base for all nodes in the build error tree. It adds children with failures logged rather than
 * thrown, and it declares no stack trace unless a subclass overrides both hasStackTrace and
 * getStackTrace.
 */
package com.zenlatix.ds.designer.gui.view.build;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.NamedClientModel;

abstract class BuildTreeNode extends ClientContainerModel implements NamedClientModel {

    /**
     * A failing add is logged as a warning and swallowed, so the caller carries on without knowing
     * the child was not added.
     */
    void add(BuildTreeNode child) {
        try {
            super.add(child);
        } catch (Exception e) {
            Res.designer().warn("BuildTreeNode#add failed.", e);
        }
    }

    boolean hasStackTrace() {
        return false;
    }

    /**
     * Callers must check hasStackTrace first, as BuildErrorTree does; otherwise this throws.
     */
    String getStackTrace() {
        throw new UnsupportedOperationException(this.getClass() + " does not have any stack trace");
    }

}
