/*
 * Final wizard page for DB2: it collects host, port, database name, user and password, and builds
 * a jdbc:db2 URL from the first three. One document listener shared by all five fields
 * re-evaluates the Finish button on every text insertion or removal, enabling it only when no
 * field is empty. The page implements WizardLastPage, so Finish is its default button. When the
 * wizard calls completed on Finish, it writes the URL, user and password into the wizard.
 */
package com.zenlatix.ds.studio.cp.db.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonNames;
import com.jidesoft.wizard.AbstractWizardPage;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DB2ConnectionConfigPage extends ConnectionSettingsWizardPage implements WizardLastPage {

  private JTextField hostField;

  private JTextField portField;

  private JTextField dbNameField;

  private JTextField userField;

  private JPasswordField passwordField;

  /**
   * Right-aligned labels, a 5px gap, then a field column at least 100dlu wide that takes the extra
   * width.
   */
  private static final String columns = "right:pref, 5px, fill:100dlu:grow"; //$NON-NLS-1$

  /**
   * Five content rows separated by 5px gap rows, which is why components are placed only in rows
   * 1, 3, 5, 7 and 9.
   */
  private static final String rows = "pref, 5px, pref, 5px, pref, 5px, pref, 5px, pref"; //$NON-NLS-1$

  DB2ConnectionConfigPage(ConnectionSettingsWizard wizard) {
    super(wizard, Messages.getString("DB2ConnectionConfigPage.PageTitle"), Messages.getString("DB2ConnectionConfigPage.PageDesc")); //$NON-NLS-1$ //$NON-NLS-2$
    setName(DB2ConnectionConfigPage.class.getSimpleName());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.jidesoft.wizard.AbstractWizardPage#createWizardContent()
   */
  public JComponent createWizardContent() {

    JLabel hostLabel = new JLabel(Messages.getString("DB2ConnectionConfigPage.HostLabelText")); //$NON-NLS-1$
    JLabel portLabel = new JLabel(Messages.getString("DB2ConnectionConfigPage.PortLabelText")); //$NON-NLS-1$
    JLabel dbNameLabel = new JLabel(Messages.getString("DB2ConnectionConfigPage.DBNameLabelText")); //$NON-NLS-1$
    JLabel userLabel = new JLabel(Messages.getString("DB2ConnectionConfigPage.UserLabelText")); //$NON-NLS-1$
    JLabel passwordLabel = new JLabel(Messages.getString("DB2ConnectionConfigPage.PasswordLabelText")); //$NON-NLS-1$

    this.hostField = new JTextField();
    // The port starts pre-filled, so the Finish check counts it as filled unless the user clears
    // it.
    this.portField = new JTextField("50000"); //$NON-NLS-1$
    this.dbNameField = new JTextField();
    this.userField = new JTextField();
    this.passwordField = new JPasswordField();

    hostLabel.setLabelFor(this.hostField);
    portLabel.setLabelFor(this.portField);
    dbNameLabel.setLabelFor(this.dbNameField);
    userLabel.setLabelFor(this.userField);
    passwordLabel.setLabelFor(this.passwordField);

    // One listener instance serves all five fields.
    DocumentListener listener = new ConfigFieldDocumentListener();
    this.hostField.getDocument().addDocumentListener(listener);
    this.portField.getDocument().addDocumentListener(listener);
    this.dbNameField.getDocument().addDocumentListener(listener);
    this.userField.getDocument().addDocumentListener(listener);
    this.passwordField.getDocument().addDocumentListener(listener);

    CellConstraints cc = new CellConstraints();
    FormLayout layout = new FormLayout(columns, rows);
    PanelBuilder builder = new PanelBuilder(layout);

    builder.add(hostLabel, cc.xy(1, 1));
    builder.add(this.hostField, cc.xy(3, 1));

    builder.add(portLabel, cc.xy(1, 3));
    builder.add(this.portField, cc.xy(3, 3));

    builder.add(dbNameLabel, cc.xy(1, 5));
    builder.add(this.dbNameField, cc.xy(3, 5));

    builder.add(userLabel, cc.xy(1, 7));
    builder.add(this.userField, cc.xy(3, 7));

    builder.add(passwordLabel, cc.xy(1, 9));
    builder.add(this.passwordField, cc.xy(3, 9));

    JPanel panel = builder.getPanel();
    panel.setBorder(new EmptyBorder(10, 10, 10, 10));

    return panel;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.jidesoft.wizard.AbstractWizardPage#setupWizardButtons()
   */
  public void setupWizardButtons() {
    // 7001 enables a button, 7002 disables it
    fireButtonEvent(7001, ButtonNames.BACK);
    // Next stays disabled because this page has no next page, while Back is enabled. The Finish
    // check reads fields created in createWizardContent, so this method must run after that one.
    fireButtonEvent(7002, ButtonNames.NEXT);
    setFinishButtonEnabledIfNeeded();
  }

  protected void beforeMoveToNextPage() {
    // No implementation used;
  }

  /**
   * No next page is supplied; the page is left through Finish.
   */
  protected AbstractWizardPage getNextPage() {
    return null;
  }

  protected JComponent getRequestFocusComponent() {
    return this.hostField;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zenlatix.ds.studio.cp.db.wizard.WizardLastPage#completed()
   */
  public void completed() {
    // Copies the current field contents into the wizard. The password char array becomes a String
    // here.
    getWizard().setUrl(createUrlString());
    getWizard().setUser(this.userField.getText());
    getWizard().setPassword(new String(this.passwordField.getPassword()));
  }

  private String createUrlString() {
    String host = this.hostField.getText();
    String port = this.portField.getText();
    String dbName = this.dbNameField.getText();

    StringBuilder builder = new StringBuilder("jdbc:db2://"); //$NON-NLS-1$
    builder.append(host).append(":"); //$NON-NLS-1$
    builder.append(port).append("/"); //$NON-NLS-1$
    builder.append(dbName);
    return builder.toString();
  }

  private void setFinishButtonEnabledIfNeeded() {
    String host = this.hostField.getText();
    String port = this.portField.getText();
    String dbName = this.dbNameField.getText();
    String user = this.userField.getText();
    String password = new String(this.passwordField.getPassword());

    // Only an exactly empty value disables Finish; a field holding only spaces counts as filled.
    if ((host == null) || host.equals("") //$NON-NLS-1$
        || (port == null) || port.equals("") //$NON-NLS-1$
        || (dbName == null) || dbName.equals("") //$NON-NLS-1$
        || (user == null) || user.equals("") //$NON-NLS-1$
        || (password == null) || password.equals("")) { //$NON-NLS-1$
      fireButtonEvent(7002, ButtonNames.FINISH);
    } else {
      fireButtonEvent(7001, ButtonNames.FINISH);
    }
  }

  private final class ConfigFieldDocumentListener implements DocumentListener {

    public void insertUpdate(DocumentEvent event) {
      setFinishButtonEnabledIfNeeded();
    }

    public void removeUpdate(DocumentEvent event) {
      setFinishButtonEnabledIfNeeded();
    }

    /**
     * Text edits in these fields arrive through insertUpdate and removeUpdate, so attribute
     * changes reported here have no effect on Finish.
     */
    public void changedUpdate(DocumentEvent event) {
      // Don't use.
    }

  }

}
