/*
 * Default check that a socket connection is usable. A missing connection raises
 * IllegalStateException, and a connection that reports it is no longer connected raises
 * AlreadyClosedException; otherwise the method returns normally.
 */
package com.zenlatix.ds.dp.share.adapter.mail.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.dp.share.adapter.mail.SocketConnection;

public class DefaultCheckConnAvailabilityAction implements Actions.CheckConnAvailability {

    /**
     * 
     * @see com.zenlatix.ds.dp.share.adapter.mail.resource.Actions.CheckConnAvailability#run(com.zenlatix.ds.dp.share.adapter.mail.SocketConnection)
     */
    public void run( SocketConnection con ) throws Exception {
		if( con == null ) {
		    throw new IllegalStateException( "Connection is null." );
		}
		if( !con.isConnected() ) {
		    throw new AlreadyClosedException( "Connection" );
		}
    }
}
