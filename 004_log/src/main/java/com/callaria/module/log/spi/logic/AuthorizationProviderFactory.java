/*
 * Holds one process-wide AuthorizationProvider behind an eagerly created singleton, which callers
 * read through getAuthorizationProvider. Until setAuthorizationProvider replaces it, the default
 * provider grants every permission to every user.
 */
package com.callaria.module.log.spi.logic;

import com.callaria.module.log.spi.entity.User;

public class AuthorizationProviderFactory {

	private static AuthorizationProviderFactory instance = new AuthorizationProviderFactory();

	public static AuthorizationProviderFactory getInstance() {
		return instance;
	}

	private AuthorizationProviderFactory() {
	}

	private AuthorizationProvider authorizationProvider = new NullAuthorizationProvider();

	public AuthorizationProvider getAuthorizationProvider() {
		return authorizationProvider;
	}

	public void setAuthorizationProvider(AuthorizationProvider authorizationProvider) {
		this.authorizationProvider = authorizationProvider;
	}

	/**
	 * Fallback used when no provider has been set: it returns true for any user and any permission
	 * name, including null arguments.
	 */
	static class NullAuthorizationProvider implements AuthorizationProvider {

		public boolean authorize(User user, String permissionName) {
			return true;
		}

	}
}
