/*
 * Creates the variable-insert action provider by loading its class by name at run time and calling
 * its public Services constructor.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import java.lang.reflect.Constructor;

class VariableInsertActionProviderFactory {

    static TextComponentActionProvider create(Services services) {
        try {
            Class<? extends TextComponentActionProvider> clz = (Class<? extends TextComponentActionProvider>) Class.forName("com.zenlatix.ds.designer.gui.VariableInsertActionProvider");
            Constructor<? extends TextComponentActionProvider> ctr = clz.getConstructor(Services.class);
            return ctr.newInstance(services);
        } catch (Exception e) {
            Res.studio().warn("Failed to create VariableInsertActionProvider.");
            // Any exception, such as a missing class, a missing constructor or a constructor that
            // throws, is logged as a warning and reported as null.
            return null;
        }
    }

}
