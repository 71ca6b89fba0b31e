/*
 * Declares how stored parameter values are read and written. Plain values are reached by key, and
 * tables and trees are created, read and rewritten through the nested Table, Tree and NodeIterator
 * views. Each read yields a Value, which converts one stored string into typed forms; overloads
 * that take a default give the caller a fallback. The parameter classes keep a Configuration and
 * read their current values from it under their own key.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.config.NodeValue;

public interface Configuration {

  public Value getValue(String key);
  
  public void setValue(String key, String value);

  public String getRawString(String key);
  
  public void setReferenceName(String resourceKey, String referenceName);
  
  public boolean isTable(String key);
  
  public Table getTable(String key);
  
  public Table createTable(String key, TableColumn[] columns);
  
  public Table createTable(String key, TableColumn[] columns, String[][] values);
  
  public boolean isTree(String key);
  
  public Tree getTree(String key);
  
  public Tree createTree(String key);
  
  public Tree createTree(String key, NodeValue values);

  /**
   * A Value wraps a single stored entry. The no-argument conversions have no fallback, so callers
   * can check isNull first or use the overload that takes a default.
   */
  public interface Value {
  
    public boolean isNull();

    public String toString();

    public String toString(String defaultValue);

    public int toInt();

    public int toInt(int defaultValue);

    public long toLong();

    public long toLong(long defaultValue);

    public float toFloat();

    public float toFloat(float defaultValue);

    public double toDouble();

    public double toDouble(double defaultValue);

    public boolean toBoolean();

    public boolean toBoolean(boolean defaultValue);

    public String decryptPassword();
    
    public boolean isEncrypted();
  }
  
  
  public interface Table {
    
    public int getRowCount();
    
    public String[] getColumnKeys();
    
    public Value getValue(int row, int column);

    /**
     * Gives the same cell as the index form, with the column named by one of the keys from
     * getColumnKeys.
     */
    public Value getValue(int row, String columnKey);
    
    public String[][] toStringArray();
    
    public String getRawString(int row, int column);
    
    public String[][] toRawStringArray();

    public void setValues(String[][] array);
    
    public void setValue(int row, int column, String value);
    
    public int insertRow(int row);
    
    public void swap(int a, int b);
    
  }


  public interface Tree {

    public String getRootName();
    
    public Value getRootValue();

    public boolean hasChildren();

    public NodeIterator childrenIterator();
    
    public NodeValue toNodeValues();
    
    public void setValues(NodeValue values);

  }
  
  
  /**
   * Cursor-style traversal: next() returns whether there is a node to read. The other getters take
   * no index, so they read the node the cursor last moved to, and childrenIterator opens a nested
   * cursor for that node's children.
   */
  public interface NodeIterator {

    public boolean next();
    
    public int getCurrentIndex();

    public String getName();
    
    public Value getValue();

    public boolean hasChildren();

    public NodeIterator childrenIterator();

  }
  
}
