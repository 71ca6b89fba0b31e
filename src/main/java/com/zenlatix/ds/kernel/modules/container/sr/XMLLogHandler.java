/*
 * Writes the script runner's events as an XML execution log to a file, one element per event, and
 * passes the next handler to the superclass. Every do_ method is synchronized and builds its
 * element through the shared XMLLogWriter, so elements from concurrent events never interleave.
 * do_executionStart writes the XML declaration and opens the root "exec" element, which stays open
 * for the whole run until do_executionEnd closes it through endDocument; do_close must come last.
 * Throwables and Failure objects become nested "failure" elements through the two logFailure
 * overloads.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.Chain;
import com.zenlatix.ds.common.fw.Chainable;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.messagecode.MessageCodeHolder;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeBranch;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeLoop;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;
import com.zenlatix.ds.script.runtime.ScriptOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

class XMLLogHandler extends SuspendableDecoratingHandler {
    /**
     * Owns the stream opened on the log file; do_close sets it to null, so no do_ method may run
     * after do_close.
     */
    private XMLLogWriter logWriter;

    XMLLogHandler(
        ScriptRunnerEventHandler next,
        File executionLogFile
    ) throws IOException {
        super(next);

        // FileOutputStream creates or truncates the file and throws FileNotFoundException, an
        // IOException, if it cannot be opened, so a bad path fails construction before any event
        // is logged.
        logWriter = new XMLLogWriter(new FileOutputStream(executionLogFile));
    }

    @Override
    synchronized void do_executionStart(long startTimestamp) throws Exception {
        // Must be the first event: the declaration has to precede every element, and "exec" is
        // left open here as the root that all later events nest under.
        logWriter.startDocument();
        logWriter.startElement("exec");

        logWriter.startElement("executionStart");
        // The start time comes from the caller, not the clock, unlike most events, which stamp
        // System.currentTimeMillis().
        logWriter.attribute("time", String.valueOf(startTimestamp));
        logWriter.attribute("production-version", LocalSystem.getProductionVersion());
        logWriter.endElement("executionStart");
        // Flushing after each event pushes the buffered text to the file, so the log is readable
        // up to the latest event while the run is still going.
        logWriter.flush();
    }

    @Override
    synchronized void do_scriptStart(RuntimeScript script)
        throws Exception {
        logWriter.startElement("scriptStart");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        // Ids are written as given; free-text values below go through
        // replaceStandardEntityReference because XMLLogWriter.attribute places values between
        // double quotes without escaping.
        logWriter.attribute("id", script.getScriptID());

        String version = script.getVersion();
        if (version != null) {
            logWriter.attribute("version", version);
        }

        String name = script.getName();
        if (name != null) {
            logWriter.attribute("name", XMLUtil.replaceStandardEntityReference(name));
        }

        String projectName = script.getProject().getName();
        if (projectName != null) {
            logWriter.attribute("project", XMLUtil.replaceStandardEntityReference(projectName));
        }

        String type = script.getScriptRunnerOption("TYPE");
        if (type != null) {
            logWriter.attribute("type", XMLUtil.replaceStandardEntityReference(type));
        }
        // Written on every script start as "true" or "false", unlike the optional attributes
        // above.
        boolean enableTypeSwitch =
                script.getScriptRunnerOptionForBoolean("ENABLE_TYPE_SWITCH");
        logWriter.attribute("enableTypeSwitch", Boolean.toString(enableTypeSwitch));

        String repository = script.getProject().getRepositoryPath();
        if (repository != null) {
            logWriter.attribute("repository", XMLUtil.replaceStandardEntityReference(repository));
        }

        // An absent key yields "false"; a present value is cast to String, and
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" also yields
        // "false".
        Object supportsLargeData =
                script.getOption().get("DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF");
        boolean supportsLargeDataEnabled = false;
        if (supportsLargeData != null) {
            supportsLargeDataEnabled = Boolean.parseBoolean((String) supportsLargeData);
        }
        logWriter.attribute("supportsLargeData", String.valueOf(supportsLargeDataEnabled));
        logWriter.attribute("psp", String.valueOf(script.isParallelStreamProcessing()));

        logWriter.endElement("scriptStart");
        logWriter.flush();
    }

    @Override
    synchronized void do_transactionStart() throws Exception {
        // Ending an element whose start tag still awaits its '>' self-closes it, so this writes an
        // attribute-less <transactionStart />.
        logWriter.startElement("transactionStart");
        logWriter.endElement("transactionStart");
        logWriter.flush();
    }

    @Override
    synchronized void do_componentStart(RuntimeComponent component)
        throws Exception {
        logWriter.startElement("start");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        logWriter.attribute("id", component.getID());

        String name = component.getName();
        if (name != null) {
            logWriter.attribute("name", XMLUtil.replaceStandardEntityReference(name));
        }
        logWriter.endElement("start");
        logWriter.flush();
    }

    /**
     * @param component 終了したRuntimeComponent.
     * @param t 発生した例外.
     */
    @Override
    synchronized void do_componentEnd(RuntimeComponent component, Throwable t)
        throws Exception {
        logWriter.startElement("end");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        logWriter.attribute("id", component.getID());
        // A null t adds no child, so a normal end is a self-closing element with time and id;
        // otherwise a "failure" child is nested.
        logFailure(t);
        logWriter.endElement("end");
        logWriter.flush();
    }

    @Override
    synchronized void do_loopStart(RuntimeLoop component) throws Exception {
        logWriter.startElement("loopStart");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        logWriter.attribute("id", component.getID());

        String name = component.getName();
        if (name != null) {
            logWriter.attribute("name", XMLUtil.replaceStandardEntityReference(name));
        }
        logWriter.endElement("loopStart");
        logWriter.flush();
    }

    /**
     * @param component 終了したRuntimeLoop.
     * @param t 発生した例外.
     */
    @Override
    synchronized void do_loopEnd(RuntimeLoop component, Throwable t)
        throws Exception {
        logWriter.startElement("loopEnd");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        logWriter.attribute("id", component.getID());
        // The iteration count is read from the loop at the moment its end is logged.
        logWriter.attribute("count", String.valueOf(component.get_count()));
        logFailure(t);
        logWriter.endElement("loopEnd");
        logWriter.flush();
    }

    @Override
    synchronized void do_branchStart(RuntimeBranch component)
        throws Exception {
        logWriter.startElement("branchStart");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        logWriter.attribute("id", component.getID());

        String name = component.getName();
        if (name != null) {
            logWriter.attribute("name", XMLUtil.replaceStandardEntityReference(name));
        }
        logWriter.endElement("branchStart");
        logWriter.flush();
    }

    @Override
    synchronized void do_branchEnd(RuntimeBranch component, Throwable t)
        throws Exception {
        logWriter.startElement("branchEnd");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        logWriter.attribute("id", component.getID());
        logFailure(t);
        logWriter.endElement("branchEnd");
        logWriter.flush();
    }

    @Override
    synchronized void do_tryStart(RuntimeTryCatchFinally component)
        throws Exception {
        logWriter.startElement("tryStart");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        logWriter.attribute("id", component.getID());

        String name = component.getName();
        if (name != null) {
            logWriter.attribute("name", XMLUtil.replaceStandardEntityReference(name));
        }
        logWriter.endElement("tryStart");
        logWriter.flush();
    }

    @Override
    synchronized void do_tryExceptionCaught(
        RuntimeTryCatchFinally component,
        String relationID,
        String relationName,
        ComponentFailedException e
    ) throws Exception {
        logWriter.startElement("exceptionCaught");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        // The id and name identify the catching relation rather than the try component; the caught
        // exception becomes the failure child.
        logWriter.attribute("id", relationID);

        if (relationName != null) {
            logWriter.attribute("name", XMLUtil.replaceStandardEntityReference(relationName));
        }
        logFailure(e);
        logWriter.endElement("exceptionCaught");
        logWriter.flush();
    }

    @Override
    synchronized void do_tryEnd(RuntimeTryCatchFinally component, Throwable t)
        throws Exception {
        logWriter.startElement("tryEnd");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        logWriter.attribute("id", component.getID());
        logFailure(t);
        logWriter.endElement("tryEnd");
        logWriter.flush();
    }

    @Override
    synchronized void do_transactionEnd(boolean commit, Throwable t)
        throws Exception {
        logWriter.startElement("transactionEnd");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        // commit true is logged as "commit", false as "rollback", with any failure nested inside.
        logWriter.attribute("type", commit ? "commit" : "rollback");
        logFailure(t);

        logWriter.endElement("transactionEnd");
        logWriter.flush();
    }

    @Override
    synchronized void do_scriptEnd(RuntimeScript script, ScriptOutput out) throws Exception {
        logWriter.startElement("scriptEnd");
        logWriter.attribute("time", String.valueOf(System.currentTimeMillis()));
        // The status is the exit status reported by the ScriptOutput.
        logWriter.attribute("status", String.valueOf(out.getExitStatus()));
        logWriter.endElement("scriptEnd");
        logWriter.flush();
    }

    @Override
    synchronized void do_executionEnd(long endTimestamp, int exitStatus, Failure failure) throws Exception {
        logWriter.startElement("executionEnd");
        // Time and status come from the caller; the Failure overload of logFailure writes the
        // failure child from the stored code, type, message and detail.
        logWriter.attribute("time", String.valueOf(endTimestamp));
        logWriter.attribute("status", String.valueOf(exitStatus));
        logFailure(failure);
        logWriter.endElement("executionEnd");
        // endDocument closes "exec" and anything still open, so this must follow every other
        // element; any element started afterwards would fall outside the root.
        logWriter.endDocument();
        logWriter.flush();
    }

    @Override
    synchronized void do_evaluationSucceeded(String relationID, String relationName, boolean result) throws Exception {
        logWriter.startElement("eval");
        logWriter.attribute("id", relationID);

        if (relationName != null) {
            logWriter.attribute("name", XMLUtil.replaceStandardEntityReference(relationName));
        }
        logWriter.attribute("result", String.valueOf(result));
        logWriter.endElement("eval");
        logWriter.flush();
    }

    @Override
    synchronized void do_evaluationFailed(String relationID, String relationName, Throwable t) throws Exception {
        // Shares the "eval" element with a successful evaluation, but carries a nested failure
        // instead of a result attribute.
        logWriter.startElement("eval");
        logWriter.attribute("id", relationID);

        if (relationName != null) {
            logWriter.attribute("name", XMLUtil.replaceStandardEntityReference(relationName));
        }
        logFailure(t);
        logWriter.endElement("eval");
        logWriter.flush();
    }

    @Override
    synchronized void do_var(String id, String name, String value) throws Exception {
        logWriter.startElement("var");
        logWriter.attribute("id", id);
        logWriter.attribute("name", XMLUtil.replaceStandardEntityReference(name));
        if (value != null) {
            // The value goes into a CDATA section escaped for CDATA content; a null value yields
            // an empty "var" element.
            logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(value));
        }
        logWriter.endElement("var");
        logWriter.flush();
    }

    @Override
    synchronized void do_error(String msg, Throwable t) throws Exception {
        // The level methods differ only in the level attribute that log writes.
        log("error", msg, t);
    }

    @Override
    synchronized void do_notice(String msg, Throwable t) throws Exception {
        log("notice", msg, t);
    }

    @Override
    synchronized void do_warn(String msg, Throwable t) throws Exception {
        log("warn", msg, t);
    }

    @Override
    synchronized void do_info(String msg, Throwable t) throws Exception {
        log("info", msg, t);
    }

    @Override
    synchronized void do_fwarn(String msg, Throwable t) throws Exception {
        log("fwarn", msg, t);
    }

    @Override
    synchronized void do_finfo(String msg, Throwable t) throws Exception {
        log("finfo", msg, t);
    }

    @Override
    synchronized void do_finest(String msg, Throwable t) throws Exception {
        log("finest", msg, t);
    }

    @Override
    synchronized void do_debug(String msg, Throwable t) throws Exception {
        log("debug", msg, t);
    }

    @Override
    synchronized void do_dev(String msg, Throwable t) throws Exception {
        log("dev", msg, t);
    }

    /**
     * Runs only under the lock of the synchronized level methods. Unlike the event methods it does
     * not flush, so log entries stay buffered until a later event flushes or the writer is closed.
     */
    private void log(String level, String msg, Throwable t) {
        logWriter.startElement("log");
        logWriter.attribute("level", level);
        logWriter.startElement("msg");
        // The message is the CDATA text of a "msg" child, escaped for CDATA content so that its
        // characters cannot end the section.
        logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(msg));
        logWriter.endElement("msg");
        logFailure(t);
        logWriter.endElement("log");
    }

    @Override
    synchronized void do_close() throws Exception {
        try {
            // The null check makes a repeated close a no-op; the finally block clears the field
            // even if closing throws, so a failed close is not retried.
            if (logWriter != null) {
                logWriter.close();
            }
        } finally {
            logWriter = null;
        }
    }

    /**
     * Writes nothing for null. Otherwise the failure element holds an optional code, then type,
     * message and detail in that fixed order; an exception with a null message yields <message />
     * because its start tag is closed with nothing written inside.
     */
    private void logFailure(Throwable t) {
        if (t == null) {
            return;
        }
        logWriter.startElement("failure");
        // The code child appears only for throwables that carry a non-null message code; its text
        // is the code's toString().
        if (t instanceof MessageCodeHolder) {
            if (((MessageCodeHolder)t).getMessageCode() != null) {
                logWriter.startElement("code");
                logWriter.cdata(((MessageCodeHolder)t).getMessageCode().toString());
                logWriter.endElement("code");
            }
        }
        logWriter.startElement("type");
        logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(t.getClass().getName()));
        logWriter.endElement("type");

        logWriter.startElement("message");
        String msg = t.getMessage();
        if (msg != null) {
            logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(msg));
        }
        logWriter.endElement("message");

        logWriter.startElement("detail");

        // detail holds the full trace text built by toCDATAString, which returns it already
        // escaped.
        logWriter.cdata(toCDATAString(t));
        logWriter.endElement("detail");

        logWriter.endElement("failure");
    }

    /**
     * Mirrors the Throwable overload for a Failure: only the code is checked for null, while type
     * and detail are always written from the stored strings.
     */
    private void logFailure(Failure t) {
        if (t == null) {
            return;
        }

        logWriter.startElement("failure");
        if (t.getMessageCode() != null) {
            logWriter.startElement("code");
            logWriter.cdata(t.getMessageCode().toString());
            logWriter.endElement("code");
        }
        logWriter.startElement("type");
        logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(t.getType()));
        logWriter.endElement("type");

        logWriter.startElement("message");
        String msg = t.getMessage();
        if (msg != null) {
            logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(msg));
        }
        logWriter.endElement("message");

        logWriter.startElement("detail");
        logWriter.cdata(XMLUtil.toUTF8EscapedCDATASectionContent(t.getDetail()));
        logWriter.endElement("detail");

        logWriter.endElement("failure");
    }

    /**
     * Builds the detail text. Throwables that are not Chainable, or have a null chain, use
     * StringUtil.toString(t). Otherwise each chained throwable's stack trace is printed in chain
     * order with a dashed line between them, so a chain of two gives trace one, the line, trace
     * two; if the chain's first entry is null, t's own stack trace is printed instead.
     */
    private String toCDATAString(Throwable t) {
        if (!(t instanceof Chainable)) {
            return XMLUtil.toUTF8EscapedCDATASectionContent(StringUtil.toString(t));
        }

        Chain<Throwable> c = ((Chainable)t).getChain();

        if (c == null) {
            return XMLUtil.toUTF8EscapedCDATASectionContent(StringUtil.toString(t));
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        
        if (c.get() != null) {
            c.get().printStackTrace(pw);
            // c.next() returns null past the last entry, which ends the loop.
            while ((c = c.next()) != null) {
                pw.println("----------------------------------------------------------------------");
                c.get().printStackTrace(pw);
            }
        } else {
            t.printStackTrace(pw);
        }
        // Flushes the PrintWriter so all text reaches the StringWriter before it is read.
        pw.flush();

        return XMLUtil.toUTF8EscapedCDATASectionContent(sw.toString());
    }

}
