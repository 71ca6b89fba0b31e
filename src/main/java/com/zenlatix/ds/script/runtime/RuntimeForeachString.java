/*
 * Loop over the tokens of a string split at any of the delimiter characters. execute splits the
 * string and loads the first token at once, evaluate reports whether a token is loaded, and each
 * next loads the following one. The token is one shared value object whose value changes in place.
 * For "a,b" with ",", the token is "a", then "b", then "" with the loop ending; empty pieces such
 * as the one in "a,,b" are skipped.
 */
package com.zenlatix.ds.script.runtime;

import java.util.StringTokenizer;

public class RuntimeForeachString extends RuntimeLoop {

    private static final long serialVersionUID = -8675334052858380412L;

    private boolean hasToken = false;
    private final RuntimeValueObject_string token = new RuntimeValueObject_string("");
    private StringTokenizer st = null;

    /**
     * Constructor.
     *
     * @param script the script in which this loop is defined
     */
    public RuntimeForeachString(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    public RuntimeValueObject_string get_token() {
        return token;
    }

    @Override
    public void init(String condition) throws Exception {
        // nothing to do here
    }

    /**
     * A string that is empty or holds only delimiters yields no token, so the token is "" and the
     * loop body never runs.
     */
    public void execute(String loopString, String delimiter, RuntimeContext context) throws Exception {
        st = new StringTokenizer(loopString, delimiter);
        if (!st.hasMoreTokens()) {
            this.hasToken = false;
            token.setValue("");
        } else {
            this.hasToken = true;
            token.setValue(st.nextToken());
        }
    }

    @Override
    public boolean evaluate(RuntimeContext context) throws Exception {
        return this.hasToken;
    }

    @Override
    public void next(RuntimeContext context) throws Exception {
        super.next(context);

        // The null check covers next being called before execute, which ends the loop with an
        // empty token.
        if (st != null && st.hasMoreTokens()) {
            this.hasToken = true;
            token.setValue(st.nextToken());
        } else {
            this.hasToken = false;
            token.setValue("");
        }
    }

}
