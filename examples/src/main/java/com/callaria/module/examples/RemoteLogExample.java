/*
 * Runs both ends of remote audit logging in one JVM: an embedded ActiveMQ broker, a LocalLogFacade
 * that receives logs over JMS and a JMSLogFacade that sends two logs. It then polls the local side
 * until the logs are stored.
 */
package com.callaria.module.examples;

import org.apache.activemq.broker.BrokerService;

import com.callaria.module.log.LogFacadeInitialContext;
import com.callaria.module.log.LogType;
import com.callaria.module.log.core.logic.LocalLogFacade;
import com.callaria.module.log.remote.jms.JMSLogFacade;

/**
 * 远程审计日志示例：在本机的空闲端口上启动ActiveMQ代理（代替平台的MQ服务），启动从JMS接收日志的本地审计日志，
 * 通过JMSLogFacade发送两条日志，再从数据库查询出来打印。数据库配置同LogExample（conf/log/database.properties）。
 */
public class RemoteLogExample {

	public static void main(String[] args) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setUseShutdownHook(false); // 退出时不先关闭代理，连接中的客户端不再报断线
		// Port 0 lets the system pick a free port; the real address is only known after start,
		// which is why the URL is read afterwards.
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		String url = "failover:(" + broker.getTransportConnectors().get(0).getConnectUri() + ")";

		// 接收端：开启JMS接收的本地审计日志
		LogExample.createSchemaAndModule();
		// Both properties are set before LocalLogFacade is constructed, and they point the
		// receiver at this broker.
		System.setProperty("platform.module.log.jms.enabled", "true");
		System.setProperty("platform.module.log.jms.url", url);
		LocalLogFacade local = new LocalLogFacade();

		// 发送端：clientId由LogFacadeInitialContext指定，url取自系统参数
		LogFacadeInitialContext.createContext().setValue("platform.module.log.jms.clientId", "remote-log-example");
		JMSLogFacade remote = new JMSLogFacade();
		remote.addLog(LogExample.newLog("张三", LogType.ADD, "远程新增用户李四"));
		remote.addLog(LogExample.newLog("张三", LogType.DELETE, "远程删除用户王五"));

		LogExample.printLogs(local);
		System.exit(0);
	}
}
