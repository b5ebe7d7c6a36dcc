package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Locale;

/**
 * Checkout state lives in static fields so every nested dialog callback, and each fresh call of
 * checkoutButtonPressed, reads and updates the same values.
 */
public class MainActivity extends Activity {
	public static String[] asyncArray;
	/**
	 * Payment method code: 0 cash, 1 credit, 2 check, 3 gift certificate, 4 book bucks, 5
	 * donation, 6 pre-authorized credit.
	 */
	static int creditCardPayment;
	public static String paymentData = "0";
	public static String paymentData2 = " ";
	public static String giftValue = "0";
	public static String partialPaymentValue = "0";
	public static String cashAmount = "0";
	public static String checkAmount = "0";
	public static Double cashForReport = 0.0;
	public static Double checkChange = 0.0;
	/**
	 * 99 means no partial payment has been taken yet. After a partial payment it holds the
	 * creditCardPayment code of the first method, and any later short payment is refused.
	 */
	public static int partialPaymentFlag = 99;
	public static int giftFlag = 0;
	public static int bookBuckUsed = 0;
	public static int bookBuckCount = 0;
	/**
	 * Amount still due, kept as a dot-decimal string because every branch reads it with
	 * Double.parseDouble. It shrinks after a partial payment, e.g. "30.00" less 20 cash becomes
	 * "10.00".
	 */
	static String retainTotal = "0.00";
	static String creditRefNumber = "0000";
	public static String creditVoidFlag = "Charge";
	public static int printToggleSwitch = 1;
	public static int paperlessReceipt = 0;
	/**
	 * donationTotal is the donation balance to fall back on. tempDonationTotal is the working
	 * balance that donation payments subtract from.
	 */
	public static double donationTotal = 0;
	public static double tempDonationTotal = 0;
	static String schoolName = "default";
	public static String creditCardEnabledFlag = "enabled";
	int goOffline;
	String eWalletBarcode = " ";

		// shows the payment-method chooser and runs the dialog flow for the chosen payment
		public void checkoutButtonPressed(final View view) {
			// This method is called again after each partial payment, so it must rebuild
			// everything from the current static state and nothing else.
			Log.v("debug", "in checkoutButtonPressed");

			// Each menu choice sets its own code, so start from cash in case the dialog is
			// dismissed without a choice.
			creditCardPayment = 0;

			AlertDialog.Builder builder4 = new AlertDialog.Builder(this);

			// The title shows the remaining total, so after a partial payment it shows what is
			// still owed.
			builder4.setTitle("Checking Out...               Total = $" + retainTotal);


			// goOffline is set to 0 right before the test, so the second item list is the one
			// shown.
			goOffline = 0;

			// The switch below uses item positions 0 to 6, so both lists must keep the same order.
			final CharSequence[] items;
			if (goOffline ==1)
			{
				items = new CharSequence[] { "\n cash \n", "\n check \n", "\n" + "OFFLINE credit ** process last if part of partial payment\n","\n gift certificate     ** process first if using ** \n", "\n book bucks     ** process first if using **\n", "\n use donation (this tablet total donations =" + " $" + String.format("%.2f",tempDonationTotal)+")"+"\n", "\n pre-authorized credit \n" };
			}
			else
			{
				items = new CharSequence[] { "\n cash \n", "\n check \n", "\n" + "credit ** process last if part of partial payment\n","\n gift certificate     ** process first if using ** \n", "\n book bucks     ** process first if using **\n", "\n use donation (this tablet total donations =" + " $" + String.format("%.2f",tempDonationTotal)+")"+"\n", "\n pre-authorized credit \n" };
			}

			builder4.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					switch (item) {
						case 0:
						{
							//cash to be used
							creditCardPayment = 0;
							AlertDialog.Builder userData = new AlertDialog.Builder(MainActivity.this);

							userData.setTitle("Calculate Change                  Total = $" + retainTotal);
							userData.setMessage("Please enter cash amount handed to you.  For example, 20 dollars could be typed as 20 or 20.00");


							final EditText userInput = new EditText(MainActivity.this);
							// Decimal number keyboard; the 6 character limit caps entries at
							// values such as "999.99" or "999999".
							userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInput.setSingleLine(true);
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(6);
							userInput.setFilters(FilterArray);

							userData.setView(userInput);


							userData.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {


									cashAmount = userInput.getText().toString();

									// Empty cash entry counts as "0" and reopens the payment
									// chooser with the same total.
									if (cashAmount.isEmpty()) {
										cashAmount = "0";
										Toast toast = Toast.makeText(getApplicationContext(), "You must enter a valid value for the cash amount.", Toast.LENGTH_LONG);
										LinearLayout linearLayout = (LinearLayout) toast.getView();
										TextView messageTextView = (TextView) linearLayout.getChildAt(0);
										messageTextView.setTextSize(50);
										toast.show();

										checkoutButtonPressed(view);
									} else {
										//check for high input
										System.out.println("cashAmount = " + cashAmount);
										System.out.println("double.parsedouble cashAmount = " + Double.parseDouble(cashAmount));
										// Amounts of 100 or more need a second confirmation before
										// anything is charged.
										if (Double.parseDouble(cashAmount) >= 100.0) {
											Toast toast = Toast.makeText(getApplicationContext(), "The cash amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout = (LinearLayout) toast.getView();
											TextView messageTextView = (TextView) linearLayout.getChildAt(0);
											messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView.setTextColor(Color.parseColor("#000000"));
											messageTextView.setTextSize(50);
											// A short acknowledgement tone at volume 100 on the
											// notification stream goes with each warning toast.
											ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
											tg.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											toast.show();

											// The second identical toast queues behind the first,
											// which keeps the warning on screen longer.
											Toast toast2 = Toast.makeText(getApplicationContext(), "The cash amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout2 = (LinearLayout) toast2.getView();
											TextView messageTextView2 = (TextView) linearLayout2.getChildAt(0);
											messageTextView2.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView2.setTextColor(Color.parseColor("#000000"));
											messageTextView2.setTextSize(50);
											ToneGenerator tg2 = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
											tg2.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											toast2.show();


											AlertDialog.Builder aLotOfCash = new AlertDialog.Builder(MainActivity.this);

											aLotOfCash.setTitle("Calculate Change                  Total = $" + retainTotal);
											aLotOfCash.setMessage("Please enter cash amount handed to you.  For example, 20 dollars could be typed as 20 or 20.00");


											// The confirmation field is prefilled with the first
											// entry and shown in red, so the cashier can correct
											// it or accept it.
											final EditText cashInput = new EditText(MainActivity.this);
											cashInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
											cashInput.setSingleLine(true);
											cashInput.setTextColor(Color.RED);

											InputFilter[] cashInputFilterArray = new InputFilter[1];
											cashInputFilterArray[0] = new InputFilter.LengthFilter(6);
											cashInput.setFilters(cashInputFilterArray);
											cashInput.setText(cashAmount);

											aLotOfCash.setView(cashInput);

											aLotOfCash.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {


													// Whatever is in the confirmation field replaces the
													// first entry, and no further high-amount check is
													// made on it.
													cashAmount = cashInput.getText().toString();
													paymentData = cashAmount;
													// The report records only what was applied to the
													// sale. For example, 20 handed over on a 12.50 total
													// records 12.50.
													if (Double.parseDouble(cashAmount) > Double.parseDouble(retainTotal)) {
														cashForReport = Double.parseDouble(retainTotal);
													} else {
														cashForReport = Double.parseDouble(cashAmount);

													}

													//determine if full amount is paid
													if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
														// Cash at or above the remaining total completes the
														// sale. The receipt is printed or sent, then the
														// cart is cleared and redrawn.
														printReceipt();
														// Printing takes priority over paperless. The
														// paperless receipt is only used when printing is
														// switched off.
														if (printToggleSwitch == 1) {
															new AsyncTaskRunner2().execute(asyncArray);
														} else if (paperlessReceipt == 1) {
															handleVirtualReceipt("receipt");
														}
														deleteCart();
														displayCart();

													} else {

														// Only one partial payment is allowed. The first one
														// lowers retainTotal and reopens the chooser, while
														// a second short payment resets checkout and shows
														// an error.
														if (partialPaymentFlag == 99) {
															//reset total based on partial cash payment
															partialPaymentFlag = 0;
															partialPaymentValue = cashAmount;
															// Locale.US keeps the decimal point a dot, so the
															// value parses again later. For example, 30.00 less
															// 12.5 is stored as "17.50".
															retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


															//return to display checkout options again
															checkoutButtonPressed(view);
														} else {
															//currently not allowing more than 2 forms of payment
															resetCheckoutFlags();
															alertMessage("You can only use 2 forms of payment.  Start again.");
														}
													}

												}
											});

											aLotOfCash.setNegativeButton("Cancel",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															//canceled.
															resetCheckoutFlags();

														}
													});

											AlertDialog dialog_card=aLotOfCash.create();
											dialog_card.getWindow().setGravity(Gravity.TOP);
											dialog_card.show();
										} else {

											// This branch is for amounts under 100. It follows the
											// same capping and full or partial rules as the
											// confirmed path above.
											paymentData = cashAmount;
											if (Double.parseDouble(cashAmount) > Double.parseDouble(retainTotal)) {
												cashForReport = Double.parseDouble(retainTotal);
											} else {
												cashForReport = Double.parseDouble(cashAmount);

											}

											//determine if full amount is paid
											if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
												printReceipt();
												if (printToggleSwitch == 1) {
													new AsyncTaskRunner2().execute(asyncArray);
												} else if (paperlessReceipt == 1) {
													handleVirtualReceipt("receipt");
												}
												deleteCart();
												displayCart();

											} else {

												if (partialPaymentFlag == 99) {
													//reset total based on partial cash payment
													partialPaymentFlag = 0;
													partialPaymentValue = cashAmount;
													retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


													//return to display checkout options again
													checkoutButtonPressed(view);
												} else {
													//currently not allowing more than 2 forms of payment
													resetCheckoutFlags();
													alertMessage("You can only use 2 forms of payment.  Start again.");
												}
											}

										}
									}
								}


							});

							userData.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										// Cancelling clears the checkout flags, including any
										// partial payment taken earlier in this checkout.
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											resetCheckoutFlags();
										}
									});

							AlertDialog dialog_card2=userData.create();
							dialog_card2.getWindow().setGravity(Gravity.TOP);
							dialog_card2.show();





							// Close the chooser now that the amount dialog is up.
							dialog.dismiss();
							break;
						}
						case 1:
						{
							//user selected check option
							creditCardPayment = 2;
							AlertDialog.Builder userData2 = new AlertDialog.Builder(MainActivity.this);
							final Context context2 = MainActivity.this;
							LinearLayout layout = new LinearLayout(context2);
							layout.setOrientation(LinearLayout.VERTICAL);

							// Not cancelable, so it can only close through OK or Cancel, and
							// Cancel always resets the flags.
							userData2.setCancelable(false);
							final TextView userText3 = new TextView(context2);
							userText3.setTextSize(16);
							userText3.setText("Total = $" + retainTotal + "\n Please enter check amount.  For example, $20 could be typed as 20 or 20.00");
							layout.addView(userText3);

							final EditText userInput3 = new EditText(context2);
							userInput3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInput3.setSingleLine(true);
							layout.addView(userInput3);


							final TextView userText2 = new TextView(context2);
							userText2.setTextSize(16);
							userText2.setText("\n\n Enter Check Number: ");
							layout.addView(userText2);

							final EditText userInput2 = new EditText(context2);
							// setRawInputType only picks the keyboard layout. It does not install
							// a numeric key listener, so the check number field is not limited to
							// digits.
							userInput2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInput2.setSingleLine(true);
							layout.addView(userInput2);


							userData2.setView(layout);

							userData2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									String checkNum = userInput2.getText().toString();
									// A missing check number is stored as "0" and does not block
									// the payment.
									if (checkNum.isEmpty()) {
										checkNum = "0";
									}
									paymentData2 = checkNum;


									checkAmount = userInput3.getText().toString();


									// An empty amount only shows a toast. The chooser is not
									// reopened and no flags change.
									if (checkAmount.isEmpty()) {
										checkAmount = "0";
										Toast toast = Toast.makeText(getApplicationContext(), "You must enter a value for the check amount.", Toast.LENGTH_LONG);
										LinearLayout linearLayout = (LinearLayout) toast.getView();
										TextView messageTextView = (TextView) linearLayout.getChildAt(0);

										messageTextView.setTextSize(50);
										toast.show();
									} else {
										//first check for checkamount >= $100 or more than $20 over the total as possible data input error
										if ((Double.parseDouble(checkAmount) >= 100.0) || (Double.parseDouble(checkAmount) > (Double.parseDouble(retainTotal) + 20.0))) {
											// The amount is flagged when it is 100 or more, or
											// more than 20 over the total. For example, on a 12.50
											// total, 33.00 is flagged because it is above 32.50.
											Toast toast = Toast.makeText(getApplicationContext(), "The check amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout = (LinearLayout) toast.getView();
											TextView messageTextView = (TextView) linearLayout.getChildAt(0);
											messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView.setTextColor(Color.parseColor("#000000"));
											messageTextView.setTextSize(50);
											ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
											tg.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											toast.show();

											Toast toast2 = Toast.makeText(getApplicationContext(), "The check amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout2 = (LinearLayout) toast2.getView();
											TextView messageTextView2 = (TextView) linearLayout2.getChildAt(0);
											messageTextView2.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView2.setTextColor(Color.parseColor("#000000"));
											messageTextView2.setTextSize(50);
											ToneGenerator tg2 = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
											tg2.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											toast2.show();


											AlertDialog.Builder userData2Again = new AlertDialog.Builder(MainActivity.this, 5);
											final Context context2Again = MainActivity.this;
											LinearLayout layoutAgain = new LinearLayout(context2Again);
											layoutAgain.setOrientation(LinearLayout.VERTICAL);

											userData2Again.setCancelable(false);
											final TextView userText3Again = new TextView(context2Again);
											userText3Again.setTextSize(16);
											userText3Again.setTextColor(Color.RED);
											userText3Again.setText("Total = $" + retainTotal + "\n Please enter check amount.  For example, $20 could be typed as 20 or 20.00" + "\n Are you sure this is the CHECK AMOUNT?");
											layoutAgain.addView(userText3Again);

											final EditText userInput3Again = new EditText(context2Again);
											userInput3Again.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
											userInput3Again.setSingleLine(true);
											// Both earlier entries are carried into the
											// confirmation dialog.
											userInput3Again.setText(checkAmount);
											layoutAgain.addView(userInput3Again);


											final TextView userText2Again = new TextView(context2Again);
											userText2Again.setTextSize(16);
											userText2Again.setText("\n\n Enter Check Number: ");
											layoutAgain.addView(userText2Again);

											final EditText userInput2Again = new EditText(context2Again);
											userInput2Again.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
											userInput2Again.setSingleLine(true);
											userInput2Again.setText(checkNum);
											layoutAgain.addView(userInput2Again);


											userData2Again.setView(layoutAgain);

											userData2Again.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													String checkNumAgain = userInput2Again.getText().toString();
													if (checkNumAgain.isEmpty()) {
														checkNumAgain = "0";
													}
													paymentData2 = checkNumAgain;


													checkAmount = userInput3Again.getText().toString();

													// The confirmation enforces only the "no more than
													// 20 over" rule. An empty field, or 40 on a 12.50
													// total, is rejected, while 110 on a 95 total is
													// accepted.
													if ((checkAmount.isEmpty()) || (Double.parseDouble(checkAmount) > (Double.parseDouble(retainTotal) + 20.0))) {
														String badCheckString;
														if (checkAmount.isEmpty())
														{
															badCheckString = "You must enter a value for the check amount.";
														}
														else
														{
															badCheckString = "You cannot accept a check for more than $" +
																	"20 over the amount due.  The amount you entered is $" +
																	checkAmount;
														}

														// A rejected entry resets checkAmount but leaves the
														// total and the partial flags unchanged.
														checkAmount = "0";
														Toast toast = Toast.makeText(getApplicationContext(), badCheckString, Toast.LENGTH_LONG);
														LinearLayout linearLayout = (LinearLayout) toast.getView();
														TextView messageTextView = (TextView) linearLayout.getChildAt(0);

														messageTextView.setTextSize(50);
														toast.show();
													} else {


														paymentData = checkAmount;
														// Change owed on a check, e.g. a 32.50 check on a
														// 12.50 total gives 20.00.
														if (Double.parseDouble(checkAmount) > Double.parseDouble(retainTotal)) {
															checkChange = Double.parseDouble(checkAmount) - Double.parseDouble(retainTotal);
														}

														//determine if full amount is paid
														if (Double.parseDouble(checkAmount) >= Double.parseDouble(retainTotal)) {
															printReceipt();
															if (printToggleSwitch == 1) {
																new AsyncTaskRunner2().execute(asyncArray);
															} else if (paperlessReceipt == 1) {
																handleVirtualReceipt("receipt");
															}
															deleteCart();
															// Clear the barcode field and give it focus again so
															// the next scan goes there.
															EditText barcode_field = (EditText) findViewById(R.id.barcode_field);
															barcode_field.clearFocus();
															barcode_field.requestFocus();
															barcode_field.setText("");
															displayCart();
														} else {

															if (partialPaymentFlag == 99) {
																//reset total based on partial check payment
																partialPaymentFlag = 2;
																partialPaymentValue = checkAmount;
																retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(checkAmount)));


																//return to display checkout options again
																checkoutButtonPressed(view);
															} else {
																//currently not allowing more than 2 forms of payment
																resetCheckoutFlags();
																alertMessage("You can only use 2 forms of payment.  Start again.");
															}
														}
													}

												}
											});

											userData2Again.setNegativeButton("Cancel",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															//canceled.
															resetCheckoutFlags();
														}
													});

											AlertDialog dialog_card2=userData2Again.create();
											dialog_card2.getWindow().setGravity(Gravity.TOP);
											dialog_card2.show();


											// Close the first check dialog once the confirmation
											// dialog replaces it.
											dialog.dismiss();


										}
										//end if for checkamount as possible input error

										else {
											// Amounts under 100 and within 20 of the total skip
											// confirmation. They follow the same change,
											// full-payment and partial rules.
											paymentData = checkAmount;
											if (Double.parseDouble(checkAmount) > Double.parseDouble(retainTotal)) {
												checkChange = Double.parseDouble(checkAmount) - Double.parseDouble(retainTotal);
											}

											//determine if full amount is paid
											if (Double.parseDouble(checkAmount) >= Double.parseDouble(retainTotal)) {
												printReceipt();
												if (printToggleSwitch == 1) {
													new AsyncTaskRunner2().execute(asyncArray);
												} else if (paperlessReceipt == 1) {
													handleVirtualReceipt("receipt");
												}
												deleteCart();
												EditText barcode_field = (EditText) findViewById(R.id.barcode_field);
												barcode_field.clearFocus();
												barcode_field.requestFocus();
												barcode_field.setText("");
												displayCart();
											} else {

												if (partialPaymentFlag == 99) {
													//reset total based on partial check payment
													partialPaymentFlag = 2;
													partialPaymentValue = checkAmount;
													retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(checkAmount)));


													//return to display checkout options again
													checkoutButtonPressed(view);
												} else {
													//currently not allowing more than 2 forms of payment
													resetCheckoutFlags();
													alertMessage("You can only use 2 forms of payment.  Start again.");
												}
											}
										}


									}


								}

							});
							userData2.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											resetCheckoutFlags();
										}
									});

							AlertDialog dialog_card2=userData2.create();
							dialog_card2.getWindow().setGravity(Gravity.TOP);
							dialog_card2.show();


							dialog.dismiss();
							break;
						}
						case 2:
						{
							// Credit always charges the whole remaining total, so when used after
							// a partial payment it must come last.
							creditCardPayment = 1;
							creditVoidFlag = "Charge";
							//credit card payment flow
							Context context = MainActivity.this;
							// When card processing is enabled, the charge runs in LoginActivity
							// and its outcome comes back through onActivityResult with request
							// code 3333.
							if (creditCardEnabledFlag.equals("enabled")) {
								creditRefNumber = "xxxxxxxxxx";
								Bundle bcc = new Bundle();
								bcc.putString("total", retainTotal);
								bcc.putString("school", schoolName);
								bcc.putString("creditVoidFlag", creditVoidFlag);
								// refId is set just above for a new charge. The pre-authorized
								// path sends the reference returned by its lookup instead.
								bcc.putString("refId", creditRefNumber);
								Intent intent = new Intent(context, LoginActivity.class);
								intent.putExtras(bcc);
								startActivityForResult(intent, 3333);
								// Leaves the switch before the explicit dismiss. A list dialog
								// built with setItems already closes when an item is chosen.
								break;
							}
							else
							{
								// Without card processing, the cashier runs the card elsewhere and
								// reports the outcome here.
								AlertDialog.Builder userData5 = new AlertDialog.Builder(MainActivity.this);
								userData5.setTitle("Process Credit Card on Available Device       Total = $" + retainTotal);

								userData5.setPositiveButton("Approved", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

										// Approved completes the sale for the whole remaining
										// total without entering any amount.
										creditRefNumber = "123456789";
										printReceipt();
										if (printToggleSwitch == 1) {
											new AsyncTaskRunner2().execute(asyncArray);
										} else if (paperlessReceipt == 1) {
											handleVirtualReceipt("receipt");
										}
										deleteCart();
										EditText barcode_field = (EditText) findViewById(R.id.barcode_field);
										barcode_field.clearFocus();
										barcode_field.requestFocus();
										barcode_field.setText("");
										displayCart();

									}
								});
								userData5.setNegativeButton("Declined", new DialogInterface.OnClickListener() {
									// Declined only logs. The cart, total and flags stay as they
									// are, so checkout can be tried again.
									public void onClick(DialogInterface dialog, int which) {
										Log.v("Cancel", "Returning from cancelled card transaction to cart");
									}
								});
								userData5.show();
							}


							dialog.dismiss();
							break;
						}
						//case for gift certificate
						case 3:
						{

							// Gift certificates use code 3. They should be processed first because
							// credit always takes the full remaining total.
							creditCardPayment = 3;
							//have user enter amount of gift certificate

							AlertDialog.Builder userData4 = new AlertDialog.Builder(MainActivity.this);
							userData4.setTitle("Process Gift Certificate          Total = $" + retainTotal);
							userData4.setMessage("Enter the value of gift certificate.  For example, 20 dollars could be typed as 20 or 20.00");


							final EditText userInput4 = new EditText(MainActivity.this);
							userInput4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInput4.setSingleLine(true);
							InputFilter[] FilterArray4 = new InputFilter[1];
							FilterArray4[0] = new InputFilter.LengthFilter(6);
							userInput4.setFilters(FilterArray4);
							userData4.setView(userInput4);


							userData4.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {


									cashAmount = userInput4.getText().toString();

									// An empty gift amount shows a toast without reopening the
									// chooser.
									if (cashAmount.isEmpty()) {
										cashAmount = "0";
										Toast toast = Toast.makeText(getApplicationContext(), "You must enter a valid value for the gift amount.", Toast.LENGTH_LONG);
										LinearLayout linearLayout3 = (LinearLayout) toast.getView();
										TextView messageTextView3 = (TextView) linearLayout3.getChildAt(0);
										messageTextView3.setTextSize(50);
										toast.show();

									} else {
										//check for high input
										System.out.println("cashAmount = " + cashAmount);
										System.out.println("double.parsedouble cashAmount = " + Double.parseDouble(cashAmount));
										if (Double.parseDouble(cashAmount) >= 100.0) {
											Toast toast = Toast.makeText(getApplicationContext(), "The gift certificate amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout = (LinearLayout) toast.getView();
											TextView messageTextView = (TextView) linearLayout.getChildAt(0);
											messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView.setTextColor(Color.parseColor("#000000"));
											messageTextView.setTextSize(50);
											ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
											tg.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											toast.show();

											Toast toast2 = Toast.makeText(getApplicationContext(), "The gift certificate amount looks high.  Are you sure this is correct?", Toast.LENGTH_LONG);
											LinearLayout linearLayout2 = (LinearLayout) toast2.getView();
											TextView messageTextView2 = (TextView) linearLayout2.getChildAt(0);
											messageTextView2.setBackgroundColor(Color.parseColor("#B0E0E6"));
											messageTextView2.setTextColor(Color.parseColor("#000000"));
											messageTextView2.setTextSize(50);
											ToneGenerator tg2 = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
											tg2.startTone(ToneGenerator.TONE_PROP_ACK, 10);
											toast2.show();


											AlertDialog.Builder aLotOfGC = new AlertDialog.Builder(MainActivity.this);

											// This dialog re-confirms a gift certificate of 100 or
											// more. Unlike cash, it does not cap the amount
											// recorded at the total due.
											aLotOfGC.setTitle("Calculate Change                  Total = $" + retainTotal);
											aLotOfGC.setMessage("Please enter the gift certificate amount handed to you.  For example, 20 dollars could be typed as 20 or 20.00");



											final EditText gcInput = new EditText(MainActivity.this);
											gcInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
											gcInput.setSingleLine(true);
											gcInput.setTextColor(Color.RED);

											InputFilter[] gcInputFilterArray = new InputFilter[1];
											gcInputFilterArray[0] = new InputFilter.LengthFilter(6);
											gcInput.setFilters(gcInputFilterArray);
											gcInput.setText(cashAmount);

											aLotOfGC.setView(gcInput);
											aLotOfGC.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {


													cashAmount = gcInput.getText().toString();

													paymentData = cashAmount;

													giftValue = giftValue + cashAmount;

													//determine if full amount is paid
													if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
														printReceipt();
														if (printToggleSwitch == 1) {
															new AsyncTaskRunner2().execute(asyncArray);
														} else if (paperlessReceipt == 1) {
															handleVirtualReceipt("receipt");
														}
														deleteCart();
														displayCart();
													} else {
													//flag that a gift certificate was used
														giftFlag = 1;
														if (partialPaymentFlag == 99) {
															//reset total based on partial gift payment
															partialPaymentFlag = 3;
															partialPaymentValue = cashAmount;
															retainTotal = String.format(Locale.US, "%.2f",(Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


															//return to display checkout options again
															checkoutButtonPressed(view);
														} else {
															//currently not allowing more than 2 forms of payment
															resetCheckoutFlags();
															alertMessage("You can only use 2 forms of payment.  Start again.");
														}
													}

												}
											});

											aLotOfGC.setNegativeButton("Cancel",
													new DialogInterface.OnClickListener() {
														// Cancelling a gift certificate also redraws the
														// cart.
														public void onClick(DialogInterface dialog, int whichButton) {
															//canceled.
															resetCheckoutFlags();
															displayCart();

														}
													});

											AlertDialog dialog_card3 = aLotOfGC.create();
											dialog_card3.getWindow().setGravity(Gravity.TOP);
											dialog_card3.show();
										}
										else {
											paymentData = cashAmount;
											giftValue = giftValue + cashAmount;

											//determine if full amount is paid
											if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
												printReceipt();
												if (printToggleSwitch == 1) {
													new AsyncTaskRunner2().execute(asyncArray);
												} else if (paperlessReceipt == 1) {
													handleVirtualReceipt("receipt");
												}
												deleteCart();
												displayCart();
											} else {
												//flag that a gift certificate was used
												giftFlag = 1;

												if (partialPaymentFlag == 99) {
													//reset total based on partial gift payment
													partialPaymentFlag = 3;
													partialPaymentValue = cashAmount;
													retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


													//return to display checkout options again
													checkoutButtonPressed(view);
												} else {
													//currently not allowing more than 2 forms of payment
													resetCheckoutFlags();
													alertMessage("You can only use 2 forms of payment.  Start again.");
												}
											}
										}



									}
								}

							});

							userData4.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											resetCheckoutFlags();
											displayCart();
										}
									});
							AlertDialog dialog_card3 = userData4.create();
							dialog_card3.getWindow().setGravity(Gravity.TOP);
							dialog_card3.show();

							dialog.dismiss();
							break;

						}
						//book bucks
						case 4:
						{
							// Book bucks use code 4 and always count as a fixed 5.
							creditCardPayment = 4;
							AlertDialog.Builder bookBuckData = new AlertDialog.Builder(MainActivity.this);

							bookBuckData.setTitle("Process Book Buck              Total = $" + retainTotal);
							bookBuckData.setMessage("Please confirm you are cashing in a $5 Book Buck");


							bookBuckData.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

									//flag book buck use, count it and treat it as a $5 payment
									bookBuckUsed = 1;
									// The book buck is counted as soon as it is confirmed, before
									// the full or partial outcome below is known.
									bookBuckCount = bookBuckCount+1;
									cashAmount = "5";
									paymentData = cashAmount;

									//determine if full amount is paid
									if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {
										// A 5 book buck covers any remaining total of 5.00 or
										// less.
										printReceipt();
										if (printToggleSwitch == 1) {
											new AsyncTaskRunner2().execute(asyncArray);
										} else if (paperlessReceipt == 1) {
											handleVirtualReceipt("receipt");
										}
										deleteCart();
										displayCart();

									} else {
										//flag for partial payment with book bucks
										if (partialPaymentFlag == 99) {
											//reset total based on partial book bucks payment
											partialPaymentFlag = 4;
											// For example, a 12.00 total becomes "7.00" and the
											// chooser reopens.
											partialPaymentValue = Integer.toString(5);
											retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));


											//return to display checkout options again
											checkoutButtonPressed(view);
										} else {
											//currently not allowing more than 2 forms of payment
											resetCheckoutFlags();
											alertMessage("You can only use 2 forms of payment.  Start again.");
										}

									}
								}
							});
							bookBuckData.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Cancelling a book buck resets the flags and redraws the
									// cart.
									Log.v("Credit Error", "Problem with credit transaction!");

									resetCheckoutFlags();
									displayCart();
								}
							});
							bookBuckData.show();
							dialog.dismiss();
							break;
						}
						//for donation payments
						case 5:
						{
							creditCardPayment = 5;
							AlertDialog.Builder userDataDonate = new AlertDialog.Builder(MainActivity.this);

							// The title shows the donation balance available, not the amount due.
							userDataDonate.setTitle("Use Donation Money          Total = $" + String.format("%.2f", tempDonationTotal));
							userDataDonate.setMessage("Enter the amount of donation money you would like to use. For example, 20 dollars could be typed as 20 or 20.00");


							final EditText userInputDonate = new EditText(MainActivity.this);
							userInputDonate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							userInputDonate.setSingleLine(true);
							InputFilter[] FilterArrayDonate = new InputFilter[1];
							// The 6 character limit together with the 999.99 check below caps a
							// single donation entry.
							FilterArrayDonate[0] = new InputFilter.LengthFilter(6);
							userInputDonate.setFilters(FilterArrayDonate);

							userDataDonate.setView(userInputDonate);


							userDataDonate.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {


									// isEmpty is tested first so Double.parseDouble never sees an
									// empty string. The entry is also rejected above 999.99 or
									// above the available balance.
									cashAmount = userInputDonate.getText().toString();


									//check for invalid amounts including total exceeds available donations and invalid donation entry
									if (cashAmount.isEmpty() || (Double.parseDouble(cashAmount) > 999.99) || (Double.parseDouble(cashAmount) > tempDonationTotal)) {
										System.out.println("donation invalid amount and cashAmount = " + cashAmount);
										System.out.println("donation invalid amount and tempDonationTotal = " + tempDonationTotal);
										cashAmount = "0";

										//reset tempDonationTotal
										if ((partialPaymentFlag == 5) || (creditCardPayment == 5)) {
											tempDonationTotal = donationTotal;
										}

										Toast toast = Toast.makeText(getApplicationContext(), "You must enter a valid value for the amount.", Toast.LENGTH_LONG);
										LinearLayout linearLayout = (LinearLayout) toast.getView();
										TextView messageTextView = (TextView) linearLayout.getChildAt(0);
										messageTextView.setTextSize(50);
										toast.show();

									} else {
										// A donation at or above the remaining total completes the
										// sale.
										paymentData = cashAmount;



										//determine if full amount is paid
										if (Double.parseDouble(cashAmount) >= Double.parseDouble(retainTotal)) {

											//if full amount paid, make sure payment does not exceed total purchase
											if (Double.parseDouble(cashAmount) > Double.parseDouble(retainTotal)) {
												// Only the amount due is taken from donations. For
												// example, 10 entered on an 8.50 total uses 8.50.
												cashAmount = retainTotal;
												paymentData = cashAmount;
											}

											// The balance is reduced after capping, so it never
											// loses more than the sale needed.
											tempDonationTotal = tempDonationTotal - Double.parseDouble(cashAmount);


											printReceipt();
											if (printToggleSwitch == 1) {
												new AsyncTaskRunner2().execute(asyncArray);
											} else if (paperlessReceipt == 1) {
												handleVirtualReceipt("receipt");
											}
											deleteCart();
											displayCart();

										} else {
											// A partial donation also sets giftFlag.
											giftFlag = 1;
											if (partialPaymentFlag == 99) {
												//reset total based on partial donation payment
												partialPaymentFlag = 5;
												partialPaymentValue = cashAmount;
												retainTotal = String.format(Locale.US, "%.2f", (Double.parseDouble(retainTotal) - Double.parseDouble(cashAmount)));

												// The same cashAmount lowers both the total due and
												// the donation balance, so the two stay in step.
												tempDonationTotal = tempDonationTotal - Double.parseDouble(cashAmount);

												//return to display checkout options again
												checkoutButtonPressed(view);
											} else {
												//currently not allowing more than 2 forms of payment
												resetCheckoutFlags();
												alertMessage("You can only use 2 forms of payment.  Start again.");
											}
										}
									}


								}

							});

							userDataDonate.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											Log.v("Donation", "Cancelled donation");

											resetCheckoutFlags();

										}
									});
							AlertDialog dialog_cardDonate = userDataDonate.create();
							dialog_cardDonate.getWindow().setGravity(Gravity.TOP);
							dialog_cardDonate.show();
							dialog.dismiss();

							break;

						}
						//redeem ewallet
						case 6:
						{
							// Pre-authorized credit is code 6. The charge runs in LoginActivity
							// under the "eWallet" flag.
							creditCardPayment = 6;
							creditVoidFlag = "eWallet";

							//kick off LoginActivity
							final Context context = MainActivity.this;

							//grab ewallet barcode before going to next screen
							//ensure user entered a value

							AlertDialog.Builder getEWalletBarcode = new AlertDialog.Builder(MainActivity.this);

							getEWalletBarcode.setTitle("Pre-Authorized Credit Barcode");
							getEWalletBarcode.setMessage("Please scan the Pre-Authorized barcode. \nThis barcode can only be used once.");


							final EditText getUserInputEWallet = new EditText(MainActivity.this);
							getUserInputEWallet.setSingleLine(true);

							getEWalletBarcode.setView(getUserInputEWallet);


							getEWalletBarcode.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								public void onClick(final DialogInterface dialog, int whichButton) {


									// A barcode is required. An empty entry shows a toast and goes
									// no further.
									eWalletBarcode = getUserInputEWallet.getText().toString();


									//a barcode is required to continue
									if (eWalletBarcode.isEmpty()) {
										System.out.println("You must enter the ewallet barcode to use e-wallet as payment");
										cashAmount = "0";

										//reset tempDonationTotal
										if ((partialPaymentFlag == 5) || (creditCardPayment == 5)) {
											tempDonationTotal = donationTotal;
										}

										Toast toast = Toast.makeText(getApplicationContext(), "You must enter the ewallet barcode to use e-wallet as payment", Toast.LENGTH_LONG);
										LinearLayout linearLayout = (LinearLayout) toast.getView();
										TextView messageTextView = (TextView) linearLayout.getChildAt(0);
										messageTextView.setTextSize(50);
										toast.show();

									} else {
											String type = "ewallet";
											System.out.println("Checkoutbuttonpressed in ewallet");


											// BackgroundWorker looks up the barcode with type
											// "ewallet" and reports back through the listener
											// below.
											BackgroundWorker backgroundWorker = new BackgroundWorker(MainActivity.this);

											// The listener is set before execute, so the result is
											// never delivered without it.
											backgroundWorker.setOnTaskFinishedEvent(new BackgroundWorker.OnTaskExecutionFinished() {
												@Override
												public void OnTaskFinishedEvent(final String result) {
													// The callback runs after the barcode dialog has
													// closed. An empty result means the barcode was not
													// found, and checkout flags are reset.
													System.out.println("MainActivity and in onTaskFinishedEvent!  result = " + result);
													//if barcode not found, result is empty string

													if ("".equals(result)) {
														System.out.println("return from ewallet barcode check and barcode not found");
														alertMessage("Pre-Authorized barcode not recognized.");
														resetCheckoutFlags();

													} else {
														System.out.println("MainActivity and in onTaskFinishedEvent! and total to be charged to ewallet = " + retainTotal);
														//bundle and fire intent to loginActivity
														creditVoidFlag = "eWallet";

														// The lookup result becomes the reference sent to
														// LoginActivity, which charges the full remaining
														// total.
														creditRefNumber = result;

														System.out.println("now calling loginactivity with new transaction id = " + creditRefNumber);


														Bundle bcc = new Bundle();
														bcc.putString("total", retainTotal);
														bcc.putString("school", schoolName);
														bcc.putString("creditVoidFlag", creditVoidFlag);
														bcc.putString("refId", creditRefNumber);
														Intent intent = new Intent(context, LoginActivity.class);
														intent.putExtras(bcc);
														startActivityForResult(intent, 3333);


													}
												}

											});

											// The scanned barcode goes to the worker together with
											// the "ewallet" type.
											backgroundWorker.execute(type, eWalletBarcode);

									}
								}

							});

							getEWalletBarcode.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											//canceled.
											System.out.println("EWallet barcode cancelled");

											resetCheckoutFlags();
										}
									});
							AlertDialog dialog_cardEWallet = getEWalletBarcode.create();
							dialog_cardEWallet.getWindow().setGravity(Gravity.TOP);
							dialog_cardEWallet.show();
							dialog.dismiss();

							break;

						}

						default:
							break;

					}

				}

			});


			// Dialogs do not block, so the rounding below runs as soon as the chooser is shown,
			// not after a payment.
			AlertDialog dialog = builder4.create();
			dialog.show();
			//round donation totals to cents
			donationTotal = round(donationTotal,2);
			// Both donation balances are rounded to two decimal places. The menu label above was
			// already built with %.2f.
			tempDonationTotal = round(tempDonationTotal,2);

	}
}
