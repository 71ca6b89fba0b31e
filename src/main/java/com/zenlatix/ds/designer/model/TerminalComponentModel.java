/*
 * Designer model base for process components that end a flow: any source may connect in, no target
 * may connect out, and no name or breakpoint applies.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.script.model.TerminalComponent;

/**
 * Model for a terminal component that doesn't have outputs.
 *
 */
public abstract class TerminalComponentModel extends ProcessComponentModel {

    TerminalComponentModel(TerminalComponent serverModel) throws Exception {
        super(serverModel);
    }

    @Override
    public boolean isNameRequired() {
        return false;
    }

    @Override
    public boolean canCreateInputFlow(ComponentModel source) {
        return true;
    }

    /**
     * Returning false for every target keeps these components as flow endpoints in the designer.
     */
    @Override
    public boolean canCreateOutputFlow(ComponentModel target) {
        return false;
    }

    public boolean supportsMultipleOutputFlow() {
        return false;
    }

    @Override
    public boolean isBreakpointSupported() {
        return false;
    }

}
