/*
 * Wraps an OAuth2 token for a connector and keeps it fresh while authorized calls run. prepare
 * pairs this shared resource with an updater bound to one reference name and operation context.
 * The resulting PreparedResourceImpl refreshes the token when it is near expiry, runs the caller's
 * block, and on an HTTP 401 forces one refresh and retries. A refresh sends a refresh request,
 * builds the new token through the factory, checks it with the validator, calls takeOverFrom with
 * the old token, hands it to the updater, and only then replaces the stored token. AccessTokenImpl
 * reads through the resource on each call, so it always reflects the stored token.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.auth.AccessToken;
import com.zenlatix.ds.dp.share.adapter.auth.AuthResource;
import com.zenlatix.ds.dp.share.adapter.auth.AuthorizedBlock;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.net.URISyntaxException;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeFormatter;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * OAuth2で認可したコネクタが利用するリソース
 *
 * @param <TOKEN> OAuth2で取得したトークン
 */
public class OAuth2Resource<TOKEN extends OAuth2Token> implements AuthResource {

	private final String                    label;
	private final LoggingContext            logger;
	private final OAuth2Config              config;
	/**
	 * This is the only mutable field. It is replaced after each successful refresh and read by
	 * every getter and by AccessTokenImpl.
	 */
	private TOKEN                             token;
	private final AuthTokenFactory<TOKEN>   tokenFactory;
	private final TokenValidator<TOKEN>     tokenValidator;
	/**
	 * A token with less than 120 seconds left before expiry is refreshed before use.
	 */
	private final Duration                  refreshThresholdSeconds = Duration.ofSeconds(120L);

	public OAuth2Resource(String label,
			LoggingContext logger,
			OAuth2Config config,
			TOKEN token,
			AuthTokenFactory<TOKEN> tokenFactory,
			TokenValidator<TOKEN> tokenValidator) {
		this.label          = label;
		this.logger         = logger;
		this.config         = config;
		this.token          = token;
		this.tokenFactory   = tokenFactory;
		this.tokenValidator = tokenValidator;
	}

	public interface ResourceUpdater<TOKEN extends OAuth2Token> {
		/**
		 * トークンのリフレッシュ後に、新しいトークンを渡して呼び出します。
		 *
		 * @param refreshedToken
		 * @throws Exception
		 */
		void updateResource(TOKEN refreshedToken) throws Exception;
	}

	/**
	 * リフレッシュ条件を満たすならトークンをリフレッシュします。
	 *
	 * @return リフレッシュしたならtrue
	 * @throws Exception
	 */
	public boolean refreshTokenIfNeeded(ResourceUpdater<TOKEN> resourceUpdater) throws Exception {
		// Only tokens that carry an expires-in value are checked; for others needsRefresh stays
		// false. The token is read once into a local, so the expiry check and the refresh use the
		// same token.
		Instant    currentTime = Util.currentTime();
		boolean needsRefresh = false;
		TOKEN     currentToken = token;
		if (currentToken.hasExpiresIn()) {
			Instant  expirationDate = currentToken.getExpirationDate();
			Duration remain         = Duration.between(currentTime, expirationDate);
			if (logger.isDebugEnabled()) {
				DateTimeFormatter formatter = Util.getDateFormatter();
				String            issued    = formatter.format(currentToken.getTokenIssuedAtAsInstant());
				String            expiration = formatter.format(expirationDate);
				String            now        = formatter.format(currentTime);
				long              remainSeconds = remain.getSeconds();
				logger.debug(String.format("[%s] current:%s, issued:%s, expires:%s, remainSeconds:%s", label, now, issued, expiration, remainSeconds));
			}
			// A refresh happens when the remaining time is below 120 s, including already expired
			// tokens whose remaining time is negative. With expiry at 10:00:00, a current time of
			// 09:58:30 leaves 90 s and refreshes, while 09:57:00 leaves 180 s and does not.
			if (remain.compareTo(refreshThresholdSeconds) < 0) {
				needsRefresh = true;
			}
		}

		if (needsRefresh) {
			TOKEN refreshedToken = refreshToken(resourceUpdater, currentToken);
			// The field is assigned only after refreshToken returns. If the request, validation or
			// updater throws, the old token stays in place.
			token = refreshedToken;
			return true;
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("[%s] No need to refresh token", label));
			}
			return false;
		}
	}

	/**
	 * 更新条件にかかわらず、リフレッシュします。
	 *
	 * @throws Exception
	 */
	public void refreshToken(ResourceUpdater<TOKEN> resourceUpdater) throws Exception {
		// No expiry check runs here, so even a token without an expires-in value is refreshed.
		TOKEN refreshedToken = refreshToken(resourceUpdater, token);
		token = refreshedToken;
	}

	/**
	 * OAuth2トークンをリフレッシュします。<br>
	 * 新しいトークンは{@link ResourceUpdater}に渡されます。
	 *
	 * @param currentToken リフレッシュ対象
	 * @return 発行された新しいトークン
	 * @throws Exception
	 */
	private TOKEN refreshToken(ResourceUpdater<TOKEN> resourceUpdater, TOKEN currentToken) throws Exception {
		// takeOverFrom runs before updateResource, so the updater receives the new token after it
		// has taken over from the old one. If updateResource throws, nothing is returned and the
		// caller keeps the old token.
		TOKEN refreshedToken = refreshRequest(currentToken);
		refreshedToken.takeOverFrom(currentToken);
		resourceUpdater.updateResource(refreshedToken);
		return refreshedToken;
	}

	/**
	 * リフレッシュトークン要求を実行し、リフレッシュレスポンスを保存しません。
	 *
	 * @param currentToken リフレッシュ対象
	 * @return 発行された新しいトークン
	 * @throws TokenException
	 * @throws URISyntaxException
	 */
	private TOKEN refreshRequest(TOKEN currentToken) throws TokenException, URISyntaxException {
		TOKEN refreshedToken;
		RefreshRequest request = new RefreshRequest(logger, config, currentToken);
		// The HTTP client lives only for this request and is closed by try-with-resources.
		// IOException and AuthResourceException raised in this block, by the request, factory or
		// validator, are wrapped in TokenException. URISyntaxException passes through unwrapped.
		try (CloseableHttpClient httpClient = HttpComponentsUtil.createHttpClient(logger)) {
			RefreshResponse response = request.execute(httpClient);
			refreshedToken = tokenFactory.create(response);
			// 追加検証
			tokenValidator.validateRefreshedToken(refreshedToken, currentToken);
		} catch (IOException|AuthResourceException exception) {
			throw new TokenException(Messages.getString("RefreshResponse.failed.message"), exception);
		}

		DateTimeFormatter formatter = Util.getDateFormatter();
		String            issued    = formatter.format(refreshedToken.getTokenIssuedAtAsInstant());
		// "-" is logged as the expiry for a token that has no expires-in value.
		String            expiration = "-";
		if (refreshedToken.hasExpiresIn()) {
			expiration = formatter.format(refreshedToken.getExpirationDate());
		}
		logger.finfo(String.format("[%s] Token refreshed. issued:%s, expires:%s", label, issued, expiration));
		return refreshedToken;
	}

	/**
	 * @return トークンタイプ
	 */
	public String getTokenType() {
		return token.getTokenType();
	}

	/**
	 * @return アクセストークン
	 */
	public String getAccessToken() {
		return token.getAccessToken();
	}

	/**
	 * @see com.zenlatix.ds.dp.share.adapter.auth.AuthResource#setup()
	 */
	@Override
	public void setup() throws Exception {
		// このリソースでは何もしない
	}


	/**
	 * @see com.zenlatix.ds.dp.share.adapter.auth.AuthResource#cleanup()
	 */
	@Override
	public void cleanup() throws Exception {
		// このリソースでは何もしない
	}

	/**
	 * @see com.zenlatix.ds.dp.share.adapter.auth.AuthResource#destroy()
	 */
	@Override
	public void destroy() throws Exception {
		// このリソースでは何もしない
	}

	/**
	 * このリソースを準備する{@link AuthResource.PreparedResource}を生成します。
	 */
	@Override
	public PreparedResource prepare(String referenceName, OperationContext operationContext) {
		// Each call makes a new updater and a new prepared wrapper. All of them share this
		// resource and therefore the same stored token.
		OperationTimeResourceUpdater<TOKEN> resourceUpdater = new OperationTimeResourceUpdater<>(referenceName, operationContext);
		return new PreparedResourceImpl<TOKEN>(this, resourceUpdater);
	}

	/**
	 * @param <TOKEN>
	 */
	static class PreparedResourceImpl<TOKEN extends OAuth2Token> implements PreparedResource {

		private final OAuth2Resource<TOKEN>	resource;
		private final ResourceUpdater<TOKEN>	updater;
		private final AccessTokenImpl<TOKEN>	accessToken;

		/**
		 * @param resource
		 */
		public PreparedResourceImpl(OAuth2Resource<TOKEN> resource, ResourceUpdater<TOKEN> updater) {
			this.resource    = resource;
			this.updater     = updater;
			// The access token view is created once and reads from the resource, so it reflects
			// refreshes made later through this wrapper.
			this.accessToken = new AccessTokenImpl<TOKEN>(resource);
		}

		@Override
		public <T> T execute(AuthorizedBlock<T> block) throws Exception {
			// A proactive refresh counts as the one allowed refresh. If it happened, a later 401
			// is returned as-is instead of retried.
			boolean refreshed = refreshTokenIfNeeded();
			while (true) {
				AccessToken           accessToken  = getAccessToken();
				AuthorizedBlock.Result<T> result = block.execute(accessToken);
				// The block runs at most twice. Trace: with no proactive refresh, the first run
				// gets 401, the token is force-refreshed and refreshed becomes true. The second
				// run's result is then returned whatever its status.
				if (401 == result.getStatusCode() && !refreshed) {
					refreshToken();
					refreshed = true;
				} else {
					return result.getResult();
				}
			}
		}

		@Override
		public AccessToken getAccessToken() {
			return accessToken;
		}

		@Override
		public boolean refreshTokenIfNeeded() throws Exception {
			return resource.refreshTokenIfNeeded(updater);
		}

		/**
		 * アクセストークンのリフレッシュを実施します。
		 */
		@Override
		public void refreshToken() throws Exception{
			resource.refreshToken(updater);
		}

	}

	/**
	 * @param <TOKEN>
	 */
	static class AccessTokenImpl<TOKEN extends OAuth2Token> implements AccessToken {

		private final OAuth2Resource<TOKEN>	resource;

		/**
		 * @param resource
		 */
		public AccessTokenImpl(OAuth2Resource<TOKEN> resource) {
			this.resource = resource;
		}

		/**
		 * @see com.zenlatix.ds.dp.share.adapter.auth.AccessToken#getTokenType()
		 */
		@Override
		public String getTokenType() {
			return resource.getTokenType();
		}

		/**
		 * @see com.zenlatix.ds.dp.share.adapter.auth.AccessToken#getAccessToken()
		 */
		@Override
		public String getAccessToken() {
			return resource.getAccessToken();
		}

		/**
		 * @see com.zenlatix.ds.dp.share.adapter.auth.AccessToken#toCredentials()
		 */
		@Override
		public String toCredentials() {
			// Joins the type and the token with one space, so type "Bearer" and token "abc" give
			// "Bearer abc".
			return String.format("%s %s", getTokenType(), getAccessToken());
		}

	}

	/**
	 * 新しいOAuth2トークンを検証します。
	 *
	 * @param <TOKEN>
	 */
	public interface TokenValidator<TOKEN> {
		/**
		 * Called after the factory builds the refreshed token and before takeOverFrom. A failure
		 * aborts the refresh, and the stored token is kept.
		 */
		void validateRefreshedToken(TOKEN refreshedToken, TOKEN currentToken) throws AuthResourceException, IOException, URISyntaxException;
	}

}
