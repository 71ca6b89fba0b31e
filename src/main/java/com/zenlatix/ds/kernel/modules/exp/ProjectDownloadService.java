/*
 * Copies the newest version of a repository project into a local directory and returns the
 * repository paths it copied or mirrored. downloadLatestVersion reads the version number from the
 * project's ".project" properties. It then parses the matching project.xml version file with a SAX
 * handler to map each entry key to its version. Next it rebuilds the project, entries, key and
 * version folder tree locally, copying files through copy. The FileManager given at construction
 * serves every repository lookup, listing and read.
 */
package com.zenlatix.ds.kernel.modules.exp;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.xmlfw.xml.SaxXmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProjectDownloadService {
    private FileManager fm;

    ProjectDownloadService(FileManager fm) {
        this.fm = fm;
    }

    /**
     * The returned list holds repository paths, not local ones, in the order the matching folders
     * were made or files copied.
     */
    List<String> downloadLatestVersion(String sourcePath, String targetPath) throws Exception {
        List<String> downloadPathList = new ArrayList<>();

        DSFile srcProjectDir = fm.getFileFor(sourcePath);
        File destProjectDir = new File(targetPath, srcProjectDir.getName());
        destProjectDir.mkdir();
        downloadPathList.add(sourcePath);

        copy(sourcePath + DataSpiderSystem.SEPARATOR + ".acl", destProjectDir);
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR + ".acl");

        InputStream dotProjectInput = null;
        Properties projectProperty = new Properties();
        try {
            dotProjectInput = fm.getInputStream(sourcePath + DataSpiderSystem.SEPARATOR + ".project");
            projectProperty.load(dotProjectInput);
        } finally {
            if (dotProjectInput != null) {
                dotProjectInput.close();
            }
        }
        // A ".project" without a "version" property makes getProperty return null, so parseInt
        // throws NumberFormatException before anything past ".acl" is copied.
        int projectVersion = Integer.parseInt(projectProperty.getProperty("version"));

        copy(sourcePath + DataSpiderSystem.SEPARATOR + ".project", destProjectDir);
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR + ".project");

        // With version=3 this resolves sourcePath/project.xml/3, so only that one version file is
        // read and later copied.
        DSFile latestVersionProjectXml = fm.getFileFor(sourcePath + DataSpiderSystem.SEPARATOR + "project.xml" + DataSpiderSystem.SEPARATOR + String.valueOf(projectVersion));

        OutputStream projextXmlFile = null;
        // Filled by the handler below and read by the loop at the end, so parsing must finish
        // before any entry folders are built.
        final Map<String, String> entryMap = new HashMap<>();
        try {
            // entriesFound is set by the first <entries> element and never cleared. An <entry>
            // inside it records its key attribute, and a nested <version> marks the next character
            // chunk as that entry's version. Characters outside a version element are ignored
            // because versionFound is still false.
            XmlHandler handler = new XmlHandlerAdapter() {
                private boolean entriesFound = false;
                private boolean entryFound = false;
                private boolean versionFound = false;
                private String currentEntry;

                @Override
                public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {
                    super.startElement(namespaceURI, localName, name, atts);
                    if ("entries".equals(name)) {
                        entriesFound = true;
                    } else if (entriesFound && "entry".equals(name)) {
                        entryFound = true;
                        currentEntry = atts.getValue("key");
                    } else if (entriesFound && entryFound && "version".equals(name)) {
                        versionFound = true;
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    super.characters(ch, start, length);
                    // The flags reset after the first stored chunk, so each entry records one
                    // version. A later entry with the same key replaces the earlier value in the
                    // map.
                    if (versionFound && entryFound) {
                        String currentVersion = new String(ch, start, length);
                        entryMap.put(currentEntry, currentVersion);
                        entryFound = false;
                        currentEntry = null;
                        versionFound = false;
                    }
                }
            };

            SaxXmlParser parser = new SaxXmlParser(fm.getInputStream(latestVersionProjectXml.getAbsolutePath()));
            parser.parse(handler);
        } finally {
            if (projextXmlFile != null) {
                try {
                    projextXmlFile.close();
                } catch (Exception ignore) {
                }
            }
        }

        // Only the latest project.xml version file is copied into this folder; older version files
        // stay in the repository.
        File projectXmlDir = new File(destProjectDir, "project.xml");
        projectXmlDir.mkdir();
        downloadPathList.add(sourcePath+DataSpiderSystem.SEPARATOR+"project.xml");

        copy(latestVersionProjectXml.getAbsolutePath(), projectXmlDir);
        downloadPathList.add(latestVersionProjectXml.getAbsolutePath());

        File entriesDir = new File(destProjectDir, "entries");
        entriesDir.mkdir();
        downloadPathList.add(sourcePath+DataSpiderSystem.SEPARATOR+"entries");

        // For key "a" mapped to version "2", this creates entries/a/2 locally and copies every
        // file the repository lists under entries/a/2. The listing's "." and ".." names are
        // skipped. Map iteration order is not fixed, so entry groups may appear in any order in
        // the list.
        for (String entry : entryMap.keySet()) {
            File entryDir = new File(entriesDir, entry);
            entryDir.mkdir();
            downloadPathList.add(sourcePath+DataSpiderSystem.SEPARATOR+"entries"+DataSpiderSystem.SEPARATOR+entry);

            File versionDir = new File(entryDir, entryMap.get(entry));
            versionDir.mkdir();
            downloadPathList.add(sourcePath+DataSpiderSystem.SEPARATOR+"entries"+DataSpiderSystem.SEPARATOR+entry+DataSpiderSystem.SEPARATOR+versionDir.getName());

            DSFile entryFiles[] = fm.listFiles(sourcePath + DataSpiderSystem.SEPARATOR + "entries" + DataSpiderSystem.SEPARATOR + entry + DataSpiderSystem.SEPARATOR + entryMap.get(entry));
            for (DSFile file : entryFiles) {
                if(!".".equals(file.getName())&&!"..".equals(file.getName())) {
                    copy(file.getAbsolutePath(), versionDir);
                    downloadPathList.add(file.getAbsolutePath());
                }
            }
        }

        return downloadPathList;
    }

    /**
     * The local file takes the repository file's own name, and FileOutputStream replaces any file
     * of that name already in destDir.
     */
    private void copy(String repositoryPath, File destDir) throws Exception {
        DSFile file = fm.getFileFor(repositoryPath);

        InputStream in = null;
        OutputStream out = null;

        try {
            in = fm.getInputStream(repositoryPath);
            out = new FileOutputStream(new File(destDir, file.getName()));

            byte buf[] = new byte[1024];
            int size;
            // Data moves in 1024-byte chunks until read returns -1 at end of stream; a zero-length
            // read also ends the loop.
            for (size = in.read(buf); size > 0; size = in.read(buf))
                out.write(buf, 0, size);
        } finally {
            // Each stream is closed on its own, and close errors are swallowed so they cannot hide
            // an exception from the copy itself.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
