package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class HandleReorders extends Activity {

	public static ArrayList<String> reorderListArray = new ArrayList<String>();		// this is the complete list of reorders
	public static ArrayList<String> editReorderListArray = new ArrayList<String>();	// this is only the new reorders, not including any old ones from the file
	public static ArrayList<BookInfo> reorderBookList = new ArrayList<BookInfo>();
	static String reorderFileName;
	static String newReorderFileName;
	private static final int REQUEST_CODE_SCAN = 1405;
	private static final int REQUEST_EDIT_REORDER = 1212;
	private static final int REQUEST_REORDER_HISTORY = 1313;
	static String urlString_3;			// URL of the book data
	static String assetsFileName_3;		// backup book data file in the assets
	String scannedBarcode = " ";
	/**
	 * 999999 is the not-found value returned by the lookups and tested before any list access.
	 */
	static int lastFound=999999;
	int result_code = RESULT_OK;
	int reorderArraySize = 0;
	static int newReorderData = 0;
	static int numberOfBooks = 0;
	/**
	 * Counts typed for the item being added, held as text; addToReorderList reads both.
	 */
	static String restockAmount = "0";
	static String prepaidsAmount = "0";
	static int searchingForTitle = 0;
	static int searchingForSeries = 0;
	static String savedTypedTitle = "???";
	static String savedTypedSeries = "???";
	/**
	 * 0 saves only, 1 prepares a new submission, 2 asks for the last reorder to be sent again.
	 */
	int sendMail = 0;
	/**
	 * Index in reorderListArray of the last emailed-separator entry read from the history; zero
	 * when none was read.
	 */
	static int emailDate = 0;
	static String submittedBy = "0";
	static String additionalInfo = " ";
	static String today = "0";
	static String reorderSchool = "School 1";
	static String fullReorderSchool = "School 1";
	static String myTablet = "0";
	static String textBoxFile = "textBox.txt";
	static int justEdited = 0;
	static int backPressed = 0;
	int dataFileError = 0;
	int dataIndex = 0;
	int dataCount = 0;
	int textBoxFound = 0;
	String[] parts;
	Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button10, button11;
	TextView textViewHistory;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.reorder_main);
    	
    	final EditText reorderText = (EditText) findViewById(R.id.reorder_barcode_field);
    	String reorderItem = " ";
    	
    	button2 = (Button) findViewById(R.id.add_to_reorder_list);
       	button4 = (Button) findViewById(R.id.typed_reorder_isbn);
	    button5 = (Button) findViewById(R.id.full_screen_reorder_list);
	    button6 = (Button) findViewById(R.id.submit);
	    button7 = (Button) findViewById(R.id.show_reorder_history);
	    button8 = (Button) findViewById(R.id.lookup_typed_isbn);
	    button9 = (Button) findViewById(R.id.lookup_series);
	    button10 = (Button) findViewById(R.id.text_box);
	    button11 = (Button) findViewById(R.id.email_last_reorder);
	    
	    final InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
	    
	    Bundle b = getIntent().getExtras();	
	    reorderFileName = b.getString("reorderFileName");
	    newReorderFileName = b.getString("newReorderFileName");
	    numberOfBooks = b.getInt("index");
	    reorderSchool = b.getString("school");
	    fullReorderSchool = b.getString("fullSchool");
	    myTablet = b.getString("tablet");
	    urlString_3 = b.getString("url");
	  	assetsFileName_3 = b.getString("assetsFN");	
	    
	    System.out.println("********** in HandleReorders **********");
	    
	    // The lists are static and keep their contents across activity instances, so they are
	    // emptied before the history is reloaded.
	    reorderBookList.clear();
	    reorderListArray.clear();		// make sure the arrays are clear
	    editReorderListArray.clear();
	    
	    // get data from MainActivity to use as local data.....
	    System.out.println("HandleReorders--------------before copying size of reorderBookList = " + reorderBookList.size());
		// Each entry is copied into a new BookInfo, so reorderBookList is its own list of its own
		// objects; every lookup on this screen runs on this copy.
		for (int i = 0; i < MainActivity.bookList.size(); i++)
		{	BookInfo newItem = new BookInfo();
		
			newItem.barcode = MainActivity.bookList.get(i).barcode;
			newItem.title = MainActivity.bookList.get(i).title;
			newItem.section = MainActivity.bookList.get(i).section;
			newItem.price = MainActivity.bookList.get(i).price;
			newItem.author = MainActivity.bookList.get(i).author;
			newItem.series = MainActivity.bookList.get(i).series;
			newItem.readingLevel = MainActivity.bookList.get(i).readingLevel;
			reorderBookList.add(newItem);
		}
		dataIndex = reorderBookList.size();
	    System.out.println("HandleReorders--------------after copying size of reorderBookList = " + reorderBookList.size());
		
	    // read in reorder history and save in the reorderListArray
	    dataFileError = 0;
	    textBoxFound = 0;
	    emailDate = 0;		// static, so a history read by an earlier screen must not leave its separator index here
		try
	    {	FileInputStream fis = openFileInput(reorderFileName);	// input the data from the reorder history file on the tablet
    		if (fis!=null)
    		{	InputStreamReader isr = new InputStreamReader(fis);
    			BufferedReader br = new BufferedReader(isr);
    			String inLine;
    			int secondLineOfItem = 0;
    		
    			// The history file layout this loop relies on: blank lines are skipped, and every
    			// ordinary entry spans exactly three non-blank lines that are joined back into one
    			// list element. Lines of a text box block are stored one per element. An entry
    			// written with a page footer spans six lines and so comes back as two elements.
    			while ((inLine = br.readLine()) != null) 
    			{	if (inLine.length() > 0)
    				{	if (inLine.contains("******"))
    					{	emailDate = reorderListArray.size();	// this is the item number in the list that is the ending list
    															// date.  If it == zero it's the first reorder of the year
    					}
    					// strings with "__________" are text box lines - save them and skip over them later
    					if (!inLine.contains("__________") && textBoxFound <= 0)
    					{	// there are three lines of data for each item ---- need to combine
  					  		if (secondLineOfItem == 0)
  					  		{	reorderItem = inLine;
  					  			secondLineOfItem = 1;
  					  		}
  					  		else if (secondLineOfItem == 1)
  					  		{	reorderItem = reorderItem.concat("\n").concat(inLine);
  					  			secondLineOfItem = 2;
  					  		}
  					  		else
  					  		{	reorderItem = reorderItem.concat("\n").concat(inLine);
  					  			reorderListArray.add(reorderItem);
  					  			secondLineOfItem = 0;
  					  		}
    					}
    					else
    					{	if (inLine.contains("__________") && textBoxFound > 0)
      						{	textBoxFound = 0;	// this is the closing line of a text box
      						}
    						else
    						{	textBoxFound++;
    						}
    						reorderListArray.add(inLine);	// reorderListArray has all reorder data and is the data written to the reorder file on the tablet
    														// editReorderListArray only has the new data that was not emailed in the prior reorders
    					}
    				}
    			}
       			fis.close();
       			isr.close();
       			br.close();
    		}
    		else
    		{	System.out.println("ERROR!  Can't open reorderfile ");
		    }
    	}
		catch (Exception e)
   		{	System.out.println("error opening reorder file");
   		}
				
		// Zero is taken as no emailed reorder yet, so every entry counts as new. When emailDate
		// equals the size the result is an empty list. Otherwise the separator at emailDate itself
		// is skipped.
		if (emailDate == 0)
		{	editReorderListArray = new ArrayList<String>(reorderListArray.subList(0, reorderListArray.size()));	// have to do this in order for the clear of editReorderListArray to not clear reorderListArray
		}
		else if (emailDate == reorderListArray.size())
		{	editReorderListArray = new ArrayList<String>(reorderListArray.subList(emailDate, reorderListArray.size()));	// have to do this in order for the clear of editReorderListArray to not clear reorderListArray
		}
		else
		{	editReorderListArray = new ArrayList<String>(reorderListArray.subList(emailDate+1, reorderListArray.size()));	// have to do this in order for the clear of editReorderListArray to not clear reorderListArray
		}
		
		// prevent text box lines from being added to the reorder list when HandleReorders opens...
		textBoxFound = 0;
		// Walking backwards, a block's closing "__________" line is met first and starts the
		// count. Every line inside keeps the count above zero, and the opening line resets it, so
		// each whole text box block is dropped from the new-item list.
		for (int i = editReorderListArray.size()-1; i >= 0; i--)
		{	// remove the text box lines and everything between them that was written on a prior reorder
			if (editReorderListArray.get(i).contains("__________") || textBoxFound > 0)
			{	if (editReorderListArray.get(i).contains("__________") && textBoxFound > 0)
				{	// this is the last line of the text box
					textBoxFound = 0;
				}
				else
				{	textBoxFound++;
				}
				editReorderListArray.remove(i);
			}
		}
		
		// editReorderListArray stays reversed while this screen is open. setUpFileData reverses it
		// back before sorting, and the edit screen round trip reverses it both ways.
		Collections.reverse(editReorderListArray);
		// put current reorder list on the screen.....
		TextView displayReorderList = (TextView)findViewById(R.id.reorder_list_display_area);
		if (editReorderListArray.size() > 0)
        {  displayReorders(displayReorderList);   
        }
		
		// ***** To add a new item to the reorder list OR look up an item's data ***** //
		// 1) by entering a barcode in the edit field and clicking it
		reorderText.setOnClickListener(new View.OnClickListener() 
		{  	
			public void onClick(View v) 
            {   EditText editText1 = (EditText) findViewById(R.id.reorder_barcode_field); 
               
                // Perform action on click, NOTE:  field value is cleared at end of valid entry
                if (reorderText.getText().toString().trim().length() > 0)
                {	String scannedISBN = reorderText.getText().toString().replace("bu", "");
                    // go looking for the scanned isbn
                	lastFound = lookup(scannedISBN, reorderBookList.size(), lastFound, reorderText);	// find the scanned item in the list
                     		
                    // A match goes straight to processNewItem, which shows either the
                    // already-on-list notice or the prepaids dialog.
                    if (lastFound != 999999)
                    {	// the scanned item was found, so go process it.....
                    	processNewItem(lastFound, editText1);
                        
                    	// keep the focus on the edit field
						editText1.setFocusableInTouchMode(true);
						editText1.setFocusable(true);
						editText1.setEnabled(true);
						editText1.setClickable(true);
						editText1.clearFocus();
						editText1.requestFocus();
						editText1.setText("");
						// remove the keyboard so user can see the scanner on the screen
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
						inputManager.hideSoftInputFromWindow(HandleReorders.this.getCurrentFocus().getWindowToken(), 0);	
                     }
                     else
                     {	// the scanned isbn is not in the system, so tell the user...
                     	String msgLine1 = "**** ".concat(scannedISBN).concat(" was not found ****");
                     	Context context1 = getApplicationContext();
                     	Toast toast1 = Toast.makeText(context1, msgLine1, Toast.LENGTH_LONG);
                     	LinearLayout linearLayout1 = (LinearLayout)toast1.getView();
                     	TextView messageTextView1 = (TextView)linearLayout1.getChildAt(0);
                     	messageTextView1.setTextSize(50);
                     	toast1.show(); 
                    	// keep the focus on the edit field
						editText1.setFocusableInTouchMode(true);
						editText1.setFocusable(true);
						editText1.setEnabled(true);
						editText1.setClickable(true);
						editText1.clearFocus();
						editText1.requestFocus();
						editText1.setText("");
					}
                }
                else
                {	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(HandleReorders.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }	          
            }	        
        });
		
		reorderText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				System.out.println("HandleReorders done with keyboard");
				if (actionId==EditorInfo.IME_ACTION_DONE){
					InputMethodManager inputManagerDone = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManagerDone.hideSoftInputFromWindow(HandleReorders.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);	 
				}
				return false;
			}			
		});
		
		// 2) by pushing the add to the list button
		button2.setOnClickListener(new View.OnClickListener() 
    	{	
    		@Override
    		public void onClick(View v) 
    		{	EditText editText2 = (EditText)findViewById(R.id.reorder_barcode_field);
    			// Uses the result of the last lookup. With 999999 it only shows the not-found
    			// message.
    			processNewItem(lastFound, editText2);
    		}
    	});
		
		// ---------------------  Typed ISBN button --------------------
		/*  This button is used to:
		 * 		1) Start an add new item entry
		 * 				a) click button
		 * 				b) type in isbn
		 * 				c) process barcode like normal scanned item
		 */
		button4.setOnClickListener(new View.OnClickListener() 
    	{	
    		@Override
    		public void onClick(View v) 
    		{	// add new item by typed isbn
    			EditText editTextButton4 = (EditText)findViewById(R.id.reorder_barcode_field);
    			
    			editTextButton4.clearFocus();
    			editTextButton4.requestFocus();
    			editTextButton4.setText("");
    			
    			// make sure the keyboard is showing so the user can type stuff in....
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(editTextButton4, 0);
    			
				// reset to first instance of search title function
    			searchingForTitle = 0;
    			searchingForSeries = 0;
    		}
    	});
		
		//--------------  Full Screen Reorder List ---------------//
		/*  Pushing this button displays the entire reorder list (current reorders only) on a full screen vice only a
		 * partial one.
		 */
		button5.setOnClickListener(new View.OnClickListener() 
    	{	
    		@Override
    		public void onClick(View v) 
    		{	// edit the reorder list on the screen...
    			// rebuild the reorderlist just for the edits
    			Collections.reverse(editReorderListArray);
    						
    			Bundle b = new Bundle();
    			b.putStringArrayList("titles", editReorderListArray);
    			b.putInt("index", editReorderListArray.size());
    			Intent intent = new Intent(HandleReorders.this, ReorderEdit.class);
             	intent.putExtras(b);
             	HandleReorders.this.startActivityForResult(intent, REQUEST_EDIT_REORDER);
    		}
    	});
		
		//------------   Submit List Button ---------------//
		/*  This button is used to complete the reorder and mark it to be emailed
		 * 		1.  This button should be pushed when the user is done with all items
		 * 		2.  If the user hits the back arrow at the top instead of this button, then the reorder list WILL
		 * 		   be saved
		 * 		3.  When the user pushes this button 
		 *        				a) confirm this is the complete list for today
		 *                      b) ask for person's name
		 *                      c) ask for any additional instructions
		 */  
		button6.setOnClickListener(new View.OnClickListener() 
    	{	
    		@Override
    		public void onClick(View v) 
    		{	// confirm the user wants to submit the list
				AlertDialog.Builder completeList = new AlertDialog.Builder(HandleReorders.this);
		    	completeList.setTitle("Total List for Today");
		    	completeList.setMessage("You can accumulate titles on the list and submit just one list per day.  Is this your complete list for today?");
		    	completeList.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		    	{	public void onClick(DialogInterface dialog, int which) 
		    		{	// user said yes make sure there are new reorders to submit
		    			// Only entries added since the last emailed reorder count. An empty list
		    			// stops here and leaves sendMail unchanged.
		    			if (editReorderListArray.size() == 0)
		    			{	AlertDialog.Builder emptyList = new AlertDialog.Builder(HandleReorders.this);
		    				emptyList.setTitle("No new reorders to submit");
		    				emptyList.setMessage("You do not have any new reorder items to submit");
		    				emptyList.setPositiveButton("OK", new DialogInterface.OnClickListener()
		    				{
		    					public void onClick(DialogInterface dialog, int which)
		    					{	// just close this window
		    					}
		    				});
		    				emptyList.show();
		    			}
		    			else
		    			{	// send the email
		    				// Set before the name and notes dialogs. setUpFileData reads it to add
		    				// page footers, the separator and the new reorder file.
		    				sendMail = 1;
				   		
		    				// ask the user for their name
							Date d = new Date(); 		
				   			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy  HH:mm:ss", Locale.US); 
				   			today = dateFormat.format(d);
				   			
				   			AlertDialog.Builder reorderRequest = new AlertDialog.Builder(HandleReorders.this);
							reorderRequest.setTitle("Name of Person Submitting Reorders");
							reorderRequest.setMessage("Enter the name of the person submitting this reorder:  ");

							final EditText requesterName = new EditText(HandleReorders.this);
							requesterName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							requesterName.setSingleLine(true);
							reorderRequest.setView(requesterName);
								
							reorderRequest.setPositiveButton("OK", new DialogInterface.OnClickListener()
								{	public void onClick(DialogInterface dialog, int which)
									{	submittedBy = requesterName.getText().toString();
										// An empty name is recorded as "0".
										if (submittedBy.isEmpty())
										{	submittedBy = "0";
										}
											
										// read in textBoxFile if it isn't empty and then display it in the following AlertDialog
										String textBoxLine = "";
										try
										{	FileInputStream fis = openFileInput(textBoxFile);
											if (fis!=null)
											{	InputStreamReader isr = new InputStreamReader(fis);
												BufferedReader br = new BufferedReader(isr);
												textBoxLine = "";
																				
												String newLine;
												while ((newLine = br.readLine()) != null) 
												{	// for a text box comment there may be multiple lines to read in
													// so make sure to read them all
													textBoxLine = textBoxLine.concat(newLine).concat("\n");
												}
												isr.close();
												br.close();
											}
											else
											{	System.out.println("ERROR! Can't open textBoxFile " );
							    			}
											fis.close();
										}
										catch (Exception e)
										{	System.out.println("error opening newReorderFile");
										}
											
										// display the text Box file and allow updates to it for this just created reorder
										AlertDialog.Builder myTextBox = new AlertDialog.Builder(HandleReorders.this);
										myTextBox.setMessage("Please type any additional instructions:");	
											
										final EditText userTextBoxInput = new EditText(HandleReorders.this);
										userTextBoxInput.setInputType(InputType.TYPE_CLASS_TEXT);
										userTextBoxInput.setSingleLine(false);
										userTextBoxInput.setLines(3);  // set so there are three lines available
										userTextBoxInput.setMaxLines(3);
										userTextBoxInput.setVerticalScrollBarEnabled(true);
										userTextBoxInput.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
										myTextBox.setView(userTextBoxInput);
											
										if (textBoxLine.length() > 0)
										{	userTextBoxInput.setText(textBoxLine);
										}
											
										myTextBox.setPositiveButton("OK", new DialogInterface.OnClickListener()
										{	public void onClick(DialogInterface dialog, int which)
											{    additionalInfo = userTextBoxInput.getText().toString();
												 // Empty notes become "\n", which setUpFileData and
												 // finish() treat as no text box.
												 if (additionalInfo.isEmpty())
												 {	 additionalInfo = "\n";
												 }
												 try
												 {	 // when emailed, wipe out the text box file to restart it at nothing....
											    	 // The notes are now part of this submission, so the
											    	 // saved notes file is emptied for the next reorder.
											    	 FileOutputStream fos = openFileOutput(textBoxFile, Context.MODE_PRIVATE);
											    	 fos.write("".getBytes());
											    	 fos.close();
												 }
												 catch (Exception e2)
												 {	 System.out.println("HandleReorders error opening textbox file to wipe it out");
												 } 
												 // close out the handleReorders window

												 finish();
											}
										});
							   		
										AlertDialog dialog_card3 = myTextBox.create();
										dialog_card3.getWindow().setGravity(Gravity.TOP);
										dialog_card3.show();        // Show a user info alert.
									}	    						
								});	
								AlertDialog dialog_card4 = reorderRequest.create();
								dialog_card4.getWindow().setGravity(Gravity.TOP);
								dialog_card4.show();        // Show a user info alert.	
		    			}
		    		}
		    	});
		    	completeList.setNegativeButton("No", new DialogInterface.OnClickListener() 
		    	{	public void onClick(DialogInterface dialog, int which) 
		    		{	// user doesn't want to submit yet, so just close the dialog
		    		}
		    	});
				completeList.show();        // Show a user info alert.
    			}
    	});
				
		//------------   Show Reorder History Button ---------------//
		/*  This button is used to display the reorder history entries from this tablet only.
		 */
		button7.setOnClickListener(new View.OnClickListener() 
    	{	
    		@Override
    		public void onClick(View v) 
    		{	System.out.println("Button7 going to reorder history and editReorderListArray size = " + editReorderListArray.size());
    			Bundle bundle = new Bundle();
            	bundle.putString("reorderFileName", reorderFileName);
            	Intent intent = new Intent(HandleReorders.this, ShowReorderHistory.class);
            	intent.putExtras(bundle);
            	HandleReorders.this.startActivityForResult(intent, REQUEST_REORDER_HISTORY);
    		}
    	});
		
		//------------   lookup typed title Button ---------------//
		/*  This button is used to look up a typed title.
		 * 		1. The value in the barcode edit entry field is used for the title
		 * 		2. This button is pushed once to start the selection and a second time to continue to the next selection
		 * 		   with the same title.
		 * 		3.	If there are no more matching titles then this process starts over again.
		 */
		button8.setOnClickListener(new View.OnClickListener() 
    	{	
    		@Override
    		public void onClick(View v) 
    		{	// find next book whose title contains the typed text
    			EditText editText5 = (EditText)findViewById(R.id.reorder_barcode_field);
    			editText5.clearFocus();
    			editText5.requestFocus();
    			
    			String typedTitle;
    			
    			// The first press takes the field text and keeps it. Later presses reuse the kept
    			// text because the lookup overwrites the field with the match it found.
    			if (searchingForTitle == 0)
    			{	typedTitle = editText5.getText().toString();
    				savedTypedTitle = typedTitle;
    			}
    			else
    			{	typedTitle = savedTypedTitle;
    			}
    			
    			typedTitle = typedTitle.toUpperCase(Locale.US);
    			lastFound = lookupTitle(typedTitle, reorderBookList.size(), lastFound, reorderText);    			
    		}
    	});
		
		//------------   Lookup series Button ---------------//
		/*  This button is used to look up a series only.
		 * 		1. The value in the barcode edit entry field is used for the series name
		 * 		2. This button is pushed once to start the selection and a second time to continue to the next selection
		 * 		   with the same series name.
		 * 		3.	If there are no more matching series names then this process starts over again.
		 */
		button9.setOnClickListener(new View.OnClickListener() 
    	{	
    		@Override
    		public void onClick(View v) 
    		{	// find next book matching series
    			EditText editText5 = (EditText)findViewById(R.id.reorder_barcode_field);
    			editText5.clearFocus();
    			editText5.requestFocus();
    			
    			String typedSeries;
    			
    			// Same as the title button: the kept series text survives the lookup writing its
    			// match into the field.
    			if (searchingForSeries == 0)
    			{	typedSeries = editText5.getText().toString();
    				savedTypedSeries = typedSeries.toUpperCase(Locale.US);
    			}
    			else
    			{	typedSeries = savedTypedSeries;
    			}
    			
    			typedSeries = typedSeries.toUpperCase(Locale.US);
    			lastFound = lookupSeries(typedSeries, reorderBookList.size(), lastFound, reorderText);    			
    		}
    	});
		
		//------------   Text Box Button ---------------//
		/*  This button is used to add additional information to the email.
		 */
		button10.setOnClickListener(new View.OnClickListener() 
    	{	
    		@Override
    		public void onClick(View v) 
    		{
    			// read in textBoxFile if it isn't empty and then display it in the following AlertDialog
				String textBoxLine = "";
				try
				{	FileInputStream fis = openFileInput(textBoxFile);
					if (fis!=null)
					{	InputStreamReader isr = new InputStreamReader(fis);
						BufferedReader br = new BufferedReader(isr);
																		
						String newLine;
						textBoxLine = "";
						
						while ((newLine = br.readLine()) != null) 
						{	// for a text box comment there may be multiple lines to read in
							// so make sure to read them all
							textBoxLine = textBoxLine.concat(newLine).concat("\n");
						}
						isr.close();
						br.close();
					}
					else
					{	System.out.println("ERROR!  Can't open textBoxFile " );
		    		}
					fis.close();
				}
				catch (Exception e)
				{	System.out.println("error opening newReorderFile");
				}
					
				// display the text Box file and allow updates to it for this just created reorder
				AlertDialog.Builder myTextBox = new AlertDialog.Builder(HandleReorders.this);
				myTextBox.setMessage("Please type any additional notes:");	
				
				final EditText userTextBoxInput = new EditText(HandleReorders.this);
				userTextBoxInput.setInputType(InputType.TYPE_CLASS_TEXT);
				userTextBoxInput.setSingleLine(false);
				userTextBoxInput.setLines(3);  // set so there are three lines available
				userTextBoxInput.setMaxLines(3);
				userTextBoxInput.setVerticalScrollBarEnabled(true);
				userTextBoxInput.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
				myTextBox.setView(userTextBoxInput);
					
				if (textBoxLine.length() > 0)
				{	userTextBoxInput.setText(textBoxLine);
				}
					
				myTextBox.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{	public void onClick(DialogInterface dialog, int which)
					{    additionalInfo = userTextBoxInput.getText().toString();
						 if (additionalInfo.isEmpty())
						 {	 additionalInfo = "\n";
						 }
						 else
						 {	 try
							 {	 // save the typed notes in the text box file
								 // Notes typed here stay in textBoxFile until a reorder is
								 // submitted, and are offered again as the starting text of the
								 // submit dialog. An empty entry leaves the file as it was.
								 FileOutputStream fos = openFileOutput(textBoxFile, Context.MODE_PRIVATE);
								 fos.write(additionalInfo.getBytes());
								 fos.write(System.getProperty("line.separator").getBytes());
								 fos.close();
							 }
					 		 catch (Exception e2)
					 		 {	 System.out.println("HandleReorders error opening text box file");
					 		 } 
						 }
	 					 // do NOT close the handleReorders window in this case - just close the dialog
					}
				});
				
				AlertDialog dialog_card5 = myTextBox.create();
				dialog_card5.getWindow().setGravity(Gravity.TOP);
				dialog_card5.show();        // Show a user info alert.
    		}
    	});
		
		//------------   Email Last Reorder Button ---------------//
		/*  This button lets the user re-email the last reorder sent instead of forcing in a new one.
		*/
		button11.setOnClickListener(new View.OnClickListener() 
    	{	
    		@Override
    		public void onClick(View v) 
    		{
    			// mail flag 2 asks for the last reorder to be sent again
				sendMail = 2;
				// finish() sees sendMail 2 and passes it back to the caller. No new separator or
				// reorder file is made for this flag.
				finish();
    		}
    	});
		

	}   // end of onCreate
	
	
	/**************************************************************************************************
	 *********************** Start methods for reorder processing *************************************
	 ***************************************************************************************************/

	public void addToReorderList(int foundIndex, TextView displayReorderList2)
	{	// ensure all search stuff is reset now that a new book has been found
		// A found book ends any title or series search in progress, so the next search press
		// starts from the top.
		searchingForTitle = 0;
		searchingForSeries = 0;
		
		String newLine;
		if (reorderBookList.get(foundIndex).section.equalsIgnoreCase("Beg Chapter")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Beginning Chapter")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Early Readers")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Early Reader- F") 
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Graphic Novels") 
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Early Reader- NF")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Pop Box")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Science")
				|| reorderBookList.get(foundIndex).section.equalsIgnoreCase("Trans Chapter"))
		{  	// for these sections the series goes before the author on the second line
	   		// Fixed-width layout. The section is padded or cut to 12 characters, followed by " " +
	   		// "  " + " ". So the barcode always fills offsets 16 to 28 and the title starts at 33.
	   		// processNewItem reads the barcode with substring(16, 29), and setUpFileData sorts on
	   		// offsets 0 to 11 and then on the second line. Changing any width or separator here
	   		// breaks both. Each entry has two %n and so spans three lines, which the history
	   		// reader in onCreate depends on.
	   		newLine = String.format("%-12.12s %s %-13.13s %s %-40.40s %s %s%n %s %-30.30s %s %-30.30s%n %s %s %s %s",
					reorderBookList.get(foundIndex).section, "  ",
					reorderBookList.get(foundIndex).barcode, "  ",
					reorderBookList.get(foundIndex).title, "  ",
					reorderBookList.get(foundIndex).price, "   ",					
					reorderBookList.get(foundIndex).series, "   ",
					reorderBookList.get(foundIndex).author, "   Prepaids:  ", prepaidsAmount,
					"   Restocks:  ", restockAmount);
		}
		else
		{	// all other sections put the author before the series
			// Same widths and offsets as the branch above; only author and series swap places on
			// the second line.
			newLine = String.format("%-12.12s %s %-13.13s %s %-40.40s %s %s%n %s %-30.30s %s %-30.30s%n %s %s %s %s",
					reorderBookList.get(foundIndex).section, "  ",
						reorderBookList.get(foundIndex).barcode, "  ",
						reorderBookList.get(foundIndex).title, "  ",
						reorderBookList.get(foundIndex).price, "   ",
						reorderBookList.get(foundIndex).author, "   ",	
						reorderBookList.get(foundIndex).series, "   Prepaids:  ",					
						prepaidsAmount, "   Restocks:  ", restockAmount);		
		}	
		
		// add the new text to the list being displayed on the screen
		editReorderListArray.add(newLine);
					
		// redisplay all the reorders on the screen so the new one is seen
		displayReorders(displayReorderList2);				
	}
		
	// This method display the complete reorder list
	public static void displayReorders(TextView displayText4)
	{
		// setText replaces the whole display. Entries are then appended from the last element to
		// the first.
		displayText4.setText("Reorder List: \n\n");		// clear current text display
		// newest items are shown first
		for (int i = editReorderListArray.size()-1; i >= 0; i--)
        {       	       
            displayText4.append("\n");
            displayText4.append(editReorderListArray.get(i));
        }
	}

	//********************* LookUp scanned barcode for the reorder system *************************************
	public int lookup(String scannedBarcode, int bookDataIndex, int lastBookFound, EditText editText2)
	{	 boolean NOT_FOUND = true;
	     int x = 0;
	       
	     if (scannedBarcode.equals("954011111110"))
	     {	 scannedBarcode = "95401111110";
	     }
	     if (bookDataIndex > 0)
	     {	 while ((x < bookDataIndex) && (NOT_FOUND))
	         {	 if (reorderBookList.get(x).barcode.equals(scannedBarcode))
	             {	 NOT_FOUND = false;
	                 lastBookFound = x;
	                 	                 
	                 String resultText2 = new StringBuilder(scannedBarcode)
	                 .append("    ").append(reorderBookList.get(x).title).append("    ").append(reorderBookList.get(x).price).toString();
	                 editText2.setText(resultText2);
	             }
	             else
	             {	x++;
	             }
	         }
	     }
	     else
	     {	alertMessage("No Data");
	     }
	          
	     // 999999 is the not-found value every caller tests before indexing reorderBookList. An
	     // empty book list also ends here, after the "No Data" message.
	     if (NOT_FOUND)  
	     {	String resultText2 = new StringBuilder(scannedBarcode)
	         .append("    ").append("ITEM NOT FOUND").toString();
	         editText2.setText(resultText2);
	             
	         lastBookFound = 999999;
	         searchingForTitle = 0;
	     }
	     return lastBookFound;
	}
	
	//***************** Alert message to the user ***********************************
	public void alertMessage(String Message)
  	{	Context context1 = getApplicationContext();
		Toast toast1 = Toast.makeText(context1, Message, Toast.LENGTH_LONG);
		LinearLayout linearLayout1 = (LinearLayout)toast1.getView();
		TextView messageTextView1 = (TextView)linearLayout1.getChildAt(0);
		messageTextView1.setTextSize(50);
		toast1.show();
  	}
	
	//********************* LookUp scanned title for the reorder system *************************************
	public static int lookupTitle(String scannedTitle, int bookDataIndex, int lastBookFound, EditText editText2)
	{	 boolean NOT_FOUND = true;
	     int x;
	       
	     // The first press searches from the top. Each later press resumes after the last match,
	     // and a miss resets searchingForTitle so the next press starts over. The match is a
	     // substring test on the uppercased title, and the caller uppercases the typed text.
	     if (searchingForTitle == 0)
	     {	x = 0;
	     	searchingForTitle = 1;
	     }
	     else
	     {	x = lastBookFound+1;
	     }
	     while ((x < bookDataIndex) && (NOT_FOUND))
         {	 if (reorderBookList.get(x).title.toUpperCase(Locale.US).contains(scannedTitle))	// change the local data to upper case
             {	 NOT_FOUND = false;
                 lastBookFound = x;
                 	                 
                 String resultText2 = new StringBuilder(reorderBookList.get(x).title).append("    ")
                 .append(reorderBookList.get(x).barcode).append("    ").append(reorderBookList.get(x).price).toString();
                 editText2.setText(resultText2);
             }
             else
             {	x++;
             }
         }	          
	     if (NOT_FOUND)  
	     {	String resultText2 = new StringBuilder(scannedTitle)
	         .append("    ").append("ITEM NOT FOUND").toString();
	         editText2.setText(resultText2);
	             
	         lastBookFound = 999999;
	         searchingForTitle = 0;
	     }
	     return lastBookFound;
	}
	
	//********************* LookUp scanned series for the reorder system *************************************
	public static int lookupSeries(String scannedSeries, int bookDataIndex, int lastBookFound, EditText editText2)
	{	 boolean NOT_FOUND = true;
	     int x;
	       
	     // Same stepping as lookupTitle, but on the series field, with searchingForSeries reset on
	     // a miss.
	     if (searchingForSeries == 0)
	     {	x = 0;
	     	searchingForSeries = 1;
	     }
	     else
	     {	x = lastBookFound+1;
	     }
	     while ((x < bookDataIndex) && (NOT_FOUND))
         {	 if (reorderBookList.get(x).series.toUpperCase(Locale.US).contains(scannedSeries))
             {	 NOT_FOUND = false;
                 lastBookFound = x;
                 	                 
                 String resultText2 = new StringBuilder(reorderBookList.get(x).title).append("    ")
                 .append(reorderBookList.get(x).barcode).append("    ").append(reorderBookList.get(x).price).toString();
                 editText2.setText(resultText2);
             }
             else
             {	x++;
             }
         }	          
	     if (NOT_FOUND)  
	     {	String resultText2 = new StringBuilder(scannedSeries)
	         .append("    ").append("SERIES NOT FOUND").toString();
	         editText2.setText(resultText2);
	             
	         lastBookFound = 999999;
	         searchingForSeries = 0;
	     }
	     return lastBookFound;
	}
	
	//*************************** update new item in the array ************************************************************
	public void processNewItem(int lastFound, EditText reorderText)
	{
		if (lastFound != 999999)
		{	String newBarcode = reorderBookList.get(lastFound).barcode.trim();
			int alreadyOnList = 0;
			for (int i=0; i <= editReorderListArray.size()-1; i++)
			{	String arrayBarcode = editReorderListArray.get(i).substring(16,29).trim();
				if (newBarcode.equals(arrayBarcode))
				{	// this item is already on the reorder list, so tell the user
					alreadyOnList = 1;
					i = editReorderListArray.size();
				}
			}
			
			if (alreadyOnList == 1)
			{	ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
				tg.startTone(ToneGenerator.TONE_PROP_ACK,10);	// makes a short beep to let the user know the isbn is in the list
				MainActivity.releaseAfterTone(tg);

				// Deliver the message	
				Context contextFirstTimeOpen = getApplicationContext();
				Toast toastFirstTimeOpen = Toast.makeText(contextFirstTimeOpen, "This item is already on the reorder list.  You can edit its order numbers.", Toast.LENGTH_LONG);
				
				LinearLayout linearLayoutFirstTimeOpen = (LinearLayout)toastFirstTimeOpen.getView();
		 	    TextView messageTextView1 = (TextView)linearLayoutFirstTimeOpen.getChildAt(0);
		 	    messageTextView1.setBackgroundColor(Color.parseColor("#B0E0E6"));
		 	    messageTextView1.setTextColor(Color.parseColor("#000000"));
		 	    messageTextView1.setTextSize(30);
				toastFirstTimeOpen.show();
			}
			else
			{	// this is a new item to the list
				AlertDialog.Builder requestPrepaids = new AlertDialog.Builder(this);
	   			requestPrepaids.setTitle("Prepaids");
	   			requestPrepaids.setMessage("How many prepaids do you have?");       
	   			
	   			final EditText userInput1 = new EditText(this);
	   			userInput1.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	   			userInput1.setSingleLine(true);
            	// LengthFilter(3) caps the entry at three characters, e.g. "999" or "1.5", since
            	// the decimal flag allows a point. Empty input is stored as "0".
            	userInput1.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(3) });	// do NOT allow more than three digits!
	   			requestPrepaids.setView(userInput1);
	   			
	   			requestPrepaids.setPositiveButton("OK", new DialogInterface.OnClickListener()
	   			{	public void onClick(DialogInterface dialog, int which)
					{    	prepaidsAmount = userInput1.getText().toString();
			    		if (prepaidsAmount.isEmpty())
			    		{   prepaidsAmount = "0";
			    		}	   		
						
	   					// add the book to the reorder response -- first need to get the number of restocks....
				   		AlertDialog.Builder requestReorder = new AlertDialog.Builder(HandleReorders.this);
				   		requestReorder.setTitle("Restocks");
				   		requestReorder.setMessage("How many restocks do you need?");       
		    	
				   		final EditText userInputRestocks = new EditText(HandleReorders.this);
				   		userInputRestocks.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				   		userInputRestocks.setSingleLine(true);
				   		userInputRestocks.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(3) });	// do NOT allow more than three digits!!
				   		requestReorder.setView(userInputRestocks);
					
				   		requestReorder.setPositiveButton("OK", new DialogInterface.OnClickListener()
				   		{	public void onClick(DialogInterface dialog, int which)
				   			{    // Do the following with the user input comments.
				   				restockAmount = userInputRestocks.getText().toString();

				   				TextView displayReorderList = (TextView)findViewById(R.id.reorder_list_display_area);
				   						   	
				   				if (restockAmount.isEmpty())
				   				{   restockAmount = "0";
				   				}
		   					
				   				// addToReorderList reads the static lastFound, prepaidsAmount and
				   				// restockAmount, so all three must be set before this call.
				   				// lastFound then goes back to 999999, so pressing the add button
				   				// again shows the not-found message instead of adding the same
				   				// book twice.
				   				addToReorderList(HandleReorders.lastFound, displayReorderList);
				   				HandleReorders.lastFound = 999999;
				   			}
				   		});
					
				   		AlertDialog dialog_card2 = requestReorder.create();
				   		dialog_card2.getWindow().setGravity(Gravity.TOP);
				   		dialog_card2.show();        // Show a user info alert.   
					}
				});
	   						
				AlertDialog dialog_card1 = requestPrepaids.create();
				dialog_card1.getWindow().setGravity(Gravity.TOP);
				// show() does not wait for an answer. The lines below run at once, before prepaids
				// and restocks are typed; the entry itself is added later from the restocks OK
				// handler.
				dialog_card1.show();        // Show a user info alert.  						

				reorderText.setFocusableInTouchMode(true);
				reorderText.setFocusable(true);
				reorderText.setEnabled(true);
				reorderText.setClickable(true);
				reorderText.requestFocus();
				reorderText.setText("");
				// pull the keyboard back up so the user can use it
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.showSoftInput(reorderText, InputMethodManager.SHOW_IMPLICIT);
				
				ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
				tg.startTone(ToneGenerator.TONE_PROP_ACK,10);
				MainActivity.releaseAfterTone(tg);
				
				newReorderData = 1;
			}
		}
		else
		{   // the scanned isbn is not in the system, so tell the user...
			String msgLine2 = "**** ".concat(scannedBarcode).concat(" was not found ****");
			Context context2 = getApplicationContext();
			Toast toast2 = Toast.makeText(context2, msgLine2, Toast.LENGTH_LONG);
			LinearLayout linearLayout2 = (LinearLayout)toast2.getView();
			TextView messageTextView2 = (TextView)linearLayout2.getChildAt(0);
			messageTextView2.setTextSize(50);
			toast2.show(); 
			// keep the focus on the edit field
			reorderText.setFocusableInTouchMode(true);
			reorderText.setFocusable(true);
			reorderText.setEnabled(true);
			reorderText.setClickable(true);
			reorderText.clearFocus();
			reorderText.requestFocus();
			reorderText.setText("");
		}
	}
				
	/*-------------------------------- setUpFileData -------------------------------
	 | 	Method:	 setUpFileData
	 |
	 |  Purpose:  This method sorts the new reorders and merges them back into the
	 |            complete reorder list; when mailing it also writes the new reorder file.
	 *-----------------------------------------------------------------------*/	
    public void setUpFileData()
    {
    	// Order of steps: reverse the new entries back, and cut the not-yet-emailed tail off
    	// reorderListArray. That tail is everything after the separator at emailDate, or
    	// everything when emailDate is zero. Then sort the new entries and append them again, so
    	// the history ends with the current new entries once.
    	int editIndex;

    	// change sort order back to oldest to newest
    	Collections.reverse(editReorderListArray);
    
    	// delete the new reorders from the reorderListArray, keeping the ones already emailed
    	if ((reorderListArray.size() > 0) && (emailDate != 0)) 	//it's okay to delete the set of new reorders with this if there
    															//is at least one reorder in the list and this is NOT the first
    															//reorder of the year
    	{	for (editIndex = reorderListArray.size(); editIndex > emailDate + 1; editIndex--) 
    		{	reorderListArray.remove(editIndex-1);
    		}
    	}
       
    	// delete ALL reorder list lines so can put in the new sorted lines later.
    	if ((reorderListArray.size() > 0) && (emailDate == 0)) 	//it's okay to delete the reorders with this if there
    															//is at least one reorder in the list and this is the first
        													//reorder of the year
        {	for (editIndex = reorderListArray.size(); editIndex > emailDate; editIndex--) 
        	{	reorderListArray.remove(editIndex-1);
        	}
        }
     
    	if (editReorderListArray.size() > 0)
    	{	// sort the new reorder data by section and then by the second line (series or author first)

    		int sortIndex = 0;
    		int swappedOne = 0;
    		int pageNumber = 1;
    		int sortIndex2;
    		int x;
    		// Selection-style sort with restart. Whenever a later entry has a smaller key, it is
    		// swapped into sortIndex and the scan for that same position starts again. sortIndex
    		// only advances once no later key is smaller. The key is the entry's second line, which
    		// starts after the price whatever its width.
    		while (sortIndex <= editReorderListArray.size()-1)
    		{	String sortKey1 = editReorderListArray.get(sortIndex).split("\n")[1];
       	   		
    			// loop thru rest of the entries to see if there is something in between smaller than the one currently found
    			sortIndex2 = sortIndex;
    			while (sortIndex2 <= editReorderListArray.size()-1)
    			{	// loop thru the rest of the array to check for something in between if there is one
    				String sortKey2 = editReorderListArray.get(sortIndex2).split("\n")[1];
    				x = sortKey1.compareTo(sortKey2);
    				if (x > 0)
    				{	Collections.swap(editReorderListArray,sortIndex,sortIndex2);
    					sortIndex2 = editReorderListArray.size();	// force an end of the inside while loop so the first one is thrown under this one and will get checked again	
    					swappedOne = 1;		
    				}
    				else
    				{	sortIndex2++;
    				}
    			}
    			if (swappedOne == 1)
    			{	// search thru the array again as things may have changed with the swap
    				swappedOne = 0;
    			}
    			else
    			{	sortIndex++;	// if nothing swapped, go to the next item
    			}
    		}

    		// then sort the items by section, keeping that order within a section
    		sortIndex = 0;
    		swappedOne = 0;
    		// The second pass orders by the first 11 characters of the section column. Within
    		// equal sections the second-line key breaks ties, so the final order is section
    		// first, then that key.
    		while (sortIndex <= editReorderListArray.size()-1)
    		{	
    			// get the first section to compare
    			String section1 = editReorderListArray.get(sortIndex).substring(0, 11);
    			// loop thru the remainder of the entries to see if there is something in between smaller than the one currently found
    			sortIndex2 = sortIndex;
    			while (sortIndex2 <= editReorderListArray.size()-1)
    			{	// loop thru the rest of the array to check for something in between if there is one
    				// NOTE:  item at sortIndex has already been checked
    				String section2 = editReorderListArray.get(sortIndex2).substring(0, 11);
    				x = section1.compareTo(section2);

    				if (x == 0)
    				{	// these two are in the same section already, so leave them that way but sort them
    					String sortKey1 = editReorderListArray.get(sortIndex).split("\n")[1];
    					String sortKey2 = editReorderListArray.get(sortIndex2).split("\n")[1];
    					x = sortKey1.compareTo(sortKey2);
    					if (x > 0)
    					{	Collections.swap(editReorderListArray,sortIndex,sortIndex2);
    						sortIndex2 = editReorderListArray.size();	// force an end of the inside while loop so the next one is thrown under this one and will get checked again	
    						swappedOne = 1;		
    					}
    					else
    					{	// the two are in the same section, and section1 is already above section2, so leave it be
    						sortIndex2++;
    					}
    				}
    				else if (x > 0)
    				{	Collections.swap(editReorderListArray,sortIndex,sortIndex2);
   						sortIndex2 = editReorderListArray.size();	// force an end of the inside while loop so the next one is thrown under this one and will get checked again	
    					swappedOne = 1;						
    				}
    				else
    				{	// nothing to swap, so just continue to the next item
    					sortIndex2++;
    				}
    			}

    			if (swappedOne == 1)
    			{	// search thru the array again as things may have changed with the swap
    				swappedOne = 0;
    			}
    			else
    			{	sortIndex++;	// if nothing swapped, go to the next item
    			}
    		}
    		// finished sorting, so put newly sorted data back in reorder array
    		for (editIndex = 0; editIndex <= editReorderListArray.size()-1; editIndex++)
    		{	String newArrayLine;
    			newArrayLine = editReorderListArray.get(editIndex);
        
    			if (sendMail == 1)
    			{	// only add lines if sending the email
    				// Only when mailing, every ninth entry gets a page footer and a form feed.
    				// With 20 entries, footers follow entries 9 and 18 as pages 1 and 2, and the
    				// closing separator says Page 3.
    				if (((editIndex+1)%9) == 0)
    				{	// every 9 records add a page footer and a page break
    					newArrayLine = newArrayLine.concat("\n- \n --------------------   ").concat(reorderSchool).concat(" - ")
    							.concat(fullReorderSchool).concat("  ").concat(myTablet).concat("   -------------------- Page ").concat(Integer.toString(pageNumber)).concat("\n-");	
    					newArrayLine = newArrayLine + '\f';
    					// The footer is stored in both lists, so the history and the new reorder
    					// file page the same way.
    					editReorderListArray.set(editIndex, newArrayLine);	// put the changed data back into the current, editable reorder array
    					pageNumber++;
    				}	
    			}
        
    			// When emailDate is zero the history was emptied above, so inserting at editIndex
    			// is the same as appending in sorted order.
    			if (emailDate == 0)
    			{	reorderListArray.add(emailDate+editIndex, newArrayLine);	// this is the first reorder of the year, so just add the info after the array size = 0
    			}
    			else
    			{	reorderListArray.add(newArrayLine);			// put the new data after the old data
    			}
    		}
        
    		// have completed the sorted report, so if this is the one to send then add a separator line..
    		if (sendMail == 1)
    		{	String newArrayLine;
    			// Notes other than "\n" are stored as a text box block in both the history and
    			// this submission, ahead of the separator.
    			if (additionalInfo != "\n")
    			{	// write the text box words into the history and into the new email
    				newArrayLine = "____________________ text box ____________________\n".concat(additionalInfo).concat("\n____________________ text box ____________________\n");
    				reorderListArray.add(newArrayLine);
    				newArrayLine = "____________________ text box ____________________\n".concat(additionalInfo).concat("\n____________________ text box ____________________\n");
    				editReorderListArray.add(newArrayLine);
    			}
    			// Resetting to " " keeps finish() from writing this text box to the history a
    			// second time. finish() treats "\n" and " " as no text.
    			additionalInfo = " ";
    			// The separator is exactly three lines: this one, the ===== line, and "-" followed
    			// by a form feed. onCreate therefore reads it back as one entry, and its "******"
    			// marks where the next new entries start.
    			newArrayLine =  "******** items above emailed ".concat(today).concat(" submitted by: ").concat(submittedBy).concat("\n=====================")
    					.concat(reorderSchool).concat(" - ").concat(fullReorderSchool).concat("   ").concat(myTablet)
    					.concat("   ===================== Page ").concat(Integer.toString(pageNumber)).concat("\n-");
        
    			newArrayLine = newArrayLine + '\f';
        
    			reorderListArray.add(newArrayLine);
    			editReorderListArray.add(newArrayLine);
        
    			// and update the new reorder file with the new reorder array including the current sort order
    			try
    		    {	FileOutputStream fos = openFileOutput(newReorderFileName, Context.MODE_PRIVATE);
    		    	for (int i = 0; i < editReorderListArray.size(); i++)
    		      	{  fos.write(editReorderListArray.get(i).getBytes());
    		      	   fos.write(System.getProperty("line.separator").getBytes());
    		      	   fos.write(System.getProperty("line.separator").getBytes());
    		      	}
    		    	fos.close();  
    		    }
    			catch (Exception e)
    			{	System.out.println("SetUpDataFile error opening newreorders file");
    			}
    		}
    	}
    
    	// and put sorted list on the screen....
    	TextView displayReorderList = (TextView)findViewById(R.id.reorder_list_display_area);
    	if (editReorderListArray.size() > 0)
    	{  displayReorders(displayReorderList);   
    	}
    }	
	
	/***************************************************************************************************
	 *********************** End methods for reorder processing
	 ***************************************************************************************************/
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{	EditText reorderText = (EditText) findViewById(R.id.reorder_barcode_field);
		
		if (requestCode == REQUEST_CODE_SCAN)
	    {	if (resultCode == RESULT_OK)
	        {	String barcode = data.getStringExtra("BARCODE");
	        	String barcodeFormat = data.getStringExtra("format");
	       	 
	        	// a 13 digit code with a leading zero loses the zero
	        	if (barcode.length() == 13 && barcode.substring(0, 1).equals("0")){
	        		barcode = barcode.substring(1);
	        	}
	        	
	        	String resultText = barcode;	
	        	scannedBarcode = barcode;
	        	// Show the scanned barcode
	        	System.out.println("resultText = " + resultText);
	        	reorderText.setText(barcode);
	        	
	        	if (barcodeFormat != null)
	            {	resultText += "\n" + barcodeFormat;
	            }
	        	if (reorderBookList.size() == 0)
	        	{	System.out.println("HandleReorders reorderbooklist = 0");
	        	}
	        	else
	        	{	lastFound = lookup(scannedBarcode, reorderBookList.size(), lastFound, reorderText);
	        		processNewItem(lastFound, reorderText);
        		}
	        }  // end result code is okay and we have barcode data
	        else
	       	{	// scanning was cancelled, so reset flag to no reorders being done
	       		// A cancelled scan clears the flag that marks new reorder data.
	       		newReorderData = 0;
	       	}
       	}     // end of scanning code results
	    else if (requestCode == 	REQUEST_EDIT_REORDER)
	    {	if (resultCode == Activity.RESULT_OK)
	        {	justEdited = 1;
	       		// update the reorder display area so if there was a change then the display is up to date
	        	
	        	// replace the editReorderListArray with the edited data
	        	Bundle b = data.getExtras();
	        	editReorderListArray.clear();
	        	editReorderListArray = b.getStringArrayList("editdata");
	        	
	        	System.out.println("New Contents of editReorderListArray = " + editReorderListArray);
	        	// Undoes the reversal made before the edit screen was started, so the list is back
	        	// in the order this screen keeps.
	        	Collections.reverse(editReorderListArray);
	        	
	        	
	        	
	        	TextView displayReorderList = (TextView)findViewById(R.id.reorder_list_display_area);
	        	displayReorders(displayReorderList);
	        }
	        else
	        {	System.out.println("HandleReorders ERROR------- result NOT OK on return from reorderEdit");
	        }
	    }
	    else if (requestCode == REQUEST_REORDER_HISTORY)
	    {	if (resultCode == Activity.RESULT_OK)
	        {	System.out.println("HandleReorders return from request_reorder_history and OK");
	        	// re-display the current reorder list
	        	TextView displayReorderList = (TextView)findViewById(R.id.reorder_list_display_area);
	        	if (editReorderListArray.size() > 0)
	        	{	displayReorders(displayReorderList);
	        	}
	        }
	        else
	        {	System.out.println("HandleReorders return from request_reorder_history and resultCode != OK");
	        }
		}
	}
	    
	@Override
	protected void onPause(){
		System.out.println("in HandleReorders onPause");
		System.out.println("in HandleReorders onPause and size of editReorderListArray = " + editReorderListArray.size());
        super.onPause(); 
	}
	    
	@Override
	protected void onStop(){
		System.out.println("in HandleReorders onStop and size of editReorderListArray = " + editReorderListArray.size());		
	    super.onStop(); 
	}
	    
	@Override
	protected void onResume(){
		System.out.println("in HandleReorders onResume and justEdited = " + justEdited);
		justEdited = 0;
		   	    
	    super.onResume(); 
	    System.out.println("HandleReorders onResume size of editReorderListArray = " + editReorderListArray.size());
	}
		
	@Override 
	protected void onDestroy(){
		System.out.println("in HandleReorders onDestroy and size of editReorderList = " + editReorderListArray.size());
		System.out.println("in HandleReorders onDestroy and sendMail = " + sendMail);
		System.out.println("in HandleReorders onDestroy and backPressed = " + backPressed);
		// If entries remain, finish() runs again so they are merged and written out; the mail and
		// back flags are then reset.
		if (editReorderListArray.size() > 0)
	    {	// there are still reorders, so save the just created reorder list and reset the flags
			System.out.println("in HandleReorders onDestroy and senMail and backPressed = 0");
	    	finish();
	    	sendMail = 0;
	    	backPressed = 0;
	    }
	    // Always call the superclass
	    super.onDestroy();
	}
		
	@Override
	public void onBackPressed(){
		// remember the back button was used and save the reorders on the way out
		System.out.println("in HandleReorders onBackPressed");
		backPressed=1;
		// back only saves: a submit left at its name or notes dialog is not sent
		sendMail = 0;
		finish();
	}	
	// write the reorder list to the reorder file and hand the results back to the caller
	@Override
	public void finish(){
		System.out.println("HandleReorders in Finish!!!!!!");
		
		// setUpFileData must run first, because it merges the new entries back into
		// reorderListArray, which is what gets written below. finish() is reached from the submit
		// notes dialog, the email-last button, the back button and onDestroy.
		setUpFileData();	// call the Sort method to set up the data in the files for reorders
		
		try
		{	FileOutputStream fos = openFileOutput(reorderFileName, Context.MODE_PRIVATE);

			for (int i = 0; i < reorderListArray.size(); i++)
			{  fos.write(reorderListArray.get(i).getBytes());
			   fos.write(System.getProperty("line.separator").getBytes());
			   fos.write(System.getProperty("line.separator").getBytes());
			}
			// when exiting from handleReorders don't write a text box unless it's got meaningful information on it
			if ((additionalInfo != "\n") && (additionalInfo != " "))
			{	System.out.println("additionalInfo length = " + additionalInfo.length());
				String textBoxLine = "____________________ text box ____________________\n";
				fos.write(textBoxLine.getBytes());
				fos.write(additionalInfo.getBytes());
				fos.write(System.getProperty("line.separator").getBytes());
				fos.write("____________________ text box ____________________\n".getBytes());
			}
			
			fos.close();  
		}
		catch (Exception e)
		{	System.out.println("WriteToTaxFile error opening reorders file");
		}     
		        
			reorderArraySize = reorderListArray.size();
		
			Intent data = new Intent(); 
		    // sendMail 0 means the list was only saved. 1 means a new submission was prepared with
		    // pages, separator and new reorder file. 2 asks the caller to send the last reorder
		    // again.
		    data.putExtra("reorderMailFlag", sendMail);
		    data.putExtra("reorderSize", reorderArraySize);
		    setResult(result_code, data); 
		    // reset to first instance of search title and series function
	        searchingForTitle = 0;
	        searchingForSeries = 0;
	        
	        // These lists are static and outlive the activity, so they are emptied on the way out.
	        reorderListArray.clear();
	        editReorderListArray.clear();
			super.finish();
	}
	
	/**
	 * One catalogue row. Every field is a String, including price and reading level.
	 */
	final class BookInfo 
	{	public String barcode;
		public String title;
		public String section;
		public String price;
		public String author;
		public String series;
		public String readingLevel;
	}
	
	/*---------------------------------  Reads book data from the url  -----------------*-
    *   Populates reorderBookList from the url, or from the assets backup file if the
    *   url can't be read.
    *------------------------------------------------------------------------------*/
   	private class AsyncTaskRunner5 extends AsyncTask<String, String, String> 
   	{	
   		@Override
   		protected void onPreExecute() {}
	
   		@Override
   		protected String doInBackground(String... params) 
   		{	int dataIndex = 0;
   			int dataFileErrorFlag = 0;
  		
   			reorderBookList.clear();
   			try 
   			{	URL url = new URL(urlString_3);
   				BufferedReader in = new BufferedReader(
   				new InputStreamReader(url.openStream()));
   				
   				String str;
   				
   				str = in.readLine();
   				while (str != null )
   				{	parts = str.split("\\|");
   					BookInfo newItem = new BookInfo();
	  	
   					if (parts[0].length() < 1)
   					{	newItem.barcode = "0000000000000";
   					}
   					else
   					{	newItem.barcode = parts[0];
   					}
   					if (parts[2].length() < 1)
   					{	newItem.title = "----";
   					}
   					else
   					{	newItem.title = parts[2];
   					}
   					if (parts[3].length() < 1)
   					{	newItem.section = "----";
   					}
   					else
   					{	newItem.section = parts[3];
   					}
   					if (parts[5].length() < 1)
   					{	newItem.price = "0";
   					}
   					else
   					{	int index = parts[5].indexOf("$");
   						if (index != -1)
   						{	if (parts[5].length() < 2)
   							{	newItem.price = "0";
   							}
   							else
   							{	newItem.price = parts[5].substring(index+1);
   							}
   						}
   						else
   						{	newItem.price = parts[5];
   						}
   					}
   					if (parts[6].length() < 1)
   					{	newItem.author = "---";
   					}
   					else
   					{	newItem.author = parts[6];
   					}
   					if (parts[7].length() < 1)
   					{	newItem.series = "---";
		   			}
   					else
   					{	newItem.series = parts[7];
   					}
   					if (parts[8].length() < 1)
   					{	newItem.readingLevel = "0";
   					}
   					else
   					{	newItem.readingLevel = parts[8];
   					}
   					reorderBookList.add(newItem);
   					dataIndex++;
   					str = in.readLine();
   				}
   				in.close();
	  	
   			}
   			catch (IOException io)
   			{	dataFileErrorFlag = 1;
   			}
   			// An IOException from the URL, even part way through, discards what was read and
   			// reloads the whole list from the assets file.
   			if (dataFileErrorFlag ==1)
   			{	// couldn't get the data online,
   				// so load the book data from the backup file in the assets
   				AssetManager am = getAssets();
		
   				// clear earlier data if its load didn't fully finish earlier
   				reorderBookList.clear();
   				InputStream is;
   				try 
   				{    is = am.open(assetsFileName_3);
		
   					InputStreamReader isr = new InputStreamReader(is);
   					BufferedReader br = new BufferedReader(isr, 8192); // 2nd arg is buffer size
		
   					String line;
   					line = br.readLine(); // read a line into a String 'line' until the line is empty
   					while (line != null)
   					{	parts = line.split("\\|");

   						BookInfo newItem = new BookInfo();
   						if (parts[0].length() < 1)
   						{	newItem.barcode = "0000000000000";
   						}
   						else
   						{	newItem.barcode = parts[0];
   						}
   						if (parts[2].length() < 1)
   						{	newItem.title = "----";
   						}
   						else
   						{	newItem.title = parts[2];
   						}
			   			if (parts[3].length() < 1)
   						{	newItem.section = parts[3];
   						}
   						else
   						{	newItem.section = parts[3];
   						}
   						if (parts[5].length() < 1)
   						{	newItem.price = "0";
   						}
   						else
   						{	int index = parts[5].indexOf("$");
   							if (index != -1)
   							{	if (parts[5].length() < 2)
   								{	newItem.price = "0";
   								}
   								else
   								{	newItem.price = parts[5].substring(index+1);
   								}
   							}
   							else
   							{	newItem.price = parts[5];
				   			}
   						}
   						if (parts[6].length() < 1)
   						{	newItem.author = "----";
   						}
   						else
   						{	newItem.author = parts[6];
   						}
			   			if (parts[7].length() < 1)
   						{	newItem.series = "---";
   						}
   						else
   						{	newItem.series = parts[7];
   						}
			   			if (parts[8].length() < 1)
   						{	newItem.readingLevel = "0";
   						}
   						else
   						{	newItem.readingLevel = parts[8];
   						}
   						reorderBookList.add(newItem);
   						dataIndex++;
   						line = br.readLine();
		    
   					}
   					isr.close();
		    		is.close();
   					br.close();
   				}
   				catch (IOException e1) 
   				{	e1.printStackTrace();
   				} 
   			}	
   			// numberOfBooks is static and reflects whichever list was loaded last.
   			numberOfBooks = reorderBookList.size();  	// the current number of books
   			return "OK";
   		}

   		@Override
   		protected void onPostExecute(String result) 
   		{	Context contextDataMsg = getApplicationContext();
   			Toast toastDataMsg = Toast.makeText(contextDataMsg, "Data Download Complete--Begin Reorders", Toast.LENGTH_LONG);
   			LinearLayout linearLayoutDataMsg = (LinearLayout)toastDataMsg.getView();
   			TextView messageTextView = (TextView)linearLayoutDataMsg.getChildAt(0);
   			messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
   			messageTextView.setTextColor(Color.parseColor("#000000"));
   			messageTextView.setTextSize(30);
   			toastDataMsg.show();
   		}
   	}
   	 
}
