/*
 * Supplies a table cell editor whose black-bordered text field is bound to variable-insert text
 * actions through an action handler, and dispose releases that handler.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class VariableInsertCellEditor extends DefaultCellEditor implements
		Disposable {

	private TextComponentActionHandler actionHandler;

	public VariableInsertCellEditor(Services services) {
		super(new JTextField());
		Assert.notNull(services, "Services");
		JTextField component = (JTextField) getComponent();
		component.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// This is null when reflective loading fails, and it is passed to the handler unchanged.
		TextComponentActionProvider actionProvider = VariableInsertActionProviderFactory.create(services);
		// The same field serves as both component arguments of the handler.
		actionHandler = new TextComponentActionHandler(component, component, actionProvider);
	}

	@Override
	public void dispose() throws Exception {
		if (actionHandler != null) {
			actionHandler.dispose();
		}
	}


}
