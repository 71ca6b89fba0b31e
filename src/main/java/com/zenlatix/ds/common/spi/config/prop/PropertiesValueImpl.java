/*
 * Wraps one configuration string and converts it on demand into text, numbers, booleans or a
 * decrypted password. A caller creates or reuses an instance, loads it with setValue, then calls a
 * converter. Each one-argument converter falls back to its default when the text is null or empty,
 * and the numeric ones also fall back when the text will not parse. The no-argument numeric forms
 * let the parse exception escape. Encryption is detected by attempting a decryption with Crypto,
 * so decryptPassword decrypts the text once to test it and once more to return it.
 */
package com.zenlatix.ds.common.spi.config.prop;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.spi.param.Configuration;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class PropertiesValueImpl implements Configuration.Value {

    /**
     * Raw text as set; null means no value has been loaded.
     */
    private String value;

    public PropertiesValueImpl() {}

    public PropertiesValueImpl newInstance() {

        return new PropertiesValueImpl();
    }

    /**
     * Casts the argument to String, so any other type throws ClassCastException; returns this so
     * calls can be chained.
     */
    public PropertiesValueImpl setValue(Object _value) {

        value = (String) _value;
        return this;
    }

    /*
     * @see com.zenlatix.ds.common.spi.param.Configuration.Value#isNull()
     */
    public boolean isNull() {

        return value == null;
    }

    /*
     * @see com.zenlatix.ds.common.spi.param.Configuration.Value#toString()
     */
    public String toString() {

        // Null becomes an empty string, so this method never returns null.
        if (value == null)
            return "";
        return value;
    }

    public String toString(String defaultString) {

        if (value == null || value.equals("")) {
            return defaultString;
        } else {
            return value;
        }
    }

    /*
     * @see com.zenlatix.ds.common.spi.param.Configuration.Value#toInt()
     */
    public int toInt() {

        // No fallback here: null or non-numeric text makes parseInt throw NumberFormatException.
        return Integer.parseInt(value);
    }

    public int toInt(int defaultInt) {

        if (value == null || value.equals("")) {
            return defaultInt;
        }

        // Text that fails to parse also yields the default, e.g. "12a" with default 5 returns 5.
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultInt;
        }
    }

    /*
     * @see com.zenlatix.ds.common.spi.param.Configuration.Value#toLong()
     */
    public long toLong() {

        return Long.parseLong(value);
    }

    public long toLong(long defaultLong) {

        if (value == null || value.equals("")) {
            return defaultLong;
        }

        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultLong;
        }
    }

    /*
     * @see com.zenlatix.ds.common.spi.param.Configuration.Value#toFloat()
     */
    public float toFloat() {

        return Float.parseFloat(value);
    }

    public float toFloat(float defaultFloat) {

        if (value == null || value.equals("")) {
            return defaultFloat;
        }

        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultFloat;
        }
    }

    /*
     * @see com.zenlatix.ds.common.spi.param.Configuration.Value#toDouble()
     */
    public double toDouble() {

        return Double.parseDouble(value);
    }

    public double toDouble(double defaultDouble) {

        if (value == null || value.equals("")) {
            return defaultDouble;
        }

        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return defaultDouble;
        }
    }

    /*
     * @see com.zenlatix.ds.common.spi.param.Configuration.Value#toBoolean()
     */
    public boolean toBoolean() {

        return toBoolean(false);
    }

    public boolean toBoolean(boolean _default) {

        if (value == null || value.equals("")) {
            return _default;
        }

        // Only "true" in any letter case gives true; any other non-empty text such as "yes" gives
        // false, not the default.
        return Boolean.valueOf(value);
    }

    public String decryptPassword() {

        if (isEncrypted() == false) {
            throw new UnsupportedOperationException("Trying to decrypt plain text value.");
        }

        try {
            return Crypto.decrypt(toString());
        } catch (GeneralSecurityException gse) {
            throw new IllegalStateException("Could not decrypt password value.", gse);
        } catch (IOException ioe) {
            throw new IllegalStateException("Could not decrypt password value.", ioe);
        }
    }

    public boolean isEncrypted() {

        // Any exception from the trial decryption, not only security errors, counts as not
        // encrypted.
        try {
            Crypto.decrypt(toString());
        } catch (Exception gse) {
            return false;
        }

        return true;
    }

}
