/*
 * Looks up a replacement value by a tuple of key strings taken from several key expressions,
 * against a list of key records that a subclass fills once on first use. getStringValue evaluates
 * every key, then searches the records by exact equality or by substring containment depending on
 * checkType, settles ambiguous hits by the multiple-records mode, and passes the chosen value
 * through replace. When nothing matches, the no-such-record mode decides between throwing,
 * returning the substitute string or returning the first key unchanged. A non-identifiable record
 * can point, through lastRecordMap, to another record whose value is used in last-record mode.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class ConvertMultipleKeysBaseExpression extends ConvertBaseExpression {

	/**
	 * Mode names in index order: each name's position equals the matching int constant below, e.g.
	 * "lastRecord" sits at index 2, which is MULTIPLE_SUCH_RECORDS_LAST_RECORD.
	 */
	protected static final String[] MULTIPLE_SUCH_RECORDS_MODE = new String[] {
			"exception", "firstRecord", "lastRecord"};
	protected static final int MULTIPLE_SUCH_RECORDS_EXCEPTION = 0;
	protected static final int MULTIPLE_SUCH_RECORDS_FIRST_RECORD = 1;
	protected static final int MULTIPLE_SUCH_RECORDS_LAST_RECORD = 2;

	/**
	 * Same layout as the array above: "substitute" at index 1 is NO_SUCH_RECORD_SUBSTITUTE.
	 */
	protected static final String[] NO_SUCH_RECORD_MODE = new String[] {
			"exception", "substitute", "firstKey"};
	protected static final int NO_SUCH_RECORD_EXCEPTION = 0;
	protected static final int NO_SUCH_RECORD_SUBSTITUTE = 1;
	protected static final int NO_SUCH_RECORD_FIRST_KEY = 2;
	
	protected IExpression[] keyExpressions;
	/**
	 * Searched in list order, so when several records share or overlap keys the earliest one is
	 * found first.
	 */
	protected List<QueryRecord> pairs = new ArrayList<QueryRecord>();	
	/**
	 * QueryRecord overrides neither equals nor hashCode, so a lookup here only finds the very
	 * record object that was stored as the key.
	 */
	protected Map<QueryRecord, QueryRecord> lastRecordMap = new HashMap<QueryRecord, QueryRecord>();
	/**
	 * Set by prepare once initPairs has run, so the records are filled a single time per instance.
	 */
	private boolean initialized;
	protected int noSuchRecordMode;
	protected String noSuchRecordSubstitute;
	protected int multipleSuchRecordsMode;

	/**
	 * True as soon as any key expression reports null; an empty key array gives false.
	 */
	@Override
	public final boolean isNull() {
		for (IExpression keyExpression : keyExpressions) {
			if (keyExpression.isNull()) {
				return true;
			}			
		}
		return false;
	}

	@Override
	public final String getStringValue() {

		prepare();

		// One evaluated string per key expression, in the same order as each record's keys.
		String[] actualKeys = new String[keyExpressions.length];
		for (int i = 0; i < keyExpressions.length; i++) {
			actualKeys[i] = keyExpressions[i].getStringValue();
		}

		String value; 

		switch (checkType) {
		
		case 0: // exact match
			for (QueryRecord queryRecord : pairs) {
				if (queryRecord.equalsKeys(actualKeys)) {
					// A non-identifiable record stands for several records with these keys, so the
					// mode decides which value is used.
					if (queryRecord.isIdetifiable()) {
						value = queryRecord.getValue();						
					} else {
						switch (multipleSuchRecordsMode) {
						case MULTIPLE_SUCH_RECORDS_LAST_RECORD:
							QueryRecord lastRecord = lastRecordMap.get(queryRecord);
							value = lastRecord != null ? lastRecord.getValue() : queryRecord.getValue();
							break;
						case MULTIPLE_SUCH_RECORDS_EXCEPTION:
							throw new MultipleSuchRecordsException(this, checkType, actualKeys);							
						default:
							value = queryRecord.getValue();
							break;
						}
					}
					// Exact match passes the whole first key as the text to replace, since the
					// matched text is that key itself.
					return replace(actualKeys[0], actualKeys[0], value);								
				}
			}
			break;

		case 1: // partial match
			// Unlike exact mode, all matching records are gathered first so their number can
			// decide whether the hit is ambiguous.
			List<QueryRecord> matches = new ArrayList<QueryRecord>();
			boolean idetifiableFound = false;
			for (QueryRecord queryRecord : pairs) {
				// Containment means each actual key includes the record's key at the same position
				// as a substring, e.g. actual "ABC-12" contains record key "BC".
				if (queryRecord.containsKeys(actualKeys)) {
					matches.add(queryRecord);
					if (!idetifiableFound) {
						idetifiableFound = queryRecord.isIdetifiable();							
					}					
				}
			}
			if (!matches.isEmpty()) {
				QueryRecord useRecord;
				// Ambiguous when two or more records match, or when the single match is not
				// identifiable.
				if (matches.size() > 1 || !idetifiableFound) {
					switch (multipleSuchRecordsMode) {
					case MULTIPLE_SUCH_RECORDS_LAST_RECORD:
						QueryRecord lastMatchRecord = matches.get(0);
						// With an identifiable record among the matches, the first match is used
						// as is; otherwise its lastRecordMap entry is used, falling back to the
						// first match.
						if (idetifiableFound) {
							useRecord = lastMatchRecord;
						} else {
							QueryRecord lastMatchLastRecord = lastRecordMap.get(lastMatchRecord);
							useRecord = lastMatchLastRecord != null ? lastMatchLastRecord : lastMatchRecord;
						}
						break;
					case MULTIPLE_SUCH_RECORDS_EXCEPTION:
						throw new MultipleSuchRecordsException(this, checkType, actualKeys);							
					default:
						useRecord = matches.get(0);
						break;
					}
				} else {
					useRecord = matches.get(0);
				}
				// Only the part of the first actual key equal to the record's first key is passed
				// as the text to replace.
				return replace(actualKeys[0], useRecord.getKey(0), useRecord.getValue());
			}
			break;

		default:
			throw new IllegalStateException("illegal check type");
		}

		// Reached only when no record matched; the default mode returns the first key unchanged.
		switch (noSuchRecordMode) {
		case NO_SUCH_RECORD_EXCEPTION:
			throw new NoSuchRecordException(this, checkType, actualKeys);
		case NO_SUCH_RECORD_SUBSTITUTE:
			return noSuchRecordSubstitute;
		default:
			return actualKeys[0];
		}
	}

	/**
	 * Subclasses fill pairs and, where records share keys, lastRecordMap; prepare calls this at
	 * most once per instance.
	 */
	abstract protected void initPairs();

	private void prepare() {
		if (!initialized) {
			initPairs();
			initialized = true;
		}
	}

	/**
	 * One lookup row: key strings by position, a value, and whether the keys identify a single
	 * row.
	 */
	protected static class QueryRecord {

		private final String[] keys;
		private String value;
		/**
		 * Starts true; subclasses clear it through setIdentifiable for rows whose keys are shared.
		 */
		private boolean isIdetifiable = true;

		public QueryRecord(int keysCount) {
			keys = new String[keysCount];
		}

		protected void setKey(int i, String key) {
			keys[i] = key;
		}
		
		protected String getKey(int i) {
			return keys[i];
		}

		protected String[] getKeys() {
			// Returns the record's own array, so writes through it change the record.
			return keys;
		}

		protected void setValue(String value) {
			this.value = value;
		}

		protected boolean isIdetifiable() {
			return isIdetifiable;
		}

		protected void setIdentifiable(boolean isIdetifiable) {
			this.isIdetifiable = isIdetifiable;
		}

		/**
		 * Compares only as many positions as actualKeys has; keys must be at least that long, and
		 * a null actual key raises NullPointerException.
		 */
		protected boolean equalsKeys(String[] actualKeys) {
			for (int i = 0; i < actualKeys.length; i++) {
				if (!actualKeys[i].equals(keys[i])) {
					return false;
				}			
			}
			return true;
		}

		/**
		 * Fails on the first position whose actual key does not contain the record's key.
		 */
		protected boolean containsKeys(String[] actualKeys) {
			for (int i = 0; i < actualKeys.length; i++) {
				if (actualKeys[i].indexOf(keys[i]) == -1) {
					return false;
				}			
			}
			return true;
		}

		protected String getValue() {
			return value;
		}
		
	}
	
}
