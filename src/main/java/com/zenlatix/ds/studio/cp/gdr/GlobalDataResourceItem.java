package com.zenlatix.ds.studio.cp.gdr;

/**
 * A resource kind of a data-processing module (e.g. a database connection) as the global
 * resource wizards show it.
 */
class GlobalDataResourceItem {

    private final String name;

    private final String label;

    /**
     * Stored as given. None of the fields is checked.
     */
    private final boolean globalResource;

    private final boolean poolSupported;

    /**
     * @param name           the resource's name in the module
     * @param label          the resource's display label
     * @param globalResource true if the resource is by default a global resource
     * @param poolSupported  true if the resource supports connection pooling
     */
    GlobalDataResourceItem(String name, String label, boolean globalResource, boolean poolSupported) {
        this.name = name;
        this.label = label;
        this.globalResource = globalResource;
        this.poolSupported = poolSupported;
    }

    String getName() {
        return name;
    }

    String getLabel() {
        return label;
    }

    boolean isGlobalResource() {
        return globalResource;
    }

    boolean isPoolSupported() {
        return poolSupported;
    }

    /**
     * A JList with the default renderer shows toString, so the label is the text a list of these
     * items displays.
     */
    @Override
    public String toString() {
        return label;
    }
}
