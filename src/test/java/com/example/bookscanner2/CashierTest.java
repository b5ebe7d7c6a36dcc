/*
 * Runs the main screen's cashier jobs on a newly started app: scanned and typed-price items, free
 * books in a buy-one-get-one fair, discount, and payment by cash, check, gift certificate, book
 * buck, and donation balance. It also covers round-up, the printer switch, inventory search and
 * the receipt history. Each test calls start, which resets the statics through startMain, then
 * drives buttons and dialogs with the AppTestSupport helpers. pay opens the checkout chooser at
 * one payment entry, and payWith also types the amount and presses OK. Results are read back from
 * the cart display, toasts, the latest dialog, the receipts, reports and donations files, and
 * MainActivity's statics.
 */
package com.example.bookscanner2;

import static com.example.bookscanner2.AppTestSupport.POSITIVE;
import static com.example.bookscanner2.AppTestSupport.NEGATIVE;
import static com.example.bookscanner2.AppTestSupport.chooseItem;
import static com.example.bookscanner2.AppTestSupport.clickButton;
import static com.example.bookscanner2.AppTestSupport.latestDialog;
import static com.example.bookscanner2.AppTestSupport.scan;
import static com.example.bookscanner2.AppTestSupport.typeIntoDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The cashier's jobs on the main screen, run from the app's start as a cashier runs them. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    /**
     * Set by start, so every test must call start before any helper that reads it.
     */
    private MainActivity activity;

    private void start() throws Exception {
        activity = AppTestSupport.startMain();
    }

    private void scanBook(String barcode) {
        scan((EditText) activity.findViewById(R.id.barcode_field), barcode);
    }

    /** The n-th priced book of the loaded book list (from the fair server or the bundled file). */
    private static MainActivity.BookInfo book(int n) {
        // n counts down only over books priced above zero, because the && skips n-- for the
        // others. book(0) is the first priced book and book(1) the second. Entries priced 0 are
        // passed over.
        for (MainActivity.BookInfo book : MainActivity.bookList) {
            if (Double.parseDouble(book.price) > 0 && n-- == 0) {
                return book;
            }
        }
        throw new AssertionError("too few books");
    }

    /** An item without a barcode: typed-price button, the price, add button. */
    private void typePrice(String price) {
        // After the typed_price button, the text put in the barcode field is taken as a price.
        // add_to_shopping_cart then adds it as an "ITEM" line.
        click(R.id.typed_price);
        ((EditText) activity.findViewById(R.id.barcode_field)).setText(price);
        click(R.id.add_to_shopping_cart);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // idle lets any dialog or toast the click posts appear before the test reads latestDialog
        // or the latest toast.
        AppTestSupport.idle();
    }

    private String cart() {
        return AppTestSupport.cartShown(activity);
    }

    /** Checkout, then the payment method at position item of the chooser. */
    private AlertDialog pay(int item) {
        // After chooseItem, latestDialog is the dialog the chosen payment opens. In these tests
        // item 0 is cash, 1 check, 3 gift certificate, 4 book buck and 5 donation used.
        click(R.id.checkout);
        chooseItem(latestDialog(), item);
        return latestDialog();
    }

    private void payWith(int item, String amount) {
        AlertDialog dialog = pay(item);
        typeIntoDialog(dialog, amount);
        clickButton(dialog, POSITIVE);
    }

    /** Printer off and no paperless receipts, so a sale's receipt stays on the tablet. */
    private void printerOff() {
        // The switch starts at printer on. One click turns it off and asks about paperless
        // receipts, which NEGATIVE declines.
        click(R.id.toggle_switch);
        clickButton(latestDialog(), NEGATIVE);
    }

    @Test
    public void scannedAndTypedItemsShowInTheCartWithFreeBooksAndTotalsAndDeleteEmptiesIt() throws Exception {
        // The file is written before start so that the app reads a rate of 1.07 as it starts. Tax
        // is then 7% of the subtotal.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("taxrate.txt", 0)) {
            out.write("1.07\n".getBytes(StandardCharsets.UTF_8));
        }
        start();
        // A buy-one-get-one fair: of two copies of a book, one is free.
        MainActivity.isBogo = 1;
        MainActivity.BookInfo book = book(0);
        scanBook(book.barcode);
        scanBook(book.barcode);
        // For a book priced 3.99, the paid copy and the 4.00 item make a subtotal of 7.99, tax
        // 0.56 and TOTAL 8.55. The *FREE* copy adds nothing.
        typePrice("4.00");

        String cart = cart();
        double subtotal = Double.parseDouble(book.price) + 4.00;
        assertTrue(cart, cart.contains("Items in cart: 3") && cart.contains("ITEM"));
        assertTrue(cart, cart.contains(book.barcode + "     *FREE* " + book.title));
        assertTrue(cart, cart.contains(book.barcode + "     " + book.title));
        assertTrue(cart, cart.contains(String.format("subtotal = $%.2f", subtotal)));
        assertTrue(cart, cart.contains(String.format("tax = $%.2f", subtotal * 0.07)));
        assertTrue(cart, cart.contains(String.format("TOTAL = $%.2f", subtotal * 1.07)));

        // An unknown barcode only raises a toast and leaves the index at the 3 entries already in
        // the cart.
        scan((EditText) activity.findViewById(R.id.barcode_field), "12345");
        assertEquals("**** 12345 was not found ****", ShadowToast.getTextOfLatestToast());
        assertEquals(3, MainActivity.shoppingCartIndex);

        // Delete asks for confirmation first. Afterwards checkout refuses with a message dialog
        // rather than opening the payment chooser.
        click(R.id.delete_shopping_cart);
        clickButton(latestDialog(), POSITIVE);
        assertEquals(0, MainActivity.shoppingCartArray.size());
        assertTrue(cart(), cart().contains("Items in cart: 0") && !cart().contains(book.title));
        click(R.id.checkout);
        assertEquals("Cannot checkout.  The shopping cart is empty.", String.valueOf(Shadows.shadowOf(latestDialog()).getMessage()));
    }

    @Test
    public void discountButtonTakesTheDiscountOffTheTotalAndTheSale() throws Exception {
        start();
        printerOff();
        typePrice("10.00");
        click(R.id.add_discount);
        clickButton(latestDialog(), POSITIVE);
        assertTrue(cart(), cart().contains("discount = $1.00") && cart().contains("TOTAL = $9.00"));
        // Paying exactly 9 in cash writes the discount and the $9.00 total on the receipt, and
        // ",9.00,cash" in the report.
        payWith(0, "9");

        String receipt = AppTestSupport.readFile(activity, MainActivity.receiptsFileName);
        assertTrue(receipt, receipt.contains("discount = $1.00") && receipt.contains("total = $9.00"));
        assertTrue(AppTestSupport.readFile(activity, MainActivity.reportsFileName).contains(",9.00,cash"));
    }

    @Test
    public void cashCheckoutGivesChangeAndWritesTheReceiptAndReport() throws Exception {
        start();
        printerOff();
        typePrice("9.99");
        // 20 − 9.99 = 10.01 change, shown in the message of the dialog that follows.
        payWith(0, "20");

        assertEquals("Change due customer is:  $10.01", String.valueOf(Shadows.shadowOf(latestDialog()).getMessage()));
        String receipt = AppTestSupport.readFile(activity, MainActivity.receiptsFileName);
        // A typed price takes the barcode's place, left-padded with zeros to 13 characters, so
        // 9.99 becomes 0000000009.99.
        assertTrue(receipt, receipt.contains("#0000000009.99     ITEM"));
        assertTrue(receipt, receipt.contains("Cash = $20   Change= $10.01"));
        assertTrue(AppTestSupport.readFile(activity, MainActivity.reportsFileName).contains(",9.99,cash"));
        assertEquals(0, MainActivity.shoppingCartIndex);
    }

    @Test
    public void checkCheckoutRecordsTheCheckAndItsChangeButRefusesOneOver20Dollars() throws Exception {
        start();
        printerOff();
        typePrice("9.99");
        AlertDialog dialog = pay(1);
        typeIntoDialog(dialog, "40");
        // The first OK enters $40 on a $9.99 sale. The second answers the dialog that follows, and
        // the app then refuses because 40 − 9.99 = 30.01 is over 20.
        clickButton(dialog, POSITIVE);
        clickButton(latestDialog(), POSITIVE);
        assertEquals("You cannot accept a check for more than $20 over the amount due.  The amount you entered is $40",
                ShadowToast.getTextOfLatestToast());

        dialog = pay(1);
        // The check dialog holds two text fields, found in view order: the amount first, then the
        // check number.
        List<EditText> fields = fields(dialog.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText("20");
        fields.get(1).setText("1234");
        clickButton(dialog, POSITIVE);

        // A $20 check on $9.99 is within the limit and gives $10.01 change, which the report
        // records on its own line as checkchange.
        assertTrue(AppTestSupport.readFile(activity, MainActivity.receiptsFileName).contains("Check #1234  CkAmnt=$20  Change=$10.01"));
        String report = AppTestSupport.readFile(activity, MainActivity.reportsFileName);
        assertTrue(report, report.contains(",20,check") && report.contains(",10.01,checkchange"));
    }

    @Test
    public void partialGiftCertificateThenCashPaysTheRestAndAThirdMethodIsRefused() throws Exception {
        start();
        printerOff();
        typePrice("9.99");
        // $5 of gift certificate on $9.99 leaves $4.99, shown in the title of the chooser that
        // reopens. A further gift amount of 2 would still leave 2.99 owing, and the app refuses
        // it.
        payWith(3, "5");
        AlertDialog chooser = latestDialog();
        assertTrue(AppTestSupport.titleOf(chooser), AppTestSupport.titleOf(chooser).endsWith("Total = $4.99"));
        chooseItem(chooser, 3);
        typeIntoDialog(latestDialog(), "2");
        clickButton(latestDialog(), POSITIVE);
        assertEquals("You can only use 2 forms of payment.  Start again.", ShadowToast.getTextOfLatestToast());
        // The refused payment leaves the one item in the cart.
        assertEquals(1, MainActivity.shoppingCartIndex);

        // Cash 5 covers the 4.99 left, with 0.01 change. The report records cash at the 4.99 it
        // paid, not the 5 handed over.
        payWith(3, "5");
        chooseItem(latestDialog(), 0);
        typeIntoDialog(latestDialog(), "5");
        clickButton(latestDialog(), POSITIVE);

        String receipt = AppTestSupport.readFile(activity, MainActivity.receiptsFileName);
        assertTrue(receipt, receipt.contains("Cash = $5   Change= $0.01") && receipt.contains("Gift Certificate=$5"));
        String report = AppTestSupport.readFile(activity, MainActivity.reportsFileName);
        assertTrue(report, report.contains(",4.99,cash") && report.contains(",5,GC"));
    }

    @Test
    public void anEmptiedHighAmountConfirmationAsksForTheCashOrGiftAmountAgain() throws Exception {
        start();
        printerOff();
        typePrice("9.99");
        // Cash of 150 on a 9.99 sale brings a confirmation dialog with a field. Emptying it and
        // pressing OK gives the toast, and the chooser is the next latestDialog, from which item 3
        // is picked.
        payWith(0, "150");
        typeIntoDialog(latestDialog(), "");
        clickButton(latestDialog(), POSITIVE);
        assertEquals("You must enter a valid value for the cash amount.", ShadowToast.getTextOfLatestToast());

        chooseItem(latestDialog(), 3);
        typeIntoDialog(latestDialog(), "100");
        clickButton(latestDialog(), POSITIVE);
        typeIntoDialog(latestDialog(), "");
        clickButton(latestDialog(), POSITIVE);
        assertEquals("You must enter a valid value for the gift amount.", ShadowToast.getTextOfLatestToast());
        // Neither empty confirmation takes a payment, so the item stays in the cart.
        assertEquals(1, MainActivity.shoppingCartIndex);
    }

    @Test
    public void giftCertificateAndBookBuckEachPayASale() throws Exception {
        start();
        printerOff();
        typePrice("9.99");
        // A $10 gift certificate covers the $9.99 sale. The book buck dialog takes no typed
        // amount, and the receipt records a $5 book buck against a $3.00 sale.
        payWith(3, "10");
        typePrice("3.00");
        clickButton(pay(4), POSITIVE);

        String receipt = AppTestSupport.readFile(activity, MainActivity.receiptsFileName);
        assertTrue(receipt, receipt.contains("Gift Certificate = $10") && receipt.contains("Book Buck = $5"));
        String report = AppTestSupport.readFile(activity, MainActivity.reportsFileName);
        assertTrue(report, report.contains(",10,GC") && report.contains(",5,BB"));
    }

    @Test
    public void donationsAndRoundUpGoToTheCartAndTheDonationsFileAndTheBalancePaysASale() throws Exception {
        start();
        printerOff();
        // One press sets roundUpDonationToggleSwitch to 1. The press at the second sale turns
        // round-up off, so that sale adds nothing to the donations file.
        click(R.id.roundup_donation);
        assertEquals(1, MainActivity.roundUpDonationToggleSwitch);
        typePrice("9.99");
        click(R.id.make_a_donation);
        typeIntoDialog(latestDialog(), "5");
        clickButton(latestDialog(), POSITIVE);
        assertTrue(cart(), cart().contains("Donation") && cart().contains("non-taxable subtotal = $5.00"));
        // The $5 donation is non-taxable, and the round-up adds 0.01: 9.99 + 5.00 + 0.01 = 15.00.
        // The donations file then holds 5.01.
        assertTrue(cart(), cart().contains("round-up donation = 0.01") && cart().contains("TOTAL = $15.00"));
        payWith(0, "15");

        assertTrue(AppTestSupport.readFile(activity, MainActivity.receiptsFileName).contains("Round-Up Donation"));
        assertTrue(AppTestSupport.readFile(activity, MainActivity.reportsFileName).contains(",5.01,Donation"));
        assertEquals("5.01", AppTestSupport.readFile(activity, MainActivity.donationsFileName).trim());

        click(R.id.roundup_donation);
        typePrice("1.50");
        AlertDialog useDonation = pay(5);
        // The donation-used dialog shows the donations balance, $5.01, in its title. The 6 typed
        // next exceeds both the balance and the $1.50 sale, and it is refused.
        assertTrue(AppTestSupport.titleOf(useDonation), AppTestSupport.titleOf(useDonation).endsWith("Total = $5.01"));
        typeIntoDialog(useDonation, "6");
        clickButton(useDonation, POSITIVE);
        assertEquals("You must enter a valid value for the amount.", ShadowToast.getTextOfLatestToast());
        payWith(5, "1.50");

        assertTrue(AppTestSupport.readFile(activity, MainActivity.receiptsFileName).contains("Donation Used = $1.50"));
        assertTrue(AppTestSupport.readFile(activity, MainActivity.reportsFileName).contains(",1.50,DU"));
        // Paying 1.50 from donations lowers the balance to 5.01 − 1.50 = 3.51.
        assertEquals("3.51", AppTestSupport.readFile(activity, MainActivity.donationsFileName).trim());
    }

    @Test
    public void printerToggleOffOffersPaperlessReceiptsAndOnSendsReceiptsToThePrinter() throws Exception {
        start();
        Button toggle = activity.findViewById(R.id.toggle_switch);
        click(R.id.toggle_switch);
        assertEquals("  Printer Off  ", toggle.getText().toString());
        // POSITIVE turns paperless receipts on, so a cash sale ends in the Email Information
        // dialog instead of printing.
        clickButton(latestDialog(), POSITIVE);
        assertEquals(1, MainActivity.paperlessReceipt);
        typePrice("9.99");
        payWith(0, "10");
        assertEquals("Email Information", AppTestSupport.titleOf(latestDialog()));

        click(R.id.toggle_switch);
        assertEquals("  Printer On  ", toggle.getText().toString());
        assertEquals(0, MainActivity.paperlessReceipt);
        typePrice("9.99");
        payWith(0, "10");
        // Switching back on clears paperlessReceipt, and the sale is sent to print. The "Printer
        // Error..." dialog appears only later, so waitFor polls for it.
        AppTestSupport.waitFor(() -> AppTestSupport.titleOf(latestDialog()).equals("Printer Error..."));
    }

    @Test
    public void searchInventoryFindsByBarcodeTitleAndSeriesAndAddsTheBookToTheCart() throws Exception {
        start();
        click(R.id.search_inventory);
        ScanInventory search = AppTestSupport.startedActivity(activity, ScanInventory.class);
        EditText field = search.findViewById(R.id.inventory_barcode_field);
        TextView found = search.findViewById(R.id.inventory_display_area);
        // Scanning book(1)'s barcode on the search screen shows its title.
        scan(field, book(1).barcode);
        assertTrue(found.getText().toString(), found.getText().toString().contains(book(1).title));

        // The title lookup finds a title given in lowercase.
        field.setText(book(2).title.toLowerCase());
        search.findViewById(R.id.lookup_title).performClick();
        assertTrue(found.getText().toString(), found.getText().toString().contains(book(2).title));

        // The first series with two books: a second press goes on to the next book of the series.
        List<MainActivity.BookInfo> books = MainActivity.bookList;
        // first and second walk every pair with second > first until both books share a series
        // other than "---". When second runs off the end, first moves up and second restarts just
        // after it. For example, with series ---, A, B, A, the pair 1 and 3 is found. With no such
        // pair, get throws IndexOutOfBoundsException. first is thus the series' first book, and
        // second is the next book of that series.
        int first = 0;
        int second = 1;
        while (books.get(first).series.equals("---") || !books.get(second).series.equals(books.get(first).series)) {
            if (++second == books.size()) {
                second = ++first + 1;
            }
        }
        field.setText(books.get(first).series.toLowerCase());
        search.findViewById(R.id.lookup_series).performClick();
        assertTrue(found.getText().toString(), found.getText().toString().contains(books.get(first).title));
        // The second press of the series lookup moves on to the next book of the series, which is
        // books.get(second) from the search above.
        search.findViewById(R.id.lookup_series).performClick();
        assertTrue(found.getText().toString(), found.getText().toString().contains(books.get(second).title));

        // add_to_cart finishes the search with the book on show. returnResult brings it back as
        // the cart's one entry.
        search.findViewById(R.id.add_to_cart).performClick();
        AppTestSupport.returnResult(activity, search);
        assertEquals(1, MainActivity.shoppingCartIndex);
        assertTrue(cart(), cart().contains(books.get(second).barcode + "     " + books.get(second).title));
    }

    @Test
    public void showHistoryListsPastReceiptsAndAChosenOneComesBackForReprint() throws Exception {
        start();
        printerOff();
        scanBook(book(0).barcode);
        payWith(0, "20");
        scanBook(book(1).barcode);
        payWith(0, "20");

        click(R.id.show_history);
        ShowHistory history = AppTestSupport.startedActivity(activity, ShowHistory.class);
        ListView list = history.findViewById(R.id.list);
        String receipts = AppTestSupport.readFile(activity, MainActivity.receiptsFileName);
        // One row is expected per newline of the receipts file. split with limit −1 keeps the
        // trailing empty piece, hence the minus one. For example, "a\nb\n" gives 3 pieces and 2
        // rows.
        assertEquals(receipts.split("\\n", -1).length - 1, list.getCount());
        int chosen = 0;
        while (!String.valueOf(list.getItemAtPosition(chosen)).contains(book(0).title)) {
            chosen++;
        }
        // The first row holding book(0)'s title is clicked, with no row view. After the history
        // screen finishes, that receipt comes back for a reprint.
        list.performItemClick(null, chosen, chosen);
        history.finish();
        AppTestSupport.returnResult(activity, history);

        assertEquals("Email Information", AppTestSupport.titleOf(latestDialog()));
        // asyncArray holds the reprint's lines from slot 1 on, asyncCount of them. Joining them
        // gives the receipt text to check.
        String reprint = String.join("", Arrays.copyOfRange(MainActivity.asyncArray, 1, MainActivity.asyncCount + 1));
        assertTrue(reprint, reprint.contains(book(0).title) && reprint.contains("Cash = $20"));
        assertTrue(reprint, !reprint.contains(book(1).title));
        // the printer takes the slots up to the count in slot 0: the receipt ends at its closing line
        assertTrue(historyPrintout(), historyPrintout().endsWith("\n\n********************************\n\n\n\n"));
        // NEGATIVE declines the email offer that follows the reprint.
        clickButton(latestDialog(), NEGATIVE);

        // the file's last receipt, cut off before its closing line, comes back to its end, after
        // the first receipt that a click on the first (blank) line takes
        try (FileOutputStream out = activity.openFileOutput(MainActivity.receiptsFileName, Context.MODE_APPEND)) {
            out.write("\n\n********************************\n10-01-2025  09:00:00 Tablet 1\ntotal = $5.00\nCash = $5\n"
                    .getBytes(StandardCharsets.UTF_8));
        }
        click(R.id.show_history);
        history = AppTestSupport.startedActivity(activity, ShowHistory.class);
        list = history.findViewById(R.id.list);
        // Two clicks before finishing: row 0 and then a row inside the appended receipt. The
        // printout must end with the first receipt's closing stars followed by the whole appended
        // receipt.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, list.getCount() - 2, 0);
        history.finish();
        AppTestSupport.returnResult(activity, history);
        assertTrue(historyPrintout(), historyPrintout().endsWith("********************************\n"
                + "********************************\n10-01-2025  09:00:00 Tablet 1\ntotal = $5.00\nCash = $5\n\n\n\n"));
    }

    /** What the printer takes from a reprint from the history: slots 1 to the count in slot 0. */
    private static String historyPrintout() {
        // Slot 0 holds the line count as a string, and copyOfRange's end is exclusive. A count of
        // "5" therefore takes slots 1 to 5.
        return String.join("", Arrays.copyOfRange(MainActivity.asyncArray, 1, Integer.parseInt(MainActivity.asyncArray[0]) + 1));
    }

    /**
     * Collects every EditText under the view, depth first in child order, into the list it was
     * given and returns that list. findEditText, by contrast, stops at the first.
     */
    private static List<EditText> fields(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
