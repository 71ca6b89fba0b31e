/*
 * Asks which kinds of flow to delete, showing the given process-flow and data-flow counts beside a
 * question icon with three radio buttons. The inner pane builds that content; its OK action turns
 * the selected button into a DeleteType and its Cancel action records NOTHING, and both then hide
 * the pane and dispose the frame. Callers read the outcome through getDeleteTargetFlow, which
 * stays NOTHING if the frame is closed some other way, such as through its close box.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class FlowDeleteDialog extends DataSpiderInternalFrame {

    public static enum DeleteType {
        PROCESS_FLOW, DATA_FLOW, BOTH, NOTHING
    }

    private DeleteType deleteType = DeleteType.NOTHING;

    /**
     * The counts only fill the message text; a zero count does not disable or hide any option.
     */
    private final int processFlowCount;

    private final int dataFlowCount;

    public FlowDeleteDialog(DataSpiderInternalFrame owner, int processFlowCount, int dataFlowCount) {
        super(Messages.getString("FlowDeleteDialog.Title"), owner);
        this.processFlowCount = processFlowCount;
        this.dataFlowCount = dataFlowCount;

        setClosable(true);
        setFrameIcon(null);

        // The pane is added to the content pane before initComponents builds its children, and
        // pack then sizes the frame to the finished content.
        FlowDeleteDialogPane pane = new FlowDeleteDialogPane();
        this.getContentPane().add(pane);
        pane.initComponents();
        pack();
    }

    private class FlowDeleteDialogPane extends OKCancelDialogPane {

        private JRadioButton processFlowRadio;

        private JRadioButton dataFlowRadio;

        private JRadioButton bothRadio;

        @Override
        public JComponent createContentPanel() {
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 10));
            panel.setLayout(new BorderLayout());

            JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
            panel.add(iconLabel, BorderLayout.WEST);

            panel.add(createMainPanel(), BorderLayout.CENTER);
            return panel;
        }

        private JPanel createMainPanel() {
            FormPanel panel = new FormPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

            // The two counts are passed to the message as its first and second arguments, process
            // flows first.
            JLabel descriptionLabel = new JLabel(Messages.getString("FlowDeleteDialog.Message",
                Integer.valueOf(processFlowCount), Integer.valueOf(dataFlowCount)));
            panel.append(descriptionLabel);

            panel.append(createFlowTypeButtonPanel());
            return panel;
        }

        private JPanel createFlowTypeButtonPanel() {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            processFlowRadio = new JRadioButton(Messages.getString("FlowDeleteDialog.ProcessFlow"));
            dataFlowRadio = new JRadioButton(Messages.getString("FlowDeleteDialog.DataFlow"));
            bothRadio = new JRadioButton(Messages.getString("FlowDeleteDialog.BothFlow"));

            // The group keeps at most one button selected, and clicking a radio button cannot
            // clear it, so with processFlowRadio preselected OK always finds one of the three
            // selected.
            ButtonGroup bg = new ButtonGroup();
            bg.add(processFlowRadio);
            bg.add(dataFlowRadio);
            bg.add(bothRadio);

            processFlowRadio.setSelected(true);

            panel.add(processFlowRadio);
            panel.add(dataFlowRadio);
            panel.add(bothRadio);
            return panel;
        }

        /**
         * Here this is the pane, so the pane is hidden and then the enclosing dialog frame is
         * disposed.
         */
        private void close() {
            this.setVisible(false);
            FlowDeleteDialog.this.dispose();
        }

        @Override
        protected Action createOKAction() {
            return new AbstractAction(SwingResources.OK_BUTTON_TEXT) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Checks run in button order and only the single selected button matters, so
                    // with the default selection left alone the result is PROCESS_FLOW.
                    if (processFlowRadio.isSelected()) {
                        deleteType = DeleteType.PROCESS_FLOW;
                    } else if (dataFlowRadio.isSelected()) {
                        deleteType = DeleteType.DATA_FLOW;
                    } else if (bothRadio.isSelected()) {
                        deleteType = DeleteType.BOTH;
                    }
                    close();
                }
            };
        }

        @Override
        protected Action createCancelAction() {
            return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Set explicitly, so Cancel reports NOTHING whatever was selected.
                    deleteType = DeleteType.NOTHING;
                    close();
                }
            };
        }
    }

    /**
     * Before either action runs, this returns the initial NOTHING.
     */
    public DeleteType getDeleteTargetFlow() {
        return this.deleteType;
    }
}
