/*
 * Sends mail through MailBean to a GreenMail SMTP server on port 25 of the local host and inspects
 * what arrived. The first test fills every receiver kind, each given through a different
 * collection type, plus a reply-to address, an HTML body and a file attachment. The second shows
 * how sendMail behaves with no receivers and with a sender given as a bare address.
 */
package com.landerex.tools;

import static org.junit.Assert.*;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;

public class MailBeanTest {
	/** The stand-in for the SMTP server, where MailBean's default port 25 reaches it. */
	@Rule
	public final GreenMailRule gmlServer = new GreenMailRule(new ServerSetup(25, "127.0.0.1", "smtp"));

	@Test
	public void sendsToEveryKindOfReceiverList() throws Exception {
		File lfilAttach = new File("target/mail/report.txt");
		lfilAttach.getParentFile().mkdirs();
		Files.write(lfilAttach.toPath(), "report body".getBytes(StandardCharsets.UTF_8));

		MailBean lmbnMail = new MailBean("127.0.0.1", false);
		lmbnMail.setSender("Portal", "portal@corp.example");
		lmbnMail.setReceivers("ann@corp.example");
		// Receivers can be given as a single string, a Vector of addresses, or a Hashtable from
		// display name to address.
		lmbnMail.setCcTo(new Vector<String>(Arrays.asList("cid@corp.example", "cy@corp.example")));
		Hashtable<String, String> lhtBcc = new Hashtable<String, String>();
		lhtBcc.put("Bea", "bea@corp.example");
		lmbnMail.setBccTo(lhtBcc);
		lmbnMail.setReplier("Help Desk", "help@corp.example");
		lmbnMail.setSubject("Weekly report");
		lmbnMail.setBody("<b>See the file</b>");
		lmbnMail.addAttachFile(lfilAttach.getPath());
		assertTrue(lmbnMail.sendMail());

		// one copy for each of the TO, the two CC and the BCC receivers
		MimeMessage[] lmsgReceived = gmlServer.getReceivedMessages();
		assertEquals(4, lmsgReceived.length);
		MimeMessage lmsgMail = lmsgReceived[0];
		assertEquals("Weekly report", lmsgMail.getSubject());
		assertEquals(new InternetAddress("portal@corp.example"), lmsgMail.getFrom()[0]);
		assertEquals("help@corp.example", ((InternetAddress) lmsgMail.getReplyTo()[0]).getAddress());
		assertEquals("ann@corp.example", ((InternetAddress) lmsgMail.getRecipients(Message.RecipientType.TO)[0]).getAddress());
		assertEquals(2, lmsgMail.getRecipients(Message.RecipientType.CC).length);
		// The BCC receiver gets a copy, but its address is not listed in the message headers.
		assertNull(lmsgMail.getRecipients(Message.RecipientType.BCC));
		// The content is multipart: the HTML body first, then one part per attached file, named
		// after the file without its directory.
		MimeMultipart lmprParts = (MimeMultipart) lmsgMail.getContent();
		assertEquals(2, lmprParts.getCount());
		assertTrue(lmprParts.getBodyPart(0).getContentType().startsWith("text/html"));
		assertEquals("<b>See the file</b>", lmprParts.getBodyPart(0).getContent());
		assertEquals("report.txt", lmprParts.getBodyPart(1).getFileName());
		assertEquals("report body", GreenMailUtil.getBody(lmprParts.getBodyPart(1)));
	}

	@Test
	public void sendsNothingWithoutReceivers() throws Exception {
		MailBean lmbnMail = new MailBean("127.0.0.1", false);
		// With only an address, the sender's display name becomes the part before @, as the last
		// check shows.
		lmbnMail.setSender("portal@corp.example");
		lmbnMail.setSubject("Nobody");
		lmbnMail.setBody("text");
		// With no receivers set, or with an empty Vector of them, sendMail returns false.
		assertFalse(lmbnMail.sendMail());
		lmbnMail.setReceivers(new Vector<String>());
		assertFalse(lmbnMail.sendMail());
		lmbnMail.setReceivers(new Vector<String>(Arrays.asList("dan@corp.example")));
		assertTrue(lmbnMail.sendMail());
		assertEquals("text", GreenMailUtil.getBody(gmlServer.getReceivedMessages()[0]));
		assertEquals("portal", ((InternetAddress) gmlServer.getReceivedMessages()[0].getFrom()[0]).getPersonal());
	}
}
