/*
 * Serves version history rows to a table, with each VersionInfo in the given array as one row. The
 * columns give its version, its modification time formatted as text, and its modifier, with
 * separate localized texts for a null or empty modifier. A null array is treated as empty.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.script.project.VersionInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * 버전 목록을 출력하기위한 TableModel 구현클래스.
 */
public class VersionTableModel extends AbstractTableModel {

  /**
   * 버전 컬럼의 인덱스.
   */
  static final int COLUMN_INDEX_VERSION = 0;

  /**
   * 수정일 컬럼의 인덱스.
   */
  static final int COLUMN_INDEX_MODIFED = 1;

  /**
   * 수정자 컬럼의 인덱스를 표시함.
   */
  static final int COLUMN_INDEX_MODIFIER = 2;

  /**
   * 컬럼의 개수.
   */
  static final int COLUMN_COUNT = 3;

  /**
   * 수정일 표시용 날짜 형식.
   */
  private static final DateFormat DATE_FORMAT = new SimpleDateFormat(Messages
      .getString("VersionTableModel.DateFormat")); //$NON-NLS-1$

  /**
   * Stored without copying, so later changes to the caller's array are read by getValueAt without
   * any table change event.
   */
  private final VersionInfo[] versions;

  /**
   * VersionTableModel 클래스의 새 인스턴스를 만든다.
   * @param versions 버전 목록
   */
  public VersionTableModel(VersionInfo[] versions) {
    super();
    // Replacing null with an empty array lets getRowCount return 0 instead of failing.
    if (versions == null) {
      versions = new VersionInfo[0];
    }
    this.versions = versions;
  }

  public int getRowCount() {
    return this.versions.length;
  }

  public int getColumnCount() {
    return COLUMN_COUNT;
  }

  public Object getValueAt(final int rowIndex, final int columnIndex) {
    // A row index outside the array throws ArrayIndexOutOfBoundsException, and a null element
    // fails on its first getter call.
    final VersionInfo version = this.versions[rowIndex];
    switch (columnIndex) {
      case COLUMN_INDEX_VERSION: {
        return version.getVersion();
      }
      case COLUMN_INDEX_MODIFED: {
        return toDateString(version.getModified());
      }
      case COLUMN_INDEX_MODIFIER: {
        String modifier = version.getModifier();
        // Null and empty modifiers map to different localized texts, so the two cases stay
        // distinguishable in the table.
        if (modifier == null) {
          modifier = Messages.getString("VersionTableModel.Modifier.Null"); //$NON-NLS-1$
        } else if (modifier.equals("")) { //$NON-NLS-1$
          modifier = Messages.getString("VersionTableModel.Modifier.Empty"); //$NON-NLS-1$
        }
        return modifier;
      }
      default: {
        throw new IllegalArgumentException("Invalid columnIndex.: columnIndex=" + columnIndex);
      }
    }
  }

  String toDateString(final long time) {
    // Treats the value as milliseconds since the epoch and formats it with the pattern from the
    // VersionTableModel.DateFormat message.
    return DATE_FORMAT.format(new Date(time));
  }

}
