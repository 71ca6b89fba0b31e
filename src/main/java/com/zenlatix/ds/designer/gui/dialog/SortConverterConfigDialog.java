/*
 * Dialog that creates a sort converter in a script or edits an existing one, with configType 0 for
 * creation and 1 for editing. The factory methods check their arguments and store either the drop
 * location or the model. init builds one SortConverterConfigPage from that state. doFinish copies
 * the page's settings into a new or existing SortConverterModel while the mapper creation dialog
 * is temporarily disabled, and re-enables it afterwards.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.SortConverterModel;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

public class SortConverterConfigDialog extends DesignerConfigDialog {
    
    private final ScriptModel script;
    private SortConverterConfigPage configPage;
    private SortConverterModel model;
    private Point location;
    
    private SortConverterConfigDialog(ScriptModel script, int configType) {
        super(script, createTitle(SortConverterModel.operationLabel(), configType), configType);
        setName("SortConverterConfigDialog");
        setConfigType(configType);
        
        // The check comes after the super call, which has already been given script.
        Assert.notNull(script, "Script");
        
        this.script = script;
    }
    
    
    public static SortConverterConfigDialog createCreationDialog(ScriptModel script, Point location) {
        // Creation needs a location at which to place the new component.
        Assert.notNull(location, "Location");
        
        SortConverterConfigDialog dialog = new SortConverterConfigDialog(script, 0);
        dialog.setComponentLocation(location);
        return dialog;
    }
    
    
    public static SortConverterConfigDialog createEditDialog(SortConverterModel model) {
        
        // Editing needs the model, since the script and all starting values come from it.
        Assert.notNull(model, "Model");
        
        SortConverterConfigDialog dialog = new SortConverterConfigDialog(model.getParentScript(), 1);
        dialog.setModel(model);
        return dialog;
    }
    
    
    protected boolean init(BasicPageList list) {
        try {
            configPage = new SortConverterConfigPage(getServices(), script, model, getConfigType());
            list.append(configPage);
            
            DialogUtil.installHelpAction(this, getServices(), "adapter.convert.sort");
            
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG, ERR_MSG_INIT_DIALOG, e);
            return false;
        }
    }
    
    
    @Override
    protected boolean doFinish() {
        final ContextService contextService = getServices().find(ContextService.class);
        
        try {
            // Prevent mapper creation dialog from automatically opening.
            contextService.setMapperCreationDialogTemporaryDisabled();
            
            SortConverterModel configuredModel = null;
            if (getConfigType() == 0) {
                configuredModel = ComponentModelFactory.createSortConverter(script, location, configPage.getComponentName());
            } else {
                // An edit dialog without a model throws here; the catch below turns that into an
                // error dialog and a false result.
                if (model == null) {
                    throw new IllegalStateException("Model is not set.");
                }
                
                configuredModel = model; // Edit
                configuredModel.setName(configPage.getComponentName());
            }
            
            configuredModel.setComment(configPage.getComment());
            
            String input = configPage.getInputFrom();
            // Called before setInputData, so it still receives the model's previous input
            // alongside the new one and can update the data flow from old to new.
            ConverterConfigurationUtil.updateInputDataFlow(script, configuredModel, input, configuredModel.getInputData(), "main_data");
            configuredModel.setInputData(input);
            configuredModel.setInputColumnConfigs(configPage.getInputDataColumns());
            configuredModel.setKeyConfigs(configPage.getKeyConfigs());
            configuredModel.setManualOutputSetup(configPage.isManualOutputSetupSelected());
            configuredModel.setOutputConfigs(configPage.getOutputConfigs());
            configuredModel.setKeepOrder(configPage.isKeepOrder());
            configuredModel.setDefaultInputSchema(configPage.getInputSchema());
            
            return true;
            
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, MessageFormat.format(ERR_TITLE, SortConverterModel.operationLabel()), MessageFormat.format(ERR_MESSAGE,
                    SortConverterModel.operationLabel()), e);
            return false;
        } finally {
            // Runs on both success and failure; invokeLater defers the re-enabling until events
            // already queued on the Swing event thread have been handled, so the mapper creation
            // dialog stays disabled while they run.
            SwingUtilities.invokeLater(() -> contextService.resetMapperCreationDialogTemporaryDisabled());
        }
    }
    
    private void setModel(SortConverterModel model) {
        this.model = model;
    }
    
    
    private void setComponentLocation(Point location) {
        this.location = location;
    }
}
