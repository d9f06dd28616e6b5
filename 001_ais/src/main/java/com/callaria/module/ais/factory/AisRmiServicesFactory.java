/*
 * Builds client stubs for the remote AIS services over Spring RMI remoting. Each getter creates a
 * new RmiProxyFactoryBean aimed at ConfigUtil.getRmiPath() plus a fixed service name, initialises
 * it, then wraps the stub. Index services go into an AisIndexServiceProxy flagged asynchronous or
 * synchronous for reindexing, and the search service into an AisSearchServiceProxy. The system
 * service is returned unwrapped. Nothing is cached, so every call makes a new proxy.
 */
package com.callaria.module.ais.factory;

import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.exception.AisServiceException;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.module.ais.service.AisSearchService;
import com.callaria.module.ais.service.AisSystemService;
import com.callaria.module.ais.service.impl.AisIndexServiceProxy;
import com.callaria.module.ais.service.impl.AisSearchServiceProxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 *  AIS各服务的工厂类,该类主要是从远程服务器中找到提供的对象服务
 *  客服端，通过该类来获取AisIndexService与AisSearchService
 *  
 */
public class AisRmiServicesFactory {
	public static Log logger = LogFactory.getLog(AisRmiServicesFactory.class);
	static {
		// Runs once, when the class is first used, before any getter reads the RMI path.
		ConfigUtil.initialize(false);
	}

	public static AisIndexService getAisIndexService() throws AisServiceException {
		final RmiProxyFactoryBean service = new RmiProxyFactoryBean();    
		service.setServiceUrl(ConfigUtil.getRmiPath()
				+ "aisIndexService");
		service.setServiceInterface(AisIndexService.class);		
		// Must come before getObject(), since this call builds the proxy that getObject() returns.
		service.afterPropertiesSet();		
		final AisIndexService server = (AisIndexService) service.getObject();	
		if (server != null) {
			AisIndexServiceProxy proxy=new AisIndexServiceProxy();
			proxy.setIndexRmiService(server);
			// false makes provider-based reindex run on a background thread instead of the
			// caller's.
			proxy.setSynced(false);
			return proxy;
		} else {
			logger.error("无法通过RMI获取Ais服务！检查连接:"+ConfigUtil.getRmiPath());			
			throw new AisServiceException("无法获取Ais服务！");
		}
	}
	
	/**
	 * 
	 * 该方法主要用来返回一个同步的对象
	 * 
	 */
	public static AisIndexService getAisSyncIndexService() throws AisServiceException {
		final RmiProxyFactoryBean service = new RmiProxyFactoryBean();
		service.setServiceUrl(ConfigUtil.getRmiPath()
				+ "aisSyncIndexService");
		service.setServiceInterface(AisIndexService.class);
		service.afterPropertiesSet();
		final AisIndexService server = (AisIndexService) service.getObject();
		if (server != null) {
			AisIndexServiceProxy proxy=new AisIndexServiceProxy();
			proxy.setIndexRmiService(server);
			// true makes provider-based reindex run in the calling thread, returning only after
			// every page has been processed.
			proxy.setSynced(true);
			return proxy;
		} else {
			logger.error("无法通过RMI获取Ais服务！检查连接");
			throw new AisServiceException("无法获取Ais服务！");
		}
	}	
	
	public static AisSearchService getAisSearchService() throws AisServiceException {
		final RmiProxyFactoryBean service = new RmiProxyFactoryBean();
		service.setServiceUrl(ConfigUtil.getRmiPath() +"aisSearchService");
		service.setServiceInterface(AisSearchService.class);
		service.afterPropertiesSet();
		final AisSearchService server = (AisSearchService) service.getObject();
		if (server != null) {
			AisSearchServiceProxy proxy=new AisSearchServiceProxy();
			proxy.setSearchService(server);
			return proxy;
		} else {
			logger.error("无法通过RMI获取Ais服务！检查连接");
			throw new AisServiceException("无法获取Ais服务！");
		}
	}
	
	public static AisSystemService getAisSystemService() throws AisServiceException {
		final RmiProxyFactoryBean service = new RmiProxyFactoryBean();
		service.setServiceUrl(ConfigUtil.getRmiPath() + "aisSystemService");
		service.setServiceInterface(AisSystemService.class);
		service.afterPropertiesSet();
		final AisSystemService server = (AisSystemService) service.getObject();
		if (server != null) {
			return server;
		} else {
			logger.error("无法通过RMI获取Ais服务！检查连接");
			throw new AisServiceException("无法获取Ais服务！");
		}
	}
	
}
