/*
 * Sends one plain-text email through JavaMail using settings held in mutable fields. Callers set
 * host, port, user, password, sender address and the auth and TLS flags through the setters, then
 * call send. send builds a fresh Session from the current field values on every call, so a change
 * takes effect on the next send.
 */
package ar.com.quabedex.inet;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailToolkit {

	public enum Protocol {
		SMTP, POP3, IMAP4
	}

	private String senderAddress = "";
	private Protocol protocol = Protocol.SMTP;
	private Boolean auth = false;
	private Boolean tls = false;
	private String host = "";
	private String password = "";
	private Integer port = -1;
	private String user = "";

	/**
	 * Returns true only once the message has been handed to the transport. Any MessagingException,
	 * including one from a malformed sender or receiver address, is logged at SEVERE and rethrown
	 * wrapped in a RuntimeException, so callers never get false.
	 */
	public boolean send(String recieverAddress, String subject, String messageText) {
		try {
			// set properties
			Properties props = new Properties();
			// Only mail.smtp.* keys are set, whichever protocol is chosen; the boolean and port
			// fields are stored as their string forms, so the default port -1 becomes "-1".
			props.setProperty("mail.smtp.host", host);
			props.setProperty("mail.smtp.starttls.enable", String.valueOf(tls));
			props.setProperty("mail.smtp.port", String.valueOf(port));
			props.setProperty("mail.smtp.user", user);
			props.setProperty("mail.smtp.auth", String.valueOf(auth));

			Session session = Session.getInstance(props);

			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(senderAddress));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(recieverAddress));
			message.setSubject(subject);
			message.setText(messageText);

			// The transport name is the enum constant lowercased, e.g. SMTP gives "smtp"; the
			// credentials go to connect rather than to a Session authenticator.
			Transport t = session.getTransport(protocol.toString().toLowerCase());
			t.connect(user, password);
			t.sendMessage(message, message.getAllRecipients());
			t.close();
			return true;
		} catch (MessagingException ex) {
			Logger.getLogger(EmailToolkit.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		}
	}

	public String getPasword() {
		return this.password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public Integer getPort() {
		return this.port;
	}

	public void setPort(Integer value) {
		this.port = value;
	}

	public String getSenderAddress() {
		return this.senderAddress;
	}

	public void setSenderAddress(String value) {
		this.senderAddress = value;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String value) {
		this.user = value;
	}

	public void setAuth(boolean value) {
		this.auth = value;
	}

	public void setTls(boolean value) {
		this.tls = value;
	}

	public void setHost(String value) {
		this.host = value;
	}

}
