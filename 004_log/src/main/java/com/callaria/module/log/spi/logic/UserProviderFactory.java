/*
 * Holds one process-wide UserProvider behind an eagerly created singleton. Until setUserProvider
 * installs a real provider, every lookup goes to a default provider that finds no users.
 */
package com.callaria.module.log.spi.logic;

import com.callaria.module.log.spi.entity.User;

public class UserProviderFactory {

	private static UserProviderFactory instance = new UserProviderFactory();

	public static UserProviderFactory getInstance() {
		return instance;
	}

	private UserProviderFactory() {
	}

	private UserProvider userProvider = new NullUserProvider();

	public UserProvider getUserProvider() {
		return userProvider;
	}

	public void setUserProvider(UserProvider userProvider) {
		this.userProvider = userProvider;
	}

	/**
	 * Default provider: both lookups return null, so callers must handle a missing user.
	 */
	static class NullUserProvider implements UserProvider {

		public User getCurrentUser() {
			return null;
		}

		public User getUserById(String id) {
			return null;
		}

	}
}
