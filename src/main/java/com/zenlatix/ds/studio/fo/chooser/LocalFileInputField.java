/*
 * A file input field whose button opens a Swing JFileChooser and returns the absolute path of the
 * approved selection, or null on any other result. The chooser's starting directory comes from the
 * inherited getDir and getFilePath values, with the file path taking precedence. Its filters and
 * selection mode come from this field's own list and setting.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * <p>
 * L&F を OS 標準にした JFileChooser を表示するFileInputField。
 * </p>
 * <pre class='pre'>
 * LocalFileInputField field = new LocalFileInputField();
 * field.setFileFilter(new HtmlFileFilter());
 * initButton = new XButton(field.getButtonAction());
 * initField = field.getTextField();
 * initField.setText(currentConfig.getInitFileName());
 * </pre>
 */
public class LocalFileInputField extends AbstractFileInputField {

  private int fileSelectionMode = JFileChooser.FILES_AND_DIRECTORIES;
  private final List filterList = new ArrayList();
  
  public LocalFileInputField() {
    this(true);
  }

  public LocalFileInputField(boolean borderEnabled) {
    super(borderEnabled);
  }

  protected String showChooser() {
    JFileChooser chooser = createFileChooser();
    // The dialog's parent is the nearest Frame that contains this field.
    int retVal = chooser.showOpenDialog(SwingUtilities.getAncestorOfClass(Frame.class, this));
    if (retVal != JFileChooser.APPROVE_OPTION) {
      return null;
    } else {
      return chooser.getSelectedFile().getAbsolutePath();
    }
  }
  
  /**
   * Any exception in either block is swallowed, and dir keeps whatever value it had. An existing
   * file path overrides an existing directory from getDir.
   */
  private JFileChooser createFileChooser() {
    String dir  = null;
    // ディレクトリが対象のフィールドであれば、初期 DIR に指定
    try   {
      File file = new File(getDir());
      if (file.exists() && file.isDirectory()) {
        dir = getDir();
      }
    } catch(Exception e) {
    }
    try   {
      File file = new File(getFilePath());
      if (file.exists()) {
        if(file.isDirectory()) {
          dir = getFilePath();
        } else {
          // For an existing file, the chooser opens in the file's canonical parent directory.
          File parent = file.getParentFile();
          dir = parent.getCanonicalPath();
        }
      } else {
        // ファイル未存在のパスを指定しているケース
        // "/usr/home/test" を指定された場合、親の "/usr/home/" が存在するか確認する
        String path = getFilePath();
        int index = path.lastIndexOf(File.separator);
        // A path without File.separator leaves dir unchanged.
        if (index != -1) {
          String parentPath = path.substring(0, index);
          File parent = new File(parentPath);
          if (parent.exists() && parent.isDirectory()) {
            dir = parentPath;
          }
        }
      }
    } catch(Exception e) {
    }
    // 初期ディレクトリの指定有無で分岐
    JFileChooser chooser = null;
    // With no usable directory, the JFileChooser constructor chooses its own default.
    if (dir == null) {
      chooser = new JFileChooser();
    } else {
      chooser = new JFileChooser(dir);
    }
    // FileFilter セットアップ
    FileFilter[] filters = getChoosableFileFilters();
    // A single filter becomes the chooser's current filter. Several filters are each added as
    // choosable. With none, the chooser's default filters stay.
    if(filters.length == 1) {
      chooser.setFileFilter(filters[0]);
    } else {
      for (int i = 0, length = filters.length; i < length; i++) {
        chooser.addChoosableFileFilter(filters[i]);
      }
    }
    // 選択ファイル設定
    chooser.setFileSelectionMode(getFileSelectionMode());
    return chooser;
  }
  
  /**
   * ファイル選択モードを設定する。
   * デフォルトは JFileChooser.FILES_AND_DIRECTORIES
   * @param fileSelectionMode ファイル選択モード
   */
  public void setFileSelectionMode(int fileSelectionMode) {
    this.fileSelectionMode = fileSelectionMode;
  }
  
  /**
   * 現在のファイル選択モードを取得する。
   * @return ファイル選択モード
   */
  public int getFileSelectionMode() {
    return this.fileSelectionMode;
  }
  
  /**
   * ユーザーが選択可能なファイルを設定する。
   * すべてをクリアして引数を設定する。
   * @param filter ファイルフィルタ
   */
  public void setFileFilter(FileFilter filter) {
    // Replaces every filter. Passing null leaves the list empty.
    this.filterList.clear();
    if (filter != null) {
      this.filterList.add(filter);
    }
  }
  
  /**
   * 現在のファイルフィルタを取得する。
   * @return ファイルフィルタ
   */
  public FileFilter getFileFilter() {
    if (this.filterList.size() == 0) {
      return null;
    } else {
      // Returns the first filter in the list, which may have been added through
      // addChoosableFileFilter.
      return (FileFilter) this.filterList.get(0);
    }
  }
  
  /**
   * ユーザが選択可能なファイルに追加する。
   * @param filter ファイルフィルタ
   */
  public void addChoosableFileFilter(FileFilter filter) {
    Assert.notNull(filter, "filter");
    this.filterList.add(filter);
  }
  
  /**
   * ユーザが選択可能なファイルから除去する。
   * @param filter ファイルフィルタ
   */
  public void removeChoosableFileFilter(FileFilter filter) {
    Assert.notNull(filter, "filter");
    this.filterList.remove(filter);
  }
  
  /**
   * ユーザが選択可能なファイルリストを取得する。
   * @return ファイルフィルタ配列
   */
  public FileFilter[] getChoosableFileFilters() {
    return (FileFilter[]) this.filterList.toArray(new FileFilter[0]);
  }
}
