package com.example.bookscanner2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

	/**
	 * Shows the reorder file as text, grouping plain lines into items and keeping boxed lines
	 * separate.
	 */
	public class ShowReorderHistory extends Activity{

		TextView textViewHistory;
	    int i; 
		/**
		 * Static, so entries outlive the activity instance. onCreate and finish clear the list so a
		 * reopened or recreated screen does not show them twice.
		 */
		public static ArrayList <String> reorderHistoryList = new ArrayList <String>();
		
		String fileName = " ";
		String line = " ";
		int resultCode = RESULT_CANCELED;
		int textBoxFound = 0;
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	Log.v("debug", "ShowReorderHistory on create");
	        super.onCreate(savedInstanceState);
	        
	        Log.v("ShowReorderHistory", "button7 pressed");
			setContentView(R.layout.reorder_history);
			Log.v("ShowReorderHistory", "displaying reorder_history........");
			textViewHistory= (TextView) findViewById(R.id.reorder_history_display_area);
			
			//get local filename passed in through the intent extras
		 	Bundle b = getIntent().getExtras();
			textBoxFound = 0;
			reorderHistoryList.clear();
			try {
			      fileName = b.getString("reorderFileName");
			      Log.v("fileName = ", fileName);
			      FileInputStream fis = openFileInput(fileName);
					if (fis != null) {
						InputStreamReader isr = new InputStreamReader(fis);
						BufferedReader br = new BufferedReader(isr);
						//read in reorder list values, concatenating the multiple lines of each item
						Log.v("HISTORY", "1");
						int secondLineOfItem = 0;
						String reorderItem = " ";
						while ( (line = br.readLine()) != null ) {			
							// Empty lines are skipped and do not count toward an item's three
							// lines.
							if ((line.length() > 0)) {
								 if ((!line.contains("__________") && (textBoxFound <= 0))) {		
									// Outside a box, every three non-empty lines form one entry
									// joined by newlines. A first or second line that never gets
									// its third is not added.
									if (secondLineOfItem == 0) {
										reorderItem = line;
										secondLineOfItem = 1;
										Log.v("HandleReorders", "reorderItem = " + reorderItem);
									} else if (secondLineOfItem == 1) {				
										reorderItem = reorderItem.concat("\n").concat(line);
										secondLineOfItem = 2;
										Log.v("HandleReorders", "2nd reorderItem = " + reorderItem);
								     } else {
										//add the final reorder item to the end of reorderHistoryList
										reorderItem = reorderItem.concat("\n").concat(line);
										reorderHistoryList.add(reorderItem);
										secondLineOfItem = 0;
										Log.v("HandleReorders", "final reorderItem = " + reorderItem);	
									 } //end if secondLine == ### 	
								 }  else {
									 //lines inside a text box are added one by one
									 if (line.contains("__________") && (textBoxFound > 0)) { 
										 textBoxFound = 0; 
									 } else {
										 textBoxFound++;
									 }
									 // Overwrites any partial item being built.
									 reorderItem = line;
										reorderHistoryList.add(reorderItem);
								 }
							  } 
						}
								
					  // close input fileInputStream.				
					  fis.close();
					  isr.close();
					  br.close();
					} 
					resultCode = RESULT_OK;
				} catch (IOException e) {
					
					Log.v("Error","Reading receipts file for history");
					e.printStackTrace();
					resultCode = RESULT_CANCELED;
				}
				Log.v("ShowReorderHistory", "size of reorderHistoryList = " + reorderHistoryList.size());
				// Runs even after a read error, showing whatever the list already holds.
				displayReorderHistory(textViewHistory);
	}  //end OnCreate
		
	public static void displayReorderHistory(TextView displayText4) {
		// setText replaces the previous contents, so each call redraws the header and every entry.
		displayText4.setText("--- Reorder History --- \n\n");
		Log.v("ShowReorderHistory", "in displayReorders");
		Log.v("ShowReorderHistory", "size of reorderListArray in displayReorders = " + reorderHistoryList.size());
		for (int i=0; i<(reorderHistoryList.size()); i++) { 
			Log.v("displayReorders", Integer.toString(i));
			displayText4.append("\n");
			displayText4.append(reorderHistoryList.get(i));
		}
		Log.v("after for i", "for i loop");
    }  	
	    
    @Override
    public void finish() {	
    	Log.v("debug", "finish");
		reorderHistoryList.clear();
		setResult(resultCode);
    	super.finish();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;

    }
}
