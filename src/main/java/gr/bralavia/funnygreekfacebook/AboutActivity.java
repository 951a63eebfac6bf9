/*
 * Shows an HTML "about" text, the time of the last posts update and an analytics event when the
 * screen is created, and lets the user start a refresh of the stored feeds and posts. The refresh
 * runs in a background task that reports progress through a shared progress dialog held in pd.
 * That dialog is opened before the work starts, its message changes with each progress string, and
 * it is closed when the work ends or when the server has nothing newer. The stored "lu" preference
 * links both parts: onCreate reads it to show the update time, and the task compares against it
 * and saves the new value.
 */
package gr.bralavia.funnygreekfacebook;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import gr.bralavia.funnygreekfacebook.model.FbGroup;
import gr.bralavia.funnygreekfacebook.model.Post;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends AppCompatActivity {

    /**
     * Progress dialog shared by the refresh task's callbacks. Each run of the task creates a new
     * one in onPreExecute, and both onProgressUpdate and onPostExecute close it.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        final TextView tvAbout = (TextView) findViewById(R.id.tvAbout);

        String content = "<p>" +
                "\uD83D\uDE48" +
                " \u2764 " +
                "\u0397 \u03cc\u03c0\u03bf\u03b9\u03b1 " +
                "\u03b1\u03be\u03af\u03b1 \u03c4\u03b7\u03c2 " +
                "\u03b5\u03c6\u03b1\u03c1" +
                "\u03bc\u03bf\u03b3\u03ae\u03c2 " +
                "\u03bf\u03c6\u03b5\u03af\u03bb\u03b5\u03c4\u03b1\u03b9 " +
                "\u03c3\u03c4\u03b1 " +
                "\u03c6\u03bf\u03b2\u03b5\u03c1\u03ac " +
                "posts " +
                "\u03c4\u03c9\u03bd " +
                "groups/pages " +
                "\u03c4\u03bf\u03c5 " +
                "Facebook " +
                "\u03c0\u03bf\u03c5 " +
                "\u03b5\u03c0\u03b9" +
                "\u03bb\u03ad\u03be" +
                "\u03b1\u03bc\u03b5 " +
                "\u03bd\u03b1 " +
                "\u03c3\u03c5\u03bc" +
                "\u03c0\u03b5\u03c1" +
                "\u03b9\u03bb\u03ac" +
                "\u03b2\u03bf\u03c5" +
                "\u03bc\u03b5 " +
                "\u03c3\u03b5 " +
                "\u03b1\u03c5\u03c4" +
                "\u03ae.</p>" +
                "<p>" +
                "\u03a3\u03b1\u03c2 " +
                "\u03c3\u03c5\u03bd" +
                "\u03b9\u03c3\u03c4" +
                "\u03bf" +
                "\u03cd" +
                "\u03bc" +
                "\u03b5 " +
                "\u03b1\u03bd\u03b5" +
                "\u03c0\u03b9\u03c6" +
                "\u03cd\u03bb" +
                "\u03b1\u03ba\u03c4" +
                "\u03b1 " +
                "\u03bd\u03b1 " +
                "\u03c0\u03b1\u03c4" +
                "\u03ac" +
                "\u03c4" +
                "\u03b5 " +
                "\u03c4" +
                "\u03bf " +
                "\u03b5\u03b9" +
                "\u03ba\u03bf" +
                "\u03bd\u03af" +
                "\u03b4" +
                "\u03b9" +
                "\u03bf " +
                "\u03c4" +
                "\u03bf\u03c5" +
                " Facebook " +
                "\u03b3\u03b9\u03b1 " +
                "\u03bd\u03b1 " +
                "\u03b5\u03c0\u03b9" +
                "\u03c3\u03ba\u03ad" +
                "\u03c0\u03c4" +
                "\u03b5\u03c3" +
                "\u03c4\u03b5 " +
                "\u03c4\u03b7\u03bd " +
                "\u03b1\u03bd\u03c4" +
                "\u03af" +
                "\u03c3" +
                "\u03c4" +
                "\u03bf" +
                "\u03b9" +
                "\u03c7" +
                "\u03b7 " +
                "\u03c3\u03b5\u03bb\u03af" +
                "\u03b4\u03b1" +
                ".</p>" +

                "<p>" +
                "\u0393\u03b5\u03bd\u03b9" +
                "\u03ba\u03ac, " +
                "\u03b4\u03b5\u03bd " +
                "\u03c5\u03c0\u03ac\u03c1\u03c7" +
                "\u03b5" +
                "\u03b9 " +
                "\u03c0" +
                "\u03b5\u03c1\u03b9" +
                "\u03b5\u03c7" +
                "\u03cc\u03bc\u03b5" +
                "\u03bd\u03bf " +
                "\u03c3" +
                "\u03c4\u03b7" +
                "\u03bd " +
                "\u03b5\u03c6" +
                "\u03b1\u03c1" +
                "\u03bc" +
                "\u03bf\u03b3\u03ae " +
                "\u03c7" +
                "\u03c9\u03c1" +
                "\u03af" +
                "\u03c2 " +
                "\u03b1\u03bd" +
                "\u03b1\u03c6" +
                "\u03bf\u03c1" +
                "\u03ad\u03c2 " +
                "\u03c3\u03c4\u03bf " +
                "\u03c0\u03c1" +
                "\u03c9\u03c4" +
                "\u03bf" +
                "\u03b3\u03b5" +
                "\u03bd\u03ad" +
                "\u03c2 " +
                "\u03c5\u03bb" +
                "\u03b9\u03ba" +
                "\u03cc " +
                "\u03b1\u03c0" +
                "\u03cc " +
                "\u03c4\u03bf " +
                "Facebook " +
                "\u03c3\u03c4" +
                "\u03bf " +
                "\u03c3\u03b7" +
                "\u03bc" +
                "\u03b5\u03af" +
                "\u03bf " +
                "\u03c0" +
                "\u03bf" +
                "\u03c5 " +
                "\u03ad" +
                "\u03b3" +
                "\u03b9\u03bd" +
                "\u03b5 " +
                "\u03b7 " +
                "\u03b1" +
                "\u03c1" +
                "\u03c7" +
                "\u03b9" +
                "\u03ba" +
                "\u03ae " +
                "\u03b1\u03bd" +
                "\u03ac" +
                "\u03c1" +
                "\u03c4" +
                "\u03b7" +
                "\u03c3" +
                "\u03b7" +
                ". " +
                "\u03a6" +
                "\u03c5\u03c3" +
                "\u03b9" +
                "\u03ba" +
                "\u03ac, " +
                "\u03c4\u03b1 " +
                "\u03b4\u03b9" +
                "\u03ba" +
                "\u03b1\u03b9" +
                "\u03ce" +
                "\u03bc" +
                "\u03b1" +
                "\u03c4" +
                "\u03b1 " +
                "\u03b1" +
                "\u03bd" +
                "\u03ae" +
                "\u03ba" +
                "\u03bf" +
                "\u03c5" +
                "\u03bd " +
                "\u03c3" +
                "\u03b5 " +
                "\u03b1" +
                "\u03c5" +
                "\u03c4" +
                "\u03bf" +
                "\u03cd" +
                "\u03c2 " +
                "\u03c0" +
                "\u03bf" +
                "\u03c5 " +
                "\u03b1" +
                "\u03bd" +
                "\u03ac" +
                "\u03c1" +
                "\u03c4" +
                "\u03b7" +
                "\u03c3" +
                "\u03b1" +
                "\u03bd " +
                "\u03c4" +
                "\u03bf " +
                "\u03c5" +
                "\u03bb" +
                "\u03b9\u03ba" +
                "\u03cc " +
                "\u03b1\u03c1" +
                "\u03c7" +
                "\u03b9" +
                "\u03ba" +
                "\u03ac " +
                "\u03c3\u03c4\u03bf " +
                "Facebook</p>" +

                "<strong>" +
                "\u0395" +
                "\u03bd" +
                "\u03b7" +
                "\u03bc\u03ad" +
                "\u03c1" +
                "\u03c9" +
                "\u03c3" +
                "\u03b7 " +
                "\u03bc" +
                "\u03b5 " +
                "\u03bd" +
                "\u03ad" +
                "\u03bf " +
                "\u03c5" +
                "\u03bb" +
                "\u03b9\u03ba" +
                "\u03cc" +
                "</strong>" +

                "<p>" +
                "\u0397 " +
                "\u03b5" +
                "\u03c6" +
                "\u03b1" +
                "\u03c1" +
                "\u03bc" +
                "\u03bf" +
                "\u03b3" +
                "\u03ae " +
                "\u03b1\u03c5" +
                "\u03c4\u03cc" +
                "\u03bc" +
                "\u03b1" +
                "\u03c4" +
                "\u03b1 " +
                "\u03b5" +
                "\u03bd" +
                "\u03b7" +
                "\u03bc\u03b5" +
                "\u03c1" +
                "\u03ce" +
                "\u03bd" +
                "\u03b5" +
                "\u03c4" +
                "\u03b1" +
                "\u03b9 " +
                "\u03bc" +
                "\u03b5 " +
                "\u03bd" +
                "\u03ad" +
                "\u03b1 " +
                "Posts " +
                "\u03b1\u03c1" +
                "\u03ba\u03b5" +
                "\u03c4" +
                "\u03ad\u03c2 " +
                "\u03c6\u03bf" +
                "\u03c1" +
                "\u03ad\u03c2 " +
                "\u03c4" +
                "\u03b7\u03bd " +
                "\u03b7" +
                "\u03bc\u03ad" +
                "\u03c1" +
                "\u03b1 " +
                "\u03c7" +
                "\u03c9" +
                "\u03c1" +
                "\u03af" +
                "\u03c2 " +
                "\u03bd" +
                "\u03b1 " +
                "\u03b1" +
                "\u03c0" +
                "\u03b1" +
                "\u03b9" +
                "\u03c4" +
                "\u03b5" +
                "\u03af" +
                "\u03c4" +
                "\u03b1" +
                "\u03b9 " +
                "\u03c0" +
                "\u03b1" +
                "\u03c1" +
                "\u03ad" +
                "\u03bc" +
                "\u03b2" +
                "\u03b1" +
                "\u03c3" +
                "\u03ae " +
                "\u03c3" +
                "\u03b1" +
                "\u03c2" +
                "<p/>";
        // The fromHtml overload that takes flags exists only from API 24 (N); older devices use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvAbout.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvAbout.setText(Html.fromHtml(content));
        }

        // A null or zero value is read as "no refresh has saved a timestamp yet" and shows a fixed
        // message instead of a date.
        Long lu = Prefs.getPref(MyApplication.getContext(), "lu");
        if(lu == null || lu == 0) {
            ((TextView)findViewById(R.id.tvLU)).setText("Η εφαρμογή θα ενημερωθεί με νέα posts αυτόματα");
        } else {
            // new Date(lu) reads the stored value as milliseconds since the epoch; it is formatted
            // with long date and time styles in the Greek locale.
            DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, new Locale("el"));
            ((TextView)findViewById(R.id.tvLU)).setText("Τελευταία ενημέρωση posts: " + formatter.format(new Date(lu)));
        }

        // Logged on every onCreate, so a recreation of the activity counts again.
        FirebaseAnalytics.getInstance(MyApplication.getContext()).logEvent("about", null);

    }

    /**
     * Takes a View and returns void, which is the signature of a layout onClick handler; it starts
     * a new refresh task.
     */
    public void refresh(View view) {

        // An AsyncTask instance can be executed only once, so each refresh needs a new task;
        // execute() is called with no arguments.
        new DownloadFeedsTask().execute();
    }



    /**
     * The String parameters are not read. Progress values are status messages for the dialog, and
     * the Boolean result reports whether an exception stopped the work.
     */
    private class DownloadFeedsTask extends AsyncTask<String, String, Boolean> {

        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground; touches outside the dialog do not close
            // it.
            pd = new ProgressDialog(AboutActivity.this, 0);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("Παρακαλούμε περιμένετε...");
            pd.show();
        }

        /**
         * Called on the UI thread for each publishProgress call; only the first string is used.
         */
        protected void onProgressUpdate(String...str ) {

            // an empty message means there is nothing new to download
            if("".equals(str[0])) {
                Toast t = Toast.makeText(MyApplication.getContext(),
                        "Δεν έχουμε προς το παρόν ανανεώσεις",
                        Toast.LENGTH_LONG);

                t.show();
                // Closed here because doInBackground returns straight after publishing the empty
                // string.
                pd.dismiss();
            } else {
                pd.setMessage(str[0]);
            }

        }

        /**
         * Order: fetch the index, compare its "lu" with the stored one, write feed metadata, fetch
         * each feed's posts into the temporary table, enable it, then save the index's "lu".
         */
        protected Boolean doInBackground(final String... args) {

            // Any exception that reaches this try, such as a failed request or a database error,
            // is logged and makes the task return false.
            try {

                Database db = Database.getInstance();
                // One client serves the index request and every feed request of this refresh.
                OkHttpClient client = new OkHttpClient();

                Request request;
                Response response;
                String content;
                ArrayList<FbGroup> fbGroups = new ArrayList<>();

                // The feeds server's index; the system property "feeds.index" points it elsewhere.
                String refreshUrl = System.getProperty("feeds.index", "https://feeds.example/index.json");
                request = new Request.Builder().url(refreshUrl).build();
                response = client.newCall(request).execute();
                // A non-2xx reply closes the response and throws, which ends the whole refresh
                // through the outer catch.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // The whole body is read into memory as one string before it is parsed.
                content = IOUtils.toString(response.body().charStream());
                try {

                    JSONObject head = new JSONObject(content);

                    // A missing or non-numeric "lu" throws JSONException, which is caught at the
                    // end of this try, so nothing is written.
                    long lu = head.getLong("lu");
                    Long lastUpdate = Prefs.getPref(MyApplication.getContext(), "lu");
                    // A server value of 1500 with 1500 stored skips the update; with 1400 stored
                    // the refresh goes on.
                    if(lu <= lastUpdate) {

                        FirebaseAnalytics.getInstance(MyApplication.getContext()).logEvent("data_refresh", null);
                        Log.e("aaa", "skipped before " + lu + " <= " + lastUpdate);
                        // The empty string tells onProgressUpdate to show the "no updates" toast
                        // and close the dialog.
                        publishProgress("");
                        return true;
                    }

                    // Every feed record is parsed before anything is written, so a record without
                    // name, url, pic or fb throws here and the database stays untouched.
                    JSONArray arr = head.getJSONArray("feeds");
                    for(int i=0; i<arr.length(); i++) {

                        JSONObject rec = arr.getJSONObject(i);

                        FbGroup fbGroup = new FbGroup(rec.getString("name"), rec.getString("url"), rec.getString("pic"), rec.getString("fb"), new ArrayList<Post>());
                        fbGroups.add(fbGroup);
                    }
                    // Feed metadata is written for each group, and the group name is shown as
                    // progress.
                    for(FbGroup fbGroup: fbGroups) {

                        publishProgress(fbGroup.getGroupName());
                        db.updateFeed(fbGroup);
                    }

                    // Runs before any updateGroup call below, following the order set out in this
                    // method's comment.
                    db.createTempPostsTable();

                    // get posts
                    for(FbGroup fbGroup: fbGroups) {
                        // Feeds are fetched one after another. A failed request throws, which
                        // skips enablePostsTable and the saving of "lu".
                        request = new Request.Builder().url(fbGroup.getFeedUrl()).build();
                        response = client.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        }
                        content = IOUtils.toString(response.body().charStream());

                        ArrayList<Post> posts = new ArrayList<>();
                        try {

                            // A body that is not a JSON array is caught at the outer feed catch,
                            // so only this feed is skipped and the loop moves on.
                            JSONArray postsArr = new JSONArray(content);
                            try {
                                publishProgress("Κατέβασμα του " + fbGroup.getGroupName());
                                for(int i=0; i<postsArr.length(); i++) {
                                    Post post = new Post();

                                    JSONObject rec = postsArr.getJSONObject(i);
                                    // Posts without "shares" count as 0. When present it must be
                                    // an object with a numeric "count", so {"shares":{"count":12}}
                                    // gives 12.
                                    Long shares = 0L;
                                    if(rec.has("shares")) {
                                        shares = rec.getJSONObject("shares").getLong("count");
                                    }

                                    post.setTitle(rec.optString("message", null));
                                    post.setShares(shares);
                                    post.setFbUrl(rec.optString("link", null));
                                    post.setPicUrl(rec.optString("full_picture", null));
                                    // "updated_time" and "id" are required; a record without them
                                    // throws, which drops this feed's whole post list because
                                    // updateGroup is not reached.
                                    post.setCreatedAt(rec.getString("updated_time"));
                                    post.setFeed(fbGroup.getGroupName());
                                    post.setId(rec.getString("id"));
                                    // Posts without a "full_picture" value are left out.
                                    if(post.getPicUrl() != null)
                                        posts.add(post);
                                }
                                fbGroup.setPosts(posts);
                                Log.e("aaaa", "group " + fbGroup.getGroupName() + " has " + fbGroup.getPosts().size());
                                // Writes the filtered posts of this group; the list was set on the
                                // group first.
                                db.updateGroup(fbGroup);
                                publishProgress("Ολοκλήρωση συγχρονισμού του " + fbGroup.getGroupName());
                                Log.e("aaaa", "group " + fbGroup.getGroupName() + " inserted in db");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // post update
                    db.enablePostsTable();
                    // Saved only once the new posts are in, so a refresh that fails before this
                    // point is tried again against the same index.
                    Prefs.setPref(MyApplication.getContext(), "lu", lu);
                    // This message stays in the dialog until onPostExecute closes it.
                    if(lu > lastUpdate)
                        publishProgress("Η ενημέρωση ολοκληρώθηκε επιτυχώς");


                    // The same event is also logged on the path that skips the update.
                    FirebaseAnalytics.getInstance(MyApplication.getContext()).logEvent("data_refresh", null);

                } catch (JSONException e) {
                    // A JSON error in the index ends the refresh here, and the task still returns
                    // true.
                    e.printStackTrace();
                }

            } catch (Exception e) {

                // Passing the exception logs its stack trace with the message.
                Log.e("tag", "error", e);
                return false;
            }

            return true;
        }

        /**
         * Runs on the UI thread after doInBackground; the result is not read, and the dialog is
         * closed either way.
         */
        protected void onPostExecute(final Boolean success) {

            pd.dismiss();
        }


    }
}
