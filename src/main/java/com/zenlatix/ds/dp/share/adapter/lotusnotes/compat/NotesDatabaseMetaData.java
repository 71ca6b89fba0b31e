/*
 * Collects, for one database, the names of its forms and views, and at some levels their field and
 * column names. The constructor uses the preload level to decide whether to open the database. If
 * it opens it, the nested helpers walk the design notes, read each title, build one metadata
 * object per entry and index them in maps keyed by name, and the database is then closed. The
 * getters only read those maps, so nothing reaches the server after construction. Levels do not
 * build on each other here: form levels fill only the form map, and view levels fill only the view
 * map.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesServer;
import com.ize.notes.Database;
import com.ize.notes.Document;
import com.ize.notes.ItemInfo;
import com.ize.notes.ViewFormat;
import com.ize.notes.item.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NotesDatabaseMetaData implements Serializable {

    /**
     * Derived from the display name through LotusNotesUtil.getFilePath; it is the path passed to
     * openDatabase.
     */
    private final String filePath;
    private final String dispName;
    /**
     * Maps each form name to its FormMetaData; at level NONE it is an empty map, and both
     * constructor branches assign it.
     */
    private Map formMap;
    /**
     * Maps each view name to its ViewMetaData, filled the same way as formMap.
     */
    private Map viewMap;
    private Map dbMap;
    private LotusNotesServer lotusNotesServer;

    NotesDatabaseMetaData(String dispName, String svname, int level, LotusNotesServer lotusNotesServer) throws Exception {

        Assert.notNull(dispName, "dispName");
        Assert.notLessThan(0, level, "level");
        this.lotusNotesServer = lotusNotesServer;

        dbMap = new HashMap();

        if (dispName == null) {
            this.filePath = "";
            this.dispName = "";
        } else {
            filePath = LotusNotesUtil.getFilePath(dispName);
            this.dispName = dispName;
        }

        // At NONE the database is never opened and both maps stay empty. Any other level opens it,
        // so an open failure propagates even at NAME, where both helpers return nothing and the
        // maps end up empty anyway.
        if (level == PreLoadLevelProperty.NONE) {
            formMap = new HashMap(0);
            viewMap = new HashMap(0);
        } else {
            Database db = lotusNotesServer.openDatabase(filePath);
            try {
                formMap = FormMetaData.getFormMap(FormMetaData.getFormMetaData(db, level));
                viewMap = ViewMetaData.getViewMap(ViewMetaData.getViewMetaData(db, level));
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    String getFilePath() {
        return this.filePath;
    }

    String getDisplayName() {
        return dispName;
    }

    /**
     * The names come from HashMap keys, so their order follows the map and not the database's
     * design order.
     */
    String[] getViewNames() {

        if (viewMap == null) {
            return new String[0];
        }
        return (String[]) viewMap.keySet().toArray(new String[0]);
    }

    /**
     * Returns an empty array for an unknown view, and for any view loaded at VIEW rather than
     * VIEW_COLUMN. The array returned is the one the metadata holds, so changes to it show up in
     * later calls.
     */
    String[] getViewColumnNames(String viewName) {
        Assert.notNull(viewName, "viewName");

        if (viewMap.containsKey(viewName)) {
            return ((ViewMetaData) viewMap.get(viewName)).getViewColumnNames();
        }
        return new String[0];
    }

    String[] getFormNames() {
        return (String[]) formMap.keySet().toArray(new String[0]);
    }

    /**
     * Returns an empty array for an unknown form, and for forms loaded at FORM rather than
     * FORM_FIELD, where no field names are gathered.
     */
    String[] getFormFieldNames(String formName) {
        Assert.notNull(formName, "formName");
        
        if (formMap.containsKey(formName)) {
            return ((FormMetaData) formMap.get(formName)).getFormFieldNames();
        }
        return new String[0];
    }

    /**
     * Holds one view's name, note ID and visible column titles, all captured while the view's
     * design note is open.
     */
    private static class ViewMetaData implements Serializable {

        private final String viewName;
        private final String[] colNames;
        private final int viewID;

        /**
         * The doc must be the view's open design note. Column titles are read only at VIEW_COLUMN;
         * at VIEW, colNames ends up empty.
         */
        ViewMetaData(String viewName, int viewID, int level, Document doc) throws Exception {

            Assert.notNull(viewName, "viewName");
            Assert.notNull(doc, "doc");
            Assert.notLessThan(0, level, "level");
            Assert.notLessThan(0, viewID, "viewID");
            this.viewName = viewName;
            this.viewID = viewID;

            String colName;
            List colList = new ArrayList();

            try {
                ViewFormat vf = doc.getViewFormat();
                if (vf.getColumnCount()>0) {
                    if (level == PreLoadLevelProperty.VIEW_COLUMN) {
                        for (int i = 0; i < vf.getColumnCount(); i++) {
                            colName = vf.getColumnTitle(i);
                            // Untitled columns and titles starting with "$" are dropped; for
                            // example, titles "Subject", "" and "$Ref" give just ["Subject"].
                            if (!"".equals(colName) && !colName.startsWith("$")) {
                                colList.add(colName);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            colNames = (String[]) colList.toArray(new String[0]);
        }

        String getName() {
            return viewName;
        }

        String[] getViewColumnNames() {
            return colNames;
        }

        /**
         * Opens each view design note in turn and keeps the views whose $TITLE is non-blank and
         * not wrapped in parentheses. Each note is closed before the next one opens. At levels
         * other than VIEW and VIEW_COLUMN the loop is skipped and an empty array is returned.
         */
        private static ViewMetaData[] getViewMetaData(Database db, int level) throws Exception {

            Assert.notNull(db, "db");
            Assert.notLessThan(0, level, "level");

            String viewName;
            String originalViewName;
            List viewList = new ArrayList();
            Document doc = null;
            int viewID[] = db.getViews();
            if (level == PreLoadLevelProperty.VIEW || level == PreLoadLevelProperty.VIEW_COLUMN) {
                for (int i = 0; i < viewID.length; i++) {
                    doc = db.openDocument(viewID[i]);

                    try {
                        // A view note without a $TITLE item is skipped entirely.
                        Item item = doc.getItem("$TITLE");
                        if (item != null) {
                            viewName = item.toString();
                            if (!viewName.trim().equals("") && !isDisable(viewName)) {
                                // The result of nameTokenizer on the title, not the raw title,
                                // becomes the view's name and therefore its map key.
                                originalViewName = LotusNotesUtil.nameTokenizer(viewName, "|");
                                viewList.add(new ViewMetaData(originalViewName, viewID[i], level, doc));
                            }
                        }
                    } finally {
                        // Closing in finally releases the note even if building its metadata
                        // throws.
                        if (doc != null) {
                            doc.close();
                        }
                    }
                }
            }
            return (ViewMetaData[]) viewList.toArray(new ViewMetaData[0]);
        }

        // View names enclosed in parentheses are treated as disabled
        private static boolean isDisable(String viewName) {
            Assert.notNull(viewName, "viewName");
            
            // For example, "(Lookup)" gives true, while "Lookup" and "(Lookup" give false. The
            // caller's blank check guarantees a non-empty string, so charAt(0) cannot fail here.
            return viewName.charAt(0) == '(' && viewName.charAt(viewName.length() - 1) == ')';
        }

        static Map getViewMap(ViewMetaData[] viewMetas) {
            Assert.notNull(viewMetas, "viewMetas");
            
            Map viewMap = new HashMap();
            // If two views share a name, the later one in the array replaces the earlier entry.
            for (int i = 0; i < viewMetas.length; i++) {
                viewMap.put(viewMetas[i].getName(), viewMetas[i]);

            }
            return viewMap;
        }
    }

    /**
     * Holds one form's name, note ID and field names, captured from its open design note.
     */
    private static class FormMetaData implements Serializable {

        private final String[] fieldNames;
        private final String formName;
        private final int formID;

        private FormMetaData(String formName, int formID, int level, Document doc) throws Exception {

            Assert.notNull(formName, "formaName");
            Assert.notLessThan(0, formID, "formID");
            Assert.notLessThan(0, level, "level");
            Assert.notNull(doc, "doc");
            this.formName = formName;
            this.formID = formID;

            String fieldName;
            ArrayList fieldList = new ArrayList();
            ItemInfo[] fieldInfo = doc.getItemList();

            if (fieldInfo.length > 0) {

                // Field names are gathered only at FORM_FIELD; at FORM the form is recorded with
                // an empty field list.
                if (level == PreLoadLevelProperty.FORM_FIELD) {
                    for (int i = 0; i < fieldInfo.length; i++) {
                        fieldName = fieldInfo[i].name.toString();
                        // Uses the same filter as view columns: empty names and names starting
                        // with "$" are skipped.
                        if (!"".equals(fieldName) && !fieldName.startsWith("$")) {
                            fieldList.add(fieldName);
                        }
                    }
                }
            }
            fieldNames = (String[]) fieldList.toArray(new String[0]);
        }

        String getName() {
            return formName;
        }

        String[] getFormFieldNames() {
            return fieldNames;
        }

        /**
         * Unlike views, forms are not filtered for blank or parenthesized titles; any form with a
         * $TITLE item is kept. The loop runs only at FORM and FORM_FIELD, and otherwise an empty
         * array is returned.
         */
        private static FormMetaData[] getFormMetaData(Database db, int level) throws Exception {

            Assert.notNull(db, "db");
            Assert.notLessThan(0, level, "level");

            String formName;
            String originalformName;
            List formList = new ArrayList();
            Document doc = null;
            int formID[] = db.getForms();

            if (level == PreLoadLevelProperty.FORM || level == PreLoadLevelProperty.FORM_FIELD) {

                for (int i = 0; i < formID.length; i++) {
                    doc = db.openDocument(formID[i]);
                    try {
                        Item item = doc.getItem("$TITLE");
                        if (item != null) {
                            formName = item.toString();
                            originalformName = LotusNotesUtil.nameTokenizer(formName, "|");
                            formList.add(new FormMetaData(originalformName, formID[i], level, doc));
                        }
                    } finally {
                        if (doc != null) {
                            doc.close();
                        }
                    }
                }
            }
            return (FormMetaData[]) formList.toArray(new FormMetaData[0]);
        }

        private static Map getFormMap(FormMetaData[] formMetas) {
            Assert.notNull(formMetas, "formMetas");
            
            // The map is sized to the number of forms; if names repeat, the last form with that
            // name is kept.
            HashMap formMap = new HashMap(formMetas.length);
            for (int i = 0; i < formMetas.length; i++) {
                formMap.put(formMetas[i].getName(), formMetas[i]);
            }
            return formMap;
        }
    }
}
