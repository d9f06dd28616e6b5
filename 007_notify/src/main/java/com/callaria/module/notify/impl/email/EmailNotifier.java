/*
 * Sends a notification as a multipart email over SMTP with JavaMail. send builds a fresh Session
 * from host and port on each call, fills the recipient headers from an EmailTarget, adds a text
 * part and any attachment parts, and reports the outcome as a NotifyResult. host, port and from
 * are set through setters before use, and port defaults to 25.
 */
package com.callaria.module.notify.impl.email;

import com.callaria.module.notify.Message;
import com.callaria.module.notify.Notifier;
import com.callaria.module.notify.NotifyResult;
import com.callaria.module.notify.Target;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;
import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 电子邮件通知器(JavaMail)：SMTP服务器地址、端口及发件人由属性设置
 * 
 */
public class EmailNotifier implements Notifier {
	private static final long serialVersionUID = 1L;

	public static final String CODE = "email";

	private String host;

	private int port = 25;

	private String from;

	public String getCode() {
		return CODE;
	}

	public String getName() {
		return "电子邮件";
	}

	/**
	 * 发送邮件；EmailMessage带主题和附件，其他消息只发送正文。失败时返回失败的结果而不抛出异常
	 */
	public NotifyResult send(Target target, Message message) {
		// A plain Target is wrapped in an EmailTarget built from its recipients, so the rest of
		// the method can read to, cc, bcc and reply lists the same way.
		EmailTarget email = (target instanceof EmailTarget) ? (EmailTarget) target : new EmailTarget(target.getRecipients());
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", String.valueOf(port));
			// Only host and port are put into the properties, so the session uses JavaMail
			// defaults for every other setting.
			MimeMessage mail = new MimeMessage(Session.getInstance(props));
			mail.setFrom(new InternetAddress(from));
			// addresses returns null for an empty list, and a null passed to setRecipients or
			// setReplyTo removes that header, so unused kinds stay absent.
			mail.setRecipients(MimeMessage.RecipientType.TO, addresses(email.getToRecipients()));
			mail.setRecipients(MimeMessage.RecipientType.CC, addresses(email.getCcRecipients()));
			mail.setRecipients(MimeMessage.RecipientType.BCC, addresses(email.getBccRecipients()));
			mail.setReplyTo(addresses(email.getReplyRecipients()));
			// getAllRecipients is null when To, Cc and Bcc are all empty, so a mail with nobody to
			// send to fails here rather than inside Transport.
			if (mail.getAllRecipients() == null)
				throw new MessagingException("没有收件人");

			// The empty list keeps the attachment loop valid for messages that are not
			// EmailMessage.
			List<Attachment> attachments = Collections.emptyList();
			if (message instanceof EmailMessage) {
				mail.setSubject(((EmailMessage) message).getSubject(), "UTF-8");
				attachments = ((EmailMessage) message).getAttachments();
			}
			MimeMultipart multipart = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			// The body is UTF-8 plain text and is always the first part, before any attachments.
			text.setText(message.getContent(), "UTF-8");
			multipart.addBodyPart(text);
			for (Attachment attachment : attachments) {
				multipart.addBodyPart(toBodyPart(attachment));
			}
			mail.setContent(multipart);
			// Transport.send opens a connection with the session settings, sends the mail and
			// closes the connection.
			Transport.send(mail);
			return new NotifyResult(true, null);
		} catch (Exception e) {
			return new NotifyResult(false, "发送邮件到" + email.getRecipientsString() + "失败：" + e.getMessage());
		}
	}

	private static Address[] addresses(String[] recipients) throws MessagingException {
		if (recipients == null || recipients.length == 0)
			return null;
		// Joins the entries with commas and parses them once; e.g. two entries give two Address
		// objects, and a malformed entry throws AddressException.
		return InternetAddress.parse(String.join(",", recipients));
	}

	private static MimeBodyPart toBodyPart(Attachment attachment) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		// A URL takes precedence over a path when both are set.
		if (attachment.getURL() != null)
			part.setDataHandler(new DataHandler(new URLDataSource(attachment.getURL())));
		else
			part.setDataHandler(new DataHandler(new FileDataSource(attachment.getPath())));
		String name = attachment.getName();
		// Without a name, the last path segment is used; e.g. /files/report.pdf gives report.pdf.
		if (name == null)
			name = (attachment.getURL() != null) ? new File(attachment.getURL().getPath()).getName() : new File(attachment.getPath()).getName();
		// encodeText turns non-ASCII names into UTF-8 encoded words and leaves pure ASCII names
		// unchanged.
		part.setFileName(MimeUtility.encodeText(name, "UTF-8", null));
		part.setDescription(attachment.getDescription(), "UTF-8");
		part.setDisposition(attachment.getDisposition());
		// Inline parts get a Content-ID built from the name, so other parts can refer to them as
		// cid:name.
		if (Attachment.INLINE.equals(attachment.getDisposition()))
			part.setContentID("<" + name + ">");
		return part;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
