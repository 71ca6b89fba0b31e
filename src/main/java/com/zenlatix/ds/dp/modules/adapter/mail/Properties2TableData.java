package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.mail.common.MailContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

/**
 * Builds the one-row send table (custom headers, From, To, Cc, Bcc, Reply-To, subject, content
 * type, body, attachment paths) from the mail settings of an operation, in the column order the
 * message sender reads. Address and path lists are joined with commas.
 */
class Properties2TableData {

	private Properties2TableData() {
	}

	/**
	 * Returns the table data of the message the settings describe.
	 * @param ctx mail context of a send operation
	 * @return table data for the message sender
	 * @throws Exception if the table cannot be built
	 */
	static Object convert(MailContext ctx) throws Exception {
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(ctx.getColumnType());
		builder.startConstruction();
		builder.startRow();
		// The header columns come first, one per key, in key order. A key with no matching header
		// row yields a null column.
		String[] keys = ctx.getHeaderKeyList();
		String[][] headers = ctx.getHeaderInfo();
		for (int i = 0; i < keys.length; i++) {
			builder.column(headerValue(headers, keys[i]));
		}
		// The fixed columns follow the header columns. Their order must line up with the column
		// types the builder was created with.
		builder.column(ctx.getFrom());
		builder.column(join(ctx.getToRecepients()));
		builder.column(join(ctx.getCcRecepients()));
		builder.column(join(ctx.getBccRecepients()));
		builder.column(join(ctx.getReplyToAddresses()));
		builder.column(ctx.getSubject());
		builder.column(ctx.getContentType());
		builder.column(ctx.getBody());
		builder.column(join(ctx.getAttachmentPaths()));
		builder.endRow();
		builder.endConstruction();
		return builder.getResult();
	}

	/**
	 * Returns the value of the header row whose first column is the key, or null.
	 */
	private static String headerValue(String[][] headers, String key) {
		for (int i = 0; i < headers.length; i++) {
			// Null rows and rows with fewer than two entries are skipped. When a key is
			// duplicated, the first matching row wins.
			if (headers[i] != null && headers[i].length > 1 && key.equals(headers[i][0])) {
				return headers[i][1];
			}
		}
		return null;
	}

	private static String join(String[] values) {
		// A null or empty list becomes a null column, not an empty string. For example, {"a","b"}
		// gives "a,b".
		if (values == null || values.length == 0) {
			return null;
		}
		return String.join(",", values);
	}
}
