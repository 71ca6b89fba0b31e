/*
 * Describes the differences between two versions of a script: four settings-level diff elements,
 * lists of per-component and per-variable differences, and images rendered for each version. The
 * default methods derive summary flags from the plain getters, so an implementation only has to
 * supply the raw data.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.nio.file.Path;
import java.util.List;

public interface ScriptDiffInfo {

    List<String> getVersions();

    List<String> getScriptNames();

    DiffElement getTransaction();

    DiffElement getLargeDataSupport();

    DiffElement getVariableNames();

    DiffElement getComment();

    List<ComponentDiffInfo> getComponentDiffInfoList();

    List<VariableDiffInfo> getVariableDiffInfoList();

    default boolean isSettingsUpdated() {
        return getTransaction().isUpdated()
                || getLargeDataSupport().isUpdated()
                || getVariableNames().isUpdated()
                || getComment().isUpdated();
    }

    default boolean isDetailsUpdated() {
        return !getComponentDiffInfoList().isEmpty() || !getVariableDiffInfoList().isEmpty();
    }

    default boolean hasAnyDifference() {
        return isSettingsUpdated() || isDetailsUpdated();
    }

    /**
     * In the shown implementation the two image file names are recorded by this call, so it has to
     * run before either name getter.
     */
    void createImages(List<Path> paths) throws Exception;

    String getOldVersionImageFileName();

    String getNewVersionImageFileName();
}
