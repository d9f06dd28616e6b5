/*
 * Runs an embedded ActiveMQ broker and the shared H2 database, then sends a log through
 * JMSLogFacade. The test checks that the receiver started by LocalLogFacade stores it. It also
 * checks that the remote facade rejects queries, that stopping the receiver drops one broker
 * client, and that clientId and url are required settings.
 */
package com.callaria.module.log.remote.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.callaria.module.log.Log;
import com.callaria.module.log.LogFacadeInitialContext;
import com.callaria.module.log.LogLevel;
import com.callaria.module.log.LogModule;
import com.callaria.module.log.LogType;
import com.callaria.module.log.QueryCondition;
import com.callaria.module.log.core.TestDatabase;
import com.callaria.module.log.core.logic.LocalLogFacade;
import com.callaria.module.log.core.logic.impl.JMSLogReceiver;
import com.callaria.module.log.core.logic.impl.LogModuleLogicImpl;

public class JMSLogFacadeTest {

	private static BrokerService broker;

	private static String url;

	@BeforeClass
	public static void startBrokerAndDatabase() throws Exception {
		// Non-persistent and without JMX. Port 0 lets the system choose a free port, and the real
		// connect URI is read back and wrapped in a failover URL.
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		url = "failover:(" + broker.getTransportConnectors().get(0).getConnectUri() + ")";

		TestDatabase.create();
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		broker.stop();
	}

	@Test
	public void logSentOverJmsIsReceivedAndStoredByTheLocalFacade() throws Exception {
		// The JMS settings are cleared right after construction, so they are only needed while
		// LocalLogFacade is being built; that is when the receiver starts.
		System.setProperty("platform.module.log.jms.enabled", "true");
		System.setProperty("platform.module.log.jms.url", url);
		LocalLogFacade local;
		try {
			local = new LocalLogFacade();
		} finally {
			System.clearProperty("platform.module.log.jms.enabled");
			System.clearProperty("platform.module.log.jms.url");
		}
		// The log below refers to the module by code "remote", so the module must exist before the
		// log is sent.
		new LogModuleLogicImpl().addLogModule(new LogModule(0, "remote", "远程", 0));

		LogFacadeInitialContext context = LogFacadeInitialContext.createContext();
		context.setValue("platform.module.log.jms.clientId", "remote-sender");
		context.setValue("platform.module.log.jms.url", url);
		JMSLogFacade remote = new JMSLogFacade();
		Log log = new Log();
		log.setOperator("remote user");
		log.setOperationTime(new Date());
		log.setType(LogType.LOGIN);
		log.setLevel(LogLevel.INFO);
		log.setModule(new LogModule(0, "remote", null, 0));
		log.setMessage("sent over jms");
		remote.addLog(log);

		QueryCondition<Log> condition = new QueryCondition<Log>();
		condition.setCondition(new Log());
		condition.getCondition().setOperator("remote user");
		Log[] rows = null;
		// Delivery goes through the broker and the receiver, so this polls for up to about 10
		// seconds.
		for (int i = 0; i < 100 && rows == null; i++) {
			Thread.sleep(100);
			rows = local.queryLog(condition).getRows();
		}
		assertNotNull("the receiver stored the log", rows);
		assertEquals("sent over jms", rows[0].getMessage());
		assertEquals("远程", rows[0].getModule().getName());

		// The JMS facade only sends logs; both queryLog and queryLogModule throw
		// UnsupportedOperationException.
		try {
			remote.queryLog(condition);
			fail();
		} catch (UnsupportedOperationException e) {
		}
		try {
			remote.queryLogModule(new LogModule());
			fail();
		} catch (UnsupportedOperationException e) {
		}

		// Counts the broker's clients before stopping, then waits up to 5 seconds for the count to
		// drop by exactly one.
		int clients = broker.getBroker().getClients().length;
		JMSLogReceiver.getInstance().stopReceive();
		for (int i = 0; i < 50 && broker.getBroker().getClients().length == clients; i++)
			Thread.sleep(100);
		assertEquals("stopping closes the receiver's connection", clients - 1, broker.getBroker().getClients().length);
	}

	@Test
	public void clientIdAndUrlAreRequired() {
		LogFacadeInitialContext context = LogFacadeInitialContext.createContext();
		context.setValue("platform.module.log.jms.url", url);
		try {
			new JMSLogFacade();
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("clientId"));
		}
		context = LogFacadeInitialContext.createContext();
		context.setValue("platform.module.log.jms.clientId", "no-url");
		try {
			new JMSLogFacade();
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("url"));
		} finally {
			LogFacadeInitialContext.destoryInitialContext();
		}
	}
}
