/*
 * Holds the repository database settings (connection values, pool sizes and timings, and test and
 * reconnect counts and intervals) and reports edits to registered PropertyChangeListeners. The
 * three init methods load values silently: they fire no event and add nothing to the changed set.
 * Each setter first notifies every listener with the old and new value and records the property
 * name, and only then stores the new value. getChangedPropertySet then tells which properties went
 * through a setter, and initChangedPropertySet starts a fresh record.
 */
package com.zenlatix.ds.studio.cp.db;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * Model for the repository database settings
 * 
 *
 */
class RepositoryDatabaseSettingsModel {

  /**
   * Event type
   */
  static final String TYPE = "type"; //$NON-NLS-1$

  /**
   * Event jarClassPath
   */
  static final String JAR_CLASS_PATH = "jarClassPath"; //$NON-NLS-1$

  /**
   * Event url
   */
  static final String URL = "url"; //$NON-NLS-1$

  /**
   * Event user
   */
  static final String USER = "user"; //$NON-NLS-1$

  /**
   * Event password
   */
  static final String PASSWORD = "password"; //$NON-NLS-1$

  /**
   * Event poolInitialCapacity
   */
  static final String POOL_INITIAL_CAPACITY = "poolInitialCapacity"; //$NON-NLS-1$

  /**
   * Event poolMaxCapacity
   */
  static final String POOL_MAX_CAPACITY = "poolMaxCapacity"; //$NON-NLS-1$

  /**
   * Event poolGCInterval
   */
  static final String POOL_GC_INTERVAL = "poolGCInterval"; //$NON-NLS-1$

  /**
   * Event pooledObjectLifetime
   */
  static final String POOLED_OBJECT_LIFETIME = "pooledObjectLifetime"; //$NON-NLS-1$

  /**
   * Event testConnectCount
   */
  static final String TEST_CONNECT_COUNT = "testConnectCount"; //$NON-NLS-1$

  /**
   * Event testConnectInterval
   */
  static final String TEST_CONNECT_INTERVAL = "testConnectInterval"; //$NON-NLS-1$

  /**
   * Event reconnectCount
   */
  static final String RECONNECT_COUNT = "reconnectCount"; //$NON-NLS-1$

  /**
   * Event reconnectInterval
   */
  static final String RECONNECT_INTERVAL = "reconnectInterval"; //$NON-NLS-1$

  /**
   * Fixed at construction; nothing in this class changes it afterwards.
   */
  private final boolean available;

  private String type;

  private String jarClassPath;

  private String url;

  private String user;

  private String password;

  private int poolInitialCapacity;

  private int poolMaxCapacity;

  private long poolGCInterval;

  private long pooledObjectLifetime;

  private int testConnectCount;

  private long testConnectInterval;

  private int reconnectCount;

  private long reconnectInterval;

  /**
   * Listeners are keyed by PropertyChangeListener.class; a listener added twice is notified twice
   * per change.
   */
  private final EventListenerList listenerList = new EventListenerList();

  /**
   * Holds the event-name constants of every property passed to a setter since construction or the
   * last initChangedPropertySet; a property set several times appears once.
   */
  private Set changedPropertySet = new HashSet();

  RepositoryDatabaseSettingsModel(boolean available) {
    this.available = available;
  }

  void addPropertyChangeListener(PropertyChangeListener l) {
    listenerList.add(PropertyChangeListener.class, l);
  }

  void removePropertyChangeListener(PropertyChangeListener l) {
    listenerList.remove(PropertyChangeListener.class, l);
  }

  /**
   * Builds a separate event for each listener and calls them in the order getListeners returns.
   * The name is recorded only after all listeners return, so if one throws, the name is not
   * recorded and the calling setter does not store its value. There is no equality check: calling
   * setUser("a") when the user is already "a" still notifies listeners and records USER. Int and
   * long values arrive in the event boxed as Integer and Long.
   */
  private void firePropertyChanged(String propertyName, Object oldValue, Object newValue) {
    PropertyChangeListener[] listeners = listenerList.getListeners(PropertyChangeListener.class);
    for (int i = 0; i < listeners.length; i++) {
      PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
      listeners[i].propertyChange(event);
    }
    changedPropertySet.add(propertyName);
  }

  /**
   * Assigns the fields directly, without events and without touching changedPropertySet, so
   * loading stored values does not mark them as edited; the same holds for the two other init
   * methods.
   */
  void initConnectionSettings(String type, String jarClassPath, String url, String user, String password) {
    this.type = type;
    this.jarClassPath = jarClassPath;
    this.url = url;
    this.user = user;
    this.password = password;
  }

  void initConnectionCapacity(int poolInitialCapacity, int poolMaxCapacity, long poolGCInterval, long pooledObjectLifetime) {
    this.poolInitialCapacity = poolInitialCapacity;
    this.poolMaxCapacity = poolMaxCapacity;
    this.poolGCInterval = poolGCInterval;
    this.pooledObjectLifetime = pooledObjectLifetime;
  }

  void initReconnectSettings(int testConnectCount, long testConnectInterval, int reconnectCount, long reconnectInterval) {
    this.testConnectCount = testConnectCount;
    this.testConnectInterval = testConnectInterval;
    this.reconnectCount = reconnectCount;
    this.reconnectInterval = reconnectInterval;
  }

  /**
   * Returns the live set, not a copy. After initChangedPropertySet, a reference obtained earlier
   * keeps its old contents, because the field then points to a new set.
   */
  Set getChangedPropertySet() {
    return changedPropertySet;
  }

  void initChangedPropertySet() {
    // Replaces the set rather than clearing it, so any set handed out earlier is left as it was.
    changedPropertySet = new HashSet();
  }

  boolean isAvailable() {
    return available;
  }

  String getType() {
    return type;
  }

  void setType(String newType) {
    // The event fires before the assignment, so a listener calling getType during notification
    // still sees the previous value. Every setter below uses the same order.
    firePropertyChanged(TYPE, type, newType);
    this.type = newType;
  }

  String getJarClassPath() {
    return jarClassPath;
  }

  void setJarClassPath(String newJarClassPath) {
    firePropertyChanged(JAR_CLASS_PATH, jarClassPath, newJarClassPath);
    this.jarClassPath = newJarClassPath;
  }

  String getURL() {
    return url;
  }

  void setURL(String newURL) {
    firePropertyChanged(URL, url, newURL);
    this.url = newURL;
  }

  String getUser() {
    return user;
  }

  void setUser(String newUser) {
    firePropertyChanged(USER, user, newUser);
    this.user = newUser;
  }

  String getPassword() {
    return password;
  }

  void setPassword(String newPassword) {
    firePropertyChanged(PASSWORD, password, newPassword);
    this.password = newPassword;
    
  }

  int getPoolInitialCapacity() {
    return poolInitialCapacity;
  }

  void setPoolInitialCapacity(int newCapacity) {
    // Example: with poolInitialCapacity at 5, setPoolInitialCapacity(10) sends an event with old
    // Integer 5 and new Integer 10, adds POOL_INITIAL_CAPACITY to the changed set, and only then
    // stores 10.
    firePropertyChanged(POOL_INITIAL_CAPACITY, poolInitialCapacity, newCapacity);
    this.poolInitialCapacity = newCapacity;
    
  }

  int getPoolMaxCapacity() {
    return poolMaxCapacity;
  }

  void setPoolMaxCapacity(int newCapacity) {
    firePropertyChanged(POOL_MAX_CAPACITY, poolMaxCapacity, newCapacity);
    this.poolMaxCapacity = newCapacity;
    
  }

  long getPoolGCInterval() {
    return poolGCInterval;
  }

  void setPoolGCInterval(long newInterval) {
    firePropertyChanged(POOL_GC_INTERVAL, poolGCInterval, newInterval);
    this.poolGCInterval = newInterval;
    
  }

  long getPooledObjectLifetime() {
    return pooledObjectLifetime;
  }

  void setPooledObjectLifetime(long newLifetime) {
    firePropertyChanged(POOLED_OBJECT_LIFETIME, pooledObjectLifetime, newLifetime);
    this.pooledObjectLifetime = newLifetime;
    
  }

  int getTestConnectCount() {
    return testConnectCount;
  }

  void setTestConnectCount(int newCount) {
    firePropertyChanged(TEST_CONNECT_COUNT, testConnectCount, newCount);
    this.testConnectCount = newCount;
    
  }

  long getTestConnectInterval() {
    return testConnectInterval;
  }

  void setTestConnectInterval(long newInterval) {
    firePropertyChanged(TEST_CONNECT_INTERVAL, testConnectInterval, newInterval);
    this.testConnectInterval = newInterval;
    
  }

  int getReconnectCount() {
    return reconnectCount;
  }

  void setReconnectCount(int newCount) {
    firePropertyChanged(RECONNECT_COUNT, reconnectCount, newCount);
    this.reconnectCount = newCount;
  }

  long getReconnectInterval() {
    return reconnectInterval;
  }

  void setReconnectInterval(long newInterval) {
    firePropertyChanged(RECONNECT_INTERVAL, reconnectInterval, newInterval);
    this.reconnectInterval = newInterval;
  }

}
