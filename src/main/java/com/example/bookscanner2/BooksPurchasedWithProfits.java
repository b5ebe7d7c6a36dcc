/*
 * Runs a screen where books bought with fair profits are gathered into a cart of their own and
 * totalled against profit amounts passed in by the caller. onCreate copies MainActivity.bookList
 * into eofBookList, rebuilds the cart saved by an earlier visit through getSavedList, and shows it
 * with displayCart. Scans then go through lookup, and typed prices become new BookInfo entries;
 * each goes through addToCart and then displayCart. The cart lives in static lists: positions into
 * eofBookList (shoppingCartArrayEOF, counted by shoppingCartIndexEOF) and display lines
 * (editArrayEOF), which callEdit and onActivityResult exchange with CartActivity. finish writes
 * the cart and its totals to a private file, returns the total to the caller and empties the
 * lists, so the next visit starts again from that file.
 */
package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

/**
 * Most cart state is static, so it outlives a single instance of this screen; finish and
 * deleteCart are the places that reset it.
 */
public class BooksPurchasedWithProfits extends Activity {

    /**
     * newData is 0 with nothing pending, 1 while a scanned barcode is being looked up, and 2 when
     * the field text is to be added as a typed price.
     */
    static int newData = 0;
    // statics for scanning
    static int lastFound = 999999;
    /**
     * index is the count of leading eofBookList entries that lookup and getSavedList search;
     * lastFound above holds the last matched position, with 999999 meaning no match.
     */
    static int index = 0;
    /**
     * Set to 1 once a typed price is entered and passed on to displayCart.
     */
    static int typedPriceItemsFlag = 0;
    /**
     * The cart as positions into eofBookList, oldest item first; a position means a book only
     * while eofBookList keeps the same order, so clearing or reloading that list changes what each
     * position points at.
     */
    public static ArrayList<Integer> shoppingCartArrayEOF = new ArrayList<Integer>();
    /**
     * Number of items in the cart; addToCart inserts at this slot, so it must equal
     * shoppingCartArrayEOF's size for each insert to be an append.
     */
    static int shoppingCartIndexEOF = 0;
    /**
     * One formatted two-line string per cart item, newest first, rebuilt by displayCart and handed
     * to CartActivity by callEdit.
     */
    public static ArrayList<String> editArrayEOF = new ArrayList<String>();
    /**
     * Nonzero when the caller reports an earned bonus, which adds 500 in bonus books to the
     * spending limit.
     */
    static int bonusEOF = 0;
    static double eofProfits;
    /**
     * eofBigProfits is added to the remaining cash only in the bonus branches.
     */
    static double eofBigProfits;
    static double eofDiscount;
    static double eofTaxrate;
    static double eofAdjustedProfits;
    /**
     * The book amount from the caller; the remaining-cash formulas scale eofProfits by the share
     * of this amount already chosen.
     */
    static double booksOnlyProfit = 0;
    /**
     * Taxable sales from the caller; under 2500 with no bonus the reminder shows only the book
     * amount, with no cash line.
     */
    static double totalTaxSales;
    /**
     * Cart total left by the last displayCart, gift certificates included; onCreate's first
     * reminder reads it before displayCart has run in this visit.
     */
    static double total = 0;
    /**
     * Request code that ties CartActivity's result back to callEdit.
     */
    private static final int REQUEST_EDIT_CART = 1111;
    /**
     * Bonus book amount still unused, from 500 down to 0.
     */
    static double bonusBookValue = 0;
    /**
     * remainingProfits is the cash left after the chosen books; amountToSpendOnBooks and
     * remainingCashProfits hold displayCart's last figures for the two reminder lines.
     */
    static double remainingProfits = 0;
    static double amountToSpendOnBooks = 0;
    static double remainingCashProfits = 0;

    /**
     * urlString_4 and assetsFileName_4 name the web and bundled catalog sources read by the
     * loaders below.
     */
    String urlString_4;
    String assetsFileName_4;
    String s_isbn;
    /**
     * Name of the private file holding the saved cart, read by getSavedList and written by finish.
     */
    String booksWithProfits = " ";
    String savedCalcs = " ";
    /**
     * Split fields of the catalog line being parsed, shared by both catalog loaders.
     */
    String[] parts;
    /**
     * Totals text built by displayCart for a non-empty cart and written by finish after the item
     * lines.
     */
    String s_Totals;
    /**
     * Two-decimal total shown in the cart header line.
     */
    String retainTotal = "0";
    int count = 0;
    int printBooksWithProfits = 0;
    /**
     * Set to 1 when the assets catalog cannot be read.
     */
    int dataFileError = 0;

    /**
     * Catalog copy followed by any typed-price items appended in this visit; every cart position
     * indexes into this list.
     */
    public static ArrayList<BookInfo> eofBookList = new ArrayList<BookInfo>();

    /**
     * The order matters: extras and the first reminder come first, then the catalog copy, and only
     * then getSavedList, because saved items are found by searching eofBookList and typed-price
     * items are appended after the copied catalog.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_of_fair_book_list);
        Log.v("In booksPurchasedWithProfits", "in booksPurchasedWithProfits");

        //End of Fair calculation variables defined
        eofDiscount = 0.40;
        // A tax factor of 1.00 makes displayCart's tax come out as subtotal times 0, so these
        // books carry no tax; the 0.40 discount above is used only in displayCart's discount
        // branch.
        eofTaxrate = 1.00;

        // Only the lists are cleared; shoppingCartIndexEOF must already be 0, as finish leaves it,
        // because addToCart inserts at that slot and a slot past the end of an empty list throws
        // IndexOutOfBoundsException.
        shoppingCartArrayEOF.clear();
        editArrayEOF.clear();

        // All amounts come from the caller's extras; a missing double key reads as 0.0 and a
        // missing string as null, and booksWithProfits must name the file finish writes for the
        // saved cart to come back.
        Bundle b = getIntent().getExtras();
        eofProfits = b.getDouble("profitAmount");
        eofBigProfits = b.getDouble("profitAmountBonus");
        bonusEOF = b.getInt("bonus");
        booksOnlyProfit = b.getDouble("booksOnly");
        eofAdjustedProfits = b.getDouble("adjustedProfits");
        totalTaxSales = b.getDouble("taxSales");
        booksWithProfits = b.getString("eofBooksFileName");
        savedCalcs = b.getString("calcData");
        urlString_4 = b.getString("url");
        assetsFileName_4 = b.getString("assetsFN");
        Log.v("BooksPurchasedWithProfits", "_____________________________________________________________");
        Log.v("BooksPurchasedWithProfits", "eofProfits = " + eofProfits);
        Log.v("BooksPurchasedWithProfits", "eofBigProfits = " + eofBigProfits);
        Log.v("BooksPurchasedWithProfits", "bonusEOF = " + bonusEOF);
        Log.v("BooksPurchasedWithProfits", "booksOnlyProfit = " + booksOnlyProfit);
        Log.v("BooksPurchasedWithProfits", "eofAdjustedProfits = " + eofAdjustedProfits);
        Log.v("BooksPurchasedWithProfits", "totalTaxSales = " + totalTaxSales);
        Log.v("BooksPurchasedWithProfits", "booksWithProfits = " + booksWithProfits);
        Log.v("BooksPurchasedWithProfits", "savedCalcs = " + savedCalcs);
        Log.v("BooksPurchasedWithProfits", "urlString_4 = " + urlString_4);
        Log.v("BooksPurchasedWithProfits", "assetsFileName_4 = " + assetsFileName_4);
        Log.v("BooksPurchasedWithProfits", "_____________________________________________________________");

        // Amounts are rounded to cents before the branch tests compare them; total is static, so
        // here it still holds what the last displayCart in this process left, 0 before any run.
        totalTaxSales = round(totalTaxSales, 2);
        total = round(total,2);
        booksOnlyProfit = round(booksOnlyProfit,2);
        eofProfits = round(eofProfits,2);
        eofBigProfits = round(eofBigProfits,2);

        TextView profitsReminderDisplay = (TextView)findViewById(R.id.eof_profits_reminder);

        if (bonusEOF == 0) {
            if (round(totalTaxSales, 2) < 2500) {  // no bonus earned yet so only worried about booksOnlyProfit
                profitsReminderDisplay.setText("Amount to spend on books = ".concat(String.format("$%.2f", booksOnlyProfit)));

            } else {
                    // When the chosen books exceed booksOnlyProfit, the difference times 0.60
                    // becomes remainingProfits: booksOnlyProfit 200 and total 250 give (200 - 250)
                    // * 0.60 = -30.
                    if (round(total,2) > round(booksOnlyProfit,2)) {     //if total selected to date > books only $$ profit
                        remainingProfits = round(((round(booksOnlyProfit,2) - round(total,2)) * .60), 2);   //anything over comes out of 60% profits
                    } else {        //else selected books have not exceeded total books $$ so
                        if (round(total,2) > 0) {       //if selected total to date > 0
                            // The cash profit shrinks by the share of the book amount already
                            // chosen: booksOnlyProfit 200, total 50 and eofProfits 400 give (100 -
                            // 25) / 100 * 400 = 300.
                            remainingProfits = round((100 - ((total * 100) / booksOnlyProfit)) / 100.0 * eofProfits, 2);     //reduce cash profits by the same % the selected books are of the books only amount
                        } else {                        //else total of books selected is 0 to date so
                            remainingProfits = round(eofProfits,2);   //total cash profit available
                        }
                    }
                    profitsReminderDisplay.setText("Amount to spend on books = ".concat(String.format("$%.2f", booksOnlyProfit)).concat("\nRemaining cash profits = ").concat(String.format("$%.2f", remainingProfits)));

            }
        } else {            //because a bonus has been earned

            // With a bonus, the first 500 of chosen books come out of the bonus, and only the part
            // above 500 counts against booksOnlyProfit.
            if (round(total,2) > 500) {  //bonus already used up by books selected over 500

                bonusBookValue = 0;
                bonusBookValue = round(bonusBookValue,2);
                if (round(total,2) - 500 > round(booksOnlyProfit,2)) {     //selected more than the 500 bonus and more than $$ profit remaining
                    remainingProfits = round((eofBigProfits - ((round(booksOnlyProfit,2) - round(total,2)) * .60)), 2);
                    Log.v("BooksPurchasedWithProfits", "books chosen > allowed and remainingProfits = " + remainingProfits);

                } else {  //they selected more than 500 but less than the $$ profit remaining
                    // booksOnlyProfit 300, total 650, eofProfits 400 and eofBigProfits 100 give
                    // (100 - 150 * 100 / 300) / 100 * 400 + 100 = 300, and the book amount shown
                    // is 300 - 150 = 150 with 0 in bonus books.
                    remainingProfits = round(((100 - (((total - 500) * 100) / booksOnlyProfit)) / 100.0 * eofProfits + eofBigProfits), 2);
                    Log.v("BooksPurchasedWithProfits", "books chosen <= allowed and remainingProfits = " + remainingProfits);
                }
                remainingProfits = round(remainingProfits,2);
                profitsReminderDisplay.setText("Amount to spend on books = ".concat(String.format("$%.2f", round(booksOnlyProfit,2) - (round(total,2) - 500))).concat(" + ").concat(String.format("$%.2f", round(bonusBookValue,2))).concat(" in bonus books").concat("\nRemaining cash profits = ").concat(String.format("$%.2f", round(remainingProfits,2))));

            } else {  //total purchased <= 500
                // Up to 500 the bonus left is 500 minus the total, so a 120.00 cart leaves 380.00,
                // and the cash line is eofProfits plus eofBigProfits untouched.
                bonusBookValue = 500 - round(total,2);
                bonusBookValue = round(bonusBookValue,2);
                profitsReminderDisplay.setText("Amount to spend on books = ".concat(String.format("$%.2f", round(booksOnlyProfit,2))).concat(" + ").concat(String.format("$%.2f", round(bonusBookValue,2))).concat(" in bonus books").concat("\nRemaining cash profits = ").concat(String.format("$%.2f", round(eofProfits,2) + round(eofBigProfits,2))));

            }
        }        //endif for (bonusEOF == 0)  else branch for bonus earned

        //initial set up and display of cart
        Button eofAdd = (Button) findViewById(R.id.add_to_list);
        Button eofEdit = (Button) findViewById(R.id.full_screen_eof_list);
        Button eofTypePrice = (Button) findViewById(R.id.typed_price);
        Button eofDelete = (Button) findViewById(R.id.delete_eof_list);
        Button eofReturn = (Button) findViewById(R.id.return_to_shopping);

        // eofBookList is static and can still hold the last visit's catalog and typed-price items,
        // so it is emptied before the copy.
        eofBookList.clear();
        //clear books
        dataFileError = 0;

        //copy everything in bookList into eofBookList and reset index
         System.out.println("BooksPurchasedWithProfits--------------before copying size of eofBookList = " + eofBookList.size());
        // Each entry is copied field by field into a new BookInfo, so typed-price items appended
        // later go into eofBookList alone; until such items are added, position i here matches
        // position i in MainActivity.bookList.
        for (int i = 0; i < MainActivity.bookList.size(); i++) {
            BookInfo newItem = new BookInfo();
            newItem.barcode = MainActivity.bookList.get(i).barcode;
            newItem.title = MainActivity.bookList.get(i).title;
            newItem.section = MainActivity.bookList.get(i).section;
            newItem.price = MainActivity.bookList.get(i).price;
            newItem.author = MainActivity.bookList.get(i).author;
            newItem.series = MainActivity.bookList.get(i).series;
            newItem.readingLevel = MainActivity.bookList.get(i).readingLevel;
            eofBookList.add(newItem);
        }
        // index is reset to the copied size, which bounds the searches in lookup and getSavedList.
        index = eofBookList.size();       //index is now the size of the eofBookList arrayList
        System.out.println("BooksPurchasedWithProfits--------------after copying size of eofBookList = " + eofBookList.size());


        // getBuildData clears eofBookList and reloads it from the assets file named by
        // assetsFileName_4.
        if (dataFileError == 1) {
            getBuildData();
        }


        final EditText editTextEOF = (EditText) findViewById(R.id.barcode_field_eof);
        // gets rid of keyboard after opening books purchased with profits
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only when it was not opened by an explicit
        // request.
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        final TextView displayTextEOF = (TextView) findViewById(R.id.eof_books_display_area);

        System.out.println("BooksPurchasedWithProfits:  getting saved book data");
        // getSavedList has to follow the catalog copy, since it rebuilds the cart by finding each
        // saved barcode among the copied entries.
        getSavedList(displayTextEOF);

        // displayCart recomputes total from the restored cart and overwrites the reminder set
        // above with figures based on that total.
        displayCart(displayTextEOF, typedPriceItemsFlag);


        // Done only hides the keyboard; returning false leaves the action to the default handling
        // as well.
        editTextEOF.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.v("MainActivity", "setoneditoractionListener and actionId = " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    Log.v("MainActivity", "*********user hit done !!!  ");

                }
                return false;
            }
        });

        // A tap with text in the field treats the text as a barcode; newData is 1 during the
        // lookup and goes back to 0 at the end, and 999999 from lookup means no match.
        editTextEOF.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Log.v("1", "1--editTextEOF onclicklistener");

                //If in display area and data available, scan to add to cart
                if (editTextEOF.getText().toString().trim().length() > 0) {
                    String typedISBN2 = editTextEOF.getText().toString();
                    Log.v("typedISBN2= ", typedISBN2);
                    Log.v("debug", "calling lookup");
                    newData = 1;
                    // lookup searches the first index entries and also writes the barcode with
                    // title and price, or ITEM NOT FOUND, into the field.
                    lastFound = lookup(typedISBN2, index, lastFound, editTextEOF);
                    Log.v("lastFound= ", Integer.toString(lastFound));
                    if (lastFound != 999999) {
                        Log.v("Scanned...", "going to add to cart");
                        TextView displayTextEOF = (TextView) findViewById(R.id.eof_books_display_area);

                        // On a match the position is appended to the cart and the cart redrawn;
                        // the field is then emptied and refocused so the next scan lands in it.
                        addToCart(lastFound, displayTextEOF);
                        Log.v("Scanned...", "going to displaycart");
                        displayCart(displayTextEOF, typedPriceItemsFlag);
                        Log.v("Return From ", "Scan and setting edittext field ... ");

                        EditText editTextEOF1 = (EditText) findViewById(R.id.barcode_field_eof);

                        editTextEOF1.setFocusableInTouchMode(true);
                        editTextEOF1.setFocusable(true);
                        editTextEOF1.setEnabled(true);
                        editTextEOF1.setClickable(true);
                        editTextEOF1.clearFocus();
                        editTextEOF1.requestFocus();
                        editTextEOF1.setText("");
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                    } else {
                        //display message ...** ISBN was not found ***
                        String msgLine1 = "**** ".concat(typedISBN2).concat(" was not found ****");
                        // The message view is reached through the toast's layout to enlarge its
                        // text to 50, which relies on getView returning a LinearLayout whose first
                        // child is the TextView.
                        Toast toast1 = Toast.makeText(getApplicationContext(), msgLine1, Toast.LENGTH_LONG);
                        LinearLayout linearLayout1 = (LinearLayout) toast1.getView();
                        TextView messageTextView1 = (TextView) linearLayout1.getChildAt(0);
                        messageTextView1.setTextSize(50);
                        toast1.show();
                        editTextEOF.setFocusableInTouchMode(true);
                        Log.v("1", "1");
                        editTextEOF.setFocusable(true);
                        Log.v("2", "2");
                        editTextEOF.setEnabled(true);
                        Log.v("3", "3");
                        editTextEOF.setClickable(true);
                        Log.v("4", "4");
                        editTextEOF.clearFocus();
                        Log.v("5", "5");
                        editTextEOF.requestFocus();
                        Log.v("6", "6");
                        editTextEOF.setText("");
                    }

                } else {
                    // With an empty field the tap toggles the soft keyboard so a barcode or price
                    // can be typed.
                    Log.v("MainActivity", "In else statement...did keyboard go away??");
                    final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    Log.v("MainActivity", "in else statement...did keyboard appear?????????????");

                }
                newData = 0;

            }
        });
        // Add picks its action from newData: 1 adds the last scanned match, 2 adds the field text
        // as a price item, and 0 with an empty field does nothing but log.
        eofAdd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //should have data...either scanned or entered
                String typedPrice2 = "";  //edit text variable
                EditText editTextEOF = (EditText) findViewById(R.id.barcode_field_eof);
                editTextEOF.clearFocus();
                editTextEOF.requestFocus();
                typedPrice2 = editTextEOF.getText().toString();
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                // Text in the field while newData is 0 is taken as a typed price, so Add works on
                // a typed number without pressing the typed-price button first.
                if ((typedPrice2.length() > 0) & (newData == 0)) {    //if typed data and newData not set to 1 (scanned) then set to 2
                    newData = 2;
                    typedPriceItemsFlag = 1;
                    Log.v("Case 0", "set newdata to 2");
                }

                switch (newData) {
                    case 0:
                        Log.v("debug", "ERROR!  No new data!");
                        break;
                    case 1:
                        //scanned item, lastFound is the index of the scanned item
                        if (lastFound != 999999) {
                            // lastFound is the eofBookList position of the last lookup match.
                            TextView displayTextEOFDisplay = (TextView) findViewById(R.id.eof_books_display_area);
                            addToCart(lastFound, displayTextEOFDisplay);
                            displayCart(displayTextEOFDisplay, typedPriceItemsFlag);
                        } else {
                            //ISBN was not found
                            Log.v("debug", "ERROR! lastFound=999999");

                        }
                        break;
                    case 2:                                          //do typed price to add to cart
                        Log.v("CASE 2", "*new typed price*");
                        editTextEOF.clearFocus();
                        editTextEOF.requestFocus();
                        String typedPrice = editTextEOF.getText().toString();
                        Log.v("Case 2", "-----------------------------");
                        Log.v("Case 2", "typedPrice = " + typedPrice);
                        Log.v("Case 2", "typedPrice2 = " + typedPrice2);
                        Log.v("Case 2", "-----------------------------");
                        // Only a plain decimal number is taken as a price, since displayCart
                        // parses it with Double.parseDouble.
                        if (!typedPrice.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
                            // The pattern accepts 4, 4.5, 4. and .5 but rejects a sign, a dollar
                            // mark or a comma; on a mismatch the break skips the add, and the
                            // field is still emptied after the switch.
                            alertMessage("Please type a price, such as 4.50");
                            break;
                        }
                        //barcode is the typed price padded with zeros
                        BookInfo newItem = new BookInfo();
                        // Padding to 13 characters with zeros turns 4.50 into 0000000004.50;
                        // getSavedList treats a saved barcode that starts with 0000 as such an
                        // item, so a price longer than nine characters is not read back as a typed
                        // item.
                        newItem.barcode = StringUtils.leftPad(typedPrice, 13, "0");
                        newItem.title = "ITEM";
                        newItem.price = typedPrice;
                        newItem.section = "-----";
                        newItem.readingLevel = "-----";
                        newItem.author = "-----";
                        newItem.series = "-----";
                        eofBookList.add(newItem);
                        // The new item is the last entry, so index becomes size minus 1 and
                        // lastFound points at it; later lookups then search every entry before it.
                        index = eofBookList.size();       //index is now the size of the booklist array
                        index--;
                        lastFound = index;
                        TextView displayTextEOFDisplay = (TextView) findViewById(R.id.eof_books_display_area);
                        addToCart(lastFound, displayTextEOFDisplay);
                        displayCart(displayTextEOFDisplay, typedPriceItemsFlag);
                        break;
                    default:
                        Log.v("debug", "ERROR!  default");
                        break;
                }

                // newData goes back to 0 after each Add, so the next tap or Add decides its mode
                // afresh.
                newData = 0;
                editTextEOF.setText("");   // trying to remove keyboard
                editTextEOF.clearFocus();
                Log.v("MainActivity", "In bbutton right before exit...did keyboard go away??");
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            }
        });

        //ACTION: handles edit button on return screen
        eofEdit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens CartActivity with the current cart so items can be removed.
                callEdit();
            }
        });

        // Empties the field and sets mode 2, so the next Add reads the field as a price rather
        // than text left from a scan.
        eofTypePrice.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //gain focus for TP (typed price) button so what's typed into box is used not the old scanned isbn
                final EditText editTextEOF = (EditText) findViewById(R.id.barcode_field_eof);
                editTextEOF.clearFocus();
                editTextEOF.requestFocus();
                editTextEOF.setText("");
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(editTextEOF, 0);
                Log.v("debug", "fbutton after edittext");
                typedPriceItemsFlag = 1;
                newData = 2;
            }
        });

        eofDelete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Emptying asks first; OK clears the cart lists and count through deleteCart and
                // redraws, which also sets total to 0, while typed-price entries stay in
                // eofBookList.
                AlertDialog.Builder emptyCartMsg = new AlertDialog.Builder(BooksPurchasedWithProfits.this);
                emptyCartMsg.setTitle("Empty Books Purchased with Profits Cart");
                emptyCartMsg.setMessage("Are you sure you want to delete everything in the books purchased with profits cart?");
                emptyCartMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v("MainActivity", "cButton -- yes, they want to delete books purchased with profits cart");

                        TextView displayTextEOF = (TextView) findViewById(R.id.eof_books_display_area);
                        deleteCart();
                        final EditText editTextEOF = (EditText) findViewById(R.id.barcode_field_eof);
                        editTextEOF.clearFocus();
                        editTextEOF.requestFocus();
                        editTextEOF.setText("");
                        displayCart(displayTextEOF, typedPriceItemsFlag);
                    }
                });
                emptyCartMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing but close the dialog
                        Log.v("MainActivity", "cButton -- no, they don't want to delete shopping cart");
                    }
                });

                emptyCartMsg.show();

            }
        });

        eofReturn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Log.v("BooksPurchasedWithProfits", "in BooksPurchasedWithProfits and requesting returning to shopping cart");
                // finish saves the cart to the file and returns the total before the screen
                // closes.
                finish();
            }
        });

    }       //end onCreate

    /**
     * displayCart keeps editArrayEOF newest first; reversing it in place puts the lines in
     * shoppingCartArrayEOF's order, oldest first, for CartActivity. onActivityResult reverses it
     * back when the edit is cancelled, and displayCart rebuilds it when the edit succeeds.
     */
    public void callEdit() {

        Collections.reverse(editArrayEOF);
        Bundle b = new Bundle();
        b.putStringArrayList("titles", editArrayEOF);
        b.putIntegerArrayList("items", shoppingCartArrayEOF);
        b.putInt("index", shoppingCartIndexEOF);

        Intent intent = new Intent(this, CartActivity.class);
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_EDIT_CART);

    }

    /**
     * Rebuilds the cart from the file finish writes: a header line, a blank line, then for each
     * item a line starting with the barcode and ending with $ and the price, a detail line and a
     * blank line. Only lines longer than 5 characters whose first five are digits are taken as
     * items, so detail and totals lines, which start with spaces, are passed over. Items are added
     * through addToCart in file order, which is cart order.
     */
    public void getSavedList(TextView displayText4) {

        Log.v("getSavedList", "in getSavedList");
        System.out.println("BooksPurchasedWithProfits:  getSavedList--trying to open booksWithProfits file = " + booksWithProfits);
        shoppingCartArrayEOF.clear();
        try {
            // openFileInput throws FileNotFoundException, an IOException, when the file does not
            // exist yet, so a first visit ends in the catch with an empty cart.
            FileInputStream fis = openFileInput(booksWithProfits);
            if (fis != null) {
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);

                // NOT_FOUND ends the search for one saved barcode; it is set back to true after
                // each line.
                boolean NOT_FOUND = true;

                String line = br.readLine();
                //first line is real school name so skip
                if (line != null) {
                    System.out.println("BooksPurchasedWithProfits--reading saved list and 1st line school = " + line);
                    line = br.readLine();
                    //2nd line is blank so skip this too
                    if (line != null) {
                        System.out.println("BooksPurchasedWithProfits--reading saved list and 2nd line space = " + line);
                        line = br.readLine();
                    }
                    System.out.println("BooksPurchasedWithProfits:  getSavedList--first line after school name in booksWithProfits = " + line);

                    while (line != null) {

                        System.out.println("BooksPurchasedWithProfits:  getSavedList-- != null line in booksWithProfits = " + line);

                        if (line.length() > 5) {
                            if (TextUtils.isDigitsOnly(line.substring(0, 5))) {
                                Log.v("BooksPurchasedWithProfit", "is digits only = " + line);

                                // finish writes five spaces after each barcode, so the text up to
                                // the first space is the barcode.
                                s_isbn = line.substring(0, line.indexOf(" "));   //isbn up to first space
                                Log.v("BooksPurcharsedWithProfits", "saved isbn = " + s_isbn);

                                // A barcode starting with 0000 is a zero-padded typed price from
                                // the Add button; its price is read back from the text after the
                                // first $.
                                if (s_isbn.substring(0,4).equals("0000")) {
                                    //then this is a typed price item...price amount follows
                                    String s_typedPrice = line.substring(line.indexOf("$")+1);
                                    Log.v("BooksPurchasedWithProfits", "s_typedPrice = " + s_typedPrice);
                                    s_typedPrice = s_typedPrice.trim();
                                    Log.v("BooksPurchasedWithProfits", "trim s_typedPrice = " + s_typedPrice);
                                    BookInfo newItem = new BookInfo();
                                    newItem.barcode = s_isbn;
                                    newItem.title = "ITEM";
                                    newItem.price = s_typedPrice;
                                    newItem.section = "-----";
                                    newItem.readingLevel = "-----";
                                    newItem.author = "-----";
                                    newItem.series = "-----";
                                    eofBookList.add(newItem);        //this is a typed-in price item so create rest of info and add to booklist

                                    // The rebuilt item is appended, and index becomes its
                                    // position, so later saved barcodes are searched only among
                                    // the entries before it.
                                    index = eofBookList.size();
                                    index--;
                                    lastFound = index;
                                    System.out.println("BooksPurchasedWithProfits:  getSavedList--trying to add s_isbn = " + s_isbn);
                                    addToCart(index, displayText4);
                                } else {

                                    //lookup through isbn file to find this isbn and add it to shopping cart
                                    int x = 0;
                                    System.out.println("BooksPurchasedWithProfits:  getSavedData:  eofBookList.size = " + eofBookList.size());
                                    System.out.println("BooksPurchasedWithProfits:  getSavedData:  s_isbn = " + s_isbn);
                                    // Linear search of the first index entries; the first match is
                                    // added once, and a saved barcode missing from the catalog is
                                    // left out of the cart without a message.
                                    while ((x < index) && NOT_FOUND) {
                                        if (eofBookList.get(x).barcode.equals(s_isbn))
                                        {

                                            NOT_FOUND = false;
                                            Log.v("BooksPurchasedWithProfit", "Calling addtoCart");
                                            addToCart(x, displayText4);
                                        } else {
                                            x++;
                                        }
                                    }
                                    System.out.println("BooksPurchasedWithProfits:  getSavedList--trying to add saved book so eofBookList size = " + eofBookList.size());
                                    System.out.println("BooksPurchasedWithProfits:  getSavedList--trying to add saved book and the size of all books list = " + index);
                                    System.out.println("BooksPurchasedWithProfits:  getSavedList--trying to add saved book and s_isbn = " + s_isbn);
                                }

                            } else {
                                Log.v("BooksPurchasedwithProfit", "NOT digits = " + line);
                            }
                        }
                        // NOT_FOUND is reset after the next line is read so each saved barcode
                        // gets a fresh search.
                        line = br.readLine();       //now looping back around to check again and get next line if any
                        NOT_FOUND = true;


                    }

                }    //endif line not null
                System.out.println("BooksPurchasedWithProfits:  just read saved books and array size = " + shoppingCartArrayEOF.size());
                isr.close();
                fis.close();
                br.close();
            }

        } catch (java.io.IOException e) {
            e.printStackTrace();
            Log.v("ERROR!", "Couldn't read " + assetsFileName_4);
        }
    }


    /**
     * Returns the position of the first of the first bookDataIndex entries whose barcode equals
     * scannedBarcode, or 999999 when none does or the range is empty; the lastBookFound passed in
     * is replaced in both cases. The field editText2 is set to the match's barcode, title and
     * price, or to the barcode with ITEM NOT FOUND.
     */
    public int lookup(String scannedBarcode, int bookDataIndex, int lastBookFound, EditText editText2) {
        //for books only and mispunched barcodes

        boolean NOT_FOUND = true;
        int x = 0;
        Log.v("in lookup", "----------------------->  " + bookDataIndex);
        Log.v("lookup", "scannedBarcode = " + scannedBarcode);
        // This one scanned code is rewritten to the second code before the search, so it matches
        // the entry stored under that second code.
        if (scannedBarcode.equals("954011111110")) {
            scannedBarcode = "95401111110";
            Log.v("lookup", "scannedBarcode now = " + scannedBarcode);
        }

        // With bookDataIndex 0 there is nothing to search: the No Data toast shows, NOT_FOUND
        // stays true, and the field then reads ITEM NOT FOUND.
        if (bookDataIndex > 0) {
            while ((x < bookDataIndex) && NOT_FOUND) {
                if (eofBookList.get(x).barcode.equals(scannedBarcode))
                {

                    NOT_FOUND = false;
                    lastBookFound = x;
                    String resultText2 = new StringBuilder(scannedBarcode).append("    ").append(eofBookList.get(x).title).append("    ").append(eofBookList.get(x).price).toString();
                    editText2.setText(resultText2);
                } else {
                    x++;
                }

            }   //end while not found

        } else {
            // no data so tell them no data
            alertMessage("No Data");

        }
        Log.v("lookup", "----------------------------------------------");
        Log.v("lookup", "x = " + x);
        Log.v("lookup", "NOT_FOUND = " + NOT_FOUND);
        Log.v("lookup", "----------------------------------------------");

        if (NOT_FOUND) {
            String resultText2 = new StringBuilder(scannedBarcode).append("    ").append("ITEM NOT FOUND").toString();
            editText2.setText(resultText2);
            lastBookFound = 999999;

        }
        return lastBookFound;
    }

    /**
     * Shows Message as a long toast with its text enlarged to 50, reaching the text view through
     * the same cast of the toast view as the scan handler.
     */
    public void alertMessage(String Message) {
        Log.v("debug", "in alertMessage");

        Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        TextView messageTextView = (TextView) linearLayout.getChildAt(0);
        messageTextView.setTextSize(50);
        toast.show();
    }

    /**
     * Replaces eofBookList with entries parsed from the assets file. Each line holds fields split
     * on |, of which 0, 2, 3, 5, 6, 7 and 8 become barcode, title, section, price, author, series
     * and reading level; an empty field gets a placeholder instead.
     */
    public void getBuildData() {
        //read data from assets file
        System.out.println("BooksPurchasedWithProfits in getBuildData because couldn't read other file so reading assets");
        dataFileError = 0;

        eofBookList.clear();

        AssetManager am = getAssets();

        try {
            InputStream is = am.open(assetsFileName_4);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr, 8192);
            String line = br.readLine();


            while (line != null) {
                //Reading data file here
                parts = line.split("\\|");
                BookInfo newItem = new BookInfo();
                if (parts[0].length() < 1) {
                    newItem.barcode = "0000000000000";
                } else {
                    newItem.barcode = parts[0];
                }
                if (parts[2].length() < 1) {
                    newItem.title = "----";
                } else {

                    newItem.title = parts[2];
                }
                if (parts[3].length() < 1) {
                    newItem.section = "----";
                } else {
                    newItem.section = parts[3];
                }
                if (parts[5].length() < 1) {
                    newItem.price = "0";
                } else {
                    // A price of $4.99 becomes 4.99, 4.99 stays as it is, and a lone $ becomes 0.
                    int count = parts[5].indexOf("$");
                    if (count == -1) {
                        newItem.price = parts[5];
                    } else {
                        if (parts[5].length() < 2) {
                            newItem.price = "0";
                        } else {
                            newItem.price = parts[5].substring(count + 1);
                        }
                    }

                }
                if (parts[6].length() < 1) {
                    newItem.author = "----";
                } else {
                    newItem.author = parts[6];
                }
                if (parts[7].length() < 1) {
                    newItem.series = "---";
                } else {
                    newItem.series = parts[7];
                }
                if (parts[8].length() < 1) {
                    newItem.readingLevel = "0";
                } else {
                    newItem.readingLevel = parts[8];
                }
                eofBookList.add(newItem);
                index++;

                line = br.readLine();
            }   //end while readline != null

            Log.v("WHILE--index ", Integer.toString(index));

            isr.close();
            is.close();
            br.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
            // Only a read failure sets the flag, and it is cleared again below once the toast is
            // shown.
            dataFileError = 1;
            System.out.println("ERROR! -- Couldn't read assets file and Couldn't read " + assetsFileName_4);
        }

        if (dataFileError == 1) {
            dataFileError = 0;
            alertMessage("Couldn't read book data file");
        }


    }

    /**
     * Recomputes the cart totals from shoppingCartArrayEOF and redraws displayText4 with the
     * newest item at the top, rebuilding editArrayEOF, retainTotal, s_Totals and total on the way.
     * It then rewrites the remaining-amount reminder and stores the same figures in
     * amountToSpendOnBooks and remainingCashProfits.
     */
    public void displayCart(TextView displayText4, int typedPriceItemsFlag) {
        //calc totals and display totals
        double subtotal = 0;
        double nonTaxSubtotal = 0;
        // This local tax factor of 1.00 is separate from the eofTaxrate field used by the totals
        // block further down.
        double eofTaxRate = 1.00;
        double addedTax = 0;
        total = 0;
        Log.v("displayCart", new StringBuilder().append("booksOnlyProfit = ").append(booksOnlyProfit).toString());
        Log.v("displayCart", "shoppingCartIndexEOF = " + shoppingCartIndexEOF);

        //totals for display of cart data which is displayed from last item first down to first item
        int applyDiscount = 0;
        // editArrayEOF is cleared on each call and refilled by the display loop, so it matches the
        // cart as redrawn.
        editArrayEOF.clear();
        // This first pass only produces the header total: an item priced 5.00 plus a gift
        // certificate worth 10.00 give subtotal 5.00, nonTaxSubtotal 10.00 and retainTotal 15.00.
        for (int i = 0; i < shoppingCartIndexEOF; i++) {
            int i2 = shoppingCartArrayEOF.get(i);
            // An item counts as a gift certificate when its barcode equals one of the fifteen
            // codes listed; the display loop repeats the same list, so both must change together.
            // A price that is not a number makes Double.parseDouble throw NumberFormatException.
            if ((!eofBookList.get(i2).barcode.equals("000000002004")) && (!eofBookList.get(i2).barcode.equals("000000003001")) &&
                    (!eofBookList.get(i2).barcode.equals("000000004008")) && (!eofBookList.get(i2).barcode.equals("000000005005")) &&
                    (!eofBookList.get(i2).barcode.equals("000000010009")) && (!eofBookList.get(i2).barcode.equals("000000015004")) &&
                    (!eofBookList.get(i2).barcode.equals("000000020008")) && (!eofBookList.get(i2).barcode.equals("800014001006")) &&
                    (!eofBookList.get(i2).barcode.equals("800014002003")) && (!eofBookList.get(i2).barcode.equals("800014003000")) &&
                    (!eofBookList.get(i2).barcode.equals("800014004007")) && (!eofBookList.get(i2).barcode.equals("800014005004")) &&
                    (!eofBookList.get(i2).barcode.equals("800014010008")) && (!eofBookList.get(i2).barcode.equals("800014015003")) &&
                    (!eofBookList.get(i2).barcode.equals("800014020007"))) {
                //then not a gift certificate so can discount and add tax
                subtotal = round(subtotal + (Double.parseDouble(eofBookList.get(i2).price)), 2);
            } else {
                //gift certificate so no discount and no tax
                nonTaxSubtotal = round(nonTaxSubtotal + (Double.parseDouble(eofBookList.get(i2).price)), 2);
                Log.v("MainActivity", "Found gift certificate");
            }
        }       //end for loop for subtotal

        Log.v("MainActivity", (new StringBuilder()).append("nonTaxSubtotal = ").append(nonTaxSubtotal).toString());

        // applyDiscount is 0 throughout this method, so this branch runs: total is the subtotal
        // times 1.00, and multiplying by 100 and dividing by 100.0 leaves the rounded value as it
        // is.
        if (applyDiscount == 0) {
            total = round(subtotal * eofTaxRate, 2);
            total = round((total * 100) / 100.0, 2);
        } else {
            total = round(subtotal * (1 - eofDiscount) * eofTaxRate, 2);
            total = round((total * 100) / 100.0, 2);
        }
        total = round(total + nonTaxSubtotal,2);
        retainTotal = String.format("%.2f", round(total,2));

        //reset for end of fair combined display and totals
        subtotal = 0;
        // The sums restart because the display loop adds them up again; for an empty cart total
        // stays 0, which finish then returns.
        total = 0;
        nonTaxSubtotal = 0;
        subtotal = round(subtotal,2);
        total = round(total,2);
        nonTaxSubtotal = round(nonTaxSubtotal,2);

        Log.v("displayCart", "shoppingCartIndexEOF = " + shoppingCartIndexEOF);
        Log.v("displayCart", "retainTotal = " + retainTotal);
        Log.v("displayCart", (new StringBuilder()).append("nonTaxSubtotal = ").append(nonTaxSubtotal).toString());
        // The header carries the item count and retainTotal from the first pass.
        if (applyDiscount == 0) {
            displayText4.setText("Books Purchased with Profits           Items in cart: "
                    .concat(Integer.toString(shoppingCartIndexEOF))
                    .concat("          ").concat("Total=$")
                    .concat(retainTotal)
                    .concat("\n\n"));

        } else {
            displayText4.setText("Books Purchased with Profits at 40% Discount           Items in cart: "
                    .concat(Integer.toString(shoppingCartIndexEOF))
                    .concat("          ").concat("Total=$")
                    .concat(retainTotal)
                    .concat("\n\n"));
        }
        System.out.println("in displayCart and shoppingCartIndexEOF = " + shoppingCartIndexEOF);
        System.out.println("in displayCart and shoppingCartArrayEOF.size = " + shoppingCartArrayEOF.size());
        System.out.println("displayCart and eofBookList size = " + eofBookList.size());

        // Walks the cart from its last entry to its first, so the newest item prints at the top.
        // Each line is added to editArrayEOF and read back at size - 1 - j, which is the line just
        // added: with three items, j = 2, 1, 0 reads entries 0, 1, 2.
        for (int j = (shoppingCartArrayEOF.size() - 1); j >= 0; j--) {
            Log.v("shoppingcart", Integer.toString(j));
            int j2 = shoppingCartArrayEOF.get(j);
            System.out.println("displayCart and bookInfoIndex = " + j2);

            if ((!eofBookList.get(j2).barcode.equals("000000002004")) && (!eofBookList.get(j2).barcode.equals("000000003001")) &&
                    (!eofBookList.get(j2).barcode.equals("000000004008")) && (!eofBookList.get(j2).barcode.equals("000000005005")) &&
                    (!eofBookList.get(j2).barcode.equals("000000010009")) && (!eofBookList.get(j2).barcode.equals("000000015004")) &&
                    (!eofBookList.get(j2).barcode.equals("000000020008")) && (!eofBookList.get(j2).barcode.equals("800014001006")) &&
                    (!eofBookList.get(j2).barcode.equals("800014002003")) && (!eofBookList.get(j2).barcode.equals("800014003000")) &&
                    (!eofBookList.get(j2).barcode.equals("800014004007")) && (!eofBookList.get(j2).barcode.equals("800014005004")) &&
                    (!eofBookList.get(j2).barcode.equals("800014010008")) && (!eofBookList.get(j2).barcode.equals("800014015003")) &&
                    (!eofBookList.get(j2).barcode.equals("800014020007"))) {
                //then not a gift certificate so can discount and add tax
                subtotal = round(subtotal + (Double.parseDouble(eofBookList.get(j2).price)), 2);
            } else {
                //gift certificate so no discount and no tax
                nonTaxSubtotal = round(nonTaxSubtotal + (Double.parseDouble(eofBookList.get(j2).price)), 2);
                Log.v("MainActivity", "Found gift certificate");
            }

            displayText4.append("\n");
            nonTaxSubtotal = round(nonTaxSubtotal,2);
            subtotal = round(subtotal,2);
            //keep format as %-50s so each line is the same width
            String formatString = String.format("%-50s %s %s%n %-90s%n", new StringBuilder(String.valueOf(eofBookList.get(j2).barcode)).append("     ").append(eofBookList.get(j2).title).toString(), "$", eofBookList.get(j2).price, new StringBuilder("     SECTION: ").append(eofBookList.get(j2).section).append("  READING LEVEL: ").append(eofBookList.get(j2).readingLevel).append("  AUTHOR: ").append(eofBookList.get(j2).author).toString());

            // finish writes the same two-line format, and getSavedList reads the barcode back as
            // the text before the first space.
            editArrayEOF.add(formatString);

            displayText4.append(editArrayEOF.get((shoppingCartArrayEOF.size() - 1) - j));

        }          //end display loop
        Log.v("after for i", "for i loop");
        s_Totals = " ";
        // The totals block appears only for a non-empty cart and is copied into s_Totals, which
        // finish adds to the saved file.
        if (shoppingCartIndexEOF > 0) {
            displayText4.append("\n");
            displayText4.append("              subtotal = ");
            displayText4.append("$");
            displayText4.append(String.format("%.2f", round(subtotal,2)));
            s_Totals = System.getProperty("line.separator").concat("              subtotal = $").concat(String.format("%.2f", round(subtotal,2)));
            displayText4.append("       non-taxable subtotal = $");
            Log.v("MainActivity", "111");
            displayText4.append(String.format("%.2f", round(nonTaxSubtotal,2)));
            s_Totals = s_Totals.concat("       non-taxable subtotal = $").concat(String.format("%.2f", round(nonTaxSubtotal,2)));

            Log.v("displayCart", new StringBuilder().append("applyDiscount = ").append(applyDiscount).toString());

            if (applyDiscount == 1) {
                displayText4.append("\n");
                displayText4.append("              discount = ");
                displayText4.append("$");
                Log.v("MainActivity", "1");
                displayText4.append(String.format("%.2f", round((eofDiscount * subtotal),2)));
                addedTax = round(subtotal * (1 - eofDiscount) * (eofTaxrate - 1),2);
                total = round(subtotal * (1 - eofDiscount) * (eofTaxrate),2);

                s_Totals = s_Totals.concat(System.getProperty("line.separator")).concat("              discount = $").concat(String.format("%.2f", round((eofDiscount * subtotal),2)));
            } else {
                //no discount
                addedTax = round(subtotal * (eofTaxrate - 1),2);
                // With eofTaxrate 1.00 from onCreate the tax is 0 and total equals the subtotal: a
                // 20.00 subtotal shows tax 0.00 and TOTAL 20.00 before gift certificates are
                // added.
                total = round(subtotal * (eofTaxrate),2);
            }
            //nonTaxSubtotal is any gift certificates, which get no tax and no discount
            total = round(total + nonTaxSubtotal,2);
            total = round(total,2);
            booksOnlyProfit = round(booksOnlyProfit,2);
            addedTax = round(addedTax,2);

            displayText4.append("\n                taxrate = ");
            displayText4.append(String.format("%.4f", eofTaxrate));
            displayText4.append("\n                      tax = $");
            displayText4.append(String.format("%.2f", round(addedTax,2)));
            displayText4.append("\n               TOTAL = $");
            displayText4.append(String.format("%.2f", round(total,2)));

            s_Totals = s_Totals.concat(System.getProperty("line.separator")).concat("                taxrate = ").concat(String.format("%.4f", eofTaxrate));
            s_Totals = s_Totals.concat(System.getProperty("line.separator")).concat("                      tax = $").concat(String.format("%.2f", round(addedTax,2)));
            s_Totals = s_Totals.concat(System.getProperty("line.separator")).concat("               TOTAL = $").concat(String.format("%.2f", round(total,2)));


            Log.v("BooksPurchasedWithProfits", "____________________________________________________________________");
            Log.v("BooksPurchasedWithProfits", new StringBuilder().append("total = ").append(total).toString());
            Log.v("BooksPurchasedWithProfits", new StringBuilder().append("booksOnlyProfit = ").append(booksOnlyProfit).toString());
            Log.v("BooksPurchasedWithProfits", "bonusEOF = " + bonusEOF);
            Log.v("BooksPurchasedWithProfits", "rounded booksOnlyProfit = " + (float) ((Math.round(booksOnlyProfit * 100.0) / 100.0) + (bonusBookValue)));
            Log.v("BooksPurchasedWithProfits", new StringBuilder().append("bonusBookValue = ").append(bonusBookValue).toString());
            Log.v("BooksPurchasedWithProfits", "____________________________________________________________________");

            // The limit is booksOnlyProfit, plus 500 when a bonus is earned: with booksOnlyProfit
            // 300 and a bonus, a 790.00 cart passes and an 810.00 cart raises the dialog. OK only
            // closes it, and Edit List opens CartActivity through callEdit.
            int extraEOF = 0;
            if (bonusEOF != 0) {
                extraEOF = 500;   //if bonus folks
            }
            if (round(total, 2) > round((booksOnlyProfit + extraEOF), 2)) {
                AlertDialog.Builder overLimitMsg = new AlertDialog.Builder(BooksPurchasedWithProfits.this);
                overLimitMsg.setTitle("Purchase price of books exceeds allowable amount");
                overLimitMsg.setMessage("The total of the books in your cart exceeds your book profit.  Select 'OK' to add this amount to the amount due Harbor Lane Supply or select 'Edit List' to remove some purchases.");
                overLimitMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v("MainActivity", "purchasing too many books");
                    }
                });
                overLimitMsg.setNegativeButton("Edit List", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v("MainActivity", "too many books...edit list");
                        callEdit();
                    }
                });
                overLimitMsg.show();
            }
            // retainTotal is refreshed from the full total, gift certificates included.
            retainTotal = String.format("%.2f", round(total,2));


        }       //end shoppingcartindexeof > 0
        //Remaining amount to spend
        TextView profitsReminderDisplay = (TextView) findViewById(R.id.eof_profits_reminder);


        // The reminder is recomputed from the new total, and amountToSpendOnBooks and
        // remainingCashProfits take the same figures, which finish rounds and logs.
        if (bonusEOF == 0) {     //if they have no bonus earned yet

            if (round(totalTaxSales, 2) < 2500) {  // no bonuses earned yet so only worried about booksOnlyProfit

                // Over the book amount the difference is scaled by 0.60, so booksOnlyProfit 200
                // and total 250 show -30.00; otherwise the plain difference, so a 50.00 cart shows
                // 150.00. remainingCashProfits is 0 in this branch.
                if (round(total, 2) > round(booksOnlyProfit, 2)) {     //if total selected to date > books only $$ profit
                    profitsReminderDisplay.setText("Amount to spend on books = ".concat(String.format("$%.2f", round((round(booksOnlyProfit, 2) - round(total, 2)) * .60, 2))));
                    amountToSpendOnBooks = round((round(booksOnlyProfit, 2) - round(total, 2)) * .60, 2);
                } else {
                    profitsReminderDisplay.setText("Amount to spend on books = ".concat(String.format("$%.2f", round((round(booksOnlyProfit, 2) - round(total, 2)), 2))));
                    amountToSpendOnBooks = round((round(booksOnlyProfit, 2) - round(total, 2)), 2);
                }
                remainingCashProfits = 0;

            } else {

                if (round(total, 2) > round(booksOnlyProfit, 2)) {     //if total selected to date > books only $$ profit
                    remainingProfits = round(((round(booksOnlyProfit, 2) - round(total, 2)) * .60),2);   //anything over comes out of 60% profits
                } else {        //else selected books have not exceeded total books $$ so
                    if (round(total, 2) > 0) {       //if selected total to date > 0
                        // booksOnlyProfit 200, total 50 and eofProfits 400 give (100 - 25) / 100 *
                        // 400 = 300 of remaining cash.
                        remainingProfits = round((100 - ((total * 100) / booksOnlyProfit)) / 100.0 * eofProfits,2);     //reduce cash profits by the same % the selected books are of the books only amount
                    } else {                        //else total of books selected is 0 to date so
                        remainingProfits = eofProfits;   //total cash profit available
                    }
                }
                // Unlike the branch above, the book amount shown here is the plain difference
                // booksOnlyProfit minus total, with no 0.60 factor.
                profitsReminderDisplay.setText("Amount to spend on books = ".concat(String.format("$%.2f", booksOnlyProfit - total)).concat("\nRemaining cash profits = ").concat(String.format("$%.2f", remainingProfits)));

                amountToSpendOnBooks = round(booksOnlyProfit, 2) - round(total,2);
                remainingCashProfits = round(remainingProfits,2);
                amountToSpendOnBooks = round(amountToSpendOnBooks,2);
                remainingCashProfits = round(remainingCashProfits,2);

            }
        } else {        //a bonus has been earned so display books selected amount + bonus value

            // bonusBookValue starts at the full 500 on each call before the total is taken off it.
            bonusBookValue = 500;

            if (round(total, 2) > 500) {  //bonus already used up by books selected over 500

                bonusBookValue = 0;
                if (round(total, 2) - 500 > round(booksOnlyProfit, 2)) {     //selected more than the 500 bonus and more than $$ profit remaining
                    // booksOnlyProfit 300, eofBigProfits 100 and total 900 give 100 - (900 - 500 -
                    // 300) * 0.60 = 40, and the book amount shown is 300 - 400 = -100 with 0 in
                    // bonus books.
                    remainingProfits = round((round(eofBigProfits, 2) - ((round(total, 2) - 500 - round(booksOnlyProfit, 2)) * .60)), 2);
                    Log.v("BooksPurchasedWithProfits", "books chosen > allowed and remainingProfits = " + remainingProfits);

                } else {  //they selected more than 500 but less than the $$ profit remaining
                    // booksOnlyProfit 300, total 650, eofProfits 400 and eofBigProfits 100 give
                    // (100 - 50) / 100 * 400 + 100 = 300.
                    remainingProfits = round(((100 - (((total - 500) * 100) / booksOnlyProfit)) / 100.0 * eofProfits + eofBigProfits),2);
                    Log.v("BooksPurchasedWithProfits", "books chosen <= allowed and remainingProfits = " + remainingProfits);
                }
                remainingProfits = round(remainingProfits,2);
                profitsReminderDisplay.setText("Amount to spend on books = ".concat(String.format("$%.2f", round(booksOnlyProfit, 2) - (round(total, 2) - 500))).concat(" + ").concat(String.format("$%.2f", round(bonusBookValue, 2))).concat(" in bonus books").concat("\nRemaining cash profits = ").concat(String.format("$%.2f", round(remainingProfits, 2))));

                amountToSpendOnBooks = round(booksOnlyProfit, 2) - (round(total,2) - 500);
                remainingCashProfits = round(remainingProfits,2);

            } else {  //total purchased <= 500
                // Up to 500 the cart is paid from the bonus: a 120.00 cart leaves 380.00 in bonus
                // books, with booksOnlyProfit and both cash amounts untouched.
                bonusBookValue = round(bonusBookValue,2) - round(total, 2);
                bonusBookValue = round(bonusBookValue,2);
                profitsReminderDisplay.setText("Amount to spend on books = ".concat(String.format("$%.2f", round(booksOnlyProfit, 2))).concat(" + ").concat(String.format("$%.2f", round(bonusBookValue, 2))).concat(" in bonus books").concat("\nRemaining cash profits = ").concat(String.format("$%.2f", round(eofProfits, 2) + round(eofBigProfits, 2))));

                amountToSpendOnBooks = round(booksOnlyProfit, 2);
                remainingCashProfits = round(eofProfits, 2) + round(eofBigProfits, 2);

            }

            amountToSpendOnBooks = round(amountToSpendOnBooks,2);
            remainingCashProfits = round(remainingCashProfits,2);

        }   //end big else for if we have earned a bonus yet

    }

    /**
     * One catalog or typed-price entry; all fields are text, and price must parse as a double when
     * displayCart totals the cart.
     */
    final class BookInfo {
        public String barcode;
        public String title;
        public String section;
        public String price;
        public String author;
        public String series;
        public String readingLevel;
    }


    /**
     * Inserts a position in eofBookList into the cart at slot shoppingCartIndexEOF and increments
     * the count; when the count equals the list size, as after deleteCart or finish, this is an
     * append, while a larger count throws IndexOutOfBoundsException. The label set here is
     * replaced when displayCart next redraws the area.
     */
    public static void addToCart(int index, TextView displayText3) {

        System.out.println("BooksPurchasedWithProfits: addToCart - adding this to shoppingCartArrayEOF: " + index);
        shoppingCartArrayEOF.add(shoppingCartIndexEOF, index);
        System.out.println("shoppingCartArrayEOF = " + String.valueOf(shoppingCartArrayEOF.get(shoppingCartIndexEOF)));
        shoppingCartIndexEOF++;
        //text label for display area of shopping cart after adding an item to the cart
        displayText3.setText("Contents of Shopping Cart");
        System.out.println("BooksPurchasedWithProfits: addToCart - shoppingCartArrayEOF size: " + shoppingCartArrayEOF.size());
    }

    /**
     * Empties the cart lists and count; eofBookList and its typed-price entries stay, and the flag
     * reset here is MainActivity's typedPriceItemsFlag, not this class's field.
     */
    public static void deleteCart() {
        System.out.println("in deleteCart");
        shoppingCartArrayEOF.clear();
        shoppingCartIndexEOF = 0;
        editArrayEOF.clear();
        MainActivity.typedPriceItemsFlag = 0;
    }

    /**
     * Rounds half up to the given places through a BigDecimal built from the exact binary value of
     * the double, so round(1.005, 2) gives 1.0 because 1.005 is stored slightly below it; negative
     * places throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();

    }

    //setting up asynctask so can process off main thread
    private class AsyncTaskRunner4 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Loads eofBookList from urlString_4 with the same field layout as getBuildData and, on an
         * IOException, clears it and loads the assets file instead. It runs on a worker thread and
         * writes the static eofBookList and index and the parts field.
         */
        @Override
        protected String doInBackground(String... params) {
            int dataFileErrorFlag = 0;

            // Clearing up front, and again before the fallback, keeps a partly read web list from
            // mixing with the assets entries.
            eofBookList.clear();
                try {
                    Log.v("AsyncTaskRunner4", "in try 1");
                    String strline;
                    Log.v("AsyncTaskRunner4", "reading data from HLS website!");
                    // openStream throws IOException when the address cannot be reached or read,
                    // which leads to the assets fallback below.
                    URL url = new URL(urlString_4);
                    Log.v("AsyncTaskRunner4", "in try 2");
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(url.openStream()));
                    Log.v("AsyncTaskRunner4", "in try 3");

                    Log.v("AsyncTaskRunner4", "in try 4");
                    strline = in.readLine();
                        while (strline != null) {

                            // The same split rule as in getBuildData holds: a line needs a
                            // non-empty ninth field for parts[8] to exist.
                            parts = strline.split("\\|");
                            BookInfo newItem = new BookInfo();

                            if (parts[0].length() < 1) {
                                newItem.barcode = "0000000000000";
                            } else {
                                newItem.barcode = parts[0];
                            }
                            if (parts[2].length() < 1) {
                                newItem.title = "----";
                            } else {
                                newItem.title = parts[2];
                            }
                            if (parts[3].length() < 1) {
                                newItem.section = "----";
                            } else {
                                newItem.section = parts[3];
                            }
                            if (parts[5].length() < 1) {
                                newItem.price = "0";
                            } else {
                                int count = parts[5].indexOf("$");
                                if (count == -1) {
                                    newItem.price = parts[5];
                                } else {
                                    if (parts[5].length() < 2) {
                                        newItem.price = "0";
                                    } else {
                                        newItem.price = parts[5].substring(count + 1);
                                    }
                                }

                            }

                            if (parts[6].length() < 1) {
                                newItem.author = "----";
                            } else {
                                newItem.author = parts[6];
                            }
                            if (parts[7].length() < 1) {
                                newItem.series = "---";
                            } else {
                                newItem.series = parts[7];
                            }
                            if (parts[8].length() < 1) {
                                newItem.readingLevel = "0";
                            } else {
                                newItem.readingLevel = parts[8];
                            }

                            eofBookList.add(newItem);
                            index++;
                            strline = in.readLine();

                        }   //end while readline != null
                    in.close();
                    Log.v("AsyncTaskRunner4", "using web data ***********************************");
                    Log.v("AsyncTaskRunner4", "using web data ***********************************");
                    Log.v("AsyncTaskRunner4", "using web data ***********************************");
                    Log.v("AsyncTaskRunner4", "using web data ***********************************");
                } catch (IOException e) {
                    dataFileErrorFlag = 1;
                    Log.v("MainActivity", "IOException reading web file");
                    Log.v("MainActivity", "IOException reading web file");
                    Log.v("MainActivity", "IOException reading web file");
                    Log.v("MainActivity", "IOException reading web file");
                }

                // The fallback repeats getBuildData's parsing, but a failure here is only logged,
                // with no toast.
                if (dataFileErrorFlag == 1) {

                    Log.v("AsyncTaskRunner4", "using assets data ***********************************");
                    Log.v("AsyncTaskRunner4", "using assets data ***********************************");
                    Log.v("AsyncTaskRunner4", "using assets data ***********************************");
                    Log.v("AsyncTaskRunner4", "using assets data ***********************************");
                    eofBookList.clear();
                    AssetManager am = getAssets();
                    try {
                        InputStream is = am.open(assetsFileName_4);
                        InputStreamReader isr = new InputStreamReader(is);
                        BufferedReader br = new BufferedReader(isr, 8192);

                        String line = br.readLine();

                        while (line != null) {
                            parts = line.split("\\|");
                            BookInfo newItem = new BookInfo();

                            if (parts[0].length() < 1) {
                                newItem.barcode = "0000000000000";
                            } else {
                                newItem.barcode = parts[0];
                            }
                            if (parts[2].length() < 1) {
                                newItem.title = "----";
                            } else {
                                newItem.title = parts[2];
                            }
                            if (parts[3].length() < 1) {
                                newItem.section = "----";
                            } else {
                                newItem.section = parts[3];
                            }
                            if (parts[5].length() < 1) {
                                newItem.price = "0";
                            } else {
                                int count = parts[5].indexOf("$");
                                if (count == -1) {
                                    newItem.price = parts[5];
                                } else {
                                    if (parts[5].length() < 2) {
                                        newItem.price = "0";
                                    } else {
                                        newItem.price = parts[5].substring(count + 1);
                                    }
                                }

                            }
                            if (parts[6].length() < 1) {
                                newItem.author = "----";
                            } else {
                                newItem.author = parts[6];
                            }
                            if (parts[7].length() < 1) {
                                newItem.series = "---";
                            } else {
                                newItem.series = parts[7];
                            }
                            if (parts[8].length() < 1) {
                                newItem.readingLevel = "0";
                            } else {
                                newItem.readingLevel = parts[8];
                            }
                            eofBookList.add(newItem);
                            index++;
                            line = br.readLine();
                        }   //end while readline != null

                        Log.v("WHILE--index ", Integer.toString(index));
                        isr.close();
                        is.close();
                        br.close();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                        Log.v("ERROR!", "Couldn't read " + assetsFileName_4);
                    }


                }

            return "OK";

            }   //end doInBackground for AsyncTask

    }   //end class that extends AsyncTask

    /**
     * Back goes through finish so the cart is saved and the total returned, as with the Return
     * button.
     */
    @Override
    public void onBackPressed() {
        System.out.println("BooksPurchasedWithProfits -- onBackPressed");
        finish();
    }

    /**
     * finish empties shoppingCartArrayEOF, so a non-empty cart here means the screen is being
     * destroyed without having gone through finish, and finish is run to save it.
     */
    @Override
    protected void onDestroy() {

        System.out.println("in BooksPurchasedWithProfits onDestroy");
        if (shoppingCartArrayEOF.size() > 0) {
            System.out.println("BooksPurchasedWithProfits:  onDestroy - shoppingCartArrayEOF size > 0 so calling finish");
            finish();
        } else {
            System.out.println("BooksPurchasedWithProfits:  onDestroy - shoppingCartArrayEOF size == 0 so NOT calling finish");
        }
        super.onDestroy();

    }

    /**
     * Writes the header, each cart item in cart order and the totals block to booksWithProfits,
     * then returns printFlag and priceOfBooks to the caller and empties the cart lists. Any
     * exception while writing is logged and skipped, so the result is still set.
     */
    @Override
    public void finish() {
        Log.v("EndOfFairTotals", "finish****************************************");

        String formatString;
        int i2;
        int result_code = RESULT_OK;
        // The count is reset first so the next onCreate's addToCart calls start at slot 0.
        shoppingCartIndexEOF = 0;
        try {
            FileOutputStream fos3 = openFileOutput(booksWithProfits, Context.MODE_PRIVATE);
            Log.v("finish", "booksWithProfits = " + booksWithProfits);
            Log.v("finish", "shoppingCartArrayEOF size = " + shoppingCartArrayEOF.size());
            //header line with school name and address
            fos3.write(MainActivity.schoolName.concat("   ").concat(MainActivity.uniqueAddress).getBytes());
            fos3.write(System.getProperty("line.separator").getBytes());
            fos3.write(System.getProperty("line.separator").getBytes());

            // Items are written oldest first, the order in which getSavedList adds them back.
            for (int i = 0; i < shoppingCartArrayEOF.size(); i++) {
                i2 = shoppingCartArrayEOF.get(i);
                formatString = String.format("%-50s %s %s%n %-90s%n", new StringBuilder(String.valueOf(eofBookList.get(i2).barcode)).append("     ").append(eofBookList.get(i2).title).toString(), "$", eofBookList.get(i2).price, "     SECTION: " + eofBookList.get(i2).section + "  READING LEVEL: " + eofBookList.get(i2).readingLevel + "  AUTHOR: " + eofBookList.get(i2).author);

                fos3.write(formatString.getBytes());
                fos3.write(System.getProperty("line.separator").getBytes());
                Log.v("BooksPurchasedWithProfits", "finish and formatString = " + formatString);
            }

            System.out.println("bookspurchasedwithprofits and bonusbookvalue = " + bonusBookValue);
            System.out.println("bookspurchasedwithprofits and amountToSpendOnBooks = " + amountToSpendOnBooks);
            System.out.println("bookspurchasedwithprofits and remainingCashProfits = " + remainingCashProfits);
            bonusBookValue = round(bonusBookValue,2);
            amountToSpendOnBooks = round(amountToSpendOnBooks,2);
            remainingCashProfits = round(remainingCashProfits,2);
            System.out.println("bookspurchasedwithprofits and Rounded bonusbookvalue = " + bonusBookValue);
            System.out.println("bookspurchasedwithprofits and Rounded amountToSpendOnBooks = " + amountToSpendOnBooks);
            System.out.println("bookspurchasedwithprofits and Rounded remainingCashProfits = " + remainingCashProfits);

            System.out.println("==========> BooksPurchasedWithProfits FINISH s_totals = " + s_Totals);
            // For an empty cart s_Totals is the single space set by displayCart, so only that and
            // line breaks follow the header.
            s_Totals = s_Totals.concat("\n");
            System.out.println("==========> BooksPurchasedWithProfits finish s_totals with return = " + s_Totals);
            fos3.write(s_Totals.getBytes());
            fos3.write(System.getProperty("line.separator").getBytes());
            fos3.write(System.getProperty("line.separator").getBytes());
            Log.v("BooksPurchasedWithProfits", "s_Totals = " + s_Totals);
            fos3.close();

        } catch (Exception e) {
            Log.v("finish", "error opening booksWithProfits file");
            System.out.println("BooksPurchasedWithProfits error trying to open file: " + booksWithProfits);
        }

        Log.v("finish", "retainTotal = " + retainTotal);
        Intent data = new Intent();

        data.putExtra("printFlag",printBooksWithProfits);
        // total is what the last displayCart left: the full cart total with gift certificates, or
        // 0 for an empty cart.
        data.putExtra("priceOfBooks",round(total,2));
        Log.v("Finish-BooksPurchased", "calling setResult");
        System.out.println("Finish-BooksPurchased total books selected = " + total);
        setResult(result_code, data);
        // Clearing here is what lets onDestroy tell whether finish has already run.
        shoppingCartArrayEOF.clear();
        editArrayEOF.clear();
        super.finish();
    }

    /**
     * On a successful edit the cart positions and count come from CartActivity's result and the
     * cart is redrawn, which rebuilds editArrayEOF from those positions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_EDIT_CART) {         //what data came back from
            if (resultCode == RESULT_OK) {      //did it come back in error or ok and can proceed
                Bundle b = data.getExtras();
                ArrayList<String> editArrayEOF = b.getStringArrayList("editdata");
                Collections.reverse(editArrayEOF);

                // The returned list replaces shoppingCartArrayEOF, so the count read under the
                // index key must match its size for later addToCart calls to append.
                shoppingCartArrayEOF = b.getIntegerArrayList("items");
                System.out.println("Contents of editArray = " + editArrayEOF);
                shoppingCartIndexEOF = b.getInt("index");

                TextView displayText8 = (TextView) findViewById(R.id.eof_books_display_area);
                displayCart(displayText8, typedPriceItemsFlag);

            } else {
                Log.v("ERROR!", "Error returning from request edit cart");
                // nothing came back, so undo the reverse that callEdit made
                Collections.reverse(editArrayEOF);
            }
        }
    }

}
