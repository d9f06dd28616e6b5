/*
 * Keeps traced results (TracedResult snapshots of a Traceable bean) through a DAO: it builds and
 * stores them, stamps record and audit data and versions, moves them between the recorded, applied
 * and retracted flags, and queries, deletes and compares them. The state-changing paths all follow
 * one order. They load or build a TracedResult and copy the non-null Information4Trace properties
 * onto it. They take the DAO's next version when none is given, then hand the bean to the
 * BeanTraceSupport that BeanTraceSupportMgr holds for its bean type. setBeanTraceDao must run
 * before any DAO-backed method.
 */
package com.callaria.module.beantrace.logic.support;

import com.callaria.component.beans.beaninfoaware.BeanInfoAwareEnhancer;
import com.callaria.component.beans.enhance.BeanEnhancerFactory;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.module.beantrace.DiscouragedOperationException;
import com.callaria.module.beantrace.bean.Information4Trace;
import com.callaria.module.beantrace.bean.PropertyTraced;
import com.callaria.module.beantrace.bean.Traceable;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.bean.VersionDifference;
import com.callaria.module.beantrace.dao.BeanTraceDao;
import com.callaria.module.beantrace.logic.BeanTraceFacade;
import com.callaria.module.beantrace.logic.BeanTraceSupport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 默认的跟踪功能外观实现
 */
public class BeanTraceFacadeImpl implements BeanTraceFacade {

	/**
	 * Injected through the setter; every DAO-backed method throws NullPointerException while it is
	 * unset.
	 */
	private BeanTraceDao beanTraceDao;

	public void setBeanTraceDao(BeanTraceDao beanTraceDao) {
		this.beanTraceDao = beanTraceDao;
	}

	public Object createTraceableBean(Traceable tracedBean) {
		return BeanEnhancerFactory.enhanceBean(tracedBean, new BeanInfoAwareEnhancer());
	}

	/**
	 * Only applied results can be restored. The record is loaded with its XML so resolveBean can
	 * rebuild the historical bean. Any exception from resolving or restoring is wrapped in a
	 * RuntimeException, including the NullPointerException when no support is registered for the
	 * type.
	 */
	public void restoreFromHistory(String traceId) {
		TracedResult tr = beanTraceDao.loadTracedResult(traceId, true);
		if (tr == null)
			throw new RuntimeException("ID为：" + traceId + "的记录不存在！");
		if (!FLAG_TRACERESULT_APPLIED.equals(tr.getFlag()))
			throw new RuntimeException("只有状态为：被应用 的跟踪结果才能用于恢复业务对象！");

		try {
			Traceable tracedHistory = tr.resolveBean();
			BeanTraceSupportMgr btsm = BeanTraceSupportMgr.getInstance();
			BeanTraceSupport bts = btsm.getBeanTraceSupport(tr.getBeanType());
			bts.restore(tr.getOperType(), tracedHistory, tr.getVersion());
		} catch (Exception e) {
			throw new RuntimeException("在根据历史记录加载业务对象时出错！", e);
		}

	}

	public TracedResult loadTracedResult(String tracedId, boolean containXml) {
		return beanTraceDao.loadTracedResult(tracedId, containXml);
	}

	/**
	 * StringUtils.isEmpty rejects both null and "". Returns null when nothing matches and throws
	 * when more than one row matches, so the four keys must pick out a single record.
	 */
	public TracedResult loadTracedResult(String trunkId, String beanId, String trunkType, String beanType) {
		if (StringUtils.isEmpty(trunkId) || StringUtils.isEmpty(beanId) || StringUtils.isEmpty(trunkType)
				|| StringUtils.isEmpty(beanType))
			throw new IllegalArgumentException("参数都不允许为空！");

		TracedResult cond = new TracedResult();
		cond.setTrunkId(trunkId);
		cond.setTrunkType(trunkType);
		cond.setBeanId(beanId);
		cond.setBeanType(beanType);

		List<TracedResult> trs = beanTraceDao.selectTracedResult(cond, false);
		if (trs == null || trs.size() == 0)
			return null;

		if (trs.size() > 1)
			throw new IllegalStateException("期望一条数据，但是数据库返回了" + trs.size() + "条数据。请确认传入的条件值是否可以查询到唯一一条记录！");
		return trs.get(0);
	}

	/**
	 * Only recorded results can be applied. Info is copied first so that a version it carries
	 * wins; only when info or its version is null is the DAO's next version used.
	 */
	public void applyTracedResult(String traceId, Information4Trace info) {
		TracedResult tr = beanTraceDao.loadTracedResult(traceId, true);
		if (tr == null)
			throw new RuntimeException("ID为：" + traceId + "的记录不存在！");
		if (!FLAG_TRACERESULT_RECORDED.equals(tr.getFlag()))
			throw new RuntimeException("只有状态为：被记录 的跟踪结果才能被应用！");

		copyInfoToResult(info, tr);

		if (info == null || info.getVersion() == null) {
			// 获取下一个版本号
			String nextVer = beanTraceDao.getNextVersion(tr.getBeanType(), tr.getBeanId());
			tr.setVersion(nextVer);
		}

		// The row is updated with the applied flag, audit time and version before the support
		// applies the bean. A missing support throws NullPointerException only after this update
		// has been issued.
		tr.setFlag(FLAG_TRACERESULT_APPLIED);
		tr.setAuditTime(new Date());
		beanTraceDao.updateTracedResultAsAudit(tr);
		Traceable tracedHistory = tr.resolveBean();
		BeanTraceSupportMgr btsm = BeanTraceSupportMgr.getInstance();
		BeanTraceSupport bts = btsm.getBeanTraceSupport(tr.getBeanType());
		bts.apply(tr.getOperType(), tracedHistory, tr.getVersion());
	}

	/**
	 * Only recorded results can be retracted. The bean is not resolved; the support is only told
	 * the bean id and operation type after the retracted flag is saved.
	 */
	public void retractTracedResult(String traceId, Information4Trace info) {
		TracedResult tr = beanTraceDao.loadTracedResult(traceId, true);
		if (tr == null)
			throw new RuntimeException("ID为：" + traceId + "的记录不存在！");
		if (!FLAG_TRACERESULT_RECORDED.equals(tr.getFlag()))
			throw new RuntimeException("只有状态为：被记录 的跟踪结果才能被取消！");
		copyInfoToResult(info, tr);
		tr.setFlag(FLAG_TRACERESULT_RETRACTED);
		tr.setAuditTime(new Date());
		beanTraceDao.updateTracedResultAsAudit(tr);

		BeanTraceSupportMgr btsm = BeanTraceSupportMgr.getInstance();
		BeanTraceSupport bts = btsm.getBeanTraceSupport(tr.getBeanType());
		bts.onRestractTracedResult(tr.getBeanId(), tr.getOperType());

	}

	/**
	 * Builds a new result straight from the live bean instead of loading a stored one. When info
	 * has no auditor, the caller's info object is changed so the recorder becomes the auditor,
	 * e.g. recorderId "u1" with a null auditorId gives auditorId "u1".
	 */
	public TracedResult applyTracedResult(Traceable tracedBean, Information4Trace info) {
		TracedResult tr = buildTracedResult(tracedBean);
		if (info != null && info.getAuditorId() == null) {
			info.setAuditorId(info.getRecorderId());
			info.setAuditorName(info.getRecorderName());
		}
		// Overwrites the record time set in buildTracedResult; the audit time is the same Date, so
		// both are equal.
		tr.setRecordTime(new Date());
		tr.setAuditTime(tr.getRecordTime());
		copyInfoToResult(info, tr);
		if (info == null || info.getVersion() == null) {
			// 获取下一个版本号
			String nextVer = beanTraceDao.getNextVersion(tr.getBeanType(), tr.getBeanId());
			tr.setVersion(nextVer);
		}

		Traceable tracedHistory = tr.resolveBean();
		BeanTraceSupportMgr btsm = BeanTraceSupportMgr.getInstance();
		BeanTraceSupport bts = btsm.getBeanTraceSupport(tr.getBeanType());
		// The result is inserted only when the support's apply returns true, and the stored bean
		// is the resolved one. Otherwise the result is returned unsaved, and this method sets no
		// flag on it.
		boolean needTrace = bts.apply(tr.getOperType(), tracedHistory, tr.getVersion());
		if (needTrace) {
			tr.setFlag(FLAG_TRACERESULT_APPLIED);
			tr.setTracedBean(tracedHistory);
			beanTraceDao.insertTracedResult(tr);
		}
		return tr;
	}

	public String getNextVersion(String beanType, String beanId) {
		return beanTraceDao.getNextVersion(beanType, beanId);
	}

	public void updateTracedResult(TracedResult tracedResult) {
		beanTraceDao.updateTracedResult(tracedResult);
	}

	/**
	 * A condition with no id, trunk id or bean id would match every row and is refused. Returns
	 * false only in strict, silent mode when applied rows exist; otherwise it returns true.
	 */
	public boolean deleteTracedResult(TracedResult cond, boolean noStrict, boolean silently) {
		if (cond.getId() == null && cond.getTrunkId() == null && cond.getBeanId() == null)
			throw new DiscouragedOperationException("您要删除全部的跟踪结果吗?这是不允许的,请设置正确的条件!");

		// Matching rows are read before the delete so their supports can still be notified
		// afterwards.
		List deletedResults = beanTraceDao.selectTracedResult(cond, false);

		if (noStrict) {
			// 不检查是否存在已被应用的记录，直接删除
			beanTraceDao.deleteTracedResult(cond);
		} else {
			// The applied check runs only when the caller gave no flag. The flag is set on the
			// caller's own condition object for the check and put back to null before the same
			// object is used for the delete.
			if (cond.getFlag() == null) {
				cond.setFlag(FLAG_TRACERESULT_APPLIED);
				if (beanTraceDao.checkExists(cond)) {
					if (silently)
						return false;
					else
						throw new DiscouragedOperationException("不允许删除已经[被应用]的跟踪结果!");
				}
				cond.setFlag(null);
			}
			beanTraceDao.deleteTracedResult(cond);
		}
		BeanTraceSupportMgr btsm = BeanTraceSupportMgr.getInstance();
		int count = deletedResults.size();
		for (int i = 0; i < count; i++) {
			TracedResult tr = (TracedResult) deletedResults.get(i);
			// Only rows that were still recorded trigger the same callback as a retract. Rows
			// whose type has no support or that have no bean id are skipped.
			if (FLAG_TRACERESULT_RECORDED.equals(tr.getFlag())) {
				// 如果是删除补填记录
				BeanTraceSupport bts = btsm.getBeanTraceSupport(tr.getBeanType());
				if (bts != null && tr.getBeanId() != null)
					bts.onRestractTracedResult(tr.getBeanId(), tr.getOperType());
			}
		}
		return true;
	}

	public List getTracedHistory(String beanType, String beanId, String flagTraceResult) {
		return getTracedHistory(beanType, beanId, flagTraceResult, false);
	}

	/**
	 * FLAG_TRACERESULT_ALL is turned into a null flag condition; any other value is passed through
	 * as is.
	 */
	public List getTracedHistory(String beanType, String beanId, String flagTraceResult, boolean containXml) {
		TracedResult tr = new TracedResult();
		tr.setBeanType(beanType);
		tr.setBeanId(beanId);
		if (FLAG_TRACERESULT_ALL.equals(flagTraceResult))
			flagTraceResult = null;
		tr.setFlag(flagTraceResult);
		return beanTraceDao.selectTracedResult(tr, containXml);
	}

	public List getTracedHistory4Trunk(String trunkType, String trunkId) {
		return getTracedHistory4Trunk(trunkType, trunkId, false);
	}

	public List getTracedHistory4Trunk(String trunkType, String trunkId, boolean containXml) {
		if (trunkType == null || trunkId == null)
			throw new RuntimeException("修改单据的类型及修改单据的ID均不能为空！");

		TracedResult tr = new TracedResult();
		tr.setTrunkType(trunkType);
		tr.setTrunkId(trunkId);
		return beanTraceDao.selectTracedResult(tr, containXml);
	}

	/**
	 * Unlike applyTracedResult(Traceable, ...), this always inserts and never calls a
	 * BeanTraceSupport, yet it still stores the applied flag.
	 */
	public TracedResult recordTracedResult(Traceable tracedBean, Information4Trace info) {
		TracedResult tr = buildTracedResult(tracedBean);
		tr.setRecordTime(new Date());
		tr.setAuditTime(tr.getRecordTime());
		copyInfoToResult(info, tr);
		if (info == null || info.getVersion() == null) {
			// 获取下一个版本号
			String nextVer = beanTraceDao.getNextVersion(tr.getBeanType(), tr.getBeanId());
			tr.setVersion(nextVer);
		}

		Traceable tracedHistory = tr.resolveBean();
		tr.setFlag(FLAG_TRACERESULT_APPLIED);
		tr.setTracedBean(tracedHistory);
		beanTraceDao.insertTracedResult(tr);
		return tr;
	}

	/**
	 * Sets only bean type, bean id, the live bean and the record time; the flag and version are
	 * left to the callers.
	 */
	protected TracedResult buildTracedResult(Traceable tracedBean) {
		TracedResult tr = new TracedResult();
		tr.setBeanType(tracedBean.getBeanType());
		tr.setBeanId(tracedBean.getBeanId());

		tr.setTracedBean(tracedBean);
		tr.setRecordTime(new Date());
		return tr;
	}

	/**
	 * BeanMap lists info's readable properties. Each non-null value is set on the same-named
	 * property of tr, so nulls never overwrite, e.g. a version of "3" with a null recorder sets
	 * only the version. An info property that tr cannot accept ends in a RuntimeException.
	 */
	protected void copyInfoToResult(Information4Trace info, TracedResult tr) {
		if (info == null)
			return;
		try {
			Map infoMap = new BeanMap(info);
			Iterator ite = infoMap.keySet().iterator();
			while (ite.hasNext()) {
				String prop = (String) ite.next();
				if ("class".equals(prop))
					continue;
				Object val = infoMap.get(prop);
				if (val != null) {
					PropertyUtils.setProperty(tr, prop, val);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Either id may be VERSION_CURRENT, meaning the bean's present state loaded through its
	 * support. Equal ids give an empty list. Otherwise the first element is the simple-property
	 * difference, followed by one entry for each composite comparison that returns non-null.
	 */
	public List compare(String baseTraceId, String targetTraceId) {
		List ret = new ArrayList();
		VersionDifference baseDiff = new VersionDifference();
		if (baseTraceId == null || targetTraceId == null)
			throw new IllegalArgumentException("参数不能为空！");
		if (baseTraceId.equals(targetTraceId))
			return ret;

		BeanTraceSupportMgr btsm = BeanTraceSupportMgr.getInstance();
		TracedResult baseTr = null;
		TracedResult targetTr = null;
		String beanType = null;
		String beanId = null;
		// When both ids are stored records, the target's bean type and id are the ones used.
		if (!VERSION_CURRENT.equals(baseTraceId)) {
			baseTr = beanTraceDao.loadTracedResult(baseTraceId, true);
			beanType = baseTr.getBeanType();
			beanId = baseTr.getBeanId();
		}
		if (!VERSION_CURRENT.equals(targetTraceId)) {
			targetTr = beanTraceDao.loadTracedResult(targetTraceId, true);
			beanType = targetTr.getBeanType();
			beanId = targetTr.getBeanId();
		}

		Traceable currentVersion = null;
		if (baseTr == null) {
			baseTr = new TracedResult();
			currentVersion = btsm.getBeanTraceSupport(beanType).loadTracedBean(beanId);
			baseTr.setTracedBean(currentVersion);
		}
		if (targetTr == null) {
			targetTr = new TracedResult();
			currentVersion = btsm.getBeanTraceSupport(beanType).loadTracedBean(beanId);
			targetTr.setTracedBean(currentVersion);
		}

		List baseComposites = new ArrayList();
		List l = baseTr.getTracedProperties();
		Map targetMap = getTracedPropertiesMap(targetTr.getTracedProperties());
		// Each matched target entry is removed from targetMap so that what is left afterwards
		// holds only properties missing from base. Composite base properties are set aside before
		// the removal.
		for (int i = 0; i < l.size(); i++) {
			PropertyTraced base = (PropertyTraced) l.get(i);
			if (ignoreProperty(base.getName()))
				continue;
			if (base.isComposite()) {
				baseComposites.add(base);
				continue;
			}

			PropertyTraced target = (PropertyTraced) targetMap.remove(base.getName());
			VersionDifference.VerDifItem vd = new VersionDifference.VerDifItem();
			vd.setLabel(base.getLabel());
			// A property missing from target is recorded with only an old value; a display value
			// is preferred over the raw value.
			if (target == null) {
				if (base.getDisplayValue() != null)
					vd.setOldValue(base.getDisplayValueAsString());
				else
					vd.setOldValue(base.getValueAsString());
				baseDiff.addDifference(vd);
				continue;
			}

			boolean hasDif = false;
			// A null base differs only from a non-null target. BigDecimal or Integer against
			// String compares toString results, so 3 against "3" is equal but BigDecimal 1.50
			// against "1.5" differs. Other pairs use equals, so BigDecimal 1.5 against 1.50 also
			// differs because of scale.
			if (base.getValue() == null) {
				if (target.getValue() != null)
					hasDif = true;
			} else {
				if (base.getValue() instanceof BigDecimal && target.getValue() instanceof String) {
					String strValue = base.getValue().toString();
					hasDif = !strValue.equals(target.getValue());
				} else if (base.getValue() instanceof String && target.getValue() instanceof BigDecimal) {
					String strValue = target.getValue().toString();
					hasDif = !strValue.equals(base.getValue());
				} else if (base.getValue() instanceof Integer && target.getValue() instanceof String) {
					String strValue = base.getValue().toString();
					hasDif = !strValue.equals(target.getValue());
				} else if (base.getValue() instanceof String && target.getValue() instanceof Integer) {
					String strValue = target.getValue().toString();
					hasDif = !strValue.equals(base.getValue());
				} else {
					hasDif = !base.getValue().equals(target.getValue());
				}
			}
			if (hasDif) {
				if (base.getDisplayValue() != null)
					vd.setOldValue(base.getDisplayValueAsString());
				else
					vd.setOldValue(base.getValueAsString());
				if (target.getDisplayValue() != null)
					vd.setNewValue(target.getDisplayValueAsString());
				else
					vd.setNewValue(target.getValueAsString());
				baseDiff.addDifference(vd);
			}
		}

		// 还剩下一些目标版本的属性
		Iterator ite = targetMap.entrySet().iterator();
		while (ite.hasNext()) {
			PropertyTraced target = (PropertyTraced) ((Map.Entry) ite.next()).getValue();
			if (ignoreProperty(target.getName()))
				continue;
			if (target.isComposite())
				continue;
			if (target.getValue() == null)
				continue;
			VersionDifference.VerDifItem vd = baseDiff.addDifference(new VersionDifference.VerDifItem());
			vd.setLabel(target.getLabel());
			if (target.getDisplayValue() != null)
				vd.setNewValue(target.getDisplayValueAsString());
			else
				vd.setNewValue(target.getValueAsString());
		}

		ret.add(baseDiff);

		// 接下来比较复合属性
		if (baseComposites.size() > 0) {
			try {
				Traceable baseTracedBean = baseTr.resolveBean();
				for (int i = 0; i < baseComposites.size(); i++) {
					PropertyTraced baseTracedProp = (PropertyTraced) baseComposites.get(i);
					PropertyTraced targetTracedProp = (PropertyTraced) targetMap.get(baseTracedProp.getName());
					VersionDifference vd = baseTracedBean.compareCompositeProp(targetTracedProp);
					if (vd != null)
						ret.add(vd);
				}
			} catch (Exception e) {
				throw new RuntimeException("比较复合属性时出错", e);
			}
		}

		return ret;
	}

	/**
	 * Maps each property by name; with duplicate names, the last one wins.
	 */
	private Map getTracedPropertiesMap(List l) {
		Map ret = new HashMap();
		for (int i = 0; i < l.size(); i++) {
			PropertyTraced pt = (PropertyTraced) l.get(i);
			ret.put(pt.getName(), pt);
		}

		return ret;
	}

	/**
	 * Property names left out of the comparison on both sides.
	 */
	private static final List ignoreProperty;
	static {
		ignoreProperty = Arrays.asList(new String[] {
				"outerSys", "outerKey"
		});
	}

	private boolean ignoreProperty(String propertyName) {
		return ignoreProperty.contains(propertyName);
	}

	@Override
	public List getTracedHistory(String beanType, String beanId, String flagTraceResult, PageInfoWrapper page) {
		return getTracedHistory(beanType, beanId, flagTraceResult, false, page);
	}

	/**
	 * Paged variant with the same FLAG_TRACERESULT_ALL-to-null handling.
	 */
	@Override
	public List getTracedHistory(String beanType, String beanId, String flagTraceResult, boolean containXml,
			PageInfoWrapper page) {
		TracedResult tr = new TracedResult();
		tr.setBeanType(beanType);
		tr.setBeanId(beanId);
		if (FLAG_TRACERESULT_ALL.equals(flagTraceResult))
			flagTraceResult = null;
		tr.setFlag(flagTraceResult);
		return beanTraceDao.selectTracedResult(tr, containXml, page);
	}

	/**
	 * Builds the same condition as getTracedHistory but asks the DAO for versions.
	 */
	public List selectVersion(String beanType, String beanId, String flagTraceResult) {
		TracedResult tr = new TracedResult();
		tr.setBeanType(beanType);
		tr.setBeanId(beanId);
		if (FLAG_TRACERESULT_ALL.equals(flagTraceResult))
			flagTraceResult = null;
		tr.setFlag(flagTraceResult);
		return beanTraceDao.selectVersion(tr);
	}

	public void updateTracedResultInfo(TracedResult tracedResult) {
		beanTraceDao.updateTracedResultAsAudit(tracedResult);
	}

	public List selectTracedResult(TracedResult tracedResult, boolean containXml) {
		return beanTraceDao.selectTracedResult(tracedResult, containXml);
	}

	@Override
	public void updateTraceResultVersion(String traceId, String version) {
		beanTraceDao.updateVersion(traceId, version);
	}
}
