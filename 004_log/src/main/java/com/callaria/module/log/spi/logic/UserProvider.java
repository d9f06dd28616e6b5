/*
 * Contract for looking up the current user, or a user by id.
 */
package com.callaria.module.log.spi.logic;

import com.callaria.module.log.spi.entity.User;

public interface UserProvider {

	public User getCurrentUser();
	
	public User getUserById(String id);
	
}
