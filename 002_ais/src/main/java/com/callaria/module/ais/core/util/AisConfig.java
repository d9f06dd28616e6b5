/*
 * Root of the ais XML configuration read by Simple XML, holding a server list and a "beans" list;
 * both are optional in XML and start as empty lists. The lookups scan these lists in order and
 * return the first match by classId or coreName, or null when nothing matches. getBeans and
 * setBeans work on the same list as getBeanConfigs and setBeanConfigs.
 */
package com.callaria.module.ais.core.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ais")
public class AisConfig {
	@ElementList(required = false)
	private java.util.List<ServerConfig> servers = new ArrayList<ServerConfig>();
	@ElementList(name = "beans", required = false)
	private java.util.List<BeanConfig> beanConfigs = new ArrayList<BeanConfig>();

	public java.util.List<ServerConfig> getServers() {
		return servers;
	}

	public void setServers(java.util.List<ServerConfig> servers) {
		this.servers = servers;
	}

	/**
	 * The list is recreated here because setServers may have set it to null.
	 */
	public void addServer(ServerConfig server) {
		if (servers == null)
			servers = new ArrayList<ServerConfig>();
		servers.add(server);
	}

	public java.util.List<BeanConfig> getBeanConfigs() {
		return beanConfigs;
	}

	public void setBeanConfigs(java.util.List<BeanConfig> beanConfigs) {
		this.beanConfigs = beanConfigs;
	}

	public BeanConfig getBeanConfig(String classId) {
		for (BeanConfig bc : beanConfigs) {
			if (bc.getClassId().equals(classId))
				return bc;
		}
		return null;
	}

	/**
	 * Matching calls serverName.equals(coreName), so servers without a coreName are skipped, but a
	 * null serverName throws.
	 */
	public ServerConfig getAisServer(String serverName) {
		for (ServerConfig server : servers) {
			if (serverName.equals(server.getCoreName())) {
				return server;
			}
		}
		return null;
	}

	public String getClassName(String classId) {
		for (BeanConfig bc : beanConfigs) {
			if (bc.getClassId().equals(classId)) {
				return bc.getClassName();
			}
		}
		return null;
	}

	public List<BeanConfig> getBeans() {
		return beanConfigs;
	}

	public void setBeans(List<BeanConfig> beans) {
		this.beanConfigs = beans;
	}

	public static void main(String[] args) throws MalformedURLException {
		String ss = "http://127.0.0.1:8080/platform_ais_server/aisSearchService";
		new URL(ss);
		System.out.println();
	}

}
