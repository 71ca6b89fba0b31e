/*
 * Lists the available sessions from the session manager as a console table. init obtains the
 * SessionManager proxy and the date formatter, and execute depends on both, so init must run
 * before execute. getOptions adds a long flag to the inherited options. execute reads that flag to
 * choose between a five-column detailed layout and a three-column short one, and puts the session
 * count in the table header.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * who command.
 *
 */
public class who extends AbstractConsoleCommand {
	
	/**
	 * Assigned only in init; execute calls it without a check, so it must be set before any
	 * execute call.
	 */
	private SessionManager sm;
	private DateFormat df;	
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public void init() throws Exception {
		this.sm = getContext().getProxy(SessionManager.class);
		// The pattern shows times to the minute, so seconds are dropped. DateFormat.format(Object)
		// treats a Number as epoch milliseconds, which is why execute wraps each long timestamp in
		// a Long.
		this.df = new SimpleDateFormat("yyyy/MM/dd HH:mm"); 
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getDescription() {
		return Res.getString(Res.WHO_MAN_DESCRIPTION, new String[] {LocalSystem.getProductionAbbreviation()});
	}
	
    /**
     * {@inheritDoc}
     */		
	@Override
	public String getAttention() {
		return Res.getString(Res.WHO_MAN_ATTENTION);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getExample() {
		return Res.getString(Res.WHO_MAN_EXAMPLE);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getFormat() {
		return Res.getString(Res.WHO_MAN_FORMAT);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getRelation() {
		return Res.getString(Res.WHO_MAN_RELATION);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public String getShortDesc() {
		return Res.getString(Res.WHO_MAN_SHORTDESC);
	}
	
    /**
     * {@inheritDoc}
     */	
	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		// Adds -l / --long to the inherited option list; execute looks this option up by its short
		// name 'l'.
		list.add(new CommandOption('l', "long", 0, Res.getString(Res.WHO_MAN_OPTION_1)));
		return list;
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
		// True selects the detailed layout, which adds the client and session IDs.
		boolean detail = param.getOptionByShortName('l').getBooleanValue();
		SessionInfo[] sessionInfoArray = sm.getAvailableSessions();
		
		TableData tableData = new TableData();
		// Both branches below replace this null, so setData never receives it.
		Object[][] data = (Object[][])null;
		
		if(detail) {
			// Detailed column order is client ID, user, session ID, last used, created; it must
			// match the order of the five header labels below.
			data = new Object[sessionInfoArray.length][5];
			for(int i=0; i<sessionInfoArray.length; i++){
				data[i][0] = sessionInfoArray[i].getClientID();
				data[i][1] = sessionInfoArray[i].getUserName();
				data[i][2] = sessionInfoArray[i].getSessionID();
				data[i][3] = df.format(Long.valueOf(sessionInfoArray[i].getLastUsed()));
				data[i][4] = df.format(Long.valueOf(sessionInfoArray[i].getCreated()));
			}
			// The header title embeds the row count, so an empty session list still yields a
			// header reporting zero.
			tableData.getTableDataMetaData().setHeader(
					new Header(Res.getString(Res.WHO_RESPONSE_COUNT, Integer.valueOf(sessionInfoArray.length)), 
									new String[] {Res.getString(Res.WHO_HEADER_CLIENT), 
												  Res.getString(Res.WHO_HEADER_USER),
												  Res.getString(Res.WHO_HEADER_SESSION),
												  Res.getString(Res.WHO_HEADER_LAST),
												  Res.getString(Res.WHO_HEADER_LOGIN)}
				));
		} else {
			// The short layout keeps only user, last used and created, matching the three header
			// labels below.
			data = new Object[sessionInfoArray.length][3];
			for(int i=0; i<sessionInfoArray.length; i++){
				data[i][0] = sessionInfoArray[i].getUserName();
				data[i][1] = df.format(Long.valueOf(sessionInfoArray[i].getLastUsed()));
				data[i][2] = df.format(Long.valueOf(sessionInfoArray[i].getCreated()));
			}
			tableData.getTableDataMetaData().setHeader(
					new Header(Res.getString(Res.WHO_RESPONSE_COUNT, Integer.valueOf(sessionInfoArray.length)), 
									new String[] {Res.getString(Res.WHO_HEADER_USER),
												  Res.getString(Res.WHO_HEADER_LAST),
												  Res.getString(Res.WHO_HEADER_LOGIN)}
				));
		}
		// Each row has exactly as many cells as the header chosen in the same branch has labels.
		tableData.setData(data);
		return tableData;
	}	
}
