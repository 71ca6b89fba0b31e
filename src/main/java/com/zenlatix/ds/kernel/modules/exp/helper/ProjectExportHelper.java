/*
 * Exports projects listed in the repository's /etc projects.xml. getAllContents offers the
 * repository element texts as choices. download copies each picked project into a matching folder
 * tree under the export temp directory, postDownload writes a new projects.xml into the local etc
 * directory, and storeAcl records ownership and mode of what was copied. If the export info asks
 * for latest projects, download copies only the current project.xml version and the entry versions
 * it names, collecting paths in latestProjectPathList; otherwise the Downloader copies the whole
 * project and remembers its files.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.xmlfw.xml.SaxXmlParser;
import com.zenlatix.ds.xmlfw.xml.SimpleXmlHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProjectExportHelper extends AbstractExportHelper {
    private final FileManager fm;
    /**
     * Used only in whole-project mode; the files it records feed storeAcl.
     */
    private final Downloader downloader;
    /**
     * Repository paths, both directories and files, gathered by downloadLatestVersion across all
     * download calls; storeAcl resolves each through the file manager.
     */
    private final List<String> latestProjectPathList = new ArrayList<String>();


    public ProjectExportHelper(ExportInfo info, File exportTmpDir,
            File localEtcDir, FileManager fm) {
        super(info, exportTmpDir, localEtcDir);
        this.fm = fm;
        downloader = new Downloader(fm);
    }

    @Override
    String getEntryName() {
        return "projects";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("ProjectExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        InputStream input = null;
        try {
            input = fm.getInputStream("/etc" + DataSpiderSystem.SEPARATOR
                    + "projects.xml");
            return getRepositoryPaths(input);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    private static String[] getRepositoryPaths(InputStream projectsXmlFile)
            throws Exception {
        Document doc = XMLUtil.parseStream(projectsXmlFile);
        Element root = doc.getDocumentElement();
        // getElementsByTagName searches all descendants, so repository elements are picked up at
        // any depth, in document order.
        NodeList repositoryList = root.getElementsByTagName("repository");
        List list = new ArrayList();
        int length = repositoryList.getLength();
        for (int i = 0; i < length; i++) {
            Element repositoryElem = (Element) repositoryList.item(i);
            // A repository element with no child node adds null to the list.
            list.add(getElementValue(repositoryElem));
        }
        return (String[]) list.toArray(new String[0]);
    }

    private static String getElementValue(Element element) {
        // Only the first child's value is returned, so text split over several nodes yields just
        // its first piece.
        if (element == null || element.getFirstChild() == null) {
            return null;
        }
        return element.getFirstChild().getNodeValue();
    }

    @Override
    void download(String content) throws Exception {
        if (!fm.exists(content)) {
            throw new IllegalArgumentException(content + " not found.");
        }

        File projectDir = createProjectDir(content);
        // Whole-project mode hands the copy to the shared Downloader, which tracks the files for
        // storeAcl; latest mode copies selectively and returns the paths to record.
        if (!info.getExportsLatestProject()) {
            downloader.download(content, projectDir.getAbsolutePath());
        } else {
            List<String> pathList = downloadLatestVersion(content,
                    projectDir.getAbsolutePath());
            latestProjectPathList.addAll(pathList);
        }
    }
    private File createProjectDir(String repositoryPath) throws Exception {
        File projectsDir = new File(createRepositoryPath(repositoryPath));
        if (!projectsDir.exists()) {
            projectsDir.mkdirs();
        }
        return projectsDir;
    }

    /**
     * Builds the local parent directory of a project: the temp directory path followed by every
     * piece of the repository path but the last, each ending in File.separator. For pieces "",
     * "a", "b" this appends "" + separator + "a" + separator, so the project's own name is left
     * for the copy step to add below it.
     */
    private String createRepositoryPath(String repositoryPath) {
        String result = exportTmpDir.getAbsolutePath();
        String[] paths = repositoryPath.split(DataSpiderSystem.SEPARATOR);
        for (int i = 0; i < paths.length - 1; i++) {
            result += paths[i] + File.separator;
        }
        return result;
    }

    /**
     * Copies the latest version of one project into targetPath under the project's name. It copies
     * the .acl and .project files, the project.xml version that .project names, and, for each
     * entry listed in that version, only the version directory it names. It returns every
     * repository path it copied or made a local directory for, in that order, starting with the
     * project directory itself.
     */
    private List<String> downloadLatestVersion(String sourcePath,
            String targetPath) throws Exception {
        List<String> downloadPathList = new ArrayList<String>();
        DSFile srcProjectDir = fm.getFileFor(sourcePath);
        File destProjectDir = new File(targetPath, srcProjectDir.getName());
        destProjectDir.mkdir();
        downloadPathList.add(sourcePath);

        copy(sourcePath + DataSpiderSystem.SEPARATOR + ".acl",
                destProjectDir);
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR + ".acl");
        InputStream dotProjectInput = null;
        Properties projectProperty = new Properties();
        try {
            dotProjectInput = fm.getInputStream(sourcePath
                    + DataSpiderSystem.SEPARATOR + ".project");
            projectProperty.load(dotProjectInput);
        } finally {
            if (dotProjectInput != null) {
                dotProjectInput.close();
            }
        }
        // A .project without a numeric version property makes parseInt throw
        // NumberFormatException, which aborts this project's download.
        int projectVersion = Integer.parseInt(projectProperty
                .getProperty("version"));

        copy(sourcePath + DataSpiderSystem.SEPARATOR + ".project",
                destProjectDir);
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR
                + ".project");
        // project.xml in the repository is a directory of numbered files; the one named by the
        // version number, for example 5, is the current one.
        DSFile latestVersionProjectXml = fm.getFileFor(sourcePath
                + DataSpiderSystem.SEPARATOR + "project.xml"
                + DataSpiderSystem.SEPARATOR + String.valueOf(projectVersion));
        final Map<String, String> entryMap = new HashMap<String, String>();
        // Small state machine. An entries element turns on entry tracking for the rest of the
        // document, an entry records its key attribute, and a version inside an entry arms
        // capture. The next character data is stored and resets the entry state. For
        // <entries><entry key="e1"><version>2</version></entry></entries> the map gets e1 -> 2.
        XmlHandler handler = new XmlHandlerAdapter() {
            private boolean entriesFound = false;
            private boolean entryFound = false;
            private boolean versionFound = false;
            private String currentEntry;

            @Override
            public void startElement(String namespaceURI, String localName,
                    String name, Attributes atts) throws SAXException {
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
            public void characters(char[] ch, int start, int length)
                    throws SAXException {
                super.characters(ch, start, length);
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
        // The parse has to finish here because the entry copy loop below reads entryMap.
        parser.parse(handler);

        File projectXmlDir = new File(destProjectDir, "project.xml");
        projectXmlDir.mkdir();
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR
                + "project.xml");
        // The copy keeps the same numeric file name, so the local project.xml directory holds only
        // the current version.
        copy(latestVersionProjectXml.getAbsolutePath(), projectXmlDir);
        downloadPathList.add(latestVersionProjectXml.getAbsolutePath());

        File entriesDir = new File(destProjectDir, "entries");
        entriesDir.mkdir();
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR
                + "entries");

        // Each entry becomes entries/<key>/<version> locally, filled with the files of that one
        // version directory from the repository.
        for (String entry : entryMap.keySet()) {
            File entryDir = new File(entriesDir, entry);
            entryDir.mkdir();
            downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR
                    + "entries" + DataSpiderSystem.SEPARATOR + entry);
            File versionDir = new File(entryDir, entryMap.get(entry));
            versionDir.mkdir();
            downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR
                    + "entries" + DataSpiderSystem.SEPARATOR + entry
                    + DataSpiderSystem.SEPARATOR + versionDir.getName());

            DSFile[] entryFiles = fm.listFiles(sourcePath
                    + DataSpiderSystem.SEPARATOR + "entries"
                    + DataSpiderSystem.SEPARATOR + entry
                    + DataSpiderSystem.SEPARATOR + entryMap.get(entry));
            for (DSFile file : entryFiles) {
                // Names . and .. are skipped so only real children are copied.
                if (!".".equals(file.getName()) && !"..".equals(file.getName())) {
                    copy(file.getAbsolutePath(), versionDir);
                    downloadPathList.add(file.getAbsolutePath());
                }
            }
        }
        return downloadPathList;
    }

    /**
     * Streams one repository file into destDir under the same name, 1 KB at a time, until read
     * returns a non-positive count. Both streams are closed in finally, output first, and close
     * failures are ignored so they don't replace an earlier exception.
     */
    private void copy(String repositoryPath, File destDir) throws Exception {
        DSFile file = fm.getFileFor(repositoryPath);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = fm.getInputStream(repositoryPath);
            out = new FileOutputStream(new File(destDir, file.getName()));
            byte[] buf = new byte[1024];
            int size = in.read(buf);
            while (size > 0) {
                out.write(buf, 0, size);
                size = in.read(buf);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    }

    @Override
    protected void postDownload() throws Exception {
        // projects.xml is rebuilt from the inherited exportContentList, the contents picked for
        // export, so it lists only those repositories.
        serializeProjectsXml(exportContentList
                .toArray(new String[exportContentList
                        .size()]), new File(localEtcDir, "projects.xml"));
    }

    /**
     * Writes a projects root with one repository text element per path, in the given order, as
     * UTF-8.
     */
    private void serializeProjectsXml(String[] repositoryPathList,
            File outputFile) throws Exception {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            SimpleXmlHandler handler = new SimpleXmlHandler(
                    PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8",
                            true));
            handler.startDocument();
            handler.startElement("projects");
            for (String repositoryPath : repositoryPathList) {
                handler.startElement("repository");
                handler.characters(repositoryPath);
                handler.endElement("repository");
            }
            handler.endElement("projects");
            handler.endDocument();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Writes project_acl.xml from whichever source the export mode filled: the Downloader's files
     * in whole-project mode, or the recorded repository paths in latest mode.
     */
    @Override
    void storeAcl() throws Exception {
        File aclFile = new File(exportTmpDir, "project_acl.xml");
        if (!info.getExportsLatestProject()) {
            StoreAclUtils.storeAcl(aclFile, downloader.getDownloadedFiles());
        } else {
            StoreAclUtils.storeAclForLatestProject(fm, aclFile, latestProjectPathList.toArray(new String[latestProjectPathList.size()]));
        }

    }
}
