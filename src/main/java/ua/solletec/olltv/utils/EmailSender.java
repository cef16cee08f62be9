package ua.solletec.olltv.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends a plain-text mail through the SMTP server of the account's domain (smtp.&lt;domain&gt;,
 * port 587, STARTTLS), logging in when a password is given. It blocks, so call it off the UI
 * thread; a refusal or a network error is thrown.
 */
public class EmailSender {

    private static final int PORT = 587;

    private final String mUser;
    private final String mPassword;

    public EmailSender(String user, String password) {
        mUser = user.trim();
        mPassword = password;
    }

    /**
     * @param recipients one address or several separated by commas
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws IOException {
        String host = "smtp." + mUser.substring(mUser.indexOf('@') + 1);
        Socket plain = new Socket(host, PORT);
        try {
            Session session = new Session(plain);
            session.expect(220);
            session.command("EHLO localhost", 250);
            session.command("STARTTLS", 220);
            SSLSocket secure = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(plain, host, PORT, true);
            secure.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, secure.getSession())) {
                throw new IOException("Mail server certificate does not match " + host);
            }
            session = new Session(secure);
            session.command("EHLO localhost", 250);
            if (mPassword != null && !mPassword.isEmpty()) {
                session.command("AUTH LOGIN", 334);
                session.command(base64(mUser), 334);
                session.command(base64(mPassword), 235);
            }
            session.command("MAIL FROM:<" + sender.trim() + ">", 250);
            for (String recipient : recipients.split(",")) {
                session.command("RCPT TO:<" + recipient.trim() + ">", 250);
            }
            session.command("DATA", 354);
            String message = "From: " + sender.trim() + "\r\n"
                    + "To: " + recipients.trim() + "\r\n"
                    + "Subject: " + subject + "\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n"
                    + "\r\n"
                    // a line that starts with a dot is sent with one more, as SMTP requires
                    + (body.startsWith(".") ? "." : "") + body.replace("\r\n", "\n").replace("\n", "\r\n").replace("\r\n.", "\r\n..")
                    + "\r\n.";
            session.command(message, 250);
            session.command("QUIT", 221);
        } finally {
            plain.close();
        }
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * One SMTP conversation: each command is answered with a code; another code is an error.
     */
    private static class Session {

        private final BufferedReader mIn;
        private final OutputStream mOut;

        Session(Socket socket) throws IOException {
            mIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            mOut = socket.getOutputStream();
        }

        void command(String line, int expectedCode) throws IOException {
            mOut.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
            mOut.flush();
            expect(expectedCode);
        }

        void expect(int expectedCode) throws IOException {
            String reply;
            do {
                reply = mIn.readLine();
                if (reply == null) {
                    throw new IOException("Mail server closed the connection");
                }
                // "250-..." continues the reply, "250 ..." ends it
            } while (reply.length() > 3 && reply.charAt(3) == '-');
            if (!reply.startsWith(String.valueOf(expectedCode))) {
                throw new IOException("Mail server answered: " + reply);
            }
        }
    }
}
