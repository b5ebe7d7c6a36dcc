/*
 * Runs card payments end to end through the main screen and LoginActivity. startWithABook starts
 * the app and puts one book in the cart. openCardScreen takes checkout to the credit entry and
 * builds the LoginActivity that MainActivity asked for. process presses Process, runs the main
 * looper until that screen finishes, and hands its result back to MainActivity. Each test then
 * checks what the app leaves behind: the latest toast, the lines added to the receipts and reports
 * files, and the size of the static cart. A test fails after about 20 seconds if the card service
 * never answers.
 */
package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Card payments through LoginActivity and the card-payment stand-in (stubs/cardpayment.sh must be
 * running): charge, eWallet redemption, refund, void and a cancelled card screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /** Scans a book into the cart; the card flag is "enabled" as the settings file gives it. */
    private static MainActivity startWithABook() throws Exception {
        // startMain returns only after the "BEGIN SHOPPING" toast, so bookList is loaded before it
        // is indexed two lines down.
        MainActivity activity = AppTestSupport.startMain();
        // This is set after startMain because resetStatics puts every non-final static back to its
        // first value, which would undo an earlier assignment.
        MainActivity.creditCardEnabledFlag = "enabled";
        AppTestSupport.scan((EditText) activity.findViewById(R.id.barcode_field), MainActivity.bookList.get(1).barcode);
        assertEquals(1, MainActivity.shoppingCartArray.size());
        return activity;
    }

    /** Checkout, "credit": returns the card screen that MainActivity started. */
    private static LoginActivity openCardScreen(MainActivity activity) {
        activity.findViewById(R.id.checkout).performClick();
        AppTestSupport.idle();
        // Position 2 of the payment chooser is credit. Choosing it makes MainActivity call
        // startActivityForResult. startedActivity only peeks at that request, leaving it queued
        // for the returnResult that process calls later.
        AppTestSupport.chooseItem(AppTestSupport.latestDialog(), 2);
        return AppTestSupport.startedActivity(activity, LoginActivity.class);
    }

    /** Presses Process, waits for the service's answer and hands the result back. */
    private static Intent process(MainActivity activity, LoginActivity card) throws Exception {
        card.findViewById(R.id.submit).performClick();
        // isFinishing turns true once LoginActivity has finished with its result. waitFor idles
        // the main looper every 50 ms until then and fails after 400 rounds.
        AppTestSupport.waitFor(card::isFinishing);
        // The result is read from the card screen before returnResult passes it to MainActivity,
        // so the caller gets the intent exactly as LoginActivity set it.
        Intent result = Shadows.shadowOf(card).getResultIntent();
        AppTestSupport.returnResult(activity, card);
        return result;
    }

    /** A card charge from checkout; returns its reference. */
    private static String payByCredit(MainActivity activity) throws Exception {
        LoginActivity card = openCardScreen(activity);
        // The total is read while the cart is still full. The card screen must show it as "Charge
        // ... $total", and the result's "total" extra must match it.
        String total = MainActivity.retainTotal;
        String shown = ((TextView) card.findViewById(R.id.transaction_display_area)).getText().toString();
        assertTrue(shown, shown.contains("Charge") && shown.contains("$" + total));
        Intent result = process(activity, card);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(card).getResultCode());
        assertEquals(total, result.getStringExtra("total"));
        // refId is the reference the service gave the charge. The refund and void tests pass it
        // back in to name the charge.
        return result.getStringExtra("refId");
    }

    /** Runs a card refund (refundType 2) or void (3) as whichRefund does, for the reference typed. */
    private static Intent refundOrVoid(MainActivity activity, int refundType, String amount, String reference) throws Exception {
        // whichRefund reads refundType and refundAmount from these statics, so they must be set
        // before it is called. For example, type 2 with "1.25" asks for a $1.25 card refund.
        MainActivity.refundType = refundType;
        MainActivity.refundAmount = amount;
        activity.whichRefund();
        // The reference goes into the dialog whichRefund shows. OK then starts LoginActivity with
        // it as the refId extra, which the assertion below checks.
        AppTestSupport.typeIntoDialog(AppTestSupport.latestDialog(), reference);
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        LoginActivity card = AppTestSupport.startedActivity(activity, LoginActivity.class);
        assertEquals(reference, card.getIntent().getStringExtra("refId"));
        return process(activity, card);
    }

    @Test
    public void creditCheckoutWritesTheReceiptAndReportAndClearsTheCart() throws Exception {
        MainActivity activity = startWithABook();
        String total = MainActivity.retainTotal;
        String reference = payByCredit(activity);

        // The reference is ten digits. It appears in the toast, in the "CC $total Ref#..." receipt
        // line, and next to ",total,credit" in the report, after which the cart is empty.
        assertTrue(reference, reference.matches("\\d{10}"));
        assertEquals("Approved.  Reference #" + reference, ShadowToast.getTextOfLatestToast());
        String receipts = AppTestSupport.readFile(activity, MainActivity.receiptsFileName);
        assertTrue(receipts, receipts.contains("CC $" + total + " Ref#" + reference));
        assertTrue(AppTestSupport.readFile(activity, MainActivity.reportsFileName).contains("," + total + ",credit"));
        assertEquals(0, MainActivity.shoppingCartArray.size());
    }

    @Test
    public void eWalletRedemptionWritesTheReceipt() throws Exception {
        // What the "ewallet" lookup's callback does once the fair server knows the barcode.
        MainActivity activity = startWithABook();
        // These statics are what the lookup's callback would set. The nanoTime suffix on
        // eWalletBarcode makes each run's barcode differ.
        MainActivity.creditCardPayment = 6;
        MainActivity.creditVoidFlag = "eWallet";
        activity.eWalletBarcode = "EW" + System.nanoTime();
        Bundle bcc = new Bundle();
        bcc.putString("total", MainActivity.retainTotal);
        bcc.putString("school", MainActivity.schoolName);
        bcc.putString("creditVoidFlag", MainActivity.creditVoidFlag);
        bcc.putString("refId", "T" + System.nanoTime());
        // The request is started on MainActivity itself, so startedActivity can peek at it just as
        // it does on the checkout path.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class).putExtras(bcc), 3333);
        LoginActivity card = AppTestSupport.startedActivity(activity, LoginActivity.class);
        assertTrue(((TextView) card.findViewById(R.id.transaction_display_area)).getText().toString().contains("eWallet"));

        String reference = process(activity, card).getStringExtra("refId");
        // The refId sent in must not come back. The returned reference is the one that the receipt
        // line carries.
        assertNotEquals(bcc.getString("refId"), reference);
        assertTrue(AppTestSupport.readFile(activity, MainActivity.receiptsFileName).contains("CC $" + bcc.getString("total") + " Ref#" + reference));
        assertEquals(0, MainActivity.shoppingCartArray.size());
    }

    @Test
    public void cardRefundOfAChargeWritesTheRefundReceipt() throws Exception {
        MainActivity activity = startWithABook();
        String charge = payByCredit(activity);

        // A partial refund of $1.25 against the charge. The refund gets its own reference, which
        // differs from the charge's.
        String reference = refundOrVoid(activity, 2, "1.25", charge).getStringExtra("refId");
        assertNotEquals(charge, reference);
        assertEquals("Refund successful.  Reference #" + reference, ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.readFile(activity, MainActivity.receiptsFileName).contains("RefundCC=$1.25 Ref#" + reference));
        assertTrue(AppTestSupport.readFile(activity, MainActivity.reportsFileName).contains(",1.25,refund"));
    }

    @Test
    public void cardVoidOfAChargeWritesTheVoidReceipt() throws Exception {
        MainActivity activity = startWithABook();
        String total = MainActivity.retainTotal;
        String charge = payByCredit(activity);

        // A void passes "0" as its amount, yet the receipt shows the full total captured before
        // the charge.
        String reference = refundOrVoid(activity, 3, "0", charge).getStringExtra("refId");
        assertNotEquals(charge, reference);
        assertEquals("Void successful.  Reference #" + reference, ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.readFile(activity, MainActivity.receiptsFileName).contains("VoidCC=$" + total + " Ref#" + reference));
    }

    @Test
    public void refundOfAReferenceTheServiceNeverIssuedFails() throws Exception {
        MainActivity activity = startWithABook();

        // "9" followed by nanoTime mod 10^9 gives up to ten digits. For example, a nanoTime ending
        // in 000123456 gives "9123456". The toast is the failure text, the returned refId still
        // starts with 9, and no RefundCC line is written.
        Intent result = refundOrVoid(activity, 2, "1.25", "9" + System.nanoTime() % 1000000000L);
        assertEquals("Refund failed.  If credit charge occurred today, try processing a void.", ShadowToast.getTextOfLatestToast());
        assertTrue(result.getStringExtra("refId").startsWith("9"));
        assertFalse(AppTestSupport.readFile(activity, MainActivity.receiptsFileName).contains("RefundCC"));
    }

    @Test
    public void cancellingTheCardScreenKeepsTheCart() throws Exception {
        MainActivity activity = startWithABook();
        LoginActivity card = openCardScreen(activity);
        // The result code and the "xxxxxxxxxx" refId are checked right after the click with no
        // looper wait, so Cancel sets them at once.
        card.findViewById(R.id.cancel_request).performClick();
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(card).getResultCode());
        assertEquals("xxxxxxxxxx", Shadows.shadowOf(card).getResultIntent().getStringExtra("refId"));
        AppTestSupport.returnResult(activity, card);

        // MainActivity treats the cancelled result as an unprocessed transaction. The book stays
        // in the cart and no "CC $" receipt line is written.
        assertEquals("ERROR - transaction not processed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.shoppingCartArray.size());
        assertFalse(AppTestSupport.readFile(activity, MainActivity.receiptsFileName).contains("CC $"));
    }
}
