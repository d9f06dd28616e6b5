// Stand-in for the platform's MQ client (com.callaria.mq.client): a producer on one queue of a FailoverConnection.
package com.callaria.mq.client;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;

public class FailoverMessageProducer {

	private final Session session;

	private final MessageProducer producer;

	public FailoverMessageProducer(FailoverConnection connection, String queueName) throws JMSException {
		session = connection.createSession();
		producer = session.createProducer(session.createQueue(queueName));
	}

	public void setDeliveryMode(int deliveryMode) throws JMSException {
		producer.setDeliveryMode(deliveryMode);
	}

	public Session getSession() {
		return session;
	}

	public void send(Message message) throws JMSException {
		producer.send(message);
	}
}
