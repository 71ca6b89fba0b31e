/*
 * Answers with the name of the user that UserManager.getUser reports, returned as a plain String
 * rather than as table data. init must obtain the UserManager proxy before execute runs. The
 * command adds no options or arguments of its own.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.util.List;

/**
 * whoami command.
 *
 */
public class whoami extends AbstractConsoleCommand {
	/**
	 * Set in init and read in execute without a null check.
	 */
	private UserManager um;
	
    /**
     * {@inheritDoc}
     */		
	@Override
	public void init() throws Exception {
		this.um = getContext().getProxy(UserManager.class);
	}
	
    /**
     * {@inheritDoc}
     */		
	@Override
	public String getDescription() {
		return Res.getString(Res.WHOAMI_MAN_DESCRIPTION);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getAttention() {
		return Res.getString(Res.WHOAMI_MAN_ATTENTION);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getExample() {
		return Res.getString(Res.WHOAMI_MAN_EXAMPLE);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getFormat() {
		return Res.getString(Res.WHOAMI_MAN_FORMAT);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getRelation() {
		return Res.getString(Res.WHOAMI_MAN_RELATION);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getShortDesc() {
		return Res.getString(Res.WHOAMI_MAN_SHORTDESC);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public List<CommandOption> getOptions() {
		// Returns the inherited options unchanged, so the command takes no flags of its own.
		return super.getOptions();
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public List<CommandArgument> getArguments() {
		return super.getArguments();
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public Object execute(CommandParam param) throws Exception {
		// The returned user's name becomes the whole command result.
		DSUser user = um.getUser();
		return user.getName();
	}

}
