package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class MainActivity extends Activity {

    public static ArrayList<Integer> shoppingCartArray = new ArrayList<>();
    static int voidRefund = 0;
    static int creditCardPayment; //payment/receipt mode, 5 keeps the donation total on checkout reset
    public static String giftValue = "0", partialPaymentValue = "0", cashAmount = "0", checkAmount = "0";
    public static Double cashForReport = 0.0, checkChange = 0.0;
    public static int partialPaymentFlag = 99, giftFlag = 0, bookBuckUsed = 0, bookBuckCount = 0, refundCashFlag = 0;
    static int printTwoReceipts = 0; //flag to print 2 receipts
    static int typedPriceItemsFlag; //flag for typed-price items in the cart
    public static String ourEmail = "orders@bookstore.example";
    public static String ourEmailSouth = "orders.south@bookstore.example"; //for the south bookstore
    public static int emailDataFlag = 0; //which data to email
    //1 = receipt, 2 = report, 6 = books EOF, 7 = calcs EOF, 8 = coming soon, 0 = nothing
    public static double donationTotal = 0.0, tempDonationTotal = 0.0; //static so that it keeps its value from each payment
    public static ArrayList<String> editArray = new ArrayList<>();  //contains information from edit transaction
    static int applyDiscount = 0;   //discount flag, cleared with the cart
    public static ArrayList<BookInfo> bookList = new ArrayList<>();    //book records loaded by loadBookData
    static String userEmail = "0"; //email address for the customer
    static int shoppingCartIndex; //cart index for adding and subtracting values and deleting the cart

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
                        userEmailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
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
    } //end of handleVirtualReceipt

    //one book record built from parsed fields
    final class BookInfo {
        public String barcode;
        public String publisher;
        public String title;
        public String section;
        public String price;
        public String author;
        public String series;
        public String readingLevel;
        public Integer free;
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
    } //end loadBookData

    /**
     * count is shared by all instances and is overwritten by each price parse.
     */
    static int count;
    String[] parts;

}
