/*
 * Holds the settings of a trigger bound to a service namespace and path, with issuer credentials,
 * on top of the base Trigger fields. copyTrigger asks the trigger manager for all tasks, derives a
 * new trigger name from them and a new service path from the tasks whose triggers share this
 * namespace, then builds a fresh instance that keeps the namespace and credentials. getDescription
 * formats the namespace and path through a message lookup.
 */
package com.zenlatix.ds.trigger.appfabrictrigger;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppFabricTrigger extends Trigger {
	public static final String VARIABLE_NAME_SERVICENAMESPACE = "trigger.serviceNamespace";
	public static final String VARIABLE_NAME_SERVICEPATH = "trigger.servicePath";
	public static final String VARIABLE_NAME_ISSUERNAME = "trigger.issuerName";

	private String issuerName;
	private String issuerSecret;
	private String serviceNamespace;
	private String servicePath;

	public AppFabricTrigger() {
		// Each instance, copies included, gets a fresh ID at construction.
		this.setTriggerId(GID.nextID());
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public String getIssuerSecret() {
		return issuerSecret;
	}

	public void setIssuerSecret(String issuerSecret) {
		this.issuerSecret = issuerSecret;
	}

	public String getServiceNamespace() {
		return serviceNamespace;
	}

	public void setServiceNamespace(String serviceName) {
		this.serviceNamespace = serviceName;
	}

	public String getServicePath() {
		return servicePath;
	}

	public void setServicePath(String servicePath) {
		this.servicePath = servicePath;
	}

	@Override
	public Trigger copyTrigger(ITriggerManager triggerManager)
			throws Exception {

		// All tasks are fetched once and reused for both name derivations.
		Task[] allTask = triggerManager.getAllTasks();

		String newTriggerName = TriggerUtil.newName(allTask,
				this.getTriggerName());
		// Only paths within this trigger's namespace are passed, so the new path is derived
		// against that namespace alone.
		String newServicePath = TriggerUtil.newName(getSameNamespaceServicePathArray(allTask),this.getServicePath());

		AppFabricTrigger trigger = new AppFabricTrigger();
		trigger.setTriggerName(newTriggerName);
		trigger.setUser(this.getUser());
		trigger.setPassword(this.getPassword());
		// Args and output are copied into new maps so edits to the copy's maps do not reach this
		// trigger's maps.
		trigger.setArgs(new HashMap<>(getArgs()));
		trigger.setOutput(new HashMap<>(getOutput()));
		trigger.setIssuerName(getIssuerName());
		trigger.setIssuerSecret(getIssuerSecret());
		trigger.setServiceNamespace(this.getServiceNamespace());
		trigger.setServicePath(newServicePath);
		return trigger;
	}
	
	public String getDescription() {
		return Messages.getString("AppFabricTrigger.label.description",new String[]{getServiceNamespace(),getServicePath()});
	}

	@Override
	public String getDisplayName() {
		return "AppFabricTrigger";
	}

	public int getTriggerType() {
		return 8;
	}

	public static int[] getPermittedPackageType() {
		return new int[] {};
	}

	private String[] getSameNamespaceServicePathArray(Task[] allTasks) {
		List<String> exitstedServicePathList = new ArrayList<String>();

		for (Task task : allTasks) {
			// Every task's trigger must be an AppFabricTrigger with a non-null namespace here, or
			// the cast or equals call throws.
			AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();
			if (trigger.getServiceNamespace().equals(getServiceNamespace())) {
				exitstedServicePathList.add(trigger.getServicePath());
			}
		}

		return exitstedServicePathList.toArray(new String[exitstedServicePathList.size()]);
	}

	public static String getModuleComponentName() {
		return "AppFabric Trigger";
	}

}
