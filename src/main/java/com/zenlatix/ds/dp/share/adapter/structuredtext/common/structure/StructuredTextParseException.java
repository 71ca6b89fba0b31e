package com.zenlatix.ds.dp.share.adapter.structuredtext.common.structure;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 정형 텍스트 Parsing exception. 원인 <code>Exception</code>을 {@link WrapperHelper}로 감싸서 처리한다.
 */
public class StructuredTextParseException extends Exception implements ThrowableWrapper
{
    /**
     * Set in every constructor and never replaced, so toString, detail and printStackTrace always
     * delegate to the same helper.
     */
    private final WrapperHelper helper;

    /**
     * 입력 에러 메시지로 생성한다.
     *
     * @param msg 에러 메시지
     */
    public StructuredTextParseException(String msg)
    {
        // The message goes to Exception itself; the helper reads it back through getMessage to
        // build its summary text.
        super(msg);

        // With no detail, toString reports this class name followed by msg, or the class name
        // alone if msg is null.
        helper = new WrapperHelper(this);
    }

    /**
     * detail 입력 에러와 자체 메시지로 생성한다.
     *
     * @param e   detail 에러
     * @param msg 에러 메시지
     */
    public StructuredTextParseException(Exception e, String msg)
    {
        super(msg);

        // The summary combines both messages. For example, msg "bad record" with a detail whose
        // message is "EOF" gives "<detail class>: bad record:EOF (in: <this class>)".
        helper = new WrapperHelper(this, e);
    }

    /**
     * detail 입력 에러로 생성한다. 자체 메시지는 없다.
     *
     * @param e detail 에러
     */
    public StructuredTextParseException(Exception e)
    {
        // No own message, so the summary uses the detail's message alone.
        helper = new WrapperHelper(this, e);
    }

    /**
     * Computed once inside the helper's constructor, so later changes to the detail are not
     * reflected.
     */
    public String toString()
    {
        return helper.toString();
    }

    public Throwable detail()
    {
        return helper.detail();
    }

    public void printStackTrace()
    {
        // Prints this exception's own trace first; the helper then appends the nested trace after
        // the line "nested exception is:".
        super.printStackTrace();
        helper.printStackTrace();
    }

    public void printStackTrace(PrintWriter pw)
    {
        super.printStackTrace(pw);
        helper.printStackTrace(pw);
    }

    public void printStackTrace(PrintStream ps)
    {
        super.printStackTrace(ps);
        helper.printStackTrace(ps);
    }
}
