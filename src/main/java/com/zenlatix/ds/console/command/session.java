/*
 * Implements an admin console command that either lists the sessions held by the session manager
 * or ends one of them. execute reads the -l (detail) flag and the -k (kill) option, which carries
 * a session id, and rejects the two together. A kill request goes straight to the manager.
 * Otherwise getSessionInfo builds a table whose header line reports how many sessions exist and
 * whose columns depend on the detail flag. init must run before execute, because it fetches the
 * manager proxy and creates the date pattern used by every row of the detailed listing.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class session extends AbstractConsoleCommand {
    /**
     * Session manager proxy obtained in init; used both to end a session and to fetch the current
     * session list.
     */
    private SessionManager sm;
    /**
     * Renders the created and last-used millisecond times in the detailed listing as year, month,
     * day, hour and minute, with no seconds.
     */
    private DateFormat format;

    public void init() throws Exception {
        sm = this.getContext().getProxy(SessionManager.class);
        format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    }

    public boolean isAdminCommand() {
        return true;
    }

    public String getDescription() {
        return Res.getString(Res.SESSION_MAN_DESCRIPTION, new String[] { LocalSystem.getProductionAbbreviation() });
    }

    public String getAttention() {
        return Res.getString(Res.SESSION_MAN_ATTENTION);
    }

    public String getExample() {
        return Res.getString(Res.SESSION_MAN_EXAMPLE);
    }

    public String getFormat() {
        return Res.getString(Res.SESSION_MAN_FORMAT);
    }

    public String getRelation() {
        return Res.getString(Res.SESSION_MAN_RELATION);
    }

    public String getShortDesc() {
        return Res.getString(Res.SESSION_MAN_SHORTDESC);
    }

    @SuppressWarnings("unchecked")
    public List<CommandOption> getOptions() {
        List<CommandOption> list = super.getOptions();
        // -l takes no value (0) and acts as a flag; -k takes one value, the id of the session to
        // end.
        list.add(new CommandOption('l',"detail",0,Res.getString(Res.SESSION_MAN_OPTION_1, new String[] { LocalSystem.getProductionAbbreviation() })));
        list.add(new CommandOption('k',"kill",1,Res.getString(Res.SESSION_MAN_OPTION_2)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public List<CommandArgument> getArguments() {
        return super.getArguments();
    }

    public Object execute(CommandParam param) throws Exception {
        boolean detail = param.getOptionByShortName('l').getBooleanValue();
        Object  sessionId = param.getOptionByShortName('k').getValue();
        // Detailed listing and killing are separate modes, so asking for both is a usage error
        // rather than letting one of them silently win.
        if (detail && sessionId != null) throw new InvalidArgumentsException();

        if (sessionId != null) {
            // The option value arrives as an Object and is passed on as text. The boolean from the
            // manager chooses between the success and the failure message, and both messages quote
            // the id.
            boolean judge = sm.invalidateSession(sessionId.toString());
            if (judge) return Res.getString(Res.SESSION_RESPONSE_DELETE_NORMAL, sessionId);
            else return Res.getString(Res.SESSION_RESPONSE_DELETE_ERROR, sessionId);

        }
        // Without -k the command lists sessions, in detail only when -l was given.
        return getSessionInfo(detail);

    }

    private TableData getSessionInfo(boolean detail) throws Exception {
        SessionInfo[] info = sm.getAvailableSessions();
        TableData table = new TableData();
        String headerValue = null;
        // Picks the header wording by count: 0 sessions gives the "none" text, 1 gives the
        // singular text, and any larger count, say 3, gives the plural text with 3 filled in.
        switch (info.length) {
        case 0:
            headerValue = Res.getString(Res.SESSION_RESPONSE_SESSION_NONE);
            break;
        case 1:
            headerValue = Res.getString(Res.SESSION_RESPONSE_SESSION_ONE);
            break;
        default :
            headerValue = Res.getString(Res.SESSION_RESPONSE_SESSION_PLURAL, info.length);
        }

        Header header = null;
        Object [][] values = null;

        String[] headerDesc = null;
        if (detail) {
            headerDesc = new String[9];
            headerDesc[0] = Res.getString(Res.SESSION_HEADER_SESSIONID);
            headerDesc[1] = Res.getString(Res.SESSION_HEADER_USER);
            headerDesc[2] = Res.getString(Res.SESSION_HEADER_ROOT);
            headerDesc[3] = Res.getString(Res.SESSION_HEADER_CREATED);
            headerDesc[4] = Res.getString(Res.SESSION_HEADER_LASTUSED);
            headerDesc[5] = Res.getString(Res.SESSION_HEADER_IDLETIME);
            headerDesc[6] = Res.getString(Res.SESSION_HEADER_DESCRIPTION);
            headerDesc[7] = Res.getString(Res.SESSION_HEADER_CLIENTIP);
            headerDesc[8] = Res.getString(Res.SESSION_HEADER_CLIENTVMID);

            header = new Header(headerValue, headerDesc);

            // One row per session; an empty session list leaves a zero-row table that still
            // carries the header.
            values = new Object[info.length][9];

            for (int i = 0; i < info.length; i++) {
                values[i][0] = info[i].getSessionID();
                values[i][1] = info[i].getUserName();
                values[i][2] = info[i].isRoot();
                // The long millisecond value is boxed so that DateFormat.format(Object) treats it
                // as a time since the epoch.
                values[i][3] = format.format(new Long(info[i].getCreated()));
                values[i][4] = format.format(new Long(info[i].getLastUsed()));
                // Idle time in whole seconds since last use, truncated: a session last used 90,700
                // ms ago shows 90.
                values[i][5] = new Integer((int)((System.currentTimeMillis() - info[i].getLastUsed()) / 1000));
                values[i][6] = info[i].getDescription();
                values[i][7] = info[i].getHost();
                values[i][8] = info[i].getClientID();
            }
        } else {
            // The short listing keeps id, user, root flag, idle time, description and client
            // address, and drops the two timestamps and the client VM id.
            headerDesc = new String[6];
            headerDesc[0] = Res.getString(Res.SESSION_HEADER_SESSIONID);
            headerDesc[1] = Res.getString(Res.SESSION_HEADER_USER);
            headerDesc[2] = Res.getString(Res.SESSION_HEADER_ROOT);
            headerDesc[3] = Res.getString(Res.SESSION_HEADER_IDLETIME);
            headerDesc[4] = Res.getString(Res.SESSION_HEADER_DESCRIPTION);
            headerDesc[5] = Res.getString(Res.SESSION_HEADER_CLIENTIP);

            header = new Header(headerValue, headerDesc);

            values = new Object[info.length][6];

            for (int i = 0; i < info.length; i++) {
                values[i][0] = info[i].getSessionID();
                values[i][1] = info[i].getUserName();
                values[i][2] = info[i].isRoot();
                values[i][3] = new Integer((int)((System.currentTimeMillis() - info[i].getLastUsed()) / 1000));
                values[i][4] = info[i].getDescription();
                values[i][5] = info[i].getHost();
            }
        }

        // The header, with its summary text and column titles, goes into the table metadata; the
        // rows are set separately.
        table.getTableDataMetaData().setHeader(header);
        table.setData(values);
        return table;
    }
}
