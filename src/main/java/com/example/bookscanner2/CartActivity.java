package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

	/**
	 * The shopping cart full screen. It lists the cart entries as the caller displayed them, oldest
	 * first, and a click on one asks to remove it. finish hands back the entries and the item
	 * positions that are left, kept parallel, with their count.
	 */
	public class CartActivity extends Activity {

		ListView listView;
		ArrayAdapter<String> adapter;
		// Copies, so the caller's lists change only through the result.
		ArrayList<String> titles;
		ArrayList<Integer> items;
		int index = 0;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			Log.v("debug", "CartActivity on create");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.cart);

			Bundle b = getIntent().getExtras();
			titles = new ArrayList<String>(b.getStringArrayList("titles"));
			items = new ArrayList<Integer>(b.getIntegerArrayList("items"));
			index = b.getInt("index");
			Log.v("CartActivity", "index = " + index + " items = " + items.size());

			listView = (ListView) findViewById(R.id.cart_list);
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1,
					android.R.id.text1, titles);
			listView.setAdapter(adapter);

			//click on an entry to remove it from the cart
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					AlertDialog.Builder removeMsg = new AlertDialog.Builder(CartActivity.this);
					removeMsg.setTitle("Remove Item");
					removeMsg.setMessage("Remove this item from the shopping cart?\n\n" + titles.get(position));
					removeMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The entry and its item position go together.
							titles.remove(position);
							items.remove(position);
							index = items.size();
							adapter.notifyDataSetChanged();
						}
					});
					removeMsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.v("CartActivity", "item kept");
						}
					});
					removeMsg.show();
				}
			});

			Button returnButton = (Button) findViewById(R.id.return_to_cart);
			returnButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}

		@Override
		public void finish() {
			Log.v("debug", "CartActivity finish");
			Intent data = new Intent();
			data.putStringArrayListExtra("editdata", titles);
			data.putIntegerArrayListExtra("items", items);
			data.putExtra("index", items.size());
			setResult(RESULT_OK, data);
			super.finish();
		}
	}
