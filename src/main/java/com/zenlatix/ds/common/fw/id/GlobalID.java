/*
 * Builds identifiers from an eight-byte node value fixed at construction from random bits, the
 * local address and a free port. nextID encodes the node and a strictly increasing millisecond
 * count into 28 characters led by a checksum letter. nextSecureID hashes the node, a separate
 * counter and 16 SecureRandom bytes with SHA-1 into 32 characters. The digest is created once and
 * used only under a lock.
 */
package com.zenlatix.ds.common.fw.id;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Generates 28-char serial ids and 32-char secure ids from a node part
 * (random bits, local address and a free port) and a time source.
 */
public class GlobalID {
    private final MachineAddress machineInfo;
    private final Random random;
    private final TimeID    timeSource;
    private final TimeID    secureTimeSource;
    /**
     * Node layout, most significant first: random 0..14, IP byte 0, port low byte, IP bytes 1 and
     * 2, port high byte, IP byte 3, random 0..254.
     */
    private final byte[]    node = new byte[8];
    private final long      nodeNumber;
    private final char[]    nodeChars;
    private final int       checksum; 
    
    
    public GlobalID() {
        super();
        machineInfo = new MachineAddress();
        random      = new Random();
        timeSource  = new TimeID();
        secureTimeSource  = new TimeID();
        byte[] machine = machineInfo.getMachineBytes();
        
        node[0] = (byte) ((random.nextInt(15)) & 0xf);
        node[1]=  machine[0];
        node[2]=  machine[5];
        node[3]=  machine[1];
        node[4]=  machine[2];
        node[5]=  machine[4];
        node[6]=  machine[3];
        node[7] = (byte) ((byte) (random.nextInt(255)) & 0xff);
        
        long l = 0L;
        for (int i=0; i<node.length; i++) {
            // Big-endian fold: node[7] lands in the low byte and node[0] in the top, which is at
            // most 0x0E, so nodeNumber is never negative.
            l += (long) (node[node.length - 1 - i] & 0xff) << (8 * i);
        }
        nodeNumber  = l;
        nodeChars   = IdEncoder.Codec.toTwelveChars(nodeNumber);
        
        int sum = 0;
        for (int i=0; i<nodeChars.length; i++) {
            sum += nodeChars[i];
        }
        checksum = sum;
    }
    
    public char[] nextID() {
        char[] id = new char[28];
        int   sum = checksum;
        
        // set node
        System.arraycopy(nodeChars, 0, id, 6, 12);
        
        // set time
        long millis = this.timeSource.next();
        int[] timeArray = new int[3];
        // The three masks split bits 42-62, 21-41 and 0-20 into 21-bit parts; for any count below
        // 2^42 the first part is zero before the random value is added.
        timeArray[0] = (int) ((millis & 0x7FFFFC0000000000L) >> 42);
        timeArray[1] = (int) ((millis & 0x003FFFFE00000L) >> 21);
        timeArray[2] = (int) (millis & 0x000000001FFFFFL);
        
        char[][] tmpArray = new char[timeArray.length][];
        for (int i=0; i<timeArray.length; i++) {
            // Adds a random 0..14 in bits 21-24, so each encoded part stays below 2^25.
            timeArray[i] += (random.nextInt(15) << 21);
            tmpArray[i] = IdEncoder.Codec.toFiveChars(timeArray[i]);
            for (int idx=0; idx<tmpArray[i].length; idx++) {
                sum += tmpArray[i][idx];
            }
        }
        // Final layout: checksum at 0, high time 1-5, node 6-17, low time 18-22, middle time
        // 23-27.
        System.arraycopy(tmpArray[0], 0, id, 1, 5);
        System.arraycopy(tmpArray[1], 0, id, 23, 5);
        System.arraycopy(tmpArray[2], 0, id, 18, 5);
        
        // Character sums are non-negative, so the leading letter is always 'a' through 'v'.
        id[0] = (char) ('a' + (sum % 22));
        return id;
    }
    
    private final Object lock = new Object();
    private MessageDigest digest;
    private final SecureRandom secureRandom = new SecureRandom();
    
    public char[] nextSecureID() throws GeneralSecurityException {
        long millis = secureTimeSource.next();
        // Keeps the low 48 bits and writes them least significant byte first into six bytes.
        millis = millis & 0xFFFFFFFFFFFFL;
        
        byte[] millisArray = new byte[6];
        for (int i=0; i<millisArray.length; i++) {
            millisArray[i] = (byte) (millis & 0xff);
            millis = millis >> 8;
        }
        
        byte[] randomBytes = new byte[16];
        secureRandom.nextBytes(randomBytes);
        
        byte[] fragment = new byte[8 + 6 + 16];
        System.arraycopy(node,        0, fragment, 0, 8);
        System.arraycopy(millisArray, 0, fragment, 8, 6);
        System.arraycopy(randomBytes, 0, fragment, 14, 16);
        
        byte[] sha = sha(fragment);
        
        
        int x, y;
        char[] tmp1, tmp2;
        char[] result = new char[32];
        // Each round takes five digest bytes, 20 in all: x gets the first 30 bits (byte three's
        // low six on top) and y the last 10 (byte three's top two under byte four), filling
        // result[8i..8i+5] and result[8i+6..8i+7]; 06 and 02 are octal literals equal to 6 and 2.
        for (int i=0; i<4; i++) {
            x = 0 
                + ((sha[0 + i*5] & 0xff) <<  0)
                + ((sha[1 + i*5] & 0xff) <<  8)
                + ((sha[2 + i*5] & 0xff) << 16)
                + ((sha[3 + i*5] & 0x3f) << 24);
            y = 0 
                + ((sha[3 + i*5] & 0xc0) >> 06)
                + ((sha[4 + i*5] & 0xff) << 02);
            
            tmp1 = IdEncoder.Codec.toSixChars(x);
            tmp2 = IdEncoder.Codec.toTwoChars(y);
            
            System.arraycopy(tmp1, 0,   result, 8*i, tmp1.length);
            System.arraycopy(tmp2, 0, result, 8*i + 6, tmp2.length);
        }
        
        return result;
    }
    
    private byte[] sha(byte[] b) 
        throws GeneralSecurityException {
        // MessageDigest keeps internal state, so reset, update and digest run together under the
        // lock.
        synchronized(lock) {
            if (digest == null) {
                digest = MessageDigest.getInstance("SHA");
            }
            
            digest.reset();
            digest.update(b);
            return digest.digest();
        }
    }
}
