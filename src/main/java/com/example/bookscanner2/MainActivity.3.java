package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Cart, refund and card state live in static fields, so they are shared by every instance of this
 * activity for as long as the process lives.
 */
public class MainActivity extends Activity {
    public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
    public static String[] asyncArray;
    public static ArrayList<String> editArray = new ArrayList<String>();
    /**
     * Result of the latest lookup(); 999999 means not found.
     */
    static int lastFound;
    static int voidRefund = 0;
    /**
     * Kept as text and parsed on each use; "0" is the idle value after a cancel or an error.
     */
    public static String refundAmount = "0";
    public static int refundCashFlag = 0;  //cash=1 check=2 gift cert=5
    /**
     * In this class it takes "Charge", "Refund" or "Void"; "Charge" is the idle value.
     */
    public static String creditVoidFlag = "Charge";
    public static int printToggleSwitch = 1;

    public static int paperlessReceipt = 0;

    /**
     * 0 cash, 1 check, 2 card refund, 3 card void, 4 gift certificate.
     */
    public static int refundType = 0;
    /**
     * Multiplier applied to refund amounts; 1 means no tax.
     */
    static double taxrate = 1;
    static String schoolName = "default";
    static String receiptsFileName = "Receipts.txt";
    public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
    public static String creditCardEnabledFlag = "enabled";
    static int isExchange = 0;  // 1 = refund requested during exchange, 2= refund in progress
    /**
     * Reused as a dialog title, as message text and as the current line of the receipts file.
     */
    String inLine2 = " ";
    String originalAmount = " ";
    /**
     * Holds "Ref#" plus the entered id during a void search, and "0" after a failed one.
     */
    String savedRefundRefId = " ";

    public int refundError=0;

    /**
     * notFound is 1 while the receipts file is searched and 0 once the reference line is read.
     */
    int notFound, startLoc, endLoc;
    String refundRefId;


    /**
     * Entry point for refunds and voids, dispatched on refundType. Types 0 (cash), 1 (check) and 4
     * (gift certificate) are settled here with a receipt. Types 2 (card refund) and 3 (card void)
     * go to LoginActivity, and any other value is only logged. All real work happens in dialog
     * callbacks, so this method returns before the user answers.
     */
    public void whichRefund() {

        System.out.println("in whichRefund");
        System.out.println("in whichRefund and refundAmount = " + String.valueOf(MainActivity.refundAmount));
        // The amount is passed once through round(..., 2) before any branch, so the $200 limit,
        // the tax product and every later parse start from the same value.
        MainActivity.refundAmount = String.valueOf(round(Double.parseDouble(MainActivity.refundAmount), 2));
        System.out.println("in whichRefund and truncated refundAmount = " + String.valueOf(MainActivity.refundAmount));
        System.out.println("in whichRefund and refundType = " + MainActivity.refundType);
        switch (MainActivity.refundType) {

            case 0:   //cash
            case 1:   //check
            case 4:  //gift certificate
                refundError=0;
                System.out.println("cash refund selected and refundAmount = " + String.valueOf(MainActivity.refundAmount));
                System.out.println("cash refund selected and shoppingcartarray size = " + MainActivity.shoppingCartArray.size());
                // Amounts above 200 are refused: 200 passes, 200.01 does not. On refusal the
                // amount goes back to "0" and no cash flag is set.
                if ((MainActivity.refundAmount.isEmpty()) || (Double.parseDouble(MainActivity.refundAmount) > 200)) {
                    refundCashFlag = 0;
                    // Only the over-limit case shows a dialog; an empty amount is reset without a
                    // message.
                    if (Double.parseDouble(MainActivity.refundAmount) > 200) {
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
                                                                            startActivityForResult(intent1, 6363);  //request code 6363 = refund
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
                                                                            startActivityForResult(intent1, 6363);  //request code 6363 = refund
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
                                            startActivityForResult(intent1, 6363);  //request code 6363 = refund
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
                                                    // A line with the asterisk run at index 2 or later
                                                    // starts a new transaction, so editArray is emptied
                                                    // here. When the reference line is reached, it holds
                                                    // only the books listed since the latest separator,
                                                    // which are the books of that one sale. A run at
                                                    // index 0 or 1 does not reset it.
                                                    if (MainActivity.this.inLine2.indexOf("**************") > 1) {
                                                        editArray.clear();  //clear the array for this transaction
                                                    }
                                                    startLoc = MainActivity.this.inLine2.indexOf("#");
                                                    // Only lines with '#' at exactly index 1 count as
                                                    // book lines, and the book id is taken from the text
                                                    // after the '#'.
                                                    if (startLoc == 1) {
                                                        String bookSold = MainActivity.this.inLine2.substring(startLoc + 1);  //book id follows the '#'
                                                        bookSold = bookSold.substring(0, bookSold.indexOf(" ") - 1);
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
                                            startActivityForResult(intent1, 6666);  //request code 6666 = credit void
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
}
