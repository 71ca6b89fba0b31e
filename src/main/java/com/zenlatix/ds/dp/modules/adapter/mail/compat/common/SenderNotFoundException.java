/*
 * Checked exception with no arguments whose message is read once from the message resources when
 * the class loads.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common;

public class SenderNotFoundException
        extends Exception
{

    private static String MESSAGE = Messages
            .getString( "SenderNotFoundException.schema.from.null" );


    public SenderNotFoundException()
    {
        super( MESSAGE );
    }

}
