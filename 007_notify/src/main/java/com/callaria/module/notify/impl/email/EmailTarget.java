/*
 * Email target holding separate to, cc, bcc and reply address arrays, each kept by reference
 * without copying. getRecipients serves the to list, or the reply list when no to list is set, and
 * getRecipientsString labels all four lists in one line.
 */
package com.callaria.module.notify.impl.email;

import com.callaria.module.notify.Target;
import com.callaria.module.notify.util.NotifyUtil;

public class EmailTarget implements Target {
	private static final long serialVersionUID = 8926864820001417034L;
	private String[] toRecipients;
	private String[] ccRecipients;
	private String[] bccRecipients;
	private String[] replyRecipients;

	public EmailTarget() {
	}

	/**
	 * A call with no arguments stores an empty array rather than null, so getRecipients then
	 * returns that empty array instead of the reply list.
	 */
	public EmailTarget(String... toRecipients) {
		this.toRecipients = toRecipients;
	}

	public String[] getRecipients() {
		return (toRecipients != null) ? toRecipients : replyRecipients;
	}

	public String[] getToRecipients() {
		return toRecipients;
	}

	public void setToRecipients(String[] toRecipients) {
		this.toRecipients = toRecipients;
	}

	public String[] getCcRecipients() {
		return ccRecipients;
	}

	public void setCcRecipients(String[] ccRecipients) {
		this.ccRecipients = ccRecipients;
	}

	public String[] getBccRecipients() {
		return bccRecipients;
	}

	public void setBccRecipients(String[] bccRecipients) {
		this.bccRecipients = bccRecipients;
	}

	public String[] getReplyRecipients() {
		return replyRecipients;
	}

	public void setReplyRecipients(String[] replyRecipients) {
		this.replyRecipients = replyRecipients;
	}

	/**
	 * Produces TO:{ ... }，CC:{ ... }，BCC:{ ... }，RE:{ ... } with full-width commas, each list
	 * rendered through NotifyUtil.toString.
	 */
	public String getRecipientsString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TO:{ ").append(NotifyUtil.toString(toRecipients)).append(" }").append("，");
		sb.append("CC:{ ").append(NotifyUtil.toString(ccRecipients)).append(" }").append("，");
		sb.append("BCC:{ ").append(NotifyUtil.toString(bccRecipients)).append(" }").append("，");
		sb.append("RE:{ ").append(NotifyUtil.toString(replyRecipients)).append(" }");
		return sb.toString();
	}

}
