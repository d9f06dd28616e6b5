/*
 * Mapping entry for one searchable bean class, read from a bean element: classId and className are
 * required attributes, and permScope and classType are required elements. fatherClassName,
 * fatherBeanConfig and childBeanConfigs have no XML annotation; ConfigUtil.load fills them from
 * fatherId to link the beans into a tree, which getJuniors and isLeaf then walk.
 */
package com.callaria.module.ais.core.util;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "bean")
public class BeanConfig {
	/** 普通实体 */
	public static final String NORMAL_TYPE = "0";
	/** 动态实体 */
	public static final String DYNA_TYPE = "1";
	/** 附属对象实体 */
	public static final String ATTACH_OBJECT_TYPE = "2";
	/** 附属关系实体 */
	public static final String ATTACH_TYPE = "3";

	@Element(required = false)
	private String moduleId;

	@Attribute
	private String classId;

	@Attribute
	private String className;

	@Element(required = false)
	private String coreName;

	@Element(required = false)
	private String fatherId;

	/**
	 * Set by ConfigUtil.load to the className of the bean whose classId equals fatherId, or to
	 * null when no bean matches.
	 */
	private String fatherClassName;

	/**
	 * Read from the required permScope element, not from an element named after the field.
	 */
	@Element(name = "permScope")
	private short permissionLevel;

	@Element
	private String classType;

	@Element(required = false)
	private String transformer;

	/**
	 * Links filled by ConfigUtil.load, which sets the father and appends this bean to the father's
	 * child list.
	 */
	private java.util.List<BeanConfig> childBeanConfigs;
	private BeanConfig fatherBeanConfig;

	@Element(name = "in", required = false)
	private InBeanConfig inBeanConfig;
	@Element(name = "out", required = false)
	private OutBeanConfig outBeanConfig;

	/**
	 * Creates an empty InBeanConfig on first call, so callers such as ConfigUtil.load never get
	 * null.
	 */
	public InBeanConfig getInBeanConfig() {
		if (inBeanConfig == null)
			inBeanConfig = new InBeanConfig();
		return inBeanConfig;
	}

	public void setInBeanConfig(InBeanConfig inBeanConfig) {
		this.inBeanConfig = inBeanConfig;
	}

	/**
	 * When no out element was read, stores OutBeanConfig's default in the field, so later calls
	 * return that same value.
	 */
	public OutBeanConfig getOutBeanConfig() {
		if (outBeanConfig == null)
			outBeanConfig = OutBeanConfig.getDefaultOutBeanConfig();
		return outBeanConfig;
	}

	public void setOutBeanConfig(OutBeanConfig outBeanConfig) {
		this.outBeanConfig = outBeanConfig;
	}

	public String getCoreName() {
		return coreName;
	}

	public void setCoreName(String coreName) {
		this.coreName = coreName;
	}

	public String getFatherClassName() {
		return fatherClassName;
	}

	public void setFatherClassName(String fatherClassName) {
		this.fatherClassName = fatherClassName;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public short getPermissionLevel() {
		return permissionLevel;
	}

	public void setPermissionLevel(short permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	/**
	 * 获取所有的子孙BeanConfig
	 */
	public java.util.List<BeanConfig> getJuniors() {
		// Depth-first: each child is followed by all of its own descendants. For example, if A has
		// children B and C, and B has child D, A yields B, D, C. A child whose classId equals this
		// bean's own is skipped together with its subtree. That case happens when fatherId names
		// the bean itself, and skipping it stops the recursion from looping.
		java.util.List<BeanConfig> juniorList = new ArrayList<BeanConfig>();
		java.util.List<BeanConfig> childList = getChildBeanConfigs();
		if (childList == null)
			return juniorList;
		int childNumber = childList.size();
		for (int i = 0; i < childNumber; i++) {
			BeanConfig junior = childList.get(i);
			if (!junior.getClassId().equals(getClassId())) {
				juniorList.add(junior);
				juniorList.addAll(junior.getJuniors());
			}
		}
		return juniorList;
	}

	/**
	 * The list is created on first use, so load can append children without a null check.
	 */
	public java.util.List<BeanConfig> getChildBeanConfigs() {
		if (childBeanConfigs == null)
			childBeanConfigs = new ArrayList<BeanConfig>();
		return childBeanConfigs;
	}

	public void setChildBeanConfigs(java.util.List<BeanConfig> childBeanConfigs) {
		this.childBeanConfigs = childBeanConfigs;
	}

	public BeanConfig getFatherBeanConfig() {
		return fatherBeanConfig;
	}

	public void setFatherBeanConfig(BeanConfig fatherBeanConfig) {
		this.fatherBeanConfig = fatherBeanConfig;
	}

	/**
	 * True both when the child list was never created and when it is empty.
	 */
	public boolean isLeaf() {
		if (childBeanConfigs == null) {
			return true;
		}
		if (childBeanConfigs.isEmpty()) {
			return true;
		}
		return false;
	}

	public String getTransformer() {
		return transformer;
	}

	public void setTransformer(String transformer) {
		this.transformer = transformer;
	}

}
