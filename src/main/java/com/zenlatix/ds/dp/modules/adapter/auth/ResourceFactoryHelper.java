/*
 * Declares the OAuth 2.0 settings of a resource as configurator parameters and reads them back as
 * typed values. Each parameter is registered under the name of a Key constant, and that same Key
 * later finds its value. The instance add methods each build a constraint, set its label and
 * flags, and register it. The static readers look a Key up in a Configuration and decrypt the
 * client secret when it is stored encrypted. They also pick a converter for each Key, so SCOPE and
 * EXTRA_PARAMETER return table objects and all other keys return strings.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.oauth2.common.OAuth2ActionConstraint;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;

import java.util.function.Consumer;

public class ResourceFactoryHelper {

    /**
     * Constant names serve both as the names parameters are registered under and as the names
     * their values are looked up by, so the two must stay the same.
     */
    public enum Key {
        ISSUER,

        AUTHORIZATION_ENDPOINT,

        TOKEN_ENDPOINT,

        SCOPE,

        SCOPE_VALUE,

        REDIRECT_URI,

        JWKS_URI,

        EXTRA_PARAMETER,

        EXTRA_PARAMETER_KEY,

        EXTRA_PARAMETER_VALUE,

        RESPONSE_TYPE,

        CLIENT_ID,

        CLIENT_SECRET,

        ACCESS_TOKEN,

        REFRESH_TOKEN,

        TOKEN_TYPE,

        ID_TOKEN,

        EXPIRES_IN,

        CLIENT_AUTHENTICATION_METHOD,

        TOKEN_ISSUED_AT_MILLIS,

        TOKEN_REQUEST_ACTION,

        OPENID_CONFIGURATION_URL,

        REQUEST_OPENID_CONFIGURATION,

        OPENID_CONFIGURATION_INFORMATION
        ;

        /**
         * CLIENT_SECRET is the only key whose stored value may need decrypting; stringValue
         * consults this.
         */
        private static boolean isEncrypted(Key key) {
            if (key == CLIENT_SECRET) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns a new converter on each call: EXTRA_PARAMETER and SCOPE get their table
         * converters, and every other key gets StringConverter.
         */
        private static ConfigurationValueConverter converterOf(Key key) {
            if (key == EXTRA_PARAMETER) {
                return new ExtraParametersConverter();
            } else if (key == SCOPE) {
                return new ScopeConverter();
            } else {
                return new StringConverter();
            }
        }
    }

    public enum GroupKey {
        DETAIL
        ;
    }

    /**
     * Creates the DETAIL group with a localized label and registers it. The returned group can
     * then be passed to addExtraParameterParameter so the extra-parameter table is placed in it.
     */
    public ParameterGroup addDetailGroup(ResourceConfigurator configurator) {
        ParameterGroup group = new ParameterGroup(
            GroupKey.DETAIL.name(),
            Messages.getString("ResourceFactoryHelper.group.detail.label"));
        configurator.addGroup(group);
        return group;
    }

    /**
     * Parses the string form with Long.valueOf, so a stored "3600" gives 3600L, while non-numeric
     * text throws NumberFormatException rather than returning null.
     */
    public static Long longOrNull(Configuration configuration, Key key) {
        String s = stringOrNull(configuration, key);
        if (s == null) {
            return null;
        } else {
            return Long.valueOf(s);
        }
    }

    /**
     * A null value gives null. Otherwise the text, decrypted in the case of the client secret, is
     * passed through Util.toNullIfEmpty before it is returned.
     */
    public static String stringOrNull(Configuration configuration, Key key) {
        Configuration.Value value = configuration.getValue(key.name());
        if (value.isNull()) {
            return null;
        } else {
            String s = stringValue(value, key);
            return Util.toNullIfEmpty(s);
        }
    }

    /**
     * The cast is unchecked: T is whatever type the caller assigns the result to. SCOPE yields
     * OAuth2Config.Scopes, EXTRA_PARAMETER yields OAuth2Config.ExtraParameters, and other keys
     * yield a String or null. Reading SCOPE into a String compiles but throws ClassCastException
     * at the call site.
     */
    @SuppressWarnings("unchecked")
    public static <T> T valueOrNull(Configuration configuration, Key key) {
        ConfigurationValueConverter converter = Key.converterOf(key);
        Object v = converter.getFromConfiguration(configuration, key);
        return (T) v;
    }

    /**
     * Reads the initial value set on the registered constraint instead of a saved value, with the
     * same unchecked cast; for RESPONSE_TYPE that value is "code".
     */
    @SuppressWarnings("unchecked")
    public static <T> T initialValueOrNull(Configurator configurator, Key key) {
        ConfigurationValueConverter converter = Key.converterOf(key);
        Object v = converter.getInitialValue(configurator, key);
        return (T) v;
    }

    /**
     * A client secret that is not stored encrypted is returned in its plain string form, so both
     * stored forms of the secret read the same way.
     */
    private static String stringValue(Configuration.Value value, Key key) {
        if (Key.isEncrypted(key)) {
            if (value.isEncrypted()) {
                return value.decryptPassword();
            } else {
                return value.toString();
            }
        } else {
            return value.toString();
        }
    }

    /**
     * Required text field for the client ID, with shortcut "c".
     */
    public void addClientIdParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.client_id.label")); //$NON-NLS-1$
        constraint.setShortcut("c"); //$NON-NLS-1$
        constraint.setRequired(true);
        configurator.addSimpleParameter(new SimpleParameter(Key.CLIENT_ID.name(), constraint));
    }

    /**
     * Built like the client ID field but on PasswordFillin; this is the value stringValue decrypts
     * when it is stored encrypted.
     */
    public void addClientSecretParameter(ResourceConfigurator configurator) {
        Fillin constraint = new PasswordFillin();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.client_secret.label")); //$NON-NLS-1$
        constraint.setShortcut("s"); //$NON-NLS-1$
        constraint.setRequired(true);
        configurator.addSimpleParameter(new SimpleParameter(Key.CLIENT_SECRET.name(), constraint));
    }

    public void addRedirectUriParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.redirection_uri.label")); //$NON-NLS-1$
        constraint.setShortcut("e"); //$NON-NLS-1$
        constraint.setRequired(true);
        configurator.addSimpleParameter(new SimpleParameter(Key.REDIRECT_URI.name(), constraint));
    }

    /**
     * The initial value "code" is set before the field is hidden, so initialValueOrNull still
     * returns "code" for this key.
     */
    public void addResponseTypeParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.response_type.label")); //$NON-NLS-1$
        constraint.setRequired(true);
        constraint.setInitialValue("code");
        configurator.addSimpleParameter(new SimpleParameter(Key.RESPONSE_TYPE.name(), constraint));
        hideConstraint(constraint);
    }

    public void addAuthorizationEndpointParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.authorization_endpoint.label")); //$NON-NLS-1$
        constraint.setShortcut("z"); //$NON-NLS-1$
        constraint.setRequired(true);
        configurator.addSimpleParameter(
            new SimpleParameter(Key.AUTHORIZATION_ENDPOINT.name(), constraint));
    }

    public void addTokenEndpointParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.token_endpoint.label")); //$NON-NLS-1$
        constraint.setShortcut("t"); //$NON-NLS-1$
        constraint.setRequired(true);
        configurator.addSimpleParameter(
            new SimpleParameter(Key.TOKEN_ENDPOINT.name(), constraint));
    }

    /**
     * The caller supplies the column constraint, and its label and required flag are overwritten
     * here. The required argument applies only to the table as a whole.
     */
    public void addScopeParameter(ResourceConfigurator configurator, boolean required, PropertyConstraint columnConstraint) {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.scope.label")); //$NON-NLS-1$
        constraint.setRequired(required);
        TableParameter parameter = new TableParameter(Key.SCOPE.name(), constraint);

        columnConstraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.scope.value.label")); //$NON-NLS-1$
        columnConstraint.setRequired(true);
        TableColumn column = new TableColumn(Key.SCOPE_VALUE.name(), columnConstraint);
        parameter.addColumn(column);

        configurator.addTableParameter(parameter);
    }

    /**
     * The customizer runs after the defaults are set and before registration, so it can set
     * choices or override the label, shortcut and required flag.
     */
    public void addClientAuthenticationMethodParameter(ResourceConfigurator configurator, Consumer<Multi> customizer) {
        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.client_authentication_method.label"));
        constraint.setShortcut("m");
        constraint.setRequired(true);

        customizer.accept(constraint);
        configurator.addSimpleParameter(new SimpleParameter(Key.CLIENT_AUTHENTICATION_METHOD.name(), constraint));
    }

    /**
     * Registered with no label and hidden; TOKEN_TYPE and TOKEN_ISSUED_AT_MILLIS below follow the
     * same pattern.
     */
    public void addAccessTokenParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        hideConstraint(constraint);
        configurator.addSimpleParameter(new SimpleParameter(Key.ACCESS_TOKEN.name(), constraint));
    }

    /**
     * Labelled and required but disabled, so the field is shown but not enabled for input.
     */
    public void addRefreshTokenParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.refresh_token.label"));
        constraint.setRequired(true);
        constraint.setEnabled(false);
        configurator.addSimpleParameter(new SimpleParameter(Key.REFRESH_TOKEN.name(), constraint));
    }

    /**
     * Optional and visible, unlike the token fields around it.
     */
    public void addExpiresInParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.expires_in.label"));
        constraint.setShortcut("x");
        configurator.addSimpleParameter(new SimpleParameter(Key.EXPIRES_IN.name(), constraint));
    }

    public void addTokenTypeParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        hideConstraint(constraint);
        configurator.addSimpleParameter(new SimpleParameter(Key.TOKEN_TYPE.name(), constraint));
    }

    public void addTokenIssuedAtMillisParameter(ResourceConfigurator configurator) {
        Fillin constraint = new Fillin();
        hideConstraint(constraint);
        configurator.addSimpleParameter(new SimpleParameter(Key.TOKEN_ISSUED_AT_MILLIS.name(), constraint));
    }

    /**
     * Unlike the other add methods, this one places the table in the given group through the
     * group's key. Each row pairs a required key column with a required value column, and
     * ExtraParametersConverter reads the rows back.
     */
    public void addExtraParameterParameter(ParameterGroup group, ResourceConfigurator configurator) {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.parameter.extra_parameter.label")); //$NON-NLS-1$
        constraint.setShortcut("t"); //$NON-NLS-1$
        TableParameter parameter = new TableParameter(Key.EXTRA_PARAMETER.name(), constraint);

        Fillin columnConstraint1 = new Fillin();
        columnConstraint1.setLabel(Messages.getString("ResourceFactoryHelper.parameter.extra_parameter.key.label")); //$NON-NLS-1$
        columnConstraint1.setRequired(true);
        TableColumn column1 = new TableColumn(Key.EXTRA_PARAMETER_KEY.name(), columnConstraint1);
        parameter.addColumn(column1);

        Fillin columnConstraint2 = new Fillin();
        columnConstraint2.setLabel(Messages.getString("ResourceFactoryHelper.parameter.extra_parameter.value.label")); //$NON-NLS-1$
        columnConstraint2.setRequired(true);
        TableColumn column2 = new TableColumn(Key.EXTRA_PARAMETER_VALUE.name(), columnConstraint2);
        parameter.addColumn(column2);

        configurator.addTableParameter(group.getKey(), parameter);
    }

    /**
     * Clears the label and shortcut and turns off editing and visibility; any initial value
     * already set stays in place.
     */
    public void hideConstraint(FieldConstraint constraint) {
        constraint.setLabel(null);
        constraint.setShortcut(null);
        constraint.setEditable(false);
        constraint.setVisible(false);
    }

    /**
     * Reads one typed value for a Key, either from a saved Configuration or from the initial value
     * of the registered constraint.
     */
    interface ConfigurationValueConverter<T> {

        T getFromConfiguration(Configuration configuration, Key key);

        T getInitialValue(Configurator configurator, Key key);
    }

    static class StringConverter implements ConfigurationValueConverter<String> {

        @Override
        public String getFromConfiguration(Configuration configuration, Key key) {
            return stringOrNull(configuration, key);
        }

        @Override
        public String getInitialValue(Configurator configurator, Key key) {
            // Casts to SimpleParameter, so a key registered as a table or action parameter throws
            // ClassCastException here.
            ParameterObject parameterObject = configurator.getParameter(key.name());
            SimpleParameter simpleParameter = (SimpleParameter) parameterObject;
            return simpleParameter.getConstraint().getInitialValue();
        }
    }

    static class ScopeConverter implements ConfigurationValueConverter<OAuth2Config.Scopes> {

        @Override
        public OAuth2Config.Scopes getFromConfiguration(Configuration configuration, Key key) {
            // The whole table is passed as a String[][] of rows to Scopes.of.
            Configuration.Table table = configuration.getTable(key.name());
            String[][] rows = table.toStringArray();
            return OAuth2Config.Scopes.of(rows);
        }

        @Override
        public OAuth2Config.Scopes getInitialValue(Configurator configurator, Key key) {
            ParameterObject parameterObject = configurator.getParameter(key.name());
            // Requires a TableParameter; the initial rows come from its constraint.
            TableParameter tableParameter = (TableParameter) parameterObject;
            String[][] initialValue = tableParameter.getConstraint().getInitialValue();
            return OAuth2Config.Scopes.of(initialValue);
        }
    }

    /**
     * Follows the same pattern as ScopeConverter, but builds ExtraParameters from the key and
     * value rows.
     */
    static class ExtraParametersConverter implements ConfigurationValueConverter<OAuth2Config.ExtraParameters> {

        @Override
        public OAuth2Config.ExtraParameters getFromConfiguration(Configuration configuration, Key key) {
            Configuration.Table table = configuration.getTable(key.name());
            String[][] rows = table.toStringArray();
            return OAuth2Config.ExtraParameters.of(rows);
        }

        @Override
        public OAuth2Config.ExtraParameters getInitialValue(Configurator configurator, Key key) {
            ParameterObject parameterObject = configurator.getParameter(key.name());
            TableParameter tableParameter = (TableParameter) parameterObject;
            String[][] initialValue = tableParameter.getConstraint().getInitialValue();
            return OAuth2Config.ExtraParameters.of(initialValue);
        }
    }

    /**
     * Registers the token request action and attaches actionHandler under the same
     * TOKEN_REQUEST_ACTION name. The action opens a dialog at 750 by 600 that closes on success,
     * and it relays GET_AUTHZ_CODE using the given agent class.
     */
    public void addTokenRequestActionParameter(
        ResourceConfigurator configurator,
        ParameterActionHandler actionHandler,
        Class<? extends OAuth2ActionConstraint.AuthorizationAgent> agentClass) {
        OAuth2ActionConstraint constraint = new OAuth2ActionConstraint(agentClass);
        constraint.setLabel(Messages.getString("ResourceFactoryHelper.action.token_request.label"));
        constraint.setButtonType(0);
        constraint.setDialogEnabled(true);
        constraint.setPreferredDialogSize(750, 600);
        constraint.setClosingDialogOnSuccess(true);
        constraint.setRelayAction(OAuth2ActionConstraint.AuthAction.GET_AUTHZ_CODE);
        constraint.setShortcut("p");
        ActionParameter parameter = new ActionParameter(Key.TOKEN_REQUEST_ACTION.name(), constraint);
        configurator.addActionParameter(parameter);
        configurator.setActionHandler(Key.TOKEN_REQUEST_ACTION.name(), actionHandler);
    }

}
