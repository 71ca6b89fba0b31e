/*
 * Edits a list of sub-conditions in a Swing panel. A table lists each sub-condition's display
 * string, and a text pane below is built from the same configurator. The constructor copies the
 * original configurator's sub-conditions into a new ConditionConfigurator, so edits land in that
 * new object, which callers fetch through getConditionConfigurator. The up, down, delete and add
 * buttons change the configurator's order or contents and then refresh the view. Activating a cell
 * opens a popup editor for that row, and hiding the popup rebuilds both the table and the text
 * pane.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.script.ConditionCompiler;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ConditionConfigurator;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.TablePaneEvent;
import com.zenlatix.ds.gui.comp.TablePaneListener;
import com.zenlatix.ds.gui.comp.celleditor.ActionCellEditor;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.jidesoft.popup.JidePopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;

/**
 * ＜ConditionConfigurator＞を設定するためのパネルです。
 * このパネルで設定したものを、＜ConditionConfigurator＞に適用します。
 *
 * 
 */
@SuppressWarnings("serial")
public class ConditionalConfigPanel extends JPanel {

	private final ScriptModel script;
	private final ConditionConfigurator configurator;
	private final String conditionPrefix;
	private final String conditionSuffix;
	/**
	 * When true, the popup editor is SubConditionConfigPanel_compat instead of
	 * SubConditionConfigPanel.
	 */
	private final boolean compatMode;
	private TablePane conditionTablePane;
	private ConditionalTextPane conditionTextPane;
	
	public ConditionalConfigPanel(ScriptModel script, ConditionConfigurator originalConfigurator,
			String conditionPrefix, String conditionSuffix, boolean compatMode) throws Exception {
		Assert.notNull(script, "Script");
		this.script = script;

		// A new configurator is built rather than editing originalConfigurator directly; a null
		// original yields an empty condition list.
		configurator = new ConditionConfigurator(script);
		if (originalConfigurator != null) {
			for (SubConditionCompiler subConfigurator : originalConfigurator.cloneSubConditionCompilers()) {
				configurator.addSubCompiler(subConfigurator);
			}
		}
		
		this.conditionPrefix = conditionPrefix;
		this.conditionSuffix = conditionSuffix;
		this.compatMode = compatMode;

		conditionTablePane = new TablePane(Messages.getString("ConditionalConfigPanel.ConditionList")); //$NON-NLS-1$
		conditionTablePane.setCellEditor(new ConditionCellEditor());
		conditionTablePane.setName("ConditionalConfigPanel.conditionTablePane"); //$NON-NLS-1$
		
		// The text pane gets the same configurator object that the table rows are built from.
		conditionTextPane = new ConditionalTextPane(configurator);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(conditionTablePane);
		add(Box.createVerticalStrut(8));
		add(conditionTextPane);
		
		conditionTablePane.addTablePaneListener(new TablePaneListener() {
			public void upButtonPushed(TablePaneEvent event) {
				int selectedRow = event.getSelectedRow();
				// Row 0 cannot move up and -1 means no selection, so both return early; otherwise,
				// for example, row 3 is moved to index 2.
				if (selectedRow < 1) {
					return;
				}
				ConditionCompiler compiler = configurator.getCompiler();
				SubConditionCompiler subCompiler = compiler.getSubConditionCompiler(selectedRow);
				try {
					subCompiler.moveTo(compiler, selectedRow - 1);
					// Only the text pane is refreshed after a move; the table rows are rebuilt
					// only by updateGUI.
					updateConditionTextPane();
				} catch (Exception ex) {
					// Any exception from moving, deleting or adding is shown in an error dialog
					// parented to this panel instead of propagating.
					ErrorDialogUtil.showDialog(ConditionalConfigPanel.this,
							Messages.getString("ConditionalConfigPanel.ErrorDialog.MoveCondition.Title"), //$NON-NLS-1$
							Messages.getString("ConditionalConfigPanel.ErrorDialog.MoveCondition.Message"), //$NON-NLS-1$
							ex);
				}
			}
			public void downButtonPushed(TablePaneEvent event) {
				int selectedRow = event.getSelectedRow();
				if (selectedRow == -1) {
					return;
				}
				if (configurator.getSubConditionCompilerCount() < selectedRow) {
					return;
				}
				ConditionCompiler compiler = configurator.getCompiler();
				SubConditionCompiler subCompiler = compiler.getSubConditionCompiler(selectedRow);
				try {
					subCompiler.moveTo(compiler, selectedRow + 2);
					updateConditionTextPane();			
				} catch (Exception ex) {
					ErrorDialogUtil.showDialog(ConditionalConfigPanel.this,
							Messages.getString("ConditionalConfigPanel.ErrorDialog.MoveCondition.Title"), //$NON-NLS-1$
							Messages.getString("ConditionalConfigPanel.ErrorDialog.MoveCondition.Message"), //$NON-NLS-1$
							ex);
				}
			}
			public void deleteButtonPushed(TablePaneEvent event) {
				int selectedRow = event.getSelectedRow();
				if (selectedRow == -1) {
					return;
				}
				SubConditionCompiler subConfigurator = configurator.getSubConditionCompiler(selectedRow);
				try {
					subConfigurator.dispose();
					updateConditionTextPane();			
				} catch (Exception ex) {
					ErrorDialogUtil.showDialog(ConditionalConfigPanel.this,
							Messages.getString("ConditionalConfigPanel.ErrorDialog.RemoveCondition.Title"), //$NON-NLS-1$
							Messages.getString("ConditionalConfigPanel.ErrorDialog.RemoveCondition.Message"), //$NON-NLS-1$
							ex);
				}
			}
			public void addButtonPushed(TablePaneEvent event) {
				try {
					// Adding changes the row count, so the full updateGUI runs and rebuilds the
					// table as well as the text pane.
					configurator.addSubCompiler();
					updateGUI();
				} catch (Exception ex) {
					ErrorDialogUtil.showDialog(ConditionalConfigPanel.this,
							Messages.getString("ConditionalConfigPanel.ErrorDialog.AddCondition.Title"), //$NON-NLS-1$
							Messages.getString("ConditionalConfigPanel.ErrorDialog.AddCondition.Message"), //$NON-NLS-1$
							ex);
				}				
			}
		});
		// Fills the table and text pane once, after the button listener is attached.
		updateGUI();
	}
	
	public ConditionConfigurator getConditionConfigurator() {
		return configurator;
	}
	
	/**
	 * パネルの画面を更新します。
	 */
	private void updateGUI() {
		updateConditionTable();
		updateConditionTextPane();
	}
	
	/**
	 * 条件設定をテーブルに反映します。
	 */
	private void updateConditionTable() {
		// A fresh single-column model is built each time and swapped in, so the rows follow the
		// configurator's current sub-condition order; an empty configurator gives an empty table.
		DefaultTableModel conditionTableModel  = new DefaultTableModel(
				new String[] { Messages.getString("ConditionalConfigPanel.Condition") }, 0); //$NON-NLS-1$
		for (SubConditionCompiler subConfigurator : configurator.getSubConditionCompilers()) {
			conditionTableModel.addRow(
					new String[] { subConfigurator.getDisplayString() });
		}
		conditionTablePane.setModel(conditionTableModel);
	}

	private void updateConditionTextPane() {
		conditionTextPane.updateGUI();
	}

	/**
	 * 条件テーブルのセルエディタ
	 * アクション実行時、選択行の条件を編集するパネルをポップアップ表示します。
	 *
	 */
	private class ConditionCellEditor extends ActionCellEditor {
		ConditionCellEditor() {
			setAction(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The row comes from the table pane's selection, and nothing opens when no row
					// is selected.
					int selectedRow = conditionTablePane.getSelectedRow();
					if (selectedRow == -1) {
						return;
					}
					final JidePopup popup = new JidePopup();
					final SubConditionCompiler subConfigurator
					= configurator.getSubConditionCompiler(selectedRow);
					// Both branches make the edit panel's action hide the popup and set the panel
					// as the popup's default focus; they differ only in the editor class.
					if (compatMode) {
						SubConditionConfigPanel_compat editPanel
						= new SubConditionConfigPanel_compat(
								script, subConfigurator, conditionPrefix, conditionSuffix);
						editPanel.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								popup.hidePopup();
							}
						});
						popup.getContentPane().add(editPanel);
						popup.setDefaultFocusComponent(editPanel);
					} else {
						SubConditionConfigPanel editPanel
						= new SubConditionConfigPanel(
								script, subConfigurator, conditionPrefix, conditionSuffix);
						editPanel.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								popup.hidePopup();
							}
						});
						popup.getContentPane().add(editPanel);
						popup.setDefaultFocusComponent(editPanel);
					}
					popup.setMovable(true);
					popup.setOwner(getTextComponent());
					popup.showPopup();
					// Whenever the popup hides, whether through the edit panel's action or
					// otherwise, updateGUI rebuilds the table and text pane so the edited row's
					// display string is current.
					popup.addPopupMenuListener(new PopupMenuListener() {
						@Override
						public void popupMenuCanceled(PopupMenuEvent e) {
						}
						@Override
						public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
							updateGUI();
						}
						@Override
						public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
						}
					});
				}
			});
		}
	}
}
