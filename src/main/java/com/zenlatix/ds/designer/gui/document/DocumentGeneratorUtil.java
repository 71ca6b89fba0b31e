package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Supplier;

import javax.swing.BoxLayout;

/**
 * Static helper methods for generating specification document.
 *
 */
public class DocumentGeneratorUtil {
    static final String DOCTYPE = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3c.org/TR/1999/REC-html401-19991224/loose.dtd\">";
    static final String NBSP = "&nbsp;";
    static final String CSS_FILENAME = "specification.css";
    static final String JS_FILENAME = "specification.js";
    static final String JQUERY_FILENAME = "jquery.min.js";
    static final String GPFLOAT_FILENAME = "jquery.gpfloat.min.js";
    static final String INVIEW_FILENAME = "jquery.inview.min.js";
    private static final String ASSETS = "assets";
    private static final String CUSTOM_LOGIC_PALETTE_FACTORY_FQCN = "com.zenlatix.ds.mapper.designer.factory2.CustomLogicPaletteFactory"; //NON-NLS
    /**
     * A new SimpleDateFormat is built on every call because SimpleDateFormat is not thread-safe,
     * so one shared instance could corrupt output under concurrent use.
     */
    private static final Supplier<SimpleDateFormat> DATE_FORMAT_SUPPLIER = () -> new SimpleDateFormat(Messages.getString("DocumentGeneratorUtil.DateTimeFormat"));
    
    /**
     * Returns assets path with '/' as down delimiter.
     * 
     * @param fileName file name
     * @return assets path
     */
    public static String assetsOnHTML(String fileName) {
        return assets("/", fileName);
    }

    /**
     * Returns assets path with {@link File#separator}.
     * 
     * @param filename file name
     * @return assets path
     */
    public static String assetsOnFileSystem(String filename) {
        return assets(File.separator, filename);
    }

    /**
     * The suppression has no effect here since nothing is boxed, and it can be dropped without
     * changing behaviour.
     */
    @SuppressWarnings("boxing")
    private static String assets(String delimiter, String filename) {
    	// Gives "assets" + delimiter + filename, e.g. assets("/", "specification.css") returns
    	// "assets/specification.css".
    	return new StringBuilder(ASSETS).append(delimiter).append(filename).toString();
    }
    
    /**
     * Returns assets path below the path with {@link File#separator}.
     * 
     * @param path upper path
     * @return assets path below the path
     */
    @SuppressWarnings("boxing")
    public static String assetsOnFileSystemBelow(String path) {
        return assetsBelow(File.separator, path);
    }

    @SuppressWarnings("boxing")
    public static String assetsOnDSFileSystemBelow(String path) {
    	// Uses the DS file separator rather than File.separator, so the path matches the DS file's
    	// layout and not the local OS.
    	return assetsBelow(LocalSystem.getDSFileSeparater(),path);
    }
    
    private static String assetsBelow(String delimiter , String path){
    	// Gives path + delimiter + "assets", e.g. "out" with "/" returns "out/assets".
    	return new StringBuilder(path).append(delimiter).append(ASSETS).toString();
    }

    /**
     * Converts milliseconds to string that is suitable for display.
     * 
     * @param time the milliseconds.
     * @return date time string
     */
    static String toDisplayString(long time) {
        // The pattern comes from localized messages, so the output format follows the active
        // locale bundle.
        return DATE_FORMAT_SUPPLIER.get().format(new Date(time));
    }
    
    /**
     * Retrieves the project author information such as company name, project name, auther name and output them into specific format to writer.
     * 
     * @param project a project
     * @param pw the writer
     * @throws Exception if any error has occurred.
     */
    static void printProjectAuthorInfo(ProjectModel project, PrintWriter pw) throws Exception {
        String companyName = project.getSpecCompanyName();
        String projectName = project.getSpecProjectName();
        String authorName = project.getSpecAuthorName();

        // The author block is written only when at least one field is non-empty, so a project with
        // none of them set gets no heading and no empty table.
        if (isEmpty(companyName) && isEmpty(projectName) && isEmpty(authorName))
            return; // there is no data to display...

        pw.println(Messages.getString("DocumentGeneratorUtil.AuthorInfo"));
        pw.println("<table border=\"0\">");
        if (!isEmpty(companyName))
            pw.println(Messages.getString("DocumentGeneratorUtil.CompanyName") + companyName + "</td></tr>");
        if (!isEmpty(projectName))
            pw.println(Messages.getString("DocumentGeneratorUtil.ProjectName") + projectName + "</td></tr>");
        if (!isEmpty(authorName))
            pw.println(Messages.getString("DocumentGeneratorUtil.AuthorName") + authorName + "</td></tr>");
        pw.println("</table>");
    }
    
    /**
     * Only null and "" count as empty. A string of spaces is not empty, so it is printed as it is.
     */
    private static boolean isEmpty(String str) {
        if (str == null)
            return true;
        if (str.equals("")) //NON-NLS
            return true;
        return false;
    }

    /**
     * Creates documents about custom logic.
     * 
     * @param targetPath the target path.
     * @param pw the writer.
     * @param expandNodesWithoutMappingLink <code>true</code> if mapping nodes should be expanded even it has no links.
     * @param gclDocumentGenerator genartor of doocuments about custom logic
     * @throws Exception if any error has occurred.
     */
    static void printCustomLogicDocuments(String targetPath, PrintWriter pw, boolean expandNodesWithoutMappingLink,
            OptionalDocumentGenerator gclDocumentGenerator) throws Exception {
        // there has to be no file manager on this method
        printCustomLogicDocuments(null, targetPath, pw, expandNodesWithoutMappingLink, gclDocumentGenerator);
    }

    /**
     * Creates documents about custom logic.
     * 
     * @param fileManager file manager of target dsfile, or <code>null</code>
     * @param targetPath the target path.
     * @param pw the writer.
     * @param expandNodesWithoutMappingLink <code>true</code> if mapping nodes should be expanded even it has no links.
     * @param generator genartor of doocuments about custom logic
     * @throws Exception if any error has occurred.
     */
    static void printCustomLogicDocuments(FileManager fileManager, String targetPath, PrintWriter pw,
            boolean expandNodesWithoutMappingLink, OptionalDocumentGenerator generator) throws Exception {
        // The fileManager decides the output target: with one, images go into the DS file, and
        // with null, onto the local file system. Images are captured before the document is
        // written.
        if (fileManager != null)
            generator.createCaptureImages(fileManager, targetPath, expandNodesWithoutMappingLink);
        else
            generator.createCaptureImages(targetPath, expandNodesWithoutMappingLink);
        generator.createDocument(pw);
    }
    
    /**
     * The palette must be initialized before the adapter is requested, and init must run before
     * the generator is used. The cast assumes getAdapter returns an OptionalDocumentGenerator.
     */
    static OptionalDocumentGenerator createCustomLogicDocumentGenerator(ProjectModel project, Services services)
            throws Exception {
        initializeCustomLogicPalette(project);
        OptionalDocumentGenerator gclDocumentGenerator = (OptionalDocumentGenerator) project
                .getAdapter(OptionalDocumentGenerator.class);
        gclDocumentGenerator.init(services);
        return gclDocumentGenerator;
    }

    static OptionalDocumentGenerator createCustomLogicDocumentGenerator(ScriptModel script, Services services)
            throws Exception {
        // The palette is always built from the script's parent project, even when only one script
        // is documented.
        ProjectModel project = script.getParentProject();
        initializeCustomLogicPalette(project);
        OptionalDocumentGenerator gclDocumentGenerator = (OptionalDocumentGenerator) script
                .getAdapter(OptionalDocumentGenerator.class);
        gclDocumentGenerator.init(services);
        return gclDocumentGenerator;
    }

    private static void initializeCustomLogicPalette(ProjectModel project) throws Exception {
        // The factory is loaded by reflection, so this class has no compile-time dependency on the
        // mapper module. A missing class or method surfaces as a checked reflection exception.
        Class<?> factoryClass = Class.forName(CUSTOM_LOGIC_PALETTE_FACTORY_FQCN);
        Method createGclPaletteMethod = factoryClass.getMethod("createGclPalette", ProjectModel.class); //$NON-NLS-1$
        // Both methods are invoked as static (the receiver is ignored), and createGclPalette runs
        // before create.
        createGclPaletteMethod.invoke(factoryClass, project);
        Method createMethod = factoryClass.getMethod("create", ProjectModel.class); //$NON-NLS-1$
        createMethod.invoke(factoryClass, project);
    }

    /**
     * Cleans up the property string.
     * 
     * @param value the property value.
     * @return string
     */
    public static String cleansePropertyValue(Object value) {
        String s;
        if (value == null)
            return NBSP;
        // Only String, Number and Boolean are rendered; any other type becomes a non-breaking
        // space, just as null does.
        if (value instanceof String)
            s = (String) value;
        else if (value instanceof Number)
            s = ((Number) value).toString();
        else if (value instanceof Boolean)
            s = ((Boolean) value).toString();
        else
            return NBSP;

        s = escapeSpecialCharacters(s);
        
        // Text with several lines is wrapped in <pre> so its line breaks survive in the HTML. A
        // value that is empty after escaping becomes &nbsp; so the table cell does not collapse.
        if (s.contains("\n")) //$NON-NLS-1$
            s = "<pre>" + s + "</pre>"; //NON-NLS
        return checkBlank(s);
    }
    
    /**
     * Escapes string "&lt;","&gt;"
     * @param str converted string
     * @return string
     */
     public static String escapeSpecialCharacters(String str) {
        // Only < and > are escaped; & and quotes pass through unchanged. replaceAll treats these
        // patterns as regular expressions, but they contain no special characters.
        return str.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
     }
    
    static String checkBlank(String str) {
        if (isEmpty(str))
            return NBSP;
        return str;
    }
    
    /**
     * Reflects the JavaScript to HTML.
     * 
     * @param page the writer
     * @param fileName the name of the java-script file
     */
    static void printJavaScript(PrintWriter page, String fileName) {
        // The file name is inserted into the src attribute exactly as given, with no quoting or
        // escaping.
        page.println(MessageFormat.format("<script src=\"{0}\"></script>", fileName));
    }
    
    /**
     * Copys all files to the target folder.
     * 
     * @param targetFolder the target folder
     * @param files the copy files
     * @throws IOException
     */
    @SuppressWarnings("boxing")
    static void copyFiles(String targetFolder, String... files) throws IOException {
        for (String filename : files) {
            copyFile(targetFolder, filename);
        }
    }
    
    /**
     * Copys the file to the target folder.
     * 
     * @param targetFolder the target folder
     * @param filename file name
     * @throws IOException
     */
    static void copyFile(final String targetFolder, final String filename) throws IOException {
        InputStream in = null;
        try {
            in = new BufferedInputStream(DocumentGeneratorUtil.class.getClassLoader().getResourceAsStream(filename));
            generateFile(targetFolder, filename, in);
        } finally {
            if (in != null) {
                try {
                    // A failure to close the input is only logged, so that it cannot hide an
                    // exception from the copy itself.
                    in.close();
                } catch (Exception e) {
                    Res.designer().finfo(Messages.getString("DocumentGeneratorUtil.in.close.failed"), e);
                }
            }
        }
    }
    
    /**
     * Copys all files to the target folder.
     * 
     * @param fileManager file manager of target dsfile
     * @param targetFolder the target folder
     * @param files the copy files
     * @throws IOException
     * @throws SQLException 
     * @throws GeneralSecurityException 
     */
    @SuppressWarnings("boxing")
    static void copyFiles(FileManager fileManager, String targetFolder, String... files) throws IOException,
    GeneralSecurityException, SQLException {
        for (String filename : files)
            copyFile(fileManager, targetFolder, filename);
    }
    
    /**
     * Copys the file to the target folder.
     * 
     * @param fileManager file manager of target dsfile
     * @param targetFolder the target folder
     * @param filename file name
     * @throws IOException
     * @throws SQLException 
     * @throws GeneralSecurityException 
     */
    static void copyFile(FileManager fileManager, final String targetFolder,
            final String filename) throws IOException, GeneralSecurityException, SQLException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(DocumentGeneratorUtil.class.getClassLoader().getResourceAsStream(filename));
            // Entries inside the DS file are always joined with "/", whatever the local separator
            // is.
            out = fileManager.getOutputStream(targetFolder + "/" + filename);
            generateFile(out, in);
        } finally {
            try {
                // If closing in throws, out is not reached in this block, so the catch below makes
                // one more attempt to close it.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Res.designer().finfo(Messages.getString("DocumentGeneratorUtil.in.close.failed"), e);
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e1) {
                    // ignore
                }
            }
        }
    }

    /**
     * Generates the file to the target folder.
     * 
     * @param targetFolder the target folder
     * @param filename file name
     * @param in input stream
     * @throws IOException when I/O failed
     */
    private static void generateFile(final String targetFolder, final String filename, final InputStream in)
            throws IOException {
        // The FileOutputStream is handed to generateFile, which closes it. An existing file with
        // the same name is overwritten.
        generateFile(new FileOutputStream(targetFolder + File.separator + filename), in);
    }

    /**
     * Copies the input stream into the output stream and closes the output stream.
     * 
     * @param outputStream output stream
     * @param in input stream
     * @throws IOException when I/O failed
     */
    private static void generateFile(final OutputStream outputStream, final InputStream in)
            throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(outputStream);

            byte[] buf = new byte[1024];
            int size;
            // read returns -1 at end of stream, which ends the loop. Copying goes through a
            // 1024-byte buffer.
            while ((size = in.read(buf)) > 0)
                out.write(buf, 0, size);
            out.flush();
        } finally {
            if (out != null) {
                try {
                    // Closing the buffered wrapper also closes the stream it wraps.
                    out.close();
                } catch (Exception e) {
                    // The message key is passed literally here rather than through
                    // Messages.getString, unlike the other close-failure logs.
                    Res.designer().finfo("DocumentGeneratorUtil.out.close.failed", e);
                }
            }
        }
    }

    static String buildDisplayVersionString(String version, boolean isCheckedout) {
        StringBuilder buf = new StringBuilder();
        // A null version gives an empty string, or only the editing label when the item is checked
        // out.
        if (version != null)
            buf.append(version);
        if (isCheckedout) {
            buf.append(Messages.getString("DocumentGeneratorUtil.Editing.Label"));
        }
        return buf.toString();
    }
    
    @SuppressWarnings("nls")
    public static Container createContainerAndRender(Component... components) {
        Container parent = new Container();
        parent.setLayout(new BoxLayout(parent, BoxLayout.X_AXIS));
        for (Component component : components) {
            // keep the component's foreground color after adding it to the container
            Color beforeForegroundColor = component.getForeground();
            parent.add(component);
            component.setForeground(beforeForegroundColor);
        }
        // lay out the container at its preferred size
        parent.addNotify();
        Dimension newSize = parent.getPreferredSize();
        parent.setSize(newSize.width, newSize.height);
        parent.validate();

        return parent;
    }
}
