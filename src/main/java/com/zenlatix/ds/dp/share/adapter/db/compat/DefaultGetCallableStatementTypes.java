/*
 * Lists the type names offered for callable statements. It starts with six defaults (NUMBER,
 * VARCHAR, CHAR, DATE, CLOB and LONG), each built with false as its second argument, followed by
 * any types added through addTypes in call order.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.util.ArrayList;

public class DefaultGetCallableStatementTypes implements Actions.GetCallableStatementTypes {

    public static final String NUMBER = "NUMBER";
    public static final String VARCHAR = "VARCHAR";
    public static final String CHAR = "CHAR";
    public static final String DATE = "DATE";
    public static final String CLOB = "CLOB";
    public static final String LONG = "LONG";

    private final ArrayList typeList;

    public DefaultGetCallableStatementTypes() {
        typeList = new ArrayList();
        typeList.add(new DBCallableStatement.Type(NUMBER, false));
        typeList.add(new DBCallableStatement.Type(VARCHAR, false));
        typeList.add(new DBCallableStatement.Type(CHAR, false));
        typeList.add(new DBCallableStatement.Type(DATE, false));
        typeList.add(new DBCallableStatement.Type(CLOB, false));
        typeList.add(new DBCallableStatement.Type(LONG, false));
    }

    @Override
    public DBCallableStatement.Type[] run(ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
        // Each call copies the list into a new array, so the result shows the types added up to
        // that moment.
        return (DBCallableStatement.Type[]) typeList.toArray(new DBCallableStatement.Type[typeList.size()]);
    }

    /**
     * The type name goes through Assert.notNullNorBlank before it is stored, and the flag is
     * passed to the Type unchanged.
     */
    public void addTypes(String type, boolean x) {
        Assert.notNullNorBlank(type, "type");
        typeList.add(new DBCallableStatement.Type(type, x));
    }

}
