package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Page of three lists: every variable of the script, its input variables and its output variables.
 * Add buttons copy the selected rows of the all-variables list into the input or output list, and
 * Remove buttons delete the selected rows of that list. Nothing changes in the ScriptModel here.
 * The owning dialog reads the final lists through getInputVariables and getOutputVariables. Each
 * list's model is a DefaultListModel, and every method here casts to that type.
 */
final class ScriptIOConfigPage extends BasicWizardPage {

	private final ScriptModel script;
	
	/**
	 * These three lists are created in createContents. The action classes read their models when
	 * they are constructed, so each list must exist before any action is built.
	 */
	private VariableList allVarList;
	
	private VariableList inputVarList;
	
	private VariableList outputVarList;
	
	ScriptIOConfigPage(ScriptPropertyConfigPage propertyPage) {
		super(Messages.getString("ScriptIOConfigPage.Title")); //$NON-NLS-1$
		
		script = propertyPage.getScriptModel();
	}

	@Override
	protected void initButtons() {
		setButtonsEnabled(false, false, true);
	}

	@Override
	protected void initContentPane() {
		addComponent(createContents());
	}

	@Override
	protected void statusChanged() {
		// not used
	}

	/**
	 * Returns a new panel that is not part of the page's layout, so none of the page's visible
	 * controls is given the default focus.
	 */
	@Override
	public JComponent getDefaultFocusComponent() {
		return new JPanel();
	}

	private JPanel createContents() {
		// There are four columns: a zero-width gap, the all-variables list, the buttons and the
		// input/output lists. There are eight rows: gaps in rows 1, 3, 5 and 7, and buttons in
		// rows 2, 4, 6 and 8.
		FormLayout layout = new FormLayout(
    			"0dlu, 110dlu, pref, 110dlu", //$NON-NLS-1$
    			"5dlu, top:40dlu, 5dlu, top:35dlu, 5dlu, top:40dlu, 5dlu, top:35dlu"); //$NON-NLS-1$
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		JPanel allPanel = new JPanel(new BorderLayout());
    	allVarList = new VariableList();
    	// Each list is filled from the script as it stands now, so reopening the page starts again
    	// from the model.
    	resetAllVar(script.getVariables());
    	
		allPanel.add(new JScrollPane(allVarList));
		allPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString("ScriptIOConfigPage.ScriptVariable"))); //$NON-NLS-1$
		
		JPanel inputPanel = new JPanel(new BorderLayout());
    	inputVarList = new VariableList();
		resetInputVar(script.getInputVariables());

		inputPanel.add(new JScrollPane(inputVarList));
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString("ScriptIOConfigPage.Input"))); //$NON-NLS-1$
		
		JPanel outputPanel = new JPanel(new BorderLayout());
    	outputVarList = new VariableList();
		resetOutputVar(script.getOutputVariables());

		outputPanel.add(new JScrollPane(outputVarList));
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(), Messages.getString("ScriptIOConfigPage.Output"))); //$NON-NLS-1$
		
		JButton inputAdd = new JButton(new InputVarAddAction());
		JButton inputDel = new JButton(new InputVarDelAction());
		JButton outputAdd = new JButton(new OutputVarAddAction());
		JButton outputDel = new JButton(new OutputVarDelAction());
		
		// getRowCount returns 8 here, so the all-variables panel covers the whole height of column
		// 2.
		builder.add(allPanel, cc.xywh(2, 1, 1, builder.getRowCount()));
		
		builder.add(inputAdd, cc.xy(3, 2));
		builder.add(inputDel, cc.xy(3, 4));
		// The input panel covers rows 1 to 4 beside its Add and Remove buttons, and the output
		// panel covers rows 5 to 8.
		builder.add(inputPanel, cc.xywh(4, 1, 1, 4));

		builder.add(outputAdd, cc.xy(3, 6));
		builder.add(outputDel, cc.xy(3, 8));
		builder.add(outputPanel, cc.xywh(4, 5, 1, 4));
		
		return builder.getPanel();
	}

	/**
	 * Clears the list and adds the array in order. An empty array leaves the list empty, and a
	 * null array throws on var.length. The other two reset methods work the same way.
	 */
	void resetAllVar(VariableModel[] var) {
    	DefaultListModel model = (DefaultListModel)allVarList.getModel();
		model.removeAllElements();
		for(int i= 0; i < var.length; i++) {
			model.addElement(var[i]);
		}
	}
    
	void resetInputVar(VariableModel[] var) {
    	DefaultListModel model = (DefaultListModel)inputVarList.getModel();
		model.removeAllElements();
		for(int i= 0; i < var.length; i++) {
			model.addElement(var[i]);
		}
	}
    
	void resetOutputVar(VariableModel[] var) {
    	DefaultListModel model = (DefaultListModel)outputVarList.getModel();
		model.removeAllElements();
		for(int i= 0; i < var.length; i++) {
			model.addElement(var[i]);
		}
	}


	/**
	 * Copies the current list contents, in display order, into a new array. An empty list gives a
	 * zero-length array, and every element must be a VariableModel or the cast fails.
	 */
	VariableModel[] getInputVariables() {
		final DefaultListModel model = (DefaultListModel)inputVarList.getModel();
		final int size = model.size();

		VariableModel[] variables = new VariableModel[size];
		for(int i = 0;  i < size; i++) {
			variables[i] = (VariableModel)model.get(i);
		}

		return variables;
	}

	VariableModel[] getOutputVariables() {
		final DefaultListModel model = (DefaultListModel)outputVarList.getModel();
		final int size = model.size();

		VariableModel[] variables = new VariableModel[size];
		for(int i = 0;  i < size; i++) {
			variables[i] = (VariableModel)model.get(i);
		}

		return variables;
	}

	/**
	 * JList over a DefaultListModel whose renderer shows each element's getName(). Any element
	 * that is not a VariableModel would fail the cast while the list is painted.
	 */
	private class VariableList extends JList {
		
		private VariableList() {
			super(new DefaultListModel());
			setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					
					setText(((VariableModel)value).getName());
					
					return this;
				}
			});
		}
	}
	
	private class InputVarAddAction extends AbstractAction {

		/**
		 * The models are captured when the action is constructed. This is why createContents
		 * builds the actions only after all three lists exist.
		 */
		private final DefaultListModel allModel = (DefaultListModel)allVarList.getModel();
		private final DefaultListModel inputModel = (DefaultListModel)inputVarList.getModel();

		private InputVarAddAction() {
			putValue(NAME, Messages.getString("ScriptIOConfigPage.Add.Label")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			// getSelectedIndices gives an empty array when nothing is selected, so the loop then
			// does nothing.
			int[] indices = allVarList.getSelectedIndices();
			if (indices == null) {
				return;
			}

			for(int i = 0; i < indices.length; i++) {
				Object object = allModel.get(indices[i]);
				// contains compares with equals, so a variable that is already present is not
				// added a second time. Selecting it again has no effect.
				if (!inputModel.contains(object)) {
					inputModel.addElement(object);
				}
			}
		}
	}

	private class InputVarDelAction extends AbstractAction {
		DefaultListModel model = (DefaultListModel)inputVarList.getModel();

		private InputVarDelAction() {
			putValue(NAME, Messages.getString("ScriptIOConfigPage.Remove.Label")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			int[] indices = inputVarList.getSelectedIndices();
			if (indices == null) {
				return;
			}

			for(int i = 0; i < indices.length; i++) {
				// The selected indices come in ascending order, and each earlier removal shifts
				// the later rows up by one. Subtracting i corrects for that shift. For example,
				// with rows 1, 3 and 4 selected, the calls remove 1, then 2 (3-1), then 2 (4-2).
				model.remove(indices[i]-i);
			}
		}
	}

	private class OutputVarAddAction extends AbstractAction {

		private final DefaultListModel allModel = (DefaultListModel)allVarList.getModel();
		private final DefaultListModel outputModel = (DefaultListModel)outputVarList.getModel();

		private OutputVarAddAction() {
			putValue(NAME, Messages.getString("ScriptIOConfigPage.Add.Label")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			int[] indices = allVarList.getSelectedIndices();
			if (indices == null) {
				return;
			}

			for(int i = 0; i < indices.length; i++) {
				Object object = allModel.get(indices[i]);
				// As for the input list, a variable already in the output list is skipped. The
				// same variable may still appear in both lists.
				if (!outputModel.contains(object)) {
					outputModel.addElement(object);
				}
			}
		}
	}

	private class OutputVarDelAction extends AbstractAction {
		DefaultListModel model = (DefaultListModel)outputVarList.getModel();

		private OutputVarDelAction() {
			putValue(NAME, Messages.getString("ScriptIOConfigPage.Remove.Label")); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e) {
			int[] indices = outputVarList.getSelectedIndices();
			if (indices == null) {
				return;
			}

			for(int i = 0; i < indices.length; i++) {
				// Uses the same shift correction as the input Remove action: the i-th removal
				// subtracts the i rows that were removed before it.
				model.remove(indices[i]-i);
			}
		}
	}

}
