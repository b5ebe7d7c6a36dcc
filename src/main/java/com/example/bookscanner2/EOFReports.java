/*
 * Builds two end-of-day report files from a comma-separated transaction log in app-private
 * storage, then closes itself and hands a result code back to the caller. onCreate does all the
 * work in one pass. It reads the log named by the launching intent and groups consecutive lines
 * with the same date into one day. It books each line into one of seventeen static per-category
 * lists, kept in lockstep so that index i in every list means the same day. It then fills the
 * shared printArray2 line buffer with an itemized listing per day and writes it, and refills the
 * same buffer with per-day and grand totals and writes that too. The overridden finish sets the
 * result from returnCode and empties the static lists and dateCount, so each launch starts from
 * nothing.
 */
package com.example.bookscanner2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EOFReports extends Activity
{
	
	ListView listView;
	Button cancelButton;
	Button submitButton;
	List <String> listValues;
	ArrayAdapter <String> adapter;
	static String [] values;
	static String [] printArray2;
	/**
	 * One date per day, copied from the cash list after reading; its size (dateCount + 1) sets how
	 * many days the summary pass walks.
	 */
	ArrayList<String> newDateArray = new ArrayList<String>();
	private String summaryFileName_3;
	private String itemizedFileName_3;
	private String fullSchoolName_3;
	private String schoolName_3;
	/**
	 * Holds the log line most recently returned by readLine; it is null once the reader reaches
	 * end of file.
	 */
	private String line = " ";
	/**
	 * Date key of the day currently being filled. It starts at "00", so a first line whose date
	 * differs from "00" opens the first day slot.
	 */
	private String previousDate = "00";
	int dateIndex;
	/**
	 * 99999 is the "no day opened yet" marker. Otherwise it is the index of the current day's
	 * slot, the same index in all seventeen lists. onCreate's end-of-read check and finish both
	 * rely on this exact value.
	 */
	private int dateCount = 99999;
	private Integer  pindex ;
	private Integer i ;
	String uniqueAddress_3 = "Tablet 0";
	/**
	 * Separator between a category label and its dollar amount inside each daily entry, for
	 * example "Cash" + "  " + "$10.00".
	 */
	String spaces = "  ";
	/**
	 * Separator placed after the date on itemized lines, and the indent before each per-day
	 * summary line.
	 */
	String spaces2 = "  ";
 	/**
 	 * Static value passed to setResult in finish. onCreate starts it at 99 and only a completed
 	 * itemized write sets RESULT_OK.
 	 */
 	private static int returnCode;
 	int printFlag2 = 0;
 	int todayOnlyFlag2 = 0;
 	
 	/**
 	 * Set to 1 when the log stream is null, reading throws an IOException, or the log has no
 	 * lines. Any of these skips both reports and shows a toast instead.
 	 */
 	private int noFileFoundFlag = 0;
 	
 	/**
 	 * Scratch sums reused for each day and then for the grand totals. Refunds include check
 	 * change, and income is cash plus check plus credit.
 	 */
 	private Double totalRefunds = 0d;
 	private Double totalIncome = 0d;
 	
 	/**
 	 * Running sums over all days, one per category. onCreate zeroes them at start so they can be
 	 * added to with + without unboxing a null.
 	 */
 	private Double cashGrandTotal;
    private Double creditGrandTotal;
	private Double checkGrandTotal;
	private Double refundGrandTotal;
	private Double gcGrandTotal;
	private Double gcPurchasedGrandTotal;
	private Double refundCashGrandTotal;
    private Double checkChangeGrandTotal ;
	private Double refundCheckGrandTotal ;
	private Double voidGrandTotal;
	private Double bookBuckGrandTotal;
	private Double taxGrandTotal;
	private Double refundTaxGrandTotal;
	private Double gcRefundGrandTotal;
	private Double donationGrandTotal;
	private Double duGrandTotal;
	private Double freebieGrandTotal;
	
 
 	
 	/**
 	 * Seventeen static per-category lists. Opening a new date appends one fresh ReportInfo to
 	 * every list, so each list has dateCount + 1 entries and slot i in any list belongs to day i.
 	 * Because they are static they outlive the activity, which is why finish clears them.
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
	public static ArrayList<ReportInfo> tax = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> gcRefund = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> du = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> donation = new ArrayList<ReportInfo>();
	public static ArrayList<ReportInfo> freebie = new ArrayList<ReportInfo>();



	
 	


 	
 /**
  * One category's record for one day: the date key, the itemized text, which starts as "\n" and
  * gains one line per entry ending in "\n", and the running dollar total starting at 0.
  */
 final class ReportInfo
 { 
	 public String date;
	 public String daily;
	 public Double total;
 }
 
	
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        

        // Every grand total must start at 0 before the summary loop adds each day's totals with +.
        // A null Double here would throw on unboxing.
        cashGrandTotal = 0d; 
       creditGrandTotal = 0d;
       checkGrandTotal = 0d;
        refundGrandTotal = 0d;
        gcGrandTotal = 0d;
        gcPurchasedGrandTotal = 0d;
        refundCashGrandTotal= 0d;
     checkChangeGrandTotal =0d;  
       refundCheckGrandTotal = 0d;
       voidGrandTotal= 0d;
       bookBuckGrandTotal = 0d;
       taxGrandTotal= 0d;
       refundTaxGrandTotal = 0d;
       gcRefundGrandTotal = 0d;
       donationGrandTotal= 0d;
    duGrandTotal= 0d;
    freebieGrandTotal= 0d;

       
// Line buffer shared by both reports. Entries from index 4 up hold report lines, indices 1 to 3
// hold the header, and index 0 is never written out.
printArray2 = new String[5000];
printArray2[0] = "0";
       Log.v("EOFReports","in EOFReports");
       Log.v("EOFReports","previousDate = " + previousDate);
      
		// The launching intent must supply the extras read below: the log file name, a device
		// label, the two school strings, and the names of the itemized and summary output files.
		Bundle b = getIntent().getExtras();
		
		String reportsFileName_3  = b.getString("reportsFile");
		uniqueAddress_3 = b.getString("uniqueAddr");
		schoolName_3 = b.getString("school");
		fullSchoolName_3 = b.getString("fullSchool");
		itemizedFileName_3 = b.getString("iFile");
		summaryFileName_3 = b.getString("sFile");
		// Defaults the result to failure, so RESULT_OK is reported only if the itemized write
		// below completes.
		returnCode = 99;
		
    	newDateArray.clear();
    	pindex = 0;
    	try
		{
    	      Log.v("HButton","in hButton");
			   Log.v("reportsfileName = ",reportsFileName_3);
			   // openFileInput opens a file in this app's private storage and throws
			   // FileNotFoundException, an IOException, if it does not exist. The catch below
			   // turns that into the "no data" path.
			   FileInputStream fis2 = openFileInput(reportsFileName_3);
	           if (fis2 != null) 
	           {
	                   
	        	   InputStreamReader isr2 = new InputStreamReader(fis2);
	        	   BufferedReader br2 = new BufferedReader(isr2);
	        	   String reportItem[];
	        	   while ((line = br2.readLine()) != null) 
	        	   {
	        		   Log.v("LINE=",line);
	        		   // Each line must have at least three comma-separated fields: [0] is the
	        		   // date key used for grouping, [1] is the amount text, and [2] is the
	        		   // category tag. Tags are matched case-sensitively, and a tag matching no
	        		   // branch is ignored.
	        		   reportItem = line.split(",");
	        		     	        		  
	        		   	Log.v("reportitem0",reportItem[0]);
	        		   	Log.v("reportitem1",reportItem[1]);
	        		   	Log.v("reportitem2",reportItem[2]);

	        		   	
	        		   	
	        		   	// Lines with the same date as the previous line add to the current slot. A
	        		   	// date that reappears after a different date opens a new slot instead of
	        		   	// reusing the old one, so the log must keep each day's lines together.
	        		   	if(reportItem[0].equals(previousDate))
	        		   	{   
	        		   	 Log.v("Hbutton","equals previous Date");
	        		   	  if(reportItem[2].equals("cash"))
	        	   		  {		
	        		   		  Log.v("in cash=",Integer.toString(dateCount)); 
	        		   		  
	        		   		// Rewrites the date the slot already holds from when it was created;
	        		   		// the value does not change.
	        		   		cash.get(dateCount).date  = reportItem[0];
	        		   		  
	        		   		  Log.v("in cash","1");
	        		   		  
	        		   		// Worked example: a slot with total 10.0 and daily "\nCash  $10.00\n"
	        		   		// receives "2.50". The total becomes 12.5 and daily becomes "\nCash
	        		   		// $10.00\nCash  $2.50\n". The amount text is copied as written, not
	        		   		// reformatted.
	        		   		cash.get(dateCount).total  = cash.get(dateCount).total +  Double.parseDouble(reportItem[1]);
	        		   		cash.get(dateCount).daily  = cash.get(dateCount).daily.concat("Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
	        		   		  
	        		   		  Log.v("in cash","2");
	        		      }	  
	        		   	  else if(reportItem[2].equals("credit"))
		        		   	
	        		   	  {		
	        		   		  Log.v("in credit",Integer.toString(dateCount)); 
	        		   		  
	        		   		  credit.get(dateCount).date   = reportItem[0];
	        		  		  Log.v("in credit","1");
		        		      credit.get(dateCount).total  = credit.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      credit.get(dateCount).daily  = credit.get(dateCount).daily.concat("Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
		        		      Log.v("in credit","2");
		      		      }
	        		   	  else if(reportItem[2].equals("check"))
	        		   	
	        		   	  {		
	        		  		  Log.v("in check",Integer.toString(dateCount)); 
	        		   		  
	        		  		  check.get(dateCount).date  = reportItem[0];
	        		  		  Log.v("in check","1");
		        		      check.get(dateCount).total  = check.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		      check.get(dateCount).daily  = check.get(dateCount).daily.concat("Check").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
		        		      Log.v("in check","2");

		      		      }
	        		   	  else if(reportItem[2].equals("refund"))
		        		   	
        		   	  {		
	        		   		  Log.v("in refund",Integer.toString(dateCount)); 
	        		   		  
	        		   		    refund.get(dateCount).date  = reportItem[0];
	        		  		    Log.v("in refund","1");
		        		        refund.get(dateCount).total  = refund.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		        refund.get(dateCount).daily  = refund.get(dateCount).daily.concat("Refund-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
		        		        Log.v("in refund","2");
		      		      }
	        		   	  else if(reportItem[2].equals("GC"))
		        		   	
        		   	  {		
	        		   		  Log.v("in GC",Integer.toString(dateCount)); 
	        		   		  
	        		   		    gc.get(dateCount).date  = reportItem[0];
	        		  		    Log.v("in gc","1");
		        		        gc.get(dateCount).total  = gc.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		        gc.get(dateCount).daily  = gc.get(dateCount).daily.concat("GC-Redeemed").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
		        		        Log.v("in gc","2");
		      		      }
	        		   	  else if (reportItem[2].equals("refund-cash"))
	        		   	  {	
	        		   		  Log.v("in refund-cash",Integer.toString(dateCount)); 
	        		   		  
	        		   		 refundCash.get(dateCount).date   = reportItem[0];
	        		   		  Log.v("in refund-cash","1");
		        		      refundCash.get(dateCount).total  = refundCash.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      refundCash.get(dateCount).daily  = refundCash.get(dateCount).daily.concat("Refund-Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
		        		     Log.v("in refund-cash","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("checkchange"))
	        		   	  {	
	        		   		  Log.v("in checkchange",Integer.toString(dateCount)); 
	        		   		  
	        		   		 checkChange.get(dateCount).date   = reportItem[0];
	        		   		  Log.v("in checkchange","1");
		        		      checkChange.get(dateCount).total  = checkChange.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      checkChange.get(dateCount).daily  = checkChange.get(dateCount).daily.concat("Change-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
		        		     Log.v("in checkchange","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("refund-check"))
	        		   	  {	
	        		   		  Log.v("in refund-check",Integer.toString(dateCount)); 
	        		   		  refundCheck.get(dateCount).date   = reportItem[0];
	        		   		  Log.v("in refundcheck","1");
		        		      refundCheck.get(dateCount).total  = refundCheck.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      refundCheck.get(dateCount).daily  = refundCheck.get(dateCount).daily.concat("Refund-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
		        		     Log.v("in refundcheck","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("void"))
	        		   	  {	
	        		   		  Log.v("in void",Integer.toString(dateCount)); 
	        		   		  voids.get(dateCount).date   = reportItem[0];
	        		   		  Log.v("in void","1");
		        		      voids.get(dateCount).total  = voids.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      voids.get(dateCount).daily  = voids.get(dateCount).daily.concat("Void-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
		        		      Log.v("in void","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("GC-purchased"))
	        		   	  {	
	        		   		  Log.v("in gift purchased",Integer.toString(dateCount)); 
	        		   		  gcPurchased.get(dateCount).date  = reportItem[0];
	        		   		  Log.v("in gc purchased","1");
		        		      gcPurchased.get(dateCount).total  = gcPurchased.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      // This label uses a trailing space in place of the spaces separator,
		        		      // giving "GC-Purchased $" plus the amount.
		        		      gcPurchased.get(dateCount).daily  = gcPurchased.get(dateCount).daily.concat("GC-Purchased ").concat("$").concat(reportItem[1]).concat("\n");
		        		     Log.v("in gc-purchased","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("BB"))
	        		   	  {	
	        		   		  Log.v("in book buck",Integer.toString(dateCount)); 
	        		   		  bookBuck.get(dateCount).date  = reportItem[0];
	        		   		  Log.v("in BB","1");
		        		      // Book bucks always count a fixed 5.00 per line. The amount field in
		        		      // the log line is not read for this tag.
		        		      bookBuck.get(dateCount).total  = bookBuck.get(dateCount).total + 5.00;
		        		      bookBuck.get(dateCount).daily  = bookBuck.get(dateCount).daily.concat("Book Bucks Used ").concat("$5.00").concat("\n");
		        		     Log.v("in bb","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("tax"))
	        		   	  {	
	        		   		  Log.v("in tax",Integer.toString(dateCount)); 
	        		   		  tax.get(dateCount).date   = reportItem[0];
	        		   		  Log.v("in tax","1");
		        		      tax.get(dateCount).total  = tax.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      // The label already contains "$", so the daily line reads "Tax $"
		        		      // plus the amount, the same text the new-date branch builds in two
		        		      // concat steps.
		        		      tax.get(dateCount).daily  = tax.get(dateCount).daily.concat("Tax $").concat(reportItem[1]).concat("\n");
		        		     Log.v("in tax","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("refund-tax"))
	        		   	  {	
	        		   		  Log.v("in refundtax",Integer.toString(dateCount)); 
	        		   		  refundTax.get(dateCount).date    = reportItem[0];
	        		   		  Log.v("in refundtax","1");
		        		      refundTax.get(dateCount).total  = refundTax.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      refundTax.get(dateCount).daily  = refundTax.get(dateCount).daily.concat("Refund-Tax $").concat(reportItem[1]).concat("\n");
		        		      Log.v("in refundtax","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("gcrefund"))
	        		   	  {	
	        		   		  Log.v("in refundtax",Integer.toString(dateCount)); 
	        		   		  gcRefund.get(dateCount).date    = reportItem[0];
	        		   		  Log.v("in gcRefund","1");
		        		      gcRefund.get(dateCount).total  = gcRefund.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      gcRefund.get(dateCount).daily  = gcRefund.get(dateCount).daily.concat("Refund-GiftCertificate $").concat(reportItem[1]).concat("\n");
		        		      Log.v("in gcRefund","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("Donation"))
	        		   	  {	
	        		   		  Log.v("in donation",Integer.toString(dateCount)); 
	        		   		  donation.get(dateCount).date    = reportItem[0];
	        		   		  Log.v("in donation","1");
		        		      donation.get(dateCount).total  = donation.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      donation.get(dateCount).daily  = donation.get(dateCount).daily.concat("Donation Made $").concat(reportItem[1]).concat("\n");
		        		      Log.v("in donation","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("DU"))
	        		   	  {	
	        		   		  Log.v("in DU",Integer.toString(dateCount)); 
	        		   		  du.get(dateCount).date    = reportItem[0];
	        		   		  Log.v("in du","1");
		        		      du.get(dateCount).total  = du.get(dateCount).total + Double.parseDouble(reportItem[1]);
		        		      du.get(dateCount).daily  = du.get(dateCount).daily.concat("Donation Used $").concat(reportItem[1]).concat("\n");
		        		      Log.v("in du","2");
	        		   	  }	
	        		   	  else if (reportItem[2].equals("FB"))
	        		   	  {	
	        		   		  Log.v("in FB",Integer.toString(dateCount)); 
	        		   		  freebie.get(dateCount).date    = reportItem[0];
	        		   		  freebie.get(dateCount).total  = freebie.get(dateCount).total + Double.parseDouble(reportItem[1]);
	        		   		  freebie.get(dateCount).daily  = freebie.get(dateCount).daily.concat("Total Free Books $").concat(reportItem[1]).concat("\n");
	        		   	  }	
	        		   	  
	        		   	}		
	        		   		
	        		   	else  //new date
	        		   	{    
	        		   		 Log.v("HButton","does not equal previous date");
	        		   		 
	        		   		 // Moves to the next day index: the first date turns the 99999 marker
	        		   		 // into 0 and each later new date adds one. Example: dates A, A, B
	        		   		 // give 0, 0, then 1.
	        		   		 if (dateCount == 99999){dateCount = 0;}
	        		   		 else {dateCount = dateCount + 1;}
	        		   		
	        		   		 // Seventeen separate objects are needed, one per list. Putting a
	        		   		 // single shared object into several lists would merge those
	        		   		 // categories' totals and text.
	        		   		 ReportInfo newItem ;
	        		   		 newItem = new ReportInfo();
	        		   		 newItem.date = reportItem[0];
	        		   		 newItem.daily = "\n";
	        		   		 newItem.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem1 ;
	        		   		 newItem1 = new ReportInfo();
	        		   		 newItem1.date = reportItem[0];
	        		   		 newItem1.daily = "\n";
	        		   		 newItem1.total = 0d;
	        		   	
	        		   		 ReportInfo newItem2 ;
	        		   		 newItem2 = new ReportInfo();
	        		   		 newItem2.date = reportItem[0];
	        		   		 newItem2.daily = "\n";
	        		   		 newItem2.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem3 ;
	        		   		 newItem3 = new ReportInfo();
	        		   		 newItem3.date = reportItem[0];
	        		   		 newItem3.daily = "\n";
	        		   		 newItem3.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem4 ;
	        		   		 newItem4 = new ReportInfo();
	        		   		 newItem4.date = reportItem[0];
	        		   		 newItem4.daily = "\n";
	        		   		 newItem4.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem5 ;
	        		   		 newItem5 = new ReportInfo();
	        		   		 newItem5.date = reportItem[0];
	        		   		 newItem5.daily = "\n";
	        		   		 newItem5.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem6;
	        		   		 newItem6 = new ReportInfo();
	        		   		 newItem6.date = reportItem[0];
	        		   		 newItem6.daily = "\n";
	        		   		 newItem6.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem7;
	        		   		 newItem7 = new ReportInfo();
	        		   		 newItem7.date = reportItem[0];
	        		   		 newItem7.daily = "\n";
	        		   		 newItem7.total = 0d;
	        		   		 
	        		   		 
	        		   		 ReportInfo newItem8;
	        		   		 newItem8 = new ReportInfo();
	        		   		 newItem8.date = reportItem[0];
	        		   		 newItem8.daily = "\n";
	        		   		 newItem8.total = 0d;
	        		   		 
	        		   	
	        		   		 ReportInfo newItem9;
	        		   		 newItem9 = new ReportInfo();
	        		   		 newItem9.date = reportItem[0];
	        		   		 newItem9.daily = "\n";
	        		   		 newItem9.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem10 ;
	        		   		 newItem10 = new ReportInfo();
	        		   		 newItem10.date = reportItem[0];
	        		   		 newItem10.daily = "\n";
	        		   		 newItem10.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem11 ;
	        		   		 newItem11 = new ReportInfo();
	        		   		 newItem11.date = reportItem[0];
	        		   		 newItem11.daily = "\n";
	        		   		 newItem11.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem12 ;
	        		   		 newItem12 = new ReportInfo();
	        		   		 newItem12.date = reportItem[0];
	        		   		 newItem12.daily = "\n";
	        		   		 newItem12.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem13 ;
	        		   		 newItem13 = new ReportInfo();
	        		   		 newItem13.date = reportItem[0];
	        		   		 newItem13.daily = "\n";
	        		   		 newItem13.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem14 ;
	        		   		 newItem14 = new ReportInfo();
	        		   		 newItem14.date = reportItem[0];
	        		   		 newItem14.daily = "\n";
	        		   		 newItem14.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem15 ;
	        		   		 newItem15 = new ReportInfo();
	        		   		 newItem15.date = reportItem[0];
	        		   		 newItem15.daily = "\n";
	        		   		 newItem15.total = 0d;
	        		   		 
	        		   		 ReportInfo newItem16 ;
	        		   		 newItem16 = new ReportInfo();
	        		   		 newItem16.date = reportItem[0];
	        		   		 newItem16.daily = "\n";
	        		   		 newItem16.total = 0d;
	        		   		
	        		   		 
	        		   		 
	        		   		 // The append order does not matter for indexing, because each list
	        		   		 // gains exactly one entry here, so the new slot sits at index
	        		   		 // dateCount in all of them.
	        		   		 cash.add(newItem);
	        		   		 credit.add(newItem1);
	        		   		 check.add(newItem2);
	        		   		 refund.add(newItem3);
	        		   		 gc.add(newItem4);
	        		   		 gcPurchased.add(newItem5);
	        		   		 refundCash.add(newItem6);
	        		    	 checkChange.add(newItem7);
	        		    	 refundCheck.add(newItem8);
	        		    	 voids.add(newItem9);
	        		    	 bookBuck.add(newItem10);
	        		    	 tax.add(newItem11);
	        		    	 refundTax.add(newItem12);
	        		    	 gcRefund.add(newItem13);
	        		    	 donation.add(newItem14);
	        		    	 du.add(newItem15);
	        		    	 freebie.add(newItem16);
	        		    
	        		   		 // Updated only after the slots exist, so the next line with this date
	        		   		 // takes the same-date branch and finds its slot at dateCount.
	        		   		 previousDate = reportItem[0];
	        		   		 System.out.println("new date and previousDate = " + previousDate);
	        		   		System.out.println("new date and reportItem[2] = " + reportItem[2]);             
	        		   		 
	        		   		 // The line that opened the day is booked into the fresh slot here,
	        		   		 // using the same labels and sums as the same-date branch.
	        		   		 if(reportItem[2].equals("cash"))
	        		   		 {   System.out.println("found cash");
	        		   			 Log.v("in cash!=",Integer.toString(dateCount)); 
		        		   		 cash.get(dateCount).daily  = cash.get(dateCount).daily.concat("Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
			        		     cash.get(dateCount).total  = cash.get(dateCount).total + Double.parseDouble(reportItem[1]);
			
	        		   		 }
	        		   		 
	        		   		 else if(reportItem[2].equals("credit"))
	        		   		 {   System.out.println("found credit");
		        		   		 credit.get(dateCount).daily  = credit.get(dateCount).daily.concat("Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
			        		     credit.get(dateCount).total  = credit.get(dateCount).total + Double.parseDouble(reportItem[1]);
			
	        		   		 }
	        		   		  
	        		   		 else if(reportItem[2].equals("check"))
	        		   		 {   System.out.println("found check");
		        		   		 check.get(dateCount).daily  = check.get(dateCount).daily.concat("Check").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
			        		     check.get(dateCount).total  = check.get(dateCount).total + Double.parseDouble(reportItem[1]);
			
	        		   		 }
	        		   		 else if(reportItem[2].equals("refund"))
	        		   		 {   System.out.println("found refund");
		        		   		 
		        		   		 refund.get(dateCount).daily  = refund.get(dateCount).daily.concat("Refund-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
			        		     refund.get(dateCount).total  = refund.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		
	        		   		 }
	        		   		 else if(reportItem[2].equals("GC"))
	        		   		 {   System.out.println("found GC");
		        		   		 
		        		   		 gc.get(dateCount).daily  = gc.get(dateCount).daily.concat("GC-Redeemed").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
			        		     gc.get(dateCount).total  = gc.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		
	        		   		 }
	        		   		 else if(reportItem[2].equals("refund-cash"))
	        		   		 {   System.out.println("found refund-cash");
		        		   		 
		        		   		 refundCash.get(dateCount).daily  = refundCash.get(dateCount).daily.concat("Refund-Cash").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
			        		     refundCash.get(dateCount).total  = refundCash.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		 
	        		   		 }
	        		   		 
	        		   		else if(reportItem[2].equals("checkchange"))
	        		   		 {   System.out.println("found checkchange");
		        		   		 
		        		   		 checkChange.get(dateCount).daily  = checkChange.get(dateCount).daily.concat("Change-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
			        		     checkChange.get(dateCount).total  = checkChange.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		 
	        		   		 }
	        		   		 
	        		   		 else if(reportItem[2].equals("refund-check"))
	        		   		 {   System.out.println("found refund-check");
		        		   		 
		        		   		 refundCheck.get(dateCount).daily  = refundCheck.get(dateCount).daily.concat("Refund-Checks").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
			        		     refundCheck.get(dateCount).total  = refundCheck.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		 
	        		   		 }
	        		   		else if(reportItem[2].equals("void"))
	        		   		 {   System.out.println("found void");
		        		   		 
		        		   		 voids.get(dateCount).daily  = voids.get(dateCount).daily.concat("Void-Credit").concat(spaces).concat("$").concat(reportItem[1]).concat("\n");
			        		     voids.get(dateCount).total  = voids.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		 
	        		   		 }
	        		   		 else if(reportItem[2].equals("GC-purchased"))
	        		   		 {   System.out.println("found GC-purchased");
		        		   		 
		        		   		gcPurchased.get(dateCount).daily  = gcPurchased.get(dateCount).daily.concat("GC-Purchased ").concat("$").concat(reportItem[1]).concat("\n");
			        		     gcPurchased.get(dateCount).total  = gcPurchased.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		
	        		   		 }
	        		   		 else if(reportItem[2].equals("BB"))
	        		   		 {   System.out.println("found BB");
		        		   		 
		        		   		bookBuck.get(dateCount).daily  = bookBuck.get(dateCount).daily.concat("Book Bucks Used ").concat("$5.00").concat("\n");
			        		    bookBuck.get(dateCount).total  = bookBuck.get(dateCount).total +  5.00;
		        		   		
	        		   		 }
	        		   		 else if(reportItem[2].equals("tax"))
	        		   		 {   System.out.println("found tax");
		        		   		 
		        		   		tax.get(dateCount).daily  = tax.get(dateCount).daily.concat("Tax ").concat("$").concat(reportItem[1]).concat("\n");
			        		    tax.get(dateCount).total  = tax.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		
	        		   		 }
	        		   		 else if(reportItem[2].equals("refund-tax"))
	        		   		 {   System.out.println("found refund-tax");
		        		   		 
		        		   		refundTax.get(dateCount).daily  = refundTax.get(dateCount).daily.concat("Refund-Tax ").concat("$").concat(reportItem[1]).concat("\n");
			        		    refundTax.get(dateCount).total  = refundTax.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		
	        		   		 }
	        		   		 else if(reportItem[2].equals("gcrefund"))
	        		   		 {   System.out.println("found gcrefund");
		        		   		 
		        		   		gcRefund.get(dateCount).daily  = gcRefund.get(dateCount).daily.concat("Refund-GiftCertificate ").concat("$").concat(reportItem[1]).concat("\n");
			        		    gcRefund.get(dateCount).total  = gcRefund.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		
	        		   		 }
	        		   		 else if(reportItem[2].equals("Donation"))
	        		   		 {   System.out.println("found Donation");
		        		   		 
		        		   		donation.get(dateCount).daily  = donation.get(dateCount).daily.concat("Donation Made ").concat("$").concat(reportItem[1]).concat("\n");
			        		    donation.get(dateCount).total  = donation.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		
	        		   		 }
	        		   		 else if(reportItem[2].equals("DU"))
	        		   		 {   System.out.println("found DU");
		        		   		 
		        		   		du.get(dateCount).daily  = du.get(dateCount).daily.concat("Donation Used ").concat("$").concat(reportItem[1]).concat("\n");
			        		    du.get(dateCount).total  = du.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		
	        		   		 }
	        		   		 else if(reportItem[2].equals("FB"))
	        		   		 {   System.out.println("found FB");
		        		   		 
		        		   		freebie.get(dateCount).daily  = freebie.get(dateCount).daily.concat("Total Free Books ").concat("$").concat(reportItem[1]).concat("\n");
			        		    freebie.get(dateCount).total  = freebie.get(dateCount).total +  Double.parseDouble(reportItem[1]);
		        		   		
	        		   		 }
	        		  
	        		   		 
	        		   		 
	        		   	}		        		   	
	        		   	
	        	   } //end while 
	        	   
          			// Runs only when the whole log was read without an exception. An IOException
          			// skips these closes and jumps straight to the catch.
          			isr2.close();
          		    br2.close();
          		    fis2.close();	
	           }
	           else
	           {
	        	   Log.v("ERROR! ","Error opening reportsfile-- fis2 == null");
	        	   noFileFoundFlag = 1;
	           }
		  
		  }
	     catch (IOException e) 
	     {  
     		   // Covers both a missing log file and a read failure. In either case no report is
     		   // written.
     		   Log.v("ERROR!","Couldn't read reportsfile.txt.  Probably file does not exist because there are no transactions.");
     		   e.printStackTrace();
     		  noFileFoundFlag = 1;
		 }  
	     
	     
	     // A file without lines leaves the sentinel: no day to report, as with no file.
	     if (dateCount == 99999) {noFileFoundFlag = 1;}
	     // Runs when the log opened and held at least one line, so dateCount is at least 0 and
	     // every list has a slot 0.
	     if (noFileFoundFlag !=1)
	     {
	     
	     Log.v("EOFReports","new code");	         
	  	        
	      
	     
	       
	         // Every list's slot i carries the same date, so the cash list alone supplies one date
	         // per day, in log order.
	         i = 0 ;
	         while (i<=dateCount)
     		 {  
	        	 Log.v("EOFReports","in for loop");	 
     			newDateArray.add(cash.get(i).date);
     			
     			i = i + 1;
     		 }
	         
	         
          System.out.println("newDateArray size = " + newDateArray.size());
          System.out.println("cash.get(0).daily = " + cash.get(0).daily );
          System.out.println("refundcash.get(0).daily = " + refundCash.get(0).daily );
          System.out.println("check.get(0).daily = " + check.get(0).daily );
          System.out.println("refundCheck.get(0).daily = " + refundCheck.get(0).daily );
          System.out.println("checkChange.get(0).daily = " + checkChange.get(0).daily );
          System.out.println("credit.get(0).daily = " + credit.get(0).daily );
          

          
          //DEALS WITH DAILY TRANSACTION ITEMIZATION 
          
	         pindex = 4;
	         // Header lines go in slots 1 to 3 and body lines start at 4. Slot 0 gets a
	         // placeholder because the write loop starts at index 1.
	         printArray2[0] = " ";
	         printArray2[1] = uniqueAddress_3.concat(" Itemized Daily Report\n");
		         printArray2[2] = "Sample Reading Events\n";
		        printArray2[3] = schoolName_3.concat(" - ").concat(fullSchoolName_3).concat("\n\n");
		        Log.v("EOFReports","Itemized printArray2[1] = " + printArray2[1]);
		        Log.v("EOFReports","Itemized printArray2[2] = " + printArray2[2]);
		        Log.v("EOFReports","Itemized printArray2[3] = " + printArray2[3]);
		        
	        	        
	        Log.v("EOFReports","Itemized newDateArray.size() = " + newDateArray.size());
	        Log.v("EOFReports"," Itemized dateCount = " + dateCount);
            //one pass per date
	         
	         String [] reportItem ;
	         
	         i = 0;
	         // One pass per day, emitting categories in a fixed order: cash, refund-cash, check,
	         // refund-check, check change, credit, credit refund, void, refund-tax, GC purchased,
	         // GC redeemed, GC refund, book bucks, donations made, donations used, free books. The
	         // tax list is not itemized in this pass.
	         while (i<=dateCount)
     		 {    
	        	 System.out.println("Itemized and i = " + i);         
	   		     // String.split keeps the empty piece before a leading "\n" and drops trailing
	   		     // empty pieces. "\nCash  $10.00\n" gives ["", "Cash  $10.00"], which prints a
	   		     // date-only line and then the entry. An untouched "\n" gives an empty array, so a
	   		     // category with no entries prints nothing.
	   		     reportItem = cash.get(i).daily.split("\n");
	    		 System.out.println("cash.daily line before split = " + cash.get(i).daily );
	    		 
	    			
		    		 for(String currentItem:reportItem)
		    		     {
		    				 System.out.println("cash loop and currentItem = " + currentItem); 
		    				 // Each itemized line is the day's date, two spaces, then the entry
		    				 // text, for example "D  Cash  $10.00\n" for date D.
		    				 printArray2[pindex] = cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
		    				 pindex = pindex + 1;
		    			 }
		    			 
		    		 System.out.println("finished itemized cash and pindex = " + pindex); 
		    		 
		    		 
		    		 reportItem = refundCash.get(i).daily.split("\n");
		    		 System.out.println("refund cash.daily line before split = " + refundCash.get(i).daily );
		    		
		    		    		 
		    		 for(String currentItem:reportItem)
		    		     {
		    				 System.out.println("refund cash loop and currentItem = " + currentItem); 
		    				 // The cash slot's date labels the refund-cash lines as well; it is
		    				 // the same date, since every list's slot i was created with the same
		    				 // value.
		    				 printArray2[pindex] = cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
		    				 pindex = pindex + 1;
		    			 }
		    			 
		    		 System.out.println("finished itemized refund-cash and pindex = " + pindex); 
		    		 
		    		 
		    		 reportItem = check.get(i).daily.split("\n");
		    		    		
		    		 for(String currentItem:reportItem)
		    		     {
		    				
		    				 printArray2[pindex] = cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
		    				 pindex = pindex + 1;
		    			 }
		    			
		    		    		
		    		 reportItem = refundCheck.get(i).daily.split("\n");
		    		    		
		    		 for(String currentItem:reportItem)
		    		     {
		    				
		    				 printArray2[pindex] = cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
		    				 pindex = pindex + 1;
		    			 }
		    		 
		    		
			reportItem = checkChange.get(i).daily.split("\n");
		    		    		
		    		 for(String currentItem:reportItem)
		    		     {
		    				
		    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
		    				 pindex = pindex + 1;
		    			 }
		    			
		    		 
			reportItem = credit.get(i).daily.split("\n");
		   		    		
		   		 for(String currentItem:reportItem)
		   		     {
		   				
		   				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
		   				 pindex = pindex + 1;
		   			 }
		   		 
		   		reportItem = refund.get(i).daily.split("\n");
	    		    		
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }	    			
	    		 
	    		 reportItem = voids.get(i).daily.split("\n");
	    		 
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }	    			
		    		 
	    		 
	    		 reportItem = refundTax.get(i).daily.split("\n");
	    		 
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }
	    		 
	    		 reportItem = gcPurchased.get(i).daily.split("\n");
	    		 
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }
	    		 
	    		 reportItem = gc.get(i).daily.split("\n");
	    		 
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }
	    		 
	    		 reportItem = gcRefund.get(i).daily.split("\n");
	    		 
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }
	    		 
	    		 reportItem = bookBuck.get(i).daily.split("\n");
	    		 
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }

	    		 
	    		 reportItem = donation.get(i).daily.split("\n");
	    		 
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }
	    		 
	    		 reportItem = du.get(i).daily.split("\n");
	    		 
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }
	    		 
	    		 reportItem = freebie.get(i).daily.split("\n");
	    		 
	    		 for(String currentItem:reportItem)
	    		     {
	    				
	    				 printArray2[pindex] =cash.get(i).date.concat(spaces2).concat(currentItem).concat("\n");
	    				 pindex = pindex + 1;
	    			 }

	    		 	    			 
	    		 // A blank gap after each day's block. pindex then points at the next free slot.
	    		 printArray2[pindex] = "\n\n";
                 pindex = pindex + 1;
     				 
                 
                 i = i + 1;
              } //end of while  (i<=dateCount) for every date
	       
	         
	         try
		      {
		    	  System.out.println("writing itemized file and pindex = " + pindex); 
   			      // MODE_PRIVATE replaces any existing file of this name, so the file holds only
   			      // this run's report.
   			      FileOutputStream fos = openFileOutput(itemizedFileName_3, Context.MODE_PRIVATE);
                  
		          // Writes slots 1 up to pindex - 1, which is the header and all body lines. Slot
		          // 0 is skipped.
		          i = 1;
		          while (i < pindex)
	   		      {
		        	  fos.write(printArray2[i].getBytes());  
	   		          i = i+1;
		          }
	   	    
		          fos.close();
		          // RESULT_OK reaches the caller through setResult in finish(). The summary write
		          // below can only set 99, so the result stays RESULT_OK only when the itemized
		          // write succeeded and the summary write did not fail.
		          returnCode = RESULT_OK;
			  }
		      catch(Exception e)
		      {
		    	  Log.v("EOFReports2","error opening itemized output file");
		      // A failed itemized write leaves the result at 99, whatever the summary write does
		      // afterwards.
		      returnCode = 99;
		      }
         
	         
	         
	          //DEALS WITH DAILY TRANSACTION SUMMARY TOTALS
	         
	         
	         pindex = 4;
	         // The summary reuses the same buffer from index 4 and overwrites itemized lines.
	         // Older lines past the new pindex stay in the array but are not written, because the
	         // write loop stops at pindex.
	         printArray2[0] = " ";
	     	printArray2[1] = uniqueAddress_3.concat(" Daily Summary Totals\n");
	     	printArray2[2] = "Sample Reading Events\n";
	     	printArray2[3] = schoolName_3.concat(" - ").concat(fullSchoolName_3).concat("\n\n");
	     	Log.v("EOFReports","summary printArray2[1] = " + printArray2[1]);
	     	Log.v("EOFReports","summary printArray2[2] = " + printArray2[2]);
	     	Log.v("EOFReports","summary printArray2[3] = " + printArray2[3]);
	         i = 0;
	         
	         
	      // Runs dateCount + 1 times, the size of newDateArray, and uses the same day index i in
	      // every list.
	      while (i < newDateArray.size())
	      {
		        
		    	// Check change counts as money going out. Example: refund-cash 10, check change 5
		    	// and no other refunds give totalRefunds 15.
		    	totalRefunds = refundCash.get(i).total + refundCheck.get(i).total + refund.get(i).total + voids.get(i).total + checkChange.get(i).total;
		        totalIncome = cash.get(i).total + check.get(i).total + credit.get(i).total;
		        Log.v("EOFReports","totalRefunds = $" + totalRefunds);
		        Log.v("EOFReports","totalIncome = $" +  totalIncome);
	
		      printArray2[pindex] = cash.get(i).date.concat("\n");
	    	  printArray2[pindex + 1] = spaces2.concat("Cash =$").concat(String.format("%.2f",cash.get(i).total)).concat("\n");
	    	  printArray2[pindex + 2] = spaces2.concat("Refunds - Cash=$").concat(String.format("%.2f",refundCash.get(i).total)).concat("\n");
	    	  // Net cash deducts both cash refunds and change given for checks. Example: cash 100,
	    	  // refund-cash 10, check change 5 gives "85.00".
	    	  printArray2[pindex + 3] = spaces2.concat("NET CASH=$").concat(String.format("%.2f", (cash.get(i).total - refundCash.get(i).total - checkChange.get(i).total ) )).concat("\n\n");

	      	  printArray2[pindex + 4] = spaces2.concat("Check =$").concat(String.format("%.2f",check.get(i).total)).concat("\n");
	      	  printArray2[pindex + 5] = spaces2.concat("Refunds - Checks=$").concat(String.format("%.2f",refundCheck.get(i).total)).concat("\n");
	    	  printArray2[pindex + 6] = spaces2.concat("Change Given - Checks=$").concat(String.format("%.2f",checkChange.get(i).total)).concat("\n");
	      	  // Check change is taken out of net cash above, not here, so net checks is checks
	      	  // minus check refunds only.
	      	  printArray2[pindex + 7] = spaces2.concat("NET CHECKS=$").concat(String.format("%.2f", (check.get(i).total - refundCheck.get(i).total ))).concat("\n\n");

	      	  printArray2[pindex + 8] = spaces2.concat("Credit=$").concat(String.format("%.2f",credit.get(i).total)).concat("\n");
	      	  printArray2[pindex + 9] = spaces2.concat("Refunds-Credit=$").concat(String.format("%.2f",refund.get(i).total)).concat("\n");
	      	  printArray2[pindex + 10] = spaces2.concat("Void-Credit=$").concat(String.format("%.2f",voids.get(i).total)).concat("\n");
	      	  printArray2[pindex + 11] = spaces2.concat("NET CREDIT=$").concat(String.format("%.2f", (credit.get(i).total - refund.get(i).total - voids.get(i).total) )).concat("\n\n");

	      	  // Example: cash 100 + check 50 + credit 30 = 180 income, less 15 refunds, gives
	      	  // 165.00. With tax 8 and refund-tax 1 the next line shows 165 − 7 = 158.00 and Total
	      	  // Tax shows 7.00.
	      	  printArray2[pindex + 12] = spaces2.concat("Net Revenue w/ Tax=$").concat(String.format("%.2f",(totalIncome-totalRefunds))).concat("\n");
	      	  printArray2[pindex + 13] = spaces2.concat("Net Revenue w/o Tax=$").concat(String.format("%.2f",(totalIncome-totalRefunds-(tax.get(i).total-refundTax.get(i).total)))).concat("\n");
	      	  printArray2[pindex + 14] = spaces2.concat("Total Tax=$").concat(String.format("%.2f",tax.get(i).total - refundTax.get(i).total)).concat("\n");

	      	  printArray2[pindex + 15] = spaces2.concat("GC Purchased=$").concat(String.format("%.2f",gcPurchased.get(i).total)).concat("\n");
	      	  printArray2[pindex + 16] = spaces2.concat("GC Redeemed=$").concat(String.format("%.2f",gc.get(i).total)).concat("\n");
	      	  printArray2[pindex + 17] = spaces2.concat("Refund-GC=$").concat(String.format("%.2f",gcRefund.get(i).total)).concat("\n");

	      	  printArray2[pindex + 18] = spaces2.concat("Book Bucks Redeemed=$").concat(String.format("%.2f",bookBuck.get(i).total)).concat("\n");
	      	  printArray2[pindex + 19] = spaces2.concat("Donations Made=$").concat(String.format("%.2f",donation.get(i).total)).concat("\n");
	      	  
	      	  // The flag is read from MainActivity. When it is 1 a free-books line is added, so a
	      	  // day block takes 23 slots; otherwise it takes 22. The pindex step must match the
	      	  // number of slots filled, or lines are skipped or overwritten.
	      	  if(MainActivity.isBogo == 1)
	  	      {
	      		printArray2[pindex + 20] = spaces2.concat("Donations Used=$").concat(String.format("%.2f",du.get(i).total)).concat("\n");
	      	    printArray2[pindex + 21] = spaces2.concat("Free Books=$").concat(String.format("%.2f",freebie.get(i).total)).concat("\n\n\n");
  	            printArray2[pindex + 22] = "   \n";
       	        pindex = pindex + 23; 		
  	    	  }
  	    	  else
  	    	  {printArray2[pindex + 20] = spaces2.concat("Donations Used=$").concat(String.format("%.2f",du.get(i).total)).concat("\n\n\n");	
    	        printArray2[pindex + 21] = "   \n";
     	        pindex = pindex + 22;
  	    	  }
    	    	  	      	  
	      	  
	      	// The grand totals add up raw category totals. The nets printed after the loop are
	      	// recomputed from these sums, not added up from the per-day nets.
	      	cashGrandTotal = cashGrandTotal + cash.get(i).total; 
	        creditGrandTotal = creditGrandTotal + credit.get(i).total ;
	        checkGrandTotal = checkGrandTotal +  check.get(i).total ;
	        refundGrandTotal = refundGrandTotal + refund.get(i).total;
	        gcGrandTotal = gcGrandTotal + gc.get(i).total;
	        gcPurchasedGrandTotal = gcPurchasedGrandTotal + gcPurchased.get(i).total;
	        refundCashGrandTotal= refundCashGrandTotal + refundCash.get(i).total;
	        checkChangeGrandTotal =checkChangeGrandTotal  + checkChange.get(i).total ;
	        refundCheckGrandTotal = refundCheckGrandTotal + refundCheck.get(i).total ;
	        voidGrandTotal= voidGrandTotal  + voids.get(i).total ;
	        bookBuckGrandTotal = bookBuckGrandTotal + bookBuck.get(i).total;
	        taxGrandTotal= taxGrandTotal  + tax.get(i).total;
	        refundTaxGrandTotal = refundTaxGrandTotal  + refundTax.get(i).total;
	        gcRefundGrandTotal = gcRefundGrandTotal + gcRefund.get(i).total;
	        donationGrandTotal= donationGrandTotal  + donation.get(i).total;
	        duGrandTotal= duGrandTotal  + du.get(i).total;
	        freebieGrandTotal= freebieGrandTotal + freebie.get(i).total;
	        
	        
	        Log.v("CreditGrandTotal=",Double.toString(creditGrandTotal));
	        Log.v("RefundGrandTotal=",Double.toString(refundGrandTotal));
	        Log.v("gcGrandTotal=",Double.toString(gcGrandTotal));
	        Log.v("refundCashGrandTotal=",Double.toString(refundCashGrandTotal));
	        Log.v("refundCheckGrandTotal=",Double.toString(refundCheckGrandTotal));
	        Log.v("checkChangeGrandTotal=",Double.toString(checkChangeGrandTotal));
	        Log.v("voidGrandTotal=",Double.toString(voidGrandTotal));
	        Log.v("gcPurchasedGrandTotal=",Double.toString(gcPurchasedGrandTotal));
	        Log.v("bookBuckGrandTotal=",Double.toString(bookBuckGrandTotal));
	        Log.v("taxGrandTotal=",Double.toString(taxGrandTotal));
	        Log.v("refundTaxGrandTotal=",Double.toString(refundTaxGrandTotal));
	        Log.v("gcRefundGrandTotal=",Double.toString(gcRefundGrandTotal));
	        Log.v("donationGrandTotal=",Double.toString(donationGrandTotal));
	        Log.v("duGrandTotal=",Double.toString(duGrandTotal));
	        Log.v("freebieGrandTotal=",Double.toString(freebieGrandTotal));
	        
	        i = i+1;
	     } //end while i<date size
	      
	      //GRAND TOTALS
	      
	      
	    	totalRefunds =  refundCashGrandTotal + refundCheckGrandTotal +checkChangeGrandTotal + refundGrandTotal + voidGrandTotal;
	        // The same income and refund formulas as the per-day block, applied to the grand sums,
	        // so the grand nets equal the sum of the daily nets.
	        totalIncome = cashGrandTotal + checkGrandTotal + creditGrandTotal;
	        Log.v("EOFReports","grand total totalRefunds = $" + totalRefunds);
	        Log.v("EOFReports","grand total totalIncome = $" +  totalIncome);
	      
	        // The heading takes one slot and pindex moves past it, so the offsets below start on
	        // the next line.
	        printArray2[pindex] =  "GRAND TOTALS FOR DATES ABOVE\n";
	        pindex = pindex + 1;
	      printArray2[pindex] = "Cash Total=$".concat(String.format("%.2f",cashGrandTotal)).concat("\n") ;
    	  printArray2[pindex + 1] = "Refund - Cash Total=$".concat(String.format("%.2f",refundCashGrandTotal)).concat("\n");
    	  printArray2[pindex + 2] = "NET CASH TOTAL=$".concat(String.format("%.2f", (cashGrandTotal - refundCashGrandTotal - checkChangeGrandTotal)   ) ).concat("\n");

      	  printArray2[pindex + 3] = "Check Total=$".concat(String.format("%.2f",checkGrandTotal)).concat("\n");
      	  printArray2[pindex + 4] = "Refund - Checks Total=$".concat(String.format("%.2f",refundCheckGrandTotal)).concat("\n");
    	  printArray2[pindex + 5] = "Change - Checks Total=$".concat(String.format("%.2f",checkChangeGrandTotal)).concat("\n");
    	  printArray2[pindex + 6] = "NET CHECKS TOTAL=$".concat(String.format("%.2f", (checkGrandTotal - refundCheckGrandTotal)  ) ).concat("\n");

      	  printArray2[pindex + 7] = "Credit Total=$".concat(String.format("%.2f",creditGrandTotal)).concat("\n");
      	  printArray2[pindex + 8] = "Refund - Credit Total=$".concat(String.format("%.2f",refundGrandTotal)).concat("\n");
      	  printArray2[pindex + 9] = "Void - Credit Total=$".concat(String.format("%.2f",voidGrandTotal)).concat("\n");
      	  printArray2[pindex + 10] = "NET CREDIT TOTAL=$".concat(String.format("%.2f", (creditGrandTotal - refundGrandTotal -voidGrandTotal)  ) ).concat("\n");

      	  printArray2[pindex + 11] = "Net Revenue Total w/ Tax=$".concat(String.format("%.2f",(totalIncome - totalRefunds) ).concat("\n") );
      	  printArray2[pindex + 12] = "Net Revenue Total w/o Tax=$".concat(String.format("%.2f",(totalIncome-totalRefunds) - (taxGrandTotal - refundTaxGrandTotal) )).concat("\n");
      	  printArray2[pindex + 13] = "Tax Total=$".concat(String.format("%.2f", (taxGrandTotal - refundTaxGrandTotal) )).concat("\n");

      	  printArray2[pindex + 14] = "GC Purchased Total=$".concat(String.format("%.2f",gcPurchasedGrandTotal)).concat("\n");
      	  printArray2[pindex + 15] = "GC Redeemed Total=$".concat(String.format("%.2f",gcGrandTotal)).concat("\n"  ) ;
      	  printArray2[pindex + 16] = "Refund-GC Total=$".concat(String.format("%.2f",gcRefundGrandTotal)).concat("\n" );

      	  printArray2[pindex + 17] = "Book Bucks Redeemed Total=$".concat(String.format("%.2f",bookBuckGrandTotal)).concat("\n" ); 
      	  printArray2[pindex + 18] = "Donations Made Total=$".concat(String.format("%.2f",donationGrandTotal)).concat("\n"   );
      	  
      	  // When the flag is 1, the extra free-books line makes this block 22 slots, otherwise 21;
      	  // the pindex step must match.
      	  if(MainActivity.isBogo == 1)
  	      {
      		  printArray2[pindex + 19] = "Donations Used Total=$".concat(String.format("%.2f",duGrandTotal)).concat("\n" ); 
      		  printArray2[pindex + 20] = "Free Books Total=$".concat(String.format("%.2f",freebieGrandTotal)).concat("\n\n\n\n\n");
      		 printArray2[pindex + 21] = "   \n";
      	    pindex = pindex + 22; 
  	    	  }
  	    	  else
  	    	  {
  	    		 printArray2[pindex + 19] = "Donations Used Total=$".concat(String.format("%.2f",duGrandTotal)).concat("\n\n\n\n\n"); 	
    	        printArray2[pindex + 20] = "   \n";
     	        pindex = pindex + 21;
  	    	  }
      	  

      	  
     
		    try
			{
		    System.out.println("writing summary file and pindex = " + pindex); 
			// Also opened with MODE_PRIVATE, so it replaces any earlier summary file. A failure
			// here sets the result to 99 even after a successful itemized write.
			FileOutputStream fos = openFileOutput(summaryFileName_3, Context.MODE_PRIVATE);
         
			  i = 1;
			  while (i < pindex)
		      {
				fos.write(printArray2[i].getBytes());    
		        i = i+1;
			  }
	    
			  fos.close();
			  
			}
		    catch(Exception e)
		    {
		    	Log.v("EOFReports2","error opening summary output file");
		        returnCode = 99;
		    }
             // Goes through the overridden finish, which sets the result and clears the shared
             // lists.
             this.finish();
	     }
	     else
	     {
	    	System.out.println("EOFReports -- noFileFoundFlag == 1 so no reports file found");
	    	// The toast uses the application context, so it is not tied to this activity, which
	    	// finishes on the next line.
	    	alertMessage("No data for reports found."); 
	    	returnCode = 99;
	    	this.finish();
	     }
		
    }  // end onCreate
   
    
     /**
      * Shows a long toast with enlarged text. It takes the toast's view as a LinearLayout and
      * treats its first child as the message TextView before setting the size to 50.
      */
     public void alertMessage(String Message)
     {
         Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
         LinearLayout group = (LinearLayout) toast.getView();
         TextView messageTextView = (TextView) group.getChildAt(0);
         messageTextView.setTextSize(50);
         toast.show();
     }
    
  @Override
  public boolean onCreateOptionsMenu(Menu menu) 
  {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.main, menu);
     
      return true;
    }
    
    /**
     * Returning true reports every menu selection as handled, and the only action is a log entry.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	Log.v("Toast","In report selection toast..");
    	return true;
    }
    

    
	/**
	 * Sets the result from returnCode before super.finish so the caller receives it. It then
	 * empties the static lists, which would otherwise keep this run's days into the next launch
	 * and leave slot 0 holding old data. dateCount goes back to the 99999 marker.
	 */
	public void finish()
	{
		Log.v("debug","finish****************************************");
    
    setResult(returnCode);
    
    newDateArray.clear();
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
 	
 	dateCount = 99999;
 
	super.finish();
	}		
	
} //end class
