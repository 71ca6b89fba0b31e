/*
 * Adapts an array of ProjectVersionInfo to a five-column Swing table of version, modified time,
 * modifier, comment and labels. getValueAt picks the row by index and formats each column on
 * demand. The modified time becomes text through a localized date pattern, and a missing or empty
 * modifier is replaced by message text. Comment and label text come from static helpers on
 * ProjectVersionInfo.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.script.project.ProjectVersionInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Supplier;

import javax.swing.table.AbstractTableModel;

/**
 * バージョン情報表用のTableModel.
 */
public class ProjectVersionTableModel extends AbstractTableModel {

    /**
     * These indices match the cases in getValueAt, and COLUMN_COUNT must stay equal to the number
     * of indices.
     */
    static final int COLUMN_INDEX_VERSION = 0;
    static final int COLUMN_INDEX_MODIFED = 1;
    static final int COLUMN_INDEX_MODIFIER = 2;
    static final int COLUMN_INDEX_COMMENT = 3;
    static final int COLUMN_INDEX_TAG = 4;

    static final int COLUMN_COUNT = 5;

    /**
     * The supplier builds a new SimpleDateFormat on each call, so no formatter is shared between
     * calls; SimpleDateFormat keeps mutable state and is not thread-safe.
     */
    private static final Supplier<DateFormat> DATE_FORMAT_SUPPLIER =
            () -> new SimpleDateFormat(Messages.getString("VersionTableModel.DateFormat")); //$NON-NLS-1$

    private final ProjectVersionInfo[] versions;

    /**
     * @param  versions バージョン info
     */
    public ProjectVersionTableModel(final ProjectVersionInfo[] versions) {
        // A null array becomes an empty one, so getRowCount returns 0 instead of failing.
        if (versions == null) {
            this.versions = new ProjectVersionInfo[0];
        } else {
            this.versions = versions;
        }
    }

    @Override
    public int getRowCount() {
        return this.versions.length;
    }

    @Override
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // rowIndex must lie in 0..getRowCount()-1, otherwise the array access throws.
        ProjectVersionInfo version = this.versions[rowIndex];
        switch (columnIndex) {
            case COLUMN_INDEX_VERSION:
                return version.getVersion();
            case COLUMN_INDEX_MODIFED:
                return toDateString(version.getModified());
            case COLUMN_INDEX_MODIFIER:
                String modifier = version.getModifier();
                // Null and empty modifiers each map to their own message, so neither shows as a
                // blank cell.
                if (modifier == null) {
                    modifier = Messages.getString("VersionTableModel.Modifier.Null"); //$NON-NLS-1$
                } else if (modifier.equals("")) { //$NON-NLS-1$
                    modifier = Messages.getString("VersionTableModel.Modifier.Empty"); //$NON-NLS-1$
                }
                return modifier;
            case COLUMN_INDEX_COMMENT:
                return ProjectVersionInfo.toAbbreviationCommentString(version.getComment());
            case COLUMN_INDEX_TAG:
                return ProjectVersionInfo.toDisplayLabelsString(version.getLabels());
            default:
                throw new IllegalArgumentException("Invalid columnIndex.: columnIndex=" + columnIndex); //$NON-NLS-1$
        }
    }

    /**
     * time is epoch milliseconds, the unit taken by java.util.Date.
     */
    String toDateString(long time) {
        return DATE_FORMAT_SUPPLIER.get().format(new Date(time));
    }
}
