package com.zenlatix.ds.trigger.wstrigger;

import com.zenlatix.ds.common.trigger.Trigger;

/**
 * Base type for triggers started by a web-service call. getPath returns the endPoint field, which
 * WSDLFactory uses as the URL path.
 */
public abstract class WebServicesTrigger extends Trigger {
	
	private String endPoint;
	private String operationName;
	private String nameSpace;
	private boolean useScriptVariableName;

	public String getPath() {
		return endPoint;
	}

	public void setPath(String endPoint) {
		this.endPoint = endPoint;
	}
	
	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	
	public String getNameSpace() {
    return nameSpace;
  }

  public void setNameSpace(String nameSpace) {
    this.nameSpace = nameSpace;
  }

  public boolean isUseScriptVariableName() {
    return useScriptVariableName;
  }

  public void setUseScriptVariableName(boolean useScriptVariableName) {
    this.useScriptVariableName = useScriptVariableName;
  }

  /**
   * The description joins two localized messages, one with the path and one with the operation
   * name; toString returns the same text.
   */
  public String getDescription() {
		return Messages.getString("WebServicesTrigger.AT_ACCESSING", new String[]{getPath()}) + Messages.getString("WebServicesTrigger.EXECUTE", new String[]{getOperationName()}); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Type code 3 marks a web-services trigger.
	 */
	public int getTriggerType() {
		return 3;
	}

	public String toString() {
		return getDescription();
	}
	
	public String getDisplayName(){
		return "WebServicesTrigger"; //$NON-NLS-1$
	}

}
