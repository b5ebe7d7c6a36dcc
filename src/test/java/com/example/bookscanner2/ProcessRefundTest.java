/*
 * Robolectric tests drive the refund screen from the main screen and check its dialogs, the
 * receipts and reports files, and the static cart fields on MainActivity. Each test loads the book
 * list through startWithBooks and opens ProcessRefund through openRefund. It then scans books or
 * types prices into the refund screen and presses a finishing button. finishRefund hands the
 * refund screen's result back to the main screen, where the confirm, tax and chooser dialogs
 * appear. Card refunds and voids go on to LoginActivity; answerLogin checks the extras of that
 * start and feeds back an approved result. The three book fields are static and are set by
 * startWithBooks, so every helper that uses them must run after it.
 */
package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the refund screen and the refund, void and exchange flows it starts. */
@RunWith(RobolectricTestRunner.class)
public class ProcessRefundTest {

    // Three books of the loaded list (from the fair server or the asset); see startWithBooks.
    private static MainActivity.BookInfo first;
    private static MainActivity.BookInfo second;
    private static MainActivity.BookInfo third;

    /**
     * Two books refunded in cash and confirmed: the receipt must list both barcodes as "-#" lines
     * and the plain-form total, the report must log that total as refund-cash, and the cart list
     * and index must both be back to empty and zero.
     */
    @Test
    public void cashRefundOfTwoBooksWritesTheReceiptAndReportAndClearsTheCart() throws Exception {
        MainActivity main = startWithBooks();
        ProcessRefund refund = openRefund(main, AppTestSupport.NEGATIVE);
        scanInto(refund, first, third);
        finishRefund(main, refund, R.id.refund_cash);
        // The expected total comes from CartActivityTest.money over the two books, so it follows
        // whatever prices the loaded list holds rather than fixed numbers.
        String total = CartActivityTest.money(first, third);

        AlertDialog confirm = AppTestSupport.latestDialog();
        assertEquals("Cash Refund", Shadows.shadowOf(confirm).getTitle().toString());
        AppTestSupport.clickButton(confirm, AppTestSupport.POSITIVE);
        String receipt = AppTestSupport.readFile(main, MainActivity.receiptsFileName);
        assertTrue(receipt, receipt.contains("-#" + first.barcode) && receipt.contains("-#" + third.barcode));
        assertTrue(receipt, receipt.contains("Refund-Cash=$" + plain(total)));
        assertTrue(AppTestSupport.readFile(main, MainActivity.reportsFileName).contains("," + plain(total) + ",refund-cash"));
        assertTrue(MainActivity.shoppingCartArray.isEmpty());
        assertEquals(0, MainActivity.shoppingCartIndex);
    }

    @Test
    public void checkAndGiftCertificateRefundsWriteTheirOwnLines() throws Exception {
        MainActivity main = startWithBooks();
        int[] buttons = {R.id.refund_check, R.id.refund_gift_certificate};
        // The expected total is the first book's price plus the typed 12.50, passed through plain;
        // with a price of 7.5 it is 20.0, not 20.00, matching how the refund line is written.
        String total = plain(String.valueOf(Double.parseDouble(first.price) + 12.5));
        String[] receiptLines = {"Refund-Check=$" + total, "Refund-GiftCertificate=$" + total};
        String[] reportLines = {"," + total + ",refund-check", "," + total + ",gcrefund"};
        // One pass per finishing button; receiptLines and reportLines are indexed in the same
        // order as buttons, so the three arrays must stay aligned.
        for (int i = 0; i < buttons.length; i++) {
            ProcessRefund refund = openRefund(main, AppTestSupport.NEGATIVE);
            // a book and a typed price
            scanInto(refund, first);
            typePrice(refund, "12.50");
            finishRefund(main, refund, buttons[i]);
            AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
            String receipt = AppTestSupport.readFile(main, MainActivity.receiptsFileName);
            // The typed price appears in the barcode slot of the receipt, zero-padded to ten
            // characters, which is what "-#0000000012.50" matches.
            assertTrue(receipt, receipt.contains(receiptLines[i]) && receipt.contains("-#0000000012.50"));
            assertTrue(AppTestSupport.readFile(main, MainActivity.reportsFileName).contains(reportLines[i]));
            assertTrue(MainActivity.shoppingCartArray.isEmpty());
        }
    }

    /**
     * Exchange: the returned book is refunded with tax added, then a second refund screen, started
     * with the exchange extra set to 2, takes the new books and charges them through the checkout
     * chooser with tax.
     */
    @Test
    public void exchangeRefundsTheReturnedBookThenChargesTheNewBooksWithTax() throws Exception {
        // The tablet's saved settings give a tax rate of 1.08.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("taxrate.txt", Context.MODE_PRIVATE)) {
            out.write("1.08\n".getBytes());
        }
        MainActivity main = startWithBooks();
        ProcessRefund refund = openRefund(main, AppTestSupport.POSITIVE);
        scanInto(refund, first);
        finishRefund(main, refund, R.id.refund_cash);
        // Tax not included, so it is added
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.NEGATIVE);
        // The second dialog confirms the refund; only after this click is the refund line on the
        // receipt.
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        String receipt = AppTestSupport.readFile(main, MainActivity.receiptsFileName);
        // Refunded amount is price times 1.08 rounded to cents and printed by String.valueOf; a
        // price of 10 gives 10.8, with no trailing zero.
        String refunded = String.valueOf(MainActivity.round(Double.parseDouble(first.price) * 1.08, 2));
        assertTrue(receipt, receipt.contains("-#" + first.barcode) && receipt.contains("Refund-Cash=$" + refunded));

        // The second half takes the new books, charged at checkout with their tax.
        ProcessRefund newBooks = AppTestSupport.startedActivity(main, ProcessRefund.class);
        // The buying half must carry exchange = 2; getIntExtra falls back to 0 when the extra is
        // absent, so a missing extra fails here.
        assertEquals(2, newBooks.getIntent().getIntExtra("exchange", 0));
        scanInto(newBooks, second, third);
        finishRefund(main, newBooks, R.id.exchange_checkout);
        // Unlike the refund line, the charge is formatted with two decimals in the US locale, so
        // 21.6 becomes 21.60, matching the chooser title and the receipt's total line.
        String charged = String.format(java.util.Locale.US, "%.2f", MainActivity.round(
                Double.parseDouble(CartActivityTest.money(second, third)) * 1.08, 2));
        AlertDialog chooser = AppTestSupport.latestDialog();
        assertTrue(Shadows.shadowOf(chooser).getTitle().toString().endsWith("Total = $" + charged));
        // Chooser item 0 opens a dialog taking a tendered amount; 99 is typed and confirmed to
        // finish the sale.
        AppTestSupport.chooseItem(chooser, 0);
        AlertDialog cash = AppTestSupport.latestDialog();
        AppTestSupport.typeIntoDialog(cash, "99");
        AppTestSupport.clickButton(cash, AppTestSupport.POSITIVE);
        receipt = AppTestSupport.readFile(main, MainActivity.receiptsFileName);
        // New books are written as "\n#" lines rather than "-#" refund lines, and isExchange must
        // be back to 0 once the exchange completes.
        assertTrue(receipt, receipt.contains("\n#" + third.barcode) && receipt.contains("total = $" + charged));
        assertEquals(0, MainActivity.isExchange);
    }

    /**
     * A card refund asks for the original reference and hands it with the total to LoginActivity
     * under the Refund flag; the approved answer writes the RefundCC line and a refund report line
     * and empties the cart.
     */
    @Test
    public void cardRefundHandsOverToLoginAndItsAnswerWritesTheRefundReceipt() throws Exception {
        MainActivity main = startWithBooks();
        ProcessRefund refund = openRefund(main, AppTestSupport.NEGATIVE);
        scanInto(refund, first);
        finishRefund(main, refund, R.id.refund_credit_card);
        AlertDialog reference = AppTestSupport.latestDialog();
        // The typed reference is what answerLogin expects to find in the refId extra.
        AppTestSupport.typeIntoDialog(reference, "4444455555");
        AppTestSupport.clickButton(reference, AppTestSupport.POSITIVE);

        String total = plain(first.price);
        // The answer carries a new reference, which must follow Ref# on the receipt line.
        answerLogin(main, "Refund", "4444455555", total, "7777788888");
        String receipt = AppTestSupport.readFile(main, MainActivity.receiptsFileName);
        assertTrue(receipt, receipt.contains("-#" + first.barcode) && receipt.contains("RefundCC=$" + total + " Ref#7777788888"));
        assertTrue(AppTestSupport.readFile(main, MainActivity.reportsFileName).contains("," + total + ",refund"));
        assertTrue(MainActivity.shoppingCartArray.isEmpty());
        // The cart text on the main screen must show zero items after the approved refund.
        String shown = AppTestSupport.cartShown(main);
        assertTrue(shown, shown.contains("Items in cart: 0"));
    }

    /**
     * A void rebuilds the cart from the sale in the receipts file whose reference is typed, not
     * from the books scanned on the refund screen.
     */
    @Test
    public void cardVoidRebuildsTheOriginalSaleFromTheReceiptsFile() throws Exception {
        MainActivity main = startWithBooks();
        EditText field = main.findViewById(R.id.barcode_field);
        // An earlier cash sale, then the card sale to void.
        AppTestSupport.scan(field, second.barcode);
        main.findViewById(R.id.checkout).performClick();
        AppTestSupport.chooseItem(AppTestSupport.latestDialog(), 0);
        AppTestSupport.typeIntoDialog(AppTestSupport.latestDialog(), "99");
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        AppTestSupport.scan(field, first.barcode);
        AppTestSupport.scan(field, third.barcode);
        main.findViewById(R.id.checkout).performClick();
        // Chooser item 2 hands the card sale to LoginActivity with the Charge flag; its approved
        // answer fixes the reference the void will later type.
        AppTestSupport.chooseItem(AppTestSupport.latestDialog(), 2);
        String total = CartActivityTest.money(first, third);
        answerLogin(main, "Charge", "xxxxxxxxxx", total, "1111122222");
        assertTrue(AppTestSupport.readFile(main, MainActivity.receiptsFileName).contains("CC $" + total + " Ref#1111122222"));

        ProcessRefund refund = openRefund(main, AppTestSupport.NEGATIVE);
        scanInto(refund, first);
        // The scanned first book only starts the void; the cart is replaced once the reference is
        // accepted.
        finishRefund(main, refund, R.id.void_credit_card);
        AlertDialog reference = AppTestSupport.latestDialog();
        AppTestSupport.typeIntoDialog(reference, "1111122222");
        AppTestSupport.clickButton(reference, AppTestSupport.POSITIVE);
        // The cart is the sale's two books from the file.
        assertEquals(2, MainActivity.shoppingCartIndex);
        // Order is checked too: the rebuilt cart keeps the sale's order, first book then third.
        assertEquals(first.barcode, MainActivity.bookList.get(MainActivity.shoppingCartArray.get(0)).barcode);
        assertEquals(third.barcode, MainActivity.bookList.get(MainActivity.shoppingCartArray.get(1)).barcode);

        answerLogin(main, "Void", "1111122222", total, "3333344444");
        String receipt = AppTestSupport.readFile(main, MainActivity.receiptsFileName);
        assertTrue(receipt, receipt.contains("-#" + third.barcode) && receipt.contains("VoidCC=$" + total + " Ref#3333344444"));
        assertFalse(receipt, receipt.contains("-#" + second.barcode));
        // Equal first and last index means the first book's refund line is not written twice, so
        // the scanned copy did not stay beside the rebuilt sale.
        assertEquals(receipt, receipt.indexOf("-#" + first.barcode), receipt.lastIndexOf("-#" + first.barcode));
        assertTrue(MainActivity.shoppingCartArray.isEmpty());
    }

    /**
     * A void reference found in no sale on the receipts file gives a toast and starts nothing.
     */
    @Test
    public void voidWithAReferenceNotInTheReceiptsFileIsRefused() throws Exception {
        MainActivity main = startWithBooks();
        ProcessRefund refund = openRefund(main, AppTestSupport.NEGATIVE);
        scanInto(refund, first);
        finishRefund(main, refund, R.id.void_credit_card);
        AlertDialog reference = AppTestSupport.latestDialog();
        AppTestSupport.typeIntoDialog(reference, "9999999999");
        AppTestSupport.clickButton(reference, AppTestSupport.POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Cannot find original charge"));
        // No LoginActivity start may follow the refusal.
        assertNull(Shadows.shadowOf(main).getNextStartedActivityForResult());
    }

    /**
     * Totals over the limit and entries that add nothing are both refused without touching the
     * receipts file.
     */
    @Test
    public void refundsOverTheLimitOrWithNothingEnteredAreNotProcessed() throws Exception {
        MainActivity main = startWithBooks();
        ProcessRefund refund = openRefund(main, AppTestSupport.NEGATIVE);
        // 195 plus 5.01 is 200.01, just over the $200 named in the message, so the refund is
        // refused.
        typePrice(refund, "195");
        typePrice(refund, "5.01");
        finishRefund(main, refund, R.id.refund_cash);
        AlertDialog refused = AppTestSupport.latestDialog();
        assertEquals("Invalid Refund Amount", Shadows.shadowOf(refused).getTitle().toString());
        assertEquals("Refund not processed.  Please enter amount <= $200", Shadows.shadowOf(refused).getMessage().toString());
        assertEquals("", AppTestSupport.readFile(main, MainActivity.receiptsFileName));

        // An unknown barcode and a typed price that is no number add nothing.
        main = startWithBooks();
        refund = openRefund(main, AppTestSupport.NEGATIVE);
        ((EditText) refund.findViewById(R.id.refund_barcode_field)).setText("1234");
        refund.findViewById(R.id.refund_barcode_field).performClick();
        typePrice(refund, "abc");
        finishRefund(main, refund, R.id.refund_cash);
        // With the unknown barcode and the non-numeric price both rejected, nothing was entered,
        // so finishing gives the toast.
        assertEquals("Refund/Void not processed.  You must enter a value to refund.", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppTestSupport.readFile(main, MainActivity.receiptsFileName));
    }

    /** Presses the refund button and Exchange (POSITIVE) or Refund/Void (NEGATIVE). */
    private static ProcessRefund openRefund(MainActivity main, int button) {
        main.findViewById(R.id.credit_void_refund).performClick();
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), button);
        // Returns the ProcessRefund that the main screen started for the chosen button.
        return AppTestSupport.startedActivity(main, ProcessRefund.class);
    }

    /**
     * Scans each book's barcode into the refund screen's field, in argument order.
     */
    private static void scanInto(ProcessRefund refund, MainActivity.BookInfo... books) {
        for (MainActivity.BookInfo book : books) {
            AppTestSupport.scan((EditText) refund.findViewById(R.id.refund_barcode_field), book.barcode);
        }
    }

    /**
     * Starts the main screen through CartActivityTest and caches books 1 to 3 of the loaded list;
     * index 0 is not used by these tests.
     */
    private static MainActivity startWithBooks() throws Exception {
        MainActivity main = CartActivityTest.startWithBooks();
        first = MainActivity.bookList.get(1);
        second = MainActivity.bookList.get(2);
        third = MainActivity.bookList.get(3);
        return main;
    }

    /** whichRefund writes the amount as String.valueOf of the rounded double: 12.5, not 12.50. */
    private static String plain(String amount) {
        // "12.50" parses to 12.5 and comes back as "12.5".
        return String.valueOf(MainActivity.round(Double.parseDouble(amount), 2));
    }

    /**
     * The price goes into the barcode field; the typed-price button reads it from that same field.
     */
    private static void typePrice(ProcessRefund refund, String price) {
        ((EditText) refund.findViewById(R.id.refund_barcode_field)).setText(price);
        refund.findViewById(R.id.refund_typed_price).performClick();
    }

    /**
     * Presses a finishing button and passes the refund screen's result to the main screen, where
     * the dialogs under test appear.
     */
    private static void finishRefund(MainActivity main, ProcessRefund refund, int button) {
        refund.findViewById(button).performClick();
        AppTestSupport.returnResult(main, refund);
    }

    /** Checks the hand-over to LoginActivity and answers it as an approved transaction. */
    private static void answerLogin(MainActivity main, String flag, String refId, String total, String newRefId) {
        // The next start-for-result must be LoginActivity with the expected creditVoidFlag, refId
        // and total extras.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        Bundle extras = started.intent.getExtras();
        assertEquals(flag, extras.getString("creditVoidFlag"));
        assertEquals(refId, extras.getString("refId"));
        assertEquals(total, extras.getString("total"));
        // An approved answer is RESULT_OK with the new reference and the same total.
        Intent answer = new Intent().putExtra("refId", newRefId).putExtra("total", total);
        Shadows.shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, answer);
        // Lets posted work run so the caller reads the files only after the result is handled.
        AppTestSupport.idle();
    }
}
