/*
 * Builds a fixed property table for a wait operation: a name row, four mandatory rows for the
 * hour, minute, second and millisecond fields, and a comment row, in that order. The table is
 * created once in afterInit, and nothing in this class rebuilds it later. Each field is passed to
 * addMonitorField before its row is made. Every field is read as a StringField, so a model
 * returning another field type would raise ClassCastException.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.WaitModel;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class WaitPropertySource extends ComponentModelPropertySource implements
		ScriptDesignerConstants {
	private final WaitModel model;

	public WaitPropertySource(WaitModel model) {
		// The superclass gets the model before this assert runs, so a null model reaches the
		// superclass constructor first.
		super(model);
		Assert.notNull(model, "WaitModel");
		this.model = model;
	}

	@Override
	protected void afterInit() throws Exception {
		List<Property> list = new ArrayList<Property>();
		{
			StringField nameField = (StringField) model.getField("name");
			addMonitorField(nameField);
			// The name row belongs to the BASIC category and passes false; it is strict like the
			// time rows.
			FieldProperty nameProperty = new FieldProperty(BASIC, LABEL_NAME,
					MessageFormat.format(Messages
							.getString("WaitPropertySource.Name.Description"),
							WaitModel.OPERATION_LABEL), nameField, false,
					getServices());
			nameProperty.setStrict(true);
			list.add(nameProperty);
		}
		{
			StringField hourField = (StringField) model.getField("hour");
			addMonitorField(hourField);
			// The time parts go in the MANDATORY category and pass true where the name row passes
			// false; all of them are strict.
			FieldProperty hourProperty = new FieldProperty(MANDATORY, Messages
					.getString("WaitPropertySource.Hour"), Messages
					.getString("WaitPropertySource.Hour.Description"), hourField,
					true, getServices());
			hourProperty.setStrict(true);
			list.add(hourProperty);
		}
		{
			StringField minuteField = (StringField) model.getField("minute");
			addMonitorField(minuteField);
			FieldProperty minutesProperty = new FieldProperty(MANDATORY, Messages
					.getString("WaitPropertySource.Minute"), Messages
					.getString("WaitPropertySource.Minute.Description"),
					minuteField, true, getServices());
			minutesProperty.setStrict(true);
			list.add(minutesProperty);
		}
		{
			StringField secondField = (StringField) model.getField("second");
			addMonitorField(secondField);
			FieldProperty secondProperty = new FieldProperty(MANDATORY, Messages
					.getString("WaitPropertySource.Second"), Messages
					.getString("WaitPropertySource.Second.Description"),
					secondField, true, getServices());
			secondProperty.setStrict(true);
			list.add(secondProperty);
		}
		{
			StringField millisecondField = (StringField) model.getField("millisecond");
			addMonitorField(millisecondField);
			FieldProperty millisecondProperty = new FieldProperty(MANDATORY, Messages
					.getString("WaitPropertySource.Millisecond"), Messages
					.getString("WaitPropertySource.Millisecond.Description"),
					millisecondField, true, getServices());
			millisecondProperty.setStrict(true);
			list.add(millisecondProperty);
		}
		{
			// The comment row uses CommentProperty rather than FieldProperty, and it takes no
			// category or label.
			StringField commentField = (StringField) model.getField("comment");
			addMonitorField(commentField);
			Property commentProperty = new CommentProperty(getServices(), commentField);
			list.add(commentProperty);
		}

		// The order of additions above is the row order of the table.
		this.setTableModel(new PropertyTableModel(list));
	}

}
