/*
 * Supplies the first page of the file trigger wizard: trigger name, watched event, watched path,
 * file system, directory flag, polling interval and an after-processing option. createContent
 * builds the form, attaches the name validators and sets default values; initContentPane then
 * copies an existing task's trigger settings into those controls. statusChanged keeps the second
 * button flag tied to whether both the name and the path fields validate. The package-private
 * getters turn control state into the integer codes the dialog passes to the file trigger. The end
 * option alone is kept in a field, written by the radio button actions.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.file;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class FileTriggerWizardPage_Basic extends BasicWizardPage {
	
	/**
	 * Code of the chosen after-processing option, 0, 1 or 2 for the none, delete and deleteTrue
	 * buttons; written by their actions and by initContentPane.
	 */
	private int endOption = 0;
	/**
	 * Captured while the content is built and used as the parent of the file and directory
	 * choosers.
	 */
	private Container parent;
	private final Services services;
	
	private Field triggerNameField;
	private JComboBox eventTypeComboBox;
	private JCheckBox executeWhenFileExistsCheckBox;
	private StringField targetFilePathField;
	private JRadioButton dataSpiderFileSystem;
	private JRadioButton serverLocalFileSystem;
	private JCheckBox isTargetDirCheckBox;
	private TextFieldFieldEditor filePathEditor;
	/**
	 * The three after-processing radio buttons, which EventComboListener enables or disables
	 * together.
	 */
	private List<JComponent> componentList;
	private JSpinner intervalSpinner;
	
	/**
	 * Created in the constructor so their actions exist before createDeleteOption lays them out.
	 */
	private final JRadioButton none;
	private final JRadioButton delete;
	private final JRadioButton deleteTrue;

	private TextFieldFieldEditor triggerNameEditor;
	private TriggerCommonComponents triggerCommon;

	private final Task task;
	private final TriggerManager triggerManager;
	private final String loginUser;

	/**
	 * The login user and trigger manager are looked up once here; createContent uses them for the
	 * default name and the name validators.
	 */
	public FileTriggerWizardPage_Basic(final Services services, 
									   final Task task, 
									   final Icon icon)
											throws Exception {
		// set up title, description
		super(Messages.getString("page.title.label"),         //$NON-NLS-1$
			  Messages.getString("page.title.description"),    //$NON-NLS-1$
			  icon
			  );
		this.services    = services;
		this.task = task;
		none = new JRadioButton(new NoneAction());
		delete = new JRadioButton(new DeleteAction());
		deleteTrue = new JRadioButton(new DeleteTrueAction());
		final StudioService studioService = services.find(StudioService.class);
		loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		triggerManager = studioService.getShell().getProxy(TriggerManager.class);
	}

	@Override
	protected void initButtons() {
		// statusChanged later replaces these flags, with the second one following field validity.
		setButtonsEnabled(false, true, false);
	}

	@Override
	public JComponent getDefaultFocusComponent() {
		// Selects the current name so that typing replaces it.
		triggerNameEditor.selectAll();
		return triggerNameEditor;
	}

	/**
	 * Stored new-option code 0 means the checkbox is checked; getNewOption performs the reverse
	 * mapping.
	 */
	private boolean isSelected(final int newOption) {
		return (newOption==0);
	}
	
	@Override
	protected void initContentPane() {
		// Create main content.
		this.addComponent(this.createContent());

		// You need to monitor the status changes of all components. 
		// You do not override the statusChanged method, 
		// for example, when the user entered invalid value into the textfield. 
		// You need to monitor these events.
		this.monitorStatusChangeEvent(this.triggerNameField);
		this.monitorStatusChangeEvent(this.targetFilePathField);

		// Config mode overwrites the defaults set during content creation with the stored
		// trigger's values.
		if (task != null) {
			final FileTrigger fileTrigger = (FileTrigger)task.getTrigger();
			// If the index changes, EventComboListener fires, so which controls are enabled
			// follows the stored event type.
			this.eventTypeComboBox.setSelectedIndex(fileTrigger.getWatchType());
			this.executeWhenFileExistsCheckBox.setSelected(isSelected(fileTrigger.getNewOption()));
			final int fileSystem = fileTrigger.getFileSystem();
			// Codes other than 0 and 1 leave the default first radio button selected.
			if(fileSystem==0) {
				this.dataSpiderFileSystem.setSelected(true);
			} else if(fileSystem==1) {
				this.serverLocalFileSystem.setSelected(true);
			}
			this.isTargetDirCheckBox.setSelected(fileTrigger.isCheckForDir());
			this.intervalSpinner.setValue(fileTrigger.getInterval());
			// setSelected on a radio button does not fire its action, so endOption is copied here
			// directly rather than through the actions.
			this.endOption = fileTrigger.getEndOption();
			if (endOption == 0) {
				none.setSelected(true);
			} else if (endOption == 1) {
				delete.setSelected(true);
			} else if (endOption == 2) {
				deleteTrue.setSelected(true);
			}
		}
	}

	/**
	 * Lays out the name panel, a separator, the basic controls and the delete options.
	 * componentList must be created before createDeleteOption fills it.
	 */
	private JPanel createContent() {
		triggerCommon = new TriggerCommonComponents();
		parent=this.getParent();
		componentList = new ArrayList<JComponent>();
		final FormPanel panel = new FormPanel();
		String triggerName = "";
		// An existing task keeps its name. A new one gets a name from NamingManager, based on the
		// launcher label and avoiding all current task names; if that lookup throws, the name
		// stays empty.
		if(task!=null) {
			triggerName = task.getTrigger().getTriggerName();
		}else {
			try {
				final String[] names = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
				triggerName = new NamingManager(names).newName(Messages.getString("launcher.name"));
			} catch (final Exception e) {}
		}
		panel.append(triggerCommon.createTriggerNamePanel(triggerName));
	
		triggerNameEditor = triggerCommon.getTriggerNameEditor();
		triggerNameField = triggerCommon.getTriggerNameField();
		// Validators come from the shared utility, built from the trigger manager and the login
		// user.
		for (final FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)) {
			triggerNameField.addFieldValueValidator(validator);
		}
		
		panel.append(new JSeparator());
		panel.append(createBasicComponents());
		panel.appendWithTopLabel(Messages.getString("page.deleteoption.label"), createDeleteOption());
		return panel;
	}

	private JPanel createDeleteOption() {
		// The 15dlu first column indents the buttons; rows 1, 3 and 5 hold them, with 1dlu gaps
		// between.
		final FormLayout layout = new FormLayout("15dlu, pref:grow", " pref, 1dlu, pref, 1dlu, pref");//$NON-NLS-1$ //$NON-NLS-2$
		final CellConstraints  cc      = new CellConstraints();
		final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		final ButtonGroup group = new ButtonGroup();
		group.add(none);
		group.add(delete);
		group.add(deleteTrue);
		// None stays the default until initContentPane selects a stored option.
		none.setSelected(true);
		
		builder.add(none, cc.xy(2, 1));
		builder.add(delete, cc.xy(2, 3));
		builder.add(deleteTrue, cc.xy(2, 5));
		
		// Registered so that EventComboListener can enable or disable them as a group.
		componentList.add(none);
		componentList.add(delete);
		componentList.add(deleteTrue);
		return builder.getPanel();
	}
	
	String getTriggerName() {
		return triggerNameEditor.getText();
	}
	
	int getCheckFileOperation() {
		// Index 0, 1 or 2 in the order the new, update and delete items are added to the combo
		// box.
		return eventTypeComboBox.getSelectedIndex();
	}
	
	int getKindOfFileSystem() {
		// 0 for the dataSpiderFileSystem button and 1 for serverLocalFileSystem, the inverse of
		// the mapping in initContentPane.
		return dataSpiderFileSystem.isSelected()?0:1;
	}
	
	String getWatchFile() {
		return targetFilePathField.getValue();
	}
	
	boolean isCheckForDir() {
		return isTargetDirCheckBox.isSelected();
	}
	
	int getInterval() {
		// The spinner model holds Integer values, so the unboxing cast holds.
		return (Integer)intervalSpinner.getValue();
	}
	
	int getNewOption() {
		// 0 when checked, 1 otherwise.
		return executeWhenFileExistsCheckBox.isSelected()?0:1;
	}
	
	int getEndOption() {
		return endOption;
	}

	@SuppressWarnings("boxing")
	@Override
	protected void statusChanged() {
		boolean judge = true;

		// Both monitored fields must report STATUS_OK for judge to stay true.
		judge &= (this.triggerNameField.getStatus() == Status.STATUS_OK);
		judge &= (this.targetFilePathField.getStatus() == Status.STATUS_OK);

		this.setButtonsEnabled(true, judge, false);
	}
	
	/**
	 * Each of the three actions labels its radio button and records that button's code in
	 * endOption when it is clicked.
	 */
	private class NoneAction extends AbstractAction {
		private NoneAction() {
			putValue(NAME, Messages.getString("page.deleteoption.none.label")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_N);
		}
		public void actionPerformed(final ActionEvent e) {
			endOption = 0;
		}
	}

	private class DeleteAction extends AbstractAction {
		private DeleteAction() {
			putValue(NAME, Messages.getString("page.deleteoption.delete.label")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_D);
		}
		public void actionPerformed(final ActionEvent e) {
			endOption = 1;
		}
	}
	private class DeleteTrueAction extends AbstractAction {
		private DeleteTrueAction() {
			putValue(NAME, Messages.getString("page.deleteoption.deletetrue.label")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_T);
		}
		public void actionPerformed(final ActionEvent e) {
			endOption = 2;
		}
	}

	/**
	 * Index 0 enables everything, index 1 disables only the exists checkbox, and index 2 disables
	 * that checkbox and all three after-processing buttons. Any other index throws. It runs for
	 * both deselect and select events, and each time it reads the current selection.
	 */
	private class EventComboListener implements ItemListener {
		public void itemStateChanged(final ItemEvent e) {
			final JComboBox source = (JComboBox)e.getSource();
			switch(source.getSelectedIndex()) {
				case 0: {
					executeWhenFileExistsCheckBox.setEnabled(true);
					for(final JComponent compo :componentList) {
						compo.setEnabled(true);
					}
					break;
				}
				case 1: {
					executeWhenFileExistsCheckBox.setEnabled(false);
					for(final JComponent compo :componentList) {
						compo.setEnabled(true);
					}
					break;
				}
				case 2: {
					executeWhenFileExistsCheckBox.setEnabled(false);
					for(final JComponent compo :componentList) {
						compo.setEnabled(false);
					}
					break;
				}
				default:{
					throw new IllegalArgumentException("invalid type:" + source.getSelectedIndex()); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Opens a directory chooser when the directory checkbox is ticked, otherwise a file chooser.
	 * The boolean passed is false for the dataSpiderFileSystem selection and true for
	 * serverLocalFileSystem. A null result leaves the path unchanged.
	 */
	private class FileChooserAction extends AbstractAction {
		private FileChooserAction() {
			putValue(NAME, Messages.getString("page.watchfile.button.label")); //$NON-NLS-1$
			putValue(MNEMONIC_KEY, KeyEvent.VK_V);
		}
		public void actionPerformed(final ActionEvent e) {
			StudioService service = null;
			String file = "";
			if(dataSpiderFileSystem.isSelected()) {
				service = services.find(StudioService.class);
				if(isTargetDirCheckBox.isSelected()) {
					file = service.openDirectoryChooser(parent, false, null);
				}else{
					file = service.openFileChooser(parent, false, null, new String[0], null);
				}
				if (file != null)filePathEditor.setText(file);
			}else {
				service = services.find(StudioService.class);
				if(isTargetDirCheckBox.isSelected()) {
					file = service.openDirectoryChooser(parent, true, null);
				}else{
					file = service.openFileChooser(parent, true, null, new String[0], null);
				}
				if (file != null)filePathEditor.setText(file);
			}
		}
	}

	private JPanel createBasicComponents() {
		// Labels span columns 1 and 2, controls columns 4 and 5, and the choose button column 7.
		// Content sits in the odd rows 1 to 11, with gap rows between them.
		final FormLayout layout = new FormLayout("max(25dlu;pref), 30dlu, 5dlu, max(70dlu;pref), pref:grow, 3dlu, pref", //$NON-NLS-1$
				"pref, 3dlu, pref, 5dlu, pref, 5dlu, pref, 3dlu, pref, 5dlu, pref"); //$NON-NLS-1$
		final DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		final CellConstraints  cc = new CellConstraints();
	
		eventTypeComboBox = new JComboBox();
		eventTypeComboBox.addItem(Messages.getString("page.eventtype.case.new.label")); //$NON-NLS-1$
		eventTypeComboBox.addItem(Messages.getString("page.eventtype.case.update.label")); //$NON-NLS-1$
		eventTypeComboBox.addItem(Messages.getString("page.eventtype.case.delete.label")); //$NON-NLS-1$
		eventTypeComboBox.addItemListener(new EventComboListener());
	
		executeWhenFileExistsCheckBox = new JCheckBox(Messages.getString("page.eventtype.case.new.option.label")); //$NON-NLS-1$
		executeWhenFileExistsCheckBox.setMnemonic('O');
	
		// The default path is the absolute path of /data from the file manager; if that lookup
		// fails, the stack trace is printed and the field starts empty.
		DSFile dsFile = null;
		try {
			final StudioService studioService = services.find(StudioService.class);
			final FileManager manager = studioService.getShell().getProxy(FileManager.class);
			dsFile = manager.getFileFor("/data"); //$NON-NLS-1$
		}catch(final Exception e) {
			e.printStackTrace();
		}
			
		targetFilePathField = new StringField("FILE_PATH", dsFile != null ? dsFile.getAbsolutePath() : "");  //$NON-NLS-1$
		// In config mode the stored watch file replaces that default.
		if(task!=null) {
			final FileTrigger fileTrigger = (FileTrigger)task.getTrigger();
			targetFilePathField.setValue(fileTrigger.getWatchFile());
		}
		// This empty-path check is what statusChanged reads through the field's status.
		targetFilePathField.addFieldValueValidator(FieldValueValidator.STRING_IS_NOT_EMPTY);
		filePathEditor = new TextFieldFieldEditor(targetFilePathField);
	
		final JButton chooseButton = new JButton(new FileChooserAction());
	
		dataSpiderFileSystem = new JRadioButton(Messages.getString("page.filesystem.ds.label", LocalSystem.getProductionAbbreviation()));
		dataSpiderFileSystem.setMnemonic('D');
		serverLocalFileSystem = new JRadioButton(Messages.getString("page.filesystem.serverlocal")); //$NON-NLS-1$
		serverLocalFileSystem.setMnemonic('S');
		final ButtonGroup group = new ButtonGroup();
		group.add(dataSpiderFileSystem);
		group.add(serverLocalFileSystem);
		dataSpiderFileSystem.setSelected(true);
	
		isTargetDirCheckBox = new JCheckBox(Messages.getString("page.dircheck.dir.label")); //$NON-NLS-1$
		isTargetDirCheckBox.setMnemonic('C');
	
		// Interval defaults to 10 and is limited to 1 through 999 in steps of 1.
		final SpinnerModel model = new SpinnerNumberModel(10, 1, 999, 1);
		intervalSpinner = new JSpinner(model);
		
		//////////////////////////////////////////////////////////////////////////////////
		// Row 1
		//////////////////////////////////////////////////////////////////////////////////
		builder.add(builder.append(Messages.getString("page.eventtype.label"), eventTypeComboBox), cc.xyw(1, 1, 2));//$NON-NLS-1$
		builder.add(eventTypeComboBox, cc.xyw(4, 1, 2));
		
		//////////////////////////////////////////////////////////////////////////////////
		// Row 2
		//////////////////////////////////////////////////////////////////////////////////
		builder.add(executeWhenFileExistsCheckBox, cc.xyw(2, 3, 4));
		
		//////////////////////////////////////////////////////////////////////////////////
		// Row 3
		//////////////////////////////////////////////////////////////////////////////////
		builder.add(builder.append(Messages.getString("page.watchfile.label"), filePathEditor), cc.xyw(1, 5, 2)); //$NON-NLS-1$
		builder.add(filePathEditor, cc.xyw(4, 5, 2));
		// The choose button sits alone in column 7, after the 3dlu gap.
		builder.add(chooseButton, cc.xyw(7, 5, 1));
		
		//////////////////////////////////////////////////////////////////////////////////
		// Row 4
		//////////////////////////////////////////////////////////////////////////////////
		builder.add(dataSpiderFileSystem, cc.xyw(2, 7, 3));
		// The two file system buttons share row 7, over columns 2 to 4 and 5 to 7.
		builder.add(serverLocalFileSystem, cc.xyw(5, 7, 3));
	
		//////////////////////////////////////////////////////////////////////////////////
		// Row 5
		//////////////////////////////////////////////////////////////////////////////////
		builder.add(isTargetDirCheckBox, cc.xyw(2, 9, 3));
		
		//////////////////////////////////////////////////////////////////////////////////
		// Row 6
		//////////////////////////////////////////////////////////////////////////////////
		builder.add(builder.append(Messages.getString("page.interval.label"), intervalSpinner), cc.xyw(1, 11, 2)); //$NON-NLS-1$
		// The spinner takes only column 4, so it stays narrow.
		builder.add(intervalSpinner, cc.xyw(4, 11, 1));

		return builder.getPanel();
	}

}
