/*
 * Describes an explorer entry: its absolute path as text and as a FilePath, its name, owner,
 * creator, modifier, timestamps and directory flag, and its ordering.
 */
package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.io.FilePath;

public interface StudioFile extends Comparable {
  
  FilePath getAbsoluteFilePath();
  
  String getAbsolutePath();
  
  String getName();
  
  String getOwner();
  
  long getCreated();
  
  long getModified();
  
  String getCreator();
  
  String getModifier();
  
  boolean isDirectory();
  
  int compareTo(Object o);
}
