/*
 * Runs the directory-listing operation. It builds a FileSystem2XML over a fresh XmlBuilder, lets a
 * FileSystemParser list the configured path, and returns the XML together with the directory
 * count, the file count and a success flag in a result map. getOutput declares these same keys
 * plus an XML output whose schema comes from generateOutputSchema, so the map keys and the
 * declared outputs must stay in step. Any failure is rethrown as an OperationException carrying
 * the result map, with success set to false and the error details added.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.HashMap;
import java.util.Map;

public class ListFileOperation extends FileOperationComponentOperation {
    public static final String KEY_DIRECTORY_COUNT = "directoryCount";
    public static final String KEY_FILE_COUNT = "fileCount";

    private final FileOperationContext foContext;
    private final LoggingContext log;

    public ListFileOperation(FileConnection con, OperationContext context, FileOperationContext foContext) throws Exception {
        super(con, context);
        this.foContext = foContext;
        this.log = foContext.getLog();
    }

    /**
     * The names success, directoryCount and fileCount declared here are the same keys execute puts
     * into its result map.
     */
    public static OutputValueConstraint[] getOutput() {
        XMLOutput xmlOutput = IOConstraint.createXmlOutputConstraint();
        xmlOutput.setSchema(generateOutputSchema());
        return new OutputValueConstraint[] {
                xmlOutput, new BooleanOutput("success"), new IntegerOutput(KEY_DIRECTORY_COUNT),
                new IntegerOutput(KEY_FILE_COUNT) };
    }

    public Map execute(Map inputData) throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        try {
            // A new builder and parser are created on every call, so the XML and counts of one run
            // never carry over into the next.
            XmlBuilder builder = DataBuilderFactory.newXmlBuilder(false);
            FileSystem2XML handler = new FileSystem2XML(builder, foContext);
            FileSystemParser parser = FileSystemParser.createParser(foContext);
            String path = getFilePath();
            parser.parse(handler, path);
            // The counts are read only after parse returns, because parseDirectory resets them and
            // then fills them in.
            int directoryCount = parser.getDirectoryCount();
            int fileCount = parser.getFileCount();
            ret.put(KEY_DIRECTORY_COUNT, directoryCount);
            ret.put(KEY_FILE_COUNT, fileCount);
            ret.put("success", Boolean.TRUE);
            // The result is taken after parse has closed both the root element and the document.
            ret.put("main_data", builder.getResult());
            log.info(Res.getString(Res.FILE_OPERATE_LOG_DIR_LISTUP, path));
            // The guard avoids building the count strings when finest logging is off.
            if (log.isFinestEnabled()) {
                log.finest(Res.getString(Res.FILE_OPERATE_LOG_DIR_LISTUP_COUNT, new String[] { Integer.toString(directoryCount),
                        Integer.toString(fileCount) }));
            }
            return ret;
        } catch (Throwable t) {
            ret.put("success", Boolean.FALSE);
            IOConstraint.setErrorResult(t, ret);
            throw new OperationException(t, ret);
        }
    }

    /**
     * Builds the XSD for the XML output by hand: a filelist root holding a sequence of file
     * elements with maxOccurs unbounded, each carrying string attributes type and name, matching
     * the names in FileSystemSchemaConstants. The nested braces only group the appends by their
     * nesting depth.
     */
    private static String generateOutputSchema() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<xsd:schema ");
        sb.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
        sb.append("xmlns:ds=\"http://www.vendor.example/DataSpider2.0/Adapter\">\n");
        {
            sb.append("\t<xsd:element name=\"filelist\">\n");
            {
                sb.append("\t\t<xsd:complexType>\n");
                {
                    sb.append("\t\t\t<xsd:sequence>\n");
                    {
                        sb.append("\t\t\t\t");
                        sb.append("<xsd:element name=\"file\" maxOccurs=\"unbounded\">\n");
                        {
                            sb.append("\t\t\t\t\t<xsd:complexType>\n");
                            {
                                sb.append("\t\t\t\t\t\t<xsd:attribute name=\"type\" type=\"xsd:string\" />\n");
                                sb.append("\t\t\t\t\t\t<xsd:attribute name=\"name\" type=\"xsd:string\" />\n");
                            }
                            sb.append("\t\t\t\t\t</xsd:complexType>\n");
                        }
                        sb.append("\t\t\t\t</xsd:element>\n");
                    }
                    sb.append("\t\t\t</xsd:sequence>\n");
                }
                sb.append("\t\t</xsd:complexType>\n");
            }
            sb.append("\t</xsd:element>\n");
        }
        sb.append("</xsd:schema>\n");
        return sb.toString();
    }
}
