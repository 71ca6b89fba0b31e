/*
 * Builds the wizard page that edits a Wait unit's name, wait time and comment, either prefilled
 * from an existing WaitModel or seeded with defaults for a new one. The constructor calls init,
 * which creates every field editor and fills it. The layout methods then place those editors into
 * a name row above a tabbed pane. Status changes from the monitored fields reach statusChanged,
 * which gates the buttons on the name's validity alone. Callers read the results back through the
 * package-private getters, which turn any wait-time part whose editor is not OK into "0".
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.designer.gui.EditorPopupFactory;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.gui.VariableInsertActionProvider;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WaitModel;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Wait ユニットのプロパティ設定ダイアログ
 * 
 */
public class WaitConfigPage extends BasicWizardPage implements ScriptDesignerConstants
{
	/* UI コンポーネント=================================================== */
	private TextFieldFieldEditor nameTextField;
    private TextFieldFieldEditor hourField;
    private TextFieldFieldEditor minuteField;
    private TextFieldFieldEditor secondField;
	private TextFieldFieldEditor millisecondField;	
	private TextAreaFieldEditor commentArea;
	
	/* コンストラクタ====================================================== */
	WaitConfigPage(Services services,ScriptModel script,WaitModel component,int configType) throws Exception
	{
		super(WaitModel.OPERATION_LABEL,createDescription(WaitModel.OPERATION_LABEL,configType),WaitModel.ICON);
		Assert.notNull(services,"Services");
		Assert.notNull(script,"Script");
		
		init(services,script,component);
	}
	
	/* オーバーライドメソッド=============================================== */
	protected void statusChanged()
	{
		// Only the name editor's status decides the buttons. The hour, minute, second and
		// millisecond editors also raise status events, but an invalid value there leaves the
		// buttons alone, because the getters fall back to "0".
		if (nameTextField.getStatus() != Status.STATUS_OK) {
			setButtonsEnabled(false,false,false);
		} else {
			setButtonsEnabled(false,false,true);
		}
	}
	
	/**
	 * Starts in the same state statusChanged gives a valid name: only the third flag is true.
	 */
	protected void initButtons()
	{
		setButtonsEnabled(false,false,true);
	}

	/**
	 * Depends on init having already built nameTextField and the tab editors, since they are laid
	 * out here rather than created.
	 */
	protected void initContentPane()
	{
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab(CATEGORY_MANDATORY,createMandatoryTabContent());
		tabbedPane.addTab(CATEGORY_COMMENT,createCommentTabContent());
		
		FormLayout layout = new FormLayout(
			PlatformEncodedSpecs.translateColumn("pref, rcp, pref:grow"),
			PlatformEncodedSpecs.translateRow("pref, rcp, pref")
		);
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.append(Messages.getString("WaitConfigPage.Name.Label"),nameTextField);
		// Moves past the gap row to the third row, where the tabbed pane spans every column of the
		// layout.
		builder.nextLine(2);
		builder.append(tabbedPane,builder.getColumnCount());
		addComponent(builder.getPanel());
	}
	
	/**
	 * Selecting the whole name, such as a generated default, lets the user's first keystroke
	 * replace it.
	 */
	protected JComponent getDefaultFocusComponent()
	{
		nameTextField.selectAll();
		return nameTextField;
	}	
	
	/* 内部メソッド======================================================== */
	private void init(Services services,ScriptModel script,WaitModel component) throws Exception 
	{

		/*--------------------------------------------------
		 *	名前
		 *-------------------------------------------------*/
		StringField name = null;
		// A new unit gets a name field built from the script, so the name is judged against the
		// script's names. An existing unit gets one built from the component itself.
		if (component == null) {
			name = new ComponentModel.NameField(script,true);
		} else {
			name = new ComponentModel.NameField(component);
		}
		// The name is monitored before its editor exists, so the editor's status reaches
		// statusChanged from the start.
		monitorStatusChangeEvent(name);
		nameTextField = new TextFieldFieldEditor(name);
		nameTextField.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
		
		/*--------------------------------------------------
		 *	時
		 *-------------------------------------------------*/
		StringField hour = new WaitModel.HourField();
		hourField = new TextFieldFieldEditor(hour);
		// Each wait-time editor takes an action provider and a popup menu built from services, so
		// a variable can be inserted in place of a literal number.
		hourField.setEditorActionProvider(new VariableInsertActionProvider(services));
		hourField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
		monitorStatusChangeEvent(hour);
		
		/*--------------------------------------------------
		 *	分
		 *-------------------------------------------------*/
		StringField minute = new WaitModel.MinuteField();
		minuteField = new TextFieldFieldEditor(minute);
		minuteField.setEditorActionProvider(new VariableInsertActionProvider(services));
		minuteField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
		monitorStatusChangeEvent(minute);
		
		/*--------------------------------------------------
		 *	秒
		 *-------------------------------------------------*/
		StringField second = new WaitModel.SecondField(); 
		secondField = new TextFieldFieldEditor(second);
		secondField.setEditorActionProvider(new VariableInsertActionProvider(services));
		secondField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
		monitorStatusChangeEvent(second);

		/*--------------------------------------------------
		 *	ミリ秒
		 *-------------------------------------------------*/
		StringField millisecond = new WaitModel.MillisecondField(); 
		millisecondField = new TextFieldFieldEditor(millisecond);
		millisecondField.setEditorActionProvider(new VariableInsertActionProvider(services));
		millisecondField.setEditorPopupMenu(EditorPopupFactory.createVariableInsertablePopupMenu(services));
		monitorStatusChangeEvent(millisecond);

		/*--------------------------------------------------
		 * コメント
		 *-------------------------------------------------*/
		commentArea = new TextAreaFieldEditor(new StringField("comment"));
		commentArea.setEditorPopupMenu(EditorPopupFactory.createBasicPopupMenu());
		
		// For a new unit, the name is built by NamingManager from WaitModel.BASE_NAME and every
		// name already defined in the script, and all four time parts start at "0". The comment
		// stays blank.
		if (component == null) {
			String defaultName = new NamingManager(script.getAllDefinedNames()).newName(WaitModel.BASE_NAME);
			nameTextField.setText(defaultName);
			hourField.setText("0");
			minuteField.setText("0");
			secondField.setText("0");
			millisecondField.setText("0");
		} else {
			// For an existing unit, every editor, including the comment, is loaded from the
			// component's current values.
			nameTextField.setText(component.getName());
			hourField.setText(component.getHour());
			minuteField.setText(component.getMinute());
			secondField.setText(component.getSecond());
			millisecondField.setText(component.getMillisecond());
			commentArea.setText(component.getComment());
		}

	}

	String getComponentName() {
		return nameTextField.getText();
	}
	
	/**
	 * If the hour editor reports any status other than OK, this returns "0" whatever text it
	 * holds. The three getters below do the same for their own parts.
	 */
	String getHour() 
	{
		if (hourField.getStatus() != Status.STATUS_OK) {
			return "0";
		}
		return hourField.getText();
	}
	
	String getMinute() 
	{
		if (minuteField.getStatus() != Status.STATUS_OK) {
			return "0";
		} 
		return minuteField.getText();		
	}
	
	String getSecond() {
		if (secondField.getStatus() != Status.STATUS_OK) {
			return "0";
		} 
		return secondField.getText();		
	}
	
	String getMillisecond() {
		if (millisecondField.getStatus() != Status.STATUS_OK) {
			return "0";
		} 
		return millisecondField.getText();		
	}
	
	String getComment() {
		return commentArea.getText();
	}
	
	/**
	 * Lays out the four editors in one horizontal row, each followed by its unit label.
	 */
	private JComponent createMandatoryTabContent() 
	{
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();
		
		/* 待ち時間 ------------------------------------------------- */
		JPanel waitTimePanel = new JPanel(); 
		JLabel hourLabel = new JLabel();
		FormUtil.setTextWithMnemonic(hourLabel,Messages.getString("WaitConfigPage.Hour.Label")); 
		// setLabelFor ties each label's mnemonic to its editor, so the mnemonic key moves focus
		// into that field.
		hourLabel.setLabelFor(hourField);
		JLabel minuteLabel = new JLabel();
		FormUtil.setTextWithMnemonic(minuteLabel,Messages.getString("WaitConfigPage.Minute.Label"));
		minuteLabel.setLabelFor(minuteField);
		JLabel secondLabel = new JLabel();
		FormUtil.setTextWithMnemonic(secondLabel,Messages.getString("WaitConfigPage.Second.Label"));
		secondLabel.setLabelFor(secondField);
		JLabel millisecondLabel = new JLabel();
		FormUtil.setTextWithMnemonic(millisecondLabel,Messages.getString("WaitConfigPage.Millisecond.Label"));		
		millisecondLabel.setLabelFor(millisecondField);
		
		// レイアウト------------------------------------------------
		waitTimePanel.setLayout(new BoxLayout(waitTimePanel,BoxLayout.X_AXIS));
		waitTimePanel.add(hourField);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(hourLabel);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(minuteField);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(minuteLabel);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(secondField);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(secondLabel);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(millisecondField);
		waitTimePanel.add(Box.createHorizontalStrut(5));
		waitTimePanel.add(millisecondLabel);
		waitTimePanel.add(Box.createHorizontalGlue());
		
		panel.append(Messages.getString("WaitConfigPage.WaitTime.Label"),waitTimePanel);	
		
		return panel;
	}
	
	private JComponent createCommentTabContent() 
	{
		FormPanel panel = new FormPanel();
		panel.setDefaultDialogBorder();
		panel.appendWithTopLabel(Messages.getString("WaitConfigPage.Comment.Label"),commentArea);
		return panel;
	}	
}
