/*
 * Applies a command's property updates and action requests to a ConfigElementContainer, records
 * the config events the elements fire, and turns those events into reply params. The constructor
 * snapshots each group's element keys. handleRequest then applies every updatedProperty before any
 * actionPerformed. Before each one it reinstalls a recording listener on every element, so events
 * land in eventList and also reach the optional delegate. Call handleRequest before generate(),
 * which converts the recorded events into group, property and response params; isStructureUpdated
 * compares the container's current groups and keys with the snapshot.
 */
package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.common.dbmodel.SQLWizardResultSet;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.dp.connection.DataProcessingConfigElementContainer;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.config.TreeConfigElement;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FieldConstraintsUpdater {

    /**
     * Only used to render elements through FieldConstraintsManager.generate when replies are
     * built.
     */
    private final DataSpiderShell shell;

    /**
     * Source of the updatedProperty and actionPerformed params that handleRequest walks.
     */
    private final Command command;

    private final ConfigElementContainer container;

    /**
     * May be null; when set, it gets each event right after the event has been recorded in
     * eventList.
     */
    private final ConfigEventListener delegateListener;

    /**
     * Events in the order the elements fired them; this class only appends to it, so it grows
     * across every handleRequest call on the same instance.
     */
    private final List<ConfigEventInfo> eventList = new ArrayList<ConfigEventInfo>();

    /**
     * Maps each group key to its element keys in container order, as they stood at construction;
     * this is the baseline for isStructureUpdated.
     */
    private final Map<String, List<String>> originalParamNameMap = new HashMap<String, List<String>>();

    /**
     * constructor
     * 
     * @param shell
     * @param command
     * @param container
     * @throws Exception 
     */
    public FieldConstraintsUpdater(DataSpiderShell shell, Command command, ConfigElementContainer container) throws Exception {
        // A null delegate means events are only recorded, not forwarded.
        this(shell, command, container, null);
    }

    /**
     * constructor
     * 
     * @param shell
     * @param command
     * @param container
     * @param delegateListener
     * @throws Exception 
     */
    public FieldConstraintsUpdater(DataSpiderShell shell, Command command, ConfigElementContainer container,
            ConfigEventListener delegateListener) throws Exception {
        Assert.notNull(shell, "DataSpiderShell");
        Assert.notNull(command, "Command");
        Assert.notNull(container, "ConfigElementContainer");

        this.shell = shell;
        this.command = command;
        this.container = container;
        this.delegateListener = delegateListener;
        // The snapshot is taken before any request runs, so elements that handlers later add,
        // remove or reorder show up as a structure change. If two groups share a key, only the
        // last group's list is kept.
        for (ParameterGroup group : container.getGroups()) {
            List<String> paramNameList = new ArrayList<String>();
            for (ConfigElement configElement : container.getElements(group.getKey())) {
                paramNameList.add(configElement.getKey());
            }
            originalParamNameMap.put(group.getKey(), paramNameList);
        }
    }

    /**
     * handle request
     * <ul>
     * <li>update value
     * <li>actionPerformed
     * </ul>
     * 
     * @throws Exception
     */
    public void handleRequest() throws Exception {
        // Defaults to strict mode, where a name with no matching element throws
        // IllegalStateException.
        handleRequest(true);
    }

    /**
     * handle request
     * <ul>
     * <li>update value
     * <li>actionPerformed
     * </ul>
     * 
     * @param checkTargetElementFound 
     * @throws Exception
     */
    public void handleRequest(boolean checkTargetElementFound) throws Exception {
        // update value
        for (Param updatedProperty : command.getParams(ConstraintConstants.PARAM_UPDATED_PROPERTY)) {
            // All property updates run before any action, whatever their order in the command, so
            // actions see the updated values.
            updateValue(updatedProperty, checkTargetElementFound);
        }

        // actionPerformed
        for (Param actionPerformed : command.getParams(ConstraintConstants.PARAM_ACTION_PERFORMED)) {
            actionPerformed(actionPerformed, checkTargetElementFound);
        }
    }

    /**
     * update value
     * 
     * @param updatedProperty
     * @param checkTargetElementFound 
     * @throws Exception
     */
    private void updateValue(Param updatedProperty, boolean checkTargetElementFound) throws Exception {
        // The name attribute is matched exactly against element keys across all groups.
        final String keyName = updatedProperty.getAttribute(ConstraintConstants.ATTR_NAME);
        // Listeners are reinstalled before every update so that elements added by earlier updates
        // or actions also get recorded.
        setupConfigElementListeners();
        ConfigElement targetElement = getConfigElement(keyName);
        // If target is null, skip this operation unless checking is requested.
        if (checkTargetElementFound && targetElement == null) {
            // This exception leaves handleRequest, so the remaining updates and all actions in the
            // command are not processed.
            throw new IllegalStateException("ConfigElement for updated property not found. key=" + keyName);
        }
        if (targetElement != null) {
            if (targetElement instanceof PropertyConfigElement) {

                // get value
                String value = "";
                // The value comes from the child property keyed "<name>::value", for example
                // "host::value" for the element host. If several match, the last wins; if none
                // match, the element is set to the empty string.
                for (Param property : updatedProperty.getParams(ConstraintConstants.PARAM_PROPERTY)) {
                    if (property.getAttribute(ConstraintConstants.ATTR_KEY).equals(keyName + "::value")) {
                        value = property.getText();
                    }
                }

                ((PropertyConfigElement) targetElement).setValue(value);

            } else if (targetElement instanceof ResourceConfigElement) {
                // Resource elements use the same "<name>::value" lookup, but the text becomes the
                // reference name.
                String value = "";
                for (Param property : updatedProperty.getParams(ConstraintConstants.PARAM_PROPERTY)) {
                    if (property.getAttribute(ConstraintConstants.ATTR_KEY).equals(keyName + "::value")) {
                        value = property.getText();
                    }
                }

                ((ResourceConfigElement) targetElement).setReferenceName(value);
            } else if (targetElement instanceof TreeConfigElement) {
                // Every child property goes into one flat map keyed by its key attribute, where a
                // duplicate key keeps the last text. PropertiesConfigurationImpl then builds the
                // tree rooted at keyName, and that tree is converted to node values.
                Map map = new HashMap();
                for (Param property : updatedProperty.getParams(ConstraintConstants.PARAM_PROPERTY)) {
                    map.put(property.getAttribute(ConstraintConstants.ATTR_KEY), property.getText());
                }
                PropertiesConfigurationImpl configuration = new PropertiesConfigurationImpl();
                configuration.setMap(map);
                ((TreeConfigElement) targetElement).setValues(configuration.getTree(keyName).toNodeValues());

            } else if (targetElement instanceof TableConfigElement) {
                // Tables are rebuilt the same way, through getTable(keyName), and passed to the
                // element as a string array.
                Map map = new HashMap();
                for (Param property : updatedProperty.getParams(ConstraintConstants.PARAM_PROPERTY)) {
                    map.put(property.getAttribute(ConstraintConstants.ATTR_KEY), property.getText());
                }
                PropertiesConfigurationImpl configuration = new PropertiesConfigurationImpl();
                configuration.setMap(map);
                ((TableConfigElement) targetElement).setValues(configuration.getTable(keyName).toStringArray());
            } else {
                // This propagates out of handleRequest and stops any later params from being
                // processed.
                throw new IllegalArgumentException("Unsupported ConfigElement type. type=" + targetElement);
            }
        }
    }

    /**
     * actionPerformed
     * 
     * @param actionPerformed
     * @param checkTargetElementFound 
     * @throws Exception
     */
    private void actionPerformed(Param actionPerformed, boolean checkTargetElementFound) throws Exception {
        final String keyName = actionPerformed.getAttribute(ConstraintConstants.ATTR_NAME);
        // Listeners are reinstalled here as well, so that events fired by the action are recorded
        // even when no update ran first.
        setupConfigElementListeners();
        ConfigElement targetElement = getConfigElement(keyName);
        // If target is null, skip this operation unless checking is requested.
        if (checkTargetElementFound && targetElement == null) {
            throw new IllegalStateException("ConfigElement for actionPerformed not found. key=" + keyName);
        }
        if (targetElement != null) {
            // Dispatches on the action's param children; see the overload below.
            actionPerformed(actionPerformed, targetElement);
        }
    }

    /**
     * set ConfigEventListener to ConfigElement
     * 
     * @throws Exception 
     */
    private void setupConfigElementListeners() throws Exception {
        for (final ParameterGroup group : container.getGroups()) {
            for (final ConfigElement element : container.getElements(group.getKey())) {
                // The anonymous listener captures its group and element, so each recorded event
                // knows its group; generate uses that group to bucket the rendered elements.
                element.setListener(new ConfigEventListener() {

                    @Override
                    public void updated(ConfigEvent event) {
                        // The event is recorded before it is forwarded, so it is kept even if the
                        // delegate throws.
                        FieldConstraintsUpdater.this.addConfigEventInfo(new ConfigEventInfo(event, group, element));

                        if (delegateListener != null) {
                            delegateListener.updated(event);
                        }
                    }

                });
            }
        }
    }

    /**
     * get ConfigElement from ConfigElementContainer
     * 
     * @param key
     * @return
     * @throws Exception 
     */
    private ConfigElement getConfigElement(String key) throws Exception {
        // Groups and elements are searched in container order, and the first key match wins, even
        // if a later group holds an element with the same key.
        for (ParameterGroup group : container.getGroups()) {
            for (ConfigElement element : container.getElements(group.getKey())) {
                if (element.getKey().equals(key)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * actionPerformed
     * 
     * @param updatedProperty
     * @param targetElement
     * @throws PlugInException
     * @throws IOException
     * @throws XMLException
     */
    private void actionPerformed(Param updatedProperty, ConfigElement targetElement) throws PlugInException, IOException,
            XMLException {
        // Only the children named "param" count as action arguments.
        Param[] params = updatedProperty.getParams("param");

        // No param children at all means exactly one call with a null argument.
        if (params.length == 0) {
            // call with no parameter.
            actionPerformed(targetElement, null);
            return;
        }

        // Each typed param triggers its own call, so a request with three typed params invokes the
        // element three times. If every param lacks a type, no call is made at all, unlike the
        // zero-param case above.
        for (Param property : params) {
            // The type is matched case-insensitively: methodInvocation, string and string[][] each
            // build an argument, and any other non-empty type falls through to a call with null.
            String type = property.getAttribute("type");
            if (type == null || type.equals("")) {
                // parameters without a type are skipped.
                continue;
            } else if (type.equalsIgnoreCase("methodInvocation")) {
                // The methodInvocation child holds the method name in its name attribute and its
                // arguments as arg children.
                Param methodInvocation = property.getParam("methodInvocation");
                String methodName = methodInvocation.getAttribute("name");

                Class[] parameterTypes;
                Object[] parameter;

                // A null result is handled below by sending zero parameter types and zero values.
                Param[] args = methodInvocation.getParams("arg");

                if (args != null) {
                    parameterTypes = new Class[args.length];
                    parameter = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Param arg = args[i];
                        String argType = arg.getAttribute("type");
                        String argValue = arg.getText();

                        // Each arg type is mapped to a declared type and a value: "bool" becomes a
                        // primitive boolean (text "TRUE" gives true, and anything other than true
                        // in any case gives false), "string[][]" becomes a parsed table, and every
                        // other type, or no type, becomes a String.
                        if ("bool".equals(argType)) {
                            parameterTypes[i] = boolean.class;
                        	parameter[i] = Boolean.parseBoolean(argValue);
                        } else if ("string[][]".equals(argType)) {
                            parameterTypes[i] = String[][].class;
                            parameter[i] = parseTwoDimensionArray(argValue);
                        } else { // "String"
                            parameterTypes[i] = String.class;
                            parameter[i] = argValue;
                        }
                    }
                } else {
                    parameterTypes = new Class[0];
                    parameter = new Object[0];
                }
                // parameterTypes and parameter stay index-aligned, so entry i of each describes
                // argument i.
                actionPerformed(targetElement, new MethodInvocationParam(methodName, parameterTypes, parameter));
            } else if (type.equalsIgnoreCase("string")) {
                // The argument is the text of the value child.
                actionPerformed(targetElement, property.getParam("value").getText());
            } else if (type.equalsIgnoreCase("string[][]")) {
                // The value child's text is parsed as an XML table; null or empty text gives a
                // null argument.
                actionPerformed(targetElement, parseTwoDimensionArray(property.getParam("value").getText()));
            } else {
                // call with no parameter.
                actionPerformed(targetElement, null);
            }

        }
    }

    /**
     * @param configElement
     * @param param
     * @throws PlugInException
     * @throws IOException
     */
    private void actionPerformed(ConfigElement configElement, final Object param) throws PlugInException, IOException {
        if (container instanceof DataProcessingConfigElementContainer) {
            final DataProcessingConfigElementContainer dpcContainer = (DataProcessingConfigElementContainer) container;
            configElement.actionPerformed(param);
        } else {
            configElement.actionPerformed(param);
        }
    }

    /**
     * Returns false if the structure is not updated.
     * 
     * @return
     * @throws Exception
     */
    public boolean isStructureUpdated() throws Exception {
        // A different group count from the snapshot means the structure changed.
        ParameterGroup[] groups = container.getGroups();
        if (groups.length != originalParamNameMap.keySet().size()) {
            return true;
        }
        for (ParameterGroup group : groups) {
            List<String> paramNameList = originalParamNameMap.get(group.getKey());
            // A current group whose key was not in the snapshot counts as new.
            if (paramNameList == null) {
                return true;
            }
            ConfigElement[] elements = container.getElements(group.getKey());
            if (elements.length != paramNameList.size()) {
                return true;
            }
            // Keys are compared by position, so a pure reorder counts as a change: snapshot [a, b]
            // against current [b, a] returns true at i = 0.
            for (int i = 0, length = elements.length; i < length; i++) {
                String paramName = paramNameList.get(i);
                if (!elements[i].getKey().equals(paramName)) {
                    return true;
                }
            }
        }
        // This is reached only when the group count matches, every current group key is in the
        // snapshot, and each group's keys match in order.
        return false;
    }

    /**
     * Parses an XML table with "rowcount" and "colcount" attributes into a two dimensional array.
     * 
     * @param value
     * @return
     * @throws XMLException
     */
    private String[][] parseTwoDimensionArray(String value) throws XMLException {
        // Null or empty input gives null rather than an empty array.
        if (value != null && !value.isEmpty()) {
            Document doc = XMLUtil.parseString(value);
            Element root = doc.getDocumentElement();
            // A non-numeric rowcount or colcount makes parseInt throw NumberFormatException.
            int rowCount = Integer.parseInt(root.getAttribute("rowcount"));
            int columnCount = Integer.parseInt(root.getAttribute("colcount"));

            Element[] elements = XMLUtil.getChildElements(root);
            // Negative sizes are rejected. The product is computed as a long so that large counts
            // such as 65536 x 65536 cannot wrap to a small int and pass. For rowcount 2 and
            // colcount 3 the root needs at least 6 child elements; any extra children are ignored.
            if (rowCount < 0 || columnCount < 0 || (long) rowCount * columnCount > elements.length) {
                throw new IllegalArgumentException("Invalid table size. rowcount=" + rowCount + ", colcount=" + columnCount
                        + ", items=" + elements.length);
            }

            String[][] array = new String[rowCount][columnCount];

            // Children are read in row-major order: with colcount 3, child index 4 fills [1][1].
            int idx = 0;
            for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
                for (int colIdx = 0; colIdx < columnCount; colIdx++) {
                    Element item = elements[idx++];
                    array[rowIdx][colIdx] = item.getTextContent();
                }
            }
            return array;
        } else {
            return null;
        }
    }

    /**
     * generate Param from the collected events
     * 
     * @return
     */
    public Param[] generate() {
        List<Param> paramList = new ArrayList<Param>();
        // Hands all events recorded so far to the static generate; since eventList is only ever
        // appended to, a second call emits the earlier events again.
        for (Param param : generate(shell, eventList.toArray(new ConfigEventInfo[eventList.size()]))) {
            paramList.add(param);
        }
        return paramList.toArray(new Param[paramList.size()]);
    }

    /**
     * 
     * @param eventInfo
     */
    private void addConfigEventInfo(ConfigEventInfo eventInfo) {
        eventList.add(eventInfo);
    }

    /**
     * generate Param
     * 
     * @param configEventInfo
     * @return
     */
    public static Param[] generate(DataSpiderShell shell, ConfigEventInfo[] configEventInfo) {
        // The result lists group params first, in the order each group is first seen and each
        // holding its element params, then all updated-property params, then all response and
        // error params.
        List<Param> paramList = new ArrayList<Param>();
        Map<String, Param> groupTable = new HashMap<String, Param>();
        List<Param> updatedPropertyList = new ArrayList<Param>();
        List<Param> responseList = new ArrayList<Param>();
        for (ConfigEventInfo eventInfo : configEventInfo) {
            try {
				// A failed event becomes an error param that carries the exception's canonical
				// class name, the element key, a message and the printed stack trace; it goes with
				// the responses.
				if (eventInfo.getEventType() == ConfigEvent.TYPE_FAILED) {
					Throwable throwable = eventInfo.getFailure();
					Param errorParam = new Param("error").attr("type",
							throwable.getClass().getCanonicalName()).attr(
							ConstraintConstants.ATTR_KEY, eventInfo.getKey());
					errorParam.addParam("message", FieldConstraintsUtil
							.toMessageString(throwable));
					StringWriter stackTraceWriter = new StringWriter();
					try {
						throwable.printStackTrace(new PrintWriter(
								stackTraceWriter));
						errorParam.addParam("stackTrace", stackTraceWriter
								.toString());
						responseList.add(errorParam);
					} finally {
						stackTraceWriter.close(); // no effects
					}
				}
                // For these three types the element is rendered again and appended to its group
                // param. Events are not deduplicated, so an element that fires twice appears twice
                // in its group.
                if(eventInfo.getEventType() == ConfigEvent.TYPE_CONSTRAINT_CHANGED 
                        || eventInfo.getEventType() == ConfigEvent.TYPE_VALUE_CHANGED
                        || eventInfo.getEventType() == ConfigEvent.TYPE_UPDATED) {
                    Param elementParam = FieldConstraintsManager.generate(shell, eventInfo.getConfigElement());
                    
                    // Only one group param is created per group key: two events in group g1 give
                    // one g1 param with two element children.
                    if (!groupTable.containsKey(eventInfo.getGroup().getKey())) {
                        Param groupParam = new Param(ConstraintConstants.PARAM_GROUP).attr(ConstraintConstants.ATTR_KEY, eventInfo.getGroup()
                                .getKey()).attr(ConstraintConstants.ATTR_LABEL, eventInfo.getGroup().getLabel());
                        paramList.add(groupParam);
                        groupTable.put(eventInfo.getGroup().getKey(), groupParam);
                    }
                    
                    groupTable.get(eventInfo.getGroup().getKey()).addParam(elementParam);
                }
                
                // Value-changed and updated events also add flat properties in the
                // "<key>::<suffix>" form. A constraint-only change adds none.
                if(eventInfo.getEventType() == ConfigEvent.TYPE_VALUE_CHANGED || eventInfo.getEventType() == ConfigEvent.TYPE_UPDATED) {
                    ConfigElement configElement = eventInfo.getConfigElement();
                    if (configElement instanceof PropertyConfigElement) {
                        PropertyConfigElement property = (PropertyConfigElement) configElement;
                        // Simple properties produce two entries: "<key>::type" with the text
                        // simple, and "<key>::value".
                        updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, "simple").attr(ConstraintConstants.ATTR_KEY, property.getKey() + "::type"));
                        updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, property.getValue()).attr(ConstraintConstants.ATTR_KEY, property.getKey() + "::value"));
                    } else if (configElement instanceof ResourceConfigElement) {
                        ResourceConfigElement resource = (ResourceConfigElement) configElement;
                        updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, "resource").attr(ConstraintConstants.ATTR_KEY, resource.getKey() + "::type"));
                        updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, resource.getReferenceName()).attr(ConstraintConstants.ATTR_KEY, resource.getKey()
                                + "::value"));
                    } else if (configElement instanceof TableConfigElement) {
                        TableConfigElement table = (TableConfigElement) configElement;
                        String key = table.getKey();
                        Column[] columns = table.getColumns();
                        String[][] values = table.getValues();
                        updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, "table").attr(ConstraintConstants.ATTR_KEY, key + "::type"));
                        // Tables give "<key>::type", then "<key>::rows" with the row count, then
                        // one entry per cell. For table t with column key c and values [["x"]],
                        // that is t::rows = 1 and t::row::0::column::c = x.
                        updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, String.valueOf(values.length)).attr(ConstraintConstants.ATTR_KEY, key
                                + "::rows"));
                        for (int i = 0, length = values.length; i < length; i++) {
                            String[] rowData = values[i];
                            for (int j = 0, j_length = rowData.length; j < j_length; j++) {
                                // Columns are looked up by cell position, so a row longer than
                                // getColumns() throws. The catch below logs that, and any cells
                                // already added for the event stay in the list.
                                Column column = columns[j];
                                String columnData = rowData[j];
                                updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, columnData).attr(ConstraintConstants.ATTR_KEY, key + "::row"
                                        + "::" + i + "::column" + "::" + column.getKey()));
                            }
                        }
                    } else if (configElement instanceof TreeConfigElement) {
                        TreeConfigElement tree = (TreeConfigElement) configElement;
                        String key = tree.getKey();
                        updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, "tree").attr(ConstraintConstants.ATTR_KEY, key + "::type"));
                        // The tree's node entries follow straight after its type entry, starting
                        // at the root.
                        addNodeValueParam(updatedPropertyList, key, tree.getValues());
                    } else {
                        // Other element types throw, and the catch below logs the exception and
                        // moves on to the next event.
                        throw new IllegalArgumentException("Unsupported ConfigElement. configElement=" + configElement);
                    }
                }
                
                // A callback becomes a response param whose type reflects the callback object:
                // empty for null, dialog, or methodInvocation. A ParameterActionResponse adds
                // nothing, and any other class raises NotImplementedException, which is logged.
                if (eventInfo.getEventType() == ConfigEvent.TYPE_CALLBACK) {

                    Object callbackObj = eventInfo.getCallbackObject();
                    if (callbackObj == null) {
                        Param responseParam = new Param("response").attr("type", "empty").attr(ConstraintConstants.ATTR_KEY, eventInfo.getKey());
                        responseList.add(responseParam);
                    } else if (callbackObj instanceof DialogResponse) {
                        Param responseParam = new Param("response").attr("type", "dialog").attr(ConstraintConstants.ATTR_KEY, eventInfo.getKey());
                        responseParam.addParam(FieldConstraintsUtil.toDialogParam((DialogResponse) eventInfo.getCallbackObject()));
                        responseList.add(responseParam);
                    } else if (callbackObj instanceof MethodInvocationResponse) {
                        Param responseParam = new Param("response").attr("type", "methodInvocation").attr(ConstraintConstants.ATTR_KEY, eventInfo.getKey());

                        Object methodCallbackObj = ((MethodInvocationResponse) callbackObj).getCallbackObject();
                        // The results child is chosen by the method result's type. A result of
                        // another type, for example a Long, still produces a methodInvocation
                        // response, but with no results child.
                        if (methodCallbackObj == null) {
                            Param resultsParam = new Param("results").attr("type", "empty");
                            responseParam.addParam(resultsParam);

                        } else if (methodCallbackObj instanceof Boolean) {
                            Boolean resp = (Boolean) methodCallbackObj;
                            String respStr = resp.toString();
                            Param resultsParam = new Param("results", respStr).attr("type", "bool");
                            responseParam.addParam(resultsParam);

                        } else if (methodCallbackObj instanceof Integer) {
                            Integer resp = (Integer) methodCallbackObj;
                            String respStr = resp.toString();
                            Param resultsParam = new Param("results", respStr).attr("type", "int");
                            responseParam.addParam(resultsParam);

                        } else if (methodCallbackObj instanceof String) {
                            String respStr = (String) methodCallbackObj;
                            Param resultsParam = new Param("results", respStr).attr("type", "string");
                            responseParam.addParam(resultsParam);

                        } else if (methodCallbackObj instanceof String[]) {
                            // The item children follow the array order, with count giving their
                            // number.
                            String[] respStrs = (String[]) methodCallbackObj;
                            Param resultsParam = new Param("results").attr("type", "string[]").attr("count", Integer.toString(respStrs.length));
                            for (String respStr : respStrs) {
                                resultsParam.addParam(new Param("item", respStr));
                            }
                            responseParam.addParam(resultsParam);

                        } else if (methodCallbackObj instanceof String[][]) {
                            String[][] respTbl = (String[][]) methodCallbackObj;
                            int rowcount = respTbl.length;
                            // colcount is taken from the first row and is 0 for an empty table.
                            // All rows are flattened row-major, so [["a","b"],["c","d"]] gives
                            // rowcount 2, colcount 2 and items a, b, c, d.
                            int colcount = (rowcount < 1) ? 0 : respTbl[0].length;

                            Param resultsParam = new Param("results").attr("type", "string[][]").attr("rowcount", Integer.toString(rowcount)).attr(
                                    "colcount", Integer.toString(colcount));
                            for (String[] row : respTbl) {
                                for (String cell : row) {
                                    resultsParam.addParam(new Param("item", cell));
                                }
                            }
                            responseParam.addParam(resultsParam);

                        } else if (methodCallbackObj instanceof SQLWizardResultSet) {
                            // Row and column counts come from the result set's own getters, and
                            // the colname children come before the row-major item children.
                            SQLWizardResultSet respObj = (SQLWizardResultSet) methodCallbackObj;
                            int rowcount = respObj.getRowCount();
                            int columncount = respObj.getColumnCount();
                            String[] columnNames = respObj.getColumnNames();
                            String[][] respTbl = respObj.getRowData();
                            Param resultsParam = new Param("results").attr("type", "sqlwizardresultset").attr("rowcount", Integer.toString(rowcount))
                                    .attr("colcount", Integer.toString(columncount));
                            for (String colName : columnNames) {
                                resultsParam.addParam(new Param("colname", colName));
                            }
                            for (String[] row : respTbl) {
                                for (String cell : row) {
                                    resultsParam.addParam(new Param("item", cell));
                                }
                            }
                            responseParam.addParam(resultsParam);
                        }
                        // The response is added even when no results child was attached above.
                        responseList.add(responseParam);

                    } else if (callbackObj instanceof ParameterActionResponse) {
                        // nothing to do
                    } else {
                        throw new NotImplementedException("Not implemented for " + eventInfo.getCallbackObject().getClass().getName());
                    }
                }
            } catch (Exception e) {
                // One failing event is logged as a warning and skipped, so the remaining events
                // are still converted.
                Res.log().warn(e.getMessage(), e);
            }
        }
        // Properties go after all group params, whatever order the events arrived in.
        for (Param propertyParam : updatedPropertyList) {
            paramList.add(propertyParam);
        }
        for (Param responseParam : responseList) {
            paramList.add(responseParam);
        }

        return paramList.toArray(new Param[paramList.size()]);
    }

    /**
     * Adds the value and name of the node and, recursively, of its children.
     * 
     * @param updatedPropertyList
     * @param key
     * @param nodeValue
     */
    private static void addNodeValueParam(List<Param> updatedPropertyList, String key, NodeValue nodeValue) {
        // Each node adds "<key>::value" and then "<key>::name". A root tr with one child gives
        // tr::value, tr::name, tr::0::value and tr::0::name, and a grandchild under it would use
        // tr::0::0.
        updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, nodeValue.getValue()).attr(ConstraintConstants.ATTR_KEY, key
                + "::value"));
        updatedPropertyList.add(new Param(ConstraintConstants.PARAM_PROPERTY, nodeValue.getName()).attr(ConstraintConstants.ATTR_KEY, key + "::name"));
        int index = 0;
        for (NodeValue child : nodeValue.getChildren()) {
            // The child index is its position in getChildren(), counted from 0, so the order of
            // sibling entries follows the node's child order.
            addNodeValueParam(updatedPropertyList, key + "::" + index, child);
            index++;
        }
    }
}
