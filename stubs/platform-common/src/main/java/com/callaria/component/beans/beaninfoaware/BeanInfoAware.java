// Stand-in for the platform's shared library com.callaria.component.beans (not available here).
package com.callaria.component.beans.beaninfoaware;

import java.util.List;

/**
 * What an enhanced bean knows of itself: the bean it wraps, its properties and their labels.
 */
public interface BeanInfoAware {

	Object getEhhancedBean();

	/** names of the bean's readable and writable properties */
	List<String> getAwareProperties();

	String getPropertyLabel(String propertyName);
}
