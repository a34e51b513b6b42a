package jp.co.telranex.util.mail;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * 127.0.0.1 の SMTP サーバ(GreenMail)への送信
 */
public class MailSenderTest {

	@Test
	public void sendsJapaneseMailToEveryRecipient() throws Exception {
		// Binding port 0 gets a free port, which is closed so GreenMail can bind it; MailSender is
		// pointed at it through the mail.smtp.port system property.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		GreenMail server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		server.start();
		try {
			System.setProperty("mail.smtp.port", String.valueOf(port));
			MailSender sender = new MailSender();
			sender.setHost("127.0.0.1");
			sender.setFrom("ralmetor@example.com");
			sender.addTo("to@to.example.com");
			sender.addCc("cc@cc.example.com");
			sender.addBcc("bcc@bcc.example.com");
			sender.setSubject("知子もどきからのお知らせ");
			sender.setMessage("本文です。\n二行目。");
			sender.send();

			// Waits up to 5000 ms for 3 messages, one per recipient.
			assertTrue(server.waitForIncomingEmail(5000, 3));
			for (String to : new String[] { "to@to.example.com", "cc@cc.example.com", "bcc@bcc.example.com" }) {
				GreenMailUser user = server.getManagers().getUserManager().getUserByEmail(to);
				assertNotNull(to, user);
				MailFolder inbox = server.getManagers().getImapHostManager().getInbox(user);
				assertEquals(to, 1, inbox.getMessageCount());
				MimeMessage got = inbox.getMessages().get(0).getMimeMessage();
				assertEquals("知子もどきからのお知らせ", got.getSubject());
				// The body's \n arrives as \r\n, and the content type names iso-2022-jp.
				assertEquals("本文です。\r\n二行目。", String.valueOf(got.getContent()).trim());
				assertTrue(got.getContentType().toLowerCase().contains("iso-2022-jp"));
				// Bcc はヘッダに残らない
				assertNull(got.getHeader("Bcc"));
			}
		} finally {
			// Stopped in finally so the port is released even when an assertion fails.
			server.stop();
		}
	}
}
