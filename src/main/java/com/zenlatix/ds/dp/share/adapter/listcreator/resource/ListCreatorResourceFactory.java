/*
 * Describes the list-creator resource to the configuration layer: its name listcreator, its
 * metadata, and three parameters for connect type, data encoding and host. Concrete subclasses
 * supply the resource itself. The configurator registers an observer on the connect type. That
 * observer makes the host parameter enabled, editable and required only for a non-local connect
 * type. The rule is also applied once right away, so the initial state matches the stored value.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator.resource;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.dp.share.adapter.listcreator.ConfigurationItems;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

public abstract class ListCreatorResourceFactory extends AbstractResourceFactory {

    public static final String RESOURCE_NAME = "listcreator";

    public String getResourceName() {
        return RESOURCE_NAME;
    }

    /**
     * Marks the resource as global by default and turns pooling off both as supported and as
     * enabled.
     */
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, context);
        meta.setLabel(Messages.getString("ListCreatorResourceFactory.label.resource"));
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    /**
     * All three parameters are added before the observer is wired, because updateParam looks up
     * KEY_HOST through the configurator.
     */
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        configurator.addSimpleParameter(createConnectType());
        configurator.addSimpleParameter(createDataEncode());
        configurator.addSimpleParameter(createHost());

        ConnectTypeObserver connectTypeObserver = new ConnectTypeObserver();
        configurator.setObserver("KEY_CONNECT_TYPE", connectTypeObserver);
        // Applies the host rule to the stored value right away instead of waiting for the first
        // change.
        connectTypeObserver.updateParam(conf.getValue("KEY_CONNECT_TYPE").toString(), configurator);

        return configurator;
    }

    /**
     * Lets the user pick LOCAL or CONNECTER.
     */
    private SimpleParameter createConnectType() {
        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("ListCreatorResourceFactory.conntectType.label"));
        constraint.setShortcut("T");

        constraint.setDescription(Messages.getString("ListCreatorResourceFactory.connectType.description"));
        constraint.setStyle(1);
        constraint.setItems(new Item[] { ConfigurationItems.ConnectType.LOCAL.getItem(), ConfigurationItems.ConnectType.CONNECTER.getItem() });
        // The default is the first item, so it follows the item order above; here that is LOCAL.
        constraint.setInitialValue(constraint.getItems()[0].getValue());

        return new SimpleParameter("KEY_CONNECT_TYPE", constraint);
    }

    private SimpleParameter createDataEncode() {
        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("ListCreatorResourceFactory.encode.label"));
        constraint.setShortcut("E");

        constraint.setDescription(Messages.getString("ListCreatorResourceFactory.encode.description"));
        constraint.setStyle(0);
        constraint.setItems(new Item[] { ConfigurationItems.DataEncode.SJIS.getItem(), ConfigurationItems.DataEncode.UTF8.getItem() });
        // Defaults to SJIS, the first item.
        constraint.setInitialValue(constraint.getItems()[0].getValue());

        return new SimpleParameter("KEY_DATA_ENCODE", constraint);
    }

    /**
     * Starts disabled, read-only and optional; ConnectTypeObserver switches these on for a
     * non-local connect type.
     */
    private SimpleParameter createHost() {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ListCreatorResourceFactory.host.label"));
        constraint.setEditable(false);
        constraint.setEnabled(false);
        constraint.setRequired(false);
        constraint.setDescription(Messages.getString("ListCreatorResourceFactory.host.description"));
        constraint.setShortcut("S");
        return new SimpleParameter("KEY_HOST", constraint);
    }

    /**
     * Keeps the host parameter in step with the connect type, both on change and at setup.
     */
    private static class ConnectTypeObserver implements ParameterObserver {

        /**
         * Reads the new connect value and reports the host key as the parameter it changed.
         */
        public String[] valueChanged(ParameterObject parameterObject, Configurator configurator) throws Exception {
            SimpleParameter param = (SimpleParameter) parameterObject;
            String currentValue = param.getCurrentValue();
            return updateParam(currentValue, configurator);
        }

        // Host input is only active for a non-local connect type.
        private String[] updateParam(String currentValue, Configurator conf) {
            SimpleParameter hostParam = (SimpleParameter) conf.getParameter("KEY_HOST");
            // An empty value counts as local, so for an empty or local value all three flags
            // become false. Any other value, such as the CONNECTER item, sets them true.
            boolean isRemote = (currentValue.length() == 0 || ConfigurationItems.ConnectType.isLocal(currentValue)) ? false : true;
            hostParam.getConstraint().setEditable(isRemote);
            hostParam.getConstraint().setEnabled(isRemote);
            hostParam.getConstraint().setRequired(isRemote);
            // Only the host key is reported as changed.
            return new String[] { hostParam.getKey() };
        }
    }
}
