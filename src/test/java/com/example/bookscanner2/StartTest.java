/*
 * Robolectric tests that start MainActivity through AppTestSupport and check what start-up does:
 * the toast naming the first loaded book, a scanned barcode showing in the cart, receipts and
 * reorder files copied to external storage, and settings read from taxrate.txt. Input files are
 * written to the app's private storage with write before a start reads them.
 */
package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheBooksAndAScannedBookShowsInTheCart() throws Exception {
        MainActivity activity = AppTestSupport.startMain();
        String toast = ShadowToast.getTextOfLatestToast();
        // The latest toast must end with the first book's title.
        assertTrue(toast, toast.endsWith(MainActivity.bookList.get(0).title));

        MainActivity.BookInfo book = MainActivity.bookList.get(3);
        AppTestSupport.scan((EditText) activity.findViewById(R.id.barcode_field), book.barcode);
        TextView cart = activity.findViewById(R.id.shopping_cart_display_area);
        assertTrue(cart.getText().toString(), cart.getText().toString().contains(book.title));
        // A single scan must leave exactly one entry in shoppingCartArray.
        assertEquals(1, MainActivity.shoppingCartArray.size());
    }

    @Test
    public void startCopiesTheWholeReceiptsAndReorderFilesToExternalStorage() throws Exception {
        // The first start runs before the files exist, so only the second start sees them.
        AppTestSupport.startMain();
        write(MainActivity.receiptsFileName, "#9781990000011     A Book  $ 5.00\nCash = $5\n");
        write(MainActivity.reorderFileName, "9781990000011 A Book\n   1 prepaid\n");
        AppTestSupport.startMain();
        // The %s slot is filled with ReceiptsDaily or REORDERSDaily, giving schoolName +
        // ReceiptsDaily + uniqueAddress + .txt.
        String name = MainActivity.schoolName + "%s" + MainActivity.uniqueAddress + ".txt";
        File folder = new File(Environment.getExternalStorageDirectory(), "BFBF");
        // The receipts copy sits in BFBF/Receipts and the reorder copy in BFBF itself, and each
        // must match its source exactly.
        assertEquals("#9781990000011     A Book  $ 5.00\nCash = $5\n",
                Files.readString(new File(folder, "Receipts/" + String.format(name, "ReceiptsDaily")).toPath()));
        assertEquals("9781990000011 A Book\n   1 prepaid\n",
                Files.readString(new File(folder, String.format(name, "REORDERSDaily")).toPath()));
    }

    @Test
    public void aSettingsFileWithATaxRateThatIsNoNumberStartsWithTheDefaults() throws Exception {
        // The tax rate "1,07" uses a comma, and the test expects taxrate 1.00 and discount 0.10
        // after start.
        write("taxrate.txt", "1,07\nSchool 1\nSchool 1\n0.1\nenabled\n1\n0\n");
        AppTestSupport.startMain();
        assertEquals(1.00, MainActivity.taxrate, 0);
        assertEquals(0.10, MainActivity.discount, 0);
    }

    private static void write(String name, String text) throws Exception {
        // MODE_PRIVATE overwrites any earlier file of this name in the app's files directory.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
