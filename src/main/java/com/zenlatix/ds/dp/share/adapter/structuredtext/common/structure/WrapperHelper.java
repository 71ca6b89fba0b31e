/*
 * Supplies the shared behaviour for exceptions that wrap a nested cause. It builds the toString
 * text once at construction and prints the nested cause after the owner's own stack trace. It
 * serializes itself as plain text. toDetail walks a chain of wrappers or standard causes down to
 * the innermost throwable. After deserialization the nested throwable itself is not restored; only
 * its printed text is kept and printed in its place.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure;

import com.zenlatix.ds.common.fw.util.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * {@link ThrowableWrapper}의 구현을 위한 <code>Helper</code>
 */
public class WrapperHelper implements Externalizable
{
    /**
     * @serial detail exception
     */
    public Throwable detail;

    /**
     * Cached result of toString, computed in the constructor. Later assignments to the public
     * detail field do not refresh it.
     */
    private String toStringString = null;

    // stack trace text of the detail, only set after deserialization
    private String printStackTraceString = null;

    /**
     * No-argument constructor that Java deserialization of an Externalizable requires.
     * readExternal then overwrites this class-name placeholder.
     */
    public WrapperHelper()
    {
        toStringString = getClass().getName();
    }

    public WrapperHelper(Exception root)
    {
        this(root, null);
    }

    public WrapperHelper(Exception root, Throwable detail)
    {
        this.detail = detail;
        // detail must be assigned before this call, because toString(root) reads it when composing
        // the text.
        toStringString = toString(root);
    }

    public Throwable detail()
    {
        return detail;
    }

    public String toString()
    {
        return toStringString;
    }

    /**
     * Merges the root and detail messages, keeping one copy when they are equal, then prefixes the
     * most specific class name. Example: root "parse failed" with an IOException detail "closed"
     * yields "java.io.IOException: parse failed:closed (in: <root class>)".
     */
    public String toString(Exception root)
    {
        String msg = null;
        String rootMsg = root.getMessage();
        String detailMsg = (detail != null ? detail.getMessage() : null);
        if(rootMsg == null && detailMsg == null)
        {
            msg = null;
        }
        else if(rootMsg != null && detailMsg != null)
        {
            if(rootMsg.equals(detailMsg))
                msg = rootMsg;
            else
                msg = rootMsg + ":" + detailMsg;
        }
        else if(rootMsg != null)
        {
            msg = rootMsg;
        }
        else if(detailMsg != null)
        {
            msg = detailMsg;
        }

        // With neither a detail nor any message, only the root class name remains.
        if(detail == null && msg == null)
        {
            return root.getClass().getName();
        }
        else if(detail != null && msg != null)
        {
            return detail.getClass().getName() + ": " + msg + " (in: " + root.getClass().getName() + ")";
        }
        else if(detail != null)
        {
            return detail.getClass().getName() + " (in: " + root.getClass().getName() + ")";
        }
        else
        {
            return root.getClass().getName() + ": " + msg;
        }
    }

    public void printStackTrace()
    {
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintWriter pw)
    {
        // A live detail takes precedence. The stored text is printed only when detail is null, as
        // after readExternal.
        if(detail != null)
        {
            pw.println("nested exception is:");
            detail.printStackTrace(pw);
        }
        else if(printStackTraceString != null)
        {
            pw.println("nested exception is:");
            pw.print(printStackTraceString);
        }
    }

    public void printStackTrace(PrintStream ps)
    {
        if(detail != null)
        {
            ps.println("nested exception is:");
            detail.printStackTrace(ps);
        }
        else if(printStackTraceString != null)
        {
            ps.println("nested exception is:");
            ps.print(printStackTraceString);
        }
    }

    /**
     * Follows ThrowableWrapper.detail, or getCause for other throwables, until one returns null,
     * and returns the last throwable reached.
     */
    public static Throwable toDetail(Throwable t)
    {
        while(true)
        {
            Throwable detail = null;
            if(t instanceof ThrowableWrapper)
                detail = ((ThrowableWrapper)t).detail();
            else
                detail = t.getCause();
                
            if(detail == null)
                return t;
            else
                t = detail;
        }
    }

    //
    // Externalizable
    //

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes two strings in the same order that readExternal reads them back.
        out.writeObject(toStringString);
        // the detail is written as text; it is read back as printStackTraceString
        if(detail != null)
        {
            out.writeObject(StringUtil.toString(detail));
        }
        else
        {
            out.writeObject(null);
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        toStringString = (String)in.readObject();
        printStackTraceString = (String)in.readObject();
    }
}
