/*
 * Builds a config folder from classpath resources under /ais-conf plus a generated client
 * properties file. It points both config system properties at that folder and starts the server.
 * Later calls return the same service. getConfigFolder exposes the folder so tests can edit the
 * files.
 */
package com.callaria.module.ais.test;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.callaria.module.ais.server.AisServer;
import com.callaria.module.ais.server.AisSolrService;

/**
 * Writes the tests' AIS settings into a temporary folder (ais.client.config and ais.server.config), and starts the
 * AIS server stand-in in-process once, its RMI registry on a free loopback port.
 */
public final class AisTestServer {

	private static final String[] FILES = { "ais-beans.xml", "ais-message.properties", "ais-fieldconverter.properties" };

	private static Path configFolder;

	private static AisSolrService service;

	/**
	 * Synchronized with the null check, so the server starts only once however many test classes
	 * call this.
	 */
	public static synchronized AisSolrService start() throws Exception {
		if (service != null)
			return service;
		configFolder = Files.createTempDirectory("ais-conf");
		for (String file : FILES) {
			try (InputStream in = AisTestServer.class.getResourceAsStream("/ais-conf/" + file)) {
				Files.copy(in, configFolder.resolve(file));
			}
		}
		int port;
		// Port 0 asks for a free port; the socket is closed again so the RMI registry can bind
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// rmiPath carries that port, and unlightField lists coreName and fileNames.
		Files.write(configFolder.resolve("ais-client-sysconfig.properties"),
				("rmiPath=rmi://127.0.0.1:" + port + "/\nunlightField=coreName,fileNames\n").getBytes(StandardCharsets.ISO_8859_1));
		String folder = configFolder.toString() + File.separator;
		// These must be set before AisServer.start so the server and client read this folder. The
		// RMI hostname property makes exported stubs use the loopback address.
		System.setProperty("ais.client.config", folder);
		System.setProperty("ais.server.config", folder);
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		service = AisServer.start();
		return service;
	}

	public static Path getConfigFolder() {
		return configFolder;
	}
}
