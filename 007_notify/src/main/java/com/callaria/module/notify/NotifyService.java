package com.callaria.module.notify;

import java.util.List;

/**
 * 通知器管理服务接口
 * 
 */
public interface NotifyService {

	/** 获取目前可用的通知器列表 */
	List<Notifier> getNotifiers();

	/**
	 * 请求发送消息
	 * 
	 * @param notifierCode 通知器编码
	 * @param target 接收目标
	 * @param message 待发送的消息
	 * @return 返回发送结果
	 */
	NotifyResult send(String notifierCode, Message message, Target target);

}
