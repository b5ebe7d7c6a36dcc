package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

	/**
	 * The reorder list on a full screen. A click on an entry deletes it or changes its prepaid and
	 * restock counts. finish hands the list back as "editdata", in the order and the three-line
	 * format that HandleReorders gave it.
	 */
	public class ReorderEdit extends Activity {

		ListView listView;
		ArrayAdapter<String> adapter;
		/**
		 * Its own copy of the entries, so the caller's list is not changed while this screen is open.
		 */
		ArrayList<String> reorderEditList = new ArrayList<String>();

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.reorder_edit);

	        Bundle b = getIntent().getExtras();
	        reorderEditList.addAll(b.getStringArrayList("titles"));

	        listView = (ListView) findViewById(R.id.reorder_edit_list);
	        adapter = new ArrayAdapter<String>(this,
	        		android.R.layout.simple_list_item_1,
	        		android.R.id.text1, reorderEditList);
	        listView.setAdapter(adapter);

	        // a click on an entry asks whether to delete it or change its counts
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	            	AlertDialog.Builder editItem = new AlertDialog.Builder(ReorderEdit.this);
	            	editItem.setTitle(reorderEditList.get(position));
	            	editItem.setItems(new String[] {"Delete this item", "Change prepaids and restocks"},
	            			new DialogInterface.OnClickListener() {
	            		public void onClick(DialogInterface dialog, int which) {
	            			if (which == 0) {
	            				reorderEditList.remove(position);
	            				adapter.notifyDataSetChanged();
	            			} else {
	            				changeCounts(position);
	            			}
	            		}
	            	});
	            	editItem.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            		public void onClick(DialogInterface dialog, int which) {
	            			// leave the entry as it is
	            		}
	            	});
	            	editItem.show();
	            }
	        });
	    }

	    /**
	     * Asks for the prepaids and then the restocks, each starting from the entry's current count,
	     * and writes them into the entry's third line as HandleReorders formats it.
	     */
	    public void changeCounts(final int position) {
	    	final String entry = reorderEditList.get(position);
	    	// third line: "    Prepaids:  <prepaids>    Restocks:  <restocks>"
	    	final String[] counts = entry.substring(entry.lastIndexOf("\n") + 1).trim().split("\\s+");

	    	AlertDialog.Builder requestPrepaids = new AlertDialog.Builder(this);
	    	requestPrepaids.setTitle("Prepaids");
	    	requestPrepaids.setMessage("How many prepaids do you have?");
	    	final EditText userInputPrepaids = countField(counts[1]);
	    	requestPrepaids.setView(userInputPrepaids);
	    	requestPrepaids.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			final String prepaidsAmount = userInputPrepaids.getText().toString().isEmpty()
	    					? "0" : userInputPrepaids.getText().toString();

	    			AlertDialog.Builder requestRestocks = new AlertDialog.Builder(ReorderEdit.this);
	    			requestRestocks.setTitle("Restocks");
	    			requestRestocks.setMessage("How many restocks do you need?");
	    			final EditText userInputRestocks = countField(counts[3]);
	    			requestRestocks.setView(userInputRestocks);
	    			requestRestocks.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    					String restockAmount = userInputRestocks.getText().toString().isEmpty()
	    							? "0" : userInputRestocks.getText().toString();
	    					String countsLine = String.format(" %s %s %s %s",
	    							"   Prepaids:  ", prepaidsAmount, "   Restocks:  ", restockAmount);
	    					reorderEditList.set(position, entry.substring(0, entry.lastIndexOf("\n") + 1).concat(countsLine));
	    					adapter.notifyDataSetChanged();
	    				}
	    			});
	    			requestRestocks.show();
	    		}
	    	});
	    	requestPrepaids.show();
	    }

	    // a count field like HandleReorders' own: numbers only, at most three characters
	    EditText countField(String count) {
	    	EditText userInput = new EditText(this);
	    	userInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    	userInput.setSingleLine(true);
	    	userInput.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(3) });
	    	userInput.setText(count);
	    	return userInput;
	    }

	    @Override
	    public void finish() {
	    	// the edited list always goes back, also when the back button ends the screen
	    	Intent data = new Intent();
	    	data.putStringArrayListExtra("editdata", reorderEditList);
	    	setResult(Activity.RESULT_OK, data);
	    	super.finish();
	    }
	}
