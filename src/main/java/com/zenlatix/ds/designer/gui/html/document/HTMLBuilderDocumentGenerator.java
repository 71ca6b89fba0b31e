/*
 * Writes an HTML documentation section for an HTML builder model: a localized heading, then the
 * model's template text, escaped and wrapped in a bordered pre block. The constructor rejects a
 * null model through Assert.notNull. init and all three capture-image methods do nothing, so
 * createDocument needs no prior setup.
 */
package com.zenlatix.ds.designer.gui.html.document;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil;
import com.zenlatix.ds.designer.gui.document.OptionalDocumentGenerator;
import com.zenlatix.ds.designer.model.HTMLBuilderModel;
import com.zenlatix.ds.client.common.Services;

import java.io.PrintWriter;

public class HTMLBuilderDocumentGenerator implements OptionalDocumentGenerator {

    private final HTMLBuilderModel html;

    public HTMLBuilderDocumentGenerator(HTMLBuilderModel html) throws Exception {
        Assert.notNull(html, "HTMLBuilderModel");

        this.html = html;
    }

    public void createDocument(PrintWriter pw) throws Exception {

        pw.println("<h3>" + Messages.getString("HTMLBuilderDocumentGenerator.Template") + "</h3>"); //$NON-NLS-1$

        pw.println("<div style=\"border: 1px solid #000000; padding-left: 1em;\">"); //$NON-NLS-1$

        pw.println("<pre>"); //$NON-NLS-1$

        // Escaping keeps the template's own markup from being read as part of the generated page,
        // so it appears as literal text inside the pre block.
        pw.println(DocumentGeneratorUtil.escapeSpecialCharacters(html.getTemplateProperty()));

        pw.println("</pre>"); //$NON-NLS-1$

        pw.println("</div>"); //$NON-NLS-1$
    }

    public void init(Services services) throws Exception {
    }

    public void createCaptureImages(String targetFolder) throws Exception {
    }

    public void createCaptureImages(String targetPath, boolean expandNodesWithoutMappingLink) throws Exception {
    }

    public void createCaptureImages(FileManager fileManager, String targetPath,
            boolean expandNodesWithoutMappingLink) throws Exception {
    }

    /**
     * The template section is always written.
     */
    public boolean hasAnythingToGenerate() {
        return true;
    }
}
