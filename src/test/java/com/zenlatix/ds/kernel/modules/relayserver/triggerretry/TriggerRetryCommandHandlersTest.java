/*
 * Drives the relay server's trigger retry command handlers through a CommandContext built from
 * dynamic proxies. The proxies hand out an in-memory retry manager and a trigger manager that
 * knows a single task. Records go straight into the memory map, each handler is called with a
 * Command built from Params, and the test checks both the handler's Result and the map afterwards.
 * All steps share one retry manager, so their order matters: read marks, the retry and removal
 * each act on state left by earlier calls.
 */
package com.zenlatix.ds.kernel.modules.relayserver.triggerretry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.triggerretry.RetryRecord;
import com.zenlatix.ds.triggerretry.RetryStatus;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;
import com.zenlatix.ds.triggerretry.Unread;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The web Studio's trigger retry commands (TriggerRetryManagerServlet) against an in-memory retry
 * manager: listing records (with the task's trigger), filtering by unread state, marking them
 * read in one operation, retrying and removing.
 */
class TriggerRetryCommandHandlersTest {

	/** In-memory retry records; unread changes are held until executeOperation. */
	static class MemoryRetryManager implements TriggerRetryManager {
		/**
		 * LinkedHashMap keeps insertion order, so listings return records in the order they were
		 * added and record 1 comes first.
		 */
		final Map<String, RetryRecord> records = new LinkedHashMap<String, RetryRecord>();
		/**
		 * Keyed by identity because a DBOperation serves only as a handle. Each operation owns its
		 * list of id and Unread pairs until executeOperation applies them.
		 */
		final Map<DBOperation, List<Object[]>> pending = new java.util.IdentityHashMap<DBOperation, List<Object[]>>();
		/**
		 * Holds the ids passed to retryTask, in call order.
		 */
		final List<String> retried = new ArrayList<String>();

		public boolean isAvailable() { return true; }
		/**
		 * Counts every record that is UNREAD, whether or not its task still exists.
		 */
		public int getUnreadCount() {
			int n = 0;
			for (RetryRecord r : records.values()) {
				if (r.getUnread() == Unread.UNREAD) n++;
			}
			return n;
		}
		public RetryRecord getRetryRecord(String id) { return records.get(id); }
		public RetryRecord[] getAllRetryRecord() { return records.values().toArray(new RetryRecord[0]); }
		public RetryRecord[] getRetryRecords(Unread unread) {
			List<RetryRecord> l = new ArrayList<RetryRecord>();
			for (RetryRecord r : records.values()) {
				if (r.getUnread() == unread) l.add(r);
			}
			return l.toArray(new RetryRecord[0]);
		}
		public void removeRetryRecord(String[] ids) {
			for (String id : ids) records.remove(id);
		}
		public String retryTask(String id) { retried.add(id); return "exec-" + id; }
		/**
		 * A null op starts a new batch. Passing the returned op back adds to the same batch, which
		 * is how several ids become one operation. Records do not change until executeOperation
		 * runs.
		 */
		public DBOperation changeUnread(String id, Unread unread, DBOperation op) {
			if (op == null) { op = new DBOperation(); pending.put(op, new ArrayList<Object[]>()); }
			pending.get(op).add(new Object[] { id, unread });
			return op;
		}
		/**
		 * Threads a single operation through every record id. With no records, it returns the op
		 * it was given.
		 */
		public DBOperation changeAllUnread(Unread unread, DBOperation op) {
			for (String id : records.keySet()) op = changeUnread(id, unread, op);
			return op;
		}
		/**
		 * Removes the batch from pending and applies each queued change to the stored records.
		 */
		public void executeOperation(DBOperation op) {
			for (Object[] change : pending.remove(op)) records.get(change[0]).setUnread((Unread) change[1]);
		}
	}

	/**
	 * A minimal concrete Trigger that lets the task carry a trigger name. copyTrigger returns the
	 * same instance rather than a copy.
	 */
	static class TestTrigger extends Trigger {
		private static final long serialVersionUID = 1L;
		public int getTriggerType() { return 0; }
		public String getDisplayName() { return "test"; }
		public String getDescription() { return "test trigger"; }
		public Trigger copyTrigger(ITriggerManager triggerManager) { return this; }
	}

	private final MemoryRetryManager retryManager = new MemoryRetryManager();

	/**
	 * The context answers getDataSpiderShell. The shell's getProxy returns the retry manager for
	 * TriggerRetryManager and the trigger manager for any other class. getTask returns the task
	 * only for "daily_task". Every other call on these proxies returns null, which would throw for
	 * a method with a primitive return type.
	 */
	private CommandContext context() {
		Task task = new Task("daily_task", "schedule", "sales", "load");
		Trigger trigger = new TestTrigger();
		trigger.setTriggerName("every day");
		task.setTrigger(trigger);
		TriggerManager triggerManager = (TriggerManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { TriggerManager.class }, (p, m, a) -> m.getName().equals("getTask")
						? ("daily_task".equals(a[0]) ? task : null) : null);
		DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DataSpiderShell.class }, (p, m, a) -> {
					if (m.getName().equals("getProxy")) {
						return a[0] == TriggerRetryManager.class ? retryManager : triggerManager;
					}
					return null;
				});
		return (CommandContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { CommandContext.class }, (p, m, a) -> m.getName().equals("getDataSpiderShell") ? shell : null);
	}

	/**
	 * Builds an execution-error record that has not been retried, with a single input entry named
	 * "date", and stores it directly in the memory map under id.
	 */
	private void addRecord(String id, String taskId) {
		RetryRecord r = new RetryRecord();
		r.setId(id);
		r.setTaskId(taskId);
		r.setSaveReason(SaveReason.EXECUTION_ERROR);
		r.setExitStatus("10");
		r.setExecutionId("e" + id);
		r.setRetryStatus(RetryStatus.NOT_RETRIED);
		r.setInputDataMap(Collections.singletonMap("date", "2026-12-12"));
		retryManager.records.put(id, r);
	}

	/**
	 * Params with the same name can repeat; two "id" params are how a handler receives several
	 * ids.
	 */
	private static Command command(Param... params) {
		Command c = new Command("cmd", null);
		for (Param p : params) c.addParam(p);
		return c;
	}

	@Test
	void recordsListReadAndRetry() throws Exception {
		addRecord("1", "daily_task");
		addRecord("2", "deleted_task");
		addRecord("3", "daily_task");
		CommandContext ctx = context();

		// a record whose task is gone is left out of the list
		Result all = new GetRetryRecordCommandHandler().handleCommand(ctx, command());
		// Three records exist, but record 2 names "deleted_task", for which the trigger manager
		// proxy returns null, so only records 1 and 3 are listed.
		assertEquals(2, all.getParams().length);
		Param first = all.getParams()[0];
		assertEquals("1", first.getParam("id").getText());
		// The trigger name comes from the task's trigger, looked up through the trigger manager by
		// the record's task id.
		assertEquals("every day", first.getParam("triggerName").getText());
		assertEquals("EXECUTION_ERROR", first.getParam("saveReason").getText());
		assertEquals("1", first.getParam("unread").getText());

		// The handler answers "2" while some record is unread and "1" once none is, as the later
		// checks show.
		assertEquals("2", new GetImageStatusCommandHandler().handleCommand(ctx, command()).getParams()[0].getText());

		// mark 1 and 3 read in one operation
		new ChangeUnreadCommandHandler().handleCommand(ctx, command(new Param("id", "1"), new Param("id", "3"),
				new Param("unread", "0")));
		assertEquals(Unread.READ, retryManager.records.get("1").getUnread());
		assertEquals(Unread.UNREAD, retryManager.records.get("2").getUnread());
		assertEquals(0, new GetRetryRecordByUnreadCommandHandler().handleCommand(ctx,
				command(new Param("unread", "1"))).getParams().length); // 2 is unread but its task is gone
		// record 2 is still unread
		assertEquals("2", new GetImageStatusCommandHandler().handleCommand(ctx, command()).getParams()[0].getText());
		// no id: every record
		new ChangeUnreadCommandHandler().handleCommand(ctx, command(new Param("unread", "0")));
		// After every record is marked read, no record is unread and the status drops to "1".
		assertEquals("1", new GetImageStatusCommandHandler().handleCommand(ctx, command()).getParams()[0].getText());

		Result input = new GetInputDataCommandHandler().handleCommand(ctx, command(new Param("id", "1")));
		// The single input entry comes back as a "param" element whose "name" child holds the key.
		assertEquals("date", input.getParams()[0].getParams("param")[0].getParam("name").getText());

		Result exec = new ExecuteCommandHandler().handleCommand(ctx, command(new Param("id", "3")));
		// The handler returns the id that retryTask produced, here "exec-" followed by the record
		// id.
		assertEquals("exec-3", exec.getParams()[0].getText());

		new RemoveRetryRecordCommandHandler().handleCommand(ctx, command(new Param("id", "1"), new Param("id", "2")));
		// Records 1 and 2 are removed, leaving only record 3.
		assertEquals(1, retryManager.records.size());
		assertNull(retryManager.records.get("1"));
	}
}
