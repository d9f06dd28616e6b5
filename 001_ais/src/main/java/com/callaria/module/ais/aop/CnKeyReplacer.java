/*
 * Spring before-advice that rewrites the first argument of an advised call, when it is a String,
 * through FieldCodeNameUtil.fieldNameReplace before the target runs.
 */
package com.callaria.module.ais.aop;

import com.callaria.module.ais.util.FieldCodeNameUtil;

import java.lang.reflect.Method;

import org.springframework.aop.MethodBeforeAdvice;

/**
 * 
 * 将查询条件的中文key，转为英文的
 * 
 */
public class CnKeyReplacer implements MethodBeforeAdvice {

	public void before(Method method, Object[] args, Object target) throws Throwable {
		
		if (args==null) {
			return;
		} 
		if ((args[0] instanceof String)) {
			args[0]=FieldCodeNameUtil.fieldNameReplace((String)args[0]);
		}
	}

}
