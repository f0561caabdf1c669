/*
 * Checks that MailUtilty.sendMail sends the WKF_MAIL_BATCH rows of one flow number whose MAIL_YN
 * is N, then marks them Y, so a second call for that flow sends nothing. Bare receiver names get a
 * mail domain appended, while full addresses are kept. Rows of other flows and rows already marked
 * Y are left untouched.
 */
package com.landerex.tools;

import static org.junit.Assert.*;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.landerex.database.QueryBean;

import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;

import standin.OracleStandIn;

public class MailUtiltyTest {
	@Rule
	public final GreenMailRule gmlServer = new GreenMailRule(new ServerSetup(25, "127.0.0.1", "smtp"));

	@Test
	public void sendsThePendingMailsOfAFlowOnce() throws Exception {
		QueryBean lqbnDAO = OracleStandIn.open();
		try {
			// Four rows are set up. The first is a pending N1 mail with two TO receivers and one
			// CC. The others are an already sent N1 mail, a pending N2 mail, and a pending N3 mail
			// whose body is built by repeat.
			assertEquals("", lqbnDAO.executeSQL(new ArrayList<String>(Arrays.asList("delete from WKF_MAIL_BATCH",
					"insert into WKF_MAIL_BATCH (FLOW_NUM,SUBJECT,RECEIVER,RECEIVER_CC,SENDER,MAIL_BODY,MAIL_YN,CREATE_DATE)"
							+ " values ('N1','Released','amy,bob@corp.example','carl','pes','<p>C:\\done</p>','N','20261217100000001')",
					"insert into WKF_MAIL_BATCH (FLOW_NUM,SUBJECT,RECEIVER,SENDER,MAIL_BODY,MAIL_YN,CREATE_DATE)"
							+ " values ('N1','Sent before','amy','pes','old','Y','20261217100000002')",
					"insert into WKF_MAIL_BATCH (FLOW_NUM,SUBJECT,RECEIVER,SENDER,MAIL_BODY,MAIL_YN,CREATE_DATE)"
							+ " values ('N2','Other flow','amy','pes','other','N','20261217100000003')",
					"insert into WKF_MAIL_BATCH (FLOW_NUM,SUBJECT,RECEIVER,SENDER,MAIL_BODY,MAIL_YN,CREATE_DATE)"
							+ " values ('N3','Long','amy','pes','<p>' || repeat('0123456789', 3000) || '</p>','N','20261217100000004')"))));
			new MailUtilty().sendMail("N1");

			MimeMessage[] lmsgReceived = gmlServer.getReceivedMessages();
			// There are three messages: one per TO receiver and one for the CC receiver of the
			// single pending N1 row.
			assertEquals(3, lmsgReceived.length);
			assertEquals("Released", lmsgReceived[0].getSubject());
			assertEquals("amy@corp.example", lmsgReceived[0].getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("bob@corp.example", lmsgReceived[0].getRecipients(Message.RecipientType.TO)[1].toString());
			assertEquals("carl@corp.example", lmsgReceived[0].getRecipients(Message.RecipientType.CC)[0].toString());
			// Backslashes are dropped from the body, so C:\done arrives as C:done.
			assertEquals("<p>C:done</p>", GreenMailUtil.getBody(lmsgReceived[0]).replaceAll("(?s).*(<p>.*</p>).*", "$1"));
			// Ordered by CREATE_DATE, only the pending N1 row changed to Y; the N2 and N3 rows are
			// still N.
			assertEquals("Y,Y,N,N", lqbnDAO.readSingleValueData("select listagg(MAIL_YN, ',') within group (order by CREATE_DATE) from WKF_MAIL_BATCH"));

			new MailUtilty().sendMail("N1");
			assertEquals(3, gmlServer.getReceivedMessages().length);

			new MailUtilty().sendMail("N3");
			assertEquals(4, gmlServer.getReceivedMessages().length);
			// The second message to that receiver is the N3 mail. Its HTML part has 30007
			// characters: 3 for the opening tag, 30000 repeated digits and 4 for the closing tag,
			// so the long body arrives whole.
			String lstrBody = ((MimeMultipart) gmlServer.getReceivedMessagesForDomain("amy@corp.example")[1].getContent()).getBodyPart(0).getContent().toString();
			assertEquals(30007, lstrBody.length());
			assertTrue(lstrBody.endsWith("789</p>"));
		} finally {
			lqbnDAO.close();
		}
	}
}
