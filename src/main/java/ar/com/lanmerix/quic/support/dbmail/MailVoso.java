/*
 * Sends one mail per task through JavaMail, building the session from System properties that fall
 * back to localhost defaults. doInBackground runs off the main thread and returns an error string.
 * onPostExecute turns that string into one of the two nested event types, so callers learn the
 * result only from the bus. The same text serves as subject and body, and the PDF follows it as a
 * second part.
 */
package ar.com.lanmerix.quic.support.dbmail;

import android.os.AsyncTask;

import ar.com.lanmerix.quic.support.eventbus.EventBusWrapper;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mails a VOSO PDF as an attachment, in the background, over SMTP without authentication. The
 * outcome is posted on the EventBusWrapper as MailVosoSentSuccess or MailVosoSentFailure.
 */
public class MailVoso extends AsyncTask<Void, Void, String> {

	/**
	 * Each address setting is read from the System properties at send time, and the paired default
	 * is used when the property is unset.
	 */
	private static final String HOST_PROPERTY = "quic.mail.host";
	private static final String HOST_DEFAULT = "localhost";
	private static final String PORT_PROPERTY = "quic.mail.port";
	private static final String PORT_DEFAULT = "25";
	private static final String FROM_PROPERTY = "quic.mail.from";
	private static final String FROM_DEFAULT = "quic@localhost";
	private static final String TO_PROPERTY = "quic.mail.to";
	private static final String TO_DEFAULT = "voso@localhost";

	/**
	 * Twenty seconds, used for connecting, reading and writing, so a silent server ends the task
	 * with an error instead of blocking it.
	 */
	private static final String TIMEOUT_MILLIS = "20000";

	private final File pdf;
	private final String text;

	/**
	 * A pdf that cannot be read shows up as a failure when the message is built or sent.
	 */
	public MailVoso(File pdf, String text) {
		this.pdf = pdf;
		this.text = text;
	}

	/**
	 * Returns null when the mail was sent, otherwise the reason it was not.
	 */
	@Override
	protected String doInBackground(Void... params) {
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", System.getProperty(HOST_PROPERTY, HOST_DEFAULT));
			props.put("mail.smtp.port", System.getProperty(PORT_PROPERTY, PORT_DEFAULT));
			props.put("mail.smtp.auth", "false");
			props.put("mail.smtp.connectiontimeout", TIMEOUT_MILLIS);
			props.put("mail.smtp.timeout", TIMEOUT_MILLIS);
			props.put("mail.smtp.writetimeout", TIMEOUT_MILLIS);

			Session session = Session.getInstance(props);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(System.getProperty(FROM_PROPERTY, FROM_DEFAULT)));
			// InternetAddress.parse accepts a comma-separated list, so the property can name
			// several recipients.
			message.setRecipients(Message.RecipientType.TO,
					InternetAddress.parse(System.getProperty(TO_PROPERTY, TO_DEFAULT)));
			message.setSubject(text, "UTF-8");
			message.setSentDate(new Date());

			MimeBodyPart body = new MimeBodyPart();
			body.setText(text, "UTF-8");
			MimeBodyPart attachment = new MimeBodyPart();
			attachment.attachFile(pdf, "application/pdf", null);

			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(body);
			multipart.addBodyPart(attachment);
			message.setContent(multipart);

			Transport.send(message);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// Some exceptions carry no message, so toString is used instead. The result is never
			// null, which keeps failure distinct from success.
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}

	@Override
	protected void onPostExecute(String error) {
		// Runs on the main thread, so the event is posted from there.
		if (error == null) {
			EventBusWrapper.post(new MailVosoSentSuccess());
		} else {
			EventBusWrapper.post(new MailVosoSentFailure(error));
		}
	}

	public static class MailVosoSentSuccess {

		public MailVosoSentSuccess() {
		}
	}

	public static class MailVosoSentFailure {

		private final String error;

		public MailVosoSentFailure(String error) {
			this.error = error;
		}

		public String getError() {
			return error;
		}
	}
}
