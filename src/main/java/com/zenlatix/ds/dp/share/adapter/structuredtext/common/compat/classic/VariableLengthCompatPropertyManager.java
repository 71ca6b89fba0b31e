/*
 * Turns the STRUCTURETEXT_TREE configuration tree into compatibility models for transactions,
 * groups and records, with fields attached to records. The init method walks the root's children
 * once and dispatches on each node's name. A transaction builds models for its group children, and
 * a group builds models for its record children. Nested groups and records therefore go into the
 * same flat lists as top-level ones, while each parent keeps only its members' names. Call init
 * before the getters; each init call appends to the lists rather than replacing them.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatFieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatGroupModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatRecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatTransactionModel;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Compatibility 설정 팩토리
 * </pre>
 * 
 */
public class VariableLengthCompatPropertyManager implements VariableLengthCompatConstants {

    /**
     * Kept from the constructor; only the tree taken from it is used afterwards.
     */
    private final OperationConfiguration conf;
    private final Configuration.Tree tree;

    /**
     * These flat lists are filled by init and its helpers in tree order, including nested entries.
     */
    private final List<CompatTransactionModel> txModelList = new ArrayList<CompatTransactionModel>();
    private final List<CompatGroupModel> grpModelList = new ArrayList<CompatGroupModel>();
    private final List<CompatRecordModel> recordModelList = new ArrayList<CompatRecordModel>();
    
    /**
     * Constructor
     * @param conf
     */
    public VariableLengthCompatPropertyManager(OperationConfiguration conf){
        this.conf = conf;
        // The tree is fetched once here, so later changes to the configuration are not seen.
        this.tree = conf.getTree("STRUCTURETEXT_TREE");
    }
    
    public CompatTransactionModel[] getTxModels() {
        // Returns a new array each call, so callers cannot change the internal list through it.
        return txModelList.toArray(new CompatTransactionModel[0]);
    }
    
    public CompatGroupModel[] getGroupModels() {
        return grpModelList.toArray(new CompatGroupModel[0]);
    }
    
    public CompatRecordModel[] getRecordModels() {
        return recordModelList.toArray(new CompatRecordModel[0]);
    }
    
    public void init(){
        // Without children, the lists stay empty and the getters return empty arrays.
        if(!tree.hasChildren()){
            return;
        }

        Configuration.NodeIterator itr = tree.childrenIterator();
        while(itr.next()){
            String name = itr.getName();
            // Only nodes with children are turned into models, so an empty transaction, group or
            // record node yields no model at all.
            if(!itr.hasChildren()){
                continue;
            }
            
            if(isTx(name)){
                createTxModel(itr);
            }else if(isGrp(name)){
                createGroupModel(itr);
            }else if(isRcd(name)){
                createRecordModel(itr);
            }
        }
    }

    private void createTxModel(Configuration.NodeIterator txNode) {
        CompatTransactionModel txModel = new CompatTransactionModel();
        // The model name comes from the node's value, while the node's own name only identifies
        // its kind.
        txModel.setName(txNode.getValue().toString());
        
        List<String> memNameList = new ArrayList<String>();
        Configuration.NodeIterator itr = txNode.childrenIterator();
        while(itr.next()){
            final String name = itr.getName();
            
            if(isOccurrence(name)){
                // Passes Integer.MAX_VALUE as the default argument to toInt when reading the
                // occurrence.
                txModel.setOccurrence(itr.getValue().toInt(Integer.MAX_VALUE));
            }else if(isGrp(name)){
                memNameList.add(itr.getValue().toString());
                // The member name is recorded in child order, and the group's own model is also
                // added to the shared group list.
                createGroupModel(itr);
            }
        }
        txModel.setMemberNames(memNameList.toArray(new String[0]));
        txModelList.add(txModel);
    }

    private void createGroupModel(Configuration.NodeIterator grpNode) {
        CompatGroupModel grpModel = new CompatGroupModel();
        grpModel.setName(grpNode.getValue().toString());
        
        List<String> memNameList = new ArrayList<String>();
        Configuration.NodeIterator itr = grpNode.childrenIterator();
        while(itr.next()){
            final String name = itr.getName();
            if(isMaxLoop(name)){
                grpModel.setMaxLoop(itr.getValue().toInt(Integer.MAX_VALUE));
            }else if(isMinLoop(name)){
                // The loop bounds use Integer.MAX_VALUE and 0 as their toInt defaults.
                grpModel.setMinLoop(itr.getValue().toInt(0));
            }else if(isRcd(name)){
                memNameList.add(itr.getValue().toString());
                createRecordModel(itr);
            }
        }
        grpModel.setMemberNames(memNameList.toArray(new String[0]));
        grpModelList.add(grpModel);
    }

    /**
     * CompatRecordModel을 생성한다.
     * 
     * @param recordNode
     */
    private void createRecordModel(Configuration.NodeIterator recordNode) {
        CompatRecordModel recordModel = new CompatRecordModel();
        recordModel.setName(recordNode.getValue().toString());
        
        List<CompatFieldModel> fieldModelList = new ArrayList<CompatFieldModel>();
        
        Configuration.NodeIterator itr = recordNode.childrenIterator();
        while(itr.next()){
            String name = itr.getName();
            if(isOccurrence(name)){
                itr.getValue().toInt(Integer.MAX_VALUE);
                recordModel.setOccurrence(itr.getValue().toInt(Integer.MAX_VALUE));
            }else if(isFld(name)){
                // Only field children become fields, and they keep their order in the tree; other
                // children apart from occurrence are ignored.
                fieldModelList.add(createFieldModel(itr));
            }
        }
        
        recordModel.setFields(fieldModelList.toArray(new CompatFieldModel[0]));
        recordModelList.add(recordModel);
    }

    /**
     * Builds a variable-length field model, reading only the type child; tag and date format are
     * read from that type node's own children. A field with no type child gets only its name.
     */
    private CompatFieldModel createFieldModel(Configuration.NodeIterator fieldNode) {
        CompatVariableLengthFieldModel fieldModel = new CompatVariableLengthFieldModel();
        fieldModel.setName(fieldNode.getValue().toString());
        
        Configuration.NodeIterator itr = fieldNode.childrenIterator();
        while(itr.next()){
            String name = itr.getName();
            if(isType(name)){
                fieldModel.setType(itr.getValue().toString());
                if(itr.hasChildren()){
                    
                    Configuration.NodeIterator typeOption = itr.childrenIterator();
                    while(typeOption.next()){
                        if(isTag(typeOption.getName())){
                            fieldModel.setTag(typeOption.getValue().toString());
                        }else if(isDateFormat(typeOption.getName())){
                            fieldModel.setDateFormat(typeOption.getValue().toString());
                        }
                    }
                }
            }
        }
        
        return fieldModel;
    }

    /**
     * Each of these helpers matches a node name exactly against a constant from
     * VariableLengthCompatConstants.
     */
    private boolean isTx(String name) {
        return NODE_TRANSACTION.equals(name);
    }
    
    private boolean isGrp(String name) {
        return NODE_GROUP.equals(name);
    }
    
    private boolean isFld(String name) {
        return NODE_FIELD.equals(name);
    }
    
    private boolean isRcd(String name) {
        return NODE_RECORD.equals(name);
    }
    
    private boolean isName(String name) {
        return TREE_LABEL_NAME.equals(name);
    }
    
    private boolean isType(String name) {
        return TREE_LABEL_TYPE.equals(name);
    }
    
    private boolean isTag(String name) {
        return TREE_LABEL_TAG.equals(name);
    }
    
    private boolean isDateFormat(String name) {
        return TREE_LABEL_DATE_FORMAT.equals(name);
    }
    
    private boolean isOccurrence(String name) {
        return TREE_LABEL_OCCURRENCE.equals(name);
    }
    
    private boolean isMaxLoop(String name) {
        return TREE_LABEL_MAX_LOOP.equals(name);
    }
    
    private boolean isMinLoop(String name) {
        return TREE_LABEL_MIN_LOOP.equals(name);
    }
}
/* end of class */
