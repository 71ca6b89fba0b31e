/*
 * Keeps the enabled state of an OAuth 2.0 action constraint in step with a set of registered
 * configuration keys. Keys are added with register, then initialize sets this observer on every
 * registered key, copies each key's configured or initial value into the constraint and computes
 * the enabled state; keys registered after initialize are not observed. Later, valueChanged copies
 * the changed key's value into the constraint and recomputes. The constraint is enabled only when
 * every required key holds a non-null, non-empty value.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.oauth2.common.OAuth2ActionConstraint;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * An observer for OAuth 2.0 parameters.
 *
 */
public class OAuth2ActionConstraintObserver implements ParameterObserver {

    /**
     * A parameter factory for OAuth 2.0.
     *
     */
public interface ParameterFactory {
        /**
         * Supplies the parameter whose constraint is updated; it is asked again on every call
         * rather than cached.
         */
        Parameter getParameter(Configurator configurator);
    }

    /**
     * A parameter for OAuth 2.0.
     *
     */
public interface Parameter {
        ActionParameter getOAuth2ActionParameter();
    }

    enum Required {
        TRUE,
        FALSE,
    }

    /**
     * Pairs a key with whether it must be filled for the constraint to be enabled.
     */
    private static class KeyInfo {

        private final ResourceFactoryHelper.Key key;

        private final Required required;

        public KeyInfo(ResourceFactoryHelper.Key key, Required required) {
            this.key = key;
            this.required = required;
        }

        public ResourceFactoryHelper.Key key() {
            return key;
        }

        public boolean isRequired() {
            return required == Required.TRUE;
        }

        @Override
public String toString() {
            return String.format("%s, %s", key, required);
        }
    }

    private final ParameterFactory parameterFactory;

    /**
     * Filled by register and walked in insertion order by initialize and
     * updateTokenRequestControl.
     */
    private final List<KeyInfo> keys = new ArrayList<>();

/**
     * Instantiates with a ParameterFactory.
     *
     * @param parameterFactory the ParameterFactory
     */
public OAuth2ActionConstraintObserver(ParameterFactory parameterFactory) {
        this.parameterFactory = parameterFactory;
    }

    @Override
public String[] valueChanged(ParameterObject parameterObject, Configurator configurator) throws Exception {

        // The configurator must be a ResourceConfigurator, otherwise this cast throws
        // ClassCastException.
        ResourceConfigurator resourceConfigurator = (ResourceConfigurator) configurator;

        ResourceConfiguration configuration = resourceConfigurator.getConfiguration();

        Parameter parameter = parameterFactory.getParameter(configurator);

        ActionParameter actionParameter = parameter.getOAuth2ActionParameter();

        OAuth2ActionConstraint constraint = (OAuth2ActionConstraint)actionParameter.getConstraint();

        String keyName = parameterObject.getKey();

        ResourceFactoryHelper.Key key = ResourceFactoryHelper.Key.valueOf(keyName);

        // Only the changed key is refreshed; the other keys keep the values already stored on the
        // constraint.
        Object value = ResourceFactoryHelper.valueOrNull(configuration, key);

        constraint.setAuthParameter(keyName, value);

        updateTokenRequestControl(constraint);

        return new String[]{actionParameter.getKey()};
    }

    /**
     * Stops at the first required key that is missing or empty and disables the constraint;
     * non-required keys are never checked. For example, with CLIENT_ID required, an empty string
     * for it disables the request even if every other key is set.
     */
    private void updateTokenRequestControl(OAuth2ActionConstraint request) {

        for (KeyInfo keyInfo : keys) {

            if (!keyInfo.isRequired()) {
                continue;
            }

            Object value = request.getAuthParameter(keyInfo.key().name());

            if (value == null) {

                request.setEnabled(false);

                return;

            } else if (value instanceof String) {

                boolean empty = String.class.cast(value).isEmpty();

                if (empty) {

                    request.setEnabled(false);

                    return;
                }

            } else if (value instanceof Emptiable) {

                boolean empty = Emptiable.class.cast(value).isEmpty();

                if (empty) {

                    request.setEnabled(false);

                    return;
                }
            } else {
                // A required value that is neither a String nor Emptiable cannot be judged empty,
                // so its class name is thrown as an IllegalStateException and the enabled state is
                // left unchanged.
                throw new IllegalStateException(value.getClass().getName());
            }
        }

        // Reached only when every required key passed, including when no key is required at all.
        request.setEnabled(true);
    }

/**
     * Registers(parameter) key names with whether the key is required .
     *
     * @param key the ResourceFactoryHelper.Key
     * @param required if the key is required
     */
public void register(ResourceFactoryHelper.Key key, Required required) {
        keys.add(new KeyInfo(key, required));
    }

/**
     * Initializes parameters with ResourceConfigurator.
     *
     * @param configurator the ResourceConfigurator
     */
public void initialize(ResourceConfigurator configurator) {

        Parameter parameter = parameterFactory.getParameter(configurator);

        ActionParameter actionParameter = parameter.getOAuth2ActionParameter();

        OAuth2ActionConstraint constraint = (OAuth2ActionConstraint)actionParameter.getConstraint();

        for (KeyInfo keyInfo : keys) {

            ResourceFactoryHelper.Key key = keyInfo.key();

            // Sets this object as the observer for the entry named by the key.
            configurator.setObserver(key.name(), this);

            Object value = readValue(configurator, key);

            constraint.setAuthParameter(key.name(), value);
        }

        updateTokenRequestControl(constraint);
    }

    private Object readValue(ResourceConfigurator configurator, ResourceFactoryHelper.Key key) {
        ResourceConfiguration configuration = configurator.getConfiguration();

        Object value = ResourceFactoryHelper.valueOrNull(configuration, key);

        if (value != null) {
            return value;
        }

        // A configured value wins; the initial value is used only when the configuration has none
        // for the key.
        Object initialValue = ResourceFactoryHelper.initialValueOrNull(configurator, key);

        return initialValue;
    }
}
