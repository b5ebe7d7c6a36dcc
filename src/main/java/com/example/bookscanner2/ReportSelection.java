/*
 * Builds cash-register reports from a comma-separated transactions file in the app's private
 * storage, whose name arrives in the launching Intent. onCreate reads the file once, groups
 * consecutive lines by date and sums each money category into seventeen parallel static lists of
 * ReportInfo, one entry per date group. It then either shows a multiple-choice list of dates,
 * whose Submit button writes an itemized or a summary printout into printArray2, or, when
 * todayOnlyFlag2 is set, pops up a dialog with the latest date's totals. Every exit path goes
 * through the overridden finish, which returns printArray2 under "pArray" with returnCode as the
 * result code.
 */
package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Activity launched for a result: the caller must supply the extras read in onCreate, and it reads
 * back the "pArray" extra and the result code set in finish.
 */
public class ReportSelection extends Activity {
	
	/**
	 * Backs the date ListView; the submit handler reads the checked dates back through
	 * adapter.getItem.
	 */
	ArrayAdapter<String> adapter;
	/**
	 * Dates of the groups in file order, so position n in the ListView is group n in every
	 * category list.
	 */
	ArrayList<String> newDateArray = new ArrayList<String>();
	/**
	 * The seventeen static category lists below are parallel: onCreate appends one entry to each
	 * of them whenever a new date group starts, so all hold dateCount + 1 entries and index k in
	 * any of them is the same date. Being static, they outlive an instance, which is why onCreate
	 * clears them before reading.
	 */
	public static ArrayList<ReportInfo> cash = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> credit = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> check = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> refund = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> gc = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> gcPurchased = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> refundCash = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> checkChange = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> refundCheck = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> voids = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> bookBuck = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> refundTax = new ArrayList<ReportInfo>();
	/**
	 * Tax and refund-tax sums feed only the summary report and the today-only dialog; the itemized
	 * report does not print their entries.
	 */
	public static ArrayList<ReportInfo> tax = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> gcRefund = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> du = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> donation = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> freebie = new ArrayList<ReportInfo>();
	Button submitButton;
	Button cancelButton;
	List<String> listValues;
	/**
	 * Labels of the checked dates, filled by the submit handler in the same order as its local
	 * chosenPositions; afterwards only its size is used.
	 */
	ArrayList<String> selectedItems = new ArrayList<String>();
	/**
	 * Last raw line read, kept for logging and splitting.
	 */
	private String line = " ";
	/**
	 * Date of the group being filled. Its start value "00" does not equal a real date, so the
	 * first line of the file always opens a new group.
	 */
	private String previousDate = "00";
	/**
	 * Index of the current date group in the category lists, with 99999 meaning no group yet. The
	 * first new date turns it into 0 rather than incrementing it, and it is still 99999 after
	 * reading only when the file has no lines.
	 */
	private int dateCount = 99999;
	int dateIndex;
	String uniqueAddress2 = "Tablet 0";
	static String[] values;
	/**
	 * Print buffer returned to the caller. Slot 0 holds, as a string, the index of the last filled
	 * slot; slots 1 to 3 hold a header and report rows start at slot 4. It has 5000 slots, so
	 * every index a report writes must stay below that.
	 */
	static String[] printArray2;
	ListView listView;
	/**
	 * Shared counter for the date-list loop and both report loops in the submit handler; the for
	 * loop over checked positions declares its own int i instead.
	 */
	private Integer i;
	/**
	 * Next free slot in printArray2; once a report is built, pindex - 1 is the last slot written.
	 */
	private Integer pindex;
	private String fullSchoolName_3;
	private String schoolName_3;
	/**
	 * Extra "flag": 1 selects the itemized report, any other value the summary report.
	 */
	int printFlag2 = 0;
	/**
	 * Extra "todayOnlyFlag": 0 shows the date list, any other value shows only the latest date's
	 * totals in a dialog.
	 */
	int todayOnlyFlag2 = 0;
	/**
	 * Separator between a category label and its amount inside each daily string.
	 */
	String spaces = "  ";
	/**
	 * Per-category sums over all checked dates in the summary report. onCreate sets them to zero
	 * first, since these boxed Double fields start as null and adding to null would throw.
	 */
	private Double cashGrandTotal;
	private Double creditGrandTotal;
	private Double checkGrandTotal;
	private Double refundGrandTotal;
	private Double gcGrandTotal;
	private Double refundCashGrandTotal;
	private Double refundCheckGrandTotal;
	private Double voidGrandTotal;
	private Double checkChangeGrandTotal;
	private Double gcPurchasedGrandTotal;
	private Double bookBuckGrandTotal;
	private Double taxGrandTotal;
	private Double refundTaxGrandTotal;
	private Double gcRefundGrandTotal;
	private Double donationGrandTotal;
	private Double duGrandTotal;
	private Double freebieGrandTotal;
	/**
	 * Result code handed to setResult in finish: 99 for cancel, no data or no selection, and
	 * RESULT_OK after a report or a today-only dialog. It is static, so every path sets it
	 * explicitly before calling finish.
	 */
	private static int returnCode;
	private int noFileFoundFlag = 0;  // if 1, no reports file found or no line in it
	/**
	 * Scratch sums reused for each date and then for the grand totals: refunds are refund-cash,
	 * refund-check, credit refund, void and check change; income is cash, check and credit.
	 */
	private Double totalRefunds = 0.0;
	private Double totalIncome = 0.0;
   
	/**
	 * One category's figures for one date group: the date, a running text that always starts with
	 * "\n" and gains one "Label  $amount\n" per entry, and the numeric sum.
	 */
	final class ReportInfo
	{
		public String date;
		public String daily;
		public Double total;
		
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        // Grand totals start at zero for each new activity, because the summary loop only adds to
        // them.
        cashGrandTotal = 0.0;
   		creditGrandTotal = 0.0;
   		checkGrandTotal = 0.0;
   		refundGrandTotal = 0.0;
   		gcGrandTotal = 0.0;
   		gcPurchasedGrandTotal = 0.0;
   		refundCashGrandTotal = 0.0;
   		checkChangeGrandTotal = 0.0;
   		refundCheckGrandTotal = 0.0;
   		voidGrandTotal = 0.0;
   		bookBuckGrandTotal = 0.0;
   		taxGrandTotal = 0.0;
   		refundTaxGrandTotal = 0.0;
   		gcRefundGrandTotal = 0.0;
   		donationGrandTotal = 0.0;
   		duGrandTotal = 0.0;
   		freebieGrandTotal = 0.0;
        // A fresh buffer each time, with slot 0 set to "0" so a caller that receives it before any
        // report is built sees zero rows.
        printArray2 = new String[5000];
        printArray2[0] = "0";
        
        Log.v("ReportSelection", "in ReportSelection");
        Log.v("ReportSelection", "previousDate = "+previousDate);
       
        // Extras read here: the reports file name, the device label used in headers, the report
        // type, the two school names used in headers and the today-only flag.
        Bundle b = getIntent().getExtras();
        String reportsFileName2 = b.getString("reportsFile");
        uniqueAddress2 = b.getString("uniqueAddr");
        printFlag2 = b.getInt("flag");
        schoolName_3 = b.getString("school");
        fullSchoolName_3 = b.getString("fullSchool");
        todayOnlyFlag2 = b.getInt("todayOnlyFlag");
    	// Default result until some path succeeds, so leaving through any early finish reports 99.
    	returnCode = 99;
        setContentView(R.layout.report);
        submitButton = (Button) findViewById(R.id.submit);
        cancelButton = (Button) findViewById(R.id.cancel_request);
        
        // read the reports file and total each money type per date
        newDateArray.clear();
        // Clearing matters because these lists are static and would otherwise still hold the
        // groups of an earlier run, shifting every index by the old group count.
        cash.clear();
    	credit.clear();
    	check.clear();
    	refund.clear();
    	gc.clear();
    	gcPurchased.clear();
    	refundCash.clear();
    	checkChange.clear();
    	refundCheck.clear();
    	voids.clear();
    	bookBuck.clear();
    	refundTax.clear();
    	tax.clear();
    	gcRefund.clear();
    	du.clear();
    	donation.clear();
    	freebie.clear();
        // Reset before any report; the report code sets it to 4 again before writing rows.
        pindex = 0;
        System.out.println("ReportSelection and todayOnlyFlag2 = "+todayOnlyFlag2);
 	  	try {
 	  			Log.v("HButton","in hButton") ;
 	  	    	Log.v("reportsfileName = ", reportsFileName2) ;
 	  	    	// openFileInput throws FileNotFoundException, an IOException, when the file does
 	  	    	// not exist; that lands in the catch below, which sets noFileFoundFlag.
 	  	    	FileInputStream fis2 = openFileInput(reportsFileName2);
 	  	    	if (fis2 != null) {
 	  	    		System.out.println("ReportSelection and fis2 != null");
 					InputStreamReader isr2 = new InputStreamReader(fis2);
					BufferedReader br2 = new BufferedReader(isr2);
					System.out.println("ReportSelection and fis2 != null and created isr2 and br2");
					// Reads until end of file, one transaction per line.
					String readCheck;
					while ((readCheck = br2.readLine()) != null) {
							// each line is date,amount,category
							line = readCheck;
							Log.v("LINE=",line);
							// Fields are date, amount and category. A line with fewer than three
							// fields makes the index lookups throw ArrayIndexOutOfBoundsException,
							// and a non-numeric amount makes Double.parseDouble throw
							// NumberFormatException; neither is an IOException, so the catch below
							// does not take them.
							String[] reportItem = line.split(",");
							Log.v("reportitem0",reportItem[0]);
							Log.v("reportitem1",reportItem[1]);
						    Log.v("reportitem2",reportItem[2]);	
						    // Only the date of the line just before is compared, so a date that
						    // comes back after a different date starts a new group and appears
						    // twice in the list. For example dates A, A, B, A give groups 0, 0, 1,
						    // 2.
						    if (reportItem[0].equals(previousDate)) {
						        Log.v("Hbutton","equals previous Date");
						    	// Category names are matched exactly and case-sensitively; a line
						    	// with any other category adds nothing to any list but still takes
						    	// part in the grouping by date.
						    	if (reportItem[2].equals("cash")) {
							    	Log.v("in cash=", Integer.toString(dateCount)); 
							    	cash.get(dateCount).date = reportItem[0];
							    	// Adds the amount to the group's sum. Example: cash lines of
							    	// 5.00 and 12.50 on one date give a total of 17.5.
							    	cash.get(dateCount).total = cash.get(dateCount).total + Double.parseDouble(reportItem[1]);
							    	// Appends one printable entry. With the example above, daily
							    	// becomes "\nCash  $5.00\nCash  $12.50\n", with the amount
							    	// text kept exactly as it appears in the file.
							    	cash.get(dateCount).daily = cash.get(dateCount).daily.concat("Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("credit")) {
							    	Log.v("in credit", Integer.toString(dateCount)); 
							    	credit.get(dateCount).date = reportItem[0];
							    	credit.get(dateCount).total = credit.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    	credit.get(dateCount).daily = credit.get(dateCount).daily.concat("Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("check")) {
							    	Log.v("in check", Integer.toString(dateCount)); 
							    	check.get(dateCount).date = reportItem[0];
							    	check.get(dateCount).total = check.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    	check.get(dateCount).daily = check.get(dateCount).daily.concat("Check").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("refund")) {
							    	Log.v("in refund", Integer.toString(dateCount)); 
							    	refund.get(dateCount).date = reportItem[0];
							    	refund.get(dateCount).total = refund.get(dateCount).total + Double.parseDouble(reportItem[1]);
							    	refund.get(dateCount).daily = refund.get(dateCount).daily.concat("Refund-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("GC")){
							    	Log.v("in GC", Integer.toString(dateCount) );
							    	gc.get(dateCount).date = reportItem[0];
							    	gc.get(dateCount).total = gc.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    	gc.get(dateCount).daily = gc.get(dateCount).daily.concat("GC-Redeemed").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("refund-cash")){
							    	Log.v("in refund-cash", Integer.toString(dateCount) );
							    	refundCash.get(dateCount).date = reportItem[0];
							    	refundCash.get(dateCount).total = refundCash.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    	refundCash.get(dateCount).daily = refundCash.get(dateCount).daily.concat("Refund-Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("checkchange")){
							    	Log.v("in checkchange", Integer.toString(dateCount) );
							    	checkChange.get(dateCount).date = reportItem[0];
							    	checkChange.get(dateCount).total = checkChange.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    	checkChange.get(dateCount).daily = checkChange.get(dateCount).daily.concat("Change-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("refund-check")){
							    	Log.v("in refund-check", Integer.toString(dateCount) );
							    	refundCheck.get(dateCount).date = reportItem[0];
							    	refundCheck.get(dateCount).total = refundCheck.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    	refundCheck.get(dateCount).daily = refundCheck.get(dateCount).daily.concat("Refund-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("void")){
							    	Log.v("in void", Integer.toString(dateCount) );
							    	voids.get(dateCount).date = reportItem[0];
							    	voids.get(dateCount).total = voids.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    	voids.get(dateCount).daily = voids.get(dateCount).daily.concat("Void-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("GC-purchased")){
							    	Log.v("in gift purchased", Integer.toString(dateCount) );
							    	gcPurchased.get(dateCount).date = reportItem[0];
							    	gcPurchased.get(dateCount).total = gcPurchased.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    	gcPurchased.get(dateCount).daily = gcPurchased.get(dateCount).daily.concat("GC-Purchased ").concat("$").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("BB")){
							    	Log.v("in book buck", Integer.toString(dateCount) );
							    	bookBuck.get(dateCount).date = reportItem[0];
							    	// Book-buck lines always count 5.0 and print "$5.00"; the
							    	// amount field on those lines is not read.
							    	bookBuck.get(dateCount).total = bookBuck.get(dateCount).total + 5.0;
							    	bookBuck.get(dateCount).daily = bookBuck.get(dateCount).daily.concat("Book Bucks Used ").concat("$5.00").concat("\n");
							    } else if (reportItem[2].equals("tax")){
							    	Log.v("in tax", Integer.toString(dateCount) );
							    	tax.get(dateCount).date = reportItem[0];
							    	tax.get(dateCount).total = tax.get(dateCount).total + Double.parseDouble(reportItem[1]);	
							    	tax.get(dateCount).daily = tax.get(dateCount).daily.concat("Tax $").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("refund-tax")){
							    	Log.v("in refundtax", Integer.toString(dateCount) );
							    	refundTax.get(dateCount).date = reportItem[0];
							    	refundTax.get(dateCount).total = refundTax.get(dateCount).total + Double.parseDouble(reportItem[1]);	
							    	refundTax.get(dateCount).daily = refundTax.get(dateCount).daily.concat("Refund-Tax $").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("gcrefund")){
							    	Log.v("in refundtax", Integer.toString(dateCount) );
							    	gcRefund.get(dateCount).date = reportItem[0];
							    	gcRefund.get(dateCount).total = gcRefund.get(dateCount).total + Double.parseDouble(reportItem[1]);	
							    	gcRefund.get(dateCount).daily = gcRefund.get(dateCount).daily.concat("Refund-GiftCertificate $").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("Donation")){
							    	Log.v("in donation", Integer.toString(dateCount) );
							    	donation.get(dateCount).date = reportItem[0];
							    	donation.get(dateCount).total = donation.get(dateCount).total + Double.parseDouble(reportItem[1]);	
							    	donation.get(dateCount).daily = donation.get(dateCount).daily.concat("Donation Made $").concat(reportItem[1]).concat("\n");
							    } else if (reportItem[2].equals("DU")){
							    	Log.v("in DU", Integer.toString(dateCount) );
							    	du.get(dateCount).date = reportItem[0];
							    	du.get(dateCount).total = du.get(dateCount).total + Double.parseDouble(reportItem[1]);	
							    	du.get(dateCount).daily = du.get(dateCount).daily.concat("Donation Used $").concat(reportItem[1]).concat("\n");	
							    } else if (reportItem[2].equals("FB")){
							    	Log.v("in FB", Integer.toString(dateCount) );
							    	freebie.get(dateCount).date = reportItem[0];
							    	freebie.get(dateCount).total = freebie.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    	freebie.get(dateCount).daily = freebie.get(dateCount).daily.concat("Total Free Books $").concat(reportItem[1]).concat("\n");	
							    }
							    
						    } else  {
						    	Log.v("HButton", "does not equal previous date");
						    	// The first line of the file turns the sentinel into group 0.
						    	// After that each new date moves to the next index, which equals
						    	// the size the lists are about to reach.
						    	if (dateCount == 99999) {
						    		dateCount = 0;
						    	} else {
						    	dateCount++;
						    	}
						    	// Each new date needs its own fresh entry in every category list,
						    	// even for categories with no lines that day, so index dateCount
						    	// exists in all of them before the dispatch below uses it. Sharing
						    	// one object across lists would make the categories alias each
						    	// other.
						    	ReportInfo genericBS = new ReportInfo();
						    	genericBS.date = reportItem[0];
						    	genericBS.daily = "\n";
						    	genericBS.total = 0.0;
						    	ReportInfo genericBS1 = new ReportInfo();
						    	genericBS1.date = reportItem[0];
						    	genericBS1.daily = "\n";
						    	genericBS1.total = 0.0;
						    	ReportInfo genericBS2 = new ReportInfo();
						    	genericBS2.date = reportItem[0];
						    	genericBS2.daily = "\n";
						    	genericBS2.total = 0.0;
						    	ReportInfo genericBS3 = new ReportInfo();
						    	genericBS3.date = reportItem[0];
						    	genericBS3.daily = "\n";
						    	genericBS3.total = 0.0;
						    	ReportInfo genericBS4 = new ReportInfo();
						    	genericBS4.date = reportItem[0];
						    	genericBS4.daily = "\n";
						    	genericBS4.total = 0.0;
						    	ReportInfo genericBS5 = new ReportInfo();
						    	genericBS5.date = reportItem[0];
						    	genericBS5.daily = "\n";
						    	genericBS5.total = 0.0;
						    	ReportInfo genericBS6 = new ReportInfo();
						    	genericBS6.date = reportItem[0];
						    	genericBS6.daily = "\n";
						    	genericBS6.total = 0.0;
						    	ReportInfo genericBS7 = new ReportInfo();
						    	genericBS7.date = reportItem[0];
						    	genericBS7.daily = "\n";
						    	genericBS7.total = 0.0;
						    	ReportInfo genericBS8 = new ReportInfo();
						    	genericBS8.date = reportItem[0];
						    	genericBS8.daily = "\n";
						    	genericBS8.total = 0.0;
						    	ReportInfo genericBS10 = new ReportInfo();
						    	genericBS10.date = reportItem[0];
						    	genericBS10.daily = "\n";
						    	genericBS10.total = 0.0;
						    	ReportInfo genericBS12 = new ReportInfo();
						    	genericBS12.date = reportItem[0];
						    	genericBS12.daily = "\n";
						    	genericBS12.total = 0.0;
						    	ReportInfo genericBS13 = new ReportInfo();
						    	genericBS13.date = reportItem[0];
						    	genericBS13.daily = "\n";
						    	genericBS13.total = 0.0;
						    	ReportInfo genericBS14 = new ReportInfo();
						    	genericBS14.date = reportItem[0];
						    	genericBS14.daily = "\n";
						    	genericBS14.total = 0.0;
						    	ReportInfo genericBS15 = new ReportInfo();
						    	genericBS15.date = reportItem[0];
						    	genericBS15.daily = "\n";
						    	genericBS15.total = 0.0;
						    	ReportInfo genericBS16 = new ReportInfo();
						    	genericBS16.date = reportItem[0];
						    	genericBS16.daily = "\n";
						    	genericBS16.total = 0.0;
						    	ReportInfo genericBS17 = new ReportInfo();
						    	genericBS17.date = reportItem[0];
						    	genericBS17.daily = "\n";
						    	genericBS17.total = 0.0;
						    	ReportInfo genericBS18 = new ReportInfo();
						    	genericBS18.date = reportItem[0];
						    	genericBS18.daily = "\n";
						    	genericBS18.total = 0.0;
						    	// Appending exactly one entry to each of the seventeen lists keeps
						    	// them the same length and aligned with dateCount.
						    	cash.add(genericBS);
						    	credit.add(genericBS1);
						    	check.add(genericBS2);
						    	refund.add(genericBS3);
						    	gc.add(genericBS4);
						    	gcPurchased.add(genericBS5);
						    	refundCash.add(genericBS6);
						    	checkChange.add(genericBS7);
						    	refundCheck.add(genericBS8);
						    	voids.add(genericBS10);
						    	bookBuck.add(genericBS12);
						    	tax.add(genericBS13);
						    	refundTax.add(genericBS14);
						    	gcRefund.add(genericBS15);
						    	donation.add(genericBS16);
						    	du.add(genericBS17);
						    	freebie.add(genericBS18);
						    	// Recorded after the group is created, so the next line with this
						    	// date goes through the same-date branch.
						    	previousDate = reportItem[0];
						    	// The line that opened the group is added here just as the
						    	// same-date branch would add it, so the group's first transaction
						    	// is counted.
						    	if (reportItem[2].equals("cash")) {
							    	Log.v("in cash!=", Integer.toString(dateCount)); 
							    	cash.get(dateCount).daily = cash.get(dateCount).daily.concat("Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    	cash.get(dateCount).total = cash.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("credit")) {
							    	credit.get(dateCount).daily = credit.get(dateCount).daily.concat("Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    	credit.get(dateCount).total = credit.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("check")) {
							    	check.get(dateCount).daily = check.get(dateCount).daily.concat("Check").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    	check.get(dateCount).total = check.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("refund")) {
							    	refund.get(dateCount).daily = refund.get(dateCount).daily.concat("Refund-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    	refund.get(dateCount).total = refund.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("GC")){
							    	gc.get(dateCount).daily = gc.get(dateCount).daily.concat("GC-Redeemed").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    	gc.get(dateCount).total = gc.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("refund-cash")){
							    	refundCash.get(dateCount).daily = refundCash.get(dateCount).daily.concat("Refund-Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    	refundCash.get(dateCount).total = refundCash.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("checkchange")){
							    	checkChange.get(dateCount).daily = checkChange.get(dateCount).daily.concat("Change-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    	checkChange.get(dateCount).total = checkChange.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("refund-check")){
							    	refundCheck.get(dateCount).daily = refundCheck.get(dateCount).daily.concat("Refund-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    	refundCheck.get(dateCount).total = refundCheck.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("void")){
							    	voids.get(dateCount).daily = voids.get(dateCount).daily.concat("Void-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
							    	voids.get(dateCount).total = voids.get(dateCount).total + Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("GC-purchased")){
							    	gcPurchased.get(dateCount).daily = gcPurchased.get(dateCount).daily.concat("GC-Purchased ").concat("$").concat(reportItem[1]).concat("\n");
							    	gcPurchased.get(dateCount).total = gcPurchased.get(dateCount).total + Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("BB")){
							    	bookBuck.get(dateCount).daily = bookBuck.get(dateCount).daily.concat("Book Bucks Used ").concat("$5.00").concat("\n");
							    	bookBuck.get(dateCount).total = bookBuck.get(dateCount).total + 5.0;
							    } else if (reportItem[2].equals("tax")){
							    	tax.get(dateCount).daily = tax.get(dateCount).daily.concat("Tax ").concat("$").concat(reportItem[1]).concat("\n");	
							    	tax.get(dateCount).total = tax.get(dateCount).total + Double.parseDouble(reportItem[1]);	
							    } else if (reportItem[2].equals("refund-tax")){
							    	refundTax.get(dateCount).daily = refundTax.get(dateCount).daily.concat("Refund-Tax ").concat("$").concat(reportItem[1]).concat("\n");	
							    	refundTax.get(dateCount).total = refundTax.get(dateCount).total + Double.parseDouble(reportItem[1]);	
							    } else if (reportItem[2].equals("gcrefund")){
							    	gcRefund.get(dateCount).daily = gcRefund.get(dateCount).daily.concat("Refund-GiftCertificate ").concat("$").concat(reportItem[1]).concat("\n");	
							    	gcRefund.get(dateCount).total = gcRefund.get(dateCount).total + Double.parseDouble(reportItem[1]);	
							    } else if (reportItem[2].equals("Donation")){
							    	System.out.println("==========> Date Changed double parsedouble donation = "+Double.parseDouble(reportItem[1]));
							    	donation.get(dateCount).daily = donation.get(dateCount).daily.concat("Donation Made ").concat("$").concat(reportItem[1]).concat("\n");
							    	donation.get(dateCount).total = donation.get(dateCount).total + Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("DU")){
							    	du.get(dateCount).daily = du.get(dateCount).daily.concat("Donation Used ").concat("$").concat(reportItem[1]).concat("\n");
							    	du.get(dateCount).total = du.get(dateCount).total + Double.parseDouble(reportItem[1]);
							    } else if (reportItem[2].equals("FB")){
							    	freebie.get(dateCount).daily = freebie.get(dateCount).daily.concat("Total Free Books ").concat("$").concat(reportItem[1]).concat("\n");
							    	freebie.get(dateCount).total = freebie.get(dateCount).total+Double.parseDouble(reportItem[1]);
							    }
							}
						}
						// Closes the readers after the loop; a read that throws skips this and
						// goes to the catch.
						isr2.close();
						br2.close();
						fis2.close();
	  	    	} else { 
	  	    			Log.v("ERROR! ", "Error opening reportsfile-- fis2 == null"); 
	  	    			noFileFoundFlag = 1;
	  	    	}
 	  	} catch (IOException e2) {
			// Reached mainly when the file is absent; the sentinel check below covers a file that
			// exists but has no lines.
			Log.v("ERROR!", "Couldn't read reportsfile.txt.  Probably file does not exist because there are no transactions.");
			e2.printStackTrace();
			noFileFoundFlag = 1;
		}
 	  	// A file without lines leaves the sentinel: no date to report, as with no file.
 	  	if (dateCount == 99999) {
 	  		noFileFoundFlag = 1;
 	  	}
 	  	
 	  	// if there was no reports.txt file (ie. there are no transactions yet) alert user with message instead
 	  	// of trying to continue below
 	  	System.out.println("ReportSelection about to check file flag and noFileFoundFlag = "+noFileFoundFlag);
 	  	// Everything below needs the grouped lists. Without a file or a line in it the activity
 	  	// only shows a message and finishes with 99.
 	  	if (noFileFoundFlag != 1) {			
	 	  	Log.v("ReportSelection","new code");
	        i = 0;
	        // Copies each group's date into the list shown to the user, taking it from the cash
	        // list since every list holds the same date at a given index.
	        while (i <= dateCount) {
	        	Log.v("ReportSelection","in for loop");
	        	newDateArray.add(cash.get(i).date);
	        	i++;
	        } 
	        if (todayOnlyFlag2 == 0) {
		        listView = (ListView) findViewById(R.id.list);
			 	listValues = new ArrayList<String>(newDateArray);
	         	Log.v("sizeof listvalues=",Integer.toString(listValues.size()));
			 	// A multiple-choice row layout gives each date a checkbox; adapter positions equal
			 	// group indexes.
			 	adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, listValues);
				Log.v("debug", "selectable setadapter");
			    listView.setAdapter(adapter);
			    Log.v("debug", "cartactivity onitemclick");
			    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {       
			    @Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    	Log.v("reportSelection", "========> onitemclick.  Needed??");
			         }  // end onitemClick
			    });  
			    
			    // Builds the chosen report from the checked dates, then finishes so the caller
			    // receives printArray2.
			    submitButton.setOnClickListener(new View.OnClickListener() {
	            	public void onClick(View v) {
	            		Log.v("ReportSelection","in submit Button Pressed");
	            		// The array can also hold positions whose value is false (checked, then
	            		// unchecked), so only true values are taken below.
	            		SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
	            		// list positions that are actually checked, in order
	            		ArrayList<Integer> chosenPositions = new ArrayList<Integer>();
	                           for(int i=0; i<sparseBooleanArray.size(); i++){

	                               int positionToKey = sparseBooleanArray.keyAt(i);

	                              if(sparseBooleanArray.valueAt(i))
	                           {
	                                 selectedItems.add(adapter.getItem(positionToKey));
	                                 // Positions are saved next to the labels because the report
	                                 // loops index the category lists by position; two groups can
	                                 // carry the same date text, so the label alone would not
	                                 // identify the group.
	                                 chosenPositions.add(positionToKey);
	                                Log.v("Submit Button", "item checked");
	                           }
	                  } // end i for loop
               
	                // Itemized layout: header in slots 1 to 3, then for each checked date one row
	                // per entry of each printed category, prefixed with the date.
	                if (printFlag2 == 1) {  // this is an itemized daily report
	                	// With no checked date no report is built; the else branch reports 99 and
	                	// finishes.
	                	if (selectedItems.size() > 0 ) {
	                		Log.v("printing...", "ITEMIZED daily report");
	                		// Rows start at 4 because slots 0 to 3 hold the count and the three
	                		// header rows.
	                		pindex = 4;
		            		printArray2[0] = "0";
			                printArray2[1] = uniqueAddress2.concat(" Itemized Daily Report"+"\n");
			                printArray2[2] = "Bedford Falls Book Fairs"+"\n";
		                    printArray2[3] = schoolName_3.concat(" - ").concat(fullSchoolName_3).concat("\n\n");
 
		                    i=0;
		                    while (i < selectedItems.size()) {
		                    	// The i-th checked position, which is also the date group's index
		                    	// in every category list.
		                    	int aindex = chosenPositions.get(i);   // aindex = position of the date in the list
		
		                    	// Because daily starts with "\n", split gives an empty first
		                    	// element: a category with entries prints a row holding only the
		                    	// date, then one row per entry. "\n" alone splits to an empty
		                    	// array, so an unused category prints nothing. Example: "\nCash
		                    	// $5.00\n" yields "" and "Cash  $5.00".
		                    	String [] eachLine = cash.get(aindex).daily.split("\n");
		                    	System.out.println("cash.daily line before split = "+cash.get(aindex).daily);
		                    	for (String currentItem : eachLine) {
		                    		System.out.println("cash loop and currentItem = "+currentItem);
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
			                    	pindex = pindex + 1;
		                    	}            	

		                    	// Categories go in a fixed order: cash, refund-cash, check,
		                    	// refund-check, check change, credit, refund, void, refund-tax, GC
		                    	// purchased, GC redeemed, GC refund, book bucks, donation,
		                    	// donation used, free books.
		                    	eachLine = refundCash.get(aindex).daily.split("\n");
		                    	System.out.println("refund cash.daily line before split = "+refundCash.get(aindex).daily);
		                    	for (String currentItem: eachLine) {
		                    		System.out.println("refund cash loop and currentItem = "+currentItem);
		                    		// The date prefix comes from the cash list; every list stores
		                    		// the same date at this index.
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}

		                    	eachLine = check.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}

		                    	eachLine = refundCheck.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}

		                    	eachLine = checkChange.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}

		                    	eachLine = credit.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}

		                    	eachLine = refund.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}

		                    	eachLine = voids.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}
		                    	
		                    	eachLine = refundTax.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}
		                    	
		                    	eachLine = gcPurchased.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}
		                    	
		                    	eachLine = gc.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}
		                    	
		                    	eachLine = gcRefund.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}

		                    	eachLine = bookBuck.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}
		                    	
		                    	eachLine = donation.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}
		                    
		                    	eachLine = du.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}

		                    	eachLine = freebie.get(aindex).daily.split("\n");
		                    	for (String currentItem: eachLine) {
		                    		printArray2[pindex] = cash.get(aindex).date.concat(spaces2).concat(currentItem).concat("\n");
		                    		pindex = pindex + 1;
		                    	}
		                    	
		                    	// A blank separator row closes each date's block.
		                    	printArray2[pindex] = "\n\n";
		                    	pindex = pindex + 1;
		                    	i++;
	                		}  // end adding i through the daily reports
	                	} else {
	            			// itemized report but no dates selected
	            			returnCode = 99 ;
	            			// The caller gets 99 and a buffer still holding "0" in slot 0.
	            			Toast.makeText(getApplicationContext(), "You must select dates to print reports", Toast.LENGTH_LONG).show();
	                		finish();   // showing dates not selected error in submit button
	                		return;
	            		}                  
		            } else {
		            	// Summary layout: for each checked date a block of 22 rows (23 when
		            	// MainActivity.isBogo is 1), then one block of grand totals over all
		            	// checked dates.
		            	if (selectedItems.size() > 0 ) {
		            		Log.v("printing...", "SUMMARY daily report");
	                		pindex = 4;
		            		printArray2[0] = "0";
			                printArray2[1] = uniqueAddress2.concat(" Daily Summary Totals"+"\n");
			                printArray2[2] = "Bedford Falls Book Fairs"+"\n";
		                    printArray2[3] = schoolName_3.concat(" - ").concat(fullSchoolName_3).concat("\n\n");
		                    i=0;
		                    while (i < selectedItems.size()) {
		                    	int aindex = chosenPositions.get(i);   // aindex = position of the date in the list
		                    	// Example: cash 100, check 40 and credit 60 with refund-cash 10,
		                    	// check change 5 and no other refunds give income 200 and refunds
		                    	// 15.
		                    	totalRefunds = refundCash.get(aindex).total + refundCheck.get(aindex).total + refund.get(aindex).total + voids.get(aindex).total + checkChange.get(aindex).total;
		                    	totalIncome = cash.get(aindex).total + check.get(aindex).total + credit.get(aindex).total;
		                    	printArray2[pindex] = cash.get(aindex).date.concat("\n");
					                printArray2[pindex+1] = spaces2.concat("Cash =$").concat(String.format("%.2f",cash.get(aindex).total)).concat("\n");
					                printArray2[pindex+2] = spaces2.concat("Refunds - Cash=$").concat(String.format("%.2f",refundCash.get(aindex).total)).concat("\n");
					                // Check change is subtracted from cash here and is also part
					                // of totalRefunds. With the figures above, NET CASH is 100 -
					                // 10 - 5 = 85.00.
					                printArray2[pindex+3] = spaces2.concat("NET CASH=$").concat(String.format("%.2f",cash.get(aindex).total - refundCash.get(aindex).total  - checkChange.get(aindex).total)).concat("\n\n");
					                printArray2[pindex+4] = spaces2.concat("Check =$").concat(String.format("%.2f",check.get(aindex).total)).concat("\n");
					                printArray2[pindex+5] = spaces2.concat("Refunds - Checks=$").concat(String.format("%.2f",refundCheck.get(aindex).total)).concat("\n");
					                printArray2[pindex+6] = spaces2.concat("Change Given - Checks=$").concat(String.format("%.2f",checkChange.get(aindex).total)).concat("\n");
					                printArray2[pindex+7] = spaces2.concat("NET CHECKS=$").concat(String.format("%.2f",check.get(aindex).total - refundCheck.get(aindex).total)).concat("\n\n");
					                printArray2[pindex+8] = spaces2.concat("Credit=$").concat(String.format("%.2f",credit.get(aindex).total)).concat("\n");
					                printArray2[pindex+9] = spaces2.concat("Refunds-Credit=$").concat(String.format("%.2f",refund.get(aindex).total)).concat("\n");
					                printArray2[pindex+10] = spaces2.concat("Void-Credit=$").concat(String.format("%.2f",voids.get(aindex).total)).concat("\n");
				                    printArray2[pindex+11] = spaces2.concat("NET CREDIT=$").concat(String.format("%.2f",credit.get(aindex).total - refund.get(aindex).total - voids.get(aindex).total)).concat("\n\n");
				                    // With the example figures, net revenue is 200 - 15 = 185.00.
				                    printArray2[pindex+12] = spaces2.concat("Net Revenue w/ Tax=$").concat(String.format("%.2f",totalIncome - totalRefunds)).concat("\n");
				                    // Net tax, tax minus refund-tax, is taken off as well: with
				                    // tax 12 and refund-tax 2 this prints 175.00.
				                    printArray2[pindex+13] = spaces2.concat("Net Revenue w/o Tax=$").concat(String.format("%.2f",totalIncome - totalRefunds - (tax.get(aindex).total - refundTax.get(aindex).total))).concat("\n");
				                    printArray2[pindex+14] = spaces2.concat("Total Tax=$").concat(String.format("%.2f",tax.get(aindex).total - refundTax.get(aindex).total)).concat("\n");
				                    printArray2[pindex+15] = spaces2.concat("GC Purchased=$").concat(String.format("%.2f",gcPurchased.get(aindex).total)).concat("\n");
				                    printArray2[pindex+16] = spaces2.concat("GC Redeemed=$").concat(String.format("%.2f",gc.get(aindex).total)).concat("\n");
				                    printArray2[pindex+17] = spaces2.concat("Refund-GC=$").concat(String.format("%.2f",gcRefund.get(aindex).total)).concat("\n");
				                    printArray2[pindex+18] = spaces2.concat("Book Bucks Redeemed=$").concat(String.format("%.2f",bookBuck.get(aindex).total)).concat("\n");
				                    printArray2[pindex+19] = spaces2.concat("Donations Made=$").concat(String.format("%.2f",donation.get(aindex).total)).concat("\n");
				                    // When MainActivity.isBogo is 1 a free-books row is added, so
				                    // the block ends one slot later and pindex moves by 23 instead
				                    // of 22.
				                    if (MainActivity.isBogo == 1) {
				                    	printArray2[pindex+20] = spaces2.concat("Donations Used=$").concat(String.format("%.2f", du.get(aindex).total)).concat("\n");
				                    	printArray2[pindex+21] = spaces2.concat("Free Books=$").concat(String.format("%.2f",freebie.get(aindex).total)).concat("\n\n\n");
				                    	printArray2[pindex+22] = "   \n";
				                    	pindex = pindex + 23;
				                    } else {	
				                    	printArray2[pindex+20] = spaces2.concat("Donations Used=$").concat(String.format("%.2f", du.get(aindex).total)).concat("\n\n\n"); 
		                    			printArray2[pindex+21] = "   \n"; 
		                    			pindex = pindex + 22;
		                    		}
		                    	// add the totals to the current totals
		                    	cashGrandTotal = cashGrandTotal + cash.get(aindex).total;
		                    	checkGrandTotal = checkGrandTotal + check.get(aindex).total;
		                    	creditGrandTotal = creditGrandTotal + credit.get(aindex).total;
		                    	refundGrandTotal = refundGrandTotal + refund.get(aindex).total;
		                    	gcGrandTotal = gcGrandTotal + gc.get(aindex).total;
		                    	refundCashGrandTotal = refundCashGrandTotal + refundCash.get(aindex).total;
		                    	refundCheckGrandTotal = refundCheckGrandTotal + refundCheck.get(aindex).total;
		                    	checkChangeGrandTotal = checkChangeGrandTotal + checkChange.get(aindex).total;
		                    	voidGrandTotal = voidGrandTotal + voids.get(aindex).total;
		                    	gcPurchasedGrandTotal = gcPurchasedGrandTotal + gcPurchased.get(aindex).total;
		                    	bookBuckGrandTotal = bookBuckGrandTotal + bookBuck.get(aindex).total;
		                    	taxGrandTotal = taxGrandTotal + tax.get(aindex).total;
		                    	refundTaxGrandTotal = refundTaxGrandTotal + refundTax.get(aindex).total;
		                    	gcRefundGrandTotal = gcRefundGrandTotal + gcRefund.get(aindex).total;
		                    	donationGrandTotal = donationGrandTotal + donation.get(aindex).total;
		                    	duGrandTotal = duGrandTotal + du.get(aindex).total;
		                    	freebieGrandTotal = freebieGrandTotal + freebie.get(aindex).total;               	
		                    	i++;
		                    }  // end summary while i< selectedItems.size()
			               
		                    // Same formulas as the per-date block, applied to the grand totals.
		                    totalRefunds = refundCashGrandTotal + refundCheckGrandTotal + checkChangeGrandTotal + refundGrandTotal + voidGrandTotal;
	                    	totalIncome = cashGrandTotal + checkGrandTotal + creditGrandTotal;
		                    // add the grand total sum for all dates on the printout
		                    printArray2[pindex] = "GRAND TOTALS FOR DATES ABOVE"+"\n";
			                // The header takes one slot, and the totals are then written at
			                // offsets from the new pindex.
			                pindex = pindex + 1;
			                printArray2[pindex] = "Cash Total=$".concat(String.format("%.2f",cashGrandTotal)).concat("\n");
			                printArray2[pindex+1] = "Refund - Cash Total=$".concat(String.format("%.2f",refundCashGrandTotal)).concat("\n");
			                printArray2[pindex+2] = "NET CASH TOTAL=$".concat(String.format("%.2f",cashGrandTotal - refundCashGrandTotal  - checkChangeGrandTotal)).concat("\n");
			                printArray2[pindex+3] = "Check Total=$".concat(String.format("%.2f",checkGrandTotal)).concat("\n");
			                printArray2[pindex+4] = "Refund - Checks Total=$".concat(String.format("%.2f",refundCheckGrandTotal)).concat("\n");
			                printArray2[pindex+5] = "Change - Checks Total=$".concat(String.format("%.2f",checkChangeGrandTotal)).concat("\n");
			                printArray2[pindex+6] = "NET CHECKS TOTAL=$".concat(String.format("%.2f",checkGrandTotal - refundCheckGrandTotal)).concat("\n");
			                printArray2[pindex+7] = "Credit Total=$".concat(String.format("%.2f",creditGrandTotal)).concat("\n");
			                printArray2[pindex+8] = "Refund - Credit Total=$".concat(String.format("%.2f",refundGrandTotal)).concat("\n");
			                printArray2[pindex+9] = "Void - Credit Total=$".concat(String.format("%.2f",voidGrandTotal)).concat("\n");
			                printArray2[pindex+10] = "NET CREDIT TOTAL=$".concat(String.format("%.2f",creditGrandTotal - refundGrandTotal - voidGrandTotal)).concat("\n");
		                    printArray2[pindex+11] = "Net Revenue Total w/ Tax=$".concat(String.format("%.2f",totalIncome - totalRefunds)).concat("\n");
		                    printArray2[pindex+12] = "Net Revenue Total w/o Tax=$".concat(String.format("%.2f", totalIncome - totalRefunds - (taxGrandTotal - refundTaxGrandTotal))).concat("\n");
			                printArray2[pindex+13] = "Tax Total=$".concat(String.format("%.2f",taxGrandTotal - refundTaxGrandTotal)).concat("\n");
			                printArray2[pindex+14] = "GC Purchased Total=$".concat(String.format("%.2f",gcPurchasedGrandTotal)).concat("\n");
			                printArray2[pindex+15] = "GC Redeemed Total=$".concat(String.format("%.2f",gcGrandTotal)).concat("\n");
			                printArray2[pindex+16] = "Refund-GC Total=$".concat(String.format("%.2f",gcRefundGrandTotal)).concat("\n");
			                printArray2[pindex+17] = "Book Bucks Redeemed Total=$".concat(String.format("%.2f",bookBuckGrandTotal)).concat("\n");
			                printArray2[pindex+18] = "Donations Made Total=$".concat(String.format("%.2f",donationGrandTotal)).concat("\n");
			                // Again one extra row for free books when MainActivity.isBogo is 1, so
			                // pindex moves by 22 instead of 21.
			                if (MainActivity.isBogo == 1) {
			                	printArray2[pindex+19] = "Donations Used Total=$".concat(String.format("%.2f",duGrandTotal)).concat("\n");
			                	printArray2[pindex+20] = "Free Books Total=$".concat(String.format("%.2f",freebieGrandTotal)).concat("\n\n\n\n\n");
			                	printArray2[pindex+21] = "   \n";
			                	pindex = pindex + 22;
			                } else {
			                	printArray2[pindex+19] = "Donations Used Total=$".concat(String.format("%.2f",duGrandTotal)).concat("\n\n\n\n\n");
	                    		printArray2[pindex+20] = "   \n"; 
	                    		pindex = pindex + 21;
	                    	}
		                } else {
		            		Log.v("reportSelection", "summary report no dates selected");
            				returnCode = 99 ;
            				Toast.makeText(getApplicationContext(), "You must select dates to print reports", Toast.LENGTH_LONG).show();
            					finish();
            					return;
		            	}
		        }  // end of print Array2   
		                
			    // Stores the last filled index. Example: an itemized report for one date whose
			    // only entry is one cash line fills slots 4 and 5 for cash and slot 6 for the
			    // separator, leaves pindex at 7 and stores "6".
			    printArray2[0] = Integer.toString(pindex-1);
			    
			    // Only this path and the two today-only dialogs report RESULT_OK.
			    returnCode = RESULT_OK;
			    finish();
	            }	
	         });

		        // Cancel returns 99 and leaves printArray2 as allocated, with "0" in slot 0.
		        cancelButton.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	Log.v("ReportSelection","Cancel button hit");
		            	returnCode = 99;
		            	finish();
		            }
		        });
			}  else {
				// display the today's totals dialog and exit the report selection activity
				System.out.println("ReportSelection processing a today only popup");
				
				// Today's date is formatted as MM-dd-yyyy in Locale.US, so a match needs the
				// file's date field in exactly that form.
				Date d = new Date();
	        	SimpleDateFormat smallDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
	    		String todaysDate = smallDateFormat.format(d);
	    		// Only the last date group is checked, since groups follow file order; if today's
	    		// lines are not the last group, the no-data dialog is shown.
	    		if (cash.get(dateCount).date.equals(todaysDate)) {
					// compute the totals here
					totalRefunds = refundCash.get(dateCount).total + refundCheck.get(dateCount).total + refund.get(dateCount).total + voids.get(dateCount).total + checkChange.get(dateCount).total;
            		totalIncome = cash.get(dateCount).total + check.get(dateCount).total + credit.get(dateCount).total;
            		Log.v("ReportSelection", "totalRefunds = $"+totalRefunds);
            		Log.v("ReportSelection", "totalIncome = $"+totalIncome);
            		// putup alert dialog with todays totals and go to mainactivity after user selects OK
	    			AlertDialog.Builder todayOnlyMsg = new AlertDialog.Builder(this);
	    			todayOnlyMsg.setTitle("Today's Totals for This Tablet");
	    			String todayOnlyData;
	    			// The two message variants differ only in the free-books row, which appears
	    			// when MainActivity.isBogo is 1.
	    			if (MainActivity.isBogo == 1) {
						todayOnlyData = cash.get(dateCount).date.concat("\n")
								.concat("Cash = $").concat(String.format("%.2f",cash.get(dateCount).total)).concat("\n")
								.concat("Refunds - Cash = $").concat(String.format("%.2f",refundCash.get(dateCount).total)).concat("\n")
			            		.concat("NET CASH = $").concat(String.format("%.2f",cash.get(dateCount).total - refundCash.get(dateCount).total  - checkChange.get(dateCount).total)).concat("\n")
			            		.concat("Check = $").concat(String.format("%.2f",check.get(dateCount).total)).concat("\n")
								.concat("Refunds - Checks = $").concat(String.format("%.2f",refundCheck.get(dateCount).total)).concat("\n")
			            		.concat("Change Given - Checks =$").concat(String.format("%.2f",checkChange.get(dateCount).total)).concat("\n")
			            		.concat("NET CHECKS = $").concat(String.format("%.2f",check.get(dateCount).total - refundCheck.get(dateCount).total)).concat("\n")
			            		.concat("Credit = $").concat(String.format("%.2f",credit.get(dateCount).total)).concat("\n")
			            		.concat("Refunds-Credit = $").concat(String.format("%.2f",refund.get(dateCount).total)).concat("\n")
			            		.concat("Void-Credit = $").concat(String.format("%.2f",voids.get(dateCount).total)).concat("\n")
			            		.concat("NET CREDIT = $").concat(String.format("%.2f",credit.get(dateCount).total - refund.get(dateCount).total - voids.get(dateCount).total)).concat("\n")
			            		.concat("Net Revenue w/ Tax = $").concat(String.format("%.2f",totalIncome - totalRefunds)).concat("\n")
			                    .concat("Net Revenue w/o Tax = $").concat(String.format("%.2f", totalIncome - totalRefunds - (tax.get(dateCount).total - refundTax.get(dateCount).total))).concat("\n")
			                    .concat("Total Tax = $").concat(String.format("%.2f",tax.get(dateCount).total - refundTax.get(dateCount).total)).concat("\n")
			                    .concat("GC Purchased = $").concat(String.format("%.2f",gcPurchased.get(dateCount).total)).concat("\n")
								.concat("GC Redeemed = $").concat(String.format("%.2f",gc.get(dateCount).total)).concat("\n")
								.concat("Refund-GC = $").concat(String.format("%.2f",gcRefund.get(dateCount).total)).concat("\n")
								.concat("Book Bucks Used = $").concat(String.format("%.2f",bookBuck.get(dateCount).total)).concat("\n")
								.concat("Donations Made = $").concat(String.format("%.2f",donation.get(dateCount).total)).concat("\n")
								.concat("Donations Used = $").concat(String.format("%.2f", du.get(dateCount).total)).concat("\n")
								.concat("Free Books = $").concat(String.format("%.2f",freebie.get(dateCount).total)).concat("\n\n\n");
					} else {
						// free books are only shown for bogo schools
						todayOnlyData = cash.get(dateCount).date.concat("\n")
								.concat("Cash = $").concat(String.format("%.2f",cash.get(dateCount).total)).concat("\n")
								.concat("Refunds - Cash = $").concat(String.format("%.2f",refundCash.get(dateCount).total)).concat("\n")
			            		.concat("NET CASH = $").concat(String.format("%.2f",cash.get(dateCount).total - refundCash.get(dateCount).total  - checkChange.get(dateCount).total)).concat("\n")
			            		.concat("Check = $").concat(String.format("%.2f",check.get(dateCount).total)).concat("\n")
								.concat("Refunds - Checks = $").concat(String.format("%.2f",refundCheck.get(dateCount).total)).concat("\n")
			            		.concat("Change Given - Checks =$").concat(String.format("%.2f",checkChange.get(dateCount).total)).concat("\n")
			            		.concat("NET CHECKS = $").concat(String.format("%.2f",check.get(dateCount).total - refundCheck.get(dateCount).total)).concat("\n")
			            		.concat("Credit = $").concat(String.format("%.2f",credit.get(dateCount).total)).concat("\n")
			            		.concat("Refunds-Credit = $").concat(String.format("%.2f",refund.get(dateCount).total)).concat("\n")
			            		.concat("Void-Credit = $").concat(String.format("%.2f",voids.get(dateCount).total)).concat("\n")
			            		.concat("NET CREDIT = $").concat(String.format("%.2f",credit.get(dateCount).total - refund.get(dateCount).total - voids.get(dateCount).total)).concat("\n")
			            		.concat("Net Revenue w/ Tax = $").concat(String.format("%.2f",totalIncome - totalRefunds)).concat("\n")
			                    .concat("Net Revenue w/o Tax = $").concat(String.format("%.2f", totalIncome - totalRefunds - (tax.get(dateCount).total - refundTax.get(dateCount).total))).concat("\n")
			                    .concat("Total Tax = $").concat(String.format("%.2f",tax.get(dateCount).total - refundTax.get(dateCount).total)).concat("\n")
			                    .concat("GC Purchased = $").concat(String.format("%.2f",gcPurchased.get(dateCount).total)).concat("\n")
								.concat("GC Redeemed = $").concat(String.format("%.2f",gc.get(dateCount).total)).concat("\n")
								.concat("Refund-GC = $").concat(String.format("%.2f",gcRefund.get(dateCount).total)).concat("\n")
								.concat("Book Bucks Used = $").concat(String.format("%.2f",bookBuck.get(dateCount).total)).concat("\n")
								.concat("Donations Made = $").concat(String.format("%.2f",donation.get(dateCount).total)).concat("\n")
								.concat("Donations Used = $").concat(String.format("%.2f", du.get(dateCount).total)).concat("\n\n\n");
					}		
					
					todayOnlyMsg.setMessage(todayOnlyData);
	    			// The activity stays open until OK is pressed; that click sets RESULT_OK and
	    			// finishes.
	    			todayOnlyMsg.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    					Log.v("ReportSelection","just displayed today only totals");
	    					returnCode = RESULT_OK;
	    					finish();
 	    				}  // end OK onClick
	    			});  //end alertDialog 'OK'
	    			// show returns at once, so onCreate ends with the dialog on screen and finish
	    			// waits for the OK click.
	    			todayOnlyMsg.show();
	    			
				} else {
					// bring up alert box saying there is no data today
					AlertDialog.Builder todayOnlyNoDataMsg = new AlertDialog.Builder(this);
					todayOnlyNoDataMsg.setTitle("Today's Totals");
					todayOnlyNoDataMsg.setMessage("There is no data today.  Choose 'Print Report' to print or email book fair totals.");
	    			todayOnlyNoDataMsg.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    					Log.v("ReportSelection","no data for today");
	    					returnCode = RESULT_OK;
	    					finish();
	    				}  // end OK onClick
	    			});  //end alertDialog 'OK'
	    			todayOnlyNoDataMsg.show();                                                     
				}
				    
			}    
 	  	} else {
 	  		// No file, or a file without lines: a toast is shown and the activity ends with 99
 	  		// without showing the date list.
 	  		System.out.println("ReportSelection -- noFileFoundFlag == 1 so no reports file found");
 	  		alertMessage("No data for reports found.");
 	  		returnCode = 99;
 	  		finish();
 	  	}
	}  // end of oncreate
	
	
	/**
	 * Row prefix used in both reports. Though declared after onCreate, it is an instance field
	 * initializer, so it is set before onCreate runs.
	 */
	String spaces2 = "  ";

		/**
		 * Inflates the menu; returning true lets it be shown.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Every menu item is reported as handled, with no action taken.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v("Toast", "In report selection toast..");
			return true;
		}

	/**
	 * Single exit for every path: it packs printArray2 into the result Intent, clears the instance
	 * lists, restores the sentinel and then calls the platform finish.
	 */
	@Override
	public void finish() {
		    Log.v("debug", "finish****************************************");
			Intent data = new Intent();        
		    // The caller reads the buffer from this extra; with no report built it holds "0" in
		    // slot 0 and null in every other slot.
		    data.putExtra("pArray",printArray2);
		    Log.v("debug", "finish****************************************");
		    newDateArray.clear();
		    Log.v("debug", "finish 11111111111111111111111111111111111111111");
		    selectedItems.clear();
		    Log.v("debug", "finish 222222222222222222222222222222222222222222");
		    // listValues exists only when the date list was built, that is, a file with lines was
		    // found and todayOnlyFlag2 is 0. Otherwise it is null.
		    if ((todayOnlyFlag2 == 0) && (noFileFoundFlag == 0)) {
		    	listValues.clear();
		    }
		    Log.v("debug", "finish3333333333333333333333333333333333333333");
		    // Restores the no-group sentinel on this instance.
		    dateCount = 99999;
		    
		    System.out.println("ReportSelection finish and about to call setresult");
		    // Must come before super.finish so the caller receives returnCode and the data.
		    setResult(returnCode,data);
		    System.out.println("ReportSelection finish and about to call super.finish");
		    super.finish();

		  }
		
		/**
		 * Shows Message as a long toast with enlarged text.
		 */
		public void alertMessage(String Message) {
			Toast toast = Toast.makeText(this.getApplicationContext(), Message, Toast.LENGTH_LONG);
			// Takes the toast's view as a LinearLayout whose first child is the message TextView,
			// and sets that view's text size to 50 before showing.
			TextView v = (TextView) ((LinearLayout) toast.getView())
					.getChildAt(0);
			v.setTextSize(50);
			toast.show();
		}
	
		
} // end of ReportSelection
