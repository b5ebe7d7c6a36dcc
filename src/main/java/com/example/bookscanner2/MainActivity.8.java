package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class MainActivity extends Activity {
    /**
     * Receipt lines kept for the reprint copy; slot 0 holds the line count as text.
     */
    public static String[] asyncArray;
    public static int asyncCount;
    static int creditCardPayment;
    static int index;
    static int lastFound;
    static int shoppingCartIndex;
    public static ArrayList<Integer> shoppingCartArray = new ArrayList<>();
    static int voidRefund = 0;
    public static String paymentData = "0";
    public static String paymentData2 = " ";
    public static String uniqueAddress = " ";
    public static String giftValue = "0";
    public static String partialPaymentValue = "0";
    public static String cashAmount = "0";
    public static String refundAmount = "0";
    public static String checkAmount = "0";
    public static Double cashForReport = 0.0;
    public static Double checkChange = 0.0;
    /**
     * A value of 99 means no partial payment; 0–5 name the partial payment type.
     */
    public static int partialPaymentFlag = 99;
    public static int giftFlag = 0;
    public static int bookBuckUsed = 0;
    public static int bookBuckCount = 0;
    public static int refundCashFlag = 0;
    static String retainTotal = "0.00";
    static String creditRefNumber = "0000";
    static int updateTaxInfo = 0;
    public static double donationTotal = 0.0;
    public static double tempDonationTotal = 0.0;
    static double discount = 0.1;
    static int applyDiscount = 0;
    /**
     * Multiplier applied to the taxable subtotal; 1.0 means no tax, and it also turns off the tax
     * report lines.
     */
    static double taxrate = 1.0;
    static String schoolName = "default";
    static String fullSchoolName = "default";
    static String receiptsFileName = "Receipts.txt";
    static String reportsFileName = "Reports.txt";
    static String prepaidsFileName = "PREPAIDS.txt";
    static String spaces = "   ";
    public static ArrayList<String> prepaidArray = new ArrayList<>();
    public static ArrayList<String> reprintArray = new ArrayList<>();
    public static ArrayList<BookInfo> bookList = new ArrayList<>();
    static String studentName = "---";
    static String prepaidsLine = " ";
    static int gotPrepaidOrder = 0;
    static int prepaidIndex = 0;
    static double round_up_donation = 0.0;
    static int isBogo = 0;
    Date inventoryUploadDate;
    SimpleDateFormat smallDateFormat;
    String lastInventoryUpload = "0";

public void printReceipt(){
	    double nonTaxSubtotal = 0.0;
	    String outputLine = " ";
	    double refundedTax = 0.0;
		
	    double thisTransactionDonationTotal = 0.0;
	    double thisTransactionGCTotal = 0.0;

	    Log.v("MainActivity", "in printReceipt and retaintTotal = " + retainTotal);
			double subtotal = 0.0;
		    double totalFreebies = 0.0;
		    double addedTax = 0.0;
			// Any exception in this block, including a price that Double.parseDouble rejects, ends
			// up in the catch at the bottom and stops the receipt and report writes. The reprint
			// copy, donation update and resets after the block still run.
			try {
	       asyncCount=1;
	       // asyncArray is not allocated here and is indexed with no bounds checks, so it must
	       // already have a slot for every receipt line. Slot 0 is kept for the final line count.
	       asyncArray[0] = "0"; //will hold final number of elements of asyncArray array
				FileOutputStream fos = openFileOutput(receiptsFileName, Context.MODE_APPEND);
				java.util.Date d = new java.util.Date();
				fos.write(System.getProperty("line.separator").getBytes());
				fos.write(System.getProperty("line.separator").getBytes());
				fos.write("********************************\n".getBytes());
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy  HH:mm:ss", Locale.US);
				SimpleDateFormat smallDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
				String reportLine = smallDateFormat.format(d);
				prepaidsLine = dateFormat.format(d);
				prepaidsLine = prepaidsLine.concat("\n");
		        String todaysDate[] = reportLine.split("\\-");
				fos.write(dateFormat.format(d).getBytes());
				fos.write(" ".getBytes());
				fos.write(uniqueAddress.getBytes());
				asyncArray[asyncCount]="********************************\n";
				asyncArray[asyncCount+1]="*      Acme Reading Events     *\n";
				asyncArray[asyncCount+2]="*    Example Learning Group    *\n";
				asyncArray[asyncCount+3]="*             Inc.             *\n";
				asyncArray[asyncCount+4]="********************************\n\n";
				asyncCount=asyncCount+5;
				asyncArray[asyncCount]=dateFormat.format(d).concat(" ").concat(uniqueAddress).concat("\n");
				asyncCount=asyncCount+1;
				
				fos.write(System.getProperty("line.separator").getBytes());
				//save schoolName to this file as School Line 1
				fos.write(schoolName.getBytes());	
				asyncArray[asyncCount]=schoolName.concat("\n");
				asyncCount=asyncCount+1;
				asyncArray[asyncCount]=fullSchoolName.concat("\n\n");
				asyncCount=asyncCount+1;
				
				fos.write(System.getProperty("line.separator").getBytes());
				//save fullSchoolName to this file as School Line 2
				fos.write(fullSchoolName.getBytes());	
				fos.write(System.getProperty("line.separator").getBytes());

				
				    // Free books are only worked out for a sale, not for a void or refund, and
				    // only when isBogo is 1.
				    if(voidRefund == 0 && isBogo == 1){
				    	System.out.println("MainActivity--voidRefund=0 and isBogo=1" );
				    	totalFreebies = findFreeBooks();
				    }

				    System.out.println("in PrintReceipt and shoppingCartIndex = " + shoppingCartIndex);
				    System.out.println("in PrintReceipt and shoppingCartArray size = " +shoppingCartArray.size());

                    // adding round up of round_up_donation
                    if (round(round_up_donation, 2) > 0 )
                    {
                        BookInfo newRoundUpDonationItem = new BookInfo();
                        // String.valueOf of the double is left-padded with '0' to 13 characters.
                        // For example, 0.37 becomes "0000000000.37".
                        newRoundUpDonationItem.barcode = StringUtils.leftPad(String.valueOf(round_up_donation), 13, "0");
                        newRoundUpDonationItem.title =  "Round-Up Donation";
                        newRoundUpDonationItem.price = String.valueOf(round_up_donation);
                        newRoundUpDonationItem.section = "-----";
                        newRoundUpDonationItem.readingLevel = "-----";
                        newRoundUpDonationItem.author = "-----";
                        newRoundUpDonationItem.series = "-----";
                        newRoundUpDonationItem.publisher = "-----";
                        newRoundUpDonationItem.free = 0;
                        bookList.add(newRoundUpDonationItem);
                        index = bookList.size();
                        index = index - 1;
                        lastFound = index;
                        shoppingCartArray.add(index);
                        shoppingCartIndex++;
                    }

				    // The loop runs to shoppingCartIndex, not shoppingCartArray.size(), so the two
				    // must agree. Anything that adds to the cart has to bump both, as the round-up
				    // step above does.
				    for (int pos = 0; pos < shoppingCartIndex; pos++) {    				    	
				    	int value = shoppingCartArray.get(pos);

						  // Cart items with these barcodes, or titled "Donation" or "Round-Up
						  // Donation", go to nonTaxSubtotal instead of the taxed subtotal. The
						  // else branch counts those not titled as donations toward
						  // thisTransactionGCTotal.
						  if (!(bookList.get(value).barcode.equals("000000002004")) 
						    	&& !(bookList.get(value).barcode.equals("000000003001"))
						    	&& !(bookList.get(value).barcode.equals("000000004008"))
						    	&& !(bookList.get(value).barcode.equals("000000005005"))
						    	&& !(bookList.get(value).barcode.equals("000000010009"))
							    && !(bookList.get(value).barcode.equals("000000015004"))
							    && !(bookList.get(value).barcode.equals("000000020008"))
							    && !(bookList.get(value).barcode.equals("800014001006"))
							    && !(bookList.get(value).barcode.equals("800014002003"))
							    && !(bookList.get(value).barcode.equals("800014003000"))
							    && !(bookList.get(value).barcode.equals("800014004007"))
							    && !(bookList.get(value).barcode.equals("800014005004"))
							    && !(bookList.get(value).barcode.equals("800014010008"))
							    && !(bookList.get(value).barcode.equals("800014015003"))
							    && !(bookList.get(value).barcode.equals("800014020007"))
							    && !(bookList.get(value).title.equalsIgnoreCase("Donation"))
							    && !(bookList.get(value).title.equalsIgnoreCase("Round-Up Donation")))
				    		{
				    	  subtotal = subtotal + Double.parseDouble(bookList.get(value).price);
				    	  System.out.println("subtotal = " + subtotal);
				    	}
				    	  else{
							  nonTaxSubtotal = nonTaxSubtotal + Double.parseDouble(bookList.get(value).price);
							  Log.v("MainActivity","in PrintReceipt -- Found gift certificate or donation");

				    		  System.out.println("subtotal = " + subtotal);
				    		  	if (bookList.get(value).title.equals("Donation") || bookList.get(value).title.equalsIgnoreCase("Round-Up Donation")){
							    	  System.out.println("PrintReceipt and found a donation");
                                    thisTransactionDonationTotal = thisTransactionDonationTotal
                                            + Double.parseDouble(bookList.get(value).price);
							    	  updateTaxInfo = 1;
					    		  }
							  else
                                  thisTransactionGCTotal = thisTransactionGCTotal + Double.parseDouble(bookList.get(value).price);
					      }
				      
					  System.out.println("********************** todaysDate[0] = " + todaysDate[0]);
					  System.out.println("********************** todaysDate[1] = " + todaysDate[1]);
					  System.out.println("********************** todaysDate[2] = " + todaysDate[2]);
					 
					  String Cost="";
					  // A book with free > 0 prints as *FREE* and always gets the "#" prefix, even
					  // during a refund. Its price is still added to subtotal; the total from
					  // findFreeBooks is subtracted afterwards.
					  if(bookList.get(value).free > 0) {
						  System.out.println("free is > 0");
					  	Cost = String.format("%-50s %s %s%n", bookList.get(value).barcode + "     *FREE* " + bookList.get(value).title, "$", bookList.get(value).price);
					  	Cost = "#".concat(Cost);
					  	System.out.println("PrintReceipt - found free book:  " + Cost);
					  	asyncArray[asyncCount]="$".concat(bookList.get(value).price).concat("     *FREE* ").concat(bookList.get(value).title).concat("\n");
					  	//reduce bookList.free count
					  	bookList.get(value).free = bookList.get(value).free-1;
					  }
					  else{
						  Cost = String.format("%-50s %s %s%n", bookList.get(value).barcode + "     " + bookList.get(value).title, "$", bookList.get(value).price);
						  // In the receipts file, lines for sold items start with "#" and lines
						  // for refunded items start with "-#".
						  if(voidRefund == 0){
							  Cost = "#".concat(Cost);
							  System.out.println("PrintReceipt - found book for receipt:  " + Cost);
						  }
						  else{
							  Cost = "-#".concat(Cost);
							  System.out.println("PrintReceipt - found refunded book for receipt:  " + Cost);							  
						  }
					  	asyncArray[asyncCount]="$".concat(bookList.get(value).price).concat("     ").concat(bookList.get(value).title).concat("\n");
					  }
					  System.out.println("PrintReceipt - writing this to file:  " + Cost);

					  fos.write(Cost.getBytes());
					  asyncCount=asyncCount+1;
				    }
				    gotPrepaidOrder = 0;
				    System.out.println("printreceipt subtotal = " + subtotal); 
				    //subtract the free books from subtotal 
				    subtotal = subtotal - totalFreebies;
				    System.out.println("printreceipt now subtotal minus freebies = " + subtotal); 
				    if (voidRefund==0){
				    	if (gotPrepaidOrder==1){
				    		//ask for the student's name, then write prepaids to file
				    	    AlertDialog.Builder dbuilder = new AlertDialog.Builder(this);				    	                   
                            dbuilder.setTitle("Prepaid Order");
                            dbuilder.setMessage("Please enter the student's name who is buying a "
				    	                + "'coming soon' book followed by their grade or teacher name:");
				    	                   // Use an EditText view to get user input.
				    	    final EditText userInput = new EditText(this);
				    	    userInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				    	    userInput.setSingleLine(true);	
                            dbuilder.setView(userInput);                   	    
				    	                   					   
                            dbuilder.setPositiveButton("OK",
				    	      new DialogInterface.OnClickListener() {

								@Override
                                public void onClick(DialogInterface dialog, int which) {
				    	    		// An empty name is stored as "---". Every prepaid item gets
				    	    		// its own line ending in the name.
				    	    		studentName = userInput.getText().toString();
				    	    		if (studentName.isEmpty())
				    	    			studentName = "---";
				    	    		//append every prepaid item with the student's name
				    	    		prepaidIndex = 0;
				    	    		while (prepaidIndex < prepaidArray.size()) {
				    	    			prepaidsLine = prepaidsLine.concat(prepaidArray.get(prepaidIndex)).concat("     ").concat(studentName).concat("\n");
				    	    			prepaidIndex++;
				    	    		}
				    	    		try {
				    	    			FileOutputStream prepaidsfos = MainActivity.this.openFileOutput(prepaidsFileName, Context.MODE_APPEND);
				    	    			prepaidsfos.write(prepaidsLine.getBytes());
				    	    			prepaidsfos.write(System.getProperty("line.separator").getBytes());
				    	    			prepaidsfos.close();
				    	    			// prepaidArray is cleared only after a write that
				    	    			// succeeds. If the write fails, the items stay for the
				    	    			// next attempt, while prepaidsLine is still reset below.
				    	    			prepaidArray.clear();
				    	    		}
				    	    		catch (Exception e) {
				    	    			Log.v("debug", "error opening prepaids file");
				    	    		}
				    	    		prepaidsLine = " ";
				    	    		gotPrepaidOrder = 0;
				    	    			}
				    	          });
				    	      	    dbuilder.show();
				    	}
					   fos.write("subtotal = $".getBytes());
					   // 100*x/100 gives the same value as x; the two-place rounding comes from
					   // %.2f.
					   fos.write(String.format("%.2f", 100*subtotal/100).getBytes());
					   fos.write(System.getProperty("line.separator").getBytes());
			
					   fos.write("non-taxable subtotal = $".getBytes());
					   fos.write(String.format("%.2f", 100*nonTaxSubtotal/100).getBytes());
					   fos.write(System.getProperty("line.separator").getBytes());
					   
					   double total;
                        {
                           if (applyDiscount == 1) {
                               // taxrate is a multiplier, where 1.0 means no tax. Example:
                               // subtotal 20.00, discount 0.1, taxrate 1.08 gives a discount of
                               // 2.00, tax of 1.44 and a taxed total of 19.44. With a non-taxable
                               // 5.00 added, the total is 24.44.
                               total = subtotal * (1 - discount) * taxrate;
                               addedTax = subtotal * (1 - discount) * (taxrate - 1.0);
                               fos.write("discount = $".getBytes());
                               fos.write(String.format("%.2f", discount * subtotal * 100 / 100).getBytes());
                               fos.write(System.getProperty("line.separator").getBytes());
                           } else {
                               total = subtotal * taxrate;
                               addedTax = subtotal * (taxrate - 1.0);
                           }
                           total = total + nonTaxSubtotal;
                           fos.write("tax (".getBytes());
                           fos.write(String.format("%.4f", taxrate).getBytes());
                           fos.write(") = $".getBytes());
                           fos.write(String.format("%.2f", addedTax).getBytes());
                           fos.write(System.getProperty("line.separator").getBytes());
                           fos.write("total = $".getBytes());
                           fos.write(String.format("%.2f", 100 * total / 100).getBytes());
                           fos.write(System.getProperty("line.separator").getBytes());

                           asyncArray[asyncCount] = "\nsubtotal = $".concat(String.format("%.2f", 100 * subtotal / 100)).concat("\n");
                           asyncCount = asyncCount + 1;
                           asyncArray[asyncCount] = "non-tax subtot=$".concat(String.format("%.2f", 100 * nonTaxSubtotal / 100)).concat("\n");
                           asyncCount = asyncCount + 1;
                           if (applyDiscount == 1) {
                               asyncArray[asyncCount] = "discount = $".concat(String.format("%.2f", discount * subtotal * 100 / 100)).concat("\n");
                               asyncCount = asyncCount + 1;
                           }
                           asyncArray[asyncCount] = "taxrate (".concat(String.format("%.4f", taxrate)).concat(") = $").concat(String.format("%.2f", addedTax)).concat("\n");
                           asyncCount = asyncCount + 1;
                           asyncArray[asyncCount] = "total = $".concat(String.format("%.2f", 100 * total / 100)).concat("\n");
                           asyncCount = asyncCount + 1;
                       }
					
					   // creditCardPayment 1 and 6 take the card branch below. The codes 0 cash, 2
					   // check, 3 gift certificate, 4 book buck and 5 donation used take this
					   // branch; any other value writes no payment line.
					   if (creditCardPayment != 1 && creditCardPayment != 6){
						   if (creditCardPayment == 0 || creditCardPayment == 2 || creditCardPayment == 3
								   || creditCardPayment == 4 || creditCardPayment == 5){
							   double changeDue;
							   //no change is due for GC, bookbuck or donation used
							   if (creditCardPayment != 3 && creditCardPayment != 4 && creditCardPayment != 5)
								   changeDue = Double.parseDouble(paymentData) + Double.parseDouble(partialPaymentValue) - total;
							   else
								   changeDue = 0.0;

							   if (creditCardPayment == 0){ //cash
								   outputLine = "Cash = $".concat(paymentData).concat(spaces).concat("Change= $").
								   concat(String.format("%.2f", changeDue)).concat("\n");
							   }
							   else if(creditCardPayment == 2){  //check
								   outputLine = "Check #".concat(paymentData2).concat("  ").concat("CkAmnt=$").concat(paymentData).concat("  ").
								   concat("Change=$").concat(String.format("%.2f", changeDue)).concat("\n");
							   }
							   else if(creditCardPayment == 3){ //GC
								   outputLine = "Gift Certificate = $".concat(paymentData).concat("\n");
							   }
							   else if(creditCardPayment == 4){ //bookbuck
								   outputLine = "Book Buck = $5\n";
							   }
							   else if(creditCardPayment == 5){ //donation
								   outputLine = "Donation Used = $".concat(paymentData).concat("\n");
								   updateTaxInfo = 1;
							   }

							   //write the main payment line, then prepare the partial payment line
							   switch(partialPaymentFlag) {
							   case 0: //cash
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Cash=$".concat(partialPaymentValue).concat("\n");
								   break;
							   case 1://credit
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Credit=$".concat(partialPaymentValue).concat("\n");
								   break;
							   case 2://check
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Check #".concat(paymentData2).concat("   ").concat("CkAmnt=$").concat(partialPaymentValue).concat("\n");
								   break;
							   case 3://GC
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Gift Certificate=$".concat(partialPaymentValue).concat("\n");
								   break;
							   case 4://BB
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   // The receipt shows a partial book buck as a fixed $5 here, and
								   // the report records 5 as well. The card branch prints
								   // partialPaymentValue instead.
								   outputLine = "Book Buck=$5\n";
								   break;
							   case 5://donation Used
								   fos.write(outputLine.getBytes());
								   asyncArray[asyncCount]=outputLine;
								   asyncCount=asyncCount+1;
								   outputLine = "Donation Used=$".concat(partialPaymentValue).concat("\n");
								   updateTaxInfo = 1;
								   break;
							   default: //no partial payment
								   Log.v("Partial Payment", "default---no partial payment!");
							   }

							   // This dialog does not block; the writes after it run at once.
							   AlertDialog.Builder ddbuilder = new AlertDialog.Builder(this);
							   ddbuilder.setTitle("Change Due");
							   ddbuilder.setMessage("Change due customer is:  $".concat(String.format("%.2f", changeDue)));
							   ddbuilder.setPositiveButton("OK",
									   new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int which) {
									   Log.v("CHANGE Dialog","just displayed change due");
								   }
							   });
							   ddbuilder.show();

							   fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine.concat("\n\n\n");
						 			asyncArray[asyncCount+1]="Thank You!\n";
						 			asyncArray[asyncCount+2]="\n";
						 			asyncArray[asyncCount+3]="\n";
						 			
						 			
				     //build the report line for this payment type
						 			if(creditCardPayment == 0)
						 				reportLine=reportLine.concat(",").concat(String.format("%.2f",cashForReport)).concat(",").concat("cash");
						 			else if(creditCardPayment == 2) //check
						 				reportLine=reportLine.concat(",").concat(checkAmount).concat(",").concat("check");
						 			else if(creditCardPayment == 3 ) //GC
						 				reportLine=reportLine.concat(",").concat(paymentData).concat(",").concat("GC");
						 			else if(creditCardPayment == 4 ){ //bookbuck
						 				reportLine=reportLine.concat(",").concat(Integer.toString(5)).concat(",").concat("BB");
						 			}
									else{ //donation
							 			reportLine=reportLine.concat(",").concat(paymentData).concat(",").concat("DU"); 
							 			updateTaxInfo = 1;
									}
						   }
					   }
					   else {
							if (giftFlag==0 && bookBuckUsed==0){
						     	// A card payment with no partial, gift certificate or book buck
						     	// gets an extra blank line after it on the receipt.
						     	if(partialPaymentFlag==99){
						     		outputLine = ("CC $".concat(retainTotal).concat(" Ref#").concat(creditRefNumber).concat("\n\n"));
						     	}
						     	else{
						     		outputLine= ("CC $".concat(retainTotal).concat(" Ref#").concat(creditRefNumber).concat("\n"));

						     	}
						     	        fos.write(outputLine.getBytes());
						     	    asyncArray[asyncCount]=outputLine;
						     	asyncCount=asyncCount+1;
							}
							else{
						     	outputLine= ("CC $".concat(retainTotal).concat(" Ref#").concat(creditRefNumber).concat("\n"));
				     	        fos.write(outputLine.getBytes());
				     	    asyncArray[asyncCount]=outputLine;
				     	asyncCount=asyncCount+1;
							}
					
					   switch(partialPaymentFlag) {
					   case 0: //cash
					     outputLine = "Cash=$".concat(partialPaymentValue).concat("\n");
					    fos.write(outputLine.getBytes());
					   		asyncArray[asyncCount]=outputLine;
					   		asyncCount=asyncCount+1;
					    break;
					   case 1://credit
					     outputLine = "Credit=$".concat(partialPaymentValue).concat("\n");
					    fos.write(outputLine.getBytes());
					   		asyncArray[asyncCount]=outputLine;
					   		asyncCount=asyncCount+1;
					     break;
					   case 2://check
						     outputLine = "Check=$".concat(partialPaymentValue).concat("\n");
						    fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine;
						 			asyncCount=asyncCount+1;
						     break;
					   case 3://GC
						     outputLine = "Gift Certificate=$".concat(partialPaymentValue).concat("\n");
						    fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine;
						 			asyncCount=asyncCount+1;
						     break;
					   case 4://BB
						     outputLine = "Book Buck=$".concat(partialPaymentValue).concat("\n");
						    fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine;
						 			asyncCount=asyncCount+1;
						     break;
					   case 5://donation Used
						     outputLine = "Donation Used=$".concat(partialPaymentValue).concat("\n");
						    fos.write(outputLine.getBytes());
						 			asyncArray[asyncCount]=outputLine;
						 			asyncCount=asyncCount+1;
						 			updateTaxInfo = 1;
						     break;
					   default: //no partial payment
					       Log.v("Partial Payment", "default---no partial payment!");
					  }
					   // The report records a card payment at retainTotal, not at the computed
					   // total.
					   reportLine=reportLine.concat(",").concat(retainTotal).concat(",").concat("credit");
					   asyncArray[asyncCount]="\n\n\n";
					   asyncArray[asyncCount+1]="Thank You!\n";
					   asyncArray[asyncCount+2]="\n";
					   asyncArray[asyncCount+3]="\n";
					}
				    }
					 else{  //refunding
						 if(taxrate !=1.0){
							 // refundAmount is treated as tax-inclusive. Example: 10.80 at a
							 // taxrate of 1.08 gives 10.00 net and 0.80 refunded tax.
							 double newRefundAmount = round(Double.parseDouble(refundAmount)/taxrate, 2);
							 refundedTax = round(Double.parseDouble(refundAmount) - newRefundAmount, 2);
					 		outputLine = "Refund-Tax=$".concat(Double.toString(refundedTax)).concat("\n");
					 		fos.write(outputLine.getBytes());
				 			asyncArray[asyncCount]=outputLine;
				 			asyncArray[asyncCount+1]="Thank You!\n";
				 			asyncArray[asyncCount+2]="\n";
				 			asyncArray[asyncCount+3]="\n";
				 			// This leaves asyncCount on the last blank slot just written. The
				 			// refund-type line below then overwrites that slot, and its own "Thank
				 			// You!" and blanks follow.
				 			asyncCount=asyncCount+3;
					 	}
					 	
				 		// refundCashFlag 1 is cash, 2 check, 3 card refund and 5 gift certificate;
				 		// any other value, including 0, is recorded as a card void.
				 		if(refundCashFlag==1){
				 			//write to report file
				 			reportLine=reportLine.concat(",").concat(refundAmount).concat(",").concat("refund-cash");
				 			outputLine = "Refund-Cash=$".concat(refundAmount).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
				 			asyncArray[asyncCount]=outputLine;
				 			asyncArray[asyncCount+1]="Thank You!\n";
				 			asyncArray[asyncCount+2]="\n";
				 			asyncArray[asyncCount+3]="\n";

				 		}
				 		else if (refundCashFlag==2){
				 			//write to report file
				 			reportLine=reportLine.concat(",").concat(refundAmount).concat(",").concat("refund-check");
				 			outputLine = "Refund-Check=$".concat(refundAmount).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
				 			asyncArray[asyncCount]=outputLine;
				 			asyncArray[asyncCount+1]="Thank You!\n";
				 			asyncArray[asyncCount+2]="\n";
				 			asyncArray[asyncCount+3]="\n";
				 			
				 		}
				 		else if (refundCashFlag==3){
				 			//write to report file
				 			reportLine=reportLine.concat(",").concat(refundAmount).concat(",").concat("refund");
				 			outputLine = "RefundCC=$".concat(refundAmount).concat(" Ref#").concat(creditRefNumber).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
			 				asyncArray[asyncCount]=outputLine;
			 				asyncArray[asyncCount+1]="Thank You!\n";
			 				asyncArray[asyncCount+2]="\n";
			 				asyncArray[asyncCount+3]="\n";
				 		}
				 		else if(refundCashFlag ==5){ //GC
				 			reportLine = reportLine.concat(",").concat(refundAmount).concat(",").concat("gcrefund");
				 			outputLine = "Refund-GiftCertificate=$".concat(refundAmount).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
				 		 			asyncArray[asyncCount]=outputLine;
				 		 			asyncArray[asyncCount+1]="Thank You!\n";
				 		 			asyncArray[asyncCount+2]="\n";
				 		 			asyncArray[asyncCount+3]="\n";
				 		
				 		}
				 		else{
				 			reportLine=reportLine.concat(",").concat(refundAmount).concat(",").concat("void");
				 			outputLine = "VoidCC=$".concat(refundAmount).concat(" Ref#").concat(creditRefNumber).concat("\n\n\n");
				 			fos.write(outputLine.getBytes());
				 			asyncArray[asyncCount]=outputLine;
				 			asyncArray[asyncCount+1]="Thank You!\n";
				 			asyncArray[asyncCount+2]="\n";
				 			asyncArray[asyncCount+3]="\n";
				 		}
					 }
				   // Every branch above leaves asyncCount on the slot just before "Thank You!".
				   // Adding 3 moves it to the last blank line, which becomes the count.
				   asyncCount=asyncCount+3;
				   // Slot 0 of asyncArray holds the line count for the reprint copy below. It
				   // stays "0", as set at the start, if anything in this block throws first.
				   asyncArray[0]=Integer.toString(asyncCount);
				   fos.write(System.getProperty("line.separator").getBytes());
				   fos.write("********************************\n".getBytes());
				   fos.write(System.getProperty("line.separator").getBytes());   
				   
				   fos.close();

				 //open file for appending and append the date, amount and type to report file
							try {
								 FileOutputStream repfos = openFileOutput(reportsFileName, Context.MODE_APPEND);
								 repfos.write(reportLine.getBytes());
								 repfos.write(System.getProperty("line.separator").getBytes());

                                //if taxrate is valid then write tax or refund tax info to file
                                if (taxrate !=1.0) {
                                    if (voidRefund != 0) {
                                        // smallDateFormat here is the local MM-dd-yyyy format made
                                        // above, not the field of the same name.
                                        String refundtax = smallDateFormat.format(d);
                                        refundtax = refundtax.concat(",").concat(Double.toString(refundedTax)).concat(",").concat("refund-tax");
                                        repfos.write(refundtax.getBytes());
                                        repfos.write(System.getProperty("line.separator").getBytes());
                                        reportLine = refundtax;
                                    } else {
                                        String transactionTax = smallDateFormat.format(d);
                                        transactionTax = transactionTax.concat(",").concat(String.format("%.2f", addedTax)).concat(",").concat("tax");
                                        repfos.write(transactionTax.getBytes());
                                        repfos.write(System.getProperty("line.separator").getBytes());
                                        reportLine = transactionTax;
                                    }
                                }

                                //if there is a non-taxable amount such as a gift certificate or donation
								if (nonTaxSubtotal > 0 || round(thisTransactionDonationTotal, 2) > 0){
									 String gcpurchased = smallDateFormat.format(d);
									if (round(thisTransactionGCTotal, 2) > 0){
										 gcpurchased = gcpurchased.concat(",").concat(String.format("%.2f", thisTransactionGCTotal)).concat(",").concat("GC-purchased");
										 repfos.write(gcpurchased.getBytes());
										 repfos.write(System.getProperty("line.separator").getBytes());
									}
                                    System.out.println("==========> in PRING RECEIPT thisTransactionDonationTotal = " + thisTransactionDonationTotal);
                                    System.out.println("==========> in PRINT RECEIPT .00 rounded transactionDonationTotal = " + 100 * thisTransactionDonationTotal / 100);
                                    System.out.println("==========> in PRINT RECEIPT .0 rounded transactionDonationTotal = " + 100 * thisTransactionDonationTotal / 100);
                                    System.out.println("==========> in Print RECEIPt bigdecimal transactionDonationTotal = " + round(thisTransactionDonationTotal, 2));

                                    if (round(thisTransactionDonationTotal, 2) > 0){
										 System.out.println("==========> PrintReceipt and writing a donation to file = " + nonTaxSubtotal);
										 String donation = smallDateFormat.format(d);
										 donation = donation.concat(",").concat(String.format("%.2f", thisTransactionDonationTotal)).concat(",").concat("Donation");
										 repfos.write(donation.getBytes());
										 repfos.write(System.getProperty("line.separator").getBytes());
								    	}
								 }
								
					   switch(partialPaymentFlag) {
					   case 0: //cash
						   String partialCash = smallDateFormat.format(d);
						   partialCash = partialCash.concat(",").concat(partialPaymentValue).concat(",").concat("cash");
						   repfos.write(partialCash.getBytes());
						   repfos.write(System.getProperty("line.separator").getBytes());
							 break;
					   case 1://credit
						   String partialCredit = smallDateFormat.format(d);
						   partialCredit = partialCredit.concat(",").concat(partialPaymentValue).concat(",").concat("credit");
						   repfos.write(partialCredit.getBytes());
						   repfos.write(System.getProperty("line.separator").getBytes());
					     break;
					   case 2://check
						     String partialCheck = smallDateFormat.format(d);
							 partialCheck = partialCheck.concat(",").concat(partialPaymentValue).concat(",").concat("check");
							 repfos.write(partialCheck.getBytes());
							 repfos.write(System.getProperty("line.separator").getBytes());
						     break;
					   case 3://GC
						     String partialGC = smallDateFormat.format(d);
						     partialGC = partialGC.concat(",").concat(partialPaymentValue).concat(",").concat("GC");
							 repfos.write(partialGC.getBytes());
							 repfos.write(System.getProperty("line.separator").getBytes());
						     break;
					   case 4://BB
						     String partialBB = smallDateFormat.format(d);
						     // A partial book buck is always reported as 5, whatever
						     // partialPaymentValue holds.
						     partialBB = partialBB.concat(",").concat(Integer.toString(5)).concat(",").concat("BB");
							 repfos.write(partialBB.getBytes());
							 repfos.write(System.getProperty("line.separator").getBytes());
						     break;
					   case 5://donation used
						     String partialDU = smallDateFormat.format(d);
						     partialDU = partialDU.concat(",").concat(partialPaymentValue).concat(",").concat("DU");
							 repfos.write(partialDU.getBytes());
							 repfos.write(System.getProperty("line.separator").getBytes());
						     updateTaxInfo = 1;
						     break;
					   default: //no partial payment
					       Log.v("Writing Report", "No partial payment");
					  }
								 // Report lines follow the same "MM-dd-yyyy,amount,type" layout as
								 // the main line written first.
								 if (checkChange != 0) {
									 String checkChg = smallDateFormat.format(d);
									 checkChg = checkChg.concat(",").concat(String.format("%.2f", checkChange)).concat(",").concat("checkchange");
									 repfos.write(checkChg.getBytes());
									 repfos.write(System.getProperty("line.separator").getBytes());
								 }
						    //if freeBie then save to text file
						    if (round(totalFreebies, 2) >0){
									 String freeBook = smallDateFormat.format(d);
									 freeBook = freeBook.concat(",").concat(String.format("%.2f", totalFreebies)).concat(",").concat("FB");
									 repfos.write(freeBook.getBytes());
									 repfos.write(System.getProperty("line.separator").getBytes());
						    	
						    	System.out.println("total free books = " + totalFreebies);
						    }
								 
								 
							     repfos.close();
							  }
							  catch(Exception e)
							    {
							      Log.v("debug", "error opening reports file");
							    }
				
		} catch (Exception e) {
			Log.v("debug", "error opening receipts file");
		}
		reprintArray.clear();
    	 for(int i = 1; i < Integer.valueOf(asyncArray[0]); i++){
    		 reprintArray.add(asyncArray[i]);
    	 }

        //if updateTaxInfo then update the running donation totals
        if(updateTaxInfo == 1){

            System.out.println("==========> MainActivity -- about to save donationTotal = " + donationTotal);
            donationTotal = round(donationTotal, 2);
            System.out.println("==========> MainActivity -- saved donationTotal = " + donationTotal);
            System.out.println("==========> MainActivity -- about to save tempDonationTotal = " + tempDonationTotal);
            tempDonationTotal = round(tempDonationTotal, 2);
            System.out.println("==========> MainActivity -- saved tempDonationTotal = " + tempDonationTotal);
            //if a donation was made or used, then...
                                  
            if( donationTotal > tempDonationTotal) {
                System.out.println("==========> MainActivity -- donationTotal > tempDonationTotal" + tempDonationTotal);
                donationTotal = tempDonationTotal;
            }

            donationTotal = donationTotal + thisTransactionDonationTotal;
            tempDonationTotal = donationTotal;
            donationTotal = round(donationTotal, 2);
            tempDonationTotal = round(tempDonationTotal, 2);
            // This runs only when a donation was bought or used in this sale.
            setDonationAmount();
            updateTaxInfo = 0;
		}

        // These resets sit outside the try, so they run even when a file write fails.
        // partialPaymentFlag goes back to 99, the "no partial payment" value.
        applyDiscount = 0; //so discount only applies once
		voidRefund=0; 
		giftFlag = 0;
	    giftValue = "0";
	    checkAmount = "0";
	    cashAmount = "0";
	    partialPaymentValue = "0"; 
	    partialPaymentFlag = 99;
		refundCashFlag = 0;
		refundAmount = "0";
		checkChange=0.0;
		cashForReport = 0.0;
		bookBuckUsed = 0;
		bookBuckCount = 0;

        System.out.println("===========================>  PrintReceipt and about to check inventory dates!!!!!!!!!!!!!!!!!!!!!!!!!!!");

        inventoryUploadDate = new Date();
        // This assigns the field; the local of the same name inside the try block ends with that
        // block.
        smallDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

        //check if lastInventoryUpload date was same as today's date
        if (lastInventoryUpload.equals(smallDateFormat.format(inventoryUploadDate))) {
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);
            System.out.println("MainActivity ============> lastInventoryUpload date == today's date" + lastInventoryUpload);

        } else {
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date != today's date");
            System.out.println("MainActivity ============> lastInventoryUpload date = " + lastInventoryUpload);
            System.out.println("MainActivity ============> inventoryUploadDate = " + smallDateFormat.format(inventoryUploadDate));
            System.out.println("MainActivity ============> calling mysqlDataDump");
            mysqlDataDump();
        }
	    						
	}

    /**
     * A single catalogue or cart entry. price is held as text and parsed with Double.parseDouble
     * wherever it is summed. free is the number of copies still to print as free, and it is
     * unboxed when compared.
     */
    final class BookInfo extends Object {
        public String barcode;
        public String title;
        public String price;
        public String section;
        public String series;
        public String author;
        public String readingLevel;
        public String publisher;
        public Integer free;
    }
 }
