/*
 * Checks printing to a Bluetooth printer by giving Robolectric's default adapter bonded devices
 * and capturing the bytes the app writes to the shared RFCOMM socket. pairPrinter makes a fresh
 * socket and starts a reader thread that copies its output into printed until the app closes the
 * connection; printout then joins that thread and returns the text. Each print needs its own
 * pairPrinter call before the action that prints, because re-pairing swaps the socket and empties
 * the buffer. Tests count fixed markers in the output with count to tell how many copies were
 * printed.
 */
package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/**
 * Receipts and reports printed on the Bluetooth printer. Robolectric's Bluetooth stands in for the
 * device: an enabled adapter with a bonded printer, whose socket's output the test reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptTest {

    /**
     * Built from raw bytes with the platform charset; the tests count it to tell how many receipts
     * or reports were sent to the printer.
     */
    private static final String DRAWER_KICK = new String(new byte[] {27, 112, 0, 48, 48});

    /**
     * Written only by the reader thread and read after join, which makes those writes visible to
     * the test thread.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Thread reader;
    private MainActivity main;

    /** Bonds devices of these names (a printer by default) and reads what reaches the next socket. */
    private void pairPrinter(String... names) throws Exception {
        InputStream sink = Shadows.shadowOf(bondPrinter(names)).getOutputStreamSink();
        printed.reset();
        reader = new Thread(() -> {
            try {
                // read returns -1 once the app closes the socket, which ends the thread; an error
                // is rethrown, which also ends the thread, so printout's join returns either way.
                for (int b = sink.read(); b >= 0; b = sink.read()) {
                    printed.write(b);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        reader.start();
    }

    /** Bonds devices of these names (a printer by default); returns the socket the app will get. */
    private static BluetoothSocket bondPrinter(String... names) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // A LinkedHashSet keeps the names in the order given, which the first-printer test depends
        // on.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        // With no names, one device named "MH Printer" is bonded; each device's address differs in
        // its last digit by position.
        for (String name : names.length == 0 ? new String[] {"MH Printer"} : names) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:5" + bonded.size());
            Shadows.shadowOf(device).setName(name);
            bonded.add(device);
        }
        Shadows.shadowOf(adapter).setBondedDevices(bonded);
        // every RFCOMM socket of Robolectric's devices is one shared socket, made anew here
        ShadowBluetoothDevice.reset();
        // Any bonded device's RFCOMM socket is the same shared one, so the socket returned here is
        // the one the app prints to, whichever device it picks.
        return bonded.iterator().next().createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
    }

    /** Waits until the printer's connection is closed and returns what was printed. */
    private String printout() throws Exception {
        // Waits at most 30 seconds; the thread ends only when the stream ends or fails, so a live
        // thread means the app never closed the connection.
        reader.join(30000);
        assertTrue("the print job did not finish", !reader.isAlive());
        return printed.toString("UTF-8");
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty parts, so parts minus one is the number of matches:
        // "a$b$" split on "$" gives three parts and a count of 2. Pattern.quote keeps "$" from
        // acting as a regex anchor.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Scans a book and pays for it in cash; returns the book. */
    private MainActivity.BookInfo cashSale() {
        // Uses the fourth book of the list, and 20 is typed as the cash given, which the receipt
        // shows as "Cash = $20".
        MainActivity.BookInfo book = MainActivity.bookList.get(3);
        AppTestSupport.scan((EditText) main.findViewById(R.id.barcode_field), book.barcode);
        main.findViewById(R.id.checkout).performClick();
        AppTestSupport.chooseItem(AppTestSupport.latestDialog(), 0);
        AlertDialog cash = AppTestSupport.latestDialog();
        AppTestSupport.typeIntoDialog(cash, "20");
        AppTestSupport.clickButton(cash, AppTestSupport.POSITIVE);
        return book;
    }

    @Test
    public void cashSalePrintsItsReceiptAsManyTimesAsSet() throws Exception {
        // this tablet was set up for two receipts a sale
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("taxrate.txt", Context.MODE_PRIVATE)) {
            out.write("1.00\nSchool 1\nSchool 1\n0.1\nenabled\n2\n0\n".getBytes());
        }
        main = AppTestSupport.startMain();
        pairPrinter();
        MainActivity.BookInfo book = cashSale();
        String receipt = printout();
        assertEquals(receipt, 2, count(receipt, DRAWER_KICK));
        // Each receipt copy lists the book as price, five spaces and title, and has its own total
        // line.
        assertEquals(receipt, 2, count(receipt, "$" + book.price + "     " + book.title + "\n"));
        assertEquals(receipt, 2, count(receipt, "\ntotal = $" + book.price + "\n"));
        assertEquals(receipt, 2, count(receipt, "Cash = $20"));
    }

    @Test
    public void reprintLastReceiptAndReprintFromHistoryPrintThatReceipt() throws Exception {
        main = AppTestSupport.startMain();
        main.findViewById(R.id.reprint_receipt).performClick();
        assertEquals("No receipt in memory.  You must reprint it from the sales history.",
                ShadowToast.getTextOfLatestToast());
        pairPrinter();
        MainActivity.BookInfo book = cashSale();
        // The first print is drained before re-pairing, because pairPrinter swaps the socket and
        // clears the buffer.
        printout();

        pairPrinter();
        main.findViewById(R.id.reprint_receipt).performClick();
        String reprint = printout();
        assertTrue(reprint, reprint.contains("$" + book.price + "     " + book.title + "\n"));
        assertTrue(reprint, reprint.contains("\ntotal = $" + book.price + "\n"));

        pairPrinter();
        main.findViewById(R.id.show_history).performClick();
        ShowHistory history = AppTestSupport.startedActivity(main, ShowHistory.class);
        ListView list = history.findViewById(R.id.list);
        int bookLine = 0;
        // Skips rows until the first one starting with "#", which the test takes as the sale's
        // line.
        while (!list.getItemAtPosition(bookLine).toString().startsWith("#")) {
            bookLine++;
        }
        // The row is clicked, then history is closed and its result returned before the printout
        // is read.
        list.performItemClick(null, bookLine, bookLine);
        history.finish();
        AppTestSupport.returnResult(main, history);
        String fromHistory = printout();
        assertTrue(fromHistory, fromHistory.contains(book.title));
        assertTrue(fromHistory, fromHistory.contains("total = $" + book.price + "\n"));
    }

    @Test
    public void receiptGoesToTheFirstDeviceNamedLikeAPrinter() throws Exception {
        main = AppTestSupport.startMain();
        // The order matters: the first name is skipped, and the second name, not the third,
        // decides the format.
        pairPrinter("Phone", "MH-58", "Mini Printer");
        cashSale();
        String receipt = printout();
        // an "MH" printer gets the text format before each line; a "Mini" one a blank first line
        assertTrue(receipt, receipt.startsWith(DRAWER_KICK + "\u001b!\u001e\u001b!0****"));
    }

    @Test
    public void chairsReportIsPrinted() throws Exception {
        main = AppTestSupport.startMain();
        // Two report rows, 10.00 in cash and 5.00 by check, so the cash total is 10.00 and revenue
        // with tax is 15.00.
        try (FileOutputStream out = main.openFileOutput(MainActivity.reportsFileName, Context.MODE_PRIVATE)) {
            out.write("10-01-2025,10.00,cash\n10-01-2025,5.00,check\n".getBytes());
        }
        pairPrinter();
        main.findViewById(R.id.chair_duties).performClick();
        BookFairChairDuties chair = AppTestSupport.startedActivity(main, BookFairChairDuties.class);
        chair.findViewById(R.id.send_report).performClick();
        // NEGATIVE in the send-report dialog opens report selection, where the first report is
        // checked and submitted.
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.NEGATIVE);
        ReportSelection selection = AppTestSupport.startedActivity(chair, ReportSelection.class);
        ((ListView) selection.findViewById(R.id.list)).setItemChecked(0, true);
        selection.findViewById(R.id.submit).performClick();
        AppTestSupport.returnResult(chair, selection);
        AppTestSupport.returnResult(main, chair);
        String report = printout();
        assertTrue(report, report.contains(" Daily Summary Totals\n"));
        assertTrue(report, report.contains("10-01-2025\n"));
        assertTrue(report, report.contains("Cash Total=$10.00\n"));
        assertTrue(report, report.contains("Net Revenue Total w/ Tax=$15.00\n"));
        // The report is sent to the printer once, so the marker appears once.
        assertEquals(1, count(report, DRAWER_KICK));
    }

    @Test
    public void aPrintThatFailsStillClosesThePrinterConnection() throws Exception {
        main = AppTestSupport.startMain();
        // No reader thread here; the socket is kept so its state can be checked after the failed
        // print.
        BluetoothSocket socket = bondPrinter();
        // the printer takes nothing: every write fails
        Shadows.shadowOf(socket).setOutputStream(new PipedOutputStream());
        cashSale();
        AppTestSupport.waitFor(() -> "Unable to print".equals(
                String.valueOf(Shadows.shadowOf(AppTestSupport.latestDialog()).getMessage())));
        // Even though the write failed, the app must have closed the connection.
        assertFalse(socket.isConnected());
    }

    @Test
    public void withNoBondedPrinterTheSaleIsRecordedAndThePrinterMessageShows() throws Exception {
        main = AppTestSupport.startMain();
        // The adapter is enabled but no device is bonded, which is what brings the not-paired
        // message.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity.BookInfo book = cashSale();
        AppTestSupport.waitFor(() -> "Printer is not paired to tablet as Bluetooth device".equals(
                String.valueOf(Shadows.shadowOf(AppTestSupport.latestDialog()).getMessage())));
        StringBuilder receipts = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(main.openFileInput(MainActivity.receiptsFileName)))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                receipts.append(line).append('\n');
            }
        }
        assertTrue(receipts.toString(), receipts.toString().contains(book.title));
        assertTrue(receipts.toString(), receipts.toString().contains("Cash = $20"));
        // The sale is still written to the receipts file and the cart index returns to 0, though
        // nothing was printed.
        assertEquals(0, MainActivity.shoppingCartIndex);

        // With the adapter turned off, reprint must show the adapter message instead.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        main.findViewById(R.id.reprint_receipt).performClick();
        AppTestSupport.waitFor(() -> "Bluetooth Adapter not enabled".equals(
                String.valueOf(Shadows.shadowOf(AppTestSupport.latestDialog()).getMessage())));
    }
}
