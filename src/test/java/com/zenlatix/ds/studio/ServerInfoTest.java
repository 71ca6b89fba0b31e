package com.zenlatix.ds.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;

import org.junit.jupiter.api.Test;

/**
 * The login dialog's server form sets the port field as the user types, so a port that is no
 * integer must give the port field its error instead of an exception.
 */
class ServerInfoTest {

    @Test
    void decimalPortShowsPortError() throws Exception {
        ServerInfo info = new ServerInfo();
        info.setName("server1");
        info.setIPAddress("localhost");
        Field port = info.getField(ServerInfo.PORT_PROPERTY);

        // "7700.5" is no integer, and setting it must not throw.
        port.setValueObject("7700.5");

        assertEquals(Status.ERROR, port.getStatus().getSeverity());
        // The exact text the port field shows.
        assertEquals("Enter the port as a number.", port.getStatus().getMessage());
    }
}
