// Stand-in for the AIS search server, another program of the platform that is not available here:
// an embedded Solr 6.6 core behind AisIndexService, AisSearchService and AisSystemService, exported over RMI.
package com.callaria.module.ais.server;

import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.module.ais.service.AisSearchService;
import com.callaria.module.ais.service.AisSystemService;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.solr.client.solrj.embedded.EmbeddedSolrServer;
import org.apache.solr.core.CoreContainer;
import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * Starts the stand-in: settings from the folder named by ais.server.config (its rmiPath gives the registry port),
 * a Solr home copied out of the classpath into a temporary folder, and the four RMI services.
 */
public class AisServer {

	private static final String[] SOLR_HOME_FILES = { "solr.xml", "ais/core.properties", "ais/conf/solrconfig.xml", "ais/conf/schema.xml" };

	public static AisSolrService start() throws Exception {
		ConfigUtil.initialize(true);
		int port = new URI(ConfigUtil.getRmiPath()).getPort();

		Path home = Files.createTempDirectory("ais-solr");
		for (String file : SOLR_HOME_FILES) {
			Path target = home.resolve(file);
			Files.createDirectories(target.getParent());
			try (InputStream in = AisServer.class.getResourceAsStream("/ais-solr/" + file)) {
				Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		CoreContainer container = new CoreContainer(home.toString());
		container.load();
		if (!container.getCoreInitFailures().isEmpty()) {
			container.shutdown();
			throw new IllegalStateException("Solr core failed to load: " + container.getCoreInitFailures());
		}
		AisSolrService service = new AisSolrService(new EmbeddedSolrServer(container, "ais"));

		export(service, "aisIndexService", AisIndexService.class, port);
		export(service, "aisSyncIndexService", AisIndexService.class, port);
		export(service, "aisSearchService", AisSearchService.class, port);
		export(service, "aisSystemService", AisSystemService.class, port);
		return service;
	}

	private static void export(Object service, String name, Class<?> serviceInterface, int port) throws Exception {
		RmiServiceExporter exporter = new RmiServiceExporter();
		exporter.setServiceName(name);
		exporter.setService(service);
		exporter.setServiceInterface(serviceInterface);
		exporter.setRegistryPort(port);
		exporter.afterPropertiesSet();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("AIS server stand-in listening at " + ConfigUtil.getRmiPath());
	}
}
