/*
 * Posts one form to a server script and hands the answer text to a listener. doInBackground builds
 * a URL-encoded body from params, or, for upload and reorder, from the app's private files that
 * MainActivity names. It posts the body to SERVER_FOLDER plus the type plus ".php" and joins the
 * answer lines. onPostExecute passes the text on the UI thread to the listener given to
 * setOnTaskFinishedEvent, so that listener must be set before the task ends.
 */
package com.example.bookscanner2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Runs one call to the fair's web server in the background. params[0] is the call's type, which
 * names its script in the server's inventory folder; the other params are its arguments. The
 * answer text goes to the listener on the UI thread, "" when the call fails.
 */
public class BackgroundWorker extends AsyncTask<String, Void, String> {

    /**
     * The call type and ".php" are appended straight after this, so the folder must end with a
     * slash.
     */
    static final String SERVER_FOLDER = "https://shop.example/inventory/php_test/";

    public interface OnTaskExecutionFinished {
        void OnTaskFinishedEvent(String result);
    }

    private final Context context;
    /**
     * Stays null until setOnTaskFinishedEvent is called; a result that arrives before then is
     * dropped.
     */
    private OnTaskExecutionFinished onTaskFinished;

    public BackgroundWorker(Context context) {
        this.context = context;
    }

    public void setOnTaskFinishedEvent(OnTaskExecutionFinished onTaskFinished) {
        this.onTaskFinished = onTaskFinished;
    }

    @Override
    protected String doInBackground(String... params) {
        String type = params[0];
        try {
            StringBuilder post = new StringBuilder();
            // Each type posts its own fields, and a type not listed posts an empty body. For
            // example, getSchoolId with "ann" and "p&w" posts "username=ann&password=p%26w".
            if (type.equals("getSchoolId")) {
                addField(post, "username", params[1]);
                addField(post, "password", params[2]);
            } else if (type.equals("ewallet") || type.equals("completeEwallet")) {
                addField(post, "barcode", params[1]);
            } else if (type.equals("inventory") || type.equals("inventoryEOF")) {
                addField(post, "school", params[1]);
                addField(post, "fullSchool", params[2]);
                addField(post, "tablet", params[3]);
                addField(post, "data", params[4]);
            } else if (type.equals("upload") || type.equals("reorder")) {
                addField(post, "school", params[1]);
                addField(post, "fullSchool", params[2]);
                // The tablet comes from MainActivity rather than params, so upload and reorder
                // read only params[1] and params[2].
                addField(post, "tablet", MainActivity.uniqueAddress);
                String[] files = type.equals("reorder")
                        ? new String[] {MainActivity.newReorderFileName}
                        : new String[] {MainActivity.receiptsFileName, MainActivity.reportsFileName,
                                MainActivity.donationsFileName, MainActivity.bookBucksFileName,
                                MainActivity.prepaidsFileName, MainActivity.reorderFileName,
                                MainActivity.eofBooksFileName, MainActivity.eofCalcsFileName};
                // A missing or empty file is skipped, and each file[] is added with its data[] so
                // the two lists stay paired by position.
                for (String name : files) {
                    String data = readFile(name);
                    if (data != null) {
                        addField(post, "file[]", name);
                        addField(post, "data[]", data);
                    }
                }
            }
            HttpsURLConnection conn = (HttpsURLConnection) new URL(SERVER_FOLDER + type + ".php").openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            // Enabling output makes the request a POST.
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(post.toString().getBytes("UTF-8"));
            out.close();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // A newline goes only between lines, so a trailing line break is lost: "a\nb\n"
                // comes back as "a\nb".
                if (result.length() > 0) {
                    result.append('\n');
                }
                result.append(line);
            }
            in.close();
            conn.disconnect();
            return result.toString();
        } catch (Exception e) {
            // Timeouts, HTTP error answers (getInputStream throws for them) and encoding errors
            // all end here as "".
            Log.v("BackgroundWorker", type + " failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (onTaskFinished != null) {
            // A null result is turned into "", so the listener sees it the same way as a failed
            // call.
            onTaskFinished.OnTaskFinishedEvent(result == null ? "" : result);
        }
    }

    private static void addField(StringBuilder post, String name, String value) throws Exception {
        if (post.length() > 0) {
            post.append('&');
        }
        // URLEncoder turns a space into '+', and a null value becomes an empty field.
        post.append(URLEncoder.encode(name, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    /** The text of one of the app's files, or null when it is missing or empty. */
    private String readFile(String name) {
        try {
            FileInputStream in = context.openFileInput(name);
            // available() is taken as the file's whole length, and the loop reads until that many
            // bytes are in the buffer.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            in.close();
            // An empty file gives null, so upload leaves it out of the post.
            return bytes.length > 0 ? new String(bytes, "UTF-8") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
