/*
 * Stand-in for the AppFabric SDK (com.persistent.appfabric), which no Maven registry serves: the
 * credentials a service bus client signs in with (held only; the stand-in's buffers live in this
 * process, see MessageBuffer).
 */
package com.persistent.appfabric.acs;

/**
 * The issuer name and secret of a service namespace, and the kind of token they make.
 */
public class Credentials {

	/** The kinds of access control tokens. */
	public enum TOKEN_TYPE {
		SharedSecretToken, SimpleWebToken, SAML
	}

	private final TOKEN_TYPE tokenType;

	private final String issuerName;

	private final String issuerSecret;

	public Credentials(TOKEN_TYPE tokenType, String issuerName, String issuerSecret) {
		this.tokenType = tokenType;
		this.issuerName = issuerName;
		this.issuerSecret = issuerSecret;
	}

	public TOKEN_TYPE getTokenType() {
		return tokenType;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public String getIssuerSecret() {
		return issuerSecret;
	}
}
