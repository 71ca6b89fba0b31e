package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.PrintWriter;

/**
 * Specification document generator for mapper, process and custom logics.
 *
 */
public interface OptionalDocumentGenerator {
    /**
     * HTML tag of unordered list.
     */
    String START_UNORDERED_LIST_TAG = "<ul>";
    /**
     * HTML tag of unordered list.
     */
    String END_UNORDERED_LIST_TAG = "</ul>";
    /**
     * HTML tag of ordered list.
     */
    String START_ORDERED_LIST_TAG = "<ol>";
    /**
     * HTML tag of ordered list.
     */
    String END_ORDERED_LIST_TAG = "</ol>";
    /**
     * HTML tag of list.
     */
    String START_LIST_TAG = "<li>";
    /**
     * HTML tag of list.
     */
    String END_LIST_TAG = "</li>";
    /**
     * HTML tag of horizontal rule, usually called as line.
     */
    String HORIZONTAL_RULE_TAG = "<hr/>";
    /**
     * HTML tag of paragraph.
     */
    String PARAGRAPH_TAG = "<p/>";
    /**
     * HTML tag for start of table header.
     */
    String START_TABLE_HEADER_TAG = "<th>";
    /**
     * HTML tag for end of table header.
     */
    String END_TABLE_HEADER_TAG = "</th>";
    /**
     * HTML tag for start of table row.
     */
    String START_TABLE_ROW_TAG = "<tr>";
    /**
     * HTML tag for end of table row.
     */
    String END_TABLE_ROW_TAG = "</tr>";
    /**
     * HTML tag for start of table data.
     */
    String START_TABLE_DATA_TAG = "<td>";
    /**
     * HTML tag for end of table data.
     */
    String END_TABLE_DATA_TAG = "</td>";

    /**
     * Initializes the generator.
     * 
     * @param services Services
     * @throws Exception
     */
    void init(Services services) throws Exception;

    /**
     * Generates captured images.
     * 
     * @param targetPath path of the images to create.
     * @param expandNodesWithoutMappingLink <code>true</code> if mapping nodes should be expanded even it has no links.
     * @throws Exception
     */
    void createCaptureImages(String targetPath, boolean expandNodesWithoutMappingLink) throws Exception;

    /**
     * Same as the path-based variant, except that images are written through the given file
     * manager into a DS file.
     */
    void createCaptureImages(FileManager fileManager, String targetPath, boolean expandNodesWithoutMappingLink)
            throws Exception;

    /**
     * Create documents into PrintWriter.
     * 
     * @param pw PrintWriter to write into.
     * @throws Exception
     */
    void createDocument(PrintWriter pw) throws Exception;

    /**
     * Checks if there is any document to create.
     * 
     * @return <code>true</code> if there is something to create.
     */
    boolean hasAnythingToGenerate();

}
