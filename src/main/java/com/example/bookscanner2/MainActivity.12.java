package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class MainActivity extends Activity{
	
    /**
     * These statics are shared by every run. Each job overwrites them, and the last connection
     * stays referenced after it closes.
     */
    static OutputStream myOutputStream;
	static InputStream myInputStream;
	static BluetoothSocket mySocket;
	static BluetoothAdapter myBluetoothAdapter;
	static BluetoothDevice myDevice; 
	public static String uniqueAddress = " ";
	
	static int printTwoReceipts = 0;
	int numberOfReceipts = 1;

// -------- AsyncTaskRunner2
	private class AsyncTaskRunner2 extends AsyncTask<String, Void, String>
	{
		/**
		 * Set to 1 by the first failing step, which skips every later step. alertString then keeps
		 * that step's message for onPostExecute.
		 */
		Integer displayAlertMsg = 0;
		String alertString = " ";
		int i; int j;
	    
	    @Override
	    protected void onPreExecute() {}
	    
	    @Override
	    protected String doInBackground(String... printArray) 
	    {
	    	Log.v("In PRINT ", "doInBackground");
	    	// Outside every try block, so a non-numeric printArray[0] throws here before any
	    	// Bluetooth work starts.
	    	int printCount = Integer.valueOf(printArray[0]);
	    	try
	    	{	//  set up bluetooth     
	    		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		        if(myBluetoothAdapter == null)
		        {
		             alertString = "No bluetooth adapter available";
		             displayAlertMsg = 1;
		        }
		        else if(!myBluetoothAdapter.isEnabled())
		        {
		            alertString = "Bluetooth Adapter not enabled";
		            displayAlertMsg = 1;
		        }
		        else
		        {	Log.v("PRINT ", "bluetoothadapter is enabled!");
		        }
	    		//  Get printer info from list paired devices
	    		if(displayAlertMsg == 0)
	    		{	Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
	    			if(pairedDevices.size() > 0)
	    			{		    
	    				// myDevice is overwritten on each pass, so when no name matches it is left
	    				// as the last bonded device visited, and the connection is tried with that
	    				// device.
	    				for(BluetoothDevice iterator : pairedDevices)
	    				{
	    					myDevice = iterator;
	    					// Any exception in this block, including a device with no name, ends
	    					// up in the catches below as "Error establishing Bluetooth
	    					// connection".
	    					if(myDevice.getName().contains("MH") 
	    							|| myDevice.getName().contains("BlueTooth Printer") 
	    							|| myDevice.getName().contains("Mini") 
	    							|| myDevice.getName().contains("Printer"))
	    					{
	    						Log.v("MainActivity", "Found printer!!!!!");
	    						break;
	    					}
	    				}
	    			}
	    			else
	    			{
	    				alertString = "Printer is not paired to tablet as Bluetooth device";
	    				displayAlertMsg = 1;
	    			}
	    		}  
	    	} 
	    	catch (NullPointerException npe) 
	    	{		
	    		alertString = "Error establishing Bluetooth connection";
	    		displayAlertMsg = 1;
	    	}
	    	catch(Exception e) 
	    	{		
	    		alertString = "Error establishing Bluetooth connection";
	    		displayAlertMsg = 1;
	    	}  
	    	//  try to establish connection.
	    	if(displayAlertMsg == 0)
	    	{
	    		try 
	    		{	UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
		    		mySocket = myDevice.createRfcommSocketToServiceRecord(uuid);
		    		mySocket.connect();
		            myOutputStream = mySocket.getOutputStream();
		            myInputStream  = mySocket.getInputStream();    
	    		} 
	    		catch (NullPointerException npe) 
	    		{	try
	    			{	UUID uuid = myDevice.getUuids()[0].getUuid();
	    				mySocket = myDevice.createRfcommSocketToServiceRecord(uuid);
	    				mySocket.connect();
	    				myOutputStream = mySocket.getOutputStream();
	    				myInputStream  = mySocket.getInputStream();   
	    			} 
	    			catch (NullPointerException npe2) 
	    			{	alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered"
	    								+ " and paired and the paper is installed correctly.";
	    				displayAlertMsg = 1;
	    			}
	    			catch(Exception e2)
	    			{	alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered"
	    								+ " and paired and the paper is installed correctly.";
	    				displayAlertMsg = 1;
	    			}
	    		}
	    		catch(Exception e) 
	    		{	try
	    			{
	    				// Last resort: calls createRfcommSocket through reflection to open RFCOMM
	    				// channel 1 directly.
	    				Method method = myDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
	    				mySocket =(BluetoothSocket)method.invoke(myDevice, Integer.valueOf(1));
	         		   
	    				mySocket.connect();
	    				myOutputStream = mySocket.getOutputStream();
	    				myInputStream  = mySocket.getInputStream();    
	    			} 
	    			catch (NullPointerException npe2) 
	    			{	alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered and paired and the paper is installed correctly.";
	    				displayAlertMsg = 1;
	    			}
	    			catch(Exception e2)
	    			{	alertString = "Unable to open Bluetooth Connection.  Be sure printer is powered and paired and the paper is installed correctly.";
	    				displayAlertMsg = 1;
	    			}
	    		}
	    	}
	    	//  connection established.
	    	//  send print data to printer.
	    	if(displayAlertMsg == 0)
	    	{
	    		try
	    		{
	    			byte[] format = new byte []{0x1b, 0x21, 30};
	    			byte[] format2 = new byte []{0x1b, 0x21, 48};
	    			byte[] msg1 = null;
	    			// A count of 0 or less writes nothing, but the connection is still closed
	    			// below.
	    			if(printCount > 0)
	    			{
	    				// new printer only.  print extra blank line at beginning.
		    			if(myDevice.getName().equals("BlueTooth Printer") 
		    					|| myDevice.getName().contains("Mini") 
		    					|| myDevice.getName().contains("Printer"))
		    			{
		    				msg1 = " \n".getBytes();
		    				myOutputStream.write(msg1);
		    			}
	    				// Each receipt repeats the drawer command and every line. For example,
	    				// numberOfReceipts 2 with printCount 3 gives 2 drawer commands and 6 line
	    				// writes.
	    				printTwoReceipts = numberOfReceipts;
	    				for(j = 0; j < printTwoReceipts; j++)
	    				{
	    					// cash drawer kick command
	    					byte[] open = new byte[5];
		    		   		// open[2] is never assigned and keeps Java's default of 0.
		    		   		open[0] = 27;
		    		   		open[1] = 112;
		    		   		open[3] = 48;
		    		   		open[4] = 48;
		    		   		myOutputStream.write(open);
		    		   		System.out.println("just attempted to open drawer");
		    		   		
		    		   		// Starts at 1 because printArray[0] holds the count. A count larger
		    		   		// than the array length - 1 throws and is reported as "Unable to
		    		   		// print".
		    		   		for(i = 1; i <= printCount; i++)
		    				{	
		    		   			String msg = printArray[i];
		    		   			System.out.println("myDevice.getName = " + myDevice.getName());
		    		   			if(myDevice.getName().equalsIgnoreCase("BlueTooth Printer") 
		    		   					|| myDevice.getName().contains("Mini") 
		    		   					|| myDevice.getName().contains("Printer"))
		    		   			{
		    		   				// Exact, case-sensitive match on the static uniqueAddress. The
		    		   				// default " " matches none of these names.
		    		   				if(uniqueAddress.equals("Tablet 51") 
		    		   						|| uniqueAddress.equals("Tablet 52")
		    		   						|| uniqueAddress.equals("Tablet 53")
		    		   						|| uniqueAddress.equals("Tablet 54")
		    		   						|| uniqueAddress.equals("Tablet 55")
		    		   						|| uniqueAddress.equals("Tablet 56")
		    		   						|| uniqueAddress.equals("Tablet 57")
		    		   						|| uniqueAddress.equals("Tablet 58")
		    		   						|| uniqueAddress.equals("Tablet 59")
		    		   						|| uniqueAddress.equals("Tablet 60")
		    		   						|| uniqueAddress.equals("Tablet 61")
		    		   						|| uniqueAddress.equals("Tablet 62")
		    		   						|| uniqueAddress.equals("Tablet 63")
		    		   						|| uniqueAddress.equals("Tablet 64")
		    		   						|| uniqueAddress.equals("Tablet 65")
		    		   						|| uniqueAddress.equals("Tablet 66")
		    		   						|| uniqueAddress.equals("Tablet 67")
		    		   						|| uniqueAddress.equals("Tablet 68")
		    		   						|| uniqueAddress.equals("Tablet 69")
		    		   						|| uniqueAddress.equals("Tablet 70")
		    		   						|| uniqueAddress.equals("Tablet 71")
		    		   						|| uniqueAddress.equals("Tablet 72")
		    		   						|| uniqueAddress.equals("Tablet 73")
		    		   						|| uniqueAddress.equals("Tablet 74")
		    		   						|| uniqueAddress.equals("Tablet 75")
		    		   						|| uniqueAddress.equals("Tablet 76")
		    		   						|| uniqueAddress.equals("Tablet 77")
		    		   						|| uniqueAddress.equals("Tablet 78")
		    		   						|| uniqueAddress.equals("Tablet 79")
		    		   						|| uniqueAddress.equals("Tablet 80")
		    		   						|| uniqueAddress.equals("Tablet 81")
		    		   						|| uniqueAddress.equals("Tablet 82")
		    		   						|| uniqueAddress.equals("Tablet 83")
		    		   						|| uniqueAddress.equals("Tablet 84")
		    		   						|| uniqueAddress.equals("Tablet 85")
		    		   						|| uniqueAddress.equals("Tablet 86")
		    		   						|| uniqueAddress.equals("Tablet 87")
		    		   						|| uniqueAddress.equals("Tablet 88")
		    		   						|| uniqueAddress.equals("Tablet 89")
		    		   						|| uniqueAddress.equals("Tablet 90")
		    		   						|| uniqueAddress.equals("Tablet 91")
		    		   						|| uniqueAddress.equals("Tablet 92")
		    		   						|| uniqueAddress.equals("Tablet 93")
		    		   						|| uniqueAddress.equals("Tablet 94")
		    		   						|| uniqueAddress.equals("Tablet 95")
		    		   						|| uniqueAddress.equals("Tablet 96")
		    		   						|| uniqueAddress.equals("Tablet 97")
		    		   						|| uniqueAddress.equals("Tablet 98")
		    		   						|| uniqueAddress.equals("Tablet 99")
		    		   						|| uniqueAddress.equals("Tablet 100")
		    		   						|| uniqueAddress.equals("Tablet 101")
		    		   						|| uniqueAddress.equals("Tablet 102")
		    		   						|| uniqueAddress.equals("Tablet 103")
		    		   						|| uniqueAddress.equals("Tablet 104")
		    		   						|| uniqueAddress.equals("Tablet 105")
		    		   						|| uniqueAddress.equals("Tablet 106")
		    		   						|| uniqueAddress.equals("Tablet 107")
		    		   						|| uniqueAddress.equals("Tablet 108")
		    		   						|| uniqueAddress.equals("Tablet 109")
		    		   						|| uniqueAddress.equals("Tablet 110")
		    		   						|| uniqueAddress.equals("Tablet 111")
		    		   						|| uniqueAddress.equals("Tablet 112")
		    		   						|| uniqueAddress.equals("Tablet 113")
		    		   						|| uniqueAddress.equals("Tablet 114")
		    		   						|| uniqueAddress.equals("Tablet 115")
		    		   						|| uniqueAddress.equals("Tablet 116")
		    		   						|| uniqueAddress.equals("Tablet 117")
		    		   						|| uniqueAddress.equals("Tablet 118")
		    		   						|| uniqueAddress.equals("Tablet 119")
		    		   						|| uniqueAddress.equals("Tablet 120")
		    		   						|| uniqueAddress.equals("Tablet 121")
		    		   						|| uniqueAddress.equals("Tablet 122")
		    		   						|| uniqueAddress.equals("Tablet 123")
		    		   						|| uniqueAddress.equals("Tablet 124")
		    		   						|| uniqueAddress.equals("Tablet 125")
		    		   						|| uniqueAddress.equals("Tablet 126")
		    		   						|| uniqueAddress.equals("Tablet 127")
		    		   						|| uniqueAddress.equals("Tablet 128")
		    		   						|| uniqueAddress.equals("Tablet 129")
		    		   						|| uniqueAddress.equals("Tablet 130")
		    		   						|| uniqueAddress.equals("Tablet 131")
		    		   						|| uniqueAddress.equals("Tablet 132")
		    		   						|| uniqueAddress.equals("Tablet 133")
		    		   						|| uniqueAddress.equals("Tablet 134")
		    		   						|| uniqueAddress.equals("Tablet 135")
		    		   						|| uniqueAddress.equals("Tablet 136")
		    		   						|| uniqueAddress.equals("Tablet 137")
		    		   						|| uniqueAddress.equals("Tablet 138")
		    		   						|| uniqueAddress.equals("Tablet 139")
		    		   						|| uniqueAddress.equals("Tablet 140")
		    		   						|| uniqueAddress.equals("Tablet 141")
		    		   						|| uniqueAddress.equals("Tablet 142")
		    		   						|| uniqueAddress.equals("Tablet 143")
		    		   						|| uniqueAddress.equals("Tablet 144")
		    		   						|| uniqueAddress.equals("Tablet 145")
		    		   						|| uniqueAddress.equals("Tablet 146")
		    		   						|| uniqueAddress.equals("Tablet 147")
		    		   						|| uniqueAddress.equals("Tablet 148")
		    		   						|| uniqueAddress.equals("Tablet 149")
		    		   						|| uniqueAddress.equals("Tablet 150")
		    		   						|| uniqueAddress.equals("Tablet 151")
		    		   						|| uniqueAddress.equals("Tablet 152")
		    		   						|| uniqueAddress.equals("Tablet 153")
		    		   						|| uniqueAddress.equals("Tablet 154")
		    		   						|| uniqueAddress.equals("Tablet 155")
		    		   						|| uniqueAddress.equals("Tablet 156")
		    		   						|| uniqueAddress.equals("Tablet 157")
		    		   						|| uniqueAddress.equals("Tablet 158")
		    		   						|| uniqueAddress.equals("Tablet 159")
		    		   						|| uniqueAddress.equals("Tablet 160")
		    		   						|| uniqueAddress.equals("Tablet 161")
		    		   						|| uniqueAddress.equals("Tablet 162")
		    		   						|| uniqueAddress.equals("Tablet 163")
		    		   						|| uniqueAddress.equals("Tablet 164")
		    		   						|| uniqueAddress.equals("Tablet 165")
		    		   						|| uniqueAddress.equals("Tablet 166")
		    		   						|| uniqueAddress.equals("Tablet 167")
		    		   						|| uniqueAddress.equals("Tablet 168")
		    		   						|| uniqueAddress.equals("Tablet 169")
		    		   						|| uniqueAddress.equals("Tablet 170")
		    		   						|| uniqueAddress.equals("Tablet 171")
		    		   						|| uniqueAddress.equals("Tablet 172")
		    		   						|| uniqueAddress.equals("Tablet 173")
		    		   						|| uniqueAddress.equals("Tablet 174")
		    		   						|| uniqueAddress.equals("Tablet 175")
		    		   						|| uniqueAddress.equals("Tablet 176")
		    		   						|| uniqueAddress.equals("Tablet 177")
		    		   						|| uniqueAddress.equals("Tablet 178")
		    		   						|| uniqueAddress.equals("Tablet 179")
		    		   						|| uniqueAddress.equals("Tablet 180")
		    		   						|| uniqueAddress.equals("Tablet 181")
		    		   						|| uniqueAddress.equals("Tablet 182")
		    		   						|| uniqueAddress.equals("Tablet 183")
		    		   						|| uniqueAddress.equals("Tablet 184")
		    		   						|| uniqueAddress.equals("Tablet 185")
		    		   						|| uniqueAddress.equals("Tablet 186")
		    		   						|| uniqueAddress.equals("Tablet 187")
		    		   						|| uniqueAddress.equals("Tablet 188")
		    		   						|| uniqueAddress.equals("Tablet 189")
		    		   						|| uniqueAddress.equals("Tablet 190")
		    		   						|| uniqueAddress.equals("Tablet 191")
		    		   						|| uniqueAddress.equals("Tablet 192")
		    		   						|| uniqueAddress.equals("Tablet 193")
		    		   						|| uniqueAddress.equals("Tablet 194")
		    		   						|| uniqueAddress.equals("Tablet 195")
		    		   						|| uniqueAddress.equals("Tablet 196")
		    		   						|| uniqueAddress.equals("Tablet 197")
		    		   						|| uniqueAddress.equals("Tablet 198")
		    		   						|| uniqueAddress.equals("Tablet 199")
		    		   						|| uniqueAddress.equals("Tablet 200")
		    		   						)
		    		   				{	
		    		   				Log.v("PRINT", "sleeping for 100");
		    		   					// Adds 100 ms before each line, so 3 lines on 2 receipts
		    		   					// wait 600 ms in all. An interrupt here is caught below as
		    		   					// "Unable to print".
		    		   					Thread.sleep(100L);
		    		   				}
		    		   			}
		    		   			else
		    		   			{	myOutputStream.write(format);
		    		   				myOutputStream.write(format2);
			    		   		}
		    		   			// The bytes come from the platform default charset.
		    		   			myOutputStream.write(msg.getBytes());
		    				}
	    				}
	    			}
	    			else
	    	    	{	Log.v("PRINT ", "printCount=0");
	    	    	}
	    		} 
	    		catch (NullPointerException npe2) 
    			{	Log.v("Print", "NullPointerException");
    				alertString = "Unable to print";
    				displayAlertMsg = 1;
    			}
    			catch(Exception e2)
    			{	Log.v("Print", "Exception");
    				alertString = "Unable to print";
    				displayAlertMsg = 1;
    			}
	    	}
	    	//  all done. close connection.
	    	if(displayAlertMsg == 0)
	    	{
	    		try
	    		{
	    			// Reached only when finding, connecting and printing all succeeded.
	    			myOutputStream.close();
	    			myInputStream.close();
	    			mySocket.close(); 
	    			Log.v("PRINT ", "closing connection");
	    		} 
	    		catch (NullPointerException npe2) 
    			{
    				alertString = "Unable to close printer connection";
    				displayAlertMsg = 1;
    			}
    			catch(Exception e2)
    			{
    				alertString = "Unable to close printer connection";
    				displayAlertMsg = 1;
    			}
	    	}
	    	// Always cleared here, whatever the outcome, so a stale receipt count does not carry
	    	// over to the next job.
	    	printTwoReceipts = 0;
	        // The result is always "OK". Success or failure is carried only by displayAlertMsg.
	        return "OK";
	    }
	    
	    @Override
	    protected void onPostExecute(String result) 
	    {
	    	// show alertString in a dialog if an error occurred
	    	Log.v("POSTEXECUTE:  ", "checking if alert message is needed");
	    	// Runs on the UI thread. The dialog needs the enclosing activity as its context.
	    	if(displayAlertMsg == 1)
	    	{	AlertDialog.Builder alertMsg = new AlertDialog.Builder(MainActivity.this);
				alertMsg.setTitle("Printer Error...");
				alertMsg.setMessage(alertString);
				alertMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
				    {
				    	Log.v("Print Error", alertString);
				    }
				});
				alertMsg.show();
				// Cleared once the dialog is shown, so the same error is not shown a second time.
				displayAlertMsg = 0;
	    	}    
	    }
	}
// ------ End of AsyncTaskRunner2

}
