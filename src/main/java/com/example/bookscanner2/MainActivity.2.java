package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Main sales screen. Nearly all state lives in static fields, so the cart, the totals and the
 * settings outlive a rebuild of this Activity. Only the first onCreate in a process reads the
 * settings file and names the per-tablet files; later ones just redraw from the statics.
 */
public class MainActivity extends Activity {

    /**
     * One sellable line. Typed-price and donation entries are built here with "-----" in the
     * descriptive fields and free set to 0. price stays text and is parsed elsewhere.
     */
    final class BookInfo {
        public String barcode;
        public String title;
        public Integer free;
        public String price;
        public String section;
        public String readingLevel;
        public String author;
        public String series;
        public String publisher;
    }

    /**
     * Sixth line of the tax file, parsed with Integer.valueOf. It is passed to chair duties as
     * "numberOfReceipts".
     */
    int numberOfReceipts = 1;

    /**
     * Seventh line of the tax file. It is kept as text and not parsed here.
     */
    String lastInventoryUpload = "0";

    static String _user;

    /**
     * Shared line buffer for receipts. Slot 0 holds a count as text and the lines follow from slot
     * 1. It is allocated once with 6000 slots, so a reprint can carry at most 5999 lines.
     */
    public static String[] asyncArray;
    public static int asyncCount;

    /**
     * count, index and lastFound are reset only on the first open. index ends up as the position
     * of the last entry appended to bookList.
     */
    static int count;
    static int index;
    /**
     * 999999 means "no book found". lookup returns it on a miss, and the scan and add paths test
     * for it before calling addToCart.
     */
    static int lastFound;
    static String pathName;
    /**
     * Checkout is refused while this is 0.
     */
    static int shoppingCartIndex;

    public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();

    /**
     * Pending-entry state for the add button: 0 means nothing pending, 1 means a scanned barcode
     * was found and 2 means a typed price. Every handler that sets it puts it back to 0 when done.
     */
    static int newData = 0;
    /**
     * Static, so it is true only until the first onCreate of the process. After that the settings
     * file is not read again until the process restarts.
     */
    static boolean firstTimeOpenFlag = true;

    /**
     * A new random value on every first open, so it does not stay the same across process
     * restarts.
     */
    public static String deviceId = " ";
    /**
     * Starts as the Wi-Fi MAC text and is replaced by a "Tablet N" label when the address is in
     * the table in onCreate. It forms part of every per-tablet file name.
     */
    public static String uniqueAddress = " ";

    // flag for GIFT CERTIFICATES
    public static int giftFlag = 0;
    // variable to hold gift certificate value
    public static String giftValue = "0";

    //*******************

    public static String checkAmount = "0";
    public static String cashAmount = "0";

    public static String partialPaymentValue = "0";
    /**
     * 99 is the value checkout resets this to before each sale.
     */
    public static int partialPaymentFlag = 99;

    //*******************

    Button bButton, cButton, dButton, fButton, gButton, iButton, lButton,
            mButton, nButton, qButton, rButton, sButton, tButton;

    Button roundUpDonationButton;

    View view3;

    int goOffline;

    static int isBogo;
    /**
     * 1 sends a reprint to the printer. With 0, a reprint becomes a paperless receipt only when
     * paperlessReceipt is 1.
     */
    public static int printToggleSwitch = 1;
    public static int paperlessReceipt = 0;

    /**
     * donationTotal is filled by getDonationAmount on the first open. tempDonationTotal is the
     * same value rounded to 2 places.
     */
    public static double donationTotal = 0.0;
    public static double tempDonationTotal = 0.0;

    public static String donationAmount = "0";

    public static ArrayList<String> editArray = new ArrayList<String>();

    /**
     * Stored as a fraction. 0.10 is shown to the user as "10.00%". It is replaced from the fourth
     * line of the tax file.
     */
    static double discount = (double) 0.10; //default discount is 10%
    /**
     * Stays 1 after the discount is confirmed. Cancelling the discount dialog sets it back to 0,
     * even if a discount had been applied.
     */
    static int applyDiscount = 0;   //false, 1= true
    /**
     * Parsed from taxRateStr on the first open and handed to refunds and chair duties as a double.
     */
    static double taxrate = 1.0;
    static String taxRateStr = "1.00";
    static String discountStr = "0.10"; //these are the defaults

    static String schoolName = "default";   //holds name of school running app
    static String fullSchoolName = "default";   //holds name of school running app


    static int typedPriceItemsFlag;

    /**
     * The file names below are defaults. The first open replaces them with school name, file kind
     * and tablet label.
     */
    static String receiptsFileName = "Receipts.txt";
    static String reportsFileName = "Reports.txt";

    static String reorderFileName = "REORDERS.txt";
    static String newReorderFileName = "NewReorders.txt";
    static String eofBooksFileName = "eofBooks.txt";
    static String eofCalcsFileName = "Calculations.txt";
    static String bookBucksFileName = "BookBucks.txt";
    static String prepaidsFileName = "PREPAIDS.txt";

    static String itemizedFileName = "Itemized.txt";
    static String summaryFileName = "Summary.txt";

    static String donationsFileName = "Donations.txt";
    static String taxFile = "taxrate.txt";

    public static ArrayList<String> reprintArray = new ArrayList<String>();
    public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();

    public static String creditCardEnabledFlag = "enabled";

    /**
     * Passed with assetsFileName to the refund, chair-duties and inventory screens.
     */
    static String urlString =
            "https://fairs.example/wp-content/uploads/productbookfairsbogo.txt";
    static String assetsFileName = "productbookfairs.txt";

    /**
     * Set to 1 only by the Exchange choice. Every press of the refund button resets it to 0.
     */
    static int isExchange = 0;

    /**
     * Put back to 0 when round-up donations are switched off.
     */
    static double round_up_donation = 0;

    // This round up donation toggle button is used for whether to round up to next dollar amount
    public static int roundUpDonationToggleSwitch = 0;
    /**
     * Passed to chair duties as "taxFlag".
     */
    static int updateTaxInfo = 0;   //default is not to update tax information

    /**
     * Builds the sales screen and wires every button. The settings read, the tablet lookup and the
     * file naming run only once per process, guarded by firstTimeOpenFlag.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        InputMethodManager inputManager;
        String inLine = " ";

        Log.v("In OnCreate", "In on create........");

        bButton = (Button) findViewById(R.id.add_to_shopping_cart);
        cButton = (Button) findViewById(R.id.delete_shopping_cart);
        dButton = (Button) findViewById(R.id.checkout);
        fButton = (Button) findViewById(R.id.typed_price);
        gButton = (Button) findViewById(R.id.full_screen_shopping_cart);
        iButton = (Button) findViewById(R.id.show_history);
        lButton = (Button) findViewById(R.id.add_discount);
        mButton = (Button) findViewById(R.id.credit_void_refund);
        nButton = (Button) findViewById(R.id.toggle_switch);
        qButton = (Button) findViewById(R.id.chair_duties);
        rButton = (Button) findViewById(R.id.reprint_receipt);
        sButton = (Button) findViewById(R.id.search_inventory);
        tButton = (Button) findViewById(R.id.make_a_donation);

        roundUpDonationButton = (Button) findViewById(R.id.roundup_donation);

        final EditText editText5 = (EditText) findViewById(R.id.barcode_field);
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY leaves the keyboard up if it was shown explicitly. This call needs a
        // focused view in the window.
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY);

        // The switch is static, so after a rebuild the button is redrawn to match the value it
        // kept.
        if (roundUpDonationToggleSwitch == 1) {
            alertMessage("********** Round Up for Donations is On **********");
            roundUpDonationButton.setBackgroundColor(Color.YELLOW);
            roundUpDonationButton.setText("Round Up \nDonations On");
            roundUpDonationButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            alertMessage("********** Round Up for Donations is OFF **********");
            roundUpDonationButton.setText("Round Up \nDonations Off");
            roundUpDonationButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        }

        System.out.println("******************** MainActivity and firstTimeOpenFlag = " + firstTimeOpenFlag);

        if (firstTimeOpenFlag) {

            Log.v("FIRST TIME ", "First time open flag on");
            firstTimeOpenFlag = false;

            // These resets run only on the first open. A rebuilt Activity keeps the cart index,
            // the receipt buffer and the lookup state from before.
            shoppingCartIndex = 0;
            asyncArray = new String[6000];
            // "0" marks a buffer that holds no receipt lines yet.
            asyncArray[0] = "0";
            asyncCount = 0;

            count = 0;
            index = 0;
            lastFound = 999999;
            typedPriceItemsFlag = 0;

            new AsyncTaskRunner4().execute();

            /* -------- Open tax rate file and read in latest tax rate from text file ---------- */

            try {
                // The file holds up to seven lines in a fixed order: tax rate, short school name,
                // full school name, discount fraction, credit-card flag, number of receipts and
                // last inventory upload. A missing line leaves the value that field already has.
                // For example, a file holding only "1.07" changes the tax rate and keeps the
                // discount at "0.10".
                Log.v("TAXFILE", "Opening taxfile...");
                FileInputStream fis = openFileInput(taxFile);
                if (fis != null) {
                    InputStreamReader isr = new InputStreamReader(fis);
                    BufferedReader br = new BufferedReader(isr);

                    inLine = br.readLine();
                    if (inLine != null) taxRateStr = inLine;
                    System.out.println("1st inLine should be taxrate = " + inLine);
                    inLine = br.readLine();
                    if (inLine != null) schoolName = inLine;
                    System.out.println("2nd inLine should be schoolName = " + inLine);
                    inLine = br.readLine();
                    if (inLine != null) fullSchoolName = inLine;
                    System.out.println("3rd inLine should be fullSchoolName = " + inLine);
                    inLine = br.readLine();
                    if (inLine != null) discountStr = inLine;
                    System.out.println("4th inLine should be discount rate = " + inLine);
                    inLine = br.readLine();
                    if (inLine != null) creditCardEnabledFlag = inLine;
                    System.out.println("5th inLine should be cc enabled flag = " + inLine);
                    inLine = br.readLine();
                    // Integer.valueOf throws on non-numeric text. The catch below then resets
                    // every setting, including the lines already read.
                    if (inLine != null) numberOfReceipts = Integer.valueOf(inLine);
                    System.out.println("6th inLine should be number of receipts = " + inLine);
                    inLine = br.readLine();
                    if (inLine != null) lastInventoryUpload = inLine;

                    // goOffline is 0 on every path through this block.
                    goOffline = 0;

                    fis.close();
                    isr.close();
                    br.close();

                } else {
                    Log.v("ERROR!", "Can't open taxfile ");
                    taxRateStr = "1.00";
                    schoolName = "School 1";
                    fullSchoolName = "School 1";
                    discountStr = "0.10";
                    creditCardEnabledFlag = "enabled";
                    numberOfReceipts = 1;
                    lastInventoryUpload = "0";
                    goOffline = 0;
                }

            } //try
            catch (Exception e) {
                Log.v("debug", "error opening taxrate file and inline = " + inLine);
                taxRateStr = "1.00";
                schoolName = "School 1";
                fullSchoolName = "School 1";
                discountStr = "0.10";
                creditCardEnabledFlag = "enabled";
                numberOfReceipts = 1;
                lastInventoryUpload = "0";
                goOffline = 0;
            } //catch

            // An empty line in the file blanks a value, so blanks are put back to defaults before
            // anything is parsed or used in file names. The credit-card flag gets no such check.
            if (taxRateStr.length() < 1) taxRateStr = "1.00";
            if (schoolName.length() < 1) schoolName = "School 1";
            if (fullSchoolName.length() < 1) fullSchoolName = "School 1";
            if (discountStr.length() < 1) discountStr = "0.10";

            // These parses sit outside the try above. Text in the file that is not a number throws
            // from here rather than falling back to the defaults.
            taxrate = Double.valueOf(taxRateStr);
            discount = Double.valueOf(discountStr);

            /* ------ End of Reading taxrate file --------- */

            deviceId = UUID.randomUUID().toString();

            WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // Newer Android releases report 02:00:00:00:00:00 here for every device, so every such
            // device matches the same table entry below.
            uniqueAddress = manager.getConnectionInfo().getMacAddress();
            Log.v("UNIQUEADDRESS= ", uniqueAddress);

            //set a default backup username.
            _user = "pos-a@mail.example";

            // Map the Wi-Fi address to a fixed tablet label. equals is case-sensitive, so each
            // address must match the exact case the device reports; a few entries are written in
            // lower case. The first match wins. Labels are not in numeric order, and they must
            // stay distinct because each one names that tablet's files.
            if (uniqueAddress.equals("78:59:5E:8A:E1:7F")) {
                uniqueAddress = "Tablet 1";
                Log.v("debug", "Tablet 1");
            } else if (uniqueAddress.equals("78:59:5E:89:A0:0F")) {
                uniqueAddress = "Tablet 2";
                Log.v("debug", "Tablet 2");
            } else if (uniqueAddress.equals("78:59:5E:89:A0:1D")) {
                uniqueAddress = "Tablet 3";
                Log.v("debug", "Tablet 3");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:AB")) {
                uniqueAddress = "Tablet 4";
                Log.v("debug", "Tablet 4");
            } else if (uniqueAddress.equals("78:59:5E:89:80:DB")) {
                uniqueAddress = "Tablet 5";
                Log.v("debug", "Tablet 5");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:9B")) {
                uniqueAddress = "Tablet 6";
                Log.v("debug", "Tablet 6");
            } else if (uniqueAddress.equals("78:59:5E:8A:E1:87")) {
                uniqueAddress = "Tablet 7";
                Log.v("debug", "Tablet 7");
            } else if (uniqueAddress.equals("78:59:5E:8A:E1:73")) {
                uniqueAddress = "Tablet 8";
                Log.v("debug", "Tablet 8");
            } else if (uniqueAddress.equals("08:08:C2:15:79:63")) {
                uniqueAddress = "Tablet 9";
                Log.v("debug", "Tablet 9");
            } else if (uniqueAddress.equals("78:59:5E:8A:A4:69")) {
                uniqueAddress = "Tablet 11";
                Log.v("debug", "Tablet 11");
            } else if (uniqueAddress.equals("78:59:5E:89:D5:21")) {
                uniqueAddress = "Tablet 12";
                Log.v("debug", "Tablet 12");
            } else if (uniqueAddress.equals("78:59:5E:89:D5:1B")) {
                uniqueAddress = "Tablet 13";
                Log.v("debug", "Tablet 13");
            } else if (uniqueAddress.equals("78:59:5E:8A:A5:F5")) {
                uniqueAddress = "Tablet 14";
                Log.v("debug", "Tablet 14");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:5D")) {
                uniqueAddress = "Tablet 15";
                Log.v("debug", "Tablet 15");
            } else if (uniqueAddress.equals("78:59:5E:89:B8:6D")) {
                uniqueAddress = "Tablet 16";
                Log.v("debug", "Tablet 16");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:83")) {
                uniqueAddress = "Tablet 17";
                Log.v("debug", "Tablet 17");
            } else if (uniqueAddress.equals("08:08:C2:18:EA:CD")) {
                uniqueAddress = "Tablet 18";
                Log.v("debug", "Tablet 18");
            } else if (uniqueAddress.equals("08:08:C2:18:7F:94")) {
                uniqueAddress = "Tablet 19";
                Log.v("debug", "Tablet 19");
            } else if (uniqueAddress.equals("78:59:5E:89:A4:D3")) {
                uniqueAddress = "Tablet 20";
                Log.v("debug", "Tablet 20");
            } else if (uniqueAddress.equals("08:08:C2:1D:1E:64")) {
                uniqueAddress = "Tablet 21";
                Log.v("debug", "Tablet 21");
            } else if (uniqueAddress.equals("78:59:5E:89:85:F5")) {
                uniqueAddress = "Tablet 22";
                Log.v("debug", "Tablet 22");
            } else if (uniqueAddress.equals("08:08:C2:18:EA:E1")) {
                uniqueAddress = "Tablet 23";
                Log.v("debug", "Tablet 23");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:A5")) {
                uniqueAddress = "Tablet 24";
                Log.v("debug", "Tablet 24");
            } else if (uniqueAddress.equals("78:59:5E:8A:A5:EF")) {
                uniqueAddress = "Tablet 25";
                Log.v("debug", "Tablet 25");
            } else if (uniqueAddress.equals("78:59:5E:89:A2:4F")) {
                uniqueAddress = "Tablet 26";
                Log.v("debug", "Tablet 26");
            } else if (uniqueAddress.equals("78:59:5E:88:61:F4")) {
                uniqueAddress = "Tablet 27";
                Log.v("debug", "Tablet 27");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:9F")) {
                uniqueAddress = "Tablet 28";
                Log.v("debug", "Tablet 28");
            } else if (uniqueAddress.equals("78:59:5E:8A:A4:49")) {
                uniqueAddress = "Tablet 29";
                Log.v("debug", "Tablet 29");
            } else if (uniqueAddress.equals("08:08:C2:15:7F:63")) {
                uniqueAddress = "Tablet 30";
                Log.v("debug", "Tablet 30");
            } else if (uniqueAddress.equals("78:59:5E:8A:A7:2F")) {
                uniqueAddress = "Tablet 31";
                Log.v("debug", "Tablet 31");
            } else if (uniqueAddress.equals("78:59:5E:8A:D5:4D")) {
                uniqueAddress = "Tablet 32";
                Log.v("debug", "Tablet 32");
            } else if (uniqueAddress.equals("78:59:5E:89:D5:27")) {
                uniqueAddress = "Tablet 33";
                Log.v("debug", "Tablet 33");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:BD")) {
                uniqueAddress = "Tablet 34";
                Log.v("debug", "Tablet 34");
            } else if (uniqueAddress.equals("08:08:C2:19:C1:54")) {
                uniqueAddress = "Tablet 35";
                Log.v("debug", "Tablet 35");
            } else if (uniqueAddress.equals("78:59:5E:8A:D5:B7")) {
                uniqueAddress = "Tablet 36";
                Log.v("debug", "Tablet 36");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:D3")) {
                uniqueAddress = "Tablet 37";
                Log.v("debug", "Tablet 37");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:6F")) {
                uniqueAddress = "Tablet 38";
                Log.v("debug", "Tablet 38");
            } else if (uniqueAddress.equals("78:59:5E:8A:D5:A7")) {
                uniqueAddress = "Tablet 39";
                Log.v("debug", "Tablet 39");
            } else if (uniqueAddress.equals("08:08:C2:1B:90:5F")) {
                uniqueAddress = "Tablet 40";
                Log.v("debug", "Tablet 40");
            } else if (uniqueAddress.equals("78:59:5E:8A:D5:5B")) {
                uniqueAddress = "Tablet 41";
                Log.v("debug", "Tablet 41");
            } else if (uniqueAddress.equals("78:59:5E:8A:D5:BD")) {
                uniqueAddress = "Tablet 42";
                Log.v("debug", "Tablet 42");
            } else if (uniqueAddress.equals("78:59:5E:89:D5:2D")) {
                uniqueAddress = "Tablet 43";
                Log.v("debug", "Tablet 43");
            } else if (uniqueAddress.equals("78:59:5E:89:4D:71")) {
                uniqueAddress = "Tablet 44";
                Log.v("debug", "Tablet 44");
            } else if (uniqueAddress.equals("08:08:C2:19:FE:93")) {
                uniqueAddress = "Tablet 45";
                Log.v("debug", "Tablet 45");
            } else if (uniqueAddress.equals("78:59:5E:8A:A7:35")) {
                uniqueAddress = "Tablet 46";
                Log.v("debug", "Tablet 46");
            } else if (uniqueAddress.equals("78:59:5E:89:A2:39")) {
                uniqueAddress = "Tablet 47";
                Log.v("debug", "Tablet 47");
            } else if (uniqueAddress.equals("08:08:C2:19:FE:8F")) {
                uniqueAddress = "Tablet 48";
                Log.v("debug", "Tablet 48");
            } else if (uniqueAddress.equals("78:59:5E:8A:A6:D1")) {
                uniqueAddress = "Tablet 49";
                Log.v("debug", "Tablet 49");
            } else if (uniqueAddress.equals("78:59:5E:89:B8:CB")) {
                uniqueAddress = "Tablet 50";
                Log.v("debug", "Tablet 50");
            } else if (uniqueAddress.equals("08:08:C2:18:EA:CB")) {
                uniqueAddress = "Tablet 10";
                Log.v("debug", "Tablet 10");
            } else if (uniqueAddress.equals("04:65:0a:a7:12:76")) {
                uniqueAddress = "Tablet 51";
                Log.v("debug", "Tablet 51");
            } else if (uniqueAddress.equals("f0:f4:ab:c3:5e:09")) {
                uniqueAddress = "Tablet 52";
                Log.v("debug", "Tablet 52");
            } else if (uniqueAddress.equals("18:81:54:d8:18:c2")) {
                uniqueAddress = "Tablet 53";
                Log.v("debug", "Tablet 53");
            } else if (uniqueAddress.equals("dc:0f:08:91:0b:69")) {
                uniqueAddress = "Tablet 54";
                Log.v("debug", "Tablet 54");
            } else if (uniqueAddress.equals("68:96:10:03:5e:30")) {
                uniqueAddress = "Tablet 55";
                Log.v("debug", "Tablet 55");
            } else if (uniqueAddress.equals("50:32:75:AF:D6:D5")) {
                uniqueAddress = "Tablet 56";
                Log.v("debug", "Tablet 56");
            } else if (uniqueAddress.equals("50:32:75:AF:B5:53")) {
                uniqueAddress = "Tablet 57";
                Log.v("debug", "Tablet 57");
            } else if (uniqueAddress.equals("50:32:75:AF:AE:E5")) {
                uniqueAddress = "Tablet 58";
                Log.v("debug", "Tablet 58");
            } else if (uniqueAddress.equals("64:B3:10:D4:01:8E")) {
                uniqueAddress = "Tablet 59";
                Log.v("debug", "Tablet 59");
            } else if (uniqueAddress.equals("B8:57:D8:FE:66:65")) {
                uniqueAddress = "Tablet 60";
                Log.v("debug", "Tablet 60");
            } else if (uniqueAddress.equals("BC:E6:3F:2C:A7:B6")) {
                uniqueAddress = "Tablet 61";
                Log.v("debug", "Tablet 61");
            } else if (uniqueAddress.equals("B8:57:D8:F6:38:35")) {
                uniqueAddress = "Tablet 62";
                Log.v("debug", "Tablet 62");
            } else if (uniqueAddress.equals("E8:3A:12:1F:54:03")) {
                uniqueAddress = "Tablet 63";
                Log.v("debug", "Tablet 63");
            } else if (uniqueAddress.equals("02:00:00:00:00:00")) {
                uniqueAddress = "Tablet 64";
                Log.v("debug", "Tablet 64");
            } else if (uniqueAddress.equals("78:F7:BE:EB:D8:3A")) {
                uniqueAddress = "Tablet 65";
                Log.v("debug", "Tablet 65");
            } else if (uniqueAddress.equals("94:35:0A:8D:C9:01")) {
                uniqueAddress = "Tablet 66";
                Log.v("debug", "Tablet 66");
            } else if (uniqueAddress.equals("F0:6B:CA:DD:58:C3")) {
                uniqueAddress = "Tablet 67";
                Log.v("debug", "Tablet 67");
            } else if (uniqueAddress.equals("30:19:66:E1:25:90")) {
                uniqueAddress = "Tablet 68";
                Log.v("debug", "Tablet 68");
            } else if (uniqueAddress.equals("E4:92:FB:44:F5:B0")) {
                uniqueAddress = "Tablet 69";
                Log.v("debug", "Tablet 69");
            } else if (uniqueAddress.equals("94:35:0A:88:5B:FD")) {
                uniqueAddress = "Tablet 70";
                Log.v("debug", "Tablet 70");
            } else if (uniqueAddress.equals("30:D6:C9:06:ED:BF")) {
                uniqueAddress = "Tablet 71";
                Log.v("debug", "Tablet 71");
            } else if (uniqueAddress.equals("00:E3:B2:CA:BC:39")) {
                uniqueAddress = "Tablet 72";
                Log.v("debug", "Tablet 72");
            } else if (uniqueAddress.equals("C8:14:79:58:54:C8")) {
                uniqueAddress = "Tablet 73";
                Log.v("debug", "Tablet 73");
            } else if (uniqueAddress.equals("00:E3:B2:D8:F2:31")) {
                uniqueAddress = "Tablet 74";
                Log.v("debug", "Tablet 74");
            } else if (uniqueAddress.equals("CC:07:AB:B0:0A:22")) {
                uniqueAddress = "Tablet 75";
                Log.v("debug", "Tablet 75");
            } else if (uniqueAddress.equals("34:AA:8B:01:E3:29")) {
                uniqueAddress = "Tablet 76";
                Log.v("debug", "Tablet 76");
            } else if (uniqueAddress.equals("E4:40:E2:2B:CD:B5")) {
                uniqueAddress = "Tablet 77";
                Log.v("debug", "Tablet 77");
            } else if (uniqueAddress.equals("30:19:66:E0:BD:6C")) {
                uniqueAddress = "Tablet 78";
                Log.v("debug", "Tablet 78");
            } else if (uniqueAddress.equals("30:19:66:CD:06:47")) {
                uniqueAddress = "Tablet 79";
                Log.v("debug", "Tablet 79");
            } else if (uniqueAddress.equals("08:FC:88:77:28:2A")) {
                uniqueAddress = "Tablet 80";
                Log.v("debug", "Tablet 80");
            } else if (uniqueAddress.equals("90:06:28:1A:31:C3")) {
                uniqueAddress = "Tablet 81";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 81");
            } else if (uniqueAddress.equals("AC:AF:B9:74:89:50")) {
                uniqueAddress = "Tablet 82";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 82");
            } else if (uniqueAddress.equals("5C:51:81:7C:FB:D5")) {
                uniqueAddress = "Tablet 83";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 83");
            } else if (uniqueAddress.equals("5C:51:81:7C:FB:DB")) {
                uniqueAddress = "Tablet 84";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 84");
            } else if (uniqueAddress.equals("5C:51:81:7C:FB:E3")) {
                uniqueAddress = "Tablet 85";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 85");
            } else if (uniqueAddress.equals("5C:51:81:7C:FD:13")) {
                uniqueAddress = "Tablet 86";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 86");
            } else if (uniqueAddress.equals("5C:51:81:73:B9:BF")) {
                uniqueAddress = "Tablet 87";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 87");
            } else if (uniqueAddress.equals("78:A8:73:73:DD:FE")) {
                uniqueAddress = "Tablet 88";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 88");
            } else if (uniqueAddress.equals("3C:F7:A4:2B:8C:1D")) {
                uniqueAddress = "Tablet 89";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 89");
            } else if (uniqueAddress.equals("3C:F7:A4:09:CC:83")) {
                uniqueAddress = "Tablet 90";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 90");
            } else if (uniqueAddress.equals("3C:F7:A4:2B:8F:CF")) {
                uniqueAddress = "Tablet 91";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 91");
            } else if (uniqueAddress.equals("3C:F7:A4:09:CA:37")) {
                uniqueAddress = "Tablet 92";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 92");
            } else if (uniqueAddress.equals("3C:F7:A4:24:90:27")) {
                uniqueAddress = "Tablet 93";
                Log.v("debug", "Tablet 93");
                _user = "pos-b@mail.example";
            } else if (uniqueAddress.equals("3C:F7:A4:09:CC:81")) {
                uniqueAddress = "Tablet 94";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 94");
            } else if (uniqueAddress.equals("3C:F7:A4:2B:92:F3")) {
                uniqueAddress = "Tablet 95";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 95");
            } else if (uniqueAddress.equals("3C:F7:A4:09:CA:91")) {
                uniqueAddress = "Tablet 96";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 96");
            } else if (uniqueAddress.equals("3C:F7:A4:09:CD:BD")) {
                uniqueAddress = "Tablet 97";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 97");
            } else if (uniqueAddress.equals("3C:F7:A4:24:8D:77")) {
                uniqueAddress = "Tablet 98";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 98");
            } else if (uniqueAddress.equals("E0:AA:96:6C:66:64")) {
                uniqueAddress = "Tablet 99";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 99");
            } else if (uniqueAddress.equals("C0:D3:C0:5C:E2:97")) {
                uniqueAddress = "Tablet 100";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 100");
            } else if (uniqueAddress.equals("C0:D3:C0:5C:E4:03")) {
                uniqueAddress = "Tablet 101";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 101");
            } else if (uniqueAddress.equals("E0:AA:96:6C:6A:2C")) {
                uniqueAddress = "Tablet 102";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 102");
            } else if (uniqueAddress.equals("E0:AA:96:6C:6F:C8")) {
                uniqueAddress = "Tablet 103";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 103");
            } else if (uniqueAddress.equals("C0:D3:C0:5C:E5:F3")) {
                uniqueAddress = "Tablet 104";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 104");
            } else if (uniqueAddress.equals("E0:AA:96:6C:6C:F6")) {
                uniqueAddress = "Tablet 105";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 105");
            } else if (uniqueAddress.equals("E0:AA:96:6C:6D:E2")) {
                uniqueAddress = "Tablet 106";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 106");
            } else if (uniqueAddress.equals("E0:AA:96:6C:63:28")) {
                uniqueAddress = "Tablet 107";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 107");
            } else if (uniqueAddress.equals("E0:AA:96:6C:6E:BC")) {
                uniqueAddress = "Tablet 108";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 108");
            } else if (uniqueAddress.equals("E0:AA:96:6C:63:3C")) {
                uniqueAddress = "Tablet 109";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 109");
            } else if (uniqueAddress.equals("E0:AA:96:6C:6A:D6")) {
                uniqueAddress = "Tablet 110";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 110");
            } else if (uniqueAddress.equals("E0:AA:96:6C:6A:C0")) {
                uniqueAddress = "Tablet 111";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 111");
            } else if (uniqueAddress.equals("E0:AA:96:6C:6A:E8")) {
                uniqueAddress = "Tablet 112";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 112");
            } else if (uniqueAddress.equals("E0:AA:96:6C:69:0C")) {
                uniqueAddress = "Tablet 113";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 113");
            } else if (uniqueAddress.equals("D0:B1:28:89:14:BB")) {
                uniqueAddress = "Tablet 114";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 114");
            } else if (uniqueAddress.equals("E0:AA:96:6C:62:56")) {
                uniqueAddress = "Tablet 115";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 115");
            } else if (uniqueAddress.equals("D0:B1:28:89:19:E1")) {
                uniqueAddress = "Tablet 116";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 116");
            } else if (uniqueAddress.equals("E0:AA:96:6C:63:BA")) {
                uniqueAddress = "Tablet 117";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 117");
            } else if (uniqueAddress.equals("D0:B1:28:89:13:05")) {
                uniqueAddress = "Tablet 118";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 118");
            } else if (uniqueAddress.equals("E0:AA:96:6C:66:E6")) {
                uniqueAddress = "Tablet 119";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 119");
            } else if (uniqueAddress.equals("BC:54:51:E4:19:48")) {
                uniqueAddress = "Tablet 120";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 120");
            } else if (uniqueAddress.equals("BC:54:51:E4:19:40")) {
                uniqueAddress = "Tablet 121";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 121");
            } else if (uniqueAddress.equals("BC:54:51:E4:18:DE")) {
                uniqueAddress = "Tablet 122";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 122");
            } else if (uniqueAddress.equals("BC:54:51:E4:17:E0")) {
                uniqueAddress = "Tablet 123";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 123");
            } else if (uniqueAddress.equals("BC:54:51:E4:18:56")) {
                uniqueAddress = "Tablet 124";
                Log.v("debug", "Tablet 124");
            } else if (uniqueAddress.equals("BC:54:51:BD:1E:1E")) {
                uniqueAddress = "Tablet 125";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 125");
            } else if (uniqueAddress.equals("BC:54:51:D7:9A:1C")) {
                uniqueAddress = "Tablet 126";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 126");
            } else if (uniqueAddress.equals("BC:54:51:BD:1E:32")) {
                uniqueAddress = "Tablet 127";
                _user = "pos-c@mail.example";
                Log.v("debug", "Tablet 127");
            } else if (uniqueAddress.equals("BC:54:51:D7:9E:BA")) {
                uniqueAddress = "Tablet 128";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 128");
            } else if (uniqueAddress.equals("BC:54:51:BD:1E:80")) {
                uniqueAddress = "Tablet 129";
                Log.v("debug", "Tablet 129");
            } else if (uniqueAddress.equals("BC:54:51:68:86:82")) {
                uniqueAddress = "Tablet 130";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 130");
            } else if (uniqueAddress.equals("BC:54:51:68:94:3C")) {
                uniqueAddress = "Tablet 131";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 131");
            } else if (uniqueAddress.equals("BC:54:51:68:8F:B6")) {
                uniqueAddress = "Tablet 132";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 132");
            } else if (uniqueAddress.equals("BC:54:51:68:8F:DA")) {
                uniqueAddress = "Tablet 133";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 133");
            } else if (uniqueAddress.equals("BC:54:51:68:8A:8A")) {
                uniqueAddress = "Tablet 134";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 134");
            } else if (uniqueAddress.equals("9C:E0:63:0F:D9:98")) {
                uniqueAddress = "Tablet 135";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 135");
            } else if (uniqueAddress.equals("E0:AA:96:6C:66:9A")) {
                uniqueAddress = "Tablet 136";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 136");
            } else if (uniqueAddress.equals("58:C5:CB:26:5F:15")) {
                uniqueAddress = "Tablet 137";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 137");
            } else if (uniqueAddress.equals("E0:AA:96:6C:63:9E")) {
                uniqueAddress = "Tablet 138";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 138");
            } else if (uniqueAddress.equals("E0:AA:96:6C:64:68")) {
                uniqueAddress = "Tablet 139";
                _user = "pos-b@mail.example";
                Log.v("debug", "Tablet 139");
            } else if (uniqueAddress.equals("E0:AA:96:6C:63:A2")) {
                uniqueAddress = "Tablet 140";
                Log.v("debug", "Tablet 140");
            } else if (uniqueAddress.equals("E0:AA:96:6C:64:5C")) {
                uniqueAddress = "Tablet 141";
                Log.v("debug", "Tablet 141");
            } else if (uniqueAddress.equals("9C:E0:63:0F:DB:5E")) {
                uniqueAddress = "Tablet 142";
                Log.v("debug", "Tablet 142");
            } else if (uniqueAddress.equals("58:C5:CB:2A:CC:95")) {
                uniqueAddress = "Tablet 143";
                Log.v("debug", "Tablet 143");
            } else if (uniqueAddress.equals("E0:AA:96:6C:66:A6")) {
                uniqueAddress = "Tablet 144";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 144");
            } else if (uniqueAddress.equals("3C:F7:A4:B5:DE:1D")) {
                uniqueAddress = "Tablet 145";
                Log.v("debug", "Tablet 145");
            } else if (uniqueAddress.equals("3C:F7:A4:B5:DA:91")) {
                uniqueAddress = "Tablet 146";
                Log.v("debug", "Tablet 146");
            } else if (uniqueAddress.equals("08:78:08:31:B5:E4")) {
                uniqueAddress = "Tablet 147";
                Log.v("debug", "Tablet 147");
            } else if (uniqueAddress.equals("BC:54:51:FB:BF:A0")) {
                uniqueAddress = "Tablet 148";
                Log.v("debug", "Tablet 148");
            } else if (uniqueAddress.equals("BC:54:51:E4:11:70")) {
                uniqueAddress = "Tablet 149";
                Log.v("debug", "Tablet 149");
            } else if (uniqueAddress.equals("BC:54:51:E4:1C:AE")) {
                uniqueAddress = "Tablet 150";
                Log.v("debug", "Tablet 150");
            } else if (uniqueAddress.equals("BC:54:51:E4:1C:12")) {
                uniqueAddress = "Tablet 151";
                Log.v("debug", "Tablet 151");
            } else if (uniqueAddress.equals("3C:F7:A4:C5:96:B7")) {
                uniqueAddress = "Tablet 152";
                Log.v("debug", "Tablet 152");
            } else if (uniqueAddress.equals("BC:54:51:F0:56:C2")) {
                uniqueAddress = "Tablet 153";
                Log.v("debug", "Tablet 153");
            } else if (uniqueAddress.equals("3C:F7:A4:D3:E5:B1")) {
                uniqueAddress = "Tablet 154";
                Log.v("debug", "Tablet 154");
            } else if (uniqueAddress.equals("08:78:08:31:B8:A6")) {
                uniqueAddress = "Tablet 155";
                Log.v("debug", "Tablet 155");
            } else if (uniqueAddress.equals("3C:F7:A4:C5:99:87")) {
                uniqueAddress = "Tablet 156";
                Log.v("debug", "Tablet 156");
            } else if (uniqueAddress.equals("BC:54:51:F0:57:90")) {
                uniqueAddress = "Tablet 157";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 157");
            } else if (uniqueAddress.equals("BC:54:51:E4:1A:FA")) {
                uniqueAddress = "Tablet 158";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 158");
            } else if (uniqueAddress.equals("BC:54:51:D7:92:A8")) {
                uniqueAddress = "Tablet 159";
                Log.v("debug", "Tablet 159");
            } else if (uniqueAddress.equals("BC:54:51:E4:1C:1E")) {
                uniqueAddress = "Tablet 160";
                Log.v("debug", "Tablet 160");
            } else if (uniqueAddress.equals("3C:F7:A4:C5:9B:05")) {
                uniqueAddress = "Tablet 161";
                Log.v("debug", "Tablet 161");
            } else if (uniqueAddress.equals("BC:54:51:E4:13:58")) {
                uniqueAddress = "Tablet 162";
                Log.v("debug", "Tablet 162");
            } else if (uniqueAddress.equals("BC:54:51:E4:11:66")) {
                uniqueAddress = "Tablet 163";
                Log.v("debug", "Tablet 163");
            } else if (uniqueAddress.equals("BC:54:51:E4:11:C6")) {
                uniqueAddress = "Tablet 164";
                Log.v("debug", "Tablet 164");
            } else if (uniqueAddress.equals("BC:54:51:E4:10:2E")) {
                uniqueAddress = "Tablet 165";
                Log.v("debug", "Tablet 165");
            } else if (uniqueAddress.equals("BC:54:51:E4:27:CC")) {
                uniqueAddress = "Tablet 166";
                Log.v("debug", "Tablet 166");
            } else if (uniqueAddress.equals("08:78:08:31:C8:5C")) {
                uniqueAddress = "Tablet 167";
                Log.v("debug", "Tablet 167");
            } else if (uniqueAddress.equals("68:5A:CF:5D:A5:26")) {
                uniqueAddress = "Tablet 168";
                Log.v("debug", "Tablet 168");
            } else if (uniqueAddress.equals("3C:F7:A4:6A:10:C5")) {
                uniqueAddress = "Tablet 169";
                Log.v("debug", "Tablet 169");
            } else if (uniqueAddress.equals("68:5A:CF:4F:82:90")) {
                uniqueAddress = "Tablet 170";
                Log.v("debug", "Tablet 170");
            } else if (uniqueAddress.equals("68:5A:CF:5D:A3:14")) {
                uniqueAddress = "Tablet 171";
                Log.v("debug", "Tablet 171");
            } else if (uniqueAddress.equals("68:5A:CF:4F:71:00")) {
                uniqueAddress = "Tablet 172";
                Log.v("debug", "Tablet 172");
            } else if (uniqueAddress.equals("68:5A:CF:4F:82:3C")) {
                uniqueAddress = "Tablet 173";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 173");
            } else if (uniqueAddress.equals("3C:F7:A4:31:E9:59")) {
                uniqueAddress = "Tablet 174";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 174");
            } else if (uniqueAddress.equals("68:5A:CF:5D:A3:16")) {
                uniqueAddress = "Tablet 175";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 175");
            } else if (uniqueAddress.equals("68:5A:CF:4F:70:FE")) {
                uniqueAddress = "Tablet 176";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 176");
            } else if (uniqueAddress.equals("68:5A:CF:5D:AC:34")) {
                uniqueAddress = "Tablet 177";
                Log.v("debug", "Tablet 177");
            } else if (uniqueAddress.equals("68:5A:CF:4F:81:FA")) {
                uniqueAddress = "Tablet 178";
                Log.v("debug", "Tablet 178");
            } else if (uniqueAddress.equals("68:5A:CF:4F:81:62")) {
                uniqueAddress = "Tablet 179";
                Log.v("debug", "Tablet 179");
            } else if (uniqueAddress.equals("3C:DC:BC:8C:C3:47")) {
                uniqueAddress = "Tablet 180";
                Log.v("debug", "Tablet 180");
            } else if (uniqueAddress.equals("A4:6C:F1:37:33:8C")) {
                uniqueAddress = "Tablet 181";
                Log.v("debug", "Tablet 181");
            } else if (uniqueAddress.equals("A4:6C:F1:37:33:98")) {
                uniqueAddress = "Tablet 182";
                Log.v("debug", "Tablet 182");
            } else if (uniqueAddress.equals("A4:6C:F1:37:2E:24")) {
                uniqueAddress = "Tablet 183";
                Log.v("debug", "Tablet 183");
            } else if (uniqueAddress.equals("A4:6C:F1:37:33:D4")) {
                uniqueAddress = "Tablet 184";
                Log.v("debug", "Tablet 184");
            } else if (uniqueAddress.equals("D4:E6:B7:DE:F8:A5")) {
                uniqueAddress = "Tablet 185";
                Log.v("debug", "Tablet 185");
            } else if (uniqueAddress.equals("D4:E6:B7:DF:01:A3")) {
                uniqueAddress = "Tablet 186";
                Log.v("debug", "Tablet 186");
            } else if (uniqueAddress.equals("D4:E6:B7:DE:FE:F9")) {
                uniqueAddress = "Tablet 187";
                Log.v("debug", "Tablet 187");
            } else if (uniqueAddress.equals("9C:E0:63:5A:13:36")) {
                uniqueAddress = "Tablet 188";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 188");
            } else if (uniqueAddress.equals("68:E7:C2:A8:02:6B")) {
                uniqueAddress = "Tablet 189";
                _user = "pos-d@mail.example";
                Log.v("debug", "Tablet 189");
            } else if (uniqueAddress.equals("68:E7:C2:A8:05:9F")) {
                uniqueAddress = "Tablet 190";
                Log.v("debug", "Tablet 190");
            } else if (uniqueAddress.equals("68:E7:C2:97:39:4D")) {
                uniqueAddress = "Tablet 191";
                Log.v("debug", "Tablet 191");
            } else if (uniqueAddress.equals("7C:89:56:C3:43:08")) {
                uniqueAddress = "Tablet 192";
                Log.v("debug", "Tablet 192");
            } else if (uniqueAddress.equals("7C:89:56:D5:C6:96")) {
                uniqueAddress = "Tablet 193";
                Log.v("debug", "Tablet 193");
            } else if (uniqueAddress.equals("7C:89:56:D5:C4:3A")) {
                uniqueAddress = "Tablet 194";
                Log.v("debug", "Tablet 194");
            } else if (uniqueAddress.equals("3C:DC:BC:DE:3B:59")) {
                uniqueAddress = "Tablet 195";
                Log.v("debug", "Tablet 195");
            } else if (uniqueAddress.equals("3C:DC:BC:81:71:3D")) {
                uniqueAddress = "Tablet 196";
                Log.v("debug", "Tablet 196");
            } else if (uniqueAddress.equals("80:4E:70:4F:23:F2")) {
                uniqueAddress = "Tablet 197";
                Log.v("debug", "Tablet 197");
            } else if (uniqueAddress.equals("7C:89:56:D5:C5:6E")) {
                uniqueAddress = "Tablet 198";
                Log.v("debug", "Tablet 198");
            } else if (uniqueAddress.equals("7C:89:56:8A:CC:7C")) {
                uniqueAddress = "Tablet 199";
                Log.v("debug", "Tablet 199");
            } else if (uniqueAddress.equals("80:4E:70:36:7A:A2")) {
                uniqueAddress = "Tablet 200";
                Log.v("debug", "Tablet 200");
            } else {
                // No match keeps the raw address text, colons included, and that text then goes
                // into the file names.
                Log.v("debug", "no Tablet match");
            }

            // Started only after the tablet label and _user are settled.
            new AsyncTaskRunner3().execute();

            //Here we generate the filename for the reports file...
            reportsFileName = schoolName.concat("Reports").concat(uniqueAddress).concat(".txt");
            //Here we generate the filename for the receipts file...
            receiptsFileName = schoolName.concat("Receipts").concat(uniqueAddress).concat(".txt");

            //Here we generate the filename for the reorder file...
            reorderFileName = schoolName.concat("REORDERS").concat(uniqueAddress).concat(".txt");
            newReorderFileName =
                    schoolName.concat("NewReorders").concat(uniqueAddress).concat(".txt");

            eofBooksFileName = schoolName.concat("eofBooks").concat(uniqueAddress).concat(".txt");
            eofCalcsFileName =
                    schoolName.concat("Calculations").concat(uniqueAddress).concat(".txt");
            bookBucksFileName =
                    schoolName.concat("BookBucks").concat(uniqueAddress).concat(".txt");
            prepaidsFileName = schoolName.concat("PREPAIDS").concat(uniqueAddress).concat(".txt");

            //Here we generate the filename for the itemized report...
            itemizedFileName =
                    schoolName.concat(" Itemized Report ").concat(uniqueAddress).concat(".txt");
            //Here we generate the filename for the summary info file...
            summaryFileName =
                    schoolName.concat(" Summary Report ").concat(uniqueAddress).concat(".txt");

            //Here we generate the filename for the donations file that will hold history of customer donations...
            donationsFileName =
                    schoolName.concat("Donations").concat(uniqueAddress).concat(".txt");

            // Ends with "/" so a file name can be appended directly.
            pathName = getApplicationContext().getFilesDir() + "/";
            System.out.println("=========================> pathName = " + pathName);

            if (isBogo == 1) {
                alertMessage("Buy One Item, Get One Free");
            }

            System.out.println("before calling getDonationAmount and donationTotal = " + donationTotal);

            getDonationAmount();

            System.out.println("after calling getDonationAmount and donationTotal now = " + donationTotal);

            // Must run after getDonationAmount has filled donationTotal.
            tempDonationTotal = round(donationTotal, 2); //make sure donation only has 2 decimal positions (i.e. 1.23)

            Log.v("1st Time", "discount double valueof = " + discount);
            System.out.println("1st time and donationTotal = " + donationTotal);
            System.out.println("1st time and tempDonationTotal = " + tempDonationTotal);

            String msgLineFirstTimeOpen = "Retrieving Data...";
            // Styling assumes the toast's default view is a LinearLayout whose first child is the
            // message TextView. The same pattern is used for every styled toast in this class.
            Toast toastFirstTimeOpen = Toast
                .makeText(getApplicationContext(), msgLineFirstTimeOpen, Toast.LENGTH_LONG);
            LinearLayout linearLayoutFirstTimeOpen = (LinearLayout) toastFirstTimeOpen.getView();
            TextView messageTextView1 = (TextView) linearLayoutFirstTimeOpen.getChildAt(0);
            messageTextView1.setBackgroundColor(Color.parseColor("#B0E0E6"));
            messageTextView1.setTextColor(Color.parseColor("#000000"));
            messageTextView1.setTextSize(30);
            toastFirstTimeOpen.show();

            try {
                // A copy failure is only logged, and startup continues.
                fileCopy();
            } catch (IOException e) {
                Log.v("PrintReceipt", "ioexception after calling filecopy");
            }
        }

        else //not 1st time opening program so wanna restore items in shopping cart if necessary
        {
            Log.v("NOT FIRST ", "Not first time open");

            //Now take all book titles in session and redisplay shopping cart.
            displayCart();
        }

        Log.v("debug", "1");

        // Runs on every onCreate so the print button reflects the static switch after a rebuild.
        processPrinterToggleSwitch();

        //check whether there is a network connection
        checkNetworkConnection();

        // Returning false lets the field's default Done handling run after the keyboard is hidden.
        editText5.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.v("MainActivity", "setoneditoractionListener and actionId = " + actionId);

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager2;
                    inputManager2 =
                            (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager2.hideSoftInputFromWindow(
                            MainActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                    Log.v("MainActivity", "*********user hit done !!!  ");
                }
                return false;
            }
        });

        // A click with text in the field is treated as a scan: look it up and add it at once. A
        // click on an empty field instead forces the keyboard open.
        editText5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.v("1", "1--edittext5 onclicklistener");

                if (editText5.getText().toString().trim().length() > 0) {
                    String typedISBN2 = editText5.getText().toString();
                    Log.v("typedISBN2= ", typedISBN2);

                    Log.v("debug", "calling lookup");

                    // newData is 1 only while this click is handled and goes back to 0 at the end.
                    // So the scan is already in the cart before the add button could see it.
                    newData = 1;

                    // Passes the current lastFound back in and receives either the index of the
                    // match in bookList or 999999.
                    lastFound = lookup(typedISBN2, bookList.size(), lastFound, editText5);
                    Log.v("lastFound= ", Integer.toString(lastFound));

                    if (lastFound != 999999) {
                        Log.v("Scanned...", "going to add to cart");
                        //now lastfound is index to book data...
                        addToCart();
                        Log.v("Scanned...", "going to displaycart");
                        displayCart();
                        Log.v("Return From ", "Scan and setting edittext field ... ");

                        // Clear and re-focus the field so the next scan starts empty.
                        final EditText editText = (EditText) findViewById(R.id.barcode_field);
                        editText.setFocusableInTouchMode(true);
                        editText.setFocusable(true);
                        editText.setEnabled(true);
                        editText.setClickable(true);
                        editText.clearFocus();
                        editText.requestFocus();
                        editText.setText("");
                        InputMethodManager inputManager3;
                        inputManager3 =
                                (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager3.hideSoftInputFromWindow(
                                MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                    }

                    //lookup returned a 999999 so that indicates a failed search...
                    else {
                        String msgLine1 = "**** " + typedISBN2 + " was not found ****";
                        Toast toast1 =
                                Toast.makeText(getApplicationContext(), msgLine1, Toast.LENGTH_LONG);
                        LinearLayout linearLayout1 = (LinearLayout) toast1.getView();
                        TextView messageTextView1 = (TextView) linearLayout1.getChildAt(0);
                        messageTextView1.setTextSize(50);
                        toast1.show();

                        editText5.setFocusableInTouchMode(true);
                        Log.v("1", "1");
                        editText5.setFocusable(true);
                        Log.v("2", "2");
                        editText5.setEnabled(true);
                        Log.v("3", "3");
                        editText5.setClickable(true);
                        Log.v("4", "4");
                        editText5.clearFocus();
                        Log.v("5", "5");
                        editText5.requestFocus();
                        Log.v("6", "6");
                        editText5.setText("");
                    }
                } else {

                    Log.v("MainActivity", "In else statement...did keyboard go away??");
                    InputMethodManager inputManager4;
                    inputManager4 =
                            (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED keeps the keyboard up until it is closed explicitly.
                    inputManager4.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                } // editText5.getText().toString().trim().length()>0

                newData = 0;
            } //onClick Listener
        });

        bButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
/* -------- Adds last found barcode to shopping cart --------*/

                final EditText editText5 = (EditText) findViewById(R.id.barcode_field);
                editText5.clearFocus();
                editText5.requestFocus();

                // Read before the switch so text typed without pressing the typed-price button is
                // still picked up.
                String typedPrice2 = editText5.getText().toString();

                InputMethodManager inputManager5 =
                        (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager5.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_IMPLICIT_ONLY);

                //Here, newdata is still 0 but typedPrice2 has something typed in.
                //So we wanna treat this as a 'typedprice' entry

                if (typedPrice2.length() > 0 & newData == 0) {
                    newData = 2;
                    typedPriceItemsFlag = 1;
                }

                switch (newData) {
                    case 0: //here we have no new data to add to shopping cart...
                        Log.v("debug", "ERROR!  No new data!");
                        break;

                    case 1:
                        if (lastFound != 999999) {
                            addToCart();
                            displayCart();
                        } else //error
                        {
                            Log.v("debug", "ERROR! lastFound=999999");
                        }
                        break;

                    case 2:
                        //we have typed price to add so need to do that...
                        Log.v("CASE 2", "*new typed price*");

                        editText5.clearFocus();
                        editText5.requestFocus();

                        String typedPrice = editText5.getText().toString();

                        BookInfo newItem = new BookInfo();

                        //The barcode is the typed price left padded with zeros.
                        newItem.barcode = StringUtils.leftPad(typedPrice, 13, "0");
                        Log.v("Case 2", "padded barcode = " + newItem.barcode);
                        newItem.title = "ITEM";
                        newItem.price = typedPrice;
                        newItem.section = "-----";
                        newItem.readingLevel = "-----";
                        newItem.author = "-----";
                        newItem.series = "-----";
                        newItem.publisher = "-----";
                        newItem.free = 0;

                        //need the index and lastFound values set...
                        bookList.add(newItem);
                        index = bookList.size();
                        index--;
                        lastFound = index;

                        addToCart();
                        displayCart();

                        break;

                    default:
                        Log.v("debug", "ERROR!  default");
                        break;
                } // switch end
                // Every path clears the pending state, including the error cases.
                newData = 0;

                editText5.setText("");
                editText5.clearFocus();

                Log.v("MainActivity", "In bbutton right before exit...did keyboard go away??");
                inputManager5.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus()
                        .getWindowToken(), 0);
            } //onClick Listener
        });

        cButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Ask for confirmation before deleteCart clears the cart.
                AlertDialog.Builder emptyCartMsg = new AlertDialog.Builder(MainActivity.this);
                emptyCartMsg.setTitle("Empty Shopping Cart");
                emptyCartMsg.setMessage("Are you sure you want to delete everything in the shopping cart?");
                //clicklistener for "Yes button"
                emptyCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.v("MainActivity", "cButton -- yes, they want to delete shopping cart");
                        /* -------- Deletes All Items from Shopping Cart --------*/
                        deleteCart();
                        final EditText t = (EditText) findViewById(R.id.barcode_field);
                        t.clearFocus();
                        t.requestFocus();
                        t.setText("");

                        displayCart();
                    }
                });

                //clicklistener for "Cancel button"
                emptyCartMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v("MainActivity", "cButton -- no, they don't want to delete shopping cart");
                    }
                });
                emptyCartMsg.show();
            } //onClick Listener
        });

        dButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final EditText t = (EditText) findViewById(R.id.barcode_field);

                //Must restore zero values to gift cert parameters in case they had been updated!
                giftFlag = 0;
                giftValue = "0";
                checkAmount = "0";
                cashAmount = "0";
                partialPaymentValue = "0";
                partialPaymentFlag = 99;

                displayCart();

                if (shoppingCartIndex > 0) {
                    checkoutButtonPressed(arg0);

                    // If the first pass leaves giftFlag at 1, checkout runs a second pass.
                    if (giftFlag == 1) {

                        Log.v("GOING TO CALL ", "checkoutbuttonpressed AGAIN!");

                        checkoutButtonPressed(arg0);

                        Log.v("Back From ", "Back from checkoutbuttonpressed");

                    }

                    t.setText("");
                    newData = 0;

                } else {
                    AlertDialog.Builder emptyCartMsg = new AlertDialog.Builder(MainActivity.this);
                    emptyCartMsg.setTitle("Empty Shopping Cart");
                    emptyCartMsg.setMessage("Cannot checkout.  The shopping cart is empty.");

                    //clicklistener for "Yes button"
                    emptyCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.v("ckout", "shopping cart empty! Can't checkout!!");
                        }
                    });

                    emptyCartMsg.show();
                }
            }
        });

        //User wants to type in price
        fButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prepares the field for a typed price. Setting newData to 2 makes the next
                // add-button press build a price entry instead of looking up a barcode.
                final EditText editText5 = (EditText) findViewById(R.id.barcode_field);
                editText5.clearFocus();
                editText5.requestFocus();
                editText5.setText("");

                InputMethodManager inputManager2;
                inputManager2 =
                        (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager2.showSoftInput(editText5, 0);

                //Sets an indicator to say this is going to be a typed price item...
                typedPriceItemsFlag = 1;

                newData = 2; //method for typed entry
            } //onClick Listener
        }); //setOnClickListener

        //User wants to go see the shopping cart
        gButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //Now reverse editArray so that shopping cart switches from bottom showing up at top!

                Collections.reverse(editArray);

                Bundle b = new Bundle();

                // The keys "titles", "items" and "index" are the contract with CartActivity. The
                // request codes (1111 here, 7777, 3001, 1313, 1414) tell returning screens apart.
                b.putStringArrayList("titles", editArray);
                b.putIntegerArrayList("items", shoppingCartArray);
                b.putInt("index", shoppingCartIndex);

                Intent i = new Intent(MainActivity.this, CartActivity.class);
                i.putExtras(b);
                startActivityForResult(i, 1111);
            } //onClick Listener
        }); //setOnClickListener

        // This button allows user to pull up sales history for this
        // session.
        iButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.v("iButton", "In iButton");

                Bundle b = new Bundle();

                b.putString("receiptsFileName",receiptsFileName);

                // The whole 6000-slot buffer is sent. asyncCount tells the history screen how much
                // of it is used.
                b.putStringArray("receiptArray", asyncArray);
                b.putInt("receiptCount", asyncCount);

                Intent i = new Intent(MainActivity.this, ShowHistory.class);
                i.putExtras(b);
                startActivityForResult(i, 7777);
            } //onClick Listener
        }); //setOnClickListener

        // User wants to apply discount
        lButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.v("debug", "in lbutton applying discount ");

                AlertDialog.Builder discountCartMsg = new AlertDialog.Builder(MainActivity.this);
                discountCartMsg.setTitle("Apply Discount");
                // discount is a fraction, so 0.10 shows as "10.00%".
                String msgLine =
                        "Are you sure you want to apply the previously authorized discount of ".concat(
                                String.format("%.2f", (discount * 100))).concat("% to this order?");
                discountCartMsg.setMessage(msgLine);

                //clicklistener for "Yes button"
                discountCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.v("discount", "applying discount!!");
                        applyDiscount = 1;
                        // Redraw so the cart totals take in the discount.
                        displayCart();
                    }
                });

                //clicklistener for "Cancel button"
                discountCartMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.v("discount", "NOT applying discount!!");
                        applyDiscount = 0;
                    }
                });
                discountCartMsg.show();
            } //onClick Listener
        });

        // User wants to perform a refund/void or an exchange
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                view3 = arg0;

                // Reset on every press so an earlier Exchange choice does not carry into a refund.
                isExchange = 0;  // default value is not to process an exchange

                AlertDialog.Builder refundOrExchange = new AlertDialog.Builder(MainActivity.this);
                refundOrExchange.setMessage("\n\nIs this a refund/void or an exchange?\n\n");
                // The two choices send identical extras. They differ only in the isExchange field
                // set here.
                refundOrExchange.setPositiveButton("Exchange", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int which) {

                        isExchange = 1;

                        System.out.println("mButton and Exchange was selected so isExchange = " + isExchange);

                        Bundle b = new Bundle();

                        b.putIntegerArrayList("refundArray", shoppingCartArray);
                        b.putInt("exchange", 0);
                        b.putString("url", urlString);
                        b.putString("assetsFN", assetsFileName);
                        b.putDouble("tax", taxrate);

                        Intent i = new Intent(MainActivity.this, ProcessRefund.class);
                        i.putExtras(b);
                        startActivityForResult(i, 3001);
                    }
                });

                refundOrExchange.setNegativeButton("Refund/Void", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog1, int which) {

                        System.out.println("mButton and Refund was selected");

                        Bundle b = new Bundle();

                        b.putIntegerArrayList("refundArray", shoppingCartArray);
                        b.putInt("exchange", 0);
                        b.putString("url", urlString);
                        b.putString("assetsFN", assetsFileName);
                        b.putDouble("tax", taxrate);

                        Intent i = new Intent(MainActivity.this, ProcessRefund.class);
                        i.putExtras(b);
                        startActivityForResult(i, 3001);
                    }
                });

                AlertDialog dialog_card = refundOrExchange.create();
                // create() is needed before show so the window exists and can be moved to the top
                // of the screen.
                dialog_card.getWindow().setGravity(Gravity.TOP);
                dialog_card.show();
            }
        });

        // User wants to toggle print switch
        nButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //This routine toggles the switch from one value to the next.
                if (printToggleSwitch == 0)
                {
                    printToggleSwitch = 1;
                } else
                {
                    printToggleSwitch = 0;
                }

                processPrinterToggleSwitch();
            } //onclick
        }); //setOnClickListener

        // Chair duties
        qButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Bundle b = new Bundle();

                // Everything chair duties needs travels in the bundle: file names, rates, school
                // and tablet identity, and the last bookList position.
                b.putString("reportsFile", reportsFileName);
                b.putInt("taxFlag", updateTaxInfo);
                b.putDouble("discountRate", discount);
                b.putString("ccEnabledFlag", creditCardEnabledFlag);
                b.putString("reorderFileName", reorderFileName);
                b.putString("newReorderFileName", newReorderFileName);
                b.putInt("index", index);
                b.putString("school", schoolName);
                b.putString("fullSchool", fullSchoolName);
                b.putString("tablet", uniqueAddress);
                b.putString("eofBooksFileName", eofBooksFileName);
                b.putString("eofCalcsFileName", eofCalcsFileName);
                b.putString("iFile", itemizedFileName);
                b.putString("sFile", summaryFileName);
                b.putDouble("taxrate", taxrate);
                b.putInt("numberOfReceipts", numberOfReceipts);
                b.putString("url", urlString);
                b.putString("assetsFN", assetsFileName);

                Intent intent = new Intent(MainActivity.this, BookFairChairDuties.class);
                intent.putExtras(b);
                startActivityForResult(intent, 1313);
            } //onclick listener
        });

        // Reprint receipt
        rButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (reprintArray.size() > 0) {

                    //We have a receipt in memory, so resend its lines through asyncArray.

                    asyncArray[0] = Integer.toString(reprintArray.size() + 1);

                    for (int i = 0; i < reprintArray.size(); i++) {
                        asyncArray[i + 1] = reprintArray.get(i);
                    }

                    // If the print switch is 0 and paperlessReceipt is also 0, the press does
                    // nothing.
                    if (printToggleSwitch == 1) {
                        new AsyncTaskRunner2().execute(asyncArray);
                    } else if (paperlessReceipt == 1) {
                        handleVirtualReceipt("receipt");
                    }

                } else {
                    alertMessage("No receipt in memory.  You must reprint it from the sales history.");
                }
            }
        });

        // Search inventory
        sButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.v("sButton", "In sButton");

                Bundle b = new Bundle();

                b.putString("url", urlString);
                b.putString("assetsFN", assetsFileName);

                Intent i = new Intent(MainActivity.this, ScanInventory.class);
                i.putExtras(b);

                Log.v("inventoryButton", "calling scanInventory");

                startActivityForResult(i, 1414);

	    } //onClick Listener
        }); //setOnClickListener

        // User wants to make a donation
        tButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Here, we will prompt user to make a monetary donation
                AlertDialog.Builder userDonation = new AlertDialog.Builder(MainActivity.this);
                String d_msg = "Donations to Purchase Books\nThis Tablet Donation Total = $";
                userDonation.setTitle(d_msg.concat(String.format("%.2f", donationTotal)));
                userDonation.setMessage("Please enter cash amount of donation.  For example, 20 dollars could be typed as 20 or 20.00");
                final EditText userInputDonation = new EditText(MainActivity.this);
                // Digits and a decimal point only, with no sign, so a negative amount cannot be
                // typed.
                userInputDonation.setInputType(InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_FLAG_DECIMAL);
                userInputDonation.setSingleLine(true);
                InputFilter[] lengthFilter5 = new InputFilter[1];
                // At most 6 characters. "999.99" fits, but "2000.00" does not, so amounts near the
                // cap must be typed without cents.
                lengthFilter5[0] = new InputFilter.LengthFilter(6);
                userInputDonation.setFilters(lengthFilter5);

                userDonation.setView(userInputDonation);

                //clicklistener for "Yes button"
                userDonation.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        donationAmount = userInputDonation.getText().toString();

                        //an entry that is not a number (e.g. ".") is treated as invalid
                        boolean validDonation;
                        try {
                            // Rules for a valid amount: not empty, parses as a number and is not
                            // above 2001, so 2001 itself and 0 both pass. Text like "." fails to
                            // parse and lands in the catch.
                            validDonation = donationAmount.isEmpty() == false &&
                                    !(Double.parseDouble(donationAmount) > 2001);
                        } catch (NumberFormatException e) {
                            validDonation = false;
                        }

                        if (validDonation) {
                            BookInfo newDonationItem = new BookInfo();

                            // Padded to 12 characters, then prefixed with "1": "20" becomes
                            // "1000000000020". The leading 1 keeps donation barcodes apart from
                            // zero-padded typed-price barcodes of the same amount.
                            newDonationItem.barcode = StringUtils.leftPad(donationAmount, 12, "0");
                            newDonationItem.barcode = "1".concat(newDonationItem.barcode);
                            newDonationItem.title = "Donation";
                            newDonationItem.price = donationAmount;
                            newDonationItem.section = "-----";
                            newDonationItem.readingLevel = "-----";
                            newDonationItem.author = "-----";
                            newDonationItem.series = "-----";
                            newDonationItem.publisher = "-----";
                            newDonationItem.free = 0;

                            //need the index and lastFound values set...
                            bookList.add(newDonationItem);
                            index = bookList.size();
                            index--;
                            lastFound = index;

                            addToCart();
                            displayCart();

                        } else {
                            // Cleared so a rejected entry leaves no amount behind.
                            donationAmount = "0";
                            Toast noDonationMsg = Toast
                                    .makeText(getApplicationContext(), "You must enter a valid value " +
                                            "less than $2001 for the donation amount.", Toast.LENGTH_LONG);
                            LinearLayout linearLayout1 = (LinearLayout) noDonationMsg.getView();
                            TextView messageTextView1 = (TextView) linearLayout1.getChildAt(0);
                            messageTextView1.setTextSize(50);
                            noDonationMsg.show();
                        }
                    }
                });

                //clicklistener for "Cancel button"
                userDonation.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.v("Cancel", "Returning from donation to shopping cart....");
                    }
                });
                AlertDialog dialog_card = userDonation.create();
                dialog_card.getWindow().setGravity(Gravity.TOP);

                dialog_card.show();

            } //onclick listener
        });

        // User wants to toggle enable round up to the next donation toggle switch
        roundUpDonationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //This routine toggles the switch from one value to the next.
                if (roundUpDonationToggleSwitch == 0) //here toggle switch is @ 0 & we want now to make it a 1
                {
                    roundUpDonationToggleSwitch = 1;
                    // The background resource is set first. On "on", the yellow color then
                    // replaces it; "off" keeps only the resource.
                    roundUpDonationButton.setBackgroundResource(R.drawable.on_off_button);
                    roundUpDonationButton.setBackgroundColor(Color.YELLOW);
                    roundUpDonationButton.setText("Round Up \nDonations On");
                    roundUpDonationButton.setTextAppearance(MainActivity.this, android.R.style.TextAppearance_Medium);
                    alertMessage("********** Round Up for Donations is On **********");

                } else //already on so turn it off
                {
                    roundUpDonationToggleSwitch = 0;
                    roundUpDonationButton.setBackgroundResource(R.drawable.on_off_button);
                    roundUpDonationButton.setText("Round Up \nDonations Off");
                    roundUpDonationButton.setTextAppearance(MainActivity.this, android.R.style.TextAppearance_Medium);
                    // Clearing the pending round-up amount here keeps it out of the totals when
                    // the cart is redrawn.
                    round_up_donation = 0;
                    alertMessage("********** Round Up for Donations is Off **********");
                } //else

                //redisplay the cart with changes...
                displayCart();

            } //onclick
        });

    } //End of onCreate

    /**
     * Starts the refund screen with the same extras as the refund button, except that "exchange"
     * carries the current isExchange value.
     */
    protected void callRefund() {
        Bundle b = new Bundle();

        b.putIntegerArrayList("refundArray", shoppingCartArray);
        b.putInt("exchange", isExchange);
        b.putString("url", urlString);
        b.putString("assetsFN", assetsFileName);

        b.putDouble("tax", taxrate);

        Intent i = new Intent(MainActivity.this, ProcessRefund.class);
        i.putExtras(b);
        startActivityForResult(i, 3001);
    }

    /**
     * Nothing is released here. Cart and settings stay in statics for the next instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Nothing is read from the bundle. The state that must survive is held in static fields.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        System.out.println("onRestoreInstanceState and printtoggleswitch = " + printToggleSwitch);

        if (savedState != null) {
            System.out.println("MainActivity onRestoreInstanceState");
        }
    }

    /**
     * Nothing is added to the bundle. The static fields carry the state across rebuilds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        System.out.println("onSaveInstanceState and printtoggleswitch = " + printToggleSwitch);

        if (outState != null) {
            System.out.println("MainActivity onSaveInstanceState");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        System.out.println("onPause and printtoggleswitch = " + printToggleSwitch);

    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        System.out.println("onRestart and printtoggleswitch = " + printToggleSwitch);
    }

    @Override
    protected  void onResume() {
        super.onResume();

        System.out.println("onResume and printtoggleswitch = " + printToggleSwitch);
    }

} //End of class MainActivity
