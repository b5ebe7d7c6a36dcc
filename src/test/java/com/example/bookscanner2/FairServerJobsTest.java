/*
 * Runs the app's network jobs end to end against the fair server's files under DATA, and checks
 * both the screens and what lands in those files. The book-list download, school choice in setup,
 * daily inventory counts, the data dump, reorder upload and eWallet payment are each driven
 * through the real screens. Server work finishes off the main thread, so tests wait with waitFor
 * for a toast, a dialog or a line in a file rather than asserting at once. Several tests give
 * MainActivity.schoolName a fresh value from System.nanoTime, so rows left by earlier runs can
 * neither satisfy nor block the checks.
 */
package com.example.bookscanner2;

import static com.example.bookscanner2.AppTestSupport.POSITIVE;
import static com.example.bookscanner2.AppTestSupport.cartShown;
import static com.example.bookscanner2.AppTestSupport.chooseItem;
import static com.example.bookscanner2.AppTestSupport.clickButton;
import static com.example.bookscanner2.AppTestSupport.latestDialog;
import static com.example.bookscanner2.AppTestSupport.scan;
import static com.example.bookscanner2.AppTestSupport.returnResult;
import static com.example.bookscanner2.AppTestSupport.startedActivity;
import static com.example.bookscanner2.AppTestSupport.typeIntoDialog;
import static com.example.bookscanner2.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that run on the fair's web server (its stand-in is stubs/FairServer.java). */
@RunWith(RobolectricTestRunner.class)
public class FairServerJobsTest {

    /** A book only the server's list has (stubs/books.txt), and one only the asset has. */
    static final String SERVER_BOOK = "9781990000097";
    static final String ASSET_BOOK = "9780439708180";
    /**
     * Server data directory, taken from the stub.data system property with a fixed temporary
     * directory as the default; every server file the tests seed or read is resolved against it.
     */
    static final Path DATA = Path.of(System.getProperty("stub.data", "/tmp/bookfair-stub"));

    @Test
    public void startUpLoadsTheServersBookList() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The server's list is loaded at start-up, so its first title and the server-only barcode
        // are both known.
        assertTrue(MainActivity.bookList.get(0).title.startsWith("Database Book Fairs"));
        scan((EditText) main.findViewById(R.id.barcode_field), SERVER_BOOK);
        assertTrue(cartShown(main), cartShown(main).contains("Comet Cat Saves the Day"));
    }

    @Test
    public void startUpFallsBackToTheAssetWhenTheServerIsUnreachable() throws Exception {
        // Statics are cleared first, so a book list left by an earlier test cannot hide the failed
        // download.
        AppTestSupport.resetStatics();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = controller.get();
        // A host that stubs/hosts does not name cannot be reached, so the download fails.
        main.current_data_url = "https://unreachable.example/inventory/php_test/zbookGetLatestData_test.php";
        controller.setup();
        // Start-up counts as done once the "BEGIN SHOPPING" toast shows.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("BEGIN SHOPPING"));
        assertEquals(ASSET_BOOK, MainActivity.bookList.get(0).barcode);
        scan((EditText) main.findViewById(R.id.barcode_field), SERVER_BOOK);
        // A barcode missing from the asset list adds nothing to the cart.
        assertEquals(0, MainActivity.shoppingCartArray.size());
    }

    @Test
    public void administratorChoosesASchoolFromTheServersList() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        BookFairChairDuties chair = chairDuties(main);
        SetUp setUp = schoolsOfWarehouse(chair, POSITIVE);
        Spinner schools = setUp.findViewById(R.id.school_names);
        // Rows read name|code; once the results reach the main screen, schoolName holds the code
        // and fullSchoolName the name.
        assertEquals("Riverbend Primary School|RBP2002", schools.getItemAtPosition(3));
        schools.setSelection(3);
        AppTestSupport.idle();
        // The choice is checked only after results travel from setup through chair duties to the
        // main screen.
        setUp.finish();
        returnResult(chair, setUp);
        returnResult(main, chair);
        assertEquals("RBP2002", MainActivity.schoolName);
        assertEquals("Riverbend Primary School", MainActivity.fullSchoolName);
    }

    @Test
    public void eachSchoolPickedFromTheAtlantaListGetsItsSuffix() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        BookFairChairDuties chair = chairDuties(main);
        SetUp setUp = schoolsOfWarehouse(chair, AppTestSupport.NEGATIVE);
        Spinner schools = setUp.findViewById(R.id.school_names);
        // the server's first school is listed under the two fixed rows
        assertEquals("Maple Grove Elementary|MGE1001", schools.getItemAtPosition(2));
        // Two picks in a row, position 2 and then position 4: the final code must carry "-SR"
        // exactly once and keep nothing of the first pick.
        schools.setSelection(2);
        AppTestSupport.idle();
        schools.setSelection(4);
        AppTestSupport.idle();
        setUp.finish();
        returnResult(chair, setUp);
        returnResult(main, chair);
        assertEquals("CHM3003-SR", MainActivity.schoolName);
        assertEquals("Cedar Hills Middle School", MainActivity.fullSchoolName);
    }

    @Test
    public void aSaleOnADayWithNoUploadSendsItsCountsToTheServer() throws Exception {
        // A fresh school name means the server has no row for this school yet, which is the case
        // the sale must report.
        MainActivity main = startAsNewSchool();
        sell(main, SERVER_BOOK);
        // Expected row: school, unique address, barcode, title, price, the next two book fields, a
        // count of 1 and a trailing bar.
        String row = MainActivity.schoolName + "|" + MainActivity.uniqueAddress + "|" + SERVER_BOOK
                + "|Comet Cat Saves the Day|10.99|Starling Media|Graphic Novel|1|";
        // The upload runs in the background, so the test polls the server's inventory file until
        // the row appears.
        waitFor(() -> rows("inventory.txt").contains(row));
    }

    @Test
    public void dataDumpSendsInventoryEndOfFairAndFilesAndShowsTheAnswer() throws Exception {
        MainActivity main = startAsNewSchool();
        sell(main, SERVER_BOOK);
        // End-of-fair rows are keyed by the school name with "EOF" appended, then the unique
        // address.
        String eofKey = MainActivity.schoolName + "EOF|" + MainActivity.uniqueAddress + "|";
        // CREATE with APPEND adds the seeded row whether or not the file exists yet.
        Files.writeString(DATA.resolve("inventoryEOF.txt"), eofKey + "1|Old|1|p|s|9|old\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        BookFairChairDuties chair = chairDuties(main);
        chair.findViewById(R.id.datadump).performClick();
        // EOFReports is opened by the data dump and returned at once; the upload answer is awaited
        // only after chair duties has also returned to the main screen.
        returnResult(chair, startedActivity(chair, EOFReports.class));
        returnResult(main, chair);
        waitFor(() -> shown("File Upload Results:") != null);
        String answer = Shadows.shadowOf(shown("File Upload Results:")).getMessage().toString();
        // The answer must start with "Received " and name the receipts file, which is then looked
        // for under uploads, the school and the address.
        assertTrue(answer, answer.startsWith("Received ") && answer.contains(MainActivity.receiptsFileName));
        assertTrue(Files.readString(DATA.resolve("uploads").resolve(MainActivity.schoolName)
                .resolve(MainActivity.uniqueAddress).resolve(MainActivity.receiptsFileName)).contains(SERVER_BOOK));
        // After the dump the seeded row for this school's EOF key is gone, and the inventory holds
        // rows for the school.
        assertFalse(rows("inventoryEOF.txt").contains(eofKey));
        assertTrue(rows("inventory.txt").contains(MainActivity.schoolName + "|" + MainActivity.uniqueAddress + "|"));
    }

    @Test
    public void submittedReordersReachTheServerAndItsAnswerShows() throws Exception {
        MainActivity main = startAsNewSchool();
        BookFairChairDuties chair = chairDuties(main);
        chair.findViewById(R.id.reorder_list).performClick();
        HandleReorders reorders = startedActivity(chair, HandleReorders.class);
        // Dialogs are answered in the order they appear: two number entries after the scan, then
        // after submit a POSITIVE press, a typed name with its POSITIVE press, and one more
        // POSITIVE press.
        scan((EditText) reorders.findViewById(R.id.reorder_barcode_field), SERVER_BOOK);
        typeIntoDialog(latestDialog(), "1");
        clickButton(latestDialog(), POSITIVE);
        typeIntoDialog(latestDialog(), "4");
        clickButton(latestDialog(), POSITIVE);
        reorders.findViewById(R.id.submit).performClick();
        clickButton(latestDialog(), POSITIVE);
        typeIntoDialog(latestDialog(), "Pat");
        clickButton(latestDialog(), POSITIVE);
        clickButton(latestDialog(), POSITIVE);
        returnResult(chair, reorders);
        returnResult(main, chair);
        waitFor(() -> shown("Reorder Upload Results:") != null);
        String answer = Shadows.shadowOf(shown("Reorder Upload Results:")).getMessage().toString();
        assertTrue(answer, answer.contains(MainActivity.newReorderFileName));
        // The uploaded reorder file sits under reorders, the school and the address, and must hold
        // the book title and the typed name.
        String sent = Files.readString(DATA.resolve("reorders").resolve(MainActivity.schoolName)
                .resolve(MainActivity.uniqueAddress).resolve(MainActivity.newReorderFileName));
        assertTrue(sent, sent.contains("Comet Cat Saves the Day") && sent.contains("Pat"));
    }

    @Test
    public void eWalletBarcodeGetsItsTransactionOnceAndAnUnknownOneIsRefused() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // System.nanoTime makes the barcode unique, so each run adds an eWallet line that has
        // never been used.
        String barcode = "77" + System.nanoTime();
        // APPEND without CREATE needs ewallets.txt to exist already; otherwise writeString throws
        // NoSuchFileException.
        Files.writeString(DATA.resolve("ewallets.txt"), barcode + "|EW-" + barcode + "\n", StandardOpenOption.APPEND);
        payByEWallet(main, barcode);
        // The lookup finishes in the background before the card screen is started for a result, so
        // the test polls for that start.
        waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent login = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        // The card screen gets the reference stored beside the barcode and the "eWallet" flag.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("EW-" + barcode, login.getStringExtra("refId"));
        assertEquals("eWallet", login.getStringExtra("creditVoidFlag"));

        // The card screen approves it: the app completes the eWallet, so it is used up.
        Shadows.shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("refId", "EW-" + barcode));
        // After the approval is handled, the line gains "|used", and a second payment with the
        // same barcode must be refused with the toast below.
        waitFor(() -> rows("ewallets.txt").contains(barcode + "|EW-" + barcode + "|used"));
        payByEWallet(main, barcode);
        waitFor(() -> "Pre-Authorized barcode not recognized.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static MainActivity startAsNewSchool() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // Set after start-up, so the server rows this test causes are written under a school name
        // no earlier run used.
        MainActivity.schoolName = "T" + System.nanoTime();
        return main;
    }

    private static BookFairChairDuties chairDuties(MainActivity main) {
        main.findViewById(R.id.chair_duties).performClick();
        return startedActivity(main, BookFairChairDuties.class);
    }

    /** Opens setup with the administrator password and picks the warehouse (Raleigh POSITIVE, Atlanta NEGATIVE). */
    private static SetUp schoolsOfWarehouse(BookFairChairDuties chair, int warehouse) throws Exception {
        chair.findViewById(R.id.administrator).performClick();
        typeIntoDialog(latestDialog(), "scan");
        clickButton(latestDialog(), POSITIVE);
        SetUp setUp = startedActivity(chair, SetUp.class);
        // The warehouse question appears asynchronously, so the test waits for its title before
        // answering.
        waitFor(() -> latestDialog() != null && "Please select the warehouse:".equals(AppTestSupport.titleOf(latestDialog())));
        clickButton(latestDialog(), warehouse);
        return setUp;
    }

    /** Scans the book and pays for it with 20 in cash. */
    private static void sell(MainActivity main, String barcode) {
        scan((EditText) main.findViewById(R.id.barcode_field), barcode);
        main.findViewById(R.id.checkout).performClick();
        chooseItem(latestDialog(), 0);
        typeIntoDialog(latestDialog(), "20");
        clickButton(latestDialog(), POSITIVE);
    }

    /**
     * Rings up the server-only book, picks payment choice 6 and types the eWallet barcode into its
     * dialog.
     */
    private static void payByEWallet(MainActivity main, String eWallet) {
        scan((EditText) main.findViewById(R.id.barcode_field), SERVER_BOOK);
        main.findViewById(R.id.checkout).performClick();
        chooseItem(latestDialog(), 6);
        typeIntoDialog(latestDialog(), eWallet);
        clickButton(latestDialog(), POSITIVE);
    }

    private static AlertDialog shown(String title) {
        // Searches every dialog shown so far, not just the latest, so a results dialog hidden
        // behind a later one is still found; returns null if no dialog has the title.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(AppTestSupport.titleOf((AlertDialog) dialog))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static String rows(String file) {
        try {
            return Files.readString(DATA.resolve(file), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A missing or unreadable file reads as empty, so waitFor keeps polling until the
            // server writes it.
            return "";
        }
    }
}
