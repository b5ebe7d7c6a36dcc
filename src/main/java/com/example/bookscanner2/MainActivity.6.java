package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainActivity extends Activity {

	/**
	 * This is sent as the tablet identifier and used in the names of the copied daily files.
	 */
	public static String uniqueAddress = " " ;
	
	static int updateTaxInfo = 0;
	
	public static double donationTotal = 0.0;
	public static double tempDonationTotal = 0.0;
	
	static double discount = 0.1;
	static double taxrate = 1.00;

	static String schoolName = "default";
	static String fullSchoolName = "default";
	
	static String receiptsFileName = "Receipts.txt";
	static String reorderFileName = "REORDERS.txt";
	
	static String eofBooksFileName = "eofBooks.txt";
	static String donationsFileName = "Donations.txt";
	
	static String taxFile = "taxrate.txt";

	/**
	 * The catalog is searched by exact barcode to fill in details for scanned items.
	 */
	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
	
	public static String creditCardEnabledFlag = "enabled";
	int numberOfReceipts = 1;
	int foundMatch = 0;
	ArrayList<BookFairInfo> dumpedDataEOF = new ArrayList<BookFairInfo>();
	
	public void mysqlDataDumpEOF()  {
		   
		int mysqlBookFound = 999999;
		int dataError = 0;
		String mySqlString = "";
		// The list is rebuilt from the file on every call, so quantities never carry over between
		// dumps.
		dumpedDataEOF.clear();
			
		System.out.println("in mysqlDataDumpEOF");

		System.out.println("About to open eofbooksfilename and dumpeddataEOF size = " +  dumpedDataEOF.size());
		
	    try {
	    	FileInputStream fis = openFileInput(eofBooksFileName);
	    		    
	    	if (fis != null) {
	            
	            InputStreamReader isr = new InputStreamReader(fis);
	            BufferedReader br = new BufferedReader(isr);
	            String line = br.readLine();

	            // Skip the two header lines
	            if (line != null) line = br.readLine();
	            if (line != null) line = br.readLine();
	    
	            while (line != null) {    
	            	if (line.length() > 0) {
	            		System.out.println("mysqldatadump and eof books purchased with profits line = " + line);
		            	System.out.println("mysqldatadump and eof books purchased with profits line first char = " + line.charAt(0));		            	
		            	if (!line.startsWith(" ")) { 
			            	// The barcode is the text before the first space. Lines that start
			            	// with a space are skipped by the check above, so only lines with a
			            	// barcode in front become items.
			            	String newISBNEOF = line.substring(0, line.indexOf(" "));			            	
			            	// The flag is a field but is reset for every barcode line, so only the
			            	// current line's search decides it.
			            	foundMatch = 0;
			            	System.out.println("mysqldatadumpeof and eof books purchased with profits isbn = " + newISBNEOF);
			            	
		            		for (int i=0; i<(dumpedDataEOF.size()); i++) {
		            			// The match uses contains, not equals, so a barcode already in the
		            			// list that contains the new one as a substring counts as a match
		            			// and gets its quantity bumped.
		            			if (dumpedDataEOF.get(i).barcode.contains(newISBNEOF)) {
		            				dumpedDataEOF.get(i).quantity++;
		            				// Setting i to the size ends the search after the first match,
		            				// so at most one entry is bumped per line.
		            				i = (dumpedDataEOF.size());
		            				foundMatch = 1;
		            			}
		            		}
		            		
		            		if (foundMatch==0) {
		            			System.out.println("dumped data no match found and newISBNEOF = " + newISBNEOF);
		            			// Check for typed price if line starts with 00000            			
		            			if (newISBNEOF.substring(0,5).equals("00000")) {
		            				String newPrice = "";
		            				System.out.println("dumped data and found typed price and newISBNEOF length = " + newISBNEOF.length());
		            				
		            				// For a typed price, the zeros after the leading five are
		            				// skipped too, and the price is everything from the first
		            				// non-zero digit on. For example, "0000000250" gives "250". If
		            				// every digit is zero, no item is added.
		            				int x = 5;
		            				for(x=5; x<newISBNEOF.length(); x++) {
		            					if (!newISBNEOF.substring(x,x+1).equals("0")) {
		            						System.out.println("mysql data dump eof newISBNEOF = " + newISBNEOF);
		            						System.out.println("mysql data dump eof newISBNEOF.length = " + newISBNEOF.length());
		            						System.out.println("mysql data dump eof x = " + x);
		            						newPrice = newISBNEOF.substring(x,newISBNEOF.length());
		            						System.out.println("mysql data dump eof found typed in price and it is:  " + newPrice);
		            						// Jumping x to the end stops the scan, so each
		            						// typed-price line adds exactly one item.
		            						x = newISBNEOF.length();
		            						
		            						BookFairInfo newItem = new BookFairInfo();
		            						newItem.barcode = newISBNEOF;
		            						newItem.title = "Item";
		            						newItem.quantity = 1;
		            						newItem.section = "---";
		            						newItem.price = newPrice;
		            						newItem.author = "---";
		            						newItem.series = "---";
		            						newItem.readingLevel = "0";
		            						newItem.school = MainActivity.schoolName + "EOF";
		            						newItem.tablet = MainActivity.uniqueAddress;
		            						newItem.publisher = "---";
		            						
		            						dumpedDataEOF.add(newItem);	
		            					}
		            				}
		            			} else {
		            				int eofBookFound = 0;
		            				boolean NOT_FOUND = true;
		            				System.out.println("dumped data eof and not a typed price");
		            				if (bookList.size() > 0) {	            				
				            			// The catalog search needs an exact barcode match. When
				            			// nothing matches, the line is dropped and mysqlBookFound
				            			// goes back to 999999.
				            			while (eofBookFound < bookList.size() && NOT_FOUND == true) {
						            		if (bookList.get(eofBookFound).barcode.equals(newISBNEOF)) {
						            			NOT_FOUND = false;
						            			mysqlBookFound = eofBookFound;
						            		} else {
						            			eofBookFound++;
						            		}
				            			}

				            			if (!NOT_FOUND) {
				            				System.out.println("mysqlBookFound = " + mysqlBookFound);
		            						BookFairInfo newItem = new BookFairInfo();
		            						newItem.barcode = newISBNEOF;
		            						newItem.title = bookList.get(mysqlBookFound).title;
		            						newItem.quantity = 1;
		            						newItem.section = bookList.get(mysqlBookFound).section;
		            						newItem.price = bookList.get(mysqlBookFound).price;
		            						newItem.author = bookList.get(mysqlBookFound).author;
		            						newItem.series = bookList.get(mysqlBookFound).series;
		            						newItem.readingLevel = bookList.get(mysqlBookFound).readingLevel;
		            						newItem.school = MainActivity.schoolName + "EOF";
		            						newItem.tablet = MainActivity.uniqueAddress;
		            						newItem.publisher = bookList.get(mysqlBookFound).publisher;
		            						
		            						dumpedDataEOF.add(newItem);	            					
			            				} else {
			            					mysqlBookFound = 999999;
			            				}
		            				} else {
				            				// This runs once for every non-typed line read while
				            				// bookList is empty, so a file with several such lines
				            				// calls alertMessage several times.
				            				alertMessage("No Data");		            					
				            			}       							
		            			}		            			
		            		} 			            		
			            }
	            	}

		            line = br.readLine();
	            }			            
	        }
	    	fis.close();	            		
        }
        catch (IOException e) {
 			Log.v("Error", "Reading eof books purchased with profits file for datadump");
 			e.printStackTrace();
 			dataError = 1;
 		}
        
		if (dumpedDataEOF.size() > 0 && dataError == 0) {
			// Walking backwards lets remove(x) shift only entries that have already been checked.
			// Zero-quantity items are only pruned when the file was read without an IOException.
			for (int x=(dumpedDataEOF.size()-1); x>=0; x--) {
				if (dumpedDataEOF.get(x).quantity == 0) {
           			System.out.println("mySqlDataDump=====> removing 0 quantity item:  " + dumpedDataEOF.get(x).title);						            			
           			dumpedDataEOF.remove(x);
				}
			}        
		}

        System.out.println("dumpedDataEOF size = " + dumpedDataEOF.size());
		
	    if (dumpedDataEOF.size() > 0) {
	    	
	    	System.out.println("dumpedDataEOF[0].barcode = " + dumpedDataEOF.get(0).barcode);
	
	        System.out.println("dumpedDataEOF[0].title = " + dumpedDataEOF.get(0).title);
	        System.out.println("dumpedDataEOF[0].publisher = " + dumpedDataEOF.get(0).publisher);
	        System.out.println("dumpedDataEOF[0].section = " + dumpedDataEOF.get(0).section);
	        System.out.println("dumpedDataEOF[0].quantity = " + dumpedDataEOF.get(0).quantity);
		
			for(int i=0; i < dumpedDataEOF.size(); i++) {
		        System.out.println("in dumpedDataEOF loop");
		        System.out.println("dumpedDataEOF title = " + dumpedDataEOF.get(i).title);
	            
	        	System.out.println("Building mySqlString and i = " + i);
	        	
	        	// Each item becomes barcode|title|price|publisher|section|quantity@@. For example,
	        	// two copies of one book give "978...|Title|5.99|Pub|FIC|2@@", and the items are
	        	// concatenated in list order.
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).barcode).concat("|");
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).title).concat("|");
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).price).concat("|");
	
	        	System.out.println("Building mySqlString 1 so far = " + mySqlString);
	
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).publisher).concat("|");
	
	        	System.out.println("Building mySqlString 2 so far = " + mySqlString);
	
	        	mySqlString = mySqlString.concat(dumpedDataEOF.get(i).section).concat("|");
	
	        	System.out.println("Building mySqlString 3 so far = " + mySqlString);
	
	        	mySqlString = mySqlString.concat(String.valueOf(dumpedDataEOF.get(i).quantity)).concat("@@");
	        	
	        }

	            System.out.println("=======> inventory EOF data to send to mysql = " + mySqlString);
	            System.out.println("=======> inventory EOF data to send to mysql = " + mySqlString);
	            System.out.println("=======> inventory EOF data to send to mysql = " + mySqlString);
	        	
	    }
	
	     // Every single quote in the whole payload is doubled, so "Charlotte's" is sent as
	     // "Charlotte''s".
	     if (mySqlString.contains("'")) {
	  	   mySqlString = mySqlString.replace("'", "''");
	  	  }
			
	
	   String type = "inventoryEOF";
	   BackgroundWorker backgroundWorker = new BackgroundWorker (this);
	   // The upload runs even when nothing was read, in which case an empty payload is sent.
	   backgroundWorker.execute(type, schoolName + "EOF", fullSchoolName, uniqueAddress, mySqlString);
	
	    // Code called after finishing background task
	    backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished () {
	
	     @Override
	        public void OnTaskFinishedEvent (String result) {
	                // Result is the string message from the finished BackgroundWorker
	
	     System.out.println("MainActivity EOF and in onTaskFinishedEvent!  result = " + result);
	     System.out.println("MainActivity EOF and in onTaskFinishedEvent!  result = " + result);
	     System.out.println("MainActivity EOF and in onTaskFinishedEvent!  result = " + result);
	
	     if (result.contains("Insert FAIL") || result.contains("Delete FAIL")) {
	
	      if (result.contains("Delete FAIL")) {
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Delete FAILURE in result!");
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Delete FAILURE in result!");
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Delete FAILURE in result!");
	
	      } 
	
	      if (result.contains("Insert FAIL")) {
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Insert FAILURE in result!");
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Insert FAILURE in result!");
	          System.out.println("MainActivity EOF and in onTaskFinishedEvent!  Insert FAILURE in result!");
	
	      } 
	
	     } else {
	       System.out.println("MainActivity EOF and in onTaskFinishedEvent!  All SUCCESS in result!");
	       System.out.println("MainActivity EOF and in onTaskFinishedEvent!  All SUCCESS in result!");
	       System.out.println("MainActivity EOF and in onTaskFinishedEvent!  All SUCCESS in result!");
	
	     }
	    	 
	     // The file upload starts whether the inventory result reported a failure or not, so the
	     // two uploads always run one after the other.
	     uploadFiles();
	
	 } }); // end of on task executed on completion and checking for success
	
		System.out.println("MySQLDataDumpEOF--leaving!!");
	
	}  // End of MySQLDataDumpEOF
	
/**
 * The result text from the upload is shown as-is in a dialog, and OK only dismisses it.
 */
public void uploadFiles() {
	    	    	
	        String type = "upload";
	        BackgroundWorker backgroundWorker = new BackgroundWorker (this);
	        backgroundWorker.execute(type, schoolName, fullSchoolName);

	        // Code called after finishing background task
	        backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished () {
	
	        @Override
	        public void OnTaskFinishedEvent (String result) {
	                // Result is the string message from the finished BackgroundWorker
	             System.out.println("return from upload and result = " + result);
	
	             AlertDialog.Builder uploadResults = new AlertDialog.Builder(MainActivity.this);

	             uploadResults.setTitle("File Upload Results:");
	             uploadResults.setMessage(result);
	             uploadResults.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           
					public void onClick(DialogInterface dialog, int which) {
	                        	           		    System.out.println("Just posted uploaded files results");											
									}
	             }); // end of uploadResults.setPositiveButton
	
	             uploadResults.show();
	
	        }
	      });
	   
	 }  // End of uploadFiles

/**
 * This works like uploadFiles but uses the "reorder" task type and its own dialog title.
 */
public void uploadReorder() 	{
    	    	
       String type = "reorder";
       BackgroundWorker backgroundWorker = new BackgroundWorker (this);
       backgroundWorker.execute(type, schoolName, fullSchoolName);

       // Code called after finishing background task
       backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished () {

       @Override
       public void OnTaskFinishedEvent (String result) {
               // Result is the string message from the finished BackgroundWorker
            System.out.println("return from upload reorder and result = " + result);

            AlertDialog.Builder uploadResults = new AlertDialog.Builder(MainActivity.this);

            uploadResults.setTitle("Reorder Upload Results:");
            uploadResults.setMessage(result);
            uploadResults.setPositiveButton("OK", new DialogInterface.OnClickListener() {
          
				public void onClick(DialogInterface dialog, int which) {
                       		    System.out.println("Just posted uploaded reorder files results");											
								}
            }); // end of uploadResults.setPositiveButton

            uploadResults.show();

       }
     });
  
} // End of uploadReorder

public void writeToTaxFile() {
		Log.v("in WriteToTaxFile", Integer.toString(updateTaxInfo));

   	try {
       		 // This writes one value per line in a fixed order: tax rate, school name, full school
       		 // name, discount, card flag, receipt count, and last inventory upload. That order is
       		 // the file layout. MODE_PRIVATE overwrites the whole file on each save.
       		 FileOutputStream fos = openFileOutput(taxFile, Context.MODE_PRIVATE);
       		 fos.write(Double.toString(taxrate).getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(schoolName.getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(fullSchoolName.getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(Double.toString(discount).getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(creditCardEnabledFlag.getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(Integer.toString(numberOfReceipts).getBytes());
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.write(lastInventoryUpload.getBytes()); 
    		 fos.write(System.getProperty("line.separator").getBytes());
    		 fos.close();
   	}
	 catch (Exception e) {
			Log.v("WriteToTaxFile", "error opening taxrate file");
   	}

}

/**
 * This is stored as the last line of the tax file.
 */
String lastInventoryUpload = "0";

public void setDonationAmount() {
	System.out.println("in setDonationAmount");     	
   	try {
       		 // This overwrites the file with a single line holding the current total.
       		 FileOutputStream fos = openFileOutput(donationsFileName, Context.MODE_PRIVATE);
       		 fos.write(String.valueOf(donationTotal).getBytes());
       		 fos.write(System.getProperty("line.separator").getBytes());
       		 fos.close();
	       	 System.out.println("just saved donationTotal to donationsFileName and donationtotal = " + donationTotal);
   	}
    catch (Exception e) {
    	System.out.println("error trying to write to donation file in setDonationAmount");
    }

}  // end of setDonationAmount

public void getDonationAmount() {
	System.out.println("in getDonationAmount");
	double donationLineFromFile;
	String donationLine;	
	
	    try {
	    	FileInputStream fis = openFileInput(donationsFileName);
	    	
	    	if (fis != null) {	            
	    		InputStreamReader isr = new InputStreamReader(fis);
	            BufferedReader br = new BufferedReader(isr);	            
	            donationLine = br.readLine();	    
	            // When the file holds several lines, the last parsed value wins.
	            while (donationLine != null) {
	            	donationLineFromFile = Double.parseDouble(donationLine);
	            	donationTotal = donationLineFromFile;
	            	System.out.println("reading donationsfile and donationTotal now = " + donationTotal);
	            	donationLine = br.readLine();	            						            
	            }	            
	        } else {
	        	donationTotal = 0.00;
	        }
	    	fis.close();
	    
        } catch (IOException e) {
        	System.out.println("error reading donationsfile");
        	donationTotal = 0.00;
        }   
	    // tempDonationTotal is reset from the loaded total on every call, including when the read
	    // failed and the total is zero.
	    tempDonationTotal = donationTotal * 100.0 / 100.0;
}  // end of getDonationAmount

public void fileCopy() throws IOException
{

    ArrayList<String> receiptLines = new ArrayList<String>();
    
    File docsFolder = new File(Environment.getExternalStorageDirectory() + "/BFBF/Receipts");
    
    boolean isPresent = true;
    // A failed mkdirs is only logged through isPresent. The write below then fails and is caught.
    if (!docsFolder.exists()) {
        isPresent = docsFolder.mkdirs();
    } 
    System.out.println("===============> in filecopy and receipts folder name = " + docsFolder);
    System.out.println("=================>  in filecopy and isPresent = " + isPresent);
    // will create the file in the above directory
    File newFile = new File(docsFolder.getAbsolutePath(),schoolName.concat("ReceiptsDaily").concat(uniqueAddress).concat(".txt"));

    try {
	    	FileInputStream fis = openFileInput(receiptsFileName);
	    	
	    	System.out.println("===============> in filecopy and receipts newfile name = " + newFile);
	    	
			if (fis != null) {	            
	    		InputStreamReader isr = new InputStreamReader(fis);
	            BufferedReader br = new BufferedReader(isr);
	            
	            String line = br.readLine();    
	            while (line != null) {
	            	
	            	line = line.concat("\n");
	            	receiptLines.add(line);
	            	
	            	line = br.readLine();	            						            
	            }	
	            
	        }

	    	fis.close();
	    
    }
    catch (IOException e) {
			Log.v("Error", "Copying receipts file to myFiles");		
			}

    try 
    { 
    	
    	// FileWriter replaces any earlier copy with the same name rather than appending to it.
    	BufferedWriter writer = new BufferedWriter(new FileWriter(newFile));
    	
    	// Every line but the last one read is written. With no lines, size()-1 is -1 and the file
    	// is left empty.
    	for (int i=0; i<receiptLines.size()-1; i++) {
    		writer.write(receiptLines.get(i));
    	}
    
    writer.close();

    } 
    catch (IOException e) {
		Log.v("Error", "error pasting to receipts file in bfbf folder");		

    }   

    // Copy the reorder file
    docsFolder = new File(Environment.getExternalStorageDirectory() + "/BFBF");

    // The list is reused for the reorder lines, so it must be emptied first or receipt lines would
    // be copied into the reorder file.
    receiptLines.clear();
    
    // will create the file in the above directory
    newFile = new File(docsFolder.getAbsolutePath(),schoolName.concat("REORDERSDaily").concat(uniqueAddress).concat(".txt"));
    
    try {
    	
    	System.out.println("===============> in filecopy and reorder newfile name = " + newFile);
    	
    	FileInputStream fis = openFileInput(reorderFileName);
    	
		if (fis != null) {	            
    		InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            
            String line = br.readLine();    
            while (line != null) {
            	
            	line = line.concat("\n");
            	receiptLines.add(line);
            	
            	line = br.readLine();	            						            
            }		            
        }
    	fis.close();
    	
    }
    catch (IOException e) {
		Log.v("Error", "Copying reorder file to myFiles");
		}

    try 
    { 
    	
    	BufferedWriter writer = new BufferedWriter(new FileWriter(newFile));
    	
    	// As with receipts, the last reorder line read is not copied.
    	for (int i=0; i<receiptLines.size()-1; i++) {
    		writer.write(receiptLines.get(i));
    	}
    
    writer.close();

    } 
    catch (IOException e) {
		Log.v("Error", "error pasting to reorder file in bfbf folder");		
    }

}

}
