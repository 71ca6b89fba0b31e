/*
 * Runs the create-logger wizard inside its own internal frame. The first page lists the available
 * logger models. Selecting one through fireLoggerTypeSelected stores that model and builds a
 * ConfigApplicationLoggerPage for it as the next page. Finish reads a LoggerConf from that page,
 * passes it to the model, and defines it through the logging manager. retValue is 0 until finish
 * succeeds or the wizard is cancelled, which set it to the success or cancel code that showWizard
 * returns.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialogPane;
import com.jidesoft.wizard.WizardStyle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class CreateApplicationLoggerWizard extends WizardDialogPane implements
        WizardController {

    static final int SUCCEEDED_OPTION = 1;

    static final int CANCELED_OPTION = -1;

    protected final StudioContext studioContext;

    protected final StudioManager studioManager;

    protected final FileManager fileManager;

    protected final LoggingManager loggingMgr;

    protected final LaunchManager launchMgr;

    protected final Services services;

    /**
     * Parent frame for the wizard frame created in the constructor.
     */
    protected final DataSpiderInternalFrame owner;

    /**
     * Created in the constructor and disposed on successful finish or cancel.
     */
    protected final DataSpiderInternalFrame frame;

    /** return value */
    protected int retValue;

    /**
     * Null until a logger type is selected; createAppLogger reads the LoggerConf from it.
     */
    private ConfigApplicationLoggerPage configPage;

    private final List<LoggerModel> loggerModelList;

    /**
     * Model selected with the config page; createAppLogger passes the LoggerConf to it before
     * defining the logger.
     */
    private LoggerModel currentLoggerModel;

    /**
     * Constractor
     * 
     * @param owner {@link DataSpiderInternalFrame}
     */
    
    CreateApplicationLoggerWizard(
            DataSpiderInternalFrame owner,
            StudioContext studioContext,
            StudioManager studioManager,
            FileManager fileManager,
            LoggingManager loggingManager,
            LaunchManager launchManager,
            Services services,
            List<LoggerModel> modelList) {
        // Only owner, loggingManager and launchManager are checked; the model list is stored as
        // given.
        Assert.notNull(owner, "DataSpiderInternalFrame");
        Assert.notNull(loggingManager, "LoggingManager");
        Assert.notNull(launchManager, "LaunchManager");
        this.owner = owner;
        this.studioContext = studioContext;
        this.studioManager = studioManager;
        this.fileManager = fileManager;
        this.loggingMgr = loggingManager;
        this.launchMgr = launchManager;
        this.services = services;
        this.loggerModelList = modelList;
        this.frame = new DataSpiderInternalFrame(getWizardTitle(), owner);
        // Sets the style, finish and cancel actions and content size before showWizard lays out
        // the frame.
        initGUI();
    }

    /**
     * Each selection replaces the previous config page, so choosing a type again yields a new page
     * with a freshly generated name.
     */
    public void fireLoggerTypeSelected(LoggerModel model) {
        Assert.notNull(model, "ResourceType");
        this.currentLoggerModel = model; 
        this.configPage = new ConfigApplicationLoggerPage(this,
                studioContext,
                studioManager,
                fileManager,
                loggingMgr,
                services,
                model);
        setNextPage(configPage);
    }

    /**
     * Called by the config page to make a named button the root pane's default, reached with
     * Enter.
     */
    public void setDefaultButtonByName(String buttonName) {
        ButtonPanel buttonPanel = getButtonPanel();
        JButton button = (JButton) buttonPanel.getButtonByName(buttonName);
        getRootPane().setDefaultButton(button);
    }

    public JComponent createBannerPanel() {
        JComponent banner = super.createBannerPanel();
        // Preferred size with width 0 and height 80 for the banner.
        banner.setPreferredSize(new Dimension(0, 80));
        return banner;
    }

    /**
     * show ApplicationLoggerWizard
     * 
     * @return option
     */
    public int showWizard() {
        frame.setFrameIcon(IconManager.getImage("icon.apploggermgr.small"));
        frame.addInternalFrameListener(new GlobalDataResourceWizardListener());
        // The page list, starting with the type selection page, is installed before initComponents
        // and before the frame is packed.
        setupPageList();
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);
        super.initComponents();

        frame.pack();
        // Button lookup by name happens after initComponents and pack.
        addEnterKeyListeners();
        launchMgr.showInternalDialog(frame, 1);
        // Returns whatever createAppLogger or cancel has stored by the time showInternalDialog
        // returns, or 0 if neither has run.
        return retValue;
    }

    protected String getWizardTitle() {
        return Messages.getString("create.applogger.title");
    }

    protected void setupPageList() {
        PageList model = new PageList();
        model.append(new SelectLoggerModelPage(this, loggerModelList));
        setPageList(model);
    }

    protected AbstractAction createFinishAction() {
        return new CreateAppLoggerAction();
    }

    private void initGUI() {
        WizardStyle.setStyle(0);
        setFinishAction(createFinishAction());
        setCancelAction(new CancelAction());
        // Wizard content area of 550 by 400.
        setContentSize(new Dimension(550, 400));
    }

    /**
     * If building or defining the logger throws anything, an error dialog is shown and the method
     * returns early. The frame then stays open and retValue is unchanged, so the user can correct
     * the input and press Finish again.
     */
    private void createAppLogger() {
        try {
            LoggerConf conf = configPage.getLoggerConf();
            currentLoggerModel.fireLoggerConfBeforeDefine(conf);
            loggingMgr.defineLogger(conf);
        } catch (Throwable e) {
            new ErrorDialog(this.frame, 
                    Messages.getString("error.dialog.title"),
                    Messages.getString("error.dialog.msg.define.logger"), e,
                    true).setVisible(true);
            return;
        }
        frame.dispose();
        retValue = SUCCEEDED_OPTION;
    }

    private void cancel() {
        frame.dispose();
        retValue = CANCELED_OPTION;
    }

    /**
     * Gives all four wizard buttons the Enter key behaviour from SwingUtil.
     */
    private void addEnterKeyListeners() {
        ButtonPanel buttonPanel = getButtonPanel();
        JButton backButton = (JButton) buttonPanel.getButtonByName("BACK");

        JButton nextButton = (JButton) buttonPanel.getButtonByName("NEXT");

        JButton finishButton = (JButton) buttonPanel.getButtonByName("FINISH");

        JButton cancelButton = (JButton) buttonPanel.getButtonByName("CANCEL");

        SwingUtil.addEnterKeyListener(backButton);
        SwingUtil.addEnterKeyListener(nextButton);
        SwingUtil.addEnterKeyListener(finishButton);
        SwingUtil.addEnterKeyListener(cancelButton);
    }

    /**
     * Closing the frame counts as cancelling.
     */
    private class GlobalDataResourceWizardListener extends InternalFrameAdapter {
        
        public void internalFrameClosing(InternalFrameEvent event) {
            cancel();
        }
    }

    /**
     * Finish action labelled with the shared OK text; it defines the logger via createAppLogger.
     */
    protected class CreateAppLoggerAction extends AbstractAction {

        protected CreateAppLoggerAction() {
            super(SwingResources.OK_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent event) {
            createAppLogger();
        }
    }

    /**
     * Cancel action labelled with the shared cancel text; it disposes the frame and records the
     * cancel code.
     */
    private class CancelAction extends AbstractAction {
        private CancelAction() {
            super(SwingResources.CANCEL_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent event) {
            cancel();
        }
    }
}
