/*
 * Streams an XML document element by element to a PrintWriter, with optional line breaks and
 * indentation, keeping no tree in memory. A stack of open element names tracks nesting, and two
 * flags record whether the current start tag still awaits its '>' and whether text has been
 * written in the current element. Calls must follow XML order: startElement, its attributes, then
 * children or text, then endElement; an attribute after content or a child after text throws
 * IllegalStateException, as does any write after close.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Stack;

public class XMLLogWriter {
    public static final String DEFAULT_VERSION = "1.0";
    public static final String DEFAULT_LOG_ENCODING = "UTF-8";
    /** ログ書き出し用のインデントスペースサイズ.(デフォルト) */
    public static final int DEFAULT_LOG_INDENT_SIZE = 2;

    /**
     * Null after close; every write goes through getWriter, which then throws.
     */
    private PrintWriter pw;
    private final boolean lined;
    private final String indentSpace;

    /**
     * Names of open elements, innermost on top; its size is the indent depth.
     */
    private final Stack stack = new Stack();

    /**
     * False while a start tag lacks its '>', the only state in which attribute is allowed.
     */
    private boolean elementClosed = true;

    /**
     * True after text in the current element; endElement then closes on the same line and resets
     * it.
     */
    private boolean characterPrinted = false;

    public XMLLogWriter(OutputStream out) throws IOException {
        // Always UTF-8 with line breaks and two-space indents, matching the declaration
        // startDocument() writes.
        this(new PrintWriter(new BufferedWriter(new OutputStreamWriter(out, DEFAULT_LOG_ENCODING))), true, DEFAULT_LOG_INDENT_SIZE);
    }

    public XMLLogWriter(PrintWriter out) {
        this(out, true, DEFAULT_LOG_INDENT_SIZE);
    }

    public XMLLogWriter(PrintWriter out, boolean lined, int indentSize) {
        if (out == null) {
            throw new IllegalArgumentException("Output cannot be null.");
        }
        pw = out;
        this.lined = lined;

        StringBuilder spaces = new StringBuilder();
        // An indentSize of zero or less gives an empty indent string.
        for (int i = 0; i < indentSize; i++) {
            spaces.append(" ");
        }
        indentSpace = spaces.toString();
    }

    public PrintWriter getWriter() {
        if (pw == null) {
            throw new IllegalStateException("Writer has bean already closed.");
        }
        return pw;
    }

    public void startDocument() {
        startDocument(DEFAULT_VERSION, DEFAULT_LOG_ENCODING);
    }

    public void startDocument(String version, String encoding) {
        // The encoding argument is only written into the declaration; it does not change how the
        // writer encodes characters.
        print("<?xml version=\"" + version + "\" encoding=\"" + encoding + "\" ?>");
    }

    public void startElement(String qName) {

        if (characterPrinted) {
            throw new IllegalStateException("cannot start element after characters.");
        }

        if (!elementClosed) {
            print(">");
        }

        // Indenting before the push gives a top-level element no spaces, and each nesting level
        // adds one indentSpace.
        indent();

        stack.push(qName);
        print("<" + qName);
        elementClosed = false;
    }

    public void attribute(String key, String value) {

        if (elementClosed) {
            throw new IllegalStateException("attribute can be called only after startElement.");
        }

        print(" " + key + "=\"" + value + "\"");
    }

    public void cdata(String value) {
        // Does no escaping of its own; value is written verbatim inside the section.
        characters("<![CDATA[" + value + "]]>");
    }

    public void characters(String value) {

        if (!elementClosed) {
            print(">");
            elementClosed = true;
        }

        print(value);
        characterPrinted = true;
    }

    /**
     * 最後に startElement() で開始したTag({@code XMLElement })を閉じる.
     */
    public void endElement() {
        if (stack.empty()) {
            throw new IllegalStateException("cannot endElement for EmptyElement");
        }

        endElement((String)stack.peek());
    }

    /**
     * @param qName 閉じる要素名. 途中で開いている要素もあわせて閉じる.
     */
    public void endElement(String qName) {

        if (stack.empty()) {
            throw new IllegalStateException("cannot endElement for EmptyElement");
        }

        String lastElement = (String)stack.pop();

        // An element with no content self-closes, so startElement("a") then endElement("a") gives
        // <a />.
        if (!elementClosed) {
            print(" />");
            elementClosed = true;
        } else {
            if (characterPrinted) {
                characterPrinted = false;
            } else {
                indent();
            }

            print("</" + lastElement + ">");
        }

        // If qName is not innermost, enclosing elements are closed outward until it: with exec,
        // log, msg open, endElement("log") writes </msg> then </log>. If qName is not open, every
        // element is closed before the exception.
        if (!lastElement.equals(qName)) {
            while (!stack.empty()) {
                String elem = (String)stack.pop();
                indent();
                print("</" + elem + ">");
                if (elem.equals(qName)) {
                    return;
                }
            }
            throw new IllegalArgumentException("qName:" + qName + " is not included in this Document.");
        }
    }

    public void endDocument() {

        // A pending start tag gets '>' and an explicit close tag here rather than " />".
        if (!elementClosed) {
            print(">");
            elementClosed = true;
        }

        while (!stack.empty()) {
            String elem = (String)stack.pop();
            if (characterPrinted) {
                characterPrinted = false;
            } else {
                indent();
            }
            print("</" + elem + ">");
        }
        if (lined) {
            getWriter().println();
        }
        flush();
    }

    private void indent() {
        if (lined) {
            getWriter().println();
        }
        int size = stack.size();
        for (int i = 0; i < size; i++) {
            getWriter().print(indentSpace);
        }
    }

    private void print(String val) {
        getWriter().print(val);
    }

    public void flush() {
        getWriter().flush();
    }

    public void close() throws IOException {
        if (pw != null) {
            try {
                pw.close();
            } finally {
                pw = null;
            }
        }
    }
}
