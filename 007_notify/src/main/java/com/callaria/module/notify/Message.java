package com.callaria.module.notify;

import java.io.Serializable;

/**
 * 消息接口
 * 
 */
public interface Message extends Serializable{
	/**
	 * 获取消息文本表示
	 * 
	 * @return 返回消息文本表示
	 */
	String getContent();
}
