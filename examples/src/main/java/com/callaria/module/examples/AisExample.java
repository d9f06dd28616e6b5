/*
 * Runnable demo that indexes two Employee objects through the synchronous RMI index service, then
 * runs a free-text aisSearch and a field:value objectSearch through the search service and prints
 * every hit.
 */
package com.callaria.module.examples;

import java.util.Arrays;

import com.callaria.module.ais.factory.AisRmiServicesFactory;
import com.callaria.module.ais.instance.AisResult;
import com.callaria.module.ais.service.AisIndexService;
import com.callaria.module.ais.service.AisSearchService;
import com.callaria.module.examples.ais.Employee;

/**
 * AIS全文检索示例：索引两个配置的业务对象，打印aisSearch和objectSearch的结果。
 * 需先启动AIS服务端（见README），配置目录由系统参数ais.client.config指定（conf/ais/）。
 */
public class AisExample {

	public static void main(String[] args) throws Exception {
		AisIndexService indexService = AisRmiServicesFactory.getAisSyncIndexService();
		// Indexing runs first and synchronously, so both employees are already submitted before
		// either search starts.
		indexService.creatIndexs(Arrays.<Object>asList(new Employee("e1", "张三", "研发部"), new Employee("e2", "李四", "市场部")));

		AisSearchService searchService = AisRmiServicesFactory.getAisSearchService();
		for (AisResult result : searchService.aisSearch("研发", null, null, null, null)) {
			System.out.println("aisSearch: " + result.getId() + " | " + result.getContent());
		}
		// The query uses field:value syntax, and each returned object is printed through its
		// toString.
		for (Object employee : searchService.objectSearch("部门:市场部", null, null, null, null)) {
			System.out.println("objectSearch: " + employee);
		}
	}
}
