/*
 * Assembles a ScriptDiffInfo from an old and a new script model. The static build method creates a
 * builder instance holding both models and turns the transaction attribute, large-data flag,
 * variable names and comment into old/new diff elements. It passes these, together with the
 * caller's version list and component and variable diff lists, to ScriptDiffInfoImpl. Script names
 * are packed as old then new. Image generation is left to a helper that keeps both models and the
 * services until createImages is called.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.transaction.TXAttr;
import com.zenlatix.ds.designer.gui.document.ScriptDocumentGenerator;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ScriptDiffInfoBuilder {

    private final ScriptModel oldVersion;

    private final ScriptModel newVersion;

    private ScriptDiffInfoBuilder(ScriptModel oldVersion, ScriptModel newVersion) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    /**
     * versionList and both diff lists are handed on without inspection. Both models must be
     * non-null, because their names are read immediately.
     */
    public static ScriptDiffInfo build(Services services,
                                       List<String> versionList,
                                       ScriptModel oldVersion,
                                       ScriptModel newVersion,
                                       List<ComponentDiffInfo> componentDiffInfoList,
                                       List<VariableDiffInfo> variableDiffInfoList) {
        var builder = new ScriptDiffInfoBuilder(oldVersion, newVersion);
        return new ScriptDiffInfoImpl(versionList,
                Arrays.asList(oldVersion.getName(), newVersion.getName()),
                builder.getTransaction(),
                builder.getLargeDataSupport(),
                builder.getVariableNames(),
                builder.getComment(),
                componentDiffInfoList,
                variableDiffInfoList,
                builder.getHelper(services));
    }

    /**
     * Each side is converted to text with an empty-string default before it is diffed, so the
     * element compares display strings rather than attribute objects.
     */
    private DiffElement getTransaction() {
        return new DiffElementBuilder()
                .oldValue(TXAttr.toString(oldVersion.getTransactionAttribute(), ""))
                .newValue(TXAttr.toString(newVersion.getTransactionAttribute(), ""))
                .build();
    }

    private DiffElement getLargeDataSupport() {
        return new DiffElementBuilder()
                .oldValue(ComponentDiffUtil.toLargeDataSupportMessage(oldVersion.isSupportsLargeData()))
                .newValue(ComponentDiffUtil.toLargeDataSupportMessage(newVersion.isSupportsLargeData()))
                .build();
    }

    /**
     * Variable names come straight from each model, without the text conversion used for the
     * transaction and large-data elements.
     */
    private DiffElement getVariableNames() {
        return new DiffElementBuilder()
                .oldValue(oldVersion.getVariableNames())
                .newValue(newVersion.getVariableNames())
                .build();
    }

    private DiffElement getComment() {
        return new DiffElementBuilder()
                .oldValue(oldVersion.getComment())
                .newValue(newVersion.getComment())
                .build();
    }

    /**
     * The helper receives the same two models that produced the settings elements, so the images
     * always match the compared versions.
     */
    private ScriptDiffInfoImpl.ImageCreationHelper getHelper(Services services) {
        return new ImageCreationHelperImpl(oldVersion, newVersion, services);
    }

    /**
     * Keeps the two models and services until createImages runs, then records the file name
     * returned for each version, old first and new second.
     */
    private static class ImageCreationHelperImpl implements ScriptDiffInfoImpl.ImageCreationHelper {

        private final ScriptModel oldVersion;

        private final ScriptModel newVersion;

        private final Services services;

        /**
         * Index 0 holds the old version's image name and index 1 the new one's. The list is empty
         * until createImages has run, so the getters throw IndexOutOfBoundsException if called
         * first. A second createImages call appends two more names, while the getters keep
         * returning the first pair.
         */
        private final List<String> createdPath;

        private ImageCreationHelperImpl(ScriptModel oldVersion, ScriptModel newVersion, Services services) {
            this.oldVersion = oldVersion;
            this.newVersion = newVersion;
            this.services = services;
            createdPath = new ArrayList<>();
        }

        @Override
        public void createImages(List<Path> paths) throws Exception {
            createdPath.add(ScriptDocumentGenerator.printScriptImageForScriptDiff(services, oldVersion, paths.get(0).toString()));
            createdPath.add(ScriptDocumentGenerator.printScriptImageForScriptDiff(services, newVersion, paths.get(1).toString()));
        }

        @Override
        public String getOldVersionFileName() {
            return createdPath.get(0);
        }

        @Override
        public String getNewVersionFileName() {
            return createdPath.get(1);
        }
    }
}
