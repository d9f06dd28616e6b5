package com.callaria.module.beantrace.dao;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.module.beantrace.bean.TracedResult;

import java.util.List;

/**
 * Storage of TracedResult records, looked up by traceId or by beanType, beanId and version. In
 * IbatisBeanTraceDao, getNextVersion gives V1, V2 and so on. In loadTracedResult, an empty version
 * or BeanTraceFacade.VERSION_CURRENT stands for the highest stored version.
 */
public interface BeanTraceDao {

	
	/**
	 * 插入TracedResult，beanXml字段不足2000个字符时会被补齐，并以Base64编码保存
	 *
	 * @param tracedResult
	 */
	public abstract void insertTracedResult(TracedResult tracedResult);

	/**
	 * 更新TracedResult中的记录
	 * @param tracedResult
	 */
	public abstract void updateTracedResult(TracedResult tracedResult) ;

	/**
	 * 更新TracedResult中的版本信息
	 * @param traceId
	 * @param version
	 */
	public abstract void updateVersion(String traceId, String version);

	/**
	 * 获取TracedResult记录列表
	 * @param tracedResult 检索时的条件对象
	 * @param containXml 是否需要xml文件
	 * 
	 */
	public abstract List selectTracedResult(TracedResult tracedResult,
			boolean containXml);

	/**
	 * 获取TracedResult记录列表
	 * @param tracedResult
	 * @param containXml
	 * @param pageInf 分页信息
	 *
	 */
	public abstract List selectTracedResult(TracedResult tracedResult,
			boolean containXml, PageInfoWrapper pageInf);
	
	/**
	 * 通过traceId读取TracedResult对象
	 * @param traceId
	 * @param containXml
	 *
	 */
	public abstract TracedResult loadTracedResult(String traceId, boolean containXml);

	/**
	 * 通过beanType、beanId、version读取TracedResult对象
	 * @param beanType
	 * @param beanId
	 * @param version
	 * @param containXml
	 * 
	 */
	public abstract TracedResult loadTracedResult(String beanType, String beanId,
			String version, boolean containXml);
	
	/**
	 * 更新审核信息
	 * @param tracedResult
	 * 
	 */
	public abstract void updateTracedResultAsAudit(TracedResult tracedResult);

	/**
	 * 删除TracedResult
	 * 
	 */
	public abstract void deleteTracedResult(TracedResult cond);
	
	/**
	 * 判断是否记录存在
	 * 
	 */
	public abstract boolean checkExists(TracedResult cond);

	/**
	 * 获取下一个可用的版本号
	 * 
	 * @param beanType
	 *            javabean的类型
	 * @param beanId
	 *            javabean的id
	 * @return 下一个可用的版本号
	 */
	public String getNextVersion(String beanType, String beanId);
	
	/**
	 * 返回相应实体的所有版本
	 * 
	 */
	public abstract List selectVersion(TracedResult tracedResult);
}
