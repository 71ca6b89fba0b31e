/*
 * Builds the second wizard page, which configures a new application logger of the type chosen
 * before it. The page shows a name field filled with a generated initial name, plus one tab per
 * parameter group of the LoggerModel, each field getting an editor chosen from the group's editor
 * class. Validators and listeners keep the Finish button enabled only while every model field
 * reports OK status. The name must be non-blank, not clash with an existing logger and be a valid
 * file name. createWizardContent must run before getLoggerConf, because it fills nameField and
 * paramGroupList, which getLoggerConf reads when the wizard finishes.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.ComboBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.studio.LoginInfo;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileChooser;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileInputField;
import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ConfigApplicationLoggerPage extends AbstractWizardPage {
    
    protected final WizardController controller;

    protected final LoggingManager loggingMgr;

    protected final Services services;

    protected final StudioContext studioContext;

    protected final StudioManager studioManager;

    protected final FileManager fileManager;

    /**
     * The model's "name" field; addListener attaches the name validator to it.
     */
    protected Field name;

    /**
     * Editor bound to the name field; getLoggerConf takes the logger name from its text.
     */
    protected TextFieldFieldEditor nameField;

    protected LoginInfo loginInfo;

    protected LoggerModel loggerModel;

    /**
     * Set by createTabbedPane; getLoggerConf walks the same groups, in the same order, to collect
     * values.
     */
    protected List<LoggerParamGroup> paramGroupList;
    
    /**
     * When non-null, the name validator accepts this logger's current name; while null, any match
     * with an existing logger name is rejected.
     */
    protected LoggerInfo loggerInfo;

    /**
     * Only controller, loggingManager and loggerModel are asserted non-null; the other
     * collaborators are stored unchecked.
     */
    ConfigApplicationLoggerPage(WizardController controller,
            StudioContext studioContext,
            StudioManager studioManager,
            FileManager fileManager,
            LoggingManager loggingManager,
            Services services,
            LoggerModel loggerModel) {
        super(Messages.getString("config.page.banner.title"), 
              Messages.getString("config.page.banner.desc"),
              IconManager.getImage("icon.add"));
        Assert.notNull(controller, "WizardController");
        Assert.notNull(loggingManager, "LoggingManager");
        Assert.notNull(loggerModel, "LoggerModel");
        this.controller = controller;
        this.studioContext = studioContext;
        this.studioManager = studioManager;
        this.fileManager = fileManager;
        this.loggingMgr = loggingManager;
        this.services = services;
        this.loggerModel = loggerModel;
    }

    /**
     * On any failure while building, an error dialog is shown and null is returned instead of a
     * panel.
     */
    public JComponent createWizardContent() {
        try {
            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.add(createNamePanel(), BorderLayout.NORTH);
            mainPanel.add(createTabbedPane(), BorderLayout.CENTER);
            mainPanel.setBorder(getContentThinBorder());
            // Must follow createNamePanel, because the listeners use name and nameField, which
            // that method assigns.
            addListener();
            return mainPanel;
        } catch (Exception e) {
            new ErrorDialog(
                    (Frame) null,
                    Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.msg"),
                    e, true).setVisible(true);
        }
        return null;
    }

    /**
     * Back stays usable to return to the type page, while Next and Finish start disabled until
     * toggleFinishButtonEnabled enables Finish.
     */
    public void setupWizardButtons() {
        // 7001 enables a button, 7002 disables it
        fireButtonEvent(7001, "BACK"); //$NON-NLS-1$
        fireButtonEvent(7002, "NEXT"); //$NON-NLS-1$
        fireButtonEvent(7002, "FINISH"); //$NON-NLS-1$
        fireButtonEvent(6999, "CANCEL"); //$NON-NLS-1$
        // Making Finish the root pane's default button lets Enter trigger it when it is enabled.
        controller.setDefaultButtonByName("FINISH");
    }

    /**
     * Each group is treated as an appender group, a layout group or a threshold group, tested in
     * that order. A group matching none of these adds nothing. If the same key appears in two
     * groups of one kind, the later group's value overwrites the earlier one.
     */
    LoggerConf getLoggerConf() throws Exception {
        // The name comes from the editor's text rather than from the field's value.
        LoggerConf lconf = new LoggerConf(nameField.getText());
        lconf.setAppenderType(loggerModel.getAppenderClassFQN());
        lconf.setLayoutType(loggerModel.getLayoutClassFQN());
        Properties appenderProp = new Properties();
        Properties layoutProp = new Properties();
        Iterator<LoggerParamGroup> iter = paramGroupList.iterator();
        while (iter.hasNext()) {
            LoggerParamGroup group = iter.next();
            Iterator<String> iter2 = group.getKeysList().iterator();
            while (iter2.hasNext()) {
                String key = iter2.next();
                if (group.isAppenderProp()) {
                    appenderProp.setProperty(key, group.getField(key)
                            .getValueAsString());
                } else if (group.isLayoutProp()) { 
                    layoutProp.setProperty(key, group.getField(key)
                            .getValueAsString());
                }else if (group.isThreshold()){
                    // The string value is turned into a level and then an int; if a threshold
                    // group has several keys, the last one processed sets the threshold.
                    lconf.setThreshold(LogLevel.toLevel(group.getField(key).getValueAsString()).toInt());
                }
            }
        }
        lconf.setAppenderProps(appenderProp);
        lconf.setLayoutProps(layoutProp);
        return lconf;
    }

    /**
     * Every current logger name is given to NamingManager together with the base title; the
     * returned name is what the name field starts with.
     */
    protected String createInitialName(String baseName) throws Exception {
        NamingManager nameMgr = new NamingManager(
                getAllNames().toArray(new String[0]));
        return nameMgr.newName(baseName);
    }

    /**
     * Queries the logging manager on every call, so the name validator compares against the
     * loggers defined at that moment; one entry per logger, duplicates kept.
     */
    protected List<String> getAllNames() throws Exception {
        List<String> nameList = new ArrayList<String>();
        LoggerInfo[] infoArr = loggingMgr.getLoggerInfo();
        for (int i = 0, len = infoArr.length; i < len; i++) {
            nameList.add(infoArr[i].getConf().getName());
        }
        return nameList;
    }

    protected FormPanel createNamePanel() throws Exception {
        FormPanel namePanel = new FormPanel();
        this.name = loggerModel.getField("name");
        this.nameField = new TextFieldFieldEditor(name);
        // The text is set after the editor is bound to the model's name field.
        this.nameField.setText(createInitialName(loggerModel.getBaseTitleName()));
        namePanel.append(Messages.getString("config.page.label.name"), nameField);
        // Adds a 10-pixel horizontal gap after the name editor.
        namePanel.append(Box.createHorizontalStrut(10));
        return namePanel;
    }

    protected JTabbedPane createTabbedPane() throws Exception {
        // Stored for getLoggerConf; the tabs follow the order of this list.
        this.paramGroupList = loggerModel.getParameterGroups();
        JTabbedPane pane = new JTabbedPane();
        Iterator<LoggerParamGroup> iter = paramGroupList.iterator();
        while (iter.hasNext()) {
            LoggerParamGroup group = iter.next();
            JPanel confPanel = createConfigFormPanel(group);
            pane.addTab(group.getGroupName(), confPanel);
        }
        return pane;
    }

    /**
     * Adds one labelled row per key of the group, in key-list order. The group description appears
     * in a help pane below the form only when it is non-null.
     */
    @SuppressWarnings("unchecked")
    protected JPanel createConfigFormPanel(LoggerParamGroup group)
            throws Exception {
        JPanel confPanel = new JPanel();
        confPanel.setLayout(new BoxLayout(confPanel,BoxLayout.Y_AXIS));
        confPanel.setBorder(new EmptyBorder(10,10,10,10));

        FormPanel formPanel = new FormPanel();
        formPanel.setBorder(new EmptyBorder(5,0,5,0));
        Iterator iter = group.getKeysList().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            Component comp = createFieldEditor(group.getField(key),
                    group.getFieldEditorClass(key));
            formPanel.append(group.getLabelString(key), comp);
        }
        confPanel.add(formPanel);
        String desc = group.getDiscription();
        if (desc != null){
            MessagePane mssgPane = new MessagePane(MessagePane.TYPE_WORD_HELP, "", desc);
            confPanel.add(mssgPane, BorderLayout.CENTER);
        }
        return confPanel;
    }

    /**
     * Branches are tried in order and the first match wins. clazz.isAssignableFrom(X) holds when
     * clazz is X or a supertype of X. Apart from the first branch, a branch also needs the
     * matching field type: StringField, ListField, BooleanField or StringField. When nothing
     * matches, an AssertionException reaches createWizardContent, which shows the error dialog.
     */
    @SuppressWarnings("unchecked")
    protected JComponent createFieldEditor(Field field, Class clazz)
            throws Exception {

        JComponent comp = null;
        if (clazz.isAssignableFrom(TextFieldFieldEditor.class)) {
            comp = new TextFieldFieldEditor(field);
        } else if (clazz.isAssignableFrom(TextAreaFieldEditor.class)
                && field instanceof StringField) {
        	comp = new TextAreaFieldEditor((StringField)field);
        } else if (clazz.isAssignableFrom(ComboBoxFieldEditor.class)
                && field instanceof ListField) {
            comp = new ComboBoxFieldEditor((ListField)field,false);    
        } else if (clazz.isAssignableFrom(CheckBoxFieldEditor.class)
                && field instanceof BooleanField) {
            comp = new CheckBoxFieldEditor((BooleanField)field);    
        } else if (clazz.isAssignableFrom(DataSpiderFileChooser.class)
                && field instanceof StringField) {
            // Returns at once, so the file input field skips the Serviceable initialisation below.
            return createDataSpiderFileInputField(field);
	    }
	    if (comp != null) {
	        // Editors that implement Serviceable are initialised with the page's services before
	        // use.
	        if(comp instanceof Serviceable) {
	            ((Serviceable)comp).init(services);
	        }
	        return comp;
	    } else {
	        throw new AssertionException(
	                "No such FieldEditor<=>Field mapping");
	    }
	}
    
    /**
     * Builds the file input with the page's studio context, studio manager and file manager. Its
     * change listeners copy the chosen path into the field.
     */
    protected DataSpiderFileInputField createDataSpiderFileInputField(
    		Field field) {
    	DataSpiderFileInputField comp = new DataSpiderFileInputField(
    			studioContext, studioManager, fileManager, false, true);
	    // one listener per validator, each copying the chosen path into the field; a field
	    // without validators gets one such listener
    	FieldValueValidator[] validators = field.getFieldValueValidators();
	    for (int i = 0; i < validators.length; i++) {
		    FieldValueValidator valodator = validators[i];
	        // The listener is added once for each validator.
	        comp.addChangeListener(new ChangeListener() {
	                public void stateChanged(ChangeEvent e) {
	                    field.setValueObject(comp.getFilePath());
	                }
	            });
	    }
	    if (validators.length == 0) {
	        comp.addChangeListener(new ChangeListener() {
	                public void stateChanged(ChangeEvent e) {
	                    field.setValueObject(comp.getFilePath());
	                }
	            });
	    }
	    
	    // The field's current value becomes the initially shown path; this is set after the
	    // listeners are attached.
	    String initValue = field.getValueAsString();
	    comp.setFilePath(initValue);
	    return comp;
	}

    /**
     * Sends the same enable and disable events that toggleFinishButtonEnabled sends, based on the
     * flag rather than on field status.
     */
    private void setFinishButtonEnabled(boolean enabled) {
        if (enabled) {
            fireButtonEvent(7001, "FINISH");
        } else {
            fireButtonEvent(7002, "FINISH");
        }
    }
    
    /**
     * Attaches four kinds of listener. Page event 7099 moves focus to the name editor, and a
     * validator is added to the name field. Edits to the name text re-evaluate Finish, and so does
     * any value change of a model field.
     */
    protected void addListener() {
        addPageListener(new PageListener() {
            public void pageEventFired(PageEvent event) {
                if (event.getID() == 7099) {
                    nameField.requestFocus();
                }
            }
        });
        
        // Checks run in a fixed order and the first failure is returned: blank, then duplicate,
        // then invalid file name. For example, with existing names ["app1"] and loggerInfo null,
        // "app1" fails as a duplicate. If loggerInfo holds "app1", typing "app1" passes, because
        // it equals the old name.
        name.addFieldValueValidator(new FieldValueValidator() {
            public Status validate(Object newValue) {

                try {
                    // Assumes the name field's values are strings.
                    String chkname = (String) newValue;
                    if (chkname == null
                            || chkname.trim().equals("")) {
                        return new Status(Status.ERROR, Messages
                                .getString("config.page.name.empty.error"));
                    } else {

                        Iterator<String> iter = getAllNames().iterator();
                        while (iter.hasNext()) {
                            String aName = iter.next();
                            if (loggerInfo == null) {
                                if (aName.equals(chkname)) {
                                    return new Status(Status.ERROR,
                                            Messages
                                                    .getString("config.page.name.already.error"));
                                }
                            } else {
                                String oldName = loggerInfo.getConf().getName();
                                if (!oldName.equals(chkname)
                                        && aName.equals(chkname)) {
                                    return new Status(Status.ERROR,
                                            Messages
                                                    .getString("config.page.name.already.error"));
                                }
                            }
                        }

                        if (!isValidFileName(chkname)) {
                            return new Status(Status.ERROR, Messages
                                    .getString("config.page.name.invalid.char"));
                        }
                    }
                } catch (Exception e) {
                    new ErrorDialog(
                            (Frame) null,
                            Messages.getString("error.dialog.title"),
                            Messages.getString("error.dialog.msg"),
                            e, true).setVisible(true);
                    return new Status(Status.ERROR, Messages
                            .getString("error.dialog.msg"));
                }
                return Status.STATUS_OK;
            }
        });

    	// Re-evaluates Finish on every insert, remove or attribute change in the name text.
    	nameField.getDocument().addDocumentListener(new DocumentListener(){
    		public void changedUpdate(DocumentEvent e) {
    			toggleFinishButtonEnabled();
    		}
    		public void insertUpdate(DocumentEvent e) {
    			toggleFinishButtonEnabled();
    		}
    		public void removeUpdate(DocumentEvent e) {
    			toggleFinishButtonEnabled();
    		}
    	});

        // Any value change in any model field also re-evaluates Finish.
        Field[] fields = loggerModel.getFields();
        for (int i=0; i<fields.length; i++){
            fields[i].addFieldValueChangeListener(new FieldValueChangeListener(){
                public void fieldValueChanged(FieldValueChangeEvent e) {
                    toggleFinishButtonEnabled();
                }
            });
        }
    }
    
    /**
     * Enables Finish when checkStatus passes and disables it otherwise, using the event codes
     * noted in setupWizardButtons.
     */
    protected void toggleFinishButtonEnabled(){
        if (checkStatus()){
            fireButtonEvent(7001, "FINISH");
        }else{
            fireButtonEvent(7002, "FINISH");
        }
    }

    /**
     * Compares by reference, so only the shared STATUS_OK instance counts as passing. A model with
     * no fields returns true.
     */
    protected boolean checkStatus(){
        Field[] fields = loggerModel.getFields();
        for (int i=0; i<fields.length; i++){
            if (fields[i].getStatus() != Status.STATUS_OK){
                return false;
            }
        }
        return true;
    }
    
    /**
     * A null or blank name is reported as valid here, since the validator reports emptiness first.
     * Only an InvalidFileNameException from checkValidFileName makes the result false.
     */
    private static boolean isValidFileName(String filename) {
        boolean valid = true;
        try {
            if (filename != null && !filename.trim().equals("")) {
                FilePath.checkValidFileName(filename);
            }
        } catch (InvalidFileNameException ifne) {
            valid = false;
        }
        return valid;
    }

}
