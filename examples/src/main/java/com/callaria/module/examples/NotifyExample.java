/*
 * Sends one email with a text attachment through the notify service. The SMTP host, port, sender
 * and recipient come from the properties file named by the notify.mail.conf system property. The
 * service is given a single EmailNotifier and selects it by EmailNotifier.CODE.
 */
package com.callaria.module.examples;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import com.callaria.module.notify.Notifier;
import com.callaria.module.notify.NotifyResult;
import com.callaria.module.notify.NotifyService;
import com.callaria.module.notify.impl.DefaultNotifyService;
import com.callaria.module.notify.impl.email.Attachment;
import com.callaria.module.notify.impl.email.EmailMessage;
import com.callaria.module.notify.impl.email.EmailNotifier;
import com.callaria.module.notify.impl.email.EmailTarget;

/**
 * 通知示例：通过通知服务发送一封带附件的邮件。SMTP设置见系统参数notify.mail.conf（conf/notify/mail.properties）。
 */
public class NotifyExample {

	public static void main(String[] args) throws Exception {
		Properties conf = new Properties();
		// Without the notify.mail.conf property the path is null, and opening the stream fails
		// before anything is sent.
		try (InputStream in = new FileInputStream(System.getProperty("notify.mail.conf"))) {
			conf.load(in);
		}
		EmailNotifier notifier = new EmailNotifier();
		notifier.setHost(conf.getProperty("host"));
		// A missing or non-numeric port makes parseInt throw NumberFormatException.
		notifier.setPort(Integer.parseInt(conf.getProperty("port")));
		notifier.setFrom(conf.getProperty("from"));
		NotifyService service = new DefaultNotifyService(Collections.<Notifier>singletonList(notifier));

		// The report is written to a temporary file and attached by its path under the display
		// name 周报.txt.
		File report = File.createTempFile("report", ".txt");
		Files.write(report.toPath(), "本周共处理工单42张。".getBytes(StandardCharsets.UTF_8));
		EmailMessage message = new EmailMessage("周报", "附件是本周的工单统计。");
		message.addAttachment(new Attachment(report.getPath(), "周报.txt", "工单统计"));
		NotifyResult result = service.send(EmailNotifier.CODE, message, new EmailTarget(conf.getProperty("to")));
		System.out.println("发送" + message.getSubject() + "到" + conf.getProperty("to") + "：" + result);
	}
}
