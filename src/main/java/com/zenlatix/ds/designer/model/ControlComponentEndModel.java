/*
 * Abstract base for the end node paired with a control-component start; it can be neither copied
 * nor deleted on its own. Once linked with setAssociatedStart, it mirrors the start's visibility
 * into associatedStartVisible and its cutting state into its own.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.common.fw.Assert;

public abstract class ControlComponentEndModel extends ComponentModel
{
	public static final String FIELD_ASSOCIATED_START_VISIBLE = "associatedStartVisible"; //$NON-NLS-1$
	private final BooleanField associatedStartVisible = addField(new BooleanField(FIELD_ASSOCIATED_START_VISIBLE, false, false));

	private ControlComponentStartModel start;

	public boolean canCopy()
	{
		return false;
	}

	public boolean canDelete()
	{
		return false;
	}

	public void setVisible(boolean visible)
	{
		// Showing the end is refused while its start is collapsed, and hiding is always allowed;
		// with no associated start yet, asking to show throws NullPointerException.
		if(visible && !getAssociatedStart().isExpanded())
			return;
		super.setVisible(visible);
	}

	public boolean isNameRequired()
	{
		return false;
	}

	public void setAssociatedStart(ControlComponentStartModel start)
	{
		// Each call adds another listener to the given start, so calling it twice registers two.
		Assert.notNull(start, "Start"); //$NON-NLS-1$
		this.start = start;
		this.associatedStartVisible.setValue(start.isVisible());
		start.addFieldValueChangeListener(new FieldValueChangeListener(){
			public void fieldValueChanged(FieldValueChangeEvent e)
			{
				if("visible".equals(e.getId())) //$NON-NLS-1$
					associatedStartVisible.setValue(start.isVisible());
				else if("cutting".equals(e.getId())) //$NON-NLS-1$
					setCutting(start.isCutting());
			}
		});
	}

	public ControlComponentStartModel getAssociatedStart()
	{
		return this.start;
	}
}
