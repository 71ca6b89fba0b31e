/*
 * Category icon keyed "dataCategory", holding an optional start icon kept at index 0 and any
 * number of data icons. getStart returns the first StartIcon child, or null when there is none.
 */
package com.zenlatix.ds.mapper.model;

public final class DataCategoryIcon extends CategoryIcon {

    public DataCategoryIcon(String displayName) {
        super("dataCategory", displayName); //$NON-NLS-1$
    }

    public void setStart(StartIcon model) {
        super.add(0, model);
    }

    public StartIcon getStart() {
        StartIcon[] models = getChildren(StartIcon.class);
        if (models.length == 0) {
            return null;
        }
        return models[0];
    }

    public void add(DataIcon added) {
        super.add(added);
    }

    public DataIcon[] getDatas() {
        return getChildren(DataIcon.class);
    }

}
