/*
 * Keeps heap data in a growable in-memory byte array with one pointer shared by reads and writes:
 * writes go in at the pointer, seek moves it, and reads decode from it. Ints and longs are
 * big-endian, and a string is a 4-byte length followed by two bytes per char.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import java.io.IOException;

public class MemoryHeapMapper implements HeapMapper {

    private byte[] data;

    private int pointer = 0;

    public MemoryHeapMapper() {
        this.data = new byte[100 * 1024];
    }

    public void start() throws IOException {
        // do nothing
    }

    /**
     * Grows to twice the old size plus the request and copies the old bytes; callers must use the
     * returned array, since data may have been replaced. Example: with 102400 bytes and the
     * pointer at 102398, a 4-byte write grows the array to 204804.
     */
    private byte[] ensureCapacity(int length) {
        byte[] original = data;
        if (original.length < pointer + length) {
            byte[] next = new byte[original.length * 2 + length];
            System.arraycopy(original, 0, next, 0, original.length);
            data = next;
            return next;
        }
        return original;
    }

    public void writeInt(int i) throws IOException {
        byte[] b = ensureCapacity(4);
        int p = pointer;
        b[p++] = (byte) ((i >>> 24) & 0xff);
        b[p++] = (byte) ((i >>> 16) & 0xff);
        b[p++] = (byte) ((i >>>  8) & 0xff);
        b[p++] = (byte) ((i >>>  0) & 0xff);
        pointer = p;
    }

    public void writeLong(long l) throws IOException {
        byte[] b = ensureCapacity(8);
        int p = pointer;
        b[p++] = (byte) ((l >>> 56) & 0xff);
        b[p++] = (byte) ((l >>> 48) & 0xff);
        b[p++] = (byte) ((l >>> 40) & 0xff);
        b[p++] = (byte) ((l >>> 32) & 0xff);
        b[p++] = (byte) ((l >>> 24) & 0xff);
        b[p++] = (byte) ((l >>> 16) & 0xff);
        b[p++] = (byte) ((l >>>  8) & 0xff);
        b[p++] = (byte) ((l >>>  0) & 0xff);
        pointer = p;
    }

    /**
     * The length counts chars, not bytes, so a two-char string takes 4 + 4 = 8 bytes.
     */
    public void writeUTF(String s) throws IOException {
        writeInt(s.length());
        char[] chars = s.toCharArray();
        byte[] b = ensureCapacity(s.length() * 2);
        int p = pointer;
        for (int i = 0, len = chars.length; i < len; i++) {
            b[p++] = (byte) (chars[i] >> 8);
            b[p++] = (byte) chars[i];
        }
        pointer = p;
    }

    /**
     * Reports the pointer, so after a seek it gives that position rather than the furthest byte
     * written.
     */
    public long length() throws IOException {
        return pointer;
    }

    public void seek(long position) throws IOException {
        pointer = (int) position;
    }

    /**
     * Reads are not checked against the written length; they rely on the caller seeking to data
     * written in the same format.
     */
    public int readInt() throws IOException {
        byte[] b = data;

        int p = pointer;
        int i = (b[p++] & 0xff) << 24 | (b[p++] & 0xff) << 16 |
                (b[p++] & 0xff) <<  8 | (b[p++] & 0xff) <<  0;
        pointer = p;
        return i;
    }

    public long readLong() throws IOException {
        byte[] b = data;
        int p = pointer;
        long l = ((long) (b[p++] & 0xff)) << 56 | ((long) (b[p++] & 0xff)) << 48 |
                 ((long) (b[p++] & 0xff)) << 40 | ((long) (b[p++] & 0xff)) << 32 |
                 ((long) (b[p++] & 0xff)) << 24 | ((long) (b[p++] & 0xff)) << 16 |
                 ((long) (b[p++] & 0xff)) <<  8 | ((long) (b[p++] & 0xff)) <<  0;
        pointer = p;
        return l;
    }

    public String readUTF() throws IOException {
        int len = readInt();
        char[] chars = new char[len];
        byte[] b = data;
        int p = pointer;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (((b[p++] & 0xff) <<  8) + ((b[p++] & 0xff) <<  0));
        }
        pointer = p;
        return new String(chars);
    }

    /**
     * Releases the buffer; the mapper cannot be used afterwards.
     */
    public void end() throws IOException {
        this.data = null;
    }

}
