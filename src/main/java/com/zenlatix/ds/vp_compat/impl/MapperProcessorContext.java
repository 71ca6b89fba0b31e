/*
 * Wraps a ProcessorContext so that mapping code gets its own ExpressionManager. loadProxy answers
 * requests for exactly that class with an instance created per wrapper, and every other call is
 * forwarded to the wrapped context, including all variable reads and writes. Each
 * DocumentMapper.execute call creates a fresh wrapper, so each execution starts with a new
 * manager.
 */
package com.zenlatix.ds.vp_compat.impl;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.script.variable.ProcessorContext;
import com.zenlatix.ds.script.variable.Value;
import com.zenlatix.ds.vp_compat.mapper.fastconverter.ExpressionManager;

import java.math.BigDecimal;
import java.util.function.Function;

public class MapperProcessorContext implements ProcessorContext {

	private final ProcessorContext context;
	/**
	 * Shared by every caller that receives this wrapper, and lives as long as the wrapper does.
	 */
	private final ExpressionManager expressionManager = new ExpressionManager();

	public MapperProcessorContext(ProcessorContext context) {
		this.context = context;
	}


	@Override
	public String getExecutionID() {
		return context.getExecutionID();
	}

	@Override
	public String getExecutionOwner() {
		return context.getExecutionOwner();
	}

	@Override
	public String getExecutionProjectName() {
		return context.getExecutionProjectName();
	}

	@Override
	public String getExecutionScriptName() {
		return context.getExecutionScriptName();
	}

	@Override
	public String getScriptOption(String key) {
		return context.getScriptOption(key);
	}
	@Override
	public String getScriptRunnerOption(String key) {
		return context.getScriptRunnerOption(key);
	}

	@Override
	public Value getValue(String componentName, String variableName) {
		return context.getValue(componentName, variableName);
	}

	@Override
	public Value getValue(String variableName) {
		return context.getValue(variableName);
	}

	@Override
	public boolean isParallelStreamProcessing() throws Exception {
		// With no wrapped context, parallel stream processing is reported as off.
		if(context == null){
			return false;
		}
		return context.isParallelStreamProcessing();
	}

	@Override
	public void registerChildThread(Thread thread) throws Exception {
		// With no wrapped context, the thread is not registered anywhere.
		if(context == null){
			return;
		}

		context.registerChildThread(thread);
	}

	@Override
	public <T> T loadProxy(Class<T> clazz) throws Exception {
		// Uses an exact class match, so a request for any other class, even one related to
		// ExpressionManager, goes to the wrapped context.
		if(clazz.equals(ExpressionManager.class)) {
			return clazz.cast(expressionManager);
		}

		return context.loadProxy(clazz);
	}

	@Override
	public LoggingContext log() {
		return context.log();
	}

	@Override
	public void setBigDecimal(String variableName, BigDecimal value) throws Exception {
		context.setBigDecimal(variableName, value);
	}

	@Override
	public void setBoolean(String variableName, boolean value) throws Exception {
		context.setBoolean(variableName, value);
	}

	@Override
	public void setBytes(String variableName, Object value) throws Exception {
		context.setBytes(variableName, value);
	}

	@Override
	public void setDate(String variableName, long value) throws Exception {
		context.setDate(variableName, value);
	}

	@Override
	public void setInt(String variableName, int value) throws Exception {
		context.setInt(variableName, value);
	}

	@Override
	public void setNull(String variableName) throws Exception {
		context.setNull(variableName);
	}

	@Override
	public void setString(String variableName, String value) throws Exception {
		context.setString(variableName, value);
	}

	@Override
	public void setXML(String variableName, Object value) throws Exception {
		context.setXML(variableName, value);
	}


	@Override
	public <K, V> V computeAttributeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
		return context.computeAttributeIfAbsent(key, mappingFunction);
	}


	/**
	 * Returns the same instance that loadProxy hands out for ExpressionManager.class.
	 */
	public ExpressionManager getExpressionManager() {
		return expressionManager;
	}

}
