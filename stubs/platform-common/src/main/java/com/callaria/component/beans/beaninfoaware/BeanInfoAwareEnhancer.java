// Stand-in for the platform's shared library com.callaria.component.beans (not available here).
package com.callaria.component.beans.beaninfoaware;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;

/**
 * Makes a bean BeanInfoAware: a JDK proxy of the bean's interfaces and BeanInfoAware, whose aware properties are the
 * bean's readable and writable properties (java.beans.Introspector), labelled with their display names.
 */
public class BeanInfoAwareEnhancer {

	public Object enhance(final Object bean) {
		final Map<String, String> labels = new LinkedHashMap<String, String>();
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors()) {
				if (pd.getReadMethod() != null && pd.getWriteMethod() != null)
					labels.put(pd.getName(), pd.getDisplayName());
			}
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException("无法获取Bean信息：" + bean.getClass().getName(), e);
		}
		List<Class<?>> interfaces = new ArrayList<Class<?>>(ClassUtils.getAllInterfaces(bean.getClass()));
		interfaces.add(BeanInfoAware.class);
		return Proxy.newProxyInstance(bean.getClass().getClassLoader(), interfaces.toArray(new Class<?>[interfaces.size()]),
				(proxy, method, args) -> {
					if (method.getDeclaringClass() == BeanInfoAware.class) {
						switch (method.getName()) {
						case "getEhhancedBean":
							return bean;
						case "getAwareProperties":
							return new ArrayList<String>(labels.keySet());
						default:
							return labels.get(args[0]);
						}
					}
					try {
						return method.invoke(bean, args);
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				});
	}
}
