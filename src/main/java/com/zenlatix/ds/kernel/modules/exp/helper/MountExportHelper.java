/*
 * Exports non-system mounts. getAllContents offers their mount point paths as choices.
 * prepareDownload maps every mount, system ones included, by absolute mount point path. download
 * checks each picked path against that map and queues its MountInfo, and postDownload writes the
 * queued mounts to mount.xml in the export temp directory. Because download relies on that map,
 * prepareDownload has to run first, and postDownload writes only what download queued before it.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MountExportHelper extends AbstractExportHelper {
    private final FileManager fm;
    /**
     * Keyed by absolute mount point path; it holds system mounts too, so download can tell an
     * unknown path from a system mount.
     */
    private final Map<String, MountInfo> allMountInfoMap = new HashMap<String, MountInfo>();
    /**
     * Mounts accepted by download, in call order; a path picked twice is queued twice.
     */
    private final List<MountInfo> exportMountList = new ArrayList<MountInfo>();

    public MountExportHelper(ExportInfo info, File exportTmpDir,
            File localEtcDir, FileManager fm) {
        super(info, exportTmpDir, localEtcDir);
        this.fm = fm;
    }

    @Override
    String getEntryName() {
        return "mount";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("MountExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        List<String> allMountList = new ArrayList<String>();
        for (MountInfo mount : fm.getMountInfo()) {
            if (!mount.isSystemMount()) {
                // Content strings are absolute mount point paths, the same keys prepareDownload
                // uses.
                allMountList.add(mount.getMountPoint().getAbsolutePath());
            }
        }
        return allMountList.toArray(new String[allMountList.size()]);
    }

    @Override
    protected void prepareDownload() throws Exception {
        for (MountInfo mountInfo : fm.getMountInfo()) {
            allMountInfoMap.put(mountInfo.getMountPoint().getAbsolutePath(),
                    mountInfo);
        }
    }

    @Override
    void download(String content) throws Exception {
        MountInfo mountInfo = allMountInfoMap.get(content);
        if (mountInfo == null) {
            throw new IllegalArgumentException(content + " not found.");
        }
        if (mountInfo.isSystemMount()) {
            throw new IllegalArgumentException(content
                    + " is a system mount.");
        }
        exportMountList.add(mountInfo);
    }

    @Override
    protected void postDownload() throws Exception {
        serializeMount(exportMountList
                .toArray(new MountInfo[exportMountList.size()]), new File(
                exportTmpDir, "mount.xml"));
    }

    private void serializeMount(MountInfo[] mountInfoList, File outputFile)
            throws Exception {
        // Builds one child per mount, keyed by its mount point path and tagged mount. Each carries
        // type, device, options and the mount point's group, mode and owner as read through the
        // file manager.
        MementoObject memento = new MementoObject("mountList");
        for (MountInfo mountInfo : mountInfoList) {
            Attributes attrs = memento.getAttributes().getAttributes(
                    mountInfo.getMountPoint().getAbsolutePath());
            attrs.setTagName("mount");
            attrs.setString("type", mountInfo.getType());
            attrs.setString("device", mountInfo.getDevice());
            attrs.setProperties("options", mountInfo.getOptions());
            DSFile mountPointFile = fm.getFileFor(mountInfo.getMountPoint()
                    .getAbsolutePath());
            attrs.setString("group", mountPointFile.getGroup());
            attrs.setString("mode", String.valueOf(mountPointFile.getMode()));
            attrs.setString("owner", mountPointFile.getOwner());
        }
        Document doc = XMLUtil.createDocument();
        Element elem = memento.serialize(doc);
        doc.appendChild(elem);
        OutputStream out = null;
        try {
            // The stream is closed in finally even if printing fails; a failure on close itself
            // still propagates.
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            XMLUtil.print(out, doc);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * No separate ACL file is written for mounts, since the owner, group and mode of each mount
     * point already go into mount.xml.
     */
    @Override
    void storeAcl() {
        // do nothing
    }
}
