/*
 * Holds one document's identifiers and its fields in the order they were added, and looks fields
 * up by position or by name.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import java.util.ArrayList;
import java.util.List;

class NotesDocument {

    private String unid;
    private String punid;
    private String noteid;
    private List fieldList = new ArrayList();
    private List attachmentList = new ArrayList();
    private NotesField notesField;
    private String formName;

    void setUnid(String unid) {
        this.unid = unid;
    }

    void setPunid(String punid) {
        this.punid = punid;
    }

    void setNoteid(String noteid) {
        this.noteid = noteid;
    }

    void addField(NotesField notesField) {
        fieldList.add(notesField);
    }

    int getFieldCount() {
        return fieldList.size();
    }

    NotesField getField(int i) {
        return (NotesField) fieldList.get(i);
    }

    String getUnid() {
        return unid;
    }

    String getPunid() {
        return punid;
    }

    String getNoteid() {
        return noteid;
    }

    /**
     * Scans the fields in order and returns the first whose name equals the argument exactly, or
     * null when none matches. If two fields share a name, the one added earlier wins.
     */
    NotesField getField(String string) {
        int n = this.getFieldCount();
        for (int i = 0; i < n; i++) {
            NotesField f = this.getField(i);
            if (f.getName().equals(string)) {
                return f;
            }
        }
        return null;
    }

    int getAttachmentCount() {
        return attachmentList.size();
    }

    /**
     * Prints only the UNID and the fields; the parent UNID and note ID are left out.
     */
    public String toString() {
        return "\n[unid]:" + unid + "\n[FieldList]:" + fieldList.toString();
    }
}
