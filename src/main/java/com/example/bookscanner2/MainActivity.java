package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import org.apache.commons.lang.StringUtils;

/**
 * Main sales and checkout screen. Nearly all state lives in static fields (the cart, refund and
 * card state, the totals, and app-wide settings such as the tax rate, printer and receipt mode,
 * school names and the loaded book list), so it outlives a rebuild of this Activity, and every
 * nested dialog callback, sub-screen result and fresh call of checkoutButtonPressed reads and
 * updates the same values. Only the first onCreate in a process reads the settings file and names
 * the per-tablet files; later ones just redraw from the statics.
 *
 * It also offers dialogs to change the settings and to upload inventory totals built from the
 * receipts file, and it downloads the book records on a background task, falls back to a bundled
 * asset file, and keeps a copy of whatever it loaded in recentBookData.
 */
public class MainActivity extends Activity
{
	/**
	 * Holds the fully qualified name, "com.example.bookscanner2.MainActivity".
	 */
	private static final String TAG = MainActivity.class.getName();
    /**
     * The key uses a package name that differs from this class's package. The receiving side must
     * read the extra with exactly this string.
     */
    public static final String EXTRA_MESSAGE = "com.example.myfirstapp.MESSAGE";
	Button aButton;
	Button bButton;
	Button cButton;
	Button dButton;
	Button eButton; 
	Button fButton;
	Button gButton;
	Button hButton;
	Button iButton;
	Button jButton;
	Button kButton;
	Button lButton;
	Button mButton;
	Button nButton;
	Button oButton;
	Button pButton;
	Button qButton;
	Button rButton;
	Button roundUpDonationButton;
	Button sButton;
	Button tButton;
	View view3;
	ListView listView;

	/**
	 * Static Bluetooth handles are shared by every MainActivity instance and outlive any single
	 * one.
	 */
	static BluetoothAdapter myBluetoothAdapter;

	static BluetoothDevice myDevice;

	static BluetoothSocket mySocket;
	static OutputStream myOutputStream;
	static InputStream myInputStream;


	public static String [] printArray2;

	public static String [] asyncArray;

	public static int asyncCount;

	int notFound;
	int goOffline;
	int savedIndex;
	String refundRefId;
	int startLoc;
	int endLoc;
	String [] parts;

	/**
	 * SimpleDateFormat keeps mutable parsing state, so one instance should not be used from more
	 * than one thread at once.
	 */
	SimpleDateFormat smallDateFormat;

	static String pathName;

	static String _user;
	
	static int count;
	static int index;
	static int lastFound;
	
    public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
	public static ArrayList<Integer> savedShoppingCartArray = new ArrayList<Integer>();
	public static ArrayList<String> typedPriceArray = new ArrayList<String>();
    static int shoppingCartIndex;

	static int savedShoppingCartIndex;
	
	static int itemizedReport = 0;
	static int newData = 0;
	
	/**
	 * Static, so this survives activity recreation and returns to true only when the process
	 * restarts. The same holds for every static field here.
	 */
	static boolean firstTimeOpenFlag = true;
	
	public static String paymentData = "0";
    public static String paymentData2 = " ";

	public static String deviceId=" ";

    public static String uniqueAddress=" ";

	public static String giftValue = "0";
	public static String partialPaymentValue = "0";
	public static String cashAmount = "0";
	public static String refundAmount = "0";
	public static String checkAmount = "0";
    /**
     * Boxed Double: reading it as a primitive throws NullPointerException if it was ever set to
     * null.
     */
    public static Double cashForReport =0.0;

	public static Double checkChange = 0.0;

	public static int partialPaymentFlag = 99;

	public static int giftFlag = 0;
	public static int bookBuckUsed = 0;

	public static int bookBuckCount = 0;

	
	public static int refundCashFlag = 0;


	static int printTwoReceipts = 0; 
	
	static String retainTotal = "0.00";
	static String enteredPW = "wrong";
	static String creditRefNumber = "0000";
	static int updateTaxInfo = 0;

	//boolean of available mobile data (3G, 4G, etc)
	private static boolean mobileConnected = false;

	//boolean of available wifi network
	private static boolean wifiConnected = false;

	String inLine2 = " ";
	String originalAmount = " ";
	String savedRefundRefId = " ";
	int numberOfReceipts = 1;
	int updateRefundAmount = 0;
	public int refundError = 0;
	String eWalletBarcode = " ";

	static int typedPriceItemsFlag = 0;
	
	int foundMatch;


/**
 * Starts out equal to discountStr, but nothing links the two. A changed default must be changed in
 * both.
 */
static double discount = 0.1;

static int applyDiscount = 0;

/**
 * Starts out equal to taxRateStr, and like the discount pair it must be kept in step by hand.
 */
static double taxrate = 1.0;
static String taxRateStr = "1.00";

static String discountStr = "0.10";



    static String schoolName= "default";


	static String fullSchoolName = "default";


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
	static String spaces = "   ";
	
	static String taxFile = "taxrate.txt";
	
	static int reorderMail = 0;
	static String userEmail= "0";
	static int sendEmailToUser = 0;
	static int reorderIndex = 0;
	static String reorderLine;
	static int eofBookList = 0;
	static String recentBookData ="recentBookData.txt";
	
	
    static int lastDay = 55;

	int printBooksWithProfitsFlag = 0;
	
	// Used for voiding / refunding transactions.
	static int voidRefund = 0;
	
	
	public static ArrayList<String> prepaidArray = new ArrayList<String>();
	public static ArrayList<String> reprintArray = new ArrayList<String>();


/**
 * A non-static inner class: every BookInfo holds a reference to the MainActivity that created it,
 * so entries in the static bookList keep that activity reachable while the list holds them.
 */
final class BookInfo {
	public String barcode;
	public String title;
	public String author;
	public String price;
	public String section;
	/**
	 * Boxed, so it may be null, and unboxing a null value throws NullPointerException.
	 */
	public Integer free;
	public String publisher;

	public String series;
	public String readingLevel;

}


	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();


// Flag to set payment type.
	public static String creditCardEnabledFlag = "enabled";

// Used to determine payment method.
	public static int methodFlag = 0;

	String current_data_url = "https://shop.example/inventory/php_test/zbookGetLatestData_test.php";

	String test_data_url = "https://shop.example/inventory/php_test/TabletData_test.txt";

	String newISBN = " ";

	int addThis;

	
static String urlString ="https://shop.example/wp-content/uploads/productbookfairsbogo.txt";

static String assetsFileName = "productbookfairs.txt";

static String studentName = "---";

static String prepaidsLine = " ";

static int gotPrepaidOrder = 0;

static int prepaidIndex = 0;

static int reqItemizedReport = 0;


static int isExchange = 0;


static String lDataFileName = "lData.txt";

static double fractional_part = 0.0;

static double round_up_donation = 0.0;


public static int roundUpDonationToggleSwitch = 0;

public static ArrayList<Double> bogoArray = new ArrayList<Double>();



static int isBogo = 0;


/**
 * Results come back matched on these request codes, so the values must stay distinct from one
 * another and non-negative.
 */
private static final int REQUEST_CODE_SCAN = 1405;


private static final int REQUEST_INVENTORY = 1414;

private static final int REQUEST_OFFLINE_CREDIT = 1515;


private static final int REQUEST_EDIT_CART = 1111;

private static final int REQUEST_PAYMENT_PROCESSING = 2222;

private static final int REQUEST_END_OF_FAIR = 1212;

private static final int REQUEST_BOOK_FAIR_CHAIR = 1313;

private static final int REQUEST_CREDIT_CHARGE = 3333;

private static final int REQUEST_PROCESS_REFUND = 3001;

private static final int REQUEST_CREDIT_VOID = 6666;

private static final int REQUEST_CREDIT_REFUND = 6363;

private static final int REQUEST_HISTORY = 7777;




public static  String creditVoidFlag = "Charge";


public static int printToggleSwitch = 1;



public static int paperlessReceipt = 0;


public static String ourEmail = "contact@shop.example";

public static String ourEmailSouth = "reorders.south@shop.example";

public static String ourReorderEmail = "reorders@shop.example";

public static int emailDataFlag = 0;

public static double donationTotal = 0;

public static double tempDonationTotal = 0.0;


public static String donationAmount = "0";


public static int refundType = 0;

public static ArrayList<String> editArray = new ArrayList<String>();

SharedPreferences prefs;


String lastInventoryUpload = "0";

Date inventoryUploadDate;

ArrayAdapter<String> adapter;

List<String> listValues;


/**
 * Unlike the static lists, these are instance fields and start empty again whenever the activity
 * is recreated.
 */
ArrayList<BookFairInfo> dumpedData = new ArrayList<BookFairInfo>();
ArrayList<BookFairInfo> dumpedDataEOF = new ArrayList<BookFairInfo>();


String scannedBarcode = " ";

    static int creditCardPayment;
	
	
   //default is not to update tax information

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

            FileInputStream fis = null;
            try {
                // The file holds up to seven lines in a fixed order: tax rate, short school name,
                // full school name, discount fraction, credit-card flag, number of receipts and
                // last inventory upload. A missing line leaves the value that field already has.
                // For example, a file holding only "1.07" changes the tax rate and keeps the
                // discount at "0.10".
                Log.v("TAXFILE", "Opening taxfile...");
                fis = openFileInput(taxFile);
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
                if (fis != null) try { fis.close(); } catch (IOException e2) { }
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

            // These parses sit outside the try above. Text in the file that is not a number falls
            // back to the defaults here, as a file that can't be read does.
            try {
                taxrate = Double.valueOf(taxRateStr);
                discount = Double.valueOf(discountStr);
            } catch (NumberFormatException e) {
                taxRateStr = "1.00";
                discountStr = "0.10";
                taxrate = 1.00;
                discount = 0.10;
            }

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
                startActivityForResult(i, REQUEST_EDIT_CART);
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
                startActivityForResult(i, REQUEST_HISTORY);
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
                        startActivityForResult(i, REQUEST_PROCESS_REFUND);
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
                        startActivityForResult(i, REQUEST_PROCESS_REFUND);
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
                startActivityForResult(intent, REQUEST_BOOK_FAIR_CHAIR);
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

                startActivityForResult(i, REQUEST_INVENTORY);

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
        startActivityForResult(i, REQUEST_PROCESS_REFUND);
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



    /**
     * Entry point for refunds and voids, dispatched on refundType. Types 0 (cash), 1 (check) and 4
     * (gift certificate) are settled here with a receipt. Types 2 (card refund) and 3 (card void)
     * go to LoginActivity, and any other value is only logged. All real work happens in dialog
     * callbacks, so this method returns before the user answers.
     */
    public void whichRefund() {

        System.out.println("in whichRefund");
        System.out.println("in whichRefund and refundAmount = " + MainActivity.refundAmount);
        // A non-empty amount is passed once through round(..., 2) before any branch, so the $200
        // limit, the tax product and every later parse start from the same value. An empty one
        // is left for the empty-amount check below.
        if (!MainActivity.refundAmount.isEmpty())
            MainActivity.refundAmount = String.valueOf(round(Double.parseDouble(MainActivity.refundAmount), 2));
        System.out.println("in whichRefund and truncated refundAmount = " + MainActivity.refundAmount);
        System.out.println("in whichRefund and refundType = " + MainActivity.refundType);
        switch (MainActivity.refundType) {

            case 0:   //cash
            case 1:   //check
            case 4:  //gift certificate
                refundError=0;
                System.out.println("cash refund selected and refundAmount = " + MainActivity.refundAmount);
                System.out.println("cash refund selected and shoppingcartarray size = " + MainActivity.shoppingCartArray.size());
                // Amounts above 200 are refused: 200 passes, 200.01 does not. On refusal the
                // amount goes back to "0" and no cash flag is set.
                if ((MainActivity.refundAmount.isEmpty()) || (Double.parseDouble(MainActivity.refundAmount) > 200)) {
                    refundCashFlag = 0;
                    // Only the over-limit case shows a dialog; an empty amount is reset without a
                    // message.
                    if (!MainActivity.refundAmount.isEmpty() && Double.parseDouble(MainActivity.refundAmount) > 200) {
                        // This local builder shadows the int field refundError inside this block.
                        AlertDialog.Builder refundError = new AlertDialog.Builder(MainActivity.this);
                        refundError.setTitle("Invalid Refund Amount");
                        refundError.setMessage("Refund not processed.  Please enter amount <= $200");

                        refundError.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        refundError.show();
                    }
                    MainActivity.refundAmount = "0";
                    break;
                }
                // taxrate is a multiplier, and exactly 1 means no tax, which skips the tax
                // question. With taxrate 1.08, a 25.00 refund entered without tax becomes 25 ×
                // 1.08 = 27.00.
                if (MainActivity.taxrate != 1) {
                    AlertDialog.Builder gotTax = new AlertDialog.Builder(MainActivity.this); //this is a context of main activity
                    gotTax.setTitle("Tax Included?");
                    gotTax.setMessage("Does this refund amount include the tax that should be refunded also? (The tax would be shown on the receipt.)");

                    gotTax.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    //show the amount to refund so they can confirm it
                                    AlertDialog.Builder gotTaxConfirm = new AlertDialog.Builder(MainActivity.this);
                                    gotTaxConfirm.setTitle("Refund Amount");
                                    String msg = "This is the amount that will be refunded:  $".concat(MainActivity.refundAmount);
                                    gotTaxConfirm.setMessage(msg);


                                    gotTaxConfirm.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {


                                                    // Maps the refund type to the stored flag: 0 gives 1
                                                    // (cash), 1 gives 2 (check), 4 gives 5 (gift
                                                    // certificate). The flag is chosen only on OK, so
                                                    // Cancel leaves it as it was.
                                                    switch (MainActivity.refundType) {

                                                        case 0:
                                                            MainActivity.refundCashFlag = 1;
                                                            break;
                                                        case 1:
                                                            MainActivity.refundCashFlag = 2;
                                                            break;
                                                        case 4:
                                                            MainActivity.refundCashFlag = 5;
                                                            break;
                                                    }
                                                    // voidRefund is set before printReceipt() runs.
                                                    MainActivity.voidRefund = 1;
                                                    printReceipt();
                                                    alertMessage("Refund was successful");
                                                    System.out.println("WhichRefund and returned from printReceipt about to deletecart");  //refund with tax calculated
                                                    // The cart is cleared after printReceipt() and
                                                    // before the print task is started with asyncArray.
                                                    deleteCart();
                                                    // A paper receipt goes out only when
                                                    // printToggleSwitch is 1. Otherwise a virtual
                                                    // receipt is sent only when paperlessReceipt is 1,
                                                    // so with both off nothing is sent.
                                                    if ((MainActivity.printToggleSwitch == 1)) {
                                                        new AsyncTaskRunner2().execute(asyncArray);
                                                    } else {
                                                        if (MainActivity.paperlessReceipt == 1) {
                                                            handleVirtualReceipt("receipt");
                                                        }
                                                    }

                                                    //need to continue with exchange here
                                                    if (MainActivity.isExchange == 1) {
                                                        MainActivity.isExchange = 2;  //so don't come in from refund request again
                                                        callRefund();

                                                    }

                                                }
                                            });

                                    gotTaxConfirm.setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MainActivity.refundAmount = "0";
                                                    MainActivity.refundCashFlag = 0;
                                                }
                                            });
                                    gotTaxConfirm.show();

                                }
                            });

                    gotTax.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    //warn the user that the refund amount is now with tax and show the tax calculated
                                    AlertDialog.Builder updateTaxConfirm = new AlertDialog.Builder(MainActivity.this);
                                    updateTaxConfirm.setTitle("Refund Amount");
                                    // The taxed amount is only displayed here. refundAmount
                                    // changes only when OK is pressed, using the same product, so
                                    // the two expressions must stay in step.
                                    String msg = "This amount now includes tax and will be refunded:  $".concat(String.valueOf(round(Double.parseDouble(MainActivity.refundAmount) * MainActivity.taxrate, 2)));
                                    System.out.println("MainActivity--NEW WAY refund need to calculate tax and now amount = " + msg);
                                    updateTaxConfirm.setMessage(msg);


                                    updateTaxConfirm.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {


                                                    switch (MainActivity.refundType) {

                                                        case 0:
                                                            MainActivity.refundCashFlag = 1;
                                                            break;
                                                        case 1:
                                                            MainActivity.refundCashFlag = 2;
                                                            break;
                                                        case 4:
                                                            MainActivity.refundCashFlag = 5;
                                                            break;
                                                    }
                                                    //process refund with tax
                                                    MainActivity.refundAmount = String.valueOf(round(Double.parseDouble(MainActivity.refundAmount) * MainActivity.taxrate, 2));

                                                    System.out.println("MainActivity--Refund and about to print receipt for refundAmount = " + MainActivity.refundAmount);

                                                    MainActivity.voidRefund = 1;
                                                    printReceipt();
                                                    alertMessage("Refund was successful");
                                                    System.out.println("WhichRefund and returned from printReceipt about to deletecart calculated tax");  //refund with tax calculated
                                                    MainActivity.deleteCart();
                                                    if (MainActivity.printToggleSwitch == 1) {
                                                        new AsyncTaskRunner2().execute(MainActivity.asyncArray);
                                                    } else {
                                                        if (MainActivity.paperlessReceipt == 1) {
                                                            handleVirtualReceipt("receipt");
                                                        }
                                                    }

                                                    if (MainActivity.isExchange == 1) {
                                                        MainActivity.isExchange = 2;  //so don't come in from refund request again
                                                        callRefund();

                                                    }
                                                }
                                            });

                                    updateTaxConfirm.setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // These reach the same static fields as
                                                    // MainActivity.refundAmount and
                                                    // MainActivity.refundCashFlag.
                                                    MainActivity.this.refundAmount = "0";
                                                    MainActivity.this.refundCashFlag = 0;
                                                }
                                            });
                                    updateTaxConfirm.show();
                                }
                            });
                    gotTax.show();


                } else {       //no tax required to be refunded

                    // With no tax, the flag is set before the dialog opens, which is why Cancel
                    // has to put it back to 0.
                    switch (MainActivity.refundType) {

                        case 0:
                            MainActivity.refundCashFlag = 1;
                            inLine2 = "Cash Refund";
                            break;
                        case 1:
                            MainActivity.refundCashFlag = 2;
                            inLine2 = "Check Refund - return check to customer";
                            break;
                        case 4:
                            MainActivity.refundCashFlag = 5;
                            inLine2 = "Gift Certificate Refund";
                            break;
                    }

                    AlertDialog.Builder refundConfirm = new AlertDialog.Builder(MainActivity.this);
                    // The title is read from inLine2 before the next line overwrites inLine2 with
                    // the message. Swapping the two lines would put the message in the title.
                    refundConfirm.setTitle(MainActivity.this.inLine2);
                    // taxrate is 1 in this branch, so the amount shown equals refundAmount.
                    MainActivity.this.inLine2 = "This is the amount that will be refunded:  $".concat(String.valueOf(round(Double.parseDouble(MainActivity.refundAmount) * MainActivity.taxrate, 2)));
                    System.out.println("MainActivity--Refund and this is the statment about to be posted:  " + MainActivity.this.inLine2);
                    refundConfirm.setMessage(MainActivity.this.inLine2);


                    refundConfirm.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    MainActivity.voidRefund = 1;
                                    printReceipt();
                                    alertMessage("Refund was successful");
                                    System.out.println("WhichRefund and returned from printReceipt about to deletecart no tax");
                                    deleteCart();
                                    if ((MainActivity.printToggleSwitch == 1)) {
                                        new AsyncTaskRunner2().execute(asyncArray);
                                    } else {
                                        if (MainActivity.paperlessReceipt == 1) {
                                            handleVirtualReceipt("receipt");
                                        }
                                    }

                                    System.out.println("in WhichRefund and isExchange = " + MainActivity.isExchange);
                                    // The exchange continues only from state 1, and only after the
                                    // receipt, cart clearing and printing above.
                                    if (MainActivity.isExchange == 1) {
                                        System.out.println("in WhichRefund and calling callRefund");
                                        MainActivity.isExchange = 2;  //so don't come in from refund request again
                                        callRefund();
                                    }
                                }
                            });

                    refundConfirm.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity.refundAmount = "0";
                                    MainActivity.refundCashFlag = 0;
                                }
                            });
                    refundConfirm.show();
                }

                break;

            case 2:   //credit card refund
                // Card refunds and voids run only when creditCardEnabledFlag is exactly "enabled";
                // any other value shows the same message for both.
                if (MainActivity.creditCardEnabledFlag.equals("enabled")) {
                    // show the amount and ask for the reference number
                    AlertDialog.Builder userDataCR = new AlertDialog.Builder(this); //this is a context of main activity
                    LinearLayout layout = new LinearLayout(this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    final TextView userTextCR = new TextView(MainActivity.this);
                    userTextCR.setTextSize(16);

                    userTextCR.setText(" The amount of refund:  ".concat(MainActivity.refundAmount));
                    layout.addView(userTextCR);

                    final TextView userTextCR2 = new TextView(MainActivity.this);
                    userTextCR2.setTextSize(16);

                    userTextCR2.setText("\n\n\n Enter Reference Number from Credit Receipt:");
                    layout.addView(userTextCR2);
                    final EditText userInputCR2 = new EditText(this);
                    // Numeric keypad with a decimal point for the reference number.
                    userInputCR2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    userInputCR2.setSingleLine(true);
                    layout.addView(userInputCR2);
                    userDataCR.setView(layout);

                    userDataCR.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    String errorInRefundText = "\n";
                                    MainActivity.this.refundRefId = "xx";
                                    Integer errorInRefund = 0;

                                    if (MainActivity.refundAmount.isEmpty()) {
                                        MainActivity.refundAmount = "0";
                                        errorInRefund = 1;
                                        errorInRefundText = errorInRefundText.concat("You must enter a refund amount.  ");
                                    }
                                    MainActivity.this.refundRefId = userInputCR2.getText().toString();
                                    if (MainActivity.this.refundRefId.isEmpty()) {
                                        MainActivity.this.refundRefId = "0";
                                        errorInRefund = 1;
                                        errorInRefundText = errorInRefundText.concat("You must enter the credit reference id as shown on receipt.  ");
                                    }

                                    // Either missing field stops the card refund. The message
                                    // lists every missing field at once, and the cart is cleared
                                    // as well.
                                    if (errorInRefund == 1) {
                                        Toast toast = Toast.makeText(getApplicationContext(), (errorInRefundText), Toast.LENGTH_LONG);
                                        LinearLayout linearLayout1 = (LinearLayout) toast.getView();
                                        TextView messageTextView = (TextView) linearLayout1.getChildAt(0);
                                        messageTextView.setTextSize(50);
                                        toast.show();
                                        deleteCart();
                                    } else { //no error found yet

                                        // This is the same tax question as the cash path, but OK
                                        // hands off to LoginActivity instead of printing here. On
                                        // "Yes" the amount goes on as entered.
                                        if (MainActivity.taxrate != 1) {
                                            AlertDialog.Builder gotTax = new AlertDialog.Builder(MainActivity.this); //this is a context of main activity
                                            gotTax.setTitle("Tax Included?");
                                            gotTax.setMessage("Does this refund amount include the tax that should be refunded also? (The tax would be shown on the receipt.)");

                                            gotTax.setPositiveButton("Yes",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            //show the amount to refund so they can confirm it
                                                            AlertDialog.Builder gotTaxConfirm = new AlertDialog.Builder(MainActivity.this);
                                                            gotTaxConfirm.setTitle("Refund Amount");
                                                            String msg = "This is the amount that will be refunded:  $".concat(MainActivity.refundAmount);
                                                            gotTaxConfirm.setMessage(msg);


                                                            gotTaxConfirm.setPositiveButton("OK",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {


                                                                            // creditVoidFlag is set before the bundle is built
                                                                            // from it.
                                                                            MainActivity.creditVoidFlag = "Refund";
                                                                            MainActivity.voidRefund = 1;
                                                                            Context mContext = MainActivity.this;
                                                                            Bundle bcc = new Bundle();
                                                                            bcc.putString("total", MainActivity.refundAmount);
                                                                            bcc.putString("school", MainActivity.schoolName);
                                                                            bcc.putString("creditVoidFlag", MainActivity.creditVoidFlag);
                                                                            bcc.putString("refId", MainActivity.this.refundRefId);


                                                                            Intent intent1 = new Intent(mContext, LoginActivity.class);

                                                                            intent1.putExtras(bcc);
                                                                            startActivityForResult(intent1, REQUEST_CREDIT_REFUND);  //request code 6363 = refund
                                                                        }
                                                                    });


                                                            gotTaxConfirm.setNegativeButton("Cancel",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // User cancelled the dialog
                                                                            Log.v("isTaxIncluded", "canceling out of refund ");
                                                                        }
                                                                    });
                                                            gotTaxConfirm.show();

                                                        }
                                                    });

                                            gotTax.setNegativeButton("No",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            //warn the user that the refund amount is now with tax and show the tax calculated
                                                            AlertDialog.Builder updateTaxConfirm = new AlertDialog.Builder(MainActivity.this);
                                                            updateTaxConfirm.setTitle("Refund Amount");
                                                            String msg = "This amount now includes tax and will be refunded:  $".concat(String.valueOf(round(Double.parseDouble(MainActivity.refundAmount) * MainActivity.taxrate, 2)));
                                                            updateTaxConfirm.setMessage(msg);


                                                            updateTaxConfirm.setPositiveButton("OK",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {


                                                                            //process refund with tax
                                                                            MainActivity.refundAmount = String.valueOf(round(Double.parseDouble(MainActivity.refundAmount) * MainActivity.taxrate, 2));
                                                                            System.out.println("MainActivity--Refund and refundAmount with tax included = " + MainActivity.refundAmount);
                                                                            MainActivity.creditVoidFlag = "Refund";
                                                                            MainActivity.voidRefund = 1;
                                                                            Context mContext = MainActivity.this;
                                                                            Bundle bcc = new Bundle();
                                                                            bcc.putString("total", MainActivity.refundAmount);
                                                                            bcc.putString("school", MainActivity.schoolName);
                                                                            bcc.putString("creditVoidFlag", MainActivity.creditVoidFlag);
                                                                            bcc.putString("refId", MainActivity.this.refundRefId);


                                                                            Intent intent1 = new Intent(mContext, LoginActivity.class);
                                                                            intent1.putExtras(bcc);
                                                                            startActivityForResult(intent1, REQUEST_CREDIT_REFUND);  //request code 6363 = refund
                                                                        }
                                                                    });


                                                            updateTaxConfirm.setNegativeButton("Cancel",
                                                                    new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // User cancelled the dialog
                                                                            Log.v("isTaxIncluded", "canceling out of refund recalculated with tax");
                                                                        }
                                                                    });
                                                            updateTaxConfirm.show();
                                                        }
                                                    });
                                            gotTax.show();

                                        } else {
                                            MainActivity.creditVoidFlag = "Refund";
                                            MainActivity.voidRefund = 1;
                                            Context mContext = MainActivity.this;
                                            Bundle bcc = new Bundle();
                                            bcc.putString("total", MainActivity.refundAmount);
                                            bcc.putString("school", MainActivity.schoolName);
                                            bcc.putString("creditVoidFlag", MainActivity.creditVoidFlag);
                                            bcc.putString("refId", MainActivity.this.refundRefId);


                                            Intent intent1 = new Intent(mContext, LoginActivity.class);
                                            intent1.putExtras(bcc);
                                            startActivityForResult(intent1, REQUEST_CREDIT_REFUND);  //request code 6363 = refund
                                        }
                                    }
                                }
                            });


                    userDataCR.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // User cancelled the dialog
                                    Log.v("Cancel", "Returning from credit refund");
                                }
                            });
                    AlertDialog dialog_card6 = userDataCR.create();
                    // The dialog is created first so its window can be pinned to the top of the
                    // screen before show().
                    dialog_card6.getWindow().setGravity(Gravity.TOP);
                    dialog_card6.show();
                } else {
                    alertMessage("You cannot process credit card refunds while using the old credit card machines.");
                }

                break;

            case 3:   //credit card void
                if (MainActivity.creditCardEnabledFlag.equals("enabled")) {
                    // need the reference id to find the total which would be used for void, if reference id not found do not allow void, void can only occur on same register
                    AlertDialog.Builder userDataCRVoid = new AlertDialog.Builder(this); //this is a context of main activity
                    LinearLayout layoutVoid = new LinearLayout(this);
                    layoutVoid.setOrientation(LinearLayout.VERTICAL);
                    final TextView userTextCRVoid2 = new TextView(MainActivity.this);
                    userTextCRVoid2.setTextSize(16);

                    userTextCRVoid2.setText("\n Void must be done on same tablet as original transaction.  The entire transaction will be voided.\n\n Enter Reference Number from Credit Receipt: ");
                    layoutVoid.addView(userTextCRVoid2);
                    final EditText userInputCRVoid2 = new EditText(this);
                    userInputCRVoid2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    userInputCRVoid2.setSingleLine(true);
                    layoutVoid.addView(userInputCRVoid2);
                    userDataCRVoid.setView(layoutVoid);


                    userDataCRVoid.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String errorInRefundText = "\n";
                                    Integer errorInRefund = 0;

                                    // This local shadows the refundRefId field, so the void path
                                    // never changes the field. The bare id, without "Ref#", is
                                    // what goes into the bundle below.
                                    String refundRefId = userInputCRVoid2.getText().toString();

                                    // Ids shorter than 10 characters are rejected, and this same
                                    // test also catches an empty id.
                                    if (refundRefId.isEmpty() || (refundRefId.length() < 10)) {
                                        refundRefId = "0";
                                        errorInRefund = 1;
                                        errorInRefundText = errorInRefundText.concat("You must enter the credit reference id as shown on receipt.  ");
                                    }


                                    if (errorInRefund == 1) {
                                        Toast toast = Toast.makeText(getApplicationContext(), (errorInRefundText), Toast.LENGTH_LONG);
                                        LinearLayout linearLayout1 = (LinearLayout) toast.getView();
                                        TextView messageTextView = (TextView) linearLayout1.getChildAt(0);
                                        messageTextView.setTextSize(50);
                                        toast.show();

                                    } else {  //record would have to be found to get amount
                                        MainActivity.creditVoidFlag = "Void";
                                        MainActivity.voidRefund = 1;
                                        // The search key carries the "Ref#" prefix, but the id
                                        // sent on to LoginActivity does not.
                                        MainActivity.this.savedRefundRefId = "Ref#".concat(refundRefId);
                                        try {
                                            // openFileInput throws when the receipts file does not
                                            // exist. That lands in the catch below and shows the
                                            // same message as a failed match.
                                            FileInputStream fis2 = openFileInput(receiptsFileName);

                                            if (fis2 != null) {
                                                InputStreamReader isr2 = new InputStreamReader(fis2);
                                                BufferedReader br2 = new BufferedReader(isr2);
                                                MainActivity.this.inLine2 = br2.readLine();
                                                notFound = 1;

                                                editArray.clear();
                                                // The loop ends at end of file or right after the
                                                // matching line.
                                                while ((MainActivity.this.inLine2 != null) && (notFound != 0)) {
                                                    // A line with the asterisk run (printReceipt writes it at index 0)
                                                    // starts a new transaction, so editArray is emptied
                                                    // here. When the reference line is reached, it holds
                                                    // only the books listed since the latest separator,
                                                    // which are the books of that one sale.
                                                    if (MainActivity.this.inLine2.indexOf("**************") > -1) {
                                                        editArray.clear();  //clear the array for this transaction
                                                    }
                                                    startLoc = MainActivity.this.inLine2.indexOf("#");
                                                    // Only lines with '#' at index 0 (sold; refunds start "-#") count as
                                                    // book lines, and the book id is taken from the text
                                                    // after the '#' up to the first space.
                                                    if (startLoc == 0) {
                                                        String bookSold = MainActivity.this.inLine2.substring(startLoc + 1);  //book id follows the '#'
                                                        bookSold = bookSold.substring(0, bookSold.indexOf(" "));
                                                        editArray.add(bookSold);   //create array to hold all books sold in this transaction
                                                    }


                                                    // The match is a substring test for "Ref#" plus the
                                                    // entered id. The search stops at the first matching
                                                    // line because notFound drops to 0, so a later line
                                                    // with the same reference is never read.
                                                    if (MainActivity.this.inLine2.contains(MainActivity.this.savedRefundRefId)) {
                                                        notFound = 0;
                                                        startLoc = MainActivity.this.inLine2.indexOf("$");
                                                        if (startLoc > 0) {
                                                            // The amount is the text after the first '$' on the
                                                            // matching line, up to the next space. For example,
                                                            // "Total $12.50 Ref#1234567890" gives "12.50". A '$'
                                                            // at index 0, or no space after the amount, is
                                                            // handled like no match.
                                                            MainActivity.this.originalAmount = MainActivity.this.inLine2.substring(startLoc + 1);
                                                            endLoc = MainActivity.this.originalAmount.indexOf(" ");
                                                            if (endLoc > 0) {
                                                                MainActivity.this.originalAmount = MainActivity.this.originalAmount.substring(0, endLoc);
                                                                MainActivity.this.refundAmount = MainActivity.this.originalAmount;
                                                            } else {  //cannot process the refund because original charge cannot be found
                                                                errorInRefund = 1;
                                                                errorInRefundText = errorInRefundText.concat("Cannot find original charge that matches reference number.  Void must occur on same tablet as charge.");
                                                            }
                                                        } else {  //cannot process the refund because original charge cannot be found
                                                            errorInRefund = 1;
                                                            errorInRefundText = errorInRefundText.concat("Cannot find original charge that matches reference number.  Void must occur on same tablet as charge.");
                                                        }
                                                    } //if contains
                                                    MainActivity.this.inLine2 = br2.readLine();

                                                } //end of while - either end of file or found reference

                                                // Reaching end of file without a match leaves
                                                // notFound at 1. This is the only place a missing
                                                // reference is reported, since the loop itself just
                                                // ends.
                                                if (notFound == 1) {
                                                    errorInRefund = 1;
                                                    errorInRefundText = errorInRefundText.concat("Cannot find original charge that matches reference number.  Void must occur on same tablet as charge.");
                                                }
                                                fis2.close();
                                                isr2.close();
                                                br2.close();

                                            } else {
                                                Log.v("ERROR!", "Can't open history file ");
                                                errorInRefund = 1;
                                                errorInRefundText = errorInRefundText.concat("Cannot find original charge that matches reference number.  Void must occur on same tablet as charge.");
                                            }

                                        } catch (Exception e) {
                                            Log.v("debug", "error opening history file");
                                            errorInRefund = 1;
                                            errorInRefundText = errorInRefundText.concat("Cannot find original charge that matches reference number.  Void must occur on same tablet as charge.");
                                        }

                                        //make sure no error has occurred, if error then show toast message
                                        if (errorInRefund == 0) {
                                            //create shopping cart
                                            shoppingCartArray.clear();
                                            shoppingCartIndex = 0;
                                            EditText editText5 = (EditText) findViewById(R.id.barcode_field);
                                            for (int i = 0; i < editArray.size(); i++) {
                                                // 999999 is the not-found result of lookup(). Books
                                                // not found are skipped, so the rebuilt cart can
                                                // hold fewer items than the original sale, while the
                                                // void still uses the full original amount.
                                                lastFound = lookup(editArray.get(i), bookList.size(), lastFound, editText5);

                                                if (lastFound != 999999) {  //found isbn
                                                    addToCart();
                                                }
                                            }

                                            //then process through to get credit card amount approved
                                            Context mContext = MainActivity.this;
                                            // These four keys are the whole hand-off to
                                            // LoginActivity, so the receiving side must read the
                                            // same names. The outcome returns through the request
                                            // code: 6666 here and 6363 for card refunds.
                                            Bundle bcc = new Bundle();
                                            bcc.putString("total", MainActivity.refundAmount);
                                            bcc.putString("school", MainActivity.schoolName);
                                            bcc.putString("creditVoidFlag", MainActivity.creditVoidFlag);
                                            bcc.putString("refId", refundRefId);


                                            Intent intent1 = new Intent(mContext, LoginActivity.class);
                                            intent1.putExtras(bcc);
                                            startActivityForResult(intent1, REQUEST_CREDIT_VOID);  //request code 6666 = credit void
                                        } else {
                                            // On any void error, creditVoidFlag, refundAmount and
                                            // savedRefundRefId go back to their idle values;
                                            // voidRefund keeps the value set above.
                                            MainActivity.creditVoidFlag = "Charge";
                                            MainActivity.refundAmount = "0";
                                            MainActivity.this.savedRefundRefId = "0";
                                            Toast toast = Toast.makeText(getApplicationContext(), (errorInRefundText), Toast.LENGTH_LONG);
                                            LinearLayout linearLayout1 = (LinearLayout) toast.getView();
                                            TextView messageTextView = (TextView) linearLayout1.getChildAt(0);
                                            messageTextView.setTextSize(50);
                                            toast.show();
                                        }
                                    }
                                }
                            });


                    userDataCRVoid.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // User cancelled the dialog
                                    Log.v("Cancel", "Returning from credit void");
                                }
                            });
                    AlertDialog dialog_card7 = userDataCRVoid.create();
                    dialog_card7.getWindow().setGravity(Gravity.TOP);
                    dialog_card7.show();
                } else {
                    alertMessage("You cannot process credit card refunds while using the old credit card machines.");
                }
                break;

            default:
                Log.v("MainActivity", "Refund default");
                break;
        }
        System.out.println("leaving whichRefund");


    }



    /**
     * Handles every sub-screen's result, keyed by request code: 1405 scan, 1111 cart edit, 2222
     * payment, 3333 and 1515 credit, 7777 history, 6666 void, 6363 refund, 1414 inventory, 1212
     * end of fair, 1313 chair duties, 3001 refund entry. Results share state through the static
     * fields, so the order in which each branch reads and sets them matters.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("OnActivityResult", "in onactivityresult");
		EditText editText5; // using with scanner
		ToneGenerator tg;
		LinearLayout linearLayout2;
		Toast toast2;
		TextView messageTextView2;
		InputMethodManager inputManager;

		if (requestCode == REQUEST_CODE_SCAN) {
			if (resultCode == Activity.RESULT_OK) {
				String barcode = data.getStringExtra("BARCODE");
				String barcodeFormat = data.getStringExtra("format");
				Log.d(TAG, "Scanned barcode: " + barcode + " of format: " + barcodeFormat);
				Log.v("MainActivity", "scanned barcode = "+barcode);

			Log.v("MainActivity", "barcode.length ==" +barcode.length());
                // A 13-digit code starting with 0 is cut to its last 12 digits, so it is looked up
                // in its 12-digit UPC-A form: "0012345678905" becomes "012345678905".
                if (barcode.length() == 13 && barcode.substring(0,1).equals("0")){
                    barcode = barcode.substring(1);
                }

			scannedBarcode = barcode;
				editText5 = (EditText) findViewById (R.id.barcode_field); // scanner
				editText5.setText(scannedBarcode); // scanner
				// With an empty bookList no lookup is tried and the barcode just stays in the
				// field.
				if (bookList.size() == 0) {
					Log.v("debug", "arrayOfBarcodes 99");
				} else {
					lastFound = lookup(scannedBarcode, bookList.size(), lastFound, editText5); // scanner
					// A result of 999999 from lookup is handled as not found. Only a found book is
					// added, beeps and starts the next scan, so a miss ends the scanning loop.
					if (lastFound != 999999) {
						addToCart();
						displayCart();

						// clear the barcode field now
						EditText editText1 = (EditText) findViewById(R.id.barcode_field);
						editText1.setFocusableInTouchMode(true);
						editText1.setFocusable(true);
						editText1.setEnabled(true);
						editText1.setClickable(true);
						editText1.requestFocus();
						editText1.setText("");
						inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);

						tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
						tg.startTone(ToneGenerator.TONE_PROP_ACK, 10);
						releaseAfterTone(tg);

						// to keep scanning, set up a new scan
 						Intent intent = new Intent("com.visionsmarts.pic2shop.SCAN");
 						// Relaunching with the same request code brings the next scan back into
 						// this branch, giving continuous scanning until a miss or a cancel.
 						startActivityForResult(intent, REQUEST_CODE_SCAN);
						newData = 1;

					} else {
						String msgLine2 = "**** " + scannedBarcode + " was not found ****";
						toast2 = Toast.makeText(getApplicationContext(), msgLine2, Toast.LENGTH_LONG);
						linearLayout2 = (LinearLayout) toast2.getView();
						// Enlarges the message by taking the first child of the toast's own view
						// as its text.
						messageTextView2 = (TextView) linearLayout2.getChildAt(0);
						messageTextView2.setTextSize(50);
						toast2.show();

						// clear barcode entry box now
						editText5.setFocusableInTouchMode(true);
						editText5.setFocusable(true);
						editText5.setEnabled(true);
						editText5.setClickable(true);
						editText5.clearFocus();
						editText5.requestFocus();
						editText5.setText("");

					}
				}
			} else {
				Log.v("ERROR!", "Error returning from scan or hit back button");
				newData = 0;
			}
		} else 	if (requestCode == REQUEST_EDIT_CART) {
			// comes back from editing the cart
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				// reverse the returned edit data list
				ArrayList<String> list = b.getStringArrayList("editdata");
				Collections.reverse(list);

				// The cart from the edit screen replaces the current one as a whole, together with
				// its count.
				shoppingCartArray = b.getIntegerArrayList("items");
				shoppingCartIndex = b.getInt("index");

				displayCart(); // displays what is in shopping cart now.
			} else {
				Log.v("ERROR!", "Error returning from request edit cart");
			}
		} else if (requestCode == REQUEST_PAYMENT_PROCESSING) {
			// comes back from Request Payment Processing
			if (resultCode == Activity.RESULT_OK) {
				creditCardPayment = data.getExtras().getInt("creditFlag");

				displayCart();
			} else {
				Log.v("ERROR!", "Error returning from request payment processing");
			}
		} else if (requestCode == REQUEST_CREDIT_CHARGE) {
			// A cancelled screen may hand back no data; that is a failure below.
			Bundle bTotal = data == null ? new Bundle() : data.getExtras();
			creditRefNumber = bTotal.getString("refId");

			// if transaction is processed successfully
			if (resultCode == Activity.RESULT_OK && !creditRefNumber.equals("xxxxxxxxxx")) {

				creditCardPayment = 1;

				alertMessage("Approved.  Reference #" + creditRefNumber);

				// printReceipt runs before anything is sent, so the printer or virtual receipt
				// gets whatever asyncArray holds after it. With printing off and paperlessReceipt
				// not 1, no receipt goes out.
				printReceipt();

				// determine if get a print receipt, a virtual receipt, or no receipt
				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}

				// complete the eWallet transaction
				if (creditVoidFlag.equals("eWallet")) {
					String type = "completeEwallet";
					System.out.println("Successful return from using ewallet now calling CompleteEwallet");

					// The eWallet completion runs in the background and its result is only logged;
					// the cart is deleted right after without waiting for it.
					BackgroundWorker backgroundWorker = new BackgroundWorker(this);
					backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished() {

						@Override
						public void OnTaskFinishedEvent(String result) {
							System.out.println("Return from calling CompleteEwallet");
						}
					});
					backgroundWorker.execute(type, eWalletBarcode);
				}
				deleteCart();

				editText5 = (EditText) findViewById(R.id.barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				editText5.setText("");

				displayCart(); // clears the cart and puts us back at buttons
			} else {
				Log.v("Credit Error", "Problem with credit transaction!");
				alertMessage("ERROR - transaction not processed");
				// When either flag is 5, tempDonationTotal is put back to donationTotal before the
				// flags are reset.
				if (partialPaymentFlag == 5 || creditCardPayment == 5) {
					tempDonationTotal = donationTotal;
				}
				resetFlags();
				displayCart();

			}

		} else if (requestCode == REQUEST_HISTORY) {
			// comes back from RequestHistory
			if (resultCode == Activity.RESULT_OK) {
				Log.v("RETURN!", "Return from Request_History");
				Bundle bReceipt = data.getExtras();

				asyncCount = bReceipt.getInt("receiptCount");
				asyncArray = bReceipt.getStringArray("receiptArray");

				Log.v("RETURN!", "*************************** ascyncount = " + asyncCount);
				// Nothing is sent for a zero count. With printing off, the receipt always goes out
				// virtually here, whatever paperlessReceipt says.
				if (asyncCount > 0) {
					if (printToggleSwitch == 1) {
						new AsyncTaskRunner2().execute(asyncArray);
					} else {
						handleVirtualReceipt("receipt");
					}
				}

			} else {
				Log.v("ERROR", "Problem with History Receipt");
			}

		} else if (requestCode == REQUEST_CREDIT_VOID || requestCode == REQUEST_CREDIT_REFUND) {
			// comes back from a void (6666) or a refund (6363)
			if (resultCode == Activity.RESULT_OK) {
				Log.v("MainActivity", "in RESULT_OK for VOID oR REFUND");
				Bundle bTotal = data.getExtras();
				creditRefNumber = bTotal.getString("refId");
				String totalPrice = bTotal.getString("total");

				// voidRefund, refundCashFlag (4 for a void, 3 for a refund) and refundAmount are
				// all set before printReceipt runs.
				voidRefund = 1;
				if (requestCode == REQUEST_CREDIT_VOID) {
					refundCashFlag = 4;
					alertMessage("Void successful.  Reference #" + creditRefNumber);
				} else {
					refundCashFlag = 3;
					alertMessage("Refund successful.  Reference #" + creditRefNumber);
				}
				refundAmount = totalPrice;
				printReceipt();

				// determine if get a print receipt, a virtual receipt, or no receipt
				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}
				deleteCart();
				displayCart();

				// Exchange flow: isExchange 1 means this void or refund was the first half. It
				// becomes 2 and callRefund runs again, and the 3001 result with isExchange 2 then
				// starts a new sale for the same amount.
				if (isExchange == 1) {
					isExchange = 2;
					callRefund();
				}

			} else {
				// alert user to problem with void or refund
				Log.v("Void Error", "Problem with void/refund transaction!");
				resetFlags();
				deleteCart();
				displayCart();
				if (requestCode == REQUEST_CREDIT_VOID) {
					alertMessage("Void failed.  If credit charge was more than 24 hours ago, try processing a refund.");
				} else {
					alertMessage("Refund failed.  If credit charge occurred today, try processing a void.");
				}
			}
		} else if (requestCode == REQUEST_INVENTORY) {
			// comes back from the inventory screen
			if (resultCode == Activity.RESULT_OK) {

				Bundle inventoryRequest = data.getExtras();
				int addBookToCartFlag = inventoryRequest.getInt("addbook");
				String bookToAdd = inventoryRequest.getString("booktoadd");

				// Same add flow as a scan, but it does not relaunch the scanner. newData is set to
				// 1 before the lookup, whether or not the book is found.
				if (addBookToCartFlag == 1) {
					EditText editText2 =  (EditText) findViewById (R.id.barcode_field);
					if (bookList.size() == 0) {
						Log.v("debug","arrayOfBarcodes 99");
						}
					else {
						newData = 1;
						lastFound = lookup(bookToAdd, bookList.size(), lastFound, editText2); // scanner
						if (lastFound != 999999 ) {
								addToCart();
								displayCart();

							// clear the barcode field now
							EditText editText1 =  (EditText) findViewById (R.id.barcode_field);
							editText1.setFocusableInTouchMode(true);
							editText1.setFocusable(true);
							editText1.setEnabled(true);
							editText1.setClickable(true);
							editText1.requestFocus();
							editText1.setText("");
							inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);

							tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
							tg.startTone(ToneGenerator.TONE_PROP_ACK, 10); //makes a pretty beep
							releaseAfterTone(tg);

							} // lastfound
						else {
							//so just alert the user that book was not found
							String msgLine2 = "**** " + bookToAdd + " was not found ****";
							toast2 = Toast.makeText(getApplicationContext(), msgLine2, Toast.LENGTH_LONG);
							linearLayout2 = (LinearLayout) toast2.getView();
							messageTextView2 = (TextView) linearLayout2.getChildAt(0);
							messageTextView2.setTextSize(50);
							toast2.show();

							// clear barcode entry box now
							editText2.setFocusableInTouchMode(true);
							editText2.setFocusable(true);
							editText2.setEnabled(true);
							editText2.setClickable(true);
							editText2.clearFocus();
							editText2.requestFocus();
							editText2.setText("");
						}
					} // bookList.size
				} // addbook
				Log.v("MainActivity", "Return from Request inventory");
			} else {
				Log.v("ActivityResult", "Return from request inventory and result is not OK");
			}

		}

		else if (requestCode == REQUEST_END_OF_FAIR) {
		// comes back from Request End of Fair
			Log.v("MainActivity", "Return from Request End of Fair");
			if (resultCode == Activity.RESULT_OK) {
				FileInputStream fisEOF = null;
				InputStreamReader isrEOF;
				Bundle bRequest = data.getExtras();
				printBooksWithProfitsFlag = bRequest.getInt("printFlag");

				// read through books list if that is what they want.
				if (printBooksWithProfitsFlag == 1) {

					// The books below start at slot 1 when the calculations file can't be read.
					reorderIndex = 1;
					try {
						fisEOF = openFileInput(eofCalcsFileName);
						if (fisEOF != null) {
							isrEOF = new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);
							// asyncArray keeps the line count as a string in slot 0 and the lines
							// from slot 1 on, each ending in a newline. It is filled in place and
							// never resized here, so it must already have room for every line plus
							// one.
							asyncArray[0] = "0";
							reorderLine = br.readLine();
							reorderIndex = 1;
							// concat each line so have regular array now
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex = reorderIndex + 1;
								reorderLine = br.readLine();
							}

							asyncArray[0] = Integer.toString(reorderIndex-1);  // first ascyArray entry is count
							fisEOF.close();
							isrEOF.close();
							br.close();

						} else {
							Log.v("MainActivity", "error opening eofCalcsFileName");
						}

					} catch (Exception e1) {
						Log.v("debug", "error opening eofCalcsFileName");
						if (fisEOF != null) try { fisEOF.close(); } catch (IOException e2) { }
					}

					// add the books with profits
					try {
						fisEOF = openFileInput(eofBooksFileName);
						if (fisEOF != null) {
							isrEOF = new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);

							// The books file is appended after the calculation lines, so
							// reorderIndex must still hold the next free slot from the read above.
							// With 3 calculation lines and 2 book lines, slots 1 to 3 and then 4
							// to 5 are filled, reorderIndex ends at 6 and slot 0 becomes "5".
							reorderLine = br.readLine();
							// concat each line so have regular array now
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex = reorderIndex + 1;
								reorderLine = br.readLine();
							}

							asyncArray[0] = Integer.toString(reorderIndex-1);  // first ascyArray entry is count
							fisEOF.close();
							isrEOF.close();
							br.close();

							if (printToggleSwitch == 1) {
								new AsyncTaskRunner2().execute(asyncArray);
							} else {
								handleVirtualReceipt("booksEOF");
							}

						} else {
							Log.v("MainActivity", "error opening eofBooksFileName");
						}

					} catch (Exception e1) {
						Log.v("debug", "error opening eofBooksFileName");
						if (fisEOF != null) try { fisEOF.close(); } catch (IOException e2) { }
					}


				}

				// read through calculation report
				else if (printBooksWithProfitsFlag == 2) {

					try {
						fisEOF = openFileInput(eofCalcsFileName);
						if (fisEOF != null) {
							isrEOF = new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);

							asyncArray[0] = "0";
							reorderLine = br.readLine();
							reorderIndex = 1;
							// concat each line so have regular array now
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex = reorderIndex + 1;

								reorderLine = br.readLine();
							}

							asyncArray[0] = Integer.toString(reorderIndex-1);  // first ascyArray entry is count
							fisEOF.close();
							isrEOF.close();
							br.close();

							if (printToggleSwitch == 1) {
								new AsyncTaskRunner2().execute(asyncArray);
							} else {
								handleVirtualReceipt("calcsEOF");
							}

						} else {
							Log.v("MainActivity", "error opening eofCalcsFileName");
						}

					} catch (Exception e1) {
						Log.v("debug", "error opening eofCalcsFileName");
						if (fisEOF != null) try { fisEOF.close(); } catch (IOException e2) { }
					}


				}


			} else {
				Log.v("OnActivityResult", "Return from request_end_of_fair and result is not OK");
			}
		} else if (requestCode == REQUEST_BOOK_FAIR_CHAIR) {
		// comes back from Book Fair Chair Duties
		Log.v("MainActivity","Return from Request Book Fair Chair");
			System.out.println("return from request_book_fair_chair and resultCode = "+resultCode);
		if (resultCode == Activity.RESULT_OK) {
			Bundle bChair = data.getExtras();
			methodFlag = bChair.getInt("methodFlag");
			switch (methodFlag) {
				case 0:
					Log.v("MainActivity", "Didn't choose any buttons in book fair chair");
					break;
				case 1:
					Log.v("MainActivity", "1 --- chose printReport");
					printArray2 = bChair.getStringArray("pArray");

					reqItemizedReport = bChair.getInt("itemizedPrintFlag");

					printTwoReceipts = 0; // only one copy

					if (printToggleSwitch == 1) {

						// an itemized report uses a lot of paper, so ask first
						if (reqItemizedReport == 1) {
							AlertDialog.Builder itemizedMsg = new AlertDialog.Builder(this);
							itemizedMsg.setTitle("WARNING:");
							itemizedMsg.setMessage("An itemized report uses LOTS of printer paper.  It is best to email it." +
									"  Would you like to email it?");
							itemizedMsg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									handleVirtualReceipt("report");
								}
							});
							itemizedMsg.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									new AsyncTaskRunner2().execute(printArray2);
									alertMessage("The daily report for this device is printing.  Each device will have a unique daily report");

								}
							});
							itemizedMsg.show();
						} else {
							new AsyncTaskRunner2().execute(printArray2);
							alertMessage("The daily report for this device is printing.  Each device will have a unique daily report");
						}
					} else {
						handleVirtualReceipt("report");
					}

					displayCart(); // clears the cart and puts us back at buttons
					break;
				case 2:
					Log.v("MainActivity", "2 --- chose set up tax");
					changeTaxRate();
					break;
				case 3:
					Log.v("MainActivity", "3 --- chose admin");
					// pick up changes in tax and discount rates
					taxrate = bChair.getDouble("taxRate");
					schoolName = bChair.getString("schoolName");
					fullSchoolName = bChair.getString("fullSchool");
					discount = bChair.getDouble("discountRate");
					creditCardEnabledFlag = bChair.getString("ccEnabledFlag");
					asyncArray = bChair.getStringArray("receipts");
					updateTaxInfo = bChair.getInt("taxFlag");
					numberOfReceipts = bChair.getInt("numberOfReceipts");
					// File names are rebuilt only when taxFlag is 1 and the school name is not
					// empty, but writeToTaxFile runs for any name. With schoolName "Oak" and the
					// default uniqueAddress " ", receiptsFileName becomes "OakReceipts .txt" and
					// itemizedFileName becomes "Oak Itemized Report  .txt".
					if (updateTaxInfo == 1) {
						if (schoolName.length() != 0) {
							receiptsFileName = schoolName.concat("Receipts").concat(uniqueAddress).concat(".txt");
							reportsFileName = schoolName.concat("Reports").concat(uniqueAddress).concat(".txt");
							reorderFileName = schoolName.concat("REORDERS").concat(uniqueAddress).concat(".txt"); //for ordering more books
							newReorderFileName = schoolName.concat("NewReorders").concat(uniqueAddress).concat(".txt"); //for ordering more books
							eofBooksFileName = schoolName.concat("eofBooks").concat(uniqueAddress).concat(".txt");
							eofCalcsFileName = schoolName.concat("Calculations").concat(uniqueAddress).concat(".txt");
							bookBucksFileName = schoolName.concat("BookBucks").concat(uniqueAddress).concat(".txt");
							prepaidsFileName = schoolName.concat("PREPAIDS").concat(uniqueAddress).concat(".txt");
							// reset donation totals for the new school
							donationTotal = 0.00;
							tempDonationTotal = 0.00;
							itemizedFileName = schoolName.concat(" Itemized Report ").concat(uniqueAddress).concat(".txt");
							summaryFileName = schoolName.concat(" Summary Report ").concat(uniqueAddress).concat(".txt");
							donationsFileName = schoolName.concat("Donations").concat(uniqueAddress).concat(".txt");
							// Runs only after donationsFileName already names the new school's
							// file and both donation totals are zeroed.
							getDonationAmount();

							lastInventoryUpload = "0";
						}
						writeToTaxFile();
					}
					break; // admin case

				case 4: // reorder list
					Log.v("MainActivity", "4 --- chose reorder list");
					int emptyFile = 0;
					reorderMail = bChair.getInt("reorderMailFlag");
					asyncCount = bChair.getInt("reorderSize");

					// Reorders are read only for mail flag 1 or 2. emptyFile is set on zero lines,
					// a null stream or any exception, and then nothing is uploaded.
					if (reorderMail == 1 | reorderMail==2) {
						emailDataFlag = 4;
						sendEmailToUser = 0;
						// read the new reorder file into asyncArray
						try {
							FileInputStream fis = openFileInput(newReorderFileName);
							if (fis != null) {
								InputStreamReader isr = new InputStreamReader(fis);
								BufferedReader br = new BufferedReader(isr);

								asyncArray[0] = "0";
								reorderLine = br.readLine();
								reorderIndex = 1;
								while (reorderLine != null) {
									asyncArray[reorderIndex] = reorderLine.concat("\n");
									reorderIndex = reorderIndex + 1;
									reorderLine = br.readLine();
								}

								asyncArray[0] = Integer.toString(reorderIndex - 1);
								if (reorderIndex == 1) {
									Log.v("ReturnReorder", "file is empty");
									emptyFile = 1;
								}

								fis.close();
								isr.close();
								br.close();

							} else {
								Log.v("ERROR!", "Can't open newReorderFile ");
								emptyFile = 1;
							}
						} catch (Exception e1) {
							Log.v("debug", "error opening newReorderFile");
							emptyFile = 1;
						}                    // if there are reorders to upload
						if (emptyFile == 1) {
							Log.v("ReturnReorder", "problem with reorder file...might be empty");
							alertMessage("No Reorders to Submit");
						} else {
							// uploadReorder is called before the email dialog is shown, not after
							// the user answers.
							uploadReorder();

							// give them place to enter email if they might want it sent to them

							AlertDialog.Builder askForEmail = new AlertDialog.Builder(this);
							askForEmail.setTitle("Email Address");
							askForEmail.setMessage("If you would like this reorder emailed to you also, please enter your email below");

							// Use an EditText view to get user email input.
							final EditText userEmailInput = new EditText(this);
							userEmailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); // set for email
							userEmailInput.setSingleLine(true);

							askForEmail.setView(userEmailInput);

							askForEmail.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									userEmail = userEmailInput.getText().toString();

									// if they hit OK with no email, still run the task
									if (userEmail.isEmpty()) {
										userEmail = "0";
										new AsyncTaskRunner().execute();
									} else {
										// have them confirm the email

										AlertDialog.Builder askForEmailAgain = new AlertDialog.Builder(MainActivity.this);
										askForEmailAgain.setTitle("Is this the correct email?");
										askForEmailAgain.setMessage("Are you sure this is the correct email?");

										// Use an EditText view to get user email input.
										final EditText userEmailInputAgain = new EditText(MainActivity.this);
										userEmailInputAgain.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); // set for email
										userEmailInputAgain.setSingleLine(true);
										askForEmailAgain.setView(userEmailInputAgain);

										userEmailInputAgain.setText(userEmail); //put old one in case typo
										askForEmailAgain.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												userEmail = userEmailInputAgain.getText().toString();

												// empty means no email
												if (userEmail.isEmpty()) {
													userEmail = "0";
												} else {
													Log.v("OnActivityResult", "userEmail on 2nd try = " + userEmail);
												}
												// Set to 1 after confirmation even when the
												// confirmed field was emptied and userEmail became
												// "0".
												sendEmailToUser = 1;
												new AsyncTaskRunner().execute();
											}
										}); // end 2nd OK

										askForEmailAgain.show();

									} // end else
								}
							}); // end 1st ok

							AlertDialog dialog_card9 = askForEmail.create();
							dialog_card9.getWindow().setGravity(Gravity.TOP);
							dialog_card9.show();

						}
					}

						// fileCopy runs for every reorder result, whatever the mail flag and
						// whether the file was empty.
						try {
							fileCopy();

						} catch (IOException e1) {
							Log.v("onactivityresult", "return from reorder ioexception after calling filecopy");
						}
					break;
				case 5:
					Log.v("MainActivity", "5 --- chose end of fair calculations");
					printBooksWithProfitsFlag = bChair.getInt("printFlag");

					// read through books list if that is what they want.
					if (printBooksWithProfitsFlag == 1) {

						FileInputStream fisEOF = null;
						try {
							fisEOF = openFileInput(eofCalcsFileName);
							if (fisEOF != null) {
								InputStreamReader isrEOF = new InputStreamReader(fisEOF);
								BufferedReader br = new BufferedReader(isrEOF);
								// put school name up at top first.
								asyncArray[0] = "0";
								reorderLine = br.readLine();
								reorderIndex = 1;
								// The school header is joined onto the first line, so it lands in
								// slot 1 and counts as part of that line; an empty file gets no
								// header.
								if (reorderLine != null) {
									reorderLine = schoolName.concat(" - ").concat(fullSchoolName).concat("   ").concat(uniqueAddress).concat("\n\n").concat(reorderLine);
								}
								// concat each line so have regular array now
								while (reorderLine != null) {
									asyncArray[reorderIndex] = reorderLine.concat("\n");
									reorderIndex = reorderIndex + 1;
									reorderLine = br.readLine();
								}

								asyncArray[0] = Integer.toString(reorderIndex - 1);  // first ascyArray entry is count
								fisEOF.close();
								isrEOF.close();
								br.close();

							} else {
								Log.v("MainActivity", "error opening eofCalcsFileName");
							}

						} catch (Exception e1) {
							Log.v("debug", "error opening eofCalcsFileName");
							if (fisEOF != null) try { fisEOF.close(); } catch (IOException e2) { }
						}

						// add the books with profits
						try {
							fisEOF = openFileInput(eofBooksFileName);
							if (fisEOF != null) {
								InputStreamReader isrEOF = new InputStreamReader(fisEOF);
								BufferedReader br = new BufferedReader(isrEOF);

								// As above, the book lines continue after the calculation lines
								// and slot 0 is rewritten with the combined count.
								reorderLine = br.readLine();
								// concat each line so have regular array now
								while (reorderLine != null) {
									asyncArray[reorderIndex] = reorderLine.concat("\n");
									reorderIndex = reorderIndex + 1;
									reorderLine = br.readLine();
								}

								asyncArray[0] = Integer.toString(reorderIndex - 1);  // first ascyArray entry is count
								fisEOF.close();
								isrEOF.close();
								br.close();


							} else {
								Log.v("MainActivity", "error opening eofBooksFileName");
							}

						} catch (Exception e1) {
							Log.v("debug", "error opening eofBooksFileName");
							if (fisEOF != null) try { fisEOF.close(); } catch (IOException e2) { }
						}

						// In this case the combined list only goes out as a virtual receipt, and
						// only when at least one line was read; printToggleSwitch is not checked.
						if (reorderIndex > 1) {
							handleVirtualReceipt("booksEOF");
						}


					}


					// read through calculation report
					else if (printBooksWithProfitsFlag == 2) {

						FileInputStream fisEOF = null;
						try {
							fisEOF = openFileInput(eofCalcsFileName);
							if (fisEOF != null) {
								InputStreamReader isrEOF = new InputStreamReader(fisEOF);
								BufferedReader br = new BufferedReader(isrEOF);

								// put school name up at top first.
								asyncArray[0] = "0";
								reorderLine = br.readLine();
								reorderIndex = 1;
								if (reorderLine != null) {
									reorderLine = schoolName.concat(" - ").concat(fullSchoolName).concat("   ").concat(uniqueAddress).concat("\n\n").concat(reorderLine);
								}
								// concat each line so have regular array now
								while (reorderLine != null) {
									asyncArray[reorderIndex] = reorderLine.concat("\n");
									reorderIndex = reorderIndex + 1;

									reorderLine = br.readLine();
								}

								asyncArray[0] = Integer.toString(reorderIndex - 1);  // first asycnArray entry is count
								fisEOF.close();
								isrEOF.close();
								br.close();

								if (printToggleSwitch == 1) {
									new AsyncTaskRunner2().execute(asyncArray);
								} else {
									handleVirtualReceipt("calcsEOF");
								}

							} else {
								Log.v("MainActivity", "error opening eofCalcsFileName");
							}

						} catch (Exception e1) {
							Log.v("debug", "error opening eofCalcsFileName");
							if (fisEOF != null) try { fisEOF.close(); } catch (IOException e2) { }
						}


					}
					break;

				case 6:
					Log.v("MainActivity", "requesting coming soon list to be emailed to them");
					try {
						FileInputStream fisEOF = openFileInput(prepaidsFileName);
						if (fisEOF != null) {
							InputStreamReader isrEOF = new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);

							asyncArray[0] = "0";
							reorderLine = br.readLine();
							reorderIndex = 1;

							// concat each line so have regular array now
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex = reorderIndex + 1;

								reorderLine = br.readLine();
							}

							asyncArray[0] = Integer.toString(reorderIndex - 1);  // first asycnArray entry is count
							fisEOF.close();
							isrEOF.close();
							br.close();

							handleVirtualReceipt("comingsoon");

						} else {
							// A null stream gives the empty-list message; a missing file makes
							// openFileInput throw, which gives the not-found message instead.
							Log.v("MainActivity", "error opening prepaidsFileName");
							alertMessage("Coming Soon list is empty.");
						}

					} catch (Exception e1) {
						Log.v("debug", "error opening prepaidsFileName");
						alertMessage("Coming Soon list could not be found.");
					}
					break;

				case 7:
					Log.v("MainActivity", "case 7 return from display today only totals");
					break;
				case 8: // process credit cards offline
					Log.v("MainActivity", "case 8 return from credit offline goOffline = "+goOffline);
					// goOffline changes and is saved by writeToTaxFile only when the choice
					// differs from the current one.
					if (goOffline == 1) {
						alertMessage("Credit cards are already being processed offline");

					} else {
						goOffline = 1;
						alertMessage("Credit cards will be processed offline");
						writeToTaxFile(); // stores our new choice...and all states
					}
					break;

				case 9: // process credit cards live on WiFi
                    Log.v("MainActivity", "case 9 return from credit on WiFi goOffline = "+goOffline);
					if (goOffline == 0) {
						alertMessage("Credit cards are already being processed live on WiFi");

					} else {
						goOffline = 0;
						alertMessage("Credit cards will be processed live using WiFi");
						writeToTaxFile(); // stores our new choice...and all states
					}
					break;
				case 10:
				Log.v("MainActivity", "case 10 data dump request ");
				mysqlDataDump();
				// emailDataFlag is set to 5 after the dump and before AsyncTaskRunner starts.
				emailDataFlag = 5;
				new AsyncTaskRunner().execute();
				break;

			default:
					Log.v("MainActivity", "default---don't know what we have here!");
			}
		} else {
			Log.v("MainActivity", "onActivityResult returning from BookFairChairDuties and result is not OK");
		}
	} // requestcode=1313

		else if (requestCode == REQUEST_OFFLINE_CREDIT) {
			Bundle bTotal = data.getExtras();
			creditRefNumber = bTotal.getString("refId");

			// if transaction is processed successfully
			if (resultCode == Activity.RESULT_OK && !creditRefNumber.equals("xxxxxxxxxx")) {

				creditCardPayment = 1;

				alertMessage("Accepted...credit pending.  Reference #" + creditRefNumber);

				printReceipt();

				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}

				deleteCart();

				editText5 = (EditText) findViewById(R.id.barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				editText5.setText("");

				displayCart(); // clears the cart and puts us back at buttons

			} else {
				Log.v("Credit Error", "Problem with credit transaction!");
				alertMessage("ERROR - transaction not processed.  Invalid card data.");
				resetFlags();
				displayCart();

			}

		}

		else if (requestCode == REQUEST_PROCESS_REFUND) { // activity returning from ProcessRefund with shoppingCartArray
			if (resultCode == Activity.RESULT_OK) {
			    System.out.println("Main Activity onActivityResult and Return from process refund");
				typedPriceArray.clear();
				Bundle bReceipt = data.getExtras();
				// The cart is replaced by the refund screen's list before the typed prices are
				// added to it. shoppingCartIndex must not exceed the list size, since the check
				// loop below reads that many entries.
				shoppingCartIndex = bReceipt.getInt("refundCount");
				System.out.println("MainActivity onActivityResult got shoppingCartIndex");
				shoppingCartArray = bReceipt.getIntegerArrayList("refundArray");
				System.out.println("MainActivity onActivityResult got shoppingCartArray");
				refundAmount = bReceipt.getString("refundTotal");
				System.out.println("MainActivity onActivityResult got refundAmount");
				typedPriceArray = bReceipt.getStringArrayList("typedPrices"); // we need to add these to shopping cart
				System.out.println("MainActivity onActivityResult got stypedPriceArray");
				refundType = bReceipt.getInt("choice");
				System.out.println("MainActivity onActivityResult got refundtype");

				System.out.println("Return from process refund and shoppingcartindex = "+shoppingCartIndex);
				System.out.println("Return from process refund and shoppingCartArray size = "+shoppingCartArray.size());

				// add the typed prices to the shopping cart array so the totals work
				for (int i=0;i<typedPriceArray.size();i++){
					System.out.println("Need to add this typed price to shopping cart "+typedPriceArray.get(i));
					final BookInfo newItem = new BookInfo(); // need to make the shopping cart see this as an item.
					newItem.barcode = StringUtils.leftPad(typedPriceArray.get(i), 13, "0"); // this will make the price 13 characters
					Log.v("Case 2", "padded barcode = " + newItem.barcode );
					newItem.title = "ITEM";
					newItem.price = typedPriceArray.get(i);
					newItem.section = "-----";
					newItem.readingLevel = "-----";
					newItem.author = "-----";
					newItem.series = "-----";
					newItem.publisher = "-----";
					newItem.free = 0;
					bookList.add(newItem);
					index = bookList.size();
					index = index - 1;
					// lastFound is pointed at the new entry right before addToCart, the same way a
					// scan leaves it after lookup.
					lastFound = index;   // the item just added
					addToCart();
				}

				//verify there are things in the array
				for (int i=0;i<shoppingCartIndex;i++){
					System.out.println("shoppingcartarray item added = "+String.valueOf(shoppingCartArray.get(i)));
				}
				System.out.println("MainActivity onActivityResult ProcessRefund *************************** shoppingcartindex = "+shoppingCartIndex);
				System.out.println("MainActivity onActivityResult ProcessRefund *************************** shoppingcartarray size = "+shoppingCartArray.size());

			    System.out.println("MainActivity onActivityResult ProcessRefund *************************** isExchange = "+isExchange);

				// With items and isExchange 0 or 1, the refund goes on through whichRefund and
				// isExchange is left unchanged for the 6666/6363 result. Every other path resets
				// isExchange to 0 below.
				if (shoppingCartArray.size() > 0 && isExchange < 2) {
			     System.out.println("onActivityResult return from ProcessRefund and isExchange = 1");
						whichRefund();
				        System.out.println("onActivityResult return from whichRefund and finishing");
					}
				else {
			    // Second half of an exchange: voidRefund is cleared and retainTotal takes the
			    // refunded amount before checkout runs with the stored view3.
			    if (shoppingCartArray.size() > 0 && isExchange == 2 ) {
                        System.out.println("onActivityResult return from ProcessRefund and isExchange = 2");
                        voidRefund = 0; // create a new order
                        retainTotal = refundAmount; // give new order same amount
                        checkoutButtonPressed(view3);
                    }
				else if (shoppingCartArray.size()==0) {
				  alertMessage("Refund/Void not processed."+"  You must enter a value to refund.");
				}
				isExchange = 0;
				}

				// clear the barcode field now and wait for another item
				EditText editText2 =  (EditText) findViewById (R.id.barcode_field);
				editText2.clearFocus();
				editText2.requestFocus();
				editText2.setText("");

			} else {
				System.out.println("return from process refund and result is NOT OK");
			}
		} // requestCode=3001

		// Cleared after every result, whatever the request code, so a print choice never carries
		// into the next result.
		printBooksWithProfitsFlag = 0;
	}
  // date of the last successful inventory upload to mysql

    /**
     * Only reflects the current printToggleSwitch in the button and the receipt mode; it never
     * flips the switch, so the caller must set it first.
     */
    public void processPrinterToggleSwitch() {

        Log.v("in processPrinterToggleSwitch", "printToggleSwitch = " + printToggleSwitch);
        if (printToggleSwitch == 0) {
            // set new label for the button for printer off
            nButton = (Button) findViewById(R.id.toggle_switch);
            nButton.setBackgroundResource(R.drawable.on_off_button);
            nButton.setText("  Printer Off  ");

            // Ask for paperless receipt option every time printer is turned off
            AlertDialog.Builder virtualReceiptMsg = new AlertDialog.Builder(this);
            virtualReceiptMsg.setTitle("Paperless Receipts");
            virtualReceiptMsg.setMessage("Automatic printing of receipts after each transaction is turned off.  Would you like to be prompted to input an email address to receive a paperless receipt after each transaction?");
            virtualReceiptMsg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    paperlessReceipt = 1;
                }
            });
            virtualReceiptMsg.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    paperlessReceipt = 0;
                }
            });
            virtualReceiptMsg.show();
        } else {
            // set new label for the button for printer on
            nButton = (Button) findViewById(R.id.toggle_switch);
            nButton.setBackgroundResource(R.drawable.on_off_button);
            nButton.setText("  Printer On  ");
            // Paperless mode is only offered while printing is off, so turning the printer on
            // always clears it.
            paperlessReceipt = 0;
        }
    }

    /**
     * Two nested dialogs: the rate entry opens only after the entered text matches, and the flag
     * below stays 0 unless a new rate is parsed and stored.
     */
    public void changeTaxRate() {

        Log.v("jButton", "In jButton");
        updateTaxInfo = 0;   // reset the tax update flag
        // Put up alert dialog requiring password (pw = tax)

        AlertDialog.Builder displayPW = new AlertDialog.Builder(this);
        displayPW.setTitle("Password Required");
        displayPW.setMessage("Please enter the password: ");

        // Get the PW entered--space for it
        final EditText userPW = new EditText(this);
        userPW.setInputType(InputType.TYPE_CLASS_TEXT);
        displayPW.setView(userPW);

        // Set up button to go forward with PW
        displayPW.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // get the contents of what was entered
                enteredPW = userPW.getText().toString();    // get PW entered
                if (enteredPW.equals("tax")) {    // do for correct PW entered

                    AlertDialog.Builder displayTax = new AlertDialog.Builder(MainActivity.this);
                    displayTax.setTitle("Change Tax");
                    String line1 = "Please enter the new tax rate in decimal format.  For example, a 7% tax should be written as 1.07" +
                            " \nA 6.75% tax should be written as 1.0675  \nNo tax should be written as 1.00  \nThe current tax rate is set at ";

                    line1 = line1.concat(Double.toString(taxrate));
                    displayTax.setMessage(line1);

                    // Get the new tax rate entered--space for it
                    final EditText userTax = new EditText(MainActivity.this);
                    userTax.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);      // set for decimal numbers only
                    userTax.setSingleLine(true);               // make entry limited to one line
                    displayTax.setView(userTax);
                    displayTax.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // get the contents of what was entered
                            String enteredTax = userTax.getText().toString();    // get tax entered
                            // An empty or unparseable entry leaves taxrate untouched and skips the
                            // file write, but the "Tax Rate Set" message below still appears,
                            // showing the unchanged rate.
                            if (enteredTax.length() != 0) {
                                try {
                                    taxrate = Double.parseDouble(enteredTax); //update tax rate
                                    updateTaxInfo = 1;                        // set flag to true
                                    enteredPW = "wrong";                      // reset PW entered to wrong
                                    // Called after taxrate is assigned so the write sees the new
                                    // value.
                                    writeToTaxFile();                         // save the new tax rate
                                } catch (NumberFormatException e) {
                                    Log.v("tax", "invalid value entered");
                                }
                            } else {
                                Log.v("tax len = 0", "no value entered");
                            }
                            // Message to verify new tax entered
                            AlertDialog.Builder taxMsg = new AlertDialog.Builder(MainActivity.this);
                            taxMsg.setTitle("Tax Rate Set");
                            String line1 = "The tax rate is set to ".concat(Double.toString(taxrate));
                            taxMsg.setMessage(line1);

                            taxMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.v("Set Tax Rate", "Just displayed message about new tax rate");
                                }
                            });
                            taxMsg.show();

                        } // end set tax method
                    });
                    displayTax.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            Log.v("Cancel", "Leaving set tax without changing tax");
                        }
                    });

                    AlertDialog dialog_card11 = displayTax.create();
                    // The window exists only after create(), which is why the dialog is created
                    // first and shown separately.
                    dialog_card11.getWindow().setGravity(Gravity.TOP);  // move card up to top
                    dialog_card11.show();
               }
                else {   // the password is wrong

                    AlertDialog.Builder incorrectPW = new AlertDialog.Builder(MainActivity.this);
                    incorrectPW.setTitle("Incorrect Password");
                    incorrectPW.setMessage("Sorry...the password you entered is incorrect");

                    incorrectPW.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.v("WRONG PW----", "WRONG PW!!!");
                        }
                    });
                    incorrectPW.show();
                }
            }

        });

        AlertDialog dialog_card10 = displayPW.create();
        dialog_card10.getWindow().setGravity(Gravity.TOP);  // move card up to top
        dialog_card10.show();
    }

    /**
     * Rebuilds dumpedData from the receipts file and sends it, joined into one string, to the
     * "inventory" upload. Lines other than "#" and "-#" are ignored.
     */
    public void mysqlDataDump() {
        // Dump inventory data from receipts to mysql
        //           REQUIRES: that bookList has been filled in already
        int mysqlBookFound = 999999;   // index of the book found in bookList
        // Set to 1 when the receipts file is missing or unreadable; the zero-quantity cleanup is
        // then skipped, but whatever was collected is still sent.
        int dataError = 0;
        String mySqlString = "";
        int foundDonation = 0;

        dumpedData.clear();  // wipe out data from previous dump
        System.out.println("in mysqlDataDump");
        // Access receipts file and put sales into an ArrayList
        try {
            FileInputStream fis = openFileInput(receiptsFileName);

            if (fis != null) {
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String line;

                while ((line = br.readLine()) != null) {
                    if ((line.startsWith("-#")) || (line.startsWith("#"))) {
                        if (line.startsWith("#")) {
                            addThis = 1;
                            // The barcode runs from after the prefix up to the first space, so
                            // each line must contain a space, and sale lines must be at least 14
                            // characters long for the description check.
                            newISBN = line.substring(1, line.indexOf(" "));
                            // check for "Donation" or "Round-Up Donation" here and flag if found
                            System.out.println("mySqlDataDump=====> substring line = " + line.substring(14).trim());
                            // Only sale lines are checked for donations; a donation line adds
                            // nothing to the inventory.
                            if ((line.substring(14).trim().startsWith("Donation")) || (line.substring(14).trim().startsWith("Round-Up Donation"))) {
                                System.out.println("mySqlDataDump=====> Found Donation or Round-Up Donation");
                                foundDonation = 1;
                            } else {
                                System.out.println("mySqlDataDump=====> NOT a Donation");                            }

                        } else { // got audit or refund "-#"
                            addThis = -1;
                            newISBN = line.substring(2, line.indexOf(" "));
                        }

                        if (foundDonation == 1) {
                            // donations are not added to the inventory data
                            foundDonation = 0;
                        } else { // proceed as normal
                            foundMatch = 0;  // set to no  match initially

                            // check if this item has already been added
                            System.out.println("dumpeddata and dumpedData.size = " + dumpedData.size());
                            for (int i = 0; i < dumpedData.size(); i++) {
                                // An existing entry takes this line's +1 or -1, so one barcode
                                // never gets two entries; a first "-#" line creates an entry with
                                // quantity -1.
                                if (dumpedData.get(i).barcode.equals(newISBN)) {
                                    // this means that it was previously added
                                    dumpedData.get(i).quantity = dumpedData.get(i).quantity + addThis;
                                    // Ends the loop after the first match, so only one entry is
                                    // ever updated.
                                    i = dumpedData.size();  // end the loop
                                    foundMatch = 1;
                                }
                            }
                            if (foundMatch == 0) {  // No match found and now check for a typed price
                                System.out.println("dumped data no match found and newISBN = " + newISBN);
                                // Barcodes starting with five zeros carry a typed price and need
                                // no bookList lookup. The barcode must have at least 5 characters.
                                if (newISBN.substring(0, 5).equals("00000")) {     // if a special or typed in price

                                    System.out.println("dumped data and found typed price and newISBN length = " + newISBN.length());
                                    // The price is everything from the first non-zero character at
                                    // or after index 5, kept as text. Example: "0000001299" gives
                                    // "1299". An all-zero barcode adds nothing.
                                    for (int x = 5; x < newISBN.length(); x++) {  // ignore the first 5 0's
                                        if (!newISBN.substring(x, x + 1).equals("0")) {
                                            System.out.println("mysql data dump newISBN = " + newISBN);
                                            System.out.println("mysql data dump newISBN.length = " + newISBN.length());
                                            System.out.println("mysql data dump x = " + x);
                                            String newPrice = newISBN.substring(x, newISBN.length());
                                            System.out.println("mysql data dump found typed in price and it is:  " + newPrice);
                                            x = newISBN.length();  // end loop once a price is found and used
                                            BookFairInfo newItem = new BookFairInfo(); // save all possible data here for this item
                                            newItem.barcode = newISBN;
                                            newItem.title = "Item";
                                            newItem.quantity = addThis;
                                            newItem.section = "---";
                                            newItem.price = newPrice;
                                            newItem.author = "---";
                                            newItem.series = "---";
                                            newItem.readingLevel = "0";
                                            newItem.school = schoolName;
                                            newItem.tablet = uniqueAddress;
                                            newItem.publisher = "---";
                                            dumpedData.add(newItem);
                                        } // end string item is not zero character

                                    } // end for loop to find non-0 character in newISBN

                                } // end found typed in price
                                else {   // did not find typed price so go to bookList to check for # items
                                    boolean NOT_FOUND = true;
                                    System.out.println("dumped data and not a typed price");
                                    int x = 0;

                                    // A barcode that is not in a non-empty bookList is dropped
                                    // without any message.
                                    if (bookList.size() > 0) {
                                        // Check bookList for correct item and remember where it is if found
                                        while ((x < bookList.size()) && (NOT_FOUND)) {

                                            // Matches by exact equality here, unlike the check
                                            // against dumpedData above.
                                            if (bookList.get(x).barcode.equals(newISBN)) { // match found
                                                NOT_FOUND = false; // just set it to not, since it was found
                                                mysqlBookFound = x;
                                            } else {  // not a match
                                                x++;
                                            }
                                        }
                                        if (NOT_FOUND) {
                                            System.out.println("book was never found and setting mysqlbookfound = 999999");
                                            mysqlBookFound = 999999;  // no match

                                        } else {   // add the book to the dumped data
                                            BookFairInfo newItem = new BookFairInfo(); // save all possible data here for this item

                                            newItem.barcode = newISBN;
                                            newItem.title = bookList.get(mysqlBookFound).title;
                                            newItem.quantity = addThis;
                                            newItem.section = bookList.get(mysqlBookFound).section;
                                            newItem.price = bookList.get(mysqlBookFound).price;
                                            newItem.author = bookList.get(mysqlBookFound).author;
                                            newItem.series = bookList.get(mysqlBookFound).series;
                                            newItem.readingLevel = bookList.get(mysqlBookFound).readingLevel;
                                            newItem.school = schoolName;
                                            newItem.tablet = uniqueAddress;
                                            newItem.publisher = bookList.get(mysqlBookFound).publisher;
                                            dumpedData.add(newItem);
                                            System.out.println("just added this book to dumpeddata:  " + newItem.title);
                                            System.out.println("size of dumpeddata is now = " + dumpedData.size());
                                        }
                                    } else { // book list is empty
                                        alertMessage("No Data");
                                    }
                                }


                            } // end if found match is 0 (meaning nothing found)

                        }
                    }
                }

            }
            fis.close();
        } catch (IOException e) {
            Log.v("Error", "Reading receipts file for mysqldatadump");
            e.printStackTrace();
            dataError = 1;
        }
        // Remove all entries with 0 quantity
        if ((dumpedData.size() > 0) && (dataError == 0)) {   // only do this if something was added to dumpedData and not a data error
            for (int x = dumpedData.size() - 1; x >= 0; x--) { // go backwards with loop
                if (dumpedData.get(x).quantity == 0) {
                    System.out.println("mySqlDataDump=====> removing 0 quantity item:  " + dumpedData.get(x).title);
                    dumpedData.remove(x);
                }
            }
        }
        System.out.println("dumpedData size = " + dumpedData.size());
        if (dumpedData.size() > 0) {

            System.out.println("dumpedData[0].barcode = " + dumpedData.get(0).barcode);
            System.out.println("dumpedData[0].title = " + dumpedData.get(0).title);
            System.out.println("dumpedData[0].publisher = " + dumpedData.get(0).publisher);
            System.out.println("dumpedData[0].section = " + dumpedData.get(0).section);
            System.out.println("dumpedData[0].quantity = " + dumpedData.get(0).quantity);

            // simplify data to barcode, title, price, publisher, section, quantity
            for (int i = 0; i < dumpedData.size(); i++) {
                System.out.println("in dumpedData loop");
                System.out.println("dumpedData title = " + dumpedData.get(i).title);
                System.out.println("Building mySqlString and i = " + i);
                // Each record is barcode|title|price|publisher|section|quantity followed by "@@".
                // Example: "0000001299|Item|1299|---|---|2@@". Field values must not contain "|"
                // or "@@", or the records cannot be split apart again. Author, series, reading
                // level, school and tablet are not sent.
                mySqlString = mySqlString.concat(dumpedData.get(i).barcode).concat("|").concat(dumpedData.get(i).title).concat("|").concat(dumpedData.get(i).price).concat("|");
                System.out.println("Building mySqlString 1 so far = " + mySqlString);
                mySqlString = mySqlString.concat(dumpedData.get(i).publisher).concat("|");
                System.out.println("Building mySqlString 2 so far = " + mySqlString);
                mySqlString = mySqlString.concat(dumpedData.get(i).section).concat("|");
                System.out.println("Building mySqlString 3 so far = " + mySqlString);
                mySqlString = mySqlString.concat(String.valueOf(dumpedData.get(i).quantity)).concat("@@"); // @@ signifies end of sets
            }
            System.out.println("=======> inventory data to send to mysql = " + mySqlString);
            System.out.println("=======> inventory data to send to mysql = " + mySqlString);
            System.out.println("=======> inventory data to send to mysql = " + mySqlString);

        }
        // Doubles every single quote in the whole string, so O'Brien is sent as O''Brien.
        if (mySqlString.contains("'")) {  // allow for apostrophes
            mySqlString = mySqlString.replace("'", "''");
        }

        String type = "inventory";
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        // Runs even when mySqlString is empty, so an upload with no records is still sent.
        backgroundWorker.execute(type, schoolName, fullSchoolName, uniqueAddress, mySqlString);


        // Registered after execute(); the listener must be in place before the worker reports its
        // result.
        backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished() {
            @Override
            public void OnTaskFinishedEvent(String result) {
                System.out.println("MainActivity and in onTaskFinishedEvent!  result = " + result);
                System.out.println("MainActivity and in onTaskFinishedEvent!  result = " + result);
                System.out.println("MainActivity and in onTaskFinishedEvent!  result = " + result);
                // Success means a non-empty result containing neither failure marker. An empty
                // result falls through to the last branch below.
                if((!result.contains("Insert FAIL"))&&(!result.contains("Delete FAIL"))&&(result.length() >= 1)) {
                    // No failures detected and a result was returned
                    System.out.println("MainActivity and in onTaskFinishedEvent!  All SUCCESS in result!");
                    System.out.println("MainActivity and in onTaskFinishedEvent!  All SUCCESS in result!");
                    System.out.println("MainActivity and in onTaskFinishedEvent!  All SUCCESS in result!");
                    // Only a successful upload records the date and rewrites the file. A US locale
                    // keeps the MM-dd-yyyy output the same on every device.
                    inventoryUploadDate = new Date();
                    smallDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);  // local is US
                    lastInventoryUpload = smallDateFormat.format(inventoryUploadDate);
                    System.out.println("MySQLDataDump ============> calling writetotaxfile");
                    writeToTaxFile();
                }else{
                    // When both markers are present, only the delete failure is reported.
                    if(result.contains("Delete FAIL")) {
                        System.out.println("MainActivity and in onTaskFinishedEvent!  Delete FAILURE in result!");
                        System.out.println("MainActivity and in onTaskFinishedEvent!  Delete FAILURE in result!");
                        System.out.println("MainActivity and in onTaskFinishedEvent!  Delete FAILURE in result!");
                    }else{
                        if(result.contains("Insert FAIL")) {
                            System.out.println("MainActivity and in onTaskFinishedEvent!  Insert FAILURE in result!");
                            System.out.println("MainActivity and in onTaskFinishedEvent!  Insert FAILURE in result!");
                            System.out.println("MainActivity and in onTaskFinishedEvent!  Insert FAILURE in result!");
                        }else{   // likely internet problem

                            System.out.println("MainActivity and in onTaskFinishedEvent!  Inventory update failsure--Check WiFi connection");
                            System.out.println("MainActivity and in onTaskFinishedEvent!  Inventory update failsure--Check WiFi connection");
                            System.out.println("MainActivity and in onTaskFinishedEvent!  Inventory update failsure--Check WiFi connection");
                        }
                    }
                }
                // Runs after both success and failure, so mysqlDataDumpEOF always follows an
                // upload started with methodFlag at 10.
                if(methodFlag == 10){
                    methodFlag = 0;  // reset it
                    mysqlDataDumpEOF();
                }
            }
        });
        System.out.println("MySQLDataDump--leaving!!");
    }

	
	public void mysqlDataDumpEOF()  {
		   
		int mysqlBookFound = 999999;
		int dataError = 0;
		String mySqlString = "";
		// The list is rebuilt from the file on every call, so quantities never carry over between
		// dumps.
		dumpedDataEOF.clear();
			
		System.out.println("in mysqlDataDumpEOF");

		System.out.println("About to open eofbooksfilename and dumpeddataEOF size = " +  dumpedDataEOF.size());
		
	    try {
	    	FileInputStream fis = openFileInput(eofBooksFileName);
	    		    
	    	if (fis != null) {
	            
	            InputStreamReader isr = new InputStreamReader(fis);
	            BufferedReader br = new BufferedReader(isr);
	            String line = br.readLine();

	            // Skip the two header lines
	            if (line != null) line = br.readLine();
	            if (line != null) line = br.readLine();
	    
	            while (line != null) {    
	            	if (line.length() > 0) {
	            		System.out.println("mysqldatadump and eof books purchased with profits line = " + line);
		            	System.out.println("mysqldatadump and eof books purchased with profits line first char = " + line.charAt(0));		            	
		            	if (!line.startsWith(" ")) { 
			            	// The barcode is the text before the first space. Lines that start
			            	// with a space are skipped by the check above, so only lines with a
			            	// barcode in front become items.
			            	String newISBNEOF = line.substring(0, line.indexOf(" "));			            	
			            	// The flag is a field but is reset for every barcode line, so only the
			            	// current line's search decides it.
			            	foundMatch = 0;
			            	System.out.println("mysqldatadumpeof and eof books purchased with profits isbn = " + newISBNEOF);
			            	
		            		for (int i=0; i<(dumpedDataEOF.size()); i++) {
		            			// Only the same barcode counts as a match and gets its quantity
		            			// bumped.
		            			if (dumpedDataEOF.get(i).barcode.equals(newISBNEOF)) {
		            				dumpedDataEOF.get(i).quantity++;
		            				// Setting i to the size ends the search after the first match,
		            				// so at most one entry is bumped per line.
		            				i = (dumpedDataEOF.size());
		            				foundMatch = 1;
		            			}
		            		}
		            		
		            		if (foundMatch==0) {
		            			System.out.println("dumped data no match found and newISBNEOF = " + newISBNEOF);
		            			// Check for typed price if line starts with 00000            			
		            			if (newISBNEOF.substring(0,5).equals("00000")) {
		            				String newPrice = "";
		            				System.out.println("dumped data and found typed price and newISBNEOF length = " + newISBNEOF.length());
		            				
		            				// For a typed price, the zeros after the leading five are
		            				// skipped too, and the price is everything from the first
		            				// non-zero digit on. For example, "0000000250" gives "250". If
		            				// every digit is zero, no item is added.
		            				int x = 5;
		            				for(x=5; x<newISBNEOF.length(); x++) {
		            					if (!newISBNEOF.substring(x,x+1).equals("0")) {
		            						System.out.println("mysql data dump eof newISBNEOF = " + newISBNEOF);
		            						System.out.println("mysql data dump eof newISBNEOF.length = " + newISBNEOF.length());
		            						System.out.println("mysql data dump eof x = " + x);
		            						newPrice = newISBNEOF.substring(x,newISBNEOF.length());
		            						System.out.println("mysql data dump eof found typed in price and it is:  " + newPrice);
		            						// Jumping x to the end stops the scan, so each
		            						// typed-price line adds exactly one item.
		            						x = newISBNEOF.length();
		            						
		            						BookFairInfo newItem = new BookFairInfo();
		            						newItem.barcode = newISBNEOF;
		            						newItem.title = "Item";
		            						newItem.quantity = 1;
		            						newItem.section = "---";
		            						newItem.price = newPrice;
		            						newItem.author = "---";
		            						newItem.series = "---";
		            						newItem.readingLevel = "0";
		            						newItem.school = MainActivity.schoolName + "EOF";
		            						newItem.tablet = MainActivity.uniqueAddress;
		            						newItem.publisher = "---";
		            						
		            						dumpedDataEOF.add(newItem);	
		            					}
		            				}
		            			} else {
		            				int eofBookFound = 0;
		            				boolean NOT_FOUND = true;
		            				System.out.println("dumped data eof and not a typed price");
		            				if (bookList.size() > 0) {	            				
				            			// The catalog search needs an exact barcode match. When
				            			// nothing matches, the line is dropped and mysqlBookFound
				            			// goes back to 999999.
				            			while (eofBookFound < bookList.size() && NOT_FOUND == true) {
						            		if (bookList.get(eofBookFound).barcode.equals(newISBNEOF)) {
						            			NOT_FOUND = false;
						            			mysqlBookFound = eofBookFound;
						            		} else {
						            			eofBookFound++;
						            		}
				            			}

				            			if (!NOT_FOUND) {
				            				System.out.println("mysqlBookFound = " + mysqlBookFound);
		            						BookFairInfo newItem = new BookFairInfo();
		            						newItem.barcode = newISBNEOF;
		            						newItem.title = bookList.get(mysqlBookFound).title;
		            						newItem.quantity = 1;
		            						newItem.section = bookList.get(mysqlBookFound).section;
		            						newItem.price = bookList.get(mysqlBookFound).price;
		            						newItem.author = bookList.get(mysqlBookFound).author;
		            						newItem.series = bookList.get(mysqlBookFound).series;
		            						newItem.readingLevel = bookList.get(mysqlBookFound).readingLevel;
		            						newItem.school = MainActivity.schoolName + "EOF";
		            						newItem.tablet = MainActivity.uniqueAddress;
		            						newItem.publisher = bookList.get(mysqlBookFound).publisher;
		            						
		            						dumpedDataEOF.add(newItem);	            					
			            				} else {
			            					mysqlBookFound = 999999;
			            				}
		            				} else {
				            				// This runs once for every non-typed line read while
				            				// bookList is empty, so a file with several such lines
				            				// calls alertMessage several times.
				            				alertMessage("No Data");		            					
				            			}       							
		            			}		            			
		            		} 			            		
			            }
	            	}

		            line = br.readLine();
	            }			            
	        }
	    	fis.close();	            		
        }
        catch (IOException e) {
 			Log.v("Error", "Reading eof books purchased with profits file for datadump");
 			e.printStackTrace();
 			dataError = 1;
 		}
        
		if (dumpedDataEOF.size() > 0 && dataError == 0) {
			// Walking backwards lets remove(x) shift only entries that have already been checked.
			// Zero-quantity items are only pruned when the file was read without an IOException.
			for (int x=(dumpedDataEOF.size()-1); x>=0; x--) {
				if (dumpedDataEOF.get(x).quantity == 0) {
           			System.out.println("mySqlDataDump=====> removing 0 quantity item:  " + dumpedDataEOF.get(x).title);						            			
           			dumpedDataEOF.remove(x);
				}
			}        
		}

        System.out.println("dumpedDataEOF size = " + dumpedDataEOF.size());
		
	    if (dumpedDataEOF.size() > 0) {
	    	
	    	System.out.println("dumpedDataEOF[0].barcode = " + dumpedDataEOF.get(0).barcode);
	
	        System.out.println("dumpedDataEOF[0].title = " + dumpedDataEOF.get(0).title);
	        System.out.println("dumpedDataEOF[0].publisher = " + dumpedDataEOF.get(0).publisher);
	        System.out.println("dumpedDataEOF[0].section = " + dumpedDataEOF.get(0).section);
	        System.out.println("dumpedDataEOF[0].quantity = " + dumpedDataEOF.get(0).quantity);
		
			for(int i=0; i < dumpedDataEOF.size(); i++) {
		        System.out.println("in dumpedDataEOF loop");
		        System.out.println("dumpedDataEOF title = " + dumpedDataEOF.get(i).title);
	            
	        	System.out.println("Building mySqlString and i = " + i);
	        	
	        	// Each item becomes barcode|title|price|publisher|section|quantity@@. For example,
	        	// two copies of one book give "978...|Title|5.99|Pub|FIC|2@@", and the items are
	        	// concatenated in list order.
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).barcode).concat("|");
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).title).concat("|");
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).price).concat("|");
	
	        	System.out.println("Building mySqlString 1 so far = " + mySqlString);
	
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).publisher).concat("|");
	
	        	System.out.println("Building mySqlString 2 so far = " + mySqlString);
	
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).section).concat("|");
	
	        	System.out.println("Building mySqlString 3 so far = " + mySqlString);
	
	        	mySqlString = mySqlString.concat(String.valueOf(dumpedDataEOF.get(i).quantity)).concat("@@");
	        	
	        }

	            System.out.println("=======> inventory EOF data to send to mysql = " + mySqlString);
	            System.out.println("=======> inventory EOF data to send to mysql = " + mySqlString);
	            System.out.println("=======> inventory EOF data to send to mysql = " + mySqlString);
	        	
	    }
	
	     // Every single quote in the whole payload is doubled, so "Charlotte's" is sent as
	     // "Charlotte''s".
	     if (mySqlString.contains("'")) {
	  	   mySqlString = mySqlString.replace("'", "''");
	  	  }
			
	
	   String type = "inventoryEOF";
	   BackgroundWorker backgroundWorker = new BackgroundWorker (this);
	   // The upload runs even when nothing was read, in which case an empty payload is sent.
	   backgroundWorker.execute(type, schoolName + "EOF", fullSchoolName, uniqueAddress, mySqlString);
	
	    // Code called after finishing background task
	    backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished () {
	
	     @Override
	        public void OnTaskFinishedEvent (String result) {
	                // Result is the string message from the finished BackgroundWorker
	
	     System.out.println("MainActivity EOF and in onTaskFinishedEvent!  result = " + result);
	     System.out.println("MainActivity EOF and in onTaskFinishedEvent!  result = " + result);
	     System.out.println("MainActivity EOF and in onTaskFinishedEvent!  result = " + result);
	
	     if (result.contains("Insert FAIL") || result.contains("Delete FAIL")) {
	
	      if (result.contains("Delete FAIL")) {
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Delete FAILURE in result!");
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Delete FAILURE in result!");
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Delete FAILURE in result!");
	
	      } 
	
	      if (result.contains("Insert FAIL")) {
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Insert FAILURE in result!");
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Insert FAILURE in result!");
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Insert FAILURE in result!");
	
	      } 
	
	     } else {
	       System.out.println("MainActivity EOF and in onTaskFinishedEvent!  All SUCCESS in result!");
	       System.out.println("MainActivity EOF and in onTaskFinishedEvent!  All SUCCESS in result!");
	       System.out.println("MainActivity EOF and in onTaskFinishedEvent!  All SUCCESS in result!");
	
	     }
	    	 
	     // The file upload starts whether the inventory result reported a failure or not, so the
	     // two uploads always run one after the other.
	     uploadFiles();
	
	 } }); // end of on task executed on completion and checking for success
	
		System.out.println("MySQLDataDumpEOF--leaving!!");
	
	}  // End of MySQLDataDumpEOF
	
/**
 * The result text from the upload is shown as-is in a dialog, and OK only dismisses it.
 */
public void uploadFiles() {
	    	    	
	        String type = "upload";
	        BackgroundWorker backgroundWorker = new BackgroundWorker (this);
	        backgroundWorker.execute(type, schoolName, fullSchoolName);

	        // Code called after finishing background task
	        backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished () {
	
	        @Override
	        public void OnTaskFinishedEvent (String result) {
	                // Result is the string message from the finished BackgroundWorker
	             System.out.println("return from upload and result = " + result);
	
	             AlertDialog.Builder uploadResults = new AlertDialog.Builder(MainActivity.this);

	             uploadResults.setTitle("File Upload Results:");
	             uploadResults.setMessage(result);
	             uploadResults.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           
					public void onClick(DialogInterface dialog, int which) {
	                        	           		    System.out.println("Just posted uploaded files results");											
									}
	             }); // end of uploadResults.setPositiveButton
	
	             uploadResults.show();
	
	        }
	      });
	   
	 }  // End of uploadFiles

/**
 * This works like uploadFiles but uses the "reorder" task type and its own dialog title.
 */
public void uploadReorder() 	{
    	    	
       String type = "reorder";
       BackgroundWorker backgroundWorker = new BackgroundWorker (this);
       backgroundWorker.execute(type, schoolName, fullSchoolName);

       // Code called after finishing background task
       backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished () {

       @Override
       public void OnTaskFinishedEvent (String result) {
               // Result is the string message from the finished BackgroundWorker
            System.out.println("return from upload reorder and result = " + result);

            AlertDialog.Builder uploadResults = new AlertDialog.Builder(MainActivity.this);

            uploadResults.setTitle("Reorder Upload Results:");
            uploadResults.setMessage(result);
            uploadResults.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          
				public void onClick(DialogInterface dialog, int which) {
                       		    System.out.println("Just posted uploaded reorder files results");											
								}
            }); // end of uploadResults.setPositiveButton

            uploadResults.show();

       }
     });
  
} // End of uploadReorder

public void writeToTaxFile() {
		Log.v("in WriteToTaxFile", Integer.toString(updateTaxInfo));

   	try {
       		 // This writes one value per line in a fixed order: tax rate, school name, full school
       		 // name, discount, card flag, receipt count, and last inventory upload. That order is
       		 // the file layout. MODE_PRIVATE overwrites the whole file on each save.
       		 FileOutputStream fos = openFileOutput(taxFile, Context.MODE_PRIVATE);
       		 fos.write(Double.toString(taxrate).getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(schoolName.getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(fullSchoolName.getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(Double.toString(discount).getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(creditCardEnabledFlag.getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(Integer.toString(numberOfReceipts).getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(lastInventoryUpload.getBytes()); 
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.close();
   	}
	 catch (Exception e) {
			Log.v("WriteToTaxFile", "error opening taxrate file");
   	}

}

public void setDonationAmount() {
	System.out.println("in setDonationAmount");     	
   	try {
       		 // This overwrites the file with a single line holding the current total.
       		 FileOutputStream fos = openFileOutput(donationsFileName, Context.MODE_PRIVATE);
       		 fos.write(String.valueOf(donationTotal).getBytes());
       		 fos.write(System.getProperty("line.separator").getBytes());
       		 fos.close();
	       	 System.out.println("just saved donationTotal to donationsFileName and donationtotal = " + donationTotal);
   	}
    catch (Exception e) {
    	System.out.println("error trying to write to donation file in setDonationAmount");
    }

}  // end of setDonationAmount

public void getDonationAmount() {
	System.out.println("in getDonationAmount");
	String donationLine;	
	
	    try {
	    	FileInputStream fis = openFileInput(donationsFileName);
	    	
	    	if (fis != null) {	            
	    		InputStreamReader isr = new InputStreamReader(fis);
	            BufferedReader br = new BufferedReader(isr);	            
	            donationLine = br.readLine();	    
	            // When the file holds several lines, the last parsed value wins.
	            while (donationLine != null) {
	            	donationTotal = Double.parseDouble(donationLine);
	            	System.out.println("reading donationsfile and donationTotal now = " + donationTotal);
	            	donationLine = br.readLine();	            						            
	            }	            
	        } else {
	        	donationTotal = 0.00;
	        }
	    	fis.close();
	    
        } catch (IOException e) {
        	System.out.println("error reading donationsfile");
        	donationTotal = 0.00;
        }   
	    // tempDonationTotal is reset from the loaded total on every call, including when the read
	    // failed and the total is zero.
	    tempDonationTotal = donationTotal * 100.0 / 100.0;
}  // end of getDonationAmount

public void fileCopy() throws IOException
{

    ArrayList<String> receiptLines = new ArrayList<String>();
    
    File docsFolder = new File(Environment.getExternalStorageDirectory() + "/BFBF/Receipts");
    
    boolean isPresent = true;
    // A failed mkdirs is only logged through isPresent. The write below then fails and is caught.
    if (!docsFolder.exists()) {
        isPresent = docsFolder.mkdirs();
    } 
    System.out.println("===============> in filecopy and receipts folder name = " + docsFolder);
    System.out.println("=================>  in filecopy and isPresent = " + isPresent);
    // will create the file in the above directory
    File newFile = new File(docsFolder.getAbsolutePath(),schoolName.concat("ReceiptsDaily").concat(uniqueAddress).concat(".txt"));

    try {
	    	FileInputStream fis = openFileInput(receiptsFileName);
	    	
	    	System.out.println("===============> in filecopy and receipts newfile name = " + newFile);
	    	
			if (fis != null) {	            
	    		InputStreamReader isr = new InputStreamReader(fis);
	            BufferedReader br = new BufferedReader(isr);
	            
	            String line = br.readLine();    
	            while (line != null) {
	            	
	            	line = line.concat("\n");
	            	receiptLines.add(line);
	            	
	            	line = br.readLine();	            						            
	            }	
	            
	        }

	    	fis.close();
	    
    }
    catch (IOException e) {
			Log.v("Error", "Copying receipts file to myFiles");		
			}

    try 
    { 
    	
    	// FileWriter replaces any earlier copy with the same name rather than appending to it.
    	BufferedWriter writer = new BufferedWriter(new FileWriter(newFile));
    	
    	// Every line read is written. With no lines the file is left empty.
    	for (int i=0; i<receiptLines.size(); i++) {
    		writer.write(receiptLines.get(i));
    	}
    
    writer.close();

    } 
    catch (IOException e) {
		Log.v("Error", "error pasting to receipts file in bfbf folder");		

    }   

    // Copy the reorder file
    docsFolder = new File(Environment.getExternalStorageDirectory() + "/BFBF");

    // The list is reused for the reorder lines, so it must be emptied first or receipt lines would
    // be copied into the reorder file.
    receiptLines.clear();
    
    // will create the file in the above directory
    newFile = new File(docsFolder.getAbsolutePath(),schoolName.concat("REORDERSDaily").concat(uniqueAddress).concat(".txt"));
    
    try {
    	
    	System.out.println("===============> in filecopy and reorder newfile name = " + newFile);
    	
    	FileInputStream fis = openFileInput(reorderFileName);
    	
		if (fis != null) {	            
    		InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            
            String line = br.readLine();    
            while (line != null) {
            	
            	line = line.concat("\n");
            	receiptLines.add(line);
            	
            	line = br.readLine();	            						            
            }		            
        }
    	fis.close();
    	
    }
    catch (IOException e) {
		Log.v("Error", "Copying reorder file to myFiles");
		}

    try 
    { 
    	
    	BufferedWriter writer = new BufferedWriter(new FileWriter(newFile));
    	
    	// As with receipts, every reorder line read is copied.
    	for (int i=0; i<receiptLines.size(); i++) {
    		writer.write(receiptLines.get(i));
    	}
    
    writer.close();

    } 
    catch (IOException e) {
		Log.v("Error", "error pasting to reorder file in bfbf folder");		
    }

}


	public void addToCart() {

		TextView displayTextShoppingCart = (TextView) findViewById(R.id.shopping_cart_display_area);
		
		// Inserting at shoppingCartIndex appends only while the counter equals the list size. The
		// other methods read the cart by this counter, so the two must move together.
		shoppingCartArray.add(shoppingCartIndex, lastFound);
		shoppingCartIndex++;

		displayTextShoppingCart.setText("Contents of Shopping Cart");
	}
    
    /**
     * Returns the summed price of the cheaper book in each pair of eligible items and sets each
     * book's free count. bogoArray is rebuilt on every call.
     */
    public static double findFreeBooks() {
	
    	double totalFreebies = 0.00;
    	int bookInforIndex = 0;
    	int done = 0;
    	int bogoCount = 0;
    	
        	bogoArray.clear();
	    	for (int i = 0; i < shoppingCartIndex; i++) {
	            bookInforIndex = shoppingCartArray.get(i);
	            System.out.println("==============> title = " + bookList.get(bookInforIndex).title);
	            // Items with these barcodes, or titled Donation in any case, are never paired for
	            // free books. The same list appears twice more in displayCart. All copies must
	            // match, or the freed prices and the taxable subtotal disagree.
	            if (!bookList.get(bookInforIndex).barcode.equals("000000002004") && !bookList.get(bookInforIndex).barcode.equals("000000003001")
	            		 && !bookList.get(bookInforIndex).barcode.equals("000000004008") && !bookList.get(bookInforIndex).barcode.equals("000000005005")
	            		 && !bookList.get(bookInforIndex).barcode.equals("000000010009") && !bookList.get(bookInforIndex).barcode.equals("000000015004")
	            		 && !bookList.get(bookInforIndex).barcode.equals("000000020008")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014001006") && !bookList.get(bookInforIndex).barcode.equals("800014002003")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014003000") && !bookList.get(bookInforIndex).barcode.equals("800014004007")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014005004")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014010008") && !bookList.get(bookInforIndex).barcode.equals("800014015003")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014020007") 
	        		  && !bookList.get(bookInforIndex).title.equalsIgnoreCase("Donation")) {
	                bogoArray.add (Double.parseDouble(bookList.get(bookInforIndex).price));
	            System.out.println("===========> just added this price to possible bogo" + bookList.get(bookInforIndex).price);
	            }
	            else
	            	System.out.println("getFreeBooks -- Found gift certificate or donation");

	            	// This runs for every cart item, not only the excluded ones, because the else
	            	// covers only the print above. Every free count is therefore cleared before
	            	// pairing starts again.
	            	bookList.get(bookInforIndex).free = 0;
	             System.out.println("===========> bookList.get(bookInforIndex).free = " + bookList.get(bookInforIndex).free);
	    	}
	        System.out.println("============> size of bogoArray = " + bogoArray.size());
	        int numberOfFreebies = (bogoArray.size())/2;
	        System.out.println("===========> numberOfFreebies = " + numberOfFreebies);
	        Collections.sort(bogoArray);
	        Collections.reverse(bogoArray);
	        // prices are sorted high to low: dropping one and taking the next makes the cheaper book of each pair free
	        for (int j = 0; j < numberOfFreebies; j++) {
	        	// Prices are sorted high to low, so removing index j and then reading index j
	        	// takes the second of each pair. With [10, 8, 6, 4, 2] and two freebies, 10 and
	        	// then 6 are removed, 8 and 4 are added to totalFreebies, and [8, 4, 2] is left.
	        	bogoArray.remove(j);
	        	System.out.println("===========> addinging this price to totalfreebies = " + String.valueOf(bogoArray.get(j)));
	        	totalFreebies += bogoArray.get(j);
	        }
	        // An odd count leaves the unpaired cheapest price at the end. Removing it leaves
	        // bogoArray holding exactly the freed prices, [8, 4] in the example, and the next loop
	        // hands these out to cart slots.
	        if (bogoArray.size() > numberOfFreebies)
	        	bogoArray.remove(bogoArray.size()-1);
	       
	        System.out.println("===========> totalFreebies = " + totalFreebies);
	        System.out.println("===========> bogoArray.size now = " + bogoArray.size());
	       
	        // This walks the cart newest first, in the same order as the listing in displayCart,
	        // which decrements free as it prints. Each increment here happens on a slot holding
	        // that book, so the listing brings every count back to zero.
	        for (int reverseIndex = (shoppingCartIndex - 1); reverseIndex >= 0; reverseIndex--) {
	            bookInforIndex = shoppingCartArray.get(reverseIndex);
	            if (!bookList.get(bookInforIndex).barcode.equals("000000002004") && !bookList.get(bookInforIndex).barcode.equals("000000003001")
	               		 && !bookList.get(bookInforIndex).barcode.equals("000000004008") && !bookList.get(bookInforIndex).barcode.equals("000000005005")
	               		 && !bookList.get(bookInforIndex).barcode.equals("000000010009") && !bookList.get(bookInforIndex).barcode.equals("000000015004")
	               		 && !bookList.get(bookInforIndex).barcode.equals("000000020008")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014001006") && !bookList.get(bookInforIndex).barcode.equals("800014002003")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014003000") && !bookList.get(bookInforIndex).barcode.equals("800014004007")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014005004")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014010008") && !bookList.get(bookInforIndex).barcode.equals("800014015003")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014020007")
	            		 && !bookList.get(bookInforIndex).title.equalsIgnoreCase("Donation")) {
	            	done = 0;
	            	   if (numberOfFreebies > 0) {
	            		   System.out.println("findFreeBooks bogoArray.size = " + bogoArray.size());
	            		   // The done flag stops at the first match, so each cart slot uses up at
	            		   // most one freed price. Matching is by price, so any book carrying a
	            		   // freed price can be marked. free is counted per bookList entry, so a
	            		   // book scanned twice can reach 2.
	            		   for (bogoCount = 0; bogoCount < (bogoArray.size()) && done == 0; bogoCount++) {
	            			   System.out.println("findFreeBooks bogoCount = " + bogoCount);
	            			   System.out.println("findfreebooks bookList(bookInforIndex) price = " + Double.parseDouble(bookList.get(bookInforIndex).price));
	                   		   System.out.println("findfreebooks bogoArray(bogoCount) = " + String.valueOf(bogoArray.get(bogoCount)));
	                   		   System.out.println("findfreebooks bookList(reverseIndex) price = " + Double.parseDouble(bookList.get(bookInforIndex).price));
	                   		   System.out.println("findfreebooks bookinfoindex = " + bookInforIndex);
	            			   // Both sides are parsed from the same price strings, so an exact
	            			   // double comparison matches equal prices.
	            			   if (Double.parseDouble(bookList.get(bookInforIndex).price) == bogoArray.get(bogoCount)) {
	            				   System.out.println("setting free flag on " + bookList.get(bookInforIndex).title);
	            				   System.out.println("bogoCount = " + bogoCount);
	            				   bookList.get(bookInforIndex).free = bookList.get(bookInforIndex).free + 1;
	            				   System.out.println("if the free field set to 1:  " + bookList.get(bookInforIndex).free);
	            				   done = 1;
	               		        bogoArray.remove(bogoCount);
	               		     System.out.println("just removed ---> " + bogoCount);
	            			   }
	            		   }
	            	   }
	            }
	            else {
	            	 System.out.println("adding giftcertificate or donation to subtotal");
	            }
	        }
	     
	return totalFreebies;
     
    }

	/**
	 * The total is computed twice: once for the heading, then again while listing the items with
	 * tax and round-up. This also rewrites editArray and consumes the free counts set by
	 * findFreeBooks.
	 */
	public void displayCart() {

		int i = 0;

		int bookInforIndex = 0;	
		double totalFreebies = 0.0;
		double subtotal = 0.0;
		double nonTaxSubtotal = 0.0;
		double total = 0.0;
		double tax = 0.0;
     	
		TextView displayTextShoppingCart = (TextView) findViewById(R.id.shopping_cart_display_area);
		   
		 if (isBogo == 1) {
			totalFreebies = findFreeBooks();
		}


		for (i = 0; i < shoppingCartIndex; i++) {
            bookInforIndex = shoppingCartArray.get(i);
            System.out.println("==============> title = " + bookList.get(bookInforIndex).title);
            // Excluded items go to nonTaxSubtotal, which is added only after discount and tax are
            // applied.
            if (!bookList.get(bookInforIndex).barcode.equals("000000002004") && !bookList.get(bookInforIndex).barcode.equals("000000003001")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000004008") && !bookList.get(bookInforIndex).barcode.equals("000000005005")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000010009") && !bookList.get(bookInforIndex).barcode.equals("000000015004")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000020008")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014001006") && !bookList.get(bookInforIndex).barcode.equals("800014002003")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014003000") && !bookList.get(bookInforIndex).barcode.equals("800014004007")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014005004")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014010008") && !bookList.get(bookInforIndex).barcode.equals("800014015003")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014020007") 
        		  && !bookList.get(bookInforIndex).title.equalsIgnoreCase("Donation")) {
                subtotal += Double.parseDouble(bookList.get(bookInforIndex).price);   
            }
            else {
            	nonTaxSubtotal += Double.parseDouble(bookList.get(bookInforIndex).price);
                Log.v("MainActivity", "Found gift certificate");
            }    		
		}
		
		System.out.println("===========> totalFreebies = " + totalFreebies);
        System.out.println("===========> subtotal did = " + subtotal);
		subtotal = subtotal - totalFreebies;
		  System.out.println("===========> now subtotal = " + subtotal);
		
		if (applyDiscount == 1) {
			// taxrate is a multiplier, where 1 means no tax. Multiplying and dividing by 100 does
			// not round; rounding happens only where the total is formatted.
			total = ((1-discount) * subtotal * taxrate * 100) / 100;
		} else {
			total = (taxrate * subtotal * 100) / 100;
		}
		total = total + nonTaxSubtotal;

		
		if (MainActivity.roundUpDonationToggleSwitch == 1) {
			// With a total of 23.47 the fraction is 0.47, the donation is 0.53 and the total
			// becomes 24.00. A whole-dollar total gives no donation.
			fractional_part = total % 1;
	    	if (round(fractional_part, 2) > 0.00) {
	    		round_up_donation = round(1 - fractional_part, 2);
	    	} else {
	    		round_up_donation = 0.00;
	    	}
			System.out.println("round up for charity fractional part = " + fractional_part );
		   	System.out.println("round up for charity donation part = " + round_up_donation );
	    	System.out.println("total before rounding up = " + total);
	    	total = round((total + round_up_donation), 2);
	    	System.out.println("total with rounded up donation added to it = " + total);
		}
		
	    // Locale.US keeps a dot as the decimal separator whatever the device locale. The subtotal
	    // lines below use the default locale instead.
	    retainTotal = String.format(Locale.US, "%.2f", total);
		
	    // The listing pass below adds the same amounts up again, so both sums start from zero.
	    subtotal = 0;
	    nonTaxSubtotal = 0;

		String headingString = "Contents of Shopping Cart           Items in cart: "
				.concat(Integer.toString(shoppingCartIndex))
				.concat("          ")
				.concat("Total=$").concat(retainTotal)
				.concat("    \n\n");

		SpannableString ss1 = new SpannableString(headingString);
        // The span end is fixed at 79. setSpan throws if that end lies past the heading's last
        // character, so the heading must stay at least that long.
        ss1.setSpan(new RelativeSizeSpan(1.5f), 0,79, 0); // set size
  
        displayTextShoppingCart.setText(ss1);
        


		// Exactly one entry is added per pass of the loop below, so index i always names the entry
		// just added.
		editArray.clear();
		Log.v("displaycart", "shoppingCartIndex = " + shoppingCartIndex);
		Log.v("displaycart", "shoppingCartArray.size = " + shoppingCartArray.size());
        i = 0;
		for (int reverseIndex = (shoppingCartIndex - 1); reverseIndex >= 0; reverseIndex--) {
			Log.v("displaycart", "i = " + i );
			Log.v("displaycart", "reverseIndex = " + reverseIndex );

			bookInforIndex = shoppingCartArray.get(reverseIndex);
			Log.v("displaycart", "bookinfoindex = " + bookInforIndex );

            
            
            if (!bookList.get(bookInforIndex).barcode.equals("000000002004") && !bookList.get(bookInforIndex).barcode.equals("000000003001")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000004008") && !bookList.get(bookInforIndex).barcode.equals("000000005005")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000010009") && !bookList.get(bookInforIndex).barcode.equals("000000015004")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000020008")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014001006") && !bookList.get(bookInforIndex).barcode.equals("800014002003")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014003000") && !bookList.get(bookInforIndex).barcode.equals("800014004007")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014005004")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014010008") && !bookList.get(bookInforIndex).barcode.equals("800014015003")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014020007") 
        		  && !bookList.get(bookInforIndex).title.equalsIgnoreCase("Donation")) {
                subtotal += Double.parseDouble(bookList.get(bookInforIndex).price);
            }
            else {
            	System.out.println("adding giftcertificate or donation to subtotal");
                nonTaxSubtotal += Double.parseDouble(bookList.get(bookInforIndex).price);
            }
            displayTextShoppingCart.append("\n");
             System.out.println("DisplayCart booklist book = " + bookList.get(bookInforIndex).title);
            if (bookList.get(bookInforIndex).free > 0) {
            	System.out.println(" Found a free book --- bookList.get(bookInfoIndex).title = " + bookList.get(bookInforIndex).title);
            	    System.out.println("free book free flag = " + bookList.get(bookInforIndex).free + "dana");
    				editArray.add(String.format("%-50s %s %s%n %-90s%n",
    						bookList.get(bookInforIndex).barcode + "     *FREE* " + bookList.get(bookInforIndex).title,
    						"$", bookList.get(bookInforIndex).price,
    						"     SECTION: " + bookList.get(bookInforIndex).section
    							+ "  READING LEVEL: " + bookList.get(bookInforIndex).readingLevel
    							+ "  AUTHOR: " + bookList.get(bookInforIndex).author));
    				// Free books are taken out here, so subtotal ends equal to the first pass's
    				// subtotal less totalFreebies.
    				subtotal -= Double.parseDouble(bookList.get(bookInforIndex).price);
    		    bookList.get(bookInforIndex).free = bookList.get(bookInforIndex).free - 1;
            }
            else {
            	 System.out.println("Pay full price book --- bookList.get(bookInfoIndex).title = " + bookList.get(bookInforIndex).title);
            	    System.out.println("full price book free flag = " + bookList.get(bookInforIndex).free + "dana");
    				editArray.add(String.format("%-50s %s %s%n %-90s%n",
    						bookList.get(bookInforIndex).barcode + "     " + bookList.get(bookInforIndex).title,
    						"$", bookList.get(bookInforIndex).price,
    						"     SECTION: " + bookList.get(bookInforIndex).section
    							+ "  READING LEVEL: " + bookList.get(bookInforIndex).readingLevel
    							+ "  AUTHOR: " + bookList.get(bookInforIndex).author));
            }
			displayTextShoppingCart.append(editArray.get(i));

		i++;
		}

		if (shoppingCartIndex > 0) 

		{
			displayTextShoppingCart.append("\n");
			displayTextShoppingCart.append("              subtotal = ");
			displayTextShoppingCart.append("$");
			displayTextShoppingCart.append(String.format("%.2f", (subtotal * 100) / 100));
			displayTextShoppingCart.append("       non-taxable subtotal = $");
			displayTextShoppingCart.append(String.format("%.2f", (nonTaxSubtotal * 100) / 100));
			if (applyDiscount == 1) {
				displayTextShoppingCart.append("\n");
				displayTextShoppingCart.append("              discount = ");
				displayTextShoppingCart.append("$");
				displayTextShoppingCart.append(String.format("%.2f", (subtotal*discount * 100) / 100));
				// With subtotal 20, discount .10 and taxrate 1.08, tax is 0.9 × 20 × 0.08 = 1.44
				// and the total before non-taxable items is 19.44.
				tax = ((1-discount) * subtotal * (taxrate - 1));
				total = ((1-discount) * subtotal * taxrate * 100) / 100;
			} else {
				tax = (subtotal * (taxrate - 1));
				total = (taxrate * subtotal * 100) / 100;
			}
			total = total + nonTaxSubtotal;
			
			
			if (MainActivity.roundUpDonationToggleSwitch == 1) {
		    	// round_up_donation is not recomputed here. It keeps the value from the first pass
		    	// above, which sees the same subtotal.
		    	if (round(round_up_donation, 2) > 0.00) {
			    	total = round((total + round_up_donation), 2);
			    	displayTextShoppingCart.append("\n       round-up donation = ");
					displayTextShoppingCart.append(String.format("%.2f", round_up_donation));
			    }
			}
			
			displayTextShoppingCart.append("\n                taxrate = ");
			displayTextShoppingCart.append(String.format("%.4f", taxrate));
			displayTextShoppingCart.append("\n                      tax = $");
			displayTextShoppingCart.append(String.format("%.2f", tax));
			displayTextShoppingCart.append("\n               TOTAL = $");
			displayTextShoppingCart.append(String.format("%.2f", total));
			retainTotal = String.format(Locale.US, "%.2f", total);
		} 
		
	}
	
	/**
	 * Searches only the first bookDataIndex entries and returns the index of the first barcode
	 * match, or 999999 when nothing matches; the incoming lastBookFound is never returned. A
	 * result line is written to editText2 in both cases.
	 */
	public int lookup(String scannedBarcode, int bookDataIndex, int lastBookFound, EditText editText2) {
		
		int x = 0;
		boolean NOT_FOUND = true;
		
		Log.v("lookup", "scannedBarcode = " + scannedBarcode);
		
        // This scanned code is looked up under the shorter stored barcode.
        if (scannedBarcode.equals("954011111110"))
            scannedBarcode = "95401111110";
		
	    if (bookDataIndex > 0) {
	    	
	    while ((x < bookDataIndex) && (NOT_FOUND)) {
	    	
			if (bookList.get(x).barcode.equals(scannedBarcode)) {
				NOT_FOUND = false;
				lastBookFound = x;
				String resultText2 = scannedBarcode + "    " + bookList.get(x).title + "    " + bookList.get(x).price;
				editText2.setText(resultText2);
			}
			x++;
		}

		}  else {
			// With no data the alert is shown, and the not-found text below is written as well.
			alertMessage("No Data");
		}
		if (NOT_FOUND) {
			String resultText2 = scannedBarcode + "    ITEM NOT FOUND";
			editText2.setText(resultText2);
			lastBookFound = 999999;
		}
		return lastBookFound;
	}


public void printReceipt(){
	    double nonTaxSubtotal = 0.0;
	    String outputLine = " ";
	    double refundedTax = 0.0;
		
	    double thisTransactionDonationTotal = 0.0;
	    double thisTransactionGCTotal = 0.0;

	    Log.v("MainActivity", "in printReceipt and retaintTotal = " + retainTotal);
			double subtotal = 0.0;
		    double totalFreebies = 0.0;
		    double addedTax = 0.0;
			// Any exception in this block, including a price that Double.parseDouble rejects, ends
			// up in the catch at the bottom and stops the receipt and report writes. The reprint
			// copy, donation update and resets after the block still run.
			FileOutputStream fos = null;
			try {
	       asyncCount=1;
	       // asyncArray is not allocated here and is indexed with no bounds checks, so it must
	       // already have a slot for every receipt line. Slot 0 is kept for the final line count.
	       asyncArray[0] = "0"; //will hold final number of elements of asyncArray array
				fos = openFileOutput(receiptsFileName, Context.MODE_APPEND);
				java.util.Date d = new java.util.Date();
				fos.write(System.getProperty("line.separator").getBytes());
				fos.write(System.getProperty("line.separator").getBytes());
				fos.write("********************************\n".getBytes());
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy  HH:mm:ss", Locale.US);
				SimpleDateFormat smallDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
				String reportLine = smallDateFormat.format(d);
				prepaidsLine = dateFormat.format(d);
				prepaidsLine = prepaidsLine.concat("\n");
		        String todaysDate[] = reportLine.split("\\-");
				fos.write(dateFormat.format(d).getBytes());
				fos.write(" ".getBytes());
				fos.write(uniqueAddress.getBytes());
				asyncArray[asyncCount]="********************************\n";
				asyncArray[asyncCount+1]="*      Acme Reading Events     *\n";
				asyncArray[asyncCount+2]="*    Example Learning Group    *\n";
				asyncArray[asyncCount+3]="*             Inc.             *\n";
				asyncArray[asyncCount+4]="********************************\n\n";
				asyncCount=asyncCount+5;
				asyncArray[asyncCount]=dateFormat.format(d).concat(" ").concat(uniqueAddress).concat("\n");
				asyncCount=asyncCount+1;
				
				fos.write(System.getProperty("line.separator").getBytes());
				//save schoolName to this file as School Line 1
				fos.write(schoolName.getBytes());	
				asyncArray[asyncCount]=schoolName.concat("\n");
				asyncCount=asyncCount+1;
				asyncArray[asyncCount]=fullSchoolName.concat("\n\n");
				asyncCount=asyncCount+1;
				
				fos.write(System.getProperty("line.separator").getBytes());
				//save fullSchoolName to this file as School Line 2
				fos.write(fullSchoolName.getBytes());	
				fos.write(System.getProperty("line.separator").getBytes());

				
				    // Free books are only worked out for a sale, not for a void or refund, and
				    // only when isBogo is 1.
				    if(voidRefund == 0 && isBogo == 1){
				    	System.out.println("MainActivity--voidRefund=0 and isBogo=1" );
				    	totalFreebies = findFreeBooks();
				    }

				    System.out.println("in PrintReceipt and shoppingCartIndex = " + shoppingCartIndex);
				    System.out.println("in PrintReceipt and shoppingCartArray size = " +shoppingCartArray.size());

                    // adding round up of round_up_donation
                    if (round(round_up_donation, 2) > 0 )
                    {
                        BookInfo newRoundUpDonationItem = new BookInfo();
                        // String.valueOf of the double is left-padded with '0' to 13 characters.
                        // For example, 0.37 becomes "0000000000.37".
                        newRoundUpDonationItem.barcode = StringUtils.leftPad(String.valueOf(round_up_donation), 13, "0");
                        newRoundUpDonationItem.title =  "Round-Up Donation";
                        newRoundUpDonationItem.price = String.valueOf(round_up_donation);
                        newRoundUpDonationItem.section = "-----";
                        newRoundUpDonationItem.readingLevel = "-----";
                        newRoundUpDonationItem.author = "-----";
                        newRoundUpDonationItem.series = "-----";
                        newRoundUpDonationItem.publisher = "-----";
                        newRoundUpDonationItem.free = 0;
                        bookList.add(newRoundUpDonationItem);
                        index = bookList.size();
                        index = index - 1;
                        lastFound = index;
                        shoppingCartArray.add(index);
                        shoppingCartIndex++;
                    }

				    // The loop runs to shoppingCartIndex, not shoppingCartArray.size(), so the two
				    // must agree. Anything that adds to the cart has to bump both, as the round-up
				    // step above does.
				    for (int pos = 0; pos < shoppingCartIndex; pos++) {    				    	
				    	int value = shoppingCartArray.get(pos);

						  // Cart items with these barcodes, or titled "Donation" or "Round-Up
						  // Donation", go to nonTaxSubtotal instead of the taxed subtotal. The
						  // else branch counts those not titled as donations toward
						  // thisTransactionGCTotal.
						  if (!(bookList.get(value).barcode.equals("000000002004")) 
						    	&& !(bookList.get(value).barcode.equals("000000003001"))
						    	&& !(bookList.get(value).barcode.equals("000000004008"))
						    	&& !(bookList.get(value).barcode.equals("000000005005"))
						    	&& !(bookList.get(value).barcode.equals("000000010009"))
							    && !(bookList.get(value).barcode.equals("000000015004"))
							    && !(bookList.get(value).barcode.equals("000000020008"))
							    && !(bookList.get(value).barcode.equals("800014001006"))
							    && !(bookList.get(value).barcode.equals("800014002003"))
							    && !(bookList.get(value).barcode.equals("800014003000"))
							    && !(bookList.get(value).barcode.equals("800014004007"))
							    && !(bookList.get(value).barcode.equals("800014005004"))
							    && !(bookList.get(value).barcode.equals("800014010008"))
							    && !(bookList.get(value).barcode.equals("800014015003"))
							    && !(bookList.get(value).barcode.equals("800014020007"))
							    && !(bookList.get(value).title.equalsIgnoreCase("Donation"))
							    && !(bookList.get(value).title.equalsIgnoreCase("Round-Up Donation")))
				    		{
				    	  subtotal = subtotal + Double.parseDouble(bookList.get(value).price);
				    	  System.out.println("subtotal = " + subtotal);
				    	}
				    	  else{
							  nonTaxSubtotal = nonTaxSubtotal + Double.parseDouble(bookList.get(value).price);
							  Log.v("MainActivity","in PrintReceipt -- Found gift certificate or donation");

				    		  System.out.println("subtotal = " + subtotal);
				    		  	if (bookList.get(value).title.equalsIgnoreCase("Donation") || bookList.get(value).title.equalsIgnoreCase("Round-Up Donation")){
							    	  System.out.println("PrintReceipt and found a donation");
                                    thisTransactionDonationTotal = thisTransactionDonationTotal
                                            + Double.parseDouble(bookList.get(value).price);
							    	  updateTaxInfo = 1;
					    		  }
							  else
                                  thisTransactionGCTotal = thisTransactionGCTotal + Double.parseDouble(bookList.get(value).price);
					      }
				      
					  System.out.println("********************** todaysDate[0] = " + todaysDate[0]);
					  System.out.println("********************** todaysDate[1] = " + todaysDate[1]);
					  System.out.println("********************** todaysDate[2] = " + todaysDate[2]);
					 
					  String Cost="";
					  // A book with free > 0 prints as *FREE* and always gets the "#" prefix, even
					  // during a refund. Its price is still added to subtotal; the total from
					  // findFreeBooks is subtracted afterwards.
					  if(bookList.get(value).free > 0) {
						  System.out.println("free is > 0");
					  	Cost = String.format("%-50s %s %s%n", bookList.get(value).barcode + "     *FREE* " + bookList.get(value).title, "$", bookList.get(value).price);
					  	Cost = "#".concat(Cost);
					  	System.out.println("PrintReceipt - found free book:  " + Cost);
					  	asyncArray[asyncCount]="$".concat(bookList.get(value).price).concat("     *FREE* ").concat(bookList.get(value).title).concat("\n");
					  	//reduce bookList.free count
					  	bookList.get(value).free = bookList.get(value).free-1;
					  }
					  else{
						  Cost = String.format("%-50s %s %s%n", bookList.get(value).barcode + "     " + bookList.get(value).title, "$", bookList.get(value).price);
						  // In the receipts file, lines for sold items start with "#" and lines
						  // for refunded items start with "-#".
						  if(voidRefund == 0){
							  Cost = "#".concat(Cost);
							  System.out.println("PrintReceipt - found book for receipt:  " + Cost);
						  }
						  else{
							  Cost = "-#".concat(Cost);
							  System.out.println("PrintReceipt - found refunded book for receipt:  " + Cost);							  
						  }
					  	asyncArray[asyncCount]="$".concat(bookList.get(value).price).concat("     ").concat(bookList.get(value).title).concat("\n");
					  }
					  System.out.println("PrintReceipt - writing this to file:  " + Cost);

					  fos.write(Cost.getBytes());
					  asyncCount=asyncCount+1;
				    }
				    gotPrepaidOrder = 0;
				    System.out.println("printreceipt subtotal = " + subtotal); 
				    //subtract the free books from subtotal 
				    subtotal = subtotal - totalFreebies;
				    System.out.println("printreceipt now subtotal minus freebies = " + subtotal); 
				    if (voidRefund==0){
				    	if (gotPrepaidOrder==1){
				    		//ask for the student's name, then write prepaids to file
				    	    AlertDialog.Builder dbuilder = new AlertDialog.Builder(this);				    	                   
                            dbuilder.setTitle("Prepaid Order");
                            dbuilder.setMessage("Please enter the student's name who is buying a "
				    	                + "'coming soon' book followed by their grade or teacher name:");
				    	                   // Use an EditText view to get user input.
				    	    final EditText userInput = new EditText(this);
				    	    userInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				    	    userInput.setSingleLine(true);	
                            dbuilder.setView(userInput);                   	    
				    	                   					   
                            dbuilder.setPositiveButton("OK",
				    	      new DialogInterface.OnClickListener() {

								@Override
                                public void onClick(DialogInterface dialog, int which) {
				    	    		// An empty name is stored as "---". Every prepaid item gets
				    	    		// its own line ending in the name.
				    	    		studentName = userInput.getText().toString();
				    	    		if (studentName.isEmpty())
				    	    			studentName = "---";
				    	    		//append every prepaid item with the student's name
				    	    		prepaidIndex = 0;
				    	    		while (prepaidIndex < prepaidArray.size()) {
				    	    			prepaidsLine = prepaidsLine.concat(prepaidArray.get(prepaidIndex)).concat("     ").concat(studentName).concat("\n");
				    	    			prepaidIndex++;
				    	    		}
				    	    		try {
				    	    			FileOutputStream prepaidsfos = MainActivity.this.openFileOutput(prepaidsFileName, Context.MODE_APPEND);
				    	    			prepaidsfos.write(prepaidsLine.getBytes());
				    	    			prepaidsfos.write(System.getProperty("line.separator").getBytes());
				    	    			prepaidsfos.close();
				    	    			// prepaidArray is cleared only after a write that
				    	    			// succeeds. If the write fails, the items stay for the
				    	    			// next attempt, while prepaidsLine is still reset below.
				    	    			prepaidArray.clear();
				    	    		}
				    	    		catch (Exception e) {
				    	    			Log.v("debug", "error opening prepaids file");
				    	    		}
				    	    		prepaidsLine = " ";
				    	    		gotPrepaidOrder = 0;
				    	    			}
				    	          });
				    	      	    dbuilder.show();
				    	}
					   fos.write("subtotal = $".getBytes());
					   // 100*x/100 gives the same value as x; the two-place rounding comes from
					   // %.2f.
					   fos.write(String.format("%.2f", 100*subtotal/100).getBytes());
					   fos.write(System.getProperty("line.separator").getBytes());
			
					   fos.write("non-taxable subtotal = $".getBytes());
					   fos.write(String.format("%.2f", 100*nonTaxSubtotal/100).getBytes());
					   fos.write(System.getProperty("line.separator").getBytes());
					   
					   double total;
                        {
                           if (applyDiscount == 1) {
                               // taxrate is a multiplier, where 1.0 means no tax. Example:
                               // subtotal 20.00, discount 0.1, taxrate 1.08 gives a discount of
                               // 2.00, tax of 1.44 and a taxed total of 19.44. With a non-taxable
                               // 5.00 added, the total is 24.44.
                               total = subtotal * (1 - discount) * taxrate;
                               addedTax = subtotal * (1 - discount) * (taxrate - 1.0);
                               fos.write("discount = $".getBytes());
                               fos.write(String.format("%.2f", discount * subtotal * 100 / 100).getBytes());
                               fos.write(System.getProperty("line.separator").getBytes());
                           } else {
                               total = subtotal * taxrate;
                               addedTax = subtotal * (taxrate - 1.0);
                           }
                           total = total + nonTaxSubtotal;
                           fos.write("tax (".getBytes());
                           fos.write(String.format("%.4f", taxrate).getBytes());
                           fos.write(") = $".getBytes());
                           fos.write(String.format("%.2f", addedTax).getBytes());
                           fos.write(System.getProperty("line.separator").getBytes());
                           fos.write("total = $".getBytes());
                           fos.write(String.format("%.2f", 100 * total / 100).getBytes());
                           fos.write(System.getProperty("line.separator").getBytes());

                           asyncArray[asyncCount] = "\nsubtotal = $".concat(String.format("%.2f", 100 * subtotal / 100)).concat("\n");
                           asyncCount = asyncCount + 1;
                           asyncArray[asyncCount] = "non-tax subtot=$".concat(String.format("%.2f", 100 * nonTaxSubtotal / 100)).concat("\n");
                           asyncCount = asyncCount + 1;
                           if (applyDiscount == 1) {
                               asyncArray[asyncCount] = "discount = $".concat(String.format("%.2f", discount * subtotal * 100 / 100)).concat("\n");
                               asyncCount = asyncCount + 1;
                           }
                           asyncArray[asyncCount] = "taxrate (".concat(String.format("%.4f", taxrate)).concat(") = $").concat(String.format("%.2f", addedTax)).concat("\n");
                           asyncCount = asyncCount + 1;
                           asyncArray[asyncCount] = "total = $".concat(String.format("%.2f", 100 * total / 100)).concat("\n");
                           asyncCount = asyncCount + 1;
                       }
					
					   // creditCardPayment 1 and 6 take the card branch below. The codes 0 cash, 2
					   // check, 3 gift certificate, 4 book buck and 5 donation used take this
					   // branch; any other value writes no payment line.
					   if (creditCardPayment != 1 && creditCardPayment != 6){
						   if (creditCardPayment == 0 || creditCardPayment == 2 || creditCardPayment == 3
								   || creditCardPayment == 4 || creditCardPayment == 5){
							   double changeDue;
							   //no change is due for GC, bookbuck or donation used
							   if (creditCardPayment != 3 && creditCardPayment != 4 && creditCardPayment != 5)
								   changeDue = Double.parseDouble(paymentData) + Double.parseDouble(partialPaymentValue) - total;
							   else
								   changeDue = 0.0;

							   if (creditCardPayment == 0){ //cash
								   outputLine = "Cash = $".concat(paymentData).concat(spaces).concat("Change= $").
								   concat(String.format("%.2f", changeDue)).concat("\n");
							   }
							   else if(creditCardPayment == 2){  //check
								   outputLine = "Check #".concat(paymentData2).concat("  ").concat("CkAmnt=$").concat(paymentData).concat("  ").
								   concat("Change=$").concat(String.format("%.2f", changeDue)).concat("\n");
							   }
							   else if(creditCardPayment == 3){ //GC
								   outputLine = "Gift Certificate = $".concat(paymentData).concat("\n");
							   }
							   else if(creditCardPayment == 4){ //bookbuck
								   outputLine = "Book Buck = $5\n";
							   }
							   else if(creditCardPayment == 5){ //donation
								   outputLine = "Donation Used = $".concat(paymentData).concat("\n");
								   updateTaxInfo = 1;
							   }

							   //write the main payment line, then prepare the partial payment line
							   switch(partialPaymentFlag) {
							   case 0: //cash
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Cash=$".concat(partialPaymentValue).concat("\n");
								   break;
							   case 1://credit
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Credit=$".concat(partialPaymentValue).concat("\n");
								   break;
							   case 2://check
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Check #".concat(paymentData2).concat("   ").concat("CkAmnt=$").concat(partialPaymentValue).concat("\n");
								   break;
							   case 3://GC
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Gift Certificate=$".concat(partialPaymentValue).concat("\n");
								   break;
							   case 4://BB
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   // The receipt shows a partial book buck as a fixed $5 here, and
								   // the report records 5 as well. The card branch prints
								   // partialPaymentValue instead.
								   outputLine = "Book Buck=$5\n";
								   break;
							   case 5://donation Used
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Donation Used=$".concat(partialPaymentValue).concat("\n");
								   updateTaxInfo = 1;
								   break;
							   default: //no partial payment
								   Log.v("Partial Payment", "default---no partial payment!");
							   }

							   // This dialog does not block; the writes after it run at once.
							   AlertDialog.Builder ddbuilder = new AlertDialog.Builder(this);
							   ddbuilder.setTitle("Change Due");
							   ddbuilder.setMessage("Change due customer is:  $".concat(String.format("%.2f", changeDue)));
							   ddbuilder.setPositiveButton("OK",
									   new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int which) {
									   Log.v("CHANGE Dialog","just displayed change due");
								   }
							   });
							   ddbuilder.show();

							   fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine.concat("\n\n\n");
						 			asyncArray[asyncCount+1]="Thank You!\n";
						 			asyncArray[asyncCount+2]="\n";
						 			asyncArray[asyncCount+3]="\n";
						 			
						 			
				     //build the report line for this payment type
						 			if(creditCardPayment == 0)
						 				reportLine=reportLine.concat(",").concat(String.format("%.2f",cashForReport)).concat(",").concat("cash");
						 			else if(creditCardPayment == 2) //check
						 				reportLine=reportLine.concat(",").concat(checkAmount).concat(",").concat("check");
						 			else if(creditCardPayment == 3 ) //GC
						 				reportLine=reportLine.concat(",").concat(paymentData).concat(",").concat("GC");
						 			else if(creditCardPayment == 4 ){ //bookbuck
						 				reportLine=reportLine.concat(",").concat(Integer.toString(5)).concat(",").concat("BB");
						 			}
									else{ //donation
							 			reportLine=reportLine.concat(",").concat(paymentData).concat(",").concat("DU"); 
							 			updateTaxInfo = 1;
									}
						   }
					   }
					   else {
							if (giftFlag==0 && bookBuckUsed==0){
						     	// A card payment with no partial, gift certificate or book buck
						     	// gets an extra blank line after it on the receipt.
						     	if(partialPaymentFlag==99){
						     		outputLine = ("CC $".concat(retainTotal).concat(" Ref#").concat(creditRefNumber).concat("\n\n"));
						     	}
						     	else{
						     		outputLine= ("CC $".concat(retainTotal).concat(" Ref#").concat(creditRefNumber).concat("\n"));

						     	}
						     	        fos.write(outputLine.getBytes());
						     	    asyncArray[asyncCount]=outputLine;
						     	asyncCount=asyncCount+1;
							}
							else{
						     	outputLine= ("CC $".concat(retainTotal).concat(" Ref#").concat(creditRefNumber).concat("\n"));
				     	        fos.write(outputLine.getBytes());
				     	    asyncArray[asyncCount]=outputLine;
				     	asyncCount=asyncCount+1;
							}
					
					   switch(partialPaymentFlag) {
					   case 0: //cash
					     outputLine = "Cash=$".concat(partialPaymentValue).concat("\n");
					    fos.write(outputLine.getBytes());
					   		asyncArray[asyncCount]=outputLine;
					   		asyncCount=asyncCount+1;
					    break;
					   case 1://credit
					     outputLine = "Credit=$".concat(partialPaymentValue).concat("\n");
					    fos.write(outputLine.getBytes());
					   		asyncArray[asyncCount]=outputLine;
					   		asyncCount=asyncCount+1;
					     break;
					   case 2://check
						     outputLine = "Check=$".concat(partialPaymentValue).concat("\n");
						    fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine;
						 			asyncCount=asyncCount+1;
						     break;
					   case 3://GC
						     outputLine = "Gift Certificate=$".concat(partialPaymentValue).concat("\n");
						    fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine;
						 			asyncCount=asyncCount+1;
						     break;
					   case 4://BB
						     outputLine = "Book Buck=$".concat(partialPaymentValue).concat("\n");
						    fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine;
						 			asyncCount=asyncCount+1;
						     break;
					   case 5://donation Used
						     outputLine = "Donation Used=$".concat(partialPaymentValue).concat("\n");
						    fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine;
						 			asyncCount=asyncCount+1;
						 			updateTaxInfo = 1;
						     break;
					   default: //no partial payment
					       Log.v("Partial Payment", "default---no partial payment!");
					  }
					   // The report records a card payment at retainTotal, not at the computed
					   // total.
					   reportLine=reportLine.concat(",").concat(retainTotal).concat(",").concat("credit");
					   asyncArray[asyncCount]="\n\n\n";
					   asyncArray[asyncCount+1]="Thank You!\n";
					   asyncArray[asyncCount+2]="\n";
					   asyncArray[asyncCount+3]="\n";
					}
				    }
					 else{  //refunding
						 if(taxrate !=1.0){
							 // refundAmount is treated as tax-inclusive. Example: 10.80 at a
							 // taxrate of 1.08 gives 10.00 net and 0.80 refunded tax.
							 double newRefundAmount = round(Double.parseDouble(refundAmount)/taxrate, 2);
							 refundedTax = round(Double.parseDouble(refundAmount) - newRefundAmount, 2);
					 		outputLine = "Refund-Tax=$".concat(Double.toString(refundedTax)).concat("\n");
					 		fos.write(outputLine.getBytes());
				 			asyncArray[asyncCount]=outputLine;
				 			asyncArray[asyncCount+1]="Thank You!\n";
				 			asyncArray[asyncCount+2]="\n";
				 			asyncArray[asyncCount+3]="\n";
				 			// This leaves asyncCount on the last blank slot just written. The
				 			// refund-type line below then overwrites that slot, and its own "Thank
				 			// You!" and blanks follow.
				 			asyncCount=asyncCount+3;
					 	}
					 	
				 		// refundCashFlag 1 is cash, 2 check, 3 card refund and 5 gift certificate;
				 		// any other value, including 0, is recorded as a card void.
				 		if(refundCashFlag==1){
				 			//write to report file
				 			reportLine=reportLine.concat(",").concat(refundAmount).concat(",").concat("refund-cash");
				 			outputLine = "Refund-Cash=$".concat(refundAmount).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
				 			asyncArray[asyncCount]=outputLine;
				 			asyncArray[asyncCount+1]="Thank You!\n";
				 			asyncArray[asyncCount+2]="\n";
				 			asyncArray[asyncCount+3]="\n";

				 		}
				 		else if (refundCashFlag==2){
				 			//write to report file
				 			reportLine=reportLine.concat(",").concat(refundAmount).concat(",").concat("refund-check");
				 			outputLine = "Refund-Check=$".concat(refundAmount).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
				 			asyncArray[asyncCount]=outputLine;
				 			asyncArray[asyncCount+1]="Thank You!\n";
				 			asyncArray[asyncCount+2]="\n";
				 			asyncArray[asyncCount+3]="\n";
				 			
				 		}
				 		else if (refundCashFlag==3){
				 			//write to report file
				 			reportLine=reportLine.concat(",").concat(refundAmount).concat(",").concat("refund");
				 			outputLine = "RefundCC=$".concat(refundAmount).concat(" Ref#").concat(creditRefNumber).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
			 				asyncArray[asyncCount]=outputLine;
			 				asyncArray[asyncCount+1]="Thank You!\n";
			 				asyncArray[asyncCount+2]="\n";
			 				asyncArray[asyncCount+3]="\n";
				 		}
				 		else if(refundCashFlag ==5){ //GC
				 			reportLine = reportLine.concat(",").concat(refundAmount).concat(",").concat("gcrefund");
				 			outputLine = "Refund-GiftCertificate=$".concat(refundAmount).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
				 		 			asyncArray[asyncCount]=outputLine;
				 		 			asyncArray[asyncCount+1]="Thank You!\n";
				 		 			asyncArray[asyncCount+2]="\n";
				 		 			asyncArray[asyncCount+3]="\n";
				 		
				 		}
				 		else{
				 			reportLine=reportLine.concat(",").concat(refundAmount).concat(",").concat("void");
				 			outputLine = "VoidCC=$".concat(refundAmount).concat(" Ref#").concat(creditRefNumber).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
				 			asyncArray[asyncCount]=outputLine;
				 			asyncArray[asyncCount+1]="Thank You!\n";
				 			asyncArray[asyncCount+2]="\n";
				 			asyncArray[asyncCount+3]="\n";
				 		}
					 }
				   // Every branch above leaves asyncCount on the slot just before "Thank You!".
				   // Adding 3 moves it to the last blank line, which becomes the count.
				   asyncCount=asyncCount+3;
				   // Slot 0 of asyncArray holds the line count for the reprint copy below. It
				   // stays "0", as set at the start, if anything in this block throws first.
				   asyncArray[0]=Integer.toString(asyncCount);
				   fos.write(System.getProperty("line.separator").getBytes());
				   fos.write("********************************\n".getBytes());
				   fos.write(System.getProperty("line.separator").getBytes());   
				   
				   fos.close();

				 //open file for appending and append the date, amount and type to report file
							FileOutputStream repfos = null;
							try {
								 repfos = openFileOutput(reportsFileName, Context.MODE_APPEND);
								 repfos.write(reportLine.getBytes());
								 repfos.write(System.getProperty("line.separator").getBytes());

                                //if taxrate is valid then write tax or refund tax info to file
                                if (taxrate !=1.0) {
                                    if (voidRefund != 0) {
                                        // smallDateFormat here is the local MM-dd-yyyy format made
                                        // above, not the field of the same name.
                                        String refundtax = smallDateFormat.format(d);
                                        refundtax = refundtax.concat(",").concat(Double.toString(refundedTax)).concat(",").concat("refund-tax");
                                        repfos.write(refundtax.getBytes());
                                        repfos.write(System.getProperty("line.separator").getBytes());
                                        reportLine = refundtax;
                                    } else {
                                        String transactionTax = smallDateFormat.format(d);
                                        transactionTax = transactionTax.concat(",").concat(String.format("%.2f", addedTax)).concat(",").concat("tax");
                                        repfos.write(transactionTax.getBytes());
                                        repfos.write(System.getProperty("line.separator").getBytes());
                                        reportLine = transactionTax;
                                    }
                                }

                                //if there is a non-taxable amount such as a gift certificate or donation
								if (nonTaxSubtotal > 0 || round(thisTransactionDonationTotal, 2) > 0){
									 String gcpurchased = smallDateFormat.format(d);
									if (round(thisTransactionGCTotal, 2) > 0){
										 gcpurchased = gcpurchased.concat(",").concat(String.format("%.2f", thisTransactionGCTotal)).concat(",").concat("GC-purchased");
										 repfos.write(gcpurchased.getBytes());
										 repfos.write(System.getProperty("line.separator").getBytes());
									}
                                    System.out.println("==========> in PRING RECEIPT thisTransactionDonationTotal = " + thisTransactionDonationTotal);
                                    System.out.println("==========> in PRINT RECEIPT .00 rounded transactionDonationTotal = " + 100 * thisTransactionDonationTotal / 100);
                                    System.out.println("==========> in PRINT RECEIPT .0 rounded transactionDonationTotal = " + 100 * thisTransactionDonationTotal / 100);
                                    System.out.println("==========> in Print RECEIPt bigdecimal transactionDonationTotal = " + round(thisTransactionDonationTotal, 2));

                                    if (round(thisTransactionDonationTotal, 2) > 0){
										 System.out.println("==========> PrintReceipt and writing a donation to file = " + nonTaxSubtotal);
										 String donation = smallDateFormat.format(d);
										 donation = donation.concat(",").concat(String.format("%.2f", thisTransactionDonationTotal)).concat(",").concat("Donation");
										 repfos.write(donation.getBytes());
										 repfos.write(System.getProperty("line.separator").getBytes());
								    	}
								 }
								
					   switch(partialPaymentFlag) {
					   case 0: //cash
						   String partialCash = smallDateFormat.format(d);
						   partialCash = partialCash.concat(",").concat(partialPaymentValue).concat(",").concat("cash");
						   repfos.write(partialCash.getBytes());
						   repfos.write(System.getProperty("line.separator").getBytes());
							 break;
					   case 1://credit
						   String partialCredit = smallDateFormat.format(d);
						   partialCredit = partialCredit.concat(",").concat(partialPaymentValue).concat(",").concat("credit");
						   repfos.write(partialCredit.getBytes());
						   repfos.write(System.getProperty("line.separator").getBytes());
					     break;
					   case 2://check
						     String partialCheck = smallDateFormat.format(d);
							 partialCheck = partialCheck.concat(",").concat(partialPaymentValue).concat(",").concat("check");
							 repfos.write(partialCheck.getBytes());
							 repfos.write(System.getProperty("line.separator").getBytes());
						     break;
					   case 3://GC
						     String partialGC = smallDateFormat.format(d);
						     partialGC = partialGC.concat(",").concat(partialPaymentValue).concat(",").concat("GC");
							 repfos.write(partialGC.getBytes());
							 repfos.write(System.getProperty("line.separator").getBytes());
						     break;
					   case 4://BB
						     String partialBB = smallDateFormat.format(d);
						     // A partial book buck is always reported as 5, whatever
						     // partialPaymentValue holds.
						     partialBB = partialBB.concat(",").concat(Integer.toString(5)).concat(",").concat("BB");
							 repfos.write(partialBB.getBytes());
							 repfos.write(System.getProperty("line.separator").getBytes());
						     break;
					   case 5://donation used
						     String partialDU = smallDateFormat.format(d);
						     partialDU = partialDU.concat(",").concat(partialPaymentValue).concat(",").concat("DU");
							 repfos.write(partialDU.getBytes());
							 repfos.write(System.getProperty("line.separator").getBytes());
						     updateTaxInfo = 1;
						     break;
					   default: //no partial payment
					       Log.v("Writing Report", "No partial payment");
					  }
								 // Report lines follow the same "MM-dd-yyyy,amount,type" layout as
								 // the main line written first.
								 if (checkChange != 0) {
									 String checkChg = smallDateFormat.format(d);
									 checkChg = checkChg.concat(",").concat(String.format("%.2f", checkChange)).concat(",").concat("checkchange");
									 repfos.write(checkChg.getBytes());
									 repfos.write(System.getProperty("line.separator").getBytes());
								 }
						    //if freeBie then save to text file
						    if (round(totalFreebies, 2) >0){
									 String freeBook = smallDateFormat.format(d);
									 freeBook = freeBook.concat(",").concat(String.format("%.2f", totalFreebies)).concat(",").concat("FB");
									 repfos.write(freeBook.getBytes());
									 repfos.write(System.getProperty("line.separator").getBytes());
						    	
						    	System.out.println("total free books = " + totalFreebies);
						    }
								 
								 
							     repfos.close();
							  }
							  catch(Exception e)
							    {
							      Log.v("debug", "error opening reports file");
							      if (repfos != null) try { repfos.close(); } catch (IOException e2) { }
							      alertMessageOK("The report could not be written, so this sale is missing from the daily report.");
							    }
				
		} catch (Exception e) {
			Log.v("debug", "error opening receipts file");
			if (fos != null) try { fos.close(); } catch (IOException e2) { }
			alertMessageOK("The receipt could not be written, so this sale is missing from the receipts file and the report.");
		}
		reprintArray.clear();
    	 for(int i = 1; i < Integer.valueOf(asyncArray[0]); i++){
    		 reprintArray.add(asyncArray[i]);
    	 }

        //if updateTaxInfo then update the running donation totals
        if(updateTaxInfo == 1){

            System.out.println("==========> MainActivity -- about to save donationTotal = " + donationTotal);
            donationTotal = round(donationTotal, 2);
            System.out.println("==========> MainActivity -- saved donationTotal = " + donationTotal);
            System.out.println("==========> MainActivity -- about to save tempDonationTotal = " + tempDonationTotal);
            tempDonationTotal = round(tempDonationTotal, 2);
            System.out.println("==========> MainActivity -- saved tempDonationTotal = " + tempDonationTotal);
            //if a donation was made or used, then...
                                  
            if( donationTotal > tempDonationTotal) {
                System.out.println("==========> MainActivity -- donationTotal > tempDonationTotal" + tempDonationTotal);
                donationTotal = tempDonationTotal;
            }

            donationTotal = donationTotal + thisTransactionDonationTotal;
            tempDonationTotal = donationTotal;
            donationTotal = round(donationTotal, 2);
            tempDonationTotal = round(tempDonationTotal, 2);
            // This runs only when a donation was bought or used in this sale.
            setDonationAmount();
            updateTaxInfo = 0;
		}

        // These resets sit outside the try, so they run even when a file write fails.
        // partialPaymentFlag goes back to 99, the "no partial payment" value.
        applyDiscount = 0; //so discount only applies once
		voidRefund=0; 
		giftFlag = 0;
	    giftValue = "0";
	    checkAmount = "0";
	    cashAmount = "0";
	    partialPaymentValue = "0"; 
	    partialPaymentFlag = 99;
		refundCashFlag = 0;
		refundAmount = "0";
		checkChange=0.0;
		cashForReport = 0.0;
		bookBuckUsed = 0;
		bookBuckCount = 0;

        System.out.println("===========================>  PrintReceipt and about to check inventory dates!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        inventoryUploadDate = new Date();
        // This assigns the field; the local of the same name inside the try block ends with that
        // block.
        smallDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

        //check if lastInventoryUpload date was same as today's date
        if (lastInventoryUpload.equals(smallDateFormat.format(inventoryUploadDate))) {
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);

        } else {
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date = " + lastInventoryUpload);
            System.out.println("MainActivity ============> inventoryUploadDate = " + smallDateFormat.format(inventoryUploadDate));
            System.out.println("MainActivity ============> calling mysqlDataDump");
            mysqlDataDump();
        }
	    						
	}
 //cart index for adding and subtracting values and deleting the cart

    /**
     * Rounds half up at the given scale. Negative places throw. new BigDecimal(double) takes the
     * exact binary value, so round(2.675, 2) gives 2.67, since 2.675 is stored slightly below
     * itself.
     */
    public static double round(double value, int places) {//rounding function
        if (places < 0) throw new IllegalArgumentException();
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }   //end of rounding function

    /**
     * Empties the cart and its edit data and clears the discount and typed-price flags. Payment
     * flags are left for the reset methods.
     */
    public static void deleteCart() {
        System.out.println("in deleteCart");
        shoppingCartArray.clear();  //clear the contents of the Shopping cart array
        shoppingCartIndex = 0;
        editArray.clear();
        typedPriceItemsFlag = 0;
        applyDiscount = 0;
    }   //end deleteCart

    public void alertMessage(String Message) {
        Log.v("debug", "in alertMessage");
        Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
        // Relies on the toast view being a LinearLayout whose first child is the message TextView.
        // setTextSize takes scaled pixels.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        TextView toastTV = (TextView) toastLayout.getChildAt(0);
        toastTV.setTextSize(50);
        toast.show();
    }   //end of alertMessage

    /** startTone returns at once, so a beep's generator is released once its 10 ms tone is over. */
    static void releaseAfterTone(final ToneGenerator tone) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() { public void run() { tone.release(); } }, 200);
    }

    public void alertMessageOK(String Message) {
        Log.v("debug", "in alertMessageOK");
        AlertDialog.Builder messageOK = new AlertDialog.Builder(MainActivity.this);
        messageOK.setTitle("Important Message");
        messageOK.setMessage(Message);
        messageOK.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //nothing to do, the dialog just closes
                    }
                });
        messageOK.show();
    }   //end alertMessageOK

    public void resetCheckoutFlags() {
        System.out.println("in resetCheckoutFlags");
        // Save the donation total before partialPaymentFlag is reset below, because once that flag
        // is back at 99 only creditCardPayment can still trigger the copy. Mode 5 in either flag
        // keeps the total.
        if (partialPaymentFlag == 5 || creditCardPayment == 5)
            tempDonationTotal = donationTotal;
        giftFlag = 0;
        giftValue = "0";
        checkAmount = "0";
        cashAmount = "0";
        partialPaymentValue = "0";
        partialPaymentFlag = 99;
        checkChange = 0.0;
        cashForReport = 0.0;
        bookBuckUsed = 0;
        bookBuckCount = 0;
    }

    /**
     * Unlike resetCheckoutFlags, this also clears the refund, void and two-receipt flags. It
     * leaves the book buck counts, checkChange and cashForReport alone and does not save the
     * donation total.
     */
    public void resetFlags() {
        System.out.println("resetFlags");
        giftFlag = 0;
        giftValue = "0";
        checkAmount = "0";
        cashAmount = "0";
        partialPaymentValue = "0";
        partialPaymentFlag = 99;
        refundCashFlag = 0;
        printTwoReceipts = 0;
        voidRefund = 0;
    }

    public void handleVirtualReceipt(String dataFlag) {
        Log.v("handleVirtualReceipt", "********************dataFlag = " + dataFlag);
        //use emailDataFlag to get data from print receipts for emails
        if (dataFlag.equals("receipt"))
            emailDataFlag = 1; //get data
        else if (dataFlag.equals("report"))
            emailDataFlag = 2; //get data
        else if (dataFlag.equals("booksEOF"))
            emailDataFlag = 6; //get data
        else if (dataFlag.equals("calcsEOF"))
            emailDataFlag = 7; //get data
        else if (dataFlag.equals("comingsoon"))
            emailDataFlag = 8; //get data
        else
            emailDataFlag = 0; //don't get data

        AlertDialog.Builder paperlessReceiptMsg = new AlertDialog.Builder(MainActivity.this);
        paperlessReceiptMsg.setTitle("Email Information");
        paperlessReceiptMsg.setMessage("Would you like this to be emailed?");
        paperlessReceiptMsg.setPositiveButton("Email",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AlertDialog.Builder emailData = new AlertDialog.Builder(MainActivity.this);
                        emailData.setTitle("Enter Email Address");
                        emailData.setMessage("Please enter the email address:");
                        final EditText userEmailInput = new EditText(MainActivity.this);
                        userEmailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        userEmailInput.setSingleLine(true);
                        emailData.setView(userEmailInput);
                        emailData.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        userEmail = userEmailInput.getText().toString();
                                        // Only an empty entry is rejected. It restores the "0"
                                        // sentinel, and no email task is started.
                                        if(userEmail.isEmpty()) {
                                            userEmail = "0";
                                            if(emailDataFlag == 1)
                                                alertMessage("You must enter a valid email address.  The receipt has been saved in the Sales History tab.");
                                            else
                                                alertMessage("You must enter a valid email address.  You will have to request the report again.");
                                        } else {
                                            // The shortcuts "bf" and "bfs" expand to the two store
                                            // addresses.
                                            if(userEmail.equals("bf"))
                                                userEmail = ourEmail;
                                            if(userEmail.equals("bfs"))
                                                userEmail = ourEmailSouth;
                                            // The email task only starts after a non-empty address
                                            // has been stored in userEmail.
                                            new AsyncTaskRunner().execute();
                                        }
                                    }
                                });
                        emailData.setNegativeButton("Don't Send",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling at either dialog clears emailDataFlag, so no
                                        // data is gathered for an email.
                                        emailDataFlag = 0;
                                    }
                                });
                        emailData.show();
                    }
                });
        paperlessReceiptMsg.setNegativeButton("Don't Send",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        emailDataFlag = 0;
                    }
                });
        paperlessReceiptMsg.show();
    }   //the book record information

    /**
     * Builds one record from parts, which must already hold at least 9 fields (indexes 0 to 8).
     * Index 4 is not read. Empty fields get placeholder values, so every record has a non-empty
     * string in each field.
     */
    public void loadBookData() {
        BookInfo newItem = new BookInfo();

        if (parts[0].length() < 1)
            newItem.barcode = "0000000000000";
        else
            newItem.barcode = parts[0];
        if (parts[1].length() < 1)
            newItem.publisher = "----";
        else
            newItem.publisher = parts[1];
        if (parts[2].length() < 1)
            newItem.title = "----";
        else
            newItem.title = parts[2];
        if (parts[3].length() < 1)
            newItem.section = "----";
        else
            newItem.section = parts[3];
        // The price keeps everything after the first "$", so "$12.99" becomes "12.99". A lone "$"
        // becomes "0", and a field with no "$" is kept as written.
        if (parts[5].length() < 1)
            newItem.price = "0";
        else {
            count = parts[5].indexOf("$");
            if (count != -1) {
                if (parts[5].length() < 2)
                    newItem.price = "0";
                else
                    newItem.price = parts[5].substring(count + 1); //get just the price without the $ sign
            } else
                newItem.price = parts[5];
        }
        if (parts[6].length() < 1)
            newItem.author = "----";
        else
            newItem.author = parts[6];
        if (parts[7].length() < 1)
            newItem.series = "---";
        else
            newItem.series = parts[7];
        if (parts[8].length() < 1)
            newItem.readingLevel = "0";
        else
            newItem.readingLevel = parts[8];

        // New records always start with free set to 0.
        newItem.free = 0;
        bookList.add(newItem);
    }


		// shows the payment-method chooser and runs the dialog flow for the chosen payment
		public void checkoutButtonPressed(final View view) {
			// This method is called again after each partial payment, so it must rebuild
			// everything from the current static state and nothing else.
			Log.v("debug", "in checkoutButtonPressed");

			// Each menu choice sets its own code, so start from cash in case the dialog is
			// dismissed without a choice.
			creditCardPayment = 0;

			AlertDialog.Builder builder4 = new AlertDialog.Builder(this);

			// The title shows the remaining total, so after a partial payment it shows what is
			// still owed.
			builder4.setTitle("Checking Out...               Total = $" + retainTotal);


			// goOffline is set to 0 right before the test, so the second item list is the one
			// shown.
			goOffline = 0;

			// The switch below uses item positions 0 to 6, so both lists must keep the same order.
			final CharSequence[] items;
			if (goOffline ==1)
			{
				items = new CharSequence[] { "\n cash \n", "\n check \n", "\n" + "OFFLINE credit ** process last if part of partial payment\n","\n gift certificate     ** process first if using ** \n", "\n book bucks     ** process first if using **\n", "\n use donation (this tablet total donations =" + " $" + String.format("%.2f",tempDonationTotal)+")"+"\n", "\n pre-authorized credit \n" };
			}
			else
			{
				items = new CharSequence[] { "\n cash \n", "\n check \n", "\n" + "credit ** process last if part of partial payment\n","\n gift certificate     ** process first if using ** \n", "\n book bucks     ** process first if using **\n", "\n use donation (this tablet total donations =" + " $" + String.format("%.2f",tempDonationTotal)+")"+"\n", "\n pre-authorized credit \n" };
			}

			builder4.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					switch (item) {
						case 0:
						{
							//cash to be used
							creditCardPayment = 0;
							AlertDialog.Builder userData = new AlertDialog.Builder(MainActivity.this);

							userData.setTitle("Calculate Change                  Total = $" + retainTotal);
							userData.setMessage("Please enter cash amount handed to you.  For example, 20 dollars could be typed as 20 or 20.00");


							final EditText userInput = new EditText(MainActivity.this);
							// Decimal number keyboard; the 6 character limit caps entries at
							// values such as "999.99" or "999999".
							userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInput.setSingleLine(true);
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(6);
							userInput.setFilters(FilterArray);

							userData.setView(userInput);


							userData.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {


									cashAmount = userInput.getText().toString();

									// Empty cash entry counts as "0" and reopens the payment
									// chooser with the same total.
									if (cashAmount.isEmpty()) {
										cashAmount = "0";
										Toast toast = Toast.makeText(getApplicationContext(), "You must enter a valid value for the cash amount.", Toast.LENGTH_LONG);
										LinearLayout linearLayout = (LinearLayout) toast.getView();
										TextView messageTextView = (TextView) linearLayout.getChildAt(0);
										messageTextView.setTextSize(50);
										toast.show();

										checkoutButtonPressed(view);
									} else {
										//check for high input
										System.out.println("cashAmount = " + cashAmount);
										System.out.println("double.parsedouble cashAmount = " + Double.parseDouble(cashAmount));
										// Amounts of 100 or more need a second confirmation before
										// anything is charged.
										if (Double.parseDouble(cashAmount) >= 100.0) {
											Toast toast = Toast.makeText(getApplicationContext(), "The cash amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout = (LinearLayout) toast.getView();
											TextView messageTextView = (TextView) linearLayout.getChildAt(0);
											messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView.setTextColor(Color.parseColor("#000000"));
											messageTextView.setTextSize(50);
											// A short acknowledgement tone at volume 100 on the
											// notification stream goes with each warning toast.
											ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
											tg.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											releaseAfterTone(tg);
											toast.show();

											// The second identical toast queues behind the first,
											// which keeps the warning on screen longer.
											Toast toast2 = Toast.makeText(getApplicationContext(), "The cash amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout2 = (LinearLayout) toast2.getView();
											TextView messageTextView2 = (TextView) linearLayout2.getChildAt(0);
											messageTextView2.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView2.setTextColor(Color.parseColor("#000000"));
											messageTextView2.setTextSize(50);
											ToneGenerator tg2 = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
											tg2.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											releaseAfterTone(tg2);
											toast2.show();


											AlertDialog.Builder aLotOfCash = new AlertDialog.Builder(MainActivity.this);

											aLotOfCash.setTitle("Calculate Change                  Total = $" + retainTotal);
											aLotOfCash.setMessage("Please enter cash amount handed to you.  For example, 20 dollars could be typed as 20 or 20.00");


											// The confirmation field is prefilled with the first
											// entry and shown in red, so the cashier can correct
											// it or accept it.
											final EditText cashInput = new EditText(MainActivity.this);
											cashInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
											cashInput.setSingleLine(true);
											cashInput.setTextColor(Color.RED);

											InputFilter[] cashInputFilterArray = new InputFilter[1];
											cashInputFilterArray[0] = new InputFilter.LengthFilter(6);
											cashInput.setFilters(cashInputFilterArray);
											cashInput.setText(cashAmount);

											aLotOfCash.setView(cashInput);

											aLotOfCash.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {


													// Whatever is in the confirmation field replaces the
													// first entry, and no further high-amount check is
													// made on it. An emptied field is handled as in the
													// first dialog.
													cashAmount = cashInput.getText().toString();
													if (cashAmount.isEmpty()) {
														cashAmount = "0";
														alertMessage("You must enter a valid value for the cash amount.");
														checkoutButtonPressed(view);
														return;
													}
													paymentData = cashAmount;
													// The report records only what was applied to the
													// sale. For example, 20 handed over on a 12.50 total
													// records 12.50.
													if (Double.parseDouble(cashAmount) > Double.parseDouble(retainTotal)) {
														cashForReport = Double.parseDouble(retainTotal);
													} else {
														cashForReport = Double.parseDouble(cashAmount);

													}

													//determine if full amount is paid
													if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
														// Cash at or above the remaining total completes the
														// sale. The receipt is printed or sent, then the
														// cart is cleared and redrawn.
														printReceipt();
														// Printing takes priority over paperless. The
														// paperless receipt is only used when printing is
														// switched off.
														if (printToggleSwitch == 1) {
															new AsyncTaskRunner2().execute(asyncArray);
														} else if (paperlessReceipt == 1) {
															handleVirtualReceipt("receipt");
														}
														deleteCart();
														displayCart();

													} else {

														// Only one partial payment is allowed. The first one
														// lowers retainTotal and reopens the chooser, while
														// a second short payment resets checkout and shows
														// an error.
														if (partialPaymentFlag == 99) {
															//reset total based on partial cash payment
															partialPaymentFlag = 0;
															partialPaymentValue = cashAmount;
															// Locale.US keeps the decimal point a dot, so the
															// value parses again later. For example, 30.00 less
															// 12.5 is stored as "17.50".
															retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


															//return to display checkout options again
															checkoutButtonPressed(view);
														} else {
															//currently not allowing more than 2 forms of payment
															resetCheckoutFlags();
															alertMessage("You can only use 2 forms of payment.  Start again.");
														}
													}

												}
											});

											aLotOfCash.setNegativeButton("Cancel",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															//canceled.
															resetCheckoutFlags();

														}
													});

											AlertDialog dialog_card=aLotOfCash.create();
											dialog_card.getWindow().setGravity(Gravity.TOP);
											dialog_card.show();
										} else {

											// This branch is for amounts under 100. It follows the
											// same capping and full or partial rules as the
											// confirmed path above.
											paymentData = cashAmount;
											if (Double.parseDouble(cashAmount) > Double.parseDouble(retainTotal)) {
												cashForReport = Double.parseDouble(retainTotal);
											} else {
												cashForReport = Double.parseDouble(cashAmount);

											}

											//determine if full amount is paid
											if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
												printReceipt();
												if (printToggleSwitch == 1) {
													new AsyncTaskRunner2().execute(asyncArray);
												} else if (paperlessReceipt == 1) {
													handleVirtualReceipt("receipt");
												}
												deleteCart();
												displayCart();

											} else {

												if (partialPaymentFlag == 99) {
													//reset total based on partial cash payment
													partialPaymentFlag = 0;
													partialPaymentValue = cashAmount;
													retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


													//return to display checkout options again
													checkoutButtonPressed(view);
												} else {
													//currently not allowing more than 2 forms of payment
													resetCheckoutFlags();
													alertMessage("You can only use 2 forms of payment.  Start again.");
												}
											}

										}
									}
								}


							});

							userData.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										// Cancelling clears the checkout flags, including any
										// partial payment taken earlier in this checkout.
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											resetCheckoutFlags();
										}
									});

							AlertDialog dialog_card2=userData.create();
							dialog_card2.getWindow().setGravity(Gravity.TOP);
							dialog_card2.show();





							// Close the chooser now that the amount dialog is up.
							dialog.dismiss();
							break;
						}
						case 1:
						{
							//user selected check option
							creditCardPayment = 2;
							AlertDialog.Builder userData2 = new AlertDialog.Builder(MainActivity.this);
							final Context context2 = MainActivity.this;
							LinearLayout layout = new LinearLayout(context2);
							layout.setOrientation(LinearLayout.VERTICAL);

							// Not cancelable, so it can only close through OK or Cancel, and
							// Cancel always resets the flags.
							userData2.setCancelable(false);
							final TextView userText3 = new TextView(context2);
							userText3.setTextSize(16);
							userText3.setText("Total = $" + retainTotal + "\n Please enter check amount.  For example, $20 could be typed as 20 or 20.00");
							layout.addView(userText3);

							final EditText userInput3 = new EditText(context2);
							userInput3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInput3.setSingleLine(true);
							layout.addView(userInput3);


							final TextView userText2 = new TextView(context2);
							userText2.setTextSize(16);
							userText2.setText("\n\n Enter Check Number: ");
							layout.addView(userText2);

							final EditText userInput2 = new EditText(context2);
							// setRawInputType only picks the keyboard layout. It does not install
							// a numeric key listener, so the check number field is not limited to
							// digits.
							userInput2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInput2.setSingleLine(true);
							layout.addView(userInput2);


							userData2.setView(layout);

							userData2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									String checkNum = userInput2.getText().toString();
									// A missing check number is stored as "0" and does not block
									// the payment.
									if (checkNum.isEmpty()) {
										checkNum = "0";
									}
									paymentData2 = checkNum;


									checkAmount = userInput3.getText().toString();


									// An empty amount only shows a toast. The chooser is not
									// reopened and no flags change.
									if (checkAmount.isEmpty()) {
										checkAmount = "0";
										Toast toast = Toast.makeText(getApplicationContext(), "You must enter a value for the check amount.", Toast.LENGTH_LONG);
										LinearLayout linearLayout = (LinearLayout) toast.getView();
										TextView messageTextView = (TextView) linearLayout.getChildAt(0);

										messageTextView.setTextSize(50);
										toast.show();
									} else {
										//first check for checkamount >= $100 or more than $20 over the total as possible data input error
										if ((Double.parseDouble(checkAmount) >= 100.0) || (Double.parseDouble(checkAmount) > (Double.parseDouble(retainTotal) + 20.0))) {
											// The amount is flagged when it is 100 or more, or
											// more than 20 over the total. For example, on a 12.50
											// total, 33.00 is flagged because it is above 32.50.
											Toast toast = Toast.makeText(getApplicationContext(), "The check amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout = (LinearLayout) toast.getView();
											TextView messageTextView = (TextView) linearLayout.getChildAt(0);
											messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView.setTextColor(Color.parseColor("#000000"));
											messageTextView.setTextSize(50);
											ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
											tg.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											releaseAfterTone(tg);
											toast.show();

											Toast toast2 = Toast.makeText(getApplicationContext(), "The check amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout2 = (LinearLayout) toast2.getView();
											TextView messageTextView2 = (TextView) linearLayout2.getChildAt(0);
											messageTextView2.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView2.setTextColor(Color.parseColor("#000000"));
											messageTextView2.setTextSize(50);
											ToneGenerator tg2 = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
											tg2.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											releaseAfterTone(tg2);
											toast2.show();


											AlertDialog.Builder userData2Again = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
											final Context context2Again = MainActivity.this;
											LinearLayout layoutAgain = new LinearLayout(context2Again);
											layoutAgain.setOrientation(LinearLayout.VERTICAL);

											userData2Again.setCancelable(false);
											final TextView userText3Again = new TextView(context2Again);
											userText3Again.setTextSize(16);
											userText3Again.setTextColor(Color.RED);
											userText3Again.setText("Total = $" + retainTotal + "\n Please enter check amount.  For example, $20 could be typed as 20 or 20.00" + "\n Are you sure this is the CHECK AMOUNT?");
											layoutAgain.addView(userText3Again);

											final EditText userInput3Again = new EditText(context2Again);
											userInput3Again.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
											userInput3Again.setSingleLine(true);
											// Both earlier entries are carried into the
											// confirmation dialog.
											userInput3Again.setText(checkAmount);
											layoutAgain.addView(userInput3Again);


											final TextView userText2Again = new TextView(context2Again);
											userText2Again.setTextSize(16);
											userText2Again.setText("\n\n Enter Check Number: ");
											layoutAgain.addView(userText2Again);

											final EditText userInput2Again = new EditText(context2Again);
											userInput2Again.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
											userInput2Again.setSingleLine(true);
											userInput2Again.setText(checkNum);
											layoutAgain.addView(userInput2Again);


											userData2Again.setView(layoutAgain);

											userData2Again.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													String checkNumAgain = userInput2Again.getText().toString();
													if (checkNumAgain.isEmpty()) {
														checkNumAgain = "0";
													}
													paymentData2 = checkNumAgain;


													checkAmount = userInput3Again.getText().toString();

													// The confirmation enforces only the "no more than
													// 20 over" rule. An empty field, or 40 on a 12.50
													// total, is rejected, while 110 on a 95 total is
													// accepted.
													if ((checkAmount.isEmpty()) || (Double.parseDouble(checkAmount) > (Double.parseDouble(retainTotal) + 20.0))) {
														String badCheckString;
														if (checkAmount.isEmpty())
														{
															badCheckString = "You must enter a value for the check amount.";
														}
														else
														{
															badCheckString = "You cannot accept a check for more than $" +
																	"20 over the amount due.  The amount you entered is $" +
																	checkAmount;
														}

														// A rejected entry resets checkAmount but leaves the
														// total and the partial flags unchanged.
														checkAmount = "0";
														Toast toast = Toast.makeText(getApplicationContext(), badCheckString, Toast.LENGTH_LONG);
														LinearLayout linearLayout = (LinearLayout) toast.getView();
														TextView messageTextView = (TextView) linearLayout.getChildAt(0);

														messageTextView.setTextSize(50);
														toast.show();
													} else {


														paymentData = checkAmount;
														// Change owed on a check, e.g. a 32.50 check on a
														// 12.50 total gives 20.00.
														if (Double.parseDouble(checkAmount) > Double.parseDouble(retainTotal)) {
															checkChange = Double.parseDouble(checkAmount) - Double.parseDouble(retainTotal);
														}

														//determine if full amount is paid
														if (Double.parseDouble(checkAmount) >= Double.parseDouble(retainTotal)) {
															printReceipt();
															if (printToggleSwitch == 1) {
																new AsyncTaskRunner2().execute(asyncArray);
															} else if (paperlessReceipt == 1) {
																handleVirtualReceipt("receipt");
															}
															deleteCart();
															// Clear the barcode field and give it focus again so
															// the next scan goes there.
															EditText barcode_field = (EditText) findViewById(R.id.barcode_field);
															barcode_field.clearFocus();
															barcode_field.requestFocus();
															barcode_field.setText("");
															displayCart();
														} else {

															if (partialPaymentFlag == 99) {
																//reset total based on partial check payment
																partialPaymentFlag = 2;
																partialPaymentValue = checkAmount;
																retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(checkAmount)));


																//return to display checkout options again
																checkoutButtonPressed(view);
															} else {
																//currently not allowing more than 2 forms of payment
																resetCheckoutFlags();
																alertMessage("You can only use 2 forms of payment.  Start again.");
															}
														}
													}

												}
											});

											userData2Again.setNegativeButton("Cancel",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															//canceled.
															resetCheckoutFlags();
														}
													});

											AlertDialog dialog_card2=userData2Again.create();
											dialog_card2.getWindow().setGravity(Gravity.TOP);
											dialog_card2.show();


											// Close the first check dialog once the confirmation
											// dialog replaces it.
											dialog.dismiss();


										}
										//end if for checkamount as possible input error

										else {
											// Amounts under 100 and within 20 of the total skip
											// confirmation. They follow the same change,
											// full-payment and partial rules.
											paymentData = checkAmount;
											if (Double.parseDouble(checkAmount) > Double.parseDouble(retainTotal)) {
												checkChange = Double.parseDouble(checkAmount) - Double.parseDouble(retainTotal);
											}

											//determine if full amount is paid
											if (Double.parseDouble(checkAmount) >= Double.parseDouble(retainTotal)) {
												printReceipt();
												if (printToggleSwitch == 1) {
													new AsyncTaskRunner2().execute(asyncArray);
												} else if (paperlessReceipt == 1) {
													handleVirtualReceipt("receipt");
												}
												deleteCart();
												EditText barcode_field = (EditText) findViewById(R.id.barcode_field);
												barcode_field.clearFocus();
												barcode_field.requestFocus();
												barcode_field.setText("");
												displayCart();
											} else {

												if (partialPaymentFlag == 99) {
													//reset total based on partial check payment
													partialPaymentFlag = 2;
													partialPaymentValue = checkAmount;
													retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(checkAmount)));


													//return to display checkout options again
													checkoutButtonPressed(view);
												} else {
													//currently not allowing more than 2 forms of payment
													resetCheckoutFlags();
													alertMessage("You can only use 2 forms of payment.  Start again.");
												}
											}
										}


									}


								}

							});
							userData2.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											resetCheckoutFlags();
										}
									});

							AlertDialog dialog_card2=userData2.create();
							dialog_card2.getWindow().setGravity(Gravity.TOP);
							dialog_card2.show();


							dialog.dismiss();
							break;
						}
						case 2:
						{
							// Credit always charges the whole remaining total, so when used after
							// a partial payment it must come last.
							creditCardPayment = 1;
							creditVoidFlag = "Charge";
							//credit card payment flow
							Context context = MainActivity.this;
							// When card processing is enabled, the charge runs in LoginActivity
							// and its outcome comes back through onActivityResult with request
							// code 3333.
							if (creditCardEnabledFlag.equals("enabled")) {
								creditRefNumber = "xxxxxxxxxx";
								Bundle bcc = new Bundle();
								bcc.putString("total", retainTotal);
								bcc.putString("school", schoolName);
								bcc.putString("creditVoidFlag", creditVoidFlag);
								// refId is set just above for a new charge. The pre-authorized
								// path sends the reference returned by its lookup instead.
								bcc.putString("refId", creditRefNumber);
								Intent intent = new Intent(context, LoginActivity.class);
								intent.putExtras(bcc);
								startActivityForResult(intent, REQUEST_CREDIT_CHARGE);
								// Leaves the switch before the explicit dismiss. A list dialog
								// built with setItems already closes when an item is chosen.
								break;
							}
							else
							{
								// Without card processing, the cashier runs the card elsewhere and
								// reports the outcome here.
								AlertDialog.Builder userData5 = new AlertDialog.Builder(MainActivity.this);
								userData5.setTitle("Process Credit Card on Available Device       Total = $" + retainTotal);

								userData5.setPositiveButton("Approved", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										// Approved completes the sale for the whole remaining
										// total without entering any amount.
										creditRefNumber = "123456789";
										printReceipt();
										if (printToggleSwitch == 1) {
											new AsyncTaskRunner2().execute(asyncArray);
										} else if (paperlessReceipt == 1) {
											handleVirtualReceipt("receipt");
										}
										deleteCart();
										EditText barcode_field = (EditText) findViewById(R.id.barcode_field);
										barcode_field.clearFocus();
										barcode_field.requestFocus();
										barcode_field.setText("");
										displayCart();

									}
								});
								userData5.setNegativeButton("Declined", new DialogInterface.OnClickListener() {
									// Declined only logs. The cart, total and flags stay as they
									// are, so checkout can be tried again.
									public void onClick(DialogInterface dialog, int which) {
										Log.v("Cancel", "Returning from cancelled card transaction to cart");
									}
								});
								userData5.show();
							}


							dialog.dismiss();
							break;
						}
						//case for gift certificate
						case 3:
						{

							// Gift certificates use code 3. They should be processed first because
							// credit always takes the full remaining total.
							creditCardPayment = 3;
							//have user enter amount of gift certificate

							AlertDialog.Builder userData4 = new AlertDialog.Builder(MainActivity.this);
							userData4.setTitle("Process Gift Certificate          Total = $" + retainTotal);
							userData4.setMessage("Enter the value of gift certificate.  For example, 20 dollars could be typed as 20 or 20.00");


							final EditText userInput4 = new EditText(MainActivity.this);
							userInput4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInput4.setSingleLine(true);
							InputFilter[] FilterArray4 = new InputFilter[1];
							FilterArray4[0] = new InputFilter.LengthFilter(6);
							userInput4.setFilters(FilterArray4);
							userData4.setView(userInput4);


							userData4.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {


									cashAmount = userInput4.getText().toString();

									// An empty gift amount shows a toast without reopening the
									// chooser.
									if (cashAmount.isEmpty()) {
										cashAmount = "0";
										Toast toast = Toast.makeText(getApplicationContext(), "You must enter a valid value for the gift amount.", Toast.LENGTH_LONG);
										LinearLayout linearLayout3 = (LinearLayout) toast.getView();
										TextView messageTextView3 = (TextView) linearLayout3.getChildAt(0);
										messageTextView3.setTextSize(50);
										toast.show();

									} else {
										//check for high input
										System.out.println("cashAmount = " + cashAmount);
										System.out.println("double.parsedouble cashAmount = " + Double.parseDouble(cashAmount));
										if (Double.parseDouble(cashAmount) >= 100.0) {
											Toast toast = Toast.makeText(getApplicationContext(), "The gift certificate amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout = (LinearLayout) toast.getView();
											TextView messageTextView = (TextView) linearLayout.getChildAt(0);
											messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView.setTextColor(Color.parseColor("#000000"));
											messageTextView.setTextSize(50);
											ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
											tg.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											releaseAfterTone(tg);
											toast.show();

											Toast toast2 = Toast.makeText(getApplicationContext(), "The gift certificate amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout2 = (LinearLayout) toast2.getView();
											TextView messageTextView2 = (TextView) linearLayout2.getChildAt(0);
											messageTextView2.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView2.setTextColor(Color.parseColor("#000000"));
											messageTextView2.setTextSize(50);
											ToneGenerator tg2 = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
											tg2.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											releaseAfterTone(tg2);
											toast2.show();


											AlertDialog.Builder aLotOfGC = new AlertDialog.Builder(MainActivity.this);

											// This dialog re-confirms a gift certificate of 100 or
											// more. Unlike cash, it does not cap the amount
											// recorded at the total due.
											aLotOfGC.setTitle("Calculate Change                  Total = $" + retainTotal);
											aLotOfGC.setMessage("Please enter the gift certificate amount handed to you.  For example, 20 dollars could be typed as 20 or 20.00");



											final EditText gcInput = new EditText(MainActivity.this);
											gcInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
											gcInput.setSingleLine(true);
											gcInput.setTextColor(Color.RED);

											InputFilter[] gcInputFilterArray = new InputFilter[1];
											gcInputFilterArray[0] = new InputFilter.LengthFilter(6);
											gcInput.setFilters(gcInputFilterArray);
											gcInput.setText(cashAmount);

											aLotOfGC.setView(gcInput);
											aLotOfGC.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {


													cashAmount = gcInput.getText().toString();
													// An emptied field is handled as in the first dialog.
													if (cashAmount.isEmpty()) {
														cashAmount = "0";
														alertMessage("You must enter a valid value for the gift amount.");
														return;
													}

													paymentData = cashAmount;

													giftValue = String.valueOf(Double.parseDouble(giftValue) + Double.parseDouble(cashAmount));

													//determine if full amount is paid
													if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
														printReceipt();
														if (printToggleSwitch == 1) {
															new AsyncTaskRunner2().execute(asyncArray);
														} else if (paperlessReceipt == 1) {
															handleVirtualReceipt("receipt");
														}
														deleteCart();
														displayCart();
													} else {
													//flag that a gift certificate was used
														giftFlag = 1;
														if (partialPaymentFlag == 99) {
															//reset total based on partial gift payment
															partialPaymentFlag = 3;
															partialPaymentValue = cashAmount;
															retainTotal = String.format(Locale.US, "%.2f",(Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


															//return to display checkout options again
															checkoutButtonPressed(view);
														} else {
															//currently not allowing more than 2 forms of payment
															resetCheckoutFlags();
															alertMessage("You can only use 2 forms of payment.  Start again.");
														}
													}

												}
											});

											aLotOfGC.setNegativeButton("Cancel",
													new DialogInterface.OnClickListener() {
														// Cancelling a gift certificate also redraws the
														// cart.
														public void onClick(DialogInterface dialog, int whichButton) {
															//canceled.
															resetCheckoutFlags();
															displayCart();

														}
													});

											AlertDialog dialog_card3 = aLotOfGC.create();
											dialog_card3.getWindow().setGravity(Gravity.TOP);
											dialog_card3.show();
										}
										else {
											paymentData = cashAmount;
											giftValue = String.valueOf(Double.parseDouble(giftValue) + Double.parseDouble(cashAmount));

											//determine if full amount is paid
											if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
												printReceipt();
												if (printToggleSwitch == 1) {
													new AsyncTaskRunner2().execute(asyncArray);
												} else if (paperlessReceipt == 1) {
													handleVirtualReceipt("receipt");
												}
												deleteCart();
												displayCart();
											} else {
												//flag that a gift certificate was used
												giftFlag = 1;

												if (partialPaymentFlag == 99) {
													//reset total based on partial gift payment
													partialPaymentFlag = 3;
													partialPaymentValue = cashAmount;
													retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


													//return to display checkout options again
													checkoutButtonPressed(view);
												} else {
													//currently not allowing more than 2 forms of payment
													resetCheckoutFlags();
													alertMessage("You can only use 2 forms of payment.  Start again.");
												}
											}
										}



									}
								}

							});

							userData4.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											resetCheckoutFlags();
											displayCart();
										}
									});
							AlertDialog dialog_card3 = userData4.create();
							dialog_card3.getWindow().setGravity(Gravity.TOP);
							dialog_card3.show();

							dialog.dismiss();
							break;

						}
						//book bucks
						case 4:
						{
							// Book bucks use code 4 and always count as a fixed 5.
							creditCardPayment = 4;
							AlertDialog.Builder bookBuckData = new AlertDialog.Builder(MainActivity.this);

							bookBuckData.setTitle("Process Book Buck              Total = $" + retainTotal);
							bookBuckData.setMessage("Please confirm you are cashing in a $5 Book Buck");


							bookBuckData.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

									//flag book buck use, count it and treat it as a $5 payment
									bookBuckUsed = 1;
									// The book buck is counted as soon as it is confirmed, before
									// the full or partial outcome below is known.
									bookBuckCount = bookBuckCount+1;
									cashAmount = "5";
									paymentData = cashAmount;

									//determine if full amount is paid
									if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
										// A 5 book buck covers any remaining total of 5.00 or
										// less.
										printReceipt();
										if (printToggleSwitch == 1) {
											new AsyncTaskRunner2().execute(asyncArray);
										} else if (paperlessReceipt == 1) {
											handleVirtualReceipt("receipt");
										}
										deleteCart();
										displayCart();

									} else {
										//flag for partial payment with book bucks
										if (partialPaymentFlag == 99) {
											//reset total based on partial book bucks payment
											partialPaymentFlag = 4;
											// For example, a 12.00 total becomes "7.00" and the
											// chooser reopens.
											partialPaymentValue = Integer.toString(5);
											retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


											//return to display checkout options again
											checkoutButtonPressed(view);
										} else {
											//currently not allowing more than 2 forms of payment
											resetCheckoutFlags();
											alertMessage("You can only use 2 forms of payment.  Start again.");
										}

									}
								}
							});
							bookBuckData.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling a book buck resets the flags and redraws the
									// cart.
									Log.v("Credit Error", "Problem with credit transaction!");

									resetCheckoutFlags();
									displayCart();
								}
							});
							bookBuckData.show();
							dialog.dismiss();
							break;
						}
						//for donation payments
						case 5:
						{
							creditCardPayment = 5;
							AlertDialog.Builder userDataDonate = new AlertDialog.Builder(MainActivity.this);

							// The title shows the donation balance available, not the amount due.
							userDataDonate.setTitle("Use Donation Money          Total = $" + String.format("%.2f", tempDonationTotal));
							userDataDonate.setMessage("Enter the amount of donation money you would like to use. For example, 20 dollars could be typed as 20 or 20.00");


							final EditText userInputDonate = new EditText(MainActivity.this);
							userInputDonate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInputDonate.setSingleLine(true);
							InputFilter[] FilterArrayDonate = new InputFilter[1];
							// The 6 character limit together with the 999.99 check below caps a
							// single donation entry.
							FilterArrayDonate[0] = new InputFilter.LengthFilter(6);
							userInputDonate.setFilters(FilterArrayDonate);

							userDataDonate.setView(userInputDonate);


							userDataDonate.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {


									// isEmpty is tested first so Double.parseDouble never sees an
									// empty string. The entry is also rejected above 999.99 or
									// above the available balance.
									cashAmount = userInputDonate.getText().toString();


									//check for invalid amounts including total exceeds available donations and invalid donation entry
									if (cashAmount.isEmpty() || (Double.parseDouble(cashAmount) > 999.99) || (Double.parseDouble(cashAmount) > tempDonationTotal)) {
										System.out.println("donation invalid amount and cashAmount = " + cashAmount);
										System.out.println("donation invalid amount and tempDonationTotal = " + tempDonationTotal);
										cashAmount = "0";

										//reset tempDonationTotal
										if ((partialPaymentFlag == 5) || (creditCardPayment == 5)) {
											tempDonationTotal = donationTotal;
										}

										Toast toast = Toast.makeText(getApplicationContext(), "You must enter a valid value for the amount.", Toast.LENGTH_LONG);
										LinearLayout linearLayout = (LinearLayout) toast.getView();
										TextView messageTextView = (TextView) linearLayout.getChildAt(0);
										messageTextView.setTextSize(50);
										toast.show();

									} else {
										// A donation at or above the remaining total completes the
										// sale.
										paymentData = cashAmount;



										//determine if full amount is paid
										if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {

											//if full amount paid, make sure payment does not exceed total purchase
											if (Double.parseDouble(cashAmount) > Double.parseDouble(retainTotal)) {
												// Only the amount due is taken from donations. For
												// example, 10 entered on an 8.50 total uses 8.50.
												cashAmount = retainTotal;
												paymentData = cashAmount;
											}

											// The balance is reduced after capping, so it never
											// loses more than the sale needed.
											tempDonationTotal = tempDonationTotal - Double.parseDouble(cashAmount);


											printReceipt();
											if (printToggleSwitch == 1) {
												new AsyncTaskRunner2().execute(asyncArray);
											} else if (paperlessReceipt == 1) {
												handleVirtualReceipt("receipt");
											}
											deleteCart();
											displayCart();

										} else {
											// A partial donation also sets giftFlag.
											giftFlag = 1;
											if (partialPaymentFlag == 99) {
												//reset total based on partial donation payment
												partialPaymentFlag = 5;
												partialPaymentValue = cashAmount;
												retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));

												// The same cashAmount lowers both the total due and
												// the donation balance, so the two stay in step.
												tempDonationTotal = tempDonationTotal - Double.parseDouble(cashAmount);

												//return to display checkout options again
												checkoutButtonPressed(view);
											} else {
												//currently not allowing more than 2 forms of payment
												resetCheckoutFlags();
												alertMessage("You can only use 2 forms of payment.  Start again.");
											}
										}
									}


								}

							});

							userDataDonate.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											Log.v("Donation", "Cancelled donation");

											resetCheckoutFlags();

										}
									});
							AlertDialog dialog_cardDonate = userDataDonate.create();
							dialog_cardDonate.getWindow().setGravity(Gravity.TOP);
							dialog_cardDonate.show();
							dialog.dismiss();

							break;

						}
						//redeem ewallet
						case 6:
						{
							// Pre-authorized credit is code 6. The charge runs in LoginActivity
							// under the "eWallet" flag.
							creditCardPayment = 6;
							creditVoidFlag = "eWallet";

							//kick off LoginActivity
							final Context context = MainActivity.this;

							//grab ewallet barcode before going to next screen
							//ensure user entered a value

							AlertDialog.Builder getEWalletBarcode = new AlertDialog.Builder(MainActivity.this);

							getEWalletBarcode.setTitle("Pre-Authorized Credit Barcode");
							getEWalletBarcode.setMessage("Please scan the Pre-Authorized barcode. \nThis barcode can only be used once.");


							final EditText getUserInputEWallet = new EditText(MainActivity.this);
							getUserInputEWallet.setSingleLine(true);

							getEWalletBarcode.setView(getUserInputEWallet);


							getEWalletBarcode.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(final DialogInterface dialog, int whichButton) {


									// A barcode is required. An empty entry shows a toast and goes
									// no further.
									eWalletBarcode = getUserInputEWallet.getText().toString();


									//a barcode is required to continue
									if (eWalletBarcode.isEmpty()) {
										System.out.println("You must enter the ewallet barcode to use e-wallet as payment");
										cashAmount = "0";

										//reset tempDonationTotal
										if ((partialPaymentFlag == 5) || (creditCardPayment == 5)) {
											tempDonationTotal = donationTotal;
										}

										Toast toast = Toast.makeText(getApplicationContext(), "You must enter the ewallet barcode to use e-wallet as payment", Toast.LENGTH_LONG);
										LinearLayout linearLayout = (LinearLayout) toast.getView();
										TextView messageTextView = (TextView) linearLayout.getChildAt(0);
										messageTextView.setTextSize(50);
										toast.show();

									} else {
											String type = "ewallet";
											System.out.println("Checkoutbuttonpressed in ewallet");


											// BackgroundWorker looks up the barcode with type
											// "ewallet" and reports back through the listener
											// below.
											BackgroundWorker backgroundWorker = new BackgroundWorker(MainActivity.this);

											// The listener is set before execute, so the result is
											// never delivered without it.
											backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished() {
												@Override
												public void OnTaskFinishedEvent(final String result) {
													// The callback runs after the barcode dialog has
													// closed. An empty result means the barcode was not
													// found, and checkout flags are reset.
													System.out.println("MainActivity and in onTaskFinishedEvent!  result = " + result);
													//if barcode not found, result is empty string

													if ("".equals(result)) {
														System.out.println("return from ewallet barcode check and barcode not found");
														alertMessage("Pre-Authorized barcode not recognized.");
														resetCheckoutFlags();

													} else {
														System.out.println("MainActivity and in onTaskFinishedEvent! and total to be charged to ewallet = " + retainTotal);
														//bundle and fire intent to loginActivity
														creditVoidFlag = "eWallet";

														// The lookup result becomes the reference sent to
														// LoginActivity, which charges the full remaining
														// total.
														creditRefNumber = result;

														System.out.println("now calling loginactivity with new transaction id = " + creditRefNumber);


														Bundle bcc = new Bundle();
														bcc.putString("total", retainTotal);
														bcc.putString("school", schoolName);
														bcc.putString("creditVoidFlag", creditVoidFlag);
														bcc.putString("refId", creditRefNumber);
														Intent intent = new Intent(context, LoginActivity.class);
														intent.putExtras(bcc);
														startActivityForResult(intent, REQUEST_CREDIT_CHARGE);


													}
												}

											});

											// The scanned barcode goes to the worker together with
											// the "ewallet" type.
											backgroundWorker.execute(type, eWalletBarcode);

									}
								}

							});

							getEWalletBarcode.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											System.out.println("EWallet barcode cancelled");

											resetCheckoutFlags();
										}
									});
							AlertDialog dialog_cardEWallet = getEWalletBarcode.create();
							dialog_cardEWallet.getWindow().setGravity(Gravity.TOP);
							dialog_cardEWallet.show();
							dialog.dismiss();

							break;

						}

						default:
							break;

					}

				}

			});


			// Dialogs do not block, so the rounding below runs as soon as the chooser is shown,
			// not after a payment.
			AlertDialog dialog = builder4.create();
			dialog.show();
			//round donation totals to cents
			donationTotal = round(donationTotal,2);
			// Both donation balances are rounded to two decimal places. The menu label above was
			// already built with %.2f.
			tempDonationTotal = round(tempDonationTotal,2);

	}



	/**
	 * getActiveNetworkInfo returns null when there is no default network. That case takes the else
	 * branch. A connected network that is neither wifi nor mobile shows no message.
	 */
	private void checkNetworkConnection(){
		Log.v("checkNetworkConnection", "in checkNetworkConnection");   
		 ConnectivityManager connMgr = (ConnectivityManager) 
		        getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			    if (networkInfo != null && networkInfo.isConnected()) {
			            wifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
			            mobileConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
			        	if(wifiConnected){
											alertMessage("Wifi connected");
										}
										else if (mobileConnected){
											alertMessage("Mobile connected");
										}
								} else {
					
									alertMessage("No internet connection");			
								} 
	}
	
	public void getBookBuckInfo(){
		
    Log.v("getBookBuckInfo", "in getBookBuckInfo");
		ArrayList<String> bbList = new ArrayList<String>();
		String line;
		int startPosition = 0;
    	int endPosition = 0;
    	int foundBookBuck = 0;


        // If Receipts.txt is missing, bbList stays empty. The output below is still opened and
        // left empty.
        try{  // if the file exists, open it for reading
        	FileInputStream fis = openFileInput(receiptsFileName);
            if(fis!= null){
      	      InputStreamReader isr = new InputStreamReader(fis);
      	      BufferedReader br = new BufferedReader(isr);
				
              // read the input file and populate the ArrayList
              while((line = br.readLine()) != null)
              {
            			  bbList.add(line);
              } 
            } // end if
            fis.close();
        } // end of try
        catch(IOException e){	// log a file exception
      	  
    	    Log.v("Error", "Reading receipts file for getBookBuckInfo");
     	}// end of catch
        
        
        FileOutputStream fos = null;
        try{  
        	// MODE_PRIVATE replaces any earlier BookBucks.txt, so each call rebuilds it from
        	// scratch.
        	fos = openFileOutput(bookBucksFileName, Context.MODE_PRIVATE);
        	    
            int currentPosition = 1;
        	while(currentPosition < bbList.size()){
        		
            
		// get to Book Buck in list
			  while(currentPosition < bbList.size() && !bbList.get(currentPosition).contains("Book Buck")){
          		  currentPosition++;
		
          	  } // End of while to find Book Buck
			  
			    if(currentPosition < bbList.size() && bbList.get(currentPosition).contains("Book Buck")){
			    	   	  // If a book buck is found
          		  foundBookBuck++;
			      int bbPosition = currentPosition;
			      if(currentPosition <= bbList.size()){

				      // find the START of the transaction
					    while ((!bbList.get(currentPosition).contains("********")) && (currentPosition != 1)){
					    	 currentPosition--;
					    	 
					    }	// end of find START while			      
					    startPosition = currentPosition;
					    
					    // Searching forward from the "Book Buck" line itself means a match on that
					    // line ends the scan there. The last transaction has no closing marker, so
					    // the scan also ends at the end of the list.
					    currentPosition = bbPosition;
						// find the END of the transaction
					    while((currentPosition < bbList.size()) && (!bbList.get(currentPosition).contains("********"))){
					    		currentPosition++;
					    	}	// end of find END while
					    // The scan resumes from this closing marker. A transaction with several
					    // "Book Buck" lines is therefore written only once.
					    endPosition = currentPosition; 	

			      }	// if currentPosition <= bbList
				    	  
			    	
			    	// put transaction in bookbucks file
			    for(int i = startPosition; i <= endPosition && i < bbList.size(); i++){
		    		  
					// getBytes uses the platform default charset.
					fos.write(bbList.get(i).getBytes());      // for local file
					// Every line gets a separator, the last one included.
					fos.write(System.getProperty("line.separator").getBytes());
			    }
			    

			    }	// if currentPosition < bbsize and get current contains Book Buck

			    
        	}	// end of while
			fos.close();

        }   //  end of try

        catch(Exception e)
        {

        	Log.v("getBookBuckInfo", "error opening bookbuck file");
        	if (fos != null) try { fos.close(); } catch (IOException e2) { }

        }   //  end of catch
		
		
		
	}	// end of getBookBuckInfo
	
	/**
	 * Sends one email per run, chosen by emailDataFlag. The outcome is passed to onPostExecute
	 * through emailError, not through the returned string.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {
		 int emailError = 0;
   	  
		  protected void onPreExecute() {
			  // don't think anything has to be done here
			  
		  }

		  /**
		   * Runs off the UI thread. Sending mail and the file rebuild in case 5 happen here, not
		   * on the UI thread.
		   */
		  protected String doInBackground(String... params) {
				Log.v("Mail", "**********************in asyncTaskRunner!! emailDataFlag = " + emailDataFlag);
	    	  
		      Mail mail = new Mail();
				mail.setBody("email body.");
		    	
		    	try{

		    		Context sendContext = MainActivity.this;
		    		System.out.println("asynctaskrunner and new reorder file name with path = " + sendContext.getDatabasePath(newReorderFileName));
		    		System.out.println("asynctaskrunner and reorder file name with path = " + sendContext.getDatabasePath(reorderFileName));
		    		System.out.println("asynctaskrunner and eof calcs file name with path = " + sendContext.getDatabasePath(eofCalcsFileName));
		    		System.out.println("asynctaskrunner and prepaids file name with path = " + sendContext.getDatabasePath(prepaidsFileName));
		    		
		    		switch(emailDataFlag){
		    		case 1:
		    			System.out.println("============> AsyncTaskRunner background case 1  emailDataFlag = " + emailDataFlag);
		    			System.out.println("============> AsyncTaskRunner background case 1 emailError = " + emailError);
		    			if(mail.send(receiptsFileName, emailDataFlag, asyncArray)){
		    				emailError = 0;
				    			System.out.println("============> AsyncTaskRunner background case 1  return no error emailDataFlag = " + emailDataFlag);
				    			System.out.println("============> AsyncTaskRunner background case 1 return no error emailError = " + emailError);
		    			}
		    			else {
		    				emailError = 1;
			    			System.out.println("============> AsyncTaskRunner background case 1 return with Error emailDataFlag = " + emailDataFlag);
			    			System.out.println("============> AsyncTaskRunner background case 1 return with Error emailError = " + emailError);
		    			}
		    			break;
		    		// Cases 2 and 3 send printArray2. Every other case sends asyncArray.
		    		case 2:
		    			
		    			// send the email
			    			if(mail.send(receiptsFileName, emailDataFlag, printArray2)){
			    				emailError = 0;
			    			}
			    			else {
			    				emailError = 1;
			    			}
		    			break;
		    		case 3:
		    			// send the email
		    			if(mail.send(receiptsFileName, emailDataFlag, printArray2)){
		    				emailError = 0;
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		case 4:		// for new reorders
		    			// send the email
		    			if(mail.send(newReorderFileName, emailDataFlag,  asyncArray )){
		    				emailError = 0;
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		case 5:		// for entire reorder file
		    			
		    			// Regenerates BookBucks.txt before the entire reorder file is emailed.
		    			getBookBuckInfo();
		    			
		    			// send the email
		    			if(mail.send(reorderFileName, 5,  asyncArray )){
		    				Log.v("Mail", "entire reorder file email was successful");
		    				emailError = 0;
		    			}
		    			else {
		    				Log.v("Mail", "entire reorder file email failed");
		    				emailError = 1;
		    			}
		    			break;
		    		// Cases 6 and 7 both send the calculations file. They differ only in the flag
		    		// passed on.
		    		case 6:	  // for EOF billing calculations
		    			if(mail.send(eofCalcsFileName, emailDataFlag,  asyncArray )){
		    				emailError = 0;
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		case 7:
		    			if(mail.send(eofCalcsFileName, emailDataFlag,  asyncArray )){
		    				emailError = 0;
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		case 8:		// for prepaid order

		    			if(mail.send(prepaidsFileName, emailDataFlag,asyncArray)){
		    				emailError = 0;
		    				
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		default:
		    			Log.v("Mail", "emailDataFlag is unknown");
		    			break;
		    		}

		    		
		    	}
		    	catch (Exception e){
		    		Log.v("debug", "couldn't send email");
		    		emailError = 1;
		    	}
    			System.out.println("============> AsyncTaskRunner leaving background emailDataFlag = " + emailDataFlag);
    			System.out.println("============> AsyncTaskRunner leaving background emailError = " + emailError);
		    	// Always "OK", whether or not the send worked.
		    	return "OK";
		  }


		  @Override
		  protected void onPostExecute(String result) {
			  Log.v("AsyncTaskRunner", "onPostExecute");
		    // execution of result of Long time consuming operation
		      super.onPostExecute(result);
		      

		      
		      System.out.println("============> AsyncTaskRunner PostExecute result = " + result);
		      System.out.println("============> AsyncTaskRunner PostExecute emailDataFlag = " + emailDataFlag);
		      System.out.println("============> AsyncTaskRunner PostExecute emailError = " + emailError);
		      // put up a message that emailing is complete and state if there was a problem or not
		    if(emailDataFlag == 4){
		    	if(emailError == 0){
					 AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					 emailStatusMsg.setTitle("Email Status");
					 emailStatusMsg.setMessage("The reorder was emailed successfully.  Please contact Sample Distributors at "
							 				+ "555-555-0100 to ensure we received it.");
					    emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									Log.v("AsyncTaskRunner", "Just displayed message that reorder was emailed successfully");
									}});
					    emailStatusMsg.show();	    	
		    	}
		    	else{
					 AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					 emailStatusMsg.setTitle("ERROR:  Email Status");
					 emailStatusMsg.setMessage("The reorder email failed.  Please ensure you are connected to WiFi and then choose the 'Resend Last' button to "
							 + "resend the last reorder.  If it fails again, you can contact Sample Distributors at "
							 				+ "555-555-0100 with your order or fax it to 555-555-0199.");
					    emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									Log.v("AsyncTaskRunner", "Just displayed message that reorder email failed");
									}});
					    emailStatusMsg.show();
		    		
		    	}
		    }
		    else{
		      if(emailError == 0){
					 AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					 emailStatusMsg.setTitle("Email Status");
					 emailStatusMsg.setMessage("The email was successful");
				    emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								Log.v("AsyncTaskRunner", "Just displayed message that email was successful");
								}});
				    emailStatusMsg.show();
		      }
		      else{
					 AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					 emailStatusMsg.setTitle("ERROR:  Email Status");
					 emailStatusMsg.setMessage("The email failed.  Be sure you are connected to WIFI and then try again.  ");
				    emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								Log.v("AsyncTaskRunner", "Just displayed message that email failed");
								}});
				    emailStatusMsg.show();
		    	
		      }
		    }
	    	// Resets both values so the next run starts from no pending email and no error.
	    	emailDataFlag = 0;
	    	emailError = 0;
		   
		  }
	}
	// end of AsyncTaskRunner class


// -------- AsyncTaskRunner2
	private class AsyncTaskRunner2 extends AsyncTask<String, Void, String>
	{
		/**
		 * Set to 1 by the first failing step, which skips every later step. alertString then keeps
		 * that step's message for onPostExecute.
		 */
		Integer displayAlertMsg = 0;
		String alertString = " ";
		int i; int j;
	    
	    @Override
	    protected void onPreExecute() {}
	    
	    @Override
	    protected String doInBackground(String... printArray) 
	    {
	    	Log.v("In PRINT ", "doInBackground");
	    	// Outside every try block, so a non-numeric printArray[0] throws here before any
	    	// Bluetooth work starts.
	    	int printCount = Integer.valueOf(printArray[0]);
	    	try
	    	{	//  set up bluetooth     
	    		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		        if(myBluetoothAdapter == null)
		        {
		             alertString = "No bluetooth adapter available";
		             displayAlertMsg = 1;
		        }
		        else if(!myBluetoothAdapter.isEnabled())
		        {
		            alertString = "Bluetooth Adapter not enabled";
		            displayAlertMsg = 1;
		        }
		        else
		        {	Log.v("PRINT ", "bluetoothadapter is enabled!");
		        }
	    		//  Get printer info from list paired devices
	    		if(displayAlertMsg == 0)
	    		{	Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
	    			if(pairedDevices.size() > 0)
	    			{		    
	    				// myDevice is overwritten on each pass, so when no name matches it is left
	    				// as the last bonded device visited, and the connection is tried with that
	    				// device.
	    				for(BluetoothDevice device : pairedDevices)
	    				{
	    					myDevice = device;
	    					// Any exception in this block, including a device with no name, ends
	    					// up in the catches below as "Error establishing Bluetooth
	    					// connection".
	    					if(myDevice.getName().contains("MH") 
	    							|| myDevice.getName().contains("BlueTooth Printer") 
	    							|| myDevice.getName().contains("Mini") 
	    							|| myDevice.getName().contains("Printer"))
	    					{
	    						Log.v("MainActivity", "Found printer!!!!!");
	    						break;
	    					}
	    				}
	    			}
	    			else
	    			{
	    				alertString = "Printer is not paired to tablet as Bluetooth device";
	    				displayAlertMsg = 1;
	    			}
	    		}  
	    	} 
	    	catch (NullPointerException npe) 
	    	{		
	    		alertString = "Error establishing Bluetooth connection";
	    		displayAlertMsg = 1;
	    	}
	    	catch(Exception e) 
	    	{		
	    		alertString = "Error establishing Bluetooth connection";
	    		displayAlertMsg = 1;
	    	}  
	    	//  try to establish connection.
	    	if(displayAlertMsg == 0)
	    	{
	    		try 
	    		{	UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
		    		mySocket = myDevice.createRfcommSocketToServiceRecord(uuid);
		    		mySocket.connect();
		            myOutputStream = mySocket.getOutputStream();
		            myInputStream  = mySocket.getInputStream();    
	    		} 
	    		catch (NullPointerException npe) 
	    		{	try
	    			{	if (mySocket != null) mySocket.close();	// the socket that failed to connect
	    				UUID uuid = myDevice.getUuids()[0].getUuid();
	    				mySocket = myDevice.createRfcommSocketToServiceRecord(uuid);
	    				mySocket.connect();
	    				myOutputStream = mySocket.getOutputStream();
	    				myInputStream  = mySocket.getInputStream();   
	    			} 
	    			catch (NullPointerException npe2) 
	    			{	alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered"
	    								+ " and paired and the paper is installed correctly.";
	    				displayAlertMsg = 1;
	    			}
	    			catch(Exception e2)
	    			{	alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered"
	    								+ " and paired and the paper is installed correctly.";
	    				displayAlertMsg = 1;
	    			}
	    		}
	    		catch(Exception e) 
	    		{	try
	    			{
	    				// Last resort: calls createRfcommSocket through reflection to open RFCOMM
	    				// channel 1 directly.
	    				if (mySocket != null) mySocket.close();	// the socket that failed to connect
	    				Method method = myDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
	    				mySocket =(BluetoothSocket)method.invoke(myDevice, Integer.valueOf(1));
	         		   
	    				mySocket.connect();
	    				myOutputStream = mySocket.getOutputStream();
	    				myInputStream  = mySocket.getInputStream();    
	    			} 
	    			catch (NullPointerException npe2) 
	    			{	alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered and paired and the paper is installed correctly.";
	    				displayAlertMsg = 1;
	    			}
	    			catch(Exception e2)
	    			{	alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered and paired and the paper is installed correctly.";
	    				displayAlertMsg = 1;
	    			}
	    		}
	    	}
	    	// a fallback socket that failed to connect is closed too
	    	if (displayAlertMsg == 1 && mySocket != null) try { mySocket.close(); } catch (IOException e) { }
	    	//  connection established.
	    	//  send print data to printer.
	    	if(displayAlertMsg == 0)
	    	{
	    		try
	    		{
	    			byte[] format = new byte []{0x1b, 0x21, 30};
	    			byte[] format2 = new byte []{0x1b, 0x21, 48};
	    			byte[] msg1 = null;
	    			// A count of 0 or less writes nothing, but the connection is still closed
	    			// below.
	    			if(printCount > 0)
	    			{
	    				// new printer only.  print extra blank line at beginning.
		    			if(myDevice.getName().equals("BlueTooth Printer") 
		    					|| myDevice.getName().contains("Mini") 
		    					|| myDevice.getName().contains("Printer"))
		    			{
		    				msg1 = " \n".getBytes();
		    				myOutputStream.write(msg1);
		    			}
	    				// Each receipt repeats the drawer command and every line. For example,
	    				// numberOfReceipts 2 with printCount 3 gives 2 drawer commands and 6 line
	    				// writes.
	    				printTwoReceipts = numberOfReceipts;
	    				for(j = 0; j < printTwoReceipts; j++)
	    				{
	    					// cash drawer kick command
	    					byte[] open = new byte[5];
		    		   		// open[2] is never assigned and keeps Java's default of 0.
		    		   		open[0] = 27;
		    		   		open[1] = 112;
		    		   		open[3] = 48;
		    		   		open[4] = 48;
		    		   		myOutputStream.write(open);
		    		   		System.out.println("just attempted to open drawer");
		    		   		
		    		   		// Starts at 1 because printArray[0] holds the count. A count larger
		    		   		// than the array length - 1 throws and is reported as "Unable to
		    		   		// print".
		    		   		for(i = 1; i <= printCount; i++)
		    				{	
		    		   			String msg = printArray[i];
		    		   			System.out.println("myDevice.getName = " + myDevice.getName());
		    		   			if(myDevice.getName().equalsIgnoreCase("BlueTooth Printer") 
		    		   					|| myDevice.getName().contains("Mini") 
		    		   					|| myDevice.getName().contains("Printer"))
		    		   			{
		    		   				// Exact, case-sensitive match on the static uniqueAddress. The
		    		   				// default " " matches none of these names.
		    		   				if(uniqueAddress.equals("Tablet 51") 
		    		   						|| uniqueAddress.equals("Tablet 52")
		    		   						|| uniqueAddress.equals("Tablet 53")
		    		   						|| uniqueAddress.equals("Tablet 54")
		    		   						|| uniqueAddress.equals("Tablet 55")
		    		   						|| uniqueAddress.equals("Tablet 56")
		    		   						|| uniqueAddress.equals("Tablet 57")
		    		   						|| uniqueAddress.equals("Tablet 58")
		    		   						|| uniqueAddress.equals("Tablet 59")
		    		   						|| uniqueAddress.equals("Tablet 60")
		    		   						|| uniqueAddress.equals("Tablet 61")
		    		   						|| uniqueAddress.equals("Tablet 62")
		    		   						|| uniqueAddress.equals("Tablet 63")
		    		   						|| uniqueAddress.equals("Tablet 64")
		    		   						|| uniqueAddress.equals("Tablet 65")
		    		   						|| uniqueAddress.equals("Tablet 66")
		    		   						|| uniqueAddress.equals("Tablet 67")
		    		   						|| uniqueAddress.equals("Tablet 68")
		    		   						|| uniqueAddress.equals("Tablet 69")
		    		   						|| uniqueAddress.equals("Tablet 70")
		    		   						|| uniqueAddress.equals("Tablet 71")
		    		   						|| uniqueAddress.equals("Tablet 72")
		    		   						|| uniqueAddress.equals("Tablet 73")
		    		   						|| uniqueAddress.equals("Tablet 74")
		    		   						|| uniqueAddress.equals("Tablet 75")
		    		   						|| uniqueAddress.equals("Tablet 76")
		    		   						|| uniqueAddress.equals("Tablet 77")
		    		   						|| uniqueAddress.equals("Tablet 78")
		    		   						|| uniqueAddress.equals("Tablet 79")
		    		   						|| uniqueAddress.equals("Tablet 80")
		    		   						|| uniqueAddress.equals("Tablet 81")
		    		   						|| uniqueAddress.equals("Tablet 82")
		    		   						|| uniqueAddress.equals("Tablet 83")
		    		   						|| uniqueAddress.equals("Tablet 84")
		    		   						|| uniqueAddress.equals("Tablet 85")
		    		   						|| uniqueAddress.equals("Tablet 86")
		    		   						|| uniqueAddress.equals("Tablet 87")
		    		   						|| uniqueAddress.equals("Tablet 88")
		    		   						|| uniqueAddress.equals("Tablet 89")
		    		   						|| uniqueAddress.equals("Tablet 90")
		    		   						|| uniqueAddress.equals("Tablet 91")
		    		   						|| uniqueAddress.equals("Tablet 92")
		    		   						|| uniqueAddress.equals("Tablet 93")
		    		   						|| uniqueAddress.equals("Tablet 94")
		    		   						|| uniqueAddress.equals("Tablet 95")
		    		   						|| uniqueAddress.equals("Tablet 96")
		    		   						|| uniqueAddress.equals("Tablet 97")
		    		   						|| uniqueAddress.equals("Tablet 98")
		    		   						|| uniqueAddress.equals("Tablet 99")
		    		   						|| uniqueAddress.equals("Tablet 100")
		    		   						|| uniqueAddress.equals("Tablet 101")
		    		   						|| uniqueAddress.equals("Tablet 102")
		    		   						|| uniqueAddress.equals("Tablet 103")
		    		   						|| uniqueAddress.equals("Tablet 104")
		    		   						|| uniqueAddress.equals("Tablet 105")
		    		   						|| uniqueAddress.equals("Tablet 106")
		    		   						|| uniqueAddress.equals("Tablet 107")
		    		   						|| uniqueAddress.equals("Tablet 108")
		    		   						|| uniqueAddress.equals("Tablet 109")
		    		   						|| uniqueAddress.equals("Tablet 110")
		    		   						|| uniqueAddress.equals("Tablet 111")
		    		   						|| uniqueAddress.equals("Tablet 112")
		    		   						|| uniqueAddress.equals("Tablet 113")
		    		   						|| uniqueAddress.equals("Tablet 114")
		    		   						|| uniqueAddress.equals("Tablet 115")
		    		   						|| uniqueAddress.equals("Tablet 116")
		    		   						|| uniqueAddress.equals("Tablet 117")
		    		   						|| uniqueAddress.equals("Tablet 118")
		    		   						|| uniqueAddress.equals("Tablet 119")
		    		   						|| uniqueAddress.equals("Tablet 120")
		    		   						|| uniqueAddress.equals("Tablet 121")
		    		   						|| uniqueAddress.equals("Tablet 122")
		    		   						|| uniqueAddress.equals("Tablet 123")
		    		   						|| uniqueAddress.equals("Tablet 124")
		    		   						|| uniqueAddress.equals("Tablet 125")
		    		   						|| uniqueAddress.equals("Tablet 126")
		    		   						|| uniqueAddress.equals("Tablet 127")
		    		   						|| uniqueAddress.equals("Tablet 128")
		    		   						|| uniqueAddress.equals("Tablet 129")
		    		   						|| uniqueAddress.equals("Tablet 130")
		    		   						|| uniqueAddress.equals("Tablet 131")
		    		   						|| uniqueAddress.equals("Tablet 132")
		    		   						|| uniqueAddress.equals("Tablet 133")
		    		   						|| uniqueAddress.equals("Tablet 134")
		    		   						|| uniqueAddress.equals("Tablet 135")
		    		   						|| uniqueAddress.equals("Tablet 136")
		    		   						|| uniqueAddress.equals("Tablet 137")
		    		   						|| uniqueAddress.equals("Tablet 138")
		    		   						|| uniqueAddress.equals("Tablet 139")
		    		   						|| uniqueAddress.equals("Tablet 140")
		    		   						|| uniqueAddress.equals("Tablet 141")
		    		   						|| uniqueAddress.equals("Tablet 142")
		    		   						|| uniqueAddress.equals("Tablet 143")
		    		   						|| uniqueAddress.equals("Tablet 144")
		    		   						|| uniqueAddress.equals("Tablet 145")
		    		   						|| uniqueAddress.equals("Tablet 146")
		    		   						|| uniqueAddress.equals("Tablet 147")
		    		   						|| uniqueAddress.equals("Tablet 148")
		    		   						|| uniqueAddress.equals("Tablet 149")
		    		   						|| uniqueAddress.equals("Tablet 150")
		    		   						|| uniqueAddress.equals("Tablet 151")
		    		   						|| uniqueAddress.equals("Tablet 152")
		    		   						|| uniqueAddress.equals("Tablet 153")
		    		   						|| uniqueAddress.equals("Tablet 154")
		    		   						|| uniqueAddress.equals("Tablet 155")
		    		   						|| uniqueAddress.equals("Tablet 156")
		    		   						|| uniqueAddress.equals("Tablet 157")
		    		   						|| uniqueAddress.equals("Tablet 158")
		    		   						|| uniqueAddress.equals("Tablet 159")
		    		   						|| uniqueAddress.equals("Tablet 160")
		    		   						|| uniqueAddress.equals("Tablet 161")
		    		   						|| uniqueAddress.equals("Tablet 162")
		    		   						|| uniqueAddress.equals("Tablet 163")
		    		   						|| uniqueAddress.equals("Tablet 164")
		    		   						|| uniqueAddress.equals("Tablet 165")
		    		   						|| uniqueAddress.equals("Tablet 166")
		    		   						|| uniqueAddress.equals("Tablet 167")
		    		   						|| uniqueAddress.equals("Tablet 168")
		    		   						|| uniqueAddress.equals("Tablet 169")
		    		   						|| uniqueAddress.equals("Tablet 170")
		    		   						|| uniqueAddress.equals("Tablet 171")
		    		   						|| uniqueAddress.equals("Tablet 172")
		    		   						|| uniqueAddress.equals("Tablet 173")
		    		   						|| uniqueAddress.equals("Tablet 174")
		    		   						|| uniqueAddress.equals("Tablet 175")
		    		   						|| uniqueAddress.equals("Tablet 176")
		    		   						|| uniqueAddress.equals("Tablet 177")
		    		   						|| uniqueAddress.equals("Tablet 178")
		    		   						|| uniqueAddress.equals("Tablet 179")
		    		   						|| uniqueAddress.equals("Tablet 180")
		    		   						|| uniqueAddress.equals("Tablet 181")
		    		   						|| uniqueAddress.equals("Tablet 182")
		    		   						|| uniqueAddress.equals("Tablet 183")
		    		   						|| uniqueAddress.equals("Tablet 184")
		    		   						|| uniqueAddress.equals("Tablet 185")
		    		   						|| uniqueAddress.equals("Tablet 186")
		    		   						|| uniqueAddress.equals("Tablet 187")
		    		   						|| uniqueAddress.equals("Tablet 188")
		    		   						|| uniqueAddress.equals("Tablet 189")
		    		   						|| uniqueAddress.equals("Tablet 190")
		    		   						|| uniqueAddress.equals("Tablet 191")
		    		   						|| uniqueAddress.equals("Tablet 192")
		    		   						|| uniqueAddress.equals("Tablet 193")
		    		   						|| uniqueAddress.equals("Tablet 194")
		    		   						|| uniqueAddress.equals("Tablet 195")
		    		   						|| uniqueAddress.equals("Tablet 196")
		    		   						|| uniqueAddress.equals("Tablet 197")
		    		   						|| uniqueAddress.equals("Tablet 198")
		    		   						|| uniqueAddress.equals("Tablet 199")
		    		   						|| uniqueAddress.equals("Tablet 200")
		    		   						)
		    		   				{	
		    		   				Log.v("PRINT", "sleeping for 100");
		    		   					// Adds 100 ms before each line, so 3 lines on 2 receipts
		    		   					// wait 600 ms in all. An interrupt here is caught below as
		    		   					// "Unable to print".
		    		   					Thread.sleep(100L);
		    		   				}
		    		   			}
		    		   			else
		    		   			{	myOutputStream.write(format);
		    		   				myOutputStream.write(format2);
			    		   		}
		    		   			// The bytes come from the platform default charset.
		    		   			myOutputStream.write(msg.getBytes());
		    				}
	    				}
	    			}
	    			else
	    	    	{	Log.v("PRINT ", "printCount=0");
	    	    	}
	    		} 
	    		catch (NullPointerException npe2) 
    			{	Log.v("Print", "NullPointerException");
    				alertString = "Unable to print";
    				displayAlertMsg = 1;
    			}
    			catch(Exception e2)
    			{	Log.v("Print", "Exception");
    				alertString = "Unable to print";
    				displayAlertMsg = 1;
    			}
	    	}
	    	//  all done. close connection.
	    	if(displayAlertMsg == 0 || (mySocket != null && mySocket.isConnected()))
	    	{
	    		try
	    		{
	    			// Reached when printing succeeded, or when it failed on a connected socket.
	    			myOutputStream.close();
	    			myInputStream.close();
	    			mySocket.close(); 
	    			Log.v("PRINT ", "closing connection");
	    		} 
	    		catch (NullPointerException npe2) 
    			{
    				alertString = "Unable to close printer connection";
    				displayAlertMsg = 1;
    			}
    			catch(Exception e2)
    			{
    				alertString = "Unable to close printer connection";
    				displayAlertMsg = 1;
    			}
	    	}
	    	// Always cleared here, whatever the outcome, so a stale receipt count does not carry
	    	// over to the next job.
	    	printTwoReceipts = 0;
	        // The result is always "OK". Success or failure is carried only by displayAlertMsg.
	        return "OK";
	    }
	    
	    @Override
	    protected void onPostExecute(String result) 
	    {
	    	// show alertString in a dialog if an error occurred
	    	Log.v("POSTEXECUTE:  ", "checking if alert message is needed");
	    	// Runs on the UI thread. The dialog needs the enclosing activity as its context.
	    	if(displayAlertMsg == 1)
	    	{	AlertDialog.Builder alertMsg = new AlertDialog.Builder(MainActivity.this);
				alertMsg.setTitle("Printer Error...");
				alertMsg.setMessage(alertString);
				alertMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
				    {
				    	Log.v("Print Error", alertString);
				    }
				});
				alertMsg.show();
				// Cleared once the dialog is shown, so the same error is not shown a second time.
				displayAlertMsg = 0;
	    	}    
	    }
	}
	// ------ End of AsyncTaskRunner2


    /**
     * Reads the first line of test_data_url, expected as "first|second", and stores both parts as
     * two lines in lDataFileName.
     */
    private class AsyncTaskRunner3 extends AsyncTask<String, String, String>{

        protected void onPreExecute(){
        }

        protected String doInBackground(String... params) {
            String[] lParts;
            int errorFlag = 0;
            String lData1 = " ";
            String lData2 = " ";
            try {
                Log.v("AsyncTaskRunner3","url = " + test_data_url);
                URL url = new URL(test_data_url);
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                Log.v("AsyncTaskRunner3","in first try");
                lParts = in.readLine().split( "\\|");
                // Each part must be longer than one character. If either is shorter, errorFlag is
                // set and the old lData file is left as it was.
                if (lParts[0].length() >1) {
                    lData1 = lParts[0];
                }
                else {
                    errorFlag = 1;
                }
                if (lParts[1].length() > 1) {
                    lData2 = lParts[1];
                }
                else {
                    errorFlag = 1;
                }
                in.close();
            }

            catch (Exception e)
            {

                errorFlag = 1;
                System.out.println("AsyncTaskRunner3--IOException reading web file");
            }

            if (errorFlag == 1)
            {
                System.out.println("AsyncTaskRunner3--Error Reading Web Data--not writing to lData file");
            }

            else {

                try {
                    // MODE_PRIVATE replaces the previous file contents, so the file always holds
                    // exactly the two values from this run.
                    FileOutputStream fos2 = openFileOutput(lDataFileName, Context.MODE_PRIVATE);
                    Log.v("AsyncTaskRunner3","just opened ldata file");

                    fos2.write(lData1.getBytes());
                    fos2.write(System.getProperty("line.separator").getBytes());

                    fos2.write(lData2.getBytes());
                    fos2.write(System.getProperty("line.separator").getBytes());

                    fos2.close();
                    System.out.println("Asynctaskrunner3--wrote to lData file successfully.");
                    System.out.println("Asynctaskrunner3--lData1 = " + lData1);
                    System.out.println("Asynctaskrunner3--lData2 = " + lData2);
                } catch (Exception e) {
                    Log.v("AsyncTaskRunner3","error opening ldata file for output");
                    System.out.println("Error writing to lData output file");
                }
            }
            // Always returns "OK", whether or not the file was written.
            return "OK";
        }

    }

    /***********************  ASYNC TASK RUNNER     ***************************/
    private class AsyncTaskRunner4 extends AsyncTask<String, String, String>{

        protected void onPreExecute(){

        }

        /**
         * Posts app=bookfairs to current_data_url. The reply is expected as "records&&status",
         * with records separated by "@@" and fields by "|". It is used only when status contains
         * "Success" and the records part is not empty. Otherwise the bundled asset file is loaded
         * instead.
         */
        protected String doInBackground(String... params) {
            // Main Code  Update Book Data

            int dataFileErrorFlag = 0;
            // Cleared first so a reload never appends to the previous list.
            bookList.clear();

            try {
                Log.v("AsyncTaskRunner4", "in try and reading data from mysql!");
                URL url = new URL(current_data_url);
                HttpsURLConnection urlConn = (HttpsURLConnection) url.openConnection();
                System.out.println("=====================> connection = " + urlConn);
                // Every socket this connection opens goes through MySSLSocketFactory and is
                // limited to TLSv1.2.
                urlConn.setSSLSocketFactory(new MySSLSocketFactory(urlConn.getSSLSocketFactory()));

                System.out.println("====================> " + "set socket factory with mysocket factory...goes to mysocketfactory 1");

                String line = "";
                String result = "";

                String post_data;

                // Read timeout is 60 s and connect timeout is 15 s.
                urlConn.setReadTimeout(60000);
                System.out.println("====================> " + "set timeout");
                urlConn.setConnectTimeout(15000);
                System.out.println("====================> " + "set connect timeout");
                urlConn.setDoInput(true);
                System.out.println("====================> " + "set doinput to true");
                // Enabling output makes this a POST with a form-encoded body.
                urlConn.setDoOutput(true);
                System.out.println("====================> " + "set dooutput to true");

                urlConn.connect();
                String whichApp = "bookfairs";

                OutputStream outputStream = urlConn.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                post_data = URLEncoder.encode("app",         "UTF-8") + "="+
                        URLEncoder.encode(whichApp,     "UTF-8");

                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();

                outputStream.close();
                System.out.println("====================> " + "not null and about to open inputstream");
                InputStreamReader in = new InputStreamReader(urlConn.getInputStream(), Charset.defaultCharset());

                System.out.println("====================> " + "inputstream opened");

                BufferedReader bufferedReader = new BufferedReader(in);

                System.out.println("====================> " + "opened bufferedreader");

                while(true) {
                    // result is string of data from database
                    line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    else {
                        // Lines are joined with no separator, so line breaks in the reply are
                        // dropped. Records must be split by "@@", not by line.
                        result += line;
                    }
                }
                System.out.println("getlatestdata result line = " + result);

                // "\\&&" splits on the literal "&&". Example: "rec1@@rec2&&Success" gives
                // "rec1@@rec2" and "Success".
                String[] mySQLData =result.split("\\&&");
                System.out.println("mySQLData[0] = " + mySQLData[0]);
                System.out.println("mySQLData[1] = " + mySQLData[1]);
                // Placeholder used when the reply fails. An empty-matching pattern splits between
                // characters, giving " ", "|" and " ". The loop below still walks these entries,
                // but the fallback then clears bookList and rewrites recentBookData.
                String[] formattedMySQLData = " | ".split("|");

                if ((mySQLData[1].contains("Success")) && (mySQLData[0].length() > 0)) {

                    // grab mySQLData array item 0 which has the book data, format it into array
                    formattedMySQLData = mySQLData[0].split("@@");
                    System.out.println("got data successfully!");
                    System.out.println("formatted mySQLData[0] = " + formattedMySQLData[0]);
                    System.out.println("formatted mySQLData[1] = " + (formattedMySQLData.length > 1 ? formattedMySQLData[1] : ""));
                    System.out.println("size of formatted mySQLData aray = " + formattedMySQLData.length);
                    System.out.println("last item in formatted mySQLData array = " + formattedMySQLData[formattedMySQLData.length-1]);
                }
                else {
                    System.out.println("FAIL getting mysql data...use tablet data");
                    dataFileErrorFlag = 1;
                }

                // Header item, always added at index 0 on the web path. onPostExecute shows its
                // title.
                BookInfo headerItem = new BookInfo();
                // add index 0
                headerItem.barcode = "11111";
                headerItem.title = "Database Book Fairs " + new Date();
                headerItem.section = "----";
                headerItem.price = "0";
                headerItem.author = "----";
                headerItem.series = "---";
                headerItem.readingLevel = "0";
                headerItem.publisher = "-----";
                headerItem.free = 0;
                bookList.add(headerItem);

                // recentBookData gets the header item first, then every downloaded record

                System.out.println("==========> about to read data from mysql and 1st read line = " + result);
                FileOutputStream fos2 = openFileOutput(recentBookData, Context.MODE_PRIVATE);
                    // Written as barcode||title|section||price|author|series|readingLevel, so the
                    // empty fields between double bars keep the column positions. For example,
                    // "11111||Database Book Fairs <date>|----||0|----|---|0". Publisher and free
                    // are not written.
                    fos2.write(headerItem.barcode.concat("||")
                            .concat(headerItem.title).concat("|")
                            .concat(headerItem.section).concat("||")
                            .concat(headerItem.price).concat("|")
                            .concat(headerItem.author).concat("|")
                            .concat(headerItem.series).concat("|")
                            .concat(headerItem.readingLevel).getBytes());
                    fos2.write(System.getProperty("line.separator").getBytes());

                for (int iMySQL = 0; iMySQL < formattedMySQLData.length; iMySQL++) {

                    // set parts to iMySQL line cause each line is a book item
                    parts = formattedMySQLData[iMySQL].split("\\|");
                    loadBookData();
                    fos2.write(formattedMySQLData[iMySQL].getBytes());
                    fos2.write(System.getProperty("line.separator").getBytes());
                }
                fos2.close();

                in.close();
                bufferedReader.close();
                urlConn.disconnect();
                System.out.println("==========>  AsyncTaskRunner4 using web data ***********************************");

            }// try
            catch (IOException e) {
                dataFileErrorFlag = 1;
                System.out.println("==========> AsyncTaskRunner4 error reading mysql database --I/O Exception " + e);
                e.printStackTrace();
            } catch (Exception e) {
                dataFileErrorFlag = 1;
                System.out.println("==========> AsyncTaskRunner4 error reading mysql database");
            }

            if (dataFileErrorFlag == 1) {

                // On the fallback path there is no header item. Index 0 is the first asset record.
                AssetManager am = getAssets();
                // fall back to the bundled asset file
                bookList.clear();
                InputStream is = null;
                FileOutputStream fos2 = null;
                try
                {
                    System.out.println("AsyncTaskRunner4 reading Asset file data");
                    is = am.open(assetsFileName);
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr, 8192);
                    String line = br.readLine();
                    // MODE_PRIVATE overwrites any records already written from a failed web
                    // attempt.
                    fos2 = openFileOutput(recentBookData, Context.MODE_PRIVATE);
                    while (line != null) {
                        parts = line.split( "\\|");
                        loadBookData();
                        fos2.write(line.getBytes());
                        fos2.write(System.getProperty("line.separator").getBytes());
                        line = br.readLine();
                    }
                    isr.close();
                    is.close();
                    br.close();
                    fos2.close();
                    return "OK";
                }

                catch (IOException e)
                {
                    e.printStackTrace();
                    Log.v("ERROR!","Couldn't read " + assetsFileName);
                    return "Error";
                } catch (Exception e) {
                    Log.v("AsyncTaskRunner4","reading assets data file and error opening recentBookData file");
                    return "Error";
                } finally {
                    try { if (is != null) is.close(); if (fos2 != null) fos2.close(); } catch (IOException e) { }
                }
            }  // if

            return "OK";

        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("POSTEXECUTE:  ","posting data complete message");
            super.onPostExecute(result);
            if (!result.equals("OK")) {
                alertMessageOK("The book list could not be loaded in full, so scanned books may not be found.");
                return;
            }

            Toast toastDataMsg = Toast.makeText(getApplicationContext(), "BEGIN SHOPPING!  Data Download Complete--".concat(bookList.get(0).title),Toast.LENGTH_LONG);
            // Assumes the toast view is a LinearLayout whose first child is the message TextView.
            LinearLayout toastContentView = (LinearLayout) toastDataMsg.getView();
            TextView messageTextView = (TextView) toastContentView.getChildAt(0);
            // this is the layout setup for the textview message
            messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
            messageTextView.setTextColor(Color.parseColor("#000000"));
            // Size is in sp.
            messageTextView.setTextSize(30f);  // note, this is sp
            toastDataMsg.show();

        }
    }

    /**
     * Delegates everything to the wrapped factory, but enables only TLSv1.2 on each socket it
     * creates. setEnabledProtocols throws if the platform does not support that protocol.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {

        SSLSocketFactory sslSocketFactory;

        public MySSLSocketFactory(SSLSocketFactory sslSocketFactory) {
            super();
            System.out.println("====================> " + "MySSLSocketFactory 1");
            this.sslSocketFactory = sslSocketFactory;
        }

        /**
         * Cipher suites are passed through unchanged. Only the protocol is restricted.
         */
        public String[] getDefaultCipherSuites() {
            System.out.println("====================> " + "MySSLSocketFactory 2");
            return sslSocketFactory.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            System.out.println("====================> " + "MySSLSocketFactory 3");
            return sslSocketFactory.getSupportedCipherSuites();
        }

        public SSLSocket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            System.out.println("====================> " + "MySSLSocketFactory 4");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(s, host, port, autoClose);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            System.out.println("====================> " + "MySSLSocketFactory 5");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            System.out.println("====================> " + "MySSLSocketFactory 6");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(host, port, localHost, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        public Socket createSocket(InetAddress host, int port) throws IOException {
            System.out.println("====================> " + "MySSLSocketFactory 7");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            System.out.println("====================> " + "MySSLSocketFactory 8");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(address, port, localAddress, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }
    }
}
