/*
 * Records one tracing event for a bean, with who recorded and audited it, when, and the bean's
 * property values keyed by name in insertion order. setTracedBean snapshots a live bean into
 * PropertyTraced entries and caches the bean, while setBeanXml refills the entries from stored
 * text and drops the cache. resolveBean then returns the cached bean or rebuilds one by loading
 * the existing object or instantiating beanClass, and replays the entries onto it. When the flag
 * marks an application, the auditor and audit memo getters fall back to the recorder's values.
 */
package com.callaria.module.beantrace.bean;

import com.callaria.component.beans.beaninfoaware.BeanInfoAware;
import com.callaria.module.beantrace.logic.BeanTraceFacadeMgr;
import com.callaria.module.beantrace.logic.BeanTraceSupport;
import com.callaria.module.beantrace.logic.support.BeanTraceSupportMgr;
import com.callaria.module.beantrace.logic.support.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

import java.util.Base64;

/**
 * 跟踪操作结果类
 */

public final class TracedResult {

    /**
     * The MIME decoder ignores line breaks and other characters outside the Base64 alphabet, so
     * wrapped encoded text still decodes.
     */
    private static final Base64.Decoder DECODER = Base64.getMimeDecoder();

    /**
     * 跟踪结果的id
     */
    private String id;

    /**
     * 按属性名保存的跟踪属性
     */
    private Map tracedProperties = new LinkedHashMap();

    /**
     * 保存该跟踪结果对应主流程的流程类型，可不填
     */
    private String trunkType;

    /**
     * 该跟踪结果对应主流程的流程id
     */
    private String trunkId;

    /**
     * 被跟踪对象的类型标识
     */
    private String beanType;

    /**
     * 操作对象：唯一的业务对象Id
     */
    private String beanId;

    /**
     * 跟踪原因
     */
    private String recordMemo;

    /**
     * 操作人Id(实际操作人)
     */
    private String recorderId;

    /**
     * 操作人名称
     */
    private String recorderName;

    /**
     * 记录人Id(审核人Id)
     */
    private String auditorId;

    /**
     * Audit counterpart of recorderName; getAuditorName falls back to recorderName for application
     * flags.
     */
    private String auditorName;

    /**
     * 跟踪状态0--正常跟踪，未审核
     *         1--正常跟踪，已审核
     *         2--申请跟踪，未审核
     *         3--申请跟踪，审核
     */
    private String flag;

    /**
     * 操作时间
     */
    private Date recordTime;

    private Date auditTime;

    /**
     * Compared with the add-operation label in resolveBean to choose between loading the stored
     * bean and instantiating beanClass.
     */
    private String operType;

    /**
     * 对应于审核时填写的备注信息
     */
    private String auditMemo;
    
    private String version;

    /**
     * Fully qualified class name taken from the traced bean, used by resolveBean to instantiate it
     * for add operations.
     */
    private String beanClass;
    
    /**
     * Cache set by setTracedBean and resolveBean and cleared by setBeanXml, so a bean built from
     * earlier data is not returned after new text is loaded.
     */
    private Traceable tracedBean;

    public TracedResult() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrunkId() {
        return trunkId;
    }

    public void setTrunkId(String trunkId) {
        this.trunkId = trunkId;
    }

    public String getTrunkType() {
        return trunkType;
    }

    public void setTrunkType(String trunkType) {
        this.trunkType = trunkType;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(String recorderId) {
        this.recorderId = recorderId;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public String getBeanType() {
        return beanType;
    }

    public void setBeanType(String beanType) {
        this.beanType = beanType;
    }

    public String getRecordMemo() {
        return recordMemo;
    }

    public void setRecordMemo(String recordMemo) {
        this.recordMemo = recordMemo;
    }

    public Date getRecordTime() {
        // Set to the current time on the first read and kept, so later reads return the same
        // instant.
        if (recordTime == null)
            recordTime = new Date();
        return recordTime;
    }

    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }

    public String getAuditorId() {
        // Example: flag "2" with no auditorId set returns recorderId, while flag "0" returns
        // auditorId even when it is null.
        if (this.auditorId == null && isApplied())
            return recorderId;
        else
            return auditorId;
    }

    private boolean isApplied() {
        // Per the flag codes, 2 and 3 are the application states; null or any other value is not.
        return "2".equals(flag) || "3".equals(flag);
    }

    public void setAuditorId(String auditorId) {
        this.auditorId = auditorId;
    }

    public String getAuditorName() {
        if (this.auditorName == null && isApplied())
            return recorderName;
        else
            return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public String getBeanClass() {
        return beanClass;
    }

    public void setBeanClass(String beanClass) {
        this.beanClass = beanClass;
    }

    public List getTracedProperties() {
        // A fresh list in insertion order, so changing it leaves the map unchanged, though the
        // elements are shared.
        List l = new ArrayList();
        l.addAll(this.tracedProperties.values());
        return l;
    }

    public PropertyTraced addTracedProperty(PropertyTraced propertyTraced) {
        // Keyed by name: a second property with the same name replaces the first but keeps its
        // original position in the LinkedHashMap.
        tracedProperties.put(propertyTraced.getName(), propertyTraced);
        return propertyTraced;
    }

    public PropertyTraced getTracedProperty(String prop) {
        return (PropertyTraced) tracedProperties.get(prop);
    }

    public String getAuditMemo() {
        if (this.auditMemo == null && this.isApplied())
            return recordMemo;
        else
            return auditMemo;
    }

    public void setAuditMemo(String auditMemo) {
        this.auditMemo = auditMemo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBeanXml() {
        return Utils.toBeanXml(this);
    }

    public void setBeanXml(String beanXml) {
        // Null or empty text leaves the properties untouched, but the cached bean is still cleared
        // below.
        if (StringUtils.isNotEmpty(beanXml)) {
            try {
            	// Three forms are accepted: text wrapped in braces is Base64 decoded and read as
            	// GBK, other text without an XML declaration is Base64 decoded with the platform
            	// default charset, and text starting with the declaration is used unchanged.
            	if(beanXml.startsWith("{") && beanXml.endsWith("}")){
            		// Strips only the outer braces, e.g. "{abc}" gives "abc".
            		String tmp = beanXml.substring(1, beanXml.length() - 1);
					beanXml = new String(DECODER.decode(tmp), "GBK");
            	}else if (!beanXml.startsWith("<?xml")) {
					beanXml = new String(DECODER.decode(beanXml));
				} 
            } catch (Exception e) {
				// If decoding fails, the stack trace is printed and the text is parsed as it stood
				// before decoding.
				e.printStackTrace();
			}
            Utils.fillPropertyTracedObject(this, beanXml);
        }
        // Runs even for empty input, so the next resolveBean rebuilds the bean from the current
        // properties.
        this.tracedBean = null;
    }

    public void setTracedBean(Traceable tracedBean) {
    	BeanInfoAware biw = null;
    	// A BeanInfoAware wrapper is unwrapped to its enhanced bean for reading values, and a
    	// plain bean is wrapped by the facade to supply property names and labels.
    	if(tracedBean instanceof BeanInfoAware){
    		biw = (BeanInfoAware) tracedBean; 
    		tracedBean = (Traceable) biw.getEhhancedBean();
    	}else{
    		biw = (BeanInfoAware) BeanTraceFacadeMgr.getInstance().getBeanTraceFacade().createTraceableBean(tracedBean);
    	}
        // Taken from the unwrapped bean, so resolveBean instantiates that class.
        beanClass = tracedBean.getClass().getName();
        setBeanType(tracedBean.getBeanType());
        setBeanId(tracedBean.getBeanId());
        // Drops earlier entries so the snapshot reflects only this bean.
        tracedProperties.clear();
        String propName = null;
        List list = null;
        try {
            // Plain properties go in first, then dynamic, then composite; all share one map keyed
            // by name, so a later kind replaces an earlier entry with the same name.
            list = biw.getAwareProperties();
            for (int i = 0; i < list.size(); i++) {
            	propName = (String) list.get(i);
            	PropertyTraced pt = new PropertyTraced();
            	pt.setName(propName);
            	pt.setLabel(biw.getPropertyLabel(propName));
            	pt.setValue(PropertyUtils.getProperty(tracedBean, propName));
                // The display value is computed from the already normalised value, so an empty
                // string arrives as null.
                pt.setDisplayValue(tracedBean.getDisplayValue(propName, pt.getValue()));
                tracedProperties.put(propName, pt);
            }
        } catch (Exception e) {
            // propName is still null if listing the properties itself failed.
            throw new RuntimeException("获取属性："+propName+" 的值时出错！", e);
        }
        list = tracedBean.getTracedDynaProperties();
        // A null list means no dynamic properties, as TraceableAdapter returns by default.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PropertyTraced pt = (PropertyTraced) list.get(i);
                // Flags are set on the bean's own PropertyTraced objects, not on copies.
                pt.setDynamic(true);
                tracedProperties.put(pt.getName(), pt);
            }
        }
        try {
            List composites = tracedBean.getCompositeProps();
            if (composites != null) {
                Iterator props = composites.iterator();
                while (props.hasNext()) {
                	PropertyTraced pt = (PropertyTraced) props.next();
                	pt.setComposite(true);
                    tracedProperties.put(pt.getName(), pt);
                }
            }

        } catch (Exception e) {
            throw new RuntimeException("在处理复合属性时出错", e);
        }
        // Cached only after all three passes complete.
        this.tracedBean = tracedBean;
    }

	public Traceable resolveBean(){
		// Returns the bean cached by setTracedBean or an earlier call without replaying any
		// properties.
		if(tracedBean != null)
			return tracedBean;
		try{
            // 1.判断是否为新增操作，如果不是，则直接加载该bean,否则需要用new方法取得bean
        	Traceable t = null;
            // Any operType other than the add label, including null, loads the existing bean
            // through the BeanTraceSupport registered for beanType.
            if (!"新增".equals(this.operType)) {
                BeanTraceSupportMgr btsm = BeanTraceSupportMgr.getInstance();
                BeanTraceSupport bts = btsm.getBeanTraceSupport(this.getBeanType());
                t = bts.loadTracedBean(this.getBeanId());
            } else {
                if (this.beanClass == null)
                    throw new RuntimeException("根据历史跟踪的值无法复原被跟踪对象，因为beanClass=null");
                // Needs a public no-argument constructor, and starts from a blank bean because
                // there is no stored object to load.
                t = (Traceable) Class.forName(this.beanClass).newInstance();
            }
            // 2.将propertyTracedList的值转换为相应的属性值
            List l = this.getTracedProperties();
            // Dynamic properties are held back so they are applied after every plain and composite
            // property.
            List dynas = new ArrayList();
            for (Iterator ite = l.iterator(); ite.hasNext();) {
            	PropertyTraced pt = (PropertyTraced) ite.next();
                if (!pt.isDynamic())
                    t.resolveProperty(pt);
                else
                    dynas.add(pt);
            }
            // 动态属性放在最后解析
            for (Iterator ite = dynas.iterator(); ite.hasNext();) {
            	PropertyTraced pt = (PropertyTraced) ite.next();
                t.resolveProperty(pt);
            }
            // Cached so further calls return this same instance until setBeanXml clears it.
            this.tracedBean = t;
            return t;
        }catch(Exception e){
            // Every failure, including class loading and property conversion, is rethrown
            // unchecked with the cause kept.
            throw new RuntimeException("将TracedResult的xml解析为Traceable对象时出错!", e);
        }
	}

}
