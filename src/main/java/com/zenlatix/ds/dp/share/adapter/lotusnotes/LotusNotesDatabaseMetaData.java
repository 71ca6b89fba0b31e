/*
 * Holds a database's display name plus a flat array of top-level metadata entries, and answers
 * name and child lookups about them. The level value decides what those entries are. Only level 2
 * answers view queries and only level 4 answers form queries; for any other level these methods
 * return empty arrays. Each lookup rebuilds a name-keyed map from the array with getMetaDataMap.
 * It then returns either the key set or the items that the matching entry fetches from the given
 * Database.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;
import com.ize.notes.Database;

import java.util.HashMap;
import java.util.Map;

public class LotusNotesDatabaseMetaData implements NotesDatabaseMetaData {

    /**
     * Computed once in the constructor from the title and file name through LotusNotesUtil.
     */
    private final String dbDisplayName;
    private final NotesMetaData[] data;
    private final int level;

    public LotusNotesDatabaseMetaData(String databaseTitle, String databaseName, NotesMetaData[] data, int level) {
        Assert.notNull(databaseTitle, "databaseTitle"); //$NON-NLS-1$
        Assert.notNull(databaseName, "databaseName"); //$NON-NLS-1$
        Assert.notNull(data, "NotesMetaData[]"); //$NON-NLS-1$
        Assert.notLessThan(0, level, "level"); //$NON-NLS-1$

        this.dbDisplayName = LotusNotesUtil.getDisplayName(databaseTitle, databaseName);
        this.data = data;
        this.level = level;
    }

    /**
     * Builds a fresh HashMap on every call, keyed by getName(). With duplicate names the later
     * array element overwrites the earlier one: two entries named "Main" give one key mapped to
     * the second. Name arrays built from the key set therefore have no duplicates and follow
     * HashMap order, not array order.
     */
    private Map getMetaDataMap(NotesMetaData[] metaData) {

        Assert.notNull(metaData, "metaData"); //$NON-NLS-1$

        Map map = new HashMap();
        for (int i = 0; i < metaData.length; i++) {
            String name = metaData[i].getName();
            NotesMetaData data = metaData[i];
            map.put(name, data);
        }
        return map;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesDatabaseMetaData#getDBDisplayName()
     */
    public String getDBDisplayName() {
        return dbDisplayName;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesDatabaseMetaData#getViewNames()
     */
    public String[] getViewNames() throws Exception {

        // 2: metadata holds views
        if (level != 2) {
            return new String[0];
        }

        // make tree data by views -> columns
        Map viewMap = getMetaDataMap(data);

        // Names come back in HashMap iteration order, which need not match the order of the
        // metadata array.
        return viewMap == null ? new String[0] :
                (String[]) viewMap.keySet().toArray(new String[0]);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesDatabaseMetaData#getViewColumnMetaData(com.ize.notes.Database, java.lang.String)
     */
    public NotesMetaData[] getViewColumnMetaData(Database db, String viewName) throws Exception {

        // The null check runs before the level test, so a null viewName fails even when level is
        // not 2.
        Assert.notNull(viewName, "viewName"); //$NON-NLS-1$

        if (level != 2) {
            return new NotesMetaData[0];
        }

        // make tree data by views -> column names
        Map viewMap = getMetaDataMap(data);

        if (viewMap != null && viewMap.containsKey(viewName)) {
            // The Database handle is passed through to the entry, which loads its column items
            // from it; an unknown view name yields an empty array, not an exception.
            return ((NotesMetaData) viewMap.get(viewName)).getItems(db);
        } else {
            return new NotesMetaData[0];
        }
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesDatabaseMetaData#getFormNames()
     */
    public String[] getFormNames() throws Exception {

        // 4: metadata holds forms
        if (level != 4) {
            return new String[0];
        }

        // make tree data by forms -> fields
        Map formMap = getMetaDataMap(data);

        return formMap == null ? new String[0] :
                (String[]) formMap.keySet().toArray(new String[0]);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesDatabaseMetaData#getFormFieldNames(com.ize.notes.Database, java.lang.String)
     */
    public String[] getFormFieldNames(Database db, String formName) throws Exception {

        // As with views, a null formName fails before the level is checked.
        Assert.notNull(formName, "formName"); //$NON-NLS-1$

        if (level != 4) {
            return new String[0];
        }

        // make tree data by forms -> field names
        Map formMap = getMetaDataMap(data);
        if (formMap != null && formMap.containsKey(formName)) {
            // Field names are the keys of a second map built from the form's items, so duplicate
            // field names appear once.
            Map fieldMap = getMetaDataMap(((NotesMetaData) formMap.get(formName)).getItems(db));
            return fieldMap == null ? new String[0] :
                    (String[]) fieldMap.keySet().toArray(new String[0]);
        } else {
            return new String[0];
        }
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesDatabaseMetaData#getFormFieldMetaData(java.lang.String, com.ize.notes.Database)
     */
    public NotesMetaData[] getFormFieldMetaData(String formName, Database db) throws Exception {

        // Same lookup as getFormFieldNames, but it returns the item metadata itself instead of
        // only the names.
        Assert.notNull(formName, "formName"); //$NON-NLS-1$

        if (level != 4) {
            return new NotesMetaData[0];
        }

        // make tree data by forms -> fields
        Map formMap = getMetaDataMap(data);
        if (formMap != null && formMap.containsKey(formName)) {
            return ((NotesMetaData) formMap.get(formName)).getItems(db);
        } else {
            return new NotesMetaData[0];
        }
    }

}
