/*
 * Implements a console command that lists the project repositories the repository manager returns
 * for the current user, as a three-column table of name, owner and shared marker. init fetches the
 * ProjectRepositoryManager proxy. execute queries it once for the repository paths and once per
 * path for that repository's info.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.Arrays;
import java.util.List;

public class myprojects extends AbstractConsoleCommand {

    private ProjectRepositoryManager _prm;

    public void init() throws Exception {
        _prm = getContext().getProxy(ProjectRepositoryManager.class);
    }

    public String getDescription() {
        return Messages.getString("myprojects.man.description");
    }

    public String getAttention() {
        return Messages.getString("myprojects.man.attention");
    }

    public String getExample() {
        return Messages.getString("myprojects.man.example");
    }

    public String getFormat() {
        return Messages.getString("myprojects.man.format");
    }

    public String getRelation() {
        return Messages.getString("myprojects.man.relation");
    }

    public String getShortDesc() {
        return Messages.getString("myprojects.man.shortdesc");
    }

    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    public List<CommandArgument> getArguments() {
        return super.getArguments();
    }

    public Object execute(CommandParam param) throws Exception {
        String[] repositories = _prm.getMyProjectRepositories();
        // Sorting compares full paths, not short names, so every /home/... entry comes before
        // every /share/... entry. Within each group, entries are ordered by the rest of the path.
        Arrays.sort(repositories);
        String[][] data = new String[repositories.length][3];
        for (int i = 0; i < repositories.length; i++) {
            ProjectRepositoryInfo info = _prm.getInfo(repositories[i]);
            // The greedy regex strips everything up to the last slash, so /home/dev/projects/sales
            // becomes sales. A path with no slash is kept whole.
            data[i][0] = repositories[i].replaceAll(".*/", "");
            data[i][1] = info.getOwner();
            // Only paths under /share get the marker, whose text reuses the shared column title.
            // All other rows leave the cell empty.
            data[i][2] = repositories[i].startsWith("/share") ? Messages.getString("myprojects.list.shared") : "";
        }

        TableData tableData = new TableData();
        tableData.getTableDataMetaData().setHeader(
                new Header(Messages.getString("myprojects.list.header"), new String[]{
                    Messages.getString("myprojects.list.name"), Messages.getString("myprojects.list.owner"),
                    Messages.getString("myprojects.list.shared")}));
        tableData.setData(data);
        return tableData;
    }
}
