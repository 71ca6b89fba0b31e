/*
 * Holds everything ScriptDiffInfoBuilder computes and serves it through the ScriptDiffInfo
 * getters. Settings elements and the version and script-name lists are stored as given. The two
 * detail lists are wrapped as read-only views. All image work is forwarded to an
 * ImageCreationHelper, which is the class's only link to image creation, so it keeps no model or
 * service reference itself.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

class ScriptDiffInfoImpl implements ScriptDiffInfo {

    private final List<String> versions;

    private final List<String> scriptNames;

    private final DiffElement transaction;

    private final DiffElement largeDataSupport;

    private final DiffElement variableNames;

    private final DiffElement comment;

    private final List<ComponentDiffInfo> componentDiffInfoList;

    private final List<VariableDiffInfo> variableDiffInfoList;

    private final ImageCreationHelper helper;

    ScriptDiffInfoImpl(List<String> versions,
                       List<String> scriptNames,
                       DiffElement transaction,
                       DiffElement largeDataSupport,
                       DiffElement variableNames,
                       DiffElement comment,
                       List<ComponentDiffInfo> componentDiffInfoList,
                       List<VariableDiffInfo> variableDiffInfoList,
                       ImageCreationHelper helper) {
        // versions and scriptNames are kept as passed, so their mutability is whatever the caller
        // supplied; the builder passes a fixed-size Arrays.asList for scriptNames.
        this.versions = versions;
        this.scriptNames = scriptNames;
        this.transaction = transaction;
        this.largeDataSupport = largeDataSupport;
        this.variableNames = variableNames;
        this.comment = comment;
        // The lists are wrapped, not copied: nothing can modify them through this object, but
        // later changes to the original lists stay visible. A null list fails here with
        // NullPointerException.
        this.componentDiffInfoList = Collections.unmodifiableList(componentDiffInfoList);
        this.variableDiffInfoList = Collections.unmodifiableList(variableDiffInfoList);
        this.helper = helper;
    }

    @Override
    public List<String> getVersions() {
        return versions;
    }

    @Override
    public List<String> getScriptNames() {
        return scriptNames;
    }

    @Override
    public DiffElement getTransaction() {
        return transaction;
    }

    @Override
    public DiffElement getLargeDataSupport() {
        return largeDataSupport;
    }

    @Override
    public DiffElement getVariableNames() {
        return variableNames;
    }

    @Override
    public DiffElement getComment() {
        return comment;
    }

    @Override
    public List<ComponentDiffInfo> getComponentDiffInfoList() {
        return componentDiffInfoList;
    }

    @Override
    public List<VariableDiffInfo> getVariableDiffInfoList() {
        return variableDiffInfoList;
    }

    /**
     * Delegates straight to the helper; the two image name getters below have values only after
     * this call has completed without throwing.
     */
    @Override
    public void createImages(List<Path> paths) throws Exception {
        helper.createImages(paths);
    }

    @Override
    public String getOldVersionImageFileName() {
        return helper.getOldVersionFileName();
    }

    @Override
    public String getNewVersionImageFileName() {
        return helper.getNewVersionFileName();
    }

    /**
     * Implemented by the builder's nested helper, whose name getters read the names recorded by
     * createImages.
     */
    interface ImageCreationHelper {

        void createImages(List<Path> paths) throws Exception;

        String getOldVersionFileName();

        String getNewVersionFileName();
    }
}
