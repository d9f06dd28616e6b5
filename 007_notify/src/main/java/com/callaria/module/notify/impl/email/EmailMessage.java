/*
 * Holds an email's subject, body text and attachments as a Message.
 */
package com.callaria.module.notify.impl.email;

import com.callaria.module.notify.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件消息：主题、正文及附件
 * 
 */
public class EmailMessage implements Message {
	private static final long serialVersionUID = 1L;

	private String subject;

	private String content;

	/**
	 * There is no setter, so this list is never null. getAttachments hands out this same list, so
	 * edits through it change the message, and addAttachment takes nulls and duplicates unchecked.
	 */
	private List<Attachment> attachments = new ArrayList<Attachment>();

	public EmailMessage() {
	}

	public EmailMessage(String subject, String content) {
		this.subject = subject;
		this.content = content;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void addAttachment(Attachment attachment) {
		attachments.add(attachment);
	}
}
