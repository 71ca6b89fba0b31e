/*
 * Collects objects in order and joins them into one message, separated by the Newline.AUTO line
 * separator; JsonWebKeyResponse uses it to combine a status line, body text and violation message
 * into exception text.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.text.Newline;

import java.util.ArrayList;
import java.util.List;

public class MessageBuilder {

    private final Newline lineSeparator = Newline.AUTO;

    private final List<Object> elements = new ArrayList<>();

    public MessageBuilder() {
    }

    public MessageBuilder append(Object element) {

        elements.add(element);

        return this;
    }

    public String build() {

        StringBuilder sb = new StringBuilder();

        boolean first = true;

        for (Object element : elements) {

            if (element == null) {
                continue;
            }

            String s = Util.toStringOrNull(element);

            if (s == null) {
                continue;
            }

            // The separator goes only between kept entries, so skipped nulls leave no blank lines.
            if (first) {
                first = false;
            } else {
                sb.append(lineSeparator);
            }

            sb.append(element);
        }

        return sb.toString();
    }
}
