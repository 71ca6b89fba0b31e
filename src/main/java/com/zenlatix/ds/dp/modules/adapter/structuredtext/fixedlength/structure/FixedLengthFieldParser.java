/*
 * Base field parser for fixed-length records: a field model supplies name, path, length and
 * charset, while the padding text and justification direction control padding on write and
 * stripping on read. parse turns the field's bytes into an unpadded string, then either validates
 * it through checkFieldType when no builder is given or passes it to the builder under the field
 * path. Subclasses supply checkFieldType and may override the charset or decoding.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthI18N;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.FixedLengthLocalKeys;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.Justification;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextFieldType;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextFieldParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure.StructuredTextParseException;

/**
 * 固定長アダプタのフィールドパーサー。
 */
public abstract class FixedLengthFieldParser
	implements StructuredTextFieldParser {

	/**
	 * Source of length, name, path, fixed-attribute flag and charset; checked non-null in the
	 * constructor.
	 */
	private final FieldModel field;
	private final StructuredTextFieldType type;
	/**
	 * Padding text; getFieldValue uses its last character as the value of an all-padding numeric
	 * field.
	 */
	private final String paddingChar;
	private final Justification.Direction justifyTo;

	/**
	 * コンストラクタ
	 * @param field フィールドモデル
	 * @param type フィールドタイプ
	 * @param paddingChar 余った部分の埋め込み文字
	 * @param justifyTo 左寄せ/右寄せ
	 */
	public FixedLengthFieldParser(
		FieldModel field,
		StructuredTextFieldType type,
		String paddingChar, 
		Justification.Direction justifyTo) {

		Assert.notNull(type, "field type");
		Assert.notNull(paddingChar, "padding characters");
		Assert.notNull(justifyTo, "justification");
		Assert.notNull(field, "FieldModel");
		this.field = field;
		this.type = type;
		this.paddingChar = paddingChar;
		this.justifyTo = justifyTo;
	}

	/**
	 * フィールドの長さを返す。
	 * @return フィールドの長さ
	 */
	public int getLength() {
		return field.getFieldLength();
	}

	/** {@inheritDoc} */
	public int parse(
		byte[] b,
		int offset,
		StructuredTextDataBuilder builder,
		LoggingContext log) throws Exception {

		// A null byte array yields a null value, which is then validated or passed to the builder
		// as it is.
		String value = b == null ? null : getFieldValue(b, offset, log);
		if (log.isDevEnabled())
			log.dev("Field Value: \"" + value + "\"");
		
		// Without a builder the call only validates; passing true marks the value as parsed input,
		// which the tag parser uses to enforce its tag value.
		if (builder == null) {
			checkFieldType(value, true);

		} else {
			builder.field(getPath(), value);
		}

		// Returns the offset just past this field; offset 10 with length 5 gives 15.
		return offset + getLength();
	}

	/** {@inheritDoc} */
	public void parseEmpty(
			StructuredTextDataBuilder builder,
			LoggingContext log) throws Exception {
		if (log.isDevEnabled())
			log.dev("Field Value: Null");
		// Nothing is read or validated here, and builder must be non-null.
		builder.nullField(getPath());
	}

	/** {@inheritDoc} */
	public byte[] createField(
		int pos,
		String value) throws Exception {

		// The value is validated before being padded to getLength() bytes in this parser's
		// charset.
		checkFieldType(value, false);
		return justifyTo.getPaddedBytes(
			value, paddingChar, getLength(), getCharsetName());
	}

	/**
	 * 指定されたバイト配列から指定された位置のフィールド値を返す。
	 * バイト配列の長さがフィールドの長さに満たない場合は例外をスロー。
	 * @param b バイト配列
	 * @param offset 読み取り開始位置
	 * @param log デバッグ用のロガー
	 * @return フィールド値
	 * @throws Exception 長さが満たない場合
	 */
	public String getFieldValue(
		byte[] b,
		int offset,
		LoggingContext log) throws Exception {

		if (offset + getLength() > b.length) {
			throw new StructuredTextParseException(
				FixedLengthI18N.getString(
					FixedLengthLocalKeys.MSG_STRUCTUREDTEXT_PARSE_EXCEPTION_INVALID_FIELD_LENGTH.toString(),
					new String[] {
						"" + (b.length - offset),
						"" + getLength() }));
		}

		// The bytes are decoded in this parser's charset, and the padding is stripped according to
		// the justification direction.
		String unpadded = justifyTo.getUnpaddedString(
			new String(b, getCharsetName()), paddingChar);

		// A numeric field made entirely of padding would be empty; it becomes the last padding
		// character instead, so padding "0" yields "0".
		if (unpadded.equals("") && type == StructuredTextFieldType.NUMERIC) {
			return paddingChar.substring(paddingChar.length() - 1);
		}

		return unpadded;
	}

	/**
	 * フィールド名を返す。
	 * @return フィールド名
	 */
	public String getName() {
		return field.getFieldName();
	}

	/**
	 * フィールドパスを返す。
	 * @return フィールドパス
	 */
	public String getPath() {
		return field.getPath();
	}

	/**
	 * フィールドタイプを返す。
	 * @return フィールドタイプ
	 */
	public StructuredTextFieldType getType() {
		return type;
	}

	/** {@inheritDoc} */
	public boolean isFixedAttr() {
		return field.isFixedAttr();
	}

	/**
	 * フィールドと共に指定された文字セットを返す。
	 * @return フィールドで指定された文字セット
	 */
	public String getFieldCharsetName() {
		return field.getCharsetName();
	}

	/** 
	 * {@inheritDoc}
	 * このメソッドは、{@link #getFieldCharsetName()} と等価である。
	 */
	public String getCharsetName() {
		return getFieldCharsetName();
	}
}
