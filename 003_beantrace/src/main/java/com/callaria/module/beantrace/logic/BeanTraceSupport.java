package com.callaria.module.beantrace.logic;

import com.callaria.module.beantrace.bean.Traceable;

/**
 * Callback contract for a traced bean type, identified by the string from getBeanType.
 */
public interface BeanTraceSupport {
	/**
	 * These are the same strings as the OPERTYPE constants in BeanTraceFacade. They are separate
	 * fields, so changing one set leaves the other as it is.
	 */
	public static final String OPERTYPE_NEW = "新增";
	public static final String OPERTYPE_MODIFY = "修改";
	public static final String OPERTYPE_DELETE = "删除";

	/**
	 * 返回实现类型标志
	 */
	public String getBeanType();

	/**
	 * 在类能够被跟踪时，实现类通过该接口进行类实例的读取。
	 * 
	 * @param beanId
	 *            对象ID
	 * @return 对应的javabean对象
	 */
	public Traceable loadTracedBean(String beanId);

	/**
	 * 在类能够被跟踪时，实现类通过该接口对新增的对象的实例进行保存，对被修改的对象的实例进行更新/保存。
	 * 
	 * @param beanId
	 *            对象ID
	 * @param bean
	 *            根据TracedResult回传的参数还原后的实例
	 * @param version
	 *            对象版本
	 */
	public void restore(String beanId, Traceable bean, String version);

	/**
	 * 在一个类的实例的跟踪请求被应用前，实现类通过该接口对该实例进行校验，以决定是否应用；
	 * 
	 * @param beanId
	 *            对象ID
	 * @param bean
	 *            根据TracedResult回传的参数还原后的实例
	 * @param version
	 *            对象版本
	 * @return 检查通过标别 true表示检查通过，false其他
	 */
	public boolean apply(String beanId, Traceable bean, String version);

	/**
	 * 当TracedResult 被撤销后，相关类提供一个回调机制，通过该回调，相关类能够获得自身对象被撤销的信息，从而采取相关动作。
	 * 
	 * @param beanId
	 *            对象ID
	 * @param version
	 *            对象版本
	 */
	public void onRestractTracedResult(String beanId, String version);

}
