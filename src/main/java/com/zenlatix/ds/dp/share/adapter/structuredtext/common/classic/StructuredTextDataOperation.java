/*
 * Base for file operations on structured text that read their settings from the operation
 * configuration: charset, escape, delimiter and newline. Subclasses supply the configuration key
 * names and the list-mode test through the abstract hooks, and this class turns those keys into
 * values. The FileManager is looked up from the context once, in the constructor, and is kept for
 * the life of the operation.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextCompatConstants;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;

abstract class StructuredTextDataOperation extends FileAdapterOperation
		implements
			StructuredTextCompatConstants {

	private static final String KEY_CHARSET = "CHARSET";

	private final OperationConfiguration conf;
	private final FileManager manager;

	protected StructuredTextDataOperation(FileConnection con,
			OperationContext context, OperationConfiguration conf)
			throws Exception {
		super(con, context);
		this.conf = conf;
		// getContext depends on the super constructor having run, so the lookup comes after it.
		// Both asserts run after assignment, so a null conf or a missing FileManager makes
		// construction fail.
		this.manager = getContext().getProxy(FileManager.class);

		Assert.notNull(conf, "OperationConfiguration cannot be null.");
		Assert.notNull(manager, "FileManager cannot be null.");
	}

	abstract protected String getDelimiterModeKey();

	abstract protected String getDelimiterFromListKey();

	abstract protected boolean isDelimiterListMode(String delimiterMode);

	abstract protected String getDelimiterFromTextKey();

	abstract protected StructuredTextFieldParserFactory createStructuredTextFieldParserFactory()
			throws Exception;

	abstract protected String getEscapeKey();

	protected String getCharsetName() {
		return conf.getValue(KEY_CHARSET).toString();
	}

	protected OperationConfiguration getOperationConfiguration() {
		return this.conf;
	}

	protected FileManager getFileManager() {
		return this.manager;
	}

	protected String getEscapeItemKey() {
		return getOperationConfiguration().getValue(getEscapeKey()).toString();
	}

	protected String getDelimiterModeItemKey() {
		return getOperationConfiguration().getValue(getDelimiterModeKey())
				.toString();
	}

	protected String getDelimiterCharItemKey() {
		// The delimiter comes from one of two keys: the mode value, tested by the subclass,
		// decides whether the list key or the free-text key is read.
		if (isDelimiterListMode(getDelimiterModeItemKey())) {
			return getOperationConfiguration()
					.getValue(getDelimiterFromListKey()).toString();
		} else {
			return getOperationConfiguration()
					.getValue(getDelimiterFromTextKey()).toString();
		}
	}

	protected Newline getNewLine() {
		String newlineStr = getOperationConfiguration().getValue(
				"NEW_LINE").toString();
		// A null or blank NEW_LINE value, such as two spaces, falls back to the AUTO display name
		// before the lookup by name.
		if (newlineStr == null || newlineStr.trim().equals("")) {
			newlineStr = Newline.AUTO.getDisplayName();
		}
		return Newline.getNewline(newlineStr);
	}


}
