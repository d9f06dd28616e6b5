/*
 * Holds one static Spring ApplicationContext, loaded from the classpath when the class
 * initialises, and looks beans up in it by name. The setters replace that context with one built
 * from other classpath or filesystem locations.
 */
package com.callaria.module.ais.factory;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 *  查询Spring bean factory
 *  
 */
public class SpringBeanFactory {
	private static String[] CONFIG_PATH = {"applicationContext_ais_*.xml","applicationContext_ais_client.xml"};
	private static ApplicationContext ctx;
	static {
		try{
			// The first entry is a pattern that picks up every matching ais context file on the
			// classpath; any load failure aborts class initialisation.
			ctx=new ClassPathXmlApplicationContext(CONFIG_PATH);	
		}catch (Exception e) {
			throw new RuntimeException("无法加载Spring文件",e);	
		}
	}

	public static void setConfigClassPath(String[] paths) {
		ctx = new ClassPathXmlApplicationContext(paths);
	}
	
	public static void setConfigFilePath(String[] paths) {
		ctx = new FileSystemXmlApplicationContext(paths);
	}
	/**
	 * 
	 * @param path
	 *            如D:/aaa/spring_applicationContext.xml
	 */
	public static void setConfigFilePath(String path) {
		ctx = new FileSystemXmlApplicationContext(path);
	}

	/**
	 * 
	 * @param path
	 *            如applicationContext.xml
	 */
	public static void setConfigClassPath(String path) {
		ctx = new ClassPathXmlApplicationContext(path);
	}
	
	public static Object getBean(String beanName){
		return ctx.getBean(beanName);
	}
	
	public static boolean containsBaen(String beanName){
		// Reports false rather than failing when no context is held.
		if(ctx==null){
			return false;
		}
		return 	ctx.containsBean(beanName);	
	}
}
