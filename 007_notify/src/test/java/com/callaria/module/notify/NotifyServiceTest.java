/*
 * Runs DefaultNotifyService with a single EmailNotifier against an in-process GreenMail SMTP
 * server and checks what arrives. Each test gets a fresh server on a free local port, started
 * before it and stopped after it, so received mail never carries over between tests. One test
 * sends a message with two attachments and TO, CC, BCC and reply-to addresses, then inspects the
 * delivered MIME structure. The other covers an unknown channel name, a target without recipients,
 * and plain lambda Messages sent to two recipients.
 */
package com.callaria.module.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.callaria.module.notify.impl.DefaultNotifyService;
import com.callaria.module.notify.impl.email.Attachment;
import com.callaria.module.notify.impl.email.EmailMessage;
import com.callaria.module.notify.impl.email.EmailNotifier;
import com.callaria.module.notify.impl.email.EmailTarget;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class NotifyServiceTest {

	private GreenMail smtp;

	private NotifyService service;

	@Before
	public void startSmtpServer() throws Exception {
		int port;
		// Binding port 0 asks the OS for a free port, which is read and then released so that
		// GreenMail can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		EmailNotifier notifier = new EmailNotifier();
		notifier.setHost("127.0.0.1");
		notifier.setPort(port);
		notifier.setFrom("system@callaria.test");
		// The service is given only this notifier, so the tests expect "email" to reach it and any
		// other channel name to fail.
		service = new DefaultNotifyService(Collections.<Notifier>singletonList(notifier));
	}

	@After
	public void stopSmtpServer() {
		smtp.stop();
	}

	@Test
	public void sendDeliversAMailWithRecipientsAndAttachments() throws Exception {
		File report = File.createTempFile("report", ".txt");
		Files.write(report.toPath(), "月报内容".getBytes(StandardCharsets.UTF_8));
		EmailMessage message = new EmailMessage("月报", "请查收本月报告");
		message.addAttachment(new Attachment(report.getPath(), "月报.txt", "本月报告"));
		// The first attachment is given by file path with the default disposition, and the asserts
		// below expect it to arrive as ATTACHMENT. The second is given by URL and marked INLINE.
		message.addAttachment(new Attachment(report.toURI().toURL(), "logo.txt", "标志", Attachment.INLINE));
		EmailTarget target = new EmailTarget("to@callaria.test");
		target.setCcRecipients(new String[] { "cc@callaria.test" });
		target.setBccRecipients(new String[] { "bcc@callaria.test" });
		target.setReplyRecipients(new String[] { "reply@callaria.test" });

		NotifyResult result = service.send("email", message, target);
		assertTrue(result.getMessage(), result.isSuccess());

		MimeMessage[] received = smtp.getReceivedMessages();
		// GreenMail stores one copy per recipient, so the TO, CC and BCC addresses give 3 received
		// messages, and the BCC user's inbox holds exactly one of them.
		assertEquals(3, received.length);
		assertEquals(1, smtp.getManagers().getImapHostManager()
				.getInbox(smtp.getManagers().getUserManager().getUserByEmail("bcc@callaria.test")).getMessageCount());
		MimeMessage mail = received[0];
		assertEquals("月报", mail.getSubject());
		assertArrayEquals(new InternetAddress[] { new InternetAddress("to@callaria.test") }, mail.getRecipients(MimeMessage.RecipientType.TO));
		assertArrayEquals(new InternetAddress[] { new InternetAddress("cc@callaria.test") }, mail.getRecipients(MimeMessage.RecipientType.CC));
		// BCC must reach the server as an envelope recipient without appearing in the delivered
		// header.
		assertEquals(null, mail.getRecipients(MimeMessage.RecipientType.BCC));
		assertEquals("reply@callaria.test", mail.getReplyTo()[0].toString());
		MimeMultipart parts = (MimeMultipart) mail.getContent();
		// There are three parts: the body text first, then the attachments in the order they were
		// added.
		assertEquals(3, parts.getCount());
		assertEquals("请查收本月报告", parts.getBodyPart(0).getContent());
		assertEquals(Part.ATTACHMENT, parts.getBodyPart(1).getDisposition());
		// The Chinese file name and description arrive MIME-encoded, so they are decoded before
		// comparing. The ASCII name of part 2 is compared as is.
		assertEquals("月报.txt", MimeUtility.decodeText(parts.getBodyPart(1).getFileName()));
		assertEquals("本月报告", MimeUtility.decodeText(parts.getBodyPart(1).getDescription()));
		assertEquals(Part.INLINE, parts.getBodyPart(2).getDisposition());
		assertEquals("logo.txt", parts.getBodyPart(2).getFileName());
	}

	@Test
	public void failedResultsAndPlainMessages() {
		// No notifier is registered under "sms", so the result must be a failure whose message
		// names the channel.
		NotifyResult unknown = service.send("sms", () -> "hello", new EmailTarget("to@callaria.test"));
		assertFalse(unknown.isSuccess());
		assertTrue(unknown.getMessage().contains("sms"));

		NotifyResult noRecipient = service.send("email", () -> "plain content", new EmailTarget());
		assertFalse(noRecipient.isSuccess());
		// An EmailTarget without recipients must fail before anything reaches the server, and its
		// message shows the empty TO list.
		assertTrue(noRecipient.getMessage(), noRecipient.getMessage().contains("TO:{  }"));
		assertEquals(0, smtp.getReceivedMessages().length);

		EmailTarget target = new EmailTarget("a@callaria.test", "b@callaria.test");
		assertTrue(service.send("email", () -> "plain content", target).isSuccess());
		// Each of the two TO addresses gets its own copy, and even a plain lambda message arrives
		// as multipart with its text as the first part.
		assertEquals(Arrays.asList("plain content", "plain content"),
				Arrays.asList(smtp.getReceivedMessages()).stream().map(NotifyServiceTest::text).collect(java.util.stream.Collectors.toList()));
	}

	/**
	 * Reads the text of the first body part, wrapping any checked exception so the method can be
	 * used inside a stream map.
	 */
	private static String text(MimeMessage mail) {
		try {
			return (String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
