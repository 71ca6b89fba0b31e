/*
 * Extracts one field from a line, starting at an offset, with a small state machine over the
 * delimiter and double quotes, and returns the offset where the next field begins. The validation
 * parse runs the subclass's checkFieldType on the value converted by the escape setting. The
 * builder parse stores that converted value under the field's path. createField works the other
 * way for output: it checks the value, escapes it and prefixes the delimiter unless the field
 * comes first.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.variablelength.DoubleQuoteEscape;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic.structure.StructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

/**
 * 可変長テキストの一列を解析し、その後フィールドの作成を行なうための抽象クラスである。
 *
 */
public abstract class VariableLengthFieldParser implements StructuredTextFieldParser {

    private final FieldModel field;
    private final StructuredTextFieldType type;
    private final String delimiter;
    private final DoubleQuoteEscape escape;
    private final LoggingContext log;
    /**
     * 可変長テキスト形式による、フィールドタイプ用の解析クラスを作成するためのコンストラクタ。
     *
     * @param field フィールド
     * @param type フィールドタイプ
     */
    public VariableLengthFieldParser(FieldModel field, StructuredTextFieldType type, String delimiter,
    		DoubleQuoteEscape escape, LoggingContext log) {
        // The log handle is not checked, yet every parse path calls it.
        Assert.notNull(type, "field type");
        Assert.notNull(delimiter, "delimiter");
        Assert.notNull(escape, "escape");
        Assert.notNull(field, "FieldModel");
        this.field = field;
        this.type = type;
        this.delimiter = delimiter;
        this.escape = escape;
        this.log = log;
    }

    /** {@inheritDoc} */
    public String getName() {
        return field.getFieldName();
    }
    
    public String getPath() {
    	return field.getPath();
    }

    public boolean isFixedAttr() {
        return field.isFixedAttr();
    }
    
    /** {@inheritDoc} */
    public StructuredTextFieldType getType() {
        return type;
    }

    /** {@inheritDoc} */
    public int parse(String line, String charsetName, int offset) throws Exception {
        // The raw text keeps any quotes, so its length matches the characters actually consumed.
        // For the line "x,y",z the first field is "x,y" with quotes, length 5, and the next offset
        // is 6.
        String value = getFieldValue(line, charsetName, offset);
    	if(log.isDevEnabled()) {
    		log.dev("Field Value: \"" + value + "\"");
    	}
    	checkFieldType(escape.getValue(value), true);
        // The delimiter length is added even for the last field, so the offset ends one delimiter
        // past the line. VariableLengthContext accepts this, because it fails only when the offset
        // is below the line length.
        return offset + value.length() + delimiter.length();
    }

    /** {@inheritDoc} */
    public int parse(String line, String charsetName, int offset, StructuredTextDataBuilder builder) throws Exception {
        String value = getFieldValue(line, charsetName, offset);
    	if(log.isDevEnabled()) {
    		log.dev("Field Value: \"" + value + "\"");
    	}
		// The builder receives the value after escape conversion, not the raw text with quotes.
		builder.field(getPath(), escape.getValue(value));
        return offset + value.length() + delimiter.length();
    }

    /**
     * No line text is consumed; the field is recorded as null under its path.
     */
    public void parseEmpty(StructuredTextDataBuilder builder) throws Exception {
    	if(log.isDevEnabled()) {
    		log.dev("Field Value: " + "Null");
    	}
		builder.nullField(getPath());
    }

    /**
     * 入力された値を、フィールドタイプの条件に照らし合わせる。
     *
     * @param value フィールド値
     * @param parsing 解析の有無
     * @throws StructuredTextParseException 構造化テキストの解析に漏れた場合
     */
    public abstract void checkFieldType(String value, boolean parsing)
        throws StructuredTextParseException;
    
	/**
	 * 渡された値を可変テキストとして作成する
	 *
	 * @param pos フィールド位置
	 * @param value 値
	 */
    public String createField(int pos, String value, String charsetName) throws Exception {
	// A null value is written as empty text and is still type-checked.
	if(value == null) {
	    value = "";
	}
	Assert.greaterThan(0, pos, "pos");
	Assert.notNull(charsetName, "charsetName");
	checkFieldType(value, false);
	// Position 1 gets no leading delimiter. Any other position is prefixed, so value b at position
	// 2 with "," yields "," followed by the escaped b.
	return (pos == 1 ?
			escape.getFieldValue(value, delimiter) : delimiter + escape
		.getFieldValue(value, delimiter));
    }

    // offset から区切り文字・ダブルクォートを考慮して一フィールド分の値を切り出す
    private String getFieldValue(String line, String charsetName, int offset) throws Exception {
    	// Returns the raw field text, with its quotes but without the delimiter that ends it. The
    	// scan stops at the first delimiter outside quotes or at the end of the line.
    	int maxPos = line.length();
    	State s = State.START_COLUMN;
    	StringBuffer fieldValue = new StringBuffer();
    	char c = '\0';
    	for(int pos = offset; pos < maxPos && s != State.END_COLUMN; pos++) {
    		c = line.charAt(pos);
    		if(log.isDevEnabled()) {
    			log.dev("State: " + s + " char: " + "[" + c + "]");
    		}
    		if(s == State.START_COLUMN) {
    			// An opening quote counts only as the first character of a field and only with the
    			// ESCAPE setting. Otherwise a quote is ordinary text.
    			if(escape == DoubleQuoteEscape.ESCAPE && c == '\"') {
    				s = State.QUOTED;
    			}
    			else {
						// A delimiter at the start of the field gives an empty field. The continue
						// skips the append and END_COLUMN ends the loop, so the value is "".
						if (line.startsWith(delimiter, pos)) {
							s = State.END_COLUMN;
							pos = delimiter.length();
							continue;
						}
						else {
							s = State.NON_QUOTED;
						}
					}
    		}
    		else if(s == State.QUOTED) {
    			// Inside quotes, delimiters are kept as text until the next quote.
    			if(c == '\"') {
    				s = State.END_QUOTED;
    			}
    		}
    		else if(s == State.END_QUOTED) {
    			// A second quote right after a closing quote is a doubled quote and reopens quoted
    			// mode. Both quote characters stay in the raw text.
    			if(c == '\"') {
    				s = State.QUOTED;
    			}
    			else {
  						if (line.startsWith(delimiter, pos)) {
								s = State.END_COLUMN;
								pos = delimiter.length();
								continue;
							}
							else if (pos + 1 == maxPos) {
								s = State.END_COLUMN;
							}
							else {
								// Text after a closing quote continues as unquoted text. For
								// example, "a"b,c yields "a"b, including the quotes.
								s = State.NON_QUOTED;
							}
    			}
    		}
    		else if(s == State.NON_QUOTED) {
					// In unquoted text a quote is ordinary, and only the delimiter ends the field.
					if (line.startsWith(delimiter, pos)) {
						s = State.END_COLUMN;
						pos = delimiter.length();
						continue;
					}
					else if (pos + 1 == maxPos) {
						s = State.END_COLUMN;
					}
    		}
    		// Each character seen in the quoted or unquoted states is appended, including the
    		// quotes.
    		fieldValue.append(c);
    	}
    	if(log.isDevEnabled()) {
 				log.dev("State: " + s + " char: " + "[" + c + "]");
    	}
    	// START_COLUMN after the loop means no character was read. That is an error only when the
    	// offset is past the line end; an offset equal to the line length gives "".
    	if(s == State.START_COLUMN && offset > maxPos) {
    			throw new StructuredTextParseException("Field not applied.");
    	}
    	else if(s == State.QUOTED) {
   				// The line ended inside quotes, as in "abc with no closing quote. A quoted field
   				// cannot continue onto the next line.
   				throw new StructuredTextParseException("Quote not found.");
    	}
    	return fieldValue.toString();
    }
    /**
     * States are single instances compared by identity; the name exists only for log output.
     */
    private static class State {
    	
    	private final String name;
    	public static final State START_COLUMN = new State("START_COLUMN");
    	public static final State QUOTED = new State("QUOTED");
    	public static final State END_QUOTED = new State("END_QUOTED");
    	public static final State NON_QUOTED = new State("NON_QUOTED");
    	public static final State END_COLUMN = new State("END_COLUMN");
    	
    	public String toString() {
    		return this.name;
    	}
    	
    	private State(String name) {
    		this.name = name;
    	}
    }
}
