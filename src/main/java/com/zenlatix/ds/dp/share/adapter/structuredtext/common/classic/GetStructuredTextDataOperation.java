/*
 * Reads structured text from the file connection's input stream into table data. The stream is
 * first copied to a uniquely named temp file so it can be parsed through a FileChannel. A
 * FormatParser built from the resource's format definition supplies record parsers to a
 * subclass-made StructuredTextContext, which feeds a DefaultDataBuilder. In sequential mode
 * everything is parsed before execute returns; in parallel stream mode a started thread parses
 * instead and takes over closing the channel, stream and connection input and deleting the temp
 * file.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.DefaultDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.FormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextParser;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class GetStructuredTextDataOperation extends
	StructuredTextDataOperation {

    /**
     * Passed to the DataBuilderFactory when the table builder is created.
     */
    private final boolean largeData;

    /**
     * When true, empty field text is handed to DefaultDataBuilder as empty rather than null.
     */
    private final boolean readEmptyStringAsEmpty;

    protected GetStructuredTextDataOperation(FileConnection con,
	    OperationContext context, OperationConfiguration conf,
	    boolean largeData, Properties props) throws Exception {
	super(con, context, conf);
	this.largeData = largeData;
	// An explicit operation setting wins; otherwise the emptystring.is.null property is inverted,
	// and a missing property means true. Example: property "true" gives false, while "yes" parses
	// as false and so gives true.
	Configuration.Value readEmptyStringAsEmptyValue = conf
		.getValue(GetStructuredTextDataOperationFactory.KEY_READ_EMPTYSTRING_AS_EMPTY);
	if (!readEmptyStringAsEmptyValue.isNull()) {
	    this.readEmptyStringAsEmpty = readEmptyStringAsEmptyValue
		    .toBoolean(false);
	} else {
	    String propertyEmptyStringNullValue = props
		    .getProperty(GetStructuredTextDataOperationFactory.PROPERTY_KEY_EMPTY_STRING_NULL);
	    if (propertyEmptyStringNullValue == null) {
		this.readEmptyStringAsEmpty = true;
	    } else {
		this.readEmptyStringAsEmpty = !Boolean
			.parseBoolean(propertyEmptyStringNullValue);
	    }

	}
    }

    protected Map execute() throws Exception {
	OperationConfiguration conf = getOperationConfiguration();
	String referenceName = conf.getValue("RESOURCE").toString(); //$NON-NLS-1$
	GetStructuredTextResource resource = (GetStructuredTextResource) getContext()
		.getResource(referenceName);

	// A missing resource is tolerated only when COMPATIBILITY is set.
	if (!getOperationConfiguration().getValue("COMPATIBILITY") //$NON-NLS-1$
		.toBoolean() && resource == null) {
	    throw new ResourceNotFoundException(referenceName);
	}

	LoggingContext log = getContext().log();

	File dataFile = createUniqFile(".txt"); //$NON-NLS-1$
	FileInputStream in = null;
	// Tracks who owns the stream, channel and temp file; it becomes false once the parsing thread
	// takes them over, so the finally blocks below leave them alone.
	boolean closeInputStream = true;
	try {
	    // Copying first means the connection stream is fully drained before parsing starts and the
	    // parser can work on a local file.
	    copyTo(getInputStream(), dataFile);
	    in = new FileInputStream(dataFile);
	    FileChannel channel = null;
	    try {
		final StructuredTextDataBuilder builder = createDataBuilder(resource);
		FormatParser parser = new FormatParser(
			createStructuredTextFieldParserFactory(), resource,
			log);
		channel = in.getChannel();
		final StructuredTextContext context = createStructuredTextContext(
			channel, this.getCharsetName(), log, this.getNewLine(),
			parser.getRecordParsers());
		// The format must be parsed before parseInit and before any record is read.
		parser.parse(context);
		context.parseInit();
		Map ret = new HashMap();

		if (getContext().isParallelStreamProcessing()) {
		    final FileInputStream inCopy = in;
		    final FileChannel channelCopy = channel;
		    // parsing runs in its own thread; it closes and deletes the temp file when done
		    Thread parsingThread = new Thread(new Runnable() {

			// Runs the same loop as the sequential branch, but failures are passed to the builder
			// through setProduserThreadException instead of being thrown.
			public void run() {
			    try {
				try {
				    int parseCount = 0;
				    builder.startOfTransaction();
				    while (context.parse(builder, "")) {
					parseCount++;
				    }

				    context.parseNotOccurredRecord(builder);
				    builder.endOfTransaction();

				    int rowCount = builder.getRowCount();

				    GetStructuredTextDataOperation.this.getContext()
					    .log()
					    .info(
						    Messages
							    .getString(
								    "GetStructuredTextDataOperation.5", rowCount)); //$NON-NLS-1$
				} finally {
				    // Closed in an inner finally so the channel is released even when parsing
				    // fails.
				    if (channelCopy != null)
					channelCopy.close();
				}
			    } catch (Throwable e) {
				builder.setProduserThreadException(e);
			    } finally {
				try {
				    inCopy.close();
				} catch (IOException e) {
				    builder.setProduserThreadException(e);
				} finally {

				    // The temp file is deleted even if closing the stream throws.
				    deleteFile(dataFile);
				}

				try {
				    getFileConnection()
					    .closeInputStream();
				} catch (Exception e) {
				    builder.setProduserThreadException(e);
				}
			    }

			}
		    });
		    // Stored under the Thread class as key so the caller can reach the running parser
		    // thread.
		    ret.put(Thread.class, parsingThread);

		    parsingThread.start();

		    // From here on the thread owns the channel, stream and temp file.
		    closeInputStream = false;
		} else {
		    int parseCount = 0;
		    builder.startOfTransaction();
		    while (context.parse(builder, "")) {
			parseCount++;
		    }

		    context.parseNotOccurredRecord(builder);
		    builder.endOfTransaction();

		    int rowCount = builder.getRowCount();
		    log
			    .info(Messages.getString(
				    "GetStructuredTextDataOperation.5", rowCount)); //$NON-NLS-1$

		    // The row count is only known here; the parallel branch puts no count in the map.
		    ret.put("count", //$NON-NLS-1$
			    rowCount);
		}


		// In parallel mode this is read while the thread may still be filling the builder.
		Object result = builder.getResult();

		ret.put("main_data", result); //$NON-NLS-1$

		return ret;

	    } finally {
		if (channel != null && closeInputStream) {
		    channel.close();
		}
	    }
	} finally {
	    if (in != null && closeInputStream) {
		try {
		    in.close();
		} finally {

		    if (closeInputStream)
			deleteFile(dataFile);
		}
	    }
	}
    }

    /**
     * Copies in 8192-byte chunks until read returns -1; only the output is closed, so the caller
     * still owns the input stream.
     */
    protected static void copyTo(InputStream is, File toFile)
	    throws IOException {
	Assert.notNull(is, "InputStream"); //$NON-NLS-1$
	Assert.notNull(toFile, "DestinationFile"); //$NON-NLS-1$

	BufferedInputStream bis = new BufferedInputStream(is);
	OutputStream fos = null;
	try {
	    fos = new BufferedOutputStream(new FileOutputStream(toFile));
	    byte[] b = new byte[8192];
	    int nRead = bis.read(b);
	    while (nRead != -1) {
		fos.write(b, 0, nRead);
		nRead = bis.read(b);
	    }
	} finally {
	    if (fos != null)
		fos.close();
	}
    }

    /**
     * Builds the path from the local temp directory, a GID.nextID value and the given extension,
     * such as ".txt".
     */
    protected static File createUniqFile(String ext) {
	Assert.notNull(ext, "ext"); //$NON-NLS-1$
	return new File(LocalSystem.getTmpDir() + '/' + GID.nextID() + ext);
    }

    protected boolean isLargeData() {
	return largeData;
    }

    /**
     * A failed delete is only logged; if the canonical path cannot be resolved, a different
     * message is logged with a null path.
     */
    private void deleteFile(File file) {
	if (file.exists())
	    if (!file.delete()) {
		String canonicalPath = null;
		try {
		    canonicalPath = file.getCanonicalPath();
		    getContext()
			    .log()
			    .warn(
				    Messages
					    .getString(
						    "GetStructuredTextDataOperation.6", canonicalPath)); //$NON-NLS-1$
		} catch (IOException e) {
		    getContext()
			    .log()
			    .warn(
				    Messages
					    .getString(
						    "GetStructuredTextDataOperation.7", canonicalPath)); //$NON-NLS-1$
		}

	    }
    }

    /**
     * One column is created per resource format field, in the same order, keyed by that field's
     * path, and every column gets the same type code.
     */
    private StructuredTextDataBuilder createDataBuilder(
	    GetStructuredTextResource resource) throws Exception {
	FieldModel[] formatColumns = resource.getFormatFields();
	String[] formatColumnPaths = new String[formatColumns.length];
	for (int i = 0, length = formatColumnPaths.length; i < length; i++) {
	    formatColumnPaths[i] = formatColumns[i].getPath();
	}
	int[] columnTypes = new int[formatColumns.length];
	Arrays.fill(columnTypes, 9);

	TableDataBuilder builder = null;
	    // Parallel stream mode needs the PSP variant of the table builder so another thread can
	    // consume rows.
	    if (getContext().isParallelStreamProcessing()) {
		builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes,
			isLargeData());
            } else {
                builder = DataBuilderFactory.newTableDataBuilder(columnTypes,
                        isLargeData());
            }

	LoggingContext log = getContext().log();
	return new DefaultDataBuilder(builder, formatColumnPaths,
		readEmptyStringAsEmpty, log);
    }

    protected abstract StructuredTextContext createStructuredTextContext(
	    FileChannel channel, String charsetName, LoggingContext log,
	    Newline newLine, StructuredTextParser[] recordParsers)
	    throws Exception;

}
