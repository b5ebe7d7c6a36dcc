/*
 * Builds and sends one SMTP message per call to send, choosing its subject, recipients, body and
 * attachments from an integer kind flag and from static fields of MainActivity. The constructor
 * picks the account password from MainActivity._user, sets the sender and default texts, creates
 * the shared multipart and installs a MailcapCommandMap so JavaMail can find handlers for text,
 * multipart and message content. send builds connection properties with _setProperties, opens a
 * Session that uses this object as its Authenticator through getPasswordAuthentication, assembles
 * the message and tries to send it, making one second attempt if the first throws. It returns
 * false when the opening field check fails, or when a kind listed in its final check still has its
 * error flag set.
 */
package com.example.bookscanner2;

import android.util.Log;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

// Sends receipts, reports, reorders and data dumps by SMTP.
final class Mail extends Authenticator {
    
    /**
     * The connect calls in send pass the number 587 directly, so changing _port alone only changes
     * the mail.smtp.port property built by _setProperties.
     */
    private String _host = "smtp.gmail.com";
    private String _port = "587";
    /**
     * Chosen once in the constructor and read by send, getPasswordAuthentication and
     * _setProperties.
     */
    private String _pass;
    /**
     * Copied from MainActivity.userEmail at construction, so a later change to userEmail does not
     * reach this field, although kinds 4 and 8 read userEmail directly.
     */
    private String _to;
    private String _from;
    /**
     * send overwrites this field for kinds 2, 3, 6, 7 and 8, and the new value stays for any later
     * call on the same object.
     */
    private String _subject;
    private String _body;
    private boolean _debuggable;
    private boolean _auth;
    /**
     * Created once per Mail object and appended to on every send, so parts from an earlier call on
     * the same object stay in it.
     */
    private Multipart _multipart;
    /**
     * Used only by the reorder branch of the second attempt, which builds a fresh multipart here
     * on each such retry.
     */
    private Multipart multipartErr;
    
 
    /**
     * Reads MainActivity.schoolName and MainActivity._user, so both must be non-null or indexOf or
     * equals throws a NullPointerException.
     */
    public Mail() {
        // This writes the static MainActivity._user, so the switch persists for every later Mail
        // object and for other readers of that field. For example, a schoolName containing "-SR"
        // sets the second account here, which then matches the check below and selects the
        // alternate password.
        if ((MainActivity.schoolName.indexOf("-SR") >= 0)){
            MainActivity._user = "scanner30@mail.example";
        }
        if ((MainActivity._user.equals("scanner20@mail.example")) || (MainActivity._user.equals("scanner30@mail.example"))){
                _pass = "YOUR_ALT_PASSWORD";
                System.out.println("using scanner20");
        }else {
            _pass = "YOUR_PASSWORD";
        }
        System.out.println("================================> email = " + MainActivity._user);
        System.out.println("_user = " + MainActivity._user);
        _to = MainActivity.userEmail;
        _from = "AcmeBooks";
        _subject = "Acme Books Receipt";
        _body = "----";
        // Both flags are true here, so _setProperties always adds the mail.debug and
        // mail.smtp.auth entries.
        _debuggable = true;
        _auth = true;
        _multipart = new MimeMultipart();
 
        // setDefaultCommandMap replaces the process-wide default used by every DataHandler, and
        // each new Mail object installs it again.
        MailcapCommandMap mc = new MailcapCommandMap();
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed; x-java-fallback-entry=true");
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mc);
    }

    /**
     * dataFileName is relative to MainActivity.pathName and is attached for kinds 4 and 5.
     * emailReceiptArray supplies the body text for kinds 1, 2, 6, 7 and 8. Judging by the subjects
     * set below, 4 is a reorder, 5 a history dump with backup files, 6 books bought with profits,
     * 7 end-of-fair calculations, 8 a coming-soon list, and 2 and 3 reports.
     */
    public boolean send(String dataFileName, int emailDataFlag, String[] emailReceiptArray) throws Exception {
        boolean result = true;
        int emailErrorFlag = 0;
        // The names are joined with no separator added; for example, pathName "/data/" and "r.csv"
        // give "/data/r.csv".
        String pathDataFileName=MainActivity.pathName.concat(dataFileName);
        System.out.println("=====================> send and pathDataFileName = " + pathDataFileName);

        Properties props = _setProperties();
 
        // _from, _subject and _body are set to non-empty values by the constructor, so in practice
        // this check turns on _user, _pass, _to and on setBody not having emptied the body. A null
        // in any of these throws instead of reaching the else branch.
        if(!MainActivity._user.equals("") && !_pass.equals("") && _to.length() > 0 && !_from.equals("") && !_subject.equals("") && !_body.equals("")) {
            // getInstance creates a new Session on each call rather than the shared default one,
            // and passes this object as the authenticator.
            Session session = Session.getInstance(props, this);
 
            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(_from));
            InternetAddress[] addressTo = new InternetAddress[1];
            addressTo[0] = new InternetAddress(_to);
            msg.setRecipients(MimeMessage.RecipientType.TO, addressTo);
            // Kinds 1, 4 and 5 keep the current _subject here; kinds 4 and 5 replace the message
            // subject later with their own msg.setSubject call.
            if (emailDataFlag == 6){
                _subject = MainActivity.schoolName.concat(" - ").concat(MainActivity.fullSchoolName).concat(" End of Fair Books Purchased With Profits");
            }else if (emailDataFlag == 7){
                _subject = MainActivity.schoolName.concat(" - ").concat(MainActivity.fullSchoolName).concat(" End of Fair Calculations");
            }else if (emailDataFlag == 8){
                _subject = MainActivity.schoolName.concat(" - ").concat(MainActivity.fullSchoolName).concat(" Coming Soon List");
            }else if ((emailDataFlag == 2) || (emailDataFlag == 3)){
                _subject = MainActivity.schoolName.concat(" - ").concat(MainActivity.fullSchoolName).concat(" Report");
            }
            msg.setSubject(_subject);
            msg.setSentDate(new Date());

            // setup message body
            MimeBodyPart messageBodyPart = new MimeBodyPart();
            if ((emailDataFlag == 1) || (emailDataFlag == 2) || (emailDataFlag == 6) || (emailDataFlag == 7) || (emailDataFlag == 8)) {
                // Kind 6 sends to the user and to ourEmail.
                if (emailDataFlag == 6){
                    InternetAddress[] addressTo2 = new InternetAddress[2];
                    addressTo2[0] = new InternetAddress(_to);
                    addressTo2[1] = new InternetAddress(MainActivity.ourEmail);
                    msg.setRecipients(MimeMessage.RecipientType.TO, addressTo2);
                }
                // Kind 8 sends to ourEmail, to the south or reorder address chosen by the "-SR"
                // marker, and to the user.
                if (emailDataFlag == 8){
                    InternetAddress[] addressTo2 = new InternetAddress[3];
                    addressTo2[0] = new InternetAddress(MainActivity.ourEmail);
                    if ((MainActivity.schoolName.indexOf("-SR") >= 0)){
                        System.out.println("coming soon mail===>found -SR so sending to south gmail 1");
                        addressTo2[1] = new InternetAddress(MainActivity.ourEmailSouth);
                    }else{
                        System.out.println("coming soon mail===>NO -SR so sending to acme gmail 1");
                        addressTo2[1] = new InternetAddress(MainActivity.ourReorderEmail);
                    }
                    addressTo2[2] = new InternetAddress(MainActivity.userEmail);
                    msg.setRecipients(MimeMessage.RecipientType.TO, addressTo2);
                }
                // first entry holds the line count, the rest are receipt lines
                int sizeOfReceipt = Integer.valueOf(emailReceiptArray[0]);
                String receiptString=" ";
                // The text starts as one space, and each pass reads the current content back and
                // appends the next line with no separator. For example, {"2", "Line1\n",
                // "Line2\n"} gives " Line1\nLine2\n".
                messageBodyPart.setText(receiptString);
                if (sizeOfReceipt > 0) {
                    for (int y=1;y<=sizeOfReceipt;y++) {
                        receiptString = messageBodyPart.getContent().toString() +emailReceiptArray[y];
                        messageBodyPart.setText(receiptString);
                    }
                }
            }
            // Kind 4 adds the text part now, then replaces messageBodyPart with the file part.
            // That file part is added to the multipart by the else branch after the kind 5 block.
            if (emailDataFlag == 4){
                messageBodyPart.setText("See Attachments");
                _multipart.addBodyPart(messageBodyPart);
                messageBodyPart = new MimeBodyPart();
                DataSource source = new FileDataSource(pathDataFileName);
                messageBodyPart.setDataHandler(new DataHandler(source));
                msg.setSubject(MainActivity.schoolName.concat(" - ").concat(MainActivity.fullSchoolName).concat(" Reorder"));
                File checkFileSize = new File(pathDataFileName);
                // An empty file is still attached by that later step, but without a file name.
                if (checkFileSize.length() > 0){
                    messageBodyPart.setFileName(pathDataFileName);
                }
                // The user gets a copy only while sendEmailToUser is 1, and the flag is reset to 0
                // here, so it must be set again before each send that should reach the user. The
                // retry path builds its own two-address list without the user.
                if (MainActivity.sendEmailToUser == 1){
                    InternetAddress[] addressTo2 = new InternetAddress[3];
                    addressTo2[0] = new InternetAddress(MainActivity.ourEmail);
                    if ((MainActivity.schoolName.indexOf("-SR") >= 0)){
                        System.out.println("mail===>found -SR so sending to south gmail 1");
                        addressTo2[1] = new InternetAddress(MainActivity.ourEmailSouth);
                    }else{
                        System.out.println("mail===>NO -SR so sending to acme gmail 1");
                        addressTo2[1] = new InternetAddress(MainActivity.ourReorderEmail);
                    }
                    addressTo2[2] = new InternetAddress(MainActivity.userEmail);
                    msg.setRecipients(MimeMessage.RecipientType.TO, addressTo2);
                    MainActivity.sendEmailToUser = 0;
                }else{
                    InternetAddress[] addressTo2 = new InternetAddress[2];
                    addressTo2[0] = new InternetAddress(MainActivity.ourEmail);
                    if ((MainActivity.schoolName.indexOf("-SR") >= 0)){
                        System.out.println("mail===>found -SR so sending to south gmail 2");
                        addressTo2[1] = new InternetAddress(MainActivity.ourEmailSouth);
                    }else{
                        System.out.println("mail===>NO -SR so sending to acme gmail 2");
                        addressTo2[1] = new InternetAddress(MainActivity.ourReorderEmail);
                    }
                    msg.setRecipients(MimeMessage.RecipientType.TO, addressTo2);
                }
            }
            System.out.println("********************* Mail ===> emailDataFlag = "+ emailDataFlag);
            // Kind 5 sends a text part, the named data file when it is non-empty, and the backup
            // files below, to ourEmail unless the prepaids check changes the recipients.
            if (emailDataFlag == 5){
                messageBodyPart.setText("See Attachments");
                _multipart.addBodyPart(messageBodyPart);
                messageBodyPart = new MimeBodyPart();
                DataSource source = new FileDataSource(pathDataFileName);
                messageBodyPart.setDataHandler(new DataHandler(source));
                msg.setSubject(MainActivity.schoolName.concat(" - ").concat(MainActivity.fullSchoolName).concat(" Book Fair History - ").concat(MainActivity.uniqueAddress));
                InternetAddress[] addressTo2 = new InternetAddress[1];
                addressTo2[0] = new InternetAddress(MainActivity.ourEmail);
                msg.setRecipients(MimeMessage.RecipientType.TO, addressTo2);
                File checkFileSize = new File(pathDataFileName);
                if (checkFileSize.length() > 0){
                    messageBodyPart.setFileName(pathDataFileName);
                    _multipart.addBodyPart(messageBodyPart);
                }
                //------------------------------------> send all the backup files <---------------------
                // receipts
                messageBodyPart = new MimeBodyPart();
                // The receipts file is attached without a size check, unlike the other backup
                // files.
                source = new FileDataSource(MainActivity.pathName.concat(MainActivity.receiptsFileName));
                messageBodyPart.setDataHandler(new DataHandler(source));
                messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.receiptsFileName));
                _multipart.addBodyPart(messageBodyPart);
                // bookBucks
                pathDataFileName=MainActivity.pathName.concat(MainActivity.bookBucksFileName);
                checkFileSize = new File(pathDataFileName);
                if (checkFileSize.length() > 0){
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.bookBucksFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.bookBucksFileName));
                    _multipart.addBodyPart(messageBodyPart);
                }
                // prepaids

                pathDataFileName=MainActivity.pathName.concat(MainActivity.prepaidsFileName);
                checkFileSize = new File(pathDataFileName);
                System.out.println("******************************* Mail====>attempting data dump and prepaids file size = " + checkFileSize.length());
                if (checkFileSize.length() > 0) {
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.prepaidsFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.prepaidsFileName));
                    _multipart.addBodyPart(messageBodyPart);
                    System.out.println("******************************* Mail====>getting prepaids file and schoolName = " + MainActivity.schoolName);
                    System.out.println("******************************* Mail====>getting prepaids file and schoolName.indexOf(-SR) = " + MainActivity.schoolName.indexOf("-SR"));
                    // The recipients change only when the prepaids file is non-empty and the
                    // school has the "-SR" marker; otherwise only ourEmail receives the dump.
                    if (MainActivity.schoolName.indexOf("-SR") >= 0) {
                        System.out.println("mail===>found -SR so sending to south gmail 3");
                        InternetAddress[] addressTo3 = new InternetAddress[2];
                        addressTo3[0] = new InternetAddress(MainActivity.ourEmail);
                        addressTo3[1] = new InternetAddress(MainActivity.ourEmailSouth);
                        msg.setRecipients(MimeMessage.RecipientType.TO, addressTo3);
                    }
                }
                // eofCalcs
                pathDataFileName=MainActivity.pathName.concat(MainActivity.eofCalcsFileName);
                checkFileSize = new File(pathDataFileName);
                if (checkFileSize.length() > 0) {
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.eofCalcsFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.eofCalcsFileName));
                    _multipart.addBodyPart(messageBodyPart);
                }
                // eofBooks
                pathDataFileName=MainActivity.pathName.concat(MainActivity.eofBooksFileName);
                checkFileSize = new File(pathDataFileName);
                if (checkFileSize.length() > 0) {
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.eofBooksFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.eofBooksFileName));
                    _multipart.addBodyPart(messageBodyPart);
                }

                // itemized
                pathDataFileName=MainActivity.pathName.concat(MainActivity.itemizedFileName);
                checkFileSize = new File(pathDataFileName);
                if (checkFileSize.length() > 0) {
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.itemizedFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.itemizedFileName));
                    _multipart.addBodyPart(messageBodyPart);
                }

                // summary
                pathDataFileName=MainActivity.pathName.concat(MainActivity.summaryFileName);
                checkFileSize = new File(pathDataFileName);
                if (checkFileSize.length() > 0) {
                    messageBodyPart = new MimeBodyPart();
                    source = new FileDataSource(MainActivity.pathName.concat(MainActivity.summaryFileName));
                    messageBodyPart.setDataHandler(new DataHandler(source));
                    messageBodyPart.setFileName(MainActivity.pathName.concat(MainActivity.summaryFileName));
                    _multipart.addBodyPart(messageBodyPart);
                }
            }else {
                // For every kind except 5, the single pending part goes in here: the receipt text
                // for kinds 1, 2, 6, 7 and 8, or the reorder file for kind 4.
                _multipart.addBodyPart(messageBodyPart);
            }
            msg.setContent(_multipart);
            Transport transport;
            transport = session.getTransport("smtp");
            System.out.println("==========> send just created smtp session");
            try{
                session.setDebug(true);
                System.out.println("==========> send just set debug true");
                try{
                // If connect throws, the error flag is set and execution goes on to sendMessage.
                // If sendMessage then throws, the outer catch starts the second attempt.
                transport.connect(_host, 587, MainActivity._user, _pass);
                }catch (Exception e){
                    System.out.println("==========> Error in imbedded try trying to connect");
                    emailErrorFlag = 1;
                }
                System.out.println("==========> send just set up connect");
                try{
                    // Sends to every recipient already set on the message, including any list
                    // replaced by the kind-specific branches above.
                    transport.sendMessage(msg, msg.getAllRecipients());
                    System.out.println("==========> send just set up sendMessage");
                }finally{
                    // closed also when sending throws; close does nothing if the connect failed
                    transport.close();
                }
                System.out.println("==========> send just closed transport");
            }catch (Exception e){
                // second attempt: reorders are rebuilt from the new reorder file, everything else is resent as is
                System.out.println("connection exception...trying again");
                // The first attempt failed, so only a resend below clears the error flag.
                emailErrorFlag = 1;
                // Any exception in the second attempt is caught below, so the flag stays 1 and
                // send returns false for the kinds listed in the final check.
                try{
                    session.setDebug(true);
                    // The reorder retry checks the size of newReorderFileName, the file it
                    // attaches. If that file is empty, nothing is resent, the error flag stays
                    // set, and send returns false.
                    if (emailDataFlag == 4){
                        messageBodyPart = new MimeBodyPart();
                        messageBodyPart.setText("See Attachments");
                        multipartErr = new MimeMultipart();
                        multipartErr.addBodyPart(messageBodyPart);
                        pathDataFileName=MainActivity.pathName.concat(MainActivity.newReorderFileName);
                        File checkFileSizeErr = new File(pathDataFileName);
                        // session2 backs msgErr, while transport2 comes from the original session,
                        // which has the same properties and authenticator.
                        Session session2 = Session.getInstance(props, this);
                        if (checkFileSizeErr.length() > 0){
                            MimeMessage msgErr = new MimeMessage(session2);
                            msgErr.setFrom(new InternetAddress(_from));
                            msgErr.setSubject(MainActivity.schoolName.concat(" - ").concat(MainActivity.fullSchoolName).concat(" Reorder"));
                            InternetAddress[] addressTo2Err = new InternetAddress[2];
                            addressTo2Err[0] = new InternetAddress(MainActivity.ourEmail);
                            if ((MainActivity.schoolName.indexOf("-SR") >= 0)){
                                System.out.println("mail===>found -SR so sending to south gmail 4");
                                addressTo2Err[1] = new InternetAddress(MainActivity.ourEmailSouth);
                            }else{
                                System.out.println("mail===>NO -SR so sending to acme gmail 4");
                                addressTo2Err[1] = new InternetAddress(MainActivity.ourReorderEmail);
                            }
                            msgErr.setRecipients(MimeMessage.RecipientType.TO, addressTo2Err);
                            MimeBodyPart messageBodyPartErr = new MimeBodyPart();
                            DataSource sourceErr = new FileDataSource(MainActivity.pathName.concat(MainActivity.newReorderFileName));
                            messageBodyPartErr.setDataHandler(new DataHandler(sourceErr));
                            messageBodyPartErr.setFileName(MainActivity.pathName.concat(MainActivity.newReorderFileName));
                            multipartErr.addBodyPart(messageBodyPartErr);
                            msgErr.setContent(multipartErr);
                            Transport transport2;
                            transport2 = session.getTransport("smtp");
                            transport2.connect(_host, 587, MainActivity._user,_pass);
                            try{
                                // Sends only to the two addresses built for the retry, so the user
                                // copy chosen by sendEmailToUser is not repeated.
                                transport2.sendMessage(msgErr, addressTo2Err);
                                emailErrorFlag = 0;
                            }finally{
                                transport2.close();
                            }
                        }
                    }else {
                        // The static Transport.send connects with the given user and password
                        // through the message's own session. It resends the same message, with all
                        // its parts and recipients.
                        Transport.send(msg, MainActivity._user, _pass);
                        emailErrorFlag = 0;
                        System.out.println("==========> send just attempted 2nd send");
                    }
                }catch (Exception econnect){
                    System.out.println("connection exception...2nd time #1");
                    econnect.printStackTrace();
                    emailErrorFlag = 1;
                    System.out.println("connection exception...2nd time");
                }
                System.out.println("Leaving after trying twice...");
            }
            System.out.println("closing transport");
            // The single | and & work on booleans without short-circuiting, which gives the same
            // result here because the operands have no side effects. Kind 3 and any kind not
            // listed return true even when both attempts failed.
            if (((emailDataFlag == 4) | (emailDataFlag == 1) | (emailDataFlag == 2) | (emailDataFlag == 5) | (emailDataFlag == 6) | (emailDataFlag == 7) | (emailDataFlag == 8)) & (emailErrorFlag != 0)){
                System.out.println("==========> returning from send with ERROR");
                result = false;
            }else{
                System.out.println("==========> returning from send with no error");
                result = true;
            }

        } else {
            result = false;
            Log.v("in send", "something must have been null in long if statement");
        }
        return result;
    }
 
    @Override
    public PasswordAuthentication getPasswordAuthentication() {
	    System.out.println("in passwordAuthentication");
        return new PasswordAuthentication(MainActivity._user, _pass);
    }
 
    /**
     * Builds a new Properties object on each call, combining the host, port, STARTTLS and the
     * debug and auth flags with the current account.
     */
    private Properties _setProperties() {
	    Log.v("PW Auth", "setting properties......");
        Properties props = new Properties();
 
        props.put("mail.smtp.host", _host);
 
        if(_debuggable) {
            props.put("mail.debug", "true");
        }
 
        if(_auth) {
            props.put("mail.smtp.auth", "true");
        }
 
        props.put("mail.smtp.user", MainActivity._user);
        props.put("mail.smtp.password", _pass);
        props.put("mail.smtp.starttls.enable", "true");
 
        props.put("mail.smtp.port", _port);
 
        return props;
    }

    public String getBody() {
        return _body;
    }
 
    /**
     * The body text is used only by the check at the start of send, so setting an empty string
     * makes send return false without sending.
     */
    public void setBody(String _body) {
        this._body = _body;
    }

}
