/*
 * Implements a console command that reports a user's name, primary group and the groups they
 * belong to as a single-row, three-column table. init must run before execute, because execute
 * reads the user manager that init fetches from the context proxy. The help getters only return
 * localized text looked up by key.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;
import com.zenlatix.ds.console.TableDataMetaData;

import java.util.List;

/**
 * 指定したユーザのプライマリーグループと所属するグループの一覧を表示します。
 */
public class id extends AbstractConsoleCommand {

	/**
	 * Set only by init and read by execute; it is null until init has run.
	 */
	private UserManager um;
		
	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.console.Command#init()
	 */
	public void init() throws Exception {
		this.um = (UserManager) getContext().getProxy(UserManager.class);
	}
	
	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.console.HelpAccessor#getAttention()
	 */
	public String getAttention() {
		return Messages.getString("id.man.attention"); //$NON-NLS-1$
	}
	
	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.console.HelpAccessor#getDescription()
	 */
	public String getDescription() {
		return Messages.getString("id.man.description"); //$NON-NLS-1$
	}
	
	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.console.HelpAccessor#getExample()
	 */
	public String getExample() {
		return Messages.getString("id.man.example"); //$NON-NLS-1$
	}
	
	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.console.HelpAccessor#getFormat()
	 */
	public String getFormat() {
		return Messages.getString("id.man.format"); //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.console.HelpAccessor#getRelation()
	 */
	public String getRelation() {
		return Messages.getString("id.man.relation"); //$NON-NLS-1$
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.console.HelpAccessor#getShortDesc()
	 */
	public String getShortDesc() {
		return Messages.getString("id.man.shortdesc"); //$NON-NLS-1$
	}	
	
	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.console.HelpAccessor#getArguments()
	 */
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		// Registers the one argument at index 0, which execute reads back with get(0).
		list.add(new CommandArgument("User", 0, Messages.getString("id.man.argument.1"))); //$NON-NLS-1$ //$NON-NLS-2$
		return list;
	}
	
	/* (非 Javadoc)
	 * @see com.zenlatix.ds.common.console.Command#execute(com.zenlatix.ds.common.console.CommandParam)
	 */
	public Object execute(CommandParam param) throws Exception {
		String name = ((CommandArgument) param.getArguments().get(0)).getStringArgument();
		DSUser user = null;
		// A missing or empty name is not looked up by name; it falls back to um.getUser() instead.
		if(name == null || name.equals("")) { //$NON-NLS-1$
			user = this.um.getUser();
		} else {
			user = this.um.getUserFor(name);
		}
		TableData table = new TableData();
		TableDataMetaData meta = table.getTableDataMetaData();
		Header header = new Header();
		// The three column titles line up with data[0], data[1] and data[2] below, so keep both in
		// the same order.
		header.setDescription(new String[]{ Messages.getString("id.header.user"), Messages.getString("id.header.maingroup"), Messages.getString("id.header.groups")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		meta.setHeader(header);
		Object[] data = new Object[3];
		data[0] = user.getName();
		data[1] = user.getPrimaryGroup();
		StringBuilder sb = null;
		String[] groups = user.getGroups();
		if(groups != null && groups.length > 0) {
			// Seeding the builder with the first group and prefixing later ones with a comma
			// avoids a trailing separator: {"a","b","c"} becomes "a,b,c", with no spaces.
			sb = new StringBuilder( groups[0] );
			for(int i = 1; i < groups.length; i++) {
				sb.append(",").append(groups[i]); //$NON-NLS-1$
			}
		}
		// A null or empty group array leaves sb null, so the third column is an empty string.
		data[2] = sb != null ? sb.toString() : ""; //$NON-NLS-1$
		table.setData(data);
		return table;
	}

}
