/*
 * Looks up messages in several StringManager bundles in turn, returning the first non-null hit,
 * and looks up keys for values the same way. The description lists the bundle base names with
 * their positions and is attached when a key is found in none.
 */
package com.zenlatix.ds.vp.mapper.merge;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.MissingResourceException;

class MultipleBundleStringManager extends StringManager {

    private static final long serialVersionUID = -7443318007424313745L;

    private final StringManager[] managers;

    private final String description;

    /**
     * description becomes one line per base name, each prefixed by its position, such as 0:first
     * on the first line.
     */
    MultipleBundleStringManager(String[] baseNames, Locale locale, ClassLoader loader) {
        this.managers = new StringManager[baseNames.length];
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        for (int i = 0; i < baseNames.length; i++) {
            managers[i] = StringManager.getManager(baseNames[i], locale, loader);
            printWriter.println();
            printWriter.print(i + ":");
            printWriter.print(baseNames[i]);
        }

        printWriter.flush();
        printWriter.close();
        this.description = stringWriter.toString();
    }

    /**
     * A null result or a MissingResourceException moves on to the next bundle; only the last
     * exception's message is kept, and if every bundle returns null the message is empty.
     */
    @Override
    public String getString(String key) {
        String detailMessage = "";
        for (int i = 0; i < managers.length; i++) {
            try {
                String message = managers[i].getString(key);
                if (message == null) {
                    continue;
                }
                return message;
            } catch (MissingResourceException e) {
                detailMessage = e.getMessage();
            }
        }
        throw new MissingResourceException(detailMessage, description, key);
    }

    @Override
    public String getString(String key, Object[] args) {
        String detailMessage = "";
        for (int i = 0; i < managers.length; i++) {
            try {
                String message = managers[i].getString(key, args);
                if (message == null) {
                    continue;
                }
                return message;
            } catch (MissingResourceException e) {
                detailMessage = e.getMessage();
            }
        }
        // Unlike getString(key), the message also carries the bundle list.
        throw new MissingResourceException(detailMessage + " in " + description, description, key);
    }

    /**
     * Returns the answer of the first bundle that does not throw; a null answer is returned as is.
     */
    @Override
    public String retrieveKeyFor(String value) throws KeyNotFoundForValueException{
        for(int i=0; i < managers.length; i++){
            try{
               return managers[i].retrieveKeyFor(value);
            } catch(KeyNotFoundForValueException ex){
                continue;
            }    
        }
        throw new KeyNotFoundForValueException(value);
    }
}
