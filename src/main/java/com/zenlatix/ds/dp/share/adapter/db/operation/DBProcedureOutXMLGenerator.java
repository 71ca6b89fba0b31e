/*
 * Thin wrapper over a TableDataBuilder that turns arrays of procedure output values into table
 * rows, one column per array element, passing the start and end calls straight through to the
 * builder.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;

class DBProcedureOutXMLGenerator
{
    private final TableDataBuilder builder;
    
    DBProcedureOutXMLGenerator(TableDataBuilder builder) throws Exception
    {
        Assert.notNull(builder, "TableXmlBuilder");
        this.builder = builder;
    }
    
    void startConstruction() throws Exception
    {
        builder.startConstruction();
    }
    
    void buildRow(Object[] argOutObjects) throws Exception
    {
        // endRow runs in finally, so a failing column still closes the row before the exception
        // propagates.
        builder.startRow();
        try
        {
            for (Object outData : argOutObjects)
            {
                builder.column(outData);
            }
        }
        finally
        {
            builder.endRow();
        }
    }
    
    void endConstruction() throws Exception
    {
        builder.endConstruction();
    }
    
    
}
