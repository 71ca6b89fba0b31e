/*
 * Reads structured text by copying the input stream to a temporary file, building a parsing
 * context from the resource's format, and feeding each parsed record into a table data builder. In
 * parallel stream processing mode parsing runs on a new thread, which then owns the file stream,
 * channel and temporary file and releases them itself. Otherwise parsing finishes inside execute
 * and its finally blocks release them. The returned map always holds "main_data", plus either the
 * thread under the Thread.class key or the row count under "count".
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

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
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.FormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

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

public abstract class GetStructuredTextDataOperation extends StructuredTextDataOperation
{
	private final boolean largeData;
	/**
	 * Decided once in the constructor and handed to DefaultDataBuilder to choose how empty string
	 * fields are read.
	 */
	private final boolean readEmptyStringAsEmpty;

	public GetStructuredTextDataOperation(FileConnection con, OperationContext context, OperationConfiguration conf,
			boolean largeData, Properties props)
			throws Exception
	{
		super(con, context, conf);
		this.largeData = largeData;
		Configuration.Value readEmptyStringAsEmptyValue = conf.getValue(GetStructuredTextDataOperationFactory.KEY_READ_EMPTYSTRING_AS_EMPTY);
		// The operation setting wins when present. Otherwise the emptystring.is.null property is
		// inverted, and with neither set the value is true; e.g. a property of "true" gives false.
		if (!readEmptyStringAsEmptyValue.isNull())
			readEmptyStringAsEmpty = readEmptyStringAsEmptyValue.toBoolean(false);
		else
		{
			String propertyEmptyStringNullValue = props.getProperty(GetStructuredTextDataOperationFactory.PROPERTY_KEY_EMPTY_STRING_NULL);
			if (propertyEmptyStringNullValue == null)
				this.readEmptyStringAsEmpty = true;
			else
				this.readEmptyStringAsEmpty = !Boolean.parseBoolean(propertyEmptyStringNullValue);
		}
	}

	public Map execute() throws Exception
	{
		OperationConfiguration conf = getOperationConfiguration();
		String resourceName = conf.getValue("RESOURCE").toString();
		GetStructuredTextResource resource = (GetStructuredTextResource) getContext().getResource(resourceName);
		boolean compat = conf.getValue("COMPATIBILITY").toBoolean();

		// Outside compatibility mode the named resource must exist.
		if (!compat && resource == null)
		{
			throw new ResourceNotFoundException(resourceName);
		}
		final LoggingContext log = this.getContext().log();
		// The input is copied to a uniquely named temp file so it can be read through a
		// FileChannel.
		final File dataFile = createUniqFile(".txt");
		FileInputStream in = null;
		FileChannel channel = null;
		// Once true, closing the channel and stream and deleting the temp file belong to the
		// parsing thread, so the finally blocks below skip them.
		boolean threadStarted = false;
		try
		{
			copyTo(getInputStream(), dataFile);
			in = new FileInputStream(dataFile);
			try
			{
				final StructuredTextDataBuilder builder = createDataBuilder(resource);
				FormatParser parser = new FormatParser(getStructuredTextFieldParserFactory(), resource, log);
				channel = in.getChannel();
				final StructuredTextContext context = createStructuredTextContext(channel, getCharsetName(), getNewline(), log, parser.getRecordParsers());
				// The format must be parsed into the context before parseInit, and both before any
				// record is read.
				parser.parse(context);
				context.parseInit();
				Map ret = new HashMap();
				if (getContext().isParallelStreamProcessing())
				{
					// Effectively final copies let the anonymous Runnable capture the stream and
					// channel.
					final FileInputStream inCopy = in;
					final FileChannel channelCopy = channel;
					final Thread parsingThread = new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								try
								{
									int counter = 0;
									builder.startOfTransaction();
									// Each call reads one record into the builder until it returns
									// false; afterwards the context handles records that never
									// occurred, then the transaction is closed.
									while (context.parse(builder, ""))
									{
										counter++;
									}
									context.parseNotOccurredRecord(builder);
									builder.endOfTransaction();
									int count = builder.getRowCount();
									GetStructuredTextDataOperation.this.getContext().log().info(Messages.getString("GetStructuredTextDataOperation.5", String.valueOf(count)));
								}
								finally
								{
									if (channelCopy != null)
										channelCopy.close();
								}
							}
							catch (Throwable e)
							{
								// Failures go to the builder because an exception thrown from run
								// would never reach execute's caller.
								builder.setProduserThreadException(e);
							}
							finally
							{
								try
								{
									inCopy.close();
								}
								catch (IOException e)
								{
									builder.setProduserThreadException(e);
								}
								finally
								{
									// Deleting the temp file sits in a finally so it happens even
									// if closing the stream fails.
									deleteFile(dataFile);
								}

								try
								{
									// The connection's stream was already fully copied to the temp
									// file, so it can be closed here.
									getFileConnection().closeInputStream();
								}
								catch (Exception e)
								{
									builder.setProduserThreadException(e);
								}
							}
						}
					});
					// The caller receives the thread under the Thread.class key; in this mode no
					// count is put in the map.
					ret.put(Thread.class, parsingThread);
					parsingThread.start();

					threadStarted = true;
				}
				else
				{
					int counter = 0;
					builder.startOfTransaction();
					while (context.parse(builder, ""))
					{
						counter++;
					}
					context.parseNotOccurredRecord(builder);
					builder.endOfTransaction();
					int count = builder.getRowCount();
					log.info(Messages.getString("GetStructuredTextDataOperation.5", String.valueOf(count)));
					ret.put("count", count);
				}
				// In parallel mode this is read right after the thread starts, while it may still
				// be producing rows.
				final Object result = builder.getResult();
				ret.put("main_data", result);
				return ret;
			}
			finally
			{
				if (channel != null && !threadStarted)
					channel.close();
			}
		}
		finally
		{
			try
			{
				if (in != null && !threadStarted)
					in.close();
			}
			finally
			{
				// Reached with threadStarted false on the inline path or when a failure happened
				// before the thread started.
				if (!threadStarted)
					deleteFile(dataFile);
			}
		}
	}

	/**
	 * Copies in 8 KiB chunks and flushes before closing; the source stream is closed as well, even
	 * when copying fails, and both arguments must be non-null.
	 */
	protected static void copyTo(InputStream is, File toFile) throws IOException
	{
		Assert.notNull(is, "InputStream");
		Assert.notNull(toFile, "DestinationFile");
		try
		{
			final byte[] b = new byte[8192];
			OutputStream fos = null;
			try
			{
				fos = new BufferedOutputStream(new FileOutputStream(toFile));
				int nRead = -1;
				while ((nRead = is.read(b, 0, b.length)) != -1)
				{
					fos.write(b, 0, nRead);
				}
				fos.flush();
			}
			finally
			{
				if (fos != null)
				{
					fos.close();
				}
			}
		}
		finally
		{
			if (is != null)
				is.close();
		}
	}

	/**
	 * Only builds a path in the local temp directory from a fresh GID plus the extension, e.g.
	 * ".txt"; the file is created later by copyTo.
	 */
	protected static File createUniqFile(String ext)
	{
		Assert.notNull(ext, "ext");
		return new File(LocalSystem.getTmpDir() + '/' + GID.nextID() + ext);
	}

	protected boolean isLargeData()
	{
		return largeData;
	}

	/**
	 * A missing file is ignored. A failed delete only logs a warning with the canonical path, or
	 * the other warning with a null path if that path can't be resolved.
	 */
	private void deleteFile(File file)
	{
		if (file.exists())
		{
			if (!file.delete())
			{
				String canonicalPath = null;
				try
				{
					canonicalPath = file.getCanonicalPath();
					getContext().log().warn(Messages.getString("GetStructuredTextDataOperation.6", canonicalPath));
				}
				catch (IOException e)
				{
					getContext().log().warn(Messages.getString("GetStructuredTextDataOperation.7", canonicalPath));
				}
			}
		}
	}

	/**
	 * Makes one column per format field, named by the field's path and typed as a string, and
	 * wraps a PSP or plain table builder to match the processing mode.
	 */
	private StructuredTextDataBuilder createDataBuilder(GetStructuredTextResource resource) throws Exception
	{
		final FieldModel[] formatColumns = resource.getFormatFields();

		final String[] formatColumnPaths = new String[formatColumns.length];
		for (int i = 0, length = formatColumnPaths.length; i < length; i++)
		{
			formatColumnPaths[i] = formatColumns[i].getPath();
		}

		final int[] columnTypes = new int[formatColumns.length];
		// every column is read as a string
		Arrays.fill(columnTypes, 9);

		TableDataBuilder builder = null;
		if (getContext().isParallelStreamProcessing())
			builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, isLargeData());
		else
			builder = DataBuilderFactory.newTableDataBuilder(columnTypes, isLargeData());
		LoggingContext log = getContext().log();
		return new DefaultDataBuilder(builder, formatColumnPaths, readEmptyStringAsEmpty, log);
	}
}
