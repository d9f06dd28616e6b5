/*
 * Base for indexable objects: fixed core fields plus a map of extra properties keyed by field
 * name. Extra properties arrive one at a time or merged from a map, and a later put replaces an
 * earlier value for the same key. The class is Serializable, so serializing an instance also needs
 * every value stored in the property map to be serializable.
 */
package com.callaria.module.ais.instance;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <strong>
 * 索引对象
 * </strong>
 * <br><p>
 * 索引的基本字段及按字段名保存的其他属性。
 * </p>
 *
 */
public abstract class AbstractSearchObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String title;

	/**
	 * 模块标识
	 */
	private String moduleId;

	/**
	 * 类别标识
	 */
	private String classId;

	/**
	 * 对象分类
	 */
	private String type;

	/**
	 * 核心名
	 */
	private String coreName;

	/**
	 * 权限范围
	 */
	private int permissionLevel;

	/**
	 * Defaults to the moment the object is constructed; callers can override it with setIndexTime.
	 */
	private Date indexTime = new Date();

	/**
	 * 其他属性，字段名-值
	 */
	private Map<String, Object> propertiesMap = new HashMap<String, Object>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCoreName() {
		return coreName;
	}

	public void setCoreName(String coreName) {
		this.coreName = coreName;
	}

	public int getPermissionLevel() {
		return permissionLevel;
	}

	public void setPermissionLevel(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	public Date getIndexTime() {
		return indexTime;
	}

	public void setIndexTime(Date indexTime) {
		this.indexTime = indexTime;
	}

	/**
	 * Returns the live map, so changes made through it change this object.
	 */
	public Map<String, Object> getPropertiesMap() {
		return propertiesMap;
	}

	public void addProperty(String name, Object value) {
		propertiesMap.put(name, value);
	}

	/**
	 * A null map is ignored; on duplicate keys the incoming values replace existing ones.
	 */
	public void addMap(Map<String, Object> map) {
		if (map != null)
			propertiesMap.putAll(map);
	}

	/**
	 * Uses the runtime subclass name, e.g. DynamicSearchObject[id=...]; permissionLevel, indexTime
	 * and the property map are left out.
	 */
	public String toString() {
		return getClass().getSimpleName() + "[id=" + id + ", title=" + title + ", moduleId=" + moduleId + ", classId=" + classId
				+ ", type=" + type + ", coreName=" + coreName + "]";
	}
}
