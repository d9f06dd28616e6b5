/*
 * Dispatches a message to the held notifier whose code matches the one requested, scanning the
 * list in order.
 */
package com.callaria.module.notify.impl;

import com.callaria.module.notify.Message;
import com.callaria.module.notify.Notifier;
import com.callaria.module.notify.NotifyResult;
import com.callaria.module.notify.NotifyService;
import com.callaria.module.notify.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知器管理服务：按编码选择所持有的通知器发送消息
 * 
 */
public class DefaultNotifyService implements NotifyService {

	private List<Notifier> notifiers = new ArrayList<Notifier>();

	public DefaultNotifyService() {
	}

	public DefaultNotifyService(List<Notifier> notifiers) {
		setNotifiers(notifiers);
	}

	/**
	 * Copies the list, so later changes to the caller's list do not affect dispatch; a null list
	 * throws NullPointerException.
	 */
	public void setNotifiers(List<Notifier> notifiers) {
		this.notifiers = new ArrayList<Notifier>(notifiers);
	}

	/**
	 * Returns a copy, so callers cannot add or remove notifiers through it.
	 */
	public List<Notifier> getNotifiers() {
		return new ArrayList<Notifier>(notifiers);
	}

	/**
	 * With repeated codes the first match wins; an unknown or null code yields a failed result,
	 * but a notifier whose own code is null throws NullPointerException.
	 */
	public NotifyResult send(String notifierCode, Message message, Target target) {
		for (Notifier notifier : notifiers) {
			if (notifier.getCode().equals(notifierCode))
				return notifier.send(target, message);
		}
		return new NotifyResult(false, "没有编码为" + notifierCode + "的通知器");
	}
}
