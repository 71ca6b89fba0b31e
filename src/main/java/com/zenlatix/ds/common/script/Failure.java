/*
 * Records a thrown exception as a type name, a message, stack-trace text and an optional message
 * code, and links further failures into a singly linked list through next. add fills the current
 * node if it is still empty and otherwise passes the throwable on to the tail. Serialization
 * writes the whole chain through next but never the Throwable itself, so after a read getCause
 * returns null while type, message and detail are kept.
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
    /*
     * Fields
     */
    private static final long serialVersionUID = -4313403843340206261L;
    /**
     * Set only when the recorded throwable implements MessageCodeHolder; otherwise it stays null.
     */
    private MessageCode messageCode;
    private String type;
    private String message;
    private String detail;
    private Throwable cause;
    private Failure next;

    public Failure() {
    }

    public Failure(Throwable t) {
        // A null throwable leaves every field null, so a later add treats this node as empty and
        // fills it.
        if (t == null)
            return;

        setFields(t);
    }

    private void setFields(Throwable t) {
        if (t instanceof MessageCodeHolder) {
          MessageCodeHolder holder = (MessageCodeHolder) t;
          this.messageCode = holder.getMessageCode();
        }
      
        this.cause    = t;
        this.type     = t.getClass().getName();
        this.message  = t.getMessage();
        this.detail   = toDetail(t);
    }

    /**
     * Sets type directly, so a later add appends a new node instead of overwriting this one.
     */
    public Failure(String type, String message, String detail) {
        this.type    = type;
        this.message = message;
        this.detail  = detail;
    }

    @Override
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

    /**
     * 실패 정보를 연결된 목록의 끝에 추가함.
     * @param t
     */
    public void add(Throwable t) {
        if (t == null) {
            return;
        }
        // A null type marks an empty node, such as one made by the no-argument constructor; for
        // example, add(a) then add(b) on a new Failure puts a in this node and b in next.
        if (type == null) {
            setFields(t);
        } else {
            if (next == null)
                next = new Failure(t);
            else
                next.add(t);
        }
    }

    /** @see java.lang.Object#toString() */
    public String toString() {
        // With a null message this returns only the type, which is also null for an empty node.
        if (message == null) {
            return type;
        }

        return type + ": " + message;
    }

    /**
     * 스택 추적 정보 반환
     * @param t
     * @return
     */
    private String toDetail(Throwable t) {
        if (t == null) {
            return null;
        }

        StringWriter s = new StringWriter();
        PrintWriter pw = new PrintWriter(s);
        // The captured text includes the cause chain in the format printStackTrace uses.
        t.printStackTrace(pw);
        pw.flush();
        pw.close();
        return s.toString();
    }

    /** @see java.io.Externalizable#writeExternal(java.io.ObjectOutput) */
    public void writeExternal(ObjectOutput out) throws IOException {
      out.writeObject(messageCode);      
      out.writeObject(type);
      out.writeObject(message);
      out.writeObject(detail);
      out.writeObject(next);
    }

    /** @see java.io.Externalizable#readExternal(java.io.ObjectInput) */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      messageCode = (MessageCode) in.readObject();
      type    = (String) in.readObject();
      message = (String) in.readObject();
      detail  = (String) in.readObject();
      next    = (Failure) in.readObject();
    }
}
