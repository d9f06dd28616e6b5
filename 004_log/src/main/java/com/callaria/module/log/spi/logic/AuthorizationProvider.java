package com.callaria.module.log.spi.logic;

import com.callaria.module.log.spi.entity.User;

/**
 * Pluggable check of whether a given user holds a named permission.
 */
public interface AuthorizationProvider {

	/**
	 * 获取指定用户是否具备某权限
	 * 
	 * @param user
	 *            要获取用户是否具备权限的用户
	 * @param permissionName
	 *            要获取的指定权限名称
	 * @return 基于用户要判断是否具有的权限名称，返回此用户是否具有此权限。
	 */
	public boolean authorize(User user, String permissionName);

}
