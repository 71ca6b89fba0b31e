/*
 * Holds a 128-bit identifier as two longs and converts it to and from a 32-digit hex string.
 */
package com.zenlatix.notes;

import java.math.BigInteger;

public class UNID {

    private long m_unidFile = 0;
    private long m_unidNote = 0;

    private long GetUnidFile() {
        return m_unidFile;
    }

    private long GetUnidNote() {
        return m_unidNote;
    }

    public UNID() {
        m_unidFile = 0;
        m_unidNote = 0;
    }

    public UNID(long unidFile, long unidNote) {
        m_unidFile = unidFile;
        m_unidNote = unidNote;
    }
    
    static public UNID parse(String unid){
    	// 0x20 is 32, two 16-digit hex halves; other lengths give null, and non-hex text makes
    	// BigInteger throw NumberFormatException.
    	if(unid.length() != 0x20)
    		return null;
    	String s1 = unid.substring(0, 16);
    	String s2 = unid.substring(16);
    	BigInteger i1 = new BigInteger(s1, 16);
    	BigInteger i2 = new BigInteger(s2, 16);
    	// longValue keeps the low 64 bits, so ffffffffffffffff becomes -1, which toString prints
    	// back as ffffffffffffffff.
    	long l1 = i1.longValue();
    	long l2 = i2.longValue();
    	
    	return new UNID(l1, l2);
    }

    public String toString() {
        return String.format("%016x%016x",	m_unidFile, m_unidNote);
    }

    public int length() {
        return toString().length();
    }    
}
