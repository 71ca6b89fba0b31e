/*
 * Shows an internal frame that asks how to connect a source component to a target: process flow,
 * data flow or both. A key pair can be chosen when either side has several XML ports, and a mapper
 * can be inserted between the two components. The pane is added to the frame before its widgets
 * are built, and the frame is packed afterwards. OK applies the choice to the parent script inside
 * a start/end modification bracket and then closes. A change listener on the three radio buttons
 * enables the key list and mapping checkbox only while a data flow is part of the choice.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.model.ComponentInput;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ComponentOutput;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FlowCreationDialog extends DataSpiderInternalFrame {

    public FlowCreationDialog(StudioService studioService, ContextService contextService,
            ComponentModel source, ComponentModel target) {
        super(studioService.getCurrentInternalFrame());
        this.setTitle(Messages.getString("FlowCreationDialog.Title")); //$NON-NLS-1$
        setClosable(true);

        this.setFrameIcon(null);
        FlowCreationDialogPane pane =
                new FlowCreationDialogPane(contextService, source, target);
        this.getContentPane().add(pane);
        // Widgets are built only now, after the pane is added, and pack follows so the frame is
        // sized to them.
        pane.initComponents();
        this.pack();
    }

    private class FlowCreationDialogPane extends OKCancelDialogPane {

        private final ContextService contextService;
        private final ComponentModel source;
        private final ComponentModel target;

        private JRadioButton processFlowButton;
        /**
         * These widgets are created by the create*Panel methods. keyPairList stays null when
         * hasKeySelection is false, so every use of it checks for null.
         */
        private JRadioButton dataFlowButton;
        private JRadioButton allFlowButton;
        private JList keyPairList;
        private JCheckBox mappingCheckBox;

        FlowCreationDialogPane(ContextService contextService, ComponentModel source,
                ComponentModel target) {
            this.contextService = contextService;
            this.source = source;
            this.target = target;
        }

        protected Action createOKAction() {
            return new AbstractAction(SwingResources.OK_BUTTON_TEXT) {
                public void actionPerformed(ActionEvent e) {
                    try {
                        final ScriptModel script = source.getParentScript();
                        // The start and end notifications use the same label, and the finally
                        // block sends the end even when link or flow creation throws.
                        script.notifyModelModificationStart("insertMapper");
                        // Mapper-creation dialogs stay disabled while links are made. The reset is
                        // posted with invokeLater, so it runs after events already queued on the
                        // Swing event thread.
                        contextService.setMapperCreationDialogTemporaryDisabled();
                        try {
                            // The default ports are used unless a key pair is selected; with no
                            // key panel, getSelectedKeyItem returns null and the defaults stay.
                            String outputKey = source.getDefaultOutputKey();
                            String inputKey = target.getDefaultInputKey();
                            if (hasKeySelection() && getSelectedKeyItem() != null) {
                                KeyPair selectedKeyPair = getSelectedKeyItem();
                                outputKey = selectedKeyPair.outputKey;
                                inputKey = selectedKeyPair.inputKey;
                            }
                            // The checkbox is enabled only while Data flow or Both is chosen, so a
                            // mapper is inserted only in those cases. allFlowButton tells the
                            // factory whether a process link is wanted too.
                            if (mappingCheckBox.isEnabled() && mappingCheckBox.isSelected()) {
                                ComponentModelFactory.insertMapperBetweenComponents(
                                        script,
                                        source,
                                        target,
                                        outputKey,
                                        inputKey,
                                        allFlowButton.isSelected());
                            } else {
                                // Without a mapper, Process flow creates only a link, Data flow
                                // only a data flow between outputKey and inputKey, and Both
                                // creates the link first and then the data flow.
                                if (processFlowButton.isSelected()
                                        || allFlowButton.isSelected()) {
                                    source.createLink(target);
                                }
                                if ((dataFlowButton.isSelected() || allFlowButton.isSelected())
                                        && !mappingCheckBox.isSelected()) {
                                    source.createDataFlow(target, outputKey, inputKey);
                                }
                            }
                        } finally {
                            script.notifyModelModificationEnd("insertMapper");
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    contextService.resetMapperCreationDialogTemporaryDisabled();
                                }});
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    close();
                }
            };
        }

        protected Action createCancelAction() {
            return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            };
        }

        /**
         * Creates The Content panel.
         */
        public JComponent createContentPanel() {
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 10));
            panel.setLayout(new BorderLayout());
            JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.questionIcon")); //$NON-NLS-1$
            panel.add(iconLabel, "West"); //$NON-NLS-1$
            panel.add(createMainPanel(), "Center"); //$NON-NLS-1$
            return panel;
        }

        /**
         * Creates Main panel
         */
        private JPanel createMainPanel() {
            // The key panel is added only when either side has several XML ports, which is also
            // the only case where keyPairList exists.
            FormPanel panel = new FormPanel();

            panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

            JLabel descriptionLabel = new JLabel(Messages.getString("FlowCreationDialog.Description")); //$NON-NLS-1$
            panel.append(descriptionLabel);
            panel.append(createFlowTypeButtonPanel());
            if (hasKeySelection()) {
                panel.append(createKeyPanel());
            }
            panel.append(createMappingCheckPanel());

            // The width is fixed at 300, while the height is whatever the appended rows need.
            panel.setPreferredSize(new Dimension(300, panel.getPreferredSize().height));

            return panel;
        }

        /**
         * Creates Button panel
         */
        private JPanel createFlowTypeButtonPanel() {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            processFlowButton = new JRadioButton(
                    Messages.getString("FlowCreationDialog.ProcessFlow")); //$NON-NLS-1$
            dataFlowButton = new JRadioButton(
                    Messages.getString("FlowCreationDialog.DataFlow")); //$NON-NLS-1$
            allFlowButton = new JRadioButton(
                    Messages.getString("FlowCreationDialog.BothDataFlow")); //$NON-NLS-1$
            ButtonGroup bg = new ButtonGroup();
            bg.add(processFlowButton);
            bg.add(dataFlowButton);
            bg.add(allFlowButton);

            // Process flow is the default. Because the listener is registered only after this
            // call, the disabled starting states of the key list and checkbox are set directly
            // where they are created.
            processFlowButton.setSelected(true);

            panel.add(processFlowButton);
            panel.add(dataFlowButton);
            panel.add(allFlowButton);

            // One listener instance serves all three buttons and recomputes the state from
            // scratch, so the order in which they fire does not matter.
            MappingCheckBoxRefreshListener buttonListener =
                    new MappingCheckBoxRefreshListener();
            processFlowButton.addChangeListener(buttonListener);
            dataFlowButton.addChangeListener(buttonListener);
            allFlowButton.addChangeListener(buttonListener);
            return panel;
        }

        /**
         * Creates Key panel
         */
        private JPanel createKeyPanel() {
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
            panel.setLayout(new BorderLayout());

            // create key pair list
            List<KeyPair> keyPairItemList = new ArrayList<KeyPair>();
            // Pairs every output key with every input key, output first. For example, 2 outputs
            // and 3 inputs give 6 entries.
            for (ComponentOutput output : source.getXmlOutput()) {
                for (ComponentInput input : target.getXmlInput()) {
                    keyPairItemList.add(new KeyPair(output.getKey(), input.getKey()));
                }
            }
            keyPairList = new JList(keyPairItemList.toArray());

            JScrollPane scrollPane = new JScrollPane(keyPairList);
            panel.add(scrollPane, "Center"); //$NON-NLS-1$

            // It starts disabled to match the default Process flow choice, since the listener has
            // not fired yet.
            keyPairList.setEnabled(false);

            // set preferred size
            int dialogWidth = panel.getPreferredSize().width;
            int dialogHeight = 50;
            panel.setPreferredSize(new Dimension(dialogWidth, dialogHeight));

            return panel;
        }

        /**
         * Creates Mapping Check panel
         */
        private JPanel createMappingCheckPanel() {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

            mappingCheckBox =
                    new JCheckBox(Messages.getString("FlowCreationDialog.AddMapping")); //$NON-NLS-1$
            // It starts disabled to match the default Process flow choice, since the listener has
            // not fired yet.
            mappingCheckBox.setEnabled(false);

            panel.add(Box.createHorizontalStrut(20));
            panel.add(mappingCheckBox);
            return panel;
        }

        /**
         * Hides the pane and disposes the enclosing frame.
         */
        private void close() {
            setVisible(false);
            FlowCreationDialog.this.dispose();
        }

        private boolean hasKeySelection() {
            return source.hasMultipleXmlOutput() || target.hasMultipleXmlInput();
        }

        /**
         * Returns null when there is no key panel or no row is selected, and the OK action then
         * keeps the default keys.
         */
        private KeyPair getSelectedKeyItem() {
            if (keyPairList == null) {
                return null;
            }
            return (KeyPair) keyPairList.getSelectedValue();
        }

        private class KeyPair {
            String outputKey;
            String inputKey;

            KeyPair(String outputKey, String inputKey) {
                this.outputKey = outputKey;
                this.inputKey = inputKey;
            }

            @Override
            public String toString() {
                // This text is what the JList shows for each pair.
                return Messages.getString("FlowCreationDialog.FromKeyToKey", outputKey,
                        inputKey); //$NON-NLS-1$
            }
        }

        /**
         * A ChangeListener also fires for rollover and pressed changes. It only recomputes
         * enablement from the current selection, so repeated calls are harmless.
         */
        private class MappingCheckBoxRefreshListener implements ChangeListener {

            public void stateChanged(ChangeEvent e) {
                boolean creatingDataFlow =
                        dataFlowButton.isSelected() || allFlowButton.isSelected();
                if (keyPairList != null) {
                    keyPairList.setEnabled(creatingDataFlow);
                }
                mappingCheckBox.setEnabled(creatingDataFlow);
            }
        }
    }

}
