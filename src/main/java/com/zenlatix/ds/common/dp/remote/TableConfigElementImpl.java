/*
 * Presents a remote table-typed config parameter as a local TableConfigElement, addressed by its
 * key. Columns come from the remote side as a marshalled object and are rebuilt with the module
 * class loader. Values, items and checks are fetched directly. Writes return ConfigEvent arrays.
 * Replacing the whole table sends these through the provider wrapper, so updated can reload the
 * constraint. Single-cell edits, row inserts and swaps go straight to notify instead.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;

import java.io.IOException;

class TableConfigElementImpl extends ConfigElementImpl implements TableConfigElement {

    TableConfigElementImpl(String key, TableConstraint constraint, RemoteDataProcessingConfigElementProviderWrapper wrapper)
	throws PlugInException, IOException {
	super(key, constraint, wrapper);
    }

    public TableConstraint getTableConstraint() {
	return (TableConstraint) getFieldConstraint();
    }

    public Column[] getColumns() throws PlugInException, IOException {
	RemoteDataProcessingMarshalledObject mo = getRemoteConf().getColumns(getKey());
	// If the remote side sends no marshalled columns, the caller gets an empty array instead of
	// null.
	if (mo == null) {
	    return new Column[0];
	}
	// The module class loader is used so that column classes from the plug-in can be resolved.
	return (Column[]) mo.get(getModuleClassLoader());
    }

    public Item[] getItems(int columnIndex) throws PlugInException, IOException {
	return getRemoteConf().getItems(getKey(), columnIndex);
    }

    public void verify(int columnIndex, String columnValue)
	throws PlugInException, IOException {
	getRemoteConf().verify(getKey(), columnIndex, columnValue);
    }

    public String[][] getValues() throws PlugInException, IOException {
	return getRemoteConf().getTableValues(getKey());
    }

    public void setValues(String[][] values) throws PlugInException, IOException {
	ConfigEvent[] evt = getRemoteConf().setTableValues(getKey(), values);
	getWrapper().updated(evt);
    }

    public void setValue(int rowIndex, int columnIndex, String columnValue)
	throws PlugInException, IOException {
	// Unlike setValues, these events skip the wrapper and updated, so no constraint reload
	// happens.
	ConfigEvent[] evt = getRemoteConf().setTableValue(getKey(), rowIndex, columnIndex, columnValue);
	notify(evt);
    }

    public void insertRow() throws PlugInException, IOException {
	// This appends a row at the end: with 3 rows the new one goes in at index 3, and with no table
	// (null) at index 0. It costs two remote calls.
	String[][] values = getValues();
	insertRow(values == null ? 0 : values.length);
    }

    public void insertRow(int rowIndex) throws PlugInException, IOException {
	ConfigEvent[] evt = getRemoteConf().insertRow(getKey(), rowIndex);
	notify(evt);
    }

    public void swap(int rowIndexA, int rowIndexB) throws PlugInException, IOException {
	ConfigEvent[] evt = getRemoteConf().swap(getKey(), rowIndexA, rowIndexB);
	notify(evt);
    }

    /**
     * The constraint is fetched again for every event except a plain value change. Any failure
     * becomes an error event for this key.
     */
    void updated(ConfigEvent evt) {
	try {
	    // reload the constraint from the remote side unless the event type is TYPE_VALUE_CHANGED
	    if (evt.getType() != ConfigEvent.TYPE_VALUE_CHANGED) {
		RemoteDataProcessingMarshalledObject mo = getRemoteConf().getConfigParam(getKey());
		ConfigParam param = (ConfigParam) mo.get(getModuleClassLoader());
		setFieldConstraint(param.getConstraint());
	    }
	    notify(evt);
	} catch (Throwable t) {
	    notify(new ConfigEvent(this, getKey(), t));
	}
    }
}
