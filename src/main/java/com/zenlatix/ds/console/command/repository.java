/*
 * Implements a console command that reports on and manages the database repository through a
 * DatabaseManager proxy, and limits some actions to root through a UserManager proxy. init must
 * run before execute, because both proxies are fetched there and kept in fields. execute reads
 * four flags and an optional argument, and parseCommand maps that combination to one TYPE value.
 * The switch then sends control to a single helper. View helpers return a two-column TableData of
 * label and value, while action helpers return a localized message string and turn failures into
 * error text instead of throwing.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.console.TableData;

import java.sql.SQLException;
import java.util.List;

public class repository extends AbstractConsoleCommand {
	private DatabaseManager dm;
	private UserManager um;

    /**
     * Each value is one action that execute can dispatch; parseCommand picks it from the
     * combination of flags and arguments.
     */
    private enum TYPE {
    	INFORMATION_VIEW,
    	INFORMATION_TEST,
    	CONNECTION_VIEW,
    	CONNECTION_RESET,
    	RECONNECTION_VIEW,
    	CLEANUP_REPOSITORY;
    }
    
	@Override
	public void init() throws Exception {
		dm = getContext().getProxy(DatabaseManager.class);
		um = getContext().getProxy(UserManager.class);
	}

	@Override
	public String getShortDesc() {
		return Res.getString(Res.REPOSITORY_MAN_SHORTDESC);
	}

	@Override
	public String getFormat() {
		return Res.getString(Res.REPOSITORY_MAN_FORMAT);
	}

	@Override
	public String getDescription() {
		return Res.getString(Res.REPOSITORY_MAN_DESCRIPTION);
	}

	@Override
	public String getExample() {
		return Res.getString(Res.REPOSITORY_MAN_EXAMPLE);
	}

	@Override
	public String getRelation() {
		return Res.getString(Res.REPOSITORY_MAN_RELATION);
	}

	@Override
	public String getAttention() {
		return Res.getString(Res.REPOSITORY_MAN_ATTENTION);
	}


	/**
	 * execute reads every flag added here as a boolean; cleanup has no short name, so it is looked
	 * up by its long name.
	 */
	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('t', "test", 0, Res.getString(Res.REPOSITORY_MAN_OPTION_1)));
		list.add(new CommandOption('c', "connection", 0, Res.getString(Res.REPOSITORY_MAN_OPTION_2)));
		list.add(new CommandOption('r', "reconnection", 0, Res.getString(Res.REPOSITORY_MAN_OPTION_3)));
		list.add(new CommandOption("cleanup", 0, Res.getString(Res.REPOSITORY_MAN_OPTION_4)));
		return list;
	}

	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		// parseCommand treats an empty list here as a plain connection view, and with -c it
		// accepts only reset as the first value.
		list.add(new CommandArgument("reset", CommandArgument.OPTIONAL, Res.getString(Res.REPOSITORY_MAN_ARGUMENT_1)));
		return list;
	}
	
	@Override
	public Object execute(CommandParam param) throws Exception {
		// When the database is unavailable, execute returns null before reading any option, so
		// even an invalid flag combination raises no error in that state.
		if (!dm.isAvailable()) {
			return null;
		}
		boolean infoFlag = param.getOptionByShortName('t').getBooleanValue();
		boolean connectionFlag = param.getOptionByShortName('c').getBooleanValue();
		boolean reconnectionFlag = param.getOptionByShortName('r').getBooleanValue();
		boolean cleanupFlag = param.getOptionByLongName("cleanup").getBooleanValue();
		List<String> args = param.getArguments().get(0).getVararguments();
				
		Object response = null; 
		// The user is fetched before dispatch but checked only in the cases that require root.
		DSUser user = um.getUser();
		
		TYPE type = parseCommand(infoFlag, connectionFlag, reconnectionFlag, cleanupFlag, args);
		
        switch(type) {
        case INFORMATION_VIEW:
        	response = printInformation();
        	break;
        case INFORMATION_TEST:
			// The root check comes before the call, so a non-root user never triggers a connection
			// attempt.
			if (!user.isRoot()) {
				throw new ProhibitedOperationException(user.getName());
			}
        	response = testInformation();
        	break;
        case CONNECTION_VIEW:
        	response = printConnection();
        	break;
        // Reset, test, reconnection view and cleanup are limited to root; the information and
        // connection views are open to any user.
        case CONNECTION_RESET:
			if (!user.isRoot()) {
				throw new ProhibitedOperationException(user.getName());
			}
			response = resetConnection();
        	break;
        case RECONNECTION_VIEW:
			if (!user.isRoot()) {
				throw new ProhibitedOperationException(user.getName());
			}
			response = printReconnection();
        	break;
        case CLEANUP_REPOSITORY:
        	if (!user.isRoot()) {
        		throw new ProhibitedOperationException(user.getName());
        	}
  		    response = cleanupRepository();
  		    break;
        default:
        	throw new InvalidArgumentsException();
        }
        return response;	
	}
	
    // At most one of the option flags may be set; "reset" is only valid together with -c.
    private TYPE parseCommand(boolean infoFlag, 
    		boolean connectionFlag, 
    		boolean reconnectionFlag, 
    		boolean cleanFlag, 
    		List<String> args) {
    	// With no flags at all the result is the information view, and any arguments are ignored.
    	if (!infoFlag && !connectionFlag && !reconnectionFlag && !cleanFlag) {
    		return TYPE.INFORMATION_VIEW;
    	}
    	if (infoFlag && !connectionFlag && !reconnectionFlag && !cleanFlag) {
    		return TYPE.INFORMATION_TEST;
    	}
    	if (!infoFlag && connectionFlag && !reconnectionFlag && !cleanFlag) {
    		// With -c alone, no argument gives the view and a first argument of reset gives the
    		// reset, ignoring later values; any other first value, e.g. -c foo, leaves this branch
    		// and reaches the exception below.
    		if (args.size() == 0) {
    			return TYPE.CONNECTION_VIEW;
    		}
        	if (args.get(0).equals("reset")) {
        		return TYPE.CONNECTION_RESET;
        	}
    	} else 	if (!infoFlag && !connectionFlag && reconnectionFlag && !cleanFlag) {
    		return TYPE.RECONNECTION_VIEW;
    	} else	if (!infoFlag && !connectionFlag && !reconnectionFlag && cleanFlag) {
    		return TYPE.CLEANUP_REPOSITORY;
    	}     	
    	// Reached for any two or more flags together, e.g. -t -c, and for -c with a first argument
    	// other than reset.
    	throw new InvalidArgumentsException();
    }
	
	/**
	 * Builds four label and value rows: DBMS type, JDBC jar class path, URL and user, read
	 * straight from dm with no try block.
	 */
	private TableData printInformation() {
		Object[][] data = new Object[4][2];
		data[0][0] = Res.getString(Res.REPOSITORY_HEADER_INFO_DBMS);
		data[0][1] = dm.getType();
		
		data[1][0] = Res.getString(Res.REPOSITORY_HEADER_INFO_JDBC);
		data[1][1] = dm.getJarClassPath();
		
		data[2][0] = Res.getString(Res.REPOSITORY_HEADER_INFO_URL);
		data[2][1] = dm.getURL();
		
		data[3][0] = Res.getString(Res.REPOSITORY_HEADER_INFO_USER);
		data[3][1] = dm.getUser();
        
		TableData tableData = new TableData();
        
		tableData.setData(data);
		
		return tableData;
	}
	
	/**
	 * On success returns the success message; on SQLException returns the error message built with
	 * the exception as its argument and does not rethrow.
	 */
	private String testInformation() {
		String message = null;
		try {
			dm.testConnect();
			message = Res.getString(Res.REPOSITORY_RESPONSE_INFO_MESSAGE);
		} catch (SQLException e) {
			message = Res.getString(Res.REPOSITORY_RESPONSE_INFO_ERROR, e);
		}
		return message;
	}

	 /**
	  * Returns Object rather than TableData because an SQLException from any pool getter replaces
	  * the whole table with the exception message; prefixing "" turns a null message into the text
	  * null.
	  */
	 private Object printConnection() {
		Object[][] data = new Object[5][2];
		try {
			data[0][0] = Res.getString(Res.REPOSITORY_HEADER_CONN_CURRENT);
			data[0][1] = dm.getCurrentConnectionSize();
			data[1][0] = Res.getString(Res.REPOSITORY_HEADER_CONN_INITIAL);
			data[1][1] = dm.getPoolInitialCapacity();
			
			data[2][0] = Res.getString(Res.REPOSITORY_HEADER_CONN_MAX);
			data[2][1] = dm.getPoolMaxCapacity();
			
			data[3][0] = Res.getString(Res.REPOSITORY_HEADER_CONN_LIFETIME);
			data[3][1] = dm.getPooledObjectLifetime();
			
			data[4][0] = Res.getString(Res.REPOSITORY_HEADER_CONN_INTERVAL);
			data[4][1] = dm.getPoolGCInterval();	
		} catch (SQLException e) {
			return "" + e.getMessage();
		}
		TableData tableData = new TableData();
		
		tableData.setData(data);
		
		return tableData;
	}
	 
	 
	/**
	 * Follows the same pattern as testInformation: dm.release, then the success message, or the
	 * error message carrying the SQLException.
	 */
	private String resetConnection() {
		String message = null;
		try {
			dm.release();
			message = Res.getString(Res.REPOSITORY_RESPONSE_CONN_MESSAGE);
		} catch (SQLException e) {
			message = Res.getString(Res.REPOSITORY_RESPONSE_CONN_ERROR, e);
		}
		return message;
	} 
	
	/**
	 * Four rows of test-connect and reconnect counts and intervals, read from dm without error
	 * handling.
	 */
	private TableData printReconnection() {
		Object[][] data = new Object[4][2];
		data[0][0] = Res.getString(Res.REPOSITORY_HEADER_RECO_TESTCOUNT);
		data[0][1] = dm.getTestConnectCount();
		data[1][0] = Res.getString(Res.REPOSITORY_HEADER_RECO_TESTINTERVAL);
		data[1][1] = dm.getTestConnectInterval(); 
		data[2][0] = Res.getString(Res.REPOSITORY_HEADER_RECO_RECOUNT);
		data[2][1] = dm.getReconnectCount();
		data[3][0] = Res.getString(Res.REPOSITORY_HEADER_RECO_REINTERVAL);
		data[3][1] = dm.getReconnectInterval();
		
		TableData tableData = new TableData();
		
		tableData.setData(data);
		
		return tableData;
	}
	
	/**
	 * Catches any Exception, not only SQLException, so every failure of dm.cleanupRepository comes
	 * back as the error message.
	 */
	private String cleanupRepository() {
		String message = null;
		try {
			dm.cleanupRepository();
			message = Res.getString(Res.REPOSITORY_RESPONSE_CLEANUP_MESSAGE);
		} catch (Exception e) {
			message = Res.getString(Res.REPOSITORY_RESPONSE_CLEANUP_ERROR, e);
		} 
		return message;
	}

}
