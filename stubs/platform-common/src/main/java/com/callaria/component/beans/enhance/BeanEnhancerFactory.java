// Stand-in for the platform's shared library com.callaria.component.beans (not available here).
package com.callaria.component.beans.enhance;

import com.callaria.component.beans.beaninfoaware.BeanInfoAwareEnhancer;

public final class BeanEnhancerFactory {

	private BeanEnhancerFactory() {
	}

	public static Object enhanceBean(Object bean, BeanInfoAwareEnhancer enhancer) {
		return enhancer.enhance(bean);
	}
}
