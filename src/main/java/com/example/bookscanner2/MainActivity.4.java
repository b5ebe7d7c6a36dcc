package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

/**
 * Main checkout screen. Most of its state is static, so it outlives any one instance and is shared
 * across sub-screen results.
 */
public class MainActivity extends Activity {

	public static String [] asyncArray; // for printing receipts or reports
	static String reorderLine; // line read from a file
	static int shoppingCartIndex; // lets us know how many items in shopping cart
	/**
	 * Holds indices into bookList, so bookList entries must not be removed or reordered while they
	 * are in the cart.
	 */
	public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>(); // stores array positions of bookList items in shopping cart
	static int lastFound; // lets us remember index of book which we last added to an array
	static int index; // index of the last book in bookList
	static int newData = 0;
	static int voidRefund = 0; // 1 means we just processed a void or refund
	public static String uniqueAddress = " "; // attached to file names
	public static String refundAmount = "0"; // used in processing a refund
	static int creditCardPayment;  // determines if credit or cash payment
	public static int partialPaymentFlag = 99; // 99 when no partial payment is set up
	public static int refundCashFlag = 0; // 4 after a void, 3 after a refund
	static int printTwoReceipts = 0; // flag when print two copies of a receipt
	static String retainTotal = "0.00"; // total of transaction
	static String creditRefNumber = "0000"; // credit card reference number used for voids and refunds
	static int updateTaxInfo = 0; // flag used when setting up taxes and discount in admin screen
	public static String creditVoidFlag = "Charge";  // type of credit transaction

	public static int printToggleSwitch = 1; // 1 = go ahead and print when done processing...               0 = dont print
	public static int paperlessReceipt = 0; // 1 = go ahead and email receipt when done processing...    0 = dont email
	public static int emailDataFlag = 0;
	public static double donationTotal = 0.00; // running donation total
	public static double tempDonationTotal = 0.00; // used for a partial payment that goes to credit card immediately
	public static int refundType = 0;  // refund choice returned from the refund screen
	static double discount = .10;   // init to 10%
	static double taxrate = 1.00;   // init to 100%
	static String schoolName = "default"; // short school name, used in file names
	static String fullSchoolName = "default"; // full school name for report headers
	static String receiptsFileName = "Receipts.txt"; //for end of day
	static String reportsFileName = "Reports.txt"; // for end of day
	static String reorderFileName = "REORDERS.txt"; // for ordering more books
	static String newReorderFileName = "NewReorders.txt"; // for ordering more books
	static String eofBooksFileName = "eofBooks.txt"; // for end of fair calculations
	static String eofCalcsFileName = "Calculations.txt";   // for end of fair calculations
	static String bookBucksFileName = "BookBucks.txt";
	static String prepaidsFileName = "PREPAIDS.txt"; // coming soon list
	static String itemizedFileName = "Itemized.txt"; // for end of day.
	static String summaryFileName = "Summary.txt"; // for end of day.
	static String donationsFileName = "Donations.txt"; // for save donations to add to end of day report
	public static int asyncCount; // number of receipts returned in asyncArray
	public static String[] printArray2; // report lines to print
	private static final String TAG = MainActivity.class.getName();
	public static ArrayList<String> typedPriceArray = new ArrayList<String>(); // typed prices returned from the refund screen
	static int reorderMail = 0;
	static String userEmail = "0";
	static int sendEmailToUser = 0;
	static int reorderIndex = 0;
	public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();
	public static String creditCardEnabledFlag = "enabled";
	public static int methodFlag = 0;
	static int reqItemizedReport = 0;
	static int isExchange = 0;
	int goOffline;
	View view3;
	String scannedBarcode = " ";
	int printBooksWithProfitsFlag = 0;
	int numberOfReceipts = 1;
	String eWalletBarcode = " ";
	String lastInventoryUpload = "0";

	/**
	 * One catalog or typed-price item. Price is kept as a string, and typed-price items fill the
	 * text fields with "-----".
	 */
	final class BookInfo {
		public String author;
		public String barcode;
		public Integer free;
		public String price;
		public String publisher;
		public String readingLevel;
		public String section;
		public String series;
		public String title;
	}


    /**
     * Handles every sub-screen's result, keyed by request code: 1405 scan, 1111 cart edit, 2222
     * payment, 3333 and 1515 credit, 7777 history, 6666 void, 6363 refund, 1414 inventory, 1212
     * end of fair, 1313 chair duties, 3001 refund entry. Results share state through the static
     * fields, so the order in which each branch reads and sets them matters.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("OnActivityResult", "in onactivityresult");
		EditText editText5; // using with scanner
		ToneGenerator tg;
		LinearLayout linearLayout2;
		Toast toast2;
		TextView messageTextView2;
		InputMethodManager inputManager;

		if (requestCode == 1405) {
			if (resultCode == Activity.RESULT_OK) {
				String barcode = data.getStringExtra("BARCODE");
				String barcodeFormat = data.getStringExtra("format");
				Log.d(TAG, "Scanned barcode: " + barcode + " of format: " + barcodeFormat);
				Log.v("MainActivity", "scanned barcode = "+barcode);

			Log.v("MainActivity", "barcode.length ==" +barcode.length());
                // A 13-digit code starting with 0 is cut to its last 12 digits, so it is looked up
                // in its 12-digit UPC-A form: "0012345678905" becomes "012345678905".
                if (barcode.length() == 13 && barcode.substring(0,1).equals("0")){
                    barcode = barcode.substring(1);
                }

			scannedBarcode = barcode;
				editText5 = (EditText) findViewById (R.id.barcode_field); // scanner
				editText5.setText(scannedBarcode); // scanner
				// With an empty bookList no lookup is tried and the barcode just stays in the
				// field.
				if (bookList.size() == 0) {
					Log.v("debug", "arrayOfBarcodes 99");
				} else {
					lastFound = lookup(scannedBarcode, bookList.size(), lastFound, editText5); // scanner
					// A result of 999999 from lookup is handled as not found. Only a found book is
					// added, beeps and starts the next scan, so a miss ends the scanning loop.
					if (lastFound != 999999) {
						addToCart();
						displayCart();

						// clear the barcode field now
						EditText editText1 = (EditText) findViewById(R.id.barcode_field);
						editText1.setFocusableInTouchMode(true);
						editText1.setFocusable(true);
						editText1.setEnabled(true);
						editText1.setClickable(true);
						editText1.requestFocus();
						editText1.setText("");
						inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);

						tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
						tg.startTone(ToneGenerator.TONE_PROP_ACK, 10);

						// to keep scanning, set up a new scan
 						Intent intent = new Intent("com.visionsmarts.pic2shop.SCAN");
 						// Relaunching with the same request code brings the next scan back into
 						// this branch, giving continuous scanning until a miss or a cancel.
 						startActivityForResult(intent, 1405);
						newData = 1;

					} else {
						String msgLine2 = "**** " + scannedBarcode + " was not found ****";
						toast2 = Toast.makeText(getApplicationContext(), msgLine2, Toast.LENGTH_LONG);
						linearLayout2 = (LinearLayout) toast2.getView();
						// Enlarges the message by taking the first child of the toast's own view
						// as its text.
						messageTextView2 = (TextView) linearLayout2.getChildAt(0);
						messageTextView2.setTextSize(50);
						toast2.show();

						// clear barcode entry box now
						editText5.setFocusableInTouchMode(true);
						editText5.setFocusable(true);
						editText5.setEnabled(true);
						editText5.setClickable(true);
						editText5.clearFocus();
						editText5.requestFocus();
						editText5.setText("");

					}
				}
			} else {
				Log.v("ERROR!", "Error returning from scan or hit back button");
				newData = 0;
			}
		} else 	if (requestCode == 1111) {
			// comes back from editing the cart
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				// reverse the returned edit data list
				ArrayList<String> list = b.getStringArrayList("editdata");
				Collections.reverse(list);

				// The cart from the edit screen replaces the current one as a whole, together with
				// its count.
				shoppingCartArray = b.getIntegerArrayList("items");
				shoppingCartIndex = b.getInt("index");

				displayCart(); // displays what is in shopping cart now.
			} else {
				Log.v("ERROR!", "Error returning from request edit cart");
			}
		} else if (requestCode == 2222) {
			// comes back from Request Payment Processing
			if (resultCode == Activity.RESULT_OK) {
				creditCardPayment = data.getExtras().getInt("creditFlag");

				displayCart();
			} else {
				Log.v("ERROR!", "Error returning from request payment processing");
			}
		} else if (requestCode == 3333) {
			Bundle bTotal = data.getExtras();
			creditRefNumber = bTotal.getString("refId");

			// if transaction is processed successfully
			if (resultCode == Activity.RESULT_OK && !creditRefNumber.equals("xxxxxxxxxx")) {

				creditCardPayment = 1;

				alertMessage("Approved.  Reference #" + creditRefNumber);

				// printReceipt runs before anything is sent, so the printer or virtual receipt
				// gets whatever asyncArray holds after it. With printing off and paperlessReceipt
				// not 1, no receipt goes out.
				printReceipt();

				// determine if get a print receipt, a virtual receipt, or no receipt
				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}

				// complete the eWallet transaction
				if (creditVoidFlag.equals("eWallet")) {
					String type = "completeEwallet";
					System.out.println("Successful return from using ewallet now calling CompleteEwallet");

					// The eWallet completion runs in the background and its result is only logged;
					// the cart is deleted right after without waiting for it.
					BackgroundWorker backgroundWorker = new BackgroundWorker(this);
					backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished() {

						@Override
						public void OnTaskFinishedEvent(String result) {
							System.out.println("Return from calling CompleteEwallet");
						}
					});
					backgroundWorker.execute(type, eWalletBarcode);
				}
				deleteCart();

				editText5 = (EditText) findViewById(R.id.barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				editText5.setText("");

				displayCart(); // clears the cart and puts us back at buttons
			} else {
				Log.v("Credit Error", "Problem with credit transaction!");
				alertMessage("ERROR - transaction not processed");
				// When either flag is 5, tempDonationTotal is put back to donationTotal before the
				// flags are reset.
				if (partialPaymentFlag == 5 || creditCardPayment == 5) {
					tempDonationTotal = donationTotal;
				}
				resetFlags();
				displayCart();

			}

		} else if (requestCode == 7777) {
			// comes back from RequestHistory
			if (resultCode == Activity.RESULT_OK) {
				Log.v("RETURN!", "Return from Request_History");
				Bundle bReceipt = data.getExtras();

				asyncCount = bReceipt.getInt("receiptCount");
				asyncArray = bReceipt.getStringArray("receiptArray");

				Log.v("RETURN!", "*************************** ascyncount = " + asyncCount);
				// Nothing is sent for a zero count. With printing off, the receipt always goes out
				// virtually here, whatever paperlessReceipt says.
				if (asyncCount > 0) {
					if (printToggleSwitch == 1) {
						new AsyncTaskRunner2().execute(asyncArray);
					} else {
						handleVirtualReceipt("receipt");
					}
				}

			} else {
				Log.v("ERROR", "Problem with History Receipt");
			}

		} else if (requestCode == 6666 || requestCode == 6363) {
			// comes back from a void (6666) or a refund (6363)
			if (resultCode == Activity.RESULT_OK) {
				Log.v("MainActivity", "in RESULT_OK for VOID oR REFUND");
				Bundle bTotal = data.getExtras();
				creditRefNumber = bTotal.getString("refId");
				String totalPrice = bTotal.getString("total");

				// voidRefund, refundCashFlag (4 for a void, 3 for a refund) and refundAmount are
				// all set before printReceipt runs.
				voidRefund = 1;
				if (requestCode == 6666) {
					refundCashFlag = 4;
					alertMessage("Void successful.  Reference #" + creditRefNumber);
				} else {
					refundCashFlag = 3;
					alertMessage("Refund successful.  Reference #" + creditRefNumber);
				}
				refundAmount = totalPrice;
				printReceipt();

				// determine if get a print receipt, a virtual receipt, or no receipt
				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}

				// Exchange flow: isExchange 1 means this void or refund was the first half. It
				// becomes 2 and callRefund runs again, and the 3001 result with isExchange 2 then
				// starts a new sale for the same amount.
				if (isExchange == 1) {
					isExchange = 2;
					callRefund();
				}

			} else {
				// alert user to problem with void or refund
				Log.v("Void Error", "Problem with void/refund transaction!");
				resetFlags();
				deleteCart();
				displayCart();
				if (requestCode == 6666) {
					alertMessage("Void failed.  If credit charge was more than 24 hours ago, try processing a refund.");
				} else {
					alertMessage("Refund failed.  If credit charge occurred today, try processing a void.");
				}
			}
		} else if (requestCode == 1414) {
			// comes back from the inventory screen
			if (resultCode == Activity.RESULT_OK) {

				Bundle inventoryRequest = data.getExtras();
				int addBookToCartFlag = inventoryRequest.getInt("addbook");
				String bookToAdd = inventoryRequest.getString("booktoadd");

				// Same add flow as a scan, but it does not relaunch the scanner. newData is set to
				// 1 before the lookup, whether or not the book is found.
				if (addBookToCartFlag == 1) {
					EditText editText2 =  (EditText) findViewById (R.id.barcode_field);
					if (bookList.size() == 0) {
						Log.v("debug","arrayOfBarcodes 99");
						}
					else {
						newData = 1;
						lastFound = lookup(bookToAdd, bookList.size(), lastFound, editText2); // scanner
						if (lastFound != 999999 ) {
								addToCart();
								displayCart();

							// clear the barcode field now
							EditText editText1 =  (EditText) findViewById (R.id.barcode_field);
							editText1.setFocusableInTouchMode(true);
							editText1.setFocusable(true);
							editText1.setEnabled(true);
							editText1.setClickable(true);
							editText1.requestFocus();
							editText1.setText("");
							inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);

							tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
							tg.startTone(ToneGenerator.TONE_PROP_ACK, 10); //makes a pretty beep

							} // lastfound
						else {
							//so just alert the user that book was not found
							String msgLine2 = "**** " + bookToAdd + " was not found ****";
							toast2 = Toast.makeText(getApplicationContext(), msgLine2, Toast.LENGTH_LONG);
							linearLayout2 = (LinearLayout) toast2.getView();
							messageTextView2 = (TextView) linearLayout2.getChildAt(0);
							messageTextView2.setTextSize(50);
							toast2.show();

							// clear barcode entry box now
							editText2.setFocusableInTouchMode(true);
							editText2.setFocusable(true);
							editText2.setEnabled(true);
							editText2.setClickable(true);
							editText2.clearFocus();
							editText2.requestFocus();
							editText2.setText("");
						}
					} // bookList.size
				} // addbook
				Log.v("MainActivity", "Return from Request inventory");
			} else {
				Log.v("ActivityResult", "Return from request inventory and result is not OK");
			}

		}

		else if (requestCode == 1212) {
		// comes back from Request End of Fair
			Log.v("MainActivity", "Return from Request End of Fair");
			if (resultCode == Activity.RESULT_OK) {
				FileInputStream fisEOF;
				InputStreamReader isrEOF;
				Bundle bRequest = data.getExtras();
				printBooksWithProfitsFlag = bRequest.getInt("printFlag");

				// read through books list if that is what they want.
				if (printBooksWithProfitsFlag == 1) {

					try {
						fisEOF = openFileInput(eofCalcsFileName);
						if (fisEOF != null) {
							isrEOF = new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);
							// asyncArray keeps the line count as a string in slot 0 and the lines
							// from slot 1 on, each ending in a newline. It is filled in place and
							// never resized here, so it must already have room for every line plus
							// one.
							asyncArray[0] = "0";
							reorderLine = br.readLine();
							reorderIndex = 1;
							// concat each line so have regular array now
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex = reorderIndex + 1;
								reorderLine = br.readLine();
							}

							asyncArray[0] = Integer.toString(reorderIndex-1);  // first ascyArray entry is count
							fisEOF.close();
							isrEOF.close();
							br.close();

						} else {
							Log.v("MainActivity", "error opening eofCalcsFileName");
						}

					} catch (Exception e1) {
						Log.v("debug", "error opening eofCalcsFileName");
					}

					// add the books with profits
					try {
						fisEOF = openFileInput(eofBooksFileName);
						if (fisEOF != null) {
							isrEOF = new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);

							// The books file is appended after the calculation lines, so
							// reorderIndex must still hold the next free slot from the read above.
							// With 3 calculation lines and 2 book lines, slots 1 to 3 and then 4
							// to 5 are filled, reorderIndex ends at 6 and slot 0 becomes "5".
							reorderLine = br.readLine();
							// concat each line so have regular array now
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex = reorderIndex + 1;
								reorderLine = br.readLine();
							}

							asyncArray[0] = Integer.toString(reorderIndex-1);  // first ascyArray entry is count
							fisEOF.close();
							isrEOF.close();
							br.close();

							if (printToggleSwitch == 1) {
								new AsyncTaskRunner2().execute(asyncArray);
							} else {
								handleVirtualReceipt("booksEOF");
							}

						} else {
							Log.v("MainActivity", "error opening eofBooksFileName");
						}

					} catch (Exception e1) {
						Log.v("debug", "error opening eofBooksFileName");
					}


				}

				// read through calculation report
				else if (printBooksWithProfitsFlag == 2) {

					try {
						fisEOF = openFileInput(eofCalcsFileName);
						if (fisEOF != null) {
							isrEOF = new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);

							asyncArray[0] = "0";
							reorderLine = br.readLine();
							reorderIndex = 1;
							// concat each line so have regular array now
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex = reorderIndex + 1;

								reorderLine = br.readLine();
							}

							asyncArray[0] = Integer.toString(reorderIndex-1);  // first ascyArray entry is count
							fisEOF.close();
							isrEOF.close();
							br.close();

							if (printToggleSwitch == 1) {
								new AsyncTaskRunner2().execute(asyncArray);
							} else {
								handleVirtualReceipt("calcsEOF");
							}

						} else {
							Log.v("MainActivity", "error opening eofCalcsFileName");
						}

					} catch (Exception e1) {
						Log.v("debug", "error opening eofCalcsFileName");
					}


				}


			} else {
				Log.v("OnActivityResult", "Return from request_end_of_fair and result is not OK");
			}
		} else if (requestCode == 1313) {
		// comes back from Book Fair Chair Duties
		Log.v("MainActivity","Return from Request Book Fair Chair");
			System.out.println("return from request_book_fair_chair and resultCode = "+resultCode);
		if (resultCode == Activity.RESULT_OK) {
			Bundle bChair = data.getExtras();
			methodFlag = bChair.getInt("methodFlag");
			switch (methodFlag) {
				case 0:
					Log.v("MainActivity", "Didn't choose any buttons in book fair chair");
					break;
				case 1:
					Log.v("MainActivity", "1 --- chose printReport");
					printArray2 = bChair.getStringArray("pArray");

					reqItemizedReport = bChair.getInt("itemizedPrintFlag");

					printTwoReceipts = 0; // only one copy

					if (printToggleSwitch == 1) {

						// an itemized report uses a lot of paper, so ask first
						if (reqItemizedReport == 1) {
							AlertDialog.Builder itemizedMsg = new AlertDialog.Builder(this);
							itemizedMsg.setTitle("WARNING:");
							itemizedMsg.setMessage("An itemized report uses LOTS of printer paper.  It is best to email it." +
									"  Would you like to email it?");
							itemizedMsg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									handleVirtualReceipt("report");
								}
							});
							itemizedMsg.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									new AsyncTaskRunner2().execute(printArray2);
									alertMessage("The daily report for this device is printing.  Each device will have a unique daily report");

								}
							});
							itemizedMsg.show();
						} else {
							new AsyncTaskRunner2().execute(printArray2);
							alertMessage("The daily report for this device is printing.  Each device will have a unique daily report");
						}
					} else {
						handleVirtualReceipt("report");
					}

					displayCart(); // clears the cart and puts us back at buttons
					break;
				case 2:
					Log.v("MainActivity", "2 --- chose set up tax");
					changeTaxRate();
					break;
				case 3:
					Log.v("MainActivity", "3 --- chose admin");
					// pick up changes in tax and discount rates
					taxrate = bChair.getDouble("taxRate");
					schoolName = bChair.getString("schoolName");
					fullSchoolName = bChair.getString("fullSchool");
					discount = bChair.getDouble("discountRate");
					creditCardEnabledFlag = bChair.getString("ccEnabledFlag");
					asyncArray = bChair.getStringArray("receipts");
					updateTaxInfo = bChair.getInt("taxFlag");
					numberOfReceipts = bChair.getInt("numberOfReceipts");
					// File names are rebuilt only when taxFlag is 1 and the school name is not
					// empty, but writeToTaxFile runs for any name. With schoolName "Oak" and the
					// default uniqueAddress " ", receiptsFileName becomes "OakReceipts .txt" and
					// itemizedFileName becomes "Oak Itemized Report  .txt".
					if (updateTaxInfo == 1) {
						if (schoolName.length() != 0) {
							receiptsFileName = schoolName.concat("Receipts").concat(uniqueAddress).concat(".txt");
							reportsFileName = schoolName.concat("Reports").concat(uniqueAddress).concat(".txt");
							reorderFileName = schoolName.concat("REORDERS").concat(uniqueAddress).concat(".txt"); //for ordering more books
							newReorderFileName = schoolName.concat("NewReorders").concat(uniqueAddress).concat(".txt"); //for ordering more books
							eofBooksFileName = schoolName.concat("eofBooks").concat(uniqueAddress).concat(".txt");
							eofCalcsFileName = schoolName.concat("Calculations").concat(uniqueAddress).concat(".txt");
							bookBucksFileName = schoolName.concat("BookBucks").concat(uniqueAddress).concat(".txt");
							prepaidsFileName = schoolName.concat("PREPAIDS").concat(uniqueAddress).concat(".txt");
							// reset donation totals for the new school
							donationTotal = 0.00;
							tempDonationTotal = 0.00;
							itemizedFileName = schoolName.concat(" Itemized Report ").concat(uniqueAddress).concat(".txt");
							summaryFileName = schoolName.concat(" Summary Report ").concat(uniqueAddress).concat(".txt");
							donationsFileName = schoolName.concat("Donations").concat(uniqueAddress).concat(".txt");
							// Runs only after donationsFileName already names the new school's
							// file and both donation totals are zeroed.
							getDonationAmount();

							lastInventoryUpload = "0";
						}
						writeToTaxFile();
					}
					break; // admin case

				case 4: // reorder list
					Log.v("MainActivity", "4 --- chose reorder list");
					int emptyFile = 0;
					reorderMail = bChair.getInt("reorderMailFlag");
					asyncCount = bChair.getInt("reorderSize");

					// Reorders are read only for mail flag 1 or 2. emptyFile is set on zero lines,
					// a null stream or any exception, and then nothing is uploaded.
					if (reorderMail == 1 | reorderMail==2) {
						emailDataFlag = 4;
						sendEmailToUser = 0;
						// read the new reorder file into asyncArray
						try {
							FileInputStream fis = openFileInput(newReorderFileName);
							if (fis != null) {
								InputStreamReader isr = new InputStreamReader(fis);
								BufferedReader br = new BufferedReader(isr);

								asyncArray[0] = "0";
								reorderLine = br.readLine();
								reorderIndex = 1;
								while (reorderLine != null) {
									asyncArray[reorderIndex] = reorderLine.concat("\n");
									reorderIndex = reorderIndex + 1;
									reorderLine = br.readLine();
								}

								asyncArray[0] = Integer.toString(reorderIndex - 1);
								if (reorderIndex == 1) {
									Log.v("ReturnReorder", "file is empty");
									emptyFile = 1;
								}

								fis.close();
								isr.close();
								br.close();

							} else {
								Log.v("ERROR!", "Can't open newReorderFile ");
								emptyFile = 1;
							}
						} catch (Exception e1) {
							Log.v("debug", "error opening newReorderFile");
							emptyFile = 1;
						}                    // if there are reorders to upload
						if (emptyFile == 1) {
							Log.v("ReturnReorder", "problem with reorder file...might be empty");
							alertMessage("No Reorders to Submit");
						} else {
							// uploadReorder is called before the email dialog is shown, not after
							// the user answers.
							uploadReorder();

							// give them place to enter email if they might want it sent to them

							AlertDialog.Builder askForEmail = new AlertDialog.Builder(this);
							askForEmail.setTitle("Email Address");
							askForEmail.setMessage("If you would like this reorder emailed to you also, please enter your email below");

							// Use an EditText view to get user email input.
							final EditText userEmailInput = new EditText(this);
							userEmailInput.setInputType(32); // set for email
							userEmailInput.setSingleLine(true);

							askForEmail.setView(userEmailInput);

							askForEmail.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									userEmail = userEmailInput.getText().toString();

									// if they hit OK with no email, still run the task
									if (userEmail.isEmpty()) {
										userEmail = "0";
										new AsyncTaskRunner().execute();
									} else {
										// have them confirm the email

										AlertDialog.Builder askForEmailAgain = new AlertDialog.Builder(MainActivity.this);
										askForEmailAgain.setTitle("Is this the correct email?");
										askForEmailAgain.setMessage("Are you sure this is the correct email?");

										// Use an EditText view to get user email input.
										final EditText userEmailInputAgain = new EditText(MainActivity.this);
										userEmailInputAgain.setInputType(32); // set for email
										userEmailInputAgain.setSingleLine(true);
										askForEmailAgain.setView(userEmailInputAgain);

										userEmailInputAgain.setText(userEmail); //put old one in case typo
										askForEmailAgain.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {

												userEmail = userEmailInputAgain.getText().toString();

												// empty means no email
												if (userEmail.isEmpty()) {
													userEmail = "0";
												} else {
													Log.v("OnActivityResult", "userEmail on 2nd try = " + userEmail);
												}
												// Set to 1 after confirmation even when the
												// confirmed field was emptied and userEmail became
												// "0".
												sendEmailToUser = 1;
												new AsyncTaskRunner().execute();
											}
										}); // end 2nd OK

										askForEmailAgain.show();

									} // end else
								}
							}); // end 1st ok

							AlertDialog dialog_card9 = askForEmail.create();
							dialog_card9.getWindow().setGravity(Gravity.TOP);
							dialog_card9.show();

						}
					}

						// fileCopy runs for every reorder result, whatever the mail flag and
						// whether the file was empty.
						try {
							fileCopy();

						} catch (IOException e1) {
							Log.v("onactivityresult", "return from reorder ioexception after calling filecopy");
						}
					break;
				case 5:
					Log.v("MainActivity", "5 --- chose end of fair calculations");
					printBooksWithProfitsFlag = bChair.getInt("printFlag");

					// read through books list if that is what they want.
					if (printBooksWithProfitsFlag == 1) {

						try {
							FileInputStream fisEOF = openFileInput(eofCalcsFileName);
							if (fisEOF != null) {
								InputStreamReader isrEOF = new InputStreamReader(fisEOF);
								BufferedReader br = new BufferedReader(isrEOF);
								// put school name up at top first.
								asyncArray[0] = "0";
								reorderLine = br.readLine();
								reorderIndex = 1;
								// The school header is joined onto the first line, so it lands in
								// slot 1 and counts as part of that line; an empty file gets no
								// header.
								if (reorderLine != null) {
									reorderLine = schoolName.concat(" - ").concat(fullSchoolName).concat("   ").concat(uniqueAddress).concat("\n\n").concat(reorderLine);
								}
								// concat each line so have regular array now
								while (reorderLine != null) {
									asyncArray[reorderIndex] = reorderLine.concat("\n");
									reorderIndex = reorderIndex + 1;
									reorderLine = br.readLine();
								}

								asyncArray[0] = Integer.toString(reorderIndex - 1);  // first ascyArray entry is count
								fisEOF.close();
								isrEOF.close();
								br.close();

							} else {
								Log.v("MainActivity", "error opening eofCalcsFileName");
							}

						} catch (Exception e1) {
							Log.v("debug", "error opening eofCalcsFileName");
						}

						// add the books with profits
						try {
							FileInputStream fisEOF = openFileInput(eofBooksFileName);
							if (fisEOF != null) {
								InputStreamReader isrEOF = new InputStreamReader(fisEOF);
								BufferedReader br = new BufferedReader(isrEOF);

								// As above, the book lines continue after the calculation lines
								// and slot 0 is rewritten with the combined count.
								reorderLine = br.readLine();
								// concat each line so have regular array now
								while (reorderLine != null) {
									asyncArray[reorderIndex] = reorderLine.concat("\n");
									reorderIndex = reorderIndex + 1;
									reorderLine = br.readLine();
								}

								asyncArray[0] = Integer.toString(reorderIndex - 1);  // first ascyArray entry is count
								fisEOF.close();
								isrEOF.close();
								br.close();


							} else {
								Log.v("MainActivity", "error opening eofBooksFileName");
							}

						} catch (Exception e1) {
							Log.v("debug", "error opening eofBooksFileName");
						}

						// In this case the combined list only goes out as a virtual receipt, and
						// only when at least one line was read; printToggleSwitch is not checked.
						if (reorderIndex > 1) {
							handleVirtualReceipt("booksEOF");
						}


					}


					// read through calculation report
					else if (printBooksWithProfitsFlag == 2) {

						try {
							FileInputStream fisEOF = openFileInput(eofCalcsFileName);
							if (fisEOF != null) {
								InputStreamReader isrEOF = new InputStreamReader(fisEOF);
								BufferedReader br = new BufferedReader(isrEOF);

								// put school name up at top first.
								asyncArray[0] = "0";
								reorderLine = br.readLine();
								reorderIndex = 1;
								if (reorderLine != null) {
									reorderLine = schoolName.concat(" - ").concat(fullSchoolName).concat("   ").concat(uniqueAddress).concat("\n\n").concat(reorderLine);
								}
								// concat each line so have regular array now
								while (reorderLine != null) {
									asyncArray[reorderIndex] = reorderLine.concat("\n");
									reorderIndex = reorderIndex + 1;

									reorderLine = br.readLine();
								}

								asyncArray[0] = Integer.toString(reorderIndex - 1);  // first asycnArray entry is count
								fisEOF.close();
								isrEOF.close();
								br.close();

								if (printToggleSwitch == 1) {
									new AsyncTaskRunner2().execute(asyncArray);
								} else {
									handleVirtualReceipt("calcsEOF");
								}

							} else {
								Log.v("MainActivity", "error opening eofCalcsFileName");
							}

						} catch (Exception e1) {
							Log.v("debug", "error opening eofCalcsFileName");
						}


					}
					break;

				case 6:
					Log.v("MainActivity", "requesting coming soon list to be emailed to them");
					try {
						FileInputStream fisEOF = openFileInput(prepaidsFileName);
						if (fisEOF != null) {
							InputStreamReader isrEOF = new InputStreamReader(fisEOF);
							BufferedReader br = new BufferedReader(isrEOF);

							asyncArray[0] = "0";
							reorderLine = br.readLine();
							reorderIndex = 1;

							// concat each line so have regular array now
							while (reorderLine != null) {
								asyncArray[reorderIndex] = reorderLine.concat("\n");
								reorderIndex = reorderIndex + 1;

								reorderLine = br.readLine();
							}

							asyncArray[0] = Integer.toString(reorderIndex - 1);  // first asycnArray entry is count
							fisEOF.close();
							isrEOF.close();
							br.close();

							handleVirtualReceipt("comingsoon");

						} else {
							// A null stream gives the empty-list message; a missing file makes
							// openFileInput throw, which gives the not-found message instead.
							Log.v("MainActivity", "error opening prepaidsFileName");
							alertMessage("Coming Soon list is empty.");
						}

					} catch (Exception e1) {
						Log.v("debug", "error opening prepaidsFileName");
						alertMessage("Coming Soon list could not be found.");
					}
					break;

				case 7:
					Log.v("MainActivity", "case 7 return from display today only totals");
					break;
				case 8: // process credit cards offline
					Log.v("MainActivity", "case 8 return from credit offline goOffline = "+goOffline);
					// goOffline changes and is saved by writeToTaxFile only when the choice
					// differs from the current one.
					if (goOffline == 1) {
						alertMessage("Credit cards are already being processed offline");

					} else {
						goOffline = 1;
						alertMessage("Credit cards will be processed offline");
						writeToTaxFile(); // stores our new choice...and all states
					}
					break;

				case 9: // process credit cards live on WiFi
                    Log.v("MainActivity", "case 9 return from credit on WiFi goOffline = "+goOffline);
					if (goOffline == 0) {
						alertMessage("Credit cards are already being processed live on WiFi");

					} else {
						goOffline = 0;
						alertMessage("Credit cards will be processed live using WiFi");
						writeToTaxFile(); // stores our new choice...and all states
					}
					break;
				case 10:
				Log.v("MainActivity", "case 10 data dump request ");
				mysqlDataDump();
				// emailDataFlag is set to 5 after the dump and before AsyncTaskRunner starts.
				emailDataFlag = 5;
				new AsyncTaskRunner().execute();
				break;

			default:
					Log.v("MainActivity", "default---don't know what we have here!");
			}
		} else {
			Log.v("MainActivity", "onActivityResult returning from BookFairChairDuties and result is not OK");
		}
	} // requestcode=1313

		else if (requestCode == 1515) {
			Bundle bTotal = data.getExtras();
			creditRefNumber = bTotal.getString("refId");

			// if transaction is processed successfully
			if (resultCode == Activity.RESULT_OK && !creditRefNumber.equals("xxxxxxxxxx")) {

				creditCardPayment = 1;

				alertMessage("Accepted...credit pending.  Reference #" + creditRefNumber);

				printReceipt();

				if (printToggleSwitch == 1) {
					new AsyncTaskRunner2().execute(asyncArray);
				} else if (paperlessReceipt == 1) {
					handleVirtualReceipt("receipt");
				}

				deleteCart();

				editText5 = (EditText) findViewById(R.id.barcode_field);
				editText5.clearFocus();
				editText5.requestFocus();
				editText5.setText("");

				displayCart(); // clears the cart and puts us back at buttons

			} else {
				Log.v("Credit Error", "Problem with credit transaction!");
				alertMessage("ERROR - transaction not processed.  Invalid card data.");
				resetFlags();
				displayCart();

			}

		}

		else if (requestCode == 3001) { // activity returning from ProcessRefund with shoppingCartArray
			if (resultCode == Activity.RESULT_OK) {
			    System.out.println("Main Activity onActivityResult and Return from process refund");
				typedPriceArray.clear();
				Bundle bReceipt = data.getExtras();
				// The cart is replaced by the refund screen's list before the typed prices are
				// added to it. shoppingCartIndex must not exceed the list size, since the check
				// loop below reads that many entries.
				shoppingCartIndex = bReceipt.getInt("refundCount");
				System.out.println("MainActivity onActivityResult got shoppingCartIndex");
				shoppingCartArray = bReceipt.getIntegerArrayList("refundArray");
				System.out.println("MainActivity onActivityResult got shoppingCartArray");
				refundAmount = bReceipt.getString("refundTotal");
				System.out.println("MainActivity onActivityResult got refundAmount");
				typedPriceArray = bReceipt.getStringArrayList("typedPrices"); // we need to add these to shopping cart
				System.out.println("MainActivity onActivityResult got stypedPriceArray");
				refundType = bReceipt.getInt("choice");
				System.out.println("MainActivity onActivityResult got refundtype");

				System.out.println("Return from process refund and shoppingcartindex = "+shoppingCartIndex);
				System.out.println("Return from process refund and shoppingCartArray size = "+shoppingCartArray.size());

				// add the typed prices to the shopping cart array so the totals work
				for (int i=0;i<typedPriceArray.size();i++){
					System.out.println("Need to add this typed price to shopping cart "+typedPriceArray.get(i));
					final BookInfo newItem = new BookInfo(); // need to make the shopping cart see this as an item.
					newItem.barcode = StringUtils.leftPad(typedPriceArray.get(i), 13, "0"); // this will make the price 13 characters
					Log.v("Case 2", "padded barcode = " + newItem.barcode );
					newItem.title = "ITEM";
					newItem.price = typedPriceArray.get(i);
					newItem.section = "-----";
					newItem.readingLevel = "-----";
					newItem.author = "-----";
					newItem.series = "-----";
					newItem.publisher = "-----";
					newItem.free = 0;
					bookList.add(newItem);
					index = bookList.size();
					index = index - 1;
					// lastFound is pointed at the new entry right before addToCart, the same way a
					// scan leaves it after lookup.
					lastFound = index;   // the item just added
					addToCart();
				}

				//verify there are things in the array
				for (int i=0;i<shoppingCartIndex;i++){
					System.out.println("shoppingcartarray item added = "+String.valueOf(shoppingCartArray.get(i)));
				}
				System.out.println("MainActivity onActivityResult ProcessRefund *************************** shoppingcartindex = "+shoppingCartIndex);
				System.out.println("MainActivity onActivityResult ProcessRefund *************************** shoppingcartarray size = "+shoppingCartArray.size());

			    System.out.println("MainActivity onActivityResult ProcessRefund *************************** isExchange = "+isExchange);

				// With items and isExchange 0 or 1, the refund goes on through whichRefund and
				// isExchange is left unchanged for the 6666/6363 result. Every other path resets
				// isExchange to 0 below.
				if (shoppingCartArray.size() > 0 && isExchange < 2) {
			     System.out.println("onActivityResult return from ProcessRefund and isExchange = 1");
						whichRefund();
				        System.out.println("onActivityResult return from whichRefund and finishing");
					}
				else {
			    // Second half of an exchange: voidRefund is cleared and retainTotal takes the
			    // refunded amount before checkout runs with the stored view3.
			    if (shoppingCartArray.size() > 0 && isExchange == 2 ) {
                        System.out.println("onActivityResult return from ProcessRefund and isExchange = 2");
                        voidRefund = 0; // create a new order
                        retainTotal = refundAmount; // give new order same amount
                        checkoutButtonPressed(view3);
                    }
				else if (shoppingCartArray.size()==0) {
				  alertMessage("Refund/Void not processed."+"  You must enter a value to refund.");
				}
				isExchange = 0;
				}

				// clear the barcode field now and wait for another item
				EditText editText2 =  (EditText) findViewById (R.id.barcode_field);
				editText2.clearFocus();
				editText2.requestFocus();
				editText2.setText("");

			} else {
				System.out.println("return from process refund and result is NOT OK");
			}
		} // requestCode=3001

		// Cleared after every result, whatever the request code, so a print choice never carries
		// into the next result.
		printBooksWithProfitsFlag = 0;
	}


    }
