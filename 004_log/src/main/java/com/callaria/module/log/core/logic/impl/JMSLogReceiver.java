/*
 * Receives audit log objects from a JMS queue and hands each one to an injected LogLogic. When the
 * system property flag is true, startReceive tears down any earlier connection and builds a
 * failover connection and consumer from the configured parameters. It then registers a listener
 * that routes every message to receiveLog. The volatile isReceive flag gates that callback, and
 * start and stop are both synchronized on the single shared instance.
 */
package com.callaria.module.log.core.logic.impl;

import com.callaria.module.log.Log;
import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;
import com.callaria.module.log.common.LogConfigUtil;
import com.callaria.module.log.core.logic.LogLogic;
import com.callaria.mq.client.FailoverConnection;
import com.callaria.mq.client.FailoverMessageConsumer;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * 通过JMS接收审计日志
 *
 */
public class JMSLogReceiver {
	private static final Logger logger = LoggerFactory.getLogger(JMSLogReceiver.class);
	private static final JMSLogReceiver instance = new JMSLogReceiver();
	/**
	 * Read without the lock in receiveLog; it stays false until the connection is set up, so
	 * messages delivered before startReceive finishes are dropped.
	 */
	private volatile boolean isReceive = false;
	private LogLogic logLogic;
	private FailoverConnection connection;
	private FailoverMessageConsumer consumer;

	public static JMSLogReceiver getInstance() {
		return instance;
	}

	private JMSLogReceiver() {
	}

	public synchronized void startReceive() {
		// Boolean.getBoolean reads only a JVM system property, so this switch must be set with -D
		// even though the connection parameters can also come from LogConfigUtil.
		if (!Boolean.getBoolean("platform.module.log.jms.enabled")) {
			logger.info("未开启从JMS接收审计日志的功能，如果要开启该功能，请修改系统配置参数“platform.module.log.jms.enabled“ 的值为true。");
			return;
		}
		// 先停止并关闭上次打开的连接再重新连接，连接失败时不开启接收
		stopReceive();
		// A missing URL makes initialize throw out of this method; a failed connection leaves
		// connection null, and this method then returns with receiving still off.
		initialize();
		if (connection == null)
			return;
		isReceive = true;
		logger.info("初始化JMS审计日志接收器成功。");
	}

	public synchronized void stopReceive() {
		isReceive = false;
		closeConnection();
	}

	private void closeConnection() {
		if (connection == null)
			return;
		try {
			connection.close();
		} catch (JMSException e) {
			logger.debug("关闭JMS连接时出错：", e);
		}
		// Cleared even when close fails, so the next start always opens a new connection.
		connection = null;
	}

	private void initialize() {
		String user = getJMSConfigParamValue("platform.module.log.jms.user");
		String password = getJMSConfigParamValue("platform.module.log.jms.password");
		String url = getJMSConfigParamValue("platform.module.log.jms.url");
		String clientId = getJMSConfigParamValue("platform.module.log.jms.clientId");
		if (clientId == null)
			clientId = "auditLog-consumer";
		if (url == null) {
			throw new RuntimeException("创建审计日志接收器失败：未指定JMS服务器地址，请配置系统参数“platform.module.log.jms.url”。");
		}
		try {
			connection = new FailoverConnection(url, clientId, user, password);
			consumer = new FailoverMessageConsumer(connection, "platform.module.log.LogMessageQueue");
			consumer.setMessageListener(new MessageListener() {

				@Override
				public void onMessage(Message message) {
					receiveLog(message);
				}
			});
		} catch (Exception e) {
			// Resets connection to null, which is the signal startReceive checks to leave
			// receiving off.
			closeConnection();
			StringBuilder sb = new StringBuilder("连接JMS消息总线失败，将无法通过JMS接收审计日志。");
			// The password is replaced with asterisks so it is not written to the log.
			sb.append(String.format("JMS连接参数：user=%s password=%s url=%s cliendId=%s", user, "******", url, clientId));
			sb.append("\n错误：").append(e.getMessage());
			logger.error(sb.toString());
			logger.debug("异常堆栈：", e);
		}
	}

	protected void receiveLog(Message message) {
		if (isReceive == false)
			return;
		try {
			// A message that is not an ObjectMessage throws ClassCastException here, and the catch
			// below logs it instead of letting it leave the listener.
			ObjectMessage objMessage = (ObjectMessage) message;
			logger.debug("从JMS接收到信息：{}", new Object[] { objMessage.getObject().toString() });
			if (this.logLogic != null)
				logLogic.addLog((Log) objMessage.getObject());
			else
				logger.warn("没有配置审计日志的处理逻辑{}，接收到的日志信息将不作任何处理。", new Object[] { "logLogic" });
		} catch (Exception e) {
			logger.error("从JMS接收日志信息时出错：" + e.getMessage());
			logger.debug("异常堆栈：", e);
		}
	}

	public void setLogLogic(LogLogic logLogic) {
		this.logLogic = logLogic;
	}

	private String getJMSConfigParamValue(String key) {
		// Looks the key up through LogConfigUtil, passing the system property of the same name as
		// the second argument.
		return LogConfigUtil.getProperty(key, System.getProperty(key));
	}

}
