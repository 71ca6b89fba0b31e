/*
 * Shows the local schema and the server's global schema of the chosen name side by side as trees,
 * and allows Finish only when nothing is yet registered under that name. The left tree is built
 * once from the schema text in initContentPane. The right pane is filled by configureServerSchema,
 * which the dialog calls when the page is set up; it writes into the pane that initContentPane
 * created, so it needs that method to have run first.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.gs.TreeView;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gs.GlobalSchemaImpl;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

class RegisterGlobalSchemaPage_Compare extends BasicWizardPage {
    public RegisterGlobalSchemaPage_Compare(String schema, Services services, Icon icon) {
        super(Messages.getString("RegisterGlobalSchemaPage_Compare.Title"),
              Messages.getString("RegisterGlobalSchemaPage_Compare.Description"), icon);
        this.schema = schema;
        this.services = services;
    }

    @Override
	protected void initButtons() {
        // Back and Next are always enabled. Finish follows readyToFinish as last set by
        // configureServerSchema, and stays false before any call.
        setButtonsEnabled(true, true, readyToFinish);
    }

    @Override
	protected void initContentPane() {
        FormPanel sourcePanel = new FormPanel() {{
            // The raw text is wrapped with createPrimitiveSchema before being adapted to a tree.
            // If tree generation fails, createTree returns null and the scroll pane shows nothing.
            JTree sourceTree = createTree(GlobalSchemaImpl.createPrimitiveSchema(schema));
            JScrollPane sourcePane = new JScrollPane(sourceTree) {{
                setPreferredSize(SINGLE_PANEL_DIMENSION);
                getViewport().setBackground(Color.WHITE);
            }};
            append(new JLabel(Messages.getString("RegisterGlobalSchemaPage_Compare.Local.Schema")));
            append(sourcePane);
        }};

        FormPanel targetPanel = new FormPanel() {{
            // Assigned from inside the anonymous initializer so the page keeps a handle on it and
            // can swap the right-hand view later.
            targetPane = new JScrollPane() {{
                setPreferredSize(SINGLE_PANEL_DIMENSION);
                getViewport().setBackground(Color.WHITE);
            }};
            
            append(new JLabel(Messages.getString("RegisterGlobalSchemaPage_Compare.Server.GlobalSchema")));
            append(targetPane);
        }};

        JPanel panel = new JPanel(){{
            setLayout(new GridLayout(1, 2));
            add(sourcePanel);
            add(targetPanel);
        }};
        addComponent(panel);
    }

    /**
     * With no server schema, the pane shows a new-registration label and Finish is allowed. With
     * one, the pane shows its tree and Finish is disallowed, leaving Next. A load error also
     * yields empty, so after the error dialog the name is treated as a new registration.
     */
    void configureServerSchema(String globalSchemaName) {
        Optional<GlobalSchema> schema = getGlobalSchema(globalSchemaName);
        
        if (!schema.isPresent()) {
            targetPane.setViewportView(new JLabel(Messages.getString("RegisterGlobalSchemaPage_Compare.New.Registration")) {{
                setVerticalAlignment(JLabel.TOP);
            }});
            
            readyToFinish = true;
            
            return;
        }
        
        targetPane.setViewportView(createTree(schema.get()));
        readyToFinish = false;
    }
    
    /**
     * Any server exception is shown in an error dialog and mapped to empty.
     */
    private Optional<GlobalSchema> getGlobalSchema(String name) {
        ServerService serverService = services.find(ServerService.class);
        
        try {
            
            return serverService.getGlobalSchema(name);
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                Messages.getString("RegisterGlobalSchemaPage_Compare.GlobalSchema.Loading.Error.Title"),
                Messages.getString("RegisterGlobalSchemaPage_Compare.GlobalSchema.Loading.Error.Message", name), e
            );
            
            return Optional.empty();
        }
    }
    
    private JTree createTree(GlobalSchema schema) {
        // The schema is adapted to TreeView through AdapterManager, which generates the JTree. Any
        // exception is shown in an error dialog and null is returned.
        try {
            TreeView tree = (TreeView)AdapterManager.getAdapter(schema, TreeView.class);
            return tree.generate(services);
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this,
                                          Messages.getString("RegisterGlobalSchemaPage_Compare.GlobalSchema.Tree.Generation.Error.Title"),
                                          Messages.getString("RegisterGlobalSchemaPage_Compare.GlobalSchema.Tree.Generation.Error.Message"), e);
            return null;
        }
    }
    
    /**
     * Each scroll pane prefers 250 by 400 pixels, and the grid places the two panes in equal
     * halves of one row.
     */
    private final static Dimension SINGLE_PANEL_DIMENSION = new Dimension(250, 400);
    
    private final String schema;
    private final Services services;
    
    private JScrollPane targetPane;
    
    private boolean readyToFinish;
}
