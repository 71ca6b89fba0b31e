/*
 * Exports global custom logics, which live in a tree of nodes. The constructor gathers all
 * definition nodes from the manager's root, and getAllContents offers their paths. download maps a
 * path to its definition id and copies the server folder for that id into gcl under the local etc
 * directory. postDownload writes entries.xml holding a copy of the tree pruned to the exported
 * definitions, and storeAcl lists every copied server file in gcl_acl.xml.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * gcl export 用ヘルパークラス
 */
public class GclExportHelper extends AbstractExportHelper {

    private final CustomLogicRootNode root;
    private final Downloader downloader;
    /**
     * Taken once at construction, so definitions added later are neither listed nor pruned.
     */
    private final List<CustomLogicDefinitionNode> allLogics = new ArrayList<>();
    private final List<String> exportedIds = new ArrayList<>();
    private final File localDir;

    public GclExportHelper(
            ExportInfo info,
            File exportTmpDir,
            File localEtcDir,
            FileManager fm,
            GlobalCustomLogicManager gcl
            ) {
        super(info, exportTmpDir, localEtcDir);

        root = gcl.getRootNode();
        downloader = new Downloader(fm);
        root.collectDefinitionNodes(allLogics);
        localDir = new File(localEtcDir, "gcl");
    }

    @Override
    String getEntryName() {
        return "global custom logics";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("GclExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        return allLogics.stream().map(CustomLogicNode::getPath).toArray(String[]::new);
    }

    @Override
    void download(String nodePath) throws Exception {
        if (!localDir.exists()) {
            localDir.mkdir();
        }

        // The cast holds for paths taken from getAllContents; a path to another node type throws,
        // and the name is recorded as not exported.
        final CustomLogicDefinitionNode node = (CustomLogicDefinitionNode) root.getByPath(nodePath);
        final String definitionId = node.getId();
        // The server folder is the directory constant followed directly by the id, with no
        // separator added here.
        final String serverPath = GlobalCustomLogicManager.GCL_DIRECTORY_PATH + definitionId;

        doDownload(serverPath);
        // Recorded only after the copy succeeds, so a definition whose copy failed is pruned from
        // entries.xml.
        exportedIds.add(definitionId);
    }

    protected void doDownload(String serverPath) throws Exception {
        downloader.download(serverPath, localDir.getAbsolutePath());
    }

    @Override
    protected void postDownload() throws Exception {
        // Without an exported definition there is no gcl directory and no tree to write.
        if (exportedIds.isEmpty()) {
            return;
        }
        // Works on a deep copy so the manager's own tree is not changed. With definitions a, b and
        // c where only b was exported, a and c are removed from the copy.
        final CustomLogicRootNode newRoot = root.deepCopy();
        allLogics
            .stream()
            .map(CustomLogicDefinitionNode::getId)
            .filter(id -> !exportedIds.contains(id))
            .forEach(id -> newRoot.getById(id).remove());

        final Path path = Paths.get(localDir.getAbsolutePath(), "entries.xml");
        // CREATE with TRUNCATE_EXISTING overwrites an earlier entries.xml instead of appending to
        // it, and try-with-resources closes the stream.
        try (OutputStream out = new BufferedOutputStream(
                Files.newOutputStream(
                        path,
                        StandardOpenOption.CREATE,
                        StandardOpenOption.TRUNCATE_EXISTING))) {
            newRoot.serialize(out);
        }
    }

    @Override
    void storeAcl() throws Exception {
        StoreAclUtils.storeAcl(
                new File(exportTmpDir, "gcl_acl.xml"),
                downloader.getDownloadedFiles());
    }
}
