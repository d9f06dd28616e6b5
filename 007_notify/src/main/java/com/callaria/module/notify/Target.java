/*
 * Serializable notification target contract giving recipient contacts as array and string.
 */
package com.callaria.module.notify;

import java.io.Serializable;

/**
 * 通知目标接口
 * 
 */
public interface Target extends Serializable {
	/** 获取接受者联系方式列表 */
	String[] getRecipients();
	
	String getRecipientsString();
}
