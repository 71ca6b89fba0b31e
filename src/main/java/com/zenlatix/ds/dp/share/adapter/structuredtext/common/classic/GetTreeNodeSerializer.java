/*
 * Turns a configuration tree into three flat model lists: record groups, all records, and output
 * fields. serialize looks only at the root's direct children. An "input" node yields groups and
 * records. A record found directly under "input" is wrapped in its own one-record group, so every
 * record belongs to a group in groupList. An "output" node yields the format field list. The lists
 * are never cleared, so calling serialize again on the same instance appends a second copy of
 * everything.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.spi.param.Configuration.NodeIterator;
import com.zenlatix.ds.common.spi.param.Configuration.Tree;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextConstants;

import java.util.ArrayList;
import java.util.List;

public class GetTreeNodeSerializer {

    private static final String NODE_INPUT        = "input";
    private static final String NODE_OUTPUT       = "output";
    private static final String NODE_GROUP        = "group";
    private static final String NODE_RECORDS      = "records";
    private static final String NODE_RECORD       = "record";
    private static final String NODE_FIELDS       = "fields";
    private static final String NODE_FIELD        = "field";
    private static final String NODE_NAME         = "name";
    private static final String NODE_TYPE         = "type";
    private static final String NODE_OCCURRENCE   = "occurrence";
    private static final String NODE_REQUIRED     = "required";
    private static final String NODE_DATE_FORMAT  = "date_format";
    private static final String NODE_TAG          = "tag";
    private static final String NODE_PATH         = "path";

    /**
     * Holds both declared groups and the one-record groups made for records outside any group, in
     * the order they are met.
     */
    private final List<GroupModel> groupList = new ArrayList<GroupModel>();
    /**
     * Holds every record, grouped or not, in the order it is met. The same RecordModel objects are
     * also referenced from the groups.
     */
    private final List<RecordModel> recordList = new ArrayList<RecordModel>();
    /**
     * Holds only fields found under "output/fields". Record fields are kept on their RecordModel
     * instead.
     */
    private final List<FieldModel> formatFieldList = new ArrayList<FieldModel>();

    private static final String TYPE_DATE = "date";
    private static final String TYPE_TAG = "tag";

    public List<GroupModel> getGroupList(){
        return groupList;
    }

    public List<RecordModel> getRecordList(){
        return recordList;
    }

    public List<FieldModel> getFieldList(){
        return formatFieldList;
    }

    /**
     * Children with names other than "input" or "output" are ignored. Each matching child is
     * processed, so two "input" nodes both append to the lists.
     */
    public void serialize(Tree root){

        for(NodeIterator i = root.childrenIterator() ; i.next() ; ){
            if(isInput(i)){
                createGroupRecordNode(i);
            }else if(isOutput(i)){
                createFieldsNodeInOutput(i);
            }
        }
    }

    private void createFieldsNodeInOutput(NodeIterator parent){

        if(parent.hasChildren()){
            for(NodeIterator i = parent.childrenIterator() ; i.next() ; ){
                if(isFields(i)){
                    createFieldNodeInOutput(i);
                }
            }
        }
    }

    private void createFieldNodeInOutput(NodeIterator parent){

        if(parent.hasChildren()){
            int index = 0;
            // The index advances for every child, not only for "field" children, so it is the
            // position among all siblings. For example, children [field, other, field] give the
            // fields indexes 0 and 2.
            for(NodeIterator i = parent.childrenIterator() ; i.next() ; index++){
                if(isField(i)){
                    formatFieldList.add(createFieldNode(i, index));
                }
            }
        }
    }

    /**
     * group のないレコードを独自にgroup タグで括る
     * @param parent
     */
    private void createGroupRecordNode(NodeIterator parent){

        if(parent.hasChildren()){
            for(NodeIterator i = parent.childrenIterator() ; i.next() ; ){
                if(isGroup(i)){
                    GroupModel group = createGroupNode(i);
                    groupList.add(group);

                }else if(isRecord(i)){
                    // Each top-level record gets its own list, so the group made for it holds
                    // exactly that one record.
                    List<RecordModel> recordInRootList = new ArrayList<RecordModel>();

                    RecordModel record = createRecordNode(i);
                    // An empty parent name marks a record that sits directly under "input" rather
                    // than in a declared group.
                    record.setParentName("");
                    recordList.add(record);
                    recordInRootList.add(record);

                    //-- group not existのレコード
                    GroupModel groupByRecord = new GroupModel();
                    // The group name is built from the record name. For a record named "orders" it
                    // becomes "[group]:[orders]"; occurrence is fixed at 1 and the required flag
                    // is copied from the record.
                    groupByRecord.setGroupName("[group]:[" + record.getRecordName() + "]");
                    groupByRecord.setGroupOccurrence(1);
                    groupByRecord.setRequired(record.isRequired());
                    groupByRecord.add(recordInRootList.toArray(new RecordModel[0]));
                    groupList.add(groupByRecord);
                }
            }
        }
    }

    private GroupModel createGroupNode(NodeIterator parent){
        final GroupModel group = new GroupModel();
        // Child order matters here: records read before the "name" child receive a null parent
        // name, because groupName is still null at that point.
        String groupName = null;

        for(NodeIterator i = parent.childrenIterator() ; i.next() ; ){

            if(isName(i)){

                groupName = i.getValue().toString();
                group.setGroupName(groupName);

            }else if(isOccurrence(i)){

                // Any of the unlimited markers is stored as Integer.MAX_VALUE. Other text is
                // converted by toInt with Integer.MAX_VALUE as its argument.
                if(isUnlimited(i.getValue().toString())){
                    group.setGroupOccurrence(Integer.MAX_VALUE);
                }else{
                    group.setGroupOccurrence(i.getValue().toInt(Integer.MAX_VALUE));
                }

            }else if(isRequired(i)){

                group.setRequired(i.getValue().toBoolean());

            }else if(isRecords(i)){

                // GroupModel.add replaces its array, so if a group has several "records" children,
                // only the last one's records stay on the group. All of them still go into
                // recordList.
                RecordModel[] records = createRecordsNode(i, groupName);
                group.add(records);

            }
        }

        return group;
    }

    private RecordModel[] createRecordsNode(NodeIterator parent, String groupName){
        List<RecordModel> recordInGroupList = new ArrayList<RecordModel>();
        if(parent.hasChildren()){
            int count = 0;
            for(NodeIterator i = parent.childrenIterator() ; i.next() ;){
                if(isRecord(i)){
                    ++count;

                    RecordModel record = createRecordNode(i);
                    recordInGroupList.add(record);
                    // Grouped records go into the shared recordList as well as into the array
                    // returned to the group.
                    recordList.add(record);
                    record.setParentName(groupName);
                }
            }
        }
        // An empty "records" node gives an empty array, not null.
        return recordInGroupList.toArray(new RecordModel[0]);
    }

    private RecordModel createRecordNode(NodeIterator parent){
        RecordModel record = new RecordModel();

        // Children that are absent leave the record's defaults untouched. When a child is
        // repeated, the last value wins.
        if(parent.hasChildren()){
            for(NodeIterator i = parent.childrenIterator() ; i.next() ; ){

                if(isName(i)){
                    record.setRecordName(i.getValue().toString());

                }else if(isOccurrence(i)){

                    if(isUnlimited(i.getValue().toString())){
                        record.setRecordOccurrence(Integer.MAX_VALUE);
                    }else{
                        record.setRecordOccurrence(i.getValue().toInt(Integer.MAX_VALUE));
                    }

                }else if(isRequired(i)){

                    record.setRequired(i.getValue().toBoolean());

                }else if(isFields(i)){
                    createFieldsNode(record, i);
                }
            }
        }
        return record;
    }

    private void createFieldsNode(RecordModel record, NodeIterator parent){

        if(parent.hasChildren()){
            int fieldCount = 0;
            // The counter restarts at 0 for each "fields" node and counts every child, so indexes
            // are positions within that node.
            for(NodeIterator i = parent.childrenIterator() ; i.next() ; fieldCount++){
                if(isField(i)){
                    record.add(createFieldNode(i, fieldCount));
                }
            }
        }
    }

    private FieldModel createFieldNode(NodeIterator parent, int index){
        final FieldModel field = new FieldModel();

        if(parent.hasChildren()){
            for(NodeIterator i = parent.childrenIterator() ; i.next() ; ){

                if(isName(i)){
                    field.setFieldName(i.getValue().toString());

                }else if(isType(i)){
                    field.setType(i.getValue().toString());
                    // Type options such as date_format and tag are read from the children of the
                    // "type" node itself, not from the field's other children.
                    setTypeOption(field, i);

                }else if(isPath(i)){
                    field.setPath(i.getValue().toString());
                }
            }
        }
        // The index is set after the children are read, whether or not the field had any children.
        field.setIndex(index);
        return field;
    }

    private void setTypeOption(FieldModel field, NodeIterator parent){

        // Matches the literal "date" in any letter case, or an exact match with the supplier's
        // value. The supplier is queried on every call.
        if(TYPE_DATE.equalsIgnoreCase(parent.getValue().toString())
                || StructuredTextConstants.TYPE_DATE_SUPPLIER.get().equals(parent.getValue().toString())){

            setDateOption(field, parent);
        }else if(TYPE_TAG.equalsIgnoreCase(parent.getValue().toString())
                || StructuredTextConstants.TYPE_TAG_SUPPLIER.get().equals(parent.getValue().toString())){

            setTagOption(field, parent);
        }
    }

    private void setDateOption(FieldModel field, NodeIterator parent){

        if(parent.hasChildren()){
            for(NodeIterator i = parent.childrenIterator() ; i.next() ;){

                if(isDateFormat(i)){
                    // If there are several date_format children, the last one overwrites the
                    // earlier ones.
                    field.setDateFormat(i.getValue().toString());
                }
            }
        }
    }

    private void setTagOption(FieldModel field, NodeIterator parent){

        if(parent.hasChildren()){
            for(NodeIterator i = parent.childrenIterator() ; i.next() ;){

                if(isTag(i)){
                    // If there are several tag children, the last one wins.
                    field.setTag(i.getValue().toString());
                }
            }
        }
    }

    private static boolean isInput(NodeIterator i){
        // Node names are compared exactly and case-sensitively. A null name gives false because
        // the constant is the receiver of equals.
        return NODE_INPUT.equals(i.getName());
    }

    private static boolean isOutput(NodeIterator i){
        return NODE_OUTPUT.equals(i.getName());
    }

    private static boolean isGroup(NodeIterator i){
        return NODE_GROUP.equals(i.getName());
    }

    private static boolean isRecords(NodeIterator i){
        return NODE_RECORDS.equals(i.getName());
    }

    private static boolean isRecord(NodeIterator i){
        return NODE_RECORD.equals(i.getName());
    }

    private static boolean isFields(NodeIterator i){
        return NODE_FIELDS.equals(i.getName());
    }

    private static boolean isField(NodeIterator i){
        return NODE_FIELD.equals(i.getName());
    }

    private static boolean isName(NodeIterator i){
        return NODE_NAME.equals(i.getName());
    }

    private static boolean isType(NodeIterator i){
        return NODE_TYPE.equals(i.getName());
    }

    private static boolean isOccurrence(NodeIterator i){
        return NODE_OCCURRENCE.equals(i.getName());
    }

    private static boolean isRequired(NodeIterator i){
        return NODE_REQUIRED.equals(i.getName());
    }

    private static boolean isDateFormat(NodeIterator i){
        return NODE_DATE_FORMAT.equals(i.getName());
    }

    private static boolean isTag(NodeIterator i){
        return NODE_TAG.equals(i.getName());
    }

    private static boolean isPath(NodeIterator i){
        return NODE_PATH.equals(i.getName());
    }

   private static boolean isUnlimited(String occurrence){
        // The match is exact and case-sensitive. "key.unlimited" and the two parenthesised
        // compatibility labels are the only values that mean unlimited.
        return occurrence.equals("key.unlimited") || isCompatUnlimited(occurrence);
    }

   private static boolean isCompatUnlimited(String occurrence) {
       return occurrence.equals("(無制限)") || occurrence.equals("(Unlimited)");
   }
}
