/*
 * Turns one variable's state into a VariableDiffInfo. Implementations supply each field as a diff
 * element plus an overall status, and build assembles them. buildAsOptional yields a result only
 * when hasUpdatedDiffInfo is true.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.util.Optional;

public interface VariableDiffInfoBuilder {

    DiffElement extractName();

    DiffElement extractTypeDisplayName();

    DiffElement extractInput();

    DiffElement extractRequired();

    DiffElement extractOutput();

    DiffElement extractInitialValue();

    DiffElement extractComment();

    DiffStatus getDiffStatus();

    boolean hasUpdatedDiffInfo();

    default Optional<VariableDiffInfo> buildAsOptional() {
        return hasUpdatedDiffInfo() ? Optional.of(build()) : Optional.empty();
    }

    /**
     * Every extract method runs again here, so elements are recomputed, not reused from
     * hasUpdatedDiffInfo.
     */
    default VariableDiffInfo build() {
        return new VariableDiffInfoImpl(extractName(),
                extractTypeDisplayName(),
                extractInput(),
                extractRequired(),
                extractOutput(),
                extractInitialValue(),
                extractComment(),
                getDiffStatus());
    }
}
