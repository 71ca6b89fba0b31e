/*
 * Named global resource that maps type names to PoolConf settings and also carries a module name
 * and a resource name. putPoolConf adds entries, removePoolConf removes them, and getPoolConf
 * looks them up, falling back to the entry stored under default. copy builds a new instance whose
 * map is a separate HashMap holding the same PoolConf objects. Adding or removing types on the
 * copy therefore leaves the original's map alone, while changes made inside a shared PoolConf show
 * in both.
 */
package com.zenlatix.ds.common.spi.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GlobalResource implements Serializable {
  private String name;
  private String moduleName;
  private String resourceName;

  private Map<String, PoolConf> poolConfMap;

  // -------------------------------------------------------------------------

  public GlobalResource(String name) {
    poolConfMap = new HashMap<String, PoolConf>();
    this.name = name;
  }

  // -------------------------------------------------------------------------

  public void putPoolConf(String type, PoolConf conf) {
    // A later put for the same type replaces the earlier PoolConf. HashMap also accepts a null
    // type or a null conf.
    poolConfMap.put(type, conf);
  }

  // -------------------------------------------------------------------------

  public boolean containsType(String type) {
    // Unlike getPoolConf, this has no fallback. It is true only for a type stored under its own
    // key, even when that key maps to null.
    return poolConfMap.containsKey(type);
  }

  // -------------------------------------------------------------------------

  public PoolConf removePoolConf(String type) {
    // Returns the removed PoolConf, or null when the type was absent. Removing default disables
    // the fallback in getPoolConf.
    return poolConfMap.remove(type);
  }

  // -------------------------------------------------------------------------

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  // -------------------------------------------------------------------------

  public PoolConf[] getPoolConfs() {
    // The array order follows HashMap iteration and is unspecified, and a new array is built on
    // each call.
    return poolConfMap.values().toArray(new PoolConf[0]);
  }

  // -------------------------------------------------------------------------

  public PoolConf getPoolConf(String type) {
    // Example: with entries default and db, getPoolConf("db") returns db's conf and
    // getPoolConf("ftp") returns default's conf. If no default is stored, it returns null. A type
    // explicitly mapped to null also falls back.
    PoolConf conf = poolConfMap.get(type);
    // falls back to the default pool when the type has none of its own
    return conf != null ? conf : poolConfMap.get("default");
  }

  // -------------------------------------------------------------------------

  public String[] getTypes() {
    // Returns the stored keys as a new array in unspecified order. Default appears here like any
    // other type.
    return poolConfMap.keySet().toArray(new String[0]);
  }

  // -------------------------------------------------------------------------

  public String getModuleName() {
    return moduleName;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  // -------------------------------------------------------------------------

  public String getResourceName() {
    return resourceName;
  }

  public void setResourceName(String resourceName) {
    this.resourceName = resourceName;
  }

  // -------------------------------------------------------------------------

  private void setPoolConfMap(Map<String, PoolConf> poolConfMap) {
    // Copies the entries into a new map; the PoolConf values are shared references, not cloned.
    this.poolConfMap = new HashMap<String, PoolConf>(poolConfMap);
  }

  // -------------------------------------------------------------------------

  public GlobalResource copy() {
    // The constructor's empty map is immediately replaced by the copy made in setPoolConfMap.
    GlobalResource copiedResource = new GlobalResource(name);
    copiedResource.setModuleName(moduleName);
    copiedResource.setResourceName(resourceName);
    copiedResource.setPoolConfMap(poolConfMap);
    return copiedResource;
  }

  // -------------------------------------------------------------------------
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("GlobalResource[");
    buffer.append("_name = ").append(name);
    buffer.append(", _moduleName = ").append(moduleName);
    buffer.append(", _resourceName = ").append(resourceName);
    buffer.append(", _poolConfMap = ").append(poolConfMap);
    buffer.append("]");
    return buffer.toString();
  }
}
