/*
 * Builds the optional transfer-type choice, which defaults to BINARY, and maps a chosen display
 * name back to its DataType constant.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.fw.Assert;

public class DataTypeProperty extends Multi {

    private static final long serialVersionUID = 8328147073617801370L;
    /**
     * Taken from the constant's own name, so the default always equals one of the item strings.
     */
    private static final String DEFAULT = DataType.BINARY.toString();
        
    DataTypeProperty( String label )
    {        
        super();
        setRequired(false);
        // Only ASCII and BINARY are offered as choices, although getValue also recognises the
        // DBCS, EBCDIC and UNICODE names.
        setItems(new Item[] 
        {
            new Item(DataType.ASCII.toString()),
            new Item(DataType.BINARY.toString()),
        });
        setDescription( PropertyConstants.getDescription( PropertyConstants.DATA_TYPE ) );
        setInitialValue(DEFAULT);
    }
    
    /**
     * Compares against each constant's display name with exact, case-sensitive equals. For
     * example, "BINARY" returns DataType.BINARY, while "binary" matches nothing and reaches the
     * exception below.
     */
    public static DataType getValue( String dt )
    {
        Assert.notNull( dt, "Data Type" );
        
        if( dt.equals( DataType.ASCII.toString() ) )
            return DataType.ASCII;
        else if( dt.equals( DataType.BINARY.toString() ) )
            return DataType.BINARY;
        else if( dt.equals( DataType.DBCS.toString() ) )
            return DataType.DBCS;
        else if( dt.equals( DataType.EBCDIC.toString() ) )
            return DataType.EBCDIC;
        else if( dt.equals( DataType.UNICODE.toString() ) )
            return DataType.UNICODE;
        
        // Reached for any string that is not one of the five names; a null argument already failed
        // the assertion.
        throw new IllegalArgumentException( "dataType has an invalid value: " + dt );
    }
}
