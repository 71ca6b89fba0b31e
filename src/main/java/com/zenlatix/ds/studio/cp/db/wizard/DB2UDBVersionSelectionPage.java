/*
 * Wizard page that asks for the DB2 UDB version through two mutually exclusive radio buttons, with
 * 7.2 preselected. When moving forward, the choice is stored on the wizard as "7.2" or "8.2". The
 * next page is the driver-selection page for that version, built on first request and reused
 * afterwards. createWizardContent must run before the other overrides, since they read the buttons
 * it creates.
 */
package com.zenlatix.ds.studio.cp.db.wizard;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.wizard.AbstractWizardPage;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

class DB2UDBVersionSelectionPage extends ConnectionSettingsWizardPage {

    /** 버전7.2 라디오버튼 */
    private JRadioButton ver72Radio;

    /** 버전 8.2 라디오버튼 */
    private JRadioButton ver82Radio;

    /** DB2 UDB 버전 7.2 DriverSelectionPage */
    private ConnectionSettingsWizardPage db2udb72DriverSelectionPage;

    /** DB2 UDB 버전 8.2 DriverSelectionPage */
    private ConnectionSettingsWizardPage db2udb82DriverSelectionPage;

    /** FormLayout의 Column 배열 */
    private static final String columns = "330px";

    /** FormLayout의 Row 배열 */
    private static final String rows = "pref, 5px, pref";


    /** 생성자 */
    DB2UDBVersionSelectionPage (ConnectionSettingsWizard wizard) {
        // Title and description are looked up from message keys for this page.
        super(wizard,Messages.getString("DB2UDBVersionSelectionPage.PageTitle"),Messages.getString("DB2UDBVersionSelectionPage.PageDesc"));
        setName("DB2UDBVersionSelectionPage");
    }


    /** 버전선택 콘텐트 생성  */
    @Override
    public JComponent createWizardContent() {
        ver72Radio = new JRadioButton(Messages.getString("DB2UDBVersionSelectionPage.Ver72RadioText"));
        ver82Radio = new JRadioButton(Messages.getString("DB2UDBVersionSelectionPage.Ver82RadioText"));
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(ver72Radio);
        buttonGroup.add(ver82Radio);
        // Preselecting 7.2 keeps exactly one button selected, so later code only tests ver72Radio
        // and treats anything else as 8.2.
        ver72Radio.setSelected(true);

        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout(columns, rows);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(ver72Radio, cc.xy(1, 1));
        builder.add(ver82Radio, cc.xy(1, 3));

        JPanel panel = builder.getPanel();
        // Adds a 10-pixel empty margin on every side of the panel.
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));

        return panel;
    }


    /** 위저드 버튼설정 (7001: 활성화, 7002: 비활성화) */
    @Override
    public void setupWizardButtons() {
        // Finish is switched off, so the wizard cannot be completed from this page.
        fireButtonEvent(7001, "BACK");
        fireButtonEvent(7001, "NEXT");
        fireButtonEvent(7002, "FINISH");
    }


    /** DB2UDB 버전 설정 */
    @Override
    protected void beforeMoveToNextPage() {
        // When 7.2 is not selected, the stored version is "8.2".
        String selectedVersion = ver72Radio.isSelected() ? "7.2" : "8.2";
        getWizard().setVersion(selectedVersion);
    }


    /** DB2UDB의 다음 DriverSelectionPage를 반환  */
    @Override
    protected AbstractWizardPage getNextPage() {
        if (ver72Radio.isSelected()) {
            // Lazy creation keeps one page per version, so returning to this page and choosing
            // again reuses the same instance.
            if (db2udb72DriverSelectionPage == null) {
                db2udb72DriverSelectionPage = new DB2UDB72DriverSelectionPage(getWizard());
            }
            return db2udb72DriverSelectionPage;
        }
        else {
            if (db2udb82DriverSelectionPage == null) {
                db2udb82DriverSelectionPage = new DB2UDB82DriverSelectionPage(getWizard());
            }
            return db2udb82DriverSelectionPage;
        }
    }


    /** @return 버전 7.2 라디오버튼 */
    @Override
    protected JComponent getRequestFocusComponent() {
        // Focus goes to the first radio button, which stays null until createWizardContent has
        // run.
        return ver72Radio;
    }

}
