/*
 * Builds the settings screen and the runtime resource for an OpenID Connect authorization
 * connection. createResourceConfigurator adds the client credentials, discovery URL, endpoint
 * fields, scope and client-authentication choices, a token request action and hidden token fields,
 * then attaches observers. The discovery action fetches the provider's metadata over HTTP and
 * writes the issuer, endpoints, JWKS URI and raw JSON into parameters. That stored JSON is parsed
 * again each time a configurator is built, to refill the scope and authentication-method choices.
 * TokenStoreImpl writes obtained tokens back into the configuration, and createResource validates
 * the config and stored token before wrapping them in an OAuth2Resource.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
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

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Resource factory for OpenID Connect
 */
public class OpenIDConnectResourceFactory implements ResourceFactory {

    /**
     * One helper instance is shared by every configurator this factory builds; it supplies the
     * parameter definitions common to the OAuth2 screens.
     */
    private final ResourceFactoryHelper helper = new ResourceFactoryHelper();

    /**
     * The redirect servlet is registered once, when the factory is constructed; any failure from
     * the web container lookup propagates, and the factory is then not created.
     */
    public OpenIDConnectResourceFactory(
	    DataProcessingModuleContext context) throws Exception {
	registerServlet(context);
    }

    @Override
    public String getResourceName() {
	return AuthModule.ResourceType.OPENID_CONNECT_1_0.getResourceName();
    }

    /**
     * Reports a global resource whose pooling is both unsupported and disabled; the label comes
     * from the message bundle.
     */
    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context)
	    throws Exception {
	ResourceMetaData meta = new ResourceMetaData(this, context);
	meta.setLabel(Messages
		.getString("OpenIDConnectResourceFactory.resource.label"));
	meta.setDefaultType("globalresource");
	meta.setPoolSupported(false);
	meta.setPoolDisabled(true);
	return meta;
    }

    /**
     * The order of additions here is the order in which parameters are registered, and later steps
     * depend on it: setScopeItems looks up SCOPE, and updateRequestDiscoveryControl looks up
     * REQUEST_OPENID_CONFIGURATION, so both must already exist.
     */
    @Override
    public ResourceConfigurator createResourceConfigurator(
	    ResourceConfiguration configuration, ResourceContext context)
	    throws Exception {

	final ResourceConfigurator configurator = new ResourceConfigurator(
		configuration, context);

	// Parsed before any parameter is added, because both the scope items and the
	// client-authentication items are derived from it; it is null until a discovery run has stored
	// the raw JSON.
	final ProviderConfigurationInformation providerConfiguration = createProviderConfigurationInformation(
		configuration);

	helper.addClientIdParameter(configurator);

	helper.addClientSecretParameter(configurator);

	helper.addRedirectUriParameter(configurator);

	{
	    final Fillin constraint = new Fillin();
	    constraint.setLabel(Messages
		    .getString("OpenIDConnectResourceFactory.parameter.openid_configuration_url.label"));
	    constraint.setShortcut("l");
	    constraint.setRequired(true);
	    final SimpleParameter p = new SimpleParameter(
		    ResourceFactoryHelper.Key.OPENID_CONFIGURATION_URL.name(),
		    constraint);
	    configurator.addSimpleParameter(p);
	}
	{
	    // Hidden field that holds the raw discovery JSON written by
	    // ProviderConfigurationRequestActionHandler; createProviderConfigurationInformation reads
	    // it back on the next build.
	    final Fillin constraint = new Fillin();
	    hideConstraint(constraint);

	    final SimpleParameter p = new SimpleParameter(
		    ResourceFactoryHelper.Key.OPENID_CONFIGURATION_INFORMATION
			    .name(),
		    constraint);
	    configurator.addSimpleParameter(p);
	}

	{
	    // Discovery button; its enabled state is kept in step with the URL field by
	    // updateRequestDiscoveryControl.
	    final ActionConstraint ac = new ActionConstraint();
	    ac.setLabel(Messages
		    .getString("OpenIDConnectResourceFactory.action.discovery.label"));
	    ac.setShortcut("v");

	    final ActionParameter p = new ActionParameter(
		    ResourceFactoryHelper.Key.REQUEST_OPENID_CONFIGURATION
			    .name(),
		    ac);
	    configurator.addActionParameter(p);
	    final ProviderConfigurationRequestActionHandler h = new ProviderConfigurationRequestActionHandler();
	    configurator.setActionHandler(
		    ResourceFactoryHelper.Key.REQUEST_OPENID_CONFIGURATION
			    .name(),
		    h);
	}

	{
	    final Fillin constraint = new Fillin();
	    constraint.setLabel(
		    Messages.getString("ResourceFactoryHelper.parameter.issuer.label"));
	    constraint.setShortcut("w");
	    constraint.setRequired(true);

	    final SimpleParameter p = new SimpleParameter(
		    ResourceFactoryHelper.Key.ISSUER.name(), constraint);
	    configurator.addSimpleParameter(p);
	}

	helper.addResponseTypeParameter(configurator);

	helper.addAuthorizationEndpointParameter(configurator);

	helper.addTokenEndpointParameter(configurator);

	{
	    final Fillin constraint = new Fillin();
	    constraint.setLabel(Messages
		    .getString("ResourceFactoryHelper.parameter.jwks_uri.label"));
	    constraint.setShortcut("j");
	    constraint.setRequired(true);

	    final SimpleParameter p = new SimpleParameter(
		    ResourceFactoryHelper.Key.JWKS_URI.name(), constraint);
	    configurator.addSimpleParameter(p);
	}

	// setScopeItems must follow addScopeParameter, because it fetches the SCOPE parameter by key
	// and casts it to a TableParameter.
	helper.addScopeParameter(configurator, true,
		new FillinMulti());
	setScopeItems(configurator, providerConfiguration);

	// Set <select> to client_auth_method_supported
	helper.addClientAuthenticationMethodParameter(configurator, constraint -> {
	    // With no stored discovery data this list is empty, so the select starts with no choices
	    // until discovery runs.
	    List<String> items = createClientAuthenticationMethodItems(
		    providerConfiguration);
	    Items.setAsStringCollection(constraint, items);
	});

	// The three collaborators are created once and shared by every Parameter this factory returns.
	// The config, by contrast, is rebuilt from the captured ResourceConfiguration on each
	// getParameter call.
	final TokenRequestActionHandler.ParameterFactory<OpenIDConnectToken, OpenIDConnectConfig> parameterFactory = new TokenRequestActionHandler.ParameterFactory<OpenIDConnectToken, OpenIDConnectConfig>() {
	    final OpenIDConnectToken.Factory tokenFactory = new OpenIDConnectToken.Factory();
	    final OpenIDConnectAuthResultFactory authResultFactory = new OpenIDConnectAuthResultFactory();
	    final TokenStoreImpl tokenStore = new TokenStoreImpl();

	    @Override
	    public TokenRequestActionHandler.Parameter<OpenIDConnectToken, OpenIDConnectConfig> getParameter(
		    Configurator configurator) {
		final OpenIDConnectConfig config = OpenIDConnectConfig
			.create(configuration);
		return new TokenRequestActionHandler.Parameter<OpenIDConnectToken, OpenIDConnectConfig>() {

		    @Override
		    public OpenIDConnectConfig getConfig() {
			return config;
		    }

		    @Override
		    public AuthTokenFactory<OpenIDConnectToken> getTokenFactory() {
			return tokenFactory;
		    }

		    @Override
		    public TokenRequestActionHandler.AuthResultFactory<OpenIDConnectToken, OpenIDConnectConfig> getAuthResultFactory() {
			return authResultFactory;
		    }

		    @Override
		    public TokenRequestActionHandler.TokenStore<OpenIDConnectToken> getTokenStore() {
			return tokenStore;
		    }
		};
	    }
	};
	// The handler is registered with OpenIDConnectAuthorizationAgent, which drives the browser
	// side of the authorization request.
	TokenRequestActionHandler<OpenIDConnectToken, OpenIDConnectConfig> tokenRequestActionHandler = new TokenRequestActionHandler<>(
		parameterFactory);
	helper.addTokenRequestActionParameter(configurator,
		tokenRequestActionHandler, OpenIDConnectAuthorizationAgent.class);

	helper.addAccessTokenParameter(configurator);

	helper.addRefreshTokenParameter(configurator);

	helper.addExpiresInParameter(configurator);

	// id_token
	{
	    final Fillin constraint = new Fillin();
	    hideConstraint(constraint);

	    final SimpleParameter p = new SimpleParameter(
		    ResourceFactoryHelper.Key.ID_TOKEN.name(), constraint);
	    configurator.addSimpleParameter(p);
	}

	helper.addTokenTypeParameter(configurator);

	helper.addTokenIssuedAtMillisParameter(configurator);

	// Extra parameters sit in the collapsible detail group rather than among the main fields.
	final ParameterGroup group = helper.addDetailGroup(configurator);
	helper.addExtraParameterParameter(group, configurator);

	// Observers are attached only after every key they name has been added.
	addObservers(configurator);

	// Sets the discovery button's initial enabled state from the stored URL, so the screen opens
	// in a consistent state.
	updateRequestDiscoveryControl(configurator);

	return configurator;
    }

    /**
     * Returns null when no discovery JSON is stored. If the stored text cannot be read as
     * ProviderConfigurationInformation, the IOException propagates out of
     * createResourceConfigurator.
     */
    private ProviderConfigurationInformation createProviderConfigurationInformation(
	    ResourceConfiguration configuration) throws IOException {
	final String rawInformation = ResourceFactoryHelper.stringOrNull(configuration,
		ResourceFactoryHelper.Key.OPENID_CONFIGURATION_INFORMATION);
	if (rawInformation != null) {
	    return JsonMapper.readValue(rawInformation,
		    ProviderConfigurationInformation.class);
	}
	return null;
    }

    /**
     * Every registered key is marked required except EXTRA_PARAMETER. The lambda hands the
     * observer a supplier that looks up the token request action by key each time it is asked,
     * rather than holding the parameter itself. The chain is attached to the discovery URL
     * parameter only, so a URL change runs the OAuth2 observer first and then the discovery-button
     * update.
     */
    private void addObservers(ResourceConfigurator configurator) {
	OAuth2ActionConstraintObserver observer = new OAuth2ActionConstraintObserver(
		(c) -> {
		    return () -> (ActionParameter) c.getParameter(
			    ResourceFactoryHelper.Key.TOKEN_REQUEST_ACTION.name());
		});

	observer.register(ResourceFactoryHelper.Key.CLIENT_ID, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.CLIENT_SECRET, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.REDIRECT_URI, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.RESPONSE_TYPE, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.OPENID_CONFIGURATION_URL, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.ISSUER, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.AUTHORIZATION_ENDPOINT, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.TOKEN_ENDPOINT, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.JWKS_URI, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.SCOPE, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.CLIENT_AUTHENTICATION_METHOD, OAuth2ActionConstraintObserver.Required.TRUE);
	observer.register(ResourceFactoryHelper.Key.EXTRA_PARAMETER, OAuth2ActionConstraintObserver.Required.FALSE);
	observer.initialize(configurator);

	final ParameterObserverChain observerChain = new ParameterObserverChain();
	observerChain.add(observer);
	// Returns the discovery action's key so that the screen refreshes that control after the URL
	// changes.
	observerChain.add((parameter, c) -> {
	    return openidConfigurationUrlChanged((ResourceConfigurator) c);
	});
	configurator.setObserver(
		ResourceFactoryHelper.Key.OPENID_CONFIGURATION_URL.name(),
		observerChain);

    }

    private void hideConstraint(final FieldConstraint constraint) {
	helper.hideConstraint(constraint);
    }

    /**
     * Checks run config first and then token, so an invalid config is reported before any token
     * problem. A token violation becomes an InvalidPropertyConfigurationException carrying the
     * violation message.
     */
    @Override
    public Resource createResource(ResourceConfiguration configuration,
	    ResourceContext context) throws Exception {

	final LoggingContext logger = context.log();

	OpenIDConnectConfig config = OpenIDConnectConfig.create(configuration);
	config.throwExceptionIfValidationFailed();

	final OpenIDConnectToken token = OpenIDConnectToken.create(configuration);
	final Violation violation = token.validate();
	if (violation != null) {
	    throw new InvalidPropertyConfigurationException(violation.getMessage());
	}

	final String label = "OpenID Connect";
	// The resource receives a RefreshTokenValidator, so that tokens obtained by refresh are
	// checked against the original id_token.
	return new OAuth2Resource<>(label, logger, config, token,
		new OpenIDConnectToken.Factory(),
		new RefreshTokenValidator(logger, config));
    }

    /**
     * Collects the keys changed by the discovery-button update; at present that is just the action
     * parameter's key.
     */
    private String[] openidConfigurationUrlChanged(ResourceConfigurator configurator) {
	final UpdatedParameterCollector keys = new UpdatedParameterCollector();
	keys.add(updateRequestDiscoveryControl(configurator));
	return keys.getKeys();
    }

    /**
     * The action is enabled exactly when stringOrNull yields a non-null URL. The returned
     * one-element array names the action parameter, so the caller can report it as updated.
     */
    private String[] updateRequestDiscoveryControl(ResourceConfigurator configurator) {
	final ResourceConfiguration configuration = configurator.getConfiguration();
	final ActionParameter actionParameter = (ActionParameter) configurator
		.getParameter(ResourceFactoryHelper.Key.REQUEST_OPENID_CONFIGURATION.name());
	final FieldConstraint actionConstraint = actionParameter.getConstraint();

	final String urlValue = ResourceFactoryHelper.stringOrNull(configuration,
		ResourceFactoryHelper.Key.OPENID_CONFIGURATION_URL);
	if (urlValue != null) {
	    actionConstraint.setEnabled(true);
	} else {
	    actionConstraint.setEnabled(false);
	}
	return new String[] { actionParameter.getKey() };
    }

    /**
     * Redirects sent to this path are handled by RedirectUriServlet.
     */
    private void registerServlet(DataProcessingModuleContext context) throws Exception {
	DataSpiderWebContainer webContainer = context
		.getProxy(DataSpiderWebContainer.class);

	String pattern = "/openidconnect_1_0";
	webContainer.addServlet(pattern, new RedirectUriServlet());

    }

    /**
     * Sets the new value and records the parameter in keys, so that callers can report which
     * fields changed. The key must name a SimpleParameter, or the cast throws ClassCastException.
     */
    private static void save(Configurator configurator, ResourceFactoryHelper.Key key, String value,
	    UpdatedParameterCollector keys) {
	SimpleParameter p = (SimpleParameter) configurator.getParameter(key.name());
	p.setNewValue(value);
	keys.add(p);
    }

    /**
     * create client_auth_methods_supported to Constraint.
     * 
     * @param providerConfiguration
     */
    private static List<String> createClientAuthenticationMethodItems(
	    ProviderConfigurationInformation providerConfiguration) {
	if (providerConfiguration == null) {
	    return Collections.emptyList();
	}

	List<String> providerSupported = providerConfiguration
		.getTokenEndpointAuthMethodsSupported();

	List<ClientAuthenticationMethod> dsSupported = ClientAuthenticationMethod
		.selectSupported(providerSupported);

	if (dsSupported.isEmpty()) {
	    dsSupported.add(ClientAuthenticationMethod.CLIENT_SECRET_BASIC);
	}

	return dsSupported.stream()
		.map(ClientAuthenticationMethod::getMethodName)
		.collect(Collectors.toList());
    }

    /**
     * Set Provider supports scopes_supported to Constraint.
     * 
     * @param configurator
     * @param configurationInformation
     */
    private static void setScopeItems(Configurator configurator,
	    ProviderConfigurationInformation configurationInformation) {
	if (configurationInformation == null) {
	    return;
	}

	List<String> scopes = configurationInformation.getScopesSupported();

	if (scopes == null) {
	    return;
	}

	final TableParameter p = (TableParameter) configurator
		.getParameter(ResourceFactoryHelper.Key.SCOPE.toString());
	final TableColumn column = p.getColumn(0);
	final PropertyConstraint constraint = column.getConstraint();

	Items.setAsStringCollection(constraint, scopes);
    }

    /**
     * Writes all six token fields and returns their keys, so the screen refreshes them together.
     */
    static class TokenStoreImpl
	    implements TokenRequestActionHandler.TokenStore<OpenIDConnectToken> {

	@Override
	public String[] save(OpenIDConnectToken token, Configurator configurator) {

	    final UpdatedParameterCollector keys = new UpdatedParameterCollector();
	    save(configurator, ResourceFactoryHelper.Key.ACCESS_TOKEN, token.getAccessToken(), keys);
	    save(configurator, ResourceFactoryHelper.Key.REFRESH_TOKEN, token.getRefreshToken(), keys);
	    save(configurator, ResourceFactoryHelper.Key.ID_TOKEN, token.getIdToken(), keys);
	    save(configurator, ResourceFactoryHelper.Key.TOKEN_TYPE, token.getTokenType(), keys);
	    save(configurator, ResourceFactoryHelper.Key.EXPIRES_IN, token.getExpiresIn(), keys);
	    // getTokenIssuedAt must be non-null here, since toString is called on it directly.
	    Long date = token.getTokenIssuedAt();
	    save(configurator, ResourceFactoryHelper.Key.TOKEN_ISSUED_AT_MILLIS, date.toString(), keys);

	    return keys.getKeys();
	}

	/**
	 * Needed because the save(token, configurator) method declared in this class hides the outer
	 * static save by name, so an unqualified four-argument call would not resolve without this
	 * bridge.
	 */
	private void save(Configurator configurator, ResourceFactoryHelper.Key key, String value,
		UpdatedParameterCollector keys) {
	    OpenIDConnectResourceFactory.save(configurator, key, value, keys);
	}
    }

    /**
     * An AuthorizationResult arrives from the browser flow and carries the response URL, state and
     * nonce. Any other argument is cast to String and treated as a bare authorization code, so a
     * value of another type fails with ClassCastException.
     */
    static class OpenIDConnectAuthResultFactory
	    implements TokenRequestActionHandler.AuthResultFactory<OpenIDConnectToken, OpenIDConnectConfig> {

	@Override
	public TokenRequestActionHandler.AuthResult<OpenIDConnectToken, OpenIDConnectConfig> create(LoggingContext logger,
		Object arg) throws URISyntaxException {
	    if (arg instanceof OAuth2ActionConstraint.AuthorizationResult) {
		return new OpenIDConnectAuthResult(logger,
			(OAuth2ActionConstraint.AuthorizationResult) arg);
	    }

	    return new CodeOnlyAuthResult(logger, (String) arg);
	}

	/**
	 * Holds the parsed authorization response together with the state and nonce that were sent in
	 * the request, so both can be checked against what the provider returns.
	 */
	static class OpenIDConnectAuthResult
		implements TokenRequestActionHandler.AuthResult<OpenIDConnectToken, OpenIDConnectConfig> {

	    private final LoggingContext logger;
	    private final AuthorizationResponse authorizationResponse;
	    private final AuthorizationRequest.State expectedState;
	    private final AuthenticationRequest.Nonce expectedNonce;

	    public OpenIDConnectAuthResult(LoggingContext logger,
		    OAuth2ActionConstraint.AuthorizationResult result)
		    throws URISyntaxException {

		super();
		this.logger = logger;
		// Reads the callback URL and the state and nonce recorded by the authorization request
		// from the result's named values.
		String authResultUrl = (String) result.getValue("AUTHORIZATION_RESPONSE_URL");
		String requestedState = (String) result.getValue("AUTHORIZATION_REQUEST_STATE");
		String requestedNonce = (String) result.getValue("AUTHORIZATION_REQUEST_NONCE");

		// Parsing happens in the constructor, so a malformed URL fails with URISyntaxException
		// before any token request is made.
		this.authorizationResponse = AuthorizationResponse.parse(authResultUrl);
		this.expectedState = AuthorizationRequest.State.of(requestedState);
		this.expectedNonce = AuthenticationRequest.Nonce.of(requestedNonce);
	    }

	    @Override
	    public AuthorizationCode getAuthorizationCode() {
		return authorizationResponse.getCode();
	    }

	    @Override
	    public void throwExceptionIfAuthFailed() throws AuthorizationException {
		// Authorization succeeds only if the response reports success and its state matches the
		// one sent. Otherwise the exception message lists the response parameters, one per
		// LF-separated line.
		boolean succeeded = authorizationResponse.isSucceeded()
			&& authorizationResponse.isValidState(expectedState);

		if (succeeded) {
		    return;
		}

		StringBuilder sb = new StringBuilder();
		authorizationResponse.collectParameters(sb, Newline.LF.toString());
		throw new AuthorizationException(sb.toString());
	    }

	    @Override
	    public void validateToken(OpenIDConnectToken token, OpenIDConnectConfig config)
		    throws IOException, AuthResourceException, URISyntaxException {
		// The id_token is parsed and validated first, because the access token check needs the
		// parsed IdToken.
		IdToken idToken = IdToken.parse(logger, token.getIdToken());

		IdToken.Validator idTokenValidator = new IdToken.Validator(logger,
			config);
		idTokenValidator.validate(idToken, expectedNonce);

		OpenIDConnectToken.AccessTokenValidator accessTokenValidator = new OpenIDConnectToken.AccessTokenValidator(
			logger);
		accessTokenValidator.validate(token, idToken);

	    }

	}

	/**
	 * Used when the user supplies an authorization code directly, so there is no recorded state or
	 * nonce to compare against.
	 */
	static class CodeOnlyAuthResult
		implements TokenRequestActionHandler.AuthResult<OpenIDConnectToken, OpenIDConnectConfig> {

	    private final LoggingContext logger;
	    private final AuthorizationCode authorizationCode;

	    public CodeOnlyAuthResult(LoggingContext logger, String code) {
		super();
		this.logger = logger;
		this.authorizationCode = AuthorizationCode
			.valueOf(code);
	    }

	    @Override
	    public AuthorizationCode getAuthorizationCode() {
		return authorizationCode;
	    }

	    @Override
	    public void throwExceptionIfAuthFailed() throws AuthorizationException {
		// Fails when AuthorizationCode.valueOf produced no code, using the shared OAuth2 message.
		if (authorizationCode == null) {
		    throw new AuthorizationException(
			    Messages.getString("OAuth2ResourceFactory.authorization_code.required"));
		}

	    }

	    @Override
	    public void validateToken(OpenIDConnectToken token, OpenIDConnectConfig config)
		    throws IOException, AuthResourceException, URISyntaxException {
		AuthenticationRequest.Nonce expectedNonce = null; // Has not set as Authentication Request is not used.
		IdToken idToken = IdToken.parse(logger, token.getIdToken());

		IdToken.Validator idTokenValidator = new IdToken.Validator(logger,
			config);
		idTokenValidator.validate(idToken, expectedNonce);

		OpenIDConnectToken.AccessTokenValidator accessTokenValidator = new OpenIDConnectToken.AccessTokenValidator(
			logger);
		accessTokenValidator.validate(token, idToken);

	    }

	}
    }

    /**
     * Runs provider discovery. It builds a request from the current configuration and executes it
     * on an HTTP client that try-with-resources closes on both paths. On success it writes the
     * metadata fields, rebuilds the authentication-method and scope choices, and returns a success
     * dialog with the updated keys. Any exception is logged at debug level and returned as a
     * failure dialog carrying the throwable, with no updated keys set.
     */
    static class ProviderConfigurationRequestActionHandler implements ParameterActionHandler {
	@Override
	public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameterObject,
		Configurator configurator) throws Exception {
	    ParameterActionResponse actionResponse = new ParameterActionResponse();
	    ResourceConfigurator resourceConfigurator = (ResourceConfigurator) configurator;
	    LoggingContext logger = resourceConfigurator.getContext().log();
	    ResourceConfiguration configuration = resourceConfigurator.getConfiguration();
	    OpenIDConnectConfig config = OpenIDConnectConfig.create(configuration);
	    ProviderConfigurationRequest refreshRequest = new ProviderConfigurationRequest(
		    logger, config);

	    try (CloseableHttpClient httpClient = HttpComponentsUtil.createHttpClient(logger)) {
		ProviderConfigurationResponse configurationResponse = refreshRequest
			.execute(httpClient);
		ProviderConfigurationInformation configurationInformation = configurationResponse
			.getProviderConfigurationInformation();

		// Each save records its key, so the response tells the screen which fields to redraw.
		UpdatedParameterCollector keys = new UpdatedParameterCollector();
		save(configurator, ResourceFactoryHelper.Key.ISSUER, configurationInformation.getIssuer(),
			keys);
		save(configurator, ResourceFactoryHelper.Key.AUTHORIZATION_ENDPOINT,
			configurationInformation.getAuthorizationEndpoint(), keys);
		save(configurator, ResourceFactoryHelper.Key.TOKEN_ENDPOINT,
			configurationInformation.getTokenEndpoint(), keys);
		save(configurator, ResourceFactoryHelper.Key.JWKS_URI, configurationInformation.getJwksUri(),
			keys);
		// Storing the raw text lets createProviderConfigurationInformation rebuild the choices on
		// later builds without another request.
		save(configurator, ResourceFactoryHelper.Key.OPENID_CONFIGURATION_INFORMATION,
			configurationInformation.getRawText(), keys);

		SimpleParameter p = (SimpleParameter) configurator
			.getParameter(ResourceFactoryHelper.Key.CLIENT_AUTHENTICATION_METHOD.name());
		List<String> items = createClientAuthenticationMethodItems(
			configurationInformation);
		Items.setAsStringCollection(p, items);

		// If the current value is not in the candidates, set first value as default.
		if (items.contains(p.getCurrentValue()) == false && items.isEmpty() == false) {
		    p.setNewValue(items.get(0));
		}
		// Recorded whether or not its value changed, since its item list was replaced. For
		// example, with a current value of client_secret_post and items of only
		// client_secret_basic, the value becomes client_secret_basic.
		keys.add(p);

		setScopeItems(configurator, configurationInformation);

		DialogResponse dialogResponse = new DialogResponse(0);
		dialogResponse.setTitle(Messages
			.getString("ProviderConfigurationRequestActionHandler.succeeded.title"));
		dialogResponse.setMessage(Messages
			.getString("ProviderConfigurationRequestActionHandler.succeeded.message"));

		actionResponse.setActionResponse(dialogResponse);
		actionResponse.setUpdatedParameterKeys(keys.getKeys());
		return actionResponse;
	    } catch (Exception e) {
		logger.debug("Failed to ProviderConfigurationRequest", e);

		DialogResponse dialogResponse = new DialogResponse(1);
		dialogResponse.setTitle(Messages
			.getString("ProviderConfigurationRequestActionHandler.failed.title"));
		dialogResponse.setMessage(Messages
			.getString("ProviderConfigurationRequestActionHandler.failed.message"));
		dialogResponse.setThrowable(e);

		actionResponse.setActionResponse(dialogResponse);
		return actionResponse;
	    }
	}
    }

    /**
     * Validates tokens obtained by refresh against the stored original. The refreshed token's
     * id_token must be present for any check to run.
     */
    static class RefreshTokenValidator
	    implements OAuth2Resource.TokenValidator<OpenIDConnectToken> {

	private final LoggingContext logger;
	private final OpenIDConnectConfig config;

	public RefreshTokenValidator(LoggingContext logger, OpenIDConnectConfig config) {
	    this.logger = logger;
	    this.config = config;
	}

	@Override
	public void validateRefreshedToken(OpenIDConnectToken refreshedToken,
		OpenIDConnectToken originalToken)
		throws AuthResourceException, IOException, URISyntaxException {
	    // Util.isNullOrBlank treats null and blank alike, so either case skips validation and
	    // keeps the refreshed token as is.
	    if (Util.isNullOrBlank(refreshedToken.getIdToken())) {
		if (logger.isDebugEnabled()) {
		    logger.debug("Refreshed Token does not contain an id_token");
		}
		return; // Nothing to do.
	    }

	    // Both id_tokens are parsed so that validateRefreshed can compare the new one against the
	    // original.
	    IdToken originalIdToken = IdToken.parse(logger, originalToken.getIdToken());
	    IdToken refreshedIdToken = IdToken.parse(logger, refreshedToken.getIdToken());
	    IdToken.Validator validator = new IdToken.Validator(logger, config);
	    validator.validateRefreshed(refreshedIdToken, originalIdToken);

	    OpenIDConnectToken.AccessTokenValidator accessTokenValidator = new OpenIDConnectToken.AccessTokenValidator(
		    logger);
	    // The access token is checked against the refreshed id_token, not the original one.
	    accessTokenValidator.validate(refreshedToken, refreshedIdToken);
	}
    }
}
