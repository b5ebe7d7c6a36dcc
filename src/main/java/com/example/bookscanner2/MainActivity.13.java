package com.example.bookscanner2;


import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Inventory screen: downloads book records on a background task, falls back to a bundled asset
 * file, and keeps a copy of whatever it loaded in recentBookData.
 */
public class MainActivity extends Activity {

    /**
     * One book record. Every field is text except free.
     */
    final class BookInfo {
        public String barcode;
        public String title;
        public String section;
        public String price;
        public String author;
        public String series;
        public String readingLevel;
        public String publisher;
        public Integer free;
    }
    // Net Data Update variables
    String current_data_url = "https://bookstore.example/inventory/php_test/zbookGetLatestData_test.php";
    String test_data_url = "https://bookstore.example/inventory/php_test/TabletData_test.txt";

    static String assetsFileName  = "productbookfairs.txt";
    static String recentBookData  = "recentBookData.txt";
    static String lDataFileName   = "lData.txt";

    /**
     * Static, so every instance of this activity shares it. AsyncTaskRunner4 clears and refills it
     * off the main thread, and onPostExecute reads index 0.
     */
    public static ArrayList<BookInfo> bookList = new ArrayList<BookInfo>();

    /**
     * Reads the first line of test_data_url, expected as "first|second", and stores both parts as
     * two lines in lDataFileName.
     */
    private class AsyncTaskRunner3 extends AsyncTask<String, String, String>{

        protected void onPreExecute(){
        }

        protected String doInBackground(String... params) {
            String[] lParts;
            int errorFlag = 0;
            String lData1 = " ";
            String lData2 = " ";
            try {
                Log.v("AsyncTaskRunner3","url = " + test_data_url);
                URL url = new URL(test_data_url);
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                Log.v("AsyncTaskRunner3","in first try");
                lParts = in.readLine().split( "\\|");
                // Each part must be longer than one character. If either is shorter, errorFlag is
                // set and the old lData file is left as it was.
                if (lParts[0].length() >1) {
                    lData1 = lParts[0];
                }
                else {
                    errorFlag = 1;
                }
                if (lParts[1].length() > 1) {
                    lData2 = lParts[1];
                }
                else {
                    errorFlag = 1;
                }
                in.close();
            }

            catch (IOException e)
            {

                errorFlag = 1;
                System.out.println("AsyncTaskRunner3--IOException reading web file");
            }

            if (errorFlag == 1)
            {
                System.out.println("AsyncTaskRunner3--Error Reading Web Data--not writing to lData file");
            }

            else {

                try {
                    // MODE_PRIVATE replaces the previous file contents, so the file always holds
                    // exactly the two values from this run.
                    FileOutputStream fos2 = openFileOutput(lDataFileName, Context.MODE_PRIVATE);
                    Log.v("AsyncTaskRunner3","just opened ldata file");

                    fos2.write(lData1.getBytes());
                    fos2.write(System.getProperty("line.separator").getBytes());

                    fos2.write(lData2.getBytes());
                    fos2.write(System.getProperty("line.separator").getBytes());

                    fos2.close();
                    System.out.println("Asynctaskrunner3--wrote to lData file successfully.");
                    System.out.println("Asynctaskrunner3--lData1 = " + lData1);
                    System.out.println("Asynctaskrunner3--lData2 = " + lData2);
                } catch (Exception e) {
                    Log.v("AsyncTaskRunner3","error opening ldata file for output");
                    System.out.println("Error writing to lData output file");
                }
            }
            // Always returns "OK", whether or not the file was written.
            return "OK";
        }

    }

    /***********************  ASYNC TASK RUNNER     ***************************/
    private class AsyncTaskRunner4 extends AsyncTask<String, String, String>{

        protected void onPreExecute(){

        }

        /**
         * Posts app=bookfairs to current_data_url. The reply is expected as "records&&status",
         * with records separated by "@@" and fields by "|". It is used only when status contains
         * "Success" and the records part is not empty. Otherwise the bundled asset file is loaded
         * instead.
         */
        protected String doInBackground(String... params) {
            // Main Code  Update Book Data

            int dataFileErrorFlag = 0;
            // Cleared first so a reload never appends to the previous list.
            bookList.clear();

            try {
                Log.v("AsyncTaskRunner4", "in try and reading data from mysql!");
                URL url = new URL(current_data_url);
                HttpsURLConnection urlConn = (HttpsURLConnection) url.openConnection();
                System.out.println("=====================> connection = " + urlConn);
                // Every socket this connection opens goes through MySSLSocketFactory and is
                // limited to TLSv1.2.
                SSLSocketFactory socketFactory = new com.example.bookscanner2.MainActivity.MySSLSocketFactory(urlConn.getSSLSocketFactory());
                urlConn.setSSLSocketFactory(socketFactory);

                System.out.println("====================> " + "set socket factory with mysocket factory...goes to mysocketfactory 1");

                String line = "";
                String result = "";

                String post_data;

                // Read timeout is 60 s and connect timeout is 15 s.
                urlConn.setReadTimeout(60000);
                System.out.println("====================> " + "set timeout");
                urlConn.setConnectTimeout(15000);
                System.out.println("====================> " + "set connect timeout");
                urlConn.setDoInput(true);
                System.out.println("====================> " + "set doinput to true");
                // Enabling output makes this a POST with a form-encoded body.
                urlConn.setDoOutput(true);
                System.out.println("====================> " + "set dooutput to true");

                urlConn.connect();
                String whichApp = "bookfairs";

                OutputStream outputStream = urlConn.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                post_data = URLEncoder.encode("app",         "UTF-8") + "="+
                        URLEncoder.encode(whichApp,     "UTF-8");

                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();

                outputStream.close();
                System.out.println("====================> " + "not null and about to open inputstream");
                InputStreamReader in = new InputStreamReader(urlConn.getInputStream(), Charset.defaultCharset());

                System.out.println("====================> " + "inputstream opened");

                BufferedReader bufferedReader = new BufferedReader(in);

                System.out.println("====================> " + "opened bufferedreader");

                while(true) {
                    // result is string of data from database
                    line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    else {
                        // Lines are joined with no separator, so line breaks in the reply are
                        // dropped. Records must be split by "@@", not by line.
                        result += line;
                    }
                }
                System.out.println("getlatestdata result line = " + result);

                // "\\&&" splits on the literal "&&". Example: "rec1@@rec2&&Success" gives
                // "rec1@@rec2" and "Success".
                String[] mySQLData =result.split("\\&&");
                System.out.println("mySQLData[0] = " + mySQLData[0]);
                System.out.println("mySQLData[1] = " + mySQLData[1]);
                // Placeholder used when the reply fails. An empty-matching pattern splits between
                // characters, giving " ", "|" and " ". The loop below still walks these entries,
                // but the fallback then clears bookList and rewrites recentBookData.
                String[] formattedMySQLData = " | ".split("|");

                if ((mySQLData[1].contains("Success")) && (mySQLData[0].length() > 0)) {

                    // grab mySQLData array item 0 which has the book data, format it into array
                    formattedMySQLData = mySQLData[0].split("@@");
                    System.out.println("got data successfully!");
                    System.out.println("formatted mySQLData[0] = " + formattedMySQLData[0]);
                    System.out.println("formatted mySQLData[1] = " + formattedMySQLData[1]);
                    System.out.println("size of formatted mySQLData aray = " + formattedMySQLData.length);
                    System.out.println("last item in formatted mySQLData array = " + formattedMySQLData[formattedMySQLData.length-1]);
                }
                else {
                    System.out.println("FAIL getting mysql data...use tablet data");
                    dataFileErrorFlag = 1;
                }

                // Header item, always added at index 0 on the web path. onPostExecute shows its
                // title.
                BookInfo lastItem = new com.example.bookscanner2.MainActivity.BookInfo();
                // add index 0
                lastItem.barcode = "11111";
                lastItem.title = "Database Book Fairs " + new Date();
                lastItem.section = "----";
                lastItem.price = "0";
                lastItem.author = "----";
                lastItem.series = "---";
                lastItem.readingLevel = "0";
                lastItem.publisher = "-----";
                lastItem.free = 0;
                bookList.add(lastItem);

                // recentBookData gets the header item first, then every downloaded record

                System.out.println("==========> about to read data from mysql and 1st read line = " + result);
                FileOutputStream fos2 = openFileOutput(recentBookData, Context.MODE_PRIVATE);
                    // Written as barcode||title|section||price|author|series|readingLevel, so the
                    // empty fields between double bars keep the column positions. For example,
                    // "11111||Database Book Fairs <date>|----||0|----|---|0". Publisher and free
                    // are not written.
                    fos2.write(lastItem.barcode.concat("||")
                            .concat(lastItem.title).concat("|")
                            .concat(lastItem.section).concat("||")
                            .concat(lastItem.price).concat("|")
                            .concat(lastItem.author).concat("|")
                            .concat(lastItem.series).concat("|")
                            .concat(lastItem.readingLevel).getBytes());
                    fos2.write(System.getProperty("line.separator").getBytes());

                for (int iMySQL = 0; iMySQL < formattedMySQLData.length; iMySQL++) {

                    // set parts to iMySQL line cause each line is a book item
                    parts = formattedMySQLData[iMySQL].split("\\|");
                    loadBookData();
                    fos2.write(formattedMySQLData[iMySQL].getBytes());
                    fos2.write(System.getProperty("line.separator").getBytes());
                }

                in.close();
                bufferedReader.close();
                urlConn.disconnect();
                System.out.println("==========>  AsyncTaskRunner4 using web data ***********************************");

            }// try
            catch (IOException e) {
                dataFileErrorFlag = 1;
                System.out.println("==========> AsyncTaskRunner4 error reading mysql database --I/O Exception " + e);
                e.printStackTrace();
            } catch (Exception e) {
                dataFileErrorFlag = 1;
                System.out.println("==========> AsyncTaskRunner4 error reading mysql database");
            }

            if (dataFileErrorFlag == 1) {

                // On the fallback path there is no header item. Index 0 is the first asset record.
                AssetManager am = getAssets();
                // fall back to the bundled asset file
                bookList.clear();
                try
                {
                    System.out.println("AsyncTaskRunner4 reading Asset file data");
                    InputStream is = am.open(assetsFileName);
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr, 8192);
                    String test = br.readLine();
                    // MODE_PRIVATE overwrites any records already written from a failed web
                    // attempt.
                    FileOutputStream fos2 = openFileOutput(recentBookData, Context.MODE_PRIVATE);
                    while (test != null) {
                        parts = test.split( "\\|");
                        loadBookData();
                        fos2.write(test.getBytes());
                        fos2.write(System.getProperty("line.separator").getBytes());
                        test = br.readLine();
                    }
                    isr.close();
                    is.close();
                    br.close();
                    fos2.close();
                    return "OK";
                }

                catch (IOException e)
                {
                    e.printStackTrace();
                    Log.v("ERROR!","Couldn't read " + assetsFileName);
                } catch (Exception e) {
                    Log.v("AsyncTaskRunner4","reading assets data file and error opening recentBookData file");
                }
            }  // if

            return "OK";

        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("POSTEXECUTE:  ","posting data complete message");
            super.onPostExecute(result);

            Toast toastDataMsg = Toast.makeText(getApplicationContext(), "BEGIN SHOPPING!  Data Download Complete--".concat(bookList.get(0).title),Toast.LENGTH_LONG);
            // Assumes the toast view is a LinearLayout whose first child is the message TextView.
            LinearLayout toastContentView = (LinearLayout) toastDataMsg.getView();
            TextView messageTextView = (TextView) toastContentView.getChildAt(0);
            // this is the layout setup for the textview message
            messageTextView.setBackgroundColor(Color.parseColor("#B0E0E6"));
            messageTextView.setTextColor(Color.parseColor("#000000"));
            // Size is in sp.
            messageTextView.setTextSize(30f);  // note, this is sp
            toastDataMsg.show();

        }
    }

    /**
     * Delegates everything to the wrapped factory, but enables only TLSv1.2 on each socket it
     * creates. setEnabledProtocols throws if the platform does not support that protocol.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {

        SSLSocketFactory sslSocketFactory;

        public MySSLSocketFactory(SSLSocketFactory sslSocketFactory) {
            super();
            System.out.println("====================> " + "MySSLSocketFactory 1");
            this.sslSocketFactory = sslSocketFactory;
        }

        /**
         * Cipher suites are passed through unchanged. Only the protocol is restricted.
         */
        public String[] getDefaultCipherSuites() {
            System.out.println("====================> " + "MySSLSocketFactory 2");
            return sslSocketFactory.getDefaultCipherSuites();
        }

        public String[] getSupportedCipherSuites() {
            System.out.println("====================> " + "MySSLSocketFactory 3");
            return sslSocketFactory.getSupportedCipherSuites();
        }

        public SSLSocket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            System.out.println("====================> " + "MySSLSocketFactory 4");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(s, host, port, autoClose);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            System.out.println("====================> " + "MySSLSocketFactory 5");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            System.out.println("====================> " + "MySSLSocketFactory 6");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(host, port, localHost, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        public Socket createSocket(InetAddress host, int port) throws IOException {
            System.out.println("====================> " + "MySSLSocketFactory 7");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(host, port);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }

        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            System.out.println("====================> " + "MySSLSocketFactory 8");
            SSLSocket ss = (SSLSocket)sslSocketFactory.createSocket(address, port, localAddress, localPort);
            ss.setEnabledProtocols(new String[]{"TLSv1.2"});
            return ss;
        }
    }




    /**
     * Shared field holding the fields of the current record. Both loops in AsyncTaskRunner4 assign
     * it just before calling loadBookData.
     */
    String[] parts; // fields of the record being loaded
}
