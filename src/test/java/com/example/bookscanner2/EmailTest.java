package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The email jobs, each read back from the SMTP stand-in (stubs/smtp.sh) by IMAP. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    @Test
    public void paperlessReceiptOfACashSaleReachesTheTypedAddress() throws Exception {
        // true picks the paperless option, so checkout ends in the email-or-not question rather
        // than printing.
        MainActivity activity = startWithPrinterOff(true);
        MainActivity.BookInfo book = MainActivity.bookList.get(2);
        sellForCash(activity, book);
        String address = uniqueAddress("receipt");
        emailTo(address);

        MimeMessage mail = mailAfter(address, 0, null);
        assertEquals(address, mail.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("Acme Books Receipt", mail.getSubject());
        assertTrue(bodyOf(mail), bodyOf(mail).contains(book.title));
        // The receipt records the 50 cash tendered in sellForCash.
        assertTrue(bodyOf(mail), bodyOf(mail).contains("Cash = $50"));
    }

    @Test
    public void emailedReportArrives() throws Exception {
        MainActivity activity = startWithPrinterOff(false);
        // false turns the printer off without picking the paperless option. The report itself then
        // asks for an address after it is submitted.
        sellForCash(activity, MainActivity.bookList.get(4));
        BookFairChairDuties chair = openChairDuties(activity);
        ((Button) chair.findViewById(R.id.send_report)).performClick();
        // NEGATIVE picks the summary report.
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.NEGATIVE);
        ReportSelection report = AppTestSupport.startedActivity(chair, ReportSelection.class);
        ListView days = report.findViewById(R.id.list);
        // performItemClick on position 0 checks the first day in the list, which holds the sale
        // made above.
        days.performItemClick(days.getChildAt(0), 0, days.getItemIdAtPosition(0));
        ((Button) report.findViewById(R.id.submit)).performClick();
        AppTestSupport.returnResult(chair, report);
        AppTestSupport.returnResult(activity, chair);
        String address = uniqueAddress("report");
        emailTo(address);

        MimeMessage mail = mailAfter(address, 0, null);
        assertEquals(MainActivity.schoolName + " - " + MainActivity.fullSchoolName + " Report", mail.getSubject());
        assertTrue(bodyOf(mail), bodyOf(mail).contains("$" + MainActivity.bookList.get(4).price));
    }

    @Test
    public void submittedReorderArrivesWithTheNewReorderFile() throws Exception {
        MainActivity activity = AppTestSupport.startMain();
        MainActivity.BookInfo book = MainActivity.bookList.get(5);
        submitReorder(activity, book);
        // the reorder upload to the fair server may put its own dialog on top of these
        String address = uniqueAddress("reorder");
        // The reorder's dialogs are found by title rather than taken as the latest dialog, because
        // the upload dialog may be on top.
        answer(dialogTitled("Email Address"), address);
        AppTestSupport.clickButton(dialogTitled("Is this the correct email?"), AppTestSupport.POSITIVE);

        MimeMessage mail = mailAfter(address, 0, null);
        // A reorder goes to the store's general address, then its reorder address, then the typed
        // one, in that order.
        assertEquals(Arrays.asList(MainActivity.ourEmail, MainActivity.ourReorderEmail, address), recipients(mail));
        assertEquals(MainActivity.schoolName + " - " + MainActivity.fullSchoolName + " Reorder", mail.getSubject());
        assertEquals("See Attachments", bodyOf(mail));
        assertEquals(Arrays.asList(MainActivity.newReorderFileName), attachmentNames(mail));
        // Part 0 is the text body, so part 1 is the new reorder file and must contain the scanned
        // barcode.
        assertTrue(attachment(mail, 1), attachment(mail, 1).contains(book.barcode));
        // The same Message-ID in both store mailboxes shows that one message reached both
        // addresses.
        assertTrue(messageIds(MainActivity.ourReorderEmail).contains(mail.getMessageID()));
        assertTrue(messageIds(MainActivity.ourEmail).contains(mail.getMessageID()));
    }

    @Test
    public void dataDumpSendsTheHistoryWithTheReceiptsAndTheOtherFiles() throws Exception {
        MainActivity activity = startWithPrinterOff(false);
        sellForCash(activity, MainActivity.bookList.get(6));
        // The store mailbox may already hold mail from earlier tests, so only messages after this
        // count are searched.
        int before = mailbox(MainActivity.ourEmail).size();
        BookFairChairDuties chair = openChairDuties(activity);
        ((Button) chair.findViewById(R.id.datadump)).performClick();
        AppTestSupport.returnResult(chair, AppTestSupport.startedActivity(chair, EOFReports.class));
        AppTestSupport.returnResult(activity, chair);

        MimeMessage mail = mailAfter(MainActivity.ourEmail, before, MainActivity.schoolName + " - "
                + MainActivity.fullSchoolName + " Book Fair History - " + MainActivity.uniqueAddress);
        assertEquals(Arrays.asList(MainActivity.ourEmail), recipients(mail));
        assertEquals("See Attachments", bodyOf(mail));
        // Three attachments are expected in this order: receipts, itemized report, summary report.
        assertEquals(Arrays.asList(MainActivity.receiptsFileName, MainActivity.itemizedFileName,
                MainActivity.summaryFileName), attachmentNames(mail));
        assertTrue(attachment(mail, 1), attachment(mail, 1).contains(MainActivity.bookList.get(6).title));
    }

    @Test
    public void anEmptyAddressSendsNoReceiptButTheReorderStillGoesToTheStore() throws Exception {
        MainActivity activity = startWithPrinterOff(true);
        sellForCash(activity, MainActivity.bookList.get(2));
        // An empty address is refused with a toast, and the app stores "0" as the user's address.
        emailTo("");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You must enter a valid email address.  The receipt"));
        assertEquals("0", MainActivity.userEmail);

        int before = mailbox(MainActivity.ourReorderEmail).size();
        submitReorder(activity, MainActivity.bookList.get(7));
        // Here too the empty address drops only the copy to the typed address. The store's two
        // addresses still get the reorder.
        answer(dialogTitled("Email Address"), "");
        MimeMessage mail = mailAfter(MainActivity.ourReorderEmail, before,
                MainActivity.schoolName + " - " + MainActivity.fullSchoolName + " Reorder");
        assertEquals(Arrays.asList(MainActivity.ourEmail, MainActivity.ourReorderEmail), recipients(mail));
        assertTrue(attachment(mail, 1), attachment(mail, 1).contains(MainActivity.bookList.get(7).barcode));
    }

    @Test
    public void aMistypedAddressShowsThatTheEmailFailed() throws Exception {
        MainActivity activity = startWithPrinterOff(true);
        sellForCash(activity, MainActivity.bookList.get(2));
        emailTo("pat@@school.example");
        // The send fails only once it is attempted, so this waits until the latest dialog has the
        // error title.
        AppTestSupport.waitFor(() -> "ERROR:  Email Status".equals(AppTestSupport.titleOf(AppTestSupport.latestDialog())));
    }

    /**
     * The toggle asks whether to go paperless. POSITIVE says yes and NEGATIVE says no.
     */
    private static MainActivity startWithPrinterOff(boolean paperless) throws Exception {
        MainActivity activity = AppTestSupport.startMain();
        ((Button) activity.findViewById(R.id.toggle_switch)).performClick();
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), paperless ? AppTestSupport.POSITIVE : AppTestSupport.NEGATIVE);
        return activity;
    }

    /** Scans a book and pays for it with $50 cash. */
    private static void sellForCash(MainActivity activity, MainActivity.BookInfo book) {
        AppTestSupport.scan((EditText) activity.findViewById(R.id.barcode_field), book.barcode);
        ((Button) activity.findViewById(R.id.checkout)).performClick();
        // Pending work on the main looper is run so the checkout's payment dialog is showing
        // before it is read.
        AppTestSupport.idle();
        // Item 0 of the payment list is the method paid with here, and the next dialog takes the
        // amount tendered.
        AppTestSupport.chooseItem(AppTestSupport.latestDialog(), 0);
        answer("50");
    }

    /** Chair duties, reorders: adds the book (1 prepaid, 3 restocks) and submits the list. */
    private static void submitReorder(MainActivity activity, MainActivity.BookInfo book) {
        BookFairChairDuties chair = openChairDuties(activity);
        ((Button) chair.findViewById(R.id.reorder_list)).performClick();
        HandleReorders reorders = AppTestSupport.startedActivity(chair, HandleReorders.class);
        AppTestSupport.scan((EditText) reorders.findViewById(R.id.reorder_barcode_field), book.barcode);
        answer("1");
        answer("3");
        ((Button) reorders.findViewById(R.id.submit)).performClick();
        // The confirmation is accepted. The next two answers fill the name and note dialogs that
        // follow.
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        answer("Pat Chair");
        answer("Rush please");
        // Both results are handed back so main handles the reorder before the test goes on to the
        // email dialogs.
        AppTestSupport.returnResult(chair, reorders);
        AppTestSupport.returnResult(activity, chair);
    }

    private static BookFairChairDuties openChairDuties(MainActivity activity) {
        ((Button) activity.findViewById(R.id.chair_duties)).performClick();
        return AppTestSupport.startedActivity(activity, BookFairChairDuties.class);
    }

    /** Types into the latest dialog and presses its positive button. */
    private static void answer(String text) {
        answer(AppTestSupport.latestDialog(), text);
    }

    private static void answer(AlertDialog dialog, String text) {
        AppTestSupport.typeIntoDialog(dialog, text);
        AppTestSupport.clickButton(dialog, AppTestSupport.POSITIVE);
    }

    /** The latest showing dialog with this title. */
    private static AlertDialog dialogTitled(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back to the oldest, and skips any that are no
        // longer showing. A dialog with no title gives "null" from String.valueOf, so it does not
        // match a real title.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && title.equals(String.valueOf(Shadows.shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Fails the test when no dialog with that title is open.
        throw new AssertionError("no dialog " + title);
    }

    static String uniqueAddress(String job) {
        // nanoTime makes each call give a new address. A mailbox read at offset 0 then holds only
        // this job's mail.
        return job + "-" + System.nanoTime() + "@school.example";
    }

    /** Answers "Email" on the paperless dialog and gives the address. */
    static void emailTo(String address) {
        // POSITIVE picks email on the paperless question, and answer then types the address into
        // the next dialog.
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        answer(address);
    }

    /** The messages in an address's mailbox on the stand-in, oldest first. */
    private static List<MimeMessage> mailbox(String address) {
        try {
            // Connects with the address as the user name and a fixed password.
            Store store = Session.getInstance(new Properties()).getStore("imap");
            store.connect("127.0.0.1", 3143, address, "any");
            Folder inbox = store.getFolder("INBOX");
            // The folder is opened read-only so reading leaves every message in the same place for
            // the next poll.
            inbox.open(Folder.READ_ONLY);
            List<MimeMessage> messages = new ArrayList<>();
            for (Message message : inbox.getMessages()) {
                // Each message is copied before the store closes, so its subject and content can
                // still be read afterwards.
                messages.add(new MimeMessage((MimeMessage) message));
            }
            store.close();
            return messages;
        } catch (MessagingException e) {
            // Wrapped as unchecked so the method can be called inside the waitFor lambda.
            throw new IllegalStateException(e);
        }
    }

    private static List<String> messageIds(String address) throws Exception {
        List<String> ids = new ArrayList<>();
        for (MimeMessage message : mailbox(address)) {
            ids.add(message.getMessageID());
        }
        return ids;
    }

    /**
     * Waits for a message with this subject (null: any) after the first before ones in the address's mailbox
     * (others may send to the store's addresses meanwhile) and returns it.
     */
    static MimeMessage mailAfter(String address, int before, String subject) throws Exception {
        // Polls until the wanted message shows up, then reads the mailbox again to return it.
        AppTestSupport.waitFor(() -> newMail(address, before, subject) != null);
        return newMail(address, before, subject);
    }

    private static MimeMessage newMail(String address, int before, String subject) {
        List<MimeMessage> messages = mailbox(address);
        try {
            // Math.min keeps subList in range if the mailbox holds fewer than before messages,
            // which would give an empty search instead of an exception. The first match in mailbox
            // order is returned.
            for (MimeMessage message : messages.subList(Math.min(before, messages.size()), messages.size())) {
                if (subject == null || subject.equals(message.getSubject())) {
                    return message;
                }
            }
            return null;
        } catch (MessagingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> recipients(MimeMessage mail) throws Exception {
        List<String> addresses = new ArrayList<>();
        for (Address address : mail.getRecipients(Message.RecipientType.TO)) {
            addresses.add(address.toString());
        }
        return addresses;
    }

    /** The file names of the parts after the text part, without the app's files folder. */
    private static List<String> attachmentNames(MimeMessage mail) throws Exception {
        Multipart parts = (Multipart) mail.getContent();
        List<String> names = new ArrayList<>();
        // Starts at 1 because part 0 is the text body. A part without a file name shows as "null".
        for (int i = 1; i < parts.getCount(); i++) {
            // Removes the app's files-folder path from each name so it can be compared with the
            // bare file names.
            names.add(String.valueOf(parts.getBodyPart(i).getFileName()).replace(MainActivity.pathName, ""));
        }
        return names;
    }

    private static String attachment(MimeMessage mail, int part) throws Exception {
        // Returns the part's content as text. Part 0 would be the body.
        return String.valueOf(((Multipart) mail.getContent()).getBodyPart(part).getContent());
    }

    static String bodyOf(MimeMessage mail) throws Exception {
        Object content = mail.getContent();
        // Mail with attachments is multipart, and its first part holds the text. A plain message's
        // content is the text itself.
        if (content instanceof Multipart) {
            return String.valueOf(((Multipart) content).getBodyPart(0).getContent());
        }
        return String.valueOf(content);
    }
}
