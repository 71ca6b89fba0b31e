/*
 * Defines the OAuth 2.0 resource type: it supplies the resource's metadata, builds the
 * configuration screen's parameters, and turns a saved configuration into a runtime resource.
 * createResourceConfigurator adds the client, endpoint, scope and token parameters through one
 * shared helper. It then wires a token-request action whose handler gets its config, token
 * factory, auth-result factory and token store from an anonymous parameter factory. The
 * auth-result factory accepts either a full redirect result or a bare code string, and the token
 * store writes a received token back into the token parameters. createResource rejects a
 * configuration whose settings or stored token fail validation.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.oauth2.common.OAuth2ActionConstraint;
import com.zenlatix.ds.dp.share.adapter.auth.AuthModule;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;
import com.zenlatix.ds.text.Newline;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

public class OAuth2ResourceFactory implements ResourceFactory {
	/**
	 * One helper instance adds the parameters for every configurator this factory creates.
	 */
	private final ResourceFactoryHelper helper = new ResourceFactoryHelper();

	public OAuth2ResourceFactory(DataProcessingModuleContext context) throws Exception {
		// The redirect servlet is registered once, when the factory is built, so any exception
		// from that registration propagates out of the constructor.
		registerServlet(context);
	}

	@Override
	public String getResourceName() {
		return AuthModule.ResourceType.OAUTH_2_0.getResourceName();
	}

	@Override
	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(Messages.getString("OAuth2ResourceFactory.resource.label"));
		meta.setDefaultType("globalresource");
		// Pooling is both marked unsupported and disabled for this resource type.
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);

		return meta;
	}

	@Override
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration configuration, ResourceContext context) throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(configuration, context);
		helper.addClientIdParameter(configurator);
		helper.addClientSecretParameter(configurator);
		helper.addRedirectUriParameter(configurator);
		helper.addResponseTypeParameter(configurator);
		helper.addAuthorizationEndpointParameter(configurator);
		helper.addTokenEndpointParameter(configurator);
		// Scope gets a Fillin constraint, and addObservers registers it as the only
		// endpoint-related input that is not required.
		helper.addScopeParameter(configurator, false, new Fillin());
		// The callback limits the authentication method to exactly two choices,
		// client_secret_basic and client_secret_post, and pre-selects the configured default.
		helper.addClientAuthenticationMethodParameter(configurator, (constraint) -> {
			List<String> items = Arrays.asList(ClientAuthenticationMethod.CLIENT_SECRET_BASIC.getMethodName(),
					ClientAuthenticationMethod.CLIENT_SECRET_POST.getMethodName());
			constraint.setInitialValue(OAuth2Config.getDefaultClientAuthenticationMethod());
			Items.setAsStringCollection(constraint, items);
		});

		// The token factory, auth-result factory and token store are created once per configurator
		// and shared by every Parameter this factory returns.
		TokenRequestActionHandler.ParameterFactory<OAuth2Token, OAuth2Config> parameterFactory = new TokenRequestActionHandler.ParameterFactory<OAuth2Token, OAuth2Config>() {
			final OAuth2Token.Factory tokenFactory = new OAuth2Token.Factory();
			final OAuth2AuthResultFactory authResultFactory = new OAuth2AuthResultFactory();
			final TokenStoreImpl tokenStore = new TokenStoreImpl();

			@Override
			public TokenRequestActionHandler.Parameter<OAuth2Token, OAuth2Config> getParameter(Configurator configurator) {
				// The config is rebuilt from the enclosing configuration on each call, so it
				// reflects whatever that configuration holds at that moment; the Configurator
				// argument is not read.
				OAuth2Config config = OAuth2Config.create(configuration);
				return new TokenRequestActionHandler.Parameter<OAuth2Token, OAuth2Config>() {
					@Override
					public OAuth2Config getConfig() {
						return config;
					}

					@Override
					public AuthTokenFactory<OAuth2Token> getTokenFactory() {
						return tokenFactory;
					}

					@Override
					public TokenRequestActionHandler.AuthResultFactory<OAuth2Token, OAuth2Config> getAuthResultFactory() {
						return authResultFactory;
					}

					@Override
					public TokenRequestActionHandler.TokenStore<OAuth2Token> getTokenStore() {
						return tokenStore;
					}
				};
			}

		};
		TokenRequestActionHandler<OAuth2Token, OAuth2Config> actionHandler = new TokenRequestActionHandler<>(parameterFactory);
		helper.addTokenRequestActionParameter(configurator, actionHandler, OAuth2AuthorizationAgent.class);
		// These five token parameters are the targets TokenStoreImpl looks up by key name and
		// casts to SimpleParameter, so they must be present on this configurator.
		helper.addAccessTokenParameter(configurator);
		helper.addRefreshTokenParameter(configurator);
		helper.addExpiresInParameter(configurator);
		helper.addTokenTypeParameter(configurator);
		helper.addTokenIssuedAtMillisParameter(configurator);

		ParameterGroup group = helper.addDetailGroup(configurator);
		helper.addExtraParameterParameter(group, configurator);

		// Observers are attached last, so initialize receives a configurator that already holds
		// every parameter added above.
		addObservers(configurator);
		return configurator;
	}

	/**
	 * Ties each listed input to the token-request action; the lambda gives the observer, for a
	 * configurator c, a supplier that fetches that action parameter by its key name. Every input
	 * is registered as required except scope and the extra parameters.
	 */
	private void addObservers(ResourceConfigurator configurator) {
		OAuth2ActionConstraintObserver observer = new OAuth2ActionConstraintObserver((c) -> {
			return () -> (ActionParameter) c.getParameter(ResourceFactoryHelper.Key.TOKEN_REQUEST_ACTION.name());
		});
		observer.register(ResourceFactoryHelper.Key.CLIENT_ID, OAuth2ActionConstraintObserver.Required.TRUE);
		observer.register(ResourceFactoryHelper.Key.CLIENT_SECRET, OAuth2ActionConstraintObserver.Required.TRUE);
		observer.register(ResourceFactoryHelper.Key.REDIRECT_URI, OAuth2ActionConstraintObserver.Required.TRUE);
		observer.register(ResourceFactoryHelper.Key.RESPONSE_TYPE, OAuth2ActionConstraintObserver.Required.TRUE);
		observer.register(ResourceFactoryHelper.Key.AUTHORIZATION_ENDPOINT, OAuth2ActionConstraintObserver.Required.TRUE);
		observer.register(ResourceFactoryHelper.Key.TOKEN_ENDPOINT, OAuth2ActionConstraintObserver.Required.TRUE);
		observer.register(ResourceFactoryHelper.Key.SCOPE, OAuth2ActionConstraintObserver.Required.FALSE);
		observer.register(ResourceFactoryHelper.Key.CLIENT_AUTHENTICATION_METHOD, OAuth2ActionConstraintObserver.Required.TRUE);
		observer.register(ResourceFactoryHelper.Key.EXTRA_PARAMETER, OAuth2ActionConstraintObserver.Required.FALSE);
		observer.initialize(configurator);
	}

	@Override
	public Resource createResource(ResourceConfiguration configuration, ResourceContext context) throws Exception {
		LoggingContext logger = context.log();
		final String label = "OAuth2";

		OAuth2Config config = OAuth2Config.create(configuration);
		// Configuration errors are raised before the token is read, so a bad endpoint setting is
		// reported ahead of a missing token.
		config.throwExceptionIfValidationFailed();

		OAuth2Token token = OAuth2Token.create(configuration);
		// Full validation needs an access token, a Bearer token type and a refresh token, so a
		// resource is only created once a complete token has been stored in the configuration.
		Violation violation = token.validate();
		if (null != violation) {
			throw new InvalidPropertyConfigurationException(violation.getMessage());
		}

		// Refreshes use a fresh OAuth2Token.Factory, and RefreshTokenValidator accepts every
		// refreshed token without further checks.
		return new OAuth2Resource<OAuth2Token>(label, logger, config, token, new OAuth2Token.Factory(), new RefreshTokenValidator());
	}

	private void registerServlet(DataProcessingModuleContext context) throws Exception {
		DataSpiderWebContainer webContainer = context.getProxy(DataSpiderWebContainer.class);
		final String pattern = "/oauth_2_0";
		webContainer.addServlet(pattern, new OAuth2RedirectUriServlet());
	}

	static class OAuth2RedirectUriServlet extends RedirectUriServlet {
	}

	/**
	 * Picks the result type from the argument's runtime class: an AuthorizationResult gets the
	 * parsed-response check, and any other argument is cast to String and treated as a bare
	 * authorization code.
	 */
	static class OAuth2AuthResultFactory implements TokenRequestActionHandler.AuthResultFactory<OAuth2Token, OAuth2Config> {
		@Override
		public TokenRequestActionHandler.AuthResult<OAuth2Token, OAuth2Config> create(LoggingContext logger, Object arg) throws URISyntaxException {
			if (arg instanceof OAuth2ActionConstraint.AuthorizationResult) {
				return new OAuth2AuthResult((OAuth2ActionConstraint.AuthorizationResult) arg);
			} else {
				return new CodeOnlyAuthResult((String) arg);
			}
		}

		static class OAuth2AuthResult implements TokenRequestActionHandler.AuthResult<OAuth2Token, OAuth2Config> {
			protected final AuthorizationResponse authorizationResponse;
			protected final AuthorizationRequest.State expectedState;

			/**
			 * The redirect URL and the state sent with the request are read by fixed key names;
			 * construction can fail with URISyntaxException.
			 */
			public OAuth2AuthResult(OAuth2ActionConstraint.AuthorizationResult result) throws URISyntaxException {
				String authResultUrl = (String) result.getValue("AUTHORIZATION_RESPONSE_URL");
				String requestedState = (String) result.getValue("AUTHORIZATION_REQUEST_STATE");
				this.authorizationResponse = AuthorizationResponse.parse(authResultUrl);
				this.expectedState = AuthorizationRequest.State.of(requestedState);
			}

			@Override
			public AuthorizationCode getAuthorizationCode() {
				return authorizationResponse.getCode();
			}

			@Override
			public void throwExceptionIfAuthFailed() throws AuthorizationException {
				// Success needs both conditions: the response reports success and its state
				// matches the requested state. Otherwise, the response's parameters, joined by LF,
				// become the exception message.
				boolean succeeded = authorizationResponse.isSucceeded() && authorizationResponse.isValidState(expectedState);
				if (succeeded) {
					return;
				}
				StringBuilder sb = new StringBuilder();
				authorizationResponse.collectParameters(sb, Newline.LF.toString());
				throw new AuthorizationException(sb.toString());
			}

			/**
			 * No extra token checks apply to this flow.
			 */
			@Override
			public void validateToken(OAuth2Token token, OAuth2Config config) {
			}
		}

		static class CodeOnlyAuthResult implements TokenRequestActionHandler.AuthResult<OAuth2Token, OAuth2Config> {
			private final AuthorizationCode authorizationCode;

			public CodeOnlyAuthResult(String code) {
				this.authorizationCode = AuthorizationCode.valueOf(code);
			}

			@Override
			public AuthorizationCode getAuthorizationCode() {
				return authorizationCode;
			}

			@Override
			public void throwExceptionIfAuthFailed() throws AuthorizationException {
				// A missing code is the only failure detected; any other value produced by valueOf
				// is accepted.
				if (null == this.authorizationCode) {
					throw new AuthorizationException(Messages.getString("OAuth2ResourceFactory.authorization_code.required"));
				}
			}

			@Override
			public void validateToken(OAuth2Token token, OAuth2Config config) {
			}
		}
	}

	/**
	 * Copies a token into the five token parameters and returns the keys of every parameter it
	 * updated, as gathered by UpdatedParameterCollector.
	 */
	static class TokenStoreImpl implements TokenRequestActionHandler.TokenStore<OAuth2Token> {
		@Override
		public String[] save(OAuth2Token token, Configurator configurator) {
			UpdatedParameterCollector keys = new UpdatedParameterCollector();
			save(configurator, ResourceFactoryHelper.Key.ACCESS_TOKEN, token.getAccessToken(), keys);
			save(configurator, ResourceFactoryHelper.Key.REFRESH_TOKEN, token.getRefreshToken(), keys);
			save(configurator, ResourceFactoryHelper.Key.TOKEN_TYPE, token.getTokenType(), keys);
			save(configurator, ResourceFactoryHelper.Key.EXPIRES_IN, token.getExpiresIn(), keys);
			// date.toString() needs a non-null issue time. Tokens from OAuth2Token.Factory always
			// have one, because fromTokenResponse sets it whenever basic validation passes and the
			// factory throws when that validation fails.
			Long date = token.getTokenIssuedAt();
			save(configurator, ResourceFactoryHelper.Key.TOKEN_ISSUED_AT_MILLIS, date.toString(), keys);
			return keys.getKeys();
		}

		private void save(Configurator configurator, ResourceFactoryHelper.Key key, String value, UpdatedParameterCollector keys) {
			// The parameter must exist under key.name() and be a SimpleParameter, or this cast
			// fails.
			SimpleParameter p = (SimpleParameter) configurator.getParameter(key.name());
			p.setNewValue(value);
			keys.add(p);
		}
	}

	static class RefreshTokenValidator implements OAuth2Resource.TokenValidator<OAuth2Token> {
		@Override
		public void validateRefreshedToken(OAuth2Token refreshedToken, OAuth2Token originalToken) {
		}
	}
}
