package com.example.bookscanner2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

	/**
	 * The card screen. It shows what is being done (creditVoidFlag: Charge, eWallet, Refund or
	 * Void) and the amount, and Process sends the transaction to the card-payment service. finish
	 * always hands back "refId" and "total": RESULT_OK with the service's new reference when it
	 * approved, otherwise RESULT_CANCELED with the refId that came in (Cancel and back too).
	 */
	public class LoginActivity extends Activity{

		// The card-payment service, the same kind of setting as MainActivity.current_data_url.
		String card_payment_url = "http://payments.example:8085/transaction";

		String total = "0";
		String school = " ";
		String creditVoidFlag = "Charge";
		String refId = "xxxxxxxxxx";
		int resultCode = Activity.RESULT_CANCELED;
		TextView displayArea;
		Button submitButton;
		Button cancelButton;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	Log.v("debug", "LoginActivity on create");
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.login);

	        Bundle extras = getIntent().getExtras();
	        total = extras.getString("total");
	        school = extras.getString("school");
	        creditVoidFlag = extras.getString("creditVoidFlag");
	        refId = extras.getString("refId");

	        displayArea = (TextView) findViewById(R.id.transaction_display_area);
	        submitButton = (Button) findViewById(R.id.submit);
	        cancelButton = (Button) findViewById(R.id.cancel_request);

	        String shown = creditVoidFlag.concat("   $").concat(total).concat("\n").concat(school);
	        // a new charge has no reference yet; the others name the one they use
	        if (!"xxxxxxxxxx".equals(refId)) {
	        	shown = shown.concat("\nReference #").concat(refId);
	        }
	        displayArea.setText(shown);

	        submitButton.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		// one send per screen: Process and Cancel are off while the service answers
	        		submitButton.setEnabled(false);
	        		cancelButton.setEnabled(false);
	        		displayArea.append("\n\nProcessing...");
	        		new CardTransaction().execute(creditVoidFlag, total, school, refId);
	        	}
	        });

	        cancelButton.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		finish();
	        	}
	        });
	    }

	    /**
	     * Posts the transaction and returns the service's answer line, "APPROVED <reference>" or
	     * "DECLINED <reason>", or "" when the service cannot be reached.
	     */
	    private class CardTransaction extends AsyncTask<String, Void, String> {

	    	@Override
	    	protected String doInBackground(String... params) {
	    		try {
	    			String post = "creditVoidFlag=".concat(URLEncoder.encode(params[0], "UTF-8"))
	    					.concat("&total=").concat(URLEncoder.encode(params[1], "UTF-8"))
	    					.concat("&school=").concat(URLEncoder.encode(params[2], "UTF-8"))
	    					.concat("&refId=").concat(URLEncoder.encode(params[3], "UTF-8"));
	    			HttpURLConnection conn = (HttpURLConnection) new URL(card_payment_url).openConnection();
	    			conn.setConnectTimeout(15000);
	    			conn.setReadTimeout(60000);
	    			conn.setDoOutput(true);
	    			OutputStream out = conn.getOutputStream();
	    			out.write(post.getBytes("UTF-8"));
	    			out.close();
	    			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
	    			String answer = in.readLine();
	    			in.close();
	    			conn.disconnect();
	    			return answer == null ? "" : answer;
	    		} catch (Exception e) {
	    			Log.v("LoginActivity", "card transaction failed: " + e);
	    			return "";
	    		}
	    	}

	    	@Override
	    	protected void onPostExecute(String answer) {
	    		Log.v("LoginActivity", creditVoidFlag + " answer = " + answer);
	    		if (answer.startsWith("APPROVED ")) {
	    			refId = answer.substring("APPROVED ".length()).trim();
	    			resultCode = Activity.RESULT_OK;
	    		}
	    		finish();
	    	}
	    }

	    @Override
	    public void finish() {
	    	Intent data = new Intent();
	    	data.putExtra("refId", refId);
	    	data.putExtra("total", total);
	    	setResult(resultCode, data);
	    	super.finish();
	    }
	}
