/*
 * Builds the wizard page where the user chooses either one file, or a directory with an optional
 * subdirectory scan, to migrate. Two grouped radio buttons switch which inputs are enabled. The
 * public getters read the widgets at the moment MigrationDialog.finish calls them, so nothing is
 * cached. The file field starts at the converted path of /migration.zip and lists only .xml and
 * .zip files; the directory field starts at /dses15.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderDirectoryInputField;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileFilter;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileInputField;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * A wizard page for migration setting.
 */
public class MigrationPage extends BasicWizardPage {
    // GUI
    private JRadioButton selectFileButton;
    private JRadioButton selectDirectoryButton;
    private DataSpiderFileInputField fileField;
    private DataSpiderDirectoryInputField directoryField;
    private JCheckBox recursiveCheckBox;

    /**
     * コンストラクタ
     * @param services サービス
     * @throws Exception 生成に失敗した場合
     */
    public MigrationPage(Services services) throws Exception {
        // getImageIcon is static because no instance method can be called in the arguments to
        // super.
        super(Messages.getString("MigrationPage.Title"),
              Messages.getString("MigrationPage.Description"),
              MigrationPage.getImageIcon(services));

        // services has already been checked by getImageIcon during the super call.
        Assert.notNull(services, "Services");

        StudioService studioService = services.find(StudioService.class);

        DataSpiderShell shell = studioService.getShell();
        FileManager fileManager = shell.getProxy(FileManager.class);
        StudioContext studioContext = studioService.getStudioContext();
        StudioManager studioManager = studioService.getStudioManager();

        // File mode is selected at start. The ButtonGroup lets only one of the two buttons be
        // selected at a time.
        selectFileButton = new JRadioButton(Messages.getString("MigrationPage.SpecifyFile"), true);
        selectDirectoryButton = new JRadioButton(Messages.getString("MigrationPage.SpecifyDirectory"), false);
        ButtonGroup bg = new ButtonGroup();
        bg.add(selectFileButton);
        bg.add(selectDirectoryButton);

        fileField = new DataSpiderFileInputField(studioContext, studioManager, fileManager);
        fileField.setFilePath(MigrationUtil.toServistaFilePath("/migration.zip")); // default value       
        fileField.setFileFilter(new DataSpiderFileFilter() {
            public String getDescription() {
                return Messages.getString("MigrationPage.FileFilterDescription");
            }
            // Matching is case-insensitive, so P.ZIP and a.Xml pass. A null entry is rejected.
            public boolean accept(DSFile f) {
                if (f == null) {
                    return false;
                }
                String[] acceptableExtensions = new String[] { ".xml", ".zip" };
                for (String acceptableExtension : acceptableExtensions) {
                    if (f.getName().toLowerCase().endsWith(acceptableExtension)) {
                        return true;
                    }
                }
                return false;
            }
        });

        directoryField = new DataSpiderDirectoryInputField(studioContext, studioManager, fileManager);
        // This is the same /dses15 prefix that MigrationDialog.finish strips from project paths
        // before its overwrite check.
        directoryField.setFilePath("/dses15");

        recursiveCheckBox = new JCheckBox(Messages.getString("MigrationPage.CheckSubDirectoryRecursive"));

        // The starting states match the default file mode. The two listeners below switch all
        // three inputs together, so only the inputs of the selected mode are editable.
        SwingUtil.setEnabled(fileField, true);
        SwingUtil.setEnabled(directoryField, false);
        SwingUtil.setEnabled(recursiveCheckBox, false);

        selectFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingUtil.setEnabled(fileField, true);
				SwingUtil.setEnabled(directoryField, false);
				SwingUtil.setEnabled(recursiveCheckBox, false);
			}
        });
        selectDirectoryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingUtil.setEnabled(fileField, false);
				SwingUtil.setEnabled(directoryField, true);
				SwingUtil.setEnabled(recursiveCheckBox, true);
			}
        });
    }

    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    /**
     * Lays out the file option, a separator, then the directory option with its recursion
     * checkbox.
     */
    protected void initContentPane() {
        FormPanel panel = new FormPanel();
        panel.setDefaultDialogBorder();

        panel.append(selectFileButton);
        panel.append(Messages.getString("MigrationPage.TargetFile"), fileField); 

        panel.append(new JSeparator());

        panel.append(selectDirectoryButton);
        panel.append(Messages.getString("MigrationPage.TargetDirectory"), directoryField);
        panel.append(recursiveCheckBox);

        addComponent(panel);
    }

    /**
     * ディレクトリ指定が選択されたかを返します。
     * @return 選択結果
     */
    public boolean isDirectorySelected() {
    	return selectDirectoryButton.isSelected();
    }

    /**
     * ターゲットファイルを返します。
     * @return ターゲットファイル
     */
    public String getTargetFile() {
    	return fileField.getFilePath();
    }

    /**
     * ターゲットディレクトを返します。
     * @return ターゲットディレクト
     */
    public String getTargetDirectory() {
    	return directoryField.getFilePath();
    }

    /**
     * 再帰指定を返します。
     * @return 再帰
     */
    public boolean isRecursive() {
    	// Can be read in file mode too, but finish uses it only when isDirectorySelected is true.
    	return recursiveCheckBox.isSelected();
    }

    /**
     * Looks up the large open-project icon from the studio resources and uses it as the page
     * image.
     */
    private static ImageIcon getImageIcon(Services services) {
        Assert.notNull(services, "Services");
        StudioService desktopService = services.find(StudioService.class);
        return desktopService.getStudioContext().getStudioResources().getOpenProjectLargeIcon();
    }

}
