/*
 * Null-handling modes, read by name from an expression's optional last term.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

enum NullOption {
    
    COMPAT, EXCEPTION, CONVERT, EXCLUDE, UNIQUE;

}
