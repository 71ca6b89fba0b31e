package com.zenlatix.ds.trigger.wstrigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebServicesTriggerImpl extends WebServicesTrigger {
  
  private static final long serialVersionUID = -3250146839013629508L;
  
  /**
   * Makes a new trigger with a fresh id from GID.nextID().
   */
  public WebServicesTriggerImpl(String triggerName, String endPoint, String operationName, String nameSpace,boolean useScriptVariableName, Map output,
      Map args, String user, String password) {
    this(GID.nextID(), triggerName, endPoint, operationName, nameSpace, useScriptVariableName, output, args, user,
        password);
  }
  
  /**
   * Makes a new trigger with a fresh id, as the Studio's wizard defines it: how calls reach the
   * script, the WSDL style, the WSDL written by hand (ENVELOPE only) and the operation's parameter
   * types (name to type display name) besides the script's arguments and outputs.
   */
  public WebServicesTriggerImpl(String triggerName, String endPoint, IoType ioType, String operationName,
      String nameSpace, WsdlStyle wsdlStyle, boolean useScriptVariableName, String wsdlByHand, Map inType,
      Map outType, Map args, Map output, String user, String password) {
    this(GID.nextID(), triggerName, endPoint, operationName, nameSpace, useScriptVariableName, output, args, user,
        password);
    Assert.notNull(ioType, "ioType"); //$NON-NLS-1$
    Assert.notNull(wsdlStyle, "wsdlStyle"); //$NON-NLS-1$
    setIoType(ioType);
    setWsdlStyle(wsdlStyle);
    setWsdlByHand(wsdlByHand);
    setInType(inType);
    setOutType(outType);
  }

  /**
   * The id, endPoint, operationName, nameSpace and user must be non-blank; the name, maps and
   * password must only be non-null, so an empty password is allowed.
   */
  public WebServicesTriggerImpl(String triggerId, String triggerName, String endPoint, String operationName, String nameSpace, boolean useScriptVariableName, Map output, Map args, String user,
      String password) {
    Assert.notNullNorBlank(triggerId, "triggerId"); //$NON-NLS-1$
    Assert.notNull(triggerName, "triggerName"); //$NON-NLS-1$
    Assert.notNullNorBlank(endPoint, "endPoint"); //$NON-NLS-1$
    Assert.notNullNorBlank(operationName, "operationName"); //$NON-NLS-1$
    Assert.notNullNorBlank(nameSpace, "nameSpace"); //$NON-NLS-1$
    Assert.notNull(output, "output"); //$NON-NLS-1$
    Assert.notNull(args, "args"); //$NON-NLS-1$
    Assert.notNullNorBlank(user, "user"); //$NON-NLS-1$
    Assert.notNull(password, "password"); //$NON-NLS-1$
    setTriggerId(triggerId);
    setTriggerName(triggerName);
    setPath(endPoint);
    setOperationName(operationName);
    setNameSpace(nameSpace);
    setUseScriptVariableName(useScriptVariableName);
    setOutput(output);
    setArgs(args);
    setUser(user);
    setPassword(password);
  }
  
  /**
   * The copy gets a fresh id plus a name and endpoint that differ from every existing task, so the
   * copy does not clash with the source's URL. The argument and output maps are copied into new
   * LinkedHashMaps, which keep the order that the WSDL part order depends on; the parameter
   * type maps keep their order.
   */
  public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
    Task[] allTasks = triggerManager.getAllTasks();
    String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
    String endPoint = TriggerUtil.newName(urlArray(allTasks), getPath());
    String operationName = getOperationName();
    String nameSpace = getNameSpace();
    boolean useScriptVariableName = isUseScriptVariableName();
    Map output = new LinkedHashMap(getOutput());
    Map args = new LinkedHashMap(getArgs());
    String user = getUser();
    String password = getPassword();
    WebServicesTriggerImpl copy = new WebServicesTriggerImpl(triggerName, endPoint, operationName, nameSpace, useScriptVariableName, output, args, user, password);
    copy.setIoType(getIoType());
    copy.setWsdlStyle(getWsdlStyle());
    copy.setWsdlByHand(getWsdlByHand());
    copy.setInType(getInType() == null ? null : new LinkedHashMap(getInType()));
    copy.setOutType(getOutType() == null ? null : new LinkedHashMap(getOutType()));
    return copy;
  }
  
  /**
   * Casts each task's trigger to WebServicesTrigger, so every task from this manager must hold one
   * or a ClassCastException is thrown.
   */
  private String[] urlArray(Task[] allTasks) {
    String[] urls = new String[allTasks.length];
    for (int i = 0; i < urls.length; i++) {
      urls[i] = ((WebServicesTrigger) allTasks[i].getTrigger()).getPath();
    }
    return urls;
  }
  
  public static String getModuleComponentName() {
    return "Web Services Trigger"; //$NON-NLS-1$
  }
  
  /**
   * Fixed list of package type codes under which this module is allowed.
   */
  public static int[] getPermittedPackageType() {
    return new int[]{4, 5, 2, 0};
  }
  
}
