/*
 * Registry of BeanTraceSupport objects keyed by bean type. Spring's setApplicationContext
 * registers every BeanTraceSupport bean in the context. The map is static, so registrations made
 * on any instance are seen through getInstance().
 */
package com.callaria.module.beantrace.logic.support;

import com.callaria.module.beantrace.logic.BeanTraceSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 跟踪支持管理器。
 */
public class BeanTraceSupportMgr implements ApplicationContextAware {
	private static final Map beanTraceSupportMap = new HashMap();

	private static BeanTraceSupportMgr instance;

	private BeanTraceSupportMgr() {
	}

	public static BeanTraceSupportMgr getInstance() {
		if (instance == null) {
			instance = new BeanTraceSupportMgr();
		}
		return instance;
	}

	/**
	 * A later support with the same bean type replaces the earlier one.
	 */
	public void addBeanTraceSupport(BeanTraceSupport support) {
		beanTraceSupportMap.put(support.getBeanType(), support);
	}

	/**
	 * Returns null for a type with no registered support.
	 */
	public BeanTraceSupport getBeanTraceSupport(String beanType) {
		return (BeanTraceSupport) beanTraceSupportMap.get(beanType);
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		Map supports = applicationContext.getBeansOfType(BeanTraceSupport.class);
		for (Iterator tbsIte = supports.entrySet().iterator(); tbsIte.hasNext();) {
			Map.Entry supportEntry = (Map.Entry) tbsIte.next();
			addBeanTraceSupport((BeanTraceSupport) supportEntry.getValue());
		}
	}

}
