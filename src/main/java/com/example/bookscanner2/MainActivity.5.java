package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that keeps app-wide settings in static fields (tax rate, printer and receipt mode,
 * school names, the loaded book list) and offers dialogs to change them and to upload inventory
 * totals built from the receipts file.
 */
public class MainActivity extends Activity {

    public static String uniqueAddress = " ";
    static String enteredPW = "wrong";  // password entered for changing the tax rate
    static int updateTaxInfo = 0;   // set when the tax rate is changed
    public static int printToggleSwitch = 1;   // 1=auto printer on, 0=printer off
    public static int paperlessReceipt = 0;   // 1=option for paperless receipt  0= in paper mode
    /**
     * Stored as a multiplier, as the change dialog explains: 7% is 1.07, 6.75% is 1.0675 and no
     * tax is 1.00.
     */
    static double taxrate = 1.00;
    static String schoolName = "default";
    static String fullSchoolName = "default";

    static String receiptsFileName = "Receipts.txt";

    /**
     * Must be filled before mysqlDataDump runs; when it is empty, every non-typed-price receipt
     * line raises a "No Data" alert.
     */
    public static ArrayList<BookInfo> bookList = new ArrayList<>();
    /**
     * When this is 10 at upload completion, the callback resets it to 0 and calls
     * mysqlDataDumpEOF, whether the upload succeeded or not.
     */
    public static int methodFlag = 0;

    // for dump data to mysql
    Date inventoryUploadDate;
    Button nButton;
    SimpleDateFormat smallDateFormat;

    String newISBN = " ";     // for dump data to mysql
    /**
     * Per receipt line: +1 for a sale line ("#"), -1 for an audit or refund line ("-#").
     */
    int addThis = 0;         // for dump data to mysql
    int foundMatch = 0;      // for dump data to mysql
    ArrayList<BookFairInfo> dumpedData = new ArrayList<>();
    /**
     * Stays "0" until an upload succeeds, then holds that day in MM-dd-yyyy form.
     */
    String lastInventoryUpload = "0";  // date of the last successful inventory upload to mysql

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
                    userTax.setRawInputType( 0x00002002);      // set for decimal numbers only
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
                                if (dumpedData.get(i).barcode.contains(newISBN)) {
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

}
