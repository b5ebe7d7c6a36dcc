/*
 * Robolectric tests that drive the chair-duties screen from MainActivity's button. They check the
 * reports, today's totals, the end-of-fair files, the tax and administrator settings, and the
 * prepaids email. Most tests first write lines of date, amount and kind into the app's private
 * reports file. Each flow ends by handing results back in order, report screen to chair duties to
 * main, so each parent's result handling runs before the next assertion. The `main` field is set
 * at the start of every test and is shared by the file helpers.
 */
package com.example.bookscanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The chair's reports and settings, each run from the app's start through chair duties. */
@RunWith(RobolectricTestRunner.class)
public class ChairDutiesTest {

    /**
     * Five entries over three days: cash and tax on the first, cash and check on the second,
     * credit on the third. List positions 0, 1 and 2 are expected to map to these days in that
     * order.
     */
    private static final String REPORTS = "10-01-2025,10.00,cash\n10-01-2025,0.70,tax\n"
            + "10-02-2025,20.00,cash\n10-02-2025,5.00,check\n10-03-2025,7.00,credit\n";

    /**
     * Set by each test through AppTestSupport.startMain before any helper is used, because every
     * helper reads and writes through this activity.
     */
    private MainActivity main;

    /**
     * Clicks the chair-duties button on main and returns the BookFairChairDuties that Robolectric
     * recorded as started.
     */
    private BookFairChairDuties openChair() {
        main.findViewById(R.id.chair_duties).performClick();
        return AppTestSupport.startedActivity(main, BookFairChairDuties.class);
    }

    /**
     * Overwrites the whole file, because MODE_PRIVATE without append truncates it. Writing an
     * empty string therefore leaves a file that exists but has no lines.
     */
    private void write(String fileName, String text) throws Exception {
        try (FileOutputStream out = main.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(text.getBytes());
        }
    }

    /**
     * Reads the file line by line with line endings dropped, so get(0) is its first line. A
     * missing file makes openFileInput throw, which fails the test.
     */
    private List<String> read(String fileName) throws Exception {
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(main.openFileInput(fileName)))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Chooses report days by their list positions and submits; returns the report's lines. */
    private String report(BookFairChairDuties chair, int button, int... days) {
        // The send-report button first asks which kind of report to make. The button index passed
        // in picks it: in these tests POSITIVE gives the itemized report and NEGATIVE the summary.
        chair.findViewById(R.id.send_report).performClick();
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), button);
        ReportSelection selection = AppTestSupport.startedActivity(chair, ReportSelection.class);
        ListView list = selection.findViewById(R.id.list);
        for (int day : days) {
            list.setItemChecked(day, true);
        }
        selection.findViewById(R.id.submit).performClick();
        // The day list returns the report in the "pArray" extra. Element 0 holds the number of
        // report lines that follow it.
        String[] lines = Shadows.shadowOf(selection).getResultIntent().getStringArrayExtra("pArray");
        // Results are handed back innermost first, so chair duties sees the selection's result
        // before main sees the chair's.
        AppTestSupport.returnResult(chair, selection);
        AppTestSupport.returnResult(main, chair);
        // Joins only the counted lines. For example, with lines[0] equal to "3", copyOfRange takes
        // elements 1 to 3 and skips the count and anything after it.
        return String.join("", Arrays.copyOfRange(lines, 1, Integer.parseInt(lines[0]) + 1));
    }

    private String dialogMessage() {
        return Shadows.shadowOf(AppTestSupport.latestDialog()).getMessage().toString();
    }

    @Test
    public void itemizedReportListsTheChosenDaysEntries() throws Exception {
        main = AppTestSupport.startMain();
        // before any sale there is nothing to report
        BookFairChairDuties chair = openChair();
        chair.findViewById(R.id.send_report).performClick();
        // POSITIVE picks the itemized report, but with no reports file the day list has nothing to
        // offer.
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        ReportSelection none = AppTestSupport.startedActivity(chair, ReportSelection.class);
        assertEquals("No data for reports found.", ShadowToast.getTextOfLatestToast());
        // With no data, the day list gives a toast and result code 99 instead of showing days.
        assertEquals(99, Shadows.shadowOf(none).getResultCode());
        AppTestSupport.returnResult(chair, none);
        AppTestSupport.returnResult(main, chair);

        write(MainActivity.reportsFileName, REPORTS);
        // Positions 0 and 2 choose the first and third days, so the second day's cash and check
        // entries must be absent.
        String report = report(openChair(), AppTestSupport.POSITIVE, 0, 2);
        assertTrue(report, report.contains("10-01-2025  Cash  $10.00"));
        assertTrue(report, report.contains("10-03-2025  Credit  $7.00"));
        assertFalse(report, report.contains("10-02-2025"));
        // the chair is warned that an itemized report takes a lot of paper
        assertTrue(dialogMessage(), dialogMessage().contains("itemized report uses LOTS of printer paper"));
    }

    @Test
    public void summaryReportTotalsTheChosenDays() throws Exception {
        main = AppTestSupport.startMain();
        write(MainActivity.reportsFileName, REPORTS);
        // NEGATIVE asks for the summary, over the first two days only. Cash adds up to 10.00 plus
        // 20.00, which is 30.00. Check is 5.00 and tax is 0.70. Credit is 0.00, because the only
        // credit entry falls on the unchosen third day.
        String report = report(openChair(), AppTestSupport.NEGATIVE, 0, 1);
        assertTrue(report, report.contains("NET CASH=$10.00"));
        assertTrue(report, report.contains("Cash Total=$30.00"));
        assertTrue(report, report.contains("Check Total=$5.00"));
        assertTrue(report, report.contains("Tax Total=$0.70"));
        assertTrue(report, report.contains("Credit Total=$0.00"));
    }

    @Test
    public void todaysTotalsShowOnlyTodaysSales() throws Exception {
        main = AppTestSupport.startMain();
        write(MainActivity.reportsFileName, REPORTS);
        BookFairChairDuties chair = openChair();
        // The display button shows today's totals in a dialog straight away, with no day to
        // choose. The seeded entries are all on fixed dates, so today has no data.
        chair.findViewById(R.id.display_report).performClick();
        ReportSelection selection = AppTestSupport.startedActivity(chair, ReportSelection.class);
        assertTrue(dialogMessage(), dialogMessage().startsWith("There is no data today."));
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        AppTestSupport.returnResult(chair, selection);
        AppTestSupport.returnResult(main, chair);

        // Today's date is built in the same month-day-year form as the file's entries, so the two
        // added lines count as today's sales.
        String today = new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(new Date());
        write(MainActivity.reportsFileName, REPORTS + today + ",12.50,cash\n" + today + ",4.00,check\n");
        chair = openChair();
        chair.findViewById(R.id.display_report).performClick();
        selection = AppTestSupport.startedActivity(chair, ReportSelection.class);
        String totals = dialogMessage();
        assertTrue(totals, totals.startsWith(today));
        assertTrue(totals, totals.contains("Cash = $12.50"));
        // Only today's two lines count: 12.50 cash plus 4.00 check gives 16.50. There is no tax
        // line for today, so the total with tax is unchanged.
        assertTrue(totals, totals.contains("Net Revenue w/ Tax = $16.50"));
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
        // Closing the totals dialog with OK finishes the selection screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selection).getResultCode());
    }

    @Test
    public void aReportsFileWithNoLinesHasNoDataForAnyReport() throws Exception {
        main = AppTestSupport.startMain();
        write(MainActivity.reportsFileName, "");
        // Each of the three report buttons is run against the same empty file. The data dump opens
        // EOFReports, and the other two open ReportSelection.
        for (int button : new int[] {R.id.send_report, R.id.display_report, R.id.datadump}) {
            // Cleared on each pass so the toast checked below comes from this pass and not an
            // earlier one.
            ShadowToast.reset();
            BookFairChairDuties chair = openChair();
            chair.findViewById(button).performClick();
            // Only send-report asks for itemized or summary first. Without this click its day list
            // would never start.
            if (button == R.id.send_report) {
                AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
            }
            Class<? extends Activity> screen = button == R.id.datadump ? EOFReports.class : ReportSelection.class;
            Activity reports = AppTestSupport.startedActivity(chair, screen);
            assertEquals("No data for reports found.", ShadowToast.getTextOfLatestToast());
            assertEquals(99, Shadows.shadowOf(reports).getResultCode());
            AppTestSupport.returnResult(chair, reports);
            AppTestSupport.returnResult(main, chair);
        }
    }

    @Test
    public void eofReportsWritesTheItemizedAndSummaryFiles() throws Exception {
        main = AppTestSupport.startMain();
        write(MainActivity.reportsFileName, REPORTS);
        BookFairChairDuties chair = openChair();
        chair.findViewById(R.id.datadump).performClick();
        EOFReports reports = AppTestSupport.startedActivity(chair, EOFReports.class);
        // EOFReports writes its files and finishes with RESULT_OK during start-up, so the files
        // can be read at once.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(reports).getResultCode());
        String itemized = String.join("\n", read(MainActivity.itemizedFileName));
        assertTrue(itemized, itemized.contains("10-02-2025  Check  $5.00"));
        String summary = String.join("\n", read(MainActivity.summaryFileName));
        // The summary file covers every day in the reports file: cash is 10.00 plus 20.00, which
        // is 30.00, and credit is the third day's 7.00.
        assertTrue(summary, summary.contains("Cash Total=$30.00"));
        assertTrue(summary, summary.contains("Credit Total=$7.00"));
        AppTestSupport.returnResult(chair, reports);
        AppTestSupport.returnResult(main, chair);
    }

    @Test
    public void newTaxRateIsUsedInTheCartAndSaved() throws Exception {
        main = AppTestSupport.startMain();
        BookFairChairDuties chair = openChair();
        chair.findViewById(R.id.change_tax_rate).performClick();
        // The chair's result is handed back to main first, because the password dialog below is
        // looked up as the latest dialog only after main has handled that result.
        AppTestSupport.returnResult(main, chair);
        AlertDialog password = AppTestSupport.latestDialog();
        // "tax" is the password that opens the rate dialog here. SetUp uses "scan".
        AppTestSupport.typeIntoDialog(password, "tax");
        AppTestSupport.clickButton(password, AppTestSupport.POSITIVE);
        AlertDialog rate = AppTestSupport.latestDialog();
        AppTestSupport.typeIntoDialog(rate, "1.07");
        AppTestSupport.clickButton(rate, AppTestSupport.POSITIVE);
        // The new rate is stored as the first line of the tax file.
        assertEquals("1.07", read(MainActivity.taxFile).get(0));

        MainActivity.BookInfo book = MainActivity.bookList.get(3);
        AppTestSupport.scan((EditText) main.findViewById(R.id.barcode_field), book.barcode);
        String cart = AppTestSupport.cartShown(main);
        // The cart shows the price times the new rate to two places. For example, a 10.00 price
        // would show 10.70.
        assertTrue(cart, cart.contains(String.format("%.2f", Double.parseDouble(book.price) * 1.07)));
    }

    /**
     * Opens SetUp through the administrator button and its password dialog. The caller must pass
     * the chair activity that is currently shown.
     */
    private SetUp openSetUp(BookFairChairDuties chair) {
        chair.findViewById(R.id.administrator).performClick();
        AlertDialog password = AppTestSupport.latestDialog();
        AppTestSupport.typeIntoDialog(password, "scan");
        AppTestSupport.clickButton(password, AppTestSupport.POSITIVE);
        return AppTestSupport.startedActivity(chair, SetUp.class);
    }

    /** Opens the dialog of a setup button, types the text and taps OK. */
    private void enter(SetUp setUp, int button, String text) {
        setUp.findViewById(button).performClick();
        AppTestSupport.typeIntoDialog(AppTestSupport.latestDialog(), text);
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.POSITIVE);
    }

    @Test
    public void administratorSettingsAreSavedAndReadAtTheNextStart() throws Exception {
        main = AppTestSupport.startMain();
        BookFairChairDuties chair = openChair();
        SetUp setUp = openSetUp(chair);

        enter(setUp, R.id.change_tax, "1.05");
        enter(setUp, R.id.set_discount, "20");
        setUp.findViewById(R.id.cc_enabled).performClick();
        // NEGATIVE on the credit-card dialog turns card payment off, which is saved as "disabled".
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.NEGATIVE);
        setUp.findViewById(R.id.number_of_receipts).performClick();
        // The second choice in the receipts list is stored as "2".
        AppTestSupport.chooseItem(AppTestSupport.latestDialog(), 1);
        // SetUp is finished by hand so it has a result to hand back to chair duties.
        setUp.finish();
        AppTestSupport.returnResult(chair, setUp);
        AppTestSupport.returnResult(main, chair);
        assertEquals(Arrays.asList("1.05", "0.2", "disabled", "2"),
                Arrays.asList(read(MainActivity.taxFile).get(0), read(MainActivity.taxFile).get(3),
                        read(MainActivity.taxFile).get(4), read(MainActivity.taxFile).get(5)));

        // A fresh start of main reads the saved file back into MainActivity's static fields and
        // the activity's receipt count.
        main = AppTestSupport.startMain();
        assertEquals(1.05, MainActivity.taxrate, 1e-9);
        assertEquals(0.2, MainActivity.discount, 1e-9);
        assertEquals("disabled", MainActivity.creditCardEnabledFlag);
        assertEquals(2, main.numberOfReceipts);
    }

    @Test
    public void taxAndDiscountKeepTheRateInEffectWhenCanceledOrGivenNoNumber() throws Exception {
        main = AppTestSupport.startMain();
        BookFairChairDuties chair = openChair();
        SetUp setUp = openSetUp(chair);
        enter(setUp, R.id.change_tax, "1.05");
        // the tax dialog opened again and canceled, then given a lone decimal point
        setUp.findViewById(R.id.change_tax).performClick();
        AppTestSupport.clickButton(AppTestSupport.latestDialog(), AppTestSupport.NEGATIVE);
        // A lone "." is not a number, so the 1.05 rate entered above must stay.
        enter(setUp, R.id.change_tax, ".");
        // the discount dialog given two decimal points
        enter(setUp, R.id.set_discount, "20");
        // "1.2." has two decimal points and does not parse, so the earlier 20 percent, saved as
        // 0.2, must stay.
        enter(setUp, R.id.set_discount, "1.2.");
        setUp.finish();
        AppTestSupport.returnResult(chair, setUp);
        AppTestSupport.returnResult(main, chair);
        assertEquals(Arrays.asList("1.05", "0.2"), Arrays.asList(read(MainActivity.taxFile).get(0), read(MainActivity.taxFile).get(3)));
    }

    @Test
    public void wrongAdministratorPasswordKeepsSetUpClosed() throws Exception {
        main = AppTestSupport.startMain();
        BookFairChairDuties chair = openChair();
        chair.findViewById(R.id.administrator).performClick();
        AlertDialog password = AppTestSupport.latestDialog();
        // "tax" is the change-rate password, not the administrator one, so it is refused.
        AppTestSupport.typeIntoDialog(password, "tax");
        AppTestSupport.clickButton(password, AppTestSupport.POSITIVE);
        assertEquals("Sorry...the password you entered is incorrect", dialogMessage());
        // the last screen started is still chair duties itself
        assertEquals(BookFairChairDuties.class.getName(),
                Shadows.shadowOf(chair).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void comingSoonButtonSendsThePrepaidsList() throws Exception {
        main = AppTestSupport.startMain();
        // The chair activity is handed back to main right after the click, with no prepaids file
        // written yet.
        AppTestSupport.returnResult(main, (Activity) clickComingSoon(openChair()));
        assertEquals("Coming Soon list could not be found.", ShadowToast.getTextOfLatestToast());

        // The prepaids file is a time-stamped first line followed by title and reader lines.
        write(MainActivity.prepaidsFileName, "10-01-2025  09:00:00\nTHE LANTERN KEEPER     Ada, grade 3\n"
                + "MOSS AND STONE     Ben, grade 5\n");
        AppTestSupport.returnResult(main, (Activity) clickComingSoon(openChair()));
        assertEquals("Would you like this to be emailed?", dialogMessage());
        // The test expects MainActivity.emailDataFlag to be 8 while the email question is showing
        // for this list.
        assertEquals(8, MainActivity.emailDataFlag);
        String address = EmailTest.uniqueAddress("comingsoon");
        EmailTest.emailTo(address);
        String body = EmailTest.bodyOf(EmailTest.mailAfter(address, 0, null));
        // The body holds the list lines. trim drops trailing whitespace so the last line can be
        // matched with endsWith.
        assertTrue(body, body.contains("THE LANTERN KEEPER     Ada, grade 3") && body.trim().endsWith("MOSS AND STONE     Ben, grade 5"));
    }

    /**
     * Returns the same chair activity so the click can be chained into returnResult.
     */
    private BookFairChairDuties clickComingSoon(BookFairChairDuties chair) {
        chair.findViewById(R.id.send_coming_soon).performClick();
        return chair;
    }
}
