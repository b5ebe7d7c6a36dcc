/*
 * Robolectric tests for the chair's reorder screens. openReorders starts the main screen once per
 * test, opens chair duties and from it HandleReorders. The helpers scan books, answer the prepaids
 * and restocks prompts, and submit. answer always types into the latest shown dialog, so each
 * helper's calls must follow the order in which the screens ask. The main and duties fields are
 * shared across helpers; backToMain needs both set and passes each finished screen's result up the
 * chain. Assertions read the shown list text, the static HandleReorders.editReorderListArray, and
 * the reorder, history and notes files.
 */
package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chair's reorder jobs: chair duties, then reorders (HandleReorders, ReorderEdit, history). */
@RunWith(RobolectricTestRunner.class)
public class ReorderTest {

    /**
     * Set on the first openReorders and reused when a test opens the reorder screen again.
     */
    private MainActivity main;
    /**
     * Chair duties screen from the latest openReorders; backToMain and later starts return through
     * it.
     */
    private BookFairChairDuties duties;

    /** Starts the app and opens chair duties, then reorders. */
    private HandleReorders openReorders() throws Exception {
        // Reusing the same main screen keeps its files and dialogs across reopenings within one
        // test.
        if (main == null) {
            main = AppTestSupport.startMain();
        }
        main.findViewById(R.id.chair_duties).performClick();
        duties = AppTestSupport.startedActivity(main, BookFairChairDuties.class);
        duties.findViewById(R.id.reorder_list).performClick();
        return AppTestSupport.startedActivity(duties, HandleReorders.class);
    }

    private static MainActivity.BookInfo book(int i) {
        return MainActivity.bookList.get(i);
    }

    /** Scans a book and answers the prepaids and restocks dialogs. */
    private static void addBook(HandleReorders reorders, int i, String prepaids, String restocks) {
        // Prepaids are answered before restocks, the order in which the screen asks after a scan.
        AppTestSupport.scan((EditText) reorders.findViewById(R.id.reorder_barcode_field), book(i).barcode);
        answer(prepaids);
        answer(restocks);
    }

    /** Submit, confirmed, with the submitter's name and the notes. */
    private static void submit(HandleReorders reorders, String name, String notes) {
        reorders.findViewById(R.id.submit).performClick();
        // The positive click confirms the submit prompt; the name and notes dialogs follow in that
        // order.
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        answer(name);
        answer(notes);
    }

    private static void answer(String text) {
        AlertDialog dialog = AppTestSupport.latestDialog();
        AppTestSupport.typeIntoDialog(dialog, text);
        AppTestSupport.clickButton(dialog, AppTestSupport.POSITIVE);
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that are not AlertDialogs get an empty title, so titles cannot be read from
            // them.
            titles.add(dialog instanceof AlertDialog ? AppTestSupport.titleOf((AlertDialog) dialog) : "");
        }
        return titles;
    }

    /** Hands the finished reorder screen back through chair duties to the main screen. */
    private void backToMain(HandleReorders reorders) {
        // Only a finished reorder screen has a result to hand back through chair duties.
        assertTrue(reorders.isFinishing());
        AppTestSupport.returnResult(duties, reorders);
        AppTestSupport.returnResult(main, duties);
    }

    /**
     * Scanned books are listed newest first, each with its barcode, title and counts.
     */
    @Test
    public void scannedBooksShowInTheListWithTheirCounts() throws Exception {
        HandleReorders reorders = openReorders();
        addBook(reorders, 3, "2", "5");
        addBook(reorders, 7, "1", "3");

        String list = shown(reorders, R.id.reorder_list_display_area);
        // Book 7, added second, must show above book 3.
        assertTrue(list, list.indexOf(book(7).title) < list.indexOf(book(3).title));
        assertTrue(list, list.contains(book(3).barcode + "    " + book(3).title));
        assertTrue(list, list.contains("Prepaids:   2    Restocks:   5"));
        assertTrue(list, list.contains("Prepaids:   1    Restocks:   3"));
    }

    /**
     * The full-screen list deletes one entry, changes another's counts, and hands the changed list
     * back to the reorder screen.
     */
    @Test
    public void fullScreenListDeletesAnEntryAndChangesAnotherOnesCounts() throws Exception {
        HandleReorders reorders = openReorders();
        addBook(reorders, 3, "2", "5");
        addBook(reorders, 7, "1", "3");
        addBook(reorders, 10, "0", "4");

        reorders.findViewById(R.id.full_screen_reorder_list).performClick();
        ReorderEdit edit = AppTestSupport.startedActivity(reorders, ReorderEdit.class);
        ListView list = edit.findViewById(R.id.reorder_edit_list);
        assertEquals(3, list.getCount());
        // Newest first, the rows are books 10, 7 and 3; row 1 is book 7 and chooser item 0 deletes
        // it.
        clickEntry(list, 1);
        AppTestSupport.chooseItem(AppTestSupport.latestDialog(), 0);
        // Row 0 is still book 10; chooser item 1 edits counts, the prepaids prompt starts at "0",
        // 7 is typed, and the empty restocks answer turns 4 into 0.
        clickEntry(list, 0);
        AppTestSupport.chooseItem(AppTestSupport.latestDialog(), 1);
        assertEquals("0", textOfDialogField());
        answer("7");
        answer("");
        edit.finish();      // as the back button does
        AppTestSupport.returnResult(reorders, edit);

        String shown = shown(reorders, R.id.reorder_list_display_area);
        assertFalse(shown, shown.contains(book(7).title));
        assertTrue(shown, shown.indexOf(book(10).title) < shown.indexOf(book(3).title));
        assertTrue(shown, shown.contains("Prepaids:   7    Restocks:   0"));
        assertTrue(shown, shown.contains("Prepaids:   2    Restocks:   5"));
        // Two entries remain after the delete.
        assertEquals(2, HandleReorders.editReorderListArray.size());
    }

    private static void clickEntry(ListView list, int position) {
        // Builds the row view for the position and clicks it, with the position as row id too,
        // then idles so the chooser is shown.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestSupport.idle();
    }

    private static String textOfDialogField() {
        AlertDialog dialog = AppTestSupport.latestDialog();
        // The latest dialog's view is its text field; the cast fails if it is not an EditText.
        return ((EditText) Shadows.shadowOf(dialog).getView()).getText().toString();
    }

    /** The first book from start on whose title (or series) holds the typed text, -1 if none. */
    private static int firstMatch(int start, String typed, boolean series) {
        for (int i = start; i < MainActivity.bookList.size(); i++) {
            String text = series ? book(i).series : book(i).title;
            // Both sides are upper-cased in the US locale, so the match ignores case.
            if (text.toUpperCase(Locale.US).contains(typed.toUpperCase(Locale.US))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lookups by part of a title or by series fill the field with title, barcode and price, and a
     * found book can be added.
     */
    @Test
    public void titleAndSeriesLookupsFindBooksThatCanBeAdded() throws Exception {
        HandleReorders reorders = openReorders();
        EditText field = reorders.findViewById(R.id.reorder_barcode_field);
        // The title minus its first letter, lower-cased, must match as a substring ignoring case;
        // the expected hit is the first matching book, which may come before book 2.
        String typed = book(2).title.substring(1).toLowerCase(Locale.US);
        field.setText(typed);
        reorders.findViewById(R.id.lookup_typed_isbn).performClick();
        int found = firstMatch(0, typed, false);
        assertEquals(book(found).title + "    " + book(found).barcode + "    " + book(found).price, field.getText().toString());
        reorders.findViewById(R.id.add_to_reorder_list).performClick();
        answer("1");
        answer("2");
        assertTrue(shown(reorders, R.id.reorder_list_display_area).contains(book(found).barcode));

        // The first series press finds book 0; a second press continues from book 1 onward.
        typed = book(0).series.toLowerCase(Locale.US);
        field.setText(typed);
        reorders.findViewById(R.id.lookup_series).performClick();
        assertTrue(field.getText().toString(), field.getText().toString().startsWith(book(0).title + "    "));
        int next = firstMatch(1, typed, true);
        reorders.findViewById(R.id.lookup_series).performClick();
        // When no later book matches, the field shows the typed text upper-cased followed by
        // SERIES NOT FOUND.
        assertEquals(next < 0 ? typed.toUpperCase(Locale.US) + "    SERIES NOT FOUND"
                : book(next).title + "    " + book(next).barcode + "    " + book(next).price, field.getText().toString());
    }

    /**
     * The notes are saved to the notes file with a trailing newline and shown again when the
     * dialog reopens.
     */
    @Test
    public void notesButtonSavesTheNotes() throws Exception {
        HandleReorders reorders = openReorders();
        reorders.findViewById(R.id.text_box).performClick();
        answer("Send more posters");
        assertEquals("Send more posters\n", AppTestSupport.readFile(reorders, HandleReorders.textBoxFile));

        reorders.findViewById(R.id.text_box).performClick();
        assertEquals("Send more posters\n", textOfDialogField());
    }

    /**
     * Submit writes the sent file and the history, empties the notes file, and the main screen
     * then uploads.
     */
    @Test
    public void submitWritesTheReorderFilesAndMainSendsThemOn() throws Exception {
        HandleReorders reorders = openReorders();
        addBook(reorders, 3, "2", "5");
        submit(reorders, "Pat Lee", "Call before Friday");

        String sent = AppTestSupport.readFile(reorders, MainActivity.newReorderFileName);
        // Each sent entry starts with the section padded or cut to 12 characters, four spaces and
        // the barcode.
        assertTrue(sent, sent.startsWith(String.format("%-12.12s    %s", book(3).section, book(3).barcode)));
        assertTrue(sent, sent.contains("Prepaids:   2    Restocks:   5"));
        assertTrue(sent, sent.contains("text box ____________________\nCall before Friday\n"));
        assertTrue(sent, sent.contains("******** items above emailed "));
        assertTrue(sent, sent.contains(" submitted by: Pat Lee\n====================="));
        String history = AppTestSupport.readFile(reorders, MainActivity.reorderFileName);
        assertTrue(history, history.contains(book(3).title));
        assertTrue(history, history.contains(" submitted by: Pat Lee"));
        // After submit the notes file still exists but is empty.
        assertTrue(reorders.getFileStreamPath(HandleReorders.textBoxFile).exists());
        assertEquals("", AppTestSupport.readFile(reorders, HandleReorders.textBoxFile));

        backToMain(reorders);
        // The test waits until the upload results dialog shows, then expects the email address
        // dialog among the shown dialogs.
        AppTestSupport.waitFor(() -> shownTitles().contains("Reorder Upload Results:"));
        assertTrue(shownTitles().contains("Email Address"));
    }

    /**
     * Unsubmitted entries survive leaving and reopening the screen, and the history screen shows
     * them.
     */
    @Test
    public void historyShowsTheSavedReorders() throws Exception {
        HandleReorders reorders = openReorders();
        addBook(reorders, 6, "0", "2");
        // Going back without submitting keeps the entry, which shows again when the screen
        // reopens.
        reorders.onBackPressed();
        backToMain(reorders);

        reorders = openReorders();
        assertTrue(shown(reorders, R.id.reorder_list_display_area).contains(book(6).title));
        reorders.findViewById(R.id.show_reorder_history).performClick();
        // The history screen is built from the intent the reorder screen started, so it can be
        // recreated below.
        ActivityController<ShowReorderHistory> screen = Robolectric.buildActivity(ShowReorderHistory.class,
                Shadows.shadowOf(reorders).peekNextStartedActivityForResult().intent).setup();
        String shown = shown(screen.get(), R.id.reorder_history_display_area);
        assertTrue(shown, shown.startsWith("--- Reorder History --- \n\n\n" + String.format("%-12.12s    %s", book(6).section, book(6).barcode)));
        assertTrue(shown, shown.contains("Prepaids:   0    Restocks:   2"));
        // turning the tablet makes the screen anew without finishing it: each reorder shows once still
        assertEquals(shown, shown(screen.recreate().get(), R.id.reorder_history_display_area));
    }

    /**
     * After a submit, choosing another school in set-up empties the reorder history, and a new
     * list holds only the new school's books.
     */
    @Test
    public void afterASubmittedReorderANewSchoolStartsItsOwnReorderList() throws Exception {
        HandleReorders reorders = openReorders();
        addBook(reorders, 3, "2", "5");
        submit(reorders, "Pat Lee", "");
        backToMain(reorders);
        AppTestSupport.waitFor(() -> shownTitles().contains("Reorder Upload Results:"));
        // the screen opened again reads the emailed reorder's separator from the history
        reorders = openReorders();
        reorders.onBackPressed();
        backToMain(reorders);

        main.findViewById(R.id.chair_duties).performClick();
        duties = AppTestSupport.startedActivity(main, BookFairChairDuties.class);
        // Answering the administrator prompt starts SetUp.
        duties.findViewById(R.id.administrator).performClick();
        answer("scan");
        SetUp setUp = AppTestSupport.startedActivity(duties, SetUp.class);
        // The warehouse dialog may show later, so the test waits for its title before accepting
        // it.
        AppTestSupport.waitFor(() -> "Please select the warehouse:".equals(AppTestSupport.titleOf(AppTestSupport.latestDialog())));
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        ((android.widget.Spinner) setUp.findViewById(R.id.school_names)).setSelection(3);
        AppTestSupport.idle();
        setUp.finish();
        AppTestSupport.returnResult(duties, setUp);
        AppTestSupport.returnResult(main, duties);
        assertEquals("", AppTestSupport.readFile(main, MainActivity.reorderFileName));

        reorders = openReorders();
        addBook(reorders, 7, "1", "3");
        assertTrue(shown(reorders, R.id.reorder_list_display_area).contains(book(7).title));
        // Only the new book is on the list; book 3 from the earlier school is gone.
        assertEquals(1, HandleReorders.editReorderListArray.size());
    }

    /**
     * An empty submit, an unknown barcode and a repeated barcode each give their own message, and
     * nothing is added.
     */
    @Test
    public void emptySubmitUnknownAndRepeatedBarcodesGiveTheirMessages() throws Exception {
        HandleReorders reorders = openReorders();
        reorders.findViewById(R.id.submit).performClick();
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        assertEquals("No new reorders to submit", AppTestSupport.titleOf(AppTestSupport.latestDialog()));
        // With nothing to submit, the screen stays open.
        assertFalse(reorders.isFinishing());

        AppTestSupport.scan((EditText) reorders.findViewById(R.id.reorder_barcode_field), "12345");
        assertEquals("**** 12345 was not found ****", ShadowToast.getTextOfLatestToast());

        addBook(reorders, 3, "2", "5");
        AppTestSupport.scan((EditText) reorders.findViewById(R.id.reorder_barcode_field), book(3).barcode);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This item is already on the reorder list."));
        // The repeated scan adds nothing, so the list still holds one entry.
        assertEquals(1, HandleReorders.editReorderListArray.size());
    }
}
