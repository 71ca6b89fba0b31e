/*
 * A fixed set of FTP transfer types. Each one pairs a display name, returned by toString, with a
 * type code from getType and a flag from needSiteCommand. DataTypeProperty.getValue maps a display
 * name back to one of these instances.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;

/**
 * FTP transfer Type
 */
public class DataType {

    private final String name;
    private final String type;
    /**
     * Set only through the constructors and never changed afterwards.
     */
    private final boolean needSiteCommand;

    public static final DataType ASCII = new DataType( "ASCII", "A" );
    public static final DataType BINARY = new DataType( "BINARY", "I" );
    public static final DataType DBCS = new DataType( "DBCS", "D" );
    public static final DataType EBCDIC = new DataType( "EBCDIC", "E" );
    public static final DataType UNICODE = new DataType( "UNICODE", "U 2" );    

    public String toString() {
        return this.name;
    }

    public String getType() {
        return type;
    }

    public boolean needSiteCommand(){
        return needSiteCommand;
    }

    /**
     * All five constants use this two-argument form, so needSiteCommand() is false for each of
     * them.
     */
    private DataType(String name, String type) {
        this( name, type, false);
    }

    private DataType(String name, String type, boolean needSiteCommand) {
        Assert.notNull(name, "name");
        this.name = name;
        // Only name is checked for null; type is stored as given.
        this.type = type;
        this.needSiteCommand = needSiteCommand;
    }    
}
