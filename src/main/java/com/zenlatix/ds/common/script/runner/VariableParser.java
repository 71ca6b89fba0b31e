/*
 * Replaces each %{n} in a string with args[n], scanning character by character and copying text
 * between markers unchanged. resolveStart marks the first character not yet written to out; each
 * marker flushes the text before it, writes the value and moves resolveStart past the closing
 * brace. Percent signs before the brace are counted so that an even run of extra percents is
 * halved into literal percents, while an odd run keeps the marker as literal text.
 */
package com.zenlatix.ds.common.script.runner;

import java.io.StringWriter;

/**
 * %{n} variable replace.
 * 
 */
public class VariableParser {
    
    private static final char PERCENT_CHAR = '%';
    
    /**
     * %{n} variable replace.
     * @param input input string
     * @param args arg values
     * @return resolved string
     */
    public static String resolve(String input, String[] args) {
        if (input == null) {
            return null;
        }
        // Without any percent sign the input is returned as it is.
        if (input.indexOf(PERCENT_CHAR) < 0) {
            return input;
        }
        final StringWriter out = new StringWriter();
        final char[] line = input.toCharArray();
        final int length = line.length;
        int resolveStart = 0;
        
        for (int i = 0; i < length; i++) {
            if (line[i] == PERCENT_CHAR) {
                final int varStart = i;
                int percentCount = 0;
                INNER_LOOP:
                for (++i; i < length; i++) {
                    switch (line[i]) {
                    case PERCENT_CHAR:
                        percentCount++;
                        break;
                    case '{':
                        // Flushes plain text up to the first percent of this run.
                        if (resolveStart < varStart) {
                            out.write(line, resolveStart, varStart - resolveStart);
                            resolveStart = varStart;
                        }
                        // "%%{" is a literal "%{"
                        if (percentCount % 2 == 1) {
                            // For "%%{0}" there is one extra percent, so resolveStart lands on the
                            // second percent and "%{0}" is later copied literally.
                            resolveStart = i - (percentCount / 2) - 1;
                            break INNER_LOOP;
                        }
                        // For "%%%{0}" the two extra percents write one percent, followed by
                        // args[0].
                        if (percentCount > 0) {
                            out.write(line, resolveStart, percentCount / 2);
                        }
                        resolveStart = i + 1;
                        
                        boolean ignoreLeft = true;
                      
                        VAR_LOOP:
                        for (++i; i < length; i++) {
                            switch (line[i]) {
                            case '}':
                                // An empty "%{}" throws the exception.
                                if (i == resolveStart) {
                                    out.write(line, resolveStart - 2, 3);
                                    if (ignoreLeft) {
                                        throw new IllegalArgumentException(new String(line, resolveStart - 2, length - resolveStart + 2));
                                    }
                                    break VAR_LOOP;
                                }
                                String key = new String(line, resolveStart, i - resolveStart);
                                // A non-numeric key, an index outside args, or null args replaces
                                // the marker with nothing.
                                try {
                                    out.write(args[Integer.parseInt(key)]);
                                } catch (Exception e) {
                                    // ignore
                                }
                                resolveStart = i + 1;
                                ignoreLeft = false;
                                break VAR_LOOP;
                            case '{':
                                // A brace or percent before the closing brace rejects the input,
                                // e.g. %{1{ or %{1%.
                                throw new IllegalArgumentException(new String(line, resolveStart, i - resolveStart + 1));
                            default:
                                if (line[i] == PERCENT_CHAR) {
                                    throw new IllegalArgumentException(new String(line, resolveStart, i - resolveStart + 1));
                                }
                            }
                        }
                        break INNER_LOOP;
                    default:
                        break INNER_LOOP;
                    }
                }
            }
        }
        // Copies the tail after the last marker, or the remaining text when no marker was
        // replaced.
        if (resolveStart < length) {
            out.write(line, resolveStart, length - resolveStart);
        }
        out.flush();
        return out.toString();
    }

}
