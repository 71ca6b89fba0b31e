/*
 * A single-page wizard dialog that edits a script model's properties and writes them back on
 * finish. The init method builds the one page from the dialog's services and the script. The
 * finish method copies the page's values into the script: name, per-variable I/O type, transaction
 * attribute, large-data, skip-error, test arguments and comment. Any exception during that copy is
 * shown in an error dialog and makes finish return false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import java.util.Arrays;

public final class ScriptPropertyConfigDialog extends BasicWizardDialogPane {

    // Member variables.
    private final ScriptModel script;
    /**
     * Assigned only in init, and finish reads it without a null check, so init must run before
     * finish.
     */
    private ScriptPropertyConfigPage scriptPropertyPage;

    // *************************************************************************
    // Constructors
    
    public ScriptPropertyConfigDialog(ScriptModel script) {
        super(Messages.getString("ScriptPropertyConfigDialog.Title"));
        Assert.notNull(script, "ScriptModel");
        this.script = script;
    }

    // *************************************************************************
    // Protected methods
    
    protected boolean init(BasicPageList list) {
        scriptPropertyPage = new ScriptPropertyConfigPage(getServices(), script);
        list.append(scriptPropertyPage);
        return true;
    }

    protected boolean finish() {
        try {
        	// Setters run in order with no rollback, so if a later step throws, the values already
        	// written stay on the script.
        	script.setName(scriptPropertyPage.getScriptName());
        	
        	ServerService serverService = getServices().find(ServerService.class);
        	for (VariableModel var: scriptPropertyPage.getVariables()) {
        		// I/O type bits: 1 = input, 2 = output
        		int ioType = VariableModel.IO_TYPE_INNER;
        		// Each variable starts as inner and gains a bit for each page array that contains
        		// it; a variable listed as both input and output gets both bits.
        		if (Arrays.asList(scriptPropertyPage.getInputVariables()).contains(var)) {
        			ioType |= VariableModel.IO_TYPE_INPUT;	
				}
        		
        		if (Arrays.asList(scriptPropertyPage.getOutputVariables()).contains(var)) {
                    ioType |= VariableModel.IO_TYPE_OUTPUT;
                }
        		
        		var.setIoType(ioType);
        	}
        	
        	// When the license type is 2, the script keeps its existing transaction attribute.
        	if (serverService.getLicenseType() != 2) {
        		script.setTransactionAttribute(scriptPropertyPage.getTransactionAttribute());        	
        	}
        	
        	script.setSupportsLargeData(scriptPropertyPage.isSupportsLargeData());
        	
        	// Skip-error option applies only when the migration kit is installed
            StudioService studioService = getServices().find(StudioService.class);
            if (studioService.isMigrationKitInstalled()) {
                script.setSkipError(scriptPropertyPage.isSkipError());
            }
        	
        	// The values are stored even when the enabled flag is false.
        	script.setTestArgumentValuesEnabled(scriptPropertyPage.isTestArgumentEnabled());
        	script.setTestArgumentValues(scriptPropertyPage.getTestArgumentValues());
        	
        	script.setComment(scriptPropertyPage.getComment());
        	return true;
        } catch (Exception e) {
    		ErrorDialogUtil.showDialog(
    				this, 
    				Messages.getString("ScriptPropertyConfigDialog.ErrorDialog.Title"), 
    				Messages.getString("ScriptPropertyConfigDialog.ErrorDialog.Message"), e);
			// False reports that finishing failed, while the script keeps whatever was written
			// before the exception.
			return false;
        }
    }
}
