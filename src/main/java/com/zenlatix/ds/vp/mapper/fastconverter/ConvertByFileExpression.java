/*
 * Builds a lookup table from a CSV file opened through the context's FileManager and converts
 * evaluated key values through it, using the rules of ConvertMultipleKeysBaseExpression. The short
 * form (fewer than 13 arguments) uses column 1 as the key and column 2 as the value. The long form
 * reads comma-separated key column numbers, the value column, the modes, a substitute, and key
 * expressions from index 13 onward. initPairs streams the file through CSVParser into
 * KeyAndValueHandler. Its per-line callbacks collect 1-based columns and, at end of line, add a
 * record to pairs or lastRecordMap.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.FieldParserHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class ConvertByFileExpression extends ConvertMultipleKeysBaseExpression {

	private static final String[] SKIP_HEADER_STRINGS = new String[] {"skipHeader", "noHeader"};
	private static final int VAR_ARGS_POS = 13;
	private static final Pattern SEPARATOR = Pattern.compile(",");
	private final String filePath;
	private final String fileEncoding;
	private final boolean skipHeader;
	private final Set<Integer> inputColumnNumberSet;
	private final List<Integer> inputColumnNumbers;
	private final int outputColumnNumber;

	public ConvertByFileExpression(Context context, String[] arguments) {
		super(context);
		init(
			context, arguments[4], arguments[5], arguments[6], arguments[7]);
		this.filePath = arguments[1];
		this.fileEncoding = arguments[2];
		this.skipHeader = Parser.parseBoolean(arguments[3], SKIP_HEADER_STRINGS);
		if (arguments.length < VAR_ARGS_POS) {
			this.inputColumnNumbers = Arrays.asList(new Integer[] {1});
			this.outputColumnNumber = 2;
			this.keyExpressions = new IExpression[] {Parser.parseExpression(context, arguments[0])};
			this.noSuchRecordMode = NO_SUCH_RECORD_FIRST_KEY;
			this.multipleSuchRecordsMode = MULTIPLE_SUCH_RECORDS_LAST_RECORD;
		} else {
			// "2,3" gives [2, 3]; this order sets the key order and must line up with the key
			// expressions. A non-numeric entry throws NumberFormatException.
			this.inputColumnNumbers = Arrays.stream(SEPARATOR.split(arguments[8]))
				.map(Integer::valueOf).collect(Collectors.toList());
			this.outputColumnNumber = Integer.parseInt(arguments[9]);
			this.noSuchRecordMode = Parser.parseInt(arguments[10], NO_SUCH_RECORD_MODE);
			this.noSuchRecordSubstitute = arguments[11];
			this.multipleSuchRecordsMode = Parser.parseInt(arguments[12], MULTIPLE_SUCH_RECORDS_MODE);
			this.keyExpressions = new IExpression[arguments.length - VAR_ARGS_POS];
			for (int i = 0; i < keyExpressions.length; i++) {
				this.keyExpressions[i] = Parser.parseExpression(context, arguments[VAR_ARGS_POS + i]);
			}
		}
		// The set gives fast membership checks in column(), while the list keeps the key order.
		this.inputColumnNumberSet = new HashSet<>(this.inputColumnNumbers);
	}

	@Override
	protected void initPairs() {
		FileManager fileManager = getContext().getFileManager();
		if (fileManager == null) {
			throw new IllegalStateException("can't get file manager");
		}
		// Try-with-resources closes the parser, and so its stream, even when parsing fails.
		try (CSVParser parser = new CSVParser(fileManager.getInputStream(this.filePath), this.fileEncoding)) {
			parser.parse(new KeyAndValueHandler());
		} catch (Exception e) {
			throw new IllegalStateException("can't initialize logic", e);
		}
	}

	@Override
	protected String getDisplayName() {
		return Messages.getString("ConvertByFileExpression.DisplayName");
	}

	/**
	 * Holds per-line state between CSVParser callbacks: startOfLine resets it, column fills it,
	 * and endOfLine turns it into a record.
	 */
	private class KeyAndValueHandler implements FieldParserHandler {

		private final Map<Integer, String> keys;
		private boolean isFirstLine;
		private int columnCount;
		private String value;

		public KeyAndValueHandler() {
			this.keys = new HashMap<>();
			this.isFirstLine = true;
		}

		@Override
		public void startOfFile(char delimChar, char quoteChar) throws Exception {
		}

		@Override
		public void endOfFile() throws Exception {
		}

		@Override
		public void startOfLine() throws Exception {
			// Column numbering restarts at 1 on every line.
			this.columnCount = 1;
			this.keys.clear();
			this.value = null;
		}

		@Override
		public void endOfLine() throws Exception {
			// Only the first line is dropped, and only when skipHeader is set; otherwise
			// isFirstLine stays true but has no effect.
			if (this.isFirstLine && skipHeader) {
				this.isFirstLine = false;
			} else if (! this.keys.isEmpty() && this.value != null) {
				String[] keyArray = inputColumnNumbers.stream()
					.map(this.keys::get).toArray(String[]::new);
				// With key columns [1,3] on a two-column line, keys.get(3) is null, so the line is
				// skipped.
				if (Arrays.stream(keyArray).noneMatch(Objects::isNull)) {
					Keys recordKeys = new Keys(keyArray);
					QueryRecord queryRecord = new QueryRecord(recordKeys, this.value);
					// Duplicates keep the first record in pairs and point it at the newest one, as
					// in the database variant.
					QueryRecord firstRecord = pairs.get(recordKeys);
					if (firstRecord != null) {
						firstRecord.setIdentifiable(false);
						lastRecordMap.put(firstRecord, queryRecord);
					} else {
						pairs.put(recordKeys, queryRecord);
					}
				}
			}
		}

		@Override
		public void column(String content, boolean quoted) throws Exception {
			// Header columns are ignored, but the counter still advances.
			if (! this.isFirstLine || ! skipHeader) {
				if (inputColumnNumberSet.contains(columnCount)) {
					this.keys.put(Integer.valueOf(columnCount), content);
				}
				// The same column may serve as both a key and the value.
				if (columnCount == outputColumnNumber) {
					this.value = content;
				}
			}
			this.columnCount++;
		}
	}
}
