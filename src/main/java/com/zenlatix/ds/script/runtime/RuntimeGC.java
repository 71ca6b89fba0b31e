package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.script.ScriptException;

/**
 * Runs the garbage collector through the system manager.
 */
public final class RuntimeGC extends RuntimeBusinessComponent {

    private static final long serialVersionUID = 4309673107951704074L;

    /**
     * Constructor.
     *
     * @param script the script in which this component is defined
     */
    public RuntimeGC(RuntimeScript script, String id, String name) {
        super(script, id, name);
    }

    /**
     * Throws ScriptException if the system manager proxy cannot be loaded.
     */
    public void execute(RuntimeContext context) throws ScriptException {
        SystemManager manager = context.loadProxy(SystemManager.class);
        context.finfo(Messages.getString("RuntimeGC.EXECUTING"));
        manager.runGC();
    }
}
