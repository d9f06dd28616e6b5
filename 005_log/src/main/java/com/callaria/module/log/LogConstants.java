/*
 * Defines the operator name recorded when an action is performed by the system.
 */
package com.callaria.module.log;

public interface LogConstants {
	/**
	 * 操作员，代表“系统”
	 */
	String LOG_OPERATOR_SYSTEM = "【系统】";
}
