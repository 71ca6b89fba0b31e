package com.zenlatix.ds.designer.gui.dialog.diff;

/**
 * One changed, added or deleted variable, each field holding its old and new value.
 */
public interface VariableDiffInfo {

    /**
     * Returns the diff element for the name of a variable.
     *
     * @return the diff element for the name of a variable
     */
    DiffElement getName();

    /**
     * Returns the diff element for the type of a variable.
     *
     * @return the diff element for the type of a variable
     */
    DiffElement getTypeDisplayName();

    /**
     * Returns the value whether the diff element for the type of a variable is an input parameter.
     *
     * @return the value whether the diff element for the type of a variable is an input parameter
     */
    DiffElement getInput();

    /**
     * Returns the diff element for the type of a variable is an input parameter and required.
     *
     * @return the diff element for the type of a variable is an input parameter and required
     */
    DiffElement getRequired();

    /**
     * Returns the diff element for the type of a variable is an output parameter.
     *
     * @return the diff element for the type of a variable is an output parameter
     */
    DiffElement getOutput();

    /**
     * Returns the diff element for the initial value of a variable.
     *
     * @return the diff element for the initial value of a variable
     */
    DiffElement getInitialValue();

    /**
     * Returns the diff element for the comment of a variable.
     *
     * @return the diff element for the comment of a variable
     */
    DiffElement getComment();

    /**
     * Returns the diff status.
     *
     * @return the diff status
     */
    DiffStatus getDiffStatus();
}
