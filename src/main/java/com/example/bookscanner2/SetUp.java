/*
 * Lets the user change a tablet's settings (tax rate, discount, credit-card flag, receipts per
 * sale and school) and hands the results back to the activity that started it. onCreate copies the
 * incoming intent extras into shared working fields, starts a BackgroundWorker request for the
 * school list and wires one dialog per button. When the request returns, a warehouse dialog picks
 * the suffix rule and calls getSchools, which fills the spinner whose selection sets the school.
 * Each dialog writes the shared fields, usually raises updateTaxFile, and calls displayButtons to
 * redraw the labels. finish packs the current values into a result Intent, so whatever the fields
 * hold at exit is what the caller receives.
 */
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SetUp extends Activity {

    String taxFile = "taxrate.txt";
    /**
     * Receipt count received at start; later choices are compared with it to decide whether a
     * change needs saving.
     */
    static int originalNumberOfReceipts;
    /**
     * Values as received, kept so that the school dialogs can revert to them on Cancel or empty
     * input.
     */
    Double startingTaxRate, startingDiscount;
    String startingSchoolName, startingFullSchoolName, startingCCFlag;
    /**
     * Multiplier form of the tax rate: 1.07 means 7%, 1.00 means none. Static, so it is shared by
     * all instances, but onCreate overwrites it from the extras each time.
     */
    static Double taxRate = 1.0;
    /**
     * Discount as a fraction: 0.1 means 10%. The dialog reads and shows it as a percent and
     * divides the typed value by 100 before storing it.
     */
    static Double discountRate = .1;
    static String schoolName = "School";
    /**
     * School code from the chosen spinner row, with "-SR" added for the negative-button warehouse.
     */
    static String newSchoolName = "School";
    /**
     * Raw text typed in the tax dialog, or the current rate as text when the input is not a
     * number.
     */
    static String newTaxRate = "1.00";
    /**
     * Raw percent text typed in the discount dialog; it is shown as typed in the confirmation
     * message.
     */
    static String newDiscountRate = "10";
    /**
     * Receipts per transaction; the receipt dialog only ever sets it to 1, 2 or 3.
     */
    static int numberOfReceipts_3 = 1;
    /**
     * Allocated with 1000 slots in onCreate and returned under the "receipts" extra.
     */
    static String[] printArray3;
    /**
     * Holds "enabled" or "disabled" once the credit-card dialog is used; until then it holds the
     * incoming extra.
     */
    static String ccFlag;
    Button ccButton;
    /**
     * Flag returned as "updateFileFlag". It starts from the incoming extra, is set to 1 when a
     * setting changes, and nothing here puts it back to 0.
     */
    int updateTaxFile = 0;
    Button taxButton;
    Button discountButton;
    Button receiptButton;
    /**
     * Reset to 0 in onCreate and returned as "bbReportFlag".
     */
    int foundBookBuck;
    TextView textViewSchool;
    /**
     * A spinner row split at "|": index 0 is the full school name and index 1 is the school code.
     */
    String[] chosenSchool;
    Button schoolButton;
    int i;
    int currentPosition;
    int startPosition;
    int endPosition;
    int bbPosition;
    int printBookBuckReport = 0;
    ArrayList<String> bbList = new ArrayList<String>();
    /**
     * The worker result split at "&&": index 0 holds the school rows and index 1 holds the status
     * text.
     */
    String[] mySQLData;
    /**
     * School rows split at "@@". Each row has the form "Full Name|CODE".
     */
    String[] formattedMySQLData;
    int printIndex;
    String line = " ";
    String uniqueAddress3 = "Tablet 0";
    /**
     * Reused as the title text of the receipt-count dialog.
     */
    String myString = " ";
    /**
     * Backing list of the spinner. Its first two entries are fixed prompt rows, so school rows
     * start at position 2.
     */
    List schoolData = new ArrayList();
    String fullSchoolName = "School 1";
    /**
     * 1 means each chosen school code gets "-SR" appended.
     */
    Integer atlWarehouse = 0;


    /**
     * Sets up the screen and its state. The steps run in this order: find the views, load the
     * extras, copy them into the working fields, draw the labels, start the school request, then
     * attach the button listeners.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.v("debug", "setup on create");
        super.onCreate(savedInstanceState);
        Log.v("debug", "setup setcontent");
        setContentView(R.layout.setup);
        Log.v("debug", "setup 1");
        taxButton = (Button) findViewById(R.id.change_tax);
        discountButton = (Button) findViewById(R.id.set_discount);
        ccButton = (Button) findViewById(R.id.cc_enabled);
        receiptButton = (Button) findViewById(R.id.number_of_receipts);
        textViewSchool = (TextView) findViewById(R.id.textViewSchool);
        // Bundle getters return defaults when a key is absent: 0.0 for getDouble, 0 for getInt and
        // null for getString. The caller must therefore send every key for the labels to show real
        // values.
        Bundle b = getIntent().getExtras();
        startingTaxRate = b.getDouble("taxRate");
        startingSchoolName = b.getString("schoolName");
        startingFullSchoolName = b.getString("fullSchool");
        startingDiscount = b.getDouble("discountRate");
        startingCCFlag = b.getString("ccEnabledFlag");
        updateTaxFile = b.getInt("updateFileFlag");
        uniqueAddress3 = b.getString("unique");
        originalNumberOfReceipts = b.getInt("numberOfReceipts");

        // Working fields start equal to the starting values. From here on only the working fields
        // change, so the starting values stay available for reverting.
        taxRate = startingTaxRate;
        schoolName = startingSchoolName;
        fullSchoolName = startingFullSchoolName;
        discountRate = startingDiscount;
        ccFlag = startingCCFlag;
        // A fresh array is allocated on each creation, so nothing carries over from an earlier
        // instance through this static.
        printArray3 = new String[1000];
        numberOfReceipts_3 = originalNumberOfReceipts;
        // Runs after the views are found above, because it writes to those buttons and the text
        // view. It shows the incoming values before any dialog is opened.
        displayButtons();
        printIndex = 0;
        currentPosition = 0;
        bbPosition = 0;
        startPosition = 0;
        endPosition = 0;
        foundBookBuck = 0;

        //Check if warehouse is Raleigh or Atlanta
        //Change to Atlanta if necessary
        //Query MySQL to get list of schools
        //Allow user to choose school from this list

        //Use BackgroundWorker to get SchoolId data for MySQL db
        final String username = "YOUR_USERNAME";
        final String password = "YOUR_PASSWORD";
        final String type = "getSchoolId";
        System.out.println("getting School Ids from Inventorium");

        //the following is a custom interface to wait for asynchronous task to finish
        //so the values in it can be used in other static methods;
        //calls OnTaskFinishedEvent for event in Background Worker
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        // Runs later, when the worker finishes. The result is expected as "rows&&status". For
        // example, "North|N1@@South|S2@@&&Success" splits into "North|N1@@South|S2@@" and
        // "Success", and the rows then split into two entries, because split drops the trailing
        // empty string.
        backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished() {
            @Override
            public void OnTaskFinishedEvent(String result) {
                System.out.println("SETUP and in onTaskFinishedEvent!  result = " + result);

                // A result without "&&" skips parsing and falls back to a single built-in school
                // row.
                if (result.contains("&&")){
                    mySQLData = result.split("\\&&");
                    System.out.println("SETUP:  mySQLData[0] = " + mySQLData[0]);
                    System.out.println("SETUP:  mySQLData[1] = " + mySQLData[1]);

                    // Rows are used only when the status contains "Success" and the row text is
                    // non-empty. Otherwise the one-row fallback below is used.
                    if (mySQLData[1].contains("Success") && (mySQLData[0].length() > 0)) {
                        formattedMySQLData = mySQLData[0].split("@@");
                        System.out.println("SETUP:  got data successfully!");
                        System.out.println("SETUP:  formatted mySQLData[0] = " + formattedMySQLData[0]);
                        // Guarded because a single school yields a one-element array.
                        System.out.println("SETUP:  formatted mySQLData[1] = " + (formattedMySQLData.length > 1 ? formattedMySQLData[1] : ""));
                        System.out.println("SETUP:  size of formatted mySQLData aray = " + formattedMySQLData.length);
                        System.out.println("SETUP:  last item in formatted mySQLData array = " + formattedMySQLData[formattedMySQLData.length-1]);

                        //create an ArrayAdapter, a bridge class that can load
                        // the data and then return views representing the data
                        //using a built in layout to display each school;
                        //use this class to set values for spinner
                        //this is all done in getSchools()
                    } else {
                        System.out.println("SETUP:  FAIL getting mysql data...use tablet data");
                        // Splitting "School 1|SCH1@@" at "@@" gives a single element, "School
                        // 1|SCH1", because the trailing empty piece is dropped.
                        formattedMySQLData = ("School 1|SCH1@@").split("@@");
                    }
                }
                else
                    formattedMySQLData = ("School 1|SCH1@@").split("@@");

                System.out.println("calling getSchools()");
                //move on here - widget code is done in getSchools()..
                //call this method from onTaskFinishedEvent so the formatted
                //schoolData array has been initialized

                //Check to see if Raleigh or Atlanta
                AlertDialog.Builder getSchoolData = new AlertDialog.Builder(SetUp.this);
                getSchoolData.setTitle("Please select the warehouse:");
                //Not Atlanta
                getSchoolData.setPositiveButton("Raleigh", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positive button: no suffix is added to school codes chosen afterwards.
                        atlWarehouse = 0;
                        getSchools();
                        System.out.println("return from Raleigh getSchools()");
                    }
                });
                //Have Atlanta install
                getSchoolData.setNegativeButton("Atlanta", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Negative button: atlWarehouse stays 1 for the rest of the session, so
                        // every code picked or typed gets "-SR".
                        atlWarehouse = 1;
                        getSchools();
                        System.out.println("return from Atlanta getSchools()");
                    }
                });

                AlertDialog dialog_card1 = getSchoolData.create();
                dialog_card1.getWindow().setGravity(Gravity.TOP);
                dialog_card1.show();


            }
        });
        // Arguments go to the worker in the order type, username, password. The call returns at
        // once, so the listeners below are attached and usable before the school list arrives.
        backgroundWorker.execute(type, username, password);
        //End MySQL/Inventorium School Data


        taxButton.setOnClickListener(new View.OnClickListener() {
            // Opens a dialog for a new multiplier-form tax rate; OK applies it and Cancel changes
            // nothing.
            public void onClick(View v) {
                Log.v("taxButton", "In taxButton");
                AlertDialog.Builder taxData = new AlertDialog.Builder(SetUp.this);
                taxData.setTitle("Change Tax Rate");
                String line1 = "Please enter the new tax rate in decimal format.  ";
                line1 = line1.concat("For example, a 7% tax should be written as 1.07 \n");
                line1 = line1.concat("A 6.75% tax should be written as 1.0675  \n");
                line1 = line1.concat("No tax should be written as 1.00  \n");
                line1 = line1.concat("The current tax rate is set at ");
                line1 = line1.concat(Double.toString(taxRate));
                taxData.setMessage(line1);
                final EditText taxInput = new EditText(SetUp.this);
                // Number-with-decimal input keeps letters off the keyboard. The OK handler still
                // checks the text, because the keyboard alone does not guarantee a valid number.
                taxInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                //any alphabetic characters will crash the program
                //to eliminate that problem, the following key controls
                //what type of input is input into this box
                //this decimal limits the keyboard to number and decimal
                taxInput.setSingleLine(true);
                taxData.setView(taxInput);

                taxData.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v("TAXRATE", "about to get tax rate");
                        // The check that follows accepts text such as "1.07", "1." or ".5". Empty
                        // text, blanks, "1.0.7" or a minus sign fall back to the current rate. No
                        // range is enforced, so "7" becomes 7.0.
                        newTaxRate = taxInput.getText().toString();
                        Log.v("TAXRATE", "got tax rate");
                        //need to test for empty string
                        if ((newTaxRate.length() == 0) || (newTaxRate.trim().length() == 0) || !newTaxRate.trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
                            //Nothing entered, or no number, so keep the tax rate in effect
                            Log.v("TAXRATE", "1");
                            // Falls back to the rate now in effect, which may have been set
                            // earlier in this session.
                            newTaxRate = Double.toString(taxRate);
                            Log.v("NULL", "New Tax Rate = NULL");
                        } else {
                            // The flag is raised only when a real number was typed; a fallback to
                            // the current rate leaves it as it was.
                            updateTaxFile = 1;
                        }

                        Log.v("newTaxRate=", newTaxRate);
                        Log.v("Setup updateTaxFile", Integer.toString(updateTaxFile));
                        // parseDouble needs numeric text. Text that is not a number was replaced
                        // above by the rate in effect.
                        taxRate = Double.parseDouble(newTaxRate);
                        AlertDialog.Builder taxMsg = new AlertDialog.Builder(SetUp.this);
                        taxMsg.setTitle("Tax Rate Set");
                        String line1 = "The tax rate is set to ";
                        line1 = line1.concat(Double.toString(taxRate));
                        taxMsg.setMessage(line1);
                        taxMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.v("Set Tax Rate", "Just displayed message about new tax rate");
                                // The label is redrawn only when the confirmation's OK is tapped,
                                // although taxRate has already changed by then.
                                displayButtons();
                            }
                        });
                        taxMsg.show();
                    }

                });

                taxData.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel keeps the rate in effect, including one set by an earlier OK in
                        // this session, so the buttons need no redraw.
                        Log.v("Canceling...", "Canceling out of changing tax rate");
                    }
                });

                AlertDialog dialog_card1 = taxData.create();
                dialog_card1.getWindow().setGravity(Gravity.TOP);
                dialog_card1.show();


            }


        });

        // discountButton on click event
        discountButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("discountButton", "In discountButton");
                AlertDialog.Builder discountData = new AlertDialog.Builder(SetUp.this);
                discountData.setTitle("Set Discount Rate");
                String line1 = "Please enter the discount rate as a percentage.  ";
                line1 = line1.concat("\nFor example, a 10% discount should be written as 10  ");
                line1 = line1.concat("\nNo discount should be written as 0  ");
                line1 = line1.concat("\nThe current discount is set to ");
                // Shows the stored fraction as a whole percent: 0.1 becomes "10". The Locale.US
                // format keeps the decimal point regardless of device locale.
                line1 = line1.concat(String.format(Locale.US,"%.0f", discountRate * 100));
                line1 = line1.concat("%");
                discountData.setMessage(line1);
                final EditText discountInput = new EditText(SetUp.this);
                discountInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // These restrictions limit inputs to numeric values and can't have wrapping text
                discountInput.setSingleLine(true);
                discountData.setView(discountInput);

                discountData.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v("Admin Discount", "about to get discount rate");
                        // The discount is read as a percent, so "15" means 15%.
                        newDiscountRate = discountInput.getText().toString();
                        Log.v("DISCOUNTRATE", "got discount rate");
                        // Uses the same number pattern as the tax dialog. Anything else falls back
                        // to the current discount expressed in percent.
                        if ((newDiscountRate.length() == 0) || (newDiscountRate.trim().length() == 0) || !newDiscountRate.trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
                            //Nothing entered, or no number, so keep the discount in effect
                            Log.v("DISCOUNTRATE", "1");
                            // No number keeps the discount in effect, in percent. For example,
                            // 0.25 becomes "25.0", so the confirmation reads "25.0%".
                            newDiscountRate = Double.toString(discountRate * 100);
                            Log.v("NULL", "Entered discount rate = NULL");
                            Log.v("SetUp", "newDiscountRate = " + newDiscountRate);
                            Log.v("SetUp", "startingDiscount = " + startingDiscount);
                        }
                        Log.v("setup", "newDiscountRate = " + newDiscountRate);
                        Log.v("setup", "double paresdouble newdiscountrate = " + Double.parseDouble(newDiscountRate));

                        // Converts the percent to a fraction. "15" parses to 15.0 and is stored as
                        // 0.15, while "0" goes straight to 0.0. The confirmation below still shows
                        // the text, so it reads "15%".
                        discountRate = Double.parseDouble(newDiscountRate);
                        if (discountRate == 0) {
                            discountRate = 0.0;
                        } else
                            discountRate = discountRate / 100;

                        Log.v("newDiscountRate=", newDiscountRate);
                        Log.v("setup", "discountRate = " + discountRate);
                        Log.v("Setup updateTaxFile", Integer.toString(updateTaxFile));
                        AlertDialog.Builder discountMsg = new AlertDialog.Builder(SetUp.this);
                        discountMsg.setTitle("Discount Rate Set");
                        String line1 = "The discount rate is set to ";
                        line1 = line1.concat(newDiscountRate).concat("%");
                        discountMsg.setMessage(line1);
                        discountMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.v("Set Discount Rate", "Just displayed message about new discount rate");
                                displayButtons();
                            }
                        });
                        discountMsg.show();
                    }

                });

                // This dialog has no Cancel button; dismissing it leaves discountRate as it was.
                AlertDialog dialog_card3 = discountData.create();
                dialog_card3.getWindow().setGravity(Gravity.TOP);
                dialog_card3.show();
                // Raised as soon as the dialog opens, before and regardless of what is entered.
                // Just opening the discount dialog therefore marks the settings for saving.
                updateTaxFile = 1;
            }
        });

        // CCButton on click event
        ccButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("ccButton", "In ccButton");
                AlertDialog.Builder ccFlagData = new AlertDialog.Builder(SetUp.this);
                ccFlagData.setTitle("Credit Card Processing");
                String lineCC = "Do you want to allow credit card processing on this tablet?  ";
                // Shows the current flag text, which is the incoming extra until one of the
                // buttons below is used.
                lineCC = lineCC.concat("Currently, credit card processing on this tablet is set to ").concat(ccFlag);
                ccFlagData.setMessage(lineCC);

                ccFlagData.setPositiveButton("Enable cards on this tablet", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Enabling shows a confirmation, and the label is redrawn only from that
                        // confirmation's OK.
                        ccFlag = "enabled";
                        updateTaxFile = 1;
                        AlertDialog.Builder ccMsg = new AlertDialog.Builder(SetUp.this);
                        ccMsg.setTitle("Credit Cards Enabled");
                        String line1 = "Credit cards are enabled on this tablet";
                        ccMsg.setMessage(line1);
                        ccMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.v("Set CC Enabled", "Just set credit cards to enabled");
                                displayButtons();
                            }
                        });
                        ccMsg.show();
                    }
                });

                ccFlagData.setNegativeButton("Disable cards on this tablet", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Disabling redraws the label at once, with no confirmation.
                        ccFlag = "disabled";
                        updateTaxFile = 1;
                        displayButtons();
                        Log.v("CCButton", "Disable credit cards on this tablet");
                    }
                });


                ccFlagData.show();
            }
        });

        receiptButton.setOnClickListener(new View.OnClickListener() {
        //receiptButton on click event
        @Override
        public void onClick(View v) {
            Log.v("receiptButton", "In receiptButton");
            AlertDialog.Builder receiptBuilder = new AlertDialog.Builder(SetUp.this);
            myString = "How many receipts would you like printed with each transaction?  ";
            myString = myString.concat("Currently set to ").concat(Integer.toString(numberOfReceipts_3));
            receiptBuilder.setTitle(myString);
            // List positions 0, 1 and 2 map to counts 1, 2 and 3 in the switch below. The newlines
            // around each number add blank lines to each item's text.
            String[] list = {"\n 1 \n", "\n 2 \n", "\n 3 \n"};
            receiptBuilder.setItems(list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Log.v("SetUp", "in receiptButton and they chose 1 receipt");
                            numberOfReceipts_3 = 1;
                            break;
                        case 1:
                            Log.v("SetUp", "in receiptButton and they chose 2 receipts");
                            numberOfReceipts_3 = 2;
                            break;
                        case 2:
                            Log.v("SetUp", "in receiptButton and they chose 3 receipts");
                            numberOfReceipts_3 = 3;
                            break;
                    }
                    // The flag is raised only when the choice differs from the count received at
                    // start. Choosing the original count again does not clear a flag that is
                    // already set.
                    if (originalNumberOfReceipts != numberOfReceipts_3) {
                        updateTaxFile = 1;
                    }
                    displayButtons();
                }

                });
            receiptBuilder.show();
            }
        });
    }

    //This is the end of the onCreate override method

    public void getSchools(){
        // Fills the school spinner from formattedMySQLData and handles its selections. It is
        // called from the warehouse dialog buttons, after the worker result has been parsed.
        System.out.println("in getSchools");

        Spinner spinner = (Spinner) findViewById(R.id.school_names);

        System.out.println("formattedMySQLData.length = " + formattedMySQLData.length);

        // Cleared first, so that calling this again after another warehouse choice does not
        // duplicate the rows.
        schoolData.clear();
        schoolData.add("Tap to Change School: ");
        schoolData.add("Type School Name");
        // Every row of the split data is listed, so the one-entry fallback array shows its school.
        for (int i=0;i<formattedMySQLData.length; i++){
            schoolData.add(formattedMySQLData[i]);
        }
        System.out.println("now size of schoolData arrayList = " + schoolData.size());

        // A raw adapter over schoolData; each row is shown as its text, "Full Name|CODE".
        ArrayAdapter<CharSequence> dataAdapter = new ArrayAdapter
                (this, android.R.layout.simple_spinner_item,schoolData);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Set adapter to spinner
        spinner.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();

        //Set click listener to spinner
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        System.out.println("in onItemSelected and position = " + position);
                        System.out.println("in onItemSelected and id = " + id);
                        // Position 0 is the prompt row and changes nothing; the spinner selects it
                        // when the adapter is set. From position 2 on, a row such as "North|N1"
                        // gives fullSchoolName "North" and schoolName "N1", or "N1-SR" for the
                        // negative-button warehouse.
                        if (position > 1) {
                            String item = parent.getItemAtPosition(position).toString();
                            System.out.println("School chosen = " + item);
                            chosenSchool = item.split("\\|");
                            System.out.println("chosenSchool array length = " + chosenSchool.length);
                            System.out.println("chosenSchool[0] = " + chosenSchool[0]);
                            System.out.println("chosenSchool[1] = " + chosenSchool[1]);
                            newSchoolName = chosenSchool[1];
                            // The "-SR" suffix marks the warehouse chosen with the negative
                            // button. atlWarehouse stays set, so every pick from its list gets it.
                            if (atlWarehouse == 1){
                                newSchoolName = newSchoolName.concat("-SR");
                            }
                            schoolName = newSchoolName;
                            fullSchoolName = chosenSchool[0];
                            // Any pick from the list marks the settings for saving, even if it
                            // matches the current school.
                            updateTaxFile = 1;
                            Toast.makeText(parent.getContext(), "School chosen:" + fullSchoolName, Toast.LENGTH_LONG).show();
                            Toast.makeText(parent.getContext(), "School id:" + schoolName, Toast.LENGTH_LONG).show();
                            displayButtons();
                        }
                        else if (position == 1){
                            // Position 1 ("Type School Name") opens a form for a full name and a
                            // code typed by hand.
                            System.out.println("Setting up new school name and no data returned.");
                            AlertDialog.Builder typeInSchool = new AlertDialog.Builder(SetUp.this);
                            Context context2 = SetUp.this;
                            LinearLayout layout = new LinearLayout(context2);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            // Not cancelable, so the form closes only through OK or Cancel, and
                            // both redraw the labels.
                            typeInSchool.setCancelable(false);
                            //Popup to display user info text
                            final TextView userText3 = new TextView(context2);
                            userText3.setTextSize(30);
                            userText3.setText("Type full school name.");
                            layout.addView(userText3);
                            final EditText userInput3 = new EditText(context2);
                            userInput3.setInputType(InputType.TYPE_CLASS_TEXT);

                            userInput3.setSingleLine(true);
                            layout.addView(userInput3);
                            final TextView userText2 = new TextView(context2);
                            userText2.setTextSize(30);
                            userText2.setText("\n\n Enter School Code (-SR automatically added for Atlanta): ");
                            layout.addView(userText2);
                            final EditText userInput2 = new EditText(context2);
                            userInput2.setRawInputType(InputType.TYPE_CLASS_TEXT);
                            userInput2.setSingleLine(true);
                            layout.addView(userInput2);

                            typeInSchool.setView(layout);

                            typeInSchool.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fullSchoolName = userInput3.getText().toString();
                                    // An empty full name keeps the name received at start.
                                    if (fullSchoolName.isEmpty()) fullSchoolName = startingFullSchoolName;
                                    schoolName = userInput2.getText().toString();
                                    // An empty code restores the code received at start and shows
                                    // a warning; "-SR" is added only to a typed code, never to the
                                    // restored one.
                                    if (schoolName.isEmpty()) {
                                        schoolName = startingSchoolName;
                                        Toast newCC = Toast.makeText(getApplicationContext(),
                                                "You must enter a unique identifier for the school name.", Toast.LENGTH_LONG);
                                        // The text is enlarged by reaching the first child of the
                                        // toast's layout and setting its size to 50.
                                        TextView v1 = (TextView) ((LinearLayout) newCC.getView()).getChildAt(0);
                                        v1.setTextSize(50);
                                        newCC.show();
                                    }
                                    else {
                                        if (atlWarehouse == 1) schoolName = schoolName.concat("-SR");
                                    }

                                    // Raised even when both fields fell back to their starting
                                    // values.
                                    updateTaxFile = 1;
                                    displayButtons();
                                }
                            });

                            typeInSchool.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.out.println("Canceled out of typing new school name so just going with the old name.");
                                    // Cancel restores the values received at start. It discards
                                    // any school picked earlier in this session, not just the text
                                    // typed here.
                                    schoolName = startingSchoolName;
                                    fullSchoolName = startingFullSchoolName;
                                    System.out.println("So schoolName = " + schoolName);
                                    System.out.println("And fullSchoolName = " + fullSchoolName);
                                    displayButtons();
                                }
                            });

                            AlertDialog dialog_card2 = typeInSchool.create();
                            dialog_card2.getWindow().setGravity(Gravity.TOP);
                            dialog_card2.show();

                        }

                    }
                    @Override
                    public void onNothingSelected(AdapterView arg0) {
                        System.out.println("TestActivity----nothing selected");
                        // Reverts only the code; fullSchoolName keeps its last value.
                        schoolName = startingSchoolName;
                    }
        });
    } //end getSchools

    /**
     * Rebuilds all five labels from the shared fields and is called after each change. The
     * discount is shown as fraction times 100, so 0.1 reads "10.0%". The school text is "CODE|Full
     * Name".
     */
    public void displayButtons() {
        System.out.println("in displayButtons");
        String buttonLine = "Tax = ".concat(String.valueOf(taxRate)).concat("  ");
        taxButton.setText(buttonLine);
        buttonLine = "Discount = ".concat(String.valueOf(discountRate * 100)).concat("%  ");
        discountButton.setText(buttonLine);
        buttonLine = "CC Enabled = ".concat(ccFlag).concat("  ");
        ccButton.setText(buttonLine);
        buttonLine = "# of Receipts = ".concat(String.valueOf(numberOfReceipts_3)).concat("  ");
        receiptButton.setText(buttonLine);
        buttonLine = "School = ".concat(schoolName);
        buttonLine = buttonLine.concat("|").concat(fullSchoolName).concat("  ");
        textViewSchool.setText(buttonLine);

    }

    /**
     * Overrides finish so that any call to it returns the current settings to the caller as
     * extras. "numberOfReceipts" uses the same key it was read from, while "receipts" carries the
     * array.
     */
    public void finish() {
        Log.v("debug", "finish");
        Intent setUpData = new Intent();
        setUpData.putExtra("taxRate", taxRate);
        setUpData.putExtra("schoolName", schoolName);
        setUpData.putExtra("fullSchool", fullSchoolName);
        setUpData.putExtra("discountRate", discountRate);
        setUpData.putExtra("ccEnabledFlag", ccFlag);
        setUpData.putExtra("updateFileFlag", updateTaxFile);
        setUpData.putExtra("receipts", printArray3);
        setUpData.putExtra("bbReportFlag", foundBookBuck);
        setUpData.putExtra("numberOfReceipts", numberOfReceipts_3);
        Log.v("debug", "calling setresult");
        Log.v("RETURN-tax", Double.toString(taxRate));
        Log.v("RETURN-school", schoolName);
        Log.v("RETURN-cc", ccFlag);
        Log.v("RETURN-flag", Integer.toString(updateTaxFile));
        Log.v("RETURN-foundBookBuck", "foundBookBuck = " + foundBookBuck);
        Log.v("RETURN-numberOfReceipts_3", "numberOfReceipts_3 = " + numberOfReceipts_3);


        // Must run before super.finish; the result is attached to the activity and delivered to
        // the caller when it finishes.
        setResult(Activity.RESULT_OK, setUpData);
        super.finish();
    }


}
