package com.zenlatix.ds.common.auth;

import java.io.Serializable;
import java.security.Principal;

/**
 * A named principal of the server: a user or a group. The name is fixed at construction.
 */
public abstract class DSPrincipal implements Principal, Serializable
{
	private static final long serialVersionUID = 4127702461388455810L;
	private final String name;

	/**
	 * @param name the principal name (not null.)
	 */
	protected DSPrincipal(String name)
	{
		// Rejecting null here means getName never returns null. An empty name is accepted.
		if(name == null)
		{
			throw new IllegalArgumentException("name is null.");
		}
		this.name = name;
	}

	/**
	 * @return the principal name
	 */
	public String getName()
	{
		return this.name;
	}
}
