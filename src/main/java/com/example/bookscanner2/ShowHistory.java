package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

	/**
	 * Lists every line of the receipts file. A click copies that receipt into receiptArray, which
	 * finish hands back to the caller for printing.
	 */
	public class ShowHistory extends Activity{

		ListView listView; 
	    List<String> listValues;
	    List<String> newListValues;
	    ArrayAdapter<String> adapter;
	    int i;
	    static List <Integer> shoppingCartArray = new ArrayList <Integer>();
		ArrayList <String> historyList = new ArrayList<String>();
		/**
		 * Starts at 1 because slot 0 of receiptArray holds the end index as a string. It is never
		 * reset, so each click appends another receipt after the earlier ones.
		 */
		int receiptArrayPos = 1;
		
		String fileName = " ";
		String line = " ";
		int resultCode = RESULT_CANCELED;
		int startPosition = 0;
		int endPosition = 0;
		int thisReceiptSize = 0;
		String [] receiptArray = new String [1000];
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	Log.v("debug", "ShowHistory on create");
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.main3);
	        
	        //get local filename passed in through the intent extras
	        Bundle extras = getIntent().getExtras();
			try {
		      fileName = extras.getString("receiptsFileName");
		      Log.v("fileName = ", fileName);
		      FileInputStream fis = openFileInput(fileName);
				if (fis != null) {
					InputStreamReader isr = new InputStreamReader(fis);
					BufferedReader br = new BufferedReader(isr);
					listView = (ListView) findViewById(R.id.list);
				    
					//read in each line of receiptsFilename & add it to array
					while ( (line = br.readLine()) != null ) {
						 historyList.add(line);
					}
				    
			        // The adapter shows this copy, while the click handler reads historyList. Both
			        // hold the same lines in the same order.
			        listValues = new ArrayList<String>(historyList);
			        
				    adapter = new ArrayAdapter<String>(this,
				    		android.R.layout.simple_list_item_1, 
				    		android.R.id.text1, listValues);
				    listView.setAdapter(adapter);
				    // display list starting at bottom (last entry) instead of top / 0 position
				    listView.setSelection(adapter.getCount() - 1);
				    
				    //set listener for slow click (1 click) to reprint a receipt from history
				    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			            @Override
			            public void onItemClick(AdapterView<?> parent, 
								View view, int position, long id) {				//use loop to find beg & end of receipt for printing
			                                  	
			            	int itemPosition = position;

			            	//check if user clicked on in-between line or the blank first lines 
			            	//& if so, back up to top of current receipt & process receipt from there
			                if (itemPosition <= 1) { 		//in case user clicked on one of those blank lines, take the first receipt below them
			                	while (!historyList.get(itemPosition).contains("********") && itemPosition < historyList.size() - 1) {itemPosition++; }
			                	if (itemPosition < historyList.size() - 1) { onItemClick(parent, view, itemPosition + 1, id); return; }
			                } else {
			                	// Walks up to the nearest line containing the asterisk marker,
			                	// stopping at row 1 if none is found. A click on a marker line
			                	// leaves both start and end at the clicked row.
			                	while ( !(historyList.get(itemPosition).contains("********")) && ( itemPosition != 1 )) {itemPosition--; }
			                	//set start position of this receipt to current top postion
			                	startPosition = itemPosition;
			                	//get itemPosition again because it may have been updated above
			                	itemPosition = position;
			                	//if user clicked on top line of a receipt, then itemPosition will == position
			                	//a last receipt without its closing marker ends at the file's last line
			                	while ( !(historyList.get(itemPosition).contains("********")) && ( itemPosition < historyList.size() - 1 )) {itemPosition++; }
			                	//set end position of this receipt
			                	endPosition = itemPosition;
			                	// room for the header, this receipt and the three newlines after the earlier ones
			                	receiptArray = Arrays.copyOf(receiptArray, Math.max(receiptArray.length, receiptArrayPos + endPosition - startPosition + 9));
			                
			                	//format start (top) of receipt
					        	receiptArray[0] = "0";
					        	receiptArray[receiptArrayPos] = "********************************\n";
					        	receiptArray[receiptArrayPos+1] = "*     Maplewood Book Fairs     *\n";
					        	receiptArray[receiptArrayPos+2] = "*   a Northfield Educational   *\n";
					        	receiptArray[receiptArrayPos+3] = "*            Company           *\n";
					        	receiptArray[receiptArrayPos+4] = "********************************\n";

					        	//format middle (body) of receipt
					        	thisReceiptSize = endPosition - startPosition + 4;
					        	receiptArrayPos = receiptArrayPos + 5;
					        	i = 4;
								while (i <= thisReceiptSize) {		
									receiptArray[receiptArrayPos] = historyList.get(startPosition + (i-4)).concat("\n");
							
									//check if this item has extra spaces and remove them to make them cleaner and shorter
									 if (receiptArray[receiptArrayPos].indexOf("#") == 0) {
									 	// Drops everything through the first run of five spaces.
									 	// With no such run, indexOf gives -1, so the first four
									 	// characters are dropped.
									 	receiptArray[receiptArrayPos] = 
									 	receiptArray[receiptArrayPos].substring(receiptArray[receiptArrayPos].indexOf("     ") + 5); 
									 }

									 receiptArrayPos++;
									 i++;
								}
								//add newlines at end of receipt
								receiptArray[receiptArrayPos] = "\n"; receiptArray[receiptArrayPos+1] = "\n"; receiptArray[receiptArrayPos+2] = "\n";		
								// Leaves receiptArrayPos on the last of the three newlines, so it
								// is the last filled index.
								receiptArrayPos = receiptArrayPos+2;				
			                } //end of else
			                // Slot 0 carries the last filled index as text for the receiver.
			                receiptArray[0] = Integer.toString(receiptArrayPos);
			                
			            	
			            	//message user that their receipt will print
							AlertDialog.Builder printingMsg = new AlertDialog.Builder(ShowHistory.this);					
							printingMsg.setTitle("Print Receipt from History.  Hit back button to return to shopping cart.");
							// Printing happens in the caller once finish returns receiptArray.
							printingMsg.setMessage("Your receipt will print after returning to shopping cart.");
							printingMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) { 
							    	Log.v("History Msg", "just displayed msg printing in history");
							    }
							 });							
							printingMsg.show(); 		
			            } //end onItemClick
			        }); //end setOnItemClickListener
				  } //end if (fis != null) {
				    
				  // close input fileInputStream
				  fis.close();
				  // RESULT_OK is set only after the whole file was read.
				  resultCode = RESULT_OK;
				} catch (IOException e) {
					Log.v("Error","Reading receipts file for history");
					e.printStackTrace();
					resultCode = RESULT_CANCELED;
				}
			}  //end OnCreate
			
		    @Override
		    public void finish() {	
		    	Log.v("debug", "finish");
				// Prepare data intent 
				Intent data = new Intent();
				// One less than the last filled index. With no click this is 0.
				data.putExtra("receiptCount", receiptArrayPos-1);
				data.putExtra("receiptArray",receiptArray);
				// return the data with the result code
				setResult(resultCode, data);
		    	super.finish();
		    }
		    
	        @Override
	        public boolean onCreateOptionsMenu(Menu menu) {
	            // Inflate the menu; this adds items to the action bar if it is present.
	            getMenuInflater().inflate(R.menu.main, menu);
	            return true;
	 
	        }
	}
