/*
 * Starts the server and fetches the services once per test class, then resets the index before
 * each test, so every test sees only the documents it creates.
 */
package com.callaria.module.ais;

import org.junit.Before;
import org.junit.BeforeClass;

import com.callaria.module.ais.factory.AisRmiServicesFactory;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.module.ais.service.AisSearchService;
import com.callaria.module.ais.test.AisTestServer;

/** The client's services, through AisRmiServicesFactory, on the in-process AIS server stand-in with an empty index. */
public abstract class AisServerTestCase {

	protected static AisIndexService index;

	protected static AisSearchService search;

	@BeforeClass
	public static void startServer() throws Exception {
		AisTestServer.start();
		// The sync index service is used so that writes are searchable by the next call without
		// polling.
		index = AisRmiServicesFactory.getAisSyncIndexService();
		search = AisRmiServicesFactory.getAisSearchService();
	}

	@Before
	public void emptyIndex() throws Exception {
		// The match-all query deletes every document before each test.
		index.deleteByQuery("*:*");
	}
}
