/*
 * Handles a parameter action that exchanges an OAuth2 authorization code for a token, saves it,
 * and reports the outcome as a dialog response. actionPerformed takes a Parameter bundle from the
 * factory, builds an AuthResult from the action argument, and checks both the config and that
 * result. It then calls tokenRequest, which runs a TokenRequest over a short-lived HTTP client,
 * turns the response into a token and has the AuthResult validate it. The token store saves the
 * token, and the keys it returns go back in the response; failures inside either try block become
 * an error dialog instead of an exception.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;

import java.io.IOException;
import java.net.URISyntaxException;


import org.apache.http.impl.client.CloseableHttpClient;

public class TokenRequestActionHandler<TOKEN extends OAuth2Token, CONFIG extends OAuth2Config> implements ParameterActionHandler {

    /**
     * Called once per action to resolve all collaborators from the configurator passed to
     * actionPerformed.
     */
    public interface ParameterFactory<TOKEN extends OAuth2Token, CONFIG extends OAuth2Config> {
        Parameter<TOKEN, CONFIG> getParameter(Configurator configurator);
    }

    public interface Parameter<TOKEN extends OAuth2Token, CONFIG extends OAuth2Config> {
        CONFIG getConfig();

        AuthTokenFactory<TOKEN> getTokenFactory();

        AuthResultFactory<TOKEN, CONFIG> getAuthResultFactory();

        TokenStore<TOKEN> getTokenStore();
    }

    /**
     * create runs outside the try blocks, so a URISyntaxException it throws reaches the caller
     * instead of becoming a failure dialog.
     */
    public interface AuthResultFactory<TOKEN extends OAuth2Token, CONFIG extends OAuth2Config> {
        AuthResult<TOKEN, CONFIG> create(LoggingContext log, Object arg) throws URISyntaxException;
    }

    /**
     * The handler calls these in a fixed order: throwExceptionIfAuthFailed before any request,
     * getAuthorizationCode to build the request, and validateToken on the token it produces.
     */
    public interface AuthResult<TOKEN extends OAuth2Token, CONFIG extends OAuth2Config> {

        void throwExceptionIfAuthFailed() throws AuthorizationException;

        void validateToken(TOKEN token, CONFIG config)
                throws IOException, AuthResourceException, URISyntaxException;

        AuthorizationCode getAuthorizationCode();
    }

    private final ParameterFactory<TOKEN, CONFIG> parameterFactory;

    public TokenRequestActionHandler(ParameterFactory<TOKEN, CONFIG> parameterFactory) {
        this.parameterFactory = parameterFactory;
    }

    @Override
    public ParameterActionResponse actionPerformed(
            Object arg,
            ParameterObject parameterObject,
            Configurator configurator
    ) throws Exception {

        Parameter<TOKEN, CONFIG> parameter = parameterFactory.getParameter(configurator);

        // getParameter runs before this cast; a configurator that is not a ResourceConfigurator
        // fails here with an exception that is not turned into a dialog.
        ResourceConfigurator resourceConfigurator = (ResourceConfigurator) configurator;

        final var context = resourceConfigurator.getContext();

        final var log = context.log();

        log.finfo(String.format("TokenRequestActionHandler arg: <%s>", arg));

        CONFIG config = parameter.getConfig();

        ParameterActionResponse actionResponse = new ParameterActionResponse();

        final var authResultFactory = parameter.getAuthResultFactory();

        AuthResult<TOKEN, CONFIG> authResult = authResultFactory.create(log, arg);

        // Either check failing ends the action early with a failure dialog, so no token request is
        // sent and no parameters are reported as updated.
        try {
            // 項目入力チェック
            config.throwExceptionIfValidationFailed();
            // 同意内容チェック
            authResult.throwExceptionIfAuthFailed();
        } catch (Exception e) {
            log.debug("Failed to AuthenticationRequest", e);
            final var ar = new DialogResponse(1);
            ar.setTitle(Messages.getString("TokenRequestActionHandler.failed.title")); //$NON-NLS-1$
            ar.setMessage(Messages.getString("TokenRequestActionHandler.authentication.failed.message")); //$NON-NLS-1$
            ar.setThrowable(e);
            actionResponse.setActionResponse(ar);
            return actionResponse;
        }

        try {
            // 認可コードによるTokenの取得
            TOKEN token = tokenRequest(log, config, authResult, parameter);
            final var tokenStore = parameter.getTokenStore();
            // Reached only after the token has passed validateToken; if save throws, the catch
            // below reports a failure and no updated keys are set.
            String[] updatedKeys = tokenStore.save(token, configurator);

            // Both failure paths build DialogResponse(1), and only this success path builds
            // DialogResponse(0).
            final var ar = new DialogResponse(0);
            ar.setTitle(Messages.getString("TokenRequestActionHandler.succeeded.title")); //$NON-NLS-1$
            ar.setMessage(Messages.getString("TokenRequestActionHandler.succeeded.message")); //$NON-NLS-1$
            actionResponse.setActionResponse(ar);

            actionResponse.setUpdatedParameterKeys(updatedKeys);

        } catch (Exception e) {
            // Covers exceptions from the HTTP exchange, token creation, validation and saving
            // alike, all shown with the token request failure message.
            log.debug("Failed to TokenRequest", e);
            final var ar = new DialogResponse(1);
            ar.setTitle(Messages.getString("TokenRequestActionHandler.failed.title")); //$NON-NLS-1$
            ar.setMessage(Messages.getString("TokenRequestActionHandler.token_request.failed.message")); //$NON-NLS-1$
            ar.setThrowable(e);
            actionResponse.setActionResponse(ar);
        }

        return actionResponse;
    }

    private TOKEN tokenRequest(
            LoggingContext log,
            CONFIG config,
            AuthResult<TOKEN, CONFIG> authResult,
            Parameter<TOKEN, CONFIG> parameter) throws AuthResourceException, IOException, URISyntaxException {
        // The code comes from the AuthResult that already passed throwExceptionIfAuthFailed in
        // actionPerformed.
        final var code = authResult.getAuthorizationCode();
        final var tokenRequest = new TokenRequest(log, config, code);
        TokenResponse tokenResponse;
        // The client is closed as soon as execute returns, so each action uses a fresh client.
        try (CloseableHttpClient httpClient = HttpComponentsUtil.createHttpClient(log)) {
            tokenResponse = tokenRequest.execute(httpClient);
        }

        final var tokenFactory = parameter.getTokenFactory();
        TOKEN token = tokenFactory.create(tokenResponse);

        // Any exception here propagates, so a token that fails validation never reaches the token
        // store.
        authResult.validateToken(token, config);

        return token;
    }

    /**
     * save returns the keys of the parameters it changed, and actionPerformed passes them on as
     * the updated parameter keys.
     */
    public interface TokenStore<TOKEN extends OAuth2Token> {
        String[] save(
                TOKEN token,
                Configurator configurator
        );
    }

}
