package com.callaria.module.ais.service;

import com.callaria.module.ais.instance.AbstractSearchObject;

import java.util.List;

/*
 * * <strong>
 * 索引重建数据提供者
 * </strong>
 * <br><p>
 * 调用时须先调用init()再获取其他信息
 * </p>
 *
 */
public interface ReindexDataProvider {	
	/**
	 * This must be called before any other method. The size, page size and pages all refer to the
	 * modId and classId given here.
	 */
	void init(String modId, String classId);
	/**
	 * 获得导入对象的总数
	 * @return
	 */
	long getObjectSize();
	
	/**
	 * 获得返回类型
	 * @return
	 */
	int getReturnType();
	
	/**
	 * 获得每批次处理数量
	 * @return
	 */
	int getPageSize();
	
	/**
	 * 返回导入对象List,由Pageno定义首次处理页
	 * @param pageNo 
	 * @return
	 */
	List<Object> importObject(int pageNo);
		
	/**
	 * Pages the same way as importObject, but returns AbstractSearchObject elements.
	 */
	List<AbstractSearchObject> importAisObject(int pageNo);
}
