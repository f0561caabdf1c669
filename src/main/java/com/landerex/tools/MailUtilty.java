/*
 * Queues HTML notification mails as rows in the WKF_MAIL_BATCH table and later sends the unsent
 * rows for one flow number over SMTP. The constructor loads connection and mail settings from a
 * classpath properties file. wirteDataToMailBatch inserts one row per map, builds the HTML body
 * from that map with makeMailBody, writes it into the row's CLOB, and commits all rows together.
 * sendMail reads rows whose MAIL_YN is 'N', mails each one and marks it 'Y'. Both database methods
 * store their connection, result set and statement in the shared conn, rs and ss fields and close
 * them in finally, so calls on one instance must not overlap.
 */
package com.landerex.tools;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import oracle.sql.CLOB;

import org.apache.commons.io.IOUtils;

public class MailUtilty {

	/**
	 * Resolved through the class loader, so the path is relative to the classpath root, not the
	 * working directory.
	 */
	private String propertiesPath = "com/landerex/tools/mail_batch.properties";
	private Properties properties = null;
	/**
	 * Connection, statement and result set are instance fields shared by both database methods;
	 * each call reassigns them and closes them in its finally block.
	 */
	private Connection conn = null;
	private PreparedStatement ps = null;
	private ResultSet rs = null;
	private Statement ss = null;

	public MailUtilty() {
		try {
			properties = new Properties();
			InputStream is = MailUtilty.class.getClassLoader().getResourceAsStream(
					propertiesPath);
			properties.load(is);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new map in which every String value is HTML-escaped and every other value is kept
	 * as is; keys are copied unchanged and the source map is left untouched. A null map gives
	 * null.
	 */
	private static Map escapeValues(Map source) {
		if (source == null) {
			return null;
		}
		Map<Object, Object> escaped = new HashMap<Object, Object>();
		for (Object item : source.entrySet()) {
			Map.Entry entry = (Map.Entry) item;
			Object value = entry.getValue();
			// For example, {STATUS="A&B", COUNT=3} becomes {STATUS="A&amp;B", COUNT=3}.
			escaped.put(entry.getKey(), value instanceof String ? escapeHtml((String) value) : value);
		}
		return escaped;
	}

	/**
	 * Each character is escaped once in a single pass, so an ampersand that is already escaped is
	 * escaped again. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Chooses the HTML template by sign, matched case-insensitively against release, cancel,
	 * invalid and change. Each template is an intro paragraph and a table with one header row and
	 * one data row filled from the escaped map. A null sign throws NullPointerException at
	 * equalsIgnoreCase. A null map is escaped to null and then throws at the first get for a known
	 * sign.
	 */
	private String makeMailBody(String sign, Map mailInfoMap) {
		// Escaping first makes map text such as <b> show literally instead of as markup. A missing
		// key reads as null, and StringBuilder appends the text null.
		mailInfoMap = escapeValues(mailInfoMap);
		StringBuilder content = null;
		if (sign.equalsIgnoreCase("release")) {
			content = new StringBuilder("");
			content.append("<P>Dear Sir,</P><P>Please be noted the following tasks were Release. Please log in PES to check for detail information, thank you!</P><br/><br/>");
			content.append("<table border=1 cellSpacing=0 borderColor=#000000 cellPadding=0 width=100% bgColor=#ffffff>");
			content.append("<tr>");
			content.append("<th bgcolor='#BDD7EE'>Flow Number</th>");
			content.append("<th bgcolor='#BDD7EE'>Subject</th>");
			content.append("<th bgcolor='#BDD7EE'>Status</th>");
			content.append("<th bgcolor='#BDD7EE'>Complete Date</th>");
			content.append("</tr>");
			// Values are cast to String; a non-String value, which escapeValues passes through
			// unchanged, throws ClassCastException here.
			String flow_Num = (String) mailInfoMap.get("FLOW_NUM");
			String subject = (String) mailInfoMap.get("CONTENT_SUBJECT");
			String status = (String) mailInfoMap.get("STATUS");
			String complete_Date = (String) mailInfoMap.get("COMPLETE_DATE");
			content.append("<tr>");
			content.append("<td>").append(flow_Num).append("</td>");
			content.append("<td>").append(subject).append("</td>");
			content.append("<td>").append(status).append("</td>");
			content.append("<td>").append(complete_Date).append("</td>");
			content.append("</tr>");
		} else if (sign.equalsIgnoreCase("cancel")) {
			content = new StringBuilder("");
			content.append("<P>Dear Sir,</P><P>Please be noted the following tasks were Cancel. Please log in PES to check for detail information, thank you!</P><br/><br/>");
			content.append("<table border=1 cellSpacing=0 borderColor=#000000 cellPadding=0 width=100% bgColor=#ffffff>");
			content.append("<tr>");
			content.append("<th bgcolor='#BDD7EE'>Flow Number</th>");
			content.append("<th bgcolor='#BDD7EE'>Subject</th>");
			content.append("<th bgcolor='#BDD7EE'>Status</th>");
			content.append("<th bgcolor='#BDD7EE'>Complete Date</th>");
			content.append("</tr>");
			String flow_Num = (String) mailInfoMap.get("FLOW_NUM");
			String subject = (String) mailInfoMap.get("CONTENT_SUBJECT");
			String status = (String) mailInfoMap.get("STATUS");
			String complete_Date = (String) mailInfoMap.get("COMPLETE_DATE");
			content.append("<tr>");
			content.append("<td>").append(flow_Num).append("</td>");
			content.append("<td>").append(subject).append("</td>");
			content.append("<td>").append(status).append("</td>");
			content.append("<td>").append(complete_Date).append("</td>");
			content.append("</tr>");
		} else if (sign.equalsIgnoreCase("invalid")) {
			content = new StringBuilder("");
			content.append("<P>Dear Sir,</P><P>Please be noted the mentioned PIF were invalid. You may require to cancel your project(s). Please log in PES to check for detail information. Please PM  take proper actions. Thank you.</P><br/><br/>");
			content.append("<table border=1 cellSpacing=0 borderColor=#000000 cellPadding=0 width=100% bgColor=#ffffff>");
			content.append("<tr>");
			content.append("<th bgcolor='#BDD7EE'>Flow Number</th>");
			content.append("<th bgcolor='#BDD7EE'>Subject</th>");
			content.append("<th bgcolor='#BDD7EE'>Status</th>");
			content.append("<th bgcolor='#BDD7EE'>Complete Date</th>");
			content.append("<th bgcolor='#BDD7EE'>Project Number</th>");
			content.append("<th bgcolor='#BDD7EE'>PM</th>");
			content.append("</tr>");
			String flow_Num = (String) mailInfoMap.get("FLOW_NUM");
			String subject = (String) mailInfoMap.get("CONTENT_SUBJECT");
			String status = (String) mailInfoMap.get("STATUS");
			String complete_Date = (String) mailInfoMap.get("COMPLETE_DATE");
			String project_Number = (String) mailInfoMap.get("PROJECT_NUMBER");
			String pm = (String) mailInfoMap.get("PM");
			content.append("<tr>");
			content.append("<td>").append(flow_Num).append("</td>");
			content.append("<td>").append(subject).append("</td>");
			content.append("<td>").append(status).append("</td>");
			content.append("<td>").append(complete_Date).append("</td>");
			content.append("<td>").append(project_Number).append("</td>");
			content.append("<td>").append(pm).append("</td>");
			content.append("</tr>");
		} else if (sign.equalsIgnoreCase("change")) {
			content = new StringBuilder("");
			content.append("<P>Dear Sir,</P><P>Please be noted the following tasks were Changed. Please log in PES to check for detail information, thank you!</P><br/><br/>");
			content.append("<table border=1 cellSpacing=0 borderColor=#000000 cellPadding=0 width=100% bgColor=#ffffff>");
			content.append("<tr>");
			content.append("<th bgcolor='#BDD7EE'>Flow Number</th>");
			content.append("<th bgcolor='#BDD7EE'>Subject</th>");
			content.append("<th bgcolor='#BDD7EE'>Attribute</th>");
			content.append("<th bgcolor='#BDD7EE'>Value before</th>");
			content.append("<th bgcolor='#BDD7EE'>Value After</th>");
			content.append("<th bgcolor='#BDD7EE'>Modify By</th>");
			content.append("<th bgcolor='#BDD7EE'>Modify Date</th>");
			content.append("</tr>");
			String flow_Num = (String) mailInfoMap.get("FLOW_NUM");
			String subject = (String) mailInfoMap.get("CONTENT_SUBJECT");
			String attribute = (String) mailInfoMap.get("ATTRIBUTE");
			String value_Before = (String) mailInfoMap.get("VALUE_BEFORE");
			String value_after = (String) mailInfoMap.get("VALUE_AFTER");
			String modifier = (String) mailInfoMap.get("MODIFIER");
			String modify_Date = (String) mailInfoMap.get("MODIFIER_DATE");
			content.append("<tr>");
			content.append("<td>").append(flow_Num).append("</td>");
			content.append("<td>").append(subject).append("</td>");
			content.append("<td>").append(attribute).append("</td>");
			content.append("<td>").append(value_Before).append("</td>");
			content.append("<td>").append(value_after).append("</td>");
			content.append("<td>").append(modifier).append("</td>");
			content.append("<td>").append(modify_Date).append("</td>");

			content.append("</tr>");
		} else {
			content = new StringBuilder("");
		}
		return content.toString();
	}

	/**
	 * Inserts one WKF_MAIL_BATCH row per map, in list order, within a single transaction. It
	 * returns Execute successful after commit, or Connection is null if the driver gave none. It
	 * returns an empty string when a ClassNotFoundException or SQLException was caught and the
	 * work rolled back. An empty list commits nothing and still reports success. Each row is found
	 * again by CREATE_DATE alone, so if that value is shared with other rows, the select locks
	 * them too and the update rewrites all of them.
	 */
	public String wirteDataToMailBatch(String sign,
			List<Map<String, Object>> mailInfo) {
		int index = 0;
		String msg = "";
		try {
			// Loads the JDBC driver class named in the properties so DriverManager can find it.
			Class.forName(properties.getProperty("PESjdbc.driver"));
			String debug = properties.getProperty("debug");
			// The debug key must be present, because a missing key makes debug null and equals
			// throws. The value true selects the test URL; any other value selects the production
			// URL.
			if (debug.equals("true")) {
				conn = DriverManager.getConnection(properties
						.getProperty("PESjdbc_Test.url"), properties
						.getProperty("PESdbUser"), properties
						.getProperty("PESdbPassword"));
			} else {
				conn = DriverManager.getConnection(properties
						.getProperty("PESjdbc.url"), properties
						.getProperty("PESdbUser"), properties
						.getProperty("PESdbPassword"));
			}
			if (conn != null) {
				// With auto-commit off, all inserts and body updates commit or roll back together.
				conn.setAutoCommit(false);
				// MAIL_BODY starts as an empty LOB locator from empty_clob(); the select for
				// update below fetches that locator and fills it.
				String sql = "insert into WKF_MAIL_BATCH"
						+ "(FLOW_NUM,FLOW_NO,ROUT_NO,SEND_DATE,SENDER,RECEIVER,SUBJECT,CONTENT,MAIL_YN,MAIL_RESULT,RECEIVER_CC,MAIL_BODY,CREATE_DATE)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,empty_clob(),?)";
				ps = conn.prepareStatement(sql);
				for (index = 0; index < mailInfo.size(); index++) {
					Map<String, Object> mailMap = mailInfo.get(index);
					ps.setString(1, (String) mailMap.get("FLOW_NUM"));
					ps.setString(2, (String) mailMap.get("FLOW_NO"));
					ps.setString(3, (String) mailMap.get("ROUT_NO"));
					ps.setString(4, (String) mailMap.get("SEND_DATE"));
					ps.setString(5, (String) mailMap.get("SENDER"));
					ps.setString(6, (String) mailMap.get("RECEIVER"));
					ps.setString(7, (String) mailMap.get("SUBJECT"));
					ps.setString(8, (String) mailMap.get("CONTENT"));
					ps.setString(9, (String) mailMap.get("MAIL_YN"));
					ps.setString(10, (String) mailMap.get("MAIL_RESULT"));
					ps.setString(11, (String) mailMap.get("RECEIVER_CC"));
					String createDate = (String) mailMap.get("CREATE_DATE");
					ps.setString(12, createDate);
					// The row must be inserted before its body is written, because the select
					// below has to find it.
					ps.executeUpdate();
					// lock the freshly inserted row so its empty CLOB can be filled
					PreparedStatement select = conn
							.prepareStatement("select MAIL_BODY from WKF_MAIL_BATCH where CREATE_DATE=? for update");
					select.setString(1, createDate);
					ss = select;
					rs = select.executeQuery();
					if (rs.next()) {
						// The cast to the Oracle driver's CLOB ties this code to that driver.
						// putString writes the whole body starting at position 1, the first
						// character.
						CLOB clob = (CLOB) rs.getClob(1);
						clob.putString(1L, makeMailBody(sign, mailMap));
						PreparedStatement update = conn
								.prepareStatement("update WKF_MAIL_BATCH set MAIL_BODY=? where CREATE_DATE=?");
						// Binds the filled CLOB back to MAIL_BODY for every row with this
						// CREATE_DATE.
						update.setClob(1, clob);
						update.setString(2, createDate);
						update.executeUpdate();
						update.close();
					}
					// Closes this row's query on each pass; the same objects are closed again in
					// finally, and JDBC treats a repeated close as a no-op.
					if (rs != null) {
						rs.close();
					}
					if (ss != null) {
						ss.close();
					}
				}
				// The commit runs only after every row is written; an exception before it skips
				// the commit and reaches a rollback.
				conn.commit();
				msg = "Execute successful";
			} else {
				msg = "Connection is null";
			}
		} catch (ClassNotFoundException e) {
			try {
				if (conn != null) conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (SQLException e) {
			try {
				// Rolls back every row inserted so far in this call; msg stays empty.
				if (conn != null) conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			// Closes in reverse order of opening; the first SQLException here skips the remaining
			// closes.
			try {
				if (rs != null) {
					rs.close();
				}
				if (ss != null) {
					ss.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return msg;
	}

	/**
	 * Sends every unsent row (MAIL_YN = 'N') for flowNum as an HTML mail and marks it sent right
	 * after its Transport.send. JDBC connections start in auto-commit mode, so each flag update
	 * commits on its own. Any caught exception is printed and stops the loop, so rows already sent
	 * stay marked Y and later rows stay N.
	 */
	public void sendMail(String flowNum) {
		String sql = "select FLOW_NUM,SUBJECT,RECEIVER,SENDER,MAIL_BODY,CREATE_DATE,RECEIVER_CC from WKF_MAIL_BATCH where FLOW_NUM=? and MAIL_YN='N'";
		try {
			Class.forName(properties.getProperty("PESjdbc.driver"));
			String debug = properties.getProperty("debug");
			if (debug.equals("true")) {
				conn = DriverManager.getConnection(properties
						.getProperty("PESjdbc_Test.url"), properties
						.getProperty("PESdbUser"), properties
						.getProperty("PESdbPassword"));
			} else {
				conn = DriverManager.getConnection(properties
						.getProperty("PESjdbc.url"), properties
						.getProperty("PESdbUser"), properties
						.getProperty("PESdbPassword"));
			}
			if (conn != null) {
				PreparedStatement query = conn.prepareStatement(sql);
				query.setString(1, flowNum);
				ss = query;
				rs = query.executeQuery();
				while (rs.next()) {
					String subject = rs.getString("SUBJECT");
					String receiver = rs.getString("RECEIVER");
					String receiverCC = rs.getString("RECEIVER_CC");
					String createDate = rs.getString("CREATE_DATE");
					Clob clob = rs.getClob("MAIL_BODY");
					Reader reader = clob.getCharacterStream();
					// The buffer is sized from clob.length() cast to int. readFully fills it
					// completely or throws EOFException, which the IOException catch handles.
					char[] chs = new char[(int) clob.length()];
					IOUtils.readFully(reader, chs);
					String content = new String(chs);
					reader.close();
					Properties props = new Properties();
					Session mailSession = Session.getInstance(props, null);
					MimeMessage msg = new MimeMessage(mailSession);

					props.put("mail.host", properties
							.getProperty("MAIL_HOST_NAME"));
					props.put("mail.transport.protocol", "smtp");
					List<InternetAddress> list = new ArrayList<InternetAddress>();
					// RECEIVER is a comma-separated list. An entry without @ gets the fixed
					// default domain appended, so user1 becomes user1 at that domain, while an
					// entry that already holds @ is kept as written.
					String[] receivers = receiver.split(",");
					// bare user names get the default mail domain
					for (int i = 0; i < receivers.length; ++i) {
						if (receivers[i].indexOf("@") != -1) {
							list.add(new InternetAddress(receivers[i]));
						} else {
							list.add(new InternetAddress(receivers[i] + "@corp.example"));
						}
					}

					InternetAddress[] address = list.toArray(new InternetAddress[list.size()]);

					msg.setRecipients(Message.RecipientType.TO, address);
					// Encoding the subject as UTF-8 keeps non-ASCII text intact in the header.
					msg.setSubject(subject, "UTF-8");
					// CC is optional: null or empty leaves the message without CC recipients. Its
					// entries follow the same default-domain rule as TO.
					if (receiverCC != null && receiverCC.length() != 0) {
						List<InternetAddress> listcc = new ArrayList<InternetAddress>();
						String[] receiversCC = receiverCC.split(",");
						for (int i = 0; i < receiversCC.length; ++i) {
							if (receiversCC[i].indexOf("@") != -1) {
								listcc.add(new InternetAddress(receiversCC[i]));
							} else {
								listcc.add(new InternetAddress(receiversCC[i] + "@corp.example"));
							}
						}
						InternetAddress[] addressCC = listcc.toArray(new InternetAddress[listcc.size()]);
						msg.setRecipients(Message.RecipientType.CC, addressCC);
					}
					// The HTML is sent as the single part of a multipart body.
					Multipart mp = new MimeMultipart();

					MimeBodyPart mbp = new MimeBodyPart();

					// Every backslash is removed from the stored HTML before sending; for example,
					// a\b becomes ab.
					content = content.replace("\\", "");
					mbp.setContent(content, "text/html;charset=UTF-8");
					mp.addBodyPart(mbp);
					msg.setContent(mp);
					// A send failure throws MessagingException before the update, so this row
					// stays N.
					Transport.send(msg);
					// Marks the row by CREATE_DATE, the same key that wirteDataToMailBatch uses,
					// so any other row with that date is marked too.
					String sql_update = "update WKF_MAIL_BATCH set MAIL_YN='Y' where CREATE_DATE=?";

					PreparedStatement update = conn.prepareStatement(sql_update);
					update.setString(1, createDate);
					update.executeUpdate();
					update.close();
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AddressException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ss != null) {
					ss.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty entry point; running the class does nothing.
	 */
	public static void main(String[] args) {

	}

}
