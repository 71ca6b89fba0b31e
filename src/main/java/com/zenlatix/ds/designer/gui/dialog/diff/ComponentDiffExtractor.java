/*
 * Builds a per-component diff from separately extracted pieces: sources, targets, PSP, X and Y
 * location, properties and layer mappings. buildAsOptional first checks hasDiffInfo, which is true
 * by default, and then calls buildDiffInfo.
 */
package com.zenlatix.ds.designer.gui.dialog.diff;

import com.zenlatix.ds.client.common.Services;

import java.util.List;
import java.util.Optional;

public interface ComponentDiffExtractor extends ComponentDiffInfo.ComponentDiffInfoBuilder {
    String getName();

    String getType();

    DiffStatus getStatus();

    DiffElement extractFromSources();

    DiffElement extractFromTargets();

    PspDiffElement extractPsp();

    DiffElement extractFromLocationX();

    DiffElement extractFromLocationY();

    List<NamedDiffElement> extractFromProperties(Services services) throws Exception;

    MappingDiffElement extractFromLayers(Services services) throws Exception;

    default String getState() {
        // The state string is always read from the current status, so it changes when getStatus
        // does.
        return getStatus().getState();
    }

    default boolean hasDiffInfo() throws Exception {
        return true;
    }

    default boolean isMapperDiff() {
        // Passed unchanged as the last constructor argument in buildDiffInfo.
        return false;
    }


    @Override
    default Optional<ComponentDiffInfo> buildAsOptional(Services services) throws Exception {
        // When this is false, no extract method runs and the result is empty.
        if (this.hasDiffInfo()) {
            return Optional.of(this.buildDiffInfo(services));
        }
        return Optional.empty();
    }

    @Override
    default ComponentDiffInfo buildDiffInfo(Services services) throws Exception {
        // Properties and layers are extracted before the other pieces, so an exception from either
        // stops the build before they run.
        List<NamedDiffElement> propertyDiff = this.extractFromProperties(services);
        MappingDiffElement mapperDiff = this.extractFromLayers(services);
        return new ComponentDiffInfoImpl(this.getName(), this.getType(), this.getStatus(), this.extractFromSources(), this.extractFromTargets(), this.extractPsp(),
                this.extractFromLocationX(), this.extractFromLocationY(), propertyDiff, mapperDiff, this.isMapperDiff());
    }
}
