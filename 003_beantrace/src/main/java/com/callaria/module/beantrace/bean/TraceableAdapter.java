package com.callaria.module.beantrace.bean;

import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.DateConverter;

/**
 * Traceable接口的默认实现，被跟踪对象可继承此类并重写相关方法
 */

public abstract class TraceableAdapter implements Traceable {

	static {
		// BeanUtils 1.9 refuses to set a null java.util.Date unless its converter has a default: restore null as null
		ConvertUtils.register(new DateConverter(null), Date.class);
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
		if (!propertyTraced.isComposite() && !propertyTraced.isDynamic())
			BeanUtils.setProperty(this, propertyTraced.getName(),
					propertyTraced.getValue());
	}

}
