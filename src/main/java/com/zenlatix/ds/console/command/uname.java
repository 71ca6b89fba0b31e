/*
 * Console command that prints basic facts about the server as a six-row table of name, colon and
 * value. It reads the VM id, processor count and system properties from the system manager. The
 * host comes from the first entry of the session manager's available-session list, so both proxies
 * set in init are needed.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.console.TableData;

import java.util.List;
import java.util.Properties;

public class uname extends AbstractConsoleCommand {

    /**
     * System manager proxy supplying the VM id, the processor count and the properties read for
     * os.name, java.vendor and java.version.
     */
    private SystemManager sm;

    /**
     * Session manager proxy, used only to take a host name from the session list.
     */
    private SessionManager session;

    public void init() throws Exception {
        sm = this.getContext().getProxy(SystemManager.class);
        session = this.getContext().getProxy(SessionManager.class);
    }

    public String getDescription() {
        return Res.getString(Res.UNAME_MAN_DESCRIPTION);
    }

    public String getAttention() {
        return Res.getString(Res.UNAME_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.UNAME_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.UNAME_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.UNAME_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.UNAME_MAN_SHORTDESC);
    }

    @SuppressWarnings("unchecked")
    public List<CommandOption> getOptions() {
        return super.getOptions();
    }

    @SuppressWarnings("unchecked")
    public List<CommandArgument> getArguments() {
        return super.getArguments();
    }

    public Object execute(CommandParam param) throws Exception {
        String vmid = sm.getVMID();
        Properties props = sm.getProperties();
        SessionInfo[] sessionInfoArray = session.getAvailableSessions();
        // The host reported is that of the entry at index 0 of the manager's session list; it is
        // not looked up by the caller's own session.
        String host = sessionInfoArray[0].getHost();

        // Each row holds a label, this separator and a value, giving three columns so a plain
        // table lines them up as name : value.
        final String sepa = ":";

        Object[][] data = new Object[6][3];
        data[0][0] = "vmid";
        data[0][1] = sepa;
        data[0][2] = vmid;

        data[1][0] = "host";
        data[1][1] = sepa;
        data[1][2] = host;

        data[2][0] = "cpu";
        data[2][1] = sepa;
        // The processor count is stored as returned, not converted to text.
        data[2][2] = sm.getAvailableProcessors();

        data[3][0] = "os.name";
        data[3][1] = sepa;
        // A missing property leaves null in that cell, since Properties.getProperty returns null
        // for an absent key.
        data[3][2] = props.getProperty("os.name");

        data[4][0] = "java.vendor";
        data[4][1] = sepa;
        data[4][2] = props.getProperty("java.vendor");

        data[5][0] = "java.version";
        data[5][1] = sepa;
        data[5][2] = props.getProperty("java.version");

        // No header is set, so the table carries only the six rows.
        TableData tableData = new TableData();
        tableData.setData(data);
        return tableData;
    }

}
