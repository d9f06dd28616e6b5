/*
 * Persists and reads TracedResult records by passing either the bean or a parameter map to named
 * "beantrace.*" SQL map statements. Inserts and updates wrap the bean in a LazyMap over a BeanMap
 * and add a "processedBeanXml" entry holding the encoded bean XML. Reads add "containXml"="1" only
 * when the caller asks for XML. Version strings are "V" plus a number, and both getNextVersion and
 * the version-less load start from the maximum returned by "beantrace.getMaxVersion".
 */
package com.callaria.module.beantrace.dao.ibatis;

import com.callaria.common.util.LazyMap;
import com.callaria.component.pagination.PageInfoWrapper;
import com.callaria.component.pagination.ibatis.PagedSqlMapClientDaoSupport;
import com.callaria.module.beantrace.DiscouragedOperationException;
import com.callaria.module.beantrace.bean.TracedResult;
import com.callaria.module.beantrace.dao.BeanTraceDao;
import com.callaria.module.beantrace.logic.BeanTraceFacade;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

import java.util.Base64;

public class IbatisBeanTraceDao extends PagedSqlMapClientDaoSupport implements
		BeanTraceDao {

	/**
	 * getNextVersion strips exactly one leading character before parsing, so this prefix must stay
	 * one character long.
	 */
	final static String VERSION_PREFIX = "V";

	/**
	 * The MIME encoder breaks its output into lines of at most 76 characters joined by CRLF, so
	 * long XML is stored as multi-line text.
	 */
	final static Base64.Encoder ENCODER = Base64.getMimeEncoder();

	public void insertTracedResult(TracedResult tracedResult) {

		// The generated id is set on the caller's object, so the caller can read it after the
		// insert.
		if (tracedResult.getId() == null) {
			tracedResult.setId(UUID.randomUUID().toString());
		}
		
		Map data = new LazyMap(new BeanMap(tracedResult));
		// The extra entry carries the encoded XML next to the bean's own properties in the
		// parameter map.
		data.put("processedBeanXml", processBeanXml(tracedResult.getBeanXml()));
		this.getSqlMapClientTemplate().insert("beantrace.insert", data);
	}

	public void updateTracedResult(TracedResult tracedResult) {

		Map data = new LazyMap(new BeanMap(tracedResult));
		data.put("processedBeanXml", processBeanXml(tracedResult.getBeanXml()));
		
		this.getSqlMapClientTemplate().update("beantrace.update", data);
	}

	/**
	 * Returns null for null input. Returns null, after printing the stack trace, when the GBK
	 * charset is unavailable.
	 */
	private String processBeanXml(String orig) {

		if (orig == null) {
			return null;
		}

		String str = null;

		try {
			// Text shorter than 2000 characters is right-padded with spaces to 2001 characters. A
			// 10-character XML becomes 2001 characters, while a 2000-character one is left as is.
			// The result is then encoded from its GBK bytes and wrapped in braces.
			if (orig.length() < 2000)
				orig = StringUtils.rightPad(orig, 2001, " ");
			str = "{" + ENCODER.encodeToString(orig.getBytes("GBK")) + "}";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return str;
	}

	public void updateVersion(String traceId, String version) {

		// A null or empty id or version throws before any statement runs.
		if (StringUtils.isEmpty(traceId) || StringUtils.isEmpty(version)) {
			throw new RuntimeException("更新值跟踪记录版本参数错误！");
		}

		Map params = new HashMap();

		params.put("id", traceId);
		params.put("version", version);

		this.getSqlMapClientTemplate().update("beantrace.updateVersion",
				params);
	}

	public List selectTracedResult(TracedResult tracedResult,
			boolean containXml, PageInfoWrapper pageInf) {
		// Only the page size of this object reaches the paginated query.
		if (pageInf == null) {
			pageInf = PageInfoWrapper.DEF_NONE_PAGED;
		}

		Map param = null;
		try {
			// BeanUtils.describe copies the properties into a map of string values. The non-paged
			// overload instead wraps the bean itself in a map.
			param = BeanUtils.describe(tracedResult);

			if (containXml) {
				param.put("containXml", "1");
			}
		} catch (Exception e) {
			throw new RuntimeException("在将TracedResult对象转换为Map对象时出错！", e);
		}

		return this.getPagedSqlMapClientTemplate().queryForPaginatedList(
				"beantrace.select", param, pageInf.getPageSize());

	}

	public List selectTracedResult(TracedResult tracedResult, boolean containXml) {
		Map parm = null;
		try {
			parm = new LazyMap(new BeanMap(tracedResult));

			if (containXml) {
				parm.put("containXml", "1");
			}
		} catch (Exception e) {
			throw new RuntimeException("在将TracedResult对象转换为Map对象时出错！", e);
		}
		return this.getSqlMapClientTemplate()
				.queryForList("beantrace.select", parm);
	}

	public void updateTracedResultAsAudit(TracedResult tracedResult) {
		this.getSqlMapClientTemplate().update("beantrace.audit", tracedResult);
	}

	public void deleteTracedResult(TracedResult cond) {
		this.getSqlMapClientTemplate().delete("beantrace.delete", cond);
	}
	
	public boolean checkExists(TracedResult cond) {
		Object o = this.getSqlMapClientTemplate().queryForObject("beantrace.checkExists", cond);
		return o != null;
	}

	public TracedResult loadTracedResult(String traceId, boolean containXml) {

		// The key here is "traceId", whereas updateVersion passes the id under "id".
		Map param = new HashMap();
		param.put("traceId", traceId);

		if (containXml) {
			param.put("containXml", "1");
		}

		return (TracedResult) this.getSqlMapClientTemplate().queryForObject(
				"beantrace.load", param);
	}

	public TracedResult loadTracedResult(String beanType, String beanId,
			String version, boolean containXml) {

		Map param = new HashMap();

		param.put("beanId", beanId);
		param.put("beanType", beanType);

		if (containXml) {
			param.put("containXml", "1");
		}

		// 如果version为Empty(指trunk版本)，则获取trunk的版本: 当前最新最大版本
		if (StringUtils.isEmpty(version) || BeanTraceFacade.VERSION_CURRENT.equals(version)) {
			// An empty version or VERSION_CURRENT ("-1") is replaced by the largest stored version
			// for this bean. When no record exists, the version becomes null.
			TracedResult tracedResult = new TracedResult();
			tracedResult.setBeanType(beanType);
			tracedResult.setBeanId(beanId);

			version = (String) this.getSqlMapClientTemplate()
					.queryForObject("beantrace.getMaxVersion", tracedResult);
		}

		param.put("version", version);

		List list = this.getSqlMapClientTemplate().queryForList(
				"beantrace.select", param);

		// Only the first matching row is returned.
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return (TracedResult) list.get(0);
		}

	}

	public String getNextVersion(String beanType, String beanId) {
		// Both arguments are required because the maximum version is looked up per beanType and
		// beanId pair.
		if (beanType == null || beanId == null) {
			throw new DiscouragedOperationException(
					"需要同时为beanType及beanId提供参数!");
		}

		TracedResult tracedResult = new TracedResult();
		tracedResult.setBeanType(beanType);
		tracedResult.setBeanId(beanId);

		String curVer = (String) this.getSqlMapClientTemplate().queryForObject(
				"beantrace.getMaxVersion", tracedResult);

		// With no stored version the result is "V1". Otherwise a current maximum of "V9" parses
		// "9" and yields "V10".
		if (curVer == null) {
			return VERSION_PREFIX + "1";
		} else {
			int iv = Integer.parseInt(curVer.substring(1));
			return VERSION_PREFIX + (iv + 1);
		}
	}

	public List selectVersion(TracedResult tracedResult) {

		Map param = null;
		try {
			// The converted map is sent as the filter to "beantrace.selectVersion".
			param = BeanUtils.describe(tracedResult);
		} catch (Exception e) {
			throw new RuntimeException("在将TracedResult对象转换为Map对象时出错！", e);
		}

		return this.getSqlMapClientTemplate().queryForList(
				"beantrace.selectVersion", param);
	}
}
