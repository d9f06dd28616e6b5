/*
 * Declares the single callback each log handler implements to process one log.
 */
package com.callaria.module.log.core.logic;

import com.callaria.module.log.Log;

/**
 * @function 日志处理器，采用责任链模式将日志进行处理。 
 */
public interface LogHandler {
	
	public void handle(Log log);
}
