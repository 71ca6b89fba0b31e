/*
 * Serializes calls so that each returned millisecond value exceeds the previous one, adding one
 * whenever the wall clock stalls or steps back.
 */
package com.zenlatix.ds.common.script.id;

// Returns strictly increasing millisecond time values.
class MonotonicClock {
  private final long startTime;
  private long lastTime;

  public MonotonicClock() {
    startTime = System.currentTimeMillis();
  }
    
  public long next() {
    synchronized(this) {
      long nowtime = System.currentTimeMillis();

      if (lastTime >= nowtime) {
        nowtime = lastTime + 1;
      }
      lastTime = nowtime;
      return nowtime;
    }
  }
}
