/*
 * Console command that triggers garbage collection through the system manager proxy, with all help
 * texts looked up from the message bundle under gc.man keys. init must run before execute, because
 * it resolves the proxy that execute calls.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.SystemManager;

import java.util.List;

public class gc extends AbstractConsoleCommand {
	
    private SystemManager sm;

    @Override
    public void init() throws Exception {
        // The proxy is resolved once and kept in sm for every later execute call.
        sm = getContext().getProxy(SystemManager.class);
    }

	public String getDescription() {
		return Messages.getString("gc.man.description");
	}

	public String getAttention() {
		return Messages.getString("gc.man.attention");
	}

	public String getExample() {
		return Messages.getString("gc.man.example");
	}

	public String getFormat() {
		return Messages.getString("gc.man.format");
	}

	public String getRelation() {
		return Messages.getString("gc.man.relation");
	}

	public String getShortDesc() {
		return Messages.getString("gc.man.shortdesc");
	}

    /**
     * Returns the inherited options unchanged, so the command adds none of its own.
     */
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        return list;
    }

    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        return list;
    }

	@Override
	public Object execute(CommandParam param) throws Exception {
        sm.runGC();
        // Returns no result value; the only effect is the collection request.
        return null;
	}
}
