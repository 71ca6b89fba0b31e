/*
 * Base class for console commands. It holds the context handed in through setContext and gives
 * subclasses fresh, empty option and argument lists to extend.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.console.ConsoleCommand;
import com.zenlatix.ds.console.ConsoleCommandContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The AbstractConsoleCommand class is an abstract implementation of the
 * {@code ConsoleCommand} interface.
 */

public abstract class AbstractConsoleCommand implements ConsoleCommand {


	/**
	 * Console log API from Res, shared by every subclass instance.
	 */
	protected LoggingContext log = (LoggingContext) (Object) Res.console();
    private ConsoleCommandContext context;

    /**
     * {@inheritDoc}
     */
    public final void setContext(ConsoleCommandContext context) throws Exception {
        // Final, so subclasses cannot change how the context is stored. getContext returns null
        // until this has been called, so it must come before any init that fetches proxies.
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    public ConsoleCommandContext getContext() {
        return this.context;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isAdminCommand() {
    	// Commands are non-admin unless a subclass overrides this.
    	return false;
    }

    /**
     * @return {@inheritDoc}
     *
     * @see com.zenlatix.ds.common.console.CommandOption
     */
    @SuppressWarnings("unchecked")
	public List<CommandOption> getOptions() {
        // A new list is returned on each call, so a subclass can add its own entries without
        // affecting other commands or later calls.
        return new ArrayList<CommandOption>();
    }

    /**
     * @return {@inheritDoc}
     *
     * @see com.zenlatix.ds.common.console.CommandArgument
     */
    @SuppressWarnings("unchecked")
	public List<CommandArgument> getArguments() {
        return new ArrayList<CommandArgument>();
    }


}
