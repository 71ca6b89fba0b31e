/*
 * Builds the export wizard's option page, where the user chooses whether trigger status is
 * exported (and whether triggers come out enabled or disabled) and whether all project versions or
 * only the latest are exported. createWizardContent builds both option panels, wires the listeners
 * and applies the defaults in that order, because the listeners and defaults use the button fields
 * that the panel builders create. Each user click writes the current choice straight into the
 * shared ExportInfo. configure hides whichever panel does not apply to the items being exported.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.jidesoft.swing.MultilineLabel;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * Export option page.
 * 
 */
class ExportOptionPage extends AbstractWizardPage {

	/**
	 * Receives setDefaultButtonByName when the wizard buttons are set up.
	 */
	private final ImportExportWizardController controller;
	/**
	 * Shared export model; only setTriggerStatusOption and setProjectDownloadVersion write to it.
	 */
	private final ExportInfo info;

	private JCheckBox triggerStatusCheckBox;
	private JRadioButton triggerStatusEnabled;
	private JRadioButton triggerStatusDisabled;

	private JRadioButton projectAllVersion;
	private JRadioButton projectLatestVersion;

	private JPanel triggerStatusOptionPanel;
	/**
	 * The two struts and the line between the panels; configure shows these only when both panels
	 * are visible.
	 */
	private Component separator1;
	private Component separator2;
	private Component separator3;
	private JPanel projectVersionOptionPanel;

	/**
	 * Constructor.
	 * 
	 * @param controller import/export wizard controller
	 * @param info export information
	 */
	ExportOptionPage(ImportExportWizardController controller, ExportInfo info) {
		// Title, description and large icon come from resource keys; the null checks run after the
		// superclass constructor because super(...) must be the first statement.
		super(Messages.getString("export.option.title"), Messages.getString("export.option.desc"),
				IconManager.getImage("icon.export.large"));
		Assert.notNull(controller, "ImportExportWizardController");
		Assert.notNull(info, "ExportInfo");

		this.controller = controller;
		this.info = info;
	}

	// override
	public JComponent createWizardContent() {

		// Component fields are filled here rather than in the constructor, so configure may only
		// be called after this method has run.
		triggerStatusOptionPanel = createTriggerStatusOptionPanel();
		separator1 = Box.createVerticalStrut(10);
		separator2 = new JSeparator();
		separator3 = Box.createVerticalStrut(10);
		projectVersionOptionPanel = createProjectVersionOptionPanel();
		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
		optionPanel.add(triggerStatusOptionPanel);
		optionPanel.add(separator1);
		optionPanel.add(separator2);
		optionPanel.add(separator3);
		optionPanel.add(projectVersionOptionPanel);
		optionPanel.add(Box.createVerticalStrut(5));

		JPanel panel = new JPanel();
		panel.setBorder(getContentThinBorder());
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(optionPanel);
		panel.add(Box.createVerticalGlue());

		// Must follow panel creation because both methods dereference the checkbox and radio
		// fields that the create methods assign.
		addListeners();
		init();

		return panel;
	}

	private JPanel createTriggerStatusOptionPanel() {

		// The checkbox decides whether trigger status is exported at all; the two radio buttons
		// only matter while it is checked.
		triggerStatusCheckBox = new JCheckBox(Messages.getString("trigger.status.export.checkbox"));
		triggerStatusCheckBox.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("trigger.status.export.checkbox.mnemonic")));
		triggerStatusEnabled = new IndentableJRadioButton(Messages.getString("trigger.status.option.enable"));
		triggerStatusDisabled = new IndentableJRadioButton(Messages.getString("trigger.status.option.disable"));
		ButtonGroup triggerStatusGroup = new ButtonGroup();
		triggerStatusGroup.add(triggerStatusEnabled);
		triggerStatusGroup.add(triggerStatusDisabled);

		MultilineLabel triggerStatusDescLabel = new MultilineLabel(Messages.getString("trigger.status.export.desc"));

		FormPanel formPanel = new FormPanel();
		formPanel.append(triggerStatusCheckBox);
		// Disabled is listed above Enabled in the form, although Enabled is the preselected
		// choice.
		formPanel.appendRelated(triggerStatusDisabled);
		formPanel.appendRelated(triggerStatusEnabled);
		formPanel.appendRelated(triggerStatusDescLabel);

		return formPanel;
	}

	private JPanel createProjectVersionOptionPanel() {
		projectAllVersion = new IndentableJRadioButton(Messages.getString("radiobutton.project.all.version"));
		projectLatestVersion = new IndentableJRadioButton(Messages.getString("radiobutton.project.latest.version"));
		ButtonGroup projectVersionGroup = new ButtonGroup();
		projectVersionGroup.add(projectAllVersion);
		projectVersionGroup.add(projectLatestVersion);

		FormPanel formPanel = new FormPanel();
		formPanel.append(new JLabel(Messages.getString("project.version.desc")));
		formPanel.appendRelated(projectAllVersion);
		formPanel.appendRelated(projectLatestVersion);

		return formPanel;
	}

	// override
	public void setupWizardButtons() {
		// BACK and NEXT get the same event code and FINISH a different one; NEXT becomes the root
		// pane default so that Enter triggers it.
		fireButtonEvent(7001, "BACK");
		fireButtonEvent(7001, "NEXT");
		fireButtonEvent(7002, "FINISH");
		controller.setDefaultButtonByName("NEXT");
	}

	private void addListeners() {

		triggerStatusCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The radio buttons are usable only while the box is checked, and the option is
				// recomputed at once, so unchecking the box stores NONE immediately.
				triggerStatusEnabled.setEnabled(triggerStatusCheckBox.isSelected());
				triggerStatusDisabled.setEnabled(triggerStatusCheckBox.isSelected());
				setTriggerStatusOption();
			}
		});

		triggerStatusEnabled.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTriggerStatusOption();
			}
		});

		triggerStatusDisabled.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTriggerStatusOption();
			}
		});

		projectAllVersion.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setProjectDownloadVersion();
			}
		});

		projectLatestVersion.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setProjectDownloadVersion();
			}
		});
	}

	/**
	 * Example: configure(true, false) shows only the trigger panel and hides all three separators;
	 * configure(false, false) hides everything.
	 */
	void configure(boolean exportTrigger, boolean exportProject) {

		triggerStatusOptionPanel.setVisible(exportTrigger);
		separator1.setVisible(exportTrigger && exportProject);
		separator2.setVisible(exportTrigger && exportProject);
		separator3.setVisible(exportTrigger && exportProject);
		projectVersionOptionPanel.setVisible(exportProject);
	}

	private void init() {

		// setSelected fires no action events, so these defaults are not written to info here; info
		// changes only when the user clicks a control.
		triggerStatusCheckBox.setSelected(false);
		triggerStatusDisabled.setEnabled(false);
		triggerStatusEnabled.setSelected(true);
		triggerStatusEnabled.setEnabled(false);

		projectAllVersion.setSelected(true);
	}

	/**
	 * Maps the controls onto the model: an unchecked box gives NONE, and a checked box gives
	 * ENABLE or DISABLE by the selected radio. Example: checking the box while the default Enabled
	 * radio is selected stores ENABLE. If neither radio were selected while checked, info would be
	 * left unchanged.
	 */
	private void setTriggerStatusOption() {

		if (triggerStatusCheckBox.isSelected()) {
			if (triggerStatusEnabled.isSelected()) {
				info.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.ENABLE);
			} else if (triggerStatusDisabled.isSelected()) {
				info.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.DISABLE);
			}
		} else {
			info.setTriggerStatusOption(ImportExportInfo.TriggerStatusOption.NONE);
		}
	}

	/**
	 * All versions maps to exportsLatestProject false and latest to true; with neither selected,
	 * info is left untouched.
	 */
	private void setProjectDownloadVersion() {

		if (projectAllVersion.isSelected()) {
			info.setExportsLatestProject(false);
		} else if (projectLatestVersion.isSelected()) {
			info.setExportsLatestProject(true);
		}
	}

	/**
	 * Radio button whose indent depth is always 1; setIndentDepth discards its argument, so
	 * callers cannot change it.
	 */
	private static class IndentableJRadioButton extends JRadioButton implements IndentableComponent {

		public IndentableJRadioButton(String text) {
			super(text);
		}

		public int getIndentDepth() {
			return 1;
		}

		public void setIndentDepth(int depth) {
			// indent depth is fixed
		}
	}
}
