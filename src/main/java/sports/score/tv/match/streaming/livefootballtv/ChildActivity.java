/*
 * Shows the rows of one named sheet as a list and opens whatever a tapped row points to. onCreate
 * takes the sheet name from the launching intent's "categorySheet" extra or from saved state, then
 * fetches excel_path plus that name through DownloadWebpageTask. processJson turns the returned
 * "rows" into Content items behind a ContentAdapter. A tap stores the row's Link and Type in
 * strLink and strType, then either shows the click interstitial or goes straight to ShowActivity.
 * When the ad closes, its listener reads those same fields, so they must be set before show() is
 * called.
 */
package sports.score.tv.match.streaming.livefootballtv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildActivity extends AppCompatActivity {

    ListView listview;
    /**
     * Backing list for the adapter; processJson clears and refills it on each result and hands the
     * same list to a new ContentAdapter.
     */
    ArrayList<Content> contents = new ArrayList<Content>();
    String sheetName;

    /**
     * Click interstitial; it is reloaded after every close so a later tap can show one again.
     */
    private InterstitialAd mInterstitialAdClick;

    /**
     * Link and Type of the last tapped row, kept in fields because the ad's onAdClosed callback
     * runs after the tap handler has returned.
     */
    private String strLink = ""; private String strType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);

        listview = findViewById(R.id.ListViewChildContent);

//**banner Ad**
        AdView adView = this.findViewById(R.id.adViewBottom);
        adView.loadAd(new AdRequest.Builder().build());


//**Interstitial Ad**
        String on_child_click_ad = getResources().getString(R.string.child_click_interstitial);
        mInterstitialAdClick = new InterstitialAd(this);
        mInterstitialAdClick.setAdUnitId(on_child_click_ad);
        //**AdListener to request
        mInterstitialAdClick.setAdListener(new AdListener(){
            // When the user dismisses the ad, a new one is requested first, and then the
            // navigation the tap deferred is carried out.
            @Override
            public void onAdClosed() {
                requestNewInterstitialClick();
                ShowActivity(strLink,strType);
            }
        });

        // First load is requested here, so isLoaded() stays false until it completes and early
        // taps navigate without an ad.
        requestNewInterstitialClick();
//******************************************************

        if (savedInstanceState == null) {
            // After a recreation the name comes from the state written in onSaveInstanceState
            // rather than the intent; a launch with no extras bundle leaves sheetName null.
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                sheetName= null;
            } else {
                sheetName= extras.getString("categorySheet");
            }
        } else {
            sheetName= (String) savedInstanceState.getSerializable("categorySheet");
        }


//*****************Excel Connect_AND_PROCESS*************************************************
        new DownloadWebpageTask(new AsyncResult() {
            // The parsed JSON for excel_path + sheetName arrives here through AsyncResult and is
            // handed straight to processJson.
            @Override
            public void onResult(JSONObject object) {
                processJson(object);
            }
        }).execute(getResources().getString(R.string.excel_path) + sheetName);
//*******************Click_in_ListCategory****************************

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Both values come from the adapter item at the tapped position, and processJson
                // sets the adapter only after a successful parse, so the list has no items to tap
                // before then.
                strLink = ((ContentAdapter)listview.getAdapter()).getItem(position).Link;
                strType = ((ContentAdapter)listview.getAdapter()).getItem(position).Type;

                // ************ Click_interstitial ************

                if (mInterstitialAdClick.isLoaded()) {
                    // A ready ad is shown and navigation waits for onAdClosed; otherwise the else
                    // branch navigates at once.
                    mInterstitialAdClick.show();
                } else {
                    // Continue the app flow
                    ShowActivity(strLink,strType);
                }

            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads back, so a recreated screen fetches the same
        // sheet.
        outState.putSerializable("categorySheet", sheetName);
    }

    private void requestNewInterstitialClick() {
        mInterstitialAdClick.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Dispatches on the row's Type. The checks are separate ifs, but each compares against a
     * different literal, so at most one branch runs and an unrecognised Type does nothing.
     * "video", "text", "image" and "stream" all open VideoActivity with the link.
     */
    private void ShowActivity(String strLink, String strType){

        if(strType.equals("yt")) {

            // For "yt" the link is a video id. The app scheme is tried first, and if no activity
            // handles it the web watch URL is opened instead.
            Intent App_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + strLink));
            Intent web_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + strLink));
            try {
                startActivity(App_intent);
            } catch (ActivityNotFoundException ex) {
                startActivity(web_intent);
            }
        }

        if(strType.equals("video")) {
            openVideoActivity(strLink);
        }

        if(strType.equals("text")) {
            openVideoActivity(strLink);
        }

        if(strType.equals("image")) {
            openVideoActivity(strLink);
        }

        if(strType.equals("sheet")) {

            // A "sheet" row opens LastActivity for the sheet named in Link. For example, Link
            // "Cup" makes LastActivity fetch excel_path + "Cup"; an empty Link opens nothing.
            if(strLink.length()>0){
                Intent intent = new Intent(ChildActivity.this, LastActivity.class);
                intent.putExtra("categorySheet", strLink);
                startActivity(intent);
            }
        }

        if(strType.equals("stream")) {
            openVideoActivity(strLink);
        }

        //**Open_Application
        if(strType.equals("app")) {
            try {
                // For "app" the link is a package id; the store app URI is tried first and the web
                // store page is the fallback.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strLink)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strLink)));
            }
        }
    }

    // *********************** VideoActivity_Connect ************************

    private void openVideoActivity(String link) {
        // An empty link, which processJson leaves when a cell is skipped, starts nothing.
        if(link.length()>0){
            Intent intent = new Intent(ChildActivity.this, VideoActivity.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

// ***************************** PROCESS **********************************

    private void processJson(JSONObject object) {

        try {

            // Expects a "rows" array whose entries each hold a "c" array of cells, with each
            // cell's value under "v".
            JSONArray jsonarray = object.getJSONArray("rows");
            contents.clear();

            // Row 0 is skipped; each later row becomes one Content from its first five cells, in
            // the order Type, Title, Link, ContentInfo, Description. A missing "rows" or "c" key,
            // or a row with fewer than five cells, throws JSONException and stops parsing.
            for (int i = 0; i < jsonarray.length(); i++) {

                if(i!=0){
                    JSONObject obj = jsonarray.getJSONObject(i);
                    JSONArray cells = obj.getJSONArray("c");

                    // Each field starts as an empty string and keeps that value when its cell is
                    // skipped.
                    String Type=""; String Title=""; String Link=""; String ContentInfo=""; String Description="";

                    if (cells.getString(0) != "null") { Type = cells.getJSONObject(0).getString("v"); }
                    if (cells.getString(1) != "null") { Title = cells.getJSONObject(1).getString("v"); }
                    if (cells.getString(2) != "null") { Link = cells.getJSONObject(2).getString("v"); }
                    if (cells.getString(3) != "null") { ContentInfo = cells.getJSONObject(3).getString("v"); }
                    if (cells.getString(4) != "null") { Description = cells.getJSONObject(4).getString("v"); }

                    contents.add(new Content(Type,Title,Link,ContentInfo,Description));
                }
            }

            // Notify_JsonRead_Success
            // The adapter is set only after every row is parsed. A JSONException leaves the list
            // without an adapter.
            listview.setAdapter(new ContentAdapter(this, R.layout.content, contents));

        } catch ( JSONException e) {
            // Parse errors are only printed; the user sees no message.
            e.printStackTrace();
        }
    }
}
