/*
 * Stand-in for the print product's log writer (jp.co.welmenia.cvda.printpro.util), which the
 * print adapter (printpro.adapter) uses; the product's library is not served. Called members only.
 */
package jp.co.welmenia.cvda.printpro.util;

import java.util.logging.Logger;

/**
 * Writes the print product's log lines, to the java.util.logging logger
 * "jp.co.welmenia.cvda.printpro".
 */
public class LogFileOutput {

    private static final Logger LOG = Logger.getLogger("jp.co.welmenia.cvda.printpro");

    private final String name;

    /**
     * @param name name of the log (null: the product's default log); it prefixes each line
     */
    public LogFileOutput(String name) {
        this.name = name;
    }

    /**
     * Logs an information line.
     */
    public void info(String message) {
        LOG.info(name == null ? message : name + ": " + message);
    }
}
