/*
 * Builds one HTML specification for a project and writes it to a PrintWriter. generate first
 * creates one ScriptDocumentGenerator per script and has each one capture its images. It then
 * writes the head, the body and the closing tag, and copies the stylesheet and script assets next
 * to the output. The body holds the navigation, the summary table, each script's section, the
 * custom logic section and, if requested, the metrics. The generators list is filled only in
 * generate, and every print method reads it, so they only make sense after that loop. Scripts are
 * numbered from 1 in list order, and the summary, navigation and bodies all use that same number.
 */
package com.zenlatix.ds.designer.gui.document;

import static com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil.*;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.designer.gui.document.metrics.ProjectMetricsDocumentGenerator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Specification document generator for project.
 *
 */
public class ProjectDocumentGenerator {
    private final Services services;
    private final ProjectModel project;
    /**
     * A null file manager means the output goes to the local file system; every branch on
     * isTargetDSFile depends on this field.
     */
    private final FileManager fileManager;
    private final String targetFolder;
    private final boolean pspDataFlowVisible;
    private final boolean expandNodesWithoutMappingLink;
	private final boolean outputMetrics;

    /**
     * Filled in generate in the order getAllScripts returns scripts; that order fixes the number
     * each script gets everywhere in the page.
     */
    private final List<ScriptDocumentGenerator> generators = new ArrayList<ScriptDocumentGenerator>();

    /**
	 * Constructor for target on the file system
	 * 
	 * @param services
	 *            Services
	 * @param project
	 *            ProjectModel of the target
	 * @param targetFolder
	 *            path where to generate the image
	 * @param isPSPDataflowVisible
	 *            whether to have dataflow visible
	 * @param isMappingExpandedWhenNoLink
	 *            whether to have mappings always expanded
	 * @param outputProjectMetrics
	 *            whether to output project metrics
	 */
    public ProjectDocumentGenerator(Services services, ProjectModel project, String targetFolder,
            boolean isPSPDataflowVisible, boolean isMappingExpandedWhenNoLink, boolean outputProjectMetrics) {
        // Passing a null file manager makes isTargetDSFile return false, so all output and asset
        // copies go through the file-system paths.
        this(services, project, null, targetFolder, isPSPDataflowVisible, isMappingExpandedWhenNoLink, outputProjectMetrics);
    }

    /**
	 * Constructor for target on a DS file
	 * 
	 * @param services
	 *            Services
	 * @param project
	 *            ProjectModel
	 * @param fileManager
	 *            File manager for the DS file
	 * @param targetFolder
	 *            where to place the output images
	 * @param isPSPDataflowVisible
	 *            whether to have PSP map flow visible
	 * @param isMappingExpandedWhenNoLink
	 *            whether to expand all mapping nodes even for the one without
	 *            links
	 * @param outputProjectMetrics
	 *            whether to output project metrics
	 */
    public ProjectDocumentGenerator(Services services, ProjectModel project, FileManager fileManager,
            String targetFolder, boolean isPSPDataflowVisible, boolean isMappingExpandedWhenNoLink,
            boolean outputProjectMetrics) {
        // Services, project and a non-blank target folder are required; fileManager is
        // deliberately not checked because null is a valid choice.
        Assert.notNull(services, "Services");
        Assert.notNull(project, "Project");
        Assert.notNullNorBlank(targetFolder, "TargetFolder");
        this.project = project;
        this.services = services;
        this.fileManager = fileManager;
        this.targetFolder = targetFolder;
        this.pspDataFlowVisible = isPSPDataflowVisible;
        this.expandNodesWithoutMappingLink = isMappingExpandedWhenNoLink;
        this.outputMetrics = outputProjectMetrics;
    }

    /**
     * Builds a project document and outputs it into PrintWriter.
     * 
     * @param pw PrintWriter to write into.
     * @throws Exception If something went wrong... 
     */
    public void generate(PrintWriter pw) throws Exception {
        // preprocess
        for (ScriptModel script : this.project.getAllScripts()) {
            ScriptDocumentGenerator scriptDocumentGenerator;
            if (isTargetDSFile()) {
                // The DS file variant also receives the file manager, so script images are written
                // through it rather than to the local disk.
                scriptDocumentGenerator = new ScriptDocumentGenerator(this.services, script, this.fileManager,
                        this.targetFolder, this.pspDataFlowVisible, this.expandNodesWithoutMappingLink, false);
            } else {
                scriptDocumentGenerator = new ScriptDocumentGenerator(this.services, script, this.targetFolder,
                        this.pspDataFlowVisible, this.expandNodesWithoutMappingLink, false);
            }
            generators.add(scriptDocumentGenerator);
        }
        // Images are captured for every script before any HTML is written.
        printScriptImages();
        printProjectHeader(pw);
        printProjectBody(pw);
        printProjectFooter(pw);
        if (isTargetDSFile()) {
            // assetsOnFileSystemBelow appends File.separator and "assets" to the folder, so "out"
            // on Unix gives "out/assets". The five files land there under the same names the page
            // links through assetsOnHTML, such as "assets/specification.css".
            copyFiles(this.fileManager, assetsOnFileSystemBelow(this.targetFolder), CSS_FILENAME, JS_FILENAME,
                    JQUERY_FILENAME, GPFLOAT_FILENAME, INVIEW_FILENAME);
        } else {
            copyFiles(assetsOnFileSystemBelow(this.targetFolder), CSS_FILENAME, JS_FILENAME, JQUERY_FILENAME,
                    GPFLOAT_FILENAME, INVIEW_FILENAME);
        }
    }

    /**
     * Checks if a DS file is the generation target
     * 
     * @return boolean true if it is a DS file
     */
    public boolean isTargetDSFile() {
        return this.fileManager != null;
    }

    private void printProjectHeader(PrintWriter pw) throws Exception {
        pw.println(DOCTYPE);
        pw.println("<html>");
        pw.println("<head>");
        pw.println("<title>" + this.project.getName() + "</title>");
        pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");

        pw.println("<link rel=\"stylesheet\" href=\"" + assetsOnHTML(CSS_FILENAME) + "\" type=\"text/css\" />");

        pw.println("</head>");
    }

    /**
     * Called from printProjectBody after the outer list is opened. It ends by opening the
     * "scripts" list, which the script bodies are then written into.
     */
    private void printProjectContents(PrintWriter pw) throws Exception {
        pw.println(Messages.getString("ProjectDocumentGenerator.Summary"));
        pw.println("<ul>");
        pw.println(Messages.getString("ProjectDocumentGenerator.Name"));
        pw.println(this.project.getName());
        pw.println(Messages.getString("ProjectDocumentGenerator.Version"));
        // The version is shown with the editing label appended when isNotCommited is true; a null
        // version leaves only the label or an empty string.
        pw.println(buildDisplayVersionString(this.project.getVersion(), this.project.isNotCommited()));
        pw.println(Messages.getString("ProjectDocumentGenerator.UpdatedDate"));
        // The last-updated time in milliseconds is formatted with the localized date pattern from
        // Messages.
        pw.println(toDisplayString(this.project.getLastUpdated()));

        printProjectAuthorInfo(this.project, pw);

        pw.println(Messages.getString("ProjectDocumentGenerator.ScriptList"));
        pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">");
        pw.println(Messages.getString("ProjectDocumentGenerator.ScriptTableHeader"));

        int counter = 0;
        for (ScriptDocumentGenerator generator : generators) {
            ScriptModel script = generator.getScript();
            counter++;

            // checkBlank turns a null or empty script comment into a non-breaking space, so the
            // table cell does not collapse.
            pw.println("<tr><td>" + counter + "</td><td>" + generateScriptLink(counter, script) + "</td><td>"
                    + checkBlank(script.getComment()) + "</td></tr>");
        }

        pw.println("</table>");

        pw.println("</ul>");

        pw.println(Messages.getString("ProjectDocumentGenerator.Script"));

        pw.println("<ol class=\"scripts\">");
    }

    private static String generateScriptLink(int counter, ScriptModel script) {
        // MessageFormat formats the int with the default locale, so in English locales script 1000
        // becomes the anchor "#script1,000"; the link text is the script's full path.
        return MessageFormat.format("<a href=\"#script{0}\">{1}</a>", counter, script.getScriptFullPath());
    }

    @SuppressWarnings("boxing")
    private void printProjectBody(PrintWriter pw) throws Exception {
        pw.println("<body>");

        pw.println("<h1>" + Messages.getString("ProjectDocumentGenerator.Title") + "</h1>");

        // create the custom logic document generator before printing the scripts
        OptionalDocumentGenerator customLogicDocGenerator = createCustomLogicDocumentGenerator(project, services);

        // navigation
        printNavigation(pw, customLogicDocGenerator);

        pw.println("<div class=\"main\">");

        pw.println("<ol>");

        printProjectContents(pw);

        // The counter restarts at 1 so each body gets the same number as its link in the summary
        // and navigation.
        int counter = 0;
        for (ScriptDocumentGenerator generator : generators) {
            counter++;
            generator.printScriptBody(pw, counter);
        }

        pw.println("</ol>");
        // The custom logic images are captured through the file manager or the local path,
        // matching the script images. Its HTML then follows the closed script list.
        if (isTargetDSFile()) {
            printCustomLogicDocuments(this.fileManager, this.targetFolder, pw, this.expandNodesWithoutMappingLink,
                    customLogicDocGenerator);
        } else {
            printCustomLogicDocuments(this.targetFolder, pw, expandNodesWithoutMappingLink, customLogicDocGenerator);
        }
        
        // The cast succeeds only if the adapter-provided generator also implements
        // CustomLogicMetricsCalculator; otherwise a ClassCastException stops generation.
        if (this.outputMetrics) {
        	// Produce metrics for the project 
			ProjectMetricsDocumentGenerator projectMetricsDocumentGenerator = new ProjectMetricsDocumentGenerator(
					this.services, this.project, (CustomLogicMetricsCalculator) customLogicDocGenerator);
			projectMetricsDocumentGenerator.createDocument(pw);
		}
        
        pw.println("</div>");

        // The jQuery library is printed before the two plugins and specification.js, at the end of
        // the body, after all content.
        printJavaScript(pw, assetsOnHTML(JQUERY_FILENAME));
        printJavaScript(pw, assetsOnHTML(GPFLOAT_FILENAME));
        printJavaScript(pw, assetsOnHTML(INVIEW_FILENAME));
        printJavaScript(pw, assetsOnHTML(JS_FILENAME));

        pw.println("</body>");
    }

    private void printNavigation(PrintWriter pw, OptionalDocumentGenerator customLogicDocGenerator) throws Exception {
        pw.println("<div class=\"nav\">");

        pw.println("<ul>");
        pw.println(Messages.getString("ProjectDocumentGenerator.Nav.Summary"));

        int counter = 0;
        for (ScriptDocumentGenerator generator : generators) {
            counter++;
            pw.println("<li>" + generateScriptLink(counter, generator.getScript()) + "</li>");
        }

        // The custom logic entry appears only when that generator reports something to generate.
        if (customLogicDocGenerator.hasAnythingToGenerate()) {
            pw.println(Messages.getString("ProjectDocumentGenerator.Nav.CustomLogicList"));
        }

        // The metrics link needs metrics to be requested and at least one script. The metrics
        // section itself is written whenever outputMetrics is true.
        if (this.outputMetrics && !generators.isEmpty())
			pw.println(Messages.getString("ProjectDocumentGenerator.Nav.Metrics"));

        pw.println("</ul>");

        pw.println("</div>");
    }

    private static void printProjectFooter(PrintWriter pw) {
        pw.println("</html>");
    }

    /**
     * Each script generator writes its own images, using the target chosen when it was built in
     * generate.
     */
    private void printScriptImages() throws Exception {
        for (ScriptDocumentGenerator generator : generators) {
            generator.printScriptImages();
        }
    }
}
