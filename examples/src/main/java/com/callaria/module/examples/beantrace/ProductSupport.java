/*
 * Keeps the example's products in a HashMap keyed by bean id. Both apply and restore store the
 * given bean under its id, and loadTracedBean looks it up, returning null for unknown ids.
 */
package com.callaria.module.examples.beantrace;

import java.util.HashMap;
import java.util.Map;

import com.callaria.module.beantrace.bean.Traceable;
import com.callaria.module.beantrace.logic.BeanTraceSupport;

/**
 * BeanTraceExample's products, kept in memory
 */
public class ProductSupport implements BeanTraceSupport {
	private final Map<String, Product> products = new HashMap<String, Product>();

	public String getBeanType() {
		return "product";
	}

	public Traceable loadTracedBean(String beanId) {
		return products.get(beanId);
	}

	public void restore(String operType, Traceable bean, String version) {
		// The cast throws ClassCastException for any Traceable that is not a Product.
		products.put(bean.getBeanId(), (Product) bean);
	}

	public boolean apply(String operType, Traceable bean, String version) {
		products.put(bean.getBeanId(), (Product) bean);
		return true;
	}

	public void onRestractTracedResult(String beanId, String operType) {
	}
}
