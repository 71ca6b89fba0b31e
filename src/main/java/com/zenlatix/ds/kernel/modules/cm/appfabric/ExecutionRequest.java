/*
 * Parses one XML execution request into its session header values and a list of typed parameters
 * that become script arguments. createInstance reads the head's service namespace, service path
 * and session id, then turns each param element in the body into a key and a value deserialized by
 * its declared type; createParamMap exposes those values as a map.
 */
package com.zenlatix.ds.kernel.modules.cm.appfabric;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * メッセージの実行要求を表すクラスです。
 */
class ExecutionRequest extends ExecutionMessage {

    private final List<Parameter> params = new ArrayList<Parameter>();

    private ExecutionRequest(String serviceNamespace, String servicePath, String sessionId) {
        super(serviceNamespace, servicePath, sessionId);
    }

    /**
     * ExecutionRequestオブジェクトを生成します。
     * 
     * @param message メッセージ本文。
     * @return ExecutionRequestオブジェクト。
     * @throws Exception 解析失敗時
     */
    static ExecutionRequest createInstance(String message) throws Exception {

        Document doc = XMLUtil.parseString(message);

        // The service namespace, service path and session id are all read from the head element,
        // and the session id is where the response is later sent.
        Element headElement = XMLUtil.getChildElementByTagName(doc.getDocumentElement(), TAGNAME_HEAD);
        String serviceNamespace = XMLUtil.getElementValue(headElement, TAGNAME_SERVICENAMESPACE);
        String servicePath = XMLUtil.getElementValue(headElement, TAGNAME_SERVICEPATH);
        String sessionId = XMLUtil.getElementValue(headElement, TAGNAME_SESSIONID);

        ExecutionRequest request = new ExecutionRequest(serviceNamespace, servicePath, sessionId);

        Element bodyElement = XMLUtil.getChildElementByTagName(doc.getDocumentElement(), TAGNAME_BODY);
        Element paramsElement = XMLUtil.getChildElementByTagName(bodyElement, TAGNAME_PARAMS);
        for (Element paramElement : XMLUtil.getChildElementsByTagName(paramsElement, TAGNAME_PARAM)) {
            // A param element without a key or type attribute makes getAttributeNode return null,
            // so the whole parse fails and the request is dropped by the caller.
            String key = paramElement.getAttributeNode(ATTRNAME_KEY).getNodeValue();
            String type = paramElement.getAttributeNode(ATTRNAME_TYPE).getNodeValue();
            String value = paramElement.getTextContent();

            // An unknown type name or a value that cannot be deserialized throws from the
            // Parameter constructor, which rejects the whole request rather than skipping that
            // parameter.
            Parameter param = new Parameter(key, value, type);
            request.params.add(param);
        }

        return request;

    }

    /**
     * パラメータの MAP を生成して返します。
     *
     * @return 生成した MAP。
     */
    Map<String, Object> createParamMap() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Parameters are added in document order, so when two parameters share a key, the later
        // one wins.
        for (Parameter param : params) {
            paramMap.put(param.getKey(), param.getValue());
        }
        return paramMap;
    }

    private static class Parameter {

        private final String key;
        private final Object value;

        Parameter(String key, String value, String typeString) throws Exception {
            this.key = key;

            // The value is converted to its declared type once, at parse time, so the map holds
            // typed objects rather than strings.
            DataType type = DataType.fromString(typeString);
            this.value = type.deserialize(value);
        }

        String getKey() {
            return key;
        }

        Object getValue() {
            return value;
        }

    }

}
