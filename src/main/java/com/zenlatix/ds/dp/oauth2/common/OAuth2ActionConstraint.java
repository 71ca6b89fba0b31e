package com.zenlatix.ds.dp.oauth2.common;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

import java.awt.Container;
import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The action that lets the user authorize a client (OAuth 2.0 / OpenID Connect) in a browser. The
 * client shows the authorization agent, in a dialog when asked; the agent hands the result to a
 * {@link ResultHandler}, and the result goes back to the action's handler on the server. The web
 * console, which cannot run the agent, gets the relay parameters instead.
 */
public class OAuth2ActionConstraint extends ActionConstraint {

    private static final long serialVersionUID = 1L;

    /**
     * Marks an agent class that has a static {@code Map<String, String>
     * toRelayParameter(AuthorizationParameter)} method, which gives the parameters the web console
     * relays the authorization with.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface RelayParameterProvider {
    }

    /**
     * What the web console does for the action.
     */
    public enum AuthAction {
        /** get an authorization code from the authorization endpoint */
        GET_AUTHZ_CODE(1);

        /**
         * The web console matches on this number, so it must stay the same for a constant.
         */
        private final int intVal;

        AuthAction(int intVal) {
            this.intVal = intVal;
        }

        /** @return the number the web console knows the action by */
        public int toIntVal() {
            return intVal;
        }
    }

    /**
     * Runs the user's authorization, for example in a browser.
     */
    public interface AuthorizationAgent {

        /**
         * Authorizes without a user interface of its own.
         */
        void authorize(AuthorizationParameter parameter, ResultHandler handler);

        /**
         * Authorizes, showing its user interface in the container.
         */
        void authorize(Container container, AuthorizationParameter parameter, ResultHandler handler);
    }

    /**
     * Receives the outcome of an authorization.
     */
    public interface ResultHandler {

        void handleSuccess(AuthorizationResult result);

        void handleFailure(AuthorizationResult result);

        void handleUnexpectedResult(AuthorizationResult result);

        void handleException(AuthorizationResult result);
    }

    /**
     * The settings the agent authorizes with (client ID, endpoints, scopes ...), by key.
     */
    public static class AuthorizationParameter implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Map<String, Object> values;

        public AuthorizationParameter(Map<String, Object> values) {
            // A copy, so later changes to the caller's map do not reach it.
            this.values = new HashMap<String, Object>(values);
        }

        /**
         * @return the value of the key, or null
         */
        public Object getValue(String key) {
            return values.get(key);
        }
    }

    /**
     * What the agent got (for example the URL the provider redirected to), by key. It is the
     * argument the action's handler gets.
     */
    public static class AuthorizationResult implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Map<String, Object> values = new HashMap<String, Object>();

        public void setValue(String key, Object value) {
            values.put(key, value);
        }

        /**
         * @return the value of the key, or null
         */
        public Object getValue(String key) {
            return values.get(key);
        }

        @Override
        public String toString() {
            // Only the keys are printed; values never appear in the string.
            return values.keySet().toString();
        }
    }

    private final Class<? extends AuthorizationAgent> agentClass;

    private final Map<String, Object> authParameters = new HashMap<String, Object>();

    private boolean dialogEnabled;

    private int preferredDialogWidth;

    private int preferredDialogHeight;

    private boolean closingDialogOnSuccess;

    /** The dialog stays open on a failure, so the user sees it. */
    private boolean closingDialogOnFailure;

    /** The dialog stays open on an unexpected result, so the user sees it. */
    private boolean closingDialogOnUnexpectedResult;

    /**
     * GET_AUTHZ_CODE is the default and the only action there is.
     */
    private AuthAction relayAction = AuthAction.GET_AUTHZ_CODE;

    /**
     * @param agentClass the agent that authorizes; it needs a public no-argument constructor
     */
    public OAuth2ActionConstraint(Class<? extends AuthorizationAgent> agentClass) {
        this.agentClass = agentClass;
    }

    /**
     * @return a new agent of the class given
     */
    public AuthorizationAgent getAuthorizationAgent() {
        try {
            // Every call builds a new agent. A missing or inaccessible no-argument constructor, or
            // one that throws, ends in IllegalStateException.
            return agentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(agentClass.getName(), e);
        }
    }

    /**
     * @return the settings set with {@link #setAuthParameter}
     */
    public AuthorizationParameter getAuthorizationParameter() {
        // The parameter copies the map, so later setAuthParameter calls do not change a parameter
        // already handed out.
        return new AuthorizationParameter(authParameters);
    }

    public void setAuthParameter(String key, Object value) {
        authParameters.put(key, value);
    }

    public Object getAuthParameter(String key) {
        return authParameters.get(key);
    }

    /**
     * @return the parameters the web console relays the authorization with, given by the agent
     *         class's toRelayParameter; empty when the class is not a
     *         {@link RelayParameterProvider}
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getRelayParameter() {
        // Classes without the annotation are never looked up by reflection.
        if (!agentClass.isAnnotationPresent(RelayParameterProvider.class)) {
            return Collections.emptyMap();
        }
        try {
            // getMethod finds only public methods; a missing method ends in IllegalStateException.
            Method m = agentClass.getMethod("toRelayParameter", AuthorizationParameter.class);
            // There is no receiver, so toRelayParameter must be static. The cast is unchecked: a
            // map holding other value types fails only when a value is read. Exceptions from the
            // method arrive as InvocationTargetException and become IllegalStateException.
            return (Map<String, String>) m.invoke(null, getAuthorizationParameter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(agentClass.getName(), e);
        }
    }

    public AuthAction getRelayAction() {
        return relayAction;
    }

    public void setRelayAction(AuthAction relayAction) {
        this.relayAction = relayAction;
    }

    public boolean isDialogEnabled() {
        return dialogEnabled;
    }

    public void setDialogEnabled(boolean dialogEnabled) {
        this.dialogEnabled = dialogEnabled;
    }

    /**
     * Both sizes are stored as given, with no range check.
     */
    public void setPreferredDialogSize(int width, int height) {
        this.preferredDialogWidth = width;
        this.preferredDialogHeight = height;
    }

    public int getPreferredDialogWidth() {
        return preferredDialogWidth;
    }

    public int getPreferredDialogHeight() {
        return preferredDialogHeight;
    }

    public boolean isClosingDialogOnSuccess() {
        return closingDialogOnSuccess;
    }

    public void setClosingDialogOnSuccess(boolean closing) {
        this.closingDialogOnSuccess = closing;
    }

    public boolean isClosingDialogOnFailure() {
        return closingDialogOnFailure;
    }

    public boolean isClosingDialogOnUnexpectedResult() {
        return closingDialogOnUnexpectedResult;
    }

}
