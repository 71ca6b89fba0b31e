/*
 * Holds an OAuth 2.0 token (access token, refresh token, type, lifetime in seconds and issue time
 * in epoch milliseconds) and moves it between a saved configuration and a token-endpoint response.
 * create and fromConfiguration read the values from configuration, and saveTo writes them back.
 * Factory builds a token from a token or refresh response, then validates it, throwing
 * TokenException with the status line and raw body on failure. Validation has two levels: BASIC
 * needs an access token and a Bearer type, and FULL also needs a refresh token. takeOverFrom lets
 * a refreshed token keep the previous refresh token and lifetime when the response omits them.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.common.spi.param.Configuration;

import java.time.Duration;
import java.time.Instant;

import org.apache.http.StatusLine;

public class OAuth2Token {
	/**
	 * TokenResponseValidator.toViolation compares these constants by identity, so any new
	 * ViolationType needs a branch there or it raises IllegalStateException.
	 */
	protected static final ViolationType VIOLATION_ACCESS_TOKEN_REQUIRED = new ViolationType("OAuth2Token.access_token.required");
	protected static final ViolationType VIOLATION_TOKEN_TYPE_REQUIRED = new ViolationType("OAuth2Token.token_type.required");
	protected static final ViolationType VIOLATION_TOKEN_TYPE_INVALID = new ViolationType("OAuth2Token.token_type.invalid");
	protected static final ViolationType VIOLATION_REFRESH_TOKEN_REQUIRED = new ViolationType("OAuth2Token.refresh_token.required");

	private String accessToken;
	private String refreshToken;
	private String tokenType;
	private String expiresIn;

	/**
	 * Epoch milliseconds; null when not configured or when the response failed basic validation.
	 */
	private Long tokenIssuedAt;

	public static OAuth2Token create(Configuration configuration) {
		OAuth2Token o = new OAuth2Token();
		o.fromConfiguration(configuration);
		return o;
	}

	protected void fromConfiguration(Configuration configuration) {
		setAccessToken(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.ACCESS_TOKEN));
		setRefreshToken(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.REFRESH_TOKEN));
		setTokenType(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.TOKEN_TYPE));
		setExpiresIn(ResourceFactoryHelper.stringOrNull(configuration, ResourceFactoryHelper.Key.EXPIRES_IN));
		setTokenIssuedAt(ResourceFactoryHelper.longOrNull(configuration, ResourceFactoryHelper.Key.TOKEN_ISSUED_AT_MILLIS));
	}

	protected void fromTokenResponse(TokenResponse.Body response) {
		setAccessToken(Util.toStringOrNull(response.getAccessToken()));
		setRefreshToken(Util.toStringOrNull(response.getRefreshToken()));
		setTokenType(Util.toStringOrNull(response.getTokenType()));
		// The lifetime in seconds is kept as a decimal string, for example 3600 becomes "3600",
		// and null stays null.
		setExpiresInAsLong(response.getExpiresInSeconds());
		// The issue time is stamped only for a basically valid response, so a response without an
		// access token or Bearer type leaves it null.
		if (isValid()) {
			setTokenIssuedAt(Util.currentTimeMillis());
		}
	}

	public void saveTo(Configuration configuration) {
		configuration.setValue(ResourceFactoryHelper.Key.ACCESS_TOKEN.name(), getAccessToken());
		configuration.setValue(ResourceFactoryHelper.Key.REFRESH_TOKEN.name(), getRefreshToken());
		configuration.setValue(ResourceFactoryHelper.Key.TOKEN_TYPE.name(), getTokenType());
		configuration.setValue(ResourceFactoryHelper.Key.EXPIRES_IN.name(), getExpiresIn());
		// A missing issue time is written as null, not as the text "null".
		if (tokenIssuedAt != null) {
			configuration.setValue(ResourceFactoryHelper.Key.TOKEN_ISSUED_AT_MILLIS.name(), tokenIssuedAt.toString());
		} else {
			configuration.setValue(ResourceFactoryHelper.Key.TOKEN_ISSUED_AT_MILLIS.name(), null);
		}
	}

	public void takeOverFrom(OAuth2Token prevToken) {
		// The new token must pass basic validation, or IllegalStateException is thrown. Only the
		// refresh token and lifetime are inherited, and only when this token lacks them and the
		// previous token has them; the access token, type and issue time always stay the new
		// token's own.
		if (!isValid()) {
			throw new IllegalStateException();
		}
		String prev;

		prev = prevToken.getRefreshToken();
		if (this.getRefreshToken() == null && prev != null) {
			this.setRefreshToken(prev);
		}

		prev = prevToken.getExpiresIn();
		if (this.getExpiresIn() == null && prev != null) {
			this.setExpiresIn(prev);
		}
	}

	public Violation validate() {
		// Applies FULL validation and resolves the message key through Messages; returns null when
		// every check passes.
		final ValidationType type = ValidationType.FULL;
		ViolationType violationType = validate(type);
		if (violationType == null) {
			return null;
		}
		return new Violation(Messages.getString(violationType.getMessageKey()));
	}

	protected ViolationType validate(ValidationType type) {
		// Checks run in a fixed order and the first failure wins; a token missing both its access
		// token and refresh token reports the access token.
		if (getAccessToken() == null) {
			return VIOLATION_ACCESS_TOKEN_REQUIRED;
		}
		if (getTokenType() == null) {
			return VIOLATION_TOKEN_TYPE_REQUIRED;
		}
		// The comparison ignores case, so "bearer" and "BEARER" pass, while any other type such as
		// "mac" is rejected.
		if (!TokenType.BEARER.getTypeName().equalsIgnoreCase(getTokenType())) {
			return VIOLATION_TOKEN_TYPE_INVALID;
		}
		if (type == ValidationType.FULL) {
			if (getRefreshToken() == null) {
				return VIOLATION_REFRESH_TOKEN_REQUIRED;
			}
		}
		return null;
	}

	private boolean isValid() {
		ViolationType violationType = validate(ValidationType.BASIC);
		return violationType == null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setExpiresInAsLong(Long v) {
		if (v == null) {
			setExpiresIn(null);
		} else {
			setExpiresIn(String.valueOf(v));
		}
	}

	public Long getTokenIssuedAt() {
		return tokenIssuedAt;
	}

	public void setTokenIssuedAt(Long tokenIssuedAt) {
		this.tokenIssuedAt = tokenIssuedAt;
	}

	/**
	 * getExpiresIn()で取得した値（秒単位）を発行日時に加算した有効期限を返します。
	 * 
	 * <pre>
	 * Instant current = Instant.now();
	 * boolean isExpired = current.isAfter(getExpirationDate());
	 * </pre>
	 * 
	 * @return 有効期限
	 */
	public Instant getExpirationDate() {
		// expires_in must hold a decimal number of seconds and the issue time must be set; for
		// example, an issue time of 1000 ms and "60" give the instant 61000 ms after the epoch.
		// hasExpiresIn can be checked before calling.
		String exp = getExpiresIn(); // use 'expires_in'
		Duration expiresIn = Duration.ofSeconds(Long.parseLong(exp));
		Instant issuedAt = getTokenIssuedAtAsInstant();
		return issuedAt.plus(expiresIn);
	}

	public Instant getTokenIssuedAtAsInstant() {
		// The Long is unboxed here, so the issue time must be non-null.
		return Instant.ofEpochMilli(getTokenIssuedAt());
	}

	public boolean hasExpiresIn() {
		return getExpiresIn() != null;
	}

	protected static class ViolationType {
		private final String messageKey;

		public ViolationType(String messageKey) {
			this.messageKey = messageKey;
		}

		public String getMessageKey() {
			return messageKey;
		}
	}

	/**
	 * Access Token タイプ
	 */
	public static enum TokenType {
		/**
		 * validate matches this name case-insensitively.
		 */
		BEARER("Bearer");

		private final String typeName;

		TokenType(String typeName) {
			this.typeName = typeName;
		}

		public String getTypeName() {
			return typeName;
		}
	}

	public static enum ValidationType {
		/**
		 * BASIC checks the access token and Bearer type; FULL adds the refresh-token requirement.
		 */
		BASIC, FULL
	}

	public static class Factory implements AuthTokenFactory<OAuth2Token> {

		@Override
		public OAuth2Token create(TokenResponse response) throws TokenException {
			// A token response is validated at FULL level and must carry a refresh token, while a
			// refresh response below needs only BASIC.
			TokenResponseValidator validator = new TokenResponseValidator(response.getStatusLine(), response.getBody());
			TokenResponse.Body body = response.getBody();
			OAuth2Token token = create(body);
			validator.validateTokenResponse(token);
			return token;
		}

		@Override
		public OAuth2Token create(RefreshResponse response) throws TokenException {
			TokenResponseValidator validator = new TokenResponseValidator(response.getStatusLine(), response.getBody());
			TokenResponse.Body body = response.getBody();
			OAuth2Token token = create(body);
			validator.validateRefreshResponse(token);
			return token;
		}

		private OAuth2Token create(TokenResponse.Body response) {
			OAuth2Token o = new OAuth2Token();
			o.fromTokenResponse(response);
			return o;
		}

	}

	/**
	 * Turns a ViolationType into a TokenException message that also carries the HTTP status line
	 * and the raw response body, for diagnosing endpoint errors.
	 */
	protected static class TokenResponseValidator {
		private final StatusLine statusLine;
		private final TokenResponse.Body body;

		public TokenResponseValidator(StatusLine statusLine, TokenResponse.Body body) {
			this.statusLine = statusLine;
			this.body = body;
		}

		public void validateTokenResponse(OAuth2Token token) throws TokenException {
			ViolationType type = token.validate(ValidationType.FULL);
			Violation violation = toViolation(type);
			throwExceptionIfExists(violation);
		}

		public void validateRefreshResponse(OAuth2Token token) throws TokenException {
			ViolationType type = token.validate(ValidationType.BASIC);
			Violation violation = toViolation(type);
			throwExceptionIfExists(violation);
		}

		protected void throwExceptionIfExists(Violation violation) throws TokenException {
			if (violation != null) {
				// The message is assembled in order: violation text, then status line, then raw
				// body.
				MessageBuilder builder = new MessageBuilder();

				builder.append(violation.getMessage());
				builder.append(statusLine);
				builder.append(body.getRawText());

				throw new TokenException(builder.build());
			}
		}

		protected Violation required(String name) {
			// For example, required("token_type") yields "REQUIRED: token_type".
			return new Violation(String.format("REQUIRED: %s", name));
		}

		protected Violation toViolation(ViolationType violationType) {
			if (violationType == null) {
				return null;
			}
			if (violationType == VIOLATION_ACCESS_TOKEN_REQUIRED) {
				return required("access_token");
			}
			if (violationType == VIOLATION_TOKEN_TYPE_REQUIRED) {
				return required("token_type");
			}
			if (violationType == VIOLATION_TOKEN_TYPE_INVALID) {
				// An invalid token type uses the localized message instead of the REQUIRED form,
				// since the field is present but has the wrong value.
				return new Violation(Messages.getString(violationType.getMessageKey()));
			}
			if (violationType == VIOLATION_REFRESH_TOKEN_REQUIRED) {
				return required("refresh_token");
			}
			throw new IllegalStateException(violationType.getMessageKey());
		}
	}
}
