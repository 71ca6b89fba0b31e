/*
 * Default JDBC-to-native type mapping: it returns 0 for every input.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DefaultJdbc2NativeTypeAction implements Actions.Jdbc2NativeType {

    public int run(int jdbcType, String nativeTypeString) {
        return 0;
    }
}
