/*
 * Acts as the book fair chair's menu. It loads settings from the launching intent into static
 * fields, and each button either finishes at once with a task code or opens a child screen with a
 * bundle built from those fields. When a child returns, onActivityResult copies its results into
 * the same fields, sets methodFlag to say which task ran, and finishes. The overridden finish() is
 * the one exit path: it packs every shared field into the result intent, so the caller reads the
 * outcome from methodFlag and the result code.
 */
package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class BookFairChairDuties extends Activity {
	
	// initialize request task constants (pick any value as long as it is unique)
	private static final int REQUEST_SETUP = 4444;
	/**
	 * onActivityResult branches on these codes. A result with any other code is only logged and
	 * leaves this screen open.
	 */
	private static final int REQUEST_REPORT = 8888;
    private static final int REQUEST_REORDER = 9999;
    private static final int REQUEST_END_OF_FAIR = 1212;
    private static final int REQUEST_EOF_REPORT = 8778;
	
    // setup the return variables that will be sent back to the calling activity
	static String assetsFileName_2;
	/**
	 * Like the other static fields here, this keeps its value across launches of this screen in
	 * the same process. onCreate reloads most of them from the intent, but this array, sendMail_2
	 * and reorderArraySize_2 are set only by child results, so otherwise they carry over or stay
	 * null/0.
	 */
	public static String[] asyncArray_2;
	static Double discount_2;
	static String creditCardEnabledFlag_2;
	static String eofBooksFileName_2;
	static String eofCalcsFileName_2;
	static int index_2;
	static String itemizedFileName_2;
	/**
	 * Tells the caller which task ran: 1 all-days report, 2 tax button, 3 setup, 4 reorders, 5 end
	 * of fair, 6 coming-soon button, 7 today's report, 10 data dump. onCreate resets it to 0, and
	 * 0 is what a finish without any choice reports.
	 */
	static int methodFlag;
	static String newReorderFileName_2;
	static int numberOfReceipts_2;
	/**
	 * On an all-days report this is replaced by the array ReportSelection returns. Otherwise
	 * finish() sends the 6000-slot array made in onCreate, where only slot 0 is set.
	 */
	public static String[] printArray_2; 
	static int printBooksWithProfitsFlag_2 = 0;   
	/**
	 * 0 means summary, 1 itemized, 2 today's display. It is sent to ReportSelection and returned
	 * to the caller as itemizedPrintFlag.
	 */
	static int printFlag;
	static int reorderArraySize_2;
	static String reorderFileName_2;
	static String reportsFileName_2;	
	static String schoolName_2;
	static String fullSchoolName_2;
	static int sendMail_2 = 0;
	static String summaryFileName_2;
	static Double taxrate_2;
	/**
	 * Read again in onActivityResult, after ReportSelection returns, to choose between task code 7
	 * and task code 1.
	 */
	static int todayOnly;
	static String uniqueAddress_2;
	static int updateTaxInfo_2;
	static String urlString_2;
	
	Button  adminButton, eofButton, eof2Button, reorderButton, reportButton,
            todayButton, dataDumpButton, taxButton, offlineButton, comingSoonButton;
	public int goOffline;
	String enteredPW = "wrong";   // holds the password typed into the admin dialog
	/**
	 * finish() sends this as the result code. Failure paths set 99 just before finishing, so every
	 * other exit reports RESULT_OK.
	 */
	int result_code = Activity.RESULT_OK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("BookFairChairDuties", "setup on create");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_fair_chair);
		
		reportButton = (Button) findViewById(R.id.send_report);        
        taxButton = (Button) findViewById(R.id.change_tax_rate);
        adminButton = (Button) findViewById(R.id.administrator);        
        reorderButton = (Button) findViewById(R.id.reorder_list);
        eofButton = (Button) findViewById(R.id.settle_up);
        todayButton = (Button) findViewById(R.id.display_report);
        dataDumpButton = (Button) findViewById(R.id.datadump);
        comingSoonButton = (Button) findViewById(R.id.send_coming_soon);

        // A fresh array on each launch keeps a report array left in the static field by an earlier
        // launch from being sent back.
        printArray_2 = new String[6000];
        printArray_2[0] = "0";
        
		//Read in data from onCreate that was passed-in
        final BookFairChairDuties duties = this;
        
        // Each key is read without a check. A missing string comes back null and a missing number
        // as 0, and these values pass unchanged into the child bundles and the final result.
        Bundle b = getIntent().getExtras();
        reportsFileName_2 = b.getString("reportsFile");
        updateTaxInfo_2 = b.getInt("taxFlag");
        discount_2 = b.getDouble("discountRate");
        creditCardEnabledFlag_2 = b.getString("ccEnabledFlag");
        reorderFileName_2 = b.getString("reorderFileName");
        newReorderFileName_2 = b.getString("newReorderFileName");
        index_2 = b.getInt("index");
        schoolName_2 = b.getString("school");
        fullSchoolName_2 = b.getString("fullSchool");
        uniqueAddress_2 = b.getString("tablet");
        eofBooksFileName_2 = b.getString("eofBooksFileName");
        eofCalcsFileName_2 = b.getString("eofCalcsFileName");
        itemizedFileName_2 = b.getString("iFile");
        summaryFileName_2 = b.getString("sFile");
        taxrate_2 = b.getDouble("taxrate");
        numberOfReceipts_2 = b.getInt("numberOfReceipts");
        urlString_2 = b.getString("url");
        assetsFileName_2 = b.getString("assetsFN");
        // Reset so the end-of-fair choice and task code left in the static fields by a previous
        // launch don't reach this launch's result.
        printBooksWithProfitsFlag_2 = 0;
        methodFlag = 0;
        
        // Summary or detailed report for all days
    	reportButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick (View v) {

				// The positive button gives the itemized report and the negative button the
				// summary. Both start ReportSelection for all days with the same bundle except the
				// flag.
				AlertDialog.Builder dailyReport = new AlertDialog.Builder(BookFairChairDuties.this);
				dailyReport.setTitle("Choose Daily Report");
				dailyReport.setMessage("\n Summary - summary totals for each day \n\n Itemized - lists all receipts for each day \n (** requires a lot of paper **) \n");

				dailyReport.setPositiveButton("Itemized", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.v("Report", "Itemized report........");
						printFlag = 1;	  // itemized report
						todayOnly = 0;    // all days

						Bundle b = new Bundle ();
						b.putString("reportsFile", reportsFileName_2);
						b.putString("uniqueAddr", uniqueAddress_2);
						b.putInt("flag", printFlag);
						b.putString("school", schoolName_2);
						b.putString("fullSchool", fullSchoolName_2);
						b.putInt("todayOnlyFlag", todayOnly);
	        	
						// get report to print based on the day selected
						Intent intent = new Intent(duties, ReportSelection.class);
						intent.putExtras(b);
						// The answer arrives in onActivityResult under REQUEST_REPORT, which reads
						// todayOnly to pick the task code.
						startActivityForResult(intent, REQUEST_REPORT);
					}
				});
				
				dailyReport.setNegativeButton("Summary", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.v("Report", "Summary report........");
						printFlag = 0;	// summary report
						todayOnly = 0;  // all days
						
						Bundle b = new Bundle ();
						b.putString("reportsFile", reportsFileName_2);
						b.putString("uniqueAddr", uniqueAddress_2);
						b.putInt("flag", printFlag);
						b.putString("school", schoolName_2);
						b.putString("fullSchool", fullSchoolName_2);
						b.putInt("todayOnlyFlag", todayOnly);
				
						// get report to print based on the day selected
						Intent intent = new Intent(duties, ReportSelection.class);
						intent.putExtras(b);
						startActivityForResult(intent, REQUEST_REPORT);   
					}
				});
				dailyReport.show();

			}
		});
    	
    	// Only print today's detailed receipts
    	todayButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick (View v) {
	    		Log.v("Report", "display today's report........");
	    		// Uses the same request code as the all-days reports. todayOnly = 1 is what makes
	    		// onActivityResult end with code 7 and leave printArray_2 unchanged.
	    		printFlag = 2;			// display today's report
	    		todayOnly = 1;          // today only
				Bundle b = new Bundle ();
				b.putString("reportsFile", reportsFileName_2);
				b.putString("uniqueAddr", uniqueAddress_2);
				b.putInt("flag", printFlag);
				b.putString("school", schoolName_2);
				b.putString("fullSchool", fullSchoolName_2);
				b.putInt("todayOnlyFlag", todayOnly);
	        	
	        	// get report to print based on the day selected
				Intent intent = new Intent(duties, ReportSelection.class);
				intent.putExtras(b);
				startActivityForResult(intent, REQUEST_REPORT);   
	    		
	    	}
    	});
    	
	    // change the tax rate field
	    taxButton.setOnClickListener(new View.OnClickListener() { 
	    	public void onClick (View v) {
	    		Log.v("taxButton","In taxButton");
	    		// The tax change is left to the caller. This screen returns at once with code 2
	    		// and the settings it was given.
	    		methodFlag = 2;
	    		result_code = Activity.RESULT_OK;
	    		finish();
	    	}
	    });    	
	    
	    // allow access to the administrator setup panel - password protected
    	adminButton.setOnClickListener(new View.OnClickListener() { 
    		public void onClick (View v) {
    			Log.v("kButton","In kButton");

    			final AlertDialog.Builder displayPW = new AlertDialog.Builder(BookFairChairDuties.this);
    			displayPW.setTitle("Password Required");
    			displayPW.setMessage("Please enter the password: ");

    			final EditText userPW = new EditText(BookFairChairDuties.this);
    			userPW.setInputType(InputType.TYPE_CLASS_TEXT);
    			displayPW.setView(userPW);
    			
    			displayPW.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					enteredPW = userPW.getText().toString();
    					Log.v("ENTERED PW----", "password entered");

    					// Compares against a fixed literal. On a match it opens SetUp with the
    					// current settings; otherwise it shows a notice and stays on this screen.
    					if (enteredPW.equals("scan")) {
    						methodFlag = 3;
        			        Bundle setUpBundle = new Bundle ();
        			        setUpBundle.putDouble("taxRate", taxrate_2);
        			        setUpBundle.putString("schoolName", schoolName_2);
        			        setUpBundle.putString("fullSchool", fullSchoolName_2);
        			        setUpBundle.putDouble("discountRate", discount_2);
        			        setUpBundle.putString("ccEnabledFlag", creditCardEnabledFlag_2);
        			        setUpBundle.putInt("updateFileFlag", updateTaxInfo_2);
        			        setUpBundle.putString("unique", uniqueAddress_2);
        			        setUpBundle.putInt("numberOfReceipts", numberOfReceipts_2);
        			        
        			        //re-set new tax and school information => into BookScan
        			        Intent intent = new Intent(duties, SetUp.class);
        			        intent.putExtras(setUpBundle);
        			        startActivityForResult(intent, REQUEST_SETUP);
        			        
    					} else {
    						AlertDialog.Builder incorrectPW = new AlertDialog.Builder(BookFairChairDuties.this);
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
    			displayPW.show();   
    			// show() returns without waiting for input, so this runs before the OK handler,
    			// which reads the text field itself.
    			enteredPW = "wrong";    // reset password, just for safety    			
    		}
    	});
    	
	    // go to HandleReorders.java
	    reorderButton.setOnClickListener(new View.OnClickListener() { 
	    	public void onClick (View v) {
	    		Log.v("reorderButton", "In reorderButton");
	    		Log.v("reorderButton", "index_2 = " + index_2);
	    		Log.v("reorderButton", "reorderFileName_2 = " + reorderFileName_2);
	    		Log.v("reorderButton", "newReorderFileName_2 = " + newReorderFileName_2);

	    		Bundle bundle = new Bundle();
	    		// File names, index and location data pass through unchanged. HandleReorders
	    		// answers with a mail flag and a list size under REQUEST_REORDER.
	    		bundle.putString("reorderFileName", reorderFileName_2);
	    		bundle.putString("newReorderFileName", newReorderFileName_2);
	    		bundle.putInt("index", index_2);
	    		bundle.putString("school", schoolName_2);
	    		bundle.putString("fullSchool", fullSchoolName_2);
	    		bundle.putString("tablet", uniqueAddress_2);
				bundle.putString("url", urlString_2);
				bundle.putString("assetsFN",assetsFileName_2);

	    		Intent intent = new Intent(duties, HandleReorders.class);
	    		intent.putExtras(bundle);
	    		Log.v("reorderButton", "calling handleReorders");
	    		startActivityForResult(intent, REQUEST_REORDER);

	    		// startActivityForResult doesn't block, so this logs right after the launch, not
	    		// after HandleReorders returns.
	    		Log.v("reorderButton", "return from handleReorders");
	    	}
    	});    	    	
	    
	    // go to EndOfFairTotals.java
	    eofButton.setOnClickListener(new View.OnClickListener() { 
	    	public void onClick (View v) {
	    		Log.v("pButton", "In pButton");
	    		Bundle bundle = new Bundle();
	    		// EndOfFairTotals returns a printFlag that becomes printBooksWithProfitsFlag_2,
	    		// which finish() sends back as printFlag.
	    		bundle.putString("eofBooksFileName", eofBooksFileName_2);
	    		bundle.putString("eofCalcsFileName", eofCalcsFileName_2);
	    		bundle.putDouble("taxrate", taxrate_2);
				bundle.putString("url", urlString_2);
				bundle.putString("assetsFN",assetsFileName_2);

	    		Intent intent = new Intent(duties, EndOfFairTotals.class);
	    		intent.putExtras(bundle);
	    		Log.v("eofButton", "calling EndOfFair");
	    		startActivityForResult(intent, REQUEST_END_OF_FAIR);

	    		Log.v("eofButton", "return from EndOfFair");
	    	}
    	});
	    
	    dataDumpButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick (View v) {
	    		Log.v("dataDumpButton","In dataDumpButton");
	    		// methodFlag ends as 10 whether EOFReports returns OK or not, because the result
	    		// branch sets 10 again on success.
	    		methodFlag = 10;
	    		result_code = Activity.RESULT_OK;
	    		
	    		Bundle bcc = new Bundle();
	    		bcc.putString("school", schoolName_2);
	    		bcc.putString("fullSchool", fullSchoolName_2);
	    		bcc.putString("reportsFile", reportsFileName_2);
	    		bcc.putString("uniqueAddr", uniqueAddress_2);
	    		bcc.putString("iFile", itemizedFileName_2);
	    		bcc.putString("sFile", summaryFileName_2);

	    		Intent intent = new Intent(duties, EOFReports.class);
	    		intent.putExtras(bcc);
	    		startActivityForResult(intent, REQUEST_EOF_REPORT);
	    	}
	    });
	    
	    comingSoonButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick (View v) {
	    		Log.v("comingSoonButton","In comingSoonButton");
	    		methodFlag = 6;
	    		result_code = Activity.RESULT_OK;
	    		// Returns to the caller at once with code 6 and no child screen.
	    		finish();
	    	}
	    });		
	}

	public void changeTax () {
		
	}
	
	// this needs to get data from requestReport or setUp
	// and pass that data back to the main program
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch copies the child's results into the static fields, picks methodFlag and
		// finishes. So this screen never stays open after a known child returns, while an unknown
		// request code leaves it open.
		Log.v("BookFairChairDuties", "onactivityresult");

	
		if (requestCode == REQUEST_REPORT) {
			System.out.println("BookFairChairDuties return from ReportSelection and resultCode = " + resultCode);

			if (resultCode == RESULT_OK) {
				// todayOnly was set by whichever report button launched ReportSelection.
				if (todayOnly == 1) {

					// methodFlag = 7 ==> display the receipts on the requested day in the console
					methodFlag = 7;
					result_code = Activity.RESULT_OK;
					finish();
				} else {
					methodFlag = 1;
					Log.v("Return Request", "Return from RequestReport & OK");
	        
					// capture the print array returned from ReportSelection
					printArray_2 = data.getExtras().getStringArray("pArray");
					result_code = Activity.RESULT_OK;
					finish();}
			} else {
				Log.v("BookFairChairDuties", "Problem with REQUEST_REPORT");
				// 99 tells the caller the child did not return OK. methodFlag keeps the value set
				// before the launch: 0 for reports, reorders and end of fair, 3 for setup and 10
				// for the data dump.
				result_code = 99;
				finish();
			}		
		} else if (requestCode == REQUEST_SETUP) {
			//capture data from setup to be used in updating receipts
			if (resultCode == RESULT_OK) {
				Log.v("BookFairChairDuties", "REturn from REQUEST SETUP");
				methodFlag = 3;
				Bundle bSetUp = data.getExtras();
				// SetUp's values override the launch values. finish() sends them back together
				// with SetUp's receipts array.
				taxrate_2 = bSetUp.getDouble("taxRate");
				Log.v("taxrate=", Double.toString(taxrate_2));
				schoolName_2 = bSetUp.getString("schoolName");
				fullSchoolName_2 = bSetUp.getString("fullSchool");
				discount_2 = bSetUp.getDouble("discountRate");
				creditCardEnabledFlag_2 = bSetUp.getString("ccEnabledFlag");
				asyncArray_2 = bSetUp.getStringArray("receipts");
				updateTaxInfo_2 = bSetUp.getInt("updateFileFlag");
				numberOfReceipts_2 = bSetUp.getInt("numberOfReceipts");
				result_code = Activity.RESULT_OK;
	
				finish();
			} else {
				Log.v("ERROR", "Problem with Setup Return");
				result_code = 99;
				finish();
			}
		} else if (requestCode == REQUEST_REORDER) {
			// set up to email reorder list
			if (resultCode == RESULT_OK) {
				methodFlag = 4;
				Bundle bReorder = data.getExtras();
				// The mail flag and list size are only passed on; the caller acts on them under
				// code 4.
				sendMail_2 = bReorder.getInt("reorderMailFlag");
				reorderArraySize_2 = bReorder.getInt("reorderSize");
				Log.v("ReorderReturn", "asyncCount = " + reorderArraySize_2);       	
				Log.v("ReorderReturn", "reorderMail = " + sendMail_2);  
				result_code = Activity.RESULT_OK;
				finish();        	

			} else {
				Log.v("BookFairChairDuties", "Problem with REQUEST_REORDER");
				result_code = 99;
				finish();
			}
		} else if (requestCode == REQUEST_END_OF_FAIR) {
			if (resultCode == RESULT_OK) {
				methodFlag = 5;
				Bundle bEOF = data.getExtras();
				// No result code is set here. It is still RESULT_OK, because only failure paths
				// change it.
				printBooksWithProfitsFlag_2 = bEOF.getInt("printFlag");
				finish();
			} else {
				Log.v("BookFairChairDuties", "Problem with REQUEST_END_OF_FAIR");
				result_code = 99;
				finish();
			}
		} else if (requestCode == REQUEST_EOF_REPORT) {
			if (resultCode == RESULT_OK) {
				methodFlag = 10;
				finish();				
			} else {
				Log.v("BookFairChairDuties", "Problem with REQUEST_EOF_REPORT");
				result_code = 99;
				finish();
			}
		} else {
			Log.v("BookFairChairDuties", "returned with no match");
		}
	}
	
    public void alertMessage (String Message) {
		Log.v("bookfairchair","in alertMessage");
    	// Enlarges the message to text size 50. It assumes the toast's view is a LinearLayout
    	// whose first child is the message TextView.
    	Toast toast = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);

    	LinearLayout linearLayout = (LinearLayout) toast.getView();
    	TextView messageTextView = (TextView) linearLayout.getChildAt(0);
    	messageTextView.setTextSize(50);
    	toast.show();
    }
	
	@Override 
    public void finish() {
		Log.v("debug", "finish");
    	System.out.println("leaving bookfairchairduties and result_code = " + result_code);
        Intent setUpData = new Intent();
        setUpData.putExtra("methodFlag", methodFlag);
        // Fields never filled, such as receipts before any setup, are still put and come back to
        // the caller as null.
        setUpData.putExtra("pArray", printArray_2);
        setUpData.putExtra("taxFlag", updateTaxInfo_2);
        setUpData.putExtra("taxRate", taxrate_2);
        setUpData.putExtra("schoolName", schoolName_2);
        setUpData.putExtra("fullSchool", fullSchoolName_2);
        setUpData.putExtra("discountRate", discount_2);
        setUpData.putExtra("ccEnabledFlag", creditCardEnabledFlag_2);
        setUpData.putExtra("receipts", asyncArray_2);
        setUpData.putExtra("reorderMailFlag", sendMail_2);
        setUpData.putExtra("reorderSize", reorderArraySize_2);
        setUpData.putExtra("printFlag", printBooksWithProfitsFlag_2);
        setUpData.putExtra("numberOfReceipts", numberOfReceipts_2);
        setUpData.putExtra("itemizedPrintFlag", printFlag);
        // result_code is RESULT_OK unless a child failed, in which case it is 99.
        setResult(result_code, setUpData);
        super.finish();
    }
}
