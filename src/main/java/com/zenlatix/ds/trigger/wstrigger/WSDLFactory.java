/*
 * Builds a WSDL 1.1 document as a DOM tree that describes one web-services trigger as a single
 * rpc/encoded SOAP operation. createWSDL makes the root wsdl:definitions element, then appends a
 * request message, a response message, a port type, a binding and a service, each built by its own
 * helper from the trigger's operation name, argument map and output map. The helpers link their
 * elements only through names derived from the operation name and the impl prefix, so they must
 * agree on those suffixes. The endpoint URL from createNamespace serves as target namespace, impl
 * namespace, body namespace and service address alike.
 */
package com.zenlatix.ds.trigger.wstrigger;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WSDLFactory {
  
  /**
   * Localized display names of the parameter types; the values of a trigger's argument and output
   * maps are compared with these to pick an XML Schema type, so they must match the labels stored
   * with the trigger.
   */
  public static final String DISPLAYNAME_STRING = Messages.getString("WSDLFactory.DISPLAY_NAME_STRING"); //$NON-NLS-1$

  public static final String DISPLAYNAME_INT = Messages.getString("WSDLFactory.DISPLAY_NAME_INT"); //$NON-NLS-1$

  public static final String DISPLAYNAME_DECIMAL = Messages.getString("WSDLFactory.DISPLAY_NAME_DECIMAL"); //$NON-NLS-1$

  public static final String DISPLAYNAME_DATE = Messages.getString("WSDLFactory.DISPLAY_NAME_DATE"); //$NON-NLS-1$

  public static final String DISPLAYNAME_BOOLEAN = Messages.getString("WSDLFactory.DISPLAY_NAME_BOOLEAN"); //$NON-NLS-1$

  public static final String DISPLAYNAME_BYTES = Messages.getString("WSDLFactory.DISPLAY_NAME_BINARY"); //$NON-NLS-1$

  public static final String DISPLAYNAME_XML = Messages.getString("WSDLFactory.DISPLAY_NAME_XML"); //$NON-NLS-1$

  public static final String ENCODING = Messages.getString("WSDLFactory.7"); //$NON-NLS-1$

  
  private static String SERVER_NAME = "http://"+LocalSystem.getServerHost()+":"+LocalSystem.getServerPort(); //$NON-NLS-1$ //$NON-NLS-2$
  
  /**
   * Inserted between the port and the trigger path in every URL that createNamespace builds.
   */
  private static String DOC_BASE = ""; //$NON-NLS-1$

  /**
   * Prints the WSDL for a sample trigger with two arguments and one output; because
   * useScriptVariableName is false, Code becomes part in1 of type xsd:string, Value becomes in2 of
   * type xsd:int, and res becomes out1, all inside messages named getStringRequest and
   * getStringResponse.
   */
  public static void main(String[] args) {
    Map output = new LinkedHashMap();
    output.put("res", Messages.getString("WSDLFactory.DISPLAY_NAME_STRING")); //$NON-NLS-1$ //$NON-NLS-2$
    Map argMap = new LinkedHashMap();
    argMap.put("Code", Messages.getString("WSDLFactory.DISPLAY_NAME_STRING")); //$NON-NLS-1$ //$NON-NLS-2$
    argMap.put("Value", Messages.getString("WSDLFactory.DISPLAY_NAME_INT")); //$NON-NLS-1$ //$NON-NLS-2$
    WebServicesTrigger trigger = new WebServicesTriggerImpl(
    		Messages.getString("WSDLFactory.TRIGGER_NAME"), "estimate", 
        "getString", "http://sampleuser.example/", false, output, argMap, "sampleuser", "sampleuser"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    try {
      Document doc = createWSDL(trigger, "localhost", 7700); //$NON-NLS-1$
      System.out.println(XMLUtil.toString(doc));
    } catch (XMLException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Same as the four-argument form with useSSL false, so every URL in the document uses http.
   */
  public static Document createWSDL(WebServicesTrigger trigger, String hostAddr, int hostPort) throws XMLException{
    return createWSDL(trigger, hostAddr, hostPort, false);
  }

  /**
   * The xmlns attributes declare the prefixes that the helpers' element names and references use
   * (wsdl, wsdlsoap, xsd, impl), so a helper that brings in a new prefix needs a matching
   * declaration here.
   */
  public static Document createWSDL(WebServicesTrigger trigger, String hostAddr, int hostPort, boolean useSSL) throws XMLException{
    Document wsdlDoc = XMLUtil.createDocument();
    Element definitions =  wsdlDoc.createElement("wsdl:definitions"); //$NON-NLS-1$
    definitions.setAttribute("targetNamespace", createNamespace(trigger, hostAddr, hostPort, useSSL)); //$NON-NLS-1$
    definitions.setAttribute("xmlns:impl", createNamespace(trigger, hostAddr, hostPort, useSSL)); //$NON-NLS-1$
    definitions.setAttribute("xmlns:apachesoap", "http://xml.apache.org/xml-soap"); //$NON-NLS-1$ //$NON-NLS-2$
    definitions.setAttribute("xmlns:wsdlsoap", "http://schemas.xmlsoap.org/wsdl/soap/"); //$NON-NLS-1$ //$NON-NLS-2$
    definitions.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/"); //$NON-NLS-1$ //$NON-NLS-2$
    definitions.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$ //$NON-NLS-2$
    definitions.setAttribute("xmlns:wsdl", "http://schemas.xmlsoap.org/wsdl/"); //$NON-NLS-1$ //$NON-NLS-2$
    definitions.setAttribute("xmlns", "http://schemas.xmlsoap.org/wsdl/"); //$NON-NLS-1$ //$NON-NLS-2$
    
    // Children are appended in dependency order: the messages, then the port type that names them,
    // the binding that names the port type, and the service that names the binding.
    definitions.appendChild(createRequestMessage(wsdlDoc, trigger));
    definitions.appendChild(createResponseMessage(wsdlDoc, trigger));
    definitions.appendChild(createPortType(wsdlDoc, trigger));
    definitions.appendChild(createBinding(wsdlDoc, trigger, hostAddr, hostPort, useSSL));
    definitions.appendChild(createService(wsdlDoc, trigger, hostAddr, hostPort, useSSL));
    wsdlDoc.appendChild(definitions);
    return wsdlDoc;
  }
  
  /**
   * Makes one wsdl:part per argument in the iteration order of the argument map, so a
   * LinkedHashMap keeps the declared order. Parts are named by the map key when
   * useScriptVariableName is set, otherwise in1, in2 and so on; createPortType must produce the
   * same names in the same order for parameterOrder. A null type value is turned into a string
   * first, so dispName2XmlSchemaName is never handed null from here.
   */
  private static Element createRequestMessage(Document wsdlDoc, WebServicesTrigger trigger){
    Element message = XMLUtil.createElement(wsdlDoc, "wsdl:message"); //$NON-NLS-1$
    message.setAttribute("name", trigger.getOperationName()+"Request"); //$NON-NLS-1$ //$NON-NLS-2$

    int count =1;
    for(Iterator iterator = trigger.getArgs().keySet().iterator();iterator.hasNext();){
      String key = iterator.next().toString();
      Object tmp = trigger.getArgs().get(key);
      String value = ""; //$NON-NLS-1$
      if(tmp != null){
        value = tmp.toString();
      }
      Element part = XMLUtil.createElement(wsdlDoc, "wsdl:part"); //$NON-NLS-1$
      if(trigger.isUseScriptVariableName()){
        part.setAttribute("name", key); //$NON-NLS-1$
      }else{
        part.setAttribute("name", "in"+count); //$NON-NLS-1$ //$NON-NLS-2$
      }
      part.setAttribute("type", "xsd:"+dispName2XmlSchemaName(value)); //$NON-NLS-1$ //$NON-NLS-2$
      message.appendChild(part);
      count++;
    }
    return message;
  }

  
  /**
   * Mirrors createRequestMessage over the output map, naming generated parts out1, out2 and so on;
   * these names never appear in parameterOrder.
   */
  private static Element createResponseMessage(Document wsdlDoc, WebServicesTrigger trigger){
    Element message = XMLUtil.createElement(wsdlDoc, "wsdl:message"); //$NON-NLS-1$
    message.setAttribute("name", trigger.getOperationName()+"Response"); //$NON-NLS-1$ //$NON-NLS-2$
    
    int count =1;
    for(Iterator iterator = trigger.getOutput().keySet().iterator();iterator.hasNext();){
      String key = iterator.next().toString();
      Object tmp = trigger.getOutput().get(key);
      String value = ""; //$NON-NLS-1$
      if(tmp != null){
        value = tmp.toString();
      }
      Element part = XMLUtil.createElement(wsdlDoc, "wsdl:part"); //$NON-NLS-1$
      if(trigger.isUseScriptVariableName()){
        part.setAttribute("name", key); //$NON-NLS-1$
      }else{
        part.setAttribute("name", "out"+count); //$NON-NLS-1$ //$NON-NLS-2$
      }
      part.setAttribute("type", "xsd:"+dispName2XmlSchemaName(value)); //$NON-NLS-1$ //$NON-NLS-2$
      message.appendChild(part);
      count++;
    }

    return message;
  }
  
  /**
   * Declares the single operation with its input and output, each pointing at a message through
   * the impl prefix and the exact names that createRequestMessage and createResponseMessage give.
   */
  private static Element createPortType(Document wsdlDoc, WebServicesTrigger trigger){
    Element portType = XMLUtil.createElement(wsdlDoc, "wsdl:portType"); //$NON-NLS-1$
    portType.setAttribute("name", trigger.getOperationName()+"PortType"); //$NON-NLS-1$ //$NON-NLS-2$
    Element operation = XMLUtil.createElement(wsdlDoc, "wsdl:operation"); //$NON-NLS-1$
    operation.setAttribute("name", trigger.getOperationName()); //$NON-NLS-1$
    // parameterOrder lists the request part names separated by spaces; count starts at 0 here, so
    // "in"+(count+1) yields in1, in2 just as the message loop does. For arguments Code and Value
    // the value is "in1 in2", or "Code Value" when script variable names are used.
    StringBuilder order = new StringBuilder();
    int count = 0;
    for(Iterator iterator = trigger.getArgs().keySet().iterator();iterator.hasNext();){
      String key = iterator.next().toString();
      if(count != 0) order.append(" "); //$NON-NLS-1$
      if(trigger.isUseScriptVariableName()){
        order.append(key);
      }else{
        order.append("in"+(count+1)); //$NON-NLS-1$
      }
      count++;
    }
    operation.setAttribute("parameterOrder", order.toString()); //$NON-NLS-1$
    Element  input = XMLUtil.createElement(wsdlDoc, "wsdl:input"); //$NON-NLS-1$
    input.setAttribute("name", trigger.getOperationName()+"Request"); //$NON-NLS-1$ //$NON-NLS-2$
    input.setAttribute("message", "impl:"+trigger.getOperationName()+"Request"); //$NON-NLS-1$ //$NON-NLS-2$
    Element output = XMLUtil.createElement(wsdlDoc, "wsdl:output"); //$NON-NLS-1$
    output.setAttribute("name", trigger.getOperationName()+"Response"); //$NON-NLS-1$ //$NON-NLS-2$
    output.setAttribute("message", "impl:"+trigger.getOperationName()+"Response"); //$NON-NLS-1$ //$NON-NLS-2$

    portType.appendChild(operation);
    operation.appendChild(input);
    operation.appendChild(output);
    return portType;
  }

  /**
   * Binds the port type to SOAP over HTTP in rpc style with an empty soapAction; both input and
   * output bodies use SOAP encoding and carry the endpoint URL as their namespace.
   */
  private static Element createBinding(Document wsdlDoc, WebServicesTrigger trigger, String hostAddr, int hostPort, boolean useSSL){
    Element binding = XMLUtil.createElement(wsdlDoc, "wsdl:binding"); //$NON-NLS-1$
    // The binding name must equal the binding reference that createService builds, and the type
    // must name the port type from createPortType.
    binding.setAttribute("name", trigger.getOperationName()+"PortTypeSoapBinding"); //$NON-NLS-1$ //$NON-NLS-2$
    binding.setAttribute("type", "impl:"+trigger.getOperationName()+"PortType"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    Element wsdlSorpBinding  = XMLUtil.createElement(wsdlDoc, "wsdlsoap:binding"); //$NON-NLS-1$
    wsdlSorpBinding.setAttribute("style", "rpc"); //$NON-NLS-1$ //$NON-NLS-2$
    wsdlSorpBinding.setAttribute("transport", "http://schemas.xmlsoap.org/soap/http"); //$NON-NLS-1$ //$NON-NLS-2$
    Element  operation = XMLUtil.createElement(wsdlDoc, "wsdl:operation"); //$NON-NLS-1$
    operation.setAttribute("name", trigger.getOperationName()); //$NON-NLS-1$
    Element wsdlSoapOperation = XMLUtil.createElement(wsdlDoc, "wsdlsoap:operation"); //$NON-NLS-1$
    wsdlSoapOperation.setAttribute("soapAction", ""); //$NON-NLS-1$ //$NON-NLS-2$
    Element input = XMLUtil.createElement(wsdlDoc, "wsdl:input"); //$NON-NLS-1$
    input.setAttribute("name", trigger.getOperationName()+"Request"); //$NON-NLS-1$ //$NON-NLS-2$
    Element inputBody = XMLUtil.createElement(wsdlDoc, "wsdlsoap:body"); //$NON-NLS-1$
    inputBody.setAttribute("use", "encoded"); //$NON-NLS-1$ //$NON-NLS-2$
    inputBody.setAttribute("encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/"); //$NON-NLS-1$ //$NON-NLS-2$
    inputBody.setAttribute("namespace", createNamespace(trigger, hostAddr, hostPort, useSSL)); //$NON-NLS-1$
    Element output = XMLUtil.createElement(wsdlDoc, "wsdl:output"); //$NON-NLS-1$
    output.setAttribute("name", trigger.getOperationName()+"Response"); //$NON-NLS-1$ //$NON-NLS-2$
    Element outputBody = XMLUtil.createElement(wsdlDoc, "wsdlsoap:body"); //$NON-NLS-1$
    outputBody.setAttribute("use", "encoded"); //$NON-NLS-1$ //$NON-NLS-2$
    outputBody.setAttribute("encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/"); //$NON-NLS-1$ //$NON-NLS-2$
    outputBody.setAttribute("namespace", createNamespace(trigger, hostAddr, hostPort, useSSL)); //$NON-NLS-1$
    
    binding.appendChild(wsdlSorpBinding);
    binding.appendChild(operation);
    operation.appendChild(wsdlSoapOperation);
    operation.appendChild(input);
    operation.appendChild(output);
    input.appendChild(inputBody);
    output.appendChild(outputBody);
    return binding;
  }
  
  /**
   * Publishes one port whose address location is the same URL used as the target namespace. For
   * operation getString the service is getStringPortTypeService, and its port refers to
   * impl:getStringPortTypeSoapBinding.
   */
  private static Element createService(Document wsdlDoc, WebServicesTrigger trigger, String hostAddr, int hostPort, boolean useSSL){
    Element service = XMLUtil.createElement(wsdlDoc, "wsdl:service"); //$NON-NLS-1$
    service.setAttribute("name" , trigger.getOperationName()+"PortTypeService"); //$NON-NLS-1$ //$NON-NLS-2$
    Element port = XMLUtil.createElement(wsdlDoc, "wsdl:port"); //$NON-NLS-1$
    port.setAttribute("name", trigger.getOperationName() + "PortType"); //$NON-NLS-1$ //$NON-NLS-2$
    port.setAttribute("binding", "impl:"+trigger.getOperationName() + "PortTypeSoapBinding"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    Element address = XMLUtil.createElement(wsdlDoc, "wsdlsoap:address"); //$NON-NLS-1$
    String location =  createNamespace(trigger, hostAddr, hostPort, useSSL);
    address.setAttribute("location", location); //$NON-NLS-1$
    service.appendChild(port);
    port.appendChild(address);
    return service;
  }
  
  
  private static String createNamespace(WebServicesTrigger trigger, String hostAddr, int hostPort, boolean useSSL){
    StringBuilder builder = new StringBuilder();
    if(useSSL) builder.append("https://"); //$NON-NLS-1$
    else builder.append("http://"); //$NON-NLS-1$
    builder.append(hostAddr);
    builder.append(":"); //$NON-NLS-1$
    builder.append(hostPort);
    builder.append(DOC_BASE);
    builder.append(trigger.getPath());
    return builder.toString();
  }
  
  /**
   * Compares the display name with each localized label in turn; date maps to dateTime, binary to
   * base64Binary, and both the XML label and any unmatched name map to string. Matching is exact
   * and case-sensitive, and a null argument throws NullPointerException.
   */
  public static String dispName2XmlSchemaName(String dispName){
    if(dispName.equals(DISPLAYNAME_STRING)){
      return "string"; //$NON-NLS-1$
    }else if(dispName.equals(DISPLAYNAME_INT)){
      return "int"; //$NON-NLS-1$
    }else if(dispName.equals(DISPLAYNAME_DECIMAL)){
      return "decimal"; //$NON-NLS-1$
    }else if(dispName.equals(DISPLAYNAME_DATE)){
      return "dateTime"; //$NON-NLS-1$
    }else if(dispName.equals(DISPLAYNAME_BOOLEAN)){
      return "boolean"; //$NON-NLS-1$
    }else if(dispName.equals(DISPLAYNAME_BYTES)){
      return "base64Binary"; //$NON-NLS-1$
    }else if(dispName.equals(DISPLAYNAME_XML)){
      return "string"; //$NON-NLS-1$
    }else{
      return "string"; //$NON-NLS-1$
    }
  }

}
