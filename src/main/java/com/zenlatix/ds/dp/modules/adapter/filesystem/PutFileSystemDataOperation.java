/*
 * Writes incoming table data to a directory tree under the configured target directory and reports
 * how many entries were handled. The factory builds the operation with a file connection and
 * configuration, and the constructor caches the target directory, temporary directory and
 * read-only flag, which only the compatibility path reads. execute picks a path from the
 * COMPATIBILITY value: putData iterates the rows of the "main_data" input and writes one
 * FileSystemModel per row, while putDataCompat streams the same input through an XML parser into
 * an XML2FileSystem handler. Both paths return a map whose "count" entry holds the number as a
 * string.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.modules.adapter.filesystem.compat.XML2FileSystem;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.util.HashMap;
import java.util.Map;

class PutFileSystemDataOperation extends FileSystemAdapterOperation
{
    private final String targetDirName;
    private final String tempDirName;
    private final boolean isReadOnly;

    /**
     * Declares the single XML input; the row schema from createSchema is attached only when
     * compatibility mode is off, so the compatibility input gets no schema here.
     */
    static InputValueConstraint[] getInput(OperationConfiguration conf) {
        XMLInput input = IOConstraint.createXmlInputConstraint();

        boolean isComplibility = CompatibilityUtil.isCompatibility(conf);
        if(!isComplibility) {
            String schema = createSchema();
            input.setSchema(schema);
        }

        return new InputValueConstraint[]{input};
    }

    // Table schema of the rows describing the files and directories to write
    private static final String createSchema()
    {
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        schemaGenerator.addStringColumn("filetype");
        schemaGenerator.addStringColumn("path");
        schemaGenerator.addStringColumn("name");
        schemaGenerator.addByteArrayColumn("data");
        return schemaGenerator.generateXMLSchema();
    }

    static OutputValueConstraint[] getOutput() {
        return new OutputValueConstraint[]{IOConstraint.createCountOutputConstraint()};
    }

    /**
     * The directory names and read-only flag are fixed once here for putDataCompat, whereas
     * putData asks for the target directory again on each call.
     */
    PutFileSystemDataOperation(FileConnection con, OperationContext context, OperationConfiguration conf)throws Exception{
        super(con, context, conf);
        targetDirName = getTargetDirName();
        tempDirName = getTempDirName();
        isReadOnly = isReadOnly();
    }

    /**
     * Dispatch follows the COMPATIBILITY configuration value on every call; true routes to the
     * XML-handler path, anything else to the row-based path.
     */
    public Map execute(Map inputData)throws Exception{
        if(getConf().getValue("COMPATIBILITY").toBoolean()) {
            return putDataCompat(inputData);
        }else {
            return putData(inputData);
        }
    }

    private Map putData(Map inputData)throws Exception {
    	Map<String, Object> ret = new HashMap<String,Object>();
    	OperationContext context = this.getContext();
        // Null input is rejected before any directory check or log output happens.
        if(inputData == null)throw new InputDataNotFoundException();

        FileManager fm = this.getFileManager();

        String targetDirectory = this.getTargetDirName();

        // The absolute-path rule can be switched off through disableCheckTargetDirectory; with it
        // on, a relative path such as data/out fails here before anything is written.
        boolean disableChecker = disableCheckTargetDirectory();
        if(!disableChecker && !FileSystemUtil.isAbsolutePath(targetDirectory)) {
            throw new PathIsNotAbsoluteException(targetDirectory);
        }

        context.log().finest(FileSystemI18N.getString(
                LocalKeys.MSG_START_PUT_DATA,
                new Object[]{targetDirectory}));

        // A target directory that does not exist yet passes this check; only an existing path that
        // is not a directory is rejected.
        if(fm.exists(targetDirectory)&&(!fm.isDirectory(targetDirectory))) {
            throw new FileIsNotDirectoryException(FileSystemI18N.getString(
                    LocalKeys.MSG_FILE_IS_NOT_DIRECTORY,
                    new Object[]{targetDirectory}));
        }
        
        Object data = inputData.get("main_data");
        
		// rowIndex counts rows whose model was written, so three rows give a count of "3"; if
		// write throws on a row, the earlier rows stay written and no count is returned.
		int rowIndex = 0;
		TableRowIterator i = null;
		
		try{
			i = DataParserFactory.newTableRowIterator(data);
			
			while (i.hasNext()){
				Row record = i.next();
                FileSystemModel model = 
                	FileSystemModel.createFileSystemModel(targetDirectory, record, context);
                model.write();
                rowIndex++;
            }
		}finally{
			// The null check covers a failure inside newTableRowIterator, and closing in finally
			// releases the iterator even when a row write fails.
			if (i != null){
				i.close();
			}
		}

        // The count is stored as a string under "count", the same key and form the compatibility
        // path uses.
        ret.put("count", String.valueOf(rowIndex));
        context.log().info(FileSystemI18N.getString(
                LocalKeys.MSG_PUT_DATA_SUCCEEDED,
                new Object[]{targetDirectory}));

        return ret;
    }

    /**
     * Here the handler does all the writing while the parser walks the XML; the count is only read
     * after parsing has finished.
     */
    private Map putDataCompat(Map inputData) throws Exception{
        Object data = inputData.get("main_data");

        XmlParser parser = DataParserFactory.newXmlParser(data);
        OperationContext context = getContext();
        XML2FileSystem handler =
            new XML2FileSystem(context, targetDirName, tempDirName,
                    isReadOnly);
        parser.parse(new XmlParserHelper(handler));

        int count = handler.getCount();
        context.log().info(Messages.getString("PutFileSystemDataOperation.0", new String[]{String.valueOf(count)})); //$NON-NLS-1$

        Map ret = new HashMap();
        ret.put("count", String.valueOf(count));

        return ret;
    }
}
