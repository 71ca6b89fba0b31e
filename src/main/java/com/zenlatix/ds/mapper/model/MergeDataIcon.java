package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.Visitor;

/**
 * The data model of merge mapping.
 * 
 */
public final class MergeDataIcon extends DataIcon {
	/**
	 * Constructor.
	 * @param adapterName the adapter name.
	 * @param documentPropertyName the document property name.
	 * @param root the root element icon.
	 * @param editable the editable flag.
	 */
	public MergeDataIcon(String adapterName, String documentPropertyName, ElementIcon root, boolean editable) {
		super(adapterName, documentPropertyName, root, editable);
	}
	/**
	 * Constructor.
	 * @param adapterName the adapter name.
	 * @param documentPropertyName the document property name.
	 * @param root the root element icon.
	 */
	public MergeDataIcon(String adapterName, String documentPropertyName, ElementIcon root) {
		super(adapterName, documentPropertyName, root);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setRoot(ElementIcon root) {
		super.setRoot(root);
		initRoot();
	}
	/**
	 * Adjust the input link points of the root icon to the number of input data.
	 */
	public void initRoot() {
		// Keeps the root's input link points equal in number to the merge mapping's input data. It
		// does nothing when there is no root or the root has no mapping.
		ElementIcon root = getRoot();
		if (root != null) {
			// This cast assumes a merge data icon's root always carries a MergeMapping. Any other
			// mapping type throws ClassCastException.
			MergeMapping mapping = (MergeMapping)root.getMapping();
			if (mapping == null) {
				return;
			}
			// When there are too many link points, the last one is removed each pass. For example,
			// 5 points and 3 inputs removes index 4, then index 3.
			if (mapping.getInputDatas().length < root.getInputLinks().length) {
				while (mapping.getInputDatas().length != root.getInputLinks().length) {
					final int index = root.getInputLinks().length - 1;
					// The visitor applies the removal to every icon under the root, leaf or
					// container, so all of them keep the same link point count.
					root.accept(new Visitor() {
						public void visit(ClientModel clientModel) {
							MapperIcon mapperModel = (MapperIcon)clientModel;
							mapperModel.removeInputLinkPoint(index);
						}
						public void visit(ClientContainerModel clientContainerModel) {
							MapperContainerIcon mapperModel = (MapperContainerIcon)clientContainerModel;
							mapperModel.removeInputLinkPoint(index);
						}
					});
				}
			}
			else if (root.getInputLinks().length < mapping.getInputDatas().length) {
				// When there are too few, a point is appended at the current end each pass. For
				// example, 2 points and 4 inputs adds index 2, then index 3.
				while (mapping.getInputDatas().length != root.getInputLinks().length) {
					final int index = root.getInputLinks().length;
					root.accept(new Visitor() {
						public void visit(ClientModel clientModel) {
							MapperIcon mapperModel = (MapperIcon)clientModel;
							mapperModel.addInputLinkPoint(index);
						}
						public void visit(ClientContainerModel clientContainerModel) {
							MapperContainerIcon mapperModel = (MapperContainerIcon)clientContainerModel;
							mapperModel.addInputLinkPoint(index);
						}
					});
				}
			}
		}
	}
}
