package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheBooksAndAScannedBookShowsInTheCart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("BEGIN SHOPPING!"));
        assertTrue(toast, toast.endsWith(MainActivity.bookList.get(0).title));

        MainActivity.BookInfo book = MainActivity.bookList.get(3);
        EditText barcode = activity.findViewById(R.id.barcode_field);
        barcode.setText(book.barcode);
        // A scanner types the barcode and ends it with Enter, the keyboard's Done key
        barcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        barcode.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        TextView cart = activity.findViewById(R.id.shopping_cart_display_area);
        assertTrue(cart.getText().toString(), cart.getText().toString().contains(book.title));
        assertEquals(1, MainActivity.shoppingCartArray.size());
    }
}
