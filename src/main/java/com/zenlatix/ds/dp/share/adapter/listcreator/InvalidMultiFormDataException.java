/*
 * Checked exception that carries only the message its package-private constructor is given.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

public class InvalidMultiFormDataException extends Exception {

    InvalidMultiFormDataException( final String msg ) {
        super(msg);
    }

}
