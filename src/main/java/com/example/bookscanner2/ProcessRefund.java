package com.example.bookscanner2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

	/**
	 * The refund and exchange screen. The cashier scans the returned books (looked up in
	 * MainActivity.bookList) or types their prices, and picks how the money goes back. With
	 * "exchange" 2 it takes the new books of an exchange instead, and their total with tax is what
	 * the new order is charged.
	 */
	public class ProcessRefund extends Activity {

		// Positions in MainActivity.bookList, then the typed prices, as the caller reads them.
		ArrayList<Integer> refundArray = new ArrayList<Integer>();
		ArrayList<String> typedPrices = new ArrayList<String>();
		int exchange = 0;
		double taxrate = 1.0;
		double refundTotal = 0.0;
		// 0 cash, 1 check, 2 card refund, 3 card void, 4 gift certificate
		int choice = 0;
		int resultCode = RESULT_CANCELED;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			Log.v("debug", "ProcessRefund on create");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.refund);

			Bundle b = getIntent().getExtras();
			exchange = b.getInt("exchange");
			taxrate = b.getDouble("tax");
			// Books already in the cart are being returned. In the second half of an exchange the
			// cart may still hold the books just refunded, so the new books start from none.
			if (exchange != 2) {
				refundArray.addAll(b.getIntegerArrayList("refundArray"));
			}

			final EditText barcodeField = (EditText) findViewById(R.id.refund_barcode_field);
			final TextView displayText = (TextView) findViewById(R.id.refund_display_area);
			displayRefund(displayText);

			// A click with text in the field is a scan, as on the main screen.
			barcodeField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String scanned = barcodeField.getText().toString().trim();
					if (scanned.length() > 0) {
						int found = lookup(scanned);
						if (found != 999999) {
							refundArray.add(found);
						} else {
							Toast.makeText(getApplicationContext(), "**** " + scanned + " was not found ****", Toast.LENGTH_LONG).show();
						}
						barcodeField.setText("");
						displayRefund(displayText);
					}
				}
			});

			// The field's text is taken as the price of an item that has no barcode.
			Button typedPriceButton = (Button) findViewById(R.id.refund_typed_price);
			typedPriceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String typedPrice = barcodeField.getText().toString().trim();
					try {
						Double.parseDouble(typedPrice);
						typedPrices.add(typedPrice);
					} catch (NumberFormatException e) {
						Toast.makeText(getApplicationContext(), "Please type a price such as 5 or 5.99", Toast.LENGTH_LONG).show();
					}
					barcodeField.setText("");
					displayRefund(displayText);
				}
			});

			int[] choiceButtons = {R.id.refund_cash, R.id.refund_check, R.id.refund_credit_card,
					R.id.void_credit_card, R.id.refund_gift_certificate};
			for (int i = 0; i < choiceButtons.length; i++) {
				final int thisChoice = i;
				Button choiceButton = (Button) findViewById(choiceButtons[i]);
				choiceButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						choice = thisChoice;
						resultCode = RESULT_OK;
						finish();
					}
				});
				if (exchange == 2) {
					choiceButton.setVisibility(View.GONE);
				}
			}

			// The new books of an exchange are paid at checkout, so there is no refund method.
			Button exchangeButton = (Button) findViewById(R.id.exchange_checkout);
			if (exchange == 2) {
				exchangeButton.setVisibility(View.VISIBLE);
			}
			exchangeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					resultCode = RESULT_OK;
					finish();
				}
			});
		}

		/** Returns the position of the barcode in MainActivity.bookList, or 999999. */
		public int lookup(String scannedBarcode) {
			for (int x = 0; x < MainActivity.bookList.size(); x++) {
				if (MainActivity.bookList.get(x).barcode.equals(scannedBarcode)) {
					return x;
				}
			}
			return 999999;
		}

		/** Lists the books and typed prices and works out the running total. */
		public void displayRefund(TextView displayText) {
			refundTotal = 0.0;
			StringBuilder lines = new StringBuilder();
			for (int i = 0; i < refundArray.size(); i++) {
				MainActivity.BookInfo book = MainActivity.bookList.get(refundArray.get(i));
				refundTotal = refundTotal + Double.parseDouble(book.price);
				lines.append(String.format("%-50s %s %s%n", book.barcode + "     " + book.title, "$", book.price));
			}
			for (int i = 0; i < typedPrices.size(); i++) {
				refundTotal = refundTotal + Double.parseDouble(typedPrices.get(i));
				lines.append(String.format("%-50s %s %s%n", "ITEM", "$", typedPrices.get(i)));
			}
			// The new order of an exchange is charged this total as it is, so it carries the tax.
			// A refund's total is without tax; the main screen asks whether to add it.
			if (exchange == 2) {
				refundTotal = MainActivity.round(refundTotal * taxrate, 2);
				displayText.setText("New books for the exchange     Items: " + (refundArray.size() + typedPrices.size())
						+ "     Total with tax = $" + String.format(Locale.US, "%.2f", refundTotal) + "\n\n" + lines);
			} else {
				refundTotal = MainActivity.round(refundTotal, 2);
				displayText.setText("Items to refund     Items: " + (refundArray.size() + typedPrices.size())
						+ "     Refund total = $" + String.format(Locale.US, "%.2f", refundTotal) + "\n\n" + lines);
			}
		}

		@Override
		public void finish() {
			Log.v("debug", "ProcessRefund finish");
			Intent data = new Intent();
			data.putIntegerArrayListExtra("refundArray", refundArray);
			data.putExtra("refundCount", refundArray.size());
			data.putExtra("refundTotal", String.format(Locale.US, "%.2f", refundTotal));
			data.putStringArrayListExtra("typedPrices", typedPrices);
			data.putExtra("choice", choice);
			setResult(resultCode, data);
			super.finish();
		}
	}
