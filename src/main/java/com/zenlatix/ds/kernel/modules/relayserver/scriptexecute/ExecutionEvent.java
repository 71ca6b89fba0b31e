/*
 * Models the progress events that a script run emits, and turns each one into a Param named event
 * for XML delivery to polling clients. Every event carries its EventType's numeric code as the
 * type attribute. generate builds the param and then calls the configureParam hook, through which
 * each nested subclass adds its own attributes and child params. The subclasses cover run, script
 * and component start and end, compile errors, messages, breakpoints and variable assignments.
 */
package com.zenlatix.ds.kernel.modules.relayserver.scriptexecute;

import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.designer.ScriptCompileException;

import java.io.PrintWriter;
import java.io.StringWriter;

//スクリプト実行イベント情報
public abstract class ExecutionEvent {
	/**
	 * The numeric codes are what clients receive, grouped by range: lifecycle 0 to 7, evaluation
	 * and variables in the 100s, log levels in the 1000s, then compile error, system message and
	 * breakpoint further out. Changing a value changes the type attribute that is sent.
	 */
	public static enum EventType {
		ExecutionStarted(0), ScriptStarted(1), TransactionStarted(2), ComponentStarted(
				3), ComponentEnded(4), TransactionEnded(5), ScriptEnded(6), ExecutionEnded(
				7), EvaluationSucceeded(100), EvaluationFailed(101), VariableSet(
				102), Error(1000), Notice(1001), Warn(1002), Info(1003), Fwarn(
				1004), Finfo(1005), Finest(1006), Debug(1007), Dev(1008), CompileError(
				5000), SystemMessage(10000), Breakpoint(100000);

		private final int typeValue;

		private EventType(int typeValue) {
			this.typeValue = typeValue;
		}

		public int getTypeValue() {
			return this.typeValue;
		}
	}

	/**
	 * Fixed by each subclass constructor, so an event's type never changes after creation.
	 */
	private final EventType type;

	public ExecutionEvent(EventType type) {
		this.type = type;
	}

	public EventType getType() {
		return this.type;
	}

	/**
	 * Example: a ScriptEndEvent with exit status 0 becomes an event param with type "6" and
	 * exitStatus "0". The type attribute is added before configureParam runs, so no subclass can
	 * leave it out.
	 */
	public Param generate() {
		Param event = new Param("event");

		event.addAttribute("type", String.valueOf(getType().getTypeValue()));
		configureParam(event);

		return event;
	}

	/**
	 * The default adds nothing. Overrides call super first, so anything added here later would
	 * come before the subclass data.
	 */
	protected void configureParam(Param eventParam) {
	}

	public static class CompileErrorEvent extends ExecutionEvent {
		private final Throwable exception;

		public CompileErrorEvent(ScriptCompileException e) {
			super(EventType.CompileError);
			// Only the cause of the compile exception is kept, so the message and stack trace sent
			// describe the underlying error and not the wrapper.
			this.exception = e.getCause();
		}

		@Override
		protected void configureParam(Param eventParam) {
			super.configureParam(eventParam);
			eventParam.addParam("message", this.exception.getMessage());
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);

			// The full stack trace is captured into a string and sent as the detail child param.
			this.exception.printStackTrace(pw);
			eventParam.addParam("detail", writer.toString());
		}
	}

	public static class MessageEvent extends ExecutionEvent {
		private final String message;

		/**
		 * One class serves every message-like type, so the caller chooses the EventType, such as
		 * Error or Debug.
		 */
		public MessageEvent(EventType type, String message) {
			super(type);
			this.message = message;
		}

		public String getMessage() {
			return this.message;
		}

		@Override
		protected void configureParam(Param eventParam) {
			super.configureParam(eventParam);
			eventParam.addParam("message", getMessage());
		}
	}

	public static class ExecutionStartEvent extends ExecutionEvent {
		private final String executionId;
		private final long currentTime;

		/**
		 * The timestamp is supplied by the caller and not read from the clock here, so it reflects
		 * when the caller observed the start.
		 */
		public ExecutionStartEvent(String executionId, long currentTime) {
			super(EventType.ExecutionStarted);
			this.executionId = executionId;
			this.currentTime = currentTime;
		}

		@Override
		protected void configureParam(Param eventParam) {
			super.configureParam(eventParam);
			// executionID and timestamp are both attributes; the timestamp is written as the
			// decimal form of the given long.
			eventParam.addAttribute("executionID", this.executionId);
			eventParam.addAttribute("timestamp", String
					.valueOf(this.currentTime));
		}
	}

	public static class ExecutionEndEvent extends ExecutionEvent {
		private final int exitStatus;
		private final long currentTime;
		private final Failure failure;

		public ExecutionEndEvent(int exitStatus, long currentTime,
				Failure failure) {
			super(EventType.ExecutionEnded);
			this.exitStatus = exitStatus;
			this.currentTime = currentTime;
			this.failure = failure;
		}

		@Override
		protected void configureParam(Param eventParam) {
			super.configureParam(eventParam);
			eventParam.addAttribute("exitStatus", String
					.valueOf(this.exitStatus));
			eventParam.addAttribute("timestamp", String
					.valueOf(this.currentTime));

			// Failure data is added only when a failure is present; a missing message code becomes
			// an empty failureCode rather than being left out.
			if (this.failure != null) {
				eventParam
						.addParam(
								"failureCode",
								this.failure.getMessageCode() == null ? ""
										: this.failure.getMessageCode()
												.toString());
				eventParam.addParam("failureMessage", this.failure.getMessage());
				eventParam.addParam("failureDetail", this.failure.getDetail());
			}
		}
	}

	public static class ScriptStartEvent extends ExecutionEvent {
		private final String scriptID;

		public ScriptStartEvent(String scriptID) {
			super(EventType.ScriptStarted);
			this.scriptID = scriptID;
		}

		@Override
		protected void configureParam(Param eventParam) {
			super.configureParam(eventParam);
			eventParam.addAttribute("id", this.scriptID);
		}
	}

	public static class ScriptEndEvent extends ExecutionEvent {
		private final int exitStatus;

		public ScriptEndEvent(int exitStatus) {
			super(EventType.ScriptEnded);
			this.exitStatus = exitStatus;
		}

		@Override
		protected void configureParam(Param eventParam) {
			super.configureParam(eventParam);
			eventParam.addAttribute("exitStatus", String
					.valueOf(this.exitStatus));
		}
	}

	public static class ComponentStartEvent extends ExecutionEvent {
		private final String componentID;
		private final String componentName;
		private final long currentTime;

		public ComponentStartEvent(String componentID, String componentName,
				long currentTime) {
			super(EventType.ComponentStarted);
			this.componentID = componentID;
			this.componentName = componentName;
			this.currentTime = currentTime;
		}

		public String getComponentID() {
			return this.componentID;
		}

		public String getComponentName() {
			return this.componentName;
		}

		public long getCurrentTime() {
			return this.currentTime;
		}

		@Override
		protected void configureParam(Param eventParam) {
			super.configureParam(eventParam);
			eventParam.addAttribute("id", getComponentID());
			eventParam.addAttribute("name", getComponentName());
			eventParam.addAttribute("timestamp", String
					.valueOf(getCurrentTime()));
		}
	}

	public static class ComponentEndEvent extends ExecutionEvent {
		private final String componentID;
		private final String componentName;
		private final Failure failure;
		private final long currentTime;

		public ComponentEndEvent(String componentID, String componentName,
				Failure failure, long currentTime) {
			super(EventType.ComponentEnded);
			this.componentID = componentID;
			this.componentName = componentName;
			this.failure = failure;
			this.currentTime = currentTime;
		}

		public String getComponentID() {
			return this.componentID;
		}

		public String getComponentName() {
			return this.componentName;
		}

		public long getCurrentTime() {
			return this.currentTime;
		}

		@Override
		protected void configureParam(Param eventParam) {
			super.configureParam(eventParam);
			eventParam.addAttribute("id", getComponentID());
			eventParam.addAttribute("name", getComponentName());
			eventParam.addAttribute("timestamp", String
					.valueOf(getCurrentTime()));

			// The component exit status is derived here and not passed in: no failure gives "0",
			// and any failure gives "-1" plus the same three failure params that the run-end event
			// uses.
			if (this.failure == null) {
				eventParam.addAttribute("exitStatus", "0");
			} else {
				eventParam.addAttribute("exitStatus", "-1");
				eventParam.addParam(
						"failureCode",
						this.failure.getMessageCode() == null ? ""
								: this.failure.getMessageCode().toString());
				eventParam.addParam("failureMessage", this.failure.getMessage());
				eventParam.addParam("failureDetail", this.failure.getDetail());
			}
		}
	}

	public static class BreakpointEvent extends ExecutionEvent {
		public BreakpointEvent() {
			super(EventType.Breakpoint);
		}

		/**
		 * The override is empty and does not call super, so a breakpoint event carries only its
		 * type attribute, 100000.
		 */
		@Override
		protected void configureParam(Param eventParam) {
		}
	}

	public static class VariableSetEvent extends ExecutionEvent {
		private final String variableID;
		private final String variableValue;

		public VariableSetEvent(String variableID, String variableValue) {
			super(EventType.VariableSet);
			this.variableID = variableID;
			this.variableValue = variableValue;
		}

		@Override
		protected void configureParam(Param eventParam) {
			super.configureParam(eventParam);
			// The value goes into a nested variable param, with the variable ID as its id
			// attribute.
			eventParam.addParam(new Param("variable", this.variableValue)
					.attr("id", this.variableID));
		}
	}
}
