/*
 * Shows one user's name, primary group and other groups as a single table row, for the user named
 * by the optional argument or else for the user who is logged in now. init must run before
 * execute, because execute looks the user up through the UserManager proxy that init stores. The
 * man-section getters only return localized text for the help pages.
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
 * ユーザ及びグループを表示する。
 * ユーザが指定されない場合は現在ログインしているユーザが対象となる。
 * 
 */
public class id extends AbstractConsoleCommand {

	/** ユーザを取得するためにコンテキストから取得してくるBeans */
	private UserManager um;

	/**
	 * 初期化
	 */
	public void init() throws Exception {
		// Fetched once here and reused by every later execute call on this instance.
		um = getContext().getProxy(UserManager.class);
	}
	/* ------------------------------------------------------------
	 * man section
	 --------------------------------------------------------------- */
	public String getAttention() {
		return Res.getString(Res.ID_MAN_ATTENTION);
	}

	public String getDescription() {
		return Res.getString(Res.ID_MAN_DESCRIPTION);
	}

	public String getExample() {
		return Res.getString(Res.ID_MAN_EXAMPLE);
	}

	public String getFormat() {
		return Res.getString(Res.ID_MAN_FORMAT);
	}

	public String getRelation() {
		return Res.getString(Res.ID_MAN_RELATION);
	}

	public String getShortDesc() {
		return Res.getString(Res.ID_MAN_SHORTDESC);
	}
	/* ------------------------------------------------------------
	 * info section
	 --------------------------------------------------------------- */
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.console.command.AbstractConsoleCommand#
	 * getArguments()
	 */
	@Override
	public List<CommandArgument> getArguments() {
		// Appends to whatever the superclass supplies, so the User argument comes after any
		// inherited arguments.
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("User", CommandArgument.OPTIONAL,
				Res.getString(Res.ID_MAN_ARGUMENT_1)));
		return list;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.console.ConsoleCommand#
	 * execute(com.zenlatix.ds.common.console.CommandParam)
	 */
	public Object execute(CommandParam param) throws Exception {
		// Reads the first argument as a string; execute treats null and "" the same way.
		String username = param.getArguments().get(0).getStringArgument();

		// With no user name, the current login user is used; otherwise the user is looked up by
		// the given name.
		DSUser user = (username == null || username.equals("")) ? um.getUser() : um
				.getUserFor(username);

		TableData td = new TableData();
		TableDataMetaData tdmd = td.getTableDataMetaData();
		Header header = new Header();
		header.setDescription(new String[] {
				Res.getString(Res.ID_HEADER_USER),
				Res.getString(Res.ID_HEADER_MAINGROUP),
				Res.getString(Res.ID_HEADER_GROUPS) });
		tdmd.setHeader(header);

		// The three cells follow the three header columns in the same order.
		Object[] datas = new Object[3];
		datas[0] = user.getName();
		datas[1] = user.getPrimaryGroup();
		// The groups are joined with commas and no spaces, e.g. {"dev","ops","qa"} gives
		// "dev,ops,qa"; a null or empty array leaves this null, so the cell becomes "".
		StringBuilder groupList = null;
		final String[] groups = user.getGroups();
		if (groups != null && groups.length > 0) {
			groupList = new StringBuilder(groups[0]);
			for (int i = 1; i < groups.length; i++) {
				groupList.append(",").append(groups[i]);
			}
		}
		datas[2] = (groupList != null) ? groupList.toString() : "";
		td.setData(datas);

		return td;
	}

}
