/*
 * Lets a user find one book in an in-memory list by scanned barcode, or by a title or series
 * substring, show it, and hand its barcode back to the calling activity. onCreate copies
 * MainActivity.bookList into the static inventoryBookList and wires the barcode field and four
 * buttons to the lookup methods. The shared static lastFound holds the selected index, or 999999
 * for none, and finish() turns it into the result. Title and series searches keep static flags and
 * saved text, so repeated presses step to the next match. A background task can rebuild the list
 * from pipe-delimited lines at a URL, falling back to a bundled asset.
 */
package com.example.bookscanner2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class ScanInventory extends Activity {

	static String reorderFileName;
	static String newReorderFileName;
	static int reorderIndex;
	Button button4;
	Button button8;
	Button button9;
	Button button10;
	
	/**
	 * This field is shadowed by the scannedBarcode parameter of lookup, which uses its own
	 * argument instead.
	 */
	String scannedBarcode=" ";
		
    public static ArrayList<String> reorderListArray = new ArrayList<String>();
    public static ArrayList<String> editReorderListArray = new ArrayList<String>();
    String[] parts;
    /**
     * -1 is the value of Activity.RESULT_OK, which finish() passes to setResult.
     */
    int result_code = -1;
	int reorderArraySize = 0;
	/**
	 * onCreate sets this to 0 before testing it, and only a value of 1 starts the background
	 * reload.
	 */
	int dataFileError =0;
	int dataIndex=0;
	int dataCount=0;
	int addBookFlag=0;
	
	/**
	 * Static, so the list outlives one activity instance and is read by the static lookupTitle and
	 * lookupSeries.
	 */
	public static ArrayList<BookInfo> inventoryBookList = new ArrayList<BookInfo>();
	/**
	 * Plain holder for one book; every field is a string, including price, which the loader stores
	 * with any leading "$" removed.
	 */
	final class BookInfo
	      {
		   public String barcode;
		   public String title;
		   public String section;
		   public String price;
		   public String author;
		   public String series;
		   public String readingLevel;
	      }

	static String assetsFileName_2;
	static String urlString_2;
	/**
	 * Upper bound for every lookup loop; it must be reset whenever inventoryBookList is rebuilt,
	 * or searches skip new rows.
	 */
	static int numberOfBooks;
	/**
	 * Index of the currently selected book in inventoryBookList, or 999999 when nothing is
	 * selected; displayCart, button10 and finish all test this sentinel.
	 */
	static int lastFound=999999;
	static int newReorderData=0;
	static String restockAmount="0";
	static String prepaidsAmount="0";
	
	/**
	 * 0 means the next title search starts at index 0; 1 means it resumes after lastFound with the
	 * saved text.
	 */
	static int searchingForTitle=0;
	static int searchingForSeries=0;
	/**
	 * Text of the last title search, reused when the user presses the title button again with an
	 * empty field.
	 */
	static String savedTypedTitle="???";
	static String savedTypedSeries="???";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the screen, loads the book list, then attaches listeners; the listeners depend on
		// numberOfBooks being set before any of them fire.
		super.onCreate(savedInstanceState);
		
		Log.v("HandleReorders","setup setcontent");
		// Resets the shared selection, because the static value would otherwise carry over from a
		// previous launch.
		lastFound=999999;
		setContentView(R.layout.search_inventory_main);
		
		Log.v("In HandleReorders","In on obutton and just displayed reorder_main........");

		   EditText reorderText = (EditText) findViewById(R.id.inventory_barcode_field);
		   
		   button4 = (Button) findViewById(R.id.type_title);
		   button8 = (Button) findViewById(R.id.lookup_title);
		   button9 = (Button) findViewById(R.id.lookup_series);
		   button10= (Button) findViewById(R.id.add_to_cart);
		   
		   InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		   inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

		   // The extras supply the asset file name and URL that the background loader reads; a
		   // missing extras bundle makes b null here.
		   Bundle b = getIntent().getExtras();
		   assetsFileName_2 = b.getString("assetsFN");
		   urlString_2 = b.getString("url");
		   
		   // Clearing first keeps a repeated launch from appending a second copy of every book to
		   // the static list.
		   inventoryBookList.clear();
		   
		   dataFileError=0;
		   
		   System.out.println("ScanInventory--------------before copying size of inventoryBookList = " + inventoryBookList.size());
		   // Each MainActivity entry becomes a new local BookInfo; the string values themselves
		   // are shared references, since Java strings are immutable.
		   for(int i=0; i < MainActivity.bookList.size(); i++)
		       {
				BookInfo newItem = new BookInfo();
				newItem.barcode=MainActivity.bookList.get(i).barcode;
				newItem.title=MainActivity.bookList.get(i).title;
				newItem.section=MainActivity.bookList.get(i).section;
				newItem.price=MainActivity.bookList.get(i).price;
				newItem.author=MainActivity.bookList.get(i).author;
				newItem.series=MainActivity.bookList.get(i).series;
				newItem.readingLevel=MainActivity.bookList.get(i).readingLevel;
				inventoryBookList.add(newItem);
			   }

		   numberOfBooks=inventoryBookList.size();
		   System.out.println("ScanInventory--------------after copying size of inventoryBookList = " + inventoryBookList.size());

		   Log.v("HandleReorders","dataFileError = " +dataFileError);
		   // Shows a styled "Retrieving Data..." toast and reloads the list in the background; the
		   // toast's first child view is assumed to be its TextView.
		   if(dataFileError==1){
			   String msgLineFirstTimeOpen = "Retrieving Data...";
			   Toast toastFirstTimeOpen = Toast.makeText(getApplicationContext(), msgLineFirstTimeOpen, Toast.LENGTH_LONG);
			   LinearLayout linearLayoutFirstTimeOpen = (LinearLayout)toastFirstTimeOpen.getView();
			   TextView messageTextView1 = (TextView)linearLayoutFirstTimeOpen.getChildAt(0);
			   messageTextView1.setBackgroundColor(Color.parseColor("#B0E0E6"));
			   messageTextView1.setTextColor(Color.parseColor("#000000"));
			   messageTextView1.setTextSize(30);
			   toastFirstTimeOpen.show();
			   new AsyncTaskRunner5().execute();
			   
		   }
		   

		   reorderText.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {

					EditText editText1 = (EditText) findViewById(R.id.inventory_barcode_field);

					// A trimmed-empty field only hides the keyboard; any text is treated as a
					// barcode.
					if(reorderText.getText().toString().trim().length()>0) {
					
						// Removes every occurrence of "bu" from the field text before matching.
						String scannedISBN= reorderText.getText().toString().replace("bu", "");
						// lookup scans the whole list from index 0, so the old lastFound passed in
						// matters only as the value replaced on a match.
						lastFound=lookup(scannedISBN, numberOfBooks, lastFound, reorderText);
						// On a match the book is shown and the field is emptied for the next scan;
						// otherwise a large toast names the code, and displayCart(999999) blanks
						// the display area.
						if (lastFound!=999999) {
						    	 displayCart(lastFound);
						    	 
						         editText1.setFocusableInTouchMode(true);
							     editText1.setFocusable(true);
							     editText1.setEnabled(true);
							     editText1.setClickable(true);
						  		 editText1.clearFocus();
						   		 editText1.requestFocus();
						   		 editText1.setText("");
						   		 InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						   		 inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						   		}  
						    else {
						    	String msgLine1 = "**** " + scannedISBN + " was not found ****";
		                   	            
		                   	       Toast toast1 = Toast.makeText(getApplicationContext(), msgLine1, Toast.LENGTH_LONG);
	                               LinearLayout linearLayout1 = (LinearLayout) toast1.getView();
		                           TextView messageTextView = (TextView) linearLayout1.getChildAt(0);
		                           messageTextView.setTextSize(50);
		                           
	                               toast1.show();	
	                               
	                			   displayCart(lastFound);
	                               
	                               editText1.setFocusableInTouchMode(true);
								   editText1.setFocusable(true);
								   editText1.setEnabled(true);
								   editText1.setClickable(true);
							  	   editText1.clearFocus();
							   	   editText1.requestFocus();
							   	   editText1.setText("");		    	   
						     }
					    }
				    else {
				    	
					        Log.v("HandleReorders","In else statement...did keyboard go away??");
					   		 
					   		 InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					   		 inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
					   		 
					   		 Log.v("HandleReorders","in else statement...did keyboard appear?????????????");
				        }
				}
	        });
		   
		reorderText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Done only hides the keyboard; returning false lets the default editor action
					// still run.
					if (actionId == EditorInfo.IME_ACTION_DONE) {

						InputMethodManager inputManagerDone = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManagerDone.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
						Log.v("HandleReorders","*********user hit done !!!  ");
						}
						return false;
					}
				});

		
		// Empties the field, opens the keyboard for typing, and zeroes both search flags so the
		// next title or series search starts from the first book.
		button4.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Log.v("ScanInventory","button4 pressed");
				EditText editTextButton4 = (EditText) findViewById(R.id.inventory_barcode_field);
				editTextButton4.clearFocus();
				editTextButton4.requestFocus();
				editTextButton4.setText("");
				
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextButton4, 0);
				
				searchingForTitle=0;
				searchingForSeries=0;
			}
		});
		
		button8.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Log.v("ScanInventory","button8 pressed");
				EditText editText5 = (EditText) findViewById(R.id.inventory_barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				String typedTitle = editText5.getText().toString();
				
				System.out.println("typed title = " + typedTitle);
				System.out.println("savedTypedTitle = " + savedTypedTitle);
				
				     //if the user is retyping title after searching, reset lastfound
				     if (typedTitle.length()>0) {
				    	 lastFound=999999;
				    	 searchingForTitle=0;
				   	     }
				   	     
				     // Example: books 3 and 7 contain "CAT". Typing "cat" finds 3. A press with
				     // the now-empty field reuses the saved "CAT" and finds 7. The next press
				     // finds none, so lookupTitle zeroes the flag. A further empty press then
				     // saves "" and asks for a title.
				     if (searchingForTitle==0){
				    	 Log.v("button8","length of typedtitle = " + typedTitle.length());
					     Log.v("button8","typedTitle= " + typedTitle);
					     savedTypedTitle=typedTitle;
					     }
					 else
						  typedTitle=savedTypedTitle;
					
					 if (typedTitle.length()>0) {
					 // lookupTitle compares against upper-cased titles, so the search text must be
					 // upper-cased too for the match to ignore case.
					 typedTitle = typedTitle.toUpperCase(Locale.US);
							 	
					 Log.v("lookuptitle","typedTitle = " + typedTitle);
					 Log.v("lookuptitle","searchingForTitle = " + searchingForTitle);
					 Log.v("lookuptitle","savedtypedTitle = " + savedTypedTitle);
					     
				     lastFound=lookupTitle(typedTitle, numberOfBooks, lastFound, editText5);

				     if (lastFound!=999999)
				    	    displayCart(lastFound);
				     else
				        { 
				    	 alertMessage("Title Not Found");
				    	 displayCart(lastFound);
				        }
					}
					else
						{
						alertMessage("Please type a title");
						}
				    // The field is always emptied after a search; this is what makes the next
				    // press with an empty field mean "find the next match".
				    editText5.setFocusableInTouchMode(true);
				    editText5.setFocusable(true);
				    editText5.setEnabled(true);
				    editText5.setClickable(true);
					editText5.clearFocus();
					editText5.requestFocus();
					editText5.setText("");
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Assumes some view has focus; getCurrentFocus() returning null would throw
					// here.
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  

			}  //end on button8
		});
		
		button9.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Log.v("ScanInventory","button9 pressed");
				EditText editText5 = (EditText) findViewById(R.id.inventory_barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				String typedSeries = editText5.getText().toString();
				    //if the user is retyping series after searching, reset lastfound
				     if (typedSeries.length()>0) {
				    	 lastFound=999999;
				    	 searchingForSeries=0;
				    	 }
				     if (searchingForSeries==0){
				    	 Log.v("button9","length of typedseries = " + typedSeries.length());
					     Log.v("button9","typedSeries= " + typedSeries);
					     savedTypedSeries=typedSeries;
					     }
					 else
						  typedSeries=savedTypedSeries;
					
					 if (typedSeries.length()>0) {
					 typedSeries = typedSeries.toUpperCase(Locale.US);
					           		     
				     // A miss makes lookupSeries reset searchingForSeries and return 999999, so
				     // the next non-empty search starts over at index 0.
				     lastFound=lookupSeries(typedSeries, numberOfBooks, lastFound, editText5);

				     if (lastFound!=999999)
				    	    displayCart(lastFound);
				     else
				        { 
				    	 alertMessage("Series Not Found");
				    	 displayCart(lastFound);
				        }
					}
				    else
						{
						alertMessage("Please type a series");
						}

				    editText5.setFocusableInTouchMode(true);
				    editText5.setFocusable(true);
				    editText5.setEnabled(true);
				    editText5.setClickable(true);
					editText5.clearFocus();
					editText5.requestFocus();
					editText5.setText("");
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
			} //end on button9
		});
		
		button10.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Log.v("ScanInventory","button10 pressed");
				
				System.out.println("lastFound = " + lastFound);
				
				String msgAddingBook;
				// Only an existing selection sets addBookFlag and finishes; without one the toast
				// is shown and the activity stays open.
				if (lastFound==999999)
					{
					addBookFlag=0;
					msgAddingBook = "You have not selected a book ";
					}
				else
					{
					addBookFlag=1;
					msgAddingBook = "This book will be added to the shopping cart ";
					}
				Toast toastFirstTimeOpen = Toast.makeText(getApplicationContext(), msgAddingBook, Toast.LENGTH_LONG);
				LinearLayout linearLayoutFirstTimeOpen = (LinearLayout)toastFirstTimeOpen.getView();
				TextView messageTextView1 = (TextView)linearLayoutFirstTimeOpen.getChildAt(0);
				messageTextView1.setTextSize(30);
				toastFirstTimeOpen.show();

				if (addBookFlag==1)
				    finish();
				
			} //end on button10
		});

	}  //end on onCreate
	
	
    /**
     * Builds a multi-line text of barcode, title, author, price and section for one book into the
     * display area.
     */
    public void displayCart(int bookInfoIndex) {
    	
		TextView displayText4 = (TextView) findViewById(R.id.inventory_display_area);
		String formatString=" ";
		displayText4.setText(" ");
		
		// The test uses the field lastFound, not the argument, so passing 999999 with lastFound at
		// the sentinel leaves only a single space shown.
		if (lastFound!=999999)
			formatString = String.format("%-50s %s %s %s %s %s", 
				inventoryBookList.get(bookInfoIndex).barcode+"\n     "+inventoryBookList.get(bookInfoIndex).title,
				"\n     "+inventoryBookList.get(bookInfoIndex).author,									  					
		        "\n    "+"$", 
		        inventoryBookList.get(bookInfoIndex).price,
		        "     ",
		        inventoryBookList.get(bookInfoIndex).section);
		displayText4.append(formatString);
    } //end displayCart
    
    
    /**
     * Marks the current selection for adding and closes the activity; finish() reports lastFound's
     * barcode.
     */
    public void addToShoppingCart() {
    	 addBookFlag=1;
		 String msgAddingBook = "This book will be added to the shopping cart";
		 Toast toastFirstTimeOpen = Toast.makeText(getApplicationContext(), msgAddingBook, Toast.LENGTH_LONG);
		 LinearLayout linearLayoutFirstTimeOpen = (LinearLayout)toastFirstTimeOpen.getView();
		 TextView messageTextView1 = (TextView)linearLayoutFirstTimeOpen.getChildAt(0);
		 messageTextView1.setTextSize(30);
		 toastFirstTimeOpen.show();
			
		 finish();
    }
    
    
    /**
     * Linear scan over the first bookDataIndex books for an exact barcode match; returns the index
     * of the first match or 999999.
     */
    public int lookup(String scannedBarcode, int bookDataIndex, int lastBookFound, EditText editText2) {
        //check book list for entered isbn
    	//return will be index of item found or 999999 if not found
        boolean NOT_FOUND = true;
        int x = 0;
        Log.v("in lookup","----------------------->  " + bookDataIndex);
        Log.v("lookup","scannedBarcode = " + scannedBarcode);
        
        // One specific scanned code is replaced with a different code before matching.
        if (scannedBarcode.equals("954011111110")) {
        	scannedBarcode="95401111110";
        	Log.v("lookup","scannedBarcode now = " + scannedBarcode);
        	}
 
        
        if (bookDataIndex > 0) {
			while (x < bookDataIndex && NOT_FOUND) {
	            // equals is exact and case-sensitive, so a barcode with extra spaces or a suffix
	            // does not match.
	            if (inventoryBookList.get(x).barcode.equals(scannedBarcode))
	            	{
					NOT_FOUND = false;
					lastBookFound = x;
				    
					String resultText2 = scannedBarcode+ "    "+ inventoryBookList.get(x).title + "    "+ inventoryBookList.get(x).price;
					// On a match the field shows barcode, title and price; the click listener
					// clears it right after.
					editText2.setText(resultText2);
	            	} 
				else {
					x = x + 1;  
				}
			}
        } //end if book list array is greater than 0
		else {
			// An empty list shows a "No Data" toast, and NOT_FOUND stays true, so the method still
			// returns 999999.
			alertMessage("No Data");
			
		}
        
		if (NOT_FOUND == true) {
			String resultText2 = scannedBarcode+ "    "+"ITEM NOT FOUND";
			editText2.setText(resultText2);
			lastBookFound = 999999;
			// A failed barcode lookup also ends any title search in progress, so the next title
			// press starts from the first book.
			searchingForTitle=0;
		}
		return lastBookFound;
    }//end lookup
    
    /**
     * Finds the next book whose upper-cased title contains scannedTitle, starting at 0 on a new
     * search or just after lastBookFound when resuming.
     */
    public static int lookupTitle(String scannedTitle, int bookDataIndex, int lastBookFound, EditText editText2) {
        //check book list for entered title
    	//return will be index of item found or 999999 if not found
        
        boolean NOT_FOUND = true;
        int x;
        
        // The first call of a search flips the flag to 1; the not-found branch below flips it
        // back, so searches wrap to the start after the last match.
        if (searchingForTitle==0) {
           x=0;
           searchingForTitle=1;
           }
        else
           x=lastBookFound + 1;
        
        Log.v("in lookuptitle","bookDataIndex = " + bookDataIndex);
        Log.v("in lookuptitle","x = " + x);
        Log.v("lookupTitle","scannedTitle = " + scannedTitle);
		
		while (x < bookDataIndex && NOT_FOUND) {
			// contains makes this a substring match; for example "CAT" matches "THE CAT IN THE
			// HAT" and "CATCH".
			if (inventoryBookList.get(x).title.toUpperCase(Locale.US).contains(scannedTitle)) {
				Log.v("lookupTitle"," FOUND:  inventoryTitles[x] = " + inventoryBookList.get(x).title);
				NOT_FOUND=false;
				lastBookFound = x;
			} 
			else
				x=x+1;
		}
		if (NOT_FOUND==true)
			{
			  String resultText2 = scannedTitle+ "    "+"ITEM NOT FOUND";
			  editText2.setText(resultText2);
			  // On a miss the index is reset to the sentinel, so the caller clears the display and
			  // button10 refuses to add.
			  lastBookFound=999999;
			  searchingForTitle=0;
			}
		
	    Log.v("lookuptitle","returning with lastBookFound = " + lastBookFound);
		return lastBookFound;
    }//end lookupTitle
    
    /**
     * Same resume-and-substring search as lookupTitle, but over the series field with its own flag
     * and a "SERIES NOT FOUND" message.
     */
    public static int lookupSeries(String scannedSeries, int bookDataIndex, int lastBookFound, EditText editText2) {
        //check book list for entered series
    	//return will be index of item found or 999999 if not found
        
        boolean NOT_FOUND = true;
        int x;
        
        if (searchingForSeries==0) {
           System.out.println("lookupseries and searchingForSeries is 0");
           x=0;
           searchingForSeries=1;
           }
        else {
        	System.out.println("lookupseries and searchingForSeries is 1");
            // Resuming relies on lastBookFound being the previous series match; the button passes
            // the shared lastFound.
            x=lastBookFound + 1;
           }
        
		while (x < bookDataIndex && NOT_FOUND) {
			// A loaded book with an empty series holds "---", so a search text of "-" would match
			// it.
			if (inventoryBookList.get(x).series.toUpperCase(Locale.US).contains(scannedSeries)) {
				Log.v("lookupSeries","they equal x = " + x);
				Log.v("lookupSeries","reorderSeries[x] = " + inventoryBookList.get(x).series);
				NOT_FOUND=false;
				lastBookFound = x;
			} 
			else
				x=x+1;
		}
		if (NOT_FOUND==true)
			{
			  String resultText2 = scannedSeries+ "    "+"SERIES NOT FOUND";
			  editText2.setText(resultText2);
			  lastBookFound=999999;
			  searchingForSeries=0;
			}
		return lastBookFound;
    }//end lookupSeries
	
    /**
     * Shows a long toast with 50-size text; the toast's first child view is cast to TextView to
     * set that size.
     */
    public void alertMessage(String Message) {
    	   Log.v("debug","in alertMessage");
    	   Toast toast1 = Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG);
    	   LinearLayout linearLayout1 = (LinearLayout) toast1.getView();
           TextView messageTextView = (TextView) linearLayout1.getChildAt(0);
           messageTextView.setTextSize(50);
           toast1.show();
    }
	
	
	@Override
	public void finish() {
		Log.v("HandleReorders","finish****************************************");

		reorderListArray.clear();
		editReorderListArray.clear();
		
		// Only the title flag is reset here; the series flag keeps its static value into the next
		// launch.
		searchingForTitle=0;
		
		 Intent data = new Intent();
		 // With no selection the flag is forced to 0 and thirteen zeros go back as the barcode;
		 // otherwise the selected book's barcode is sent.
		 if (lastFound==999999){
			 addBookFlag=0;
			 data.putExtra("booktoadd", "0000000000000");
		 }
		 else
			 data.putExtra("booktoadd", inventoryBookList.get(lastFound).barcode);
		 // The caller gets "addbook" 1 only when button10 or addToShoppingCart set it, so backing
		 // out after a search returns the barcode with 0.
		 data.putExtra("addbook", addBookFlag);

         Log.v("debug","calling setresult");
         setResult(result_code, data);

		super.finish();
	}
	
	
	/**
	 * Rebuilds inventoryBookList off the UI thread from the URL, or from the asset file if the
	 * network read fails, and then updates numberOfBooks.
	 */
	private class AsyncTaskRunner5 extends AsyncTask<String, String, String> {
        
        @Override
        protected void onPreExecute() {
        }

          @Override
          protected String doInBackground(String... params) {
        	  int dataFileErrorFlag=0;
        	  int rebuildDataIndex=0;
        	  // The list is emptied before reading, so lookups running during the load see only
        	  // the rows read so far.
        	  inventoryBookList.clear();
        	  try {
        		  	Log.v("AsyncTaskRunner5","in try 1");
			
					Log.v("AsyncTaskRunner5","reading data from Example website!");
			
					URL urlData = new URL(urlString_2);
					Log.v("AsyncTaskRunner5","in try 2");
					BufferedReader in = new BufferedReader(new InputStreamReader(urlData.openStream()));
					Log.v("AsyncTaskRunner5","in try 3");
					String line;
	                Log.v("AsyncTaskRunner5","in try 4");
	                 
	                line = in.readLine();
	                while (line != null){
	                	  // split takes a regex, so the pipe is escaped. Fields 0, 2, 3, 5, 6, 7
	                	  // and 8 are used, so each line needs at least nine pieces, and split
	                	  // drops trailing empty ones.
	                	  parts = line.split("\\|");
	            	 
	            	          //fill in defaults for missing data
	            	          BookInfo newItem = new BookInfo();
	            	          // Empty fields get defaults: thirteen zeros for barcode and "----"
	            	          // for title and section.
	            	          if (parts[0].length()<1)
		            				newItem.barcode="0000000000000";
		            		  else
		            			    newItem.barcode=parts[0];
	            	          
		            		  if (parts[2].length()<1)
		            			    newItem.title="----";
		            		  else
		            			    newItem.title=parts[2];
		            		  
		            		  if (parts[3].length()<1)
		            			    newItem.section="----";
		            		  else
		            			    newItem.section=parts[3];   
		            		  
		            		  if (parts[5].length()<1)
	                           		 newItem.price="0";
	                           else {
	                              	 // Drops everything up to and including the first "$":
	                              	 // "$12.99" becomes "12.99", "USD$5" becomes "5", a lone "$"
	                              	 // becomes "0", and "7.50" is kept as is.
	                              	 int index = parts[5].indexOf("$");
	                                 if (index!=-1) {
	                                	   if (parts[5].length()<2)
	                           				   newItem.price="0";
	                                	   else
	                                	       newItem.price=parts[5].substring(index+1);
	                                 }
	                                 else
	                                	 newItem.price=parts[5];
	                           }
		            		  
		            	      // An empty author is stored as the empty string; both branches take
		            	      // the field unchanged.
		            	      if (parts[6].length()<1)
			            	    	 newItem.author=parts[6];
			            	     else
			            	    	 newItem.author=parts[6];
			            	     
			            	  // An empty series becomes "---" and an empty reading level becomes
			            	  // "0".
			            	  if (parts[7].length()<1)
			            			 newItem.series="---";
			            	  else
			            			 newItem.series=parts[7];
			            	  
			            	  if (parts[8].length()<1)
		            			    newItem.readingLevel="0";
		            		  else
		            			    newItem.readingLevel=parts[8];
			            	  
			            	  inventoryBookList.add(newItem);
	                	  
	                	  rebuildDataIndex++;
	                	  line = in.readLine();
	                  }
	                 
	                  in.close();
	                  
	                  
        		 }  //end try
        	  
        	  
        		catch (IOException e) {
				// Any IOException from opening or reading the URL switches to the asset file; rows
				// already read are discarded by the clear below.
				dataFileErrorFlag = 1;
		        }
        	  
        	  if (dataFileErrorFlag==1)
        	    {
        		     AssetManager am = getAssets();
   	  			 // Clears rows from a partly read URL stream so the asset data is not appended
   	  			 // after them.
   	  			 inventoryBookList.clear();
   	  	          
   	  	          try {
   		                  
   		                  InputStream is = am.open(assetsFileName_2);
   		                  InputStreamReader isr = new InputStreamReader(is);
   		                  // The 8 KB buffer is the reader's buffer size; each line is parsed with
   		                  // the same field rules as the URL path.
   		                  BufferedReader br = new BufferedReader(isr, 8 * 1024);
   		      
   		                  String line = br.readLine();

   		                  while (line != null){
   		            		 parts = line.split("\\|");
   		            		BookInfo newItem = new BookInfo();
   		            		if (parts[0].length()<1)
   		            				newItem.barcode="0000000000000";
   		            		else
   		            			    newItem.barcode=parts[0];
   		            		
   		            		if (parts[2].length()<1)
   		            			    newItem.title="----";
   		            		else
   		            			    newItem.title=parts[2];
   		            		
   		            		// Unlike the URL path, an empty section stays an empty string here.
   		            		if (parts[3].length()<1)
   		            			    newItem.section=parts[3];
   		            		else
   		            			    newItem.section=parts[3];   
   		            		
   		            		if (parts[5].length()<1)
                           		 newItem.price="0";
                          else {
                             	 int index = parts[5].indexOf("$");
                                if (index!=-1) {
                               	   if (parts[5].length()<2)
                          				   newItem.price="0";
                               	   else
                               	       newItem.price=parts[5].substring(index+1);
                                }
                                else
                               	 newItem.price=parts[5];
                          }
   		            		
   		            		// Unlike the URL path, an empty author becomes "----" here.
   		            		if (parts[6].length()<1)
   		            			    newItem.author="----";
   		            		else
   		            			    newItem.author=parts[6];
   		            		
   		            		if (parts[7].length()<1)
   		            			 newItem.series="---";
   		            		else
   		            			 newItem.series=parts[7];
   		            	
   		            		if (parts[8].length()<1)
		            			    newItem.readingLevel="0";
		            		else
		            			    newItem.readingLevel=parts[8];
   		            		
   		            		inventoryBookList.add(newItem);
   		                  line = br.readLine();
   		                  rebuildDataIndex++;
   		                  }  // end while
   		                  
   		                  Log.v("WHILE--index ", Integer.toString(rebuildDataIndex));
   		                  /* done with file, so close.  */
   		                  isr.close();
   		                  is.close();
   		                  br.close();
   		            }  //end try
                          catch (IOException e) {
		                  e.printStackTrace();
		          Log.v("ERROR!", "Couldn't read "+ assetsFileName_2);
                  }
        	    }
        	  
        	  // Runs after either source, so every lookup is bounded by the rows actually loaded.
        	  numberOfBooks=inventoryBookList.size();
        	  return "OK";
          }
    } //end of asyncRunner5
}
