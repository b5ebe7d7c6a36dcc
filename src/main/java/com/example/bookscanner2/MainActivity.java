package com.example.bookscanner2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
	
	}
