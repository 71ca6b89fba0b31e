/*
 * Lets the user pick a database type and routes the wizard to the driver page for that type. The
 * combo shows AVAILABLE_TYPES. beforeMoveToNextPage records the TYPES entry at the same index,
 * while getNextPage matches the displayed item against the type constants. Each of the five driver
 * pages is built on first need and cached in its own field.
 */
package com.zenlatix.ds.studio.cp.db.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.wizard.AbstractWizardPage;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class DBMSSelectionPage extends ConnectionSettingsWizardPage {

    private JComboBox typesCombo;

    /**
     * One cached page per type; each field stays null until that type is first chosen and Next is
     * taken.
     */
    private ConnectionSettingsWizardPage oracleDriverSelectionPage;

    private ConnectionSettingsWizardPage db2DriverSelectionPage;

    private ConnectionSettingsWizardPage sqlserverDriverSelectionPage;

    private ConnectionSettingsWizardPage postgreSQLDriverSelectionPage;
    
    private ConnectionSettingsWizardPage mysqlDriverSelectionPage;
    
    private static final String columns = "pref:grow";

    private static final String rows = "pref, 5px, pref";

    DBMSSelectionPage(ConnectionSettingsWizard wizard) {
        super(wizard, 
                Messages.getString("DBMSSelectionPage.PageTitle"), 
                Messages.getString("DBMSSelectionPage.PageDesc"));
        setName("DBMSSelectionPage");
    }

    public JComponent createWizardContent() {
        JLabel label = new JLabel(Messages.getString("DBMSSelectionPage.TypeComboLabelText"));
        // Positions in AVAILABLE_TYPES must line up with TYPES, because beforeMoveToNextPage maps
        // the selection by index rather than by value.
        typesCombo = new JComboBox<>(ConnectionSettingsWizard.AVAILABLE_TYPES);
        label.setLabelFor(typesCombo);
        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout(columns, rows);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(label, cc.xy(1, 1));
        builder.add(typesCombo, cc.xy(1, 3));
        JPanel panel = builder.getPanel();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        
        return panel;
    }

    public void setupWizardButtons() {
        // 7001 enables a button, 7002 disables it
        fireButtonEvent(7002, "BACK");
        fireButtonEvent(7001, "NEXT");
        fireButtonEvent(7002, "FINISH");
    }

    protected void beforeMoveToNextPage() {
        // With nothing selected the index is -1, and the array lookup throws
        // ArrayIndexOutOfBoundsException.
        int index = typesCombo.getSelectedIndex();
        getWizard().setType(ConnectionSettingsWizard.TYPES[index]);
    }

    protected AbstractWizardPage getNextPage() {
        // Routes on the displayed item using equals, so the item must match a constant exactly.
        // For example, an item equal to ConnectionSettingsWizard.ORACLE leads to the Oracle driver
        // page.
        String type = (String) typesCombo.getSelectedItem();
        if (ConnectionSettingsWizard.ORACLE.equals(type)) {
            // Reusing the cached page keeps a JAR path already entered if the user goes back and
            // picks the same type again.
            if (oracleDriverSelectionPage == null) {
                oracleDriverSelectionPage = new OracleDriverSelectionPage(getWizard());
            }
            return oracleDriverSelectionPage;
        } else if (ConnectionSettingsWizard.DB2UDB.equals(type)) {
            if (db2DriverSelectionPage == null) {
                db2DriverSelectionPage = new DB2DriverSelectionPage(getWizard());
            }
            return db2DriverSelectionPage;
        } else if (ConnectionSettingsWizard.SQLSERVER.equals(type)) {
            if (sqlserverDriverSelectionPage == null) {
                sqlserverDriverSelectionPage = new SQLServerDriverSelectionPage(getWizard());
            }
            return sqlserverDriverSelectionPage;
        } else if (ConnectionSettingsWizard.POSTGRESQL.equals(type)) {
            if (postgreSQLDriverSelectionPage == null) {
                postgreSQLDriverSelectionPage = new PostgreSQLDriverSelectionPage(getWizard());
            }
            return postgreSQLDriverSelectionPage;
        } else if (ConnectionSettingsWizard.MYSQL.equals(type)) {
            if (mysqlDriverSelectionPage == null) {
                mysqlDriverSelectionPage = new MySQLDriverSelectionPage(getWizard());
            }
            return mysqlDriverSelectionPage;
        } else {
            // Any other item, including a null selection, stops navigation with this exception.
            throw new IllegalStateException("unknown type [" + type + "]");
        }
    }

    protected JComponent getRequestFocusComponent() {
        return typesCombo;
    }
}
