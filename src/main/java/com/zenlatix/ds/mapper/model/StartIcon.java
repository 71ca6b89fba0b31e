package com.zenlatix.ds.mapper.model;

/**
 * Mapping start icon
 */
public class StartIcon extends CategoryIcon {

    public StartIcon() {

        // Both arguments are the string "start".
        super("start", "start");
    }

    /**
     * Returns mapping datas
     */
    public DataIcon[] getDatas() {

        // Only children of type DataIcon are returned.
        return getChildren(DataIcon.class);
    }
}
