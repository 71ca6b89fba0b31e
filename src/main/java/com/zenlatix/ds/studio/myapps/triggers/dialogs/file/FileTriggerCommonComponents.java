/*
 * Builds the shared form for a file trigger's watch settings and converts between those widgets
 * and a FileTrigger's integer codes. createBasicComponents must run first, because it creates
 * every widget that setTrigger and the package getters touch. setTrigger fills the form from a
 * trigger, and the getters read it back using the same codes, so a trigger that is loaded and then
 * read again yields the same values. Changing the event type enables or disables the new-file
 * option and any components registered through addDeleteOptionComponent.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.file;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.filetrigger.FileTrigger;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

public class FileTriggerCommonComponents {

    /**
     * Parent for the chooser dialogs opened by the browse button; only services is asserted
     * non-null, so this may be null.
     */
    private final Container parent;

    private final Services services;

    private JComboBox eventCombo;

    private StringField filePathField;

    private JRadioButton dsFileSystem;

    private JRadioButton slFileSystem;

    private JCheckBox dirCheck;

    private JCheckBox fileCheck;

    private TextFieldFieldEditor filePathEditor;

    /**
     * Components enabled for new and update events and disabled for delete; callers fill this
     * through addDeleteOptionComponent.
     */
    private final List<JComponent> compoList;

    private JSpinner intervalSpinner;

    public FileTriggerCommonComponents(final Container parent, final Services services) {
        Assert.notNull(services, "services");

        this.parent = parent;
        this.services = services;
        this.compoList = new ArrayList<JComponent>();
    }

    public JPanel createBasicComponents() {
        // Seven columns and eleven rows: labels span columns 1-2, editors span columns 4-5 and the
        // browse button sits in column 7. Odd rows hold content and even rows are gaps.
        FormLayout layout = new FormLayout(
                "20dlu, 30dlu, 5dlu, max(70dlu;pref), pref:grow, 3dlu, pref",
                "pref, 3dlu, pref, 5dlu, pref, 5dlu, pref, 3dlu, pref, 5dlu, pref"); // 11

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        CellConstraints cc = new CellConstraints();

        this.eventCombo = new JComboBox();
        this.eventCombo.addItem(Messages.getString("page.eventtype.case.new.label"));
        this.eventCombo.addItem(Messages.getString("page.eventtype.case.update.label"));
        this.eventCombo.addItem(Messages.getString("page.eventtype.case.delete.label"));
        this.eventCombo.addItemListener(new EventComboListener());

        this.fileCheck = new JCheckBox(Messages.getString("page.eventtype.case.new.option.label"));
        this.fileCheck.setMnemonic('O');

        // The path starts from what FileManager resolves for "~". If that lookup throws, the path
        // starts empty, which the not-empty validator then rejects.
        DSFile file = null;
        try {
            StudioService studioService = this.services.find(StudioService.class);
            FileManager fileManager = studioService.getShell().getProxy(FileManager.class);
            file = fileManager.getFileFor("~");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.filePathField = new StringField("FILE_PATH", file == null ? "" : file.getAbsolutePath());
        this.filePathField.addFieldValueValidator(FieldValueValidator.STRING_IS_NOT_EMPTY);
        this.filePathEditor = new TextFieldFieldEditor(this.filePathField);
        JButton fileBtn = new JButton(new FileChooserAction());

        this.dsFileSystem = new JRadioButton(Messages.getString("page.filesystem.ds.label", LocalSystem
                .getProductionAbbreviation()));
        this.dsFileSystem.setMnemonic('D');
        this.slFileSystem = new JRadioButton(Messages.getString("page.filesystem.serverlocal"));
        this.slFileSystem.setMnemonic('S');
        ButtonGroup fileSystemGroup = new ButtonGroup();
        fileSystemGroup.add(this.dsFileSystem);
        fileSystemGroup.add(this.slFileSystem);

        // The first radio button is selected by default, matching file-system code 0.
        this.dsFileSystem.setSelected(true);

        this.dirCheck = new JCheckBox(Messages.getString("page.dircheck.dir.label"));
        this.dirCheck.setMnemonic('C');

        // The interval defaults to 10 and stays between 1 and 999 when changed through the
        // spinner.
        SpinnerModel spinModel = new SpinnerNumberModel(10, // initial value
                1, // min
                999, // max
                1); // step

        this.intervalSpinner = new JSpinner(spinModel);

        // append creates the label and places it, with the combo, at the builder's cursor. Both
        // are then re-added at fixed cells: the label in columns 1-2 and the component in columns
        // 4-5.
        builder.add(builder.append(Messages.getString("page.eventtype.label"), this.eventCombo), cc.xyw(1, 1, 2));
        builder.add(this.eventCombo, cc.xyw(4, 1, 2));

        builder.add(this.fileCheck, cc.xyw(2, 3, 4));

        builder.add(builder.append(Messages.getString("page.watchfile.label"), this.filePathEditor), cc.xyw(1, 5, 2));
        builder.add(this.filePathEditor, cc.xyw(4, 5, 2));
        builder.add(fileBtn, cc.xyw(7, 5, 1));

        builder.add(dsFileSystem, cc.xyw(2, 7, 3));
        builder.add(slFileSystem, cc.xyw(5, 7, 3));
        builder.add(dirCheck, cc.xyw(2, 9, 3));

        builder.add(builder.append(Messages.getString("page.interval.label"), this.intervalSpinner), cc.xyw(1, 11, 2));
        builder.add(this.intervalSpinner, cc.xyw(4, 11, 1));

        return builder.getPanel();
    }

    /**
     * A null trigger leaves the form at its defaults. A watch type above 2 makes the combo throw
     * IllegalArgumentException. A file system other than 0 or 1 also throws, but only after the
     * event, path and new-option widgets have already been set.
     */
    public void setTrigger(final FileTrigger trigger) {
        if (trigger == null) {
            return;
        }

        // When the index actually changes, this fires EventComboListener, so the enabled states
        // follow the loaded event type.
        this.eventCombo.setSelectedIndex(trigger.getWatchType());

        this.filePathEditor.setText(trigger.getWatchFile());

        // New-option code 0 means the box is checked; getNewOption uses the same mapping.
        this.fileCheck.setSelected(trigger.getNewOption() == 0);

        // 0: DataSpider file system, 1: server local file system
        switch (trigger.getFileSystem()) {
            case 0:
                this.dsFileSystem.setSelected(true);
                break;
            case 1:
                this.slFileSystem.setSelected(true);
                break;
            default:
                throw new IllegalArgumentException("invalid file system:" + trigger.getFileSystem());
        }

        this.dirCheck.setSelected(trigger.isCheckForDir());
        this.intervalSpinner.setValue(trigger.getInterval());
    }

    /**
     * Registered components are switched only when the event selection changes. A component added
     * while delete is selected stays enabled until the next change.
     */
    public void addDeleteOptionComponent(final JComponent compo) {
        this.compoList.add(compo);
    }

    StringField getFilePathField() {
        return this.filePathField;
    }

    JSpinner getIntervalField() {
        return this.intervalSpinner;
    }

    String getWatchFile() {
        return this.filePathField.getValue();
    }

    int getWatchType() {
        return this.eventCombo.getSelectedIndex();
    }

    /**
     * The cast holds because the spinner model was built from int values, so it yields Integer.
     */
    int getInterval() {
        return ((Integer) this.intervalSpinner.getValue()).intValue();
    }

    int getNewOption() {
        return this.fileCheck.isSelected() ? 0 : 1;
    }

    /**
     * Returns 0 for the first radio button and 1 for server local, mirroring the switch in
     * setTrigger.
     */
    int getFileSystem() {
        return this.dsFileSystem.isSelected() ? 0 : 1;
    }

    boolean isCheckForDir() {
        return this.dirCheck.isSelected();
    }

    private class EventComboListener implements ItemListener {

        /**
         * Reads the box's current index rather than the event's item, so the deselect and select
         * events of one change both apply the same state. Index 0 enables everything, 1 disables
         * only the new-file option, and 2 disables that option and every registered component.
         */
        public void itemStateChanged(ItemEvent e) {
            // 이벤트넘버와 화면에 표시된 이벤트 종류하고 서로 약속이 되어있어야 한다
            JComboBox box = (JComboBox) e.getSource();

            // 0: new, 1: update, 2: delete
            switch (box.getSelectedIndex()) {
                case 0:
                    fileCheck.setEnabled(true);
                    for (JComponent compo : compoList) {
                        compo.setEnabled(true);
                    }
                    break;
                case 1:
                    fileCheck.setEnabled(false);
                    for (JComponent compo : compoList) {
                        compo.setEnabled(true);
                    }
                    break;
                case 2:
                    fileCheck.setEnabled(false);
                    for (JComponent compo : compoList) {
                        compo.setEnabled(false);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("invalid type:" + box.getSelectedIndex());
            }
        }
    }

    private class FileChooserAction extends AbstractAction {

        private FileChooserAction() {
            putValue(Action.NAME, Messages.getString("page.watchfile.button.label"));
            putValue(Action.MNEMONIC_KEY, Integer.valueOf('V'));
        }

        /**
         * Opens a directory chooser when the directory box is checked, otherwise a file chooser.
         * It passes false for the first file system and true for server local, and a null result
         * leaves the path text unchanged.
         */
        public void actionPerformed(ActionEvent event) {
            StudioService studioService = null;
            String filePath = "";

            if (dsFileSystem.isSelected()) {
                studioService = services.find(StudioService.class);
                if (dirCheck.isSelected()) {
                    filePath = studioService.openDirectoryChooser(parent, false, null);
                } else {
                    filePath = studioService.openFileChooser(parent, false, null, new String[0], null);
                }

                if (filePath != null) {
                    filePathEditor.setText(filePath);
                }
            } else {
                studioService = services.find(StudioService.class);
                if (dirCheck.isSelected()) {
                    filePath = studioService.openDirectoryChooser(parent, true, null);
                } else {
                    filePath = studioService.openFileChooser(parent, true, null, new String[0], null);
                }

                if (filePath != null) {
                    filePathEditor.setText(filePath);
                }
            }
        }
    }
}
