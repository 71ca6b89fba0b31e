/*
 * An action that edits a string property in a separate internal frame holding a multi-line text
 * area. actionPerformed creates the frame as a child of the studio's current internal frame, packs
 * it and shows it through the studio service. The text area is filled from the value holder. OK
 * writes the text back with setValue and closes the frame, while Cancel closes it without writing.
 * Both inner classes read the outer instance's title and value holder, so they exist only together
 * with an action.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.gui.comp.fieldeditor.TextAreaFieldEditor;
import com.zenlatix.ds.studio.common.comp.OKCancelDialogPane;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

class MultipleLineFieldEditAction extends AbstractAction {

    private final Services services;
    private final String title;
    private final PropertyValueHolder valueHolder;

    /**
     * Assert.notNull rejects a null argument for any of the three parameters before a field is
     * set.
     */
    MultipleLineFieldEditAction(Services services, String title, PropertyValueHolder valueHolder) {
        Assert.notNull(services, "Services");
        Assert.notNull(title, "Title");
        Assert.notNull(valueHolder, "ValueHolder");
        this.services = services;
        this.title = title;
        this.valueHolder = valueHolder;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The service and the current frame are looked up on each invocation, so the dialog's
        // parent is whichever internal frame is current at click time.
        StudioService studioService = services.find(StudioService.class);
        DataSpiderInternalFrame currentFrame = studioService.getCurrentInternalFrame();

        MultipleLineEditDialog dialog = new MultipleLineEditDialog(currentFrame);
        dialog.pack();
        studioService.showInternalDialog(dialog, 1);
    }

    private class MultipleLineEditDialog extends DataSpiderInternalFrame {

        MultipleLineEditDialog(DataSpiderInternalFrame parent) {
            super(parent);

            this.setTitle(title);
            this.setClosable(true);

            OKCancelDialogPane dialogPane = new DialogPane(this);
            this.getContentPane().add(dialogPane);
            dialogPane.initComponents();

            // The size limits are read after the pane's components exist, and their widths are
            // raised to at least 400 while heights stay as they are. For example, a preferred size
            // of 250x180 becomes 400x180, and 520x180 is unchanged.
            setMinimumSize(new Dimension(Math.max(400, getMinimumSize().width), getMinimumSize().height));
            setPreferredSize(new Dimension(Math.max(400, getPreferredSize().width), getPreferredSize().height));
            setMaximumSize(new Dimension(Math.max(400, getMaximumSize().width), getMaximumSize().height));
        }
    }

    private final class DialogPane extends OKCancelDialogPane {

        private final DataSpiderInternalFrame frame;
        private final TextAreaFieldEditor textArea;

        DialogPane(DataSpiderInternalFrame frame) {
            Assert.notNull(frame, "Frame");

            this.frame = frame;
            // The text area is backed by a separate StringField, not the holder's field, so typing
            // changes nothing until OK copies the text over.
            this.textArea = new TextAreaFieldEditor(new StringField("field"));
            this.textArea.setText(valueHolder.getValue());
        }

        public JComponent createContentPanel() {
            JPanel panel = new JPanel(new BorderLayout(10, 10));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
            panel.add(textArea, BorderLayout.CENTER);
            return panel;
        }

        @Override
        protected Action createOKAction() {
            return new AbstractAction(SwingResources.OK_BUTTON_TEXT) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The value is stored before the frame is disposed; the pane is hidden and the
                    // frame is released.
                    valueHolder.setValue(textArea.getText());
                    DialogPane.this.setVisible(false);
                    DialogPane.this.frame.dispose();
                }
            };
        }

        @Override
        protected Action createCancelAction() {
            return new AbstractAction(SwingResources.CANCEL_BUTTON_TEXT) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Closes the frame the same way as OK but leaves the holder's value untouched.
                    DialogPane.this.setVisible(false);
                    DialogPane.this.frame.dispose();
                }
            };
        }
    }
}
