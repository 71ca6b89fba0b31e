/*
 * Shared lookup logic for conversions keyed by one or more evaluated expressions. Subclasses fill
 * pairs (the first record per key tuple, in insertion order) and lastRecordMap (first record →
 * newest duplicate) in initPairs, which prepare calls on the first getExpressionIO.
 * getExpressionIO evaluates each key expression and resolves the output by checkType: 0 is an
 * exact tuple match, 1 is a substring-containment scan. multipleSuchRecordsMode handles
 * duplicates, and noSuchRecordMode applies when nothing matches. Each mode constant equals the
 * position of its name in the matching name array.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

abstract class ConvertMultipleKeysBaseExpression extends ConvertBaseExpression {

	protected static final String[] MULTIPLE_SUCH_RECORDS_MODE =
		new String[] {"exception", "firstRecord", "lastRecord"};
	protected static final int MULTIPLE_SUCH_RECORDS_EXCEPTION = 0;
	protected static final int MULTIPLE_SUCH_RECORDS_FIRST_RECORD = 1;
	protected static final int MULTIPLE_SUCH_RECORDS_LAST_RECORD = 2;
	protected static final String[] NO_SUCH_RECORD_MODE =
		new String[] {"exception", "substitute", "firstKey"};
	protected static final int NO_SUCH_RECORD_EXCEPTION = 0;
	protected static final int NO_SUCH_RECORD_SUBSTITUTE = 1;
	protected static final int NO_SUCH_RECORD_FIRST_KEY = 2;
	protected IExpression[] keyExpressions;
	/**
	 * Insertion order matters for checkType 1, where the earliest inserted match counts as the
	 * first record.
	 */
	protected Map<Keys, QueryRecord> pairs = new LinkedHashMap<>();
	/**
	 * QueryRecord does not override equals or hashCode, so this map is keyed by record identity.
	 */
	protected Map<QueryRecord, QueryRecord> lastRecordMap = new HashMap<>();
	/**
	 * Set only after initPairs returns normally, so a failing initPairs runs again on the next
	 * call.
	 */
	private boolean initialized;
	protected int noSuchRecordMode;
	protected String noSuchRecordSubstitute;
	protected int multipleSuchRecordsMode;

	protected ConvertMultipleKeysBaseExpression(Context context) {
		super(context);
	}

	@Override
	public final boolean isNull() {
		boolean isNull = this.isNullImpl();
		if(isNull) {
			// A null result is logged with a single null output value.
			log(new Object[] { null }, null);
		}
		return isNull;
	}

	private boolean isNullImpl() {
		// A null from any single key expression makes the whole expression null.
		for (IExpression keyExpression : this.keyExpressions) {
			if (keyExpression.isNull()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected ExpressionIO<?, String> getExpressionIO() {
		// Lazy load before keys are evaluated, so the table is read only when a value is first
		// needed.
		prepare();
		String[] actualKeys = new String[this.keyExpressions.length];
		for (int i = 0; i < keyExpressions.length; i++) {
			actualKeys[i] = this.keyExpressions[i].getStringValue();
		}
		String output = getStringExpressionIO(actualKeys);
		return
			MultipleInputsIOBuilder.everything(String.class, String.class)
			.inputs(actualKeys)
			.output(output)
			.build();
	}

	private String getStringExpressionIO(String[] actualKeys) {
		switch (this.checkType) {
		case 0: {
			// checkType 0 requires the whole tuple to match exactly, through Keys.equals and
			// hashCode.
			QueryRecord foundRecord = this.pairs.get(new Keys(actualKeys));
			if (foundRecord == null) {
				break;
			}
			String value;
			// The firstRecord mode and unknown mode numbers both return the first record's value.
			if (! foundRecord.isIdetifiable()) {
				switch (this.multipleSuchRecordsMode) {
				case MULTIPLE_SUCH_RECORDS_EXCEPTION:
					throw new MultipleSuchRecordsException(this,
						this.checkType, actualKeys);
				case MULTIPLE_SUCH_RECORDS_LAST_RECORD:
					QueryRecord lastRecord = this.lastRecordMap.get(foundRecord);
					value =
						(lastRecord != null) ?
						lastRecord.getValue() : foundRecord.getValue();
					break;
				case MULTIPLE_SUCH_RECORDS_FIRST_RECORD:
				default:
					value = foundRecord.getValue();
					break;
				}
			} else {
				value = foundRecord.getValue();
			}
			return replace(actualKeys[0], actualKeys[0], value);
		}
		case 1: {
			// checkType 1 matches when each stored key occurs inside the corresponding input.
			// limit(2) stops the scan once ambiguity is known. For example, stored "AB" matches
			// input "XABY".
			List<QueryRecord> matches =
				this.pairs.values().stream().filter(
					queryRecord -> queryRecord.containsKeys(actualKeys))
				.limit(2).collect(Collectors.toList());
			if (matches.isEmpty()) {
				break;
			}
			QueryRecord firstRecord = matches.get(0);
			boolean identifiable = firstRecord.isIdetifiable();
			QueryRecord useRecord;
			// The result is ambiguous if two different tuples match, or if the single match had
			// duplicate rows.
			if (matches.size() <= 1 && identifiable) {
				useRecord = firstRecord;
			} else {
				switch (this.multipleSuchRecordsMode) {
				case MULTIPLE_SUCH_RECORDS_EXCEPTION:
					throw new MultipleSuchRecordsException(this, this.checkType, actualKeys);
				case MULTIPLE_SUCH_RECORDS_LAST_RECORD:
					// In lastRecord mode, a first match without duplicates is used as is, even
					// when another tuple also matched.
					if (identifiable) {
						useRecord = firstRecord;
					} else {
						QueryRecord keyLastRecord = this.lastRecordMap.get(firstRecord);
						useRecord = (keyLastRecord != null) ? keyLastRecord : firstRecord;
					}
					break;
				case MULTIPLE_SUCH_RECORDS_FIRST_RECORD:
				default:
					useRecord = firstRecord;
					break;
				}
			}
			// Unlike checkType 0, this passes the matched record's own first key instead of the
			// input key.
			return replace(actualKeys[0], useRecord.getKey(0), useRecord.getValue());
		}
		default:
			throw new IllegalStateException("illegal check type");
		}
		// Reached only through the breaks above, when no record was found.
		switch (this.noSuchRecordMode) {
		case NO_SUCH_RECORD_EXCEPTION:
			throw new NoSuchRecordException(this, this.checkType, actualKeys);
		case NO_SUCH_RECORD_SUBSTITUTE:
			return this.noSuchRecordSubstitute;
		case NO_SUCH_RECORD_FIRST_KEY:
		default:
			// firstKey mode and unknown mode numbers return the first input key unchanged.
			return actualKeys[0];
		}
	}

	protected abstract void initPairs();

	private void prepare() {
		if (! this.initialized) {
			initPairs();
			this.initialized = true;
		}
	}

	protected static class Keys {

		private final String[] keys;
		private final int hashCode;

		/**
		 * The array is stored as given, with its hash computed once, so it must not be modified
		 * afterward.
		 */
		public Keys(String[] keys) {
			this.keys = keys;
			this.hashCode = Arrays.hashCode(keys);
		}

		protected String getKey(int i) {
			return this.keys[i];
		}

		@Override
		public boolean equals(Object obj) {
			if (! (obj instanceof Keys)) {
				return false;
			}
			// Element-wise comparison; null elements compare equal to each other.
			return Arrays.equals(this.keys, ((Keys) obj).keys);
		}

		@Override
		public int hashCode() {
			return this.hashCode;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("\"");
			for (String key : this.keys) {
				builder.append(key + ", ");
			}
			// Removes the trailing ", ", so ["a","b"] prints as "a, b" in quotes.
			if (this.keys.length > 0) {
				builder.deleteCharAt(builder.length() - 1);
				builder.deleteCharAt(builder.length() - 1);
			}
			builder.append("\"");
			return builder.toString();
		}
	}

	protected static class QueryRecord {

		private final Keys keys;
		private final String value;
		/**
		 * Set to false by subclasses when a later record arrives with the same keys.
		 */
		private boolean isIdetifiable = true;

		public QueryRecord(Keys keys, String value) {
			this.keys = keys;
			this.value = value;
		}

		protected String getKey(int i) {
			return this.keys.getKey(i);
		}

		protected boolean isIdetifiable() {
			return this.isIdetifiable;
		}

		protected void setIdentifiable(boolean isIdetifiable) {
			this.isIdetifiable = isIdetifiable;
		}

		/**
		 * Loops over the input keys; an empty stored key matches any input, because indexOf("") is
		 * 0.
		 */
		protected boolean containsKeys(String[] actualKeys) {
			for (int i = 0; i < actualKeys.length; i++) {
				if (actualKeys[i].indexOf(this.keys.getKey(i)) == -1) {
					return false;
				}
			}
			return true;
		}

		protected String getValue() {
			return this.value;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("QueryRecord[");
			builder.append("keys=");
			builder.append(this.keys);
			builder.append(", value=");
			builder.append(this.value);
			builder.append("]");
			return builder.toString();
		}
	}
}
