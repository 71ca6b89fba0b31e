package com.zenlatix.ds.common.locale;

import java.util.Locale;

/**
 * Holds a per-thread locale that falls back to the JVM default locale.
 */
public class ThreadLocaleManager {
  /**
   * Read once when the class loads, so later changes to the JVM default do not reach new threads.
   */
  private static Locale defaultLocale = Locale.getDefault();
  
  private final static ThreadLocal<Locale> threadLocale = new ThreadLocal<Locale>() {
    // A thread that never called set sees the captured default.
    @Override protected Locale initialValue() {
      return defaultLocale;
    }
  };

  public static void set(Locale locale) {
	threadLocale.set(locale);  
	
  }
  
  /**
   * Clears the thread's value so get returns the default again, which matters for pooled threads.
   */
  public static void remove() {
	threadLocale.remove();  
	
  }  

  public static Locale get() {
    return threadLocale.get();
  } 
}
