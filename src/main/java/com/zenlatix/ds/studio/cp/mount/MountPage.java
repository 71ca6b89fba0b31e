/*
 * Builds the single page of the mount wizard, where the user enters a device directory and a mount
 * point and picks one of three mount types. createWizardContent assembles the form, then wires the
 * listeners, then disables the extended and dbfs options when no repository is available. Every
 * radio-button and path change goes through enableFinishButtonIfNeeded, which decides from the
 * current type and the two paths whether Finish may be pressed. The shared type field tracks the
 * selected radio button, and the owning wizard reads the result through getPath and getMountParam.
 */
package com.zenlatix.ds.studio.cp.mount;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderDirectoryInputField;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MountPage extends AbstractWizardPage {

    private final StudioContext context;
    private final StudioManager studioManager;
    private final FileManager fileManager;
    /**
     * Supplies the initial values of both path fields; it is read only while the form is built, so
     * later changes to it do not reach the fields.
     */
    private final MountWizardParam param;

    private DataSpiderDirectoryInputField deviceField;
    private DataSpiderDirectoryInputField mountPointField;
    private JRadioButton lfs;
    private JRadioButton extended;
    private JRadioButton dbfs;
    private JTextArea typeDescArea;

    /**
     * Must start as the simple LFS type because the lfs button is preselected and the description
     * area starts with the lfs text; setSelected fires no action event, so no listener would
     * correct a mismatch.
     */
    private MountParam.Type type = MountParam.TYPE_SIMPLE_LFS;

    MountPage(StudioContext context, StudioManager studioManager, FileManager fileManager, 
            String title, String description, MountWizardParam param) {
        super(title, description, IconManager.getMountIcon());

        this.context = context;
        this.studioManager = studioManager;
        this.fileManager = fileManager;
        this.param = param;
    }

    @Override
    public JComponent createWizardContent() {
        JPanel panel = createMountPanel();
        panel.setBorder(getContentThinBorder());

        // Listeners can only be attached once createMountPanel has created the fields and buttons,
        // and the repository check runs last so that it can disable buttons that already exist.
        addListeners();
        checkRepositoryAvailability();

        return panel;
    }

    @Override
    public void setupWizardButtons() {
        // Sets the initial button states by firing event codes at the wizard. FINISH receives two
        // codes, and the last one, 7002, is the same code that setFinishButtonEnabled(false)
        // sends.
        fireButtonEvent(7000, "BACK");
        fireButtonEvent(7000, "NEXT");
        fireButtonEvent(6999, "FINISH");
        fireButtonEvent(7002, "FINISH");
    }

    String getPath() {
        return mountPointField.getFilePath();
    }

    MountParam getMountParam() {
        // For DBFS the device path is dropped and null is passed, matching the disabled device
        // field; both LFS types carry the device field's current path.
        if (type == MountParam.TYPE_DBFS) {
            return new MountParam(type, null);
        } else {
            return new MountParam(type, deviceField.getFilePath());
        }
    }

    private JPanel createMountPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(createMountMappingPanel());
        panel.add(createMountTypePanel());

        return panel;
    }

    private JPanel createMountMappingPanel() {
        MultilineLabel messageLabel = new MultilineLabel(Messages.getString("mount.page.mapping.desc", 
                LocalSystem.getProductionAbbreviation()));

        // Three columns hold the labels, a 4dlu gap, and a field column at least 100dlu wide that
        // takes any extra width; rows 1 and 3 hold the two label/field pairs, with a 2dlu gap row
        // between them.
        FormLayout layout = new FormLayout("pref, 4dlu, fill:100dlu:grow", "pref, 2dlu, pref");
        CellConstraints cc = new CellConstraints();
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        JLabel deviceLabel = new JLabel(Messages.getString("mount.page.device.label"));
        deviceLabel.setDisplayedMnemonic(
                MnemonicUtils.getMnemonic(Messages.getString("mount.page.device.label.mnemonic")));

        deviceField = 
            new DataSpiderDirectoryInputField(context, studioManager, fileManager, true, true);
        deviceField.setFilePath(param.getDevicePath());

        deviceLabel.setLabelFor(deviceField);
        builder.add(deviceLabel, cc.xy(1, 1));
        builder.add(deviceField, cc.xy(3, 1));

        JLabel mountPointLabel = new JLabel(Messages.getString("mount.page.mountpoint.label"));
        mountPointLabel.setDisplayedMnemonic(
                MnemonicUtils.getMnemonic(Messages.getString("mount.page.mountpoint.label.mnemonic")));

        mountPointField =
            new DataSpiderDirectoryInputField(context, studioManager, fileManager);
        mountPointField.setBrowseButtonText(
                Messages.getString("mount.page.mountpoint.browse.button.text"));
        mountPointField.setBrowseButtonMnemonic(
                MnemonicUtils.getMnemonic(Messages.getString("mount.page.mountpoint.browse.button.mnemonic")));
        mountPointField.setFilePath(param.getDSPath());

        mountPointLabel.setLabelFor(mountPointField);
        builder.add(mountPointLabel, cc.xy(1, 3));
        builder.add(mountPointField, cc.xy(3, 3));

        JPanel centerPanel = builder.getPanel();
        centerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(centerPanel, BorderLayout.CENTER);

        // cap the maximum height at the preferred height so that the panel does not grow vertically
        panel.setMaximumSize(
                new Dimension(panel.getMaximumSize().width, panel.getPreferredSize().height));

        return panel;
    }

    private JPanel createMountTypePanel() {
        MultilineLabel messageLabel = new MultilineLabel(Messages.getString("mount.page.type.desc"));
        // cap the maximum height at the preferred height so that the label does not grow vertically
        messageLabel.setMaximumSize(
                new Dimension(messageLabel.getMaximumSize().width, messageLabel.getPreferredSize().height));

        lfs = new JRadioButton(Messages.getString("mount.page.type.lfs"));
        lfs.setMnemonic(
                MnemonicUtils.getMnemonic(Messages.getString("mount.page.type.lfs.mnemonic")));

        extended = new JRadioButton(Messages.getString("mount.page.type.extended"));
        extended.setMnemonic(
                MnemonicUtils.getMnemonic(Messages.getString("mount.page.type.extended.mnemonic")));

        dbfs = new JRadioButton(Messages.getString("mount.page.type.dbfs"));
        dbfs.setMnemonic(
                MnemonicUtils.getMnemonic(Messages.getString("mount.page.type.dbfs.mnemonic")));

        // The ButtonGroup keeps exactly one of the three types selected, which the single type
        // field relies on.
        ButtonGroup group = new ButtonGroup();
        group.add(lfs);
        group.add(extended);
        group.add(dbfs);

        lfs.setSelected(true);

        JPanel checkBoxPanel = new JPanel(new GridLayout(3, 1));
        checkBoxPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        checkBoxPanel.add(lfs);
        checkBoxPanel.add(extended);
        checkBoxPanel.add(dbfs);
        // cap the maximum height at the preferred height so that the panel does not grow vertically
        checkBoxPanel.setMaximumSize(
                new Dimension(checkBoxPanel.getMaximumSize().width, checkBoxPanel.getPreferredSize().height));

        // Starts with the LFS description to match the preselected lfs button; the listeners
        // replace the text when another type is chosen.
        typeDescArea = new JTextArea(Messages.getString("mount.page.type.lfs.desc"));
        typeDescArea.setEditable(false);
        typeDescArea.setLineWrap(true);
        typeDescArea.setWrapStyleWord(true);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalStrut(10));
        panel.add(messageLabel);
        panel.add(checkBoxPanel);
        // The strut, label and button panel have fixed or capped heights, so the scroll pane
        // around the description takes up any extra vertical space in this BoxLayout.
        panel.add(new JScrollPane(typeDescArea));

        return panel;
    } 

    private void addListeners() {
        // Each type listener updates the description, records the type, and enables or disables
        // the device field before re-checking Finish, so the check always sees the new type.
        lfs.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                changeTypeDesc(Messages.getString("mount.page.type.lfs.desc"));
                type = MountParam.TYPE_SIMPLE_LFS;
                deviceField.setEnabled(true);
                enableFinishButtonIfNeeded();
            }
        });
        
        extended.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                changeTypeDesc(Messages.getString("mount.page.type.extended.desc"));
                type = MountParam.TYPE_EXTENDED_LFS;
                deviceField.setEnabled(true);
                enableFinishButtonIfNeeded();
            }
        });

        dbfs.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                changeTypeDesc(Messages.getString("mount.page.type.dbfs.desc"));
                type = MountParam.TYPE_DBFS;
                // DBFS needs no device, so the field is disabled; any path already typed stays in
                // it, but getMountParam ignores it.
                deviceField.setEnabled(false);
                enableFinishButtonIfNeeded();
            }
        });

        // Edits in either path field also re-run the Finish check, so entering a path can enable
        // Finish without a type change.
        deviceField.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                enableFinishButtonIfNeeded();
            }
        });

        mountPointField.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                enableFinishButtonIfNeeded();
            }
        });
    }

    private void checkRepositoryAvailability() {
        // This only ever disables: without a repository, extended and dbfs stay off and lfs, the
        // default, is the only choice left.
        boolean available = context.isRepositoryAvailable();

        if (!available) {
            extended.setEnabled(false);
            dbfs.setEnabled(false);
        }
    }

    private void changeTypeDesc(String desc) {
        typeDescArea.setText(desc);
    }

    private void enableFinishButtonIfNeeded() {
        String devicePath = deviceField.getFilePath();
        // A null path and an empty string both count as not filled in; text made only of spaces
        // counts as filled in.
        boolean devicePathFilledIn = (devicePath != null && !devicePath.equals(""));

        String mpPath = mountPointField.getFilePath();
        boolean mpPathFilledIn = (mpPath != null && !mpPath.equals(""));

        // Example: with DBFS, mount point "/data" and an empty device field, Finish is enabled;
        // with either LFS type the same input keeps it disabled until a device path is entered.
        if (type == MountParam.TYPE_DBFS) {
            setFinishButtonEnabled(mpPathFilledIn);
        } else {
            setFinishButtonEnabled(devicePathFilledIn && mpPathFilledIn);
        }
    }

    private void setFinishButtonEnabled(boolean enabled) {
        // Sends code 7001 to the FINISH button when enabled is true and 7002 otherwise.
        if (enabled) {
            fireButtonEvent(7001, "FINISH");
        } else {
            fireButtonEvent(7002, "FINISH");
        }
    }

}
