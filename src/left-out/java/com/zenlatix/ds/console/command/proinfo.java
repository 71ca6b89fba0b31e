/*
 * Implements a console command that reports on one project repository. By default it returns a
 * six-row summary of the name, path, version, owner and timestamps; with -v it returns a table of
 * the version history instead. init must run before execute, because it fetches the four kernel
 * proxies that execute and both table builders use. execute checks the shared and user options and
 * builds the repository path under either the shared tree or the chosen user's home. It then
 * confirms that the path exists and is readable, hands it to a LocalProjectManager, and returns
 * the TableData built by one of the two private builders.
 */
package com.zenlatix.ds.console.command;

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
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.VersionInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class proinfo extends AbstractConsoleCommand {
    /**
     * Kernel proxies assigned by init; they stay null until init runs, so execute and the builders
     * depend on init having been called first.
     */
    private UserManager um;
    private FileManager fm;
    private ProjectRepositoryManager prm;
    private ScriptRunnerContainer src;

    public void init() throws Exception {
        um = (UserManager) getContext().getProxy(UserManager.class);
        fm = (FileManager) getContext().getProxy(FileManager.class);
        prm = (ProjectRepositoryManager) getContext().getProxy(ProjectRepositoryManager.class);
        src = (ScriptRunnerContainer) getContext().getProxy(ScriptRunnerContainer.class);
    }

    public String getDescription() {
        return Messages.getString("proinfo.man.description");
    }

    public String getAttention() {
        return Messages.getString("proinfo.man.attention");
    }

    public String getExample() {
        return Messages.getString("proinfo.man.example");
    }

    public String getFormat() {
        return Messages.getString("proinfo.man.format");
    }

    public String getRelation() {
        return Messages.getString("proinfo.man.relation");
    }

    public String getShortDesc() {
        return Messages.getString("proinfo.man.shortdesc");
    }

    /**
     * Adds three options to the inherited list. -s and -v pass 0 as the third constructor argument
     * and are read with getBooleanValue; -u passes 1 and execute reads its value with getValue as
     * a user name.
     */
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        list.add(new CommandOption('s', "shared", 0, Messages.getString("proinfo.man.option.1")));
        list.add(new CommandOption('u', "user", 1, Messages
                .getString("proinfo.man.option.2")));
        list.add(new CommandOption('v', "version", 0, Messages.getString("proinfo.man.option.3")));
        return list;
    }

    public List<CommandArgument> getArguments() {
        List<CommandArgument> list = super.getArguments();
        // Declares the one positional project name, which execute reads as argument index 0.
        list.add(new CommandArgument("project_name", 1, Messages
                .getString("proinfo.man.argument.1")));
        return list;
    }

    public Object execute(CommandParam param) throws Exception {
        DSUser user = um.getUser();
        // 1. shared and user option
        boolean shared = param.getOptionByShortName('s').getBooleanValue();
        Object userValue = param.getOptionByShortName('u').getValue();
        // The shared tree and a named user's home are mutually exclusive targets, so giving both
        // is rejected before any lookup.
        if (shared && (userValue != null)) {
            throw new IllegalArgumentException(Messages.getString("proinfo.errmsg.3"));
        }
        // Only a root user may name another user's home. Everyone else gets their own name through
        // the fallback below.
        if (userValue != null && !user.isRoot()) {
            throw new IllegalArgumentException(Messages.getString("proinfo.errmsg.1"));
        }
        String userName = (userValue != null) ? userValue.toString() : user.getName();
        // 2. project name
        String projectName = param.getArguments().get(0).getStringArgument();
        // get version list
        boolean outputVersionList = param.getOptionByShortName('v').getBooleanValue();

        // The path is /share/projects/<name> when shared and /home/<user>/projects/<name>
        // otherwise. For example, user ops and project sales with a slash separator give
        // /home/ops/projects/sales.
        StringBuilder builder = new StringBuilder();
        if (shared) {
            builder.append("/share");
        } else {
            builder.append("/home");
            builder.append(DataSpiderSystem.SEPARATOR + userName);
        }
        builder.append(DataSpiderSystem.SEPARATOR + "projects");
        builder.append(DataSpiderSystem.SEPARATOR + projectName);
        String repoPath = builder.toString();
        // Existence is checked through the FileManager first, so a missing project surfaces as a
        // FileNotFoundException carrying the path, before the repository manager is queried.
        if (!fm.exists(repoPath)) {
            throw new FileNotFoundException(repoPath);
        }
        ProjectRepositoryInfo prInfo = prm.getInfo(builder.toString());
        // Readability comes from the repository info rather than the file check, so a project that
        // exists but cannot be read stops here with an IllegalStateException.
        if (!prInfo.isReadable()) {
            throw new IllegalStateException(Messages.getString("proinfo.errmsg.2"));
        }
        LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);
        ProjectInfo info = lpm.getProjectInfo(repoPath);
        TableData tableData;
        // With -v the repository path is passed on and the history is fetched separately.
        // Otherwise the loaded ProjectInfo feeds the summary table.
        if (outputVersionList) {
            tableData = createProjectVersionList(repoPath);
        } else {
            tableData = createProjectInfomation(info);
        }
        return tableData;
    }

    /**
     * Builds a three-column table with one row per VersionInfo, in the order getVersionHistory
     * returns them, under a titled header that names the columns. An empty history yields the
     * header over zero rows.
     */
    private TableData createProjectVersionList(String repositoryPath) throws ProjectException, IOException {
        LocalProjectManager lpm = LocalProjectManager.getInstance(um, fm, prm, src);
        VersionInfo[] infos = lpm.getVersionHistory(repositoryPath);
        TableData tableData = new TableData();
        Header header = new Header(Messages.getString("proinfo.version.header"), new String[] {
                Messages.getString("proinfo.version.body.versionname"),
                Messages.getString("proinfo.version.body.modified"),
                Messages.getString("proinfo.version.body.modifier")});
        tableData.getTableDataMetaData().setHeader(header);
        // Modification times are epoch milliseconds wrapped in a Date and printed to the minute in
        // the JVM's default time zone, so seconds are dropped.
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String[][] data = new String[infos.length][3];
        for (int i = 0; i < infos.length; i++) {
            data[i][0] = infos[i].getVersion();
            data[i][1] = format.format(new Date(infos[i].getModified()));
            data[i][2] = infos[i].getModifier();
        }
        tableData.setData(data);
        return tableData;
    }

    /**
     * Lays out a fixed six-row key/value table. Each row pairs a localized label in column 0 with
     * a ProjectInfo value in column 1, and the header is a plain title rather than column names.
     */
    private TableData createProjectInfomation(ProjectInfo info) {
        TableData tableData = new TableData();
        tableData.getTableDataMetaData().setHeader(Messages.getString("proinfo.header.project.info"));
        DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String[][] data = new String[6][2];
        data[0][0] = Messages.getString("proinfo.body.project.project.name");
        data[0][1] = info.getRepositoryName();
        data[1][0] = Messages.getString("proinfo.body.path");
        data[1][1] = info.getPath();
        data[2][0] = Messages.getString("proinfo.body.version");
        data[2][1] = info.getVersion();
        data[3][0] = Messages.getString("proinfo.body.owner");
        data[3][1] = info.getOwner();
        data[4][0] = Messages.getString("proinfo.body.created");
        data[4][1] = format.format(new Date(info.getCreated()));
        data[5][0] = Messages.getString("proinfo.body.modified");
        data[5][1] = format.format(new Date(info.getModified()));
        tableData.setData(data);
        return tableData;
    }
}
