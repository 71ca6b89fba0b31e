package com.zenlatix.ds.trigger.wstrigger;

import com.zenlatix.ds.common.trigger.Trigger;

import java.util.Map;

/**
 * Base type for triggers started by a web-service call. getPath returns the endPoint field, which
 * WSDLFactory uses as the URL path.
 */
public abstract class WebServicesTrigger extends Trigger {

	private static final long serialVersionUID = -935245596146725162L;

	/**
	 * How a call reaches the script: as one parameter per body part, or as the whole SOAP envelope
	 * (then the WSDL is the one written by hand).
	 */
	public enum IoType {
		BODY_PARAMETER, ENVELOPE
	}

	/**
	 * The binding style of the generated WSDL.
	 */
	public enum WsdlStyle {
		RPC_ENCODED, DOCUMENT_LITERAL
	}
	
	private String endPoint;
	private String operationName;
	private String nameSpace;
	private boolean useScriptVariableName;
	private IoType ioType = IoType.BODY_PARAMETER;
	private WsdlStyle wsdlStyle = WsdlStyle.RPC_ENCODED;
	private String wsdlByHand = ""; //$NON-NLS-1$
	private Map inType;
	private Map outType;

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

  public IoType getIoType() {
    return ioType;
  }

  public void setIoType(IoType ioType) {
    this.ioType = ioType;
  }

  public WsdlStyle getWsdlStyle() {
    return wsdlStyle;
  }

  public void setWsdlStyle(WsdlStyle wsdlStyle) {
    this.wsdlStyle = wsdlStyle;
  }

  /**
   * @return the WSDL written by hand, used with {@link IoType#ENVELOPE}; "" otherwise
   */
  public String getWsdlByHand() {
    return wsdlByHand;
  }

  public void setWsdlByHand(String wsdlByHand) {
    this.wsdlByHand = wsdlByHand;
  }

  /**
   * @return the input parameters of the operation: name to type display name, in call order
   */
  public Map getInType() {
    return inType;
  }

  public void setInType(Map inType) {
    this.inType = inType;
  }

  /**
   * @return the output parameters of the operation: name to type display name, in reply order
   */
  public Map getOutType() {
    return outType;
  }

  public void setOutType(Map outType) {
    this.outType = outType;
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
