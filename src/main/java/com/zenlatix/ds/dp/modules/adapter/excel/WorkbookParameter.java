/*
 * Holds a file path parameter and caches the workbook opened from it. The workbook is reopened
 * only when the path or the file's last-modified time differs from the cached values. All
 * workbooks are opened with one shared settings object.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;

/**
 * Workbookクラスのパラメータです。<br>
 * Workbookは生成にファイル.ioによるInputStreamが必要なのでそういった
 * 情報を管理できるようにParameterを作成しました<br>
 * 
 */
public class WorkbookParameter extends SimpleParameter {
    private static final long serialVersionUID = -237533472281004129L;
    /**
     * Shared by every instance and returned by getWorkbookSettings, with garbage collection
     * disabled, a Japanese locale and ISO8859-1 encoding.
     */
    private static final WorkbookSettings WORKBOOK_SETTINGS = new WorkbookSettings();
    static {
        WORKBOOK_SETTINGS.setGCDisabled(true);
        WORKBOOK_SETTINGS.setLocale(Locale.JAPANESE);
        WORKBOOK_SETTINGS.setEncoding("ISO8859-1");
    };

    private String filePath;
    private long lastModified;
    private Workbook book;

    public WorkbookParameter(String key, PropertyConstraint constraint) {
        super(key, constraint);
    }

    static WorkbookSettings getWorkbookSettings() {
        return WORKBOOK_SETTINGS;
    }

    /**
     * Workbookを取得します。<br>
     * 内部でインスタンスを保持し、保持しているインスタンスと同じ
     * ファイルかつ更新がないWorkbookを利用するようにします。
     * @param fm ファイルの取得に使用するFileManager
     * @return Workbookインスタンス
     * @throws Exception Workbookの生成時に発生した例外
     */
    Workbook getWorkbook(FileManager fm) throws Exception {
        // For example, the same path with a changed last-modified time reopens the workbook, while
        // the same path and time return the cached instance.
        if (book == null) {
            book = createWorkbook(fm);
        } else {
            String current = getCurrentValue();
            if (!filePath.equals(current)) {
                book = createWorkbook(fm);
            } else {
                long lastModified = fm.getLastModified(current);
                if (this.lastModified != lastModified) {
                    book = createWorkbook(fm);
                }
            }
        }
        return book;
    }

    private Workbook createWorkbook(FileManager fm) throws Exception {
        String currentFilePath = getCurrentValue();
        // Path and time are recorded before the old workbook is closed; if opening then fails,
        // book stays null and the next call opens it again.
        setLastModified(fm.getLastModified(currentFilePath));
        setFilepath(currentFilePath);
        close();
        InputStream in = null;
        try {
            in = new BufferedInputStream(fm.getInputStream(currentFilePath));
            return Workbook.getWorkbook(in, WORKBOOK_SETTINGS);
        } finally {
            // The stream is closed whether or not parsing succeeds.
            if (in != null) {
                in.close();
            }
        }
    }

    private void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    private void setFilepath(String filePath) {
        this.filePath = filePath;
    }

    private void close() {
        if (book != null) {
            book.close();
            book = null;
        }
    }

}
