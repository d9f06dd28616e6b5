package com.callaria.module.beantrace.bean;

import java.util.List;

/**
 * 该接口表示可被跟踪的bean
 */

public interface Traceable {
	/**
	 * 获取受跟踪的Bean的类型标识
	 * 
	 * @return 受跟踪的Bean的类型标识
	 */
	public abstract String getBeanType();

	/**
	 * 获取受跟踪的Bean的Id
	 * 
	 * @return 受跟踪的bean的id
	 */
	public abstract String getBeanId();

	/**
	 * 获取需要跟踪的动态属性的值
	 * 
	 * @return 包含动态属性的列表
	 */
	public abstract List getTracedDynaProperties();

	/**
	 * 获取属性的用于跟踪显示的值
	 * 
	 * @param prop
	 *            属性名
	 * @param value
	 *            属性值
	 * @return 在跟踪操作上下文中对应此属性的描述
	 */
	public abstract Object getDisplayValue(String prop, Object value);

	/**
	 * 将跟踪的属性值还原到本对象
	 * 
	 * @param propertyTraced
	 * @throws Exception
	 */
	public abstract void resolveProperty(PropertyTraced propertyTraced)
			throws Exception;

	/**
	 * 获取复合属性列表
	 * 
	 * @return 复合属性列表
	 * @throws Exception
	 */
	public abstract List getCompositeProps() throws Exception;

	/**
	 * TraceableAdapter returns null here, so callers must accept a null result.
	 */
	public abstract VersionDifference compareCompositeProp(
			PropertyTraced compositeProp) throws Exception;
}
