/*
 * Holds foreign-key rows in a DataSet. Each row has seven strings: the key name, the referencing
 * column, the referencing table, the referenced key name, the referenced column, the referenced
 * table and the referenced schema. Rows are added through add, and the getters read one column of
 * the row the cursor is on. toArray walks every row and reduces each one to four strings.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.util.ArrayList;

public class ForeignKeys extends DataSet{
    /**
     * SIZE must equal the number of INDEX_ constants and the length of the array built in add.
     * getColumnSize reports it.
     */
    private static final int SIZE = 7;
    private static final int INDEX_NAME = 0;
    private static final int INDEX_COLUMN_NAME = 1;
    private static final int INDEX_TABLE_NAME = 2;
    private static final int INDEX_PK_NAME = 3;
    private static final int INDEX_PK_COLUMN_NAME = 4;
    private static final int INDEX_PK_TABLE_NAME = 5;
    private static final int INDEX_PK_TABLE_SCHEMA = 6;


    public int getColumnSize() {
        return SIZE;
    }


    public void add(String name, String columnName, String tableName,
        String pkName, String pkColumnName, String pkTableName, String pkTableSchemaName) {

        // The argument order fixes the column positions, 0 through 6, that the INDEX_ constants
        // refer to.
        add(new String[]{name, columnName, tableName, pkName, pkColumnName, pkTableName, pkTableSchemaName});
    }

    public String getName() {
        return getString(INDEX_NAME);
    }

    public String getColumnName() {
        return getString(INDEX_COLUMN_NAME);
    }

    public String getTableName() {
        return getString(INDEX_TABLE_NAME);
    }

    public String getPKName() {
        return getString(INDEX_PK_NAME);
    }

    public String getPKColumnName() {
        return getString(INDEX_PK_COLUMN_NAME);
    }

    public String getPKTableName() {
        return getString(INDEX_PK_TABLE_NAME);
    }
    public String getPKTableSchemaName() {
        return getString(INDEX_PK_TABLE_SCHEMA);
    }

    public String[][] toArray() {
        // The cursor is reset before the walk, so every row is read whatever position it had
        // before. Afterwards it is left where the last next() put it.
        beforeFirst();
        SimplifiedFKs sFKs = new SimplifiedFKs();
        while (next()) {
            // Each row becomes {referencing table, referencing column, referenced table,
            // referenced column}. For example, the row (FK_E, DEPT_ID, EMP, PK_D, ID, DEPT, HR)
            // gives {"EMP", "DEPT_ID", "DEPT", "ID"}. The schema is carried along but not written
            // out.
            sFKs.add(getTableName(), getColumnName(), getPKTableName(), getPKColumnName(), getPKTableSchemaName());
        }
        return sFKs.toArray();
    }

    /**
     * Collects the reduced rows in insertion order and turns them into a two-dimensional array.
     */
    private class SimplifiedFKs {
        private final ArrayList pkList;

        public SimplifiedFKs() {
            pkList = new ArrayList();
        }

        public void add(String fkTablename, String fkColumnName, String pkTablename,
                String pkColumnname, String pkTableSchemaName) {
            pkList.add(new SimplifiedPK(fkTablename, fkColumnName, pkTablename, pkColumnname, pkTableSchemaName));
        }

        public String[][] toArray() {
            // No rows gives a zero-length outer array, not null.
            if ((pkList == null) || (pkList.size() == 0)) {
                return new String[0][];
            }

            // Every inner array has exactly four slots, filled in the column order used by
            // ForeignKeys.toArray.
            String[][] result = new String[pkList.size()][4];
            for (int i = 0; i < pkList.size(); i++) {
                SimplifiedPK simplifiedPK = (SimplifiedPK)pkList.get(i);
                result[i][0] = simplifiedPK.getFKTablename();
                result[i][1] = simplifiedPK.getFKColumnname();
                result[i][2] = simplifiedPK.getPKTablename();
                result[i][3] = simplifiedPK.getPKColumnname();
            }
            return result;
        }

        /**
         * A plain holder for one reduced row, filled once through the constructor.
         */
        private class SimplifiedPK {
            private String fkTablename;
            private String fkColumnname;
            private String pkTablename;
            private String pkColumnname;
            private String pkTableSchemaName;

            public String getFKColumnname() {
                return fkColumnname;
            }

            public void setFKColumnname(String fkColumnname) {
                this.fkColumnname = fkColumnname;
            }

            public String getPKTablename() {
                return pkTablename;
            }

            public void setPKTablename(String pkTablename) {
                this.pkTablename = pkTablename;
            }

            public String getPKColumnname() {
                return pkColumnname;
            }
            public String getPKTableSchemaName() {
                return pkTableSchemaName;
            }
            public void setPKTableSchemaName(String name) {
                pkTableSchemaName = name;
            }
            public void setPKColumnname(String pkColumnname) {
                this.pkColumnname = pkColumnname;
            }

            public String getFKTablename() {
                return fkTablename;
            }

            public void setFKTablename(String fkTablename) {
                this.fkTablename = fkTablename;
            }

            public SimplifiedPK(String fkTablename, String fkColumnName, String pkTablename,
                    String pkColumnname, String pkTableSchemaName) {
                this.fkTablename = fkTablename;
                this.fkColumnname = fkColumnName;
                this.pkTablename = pkTablename;
                this.pkColumnname = pkColumnname;
                this.pkTableSchemaName = pkTableSchemaName;
                }
            }
    }
}
