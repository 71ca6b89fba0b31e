/*
 * Builds two property tables for a conditional loop start model from the same property objects.
 * The information model holds name and condition, then whatever LoopPropertyHelper adds, then
 * comment. The inspector model holds only name, condition and comment, and becomes the table
 * model. refreshTable rebuilds both, afterInit runs it once, and getInformationToBeOutput returns
 * null until it has run.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ConditionalLoopStartModel;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ConditionalLoopPropertySource extends ConditionalPropertySource
		implements ScriptDesignerConstants {

	private final ConditionalLoopStartModel model;
	private final LoopPropertyHelper loopPropertyHelper;
	/**
	 * Replaced on every refreshTable call and returned by getInformationToBeOutput.
	 */
	private PropertyTableModel informationModel;

	public ConditionalLoopPropertySource(ConditionalLoopStartModel model) {
		super(model);
		Assert.notNull(model, "LoopModel");
		this.model = model;
		this.loopPropertyHelper = new LoopPropertyHelper(model);
	}

	@Override
	void refreshTable() {
		StringField nameField = (StringField) model.getField("name");
		addMonitorField(nameField);
		addMonitorContainerModel(model);

		// comment
		StringField commentField = (StringField) model
				.getField("comment");
		addMonitorField(commentField);

		// name
		FieldProperty lNameProperty =
				new FieldProperty(BASIC, LABEL_NAME, MessageFormat.format(
						Messages.getString("ConditionalLoopPropertySource.Name.Desciption"), //$NON-NLS-1$
						ConditionalLoopStartModel.OPERATION_LABEL), nameField,
						false, getServices());
		// Marks the name row strict, unlike the name row built in ConditionPropertySource.
		lNameProperty.setStrict(true);
		// condition
		Property lConditionalProperty = new ConditionalLoopProperty(
				BASIC,
				LABEL_CONDITION,
				Messages.getString("ConditionalLoopPropertySource.Condition.Description"), //$NON-NLS-1$
				model, getServices());

		// comment
		Property lCommentProperty = new CommentProperty(getServices(),
				commentField);

		List<Property> lDocumentList = new ArrayList<Property>();
		// name
		lDocumentList.add(lNameProperty);
		// condition
		lDocumentList.add(lConditionalProperty);
		// Called after the condition row and before the comment row is added, so any rows the
		// helper puts into the list fall between condition and comment.
		loopPropertyHelper.configureDocumentProperties(lDocumentList, getServices());
		// comment
		lDocumentList.add(lCommentProperty);

		this.informationModel = new PropertyTableModel(lDocumentList);

		// The inspector table reuses the same property instances but leaves out the helper's rows.
		List<Property> inspectorList = new ArrayList<Property>();
		// name
		inspectorList.add(lNameProperty);
		// condition
		inspectorList.add(lConditionalProperty);
		// comment
		inspectorList.add(lCommentProperty);

		setTableModel(new PropertyTableModel(inspectorList));
	}

	@Override
	protected void afterInit() throws Exception {
		refreshTable();
	}

	@Override
	public PropertyTableModel getInformationToBeOutput() {
		return this.informationModel;
	}
}
