/*
 * Contract for turning a Java bean plus a map of extra values into an AbstractSearchObject.
 */
package com.callaria.module.ais.core.transform;

import com.callaria.module.ais.instance.AbstractSearchObject;

import java.util.Map;

public interface BeanTransformer<T> {
	public AbstractSearchObject parseBeanToSearchObject(final T javaBean,
			Map<String, Object> map);
}
