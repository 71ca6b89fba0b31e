/*
 * Builds transaction, group and record models, with fixed-length field models under each record,
 * by walking the "STRUCTURETEXT_TREE" tree from the operation configuration. init visits the
 * root's children and sends each node that has children to the builder chosen by its label. A
 * transaction builder descends into its group children, and a group builder descends into its
 * record children. Nested models therefore land in the same shared lists as top-level ones, while
 * each parent keeps only its members' names. Every model takes its name from the node's value, not
 * its label, and the getters return nothing until init has run.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary;

import com.zenlatix.ds.common.spi.param.Configuration.NodeIterator;
import com.zenlatix.ds.common.spi.param.Configuration.Tree;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatFieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatGroupModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatRecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.CompatTransactionModel;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.util.ArrayList;
import java.util.List;

public class FixedLengthCompatPropertyManager implements FixedLengthCompatConstants  {
	private final OperationConfiguration conf;
	private final Tree tree;
	/**
	 * The three lists are filled as each build finishes, so a nested group or record is added
	 * before the parent that names it, because a parent is added only after its child loop ends.
	 */
	private final List<CompatTransactionModel> txModelList = new ArrayList<CompatTransactionModel>();
	private final List<CompatGroupModel> grpModelList = new ArrayList<CompatGroupModel>();
	private final List<CompatRecordModel> recordModelList = new ArrayList<CompatRecordModel>();
	
	/**
	 * Only fetches the tree here; no model is built until init is called.
	 */
	public FixedLengthCompatPropertyManager(OperationConfiguration conf) {
		this.conf = conf;
		this.tree = conf.getTree("STRUCTURETEXT_TREE");		
	}
	
	/**
	 * Each call copies the current list into a new array, so later additions do not show up in an
	 * array already returned.
	 */
	public CompatTransactionModel[] getTxModels() {
		return txModelList.toArray(new CompatTransactionModel[]{});
	}
	
	public CompatGroupModel[] getGroupModels() {
		return grpModelList.toArray(new CompatGroupModel[]{});
	}
	
	public CompatRecordModel[] getRecordModels() {
		return recordModelList.toArray(new CompatRecordModel[]{});
	}
	/**
	 * An empty tree leaves all three lists empty, and child nodes with no children of their own,
	 * or with an unknown label, are ignored.
	 */
	public void init() {
		if(!tree.hasChildren()) {
			return;
		}
		NodeIterator itr = tree.childrenIterator();
		while(itr.next()) {
			String name = itr.getName();
			if(itr.hasChildren()) {
				if(isTx(name)) {
					createTxModel(itr);
				} else if(isGrp(name)) {
					createGroupModel(itr);
				} else if(isRcd(name)) {
					createRecordModel(itr);
				}
			}
		}		
	}
	
	/**
	 * Child labels are matched in tree order, so a second occurrence node overwrites the first,
	 * and member group names keep the order in which they appear.
	 */
	private void createTxModel(NodeIterator txNode) {
		CompatTransactionModel txModel = new CompatTransactionModel();
		txModel.setName(txNode.getValue().toString());
		List<String> memNameList = new ArrayList<String>();
		NodeIterator itr = txNode.childrenIterator();
		while(itr.next()) {
			String name = itr.getName();
			if(isOccurrence(name)) {
				// Integer.MAX_VALUE is passed to toInt as the fallback value.
				txModel.setOccurrence(itr.getValue().toInt(Integer.MAX_VALUE));
			} else if(isGrp(name)) {
				memNameList.add(itr.getValue().toString());
				// Registering the group here means it is also built as a stand-alone group model,
				// in addition to being named as a member.
				createGroupModel(itr);
			}
		}
		txModel.setMemberNames(memNameList.toArray(new String[]{}));
		txModelList.add(txModel);
	}
	
	/**
	 * Max loop falls back to Integer.MAX_VALUE and min loop to 0, and each record child is both
	 * named as a member and built into the shared record list.
	 */
	private void createGroupModel(NodeIterator grpNode) {
		CompatGroupModel grpModel = new CompatGroupModel();
		grpModel.setName(grpNode.getValue().toString());
		List<String> memNameList = new ArrayList<String>();
		NodeIterator itr = grpNode.childrenIterator();
		while(itr.next()) {
			String name = itr.getName();
			if (isMaxLoop(name)) {
				grpModel.setMaxLoop(itr.getValue().toInt(Integer.MAX_VALUE));
			} else if (isMinLoop(name)) {
				grpModel.setMinLoop(itr.getValue().toInt(0));
			} else if(isRcd(name)) {
				memNameList.add(itr.getValue().toString());
				createRecordModel(itr);
			}
		}
		grpModel.setMemberNames(memNameList.toArray(new String[] {}));
		grpModelList.add(grpModel);
	}
	
	private void createRecordModel(NodeIterator recordNode) {
		CompatRecordModel recordModel = new CompatRecordModel();
		recordModel.setName(recordNode.getValue().toString());
		List<CompatFieldModel> fieldModelList = new ArrayList<CompatFieldModel>();
		NodeIterator itr = recordNode.childrenIterator();
		while(itr.next()) {
			String name = itr.getName();
			if(isOccurrence(name)) {
				itr.getValue().toInt(Integer.MAX_VALUE);
				recordModel.setOccurrence(itr.getValue().toInt(Integer.MAX_VALUE));
			} else if(isFld(name)) {
				// Field models keep the order of their nodes in the tree, and that order becomes
				// the record's field array.
				fieldModelList.add(createFieldModel(itr));
			}
		}
		recordModel.setFields(fieldModelList.toArray(new CompatFieldModel[]{}));
		recordModelList.add(recordModel);
	}
	
	/**
	 * The type node's value decides which option labels under it are read. A zone decimal accepts
	 * scale, sign type, zone, plus and minus. A packed decimal accepts the same options except
	 * zone. Any other type reads only tag and date format. Options are looked at only when the
	 * type node has children.
	 */
	private CompatFieldModel createFieldModel(NodeIterator fieldNode) {
		CompatFixedLengthFieldModel fieldModel = new CompatFixedLengthFieldModel();
		fieldModel.setName(fieldNode.getValue().toString());
		NodeIterator itr = fieldNode.childrenIterator();
		while(itr.next()) {
			String name = itr.getName();
			if(isType(name)) {
				fieldModel.setType(itr.getValue().toString());
				if(itr.hasChildren()) {
					if(this.isZoneDecimal(itr.getValue().toString())) {
						NodeIterator typeOption = itr.childrenIterator();
						while(typeOption.next()) {
							if(this.isScale(typeOption.getName())) {
								String scale = typeOption.getValue().toString();
								// An empty scale becomes 0, and "2" becomes 2. Any other
								// non-numeric text makes Integer.parseInt throw
								// NumberFormatException, which escapes init.
								fieldModel.setScale((scale.equals("") == true ? 0 : Integer.parseInt(scale)));
							} else if(this.isSignType(typeOption.getName())) {
								fieldModel.setSignType(typeOption.getValue().toString());
							} else if(this.isZoneNibble(typeOption.getName())) {
								fieldModel.setZone(typeOption.getValue().toString());
							} else if(this.isPlusNibble(typeOption.getName())) {
								fieldModel.setPlus(typeOption.getValue().toString());
							} else if(this.isMinusNibble(typeOption.getName())) {
								fieldModel.setMinus(typeOption.getValue().toString());
							}
						}					
					} else if(this.isPackedDecimal(itr.getValue().toString())) {
						NodeIterator typeOption = itr.childrenIterator();
						while(typeOption.next()) {
							if(this.isScale(typeOption.getName())) {
								String scale = typeOption.getValue().toString();
								fieldModel.setScale((scale.equals("") == true ? 0 : Integer.parseInt(scale)));
							}  else if(this.isSignType(typeOption.getName())) {
								fieldModel.setSignType(typeOption.getValue().toString());
							} else if(this.isPlusNibble(typeOption.getName())) {
								fieldModel.setPlus(typeOption.getValue().toString());
							} else if(this.isMinusNibble(typeOption.getName())) {
								fieldModel.setMinus(typeOption.getValue().toString());
							}
						}
					} else {
						NodeIterator typeOption = itr.childrenIterator();
						while(typeOption.next()) {
							if(this.isTag(typeOption.getName())) {
								fieldModel.setTag(typeOption.getValue().toString());
							}  else if(this.isDateFormat(typeOption.getName())) {
								fieldModel.setDateFormat(typeOption.getValue().toString());
							}
						}						
					}
				}
			} else if (isLength(name)) {
				// Unlike the other numeric settings, length is read with no fallback value.
				fieldModel.setLength(itr.getValue().toInt());
			} else if (isPaddingMode(name)) {
				fieldModel.setPaddingMode(itr.getValue().toString());
				// Every child of the padding-mode node is treated as a padding character, so when
				// there are several, the last one wins.
				NodeIterator paddingChar = itr.childrenIterator();
				while(paddingChar.next()) {
					fieldModel.setPaddingChar(paddingChar.getValue().toString());
				}
			} else if(isJustification(name)) {
				fieldModel.setJustification(itr.getValue().toString());
			}
		}
		return fieldModel;
	}
	
	/**
	 * Each predicate compares a node label against a constant from FixedLengthCompatConstants
	 * using String.equals, so matching is exact and case-sensitive.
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
	
	private boolean isLength(String name) {
		return TREE_LABEL_LENGTH.equals(name);
	}
	
	private boolean isJustification(String name) {
		return TREE_LABEL_JUSTIFICATION.equals(name);
	}
	
	private boolean isPaddingMode(String name) {
		return TREE_LABEL_PADDINGMODE.equals(name);
	}

	private boolean isPadding(String name) {
		return TREE_LABEL_PADDING.equals(name);
	}

	private boolean isScale(String name) {
		return TREE_LABEL_SCALE.equals(name);
	}
	
	private boolean isZoneDecimal(String name) {
		return TREE_LABEL_ZONE_DECIMAL.equals(name);
	}
	
	private boolean isPackedDecimal(String name) {
		return TREE_LABEL_PACKED_DECIMAL.equals(name);
	}	
	
	private boolean isSignType(String name) {
		return TREE_LABEL_SIGN_TYPE.equals(name);
	}
	
	private boolean isZoneNibble(String name) {
		return TREE_LABEL_ZONE_NIBBLE.equals(name);
	}
	
	private boolean isPlusNibble(String name) {
		return TREE_LABEL_PLUS_NIBBLE.equals(name);
	}
	
	private boolean isMinusNibble(String name) {
		return TREE_LABEL_MINUS_NIBBLE.equals(name);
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
