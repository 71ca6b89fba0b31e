/*
 * Looks up strings across several StringManagers in the order their base names were given and
 * returns the first result found. A failed lookup throws a MissingResourceException that carries
 * the last underlying message and a description listing each base name with its position.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.MissingResourceException;

class MultipleBundleStringManager extends StringManager {

    private static final long serialVersionUID = -7443318007424313745L;

    private final StringManager[] managers;

    private final String description;

    MultipleBundleStringManager(String[] baseNames, Locale locale, ClassLoader classLoader) {
        this.managers = new StringManager[baseNames.length];

        // Builds the description with one entry per bundle, each preceded by a line break and
        // prefixed with its index.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        for (int i = 0; i < baseNames.length; i++) {
            managers[i] = StringManager.getManager(baseNames[i], locale, classLoader);
            // 0:org.example1.Bundle
            // 1:org.example2.Bundle
            pw.println();
            pw.print(i + ":");
            pw.print(baseNames[i]);
        }
        pw.flush();
        pw.close();

        this.description = sw.toString();
    }

    /**
     * A null result or a MissingResourceException moves on to the next manager, while other
     * exceptions propagate. With no managers, or when every manager returns null, the thrown
     * message is empty.
     */
    public String getString(String key) {
        String message = "";
        for (int i = 0; i < managers.length; i++) {
            try {
                String result = managers[i].getString(key);
                if (result == null) {
                    continue;
                }
                return result;
            } catch (MissingResourceException e) {
                message = e.getMessage();
            }
        }

        throw new MissingResourceException(message, description, key);
    }

    public String getString(String key, Object[] args) {
        String message = "";
        for (int i = 0; i < managers.length; i++) {
            try {
                String result = managers[i].getString(key, args);
                if (result == null) {
                    continue;
                }
                return result;
            } catch (MissingResourceException e) {
                message = e.getMessage();
            }
        }

        throw new MissingResourceException(message + " in " + description, description, key);
    }

    /**
     * Returns the first key any manager finds for the message; the exception thrown when none
     * finds it carries only the message.
     */
    public String retrieveKeyFor(String localizedMessage)
            throws KeyNotFoundForValueException
    {
        for (int i = 0; i < managers.length; i++) {
            try {
                return managers[i].retrieveKeyFor(localizedMessage);
            } catch (KeyNotFoundForValueException e) {
                continue;
            }
        }

        throw new KeyNotFoundForValueException(localizedMessage);
    }

}
