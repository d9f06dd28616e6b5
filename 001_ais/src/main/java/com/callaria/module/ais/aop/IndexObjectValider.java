/*
 * Spring before-advice that runs AisObjectValider.checkValid on the first argument of an advised
 * call: either a single AbstractSearchObject, or each AbstractSearchObject inside a List. If a
 * check throws, the advised method is never invoked.
 */
package com.callaria.module.ais.aop;

import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.instance.AisObjectValider;

import java.lang.reflect.Method;
import java.util.List;

import org.springframework.aop.MethodBeforeAdvice;

/**
 * 建立索引时，对建立索引的对象进行校验，防止索引对象为异常对象
 * 
 */
public class IndexObjectValider implements MethodBeforeAdvice {

	public void before(Method method, Object[] args, Object target) throws Throwable {
		if (args == null) {
			return;
		}
		if (args[0] instanceof AbstractSearchObject) {
			AisObjectValider.checkValid((AbstractSearchObject) args[0]);
		} 
		if (args[0] instanceof List<?>) {
			List<?> objs = (List<?>) args[0];
			// Elements of other types are skipped, not rejected.
			for (Object obj : objs) {
				if (obj instanceof AbstractSearchObject) {
					AisObjectValider.checkValid((AbstractSearchObject) obj);
				} 
			}
		}
	}
}
