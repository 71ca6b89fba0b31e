/*
 * Shows the outcome of a manual trigger run as a form laid out top to bottom. The constructor
 * prepares a three-column form on the center panel. setInformation then fills it once: a status
 * icon and message, a separator, label/value rows for trigger, exit status, service, script and
 * execution ID, and finally either the failure trace or a table of result data. Each private
 * helper appends its own rows and advances the builder past them, so the order of calls is the
 * visual order.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.gui.comp.dialog.XSimpleMessageDialog;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class ScriptTestRunResultDialog extends XSimpleMessageDialog {

	public ScriptTestRunResultDialog(Component owner, String title) {
		super(owner, title);
		setName("ScriptTestRunResultDialog");
		JPanel panel = getCenterPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Column 1 holds labels, column 2 is a fixed 20dlu gap, and column 3 holds values and
		// absorbs extra width. Full-width rows span all three columns through getColumnCount.
		builder = new DefaultFormBuilder(new FormLayout("pref, 20dlu, pref:grow"), panel);
	}

	public void setInformation(Task task, ScriptRunnerResult result){
		Trigger trigger = task.getTrigger();
		// Whether a failure object exists, not isSucceeded, decides later whether the trace or the
		// output table is shown.
		Failure failure = result.getFailure();

		if(result.isSucceeded()){
			JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
			appendMessage(iconLabel, Messages.getString("test.dialog.message.normal"));
		}else{
			JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));
			appendMessage(iconLabel, Messages.getString("test.dialog.message.error"));
		}

		appendSeparator();
		appendRowGap();

		append(Messages.getString("test.dialog.message.trigger"), trigger.getTriggerName());
		appendRowGap();
		// The exit status is turned into text so it fits the same string-based row as the other
		// fields.
		append(Messages.getString("test.dialog.message.status"), String.valueOf(result.getExitStatus()));
		appendRowGap();
		append(Messages.getString("test.dialog.message.project"), result.getScriptPK().getServiceName());
		appendRowGap();
		append(Messages.getString("test.dialog.message.script"), result.getScriptPK().getScriptName());
		appendRowGap();
		append(Messages.getString("test.dialog.message.executionid"), result.getExecutionID());
		appendRowGap();

		if(failure != null){
			appendWithTopLabel(Messages.getString("test.dialog.message.trace"), createTextMessagePane(failure.getDetail()));
		}else{
			appendWithTopLabel(Messages.getString("test.dialog.message.output"), createOutputTable(result.getResultData()));
		}
	}

	private void appendMessage(JLabel icon, String message){
		CellConstraints cc = new CellConstraints();
		builder.appendRow("pref");
		// appendRow makes the new row current, so getRow() addresses it; nextLine then moves past
		// it for the next helper.
		builder.add(icon, cc.xy(1, builder.getRow()));
		builder.add(new JLabel(message), cc.xy(3, builder.getRow()));
		builder.nextLine();
	}

	private void append(String message){
		append(new JLabel(message));
	}
	
	private void append(Component comp){
		CellConstraints cc = new CellConstraints();
		builder.appendRow("pref");
		builder.add(comp, cc.xyw(1, builder.getRow(), builder.getColumnCount()));
		builder.nextLine();
	}
	
	/**
	 * Adds three rows: the label, a 3dlu gap, then a row that fills at least 100dlu and grows with
	 * the dialog.
	 */
	private void appendWithTopLabel(String key, Component comp){
		CellConstraints cc = new CellConstraints();
		append(key);
		builder.appendRow("3dlu");
		builder.nextLine();

		builder.appendRow("fill:100dlu:grow");
		builder.add(comp, cc.xyw(1, builder.getRow(), builder.getColumnCount()));
		builder.nextLine();
	}

	/**
	 * Null key or value becomes an empty string so each row is still laid out. The value is a
	 * read-only, borderless text field, which keeps the text selectable.
	 */
	private void append(String key, String message){
		if(key == null){
			key = "";
		}
		if(message == null){
			message = "";
		}
		CellConstraints cc = new CellConstraints();
		CellConstraints cc2 = new CellConstraints();
		JTextField field = new JTextField(message);
		field.setEditable(false);
		field.setBorder(BorderFactory.createEmptyBorder());
		builder.appendRow("pref");
		// Two separate CellConstraints are needed because xy returns the same mutated object, and
		// both constraints are passed in one call.
		builder.add(new JLabel(key), cc.xy(1, builder.getRow()), field, cc2.xy(3, builder.getRow()));
		builder.nextLine();
	}

	private void appendSeparator(){
		builder.appendSeparator();
		builder.nextLine();
	}

	private void appendRowGap(){
		builder.appendRow("5dlu");
		builder.nextLine();
	}

	/**
	 * Rows follow the map's key iteration order; an empty map yields a table with headers and no
	 * rows.
	 */
	private Component createOutputTable(Map outputMap){
		int keySize = outputMap.size();

		Object[][] data = new Object[keySize][2];
		int count = 0;
		for(Iterator i=outputMap.keySet().iterator(); i.hasNext();){
			Object key = i.next();
			Object value = outputMap.get(key);
			// Each row is two cells: the key in column 0 and its value in column 1.
			data[count] = new Object[]{key, value};
			count++;
		}

		JTable table = new JTable(data, new String[]{"key", "value"});
		table.setName("ScriptTestRunResultDialog.JTable.scriptOutput");
		return new JScrollPane(table);
	}

	private Component createTextMessagePane(String message){
		if(message == null){
			message = "";
		}
		JTextArea area = new JTextArea(message);
		return new JScrollPane(area);
	}

	private final DefaultFormBuilder builder;

}
