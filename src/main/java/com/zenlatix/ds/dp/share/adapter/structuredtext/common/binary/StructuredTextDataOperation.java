package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;

import java.nio.channels.FileChannel;

/**
 * Base of the fixed-length file operations: reads the encoding (CHARSET) and newline (NEW_LINE)
 * settings; subclasses give the field parsers and the parse context of their format.
 */
public abstract class StructuredTextDataOperation extends FileAdapterOperation {

	private static final String KEY_CHARSET = "CHARSET"; //$NON-NLS-1$
	private static final String KEY_NEW_LINE = "NEW_LINE"; //$NON-NLS-1$

	private final OperationConfiguration conf;

	protected StructuredTextDataOperation(FileConnection con, OperationContext context,
			OperationConfiguration conf) throws Exception {
		super(con, context);
		Assert.notNull(conf, "OperationConfiguration cannot be null."); //$NON-NLS-1$
		this.conf = conf;
	}

	/**
	 * Returns the factory of the parsers of the format's fields.
	 */
	protected abstract StructuredTextFieldParserFactory getStructuredTextFieldParserFactory() throws Exception;

	/**
	 * Returns the context that parses the records of the file read through the channel.
	 */
	protected abstract StructuredTextContext createStructuredTextContext(FileChannel channel,
			String charsetName, Newline newline, LoggingContext log, StructuredTextParser[] recParsers)
			throws Exception;

	protected OperationConfiguration getOperationConfiguration() {
		return conf;
	}

	/**
	 * Returns the CHARSET setting as text (no default is applied).
	 */
	protected String getCharsetName() {
		return conf.getValue(KEY_CHARSET).toString();
	}

	/**
	 * Returns the NEW_LINE setting; a blank or missing value gives {@link Newline#AUTO}.
	 */
	protected Newline getNewline() {
		String newline = conf.getValue(KEY_NEW_LINE).toString();
		if (newline == null || newline.trim().equals("")) { //$NON-NLS-1$
			return Newline.AUTO;
		}
		return Newline.getNewline(newline);
	}

	/**
	 * Returns the file manager of the operation's user.
	 */
	protected FileManager getFileManager() throws Exception {
		return getContext().getProxy(FileManager.class);
	}
}
