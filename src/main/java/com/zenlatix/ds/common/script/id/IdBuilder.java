/*
 * Builds 28-character IDs from a fixed per-instance prefix and the current time. The constructor
 * mixes the host address bytes and the 16-bit value with random bytes into 8 bytes, encodes them
 * once as 12 characters and precomputes their character sum. nextID then encodes three salted time
 * chunks, adds their characters to that sum and stores a checksum letter first.
 */
package com.zenlatix.ds.common.script.id;

import com.zenlatix.ds.common.fw.id.IdEncoder;

import java.util.Random;

// Builds unique IDs from the local host address, a 16-bit value
// and the current time.

class IdBuilder {
  // Fixed information
  private final HostInfo hostInfo;
  private final MonotonicClock clock;
  private final Random random;
  private final byte[] rawId = new byte[8];
  private final char[] encodedPrefix;
  private final int checksum;

  public IdBuilder(int port) {
    hostInfo = new HostInfo(port);
    clock = new MonotonicClock();
    random = new Random();

    byte[] hzpt = hostInfo.getHostAndPort();
    int i;

    // The top byte is 0..14, so pref, built with rawId[0] as its most significant byte, stays
    // positive.
    rawId[0] = (byte)(random.nextInt(15)&0x0F);
    rawId[1] = hzpt[0];
    rawId[2] = hzpt[5];
    rawId[3] = hzpt[1];
    rawId[4] = hzpt[2];
    rawId[5] = hzpt[4];
    rawId[6] = hzpt[3];
    rawId[7] = (byte)(random.nextInt(255)&0xFF);
    long pref = 0;
    for (i=0; i < rawId.length; i++) {
      pref += (long)(rawId[rawId.length-1 -i]&0xFF) << 8*i;
    }

    encodedPrefix = IdEncoder.Codec.toTwelveChars(pref);
    int cksm = 0;
    for (i=0; i < encodedPrefix.length; i++) {
      cksm += encodedPrefix[i];
    }
    checksum = cksm;
  }

  // Builds the next 28-character ID: a checksum letter, the time
  // chunks and the fixed 12-character prefix.
  public char[] nextID() {
    char[] id = new char[28];
    int cksm = checksum;
    System.arraycopy(encodedPrefix, 0, id, 6, 12);
    long time = clock.next();

    int[] tTokens = new int[3];
    // Three 21-bit slices of the time; the random 0..14 added at bit 21 occupies bits 21-24 of
    // each token.
    tTokens[0] = (int)((time&0x7FFFFC0000000000L)>>42);
    tTokens[1] = (int)((time&0x0000003FFFFE00000L)>>21);
    tTokens[2] = (int)(time&0x00000000001FFFFFL);

    char[][] tChunks = new char[3][];
    int i,j;
    for (i=0; i < tTokens.length; i++) {
      tTokens[i] += random.nextInt(15) << 21;
      tChunks[i] = IdEncoder.Codec.toFiveChars(tTokens[i]);
      for (j=0; j < tChunks[i].length; j++) {
        cksm += tChunks[i][j];
      }
    }

    // Resulting layout: 0 checksum, 1-5 high time, 6-17 prefix, 18-22 low time, 23-27 middle time.
    System.arraycopy(tChunks[0], 0, id, 1, 5);
    System.arraycopy(tChunks[1], 0, id, 23, 5);
    System.arraycopy(tChunks[2], 0, id, 18, 5);

    // The sum is never negative, so cksm % 22 is 0..21 and the letter is a through v.
    id[0] = (char)('a' + (cksm%22));

    return id;
  }
}
