/*
 * Keeps written values in a growable in-memory byte array in big-endian order, with one cursor
 * shared by reads and writes: writes append at the cursor and callers seek back to read. Ints take
 * 4 bytes, longs 8, and strings a 4-byte char count followed by two bytes per char.
 */
package com.zenlatix.ds.vp.mapper.merge;

import java.io.IOException;

public class MemoryHeapMapper implements HeapMapper {
    
    /**
     * Starts at 100 KiB; end() drops it, so no other call may follow end.
     */
    private byte[] buffer = new byte[100 * 1024];
    
    private int position = 0;

    public void start() throws IOException {
        
    }
    
    /**
     * When the write would pass the end, grows to twice the old size plus the request; e.g. 102400
     * bytes with position 102398 and a 4-byte write becomes 204804 bytes. Callers must use the
     * returned array, as buffer may have been replaced.
     */
    private byte[] ensureCapacity(int length) {
        byte[] tmp = buffer;
        if(tmp.length < position + length) {
            int newSize = tmp.length * 2 + length;
            byte[] newBuffer = new byte[newSize];
            System.arraycopy(tmp, 0, newBuffer, 0, tmp.length);
            buffer = newBuffer;
            return newBuffer;
        }
        return tmp;
    }

    public void writeInt(int value) throws IOException {
        byte[] buf = ensureCapacity(4);
        int pos = position;
        buf[pos++] = (byte)((value >>> 24) & 0xFF);
        buf[pos++] = (byte)((value >>> 16) & 0xFF);
        buf[pos++] = (byte)((value >>>  8) & 0xFF);
        buf[pos++] = (byte)((value >>>  0) & 0xFF);
        position = pos;
    }
    
    public void writeLong(long value) throws IOException {
        byte[] buf = ensureCapacity(8);
        int pos = position;
        buf[pos++] = (byte)((value >>> 56) & 0xFF);
        buf[pos++] = (byte)((value >>> 48) & 0xFF);
        buf[pos++] = (byte)((value >>> 40) & 0xFF);
        buf[pos++] = (byte)((value >>> 32) & 0xFF);
        buf[pos++] = (byte)((value >>> 24) & 0xFF);
        buf[pos++] = (byte)((value >>> 16) & 0xFF);
        buf[pos++] = (byte)((value >>>  8) & 0xFF);
        buf[pos++] = (byte)((value >>>  0) & 0xFF);
        position = pos;
    }


    /**
     * Stores a char count, not a byte count; each char is split into high then low byte, so "ab"
     * takes 4 + 4 bytes.
     */
    public void writeUTF(String value) throws IOException {
        writeInt(value.length());

        char[] chars = value.toCharArray();
        byte[] buf = ensureCapacity(value.length() * 2);
        int pos = position;
        for(int i = 0; i < chars.length; i++) {
            buf[pos++] = (byte)(chars[i] >> 8);
            buf[pos++] = (byte)(chars[i]);
        }
        position = pos;
    }

    /**
     * Returns the cursor, not the highest byte written, so after seeking back it reports the seek
     * target.
     */
    public long length() throws IOException {
        return position;
    }

    /**
     * Casts to int with no range check; reads are bounded only by the array size.
     */
    public void seek(long pos) throws IOException {
        position = (int)pos;
    }

    /**
     * No capacity check: reading past the array end throws ArrayIndexOutOfBoundsException, and
     * unwritten bytes read as zero.
     */
    public int readInt() throws IOException {
        int ret = 0;
        byte[] buf = buffer;
        int pos = position;
        ret |= (buf[pos++] & 0xFF) << 24;
        ret |= (buf[pos++] & 0xFF) << 16;
        ret |= (buf[pos++] & 0xFF) << 8;
        ret |= (buf[pos++] & 0xFF) << 0;
        position = pos;
        return ret;
    }
    
    public long readLong() throws IOException {
        long ret = 0;
        byte[] buf = buffer;
        int pos = position;
        ret |= ((long)(buf[pos++] & 0xFF)) << 56;
        ret |= ((long)(buf[pos++] & 0xFF)) << 48;
        ret |= ((long)(buf[pos++] & 0xFF)) << 40;
        ret |= ((long)(buf[pos++] & 0xFF)) << 32;
        ret |= ((long)(buf[pos++] & 0xFF)) << 24;
        ret |= ((long)(buf[pos++] & 0xFF)) << 16;
        ret |= ((long)(buf[pos++] & 0xFF)) << 8;
        ret |= ((long)(buf[pos++] & 0xFF)) << 0;
        position = pos;
        return ret;
    }


    public String readUTF() throws IOException {
        // readInt
        int length = readInt();

        char[] chars = new char[length];
        byte[] buf = buffer;
        int pos = position;
        for(int i = 0; i < length; i++) {
            // Rebuilds each char from its high then low byte, mirroring writeUTF.
            chars[i] = (char)(((buf[pos++] & 0xFF) << 8) + ((buf[pos++] & 0xFF) << 0));
        }
        position = pos;
        return new String(chars);
    }

    public void end() throws IOException {
        buffer = null;
    }

}
