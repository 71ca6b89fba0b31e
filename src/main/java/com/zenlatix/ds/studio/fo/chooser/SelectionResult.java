/*
 * An immutable result of a file choice: the parent directory, the file name and the charset name.
 * The full path is built from the parent's absolute path.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;

public class SelectionResult   {
  
  private final DSFile parentDirectory;
  private final String selectedFileName;
  private final String selectedCharsetName;
  
  SelectionResult(DSFile parentDirectory, String selectedFileName, String selectedCharsetName)   {
    this.parentDirectory = parentDirectory;
    this.selectedFileName = selectedFileName;
    this.selectedCharsetName = selectedCharsetName;
  }
  
  public DSFile getParentDirectory()   {
    return parentDirectory;
  }
  
  public String getSelectedFileName()   {
    return selectedFileName;
  }
  
  public String getSelectedCharsetName()   {
    return selectedCharsetName;
  }
  
  public String getSelectedFileAbsolutePath()   {
    // When the parent's absolute path is the separator itself, the name is appended once to avoid
    // a doubled separator. Otherwise the path is parent, separator, name.
    String absPath = parentDirectory.getAbsolutePath();
    return (FilePath.SEPARATOR.equals(absPath) ? FilePath.SEPARATOR + selectedFileName :
      absPath + FilePath.SEPARATOR + selectedFileName);
  }
  
  public String toString()   {
    StringBuilder buf = new StringBuilder("SelectionResult[");
    // Shows only the parent's name, not its full path.
    buf.append("parentDiretory=").append(parentDirectory.getName()).append(", ");
    buf.append("selectedFileName=").append(selectedFileName).append(", ");
    buf.append("selectedCharsetName=").append(selectedCharsetName);
    buf.append("]");
    return buf.toString();
  }
  
}
