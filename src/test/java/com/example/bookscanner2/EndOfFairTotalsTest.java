/*
 * Drives the end-of-fair settlement through the app's own screens and checks the figures it shows,
 * writes to files and sends out. Each test starts the main screen and may ring up cash sales with
 * sell. settleUp then walks from chair duties to the totals screen, types the book, cash and bonus
 * rates and presses settle up, which opens the books-bought-with-profits screen. Results travel
 * back down the chain of activities through AppTestSupport.returnResult, and sendOut collects what
 * was put out from MainActivity.asyncArray. settleUp stores the chair field that sendOut uses, so
 * in any test that sends out, settleUp must run first.
 */
package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EndOfFairTotalsTest {

    /**
     * Chair-duties screen of the current test; settleUp and the early-exit test set it so results
     * can be handed back to it later.
     */
    private BookFairChairDuties chair;

    @Test
    public void afterSalesTheSettlementListsTheBooksBoughtWithProfitsAndEmailsThem() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // Two sales: books 0 and 1 go through one checkout and book 2 through another, so sales is
        // the sum of three prices spread over two receipts.
        sell(main, 0, 1);
        sell(main, 2);
        BigDecimal sales = price(0).add(price(1)).add(price(2));
        // 40 % and 20 % of a sum of cents never end in a half cent, so rounding can't differ
        BigDecimal booksOnly = sales.multiply(new BigDecimal("0.40")).setScale(2, RoundingMode.HALF_UP);
        // The bonus rate is left empty, so only book and cash profits enter these figures.
        EndOfFairTotals totals = settleUp(main, "40", "20", "");
        BooksPurchasedWithProfits books = AppTestSupport.startedActivity(totals, BooksPurchasedWithProfits.class);
        TextView reminder = books.findViewById(R.id.eof_profits_reminder);
        assertEquals("Amount to spend on books = $" + booksOnly, reminder.getText().toString());

        // Searches the whole book list, not only the books sold, for the lowest price; the strict
        // less-than keeps the earlier index when prices tie.
        int cheapest = 0;
        for (int i = 0; i < MainActivity.bookList.size(); i++) {
            cheapest = price(i).compareTo(price(cheapest)) < 0 ? i : cheapest;
        }
        MainActivity.BookInfo book = MainActivity.bookList.get(cheapest);
        // Worked example: sales of 30.00 at 40 % give booksOnly 12.00, and a cheapest price of
        // 4.99 leaves "$7.01" to spend.
        String left = "$" + booksOnly.subtract(price(cheapest));
        // Scanning a barcode on this screen buys that book with profits, so the reminder drops by
        // its price.
        AppTestSupport.scan((EditText) books.findViewById(R.id.barcode_field_eof), book.barcode);
        assertEquals("Amount to spend on books = " + left, reminder.getText().toString());
        books.findViewById(R.id.return_to_shopping).performClick();
        // The files are read only after the books screen's result has been returned to the totals
        // screen.
        AppTestSupport.returnResult(totals, books);

        // Each bought book is written as its barcode, five spaces and its title.
        assertTrue(AppTestSupport.readFile(RuntimeEnvironment.getApplication(), MainActivity.eofBooksFileName).contains(book.barcode + "     " + book.title));
        String calcs = AppTestSupport.readFile(RuntimeEnvironment.getApplication(), MainActivity.eofCalcsFileName);
        for (String figure : new String[] {"Taxable sales = $" + sales, "Book profit 40.00% = $" + booksOnly,
                "Cash profit 20.00% = $" + sales.multiply(new BigDecimal("0.20")).setScale(2, RoundingMode.HALF_UP),
                "Books purchased with profits = $" + price(cheapest), "Amount to spend on books = " + left,
                "Remaining cash profits = $0.00"}) {
            // The newline forces each figure to end where its line ends, so "$12.0" cannot pass as
            // the start of "$12.00"; the whole calculations text is the failure message.
            assertTrue(calcs, calcs.contains(figure + "\n"));
        }
        // POSITIVE picks email in the output dialog; the test then expects emailDataFlag 6, an
        // "Email Information" dialog, and sent text holding both the totals and the book line.
        String sent = sendOut(main, totals, AppTestSupport.POSITIVE);
        assertEquals(6, MainActivity.emailDataFlag);
        assertEquals("Email Information", Shadows.shadowOf(AppTestSupport.latestDialog()).getTitle());
        assertTrue(sent, sent.contains("Taxable sales = $" + sales) && sent.contains(book.barcode + "     " + book.title));
    }

    @Test
    public void settlingUpWithNoSalesGivesZeroFiguresAndPrintsThem() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // With no sales every total is zero, so the reminder reads $0.00 whatever the rates are.
        EndOfFairTotals totals = settleUp(main, "50", "25", "");
        BooksPurchasedWithProfits books = AppTestSupport.startedActivity(totals, BooksPurchasedWithProfits.class);
        assertEquals("Amount to spend on books = $0.00",
                ((TextView) books.findViewById(R.id.eof_profits_reminder)).getText().toString());
        books.findViewById(R.id.return_to_shopping).performClick();
        AppTestSupport.returnResult(totals, books);

        // NEUTRAL picks printing; the output still passes through asyncArray, so the same figures
        // can be checked.
        String sent = sendOut(main, totals, AppTestSupport.NEUTRAL);
        for (String figure : new String[] {"Sales with tax = $0.00", "Taxable sales = $0.00",
                "Book profit 50.00% = $0.00", "Remaining cash profits = $0.00"}) {
            assertTrue(sent, sent.contains(figure));
        }
        assertEquals(0, MainActivity.emailDataFlag);   // printed, not emailed
    }

    @Test
    public void aTypedPriceIsAddedAndAnEmptyOrNonNumberPriceIsNot() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        EndOfFairTotals totals = settleUp(main, "40", "20", "");
        BooksPurchasedWithProfits books = AppTestSupport.startedActivity(totals, BooksPurchasedWithProfits.class);
        TextView cart = books.findViewById(R.id.eof_books_display_area);
        // Three entries in turn: empty, a comma decimal and a dot decimal. Only the last is
        // expected in the cart, which then holds one item totalling 4.50, with the price
        // zero-padded to 13 characters in the barcode column.
        for (String typed : new String[] {"", "4,50", "4.50"}) {
            books.findViewById(R.id.typed_price).performClick();
            ((EditText) books.findViewById(R.id.barcode_field_eof)).setText(typed);
            books.findViewById(R.id.add_to_list).performClick();
            // Idling lets each add finish, including any toast, before the next entry is typed.
            AppTestSupport.idle();
        }
        String shown = cart.getText().toString();
        assertTrue(shown, shown.startsWith("Books Purchased with Profits           Items in cart: 1          Total=$4.50"));
        assertTrue(shown, shown.contains("0000000004.50     ITEM"));
        assertEquals("Please type a price, such as 4.50", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taxRefundsAndNonBookPaymentsAreTakenOutOfTheSalesAndABonusRateEarnsTheBonus() throws Exception {
        // taxrate.txt is written before start-up. The expected totals fit its first line as a
        // multiplier: 45.00 × 1.08 = 48.60, leaving 3.60 of tax.
        FileOutputStream taxFile = RuntimeEnvironment.getApplication().openFileOutput("taxrate.txt", Context.MODE_PRIVATE);
        taxFile.write("1.08\n".getBytes());
        taxFile.close();
        MainActivity main = AppTestSupport.startMain();
        // Report rows of many payment kinds are appended directly, each as a date, an amount and a
        // kind, so the totals come from the file and not from sales rung up in the test.
        FileOutputStream reports = main.openFileOutput(MainActivity.reportsFileName, Context.MODE_APPEND);
        for (String line : new String[] {"41.60,cash", "2.00,tax", "10.00,GC-purchased", "5.00,Donation",
                "21.60,check", "5.00,checkchange", "10.80,credit", "10.80,void", "10.80,GC", "5,BB", "5.80,DU",
                "10.80,refund-cash", "0.80,refund-tax", "5.40,gcrefund", "9.99,FB"}) {
            reports.write(("08-01-2026," + line + "\n").getBytes());
        }
        reports.close();

        // From taxable sales of 45.00, rates of 50, 20 and 10 give booksOnly 22.50, profitAmount
        // 9.00 and profitAmountBonus 4.50; with a bonus rate set, the bonus extra is 1.
        EndOfFairTotals totals = settleUp(main, "50", "20", "10");
        String shown = ((TextView) totals.findViewById(R.id.eof_totals_display_area)).getText().toString();
        assertTrue(shown, shown.startsWith("End of Fair Calculations\nSales with tax = $48.60\nTax = $3.60\nTaxable sales = $45.00\n"));
        // peek reads the intent the totals screen started for a result without taking it off the
        // queue.
        Bundle extras = Shadows.shadowOf(totals).peekNextStartedActivityForResult().intent.getExtras();
        assertEquals(45.0, extras.getDouble("taxSales"), 0);
        assertEquals(22.5, extras.getDouble("booksOnly"), 0);
        assertEquals(9.0, extras.getDouble("profitAmount"), 0);
        assertEquals(4.5, extras.getDouble("profitAmountBonus"), 0);
        assertEquals(1, extras.getInt("bonus"));
        BooksPurchasedWithProfits books = AppTestSupport.startedActivity(totals, BooksPurchasedWithProfits.class);
        // Remaining cash profits of 13.50 is the cash profit 9.00 plus the bonus 4.50.
        assertEquals("Amount to spend on books = $22.50 + $500.00 in bonus books\nRemaining cash profits = $13.50",
                ((TextView) books.findViewById(R.id.eof_profits_reminder)).getText().toString());
    }

    @Test
    public void leavingBeforeTheSettlementSendsNothingOut() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // Same path as settleUp, but the totals screen is finished before any rate is typed or
        // settle up is pressed.
        main.findViewById(R.id.chair_duties).performClick();
        chair = AppTestSupport.startedActivity(main, BookFairChairDuties.class);
        chair.findViewById(R.id.settle_up).performClick();
        EndOfFairTotals totals = AppTestSupport.startedActivity(chair, EndOfFairTotals.class);
        totals.finish();
        AppTestSupport.returnResult(chair, totals);
        // When the totals screen returns without settling, the chair screen is expected to end
        // with result code 99.
        assertEquals(99, Shadows.shadowOf(chair).getResultCode());
    }

    private static BigDecimal price(int book) {
        // setScale(2) without a rounding mode pads a price to cents, so "5" becomes 5.00 and
        // matches the app's "$" text. It throws ArithmeticException if digits beyond the cents
        // would be lost.
        return new BigDecimal(MainActivity.bookList.get(book).price).setScale(2);
    }

    /** Scans these books of the book list into the cart and pays for them in cash. */
    private static void sell(MainActivity main, int... books) {
        for (int book : books) {
            AppTestSupport.scan((EditText) main.findViewById(R.id.barcode_field), MainActivity.bookList.get(book).barcode);
        }
        // All books passed in go through one checkout as a single sale; the first payment choice
        // is picked and 99 is typed as the amount given.
        main.findViewById(R.id.checkout).performClick();
        AppTestSupport.chooseItem(AppTestSupport.latestDialog(), 0);
        AppTestSupport.typeIntoDialog(AppTestSupport.latestDialog(), "99");
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
    }

    /** Chair duties, settle up, the chair's rates, settle up. */
    private EndOfFairTotals settleUp(MainActivity main, String bookRate, String cashRate, String bonusRate) {
        main.findViewById(R.id.chair_duties).performClick();
        chair = AppTestSupport.startedActivity(main, BookFairChairDuties.class);
        chair.findViewById(R.id.settle_up).performClick();
        EndOfFairTotals totals = AppTestSupport.startedActivity(chair, EndOfFairTotals.class);
        ((EditText) totals.findViewById(R.id.book_profit_rate)).setText(bookRate);
        ((EditText) totals.findViewById(R.id.cash_profit_rate)).setText(cashRate);
        ((EditText) totals.findViewById(R.id.bonus_profit_rate)).setText(bonusRate);
        // Rates are typed as plain percentages: "40" shows in the calculations as "Book profit
        // 40.00%".
        totals.findViewById(R.id.settle_up).performClick();
        return totals;
    }

    /** Chooses the output, hands the results back to chair duties and to the main screen, and returns what it put out. */
    private String sendOut(MainActivity main, EndOfFairTotals totals, int button) {
        // Answers the output-choice dialog that settle up left open.
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), button);
        // Results go back innermost first: from totals to chair, then from chair to the main
        // screen.
        AppTestSupport.returnResult(chair, totals);
        AppTestSupport.returnResult(main, chair);
        // asyncArray[0] holds the number of text parts that follow; parts 1 to count are joined
        // with no separator, and a count of 0 gives an empty string.
        int count = Integer.parseInt(MainActivity.asyncArray[0]);
        return String.join("", Arrays.copyOfRange(MainActivity.asyncArray, 1, count + 1));
    }
}
