/*
 * Holds, in final fields, the diff elements that VariableDiffInfoBuilder.build creates for one
 * variable, one per field, plus the row's diff status; each getter returns its stored reference
 * unchanged. Constructor parameters must stay in the order build passes them, because seven of
 * them share the DiffElement type and a swap would still compile.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

class VariableDiffInfoImpl implements VariableDiffInfo {

    private final DiffElement name;

    private final DiffElement typeDisplayName;

    private final DiffElement input;

    private final DiffElement required;

    private final DiffElement output;

    private final DiffElement initialValue;

    private final DiffElement comment;

    /**
     * Row-level status, ADDED, DELETED or UPDATED from the shown builders, kept separate from each
     * element's own status.
     */
    private final DiffStatus status;

    VariableDiffInfoImpl(DiffElement name,
                         DiffElement typeDisplayName,
                         DiffElement input,
                         DiffElement required,
                         DiffElement output,
                         DiffElement initialValue,
                         DiffElement comment,
                         DiffStatus status) {
        this.name = name;
        this.typeDisplayName = typeDisplayName;
        this.input = input;
        this.required = required;
        this.output = output;
        this.initialValue = initialValue;
        this.comment = comment;
        this.status = status;
    }

    @Override
    public DiffElement getName() {
        return name;
    }

    @Override
    public DiffElement getTypeDisplayName() {
        return typeDisplayName;
    }

    @Override
    public DiffElement getInput() {
        return input;
    }

    @Override
    public DiffElement getRequired() {
        return required;
    }

    @Override
    public DiffElement getOutput() {
        return output;
    }

    @Override
    public DiffElement getInitialValue() {
        return initialValue;
    }

    @Override
    public DiffElement getComment() {
        return comment;
    }

    @Override
    public DiffStatus getDiffStatus() {
        return status;
    }
}
