/*
 * Leaf node for a script compilation error. Its name is the error's message, and it is the only
 * node type here that offers a stack trace.
 */
package com.zenlatix.ds.designer.gui.view.build;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ScriptErrorNode extends BuildTreeNode {

    private final Throwable compilationError;

    ScriptErrorNode(Throwable compilationError) {
        this.compilationError = compilationError;
    }

    public void setName(String name) {

    }

    @Override
    public String getName() {
        if (compilationError == null) {
            return null;
        }
        return compilationError.getMessage();
    }

    @Override
    boolean hasStackTrace() {
        return true;
    }

    /**
     * Prints the full trace, causes included, into a string. Unlike getName, there is no null
     * check, so this assumes the error was given.
     */
    @Override
    String getStackTrace() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        compilationError.printStackTrace(pw);
        // Flushed so that any output the PrintWriter still holds reaches the StringWriter before
        // toString.
        pw.flush();
        return sw.toString();
    }

}
