/*
 * Keeps the log view and delete permission names in static fields with built-in defaults. The
 * setters change these names for every later caller in the process.
 */
package com.callaria.module.log.spi.logic;

public final class PermissionFactory {

	private static String viewPermission = "permission_log_view";
	private static String deletePermission = "permission_log_delete";

	public static String getViewPermission() {
		return viewPermission;
	}

	public static void setViewPermission(String viewPermission) {
		PermissionFactory.viewPermission = viewPermission;
	}

	public static String getDeletePermission() {
		return deletePermission;
	}

	public static void setDeletePermission(String deletePermission) {
		PermissionFactory.deletePermission = deletePermission;
	}

}
