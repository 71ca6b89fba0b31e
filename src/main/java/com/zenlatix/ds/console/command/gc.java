/*
 * Asks the `SystemManager` proxy to run a heap cleanup and prints nothing. The command takes only
 * the inherited options and arguments, and its help texts come from the `Res` string table.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.SystemManager;

import java.util.List;

/**
 * ヒープ領域を整理するコマンド。
 */
public class gc extends AbstractConsoleCommand {
    /** システム管理系マネージャ */
    private SystemManager sm;

    /**
     * `init` must run before `execute`, since `execute` calls `runGC` on this field.
     */
    public void init() throws Exception {
        this.sm = getContext().getProxy(SystemManager.class);
    }

    public String getDescription() {
        return Res.getString(Res.GC_MAN_DESCRIPTION);
    }
    public String getAttention() {
        return Res.getString(Res.GC_MAN_ATTENTION);
    }
    public String getExample() {
        return Res.getString(Res.GC_MAN_EXAMPLE);
    }
    public String getFormat() {
        return Res.getString(Res.GC_MAN_FORMAT);
    }
    public String getRelation() {
        return Res.getString(Res.GC_MAN_RELATION);
    }
    public String getShortDesc() {
        return Res.getString(Res.GC_MAN_SHORTDESC);
    }

    /**
     * Returns the inherited list unchanged, so the command defines no options of its own.
     */
    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    public List<CommandArgument> getArguments() {
        return super.getArguments();
    }

    /**
     * ヒープ領域を整理するコマンドを実行します。
     *
     */
    public Object execute(CommandParam param) throws Exception {
        // Returning null gives the console no table or message to show after the cleanup.
        this.sm.runGC();
        return null;
    }
}
