/*
 * Starts the JMS receiver against a port with nothing listening, then feeds it a log message
 * directly. The test expects the message not to reach LogLogic, which shows that a failed
 * connection leaves receiving switched off.
 */
package com.callaria.module.log.core.logic.impl;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.junit.Test;

import com.callaria.module.log.Log;
import com.callaria.module.log.core.logic.LogLogic;

public class JMSLogReceiverTest {

	@Test
	public void aFailedConnectionLeavesReceivingOff() throws Exception {
		int closedPort;
		// Binds a free loopback port and closes it at once, so the URL points at a port with no
		// listener.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		final List<Object> added = new ArrayList<Object>();
		JMSLogReceiver receiver = JMSLogReceiver.getInstance();
		// A proxy standing in for LogLogic that records the first argument of any call, so any
		// forwarded log would appear in added.
		receiver.setLogLogic((LogLogic) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { LogLogic.class },
				(proxy, method, args) -> added.add(args[0])));
		System.setProperty("platform.module.log.jms.enabled", "true");
		System.setProperty("platform.module.log.jms.url", "tcp://127.0.0.1:" + closedPort);
		try {
			receiver.startReceive();
		} finally {
			// Cleared in finally so the JMS settings don't leak into other tests in the same JVM.
			System.clearProperty("platform.module.log.jms.enabled");
			System.clearProperty("platform.module.log.jms.url");
		}
		ActiveMQObjectMessage message = new ActiveMQObjectMessage();
		message.setObject(new Log());
		receiver.receiveLog(message);
		assertTrue(added.isEmpty());
	}
}
