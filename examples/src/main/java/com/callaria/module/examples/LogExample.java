/*
 * Shows the audit log module working against a database. It runs the bundled schema script,
 * registers the module code user.manage, adds two logs through LogFacade and polls until both can
 * be queried back. The helper methods have package access and are reused by RemoteLogExample.
 */
package com.callaria.module.examples;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Date;

import org.h2.tools.RunScript;

import com.callaria.module.log.Log;
import com.callaria.module.log.LogFacade;
import com.callaria.module.log.LogFacadeManager;
import com.callaria.module.log.LogLevel;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.LogType;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.common.DbUtil;
import com.callaria.module.log.core.logic.impl.LogModuleLogicImpl;

/**
 * 审计日志示例：注册日志模块，通过LogFacade记录两条日志，再查询出来打印。
 * 数据库配置见系统参数platform.module.log.dbConfFile（conf/log/database.properties）。
 */
public class LogExample {

	public static void main(String[] args) throws Exception {
		createSchemaAndModule();
		LogFacade facade = LogFacadeManager.getLogFacade();
		facade.addLog(newLog("张三", LogType.ADD, "新增用户李四"));
		facade.addLog(newLog("张三", LogType.DELETE, "删除用户王五"));
		printLogs(facade);
		// Exits explicitly, since the JVM otherwise stays up while any non-daemon thread is still
		// running.
		System.exit(0);
	}

	/** 按随附的脚本建表，并注册日志模块 */
	static void createSchemaAndModule() throws Exception {
		// If log-schema.sql is not at the classpath root, getResourceAsStream returns null and the
		// reader constructor throws.
		try (Connection conn = DbUtil.getConnection();
				Reader schema = new InputStreamReader(LogExample.class.getResourceAsStream("/log-schema.sql"), StandardCharsets.UTF_8)) {
			RunScript.execute(conn, schema);
		}
		new LogModuleLogicImpl().addLogModule(new LogModule(0, "user.manage", "用户管理", 0));
	}

	/** 等到两条日志都已保存，再查询出来打印 */
	static void printLogs(LogFacade facade) throws InterruptedException {
		QueryCondition<Log> condition = new QueryCondition<Log>();
		condition.setSortField("id");
		Log[] logs = null;
		// Polls at most 50 times, 100 ms apart, so for about five seconds, and stops early once at
		// least two rows come back; after that it prints whatever the last query returned.
		for (int i = 0; i < 50 && (logs == null || logs.length < 2); i++) {
			Thread.sleep(100); // 日志由缓冲池的消费线程异步保存
			logs = facade.queryLog(condition).getRows();
		}
		for (Log log : logs) {
			System.out.println(log);
		}
	}

	static Log newLog(String operator, LogType type, String message) {
		Log log = new Log();
		log.setOperator(operator);
		log.setOperationTime(new Date());
		log.setType(type);
		log.setLevel(LogLevel.INFO);
		// Only the module code is set here, and it matches the module registered in
		// createSchemaAndModule.
		log.setModule(new LogModule(0, "user.manage", null, 0));
		log.setMessage(message);
		return log;
	}
}
