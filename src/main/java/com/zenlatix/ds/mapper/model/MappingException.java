/*
 * Checked exception type with no members beyond the default constructor.
 */
package com.zenlatix.ds.mapper.model;

public class MappingException extends Exception {
}
