/*
 * Builds an optional choice constraint that offers the PASV and ACTIVE mode strings, with its
 * label and description taken from resources and passive preselected.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * Constraint for entering the DataConnectionMode.
 */
class DataConnectionModeProperty extends Multi {

  private static final long serialVersionUID = -3053985362419217073L;

  DataConnectionModeProperty() {
    setStyle(1);
    setLabel(Res.getString(LocalKeys.LABEL_DATA_CONNECTION_MODE ));
    setRequired(false);
    // PASV is listed first and ACTIVE second.
    setItems(new Item[] { 
        new Item(DataConnectionMode.PASSIVE.toString()),
        new Item(DataConnectionMode.ACTIVE.toString()) });
    setDescription(PropertyConstants
        .getDescription(PropertyConstants.DATA_CONNECTION_MODE));
    // The default is PASSIVE.toString(), the same string as the first item, so it matches a listed
    // choice.
    setInitialValue(DataConnectionMode.PASSIVE.toString());
  }
}
