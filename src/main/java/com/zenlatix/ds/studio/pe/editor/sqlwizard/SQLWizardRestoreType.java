/*
 * Offers two restore choices, each shown through toString as a localized label read from Messages
 * when the enum loads.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

enum SQLWizardRestoreType {

    PREVIOUS(Messages.getString("SQLWizardRestoreType.previous.label")),
    CREATE_NEW(Messages.getString("SQLWizardRestoreType.create.new.label"));

    private final String label;

    private SQLWizardRestoreType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
