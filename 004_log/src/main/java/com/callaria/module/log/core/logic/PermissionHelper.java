/*
 * Decides whether the current user holds a named permission. It gets that user from the user
 * provider, then asks the authorization provider to authorize them.
 */
package com.callaria.module.log.core.logic;

import com.callaria.module.log.spi.entity.User;
import com.callaria.module.log.spi.logic.AuthorizationProviderFactory;
import com.callaria.module.log.spi.logic.UserProviderFactory;

/**
 * @function 用于各个逻辑实现中的权限判断
 */
public final class PermissionHelper {
	
	public static boolean checkPermission(String permission){
		User currentUser = UserProviderFactory.getInstance().getUserProvider().getCurrentUser();
		// With no current user, every permission check passes.
		if (currentUser == null)
			return true; //暂不处理无当前用户的情况
		return AuthorizationProviderFactory.getInstance().getAuthorizationProvider().authorize(currentUser, permission);
	}
}
