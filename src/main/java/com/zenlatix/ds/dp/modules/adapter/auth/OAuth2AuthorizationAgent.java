/*
 * Runs a browser-based OAuth 2.0 authorization code flow inside a Swing container, and also
 * exposes the same settings as a string map for relaying. AuthorizationParameterAdapter turns the
 * generic authorization parameter into an OAuth2Config by reading each value under a
 * ResourceFactoryHelper.Key name. authorize then builds an authorization request with a fresh
 * state and shows its URI in a BrowserPanel. Once the browser reaches the redirect URI, it reports
 * success with the response URL and state. toRelayParameter uses the same config to fill a flat
 * map of endpoints, client credentials, redirect URI, scope and encoded extra parameters.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.dp.oauth2.common.OAuth2ActionConstraint;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import org.apache.http.client.utils.URIBuilder;

/**
 * A browser based implementation of OAuth 2.0 authorization agent.
 *
 */

@OAuth2ActionConstraint.RelayParameterProvider
public class OAuth2AuthorizationAgent implements OAuth2ActionConstraint.AuthorizationAgent {

    /**
     * Result value names under which handleResult stores the browser URL and the state sent with
     * the request.
     */
    static final String AUTHORIZATION_RESPONSE_URL = "AUTHORIZATION_RESPONSE_URL";

    static final String AUTHORIZATION_REQUEST_STATE = "AUTHORIZATION_REQUEST_STATE";

/**
     * Not supported; authorization needs a container for the user interface.
     *
     * @param parameter the authorization parameter
     * @param handler the result handler
     * @throws UnsupportedOperationException always
     */
public void authorize(OAuth2ActionConstraint.AuthorizationParameter parameter, OAuth2ActionConstraint.ResultHandler handler) {

        // This overload has no container to place the browser in, so it always throws.
        throw new UnsupportedOperationException();
    }

/**
     * Performs user authorization.
     *
     * @param container the container for user interface
     * @param parameter the authorization parameter
     * @param handler the result handler
     * @throws IllegalStateException if the response type is not "code"
     * @throws IllegalArgumentException if the authorization URI is invalid
     */
public void authorize(Container container, OAuth2ActionConstraint.AuthorizationParameter parameter, OAuth2ActionConstraint.ResultHandler handler) {

        OAuth2Config config = AuthorizationParameterAdapter.createConfig(parameter);

        // Comparing from the literal also rejects a null response type, which is then reported as
        // the text null.
        if (!"code".equals(config.getResponseType())) {
            throw new IllegalStateException(String.format("%s", config.getResponseType()));
        }

        AuthorizationRequest request = AuthorizationRequest.create(config);

        // State

        AuthorizationRequest.State state = AuthorizationRequest.State.create();

        // The state is kept on the request so handleResult can return the same value alongside the
        // response URL.
        request.setState(state);

        // only URLs under the redirect URI complete the authorization
        AuthorizationResponseHandler responseHandler = url -> {

            // A prefix match: any URL beginning with the redirect URI, such as one with an added
            // code query, completes the flow, while other pages are ignored. A null redirect URI
            // makes startsWith throw NullPointerException.
            boolean success = url.startsWith(config.getRedirectUri());

            if (!success) {
                return;
            }

            handleResult(handler, url, request);
        };


        try {
            URI uri = request.buildUri();

            openBrowser(uri, responseHandler, container);

        } catch (URISyntaxException e) {
            // A request that cannot form a valid URI surfaces as an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }

    }

protected void openBrowser(URI uri, AuthorizationResponseHandler responseHandler, Container container) {

        BorderLayout layout = new BorderLayout();

        // Replaces the container's layout so the browser panel fills the centre and the status
        // label sits below it; the state message writes browser status into that label.
        container.setLayout(layout);

        JLabel statusBar = new JLabel();

        BrowserPanel.StateMessage stateMessage = new BrowserPanel.StateMessage(statusBar::setText);

        BrowserPanel panel = new BrowserPanel(uri.toString(), responseHandler, stateMessage);

        container.add(panel, BorderLayout.CENTER);
        container.add(statusBar, BorderLayout.SOUTH);
    }

    private void handleResult(OAuth2ActionConstraint.ResultHandler handler, String currentUrl, AuthorizationRequest authorizationRequest) {

        OAuth2ActionConstraint.AuthorizationResult result = new OAuth2ActionConstraint.AuthorizationResult();

        result.setValue(AUTHORIZATION_RESPONSE_URL, currentUrl);
        result.setValue(AUTHORIZATION_REQUEST_STATE, authorizationRequest.getState().getValue());

        handler.handleSuccess(result);
    }

/**
     * Gets relay parameter map.
     *
     * @param parameter the authorization parameter
     * @return a relay parameter
     */
public static Map<String, String> toRelayParameter(OAuth2ActionConstraint.AuthorizationParameter parameter) {

        OAuth2Config config = AuthorizationParameterAdapter.createConfig(parameter);

        Map<String, String> param = new HashMap<>();

        setupRelayParameter(config, param);

        return param;
    }

    protected static void setupRelayParameter(OAuth2Config config, Map<String, String> param) {

        // Every value is put even when null, since HashMap accepts null values, and the client
        // secret is included with the rest.
        param.put("authzEndpoint", config.getAuthorizationEndpoint());
        param.put("tokenEndpoint", config.getTokenEndpoint());

        param.put("clientId", config.getClientId());
        param.put("clientSecret", config.getClientSecret());

        param.put("redirectUri", config.getRedirectUri());
        param.put("scope", config.getScope());

        param.put("extraParametersString", buildExtraParamsString(config.getParameters()));
    }

    private static String buildExtraParamsString(OAuth2Config.ExtraParameters parameters) {

        if (parameters == null) {
            return "";
        }

        URIBuilder builder = new URIBuilder();

        parameters.forEach(pair -> {
            builder.addParameter(pair.getKey(), pair.getValue());
        });

        // URIBuilder with only parameters prints a query such as ?a=1&b=2 with encoded values.
        // Swapping the leading question mark for an ampersand gives &a=1&b=2, ready to append to
        // an existing query.
        return builder.toString().replaceFirst("^\\?", "&");
    }

protected static class AuthorizationParameterAdapter {

        private final OAuth2ActionConstraint.AuthorizationParameter parameter;

        public AuthorizationParameterAdapter(OAuth2ActionConstraint.AuthorizationParameter parameter) {
            this.parameter = parameter;
        }

/**
 * Each value is read by the key's name and cast at the call site, so a value of the wrong type
 * throws ClassCastException here rather than inside get.
 */
protected void setupConfig(OAuth2Config o) {
            o.setClientId((String)get(ResourceFactoryHelper.Key.CLIENT_ID));
            o.setClientSecret((String)get(ResourceFactoryHelper.Key.CLIENT_SECRET));

            o.setRedirectUri((String)get(ResourceFactoryHelper.Key.REDIRECT_URI));
            o.setResponseType((String)get(ResourceFactoryHelper.Key.RESPONSE_TYPE));

            o.setAuthorizationEndpoint((String)get(ResourceFactoryHelper.Key.AUTHORIZATION_ENDPOINT));
            o.setTokenEndpoint((String)get(ResourceFactoryHelper.Key.TOKEN_ENDPOINT));

            o.setScopes((OAuth2Config.Scopes)get(ResourceFactoryHelper.Key.SCOPE));

            o.setParameters((OAuth2Config.ExtraParameters)get(ResourceFactoryHelper.Key.EXTRA_PARAMETER));
        }

        @SuppressWarnings("unchecked")
        private <T>T get(ResourceFactoryHelper.Key key) {
            Object value = parameter.getValue(key.name());

            return  (T)value;
        }

/**
 * Builds a fresh OAuth2Config on each call; both authorize and toRelayParameter rely on it.
 */
static OAuth2Config createConfig(OAuth2ActionConstraint.AuthorizationParameter parameter) {

            AuthorizationParameterAdapter w = new AuthorizationParameterAdapter(parameter);

            OAuth2Config o = new OAuth2Config();

            w.setupConfig(o);

            return o;
        }
    }
}
