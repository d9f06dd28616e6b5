package com.callaria.module.ais.service;

import java.util.List;

/**
 * <strong>
 * 系统调度服务
 * </strong>
 * <br><p>
 * 实现对索引的操作。
 * </p>
 *
 */
public interface AisSystemService {
	/**
	 * Both variants return untyped lists, so callers cast each failed object.
	 */
	public List<Object> getFailedobject();
	
	public List<Object> getFailedobject(String uuid);
	
	public void deleteFailedobjectByMod(String modId);
	
	/**
	 * 根据类型删除失败的文件
	 * @param classId
	 */
	public void deleteFailedobjectByClass(String classId);
	
	/**
	 * 根据id删除文件
	 * @param id
	 */
	public void deleteFailedobjectById(String id);
	
	
}
