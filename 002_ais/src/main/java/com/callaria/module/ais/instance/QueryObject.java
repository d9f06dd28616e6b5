/*
 * Holds optional search criteria and turns them into a query string in toString. Each non-null
 * field becomes a field:value clause in a fixed order, joined by the default operator, and
 * free-form query text is appended last. The setters only store values, so the string is rebuilt
 * on every toString call. The core name list is carried along but never appears in the rendered
 * text.
 */
package com.callaria.module.ais.instance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <strong>
 * 查询对象
 * </strong>
 * <br><p>
 * 该类用于生成查询语句。
 * </p>
 *
 */
public class QueryObject implements Serializable {
	private static final long serialVersionUID = 4430430344024787370L;

	private List<String> coreNames;
	
	/**
	 * Operator placed after every clause, spaces included. toString also looks for this exact
	 * string to trim the final one, so changing it affects both steps.
	 */
	private String defaultOperation = " AND ";
	
	/**
	 * Free-form query text appended after the generated clauses. When it is set, the trailing
	 * operator is kept so it joins this text.
	 */
	private String query;
	/**
	 * 模块标识
	 */
	private String moduleId;
	/**
	 * 类别标识
	 */
	private String classId;
	/**
	 * 批标识
	 */
	private String id;
	/**
	 * 用户权限配置范围
	 */
	private String permissionLevel;
	/**
	 * 类别类型
	 */
	private String type;
	/**
	 * 索引时间
	 */
	private String indexTime;
	/**
	 * 标题
	 */
	private String title;
	
	public List<String> getCoreNames() {
		return coreNames;
	}

	public void setCoreNames(List<String> coreNames) {
		this.coreNames = coreNames;
	}	
	
	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getPermissionLevel() {
		return permissionLevel;
	}

	public void setPermissionLevel(String permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIndexTime() {
		return indexTime;
	}

	public void setIndexTime(String indexTime) {
		this.indexTime = indexTime;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 转换成Query语句
	 * @return
	 */
	public String toString(){
		//moduleId:11111 AND title:281 AND classId:person AND type:0 AND 1AND1 
		StringBuffer stringBuffer = new StringBuffer();
		// Clause order is fixed here, whatever order the setters were called in: id, module,
		// title, class, type, permission scope, index time.
		if(id != null){
			stringBuffer.append("_ais-id_").append(":").append(id).append(defaultOperation);
		}		
		if(moduleId != null){
			stringBuffer.append("moduleId").append(":").append(moduleId).append(defaultOperation);
		}
		if(title != null){
			stringBuffer.append("_ais-title_").append(":").append(title).append(defaultOperation);
		}
		if(classId != null){
			stringBuffer.append("classId").append(":").append(classId).append(defaultOperation);
		}
		if(type != null){
			stringBuffer.append("type").append(":").append(type).append(defaultOperation);
		}
		if(permissionLevel != null){
			stringBuffer.append("permScope").append(":").append(permissionLevel).append(defaultOperation);
		}
		if(indexTime != null){
			stringBuffer.append("indexTime").append(":").append(indexTime).append(defaultOperation);
		}
		// When query is set, the last operator stays in place, e.g. moduleId m plus query x gives
		// "moduleId:m AND x".
		if(query != null){
			stringBuffer.append(query);
			
		}else{
			// Without a query, the trailing operator is cut at its last occurrence, e.g. classId
			// person alone gives "classId:person". With no fields at all, an empty string is
			// returned.
			if(stringBuffer.length() > 0){
				return stringBuffer.substring(0,stringBuffer.lastIndexOf(defaultOperation));
			}
		}
		return stringBuffer.toString();
	}

	public String getQuery() {		
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Demo that prints "_ais-id_:22 AND moduleId:coree AND _ais-title_:测试 AND classId:person AND
	 * type:1 AND permScope:1 AND indexTime:NOW AND sadas AND AD".
	 */
	public static void main(String[] args) {
		QueryObject object = new QueryObject();
		object.setClassId("person");
		object.setId("22");
		object.setQuery("sadas AND AD");
		object.setIndexTime("NOW");
		object.setModuleId("coree");
		object.setTitle("测试");
		object.setType("1");	
		List<String> cn = new ArrayList<String>();
		cn.add("res");
		cn.add("kb");
		cn.add("ticket");
		object.setCoreNames(cn);
		object.setPermissionLevel("1");
		
		System.out.println(object);
	}
}
