/*
 * Final page of the MySQL route: it collects host, port, database name, user and password and
 * turns them into the wizard's connection URL and credentials. One document listener is attached
 * to all five fields, so each insertion or removal re-checks that none is empty and enables or
 * disables Finish. Next is always off and getNextPage returns null, so nothing follows this page.
 * completed copies the entered values into the wizard. createWizardContent must have run before
 * it, since the fields are created there.
 */
package com.zenlatix.ds.studio.cp.db.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.wizard.AbstractWizardPage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class MySQLConnectionConfigPage extends ConnectionSettingsWizardPage implements WizardLastPage {
    
    private JTextField hostField;
    
    private JTextField portField;
    
    private JTextField dbNameField;
    
    private JTextField userField;
    
    private JPasswordField passwordField;
    
    /**
     * Right-aligned label column, a 5-pixel gap, then a field column at least 100 dialog units
     * wide that takes any extra width.
     */
    private static final String columns = "right:pref, 5px, fill:100dlu:grow";

    /**
     * Five content rows separated by 5-pixel gaps, so labels and fields use the odd rows 1 to 9.
     */
    private static final String rows = "pref, 5px, pref, 5px, pref, 5px, pref, 5px, pref";
    
    MySQLConnectionConfigPage(ConnectionSettingsWizard wizard) {
        super(
                wizard,
                Messages.getString("MySQLConnectionConfigPage.PageTitle"), 
                Messages.getString("MySQLConnectionConfigPage.PageDesc"));
        
        setName("MySQLConnectionConfigPage");
    }

    public JComponent createWizardContent() {
        JLabel hostLabel = new JLabel(Messages.getString("MySQLConnectionConfigPage.HostLabelText"));
        JLabel portLabel = new JLabel(Messages.getString("MySQLConnectionConfigPage.PortLabelText"));
        JLabel dbNameLabel = new JLabel(Messages.getString("MySQLConnectionConfigPage.DBNameLabelText"));
        JLabel userLabel = new JLabel(Messages.getString("MySQLConnectionConfigPage.UserLabelText"));
        JLabel passwordLabel = new JLabel(Messages.getString("MySQLConnectionConfigPage.PasswordLabelText"));
        
        hostField = new JTextField();
        // Prefilled with the usual MySQL port, so only four fields start empty and Finish starts
        // disabled.
        portField = new JTextField("3306");
        dbNameField = new JTextField();
        userField = new JTextField();
        passwordField = new JPasswordField();
        
        hostLabel.setLabelFor(hostField);
        portLabel.setLabelFor(portField);
        dbNameLabel.setLabelFor(dbNameField);
        userLabel.setLabelFor(userField);
        passwordLabel.setLabelFor(passwordField);
        
        // One instance serves all five documents, because each event re-checks every field anyway.
        DocumentListener listener = new ConfigFieldDocumentListener();
        hostField.getDocument().addDocumentListener(listener);
        portField.getDocument().addDocumentListener(listener);
        dbNameField.getDocument().addDocumentListener(listener);
        userField.getDocument().addDocumentListener(listener);
        passwordField.getDocument().addDocumentListener(listener);
        
        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout(columns, rows);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(hostLabel, cc.xy(1, 1));
        builder.add(hostField, cc.xy(3, 1));
        builder.add(portLabel, cc.xy(1, 3));
        builder.add(portField, cc.xy(3, 3));
        builder.add(dbNameLabel, cc.xy(1, 5));
        builder.add(dbNameField, cc.xy(3, 5));
        builder.add(userLabel, cc.xy(1, 7));
        builder.add(userField, cc.xy(3, 7));
        builder.add(passwordLabel, cc.xy(1, 9));
        builder.add(passwordField, cc.xy(3, 9));
        JPanel panel = builder.getPanel();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        
        return panel;
    }

    public void setupWizardButtons() {
        // 7001 enables a button, 7002 disables it
        fireButtonEvent(7001, "BACK");
        fireButtonEvent(7002, "NEXT");
        setFinishButtonEnabledIfNeeded();
    }

    /**
     * Nothing to store here, because completed reads the fields directly.
     */
    protected void beforeMoveToNextPage() {}

    protected AbstractWizardPage getNextPage() {
        return null;
    }

    protected JComponent getRequestFocusComponent() {
        return hostField;
    }

    public void completed() {
        getWizard().setUrl(createUrlString());
        getWizard().setUser(userField.getText());
        // The password's character array is turned into a String before it is handed to the
        // wizard.
        getWizard().setPassword(new String(passwordField.getPassword()));
    }
    
    private String createUrlString() {
        String host = hostField.getText();
        String port = portField.getText();
        String dbName = dbNameField.getText();
        
        StringBuilder builder = new StringBuilder("jdbc:mysql://");
        builder.append(host).append(":");
        builder.append(port).append("/");
        builder.append(dbName);
        return builder.toString();
    }
    
    private void setFinishButtonEnabledIfNeeded() {
        String host = hostField.getText();
        String port = portField.getText();
        String dbName = dbNameField.getText();
        String user = userField.getText();
        String password = new String(passwordField.getPassword());

        // Finish is enabled only when all five values are non-empty. Whitespace counts as a value,
        // and the port is not checked to be numeric.
        if (host == null || host.equals("") 
                || port == null || port.equals("") 
                || dbName == null || dbName.equals("")
                || user == null || user.equals("")
                || password == null || password.equals("")) {
            fireButtonEvent(7002, "FINISH");
        } else {
            fireButtonEvent(7001, "FINISH");
        }
    }
    
    
    private class ConfigFieldDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent evt) {
            setFinishButtonEnabledIfNeeded();
        }
        public void removeUpdate(DocumentEvent evt) {
            setFinishButtonEnabledIfNeeded();
        }
        /**
         * For plain text fields this reports only attribute changes, which leave the text
         * unchanged, so there is nothing to re-check.
         */
        public void changedUpdate(DocumentEvent evt) {}
    }
}
