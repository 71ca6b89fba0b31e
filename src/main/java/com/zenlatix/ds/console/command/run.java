/*
 * Implements a console command that runs a script of a service through the command manager.
 * execute first checks the service and script names against ScriptRunnerContainer and turns
 * key=value arguments into an ordered input map. It then fills a ScriptRunnerParam and
 * ScriptRunnerOption, wraps them in a new CommandParam named run that carries the caller's
 * options, and hands it to CommandManager.execute. resultHandler either rethrows failures or
 * formats the script output as a key = value table. init must run first to fetch both proxies.
 */
package com.zenlatix.ds.console.command;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandException;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.kernel.modules.CommandManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptNotFoundException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerOption;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class run extends AbstractConsoleCommand {
	private CommandManager cm;
	private ScriptRunnerContainer src;

	@Override
	public void init() throws Exception {
		cm = getContext().getProxy(CommandManager.class);
		src = getContext().getProxy(ScriptRunnerContainer.class);
	}

	@Override
	public String getShortDesc() {
		return Res.getString(Res.RUN_MAN_SHORTDESC);
	}

	@Override
	public String getFormat() {
		return Res.getString(Res.RUN_MAN_FORMAT);
	}

	@Override
	public String getDescription() {
		return Res.getString(Res.RUN_MAN_DESCRIPTION);
	}

	@Override
	public String getExample() {
		return Res.getString(Res.RUN_MAN_EXAMPLE);
	}

	@Override
	public String getRelation() {
		return Res.getString(Res.RUN_MAN_RELATION);
	}

	@Override
	public String getAttention() {
		return Res.getString(Res.RUN_MAN_ATTENTION);
	}

	@Override
	public List<CommandOption> getOptions() {
		List<CommandOption> list = super.getOptions();
		list.add(new CommandOption('w', "wait", 0, Res.getString(Res.RUN_MAN_OPTION_1)));
		// Takes one value, which execute reads as the run type; when it is absent execute uses
		// default.
		list.add(new CommandOption('t', "type", 1, Messages.getString("run.man.option.2")));
		list.add(new CommandOption('\0', "enable-type-switch", 0, Messages.getString("run.man.option.3")));
		return list;
	}

	@Override
	public List<CommandArgument> getArguments() {
		List<CommandArgument> list = super.getArguments();
		list.add(new CommandArgument("service", CommandArgument.REQUIRED, Res.getString(Res.RUN_MAN_ARGUMENT_1)));
		list.add(new CommandArgument("script", CommandArgument.REQUIRED, Res.getString(Res.RUN_MAN_ARGUMENT_2)));
		list.add(new CommandArgument("args", CommandArgument.VARARGS, Res.getString(Res.RUN_MAN_ARGUMENT_3)));
		return list;
	}
	
	@Override
	public Object execute(CommandParam param) throws Exception {
		
		// ScriptRunnerParam
		String project = param.getArguments().get(0).getStringArgument();
		// Service names are matched exactly against src.getProjectNames, and an unknown name is
		// wrapped in ScriptRunnerException before any script lookup happens.
		if (!isProjectExist(project)) {
			throw new ScriptRunnerException(new ServiceNotFoundException(project));
		}
				
		String script = param.getArguments().get(1).getStringArgument();
		if (!isScriptExist(project, script)) {
			throw new ScriptRunnerException(new ScriptNotFoundException(project));
		}

		// The third argument is varargs, and each entry must have the form key=value, as checked
		// in convertMap.
		List<String> argList = param.getArguments().get(2).getVararguments();
		Map<String, String> argMap = convertMap(argList);
		
		ScriptRunnerParam srParam = new ScriptRunnerParam();
		srParam.setInput(argMap);
		srParam.setScriptPK(new ScriptPK(project, script));
		
		ScriptRunnerOption srOption = new ScriptRunnerOption();
		srOption.setDescription("CLI");
		
		// run -t [type]
		String type = null;
		CommandOption typeOption = param.getOptionByLongName("type");
		// Both the option and its value are null-checked, so a missing -t gives the type default.
		if ( typeOption != null && typeOption.getValue() != null ) {
			type = param.getOptionByLongName("type").getValue().toString();
		} else {
			type = "default";
		}
		srOption.setType(type);
		
		// run --enable-type-switch
		boolean enableTypeSwitch = false;
		CommandOption etsOption = param.getOptionByLongName("enable-type-switch");
		// A missing option leaves the type switch false.
		if ( etsOption != null ) {
			enableTypeSwitch = param.getOptionByLongName("enable-type-switch").getBooleanValue();
		} else {
			enableTypeSwitch = false;
		}
		srOption.setEnableTypeSwitch(enableTypeSwitch);
		
		srParam.setOption(srOption);
		
		// CommandParam
		CommandParam cp = new CommandParam("run");
		// Every option of the incoming call, including -w, -t and the type switch, is copied onto
		// the new CommandParam, while the script input travels separately as the attachment.
		for (CommandOption option : param.getOptions()) {
			cp.addOption(option);
		}
		CommandArgument argUser = new CommandArgument("user");
		argUser.setArgument("root");
		cp.addArgs(argUser);

		CommandArgument argPass = new CommandArgument("password");
		argPass.setArgument("password");
		cp.addArgs(argPass);
		
		CommandArgument argExecByRoot = new CommandArgument("execute_by_root");
		argExecByRoot.setArgument("true");
		cp.addArgs(argExecByRoot);
		
		// The attachment carries the service, script, input map and options to the manager as one
		// object.
		cp.setAttachment(srParam);
		
		CommandResult result = cm.execute(cp);
		
		// The manager's CommandResult is not returned as is; resultHandler either throws or turns
		// it into the value to show.
		return resultHandler(result);
	}

	/**
	 * Linear scan with exact, case-sensitive String.equals; returns false when no name matches.
	 */
	private boolean isProjectExist(String inputProject) {
		String[] projects = src.getProjectNames();

		for (String project : projects) {
			if ( inputProject.equals(project) ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same scan over src.getScriptNames; a ServiceNotFoundException from that call propagates to
	 * execute.
	 */
	private boolean isScriptExist(String inputProject, String inputScript) throws ServiceNotFoundException {
		String[] scripts = src.getScriptNames(inputProject);
		
		for (String script : scripts) {
			if ( inputScript.equals(script) ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Only a ScriptRunnerResult is inspected: a command-level failure is thrown first, then a
	 * script-level Failure, and only after both is the data tabulated. Any other result object is
	 * returned unchanged without a getFailure check.
	 */
	private Object resultHandler(CommandResult result) throws Exception {
		Object resultObject = result.getResult();
		if ( resultObject instanceof ScriptRunnerResult ) {
			ScriptRunnerResult srr = (ScriptRunnerResult)resultObject;
			Throwable t = result.getFailure();
			if ( t != null ) {
				// Exceptions are rethrown as they are, while other Throwables such as Errors are
				// wrapped in CommandException to fit the throws Exception clause.
				if ( t instanceof Exception ) {
					throw (Exception) t;
				} else {
					throw new CommandException(t);
				}
			}
			
			Failure failure = srr.getFailure();
			if ( failure != null ) {
				throw new ScriptRunnerException(failure.getType());
			}
			Map resultMap = srr.getResultData();
			
			// One row per result entry with three columns: key, a literal =, and value; e.g.
			// {count=3} gives the single row count, =, 3.
			Object[][] data = new Object[resultMap.size()][3];
			
			int counter = 0;

			// Works like a while hasNext loop, and counter fills the rows in the map's iteration
			// order.
			for (Iterator<String> i = resultMap.keySet().iterator();;) {
				if (!i.hasNext()) break;
				String key = i.next();
				Object value = resultMap.get(key);
				data[counter][0] = key;
				data[counter][1] = "=";
				data[counter][2] = value;
				counter++;
			}
			
			TableData tableData = new TableData();
			// The middle header name is empty because that column only holds the = sign.
			tableData.getTableDataMetaData().setHeader(new Header(Res.getString(Res.RUN_RESPONSE_OUTPUT), new String[]{Res.getString(Res.RUN_HEADER_KEY), "", Res.getString(Res.RUN_HEADER_VALUE)}));
			tableData.setData(data);

			return tableData;
		} else {
			return resultObject;
		}
	}
	
	/**
	 * Splits each entry on = and requires exactly two parts: a=1 gives key a and value 1, while
	 * a=1=2 fails, and so does a= because split drops the trailing empty string. =1 passes with an
	 * empty key. A repeated key keeps its first position and takes its last value in the
	 * LinkedHashMap.
	 */
	private Map<String, String> convertMap(List<String> argList) {
		Map<String, String> argMap = new LinkedHashMap<String, String>();
		for (String arg : argList) {
			String[] keyValue = arg.split("=");
			if ( keyValue.length != 2 ) {
				// The message is args followed directly by the rejected entry.
				throw new InvalidArgumentsException( "args" + arg );
			}
			argMap.put(keyValue[0], keyValue[1]);
		}
		return argMap;
	}
}
