/*
 * Calls one WSDL operation through Axis and returns the first element of the response body as an
 * XML document under the key main_data. The constructor reads all settings once. execute logs
 * around doExecute, which checks the three names, has postRequest build, configure and send the
 * SOAP message, then reshapes the response body. Around invoke, configureSendCookie adds stored
 * cookies and saveReceiveCookie records Set-Cookie and Set-Cookie2 values. Both use getCookieMap,
 * which keeps cookies in two context attributes keyed by endpoint host and then cookie name, so
 * later calls to the same host send them back.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.wsdl.Service;
import javax.xml.namespace.QName;
import javax.xml.soap.MimeHeader;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPFault;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.client.Call;
import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class GetWebServicesOperation implements Operation {
    
    /**
     * Context attribute keys under which getCookieMap keeps the host-keyed cookie maps; version 1
     * holds Set-Cookie values sent back as Cookie, version 2 holds Set-Cookie2 values sent back as
     * Cookie2.
     */
    final static String KEY_SAVE_VERSION_1_COOKIE_MAP = "webservices_adapter.webservices_exec.save_version_1_cookie_map";
    final static String KEY_SAVE_VERSION_2_COOKIE_MAP = "webservices_adapter.webservices_exec.save_version_2_cookie_map";
    
    /**
     * Declares a single XML output named main_data whose schema the factory derives from the
     * configuration; doExecute returns its document under the same key.
     */
    static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
        XMLOutput output = new XMLOutput("main_data");
        String xmlSchema = GetWebServicesOperationFactory.createOutXMLSchema(conf, context);
        output.setSchema(xmlSchema);
        return new OutputValueConstraint[] {
            output,
        };
    }

    /**
     * Declares the matching main_data XML input; postRequest reads that key and, when it is
     * absent, sends an empty element named after the operation.
     */
    static InputValueConstraint[] getInput(OperationConfiguration conf, OperationContext context) throws Exception {
        XMLInput input = new XMLInput("main_data");
        String xmlSchema = GetWebServicesOperationFactory.createInXMLSchema(conf, context);
        input.setSchema(xmlSchema);
        return new InputValueConstraint[] {
            input,
        };
    }
    
    private final OperationContext context;
    
    private final WebServicesResource resource;
    
    private final String serviceName;
    
    private final String portName;

    private final String operationName;
    
    /**
     * Null unless ENVELOPE_CHECK is set; when non-null its text is sent as the whole SOAP message
     * and the main_data input is ignored.
     */
    private final String manualEnvelope;
    
    /**
     * USE_BASIC_AUTHENTICATION uses userName and password below, USE_GR_SETTING (the default)
     * defers to the resource's settings, and any other value sends no credentials.
     */
    private final String usingAuthentication;
    private final String userName;
    private final String password;
    
    private final boolean sendCookieEnable;
    
    /**
     * Missing names become empty strings here and are rejected only later by doExecute, so an
     * incomplete configuration still constructs.
     */
    GetWebServicesOperation(OperationConfiguration conf, OperationContext context, WebServicesResource resource) {
        Assert.notNull(conf,"OperationConfiguration");
        Assert.notNull(context,"OperationContext");
        Assert.notNull(resource,"resource");
        
        this.context = context;
        this.resource = resource;
        
        serviceName = conf.getValue("SERVICES_NAME").toString("");
        portName = conf.getValue("PORT_NAME").toString("");
        operationName = conf.getValue("OPERATION_NAME").toString("");

        boolean manual = conf.getValue("ENVELOPE_CHECK").toBoolean(false);
        if(manual) {
            manualEnvelope = conf.getValue("ENVELOPE_TEXTAREA").toString("");
        } else {
            manualEnvelope = null;
        }
        
        usingAuthentication = conf.getValue("USING_AUTHENTICATION").toString("USE_GR_SETTING");
        userName = conf.getValue("KEY_AUTHENTICATION_USER_NAME").toString("");

        // An encrypted stored password is decrypted here, so the field holds the text that
        // configureAuthentication passes to the Call.
        Configuration.Value passwordValue = conf.getValue("KEY_AUTHENTICATION_PASSWORD");
        if(passwordValue.isEncrypted()) {
            password = passwordValue.decryptPassword();
        }
        else {
            password = passwordValue.toString("");
        }
        
        sendCookieEnable = conf.getValue("KEY_SEND_COOKIE_ENABLE").toBoolean(false);
    }
    
    @Override
    public Map execute(Map inputData) throws Exception {
        // The end message is logged in finally so it appears even when doExecute or postRequest
        // throws.
        context.log().finfo(Messages.getString("GetWebServicesOperation.WS_EXECUTE_START", new String[] {operationName }));
        try {
            return doExecute(inputData);
        }
        finally {
            context.log().finfo(Messages.getString("GetWebServicesOperation.WS_EXECUTE_END", new String[] {operationName }));
        }
    }
    
    private Map doExecute(Map inputData) throws Exception {
    	// Fails with InvalidPropertyConfigurationException for the first empty name, checked as
    	// service, port, then operation, before any WSDL is read or request sent.
    	if(serviceName == null || serviceName.equals("")) {
            throw new InvalidPropertyConfigurationException(Messages.getString("InvalidPropertyException")+Messages.getString("ServiceConstraint.Label"));
    	}
    	
        if(portName == null || portName.equals("")){
            throw new InvalidPropertyConfigurationException(Messages.getString("InvalidPropertyException")+Messages.getString("PortConstraint.Label"));
        }
        
    	if(operationName == null || operationName.equals("")){
            throw new InvalidPropertyConfigurationException(Messages.getString("InvalidPropertyException")+Messages.getString("OperationConstraint.Label"));
        }
    	
        /* 
         * 入力データを作成しSOAPEnvelopeからSOAPBodyの子要素を送信し、
         * 結果を取得する。
         */
    	SOAPEnvelope responseEnvelope = postRequest(inputData);
    	
        if(context.log().isDebugEnabled()) {
            context.log().debug("** response:\n"+XMLUtil.toString(responseEnvelope));
        }
        
        SOAPBody body = responseEnvelope.getBody();

        // A fault is only logged as a warning; no exception is thrown here, and the body is still
        // converted and returned like a normal response.
        if(body.hasFault()) {
            // TODO フォルトっぽいのでどうするか
            SOAPFault fault = body.getFault();
            context.log().warn( XMLUtil.toString(fault));
        }
        
        // XML Schemaに対応するとき、要素名は与えられたものに統一
        Util.convertSoapBody(body, operationName);
        
        // Deep-imports the body's first child element into a fresh document so the returned result
        // is detached from the SOAP message.
        Document responseDocument = XMLUtil.createDocument();
        Node node = responseDocument.importNode(DOMUtil.getFirstChildElement(body), true);
        responseDocument.appendChild(node);
        
        Map<String, Object> ret = new HashMap<>();
        ret.put("main_data", responseDocument);
        
        return ret;
    }
    
    /**
     * WebServicesを実行します。
     * 入力インスタンスはなければ
     *   <operation/>
     * として、送信します。
     * 
     * @param inputData
     * @return
     * @throws Exception
     */
    private SOAPEnvelope postRequest(Map inputData) throws Exception {
        SOAPEnvelope responseEnvelope = null;

        InputStream inputStream = null;
        try {
            // The WSDL stream is opened before the Axis Service is built from it and is closed in
            // finally on every path, including faults.
            inputStream = resource.getWSDLInputStream();
            
            Service selectedService = resource.getService(serviceName);
            QName selectedServiceQName = selectedService.getQName();
            org.apache.axis.client.Service service;
            service = new org.apache.axis.client.Service(inputStream, selectedServiceQName);

            // The port QName joins the WSDL target namespace with the configured port name;
            // credentials, cookies and timeout must be set on this Call before invoke.
            Call call = (Call) service.createCall(new QName(resource.getTargetNamespace(), portName), operationName);
            configureAuthentication(call);
            configureSendCookie(call);
            // The resource timeout is in seconds and Axis expects milliseconds, e.g. 30 becomes
            // 30000.
            call.setTimeout(resource.getTimeoutSec() * 1000);

            if(this.context.log().isDebugEnabled()) {
                this.context.log().debug("** soapAction:" + call.getSOAPActionURI());
            }
            
            Object inputObject = inputData.get("main_data");
            
            String messageStr = "";
            String inputString = "";
            if(this.manualEnvelope == null) {
                if(inputObject != null) {
                    String xml = XMLUtil.toString(XmlFrameworkUtil.toDocument(inputObject));
                    // Strips the XML declaration so the text can sit inside the SOAP body, e.g.
                    // <?xml version="1.0"?><op/> becomes <op/>.
                    inputString = xml.replaceFirst("\\<\\?.*\\?\\>", "");
                }
                else {
                    // With no input, the body is an empty element named after the operation, e.g.
                    // <getQuote/> for operation getQuote.
                    inputString = "<" + operationName + "/>";
                }
                
                SoapEnvelopeFactory messageFactory = new SoapEnvelopeFactory();
                messageFactory.setBodyElement(inputString);
                messageStr = messageFactory.getSoapEnvelope();
            }
            else {
                messageStr = this.manualEnvelope;
            }
            
            Message message = new Message(messageStr);
            if(this.context.log().isDebugEnabled()) {
                this.context.log().debug("** SOAP Message:\n"+messageStr);
            }
            
            responseEnvelope = (SOAPEnvelope)call.invoke(message);

            // Runs only after invoke returns normally, so cookies from a response that raised an
            // AxisFault are not stored.
            saveReceiveCookie(call);
            
            return responseEnvelope;
        } catch (AxisFault fault){
            // Logs the fault and rethrows it unchanged; the finally block still closes the WSDL
            // stream.
            this.context.log().finfo(Messages.getString("GetWebServicesOperation.WS_EXECUTE_FAULT", new String[] {operationName }));
            throw fault; // 再スロー
        } finally {
            if(inputStream != null) {
                inputStream.close();
            }
        }
    }
    
    private void configureAuthentication(Call call) {
        // No credentials are set when the mode is unrecognised, or when USE_GR_SETTING finds the
        // resource not using basic authentication.
        if("USE_BASIC_AUTHENTICATION".equals(usingAuthentication)) {
            call.setUsername(userName);
            call.setPassword(password);
        }
        else if("USE_GR_SETTING".equals(usingAuthentication)) {
            if("USE_BASIC_AUTHENTICATION".equals(resource.getUsingAuthentication())) {
                call.setUsername(resource.getUserName());
                call.setPassword(resource.getPassword());
            }
        }
    }
    
    private void configureSendCookie(Call call) throws Exception {
        // Does nothing unless KEY_SEND_COOKIE_ENABLE was set, so stored cookies are only sent on
        // request.
        if(!sendCookieEnable) {
            return;
        }
        
        // Cookies are scoped by host alone, so endpoints on different ports or paths of one host
        // share the same stored cookies.
        String targetEndPointHost = new URL(call.getTargetEndpointAddress()).getHost();

        // cookieVer1
        Map<String, Cookie> ver1CookieMap = getCookieMap(KEY_SAVE_VERSION_1_COOKIE_MAP, targetEndPointHost);
        // Joins stored cookies as name=value pairs separated by "; ", e.g. a=1 and b=2 give "a=1;
        // b=2"; HashMap iteration decides the order.
        StringBuilder cookieVer1 = new StringBuilder();
        for(Cookie cookie : ver1CookieMap.values()) {
            if(cookieVer1.length() > 0) {
                cookieVer1.append("; ");
            }
            
            cookieVer1.append(cookie.getName() + "=" + cookie.getValue());
        }
        
        // cookieVer2
        Map<String, Cookie> ver2CookieMap = getCookieMap(KEY_SAVE_VERSION_2_COOKIE_MAP, targetEndPointHost);
        StringBuilder cookieVer2 = new StringBuilder();
        for(Cookie cookie : ver2CookieMap.values()) {
            if(cookieVer2.length() > 0) {
                cookieVer2.append("; ");
            }
            
            cookieVer2.append(cookie.getName() + "=" + cookie.getValue());
        }
        
        // Session maintenance and the Cookie property are set only when at least one cookie
        // exists, so no empty header is sent.
        if(cookieVer1.length() > 0) {
            call.setMaintainSession(true);
            call.setProperty("Cookie", cookieVer1.toString());
        }
        
        // Applies the same rule to version 2 cookies, which go in the Cookie2 property.
        if(cookieVer2.length() > 0 || cookieVer2.length() > 0) {
            call.setMaintainSession(true);
            call.setProperty("Cookie2", cookieVer2.toString());
        }
    }

    private void saveReceiveCookie(Call call) throws Exception {
        List<String> ver1SetCookieHeaderList = new ArrayList<>();
        List<String> ver2SetCookieHeaderList = new ArrayList<>();
        
        Message responseMessage = call.getResponseMessage();
        
        if(context.log().isDebugEnabled()) {
            context.log().debug("** Get Cookies **");
        }

        // Header names are matched case-insensitively; every matching header is kept, so several
        // Set-Cookie lines each yield a cookie.
        Iterator iterator = responseMessage.getMimeHeaders().getAllHeaders();
        while(iterator.hasNext()) {
            MimeHeader header = (MimeHeader)iterator.next();
            if("Set-Cookie".equalsIgnoreCase(header.getName())) {
                ver1SetCookieHeaderList.add(header.getValue());
                if(context.log().isDebugEnabled()) {
                    context.log().debug(header.getValue());
                }
            }
            else if("Set-Cookie2".equalsIgnoreCase(header.getName())) {
                ver2SetCookieHeaderList.add(header.getValue());
                if(context.log().isDebugEnabled()) {
                    context.log().debug(header.getValue());
                }
            }
        }
        
        // getCookieMap creates and registers missing maps in the context, so the puts below update
        // the shared stored state directly.
        String targetEndPointHost = new URL(call.getTargetEndpointAddress()).getHost();

        // cookieVer1
        Map<String, Cookie> ver1CookieMap = getCookieMap(KEY_SAVE_VERSION_1_COOKIE_MAP, targetEndPointHost);

        // cookieVer2
        Map<String, Cookie> ver2CookieMap = getCookieMap(KEY_SAVE_VERSION_2_COOKIE_MAP, targetEndPointHost);
        
        // A later cookie with the same name replaces the earlier one and unparsable values are
        // skipped; only name and value are kept, since CookieParser reads just the part before the
        // first ';'.
        for(String setCookieHeader : ver1SetCookieHeaderList) {
            Cookie cookie = CookieParser.parse(setCookieHeader);
            if(cookie == null) {
                continue;
            }
            ver1CookieMap.put(cookie.getName(), cookie);
        }
        
        for(String setCookieHeader : ver2SetCookieHeaderList) {
            Cookie cookie = CookieParser.parse(setCookieHeader);
            if(cookie == null) {
                continue;
            }
            ver2CookieMap.put(cookie.getName(), cookie);
        }
    }
    
    private Map<String, Cookie> getCookieMap(String cookieVersionKey, String targetEndPointHost) throws Exception {
        // Lazily creates the per-version attribute and the per-host map, so callers always get a
        // non-null map that stays stored in the context and can be mutated in place.
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Cookie>> savedCookieMap = (Map)context.getAttribute(cookieVersionKey);
        if(savedCookieMap == null) {
            savedCookieMap = new HashMap<>();
            context.setAttribute(cookieVersionKey, savedCookieMap);
        }
        
        Map<String, Cookie> cookieMap = savedCookieMap.get(targetEndPointHost);
        if(cookieMap == null) {
            cookieMap = new HashMap<>();
            savedCookieMap.put(targetEndPointHost, cookieMap);
        }
        
        return cookieMap;
    }
    
    /**
     * Holds nothing to release; the WSDL stream is already closed inside postRequest.
     */
    @Override
    public void destroy() throws Exception {
    }
    
    /**
     * Returns the decrypted password when the stored value was encrypted, otherwise the configured
     * text or an empty string.
     */
    String getPassword() {
        return password;
    }
}
