/*
 * Builds a WSDL definition for a trigger through the javax.wsdl object model rather than a DOM
 * tree and prints it to standard output. createWSDL obtains a factory for a named implementation
 * class, then creates the definition, a request message, a port type using that message, a binding
 * on that port type and a service on that binding, in that order because each step takes the
 * previous result. Only after all of them exist does it add them to the definition, which the
 * writer then serializes. The trigger's namespace, not an endpoint URL, is the target namespace
 * and the namespace of every QName.
 */
package com.zenlatix.ds.trigger.wstrigger;

import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.ibm.wsdl.extensions.soap.SOAPBodyImpl;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;

public class WSDLFactory2 {
  
  private static final String NS_APACHESOAP = "http://xml.apache.org/xml-soap"; //$NON-NLS-1$
  private static final String NS_WSDLSOAP = "http://schemas.xmlsoap.org/wsdl/soap/"; //$NON-NLS-1$
  private static final String NS_SOAPENC = "http://schemas.xmlsoap.org/soap/encoding/"; //$NON-NLS-1$
  private static final String NS_XSD = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$
  private static final String NS_WSDL = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$
  private static final String NS_XMLNS = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$

  
  /**
   * Writes the WSDL for a sample trigger to standard output; the map values here are schema type
   * names rather than display labels, and no helper in this class reads them.
   */
  public static void main(String[] args) throws Exception {
    Map output = new LinkedHashMap();
    output.put("res", "string"); //$NON-NLS-1$ //$NON-NLS-2$
    Map argMap = new LinkedHashMap();
    argMap.put("Code", "string"); //$NON-NLS-1$ //$NON-NLS-2$
    argMap.put("Value", "int"); //$NON-NLS-1$ //$NON-NLS-2$
    WebServicesTrigger trigger = new WebServicesTriggerImpl(
    		Messages.getString("WSDLFactory2.TRIGGER_NAME"), "estimate", "getString", "http://sampleuser.example/", false, output, argMap, "sampleuser", "sampleuser"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    WSDLFactory2.createWSDL(trigger);
  }
  
  public static void createWSDL(WebServicesTrigger trigger) throws WSDLException{
    // The implementation class is named explicitly; if it cannot be loaded or instantiated,
    // newInstance throws WSDLException, which propagates to the caller.
    javax.wsdl.factory.WSDLFactory factory = javax.wsdl.factory.WSDLFactory.newInstance("org.apache.wsif.wsdl.WSIFWSDLFactoryImpl"); //$NON-NLS-1$
    Definition definition = createDefinition(trigger, factory);
    Message requestMessage = createRequestMessage(trigger, definition);
    PortType portType  = createPortType(trigger, definition, requestMessage);
    Binding binding = createBinding(trigger, definition, portType);
    Service service = createService(trigger, definition, binding);
    // Objects made by the definition's create methods belong to it only once added, and the writer
    // prints just what is added here.
    definition.addMessage(requestMessage);
    definition.addPortType(portType);
    definition.addBinding(binding);
    definition.addService(service);
    
    // The definition goes to standard output; an IOException is printed rather than thrown, the
    // writer opened on the file path is closed in finally, and a failure inside writeWSDL surfaces
    // as WSDLException.
    BufferedWriter bw = null;
    try{
      WSDLWriter writer = factory.newWSDLWriter();
      writer.writeWSDL(definition, System.out);
      bw = new BufferedWriter(new FileWriter("C:\\download\\test")); //$NON-NLS-1$
    }catch(IOException e){
      e.printStackTrace();
    }finally{
      try{
        if(bw != null) bw.close();
      }catch(IOException e){
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Sets the target namespace and binds the impl prefix to the trigger's namespace, alongside the
   * fixed SOAP, encoding, schema and WSDL prefixes that the writer can use when it prints
   * qualified names.
   */
  private static Definition createDefinition(WebServicesTrigger trigger, javax.wsdl.factory.WSDLFactory factory) throws WSDLException{
    Definition definition = factory.newDefinition();
    definition.setTargetNamespace(trigger.getNameSpace());
    definition.addNamespace("impl", trigger.getNameSpace()); //$NON-NLS-1$
    definition.addNamespace("apachesoap", "http://xml.apache.org/xml-soap"); //$NON-NLS-1$ //$NON-NLS-2$
    definition.addNamespace("wsdlsoap", "http://schemas.xmlsoap.org/wsdl/soap/"); //$NON-NLS-1$ //$NON-NLS-2$
    definition.addNamespace("soapenc", "http://schemas.xmlsoap.org/soap/encoding/"); //$NON-NLS-1$ //$NON-NLS-2$
    definition.addNamespace("xsd", "http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$ //$NON-NLS-2$
    definition.addNamespace("wsdl", "http://schemas.xmlsoap.org/wsdl/"); //$NON-NLS-1$ //$NON-NLS-2$
    
    return definition;
  }
  
  /**
   * The message QName is the trigger namespace with the operation name as local part, and the
   * message holds one part named name.
   */
  private static Message createRequestMessage(WebServicesTrigger trigger, Definition definition) throws WSDLException{
    Message requestMessage = definition.createMessage();
    requestMessage.setQName(new QName(trigger.getNameSpace(), trigger.getOperationName()));
    Part part = definition.createPart();
    part.setName("name"); //$NON-NLS-1$
    part.setTypeName(new QName(trigger.getNameSpace(), "aaa")); //$NON-NLS-1$
    requestMessage.addPart(part);
    return requestMessage;
  }

  
  /**
   * The operation's input refers to the message object itself, so the message must be created
   * first; the port type is named after the operation plus PortType.
   */
  private static PortType createPortType(WebServicesTrigger trigger, Definition definition, Message inputMessage){
    PortType portType = definition.createPortType();
    portType.setQName(new QName(trigger.getNameSpace(), trigger.getOperationName() + "PortType")); //$NON-NLS-1$
    Operation operation = definition.createOperation();
    operation.setName(trigger.getOperationName());
    Input input = definition.createInput();
    definition.createOutput();
    input.setMessage(inputMessage);
    input.setName("input"); //$NON-NLS-1$
    operation.setInput(input);
    portType.addOperation(operation);
    return portType;
  }

  /**
   * The binding is tied to the port type object and gets one binding operation whose input carries
   * a SOAP body in encoded use with the SOAP encoding style. SOAPBodyImpl is instantiated
   * directly, so the body is built without the factory's extension registry.
   */
  private static Binding createBinding(WebServicesTrigger trigger, Definition definition, PortType portType){
    Binding binding = definition.createBinding();
    binding.setPortType(portType);
    binding.setQName(new QName(trigger.getNameSpace(), "aaaaa")); //$NON-NLS-1$
    BindingOperation bindingOperation = definition.createBindingOperation();
    bindingOperation.setName("bindingOperation"); //$NON-NLS-1$
    BindingInput bindingInput = definition.createBindingInput();
    bindingInput.setName("bindingInput"); //$NON-NLS-1$
    SOAPBody soapBody = new SOAPBodyImpl();
    List<String> encodingList = new ArrayList<String>();
    encodingList.add("http://schemas.xmlsoap.org/soap/encoding/"); //$NON-NLS-1$
    soapBody.setEncodingStyles(encodingList);
    soapBody.setNamespaceURI("http://localhost:7700/dataspider/webServices/test"); //$NON-NLS-1$
    soapBody.setUse("encoded"); //$NON-NLS-1$
    bindingInput.addExtensibilityElement(soapBody);
    bindingOperation.setBindingInput(bindingInput);
    binding.addBindingOperation(bindingOperation);
    return binding;
  }
  
  /**
   * The service is named after the operation plus Service and has one port named after the
   * operation plus PortType; the port's SOAP address is marked required, and its element type is
   * the address element of the WSDL SOAP namespace.
   */
  private static Service createService(WebServicesTrigger trigger, Definition definition, Binding binding){
    Service service = definition.createService();
    service.setQName(new QName(trigger.getNameSpace(), trigger.getOperationName() + "Service")); //$NON-NLS-1$
    Port port = definition.createPort();
    port.setName(trigger.getOperationName() + "PortType"); //$NON-NLS-1$
    port.setBinding(binding);
    SOAPAddress soapAddress = new SOAPAddressImpl();
    soapAddress.setElementType(new QName("http://schemas.xmlsoap.org/wsdl/soap/", "address")); //$NON-NLS-1$ //$NON-NLS-2$
    soapAddress.setLocationURI("http://aaaaa/"); //$NON-NLS-1$
    soapAddress.setRequired(Boolean.TRUE);
    port.addExtensibilityElement(soapAddress);
    service.addPort(port);
    return service;
  }
}
