/*
 * Records a throwable as its class name, message, stack-trace text and any message code, and links
 * further throwables into a chain through next. add fills an empty record first, then appends to
 * the tail. Serialization writes message code, type, message, detail and next in that order, and
 * readExternal reads them back in the same order. The cause is not written, so a deserialized
 * Failure returns null from getCause.
 */
package com.zenlatix.ds.common.script;

import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.messagecode.MessageCodeHolder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class Failure implements Externalizable, MessageCodeHolder {

    private static final long serialVersionUID = -4313403843340206261L;

    private MessageCode messageCode;

    private String type;
    private String message;
    private String detail;
    private Throwable cause;
    private Failure next;

    public Failure() {}

    public Failure(Throwable cause) {
        // A null cause leaves every field null, so a later add fills this record instead of
        // appending.
        if (cause == null) { return; }
        captureThrowable(cause);
    }

    private void captureThrowable(Throwable cause) {
        // Only throwables that implement MessageCodeHolder supply a code; for others messageCode
        // stays null.
        if (cause instanceof MessageCodeHolder) {
            this.messageCode = ((MessageCodeHolder)cause).getMessageCode();
        }
        this.cause = cause;
        this.type = cause.getClass().getName();
        this.message = cause.getMessage();
        this.detail = formatStackTrace(cause);
    }

    public Failure(String type, String message, String detail) {
        this.type = type;
        this.message = message;
        this.detail = detail;
    }

    public MessageCode getMessageCode() {
        return messageCode;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public Throwable getCause() {
        return cause;
    }

    public Failure next() {
        return next;
    }

    public void add(Throwable throwable) {
        if (throwable == null) { return; }
        // A null type marks an unfilled head. For example, new Failure() followed by add(a),
        // add(b), add(c) gives a -> b -> c, because each call recurses down next to the tail, one
        // frame per link.
        if (this.type == null) {
            captureThrowable(throwable);
        } else if (this.next == null) {
            this.next = new Failure(throwable);
        } else {
            this.next.add(throwable);
        }
    }

    public String toString() {
        // Gives "type: message", such as "java.io.IOException: disk full", or the type alone when
        // there is no message.
        if (message == null) {
            return type;
        } else {
            return new StringBuffer().append(type).append(": ").append(message).toString();
        }
    }

    private String formatStackTrace(Throwable throwable) {
        if (throwable == null) { return null; }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // detail keeps the full printStackTrace text, including any chained causes.
        throwable.printStackTrace(pw);
        pw.flush();
        pw.close();
        return sw.toString();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(this.messageCode);
        out.writeObject(this.type);
        out.writeObject(this.message);
        out.writeObject(this.detail);
        // Writing next recursively serializes the whole chain as nested objects.
        out.writeObject(this.next);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.messageCode = (MessageCode)in.readObject();
        this.type = (String)in.readObject();
        this.message = (String)in.readObject();
        this.detail = (String)in.readObject();
        this.next = (Failure)in.readObject();
    }

}
