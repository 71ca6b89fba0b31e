/*
 * Provides two helpers for the search package. One compares strings by a Relation, ignoring case.
 * The other flattens a script component into a single Properties object: its description, then
 * either its operation properties or its parsed model, followed by its base and own attributes.
 * Keyword searches can then match any value of that object.
 */
package com.zenlatix.ds.kernel.modules.mgr.search;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.common.search.condition.Relation;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ScriptComponent;
import com.zenlatix.ds.script.model.VariableProcessingComponent;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;

class Utils {

    private Utils(){}

    @SuppressWarnings({
            "boxing"})
    static boolean calculateByRelation(final String value1, final Relation relation, final String value2){

        /*
         * 大文字小文字は区別しない
         */
        switch(relation){
        case EQUALS:
            return value1.toLowerCase().equals(value2.toLowerCase());
        case CONTAINS:
            return value1.toLowerCase().contains(value2.toLowerCase());
        case STARTS_WITH:
            return value1.toLowerCase().startsWith(value2.toLowerCase());
        case ENDS_WITH:
            return value1.toLowerCase().endsWith(value2.toLowerCase());
        default:
            // Any relation other than the four handled above is rejected instead of being treated
            // as no match.
            throw new IllegalStateException("relation=" + relation);
        }

    }

    static Properties getProperties(final ScriptComponent component) {

        final Properties properties = new Properties();

        if(component.getDescription() != null) {
            // The description is stored under the fixed key "getDescription" and only when it is
            // non-null, since Properties rejects null values.
            properties.setProperty("getDescription", component.getDescription());
        }

        // Data-processing calls return early with the description and operation properties only;
        // their base and own attributes are never added.
        if(component instanceof DataProcessingCallComponent) {
            properties.putAll(((DataProcessingCallComponent) component).getOperationProperties());

            return properties;
        }

        // Variable-processing components do not return here: after the model is loaded, the
        // attribute loops below still run and can overwrite keys parsed from the model.
        if(component instanceof VariableProcessingComponent) {
            String model = ((VariableProcessingComponent) component).getModel();

            try {
                // The model is parsed as properties text directly from its characters; a
                // null model throws NullPointerException.
                properties.load(new StringReader(model));
            } catch (IOException e) {
                // properties.loadはIOExceptionをthrowする事があるが、今回の場合は実起する事は無い。
            }
        }

        final Attributes baseAttrs = component.getBaseAttributes();

        // Nested Attributes are merged flat through putAll without prefixing their keys. List
        // attributes become Arrays.toString text such as "[a, b]", and anything else is stored as
        // a plain string.
        for(final Object obj : baseAttrs.keySet()) {
            final String key = (String) obj;

            if(baseAttrs.isAttributes(key)) {
                properties.putAll(baseAttrs.getProperties(key));
            } else if(baseAttrs.isListAttribute(key)) {
                final ListAttribute tempList = baseAttrs.getListAttribute(key);
                properties.setProperty(key, Arrays.toString(tempList.toArray()));
            } else {
                final String value = baseAttrs.getString(key);
                properties.setProperty(key, value);
            }
        }

        // Own attributes are added after the base attributes, so on a shared key the component's
        // own value wins.
        final Attributes attrs = component.getAttributes();

        for(final Object obj : attrs.keySet()) {
            final String key = (String) obj;

            if(attrs.isAttributes(key)) {
                properties.putAll(attrs.getProperties(key));
            } else if(attrs.isListAttribute(key)) {
                final ListAttribute tempList = attrs.getListAttribute(key);
                properties.setProperty(key, Arrays.toString(tempList.toArray()));
            } else {
                final String value = attrs.getString(key);
                properties.setProperty(key, value);
            }
        }

        // The result may mix keys from every source above, and later sources overwrite earlier
        // ones.
        return properties;
    }
}
