/*
 * Shows a combo box of all Dbms constants and switches the wizard's page list when the choice
 * changes. Each item stores the constant name and shows the display string.
 */
package com.zenlatix.ds.kernel.modules.relayserver.db.wizard;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;

import java.util.ArrayList;
import java.util.List;

public class DbmsSelectionPage extends WizardPage {
    private static final String KEY = "DBMS_SELECTION";
    
    public DbmsSelectionPage(Wizard wizard) {
        super(wizard, KEY);
        
        setBannerTitle(Messages.getString("DbmsSelectionPage.Banner.Title"));
        setBannerDescription(Messages.getString("DbmsSelectionPage.Banner.Description"));
        
        final Multi dbms = new Multi(createDbmsItems());
        dbms.setLabel(Messages.getString("DbmsSelectionPage.Label.Dbms"));
        dbms.setStyle(Multi.STYLE_COMBOBOX);
        // Starts on DB2, matching the wizard's fallback when no DBMS is saved.
        dbms.setInitialValue(Dbms.DB2.toString());
        final SimpleParameter dbmsParam = new SimpleParameter(
                PropertyKeys.KEY_DBMS, dbms);
        addParameter(dbmsParam);
        
        setObserver(PropertyKeys.KEY_DBMS, new ParameterObserver() {
            @Override
            public String[] valueChanged(ParameterObject parameter,
                    Configurator configurator)
                    throws Exception {
                final SimpleParameter dbmsParam = (SimpleParameter) parameter;
                final String dbms = dbmsParam.getCurrentValue();
                // The parent must be a ConnectionConfigWizard; any other parent makes this cast
                // throw ClassCastException.
                final ConnectionConfigWizard wizard = (ConnectionConfigWizard) DbmsSelectionPage.this.getParent();
                
                // Null or an unchanged selection returns an empty array, so picking the current
                // DBMS again does not swap the page list.
                if (dbms == null || dbms.equals(wizard.getCurrentDbms())) {
                    return new String[] {};
                } else {
                    wizard.updatePageList(dbms);
                    // After the swap the single marker WIZARD_STRUCTURE is returned to the
                    // observer's caller.
                    return new String[] { "WIZARD_STRUCTURE" };
                }
            }
        });
    }
    
    /**
     * Follows enum declaration order, so the combo lists DB2, MySQL, Oracle, PostgreSQL and SQL
     * Server in that order.
     */
    private static Item[] createDbmsItems() {
        List<Item> list = new ArrayList<Item>();
        for (Dbms dbms : Dbms.values()) {
            list.add(new Item(dbms.toString(), dbms.displayString()));
        }
        return list.toArray(new Item[list.size()]);
    }
}
