/*
 * Runs a processor built from a definition text as one component of a runtime script. init must
 * come first: it builds the Processor and records its class's simple name. execute then runs the
 * processor through a ProcessorContextImpl while this component is marked as current on the
 * RuntimeContext, and it stores the returned map as the component's data. start, succeeded and
 * failed report lifecycle events to the context, and they open or close a PSP block transaction
 * when a block ID is set and the script is not in parallel stream processing. The inner context
 * lets the processor read options, execution details and variables, and write variables through
 * typed setters.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.script.variable.Processor;
import com.zenlatix.ds.script.variable.ProcessorBuilderFactory;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.script.variable.Value;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Function;

/**
 * <p>[EN]processor component runtime[/EN]<p>
 * <p>[KO]processor 컴포넌트 런타임[/KO]<p>
 */
public final class RuntimeVariableProcessing extends RuntimeComponent {

	private static final long serialVersionUID = -6898558867476798359L;

	/**
	 * Null until init succeeds; execute refuses to run without it.
	 */
	private Processor processor;

	private String processorName;

	private String pspBlockID;
	private PSPBlockComponentType pspBlockComponentType;

	/**
	 * @param script
	 * @param id
	 * @param name
	 */
	public RuntimeVariableProcessing(RuntimeScript script, String id,
			String name) {
		super(script, id, name);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zenlatix.ds.script.runtime.RuntimeComponent#init(java.lang.String)
	 */
	public void init(String definition) throws Exception {
		String processorScript = definition;
		this.processor = ProcessorBuilderFactory.createBuilder().buildProcessor(
				processorScript);
		// Taken from the built object's runtime class, so it names whichever Processor
		// implementation the builder returned.
		this.processorName = this.processor.getClass().getSimpleName();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zenlatix.ds.script.runtime.RuntimeComponent#execute(com.zenlatix.ds.script.runtime.RuntimeContext)
	 */
	public void execute(RuntimeContext context) throws Exception {

		// Guards against execute being called before init, or after init threw.
		if (this.processor == null) {
			throw new IllegalStateException("Processor is not ready.");
		}

		// A fresh adapter is made for each run; it reads this component's script and the given
		// RuntimeContext.
		ProcessorContextImpl pc = new ProcessorContextImpl(context);
		try {
			// Marks this component as the running one before the processor starts; the finally
			// block clears it again.
			context.setCurrentComponentID(getID());

			// processing
			Map result = this.processor.execute(pc);
			// The processor's map becomes this component's data; a null result is passed through
			// as is.
			super.setData(result);

		} finally {
			// Runs even when the processor throws, so a failed run does not leave this ID marked
			// as current.
			context.clearCurrentComponentID();
		}
	}
	
	public void start(RuntimeContext context) throws Exception {
 		// Preparation happens before the context is told the component has started.
 		prepare();
 		context.componentStart(this);
 		
 		// A block transaction starts only when a PSP block ID is set and the script is not in
 		// parallel stream processing. succeeded and failed use the same test, so each begin has a
 		// matching end.
 		if (pspBlockID != null && getScript().isParallelStreamProcessing() == false) {
			PSPBlockUtil.startPSPBlockTransaction(context, pspBlockID, pspBlockComponentType);
		}
	}

	public void succeeded(RuntimeContext context) throws Exception {
		context.componentSucceeded(this);
		
		if (pspBlockID != null && getScript().isParallelStreamProcessing() == false) {
			// Ends the block transaction with true to mark success, after the context has recorded
			// the success.
			PSPBlockUtil.endPSPBlockTransaction(context, pspBlockComponentType, true);
		}
	}
	
	public void failed(RuntimeContext context, Throwable t) throws Exception {
		try {
			// The error output is recorded before the context is notified of the failure.
			ErrorOutputUtil.setErrorOutput(this, t);
			
			// Without resume, the exception built by componentFailed is thrown. With resume, it is
			// stored as this component's failure and the method returns normally.
			if (!resumeProcessingAfterFailure()) {
 				throw context.componentFailed(this, t);
 			} else {
 				ComponentFailedException e = context.componentFailed(this, t);
 				super.setFailure(e);
 			}
		} finally {
			if (pspBlockID != null && getScript().isParallelStreamProcessing() == false) {
				// This sits in finally, so the block transaction ends with false even when
				// componentFailed's exception is being thrown.
				PSPBlockUtil.endPSPBlockTransaction(context, pspBlockComponentType, false);
			}
		}
	}

	
	/**
	 * [EN]get processor name of RuntimeVariableProcessing[/EN]
	 * [KO]RuntimeVariableProcessing의 processor 이름을 가져온다[/KO]
	 * @return [EN]processor name[/EN]
	 * 			[KO]processor 이름[/KO]
	 */
	public String getProcessorName() {
		return this.processorName;
	}

	/**
	 * A non-static inner class: its getScript calls reach the enclosing component's script, while
	 * logging, proxies and execution details come from the wrapped RuntimeContext.
	 */
	class ProcessorContextImpl implements ProcessorContext {

		private final RuntimeContext context;

		ProcessorContextImpl(RuntimeContext context) {
			this.context = context;
		}

		@Override
		public LoggingContext log() {
			// The RuntimeContext itself is returned, since it is usable as a LoggingContext.
			return this.context;
		}

		@Override
		public <T> T loadProxy(Class<T> cls) throws Exception {
			return this.context.loadProxy(cls);
		}

		@Override
		public String getScriptOption(String key) {
			// The option value is cast to String, so a non-String entry throws ClassCastException;
			// a missing key gives null.
			return (String) getScript().getOption().get(key);
		}

		@Override
		public boolean isParallelStreamProcessing() throws Exception {
			// Reads the script option rather than the script's own flag used in start. If the
			// option is absent the result is false; otherwise only "true", ignoring case, gives
			// true.
			String option = getScriptOption("KEY_OPTION_PARALLEL_STREAM_PROCESSING");
			if( option==null ) return false;
			return Boolean.valueOf(option);
		}

		@Override
		public Value getValue(String nameOrID) {
			return getScript().getVariable(nameOrID);
		}

		@Override
		public Value getValue(String componentName, String variableNameOrID) {

			RuntimeComponent c = getScript().getComponent(componentName);
			if (c == null) {
				// An unknown component yields null here, while the setters throw
				// NoSuchElementException for unknown variables.
				return null;
			}
			return c.getValueObject(variableNameOrID);

		}

		@Override
		public void setNull(String nameOfID) throws Exception {
			// Each setter looks the variable up by name or ID and throws NoSuchElementException
			// when it is absent, so no write reaches a variable that does not exist.
			RuntimeVariable v = getScript().getVariable(nameOfID);
			if (v == null) {
				throw new NoSuchElementException(nameOfID);
			}
			v.setValue(null, getScript().context);
		}

		@Override
		public void setString(String nameOfID, String value) throws Exception {
			RuntimeVariable v = getScript().getVariable(nameOfID);
			if (v == null) {
				throw new NoSuchElementException(nameOfID);
			}

			// Type code 0 takes the variable's own typed setter; any other type receives the raw
			// String through the generic setValue, which converts it.
			if (v.getType() == 0) {
				((RuntimeVariable_string) v).setValue(value, getScript().context);
			} else {
				v.setValue(value, getScript().context);
			}
		}

		@Override
		public void setInt(String nameOfID, int value) throws Exception {
			RuntimeVariable v = getScript().getVariable(nameOfID);
			if (v == null) {
				throw new NoSuchElementException(nameOfID);
			}

			// An int variable gets the primitive directly; others get an autoboxed Integer to
			// convert.
			if (v.getType() == 1) {
				((RuntimeVariable_int) v).setValue(value, getScript().context);
			} else {
				v.setValue(value, getScript().context);
			}
		}

		@Override
		public void setBoolean(String nameOfID, boolean value) throws Exception {
			RuntimeVariable v = getScript().getVariable(nameOfID);
			if (v == null) {
				throw new NoSuchElementException(nameOfID);
			}

			if (v.getType() == 4) {
				((RuntimeVariable_boolean) v).setValue(value, getScript().context);
			} else {
				// A non-boolean variable receives the text "true" or "false", so for example an
				// int variable is given a string to parse.
				v.setValue(String.valueOf(value), getScript().context);
			}
		}

		@Override
		public void setDate(String nameOfID, long value) throws Exception {
			RuntimeVariable v = getScript().getVariable(nameOfID);
			if (v == null) {
				throw new NoSuchElementException(nameOfID);
			}

			// A date variable takes the milliseconds directly. Other types get a Timestamp, so for
			// example 1000 arrives as the instant one second after the epoch.
			if (v.getType() == 3) {
				((RuntimeVariable_date) v).setValue(value, getScript().context);
			} else {
				v.setValue(new Timestamp(value), getScript().context);
			}
		}

		@Override
		public void setBigDecimal(String nameOrID, BigDecimal value)
				throws Exception {
			RuntimeVariable v = getScript().getVariable(nameOrID);
			if (v == null) {
				throw new NoSuchElementException(nameOrID);
			}

			if (v.getType() == 2) {
				((RuntimeVariable_decimal) v).setValue(value, getScript().context);
			} else {
				v.setValue(value, getScript().context);
			}

		}

		@Override
		public void setBytes(String nameOrID, Object value) throws Exception {
			RuntimeVariable v = getScript().getVariable(nameOrID);
			if (v == null) {
				throw new NoSuchElementException(nameOrID);
			}
			// Bytes and XML have no typed branch; the object goes straight to the variable's
			// generic setValue.
			v.setValue(value, getScript().context);
		}

		@Override
		public void setXML(String nameOrID, Object value) throws Exception {
			RuntimeVariable v = getScript().getVariable(nameOrID);
			if (v == null) {
				throw new NoSuchElementException(nameOrID);
			}
			v.setValue(value, getScript().context);
		}

		@Override
		public <K, V> V computeAttributeIfAbsent(K key,
				Function<? super K, ? extends V> mappingFunction) {
			return this.context.computeAttributeIfAbsent(key,
					mappingFunction);
		}

		@Override
		public String getExecutionID() {
			return this.context.getExecutionID();
		}

		@Override
		public String getExecutionOwner() {
			return this.context.getExecutionOwner();
		}

		@Override
		public String getExecutionProjectName() {
			return this.context.getExecutionProjectName();
		}

		@Override
		public String getExecutionScriptName() {
			return this.context.getExecutionScriptName();
		}

		@Override
		public String getScriptRunnerOption(String key) {
			return this.context.getScriptRunnerOption(key);
		}

		@Override
		public void registerChildThread(Thread thread) throws Exception {
			this.context.registerChildThread(thread);
		}

	}
	
	public String getPSPBlockID() {
		return pspBlockID;
	}

	public void setPSPBlockID(String pspBlockID) {
		// The stored ID is built by PSPBlockUtil from the given ID and this component, so
		// getPSPBlockID may return something other than what was passed in.
		this.pspBlockID = PSPBlockUtil.buildPSPBlockId(pspBlockID, this);
	}

	public PSPBlockComponentType getPSPBlockComponentType() {
		return pspBlockComponentType;
	}

	public void setPSPBlockComponentType(PSPBlockComponentType pspBlockComponentType) {
		this.pspBlockComponentType = pspBlockComponentType;
	}									
	
}
