/*
 * Gives Traceable implementations null defaults for the optional hooks and a resolveProperty that
 * restores only plain properties. TracedResult treats a null dynamic or composite list as none,
 * and stores a null display value as is.
 */
package com.callaria.module.beantrace.bean;

import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;

/**
 * Traceable接口的默认实现，被跟踪对象可继承此类并重写相关方法
 */

public abstract class TraceableAdapter implements Traceable {

	static {
		// BeanUtils 1.9 的转换器默认拒绝转换null：为所有标准类型注册默认值为null的转换器，使null属性值恢复为null
		BeanUtilsBean.getInstance().getConvertUtils().register(false, true, 0);
	}

	protected String tracedResultId;

	public void setTracedResultId(String tracedResultId) {
		this.tracedResultId = tracedResultId;
	}

	public VersionDifference compareCompositeProp(PropertyTraced compositeProp)
			throws Exception {
		return null;
	}

	public List getCompositeProps() throws Exception {
		return null;
	}

	public Object getDisplayValue(String prop, Object value) {
		return null;
	}

	public List getTracedDynaProperties() {
		return null;
	}

	public void resolveProperty(PropertyTraced propertyTraced) throws Exception {
		// Composite and dynamic entries are skipped here and left to overriding subclasses;
		// BeanUtils.setProperty converts the recorded value to the property's type.
		if (!propertyTraced.isComposite() && !propertyTraced.isDynamic())
			BeanUtils.setProperty(this, propertyTraced.getName(),
					propertyTraced.getValue());
	}

}
