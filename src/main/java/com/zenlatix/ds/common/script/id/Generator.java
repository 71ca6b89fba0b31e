/*
 * Hands out IDs from one shared builder seeded with a random 16-bit value.
 */
package com.zenlatix.ds.common.script.id;

public class Generator {
  private static IdBuilder idSource =
    new IdBuilder(new java.util.Random().nextInt(65535));

  public static String nextID() {
    return new String(idSource.nextID());
  }
}
