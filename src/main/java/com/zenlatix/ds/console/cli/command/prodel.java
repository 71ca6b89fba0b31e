/*
 * Implements a console command that deletes a project repository, either in a user's home area or
 * in the shared area. init fetches the user, file, project repository and script runner proxies.
 * execute checks its options, builds the repository path, checks that the path exists, that it is
 * writable and that a shared project belongs to the caller, asks for confirmation unless -f is
 * given, and finally passes the path to LocalProjectManager.purgeProject. Rule violations throw
 * exceptions, and a declined confirmation returns null with nothing deleted.
 */
package com.zenlatix.ds.console.cli.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.FileNotFoundException;
import java.util.List;

public class prodel extends AbstractCliConsoleCommand {

	private UserManager um;

	private FileManager fm;

	private ProjectRepositoryManager prm;

	private ScriptRunnerContainer src;

	public void init() throws Exception {
		um = getContext().getProxy(UserManager.class);
		fm = getContext().getProxy(FileManager.class);
		prm = getContext().getProxy(ProjectRepositoryManager.class);
		src = getContext().getProxy(ScriptRunnerContainer.class);
	}

	public String getDescription() {
		return Messages.getString("prodel.man.description");
	}

	public String getAttention() {
		return Messages.getString("prodel.man.attention");
	}

	public String getExample() {
		return Messages.getString("prodel.man.example");
	}

	public String getFormat() {
		return Messages.getString("prodel.man.format");
	}

	public String getRelation() {
		return Messages.getString("prodel.man.relation");
	}

	public String getShortDesc() {
		return Messages.getString("prodel.man.shortdesc");
	}

	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('s', "shared", 0, Messages.getString("prodel.man.option.1")));
		list.add(new CommandOption('u', "user", 1, Messages.getString("prodel.man.option.2")));
		list.add(new CommandOption('f', "force", 0, Messages.getString("prodel.man.option.3")));
		return list;
	}

	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("project_name", CommandArgument.REQUIRED, Messages.getString("prodel.man.argument.1")));
		return list;
	}

	/**
	 * The checks run in a fixed order: option conflict, then privilege, then existence, then write
	 * access, then shared ownership. No prompt appears until every check has passed.
	 */
	public Object execute(final CommandParam param) throws Exception {
		DSUser user = um.getUser();
		// shared flag
		boolean shared = param.getOptionByShortName('s').getBooleanValue();
        // user param
		Object userValue = param.getOptionByShortName('u').getValue();
        // check of illegal arguments.
		if (shared && userValue != null) {
			// -s and -u exclude each other, because a shared path never contains a user name.
			throw new IllegalArgumentException(Messages.getString("prodel.errmsg.4")); //$NON-NLS-1$
		}
		// check privilege
		if (userValue != null && !user.isRoot()) {
			// Only a root user may name another user's home with -u.
			throw new IllegalArgumentException(Messages.getString("prodel.errmsg.1")); //$NON-NLS-1$
		}
		// user name
		String userName = (userValue != null) ? userValue.toString() : user.getName();
		// force flag
		boolean force = param.getOptionByShortName('f').getBooleanValue();

		String projectName = param.getArguments().get(0).getStringArgument();

		// make repository path.
		StringBuilder builder = new StringBuilder();
		// The path is joined with DataSpiderSystem.SEPARATOR (S). Project "demo" gives "/share" +
		// S + "projects" + S + "demo" when shared, and "/home" + S + userName + S + "projects" + S
		// + "demo" otherwise.
		if (shared) {
			builder.append("/share");
		} else {
			builder.append("/home");
			builder.append(DataSpiderSystem.SEPARATOR + userName);
		}
		builder.append(DataSpiderSystem.SEPARATOR + "projects");
		builder.append(DataSpiderSystem.SEPARATOR + projectName);

		String repoPath = builder.toString();

		// is exists check.
		if (!fm.exists(repoPath)) {
			// A missing project raises FileNotFoundException carrying the path it looked for.
			throw new FileNotFoundException(repoPath);
		}
		// if has write privilege.
		ProjectRepositoryInfo prInfo = prm.getInfo(builder.toString());
		if (!prInfo.isWritable()) {
			throw new IllegalStateException(Messages.getString("prodel.errmsg.2")); //$NON-NLS-1$
		}
        // if delete shared project of another owner by not admin.
		if (shared && !user.isRoot() && !prInfo.getOwner().equals(user.getName())) {
			throw new IllegalStateException(Messages.getString("prodel.errmsg.3")); //$NON-NLS-1$
		}

		if (!force) {
			String prompt = getConsole().prompt(Messages.getString("prodel.confirm"), true); //$NON-NLS-1$
			// Only the exact answer "y" continues. "Y", "yes", an empty answer or null all return
			// null without deleting.
			if (prompt == null || prompt.length() == 0 || !"y".equals(prompt)) { //$NON-NLS-1$
				return null;
			}
		}

		// get project manager.
        LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);
		// purge
		lpm.purgeProject(repoPath, true);

		return null;
	}
}
