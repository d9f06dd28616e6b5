// Stand-in for the platform's MQ client (com.callaria.mq.client), which is not available here:
// a started JMS connection on ActiveMQ; ActiveMQ's own "failover:" transport does the failover.
package com.callaria.mq.client;

import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

public class FailoverConnection {

	private final Connection connection;

	public FailoverConnection(String url, String clientId, String user, String password) throws JMSException {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(user, password, url);
		// only the packages a log message carries may be read from an ObjectMessage
		factory.setTrustedPackages(Arrays.asList("com.callaria.module.log", "java.util", "java.lang"));
		connection = factory.createConnection();
		connection.setClientID(clientId);
		connection.start();
	}

	public void close() throws JMSException {
		connection.close();
	}

	Session createSession() throws JMSException {
		return connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}
}
