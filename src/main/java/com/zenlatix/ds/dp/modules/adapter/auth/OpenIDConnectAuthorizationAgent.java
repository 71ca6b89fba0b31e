/*
 * Starts an OpenID Connect authorization-code login inside a Swing container and reports the
 * redirect URL back to a caller-supplied handler. The Container overload of authorize builds an
 * OpenIDConnectConfig from the parameter, attaches a new state and nonce to an
 * AuthenticationRequest, and embeds a BrowserPanel showing that request's URI. The panel's
 * callback passes each URL to a lambda. Once a URL begins with the configured redirect URI,
 * handleResult packs that URL with the same state and nonce into an AuthorizationResult.
 * toRelayParameter reuses the same config-building path to produce a string map instead of opening
 * any UI.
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

@OAuth2ActionConstraint.RelayParameterProvider
public class OpenIDConnectAuthorizationAgent implements OAuth2ActionConstraint.AuthorizationAgent {

    /**
     * Result key for the nonce; unlike the state and URL keys, which are string literals in
     * handleResult, it is a named constant with package visibility.
     */
    static final String AUTHORIZATION_REQUEST_NONCE = "AUTHORIZATION_REQUEST_NONCE";

    public OpenIDConnectAuthorizationAgent() {
    }

    @Override
    public void authorize(OAuth2ActionConstraint.AuthorizationParameter parameter,
            OAuth2ActionConstraint.ResultHandler handler) {
        // Without a Container there is nowhere to embed the browser, so this overload always
        // throws; callers must use the overload that takes a Container.
        throw new UnsupportedOperationException();
    }

    @Override
    public void authorize(Container container, OAuth2ActionConstraint.AuthorizationParameter parameter,
            OAuth2ActionConstraint.ResultHandler resultHandler) {
        OpenIDConnectConfig config = AuthorizationParameterAdapter.createConfig(parameter);

        // Authorization Request (OpenID Connect Core); only the authorization code flow is supported.
        if (!"code".equals(config.getResponseType())) {
            // Thrown before any request or UI is created; the message is only the offending
            // response type, so a configured "token" yields the message "token".
            throw new IllegalStateException(String.format("%s", config.getResponseType()));
        }

        AuthenticationRequest request = AuthenticationRequest.create(config);

        //
        // state parameter for correlating requests and responses.
        //
        AuthorizationRequest.State state = AuthorizationRequest.State.create();
        request.setState(state);

        //
        // "nonce" is used to associate a client session with an ID Token
        //
        AuthenticationRequest.Nonce nonce = AuthenticationRequest.Nonce.create();
        request.setNonce(nonce);

        // The lambda captures the same request object that holds the state and nonce, so the
        // result reports exactly the values that were sent. The prefix test means a redirect URI
        // of ".../cb" matches ".../cb?code=x&state=y", and every other URL is dropped silently.
        AuthorizationResponseHandler responseHandler = (String url) -> {
            if (!url.startsWith(config.getRedirectUri())) {
                return; // ignore
            }
            handleResult(resultHandler, url, request);
        };
        try {
            URI uri = request.buildUri();
            openBrowser(uri, responseHandler, container);
        } catch (URISyntaxException e) {
            // Wraps the checked URISyntaxException as an unchecked IllegalArgumentException,
            // because the overridden method declares no checked exceptions.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Replaces whatever layout the container had with a new BorderLayout, then puts the browser in
     * CENTER and a status label in SOUTH. StateMessage routes panel status text into the label
     * through setText. Protected so subclasses can present the URI differently.
     */
    protected void openBrowser(URI uri, AuthorizationResponseHandler responseHandler, Container container) {
        // Assumed BorderLayout
        BorderLayout layout = new BorderLayout();
        container.setLayout(layout);

        final JLabel statusBar = new JLabel();
        BrowserPanel.StateMessage stateMessage = new BrowserPanel.StateMessage(statusBar::setText);
        BrowserPanel panel = new BrowserPanel(uri.toString(), responseHandler, stateMessage);
        container.add(panel, BorderLayout.CENTER);
        container.add(statusBar, BorderLayout.SOUTH);
    }

    private void handleResult(OAuth2ActionConstraint.ResultHandler handler, String currentUrl,
            AuthenticationRequest authenticationRequest) {
        OAuth2ActionConstraint.AuthorizationResult result = new OAuth2ActionConstraint.AuthorizationResult();
        result.setValue("AUTHORIZATION_RESPONSE_URL", currentUrl);
        result.setValue("AUTHORIZATION_REQUEST_STATE", authenticationRequest.getState().getValue());
        result.setValue(AUTHORIZATION_REQUEST_NONCE, authenticationRequest.getNonce().getValue());
        // Only the success path exists here: the raw redirect URL is handed over unparsed, so
        // extracting the code or error and checking state and nonce is left to the handler.
        handler.handleSuccess(result);
    }

    /**
     * Converts the configuration ({@code AuthorizationParameter}) to the relay parameter ({@code Map{String,String}}).
     * @param parameter the parameter
     * @return the relay parameter
     */
    public static Map<String, String> toRelayParameter(OAuth2ActionConstraint.AuthorizationParameter parameter) {
        // Uses the same adapter path as authorize, so the relay map and the interactive request
        // are derived from identical settings.
        OpenIDConnectConfig config = AuthorizationParameterAdapter.createConfig(parameter);
        Map<String, String> param = new HashMap<>();
        OAuth2AuthorizationAgent.setupRelayParameter(config, param);
        return param;
    }

    /**
     * Subclassing only to reach the inherited setupConfig, which fills an OpenIDConnectConfig
     * instead of a plain OAuth2 config.
     */
    protected static class AuthorizationParameterAdapter extends OAuth2AuthorizationAgent.AuthorizationParameterAdapter {

        public AuthorizationParameterAdapter(OAuth2ActionConstraint.AuthorizationParameter parameter) {
            super(parameter);
        }

        static OpenIDConnectConfig createConfig(OAuth2ActionConstraint.AuthorizationParameter parameter) {
            AuthorizationParameterAdapter adapter = new AuthorizationParameterAdapter(parameter);
            OpenIDConnectConfig config = new OpenIDConnectConfig();
            adapter.setupConfig(config);
            return config;
        }
    }
}
