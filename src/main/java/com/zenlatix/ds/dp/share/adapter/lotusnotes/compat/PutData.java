/*
 * Applies one incoming record to a Notes database as an insert, update or delete, chosen by
 * connection properties. run opens the database and finds the target document by UNID, then by
 * hexadecimal note ID, and otherwise by a SELECT formula built from key fields. It then hands off
 * to insertDocument, updateDocument or deleteDocument. updateDocument copies the record's fields
 * onto a Notes document by type, can recompute with the form, and saves. Opened documents and the
 * database are closed in finally blocks, and chosen Notes errors are rethrown as localized
 * DataSpiderNotesException messages.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.ize.notes.Database;
import com.ize.notes.Document;
import com.ize.notes.Formula;
import com.ize.notes.NotesException;
import com.ize.notes.UNID;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Declares no fields, so all state travels through method parameters and nothing carries over
 * between run calls.
 */
public class PutData {

	/**
	 * プロパティからフォーム名を取得する。
	 */
	private String getFormName(Properties props) {
		Assert.notNull(props, "props");

		// Returns null when the property is absent; insertDocument and createFormura both treat a
		// null or blank form name as "no form condition".
		return props.getProperty(PropertyKey.FORM_NAME.toString());
	}

	/**
	 * プロパティから更新種別を取得する。
	 * 
	 * @param props
	 * @return 0: 追加, 1: 更新, 2: 削除
	 * @throws Exception
	 */
	private int getUpdateType(Properties props) throws Exception {
		Assert.notNull(props, "props");

		// The stored value is compared with localized label strings, so it must equal the insert,
		// update or delete text exactly.
		String updateTypeValue = props.getProperty(PropertyKey.UPDATE_TYPE
				.toString());
		if (updateTypeValue.equals(I18N
				.getString(LocalKeys.PROP_VALUE_UPDATE_TYPE_INSERT))) {
			// The codes 0, 1 and 2 are what run and createFormura test for insert, update and
			// delete.
			return 0;
		} else if (updateTypeValue.equals(I18N
				.getString(LocalKeys.PROP_VALUE_UPDATE_TYPE_UPDATE))) {
			return 1;
		} else if (updateTypeValue.equals(I18N
				.getString(LocalKeys.PROP_VALUE_UPDATE_TYPE_DELETE))) {
			return 2;
		} else {
			throw new DataSpiderNotesException(
					I18N.getString(LocalKeys.MSG_EXCEPTION_INVALID_UPDATE_TYPE_PROPERTY));
		}
	}


	/**
	 * @param props
	 * @return プロパティのキー項目と一致させる場合は true
	 * @throws Exception
	 */
	private boolean getMatchWithProprerty(Properties props) throws Exception {
		Assert.notNull(props, "props");

		// The result decides whether the formula search uses the configured key names and form
		// property or every field of the incoming record.
		return PropertyUtil.getBooleanValue(props
				.getProperty(PropertyKey.MATCH_WITH_PROPERTY.toString()));
	}


	/**
	 * @param props
	 * @return キー項目名の配列。キーが無い場合は null
	 * @throws Exception
	 */
	private String[] getKeyNames(Properties props) throws Exception {
		Assert.notNull(props, "props");

		// Key property names are built as index plus a space plus KEY_NAME; with NUMBER_OF_KEYS
		// set to 2, the keys "1 " and "2 " followed by KEY_NAME are read. Entries whose property
		// is unset stay null.
		int numberOfKey = PropertyUtil.getIntegerValue(props,
				PropertyKey.NUMBER_OF_KEYS, 0);
		String[] keyNames = new String[numberOfKey];
		for (int i = 0; i < numberOfKey; i++) {
			keyNames[i] = props.getProperty(
					(i + 1 + " " + PropertyKey.KEY_NAME.toString())
					);
		}

		// A count of zero yields null rather than an empty array; createFormura only reads
		// keyNames inside a loop bounded by the same count.
		if (numberOfKey > 0) {
			return keyNames;
		} else {
			return null;
		}
	}


	/**
	 * 指定されたドキュメントを更新する。
	 * 
	 * @param notesDoc
	 * @param currentNotesDoc
	 * @param validate
	 * @throws Exception
	 */
	private static void updateDocument(Document notesDoc,
			NotesDocument currentNotesDoc, boolean validate) throws Exception {
		Assert.notNull(notesDoc, "notesDoc");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");

		// Fields are copied by position in record order, and each setItem call stores all of a
		// field's values as one multi-value item.
		for (int j = 0; j < currentNotesDoc.getFieldCount(); j++) {
			NotesField field = currentNotesDoc.getField(j);
			String fieldName = field.getName();
			String fieldType = field.getType();

			/*
			 * '$'で始まる場合では無視する
			 */
			if (fieldName.startsWith("$")) {
				// Names starting with '$' are skipped with a warning that gives their 1-based
				// position, so those items are never written from the record.
				Res.boot()
						.warn(I18N
								.getString(LocalKeys.MSG_WARN_FIELD_NAME_STARTS_WITH_DOLLER,
										new String[] {
												Integer.toString(j + 1),
												fieldName }));
				continue;
			}

			/*
			 * フィールドにセットするデータの型チェックを行います。
			 */
			if (fieldType.equals("string")) {
				// A string field with three values becomes a three-element String[] item.
				String[] array = new String[field.getValueCount()];
				for (int k = 0; k < field.getValueCount(); k++) {
					String stringValue = field.getStringValue(k);
					array[k] = stringValue;

					if (Res.boot().isDebugEnabled()) {
						Res.boot().debug(
								"\t\t"
										+ I18N.getString(
												LocalKeys.MSG_FIELD_VALUE,
												new String[] {
														Integer.toString(k + 1),
														stringValue }));
					}
				}
				notesDoc.setItem(fieldName, array);
			} else if (fieldType.equals("integer")) {
				// Fields typed "integer" are read through getDoubleValue and stored as numbers,
				// the same way as "double" fields.
				double[] array = new double[field.getValueCount()];
				for (int k = 0; k < field.getValueCount(); k++) {
					double doubleValue = field.getDoubleValue(k);
					array[k] = doubleValue;

					if (Res.boot().isDebugEnabled()) {
						Res.boot()
								.debug("\t\t"
										+ I18N
												.getString(
														LocalKeys.MSG_FIELD_VALUE,
														new String[] {
																Integer.toString(k + 1),
																Double.toString(doubleValue) }));
					}
				}
				notesDoc.setItem(fieldName, array);
			} else if (fieldType.equals("double")) {
				double[] array = new double[field.getValueCount()];
				for (int k = 0; k < field.getValueCount(); k++) {
					double doubleValue = field.getDoubleValue(k);
					array[k] = doubleValue;

					if (Res.boot().isDebugEnabled()) {
						Res.boot()
								.debug("\t\t"
										+ I18N
												.getString(
														LocalKeys.MSG_FIELD_VALUE,
														new String[] {
																Integer.toString(k + 1),
																Double.toString(doubleValue) }));
					}
				}
				notesDoc.setItem(fieldName, array);
			} else if (fieldType.equals("datetime")) {
				Date[] array = new Date[field.getValueCount()];
				for (int k = 0; k < field.getValueCount(); k++) {
					Date dateValue = field.getDateValue(k);
					array[k] = dateValue;

					if (Res.boot().isDebugEnabled()) {
						// The Timestamp serves only to render the date for the debug message; the
						// stored value is the Date itself.
						Timestamp timeStamp = new Timestamp(dateValue.getTime());
						String value = timeStamp.toString();
						Res.boot()
								.debug("\t\t"
										+ I18N
												.getString(
														LocalKeys.MSG_FIELD_VALUE,
														new String[] {
																Integer.toString(k + 1),
																value }));
					}
				}
				notesDoc.setItem(fieldName, array);
			} else {
				// Unsupported types are reported and not written; the debug lines below still log
				// the field name and type.
				Res.boot()
						.warn(I18N
								.getString(LocalKeys.MSG_WARN_FIELD_TYPE_NOT_SUPPORTED,
										new String[] {
												Integer.toString(j + 1),
												fieldName, fieldType }));
			}
			if (Res.boot().isDebugEnabled()) {
				Res.boot().debug(
						"\t\t"
								+ I18N.getString(LocalKeys.MSG_FIELD_NAME,
										new String[] { fieldName }));
				Res.boot().debug(
						"\t\t"
								+ I18N.getString(LocalKeys.MSG_FIELD_TYPE,
										new String[] { fieldType }));
			}
		}

		/*
		 * フォームのデータベースを検証する
		 */
		if (validate) {
			// computeWithForm runs the form's formulas before saving; a failure is wrapped and
			// thrown before update, so nothing is saved.
			try {
				notesDoc.computeWithForm();
			} catch (NotesException e) {
				throw new DataSpiderNotesException(
						e,
						I18N.getString(LocalKeys.MSG_EXCEPTION_VALIDATE_FAILURE));
			}
		}

		// Commits the item changes made above; without this call the copied values are not stored.
		notesDoc.update();
	}

	
	/**
	 * Opens the document by note ID, fills and saves it through the Document overload, then logs
	 * its note ID in hex, its UNID and its parent UNID at finest level.
	 */
	private static void updateDocument(Database notesDb, int note,
			NotesDocument currentNotesDoc, boolean validate, int numberOfKey)
			throws Exception {
		Assert.notNull(notesDb, "notesDb");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");
		Assert.notLessThan(0, note, "notesID");

		Document notesDoc = null;
		try {
			notesDoc = notesDb.openDocument(note);

			updateDocument(notesDoc, currentNotesDoc, validate);


			/*
			 * ログ出力
			 */
			int noteid = notesDoc.getNoteID();
			UNID unid = notesDoc.getUNID();
			String strUnid = unid.toString();
			// A null parent UNID means the document has no parent, and the log then shows the
			// localized "not specified" text.
			UNID unidParent = LotusNotesUtil.getParentUNID(notesDoc, strUnid);
			String strParentUnid = null;
			if (unidParent != null) {
				strParentUnid = unidParent.toString();
			}
			Res.boot().finest(
					I18N.getString(LocalKeys.MSG_NOTEID,
							new String[] { Integer.toHexString(noteid) }));
			Res.boot().finest(
					I18N.getString(LocalKeys.MSG_UNID,
							new String[] { strUnid }));
			Res.boot().finest(
					I18N.getString(
							LocalKeys.MSG_PUNID,
							new String[] {
									strParentUnid == null ? I18N.getString(LocalKeys.MSG_NOT_SPECIFIED)
											: strParentUnid }));
		} finally {
			// Closing in finally releases the handle even when validation or saving throws.
			if (notesDoc != null)
				notesDoc.close();
		}
	}

	/**
	 * 
	 * 新しいドキュメントを作成する。
	 * 
	 * @param notesDb
	 * @param formName
	 * @param currentNotesDoc
	 * @param validate
	 *            フォームのデータベースを検証する場合は true, それ以外は false
	 * @param matchWithProperty
	 *            プロパティのキー項目と一致するファイルの場合は true, それ以外は false
	 * @throws Exception
	 */
	private static void insertDocument(Database notesDb, String formName,
			NotesDocument currentNotesDoc, boolean validate,
			boolean matchWithProperty) throws Exception {
		Assert.notNull(notesDb, "notesDb");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");

		Res.boot().finest(
				I18N.getString(LocalKeys.MSG_CREATE_NEW_DOCUMENT));

		Document notesDoc = null;
		try {

			// The new document exists only in memory until updateDocument calls update after
			// copying the fields.
			notesDoc = notesDb.createDocument();

			/*
			 * プロパティに対して、指定したFormを使用する。
			 */
			if (matchWithProperty) {
				// With property matching, Form is written only for a non-empty form name; an
				// incoming "Form" field is still copied later by updateDocument.
				if (formName != null && formName.length() > 0) {
					notesDoc.setItem("Form", formName);
				}
			} else {
				/*
				 * Formフィールドの値をフォーム名として使用する
				 */
				for (int i = 0; i < currentNotesDoc.getFieldCount(); i++) {
					NotesField field = currentNotesDoc.getField(i);
					if (field != null) {
						String fieldName = field.getName();
						if (fieldName.equals("Form")) {
							formName = field.getValue(i);
						}
					}
				}
				notesDoc.setItem("Form", formName);
			}
			// If copying or validation fails, update is never reached and the new document is not
			// saved.
			updateDocument(notesDoc, currentNotesDoc, validate);
		} finally {
			if (notesDoc != null)
				notesDoc.close();
		}
	}

	/**
	 * 
	 * 指定されたドキュメントを削除する。
	 * 
	 * @param notesDb
	 * @param note
	 * @throws NotesException
	 */
	private static void deleteDocument(Database notesDb, int note)
			throws NotesException {
		Assert.notNull(notesDb, "notesDb");
		Assert.notLessThan(0, note, "noteID");

		Res.boot().finest(
				I18N.getString(LocalKeys.MSG_DELETE_DOCUMENT));

		// Deletes by note ID directly, so no Document handle has to be opened or closed.
		notesDb.deleteDocument(note);
	}


	/**
	 * 
	 * 指定された式に一致するドキュメントをFormularaを使って検索する。
	 * 
	 * @param notesDb
	 * @param updateType
	 * @param formName
	 * @param currentNotesDoc
	 * @param keyNames
	 * @param validate
	 * @param matchWithProperty
	 * @param numberOfKey
	 * @throws Exception
	 */
	private static void createFormura(Database notesDb, int updateType,
			String formName, 
			NotesDocument currentNotesDoc, String[] keyNames,
			boolean validate, boolean matchWithProperty, int numberOfKey)
			throws Exception {
		Assert.notNull(notesDb, "notesDb");
		Assert.notLessThan(0, updateType, "updateType");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");

		// 検索用クエリ
		StringBuffer fieldNameQuery = new StringBuffer();
		// Form検索用クエリ
		StringBuffer formNameQuery = new StringBuffer();
		// formNameQuery holds the form condition, fieldNameQuery the field conditions, and query
		// their final "SELECT " concatenation.
		StringBuffer query = new StringBuffer();

		/*
		 * プロパティに対して、formula検索するパターン
		 */
		if (matchWithProperty) {
			if (formName != null && !formName.trim().equals("")) {
				// The trailing " & " joins the form condition to the field conditions; with form
				// Order, string key Code = A1 and integer key Qty = 3, plain values give SELECT
				// Form = "Order" & Code="A1" & Qty=3.
				formNameQuery.append("Form = \"" + LotusNotesUtil.escapeNotesStringLiteral(formName) + "\" & ");
			}
			for (int i = 0; i < numberOfKey; i++) {
				String fieldName = keyNames[i];

				// Keys are looked up by name; a missing field or one without values aborts the
				// search, because no condition can be built from it.
				NotesField field = currentNotesDoc.getField(fieldName);
				/*
				 * 該当するカラムがない場合はエラーを発生する。
				 */
				if (field == null)
					throw new DataSpiderNotesException(
							I18N.getString(LocalKeys.MSG_EXCEPTION_COLUMN_NOT_FOUND,
									new String[] { fieldName }));
				if (field.getValueCount() == 0)
					throw new DataSpiderNotesException(
							I18N.getString(LocalKeys.MSG_EXCEPTION_COLUMN_IS_EMPTY,
									new String[] { fieldName }));

				String fieldType = field.getType();
				// " & " goes before every condition after the first, so the keys are ANDed
				// together.
				if (i > 0)
					fieldNameQuery.append(" & ");

				fieldNameQuery = stringFormura(field, fieldName, fieldType,
						fieldNameQuery);
			}
		} else {
			/*
			 * プロパティと一致しない場合、すべての項目をFormula検索する
			 */
			for (int j = 0; j < currentNotesDoc.getFieldCount(); j++) {
				NotesField field = currentNotesDoc.getField(j);
				String fieldName = field.getName();
				/*
				 * 該当するカラムがない場合はエラーを発生する。
				 */
				if (field == null)
					throw new DataSpiderNotesException(
							I18N.getString(LocalKeys.MSG_EXCEPTION_COLUMN_NOT_FOUND,
									new String[] { fieldName }));
				if (field.getValueCount() == 0)
					throw new DataSpiderNotesException(
							I18N.getString(LocalKeys.MSG_EXCEPTION_COLUMN_IS_EMPTY,
									new String[] { fieldName }));

				String fieldType = field.getType();
				if (j > 0)
					fieldNameQuery.append(" & ");

				// The record's Form field becomes the form condition, not an ordinary field
				// comparison.
				if (fieldName.equals("Form")) {
					formNameQuery.append("Form = \"" + LotusNotesUtil.escapeNotesStringLiteral(field.getValue(j)) + "\"");
				} else {
					fieldNameQuery = stringFormura(field, fieldName, fieldType,
							fieldNameQuery);
				}
			}
		} 
		// Requiring at least one field condition means a search never runs on the form condition
		// alone, which could match every document of that form.
		if (fieldNameQuery == null || fieldNameQuery.length() == 0) {
			throw new DataSpiderNotesException(
					I18N.getString(LocalKeys.MSG_EXCEPTION_NO_SEARCH_KEY));
		}

		query.append("SELECT " + formNameQuery + fieldNameQuery);
		Res.boot().info(
				I18N.getString(LocalKeys.MSG_FORMULA,
						new String[] { query.toString() }));
		Formula formula = Formula.newFormula(query.toString());

		// getDocuments returns matching note IDs; a null result is normalized to an empty array so
		// the loops below need no null check.
		int[] notes = notesDb.getDocuments(0, formula, null);
		if (notes == null) {
			notes = new int[0];
		}

		// Update acts as an upsert: no match inserts a new document, and several matches are each
		// overwritten with the same record.
		if (updateType == 1) { // update
			if (notes.length == 0) {
				insertDocument(notesDb, formName, currentNotesDoc,
						validate, matchWithProperty);
			} else {
				for (int i = 0; i < notes.length; i++) {
					updateDocument(notesDb, notes[i], currentNotesDoc, validate,
							numberOfKey);
				}
			}
		} else if (updateType == 2) { // delete
			// Delete removes every match; with no match, nothing happens and no error is raised.
			for (int i = 0; i < notes.length; i++) {
				deleteDocument(notesDb, notes[i]);
			}
		}
	}

	/**
	 * 文字列Formula作成
	 * 
	 * @param field
	 * @param fieldName
	 * @param fieldType
	 * @param query
	 * @return
	 */
	private static StringBuffer stringFormura(NotesField field,
			String fieldName, String fieldType, StringBuffer query) throws Exception {
		// Only the first value (index 0) of a multi-value field takes part in the comparison.
		if (fieldType.equals("integer")) {
			String value = Integer.toString(field.getIntegerValue(0));
			query.append(fieldName + "=" + LotusNotesUtil.escapeNotesStringLiteral(value) + "");
		} else if (fieldType.equals("double")) {
			String value = Double.toString(field.getDoubleValue(0));
			query.append(fieldName + "=" + LotusNotesUtil.escapeNotesStringLiteral(value) + "");
		} else if (fieldType.equals("datetime")) {
			// Dates are written as a bracketed date-time literal in the pattern yyyy/MM/dd
			// HH:mm:ss.SS, unlike numbers, which are unquoted, and strings, which are quoted.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss.SS");
			Date dateValue = field.getDateValue(0);
			String value = sDateFormat.format(dateValue);
			query.append(fieldName + "=[" + LotusNotesUtil.escapeNotesStringLiteral(value)  + "]");
		} else {
			// Any type other than integer, double or datetime is compared as a quoted string.
			String value = field.getStringValue(0);
			query.append(fieldName + "=\"" +
					LotusNotesUtil.escapeNotesStringLiteral(value) + "\"");
		}
		// Returns the same buffer it was given, now extended by one condition.
		return query;
	}

	/**
	 * このクラスの中核となるメソッドです。更新種別に応じて
	 * ドキュメントの追加、更新、削除を行う。
	 * 
	 */
	Object run(NotesServer notesServer, NotesDocument currentNotesDoc, Properties props,
			boolean validate) throws Exception {
		Assert.notNull(notesServer, "notesServer");
		Assert.notNull(currentNotesDoc, "currentNotesDoc");
		Assert.notNull(props, "props");

		// Update type, key names and form name are read before the database is opened, so an
		// unknown update type fails without a connection.
		String dbname = LotusNotesUtil.getFilePath(props.getProperty(PropertyKey.DB_FILENAME
				.toString()));

		int updateType = getUpdateType(props);
		String[] keyNames = getKeyNames(props);

		String formname = getFormName(props);

		try {
			Database notesDb = notesServer.openDatabase(dbname);
			try {
				// The target is resolved in a fixed order: a non-empty UNID first, then a
				// non-empty note ID, then a formula search.
				String currentUnid = currentNotesDoc.getUnid();
				String currentNotesid = currentNotesDoc.getNoteid();
				// insert,update
				if (updateType == 0) {
					boolean matchWithProperty = getMatchWithProprerty(props);
					insertDocument(notesDb, formname, currentNotesDoc, validate,
							matchWithProperty);
				} else {
					if (currentUnid != null && currentUnid.length() > 0) {
						Document notesDoc = null;
						try {
							// An unparsable UNID yields null here and is reported as an invalid
							// universal ID.
							UNID unid = UNID.parse(currentUnid);
							if (unid == null) {
								String idText = currentUnid == null ? "" : "("
										+ currentUnid + ")";
								throw new DataSpiderNotesException(
										I18N.getString(LocalKeys.MSG_EXCEPTION_INVALID_UNIVERSAL_ID,
												new String[] { idText }));
							}
							notesDoc = notesDb.openDocument(unid);
							int noteid = notesDoc.getNoteID();
							if (updateType == 1) {
								updateDocument(notesDoc, currentNotesDoc, validate);

							} else if (updateType == 2) {
								if (notesDoc != null) {
									notesDoc.close();
								}
								notesDoc = null;
								notesDb.deleteDocument(noteid);
							}
						} catch (NotesException e) {
							// A document that is already deleted only produces a warning and still
							// ends in the success message, while a missing document becomes a
							// specific not-found error.
							if (e.is(NotesException.ERR_NOTE_DELETED)) {
								Res.boot()
										.warn(I18N
												.getString(LocalKeys.MSG_ALREADY_DELETED,
														new String[] { currentUnid }));
							} else {
								if (e.is(NotesException.ERR_NOT_FOUND)) {
									throw new DataSpiderNotesException(
											e,
											I18N.getString(LocalKeys.MSG_EXCEPTION_NOT_FOUND_TARGET_DOCUMENT,
													new String[] { currentUnid }));
								}
								throw e;
							}
						} finally {
							if (notesDoc != null)
								notesDoc.close();
						}
					} else if (currentNotesid != null
							&& currentNotesid.length() > 0) {
						Document notesDoc = null;
						try {
							// The note ID is parsed as hexadecimal, matching the hex form used in
							// the logs; "8FA" gives 2298.
							int noteid = Integer.parseInt(currentNotesid, 16);
							notesDoc = notesDb.openDocument(noteid);
							if (updateType == 1) {
								updateDocument(notesDoc, currentNotesDoc, validate);
							} else if (updateType == 2) {
								if (notesDoc != null) {
									notesDoc.close();
								}
								notesDoc = null;
								notesDb.deleteDocument(noteid);
							}
						} catch (NumberFormatException e) {
							// A note ID that is not valid hex is reported as an invalid notes ID,
							// with the raw text in parentheses.
							String idText = currentNotesDoc.getNoteid() == null ? "" : "("
									+ currentNotesDoc.getNoteid() + ")";
							throw new DataSpiderNotesException(
									I18N.getString(LocalKeys.MSG_EXCEPTION_INVALID_NOTES_ID,
											new String[] { idText }));
						} catch (NotesException e) {
							if (e.is(NotesException.ERR_NOTE_DELETED)) {
								Res.boot()
										.warn(I18N
												.getString(LocalKeys.MSG_ALREADY_DELETED,
														new String[] { currentNotesDoc.getNoteid() }));
							} else {
								// An invalid note is reported as a non-existent document; other
								// Notes errors propagate unchanged to the outer handler.
								if (e.is(NotesException.ERR_INVALID_NOTE)) {
									throw new DataSpiderNotesException(
											I18N.getString(LocalKeys.MSG_EXCEPTION_DOCUMENTS_NOT_EXIST,
													new String[] { currentNotesDoc.getNoteid() }));
								}
								throw e;
							}
						} finally {
							if (notesDoc != null)
								notesDoc.close();
						}
					} else {
						// The key count is read again with the same default as getKeyNames, so it
						// matches the length of keyNames.
						boolean matchWithProperty = getMatchWithProprerty(props);
						int numberOfKey = PropertyUtil.getIntegerValue(props,
								PropertyKey.NUMBER_OF_KEYS, 0);
						createFormura(notesDb, updateType, formname, currentNotesDoc,
								keyNames, validate, matchWithProperty, numberOfKey);
					}
				}

				// Logged only when no exception has escaped, including the already-deleted case.
				Res.boot().finfo(I18N.getString(LocalKeys.MSG_SUCCEEDED));
			} finally {
				if (notesDb != null)
					notesDb.close();
			}
		} catch (NotesException e) {
			// This handler also sees NotesExceptions rethrown from inside, and maps not-found to a
			// message that names the database path.
			if (e.is(NotesException.ERR_NOT_FOUND)) {
				throw new DataSpiderNotesException(e, I18N.getString(LocalKeys.MSG_DOCUMENTS_NOT_EXIST,
						new String[] {dbname}));
			}

			if (e.is(NotesException.ERR_SERVER_NOT_FOUND)) {
				throw new DataSpiderNotesException(e,
						I18N.getString(LocalKeys.MSG_EXCEPTION_SERVER_NOT_FOUND, new String[] {
								notesServer.toString()}));
			}
			throw e;
		}

		// run always returns null; callers get their result only through side effects or
		// exceptions.
		return null;
	}
}
