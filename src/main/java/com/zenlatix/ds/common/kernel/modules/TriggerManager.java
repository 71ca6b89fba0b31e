/*
 * Contract for a module that manages trigger tasks. It lists trigger module names and their
 * metadata, keeps the task set through add, update, remove and suspend calls, and turns tasks on
 * or off. It also builds wizards, converts tasks to and from Properties, and runs connection
 * tests. It extends both Module and ITriggerManager, so implementers carry both contracts.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.kernel.Module;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.trigger.ITriggerManager;

import java.util.Properties;

public interface TriggerManager extends Module, ITriggerManager {
	String[] getModuleNames() throws Exception;
	TriggerModuleMetaData getMetaData(String moduleName) throws Exception;
	boolean isAccept(String moduleName) throws Exception;

	Task getTask(String name) throws Exception;
	Task[] getAllTasks()  throws Exception;
	Task[] getAllTasksAsRoot()  throws Exception;
	
	void addTask(Task task) throws Exception;
	void updateTask(Task task) throws Exception;
	void removeTask(Task task) throws Exception;
	void suspendTask(Task task) throws Exception;
	
	Wizard createWizard(String moduleName, String tagName, Properties context) throws Exception;
	/**
	 * configureTask and toProperties move between a Task and a Properties map in opposite
	 * directions.
	 */
	void configureTask(Task task, Properties props) throws Exception;
	Properties toProperties(Task task) throws Exception;
	DialogResponse connectTest(Task task) throws Exception;
	
	void setEnabled(Task task, boolean enabled) throws Exception;
	boolean isEnabled(Task task) throws Exception;
	
	/**
	 * The class and the method are named as strings, and parameter types and values come as two
	 * arrays given in the same positional order.
	 */
	Object invoke(String className, String methodName, Class[] paramTypes, Object[] params) throws Exception;
}
