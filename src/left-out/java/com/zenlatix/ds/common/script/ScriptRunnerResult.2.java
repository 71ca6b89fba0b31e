/*
 * Holds the outcome of one script run: execution ID, script key, exit status, result map and
 * failure chain. The status starts as STATUS_UNKNOWN, and isSucceeded treats any non-negative
 * status as success. The threshold constants bound user exit statuses to -9999..9999, and every
 * internal status code lies below that range. writeExternal writes the fields in declaration order
 * and readExternal reads them back in the same order.
 */
package com.zenlatix.ds.common.script;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

public final class ScriptRunnerResult implements Externalizable {

    private static final long serialVersionUID = -3208685338489205046L;

    /**
     * Nothing in this class checks a status against these bounds.
     */
    public static final int THRESHOLD_MAX_USER_EXIT_STATUS = 9999;
    public static final int THRESHOLD_MIN_USER_EXIT_STATUS = -9999;

    public static final int STATUS_SUCCEEDED = 0;

    /**
     * Every internal code is below THRESHOLD_MIN_USER_EXIT_STATUS, so none can be mistaken for a
     * user status.
     */
    public final static int STATUS_COMPONENT_PROCESS_FAILED = -10101;
    public final static int STATUS_SCRIPT_LOAD_FAILED = -10102;
    public final static int STATUS_INVALID_INPUT_PARAM = -10103;
    public final static int STATUS_SCRIPT_ROLLEDBACK = -10104;
    public final static int STATUS_INTERRUPTED = -10105;

    public final static int STATUS_SCRIPT_TRANSACTION_FAILED = -10201;

    public final static int STATUS_UNKNOWN = -20001;
    public final static int STATUS_UNEXPECTED_ERROR = -20002;
    public final static int STATUS_CONNECTION_ERROR = -20003;
    public final static int STATUS_THREAD_MANAGEMENT_ERROR = -20004;
    public final static int STATUS_READ_TIMEOUT_ERROR = -20005;

    private String executionID;
    private ScriptPK scriptPK;
    private int exitStatus;
    private Map resultData;
    private Failure failure;

    public ScriptRunnerResult() {
        // -20001 is negative, so isSucceeded returns false until a status is set.
        this.exitStatus = STATUS_UNKNOWN; // default is unknown
    }

    public String getExecutionID() {
        return executionID;
    }

    public void setExecutionID(String id) {
        this.executionID = id;
    }

    public ScriptPK getScriptPK() {
        return scriptPK;
    }

    public void setScriptPK(ScriptPK pk) {
        this.scriptPK = pk;
    }

    public boolean isSucceeded() {
        // For example, 0 and 5 count as success, while -1 and -10104 do not, so a negative user
        // status also counts as failure.
        return exitStatus >= 0;
    }

    public int getExitStatus() {
        return exitStatus;
    }

    public void setExitStatus(int exitStatus) {
        this.exitStatus = exitStatus;
    }

    public Map getResultData() {
        return this.resultData;
    }

    public void setResultData(Map resultData) {
        this.resultData = resultData;
    }

    public Failure getFailure() {
        return this.failure;
    }

    public void addFailure(Throwable throwable) {
        // The empty head is created lazily so that the first throwable fills it. A null throwable
        // still creates the head and leaves its type null.
        if (this.failure == null) {
            this.failure = new Failure();
        }
        this.failure.add(throwable);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(this.executionID);
        out.writeObject(this.scriptPK);
        // The status is written as a primitive int and read back with readInt; the other fields go
        // through writeObject.
        out.writeInt(this.exitStatus);
        out.writeObject(this.resultData);
        out.writeObject(this.failure);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.executionID = (String)in.readObject();
        this.scriptPK = (ScriptPK)in.readObject();
        this.exitStatus = in.readInt();
        this.resultData = (Map)in.readObject();
        this.failure = (Failure)in.readObject();
    }

}
