/*
 * Shows one global schema's name above two tabs: a referers tab, obtained as an adapter of the
 * schema, and a security tab holding owner, group and mode settings. The wizard calls
 * createWizardContent to build these panels, and that call also creates the security panel that
 * isModified and getUpdateContext read. Those two methods may therefore only be called after
 * content creation has succeeded. setupWizardButtons sends a different FINISH event depending on
 * canModify. getUpdateContext packs the schema name with the owner, group and mode currently
 * chosen in the security panel.
 */
package com.zenlatix.ds.studio.cp.gs;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.gs.ReferersPanel;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.studio.cp.common.SecurityConfigPanel;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Global Schemaのプロパティ表示をするページを提供します。
 *
 */
public class PropertiesPage extends AbstractWizardPage {

    /**
     * Column headers handed to the security panel: a blank first header followed by the use and
     * edit headers.
     */
    private static final String[] COLUMN_NAMES =
            new String[] {"", Messages.getString("PropertiesPage.ColumnNames.Schema.Use"), Messages.getString("PropertiesPage.ColumnNames.Schema.Edit")};

    private final UserManager userManager;
    private final GlobalSchema globalSchema;
    private final Services services;
    /**
     * Chooses which FINISH event setupWizardButtons fires, and is passed unchanged to the security
     * panel.
     */
    private final boolean canModify;
    private final boolean repositoryAvailable;
    /**
     * Assigned only when both sections were built without an exception; otherwise it stays null.
     */
    private JPanel mainPanel;
    /**
     * This field and the next are created in createTabbedPane and stay null until
     * createWizardContent has run, so isModified and getUpdateContext depend on that call.
     */
    private ReferersPanel referersPanel;
    private SecurityConfigPanel securityConfigPanel;

    /**
     * プロパティページを構築します。
     *
     * @param userManager ユーザマネージャのインスタンス
     * @param globalSchema Global Schemaのインスタンス
     * @param services サービスインスタンス
     * @param canModify 編集可能ならtrue
     * @param repositoryAvailable リポジトリが利用可能ならtrue
     */
    PropertiesPage(UserManager userManager, GlobalSchema globalSchema,
            Services services, boolean canModify, boolean repositoryAvailable) {
        super(Messages.getString("PropertiesPage.Title"), //$NON-NLS-1$
              Messages.getString("PropertiesPage.Description"), //$NON-NLS-1$
              IconManager.getIcon());
        this.userManager = userManager;
        this.globalSchema = globalSchema;
        this.services = services;
        this.canModify = canModify;
        this.repositoryAvailable = repositoryAvailable;
    }

    //==========================
    // WizardPage Interface
    //==========================

    /**
     * {@inheritDoc}
     *
     * @see com.jidesoft.wizard.AbstractWizardPage#createWizardContent()
     */
    public JComponent createWizardContent() {
        try {
            // The anonymous panel's instance initializer builds both sections while the panel is
            // constructed, so an exception from either creator skips the assignment and reaches
            // the catch below.
            this.mainPanel = new JPanel(new BorderLayout()) {
                {
                    add(PropertiesPage.this.createNorthPanel(), BorderLayout.NORTH);
                    add(PropertiesPage.this.createTabbedPane(), BorderLayout.CENTER);
                    setBorder(getContentThinBorder());
                }
            };
            return this.mainPanel;
        } catch (Exception e) {
            // On any failure the error is shown in a dialog with no owner frame, and null is
            // returned as the page content.
            final ErrorDialog dialog = new ErrorDialog(
                (Frame) null,
                Messages.getString("PropertiesPage.Error.Title"), //$NON-NLS-1$
                Messages.getString("PropertiesPage.Error.Message"), //$NON-NLS-1$
                e,
                true);
            dialog.setVisible(true);

            return null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see com.jidesoft.wizard.WizardPage#setupWizardButtons()
     */
    public void setupWizardButtons() {
        fireButtonEvent(7000, "BACK");
        fireButtonEvent(7000, "NEXT");
        // Which FINISH event is sent depends only on canModify: 7001 or 7002, the same pair the
        // mount page's setFinishButtonEnabled sends for true and false.
        if (this.canModify) {
            fireButtonEvent(7001, "FINISH");
        } else {
            fireButtonEvent(7002, "FINISH");
        }
        fireButtonEvent(6999, "CANCEL");
    }

    /**
     * ユーザがパーミッションを変更したか否かを返します。
     *
     * @return パーミッションが変更されている場合はtrue
     */
    boolean isModified() {
        // Throws NullPointerException if createWizardContent has not yet built the security panel.
        return this.securityConfigPanel.hasValueChanged();
    }

    /**
     * アップデート対象となるコンテキストを返します。
     *
     * @return Global Schemaのコンテキスト
     */
    GlobalSchemaManager.UpdateContext getUpdateContext() {
        // A new context is built on each call from the panel's current owner, group and mode, so
        // it reflects edits made up to that moment.
        return new GlobalSchemaManager.UpdateContext(
            this.globalSchema.getName(),
            this.securityConfigPanel.getOwner(),
            this.securityConfigPanel.getGroup(),
            this.securityConfigPanel.getMode());
    }

    /**
     * 上部パネルを構築します。
     *
     * @return 上部に表示するパネル・インスタンス
     */
    private FormPanel createNorthPanel() throws Exception {
        final JLabel nameLabel = new JLabel(this.globalSchema.getName());
        final FormPanel panel = new FormPanel() {
            {
                setNarrowLineGap(true);
                append(Messages.getString("PropertiesPage.SchemaName.Label"), nameLabel); //$NON-NLS-1$
                append(Box.createHorizontalStrut(10));
            }
        };

        return panel;
    }

    /**
     * タブペインを構築します。
     *
     * @return 構築したタブペイン
     */
    private JTabbedPane createTabbedPane() throws Exception {
        // The referers panel is not constructed here but looked up as an adapter of the schema;
        // the cast assumes the adapter manager returns a ReferersPanel for that class.
        this.referersPanel = (ReferersPanel) AdapterManager.getAdapter(this.globalSchema, ReferersPanel.class);
        // Initialization with the services comes before the referer configuration, which is
        // started by schema name on the next line.
        this.referersPanel.completeInitialization(this.services);
        this.referersPanel.configureReferersAsynchronously(this.globalSchema.getName());

        // canModify and repositoryAvailable are passed through unchanged, together with the shared
        // column headers.
        this.securityConfigPanel = new SecurityConfigPanel(
            COLUMN_NAMES,
            this.userManager,
            this.globalSchema,
            this.canModify,
            this.repositoryAvailable);

        // Tab order is fixed: referers first, security second.
        final JTabbedPane tabbedPane = new JTabbedPane() {
            {
                addTab(Messages.getString("PropertiesPage.Referers.Label"), //$NON-NLS-1$
                       PropertiesPage.this.referersPanel);
                addTab(Messages.getString("PropertiesPage.Security.Label"), //$NON-NLS-1$
                       PropertiesPage.this.securityConfigPanel);
            }
        };

        return tabbedPane;
    }
}
