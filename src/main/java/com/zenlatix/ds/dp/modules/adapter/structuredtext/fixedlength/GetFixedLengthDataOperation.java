/*
 * Reads a fixed-length file into an output map, choosing between two parsing paths on every call
 * from the COMPATIBILITY setting. The current path runs the inherited execute(), with this class
 * supplying a fixed-length context and field parser factory. The compatibility path copies the
 * source into a local working file and builds the record format from the configuration through a
 * property manager. It then walks the file with a compat context that sends events to a handler
 * building XML, and returns that handler's result under "main_data".
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure.CompatFixedLengthContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure.CompatFixedLengthFieldParserFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure.FixedLengthContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure.FixedLengthFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextDataOperation;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatConstants;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatPropertyManager;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatFormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GetFixedLengthDataOperation extends GetStructuredTextDataOperation
        implements FixedLengthCompatConstants {

    /**
     * Constructor for the class.
     * 
     * @param con connection
     * @param context operation context
     * @param conf operation configuration
     * @param props the module's adapter settings
     * @throws Exception exception
     */
    public GetFixedLengthDataOperation(FileConnection con,
            OperationContext context, OperationConfiguration conf,
            boolean largeData, Properties props) throws Exception {
        super(con, context, conf ,largeData, props);
    }

    /**
     * Returns output value constraints.
     * 
     * @return output value constraints
     * @throws Exception if exception occurs.
     */
    public static OutputValueConstraint[] getOutput() throws Exception {
        // Declares two outputs, the XML result and a count, in that order.
        return new OutputValueConstraint[] {
                IOConstraint.createXmlOutputConstraint(),
                IOConstraint.createCountOutputConstraint(), };
    }

    /**
     * A true COMPATIBILITY value routes to getDataCompat, and anything else routes to getData.
     * inputData is only passed to Assert.notNull and is not read further.
     */
    public Map execute(Map inputData) throws Exception {
        Assert.notNull(inputData, "inputData");

        if (getOperationConfiguration().getValue("COMPATIBILITY").toBoolean()) {
            return getDataCompat();
        }
        return getData();
    }

    /**
     * Builds the fixed-length context over the channel with the given charset, newline and record
     * parsers.
     */
    protected StructuredTextContext createStructuredTextContext(
            FileChannel channel, String charsetName, Newline newline,
            LoggingContext log, StructuredTextParser[] recParsers)
            throws Exception {
        return new FixedLengthContext(channel, charsetName, newline, log,
                recParsers);
    }

    @Override
    protected FixedLengthFieldParserFactory getStructuredTextFieldParserFactory() {
        // Each call creates a new factory from the current charset name.
        return new FixedLengthFieldParserFactory(getCharsetName());
    }

    public Map getData() throws Exception {
        // Runs the inherited no-argument execute, which is distinct from execute(Map) above.
        return execute();
    }


    public Map getDataCompat() throws Exception {
        Map ret = new HashMap();

        Newline newline = getNewline();
        // The builder mode follows isLargeData, and the handler takes its schema type from the
        // SCHEMA_TYPE setting.
        XmlBuilder builder = DataBuilderFactory.newXmlBuilder(isLargeData());
        StructuredTextHandler handler = new StructuredTextHandler(builder,
                getSchemaType(), getContext());
        // The compat path puts only main_data in the map.
        ret.put("main_data", getResult(newline, handler));

        return ret;
    }
    

    public Object getResult(Newline newline, StructuredTextHandler handler)
            throws Exception {
        // Copy the source data into a local working file before parsing
        File dataFile = createUniqFile(".txt");
        // lastModified and absolutePath are locals that start at 0 and null, so the copy condition
        // below holds on every call and the source is copied anew each time.
        long lastModified = 0;
        String absolutePath = null;
        FileManager fm = getFileManager();
        long curLastModified = 0;
        // curLastModified stays 0 when the source file does not exist.
        if (fm.exists(getFilePath())) {
            curLastModified = fm.getLastModified(getFilePath());
        }
        String curAbsolutePath = fm.toAbsolutePath(getFilePath());
        if ((!dataFile.exists()) || (absolutePath == null)
                || (!absolutePath.equals(curAbsolutePath))
                || (lastModified < curLastModified)) {
            lastModified = curLastModified;
            absolutePath = curAbsolutePath;

            copyTo(new BufferedInputStream(getInputStream()), dataFile);

        }

        RandomAccessFile raf = null;
        CompatStructuredTextContext context = null;
        // init loads the properties before the manager is passed to the format parser.
        FixedLengthCompatPropertyManager propsMgr = new FixedLengthCompatPropertyManager(
                getOperationConfiguration());
        propsMgr.init();
        CompatFormatParser parser = new CompatFormatParser(propsMgr,
                getCompatStructuredTextFieldParserFactory(), getContext());
        try {
            raf = new RandomAccessFile(dataFile, "r");
            context = createStructuredTextContext(raf);
            // The format parse fills the context before any handler event fires. Then come the
            // start events, parseInit, a loop that calls parse until it returns false, and the end
            // events, in that order, and finally the handler's result is returned.
            parser.parse(context);

            handler.startOfStructuredText();
            handler.startOfData();

            context.parseInit();
            while (context.parse(handler)) {
                ;
            }
            handler.endOfData();
            handler.endOfStructuredText();

            return handler.getResult();

        } finally {
            // raf stays null if opening the file failed, so the close runs only for an opened
            // file. It runs after the result is computed, and also when parsing throws.
            if (raf != null) {
                raf.close();
            }
        }
    }

    protected CompatStructuredTextFieldParserFactory getCompatStructuredTextFieldParserFactory() {
        // Compat field parsers receive the charset, the schema type and the context.
        return new CompatFixedLengthFieldParserFactory(getCharsetName(),
                getSchemaType(), getContext());
    }

    private StructuredTextSchema.Type getSchemaType() {
        // An unset SCHEMA_TYPE falls back to the text "DEFAULT" before the lookup by
        // StructuredTextSchema.Type.getType.
        String schemaType = getOperationConfiguration().getValue("SCHEMA_TYPE").toString("DEFAULT");
        return StructuredTextSchema.Type.getType(schemaType);
    }

    protected CompatStructuredTextContext createStructuredTextContext(
            RandomAccessFile file) throws Exception {
        // The compat context reads the working file with the current charset and newline settings.
        return new CompatFixedLengthContext(file, getCharsetName(),
                getNewline(), getContext());
    }

}
