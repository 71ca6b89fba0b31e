package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatFieldModel;

/**
 * A field of a compatibility fixed-length structure definition: its length in bytes, how a short
 * value is padded and justified, and for numeric types the scale, the sign type and the nibbles
 * of zoned and packed decimals.
 */
public class CompatFixedLengthFieldModel extends CompatFieldModel {

	/**
	 * Length and scale stay 0 until set. The property manager sets the scale only for zoned and
	 * packed decimals.
	 */
	private int length;
	/**
	 * The string settings stay null until the configuration supplies them. Zone is read only for
	 * zoned decimals, while sign type, plus and minus are read for both zoned and packed.
	 */
	private String paddingMode;
	private String paddingChar;
	private String justification;
	private int scale;
	private String signType;
	private String zone;
	private String plus;
	private String minus;

	/** Returns the length of the field in bytes. */
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/** Returns how the padding character is given (from a list, typed in, or as a code). */
	public String getPaddingMode() {
		return paddingMode;
	}

	public void setPaddingMode(String paddingMode) {
		this.paddingMode = paddingMode;
	}

	/** Returns the padding character (as given in the padding mode). */
	public String getPaddingChar() {
		return paddingChar;
	}

	public void setPaddingChar(String paddingChar) {
		this.paddingChar = paddingChar;
	}

	/** Returns the justification of a short value. */
	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}

	/** Returns the number of decimal places of a decimal field. */
	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/** Returns the sign type of a decimal field. */
	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	/** Returns the zone nibble of a zoned decimal field. */
	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	/** Returns the nibble that marks a positive decimal. */
	public String getPlus() {
		return plus;
	}

	public void setPlus(String plus) {
		this.plus = plus;
	}

	/** Returns the nibble that marks a negative decimal. */
	public String getMinus() {
		return minus;
	}

	public void setMinus(String minus) {
		this.minus = minus;
	}
}
