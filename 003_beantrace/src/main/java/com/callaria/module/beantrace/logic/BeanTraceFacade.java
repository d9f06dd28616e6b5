package com.callaria.module.beantrace.logic;

import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.module.beantrace.bean.Information4Trace;
import com.callaria.module.beantrace.bean.Traceable;
import com.callaria.module.beantrace.bean.TracedResult;

import java.util.List;

/**
 * Entry point for tracing javabeans. A traced result carries flag 1 (recorded, waiting to be
 * applied), 2 (applied) or 3 (retracted). VERSION_CURRENT "-1" is the value
 * BeanTraceDao.loadTracedResult treats like an empty version, resolving it to the highest stored
 * version.
 */
public interface BeanTraceFacade {
	/**
	 * 待应用标志
	 */
	public static final String FLAG_TRACERESULT_RECORDED = "1";
	/**
	 * 已应用标志
	 */
	public static final String FLAG_TRACERESULT_APPLIED = "2";
	/**
	 * 已撤销标志
	 */
	public static final String FLAG_TRACERESULT_RETRACTED = "3";

	/**
	 * 操作类型：新增
	 */
	public static final String OPERTYPE_NEW = "新增";
	/**
	 * 操作类型：修改
	 */
	public static final String OPERTYPE_MODIFY = "修改";
	/**
	 * 操作类型：删除
	 */
	public static final String OPERTYPE_DELETE = "删除";

	/**
	 * Not one of the three record states 1, 2 and 3.
	 */
	public static final String FLAG_TRACERESULT_ALL = "A";

	/**
	 * 实体能够被跟踪的时候，所处的版本
	 * 标准版本号
	 */
	public static final String VERSION_CURRENT = "-1";
	
	public abstract Object createTraceableBean(Traceable traceableBean);

	/**
	 * 返回与该beanType和beanId对应的所有的来源于TracedResult的历史记录
	 * @param beanType
	 * @param beanId
	 * @param flag 新增与修改 或者 已撤销的
	 * @return
	 */	
	public abstract List getTracedHistory(String beanType, String beanId,
			String flag);

	/**
	 * 返回与该beanType和beanId对应的所有的来源于TracedResult的历史记录
	 * @param beanType
	 * @param beanId
	 * @param flag 新增与修改 或者 已撤销的
	 * @param pageInfo
	 * @return
	 */
	public abstract List getTracedHistory(String beanType, String beanId,
			String flag, PageInfoWrapper pageInfo);

	/**
	 * 分页返回与该beanType和beanId对应的所有的来源于TracedResult的历史记录
	 * @param beanType
	 * @param beanId
	 * @param flag 新增与修改 或者 已撤销的
	 * @param containsXml boolean 标记结果是否包含xml信息
	 * @param pageInfo 分页信息
	 * @return
	 */
	public List getTracedHistory(String beanType, String beanId, String flag, boolean containsXml,
			PageInfoWrapper pageInfo);

	/**
	 * 返回与该beanType和beanId对应的所有的来源于TracedResult的历史记录
	 * @param beanType
	 * @param beanId
	 * @param flag
	 * @param containsXml boolean 标记结果是否包含xml信息
	 * @return
	 */
	public List getTracedHistory(String beanType, String beanId, String flag, boolean containsXml);
	
	/**
	 * 返回trunk状态的TracedResult 跟踪记录列表（包含新增、修改、删除三中状态，并且xml信息不被包含）
	 * @param beanType
	 * @param beanId
	 * @return
	 */
	public List getTracedHistory4Trunk(String beanType, String beanId);
	
	
	/**
	 * 返回trunk状态的TracedResult 跟踪记录列表（包含新增、修改、删除三中状态）
	 * @param beanType
	 * @param beanId
	 * @param containsXml boolean 标记结果是否包含xml信息
	 * @return
	 */
	public List getTracedHistory4Trunk(String beanType, String beanId, boolean containsXml);

	/**
	 * 读取TracedResult对象
	 * @param traceId
	 * @return if not found, return null
	 *
	 */
	public abstract TracedResult loadTracedResult(String traceId, boolean containsXml);
	
	public abstract TracedResult loadTracedResult(String beanType, String beanID,
			String version, String flag);

	/**
	 * 新建一个跟踪记录
	 * 
	 * 如果指定的javabean对象已经存在相同版本的跟踪记录，则会抛出DiscouragedOperationException异常
	 */
	public abstract TracedResult recordTracedResult(Traceable traceableBean,
			Information4Trace info);

	/**
	 * 应用指定的跟踪记录
	 */
	public abstract void applyTracedResult(String traceId, Information4Trace info);
	
	/**
	 * 应用指定的跟踪记录，并返回新产生的跟踪记录
	 */
	public abstract TracedResult applyTracedResult(Traceable traceableBean,
			Information4Trace info);

	/**
	 * 撤销指定的跟踪记录
	 */
	public abstract void retractTracedResult(String traceId, Information4Trace info);

	/**
	 * 更新跟踪记录
	 * @param tracedResult
	 */
	public abstract void updateTracedResult(TracedResult tracedResult);

	/**
	 * 更新跟踪记录的相关描述字段（如审核部分、描述等）
	 * 
	 * @param tracedResult
	 */
	public abstract void updateTracedResultInfo(TracedResult tracedResult);
	
	/**
	 * 更新跟踪记录的版本
	 * 
	 * @param traceId
	 * @param version
	 */
	public abstract void updateTraceResultVersion(String traceId, String version);

	/**
	 * 删除指定的跟踪记录。
	 * 如果指定删除存在对应当前javabean的最后一条TracedResult历史,则会删除其应用的javabean。
	 * 如果指定删除的历史记录跟当前最新版本不一致时，即使指定具有删除对应javabean的参数，也会因为参数verifyOnRealRecord为true而不能删除显示版本为当前最新版本的javabean
	 * 注意：该操作本身无法还原
	 */
	public abstract boolean deleteTracedResult(TracedResult cond,
			boolean cascadeDeleteBean, boolean verifyOnRealRecord);

	/**
	 * 应用历史记录。
	 * 注意：该操作本身无法还原
	 */
	public abstract void restoreFromHistory(String traceId);

	/**
	 * compare the diff between two given tracedResults
	 * 
	 * @param leftTraceId
	 *            one of the given trace ids
	 * @param rightTraceId
	 *            one of the given trace ids
	 * @return a list that represents the diff between two given tracedResults,
	 *         and each element of which should be a two-elements String array,
	 *         and the first indicates the expression of one property, the
	 *         second indicates the diff value between the two traceResults for
	 *         this property
	 */
	public abstract List compare(String leftTraceId, String rightTraceId);

	/**
	 * 返回具体实例的所有可用的版本。
	 */
	public abstract List selectVersion(String beanType, String beanID, String status);

	/**
	 * 返回符合条件的TracedResult列表
	 * @param tracedResult 查找条件
	 * @param containsXml 是否包含xml内容
	 * @return
	 */
	public List selectTracedResult(TracedResult tracedResult, boolean containsXml);
	
	/**
	 * In IbatisBeanTraceDao versions are V followed by a number. No stored record gives V1, and V7
	 * as the highest gives V8.
	 */
	public String getNextVersion(String beanType, String beanId);
}
