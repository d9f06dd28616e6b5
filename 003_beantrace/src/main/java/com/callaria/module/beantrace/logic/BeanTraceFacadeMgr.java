/*
 * Holds one process-wide BeanTraceFacade behind a singleton; it can be set only once, a second set
 * throws, and getBeanTraceFacade returns null until it is set.
 */
package com.callaria.module.beantrace.logic;

public final class BeanTraceFacadeMgr {

	private static BeanTraceFacadeMgr instance = new BeanTraceFacadeMgr();
	
	private static BeanTraceFacade beanTraceFacade;
	
	private BeanTraceFacadeMgr() {
	}
	
	public static BeanTraceFacadeMgr getInstance() {
		return instance;
	}
	
	public void setBeanTraceFacade(BeanTraceFacade btf) {
		if(beanTraceFacade != null) {
			throw new RuntimeException("beanTraceFacade已经被设置，不可重复设置！");
		}
		beanTraceFacade = btf;
	}
	
	public BeanTraceFacade getBeanTraceFacade() {
		return beanTraceFacade;
	}
}
