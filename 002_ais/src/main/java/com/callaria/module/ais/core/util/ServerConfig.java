/*
 * Simple XML mapping of a server element whose required coreName attribute names the index server
 * core.
 */
package com.callaria.module.ais.core.util;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * 索引服务器(核心)配置
 */
@Root(name = "server")
public class ServerConfig {
	@Attribute
	private String coreName;

	public String getCoreName() {
		return coreName;
	}

	public void setCoreName(String coreName) {
		this.coreName = coreName;
	}
}
