package com.zenlatix.ds.dp.spi;

/**
 * Marks a schema part that carries a data type. The type codes used by {@link Attribute},
 * {@link Text} and {@link TableSchemaGenerator} are: 0 byte, 1 short, 2 int, 3 long, 4 float,
 * 5 double, 6 decimal, 7 boolean, 9 string, 10 date, 11 base64 binary.
 */
public interface Typifiable {
}
