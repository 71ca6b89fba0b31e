/*
 * Exports documents of a Notes database as events to a LotusNotesHandler that writes into an
 * XmlBuilder. run opens the database, lets execute pick note IDs by view, view keys, formula or
 * full-text search, then for each kept document writes its fields through type-specific writers
 * and, when it has rich-text items, its file attachments, closing each opened document and finally
 * the database. Settings come from a Properties map whose localized values are first mapped to
 * integer codes. The count of written documents stays in an instance field for getDocumentCount.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.ize.notes.Database;
import com.ize.notes.Document;
import com.ize.notes.Formula;
import com.ize.notes.ItemInfo;
import com.ize.notes.MarkupTextGenerator;
import com.ize.notes.NotesException;
import com.ize.notes.Resource;
import com.ize.notes.TreeNode;
import com.ize.notes.UNID;
import com.ize.notes.item.Item;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;

public class GetData {
	/**
	 * Localized labels that the RICHTEXT_TRANSLATION and HTML_ENCODING properties must equal
	 * exactly to be mapped to LotusNotesCompatConstants codes.
	 */
	public static final String WITH_RITCHTEXT_HTML = I18N.getString(LocalKeys.PROP_RICHTEXT_HTML.toString());
	public static final String WITH_RITCHTEXT_TEXT = I18N.getString(LocalKeys.PROP_RICHTEXT_PLAINTEXT.toString());
	public static final String WITH_PLAIN = I18N.getString(LocalKeys.PROP_ENCODING_PLAIN.toString());
	public static final String WITH_BASE64 = I18N.getString(LocalKeys.PROP_ENCODING_BASE64.toString());
	/**
	 * Codes returned by getSelectMethod; execute and run branch on these instead of the localized
	 * labels.
	 */
	public static final int INT_WITH_VIEW = 0;
	public static final int INT_WITH_NOTES_FORMULA = 1;
	public static final int INT_WITH_FULL_TEXT_SEARCH = 2;

	/**
	 * Documents written by the current or last run; it lives on the instance, so concurrent runs
	 * on one instance overwrite each other's count.
	 */
	private int dbCount = 0;

	private int getSelectMethod(final Properties props) throws Exception {
		Assert.notNull(props, "props");

		// The property must be set, since its value is dereferenced with equals directly, and it
		// must match DocumentSelectProperty's labels exactly.
		final String method = props.getProperty(PropertyKey.SELECT_METHOD.toString());
		if ( method.equals(DocumentSelectProperty.WITH_VIEW) ) {
			return INT_WITH_VIEW;
		} else if ( method.equals(DocumentSelectProperty.WITH_NOTES_FORMULA) ) {
			return INT_WITH_NOTES_FORMULA;
		} else if ( method.equals(DocumentSelectProperty.WITH_FULL_TEXT_SEARCH) ) {
			return INT_WITH_FULL_TEXT_SEARCH;
		} else {
			throw new InvalidPropertyException(I18N.getString(LocalKeys.PROP_ILLEGAL_VALUE, new String[] { PropertyKey.SELECT_METHOD.toString(), method }));
		}
	}

	private String getViewName(final Properties props) {
		Assert.notNull(props, "props");

		return props.getProperty(PropertyKey.VIEW_NAME.toString());
	}

	private String getKeyword(final Properties props) {
		Assert.notNull(props, "props");

		return props.getProperty(PropertyKey.KEYWORD.toString());
	}

	private String getNotesFormula(final Properties props) {
		Assert.notNull(props, "props");

		return props.getProperty(PropertyKey.NOTES_FORMULA.toString());
	}

	private int getRichTextTranslation(final Properties props) throws Exception {
		Assert.notNull(props, "props");

		final String str = props.getProperty(PropertyKey.RICHTEXT_TRANSLATION.toString());

		// Text yields RICHTEXT_PLAINTEXT and HTML yields RICHTEXT_HTML; other code compares against
		// these codes.
		if ( str.equals(WITH_RITCHTEXT_TEXT) ) {
			return LotusNotesCompatConstants.RICHTEXT_PLAINTEXT;
		} else if ( str.equals(WITH_RITCHTEXT_HTML) ) {
			return LotusNotesCompatConstants.RICHTEXT_HTML;
		} else {
			throw new InvalidPropertyException(I18N.getString(LocalKeys.MSG_EXCEPTION_INVALID_RICHTEXT_TRANCERATION));
		}
	}

	private int getHTMLEncoding(final Properties props) throws Exception {
		Assert.notNull(props, "props");

		final String str = props.getProperty(PropertyKey.HTML_ENCODING.toString());

		if ( str.equals(WITH_PLAIN) ) {
			return LotusNotesCompatConstants.ENCODING_PLAIN;
		} else if ( str.equals(WITH_BASE64) ) {
			return LotusNotesCompatConstants.ENCODING_BASE64;
		} else {
			throw new InvalidPropertyException(I18N.getString(LocalKeys.MSG_EXCEPTION_INVALID_ENCODING_BASE64));
		}
	}

	/**
	 * Returns the note IDs to export; Notes errors with a known meaning are wrapped in
	 * DataSpiderNotesException with a localized message naming the view, formula or search.
	 */
	private int[] execute(final Database db, final Properties props) throws Exception {
		Assert.notNull(props, "props");
		Assert.notNull(db, "db");

		final int selectmethod = getSelectMethod(props);

		if ( selectmethod == INT_WITH_VIEW ) {
			final String viewName = getViewName(props);

			int view = 0;
			try {
				view = db.getView(viewName);
			} catch ( final NotesException e ) {
				// Only a missing view gets the view-named message; other Notes errors are rethrown
				// unchanged.
				if ( e.is(NotesException.ERR_NOT_FOUND) ) {
					throw new DataSpiderNotesException(e, I18N.getString(LocalKeys.MSG_EXCEPTION_VIEW_NOT_FOUND, new String[] { viewName }));
				} else {
					throw e;
				}
			}

			try {
				// Without a positive key count, every document of the view is returned and no
				// formula is built.
				final int keyLength = PropertyUtil.getIntegerValue(props, PropertyKey.NUMBER_OF_KEYS, 0);
				if ( keyLength <= 0 ) {
					return db.getDocuments(view);
				} else {
					final StringBuffer query = new StringBuffer();

					// Builds one selection formula from numbered property pairs, "1 " + KEY_NAME
					// with "1 " + VALUE, then "2 ..." and so on; two keys A=x and B=y give SELECT
					// A = x & B = y. Values are pasted verbatim, so any quoting the formula needs
					// must already be in the property value.
					for ( int i = 0; i < keyLength; i++ ) {
						final String fieldName = props.getProperty(i + 1 + " " + PropertyKey.KEY_NAME);
						final String fieldValue = props.getProperty(i + 1 + " " + PropertyKey.VALUE);

						if ( i == 0 ) {
							query.append("SELECT ");
						}

						if ( i > 0 ) {
							query.append(" & ");
						}

						query.append(fieldName + " = " + fieldValue);
					}

					final Formula formula = Formula.newFormula(query.toString());

					return db.getDocuments(formula, viewName);
				}
			} catch ( final NotesException e ) {
				// Any Notes error from formula creation or document retrieval in view mode ends
				// here with the generic column-failure message.
				throw new DataSpiderNotesException(e, I18N.getString(LocalKeys.MSG_EXCEPTION_VIEW_COLUMN_FAILURE));
			}
		} else if ( selectmethod == INT_WITH_NOTES_FORMULA ) {
			final String formula = getNotesFormula(props);

			// Check if the notes formula is missing
			if ( formula == null || formula.length() == 0 ) {
				throw new InvalidPropertyException(I18N.getString(LocalKeys.MSG_EXCEPTION_FORMULA_NOT_FOUND));
			}

			try {
				final Formula f = Formula.newFormula(formula);
				// The view name is read from VIEW_NAME and passed along with the formula
				// unchecked.
				final String viewtitle = getViewName(props);
				return db.getDocuments(f, viewtitle);
			} catch ( final NotesException e ) {
				// Only a formula that fails to compile is wrapped with the formula text; other
				// Notes errors propagate as they are.
				if ( e.is(NotesException.ERR_FORMULA_COMPILATION) ) {
					throw new DataSpiderNotesException(e, I18N.getString(LocalKeys.MSG_EXCEPTION_INVALID_FORMULA, new String[] { formula }));
				} else {
					throw e;
				}
			}
		} else if ( selectmethod == INT_WITH_FULL_TEXT_SEARCH ) {
			try {
				final String keyword = getKeyword(props);
				// The keyword goes to the full-text search unchecked, and every Notes error is
				// wrapped with the search-failure message.
				return db.searchText(keyword);
			} catch ( final NotesException e ) {
				throw new DataSpiderNotesException(e, I18N.getString(LocalKeys.MSG_EXCEPTION_TEXT_SEARCH_FAILURE));
			}
		}
		throw new InvalidPropertyException(I18N.getString(LocalKeys.MSG_EXCEPTION_INVALID_SEARCH_METHOD_PROPERTY));
	}

	private int getMaxDocuments(final Properties props) throws Exception {
		Assert.notNull(props, "props");

		// Zero, also the default when the property is absent, means no limit in run.
		return PropertyUtil.getIntegerValue(props, PropertyKey.MAX_DOCUMENTS, 0);
	}

	public Object run(final XmlBuilder builder, final NotesServer notesServer, final Properties props) throws Exception {
		Assert.notNull(props, "props");
		Assert.notNull(builder, "builder");
		Assert.notNull(notesServer, "notesServer");

		// DB_FILENAME is turned into a path by LotusNotesUtil before the database is opened.
		final String dbname = LotusNotesUtil.getFilePath(props.getProperty(PropertyKey.DB_FILENAME.toString()));
		Assert.notNull(dbname, "dbname");

		final int richtextTranslation = getRichTextTranslation(props);
		// The HTML encoding is read only in HTML mode, so HTML_ENCODING may be absent when rich
		// text is exported as plain text.
		int htmlEncoding = LotusNotesCompatConstants.ENCODING_PLAIN;
		if ( richtextTranslation == LotusNotesCompatConstants.RICHTEXT_HTML ) {
			htmlEncoding = getHTMLEncoding(props);
		}

		final LotusNotesHandler handler = new LotusNotesHandler(builder);

		// open
		final Database notesDb = notesServer.openDatabase(dbname);
		Assert.notNull(notesDb, "notesDb");
		try {
			handler.startOfDatabase(dbname, notesDb.getTitle());
			// Reset only after the open succeeded and the database start was written, so a failed
			// open leaves the previous count in place.
			dbCount = 0;

			// Start of documents
			handler.startOfDocuments();

			final int[] notes = execute(notesDb, props);

			int readDocumentCount = 0;

			final String formName = getFormName(props);

			final int maxdocuments = getMaxDocuments(props);
			// The limit applies only to formula and full-text selection; e.g. 10 formula hits with
			// MAX_DOCUMENTS 3 give 3. In view mode readDocumentCount stays 0, which the counter
			// check below never equals, so every view document is written.
			if ( !(getSelectMethod(props) == INT_WITH_VIEW) ) {
				if ( maxdocuments > 0 && notes.length > maxdocuments ) {
					readDocumentCount = maxdocuments;
				} else {
					readDocumentCount = notes.length;
				}
			}

			// Advances only for written documents, so the limit counts output rather than note IDs
			// examined.
			int operateDocmentCount = 1; // Number of the document being processed
			for ( int notesIdx = 0, idLength = notes.length; notesIdx < idLength; notesIdx++ ) {
				final int noteid = notes[notesIdx];

				final Document notesDoc = notesDb.openDocument(noteid);

				boolean isMatched = false;

				// In view mode the form check is skipped by short-circuit evaluation; otherwise
				// the document's form must equal FORM_NAME, which then has to be set because
				// isMatched asserts it non-null.
				if ( getSelectMethod(props) == INT_WITH_VIEW || (isMatched = isMatched(notesDoc, formName)) ) {
					try {

						// Start of documents attribute value (unid, form)
						final String strUnid = notesDoc.getUNID().toString();

						final UNID unidParent = LotusNotesUtil.getParentUNID(notesDoc, strUnid);

						String strParentUnid = null;
						if ( unidParent != null ) {
							strParentUnid = unidParent.toString();
						}

						// The note ID is written in lower-case hex; 2298 becomes "8fa".
						handler.startOfDocument(Integer.toHexString(noteid), strUnid, strParentUnid);

						// Retrieve items from document
						final ItemInfo[] items = notesDoc.getItemList();

						boolean hasCompositeItem = false;

						// Start of fields
						handler.startOfFields();

						// Fields are written first and report whether any non-$ type-1 item
						// exists, which alone triggers the attachment scan.
						hasCompositeItem = fieldsDataOperater(items, notesDoc, richtextTranslation, htmlEncoding, handler);

						// End of fields
						handler.endOfFields();

						// Start of attachments
						handler.startOfAttachments();

						if ( hasCompositeItem ) {
							attachmentDataOperator(items, notesDoc, notesDb, handler);
						}

						// End of attachments
						handler.endOfAttachments();

						// Operation is finished on each document.

						handler.endOfDocument();

						dbCount++;

						// Stops right after the limit-th written document; with a limit of 3 the
						// third match breaks the loop before any later ID is opened.
						if ( operateDocmentCount == readDocumentCount ) {
							break;
						} else if ( operateDocmentCount < readDocumentCount ) {
							operateDocmentCount++;
						}
					} finally {
						if ( notesDoc != null ) {
							// Unmatched documents are closed in the else branch below.
							notesDoc.close();
						}
					}
				} else if ( notesDoc != null ) {
					notesDoc.close();
				}
			}

			// End of documents
			handler.endOfDocuments();

			// End of database
			handler.endOfDatabase();

		} finally {
			if ( notesDb != null ) {
				notesDb.close();
			}
		}

		return builder.getResult();
	}

	/**
	 * Returns the number of documents the last run wrote.
	 */
	public int getDocumentCount() {
		// Also includes documents written before a run failed, since it is incremented per
		// document inside the loop.
		return dbCount;
	}

	private String getFormName(final Properties props) {
		Assert.notNull(props, "props");

		// Read under the literal key FORM_NAME, not through PropertyKey like the other settings.
		return props.getProperty("FORM_NAME");
	}

	private boolean isMatched(final Document doc, final String formName) throws NotesException {
		Assert.notNull(doc, "doc");
		Assert.notNull(formName, "formName");

		final String usedForm = getFormName(doc);
		// A blank form never matches, and the comparison is exact and case-sensitive on the
		// untrimmed value, so "Memo " does not match "Memo".
		if ( usedForm != null && usedForm.trim().length() != 0 ) {
			if ( usedForm.equals(formName) ) {
				return true;
			}
		}
		return false;
	}

	private String getFormName(final Document doc) throws NotesException {
		// The Form item wins; $TITLE is used only when Form is missing or empty.
		final String[] formNameFields = { "Form", "$TITLE" };

		for ( final String formNameField : formNameFields ) {
			final String formName = getFieldValue(doc, formNameField);
			if ( formName == null || formName.length() == 0 ) {
				continue;
			}
			return formName;
		}
		return null;
	}

	private String getFieldValue(final Document doc, final String fieldName) throws NotesException {
		try {
			final Item item = doc.getItem(fieldName);
			return item.getString(0);
		} catch ( final NotesException e ) {
			// Only the first value is returned, and a missing item yields null while any other
			// Notes error propagates.
			if ( e.is(NotesException.ERR_ITEM_NOT_FOUND) ) {
				return null;
			}
			throw e;
		}
	}

	private boolean fieldsDataOperater(final ItemInfo[] items, final Document notesDoc, final int richtextTranslation, final int htmlEncoding, final LotusNotesHandler handler) throws Exception {
		Assert.notNull(items, "items");
		Assert.notNull(notesDoc, "notesDoc");
		Assert.notLessThan(0, richtextTranslation, "richtextTranslation");
		Assert.notLessThan(0, htmlEncoding, "htmlEncoding");
		Assert.notNull(handler, "handler");

		boolean hasCompositeItem = false;

		for ( int itemsI = 0; itemsI < items.length; itemsI++ ) {
			final String fieldName = items[itemsI].name;

			String fieldType = null;
			final int type = notesDoc.getItemType(fieldName);
			// Items are dispatched by their Notes item type; types not listed here are left out of
			// the output entirely.
			switch ( type ) {
			case 1:
				// Type-1 items whose names start with $ are skipped here and in
				// attachmentDataOperator; other types are written even with a $ name.
				if ( fieldName.startsWith("$") ) {
					break;
				}
				if ( richtextTranslation == LotusNotesCompatConstants.RICHTEXT_PLAINTEXT ) {
					fieldType = "string";
				} else if ( richtextTranslation == LotusNotesCompatConstants.RICHTEXT_HTML ) {
					fieldType = "text/html";
				}

				hasCompositeItem = true;
				if ( richtextTranslation == LotusNotesCompatConstants.RICHTEXT_HTML ) {
					richtextDataOperater(notesDoc, htmlEncoding, fieldName, fieldType, handler);
				} else {
					normalDataOperator(notesDoc, fieldName, handler);
				}
				break;
			case 768:
			case 769:
				numberDataOperator(notesDoc, fieldName, handler);
				break;
			case 1024:
			case 1025:
				datetimeDataOperator(notesDoc, fieldName, handler);
				break;
			case 1280:
			case 1281:
				normalDataOperator(notesDoc, fieldName, handler);
				break;
			default:
				break;
			}
		}
		return hasCompositeItem;
	}

	private void richtextDataOperater(final Document notesDoc, final int htmlEncoding, final String fieldName, final String fieldType, final LotusNotesHandler handler) throws Exception {
		Assert.notNull(notesDoc, "notesDoc");
		Assert.notLessThan(0, htmlEncoding, "htmlEncoding");
		Assert.notNull(fieldName, "fieldName");
		Assert.notNull(fieldType, "fieldType");
		Assert.notNull(handler, "handler");

		// Start of Field
		handler.startOfField(fieldName, fieldType, notesDoc);

		final AttachmentNameTranslator ant = new AttachmentNameTranslator();
		// The translator names embedded attachments with LotusNotesUtil.createAttachmentFileName,
		// the same name attachmentDataOperator later writes.
		final TreeNode tree = notesDoc.translateRichText(fieldName, fieldType, ant);

		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw);

		try {
			MarkupTextGenerator.generate(tree, pw);

			pw.flush();
			sw.flush();

			final String text = sw.toString();
			// getBytes uses the platform default charset, which decides the bytes handed to the
			// base64 path.
			final byte[] bytes = text.getBytes();

			boolean isBase64Encoding = false;
			// In base64 mode the markup is streamed to the handler with the flag set; otherwise
			// the text goes out as a single plain value.
			if ( htmlEncoding == LotusNotesCompatConstants.ENCODING_BASE64 ) {
				isBase64Encoding = true;
				InputStream fieldIs = null;
				try {
					fieldIs = new ByteArrayInputStream(bytes);
					handler.richTxtFieldValue(fieldIs, isBase64Encoding);
				} finally {
					if ( fieldIs != null ) {
						fieldIs.close();
					}
				}
			} else {
				handler.fieldValue(text);
			}

			// End of field
			handler.endOfField();
		} finally {
			if ( pw != null ) {
				pw.close();
			}
			if ( sw != null ) {
				sw.close();
			}
		}
	}

	private void numberDataOperator(final Document notesDoc, final String fieldName, final LotusNotesHandler handler) throws Exception {
		Assert.notNull(notesDoc, "notesDoc");
		Assert.notNull(fieldName, "fieldName");
		Assert.notNull(handler, "handler");

		final String FIELD_TYPE = "double";
		handler.startOfField(fieldName, FIELD_TYPE, notesDoc);

		final double[] values = notesDoc.getItemAsNumberArray(fieldName);
		for ( int i = 0; i < values.length; i++ ) {
			// Going through String.valueOf keeps the double's short decimal form instead of its
			// exact binary expansion: 0.1 stays "0.1", 1.0E-5 becomes "0.000010", and 1.0E10
			// prints as "1.0E+10".
			final BigDecimal bigDecimal = new BigDecimal(String.valueOf(values[i]));
			final String value = bigDecimal.toString();
			handler.fieldValue(value);
		}
		// End of field
		handler.endOfField();
	}

	private void datetimeDataOperator(final Document notesDoc, final String fieldName, final LotusNotesHandler handler) throws Exception {
		final String FIELD_TYPE = "datetime";
		handler.startOfField(fieldName, FIELD_TYPE, notesDoc);

		// Handle Time value
		// DateTime will be operated as same as date


		final Date[] dateValues = notesDoc.getItemAsDateArray(fieldName);
		// Each date becomes one value in Timestamp text form, yyyy-mm-dd hh:mm:ss.f with up to
		// nine fraction digits, in the JVM's default time zone.
		for ( int i = 0; i < dateValues.length; i++ ) {
			final Timestamp timeStamp = new Timestamp(dateValues[i].getTime());
			final String value = timeStamp.toString();
			handler.fieldValue(value);
		}
		// End of field
		handler.endOfField();
	}

	private void normalDataOperator(final Document notesDoc, final String fieldName, final LotusNotesHandler handler) throws Exception {
		final String FIELD_TYPE = "string";
		handler.startOfField(fieldName, FIELD_TYPE, notesDoc);

		final Item values = notesDoc.getItem(fieldName);
		// Each entry of the item is written as its toString, one fieldValue per entry.
		for ( int i = 0; i < values.length(); i++ ) {
			final String value = values.get(i).toString();
			handler.fieldValue(value);
		}
		// End of field
		handler.endOfField();
	}

	private void attachmentDataOperator(final ItemInfo[] items, final Document notesDoc, final Database notesDb, final LotusNotesHandler handler) throws Exception {
		Assert.notNull(notesDoc, "notesDoc");
		Assert.notNull(notesDb, "notesDb");
		Assert.notNull(handler, "handler");

		// Re-walks the same items with the same type-1 and $ rules as fieldsDataOperater, so only
		// fields written as rich text are searched for $FILE resources.
		for ( int itemsIdx = 0; itemsIdx < items.length; itemsIdx++ ) {
			final String fieldName = items[itemsIdx].name;
			final int type = notesDoc.getItemType(fieldName);
			if ( type == 1 ) {
				if ( fieldName.startsWith("$") ) {
					continue;
				}

				final Resource[] resources = notesDoc.findResources("$FILE", fieldName);

				// A null result means the field holds no attachments.
				if ( resources != null ) {
					for ( int i = 0; i < resources.length; i++ ) {
						final String filename = LotusNotesUtil.createAttachmentFileName(resources[i]);

						final int resourceType = resources[i].type;
						// Resources of type 4 are neither read nor written.
						if ( resourceType != 4 ) {
							// The whole attachment is read into memory and handed over as a stream
							// together with the field name it belongs to.
							final byte[] bytes = notesDb.readEmbeddedObject("$FILE", fieldName, resources[i].resourcename);
							InputStream attachIs = null;

							try {
								attachIs = new ByteArrayInputStream(bytes);

								// Call an attachment
								handler.attachment(filename, attachIs, fieldName);
							} finally {
								if ( attachIs != null ) {
									attachIs.close();
								}
							}
						}
					}
				}
			}
		}
	}
}
