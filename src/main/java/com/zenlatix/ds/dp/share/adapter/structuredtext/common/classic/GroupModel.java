/*
 * Holds one group as parsed from the tree: its name, occurrence count, required flag and record
 * array. The group's members are its records, and getMemberPaths exposes their paths in array
 * order.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextModel;

public class GroupModel extends StructuredTextModel{

    private String groupName;
    private int groupOccurrence;
    private RecordModel[] records;
    private boolean required;

    public GroupModel(){

    }

    public int getGorupNumber(){
        return records.length;
    }

    public int getGroupOccurrence(){
        return groupOccurrence;
    }

    public void setGroupOccurrence(int groupOccurrence){
        this.groupOccurrence = groupOccurrence;
    }

    public String getGroupName(){
        return groupName;
    }

    public void setGroupName(String groupName){
        this.groupName = groupName;
    }

    /**
     * Replaces the stored array instead of appending to it, and stores the caller's array itself,
     * so a second call drops the records from the first.
     */
    public void add(RecordModel[] records){
        this.records = records;
    }

    public RecordModel[] getRecords(){
        return records;
    }

    public int getMemberNumber() {
        // Returns 0 when add has never been called.
        if(records == null){ return 0; }
        return records.length;
    }

    public String[] getMemberPaths() {
        // Returns null rather than an empty array when no records were set. Otherwise it returns
        // one path per record, in the same order as the array.
        if(records == null){ return null; }

        final String[] paths = new String[getMemberNumber()];

        int index = 0;
        for(final RecordModel record : records) {
            paths[index] = record.getPath();
            ++index;
        }
        return paths;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }
}
