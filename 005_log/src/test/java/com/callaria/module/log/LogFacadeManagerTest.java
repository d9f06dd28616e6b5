/*
 * Checks that LogFacadeManager.getLogFacade, with no implementation on the test classpath, throws
 * a RuntimeException whose message names log-core.jar and whose cause is a ClassNotFoundException,
 * and that LogLevel and LogType parseFromValue map known values and reject unknown ones.
 */
package com.callaria.module.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LogFacadeManagerTest {

	@Test
	public void getLogFacadeWithoutImplementationFailsWithItsMessage() {
		try {
			LogFacadeManager.getLogFacade();
			fail("no implementation is on the classpath");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("log-core.jar"));
			assertTrue(e.getCause() instanceof ClassNotFoundException);
		}
		// This is checked after the failed call, so a failed lookup must not leave a facade
		// recorded as present.
		assertFalse(LogFacadeManager.isLogFacadeExists());
	}

	@Test
	public void parseFromValueRejectsUnknownValues() {
		// Value 2 must give WARN, while 6 and -1 are expected to fall outside the known values and
		// name themselves in the error.
		assertEquals(LogLevel.WARN, LogLevel.parseFromValue(2));
		assertEquals(LogType.DELETE, LogType.parseFromValue(LogType.DELETE.getValue()));
		try {
			LogLevel.parseFromValue(6);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("6"));
		}
		try {
			LogType.parseFromValue(-1);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("-1"));
		}
	}
}
