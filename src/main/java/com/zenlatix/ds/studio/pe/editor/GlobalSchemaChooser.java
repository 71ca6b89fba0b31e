/*
 * Shows a dialog that lists global schemas in a single-selection table and hands the chosen
 * schema's name to the property value holder. The table reads its rows from the holder's
 * GlobalSchemaSelectionAction constraint through a supplier, and it reports each selection change
 * to setSchema, which keeps selectedSchema current. Pressing OK reads that field, passes the name
 * to holder.actionPerformed and always closes the dialog. Failures, whether in getting the
 * constraint or in the OK handler, go to the studio's error message dialog.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.gs.GlobalSchemaTable;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.common.spi.constraint.internal.GlobalSchemaSelectionAction;
import com.zenlatix.ds.gui.comp.dialog.XDialog;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * GlobalSchemaSelectionActionに対応。
 */
public class GlobalSchemaChooser extends XDialog {

    /**
     * Preferred size of the scroll pane that wraps the table, in pixels.
     */
    private static final Dimension TABLE_SIZE = new Dimension(640, 400);

    private final StudioService studioService;
    private final PropertyValueHolder holder;
    /**
     * Written only by the table's selection callback; null means nothing is selected, and then OK
     * only closes the dialog.
     */
    private GlobalSchema selectedSchema;

    public GlobalSchemaChooser(Component owner, Services services, PropertyValueHolder holder) {
        super(owner, Messages.getString("GlobalSchemaChooser.title"));
        // The service must be resolved first, because createTablePane and setLocation both read
        // it.
        this.studioService = services.find(StudioService.class);
        this.holder = holder;

        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
        contentPane.add(createTablePane());
        contentPane.add(createButtonPanel());

        // The dialog opens at the x/y position of the studio's current internal frame, then pack
        // sizes it from the 640x400 table pane plus the button row.
        setLocation();
        pack();
    }

    private Component createTablePane() {
        StudioResources resources = studioService.getStudioContext().getStudioResources();
        GlobalSchemaTable table = new GlobalSchemaTable(getGlobalSchemaSupplier(), resources.getGlobalSchemaSmallIcon(),
                resources.getAscendingIcon(), resources.getDescendingIcon(), ListSelectionModel.SINGLE_SELECTION,
                this::setSchema);
        // An instance initializer in an anonymous subclass sets a white viewport background and
        // the fixed preferred size.
        return new JScrollPane(table) {
            {
                getViewport().setBackground(Color.WHITE);
                setPreferredSize(TABLE_SIZE);
            }
        };
    }

    /**
     * The cast fails if the constraint is not a GlobalSchemaSelectionAction, and getConstraint may
     * also throw. In either case the error is shown and the table gets an empty list. The method
     * reference delays getGlobalSchemas until the table calls the supplier, so this catch does not
     * cover exceptions thrown inside that call.
     */
    private Supplier<List<GlobalSchema>> getGlobalSchemaSupplier() {
        try {
            GlobalSchemaSelectionAction constraint = (GlobalSchemaSelectionAction)holder.getConstraint();
            return constraint::getGlobalSchemas;
        } catch (Exception e) {
            showError(e);
            return () -> Collections.emptyList();
        }
    }

    private void showError(Exception e) {
        studioService.showErrorMessageDialog(
                Messages.getString("GlobalSchemaChooser.error.title"), //$NON-NLS-1$
                Messages.getString("GlobalSchemaChooser.error.msg"), //$NON-NLS-1$
                e);
    }

    private void setSchema(List<GlobalSchema> schemas) {
        // The table allows only single selection, so only the first element matters; an empty list
        // clears the selection.
        selectedSchema = schemas.isEmpty() ? null : schemas.get(0);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.add(Box.createHorizontalGlue());

        JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        okButton.addActionListener(e -> {
            try {
                if (selectedSchema != null) {
                    holder.actionPerformed(selectedSchema.getName());
                }
            } catch (Exception ex) {
                showError(ex);
            } finally {
                // Disposing in finally closes the dialog even when actionPerformed throws; the
                // error dialog is shown before that.
                dispose();
            }
        });

        panel.add(Box.createHorizontalStrut(5));
        panel.add(okButton);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    private void setLocation() {
        int x = studioService.getCurrentInternalFrame().getX();
        int y = studioService.getCurrentInternalFrame().getY();
        setLocation(x, y);
    }
}
