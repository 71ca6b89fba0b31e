/*
 * Drives one XA branch through start, end, prepare and commit or rollback, rejecting calls made in
 * the wrong state. The constructor starts the branch at once. end, prepare, commit and rollback
 * then advance an int state. Reaching COMPLETED releases the resource and Xid. A branch created
 * with TMJOIN is joined to work that another party completes, so it never commits here and its
 * rollback only releases the branch locally.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.Assert;

import javax.transaction.TransactionRolledbackException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

class XATransactionStateMachine implements StateMachine {
    /**
     * State codes. COMPLETED together with a null xaRes means the branch is finished. commit and
     * rollback test xaRes, not the state.
     */
    private static final int START = 0;
    private static final int END = 1;
    private static final int PREPARED_OK = 2;
    private static final int PREPARE_FAILED = 3;
    private static final int COMPLETED = 4;

    private XAResource xaRes;
    private Xid xid;
    private final int flags;

    private int state;

    XATransactionStateMachine(XAResource xaRes, Xid xid, int flags) throws Exception {
        Assert.notNull(xaRes, "XAResource");
        Assert.notNull(xid, "XID");
        // start is called before any field is assigned, so if it throws, no machine exists for a
        // branch that never started.
        xaRes.start(xid, flags);

        this.xaRes = xaRes;
        this.xid = xid;
        this.flags = flags;
        this.state = START;
    }

    Xid getXid() {
        return xid;
    }

    /**
     * Returns true when the branch can still be prepared or committed here. It returns false for a
     * TMJOIN branch, which is finished at this point.
     */
    public boolean end() throws Exception {
        if (this.state != START)
            throw new IllegalStateException("State is expected to be START[" + START + "] but was [" + state + "]");

        boolean ret = false;

        try {
            this.xaRes.end(this.xid, XAResource.TMSUCCESS);
        } finally {
            // This is in a finally block, so the state still moves even when xaRes.end throws. The
            // exception still propagates.
            if (this.flags != XAResource.TMJOIN) {
                state = END;
                ret = true;
            } else {
                this.xaRes = null;
                this.xid = null;
                state = COMPLETED;
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Needs state END. XA_OK leads to PREPARED_OK. A read-only vote finishes the branch at once,
     * because nothing is left to commit.
     */
    public int prepare() throws Exception {
        if (this.state != END)
            throw new IllegalStateException("State is expected to be START[" + END + "] but was [" + state + "]");

        try {
            int vote = this.xaRes.prepare(this.xid);

            // Any other vote, and any exception or Error from prepare, leaves the state at
            // PREPARE_FAILED, so a later commit rolls back.
            switch (vote) {
            case XAResource.XA_OK:
                this.state = PREPARED_OK;
                return XAResource.XA_OK;

            case XAResource.XA_RDONLY:
                this.xaRes = null;
                this.xid = null;
                this.state = COMPLETED;
                return 1;

            default:
                throw new IllegalStateException("Unexpected VOTE[" + vote + "]");
            } // end-switch
        } catch (Exception e) {
            this.state = PREPARE_FAILED;
            throw e;
        } catch (Error e) {
            this.state = PREPARE_FAILED;
            throw e;
        }
    }

    /**
     * The branch is always COMPLETED afterwards, whether commit succeeds, rolls back, or throws.
     */
    public boolean commit() throws Exception {
        if (this.xaRes == null)
            throw new IllegalStateException(Messages.getString("dpc.transaction.completed"));

        try {
            // A joined branch cannot be committed. The exception is raised inside the try, so the
            // finally still releases the branch.
            if (this.flags == XAResource.TMJOIN)
                throw new IllegalStateException("JoinedResource cannot be commit.");

            // START ends the branch and commits in one phase, and END commits in one phase.
            // PREPARED_OK commits with onePhase false, as the second phase after a successful
            // prepare.
            switch (this.state) {
            case START:
                this.xaRes.end(this.xid, XAResource.TMSUCCESS);
                this.xaRes.commit(this.xid, true);
                return true;

            case END:
                this.xaRes.commit(this.xid, true);
                return true;

            case PREPARED_OK:
                this.xaRes.commit(this.xid, false);
                return true;

            // A failed prepare or an unknown state is rolled back, and the caller gets
            // TransactionRolledbackException instead of a result.
            case PREPARE_FAILED:
                this.xaRes.rollback(this.xid);
                throw new TransactionRolledbackException("Vote was not OK.");

            default:
                this.xaRes.rollback(this.xid);
                throw new TransactionRolledbackException("Unknown state is detected. State[" + state + "]");
            } // end-switch
        } finally {
            this.xaRes = null;
            this.xid = null;
            this.state = COMPLETED;
        } // end-try
    }

    /**
     * Returns false for a joined branch, without touching the resource. It returns true once a
     * rollback has been issued.
     */
    public boolean rollback() throws Exception {
        if (this.xaRes == null)
            throw new IllegalStateException(Messages.getString("dpc.transaction.completed"));

        try {
            if (this.flags == XAResource.TMJOIN)
                return false;

            // A branch still in START is ended with TMFAIL before the rollback, because rollback
            // is issued on a branch that has ended.
            if (this.state == START)
                this.xaRes.end(this.xid, XAResource.TMFAIL);
            this.xaRes.rollback(this.xid);
        } finally {
            this.xaRes = null;
            this.xid = null;
            this.state = COMPLETED;
        } // end-try

        return true;
    }

    /**
     * Only a completed branch may be cleared. This resets the fields again and otherwise changes
     * nothing.
     */
    public void clearTransaction() throws Exception {
        if (this.xaRes != null)
            throw new IllegalStateException(Messages.getString("dpc.clear.uncompleted.transaction"));

        this.xaRes = null;
        this.xid = null;
        this.state = COMPLETED;
    }

    public String toString() {
        switch (state) {
        case START:
            return "XA_STARTED";

        case PREPARED_OK:
            return "XA_PREPARED_OK";

        case PREPARE_FAILED:
            return "XA_PREPARE_FAILED";

        case COMPLETED:
            return "XA_COMPLETED";

        default:
            return "XA_UNKNOWN[" + this.state + "]";
        } // end-switch
    }
}
