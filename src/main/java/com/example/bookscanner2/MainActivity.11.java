package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainActivity extends Activity
{
	/**
	 * Sent for flags 1 and 4 to 8. Flags 2 and 3 send printArray2 instead.
	 */
	public static String asyncArray[];
	public static String printArray2[];
	/**
	 * Selects what AsyncTaskRunner emails, from 1 to 8. It is read in the background and reset to
	 * 0 after the result dialog, so set it before each execute.
	 */
	public static int emailDataFlag = 0;
	static String receiptsFileName = "Receipts.txt";
	static String reorderFileName = "REORDERS.txt";
	static String newReorderFileName = "NewReorders.txt";
	static String eofCalcsFileName = "Calculations.txt";
	static String bookBucksFileName = "BookBucks.txt";
	static String prepaidsFileName = "PREPAIDS.txt";
	  private static boolean wifiConnected = false;
	  private static boolean mobileConnected = false;


	/**
	 * getActiveNetworkInfo returns null when there is no default network. That case takes the else
	 * branch. A connected network that is neither wifi nor mobile shows no message.
	 */
	private void checkNetworkConnection(){
		Log.v("checkNetworkConnection", "in checkNetworkConnection");   
		 ConnectivityManager connMgr = (ConnectivityManager) 
		        getSystemService(Context.CONNECTIVITY_SERVICE);
			    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			    if (networkInfo != null && networkInfo.isConnected()) {
			            wifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
			            mobileConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
			        	if(wifiConnected){
											String myMessage = "Wifi connected";
											alertMessage(myMessage);
										}
										else if (mobileConnected){
											String myMessage = "Mobile connected";
											alertMessage(myMessage);
										}
								} else {
					
									String myMessage = "No internet connection";
									alertMessage(myMessage);			
								} 
	}
	
	public void getBookBuckInfo(){
		
    Log.v("getBookBuckInfo", "in getBookBuckInfo");
		ArrayList<String> bbList = new ArrayList<String>();
		String line;
		int startPosition = 0;
    	int endPosition = 0;
    	int foundBookBuck = 0;


        // If Receipts.txt is missing, bbList stays empty. The output below is still opened and
        // left empty.
        try{  // if the file exists, open it for reading
        	FileInputStream fis = openFileInput(receiptsFileName);
            if(fis!= null){
      	      InputStreamReader isr = new InputStreamReader(fis);
      	      BufferedReader br = new BufferedReader(isr);
				
              // read the input file and populate the ArrayList
              while((line = br.readLine()) != null)
              {
            			  bbList.add(line);
              } 
            } // end if
            fis.close();
        } // end of try
        catch(IOException e){	// log a file exception
      	  
    	    Log.v("Error", "Reading receipts file for getBookBuckInfo");
     	}// end of catch
        
        
        try{  
        	// MODE_PRIVATE replaces any earlier BookBucks.txt, so each call rebuilds it from
        	// scratch.
        	FileOutputStream fos = openFileOutput(bookBucksFileName, Context.MODE_PRIVATE);
        	    
            int currentPosition = 1;
        	while(currentPosition < bbList.size()){
        		
            
		// get to Book Buck in list
			  while(currentPosition < bbList.size() && !bbList.get(currentPosition).contains("Book Buck")){
          		  currentPosition++;
		
          	  } // End of while to find Book Buck
			  
			    if(currentPosition < bbList.size() && bbList.get(currentPosition).contains("Book Buck")){
			    	   	  // If a book buck is found
          		  foundBookBuck++;
			      int bbPosition = currentPosition;
			      if(currentPosition <= bbList.size()){

				      // find the START of the transaction
					    while ((!bbList.get(currentPosition).contains("********")) && (currentPosition != 1)){
					    	 currentPosition--;
					    	 
					    }	// end of find START while			      
					    startPosition = currentPosition;
					    
					    // Searching forward from the "Book Buck" line itself means a match on that
					    // line ends the scan there.
					    currentPosition = bbPosition;
						// find the END of the transaction
					    while((!bbList.get(currentPosition).contains("********")) && (bbList.get(currentPosition) != null)){
					    		currentPosition++;
					    	}	// end of find END while
					    // The scan resumes from this closing marker. A transaction with several
					    // "Book Buck" lines is therefore written only once.
					    endPosition = currentPosition; 	

			      }	// if currentPosition <= bbList
				    	  
			    	
			    	// put transaction in bookbucks file
			    for(int i = startPosition; i <= endPosition; i++){
		    		  
					// getBytes uses the platform default charset.
					fos.write(bbList.get(i).getBytes());      // for local file
					// Every line gets a separator, the last one included.
					fos.write(System.getProperty("line.separator").getBytes());
			    }
			    

			    }	// if currentPosition < bbsize and get current contains Book Buck

			    
        	}	// end of while
			fos.close();

        }   //  end of try

        catch(Exception e)
        {

        	Log.v("getBookBuckInfo", "error opening bookbuck file");

        }   //  end of catch
		
		
		
	}	// end of getBookBuckInfo
	
	/**
	 * Sends one email per run, chosen by emailDataFlag. The outcome is passed to onPostExecute
	 * through emailError, not through the returned string.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {
		 int emailError = 0;
   	  
		  protected void onPreExecute() {
			  // don't think anything has to be done here
			  
		  }

		  /**
		   * Runs off the UI thread. Sending mail and the file rebuild in case 5 happen here, not
		   * on the UI thread.
		   */
		  protected String doInBackground(String... params) {
				Log.v("Mail", "**********************in asyncTaskRunner!! emailDataFlag = " + emailDataFlag);
	    	  
		      Mail mail = new Mail();
				mail.setBody("email body.");
		    	
		    	try{

		    		Context sendContext = MainActivity.this;
		    		System.out.println("asynctaskrunner and new reorder file name with path = " + sendContext.getDatabasePath(newReorderFileName));
		    		System.out.println("asynctaskrunner and reorder file name with path = " + sendContext.getDatabasePath(reorderFileName));
		    		System.out.println("asynctaskrunner and eof calcs file name with path = " + sendContext.getDatabasePath(eofCalcsFileName));
		    		System.out.println("asynctaskrunner and prepaids file name with path = " + sendContext.getDatabasePath(prepaidsFileName));
		    		
		    		switch(emailDataFlag){
		    		case 1:
		    			System.out.println("============> AsyncTaskRunner background case 1  emailDataFlag = " + emailDataFlag);
		    			System.out.println("============> AsyncTaskRunner background case 1 emailError = " + emailError);
		    			if(mail.send(receiptsFileName, emailDataFlag, asyncArray)){
		    				emailError = 0;
				    			System.out.println("============> AsyncTaskRunner background case 1  return no error emailDataFlag = " + emailDataFlag);
				    			System.out.println("============> AsyncTaskRunner background case 1 return no error emailError = " + emailError);
		    			}
		    			else {
		    				emailError = 1;
			    			System.out.println("============> AsyncTaskRunner background case 1 return with Error emailDataFlag = " + emailDataFlag);
			    			System.out.println("============> AsyncTaskRunner background case 1 return with Error emailError = " + emailError);
		    			}
		    			break;
		    		// Cases 2 and 3 send printArray2. Every other case sends asyncArray.
		    		case 2:
		    			
		    			// send the email
			    			if(mail.send(receiptsFileName, emailDataFlag, printArray2)){
			    				emailError = 0;
			    			}
			    			else {
			    				emailError = 1;
			    			}
		    			break;
		    		case 3:
		    			// send the email
		    			if(mail.send(receiptsFileName, emailDataFlag, printArray2)){
		    				emailError = 0;
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		case 4:		// for new reorders
		    			// send the email
		    			if(mail.send(newReorderFileName, emailDataFlag,  asyncArray )){
		    				emailError = 0;
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		case 5:		// for entire reorder file
		    			
		    			// Regenerates BookBucks.txt before the entire reorder file is emailed.
		    			getBookBuckInfo();
		    			
		    			// send the email
		    			if(mail.send(reorderFileName, 5,  asyncArray )){
		    				Log.v("Mail", "entire reorder file email was successful");
		    				emailError = 0;
		    			}
		    			else {
		    				Log.v("Mail", "entire reorder file email failed");
		    				emailError = 1;
		    			}
		    			break;
		    		// Cases 6 and 7 both send the calculations file. They differ only in the flag
		    		// passed on.
		    		case 6:	  // for EOF billing calculations
		    			if(mail.send(eofCalcsFileName, emailDataFlag,  asyncArray )){
		    				emailError = 0;
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		case 7:
		    			if(mail.send(eofCalcsFileName, emailDataFlag,  asyncArray )){
		    				emailError = 0;
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		case 8:		// for prepaid order

		    			if(mail.send(prepaidsFileName, emailDataFlag,asyncArray)){
		    				emailError = 0;
		    				
		    			}
		    			else {
		    				emailError = 1;
		    			}
		    			break;
		    		default:
		    			Log.v("Mail", "emailDataFlag is unknown");
		    			break;
		    		}

		    		
		    	}
		    	catch (Exception e){
		    		Log.v("debug", "couldn't send email");
		    	}
    			System.out.println("============> AsyncTaskRunner leaving background emailDataFlag = " + emailDataFlag);
    			System.out.println("============> AsyncTaskRunner leaving background emailError = " + emailError);
		    	// Always "OK", whether or not the send worked.
		    	return "OK";
		  }


		  @Override
		  protected void onPostExecute(String result) {
			  Log.v("AsyncTaskRunner", "onPostExecute");
		    // execution of result of Long time consuming operation
		      super.onPostExecute(result);
		      

		      
		      System.out.println("============> AsyncTaskRunner PostExecute result = " + result);
		      System.out.println("============> AsyncTaskRunner PostExecute emailDataFlag = " + emailDataFlag);
		      System.out.println("============> AsyncTaskRunner PostExecute emailError = " + emailError);
		      // put up a message that emailing is complete and state if there was a problem or not
		    if(emailDataFlag == 4){
		    	if(emailError == 0){
					 AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					 emailStatusMsg.setTitle("Email Status");
					 emailStatusMsg.setMessage("The reorder was emailed successfully.  Please contact Sample Distributors at "
							 				+ "555-555-0100 to ensure we received it.");
					    emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									Log.v("AsyncTaskRunner", "Just displayed message that reorder was emailed successfully");
									}});
					    emailStatusMsg.show();	    	
		    	}
		    	else{
					 AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					 emailStatusMsg.setTitle("ERROR:  Email Status");
					 emailStatusMsg.setMessage("The reorder email failed.  Please ensure you are connected to WiFi and then choose the 'Resend Last' button to "
							 + "resend the last reorder.  If it fails again, you can contact Sample Distributors at "
							 				+ "555-555-0100 with your order or fax it to 555-555-0199.");
					    emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									Log.v("AsyncTaskRunner", "Just displayed message that reorder email failed");
									}});
					    emailStatusMsg.show();
		    		
		    	}
		    }
		    else{
		      if(emailError == 0){
					 AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					 emailStatusMsg.setTitle("Email Status");
					 emailStatusMsg.setMessage("The email was successful");
				    emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								Log.v("AsyncTaskRunner", "Just displayed message that email was successful");
								}});
				    emailStatusMsg.show();
		      }
		      else{
					 AlertDialog.Builder emailStatusMsg = new AlertDialog.Builder(MainActivity.this);
					 emailStatusMsg.setTitle("ERROR:  Email Status");
					 emailStatusMsg.setMessage("The email failed.  Be sure you are connected to WIFI and then try again.  ");
				    emailStatusMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								Log.v("AsyncTaskRunner", "Just displayed message that email failed");
								}});
				    emailStatusMsg.show();
		    	
		      }
		    }
	    	// Resets both values so the next run starts from no pending email and no error.
	    	emailDataFlag = 0;
	    	emailError = 0;
		   
		  }
	}  // end of AsyncTaskRunner class
	
}  // end of MainActivity
