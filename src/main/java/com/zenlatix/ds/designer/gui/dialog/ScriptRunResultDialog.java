/*
 * Reports the outcome of a script run in a message dialog. The exit status is mapped to a
 * localized error-type label. The message code is shown as a link that opens Help. A read-only
 * text area holds either the failure message or, without failure info, the raw status, and it has
 * a Copy / Select All popup. The constructor stores the status and failure info before initGUI,
 * which reads both. createMessageCodeComponent resolves the help content id through the shell's
 * DocumentManager and falls back to "all.message".
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.log.trace.FailureInfo;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.DocumentManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.gui.comp.AbstractPopupListener;
import com.zenlatix.ds.gui.comp.dialog.XSimpleMessageDialog;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.help.HelpCommand;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;

public class ScriptRunResultDialog extends XSimpleMessageDialog {

    /**
     * Compared against the ScriptRunnerResult constants in initGUI, and shown as a number when
     * failureInfo is null.
     */
    private final int exitStatus;

    /**
     * May be null; initGUI and createMessageCodeComponent both check for null before reading it.
     */
    private final FailureInfo failureInfo;

    /**
     * Built once in initGUI and shared by the detail area's popup listener and both actions.
     */
    private final JPopupMenu popup = new JPopupMenu();

    private JTextArea detailArea;

    public ScriptRunResultDialog(Services services, Component owner, int exitStatus, FailureInfo failureInfo) {
        super(owner, Messages.getString("ScriptRunResultDialog.Title")); //$NON-NLS-1$
        setName("ScriptRunResultDialog");
        // Checked up front because createMessageCodeComponent looks up StudioService through it.
        Assert.notNull(services, "Services");
        this.exitStatus = exitStatus;
        this.failureInfo = failureInfo;
        
        // Must follow the field assignments, since the GUI is built from exitStatus and
        // failureInfo.
        initGUI(services);

        getOkButton().setName("ScriptRunResultDialog.OK");
        // Gives the OK button initial keyboard focus instead of the detail area or the message
        // link.
        getOkButton().requestFocus();
    }

    private void initGUI(Services services) {
        String typeMessage = ""; //$NON-NLS-1$
        String detailMessage = ""; //$NON-NLS-1$

        switch (exitStatus) {
        case ScriptRunnerResult.STATUS_CONNECTION_ERROR:
            typeMessage = Messages.getString("ScriptRunResultDialog.ConnectionError"); //$NON-NLS-1$
            break;

        case ScriptRunnerResult.STATUS_READ_TIMEOUT_ERROR:
            typeMessage = Messages.getString("ScriptRunResultDialog.ReadTimeOut"); //$NON-NLS-1$
            break;

        // Both the unexpected-error and the unknown status share the unknown-error message.
        case ScriptRunnerResult.STATUS_UNEXPECTED_ERROR:
        case ScriptRunnerResult.STATUS_UNKNOWN:
            typeMessage = Messages.getString("ScriptRunResultDialog.UnKnownError"); //$NON-NLS-1$
            break;

        case ScriptRunnerResult.STATUS_THREAD_MANAGEMENT_ERROR:
            typeMessage = Messages.getString("ScriptRunResultDialog.ThreadError"); //$NON-NLS-1$
            break;

        case ScriptRunnerResult.STATUS_COMPONENT_PROCESS_FAILED:
            typeMessage = Messages.getString("ScriptRunResultDialog.FailedToExecuteComponent"); //$NON-NLS-1$
            break;

        case ScriptRunnerResult.STATUS_INVALID_INPUT_PARAM:
            typeMessage = Messages.getString("ScriptRunResultDialog.InvalidInputParameter"); //$NON-NLS-1$
            break;

        case ScriptRunnerResult.STATUS_SCRIPT_ROLLEDBACK:
            typeMessage = Messages.getString("ScriptRunResultDialog.ScriptIsRolledBack"); //$NON-NLS-1$
            break;

        case ScriptRunnerResult.STATUS_INTERRUPTED:
            typeMessage = Messages.getString("ScriptRunResultDialog.ScriptIsInterrupted"); //$NON-NLS-1$
            break;

        case ScriptRunnerResult.STATUS_SCRIPT_TRANSACTION_FAILED:
            typeMessage = Messages.getString("ScriptRunResultDialog.TransactionFailed"); //$NON-NLS-1$
            break;

        // Any status not matched above, including values not defined as constants here, is
        // labelled a user error.
        default:
            typeMessage = Messages.getString("ScriptRunResultDialog.UserError"); //$NON-NLS-1$
            break;
        }

        // Check failureInfo
        if (failureInfo == null) {
            detailMessage = Messages.getString("ScriptRunResultDialog.ExitStatusLabel") + exitStatus; //$NON-NLS-1$
        } else {
            detailMessage = failureInfo.getMessage();
        }

        popup.add(new CopyAction());
        popup.addSeparator();
        popup.add(new SelectAllAction());

        // 40 columns fixes the initial width; line wrapping keeps long failure messages inside it
        // instead of scrolling sideways.
        detailArea = new JTextArea(10, 40); // start with some rows
        detailArea.setEditable(false);
        detailArea.setLineWrap(true);
        // The listener decides when a popup gesture happened; showPopup only places the shared
        // menu at the reported point.
        detailArea.addMouseListener(new AbstractPopupListener() {
            @Override
            public void showPopup(Component invoker, int x, int y) {
                popup.show(invoker, x, y);
            }
        });
        detailArea.setText(detailMessage);
        detailArea.setName("ScriptRunResultDialog.detailArea");

        // Column 2 holds labels and column 4 holds values and grows; among the rows, only row 8
        // (the detail pane) grows when resized.
        FormLayout layout = new FormLayout(PlatformEncodedSpecs.translateColumn("ucp, pref, rcp, pref:grow, ucp"), //$NON-NLS-1$
                                           PlatformEncodedSpecs.translateRow("ucp, pref, ucp, pref, ucp, pref, rcp, pref:grow, ucp")); //$NON-NLS-1$

        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        JScrollPane detailMessageScrollPane = new JScrollPane(detailArea);

        builder.add(new JLabel(Messages.getString("ScriptRunResultDialog.ErrorTypeLabel")), cc.xy(2, 2)); //$NON-NLS-1$
        builder.add(new JLabel(typeMessage), cc.xy(4, 2));

        builder.add(new JLabel(Messages.getString("ScriptRunResultDialog.MessageCodeLabel")), cc.xy(2, 4)); //$NON-NLS-1$
        builder.add(createMessageCodeComponent(services), cc.xy(4, 4));

        // Spanning columns 2 to 4 gives the detail label and pane the full width, unlike the
        // label/value pairs above.
        builder.add(new JLabel(Messages.getString("ScriptRunResultDialog.ErrorDetailLabel")), cc.xyw(2, 6, 3)); //$NON-NLS-1$
        builder.add(detailMessageScrollPane, cc.xyw(2, 8, 3));

        // A 1x1 GridLayout makes the built form fill the whole center panel.
        getCenterPanel().setLayout(new GridLayout(1, 1));
        getCenterPanel().add(builder.getPanel());
    }

    private Component createMessageCodeComponent(Services services) {
        StudioService studioService = services.find(StudioService.class);
        StudioManager studioManager = studioService.getStudioManager();
        // Without failure info the code is empty, so the link shows no text and the help lookup
        // runs with "".
        String messageCode = failureInfo != null ? failureInfo.getMessageCode() : ""; //$NON-NLS-1$
        String helpContentId = getHelpContentId(studioService, messageCode);

        // The empty href only makes the code render as a link; the click handler ignores the URL
        // and uses helpContentId.
        JEditorPane messageCodePane = new JEditorPane("text/html", "<a href=''>" + messageCode + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
        messageCodePane.setEditable(false);
        messageCodePane.setOpaque(false);
        // Makes the HTML pane use the component's own font and foreground instead of HTML
        // defaults, so it matches the JLabels beside it.
        messageCodePane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        messageCodePane.setBorder(BorderFactory.createEmptyBorder());
        messageCodePane.addHyperlinkListener(e -> {
            // Only a click (ACTIVATED) opens help; hover ENTERED/EXITED events do nothing.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                // helpContentId was resolved once when the dialog was built, not on each click.
                studioManager.launch("Help", new HelpCommand(helpContentId, false)); //$NON-NLS-1$
            }
        });
        return messageCodePane;
    }

    private String getHelpContentId(StudioService service, String messageCode) {
        try {
        	// Any exception from getting the proxy or from the lookup returns the generic id, so a
        	// failed lookup never stops the dialog from being built.
        	DocumentManager docManager = service.getShell().getProxy(DocumentManager.class);
            String contentId = docManager.getIdFromMessageCode(messageCode);
            // A null result from the lookup gets the same generic fallback as an exception.
            if (contentId == null)
                contentId = "all.message"; //$NON-NLS-1$
            return contentId;
        } catch (Exception ex) {
            return "all.message"; //$NON-NLS-1$
        }
    }

    private class CopyAction extends AbstractAction {

        CopyAction() {
            super(Messages.getString("ScriptRunResultDialog.Copy")); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Copies only the current selection, so Select All is needed first to copy the whole
            // message.
            detailArea.copy();
        }
    }

    private class SelectAllAction extends AbstractAction {

        SelectAllAction() {
            super(Messages.getString("ScriptRunResultDialog.SelectAll")); //$NON-NLS-1$
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            detailArea.selectAll();
        }
    }

}
