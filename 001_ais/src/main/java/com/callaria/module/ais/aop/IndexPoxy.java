/*
 * After-returning advice that indexes the first argument once the advised method has completed
 * normally. It fetches a fresh asynchronous index service from AisRmiServicesFactory on every
 * call. AbstractSearchObject instances go straight to that service. Any other type needs a
 * BeanConfig registered under its class name, and that config may name a BeanTransformer to run.
 */
package com.callaria.module.ais.aop;

import com.callaria.module.ais.core.transform.BeanTransformer;
import com.callaria.module.ais.core.util.BeanConfig;
import com.callaria.module.ais.core.util.ConfigUtil;
import com.callaria.module.ais.factory.AisRmiServicesFactory;
import com.callaria.module.ais.instance.AbstractSearchObject;
import com.callaria.module.ais.service.AisIndexService;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.AfterReturningAdvice;

/**
 * 检索业务对象的增删改时，驱动该异步更新所操作业务对象的索引数据
 * 
 */
public class IndexPoxy implements AfterReturningAdvice {
	public static Log logger = LogFactory.getLog(IndexPoxy.class);

	public void afterReturning(Object returnValue, Method method, Object[] args, Object target) throws Throwable {
		if (args[0] == null) {
			return;
		}
		logger.debug("捕捉到信息:"+args[0]);
		// This is obtained outside the try block, so a failure to reach the service propagates to
		// the caller of the advised method.
		AisIndexService aisIndexService = AisRmiServicesFactory.getAisIndexService();
		try {
			Object obj=args[0];			
			if(obj instanceof AbstractSearchObject){
				aisIndexService.creatIndex(args[0]);
			}else{
				BeanConfig beanConfig=ConfigUtil.getBeanConfigByClassName(obj.getClass().getName());
				if (beanConfig==null) {
					logger.error("传入对象非AbstractSearchObject内置格式，也未配置对象class");
					throw new RuntimeException("传入对象非AbstractSearchObject内置格式，也未配置对象class");	
				}
				if (beanConfig.getTransformer()!=null) {
					BeanTransformer transformer= (BeanTransformer) Class.forName(beanConfig.getTransformer()).newInstance();
					obj=transformer.parseBeanToSearchObject(obj, null);
				}
				aisIndexService.creatIndex(args[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("索引错误:"+e);
			return;
		}
		logger.debug("保存成功");
	}
}
