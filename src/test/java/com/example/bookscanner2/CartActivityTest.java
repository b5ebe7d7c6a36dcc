/*
 * Checks that CartActivity edits the list of whichever screen started it: the main screen's cart,
 * and the end-of-fair books list of BooksPurchasedWithProfits. startWithBooks starts the app and
 * keeps books 1 to 3 of the loaded list in static fields that the tests and money read. clickEntry
 * clicks one row of the cart screen, which opens a dialog where OK removes the entry and Cancel
 * keeps it. After the cart screen finishes, returnResult hands its result to the starting screen,
 * whose display and static list are then checked. The first test also checks the receipt written
 * at a cash checkout.
 */
package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Issue 4: the full-screen cart, from the main screen and from the end-of-fair books screen. */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    // The first, second and third book of the loaded list (from the fair server or the asset)
    private static MainActivity.BookInfo first;
    /**
     * Static so that startWithBooks can set them and every test can read them. They stay null
     * until startWithBooks runs.
     */
    private static MainActivity.BookInfo second;
    private static MainActivity.BookInfo third;

    @Test
    public void removingTheSecondOfThreeBooksLeavesTheOtherTwoInTheCartAndAtCheckout() throws Exception {
        MainActivity main = startWithBooks();
        EditText field = main.findViewById(R.id.barcode_field);
        for (MainActivity.BookInfo book : new MainActivity.BookInfo[] {first, second, third}) {
            AppTestSupport.scan(field, book.barcode);
        }
        // The full-screen cart button makes MainActivity start CartActivity for a result, which
        // startedActivity builds from the queued intent.
        main.findViewById(R.id.full_screen_shopping_cart).performClick();
        CartActivity cart = AppTestSupport.startedActivity(main, CartActivity.class);

        // Cancel keeps the entry; OK removes it. Entries are listed oldest first.
        clickEntry(cart, 1);
        // Position 1 is the second scanned book. NEGATIVE leaves all three entries in the screen's
        // items.
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.NEGATIVE);
        assertEquals(3, cart.items.size());
        clickEntry(cart, 1);
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        // return_to_cart finishes the screen. returnResult then delivers its result to
        // MainActivity, whose cart display is read next.
        cart.findViewById(R.id.return_to_cart).performClick();
        AppTestSupport.returnResult(main, cart);

        String shown = AppTestSupport.cartShown(main);
        // money adds only the books still in the cart. For example, 4.99 and 3.50 give "8.49", the
        // form the display and the chooser title use.
        String total = money(first, third);
        assertTrue(shown, shown.contains("Items in cart: 2") && shown.contains("Total=$" + total));
        assertTrue(shown, shown.contains(first.barcode) && shown.contains(third.barcode) && !shown.contains(second.barcode));

        main.findViewById(R.id.checkout).performClick();
        AlertDialog chooser = AppTestSupport.latestDialog();
        assertTrue(Shadows.shadowOf(chooser).getTitle().toString().endsWith("Total = $" + total));
        // Chooser item 0 is cash. The 99 typed into its dialog covers the two books, so the sale
        // goes through and the receipt lists only the first and third barcodes.
        AppTestSupport.chooseItem(chooser, 0);
        AlertDialog cash = AppTestSupport.latestDialog();
        AppTestSupport.typeIntoDialog(cash, "99");
        AppTestSupport.clickButton(cash, AppTestSupport.POSITIVE);
        String receipt = AppTestSupport.readFile(main, MainActivity.receiptsFileName);
        assertTrue(receipt, receipt.contains("#" + first.barcode) && receipt.contains("#" + third.barcode));
        assertTrue(receipt, receipt.contains("total = $" + total) && !receipt.contains(second.barcode));
    }

    @Test
    public void removingABookFromTheEndOfFairListLeavesTheOtherTwo() throws Exception {
        // EndOfFairTotals (another part) starts this screen with these extras.
        startWithBooks();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BooksPurchasedWithProfits.class)
                .putExtra("profitAmount", 100.0).putExtra("profitAmountBonus", 0.0).putExtra("bonus", 0)
                .putExtra("booksOnly", 200.0).putExtra("adjustedProfits", 100.0).putExtra("taxSales", 1000.0)
                .putExtra("eofBooksFileName", "eofBooks.txt").putExtra("calcData", "")
                .putExtra("url", "").putExtra("assetsFN", "productbookfairs.txt");
        // setup runs the whole create, start and resume cycle, so the screen's barcode field takes
        // scans at once.
        BooksPurchasedWithProfits books = Robolectric.buildActivity(BooksPurchasedWithProfits.class, intent).setup().get();
        EditText field = books.findViewById(R.id.barcode_field_eof);
        for (MainActivity.BookInfo book : new MainActivity.BookInfo[] {first, second, third}) {
            AppTestSupport.scan(field, book.barcode);
        }
        books.findViewById(R.id.full_screen_eof_list).performClick();
        CartActivity cart = AppTestSupport.startedActivity(books, CartActivity.class);
        clickEntry(cart, 1);
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        // This cart is left by finish rather than return_to_cart. The assertions below show the
        // removal still holds after returnResult.
        cart.finish();
        AppTestSupport.returnResult(books, cart);

        String shown = ((TextView) books.findViewById(R.id.eof_books_display_area)).getText().toString();
        assertTrue(shown, shown.contains("Items in cart: 2") && shown.contains("Total=$" + money(first, third)));
        assertTrue(shown, shown.contains(third.title) && !shown.contains(second.title));
        // shoppingCartArrayEOF is the end-of-fair screen's own static list, a different field from
        // MainActivity.shoppingCartArray.
        assertEquals(2, BooksPurchasedWithProfits.shoppingCartArrayEOF.size());
    }

    @Test
    public void openingTheCartWhenEmptyAndComingBackLeavesItEmpty() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        main.findViewById(R.id.full_screen_shopping_cart).performClick();
        CartActivity cart = AppTestSupport.startedActivity(main, CartActivity.class);
        // With nothing scanned, the cart list has no rows.
        assertEquals(0, ((ListView) cart.findViewById(R.id.cart_list)).getCount());
        cart.findViewById(R.id.return_to_cart).performClick();
        AppTestSupport.returnResult(main, cart);

        String shown = AppTestSupport.cartShown(main);
        assertTrue(shown, shown.contains("Items in cart: 0"));
        // Both the array and the index stay at zero, so a round trip through the empty screen adds
        // nothing.
        assertTrue(MainActivity.shoppingCartArray.isEmpty());
        assertEquals(0, MainActivity.shoppingCartIndex);
    }

    /** Starts the app and takes three books of its list, skipping the first entry. */
    static MainActivity startWithBooks() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // Index 0 is skipped and indices 1 to 3 must exist. The loaded list therefore needs at
        // least four entries, or get throws IndexOutOfBoundsException.
        first = MainActivity.bookList.get(1);
        second = MainActivity.bookList.get(2);
        third = MainActivity.bookList.get(3);
        return main;
    }

    /** The books' prices added up, as the app shows money. */
    static String money(MainActivity.BookInfo... books) {
        // Prices are summed as doubles and formatted with Locale.US to two places, so the dot
        // stays the decimal separator whatever the JVM's default locale. For example, 4.99 + 3.5
        // gives "8.49".
        double sum = 0;
        for (MainActivity.BookInfo book : books) {
            sum += Double.parseDouble(book.price);
        }
        return String.format(java.util.Locale.US, "%.2f", sum);
    }

    private static void clickEntry(CartActivity cart, int position) {
        ListView list = cart.findViewById(R.id.cart_list);
        // performItemClick needs a row view, so getView with a null convertView builds one from
        // the adapter. The position also serves as the row id. idle lets the confirmation dialog
        // appear.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestSupport.idle();
    }
}
