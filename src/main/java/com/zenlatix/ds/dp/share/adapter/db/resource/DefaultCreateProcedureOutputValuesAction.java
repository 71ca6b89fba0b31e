package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds pairs of name and display type for the output side of a procedure. Only InOut, Out,
 * Result and Return parameters produce rows, and Result and Return names get a tag in the
 * displayed name. All other parameter kinds are skipped.
 */
public class DefaultCreateProcedureOutputValuesAction implements Actions.CreateProcedureOutputValues {

    @Override
    public String[][] run(DBProcedureParameter[] params) {
        List<String[]> values = new ArrayList<>();

        for(DBProcedureParameter parameter : params) {
            // The default branch uses continue, so In and unknown parameters skip the row-building
            // code after the switch.
            switch (parameter.getParameterType()) {
                case DatabaseMetaData.procedureColumnInOut:
                case DatabaseMetaData.procedureColumnOut:
                    break;
                case DatabaseMetaData.procedureColumnResult:
                    // mark result columns in the displayed name
                    if (parameter.getParameterName() != null && !parameter.getParameterName().isEmpty()) {
                        String name = parameter.getParameterName();
                        // The suffix check keeps repeated calls from tagging twice: "cnt" becomes
                        // "cnt(RESULT)" once and then stays that way.
                        if (!name.endsWith("(RESULT)")) {
                            // This changes the passed parameter object itself, so any caller
                            // holding the same array sees the new name.
                            parameter.setParameterName(name + "(RESULT)");
                        }
                        break;
                    }
                    // A null or empty name becomes just the tag.
                    parameter.setParameterName("(RESULT)");
                    break;
                case DatabaseMetaData.procedureColumnReturn:
                    // mark return values in the displayed name
                    if (parameter.getParameterName() != null && !parameter.getParameterName().isEmpty()) {
                        String name = parameter.getParameterName();
                        if (!name.endsWith("(RETURN)")) {
                            parameter.setParameterName(name + "(RETURN)");
                        }
                        break;
                    }
                    parameter.setParameterName("(RETURN)");
                    break;
                default:
                    continue;
            }
            String paramName = parameter.getParameterName();
            int dataType = parameter.getDataType();
            String typeName = parameter.getTypeName();
            values.add(new String[]{
                    paramName,
                    DBAdapterUtility.createDisplayName(typeName, replaceJDBCType(dataType, typeName))});
        }
        return values.toArray(new String[values.size()][]);
    }

    /**
     * Same hook as on the input side: subclasses can replace the JDBC type before the display name
     * is built.
     */
    protected int replaceJDBCType(int jdbcType, String jdbcTypeName) {
        return jdbcType;
    }
}
