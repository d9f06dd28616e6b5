/*
 * Sends audit log entries over JMS as non-persistent object messages to one fixed queue, tagging
 * each with this node's client id. The constructor reads connection settings from
 * LogFacadeInitialContext, falls back to system properties for user, password and url, and fails
 * at construction if clientId or url is absent or the connection cannot be opened. After that,
 * addLog reuses the producer's session for every send, and the two query methods are not
 * supported.
 */
package com.callaria.module.log.remote.jms;

import com.callaria.module.log.Log;
import com.callaria.module.log.LogFacade;
import com.callaria.module.log.LogFacadeInitialContext;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.Logger;
import com.callaria.module.log.LoggerFactory;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.QueryResult;
import com.callaria.mq.client.FailoverConnection;
import com.callaria.mq.client.FailoverMessageProducer;

import java.util.List;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;

public class JMSLogFacade implements LogFacade {
	private static final Logger logger = LoggerFactory
			.getLogger(JMSLogFacade.class);
	public static final String MESSAGE_QUEUE_NAME = "platform.module.log.LogMessageQueue";
	private FailoverMessageProducer producer;
	private String clientId;

	public JMSLogFacade() {
		logger.debug("采用基于JMS方式的LogFacade实现。");
		String user = getJmsConfigValue("platform.module.log.jms.user");
		String password = getJmsConfigValue("platform.module.log.jms.password");
		String url = getJmsConfigValue("platform.module.log.jms.url");
		// Unlike the three JMS settings, clientId has no system-property fallback.
		clientId = getInitialValue("platform.module.log.jms.clientId");
		if (clientId == null)
			throw new IllegalArgumentException(
					"通过 LogFacadeInitialContext 获取初始化参数[platform.module.log.jms.clientId]失败。");
		if (url == null)
			throw new IllegalArgumentException("选择以JMS远程发送审计日志时，JMS服务url必须指定。");
		// the password is masked so it never reaches logs or exception messages
		String maskedPassword = password == null ? null : "******";
		logger.debug("JMS连接参数：user={} password={} url={}", new Object[] { user, maskedPassword, url });
		try {
			FailoverConnection connection = new FailoverConnection(url,
					clientId, user, password);
			producer = new FailoverMessageProducer(connection,
					MESSAGE_QUEUE_NAME);
			// Under the JMS standard, non-persistent messages may be lost if the provider fails,
			// so delivery is not guaranteed across broker failures.
			producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		} catch (JMSException e) {
			StringBuilder sb = new StringBuilder(
					"连接JMS消息总线失败，将无法通过JMS发送审计日志。");
			sb.append(String.format(
					"JMS连接参数：user=%s password=%s url=%s clientId=%s",
					user,
					maskedPassword, url, clientId));
			// Wrapping the failure aborts construction, so no instance exists without a producer.
			throw new RuntimeException(sb.toString(), e);
		}
	}

	@Override
	public void addLog(Log log) {
		// Send failures are logged and swallowed, so callers never learn that an entry was
		// dropped.
		try {
			ObjectMessage logMessage = producer.getSession()
					.createObjectMessage();
			logMessage.setObject(log);
			logMessage.setStringProperty("nodeName", clientId);
			producer.send(logMessage);
		} catch (JMSException e) {
			logger.error("发送审计日志到JMS消息总线时出错：" + e.getMessage());
			if (logger.isDebugEnabled())
				logger.debug("异常堆栈：", e);
		}
	}

	@Override
	public QueryResult<Log> queryLog(QueryCondition<Log> condition) {
		throw new UnsupportedOperationException("基于JMS的实现不支持查询操作: queryLog。");
	}

	@Override
	public List<LogModule> queryLogModule(LogModule condition) {
		throw new UnsupportedOperationException("基于JMS的实现不支持查询操作: queryLogModule。");
	}

	/**
	 * Replaces the constructor's producer, and later addLog calls create messages from this
	 * producer's session.
	 */
	public void setProducer(FailoverMessageProducer producer) {
		this.producer = producer;
	}

	/**
	 * A non-null context value wins, even an empty one; for example, with no url key in the
	 * context, the platform.module.log.jms.url system property is used.
	 */
	private String getJmsConfigValue(String key) {
		String value = getInitialValue(key);
		if (value != null)
			return value;
		return System.getProperty(key);
	}

	private String getInitialValue(String key) {
		// Without a context every lookup returns null, so the constructor rejects the missing
		// clientId.
		if (LogFacadeInitialContext.getInitialContext() == null)
			return null;
		return (String) LogFacadeInitialContext.getInitialContext().getValue(key);
	}
}
