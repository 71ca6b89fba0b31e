package com.zenlatix.ds.studio.cp.gdr;

/**
 * A data-processing module (adapter) as the global resource wizards show it.
 */
class ModuleItem {

    private final String name;

    private final String label;

    /**
     * @param name  the module's name
     * @param label the module's display label
     */
    ModuleItem(String name, String label) {
        this.name = name;
        this.label = label;
    }

    String getName() {
        return name;
    }

    String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        // Returns the label, so anything that renders via toString shows the label. getName keeps
        // the module's name for lookups.
        return label;
    }
}
