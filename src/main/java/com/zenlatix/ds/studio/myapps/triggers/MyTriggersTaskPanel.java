/*
 * Builds the description text and optional "run now" link shown for each trigger entry in the My
 * Apps task panel. Schedule triggers get their next-run state from NextExecutionInfo, which uses
 * the CalendarManager proxy captured at construction. Other modules get their label from trigger
 * metadata fetched through the shell's TriggerManager proxy. The same metadata decides whether a
 * NowExecuteAction link appears. That action runs the task's command on a worker thread and hands
 * the result or error dialog back to the event dispatch thread.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.client.common.trigger.NextExecutionInfo;
import com.zenlatix.ds.client.common.trigger.TriggerCommandUtil;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.CommandManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.MyAppsFile;
import com.zenlatix.ds.studio.myapps.MyAppsManager;
import com.zenlatix.ds.studio.myapps.MyAppsTaskPanel;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class MyTriggersTaskPanel extends MyAppsTaskPanel {

	MyTriggersTaskPanel(StudioContext context, MyAppsManager myAppsManager) throws Exception {
		super(context, myAppsManager);
		this.context = context;
		// Fetched once here and reused by every getNextDateInfo call.
		calendarManager = context.getShell().getProxy(CalendarManager.class);
	}

	protected JComponent getFileDescriptionComp(MyAppsFile file) {
		MyTriggersFile myTriggersFile = (MyTriggersFile)file;
		// Entries with no task get no link; getFileDescription gives them the system description
		// instead.
		if(myTriggersFile.getTask() == null){
			return null;
		}
		Task task = myTriggersFile.getTask();
		String moduleName = task.getModuleName();
		try{
			TriggerModuleInfo metaData = getTriggerInfo(moduleName);
			// The module's metadata flag alone decides whether the manual-run link is offered.
			if(!metaData.isShowManualExecuteButton()){
				return null;
			}
			return new HyperLinkButton(new NowExecuteAction(context, task));
		}catch(Exception e){
			Res.studio().warn("Failed to retrieve Trigger MetaData.", e);
			e.printStackTrace();
			return null;
		}
	}

	protected String getFileDescription(MyAppsFile file) {
		MyTriggersFile myTriggersFile = (MyTriggersFile)file;
		if(myTriggersFile.getTask() == null){
			return Messages.getString("file.description.system");
		}

		String moduleName = myTriggersFile.getTriggerModuleName();
		try{
			// Calling equals on the literal means a null module name falls through to the metadata
			// lookup instead of failing here.
			if("schedule_trigger".equals(moduleName)){
				return getNextDateInfo(myTriggersFile.getTask());
			}else{
				TriggerModuleInfo info = getTriggerInfo(moduleName);
				return info.getLabel();
			}
		}catch(Exception e){
			Res.studio().warn("Failed to retrieve Trigger MetaData.", e);
			e.printStackTrace();
			return null;
		}
	}

	private String getNextDateInfo(Task task) throws Exception{
		StringBuilder builder = new StringBuilder();
		builder.append(Messages.getString("file.description.trigger.type.schedule"));
		builder.append(LocalSystem.getLineSeparator());

		// The checks are ordered: a deleted calendar wins over expiry, expiry wins over disabled,
		// and only when none holds is a next time shown.
		NextExecutionInfo info = new NextExecutionInfo(task, calendarManager);
		if(info.isCalenderDeleted()){
			builder.append(Messages.getString("file.description.trigger.type.schedule.calender"));
		}else if(info.isExpired()){
			builder.append(Messages.getString("file.description.trigger.type.schedule.expired"));
		}else if(info.isDisabled()){
			builder.append(Messages.getString("file.description.trigger.type.schedule.disable"));
		}else{
			// getNext() is taken as epoch milliseconds, because that is what Date(long) expects.
			// It is printed as year/month/day and 24-hour hour:minute in the panel's locale.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", getLocale());
			String dateTime = dateFormat.format(new Date(info.getNext()));
			builder.append(Messages.getString("file.description.trigger.type.schedule.next"));
			builder.append(dateTime);
		}
		return builder.toString();
	}

	private TriggerModuleInfo getTriggerInfo(String moduleName) throws Exception{
		// The proxy is looked up on each call rather than cached like calendarManager.
		TriggerManager manager = context.getShell().getProxy(TriggerManager.class);
		return manager.getMetaData(moduleName).getModuleInfo();
	}

	private final StudioContext context;

	private final CalendarManager calendarManager;

	/**
	 * Inner (non-static) class so the dialogs it opens can use the enclosing panel as their owner.
	 */
	class NowExecuteAction extends AbstractAction{

		NowExecuteAction(StudioContext context, Task task){
			this.context = context;
			this.task = task;
			putValue(Action.NAME, Messages.getString("test.dialog.luncher"));
		}

		public void actionPerformed(ActionEvent e) {
			try{
				// Swing calls actionPerformed on the event dispatch thread. Failures while
				// building the proxy or the command parameters are therefore shown directly by the
				// catch below.
				final CommandManager cm = context.getShell().getProxy(CommandManager.class);
				final CommandParam cp = TriggerCommandUtil.createCommandParam(task);

				// The command runs on its own thread so the UI stays responsive while the task
				// executes.
				Thread t = new Thread(new Runnable(){
					public void run(){
						try{
							final CommandResult cr = cm.execute(cp);
							if(cr.isFailed()){
								// A failed result is rethrown so it reaches the same error-dialog
								// path as any other exception.
								throw cr.getFailure();
							}
							// A result of another type raises ClassCastException, which is also
							// caught below.
							ScriptRunnerResult result = (ScriptRunnerResult)cr.getResult();

							// The dialog is built and filled on the worker thread; only making it
							// visible is passed to the event dispatch thread.
							final ScriptTestRunResultDialog dialog
								= new ScriptTestRunResultDialog(MyTriggersTaskPanel.this, Messages.getString("test.dialog.title"));
							dialog.setInformation(task, result);

							SwingUtilities.invokeLater(new Runnable(){
								public void run(){
									dialog.setVisible(true);
								}
							});
						}catch(final Throwable t){
							// Catching Throwable means any error in the run reaches the user, with
							// its class name and message, via the event dispatch thread.
							SwingUtilities.invokeLater(new Runnable(){
								public void run(){
									ErrorDialogUtil.showDialog(MyTriggersTaskPanel.this, Messages.getString("test.error.dialog.title"),
										Messages.getString("test.error.dialog.message", t.getClass().getName(), t.getMessage()), t);
								}
							});
						}
					}
				});
				t.start();
			}catch(Exception ex){
				ErrorDialogUtil.showDialog(MyTriggersTaskPanel.this, "", ex.getMessage(), ex);
			}
		}

		private final Task task;

		private final StudioContext context;

	}

}
