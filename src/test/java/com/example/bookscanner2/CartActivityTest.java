package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Issue 4: the full-screen cart, from the main screen and from the end-of-fair books screen. */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    private static final String POTTER = "9780439708180";    // 8.99
    private static final String CHARLOTTE = "9780064400558"; // 7.99
    private static final String DOG_MAN = "9780545349239";   // 9.99

    @Test
    public void removingTheSecondOfThreeBooksLeavesTheOtherTwoInTheCartAndAtCheckout() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        EditText field = main.findViewById(R.id.barcode_field);
        for (String barcode : new String[] {POTTER, CHARLOTTE, DOG_MAN}) {
            AppTestSupport.scan(field, barcode);
        }
        main.findViewById(R.id.full_screen_shopping_cart).performClick();
        CartActivity cart = AppTestSupport.startedActivity(main, CartActivity.class);

        // Cancel keeps the entry; OK removes it. Entries are listed oldest first.
        clickEntry(cart, 1);
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.NEGATIVE);
        assertEquals(3, cart.items.size());
        clickEntry(cart, 1);
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        cart.findViewById(R.id.return_to_cart).performClick();
        AppTestSupport.returnResult(main, cart);

        String shown = ((TextView) main.findViewById(R.id.shopping_cart_display_area)).getText().toString();
        assertTrue(shown, shown.contains("Items in cart: 2") && shown.contains("Total=$18.98"));
        assertTrue(shown, shown.contains(POTTER) && shown.contains(DOG_MAN) && !shown.contains(CHARLOTTE));

        main.findViewById(R.id.checkout).performClick();
        AlertDialog chooser = AppTestSupport.latestDialog();
        assertTrue(Shadows.shadowOf(chooser).getTitle().toString().endsWith("Total = $18.98"));
        AppTestSupport.chooseItem(chooser, 0);
        AlertDialog cash = AppTestSupport.latestDialog();
        AppTestSupport.typeIntoDialog(cash, "20");
        AppTestSupport.clickButton(cash, AppTestSupport.POSITIVE);
        String receipt = read(main, MainActivity.receiptsFileName);
        assertTrue(receipt, receipt.contains("#" + POTTER) && receipt.contains("#" + DOG_MAN));
        assertTrue(receipt, receipt.contains("total = $18.98") && !receipt.contains(CHARLOTTE));
    }

    @Test
    public void removingABookFromTheEndOfFairListLeavesTheOtherTwo() throws Exception {
        // EndOfFairTotals (another part) starts this screen with these extras.
        AppTestSupport.startMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BooksPurchasedWithProfits.class)
                .putExtra("profitAmount", 100.0).putExtra("profitAmountBonus", 0.0).putExtra("bonus", 0)
                .putExtra("booksOnly", 200.0).putExtra("adjustedProfits", 100.0).putExtra("taxSales", 1000.0)
                .putExtra("eofBooksFileName", "eofBooks.txt").putExtra("calcData", "")
                .putExtra("url", "").putExtra("assetsFN", "productbookfairs.txt");
        BooksPurchasedWithProfits books = Robolectric.buildActivity(BooksPurchasedWithProfits.class, intent).setup().get();
        EditText field = books.findViewById(R.id.barcode_field_eof);
        for (String barcode : new String[] {POTTER, CHARLOTTE, DOG_MAN}) {
            AppTestSupport.scan(field, barcode);
        }
        books.findViewById(R.id.full_screen_eof_list).performClick();
        CartActivity cart = AppTestSupport.startedActivity(books, CartActivity.class);
        clickEntry(cart, 1);
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        cart.finish();
        AppTestSupport.returnResult(books, cart);

        String shown = ((TextView) books.findViewById(R.id.eof_books_display_area)).getText().toString();
        assertTrue(shown, shown.contains("Items in cart: 2") && shown.contains("Total=$18.98"));
        assertTrue(shown, shown.contains("Dog Man") && !shown.contains("Charlotte"));
        assertEquals(2, BooksPurchasedWithProfits.shoppingCartArrayEOF.size());
    }

    @Test
    public void openingTheCartWhenEmptyAndComingBackLeavesItEmpty() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        main.findViewById(R.id.full_screen_shopping_cart).performClick();
        CartActivity cart = AppTestSupport.startedActivity(main, CartActivity.class);
        assertEquals(0, ((ListView) cart.findViewById(R.id.cart_list)).getCount());
        cart.findViewById(R.id.return_to_cart).performClick();
        AppTestSupport.returnResult(main, cart);

        String shown = ((TextView) main.findViewById(R.id.shopping_cart_display_area)).getText().toString();
        assertTrue(shown, shown.contains("Items in cart: 0"));
        assertTrue(MainActivity.shoppingCartArray.isEmpty());
        assertEquals(0, MainActivity.shoppingCartIndex);
    }

    private static void clickEntry(CartActivity cart, int position) {
        ListView list = cart.findViewById(R.id.cart_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestSupport.idle();
    }

    static String read(Activity activity, String name) throws Exception {
        try (FileInputStream in = activity.openFileInput(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.FileNotFoundException e) {
            return "";
        }
    }
}
