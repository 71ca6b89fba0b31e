/*
 * Panel that edits an SQL statement in a text area, with an optional mnemonic label above it and a
 * hyperlink button below that opens the SQL wizard. If the wizard returns a result, the statement
 * text goes into the editor. The wizard's XML form and test variables and parameters are then sent
 * to the value holder as a reflective setSqlWizardStatementXml call. Focus given to the panel is
 * passed on to the text area. init must supply Services before the wizard is used, because the
 * link action hands them to SQLWizard.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dbmodel.SQLWizardResult;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.SQLFillin;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.sqlwizard.SQLWizard;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

class SQLWizardFieldEditor extends JPanel implements Serviceable, OptionalComponent, TextEditableComponent, Disposable {
	   
	private final PropertyValueHolder valueHolder;
	private final HyperLinkButton linkButton;
	/**
	 * Null until init runs, and SQLWizard receives whatever value is here when the link is
	 * clicked.
	 */
	private Services services;
	private final SQLFieldEditor editor;
	private final FocusDelegater focusDelegater;

	public SQLWizardFieldEditor(PropertyValueHolder valueHolder) throws Exception {
		// Mode 0 is passed through to SQLWizard unchanged.
		this(valueHolder, 0);
	}
	
	public SQLWizardFieldEditor(PropertyValueHolder valueHolder, int mode) throws Exception {
		Assert.notNull(valueHolder,"PropertyValueHolder");
		this.valueHolder = valueHolder;
		editor = new SQLFieldEditor(valueHolder.asField());

		SQLFillin property = (SQLFillin)valueHolder.getConstraint();
		linkButton = new HyperLinkButton(new LinkAction(property, mode));
		
		// Two columns (a growing one and a right-aligned one) and five rows: label, 1dlu gap,
		// editor, 3dlu gap, link.
		FormLayout layout = new FormLayout(
				PlatformEncodedSpecs.translateRow("pref:grow, right:pref"), // cols
				PlatformEncodedSpecs.translateColumn("pref, 1dlu, pref, 3dlu, pref")); // rows

		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		CellConstraints cc = new CellConstraints();
		String label = property.getLabel();
		// With no label, row 1 stays empty and the editor keeps no labelFor link.
		if (label != null && label.length() != 0) {
			JLabel labelComp = new JLabel();
			FormUtil.setTextWithMnemonic(labelComp, FormUtil.toGUITitleString(
					label, property.getShortcut(), false));
			labelComp.setLabelFor(editor);
			builder.add(labelComp, cc.xy(1, 1));
		}
		// The editor spans both columns; the link sits under the right column only.
		builder.add(editor, cc.xyw(1, 3, 2));
		builder.add(linkButton, cc.xy(2, 5));
				
		setLayout(new BorderLayout());
		add(builder.getPanel(), BorderLayout.CENTER);
		
		// The listener is kept in a field so dispose can remove the same instance.
		focusDelegater = new FocusDelegater(editor);
		addFocusListener(focusDelegater);
	}

	public void init(Services services) throws Exception {
		Assert.notNull(services,"Services");
		this.services = services;
	}

	public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
		editor.setEditorActionProvider(actionProvider);
	}
	
	public void setEditorPopupMenu(JPopupMenu popup) {
		editor.setEditorPopupMenu(popup);
	}

	/**
	 * Only the focus listener is released; the editor and link button stay attached.
	 */
	public void dispose() throws Exception {
		removeFocusListener(focusDelegater);
	}
	
    // --------------------------------------------------------
    //
    // Inner Classes
    //
    // --------------------------------------------------------    

    @SuppressWarnings("serial")
	private class LinkAction extends AbstractAction {
    	
    	private final int mode;

		/**
		 * The label comes from the message bundle, and 'W' is stored as its int code for
		 * MNEMONIC_KEY.
		 */
		private LinkAction(FieldConstraint action, int mode) {
            putValue(AbstractAction.NAME, Messages.getString("SQLFillinEditorFactory.LinkButton.Label"));
            char ch = 'W';
            putValue(AbstractAction.MNEMONIC_KEY, (int)ch);
            this.mode = mode;
        }
    	
        /**
         * The result stays null if the wizard is not ready, returns nothing, or throws while being
         * built or shown. In each of those cases the editor and value holder are left unchanged.
         */
        public void actionPerformed(ActionEvent e) {
    			
    		SQLWizardResult result = null;
    		try {
    			SQLWizard wizard = new SQLWizard(SQLWizardFieldEditor.this, mode, valueHolder, new Properties(), services);
    			if (wizard.isReady()) {
    				result = (SQLWizardResult)wizard.showDialog();
    			}
    		} catch (Exception e1) {
    		}
    		if(result != null) {
    			String sqlStatement = result.getSQLStatement();
    			// The visible text is updated before the value holder is told, so the statement
    			// shows even if that call fails.
    			editor.setText(sqlStatement);
    			String sqlStatementXml = result.getSQLStatementXml();
    			String[][] sqlTestVariables = result.getSQLTestVariables();
    			String[][] sqlTestSqlParams = result.getSQLTestSQLParams();
    			// The method name and the three parameter types must match the receiving method
    			// exactly for the reflective call to resolve.
    			MethodInvocationParam param = new MethodInvocationParam(
    					"setSqlWizardStatementXml",
    					new Class[]{String.class, String[][].class, String[][].class},
    					new Object[]{sqlStatementXml, sqlTestVariables, sqlTestSqlParams});
    			try {
    				valueHolder.actionPerformed(param);
    			} catch (Exception e1) {
    			}
    		}
        }
    }  
    
    // FocusListener delegating focus to the TextComponent of the SQLFieldEditor
    private static class FocusDelegater extends FocusAdapter {

    	private final SQLFieldEditor sqlEditor;

    	public FocusDelegater(SQLFieldEditor sqlEditor) {
    		this.sqlEditor = sqlEditor;
    	}

    	/**
    	 * Moves focus from the panel to the inner text area so typing goes straight to the SQL
    	 * text; nothing happens if the text area is null.
    	 */
    	public void focusGained(FocusEvent e) {
    		JComponent textArea = sqlEditor.getTextArea();
    		if (textArea != null) {
    			textArea.requestFocus();
    		}
    	}

    }
}
