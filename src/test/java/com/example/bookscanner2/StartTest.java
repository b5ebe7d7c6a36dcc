package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheBooksAndAScannedBookShowsInTheCart() throws Exception {
        MainActivity activity = AppTestSupport.startMain();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.endsWith(MainActivity.bookList.get(0).title));

        MainActivity.BookInfo book = MainActivity.bookList.get(3);
        AppTestSupport.scan((EditText) activity.findViewById(R.id.barcode_field), book.barcode);
        TextView cart = activity.findViewById(R.id.shopping_cart_display_area);
        assertTrue(cart.getText().toString(), cart.getText().toString().contains(book.title));
        assertEquals(1, MainActivity.shoppingCartArray.size());
    }
}
