/*
 * Decodes the Base64 text of the "encoded" parameter, reads the bytes as UTF-8 text in Java
 * properties format, and returns each entry as a "property" param with key and value attributes.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

public class ParsePropertiesCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(final CommandContext context, final Command command) throws Exception {
        final String encodedFile = command.getParam("encoded").getText();
        final Properties properties = new Properties();
        // Decoding happens before any stream opens, so malformed Base64 fails with
        // IllegalArgumentException and nothing is read; the three resources close in reverse order
        // when the block ends.
        try (InputStream in = new ByteArrayInputStream(Base64.getDecoder().decode(encodedFile));
            InputStreamReader isr = new InputStreamReader(in, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(isr);) {
            properties.load(reader);
        }
        final Result result = new Result();
        // The order of stringPropertyNames is not guaranteed to match the text, and a key repeated
        // in the text keeps only its last value because load overwrites earlier entries.
        for (final String key : properties.stringPropertyNames()) {
            result.addParam(new Param("property").attr("key", key).attr("value", (String)properties.get(key)));
        }
        return result;
    }
}
