/*
 * Collects the SMTP host, sender, subject, body and To, Cc and Bcc addresses through setters. send
 * then builds one MIME message from them and hands it to JavaMail's Transport for delivery. Fields
 * are read only inside send, so the setters may be called in any order before it.
 */
package jp.co.telranex.util.mail;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class MailSender {

	int nTry=0;
	
	public MailSender() {
	}
	
	String host=null,from=null,subject=null,msgTxt=null;
	/**
	 * These lists only grow, because send never clears them, so a reused instance mails every
	 * address added earlier as well.
	 */
	Vector<String> vecTo=new Vector<String>();
	Vector<String> vecCc=new Vector<String>();
	Vector<String> vecBcc=new Vector<String>();

	public void setHost(String host){this.host=host;}
	public void setFrom(String from){this.from=from;}
	public void setSubject(String subject){this.subject=subject;}
	public void setMessage(String msg){this.msgTxt=msg;}
	public void addTo(String to){this.vecTo.add(to);}
	public void addCc(String cc){this.vecCc.add(cc);}
	public void addBcc(String bcc){this.vecBcc.add(bcc);}
	
	public void send() throws Exception{
		// system.propertiesの取得
		Properties props = System.getProperties();
		// The host is written into the JVM-wide system properties, so other code reading them sees
		// it too.
		props.put("mail.smtp.host", host);
		Session session = Session.getDefaultInstance(props, null);
		session.setDebug(false);

		//メールの作成
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));			//送信元メールアドレスのセット
		// With no To address this array is empty; each string is parsed by InternetAddress, which
		// throws on a malformed address.
		InternetAddress[] address = new InternetAddress[vecTo.size()];
		for(int nLoop=0;nLoop<vecTo.size();nLoop++){
			address[nLoop]=new InternetAddress(vecTo.get(nLoop));
		}
		msg.setRecipients(Message.RecipientType.TO, address);	//送信先メールアドレスのセット

		//Cc・Bcc のセット
		if (vecCc.size()>0){
			InternetAddress[] address_cc =new InternetAddress[vecCc.size()];
			for(int nLoop=0;nLoop<vecCc.size();nLoop++){
				address_cc[nLoop]=new InternetAddress(vecCc.get(nLoop));
			}
			msg.setRecipients(Message.RecipientType.CC, address_cc);		// TO・CCみたいな履歴上部に表示されるCC
		}
		if (vecBcc.size()>0){
			InternetAddress[] address_bcc =new InternetAddress[vecBcc.size()];
			for(int nLoop=0;nLoop<vecBcc.size();nLoop++){
				address_bcc[nLoop]=new InternetAddress(vecBcc.get(nLoop));
			}
			msg.setRecipients(Message.RecipientType.BCC, address_bcc);		// 履歴上部に表示されないCC
		}

		// The subject becomes a Base64 encoded word in ISO-2022-JP, and the body uses the same
		// charset.
		msg.setSubject(MimeUtility.encodeWord(subject,"ISO-2022-JP", "B"));	//題名のセット
	    msg.setText(msgTxt,"ISO-2022-JP");
	    msg.setSentDate(new Date());

		Transport.send(msg);
	}
}
