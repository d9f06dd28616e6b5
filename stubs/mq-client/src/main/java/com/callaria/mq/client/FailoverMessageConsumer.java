// Stand-in for the platform's MQ client (com.callaria.mq.client): a consumer on one queue of a FailoverConnection.
package com.callaria.mq.client;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;

public class FailoverMessageConsumer {

	private final MessageConsumer consumer;

	public FailoverMessageConsumer(FailoverConnection connection, String queueName) throws JMSException {
		Session session = connection.createSession();
		consumer = session.createConsumer(session.createQueue(queueName));
	}

	public void setMessageListener(MessageListener listener) throws JMSException {
		consumer.setMessageListener(listener);
	}
}
