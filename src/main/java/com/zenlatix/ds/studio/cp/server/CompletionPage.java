/*
 * Final page of an import or export wizard, reporting the outcome held in an ImportExportInfo. The
 * imp flag, fixed at construction, selects the title, description, icon, no-error text and which
 * of the two panel builders createWizardContent uses. Both panels show a completion message above
 * a read-only, word-wrapped text area filled by setMessageTexts. The import panel also adds a red
 * notice about rebooting the server. setupWizardButtons gives FINISH a different event code from
 * the other three buttons and makes it the default button.
 */
package com.zenlatix.ds.studio.cp.server;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.jidesoft.swing.MultilineLabel;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class CompletionPage extends AbstractWizardPage {

    private final ImportExportWizardController controller;
    private final boolean imp;
    private final ImportExportInfo info;

    CompletionPage(ImportExportWizardController controller, boolean imp,
            ImportExportInfo info) {
        // The empty title given to the superclass is replaced by setTitle below, once imp has been
        // stored.
        super("");
        setName("CompletionPage");

        // The controller and info are checked up front because setupWizardButtons and the panel
        // builders dereference them.
        Assert.notNull(controller, "ImportExportWizardController");
        Assert.notNull(info, "ImportExportInfo");
        this.controller = controller;
        this.imp = imp;
        this.info = info;

        setTitle(getTitle(imp));
        setDescription(getDescription(imp));
        setIcon(getIcon(imp));
    }

    @Override
    public JComponent createWizardContent() {
        JPanel panel = null;
        if (imp) {
            panel = createImportCompletionPanel();
        } else {
            panel = createExportCompletionPanel();
        }

        // Both builders always return a new panel, so panel is never null here.
        panel.setBorder(getContentThinBorder());
        return panel;
    }

    @Override
    public void setupWizardButtons() {
        // BACK, NEXT and CANCEL all get event code 7002 and FINISH gets 7001, so FINISH is the
        // only button handled differently.
        fireButtonEvent(7002, "BACK");
        fireButtonEvent(7002, "NEXT");
        fireButtonEvent(7001, "FINISH");
        fireButtonEvent(7002, "CANCEL");
        controller.setDefaultButtonByName("FINISH");
    }

    private JPanel createImportCompletionPanel() {
        MultilineLabel label = new MultilineLabel(Messages
                .getString("import.completion.msg"));

        JLabel resultLabel = new JLabel(Messages.getString("import.result.label"));

        JTextArea errorDescArea = new JTextArea();
        errorDescArea.setName("CompletionPage.JTextArea.errorDescArea");
        errorDescArea.setLineWrap(true);
        errorDescArea.setWrapStyleWord(true);
        // Word wrapping keeps long messages within the scroll pane's width, so the area scrolls
        // only vertically.
        errorDescArea.setEditable(false);

        String[] messages = info.getMessages();
        String[] errorMessages = info.getErrorMessages();

        setMessageTexts(errorDescArea, messages, errorMessages);

        JScrollPane scrollPane = new JScrollPane(errorDescArea);

        JPanel errorPanel = new JPanel();
        errorPanel.setLayout(new BorderLayout(0, 5));
        errorPanel.add(resultLabel, BorderLayout.NORTH);
        errorPanel.add(scrollPane, BorderLayout.CENTER);

        // The product abbreviation is passed as an argument to the reboot message.
        MultilineLabel rebootMessageLabel = new MultilineLabel(Messages
                .getString("import.server.reboot", LocalSystem
                        .getProductionAbbreviation()));
        rebootMessageLabel.setForeground(Color.RED);

        JPanel panel = new JPanel();
        // The vertical gap of 20 separates the message, result and reboot blocks; the inner
        // errorPanel uses 5 between its label and text area.
        panel.setLayout(new BorderLayout(0, 20));
        panel.add(label, BorderLayout.NORTH);
        panel.add(errorPanel, BorderLayout.CENTER);
        panel.add(rebootMessageLabel, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Same layout as the import panel, but without the reboot notice.
     */
    private JPanel createExportCompletionPanel() {
        MultilineLabel label = new MultilineLabel(Messages
                .getString("export.completion.msg"));

        JLabel resultLabel = new JLabel(Messages.getString("export.result.label"));

        JTextArea errorDescArea = new JTextArea();
        errorDescArea.setName("CompletionPage.JTextArea.errorDescArea");
        errorDescArea.setLineWrap(true);
        errorDescArea.setWrapStyleWord(true);
        errorDescArea.setEditable(false);

        String[] messages = info.getMessages();
        String[] errorMessages = info.getErrorMessages();

        setMessageTexts(errorDescArea, messages, errorMessages);

        JScrollPane scrollPane = new JScrollPane(errorDescArea);

        JPanel errorPanel = new JPanel();
        errorPanel.setLayout(new BorderLayout(0, 5));
        errorPanel.add(resultLabel, BorderLayout.NORTH);
        errorPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 20));
        panel.add(label, BorderLayout.NORTH);
        panel.add(errorPanel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Puts each message on its own line, adds a line of five dashes only when there was at least
     * one message, then lists each error on its own line, or the no-error text when the errors are
     * null or empty. Example: messages A and B with no errors give A, B, the dash line and then
     * the import or export no-error text; no messages and one error E give only E.
     */
    private void setMessageTexts(JTextArea textArea, String[] messages,
            String[] errorMessages) {
        StringBuilder buffer = new StringBuilder();
        if (messages != null && messages.length > 0) {
            for (int i = 0; i < messages.length; i++) {
                buffer.append(messages[i]).append("\n");
            }
            buffer.append("-----").append("\n");
        }

        if (errorMessages != null && errorMessages.length != 0) {
            for (int i = 0; i < errorMessages.length; i++) {
                buffer.append(errorMessages[i]).append("\n");
            }
        } else {
            // imp picks the import or export wording for the no-error case.
            String noErrorMessage = imp ? Messages
                    .getString("import.error.none") : Messages
                    .getString("export.error.none");
            buffer.append(noErrorMessage);
        }
        textArea.setText(buffer.toString());
    }

    private static String getTitle(boolean imp) {
        return imp ? Messages.getString("import.completion.title") : Messages
                .getString("export.completion.title");
    }

    private static String getDescription(boolean imp) {
        return imp ? Messages.getString("import.completion.desc") : Messages
                .getString("export.completion.desc");
    }

    /**
     * imp chooses between the large import and export icons.
     */
    private static Icon getIcon(boolean imp) {
        return imp ? IconManager.getImage("icon.import.large") : IconManager
                .getImage("icon.export.large");
    }
}
