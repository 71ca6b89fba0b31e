/*
 * Merges a tree of custom logic groups and definitions read from an import directory into a deep
 * copy of the manager's root tree, and writes the result back over the imported entries.xml.
 * mergeEntries indexes the copy's containers by path and its definitions by id, and lists every
 * path already taken. merge then walks the imported tree depth-first: it updates comments on
 * matches, adds unmatched groups and definitions under names that are unique among their siblings,
 * and renames matched definitions whose names differ. Each added path joins the shared path list,
 * so later name choices see it, and renames that move a path are returned.
 */
package com.zenlatix.ds.kernel.modules.imp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.CustomLogicContainerNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicNodePath;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class GclEntriesMerger {
    private final CustomLogicRootNode target;
    /**
     * Keyed by node path; when two containers share a path, the first one is kept.
     */
    private final Map<CustomLogicNodePath, CustomLogicContainerNode> toContainers;
    /**
     * Keyed by definition id; when ids repeat, the first definition is kept.
     */
    private final Map<String, CustomLogicDefinitionNode> toDefinitions;
    /**
     * All paths taken in the target, grown as nodes are added; createNewName reads it to find
     * sibling names.
     */
    private final List<CustomLogicNodePath> paths;
    /**
     * Old and new full paths of matched definitions whose rename changed their path.
     */
    private final List<RenameInfo> renamedInfos = new ArrayList<>();

    GclEntriesMerger(
            CustomLogicRootNode target,
            List<CustomLogicContainerNode> toContainers,
            List<CustomLogicDefinitionNode> toDefinitions,
            List<CustomLogicNodePath> paths) {
        this.target = target;
        this.toContainers = toContainers.stream()
                .collect(Collectors.toMap(CustomLogicNode::toNodePath, tc -> tc, (a, b) -> a));
        this.toDefinitions = toDefinitions.stream()
                .collect(Collectors.toMap(CustomLogicDefinitionNode::getId, tc -> tc, (a, b) -> a));
        this.paths = paths;
    }

    /**
     * The same entries.xml is read, then overwritten with the merged tree; the input stream is
     * closed before the output stream opens it for writing.
     */
    static List<RenameInfo> mergeAndWriteEntries(File fromDir, GlobalCustomLogicManager gclManager) throws IOException {
        Path entriesPath = fromDir.toPath().resolve("entries.xml");
        CustomLogicRootNode from;
        try (InputStream in = Files.newInputStream(entriesPath)) {
            from = CustomLogicRootNode.deserialize(in);
        }
        CustomLogicRootNode to = gclManager.getRootNode();
        MergeResult result = mergeEntries(from, to);
        try (OutputStream out = Files.newOutputStream(entriesPath)) {
            result.getMerged().serialize(out);
        }
        return result.getRenamedInfos();
    }

    static MergeResult mergeEntries(CustomLogicRootNode from, CustomLogicRootNode to) throws IOException {
        // merge into a copy so the given tree stays untouched
        CustomLogicRootNode target = to.deepCopy();

        // The root is added first, so its path is also in the path list used for sibling lookups.
        List<CustomLogicContainerNode> toContainers = collectRootAndGroupNodes(target);
        List<CustomLogicDefinitionNode> toDefinitions = collectDefinitionNodes(target);
        List<CustomLogicNodePath> paths = Stream.concat(toContainers.stream(), toDefinitions.stream())
                .map(CustomLogicNode::toNodePath)
                .collect(Collectors.toList());

        GclEntriesMerger merger = new GclEntriesMerger(target, toContainers, toDefinitions, paths);
        merger.merge(from);

        return new MergeResult(merger.target, merger.renamedInfos);
    }

    /**
     * A group is merged before its children, so a new group already exists in the target when its
     * definitions look up their parent by path.
     */
    private void merge(CustomLogicContainerNode container) {
        List<CustomLogicNode> children = container.getChildren();
        if (children == null) {
            return;
        }

        for (CustomLogicNode node : children) {
            if (node instanceof CustomLogicContainerNode) {
                CustomLogicContainerNode containerNode = (CustomLogicContainerNode)node;
                mergeGroup(containerNode);
                merge(containerNode);
            } else {
                mergeDefinition((CustomLogicDefinitionNode)node);
            }
        }
    }

    /**
     * Groups match by full path only. A match just takes the imported comment, while an unmatched
     * group is created fresh.
     */
    private void mergeGroup(CustomLogicContainerNode fc) {
        CustomLogicNodePath path = fc.toNodePath();
        CustomLogicContainerNode groupInTheSamePath = toContainers.get(path);
        if (groupInTheSamePath != null) {
            groupInTheSamePath.setComment(fc.getComment());
        } else {
            addNewGroup(fc, path);
        }
    }

    /**
     * Definitions match by id, not path, so a match stays where it is in the target but takes the
     * imported name (made unique) and comment.
     */
    private void mergeDefinition(CustomLogicDefinitionNode node) {
        CustomLogicDefinitionNode definition = toDefinitions.get(node.getId());
        if (definition != null) {
            if (!definition.getName().equals(node.getName())) {
                renameDefinition(definition, node);
            }
            definition.setComment(node.getComment());
        } else {
            addNewDefinition(node);
        }
    }

    private void addNewGroup(CustomLogicContainerNode node, CustomLogicNodePath nodePath) {
        String newName = createNewName(node);
        // The group keeps its parent path and gets only a possibly altered last segment.
        CustomLogicNodePath newPath = nodePath.getParent().append(newName);
        target.createGroup(newPath)
                .setComment(node.getComment());
        paths.add(newPath);
    }

    private void addNewDefinition(CustomLogicDefinitionNode node) {
        // The imported node itself is renamed and attached to the target, not a copy of it.
        node.setName(createNewName(node));

        CustomLogicContainerNode parent = node.getParent();
        if (parent instanceof CustomLogicRootNode) {
            target.addChild(node);
            paths.add(node.toNodePath());
        } else {
            CustomLogicNodePath nodePath = parent.toNodePath();
            CustomLogicNode toParent = target.getByPath(nodePath);
            // The imported parent's path must resolve to a container in the target, else this
            // assertion fails.
            Assert.isTrue(toParent instanceof CustomLogicContainerNode, "toParent instanceof CustomLogicContainerNode");
            ((CustomLogicContainerNode)toParent).addChild(node);
            paths.add(node.toNodePath());
        }
    }

    private static List<CustomLogicDefinitionNode> collectDefinitionNodes(CustomLogicRootNode rootNode) {
        List<CustomLogicDefinitionNode> definitions = new ArrayList<>();
        rootNode.collectDefinitionNodes(definitions);
        return definitions;
    }

    private static List<CustomLogicContainerNode> collectRootAndGroupNodes(CustomLogicRootNode rootNode) {
        List<CustomLogicContainerNode> containers = new ArrayList<>();
        containers.add(rootNode);
        rootNode.collectContainerNodes(containers);
        return containers;
    }

    /**
     * Sibling names come from the imported node's parent path, but oldPath is where the target
     * node actually sits. A rename is recorded only when the name changes and the two path strings
     * differ.
     */
    private void renameDefinition(CustomLogicDefinitionNode targetNode, CustomLogicDefinitionNode originalNode) {
        String newName = createNewName(originalNode);
        String newPath = originalNode.toNodePath().sibling(newName).toString();

        String oldPath = targetNode.getPath();
        if (!targetNode.getName().equals(newName)) {
            if (!oldPath.equals(newPath)) {
                renamedInfos.add(new RenameInfo(oldPath, newPath));
            }
            targetNode.setName(newName);
        }
    }

    /**
     * NamingManager is seeded with the names already taken under the node's parent; any added
     * index is preceded by "_" and has no closing text.
     */
    private String createNewName(CustomLogicNode node) {
        List<String> names = collectNamesInThePath(node);
        String baseName = node.getName();
        NamingManager namingManager = new NamingManager(names.toArray(new String[names.size()]));
        namingManager.setIndexStartStr("_");
        namingManager.setIndexEndStr("");
        return namingManager.newName(baseName);
    }

    /**
     * Objects.equals lets a null parent path match as well.
     */
    private List<String> collectNamesInThePath(CustomLogicNode node) {
        CustomLogicNodePath parentPath = node.toNodePath().getParent();
        return paths.stream()
                .filter(p -> Objects.equals(parentPath, p.getParent()))
                .map(CustomLogicNodePath::getName)
                .collect(Collectors.toList());
    }

    /**
     * Pairs the merged copy with the renames made while producing it.
     */
    static class MergeResult {
        private final CustomLogicRootNode merged;
        private final List<RenameInfo> renamedInfos;

        public MergeResult(CustomLogicRootNode merged, List<RenameInfo> renamedInfos) {
            this.merged = merged;
            this.renamedInfos = renamedInfos;
        }

        public List<RenameInfo> getRenamedInfos() {
            return renamedInfos;
        }

        public CustomLogicRootNode getMerged() {
            return merged;
        }
    }

    /**
     * Despite the field names, mergeEntries fills both with full path strings.
     */
    static class RenameInfo {
        private final String oldName;
        private final String newName;

        RenameInfo(String oldName, String newName) {
            this.oldName = oldName;
            this.newName = newName;
        }

        public String getOldName() {
            return oldName;
        }

        public String getNewName() {
            return newName;
        }

        @Override
        public String toString() {
            return String.format("%s -> %s", oldName, newName);
        }
    }

}
