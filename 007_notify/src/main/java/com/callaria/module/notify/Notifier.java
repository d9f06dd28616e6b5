package com.callaria.module.notify;

import java.io.Serializable;

/**
 * 通知器接口
 * 
 */
public interface Notifier extends Serializable {
	/** 获取通知器发送编码 */
	String getCode();

	/** 获取通知器发送名称 */
	String getName();

	/**
	 * 请求发送消息
	 * 
	 * @param target 接收目标
	 * @param message 待发送的消息
	 * @return 返回发送结果
	 */
	NotifyResult send(Target target, Message message);
}
