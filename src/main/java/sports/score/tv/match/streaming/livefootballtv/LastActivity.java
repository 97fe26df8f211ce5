/*
 * Lists the rows of a sheet opened from a ChildActivity "sheet" row and routes taps the same way
 * ChildActivity does, but without a banner ad. onCreate gets the sheet name from the
 * "categorySheet" extra or saved state and fetches excel_path plus that name. processJson then
 * fills the contents list and sets the ContentAdapter. Taps store Link and Type in fields, then
 * either show the click interstitial, whose close handler navigates with those fields, or navigate
 * at once.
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
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastActivity extends AppCompatActivity {

    String sheetName;
    /**
     * Cleared and refilled by processJson, then given to a new ContentAdapter.
     */
    ArrayList<Content> contents = new ArrayList<Content>();
    ListView listview;

    private InterstitialAd mInterstitialAdClick;

    /**
     * Set on each tap and read later in onAdClosed, so the deferred navigation uses the row that
     * was actually tapped.
     */
    private String strLink = ""; private String strType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);

        listview = findViewById(R.id.ListViewChildContent);


//**Interstitial Ad**
        String on_last_click_ad = getResources().getString(R.string.last_click_interstitial);
        mInterstitialAdClick = new InterstitialAd(this);
        mInterstitialAdClick.setAdUnitId(on_last_click_ad);
        //**AdListener to request
        mInterstitialAdClick.setAdListener(new AdListener(){
            // On close, a fresh ad is requested before navigating, so the next tap can be ad-gated
            // again.
            @Override
            public void onAdClosed() {
                requestNewInterstitialClick();
                ShowActivity(strLink,strType);
            }
        });

        // Until this first request finishes, isLoaded() is false and taps navigate without an ad.
        requestNewInterstitialClick();
//******************************************************


        if (savedInstanceState == null) {
            // A recreated activity reads the name saved by onSaveInstanceState; a first launch
            // without extras leaves it null.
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
            // The parsed result for excel_path + sheetName reaches processJson through this
            // AsyncResult callback.
            @Override
            public void onResult(JSONObject object) {
                processJson(object);
            }
        }).execute(getResources().getString(R.string.excel_path) + sheetName);

//*******************Click_in_ListCategory****************************

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read from the adapter at the tapped position; the adapter exists only once
                // processJson has parsed every row.
                strLink = ((ContentAdapter)listview.getAdapter()).getItem(position).Link;
                strType = ((ContentAdapter)listview.getAdapter()).getItem(position).Type;


                // ******* Click_Interstitial_Ad **********
                if (mInterstitialAdClick.isLoaded()) {
                    mInterstitialAdClick.show();
                } else {
                    ShowActivity(strLink,strType);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("categorySheet", sheetName);
    }

    private void requestNewInterstitialClick() {
        mInterstitialAdClick.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each check compares against a different literal, so only one branch can match and an
     * unrecognised Type does nothing. "video", "text", "image" and "stream" all open
     * VideoActivity.
     */
    private void ShowActivity(String strLink, String strType){

        if(strType.equals("yt")) {
            // For "yt", Link holds a video id. The app scheme is tried first, and the web watch
            // page is the fallback when no app handles it.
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

        if(strType.equals("sheet")) { }

        if(strType.equals("stream")) {
            openVideoActivity(strLink);
        }

        // For "app", Link holds a package id; the store app URI is tried first and the web store
        // page is used if no activity can handle it.
        if(strType.equals("app")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strLink)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strLink)));
            }
        }
    }

    private void openVideoActivity(String link) {
        // An empty link, the default when a cell was skipped, starts nothing.
        if(link.length()>0){
            Intent intent = new Intent(LastActivity.this, VideoActivity.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }

// ***************************** PROCESS **********************************

    private void processJson(JSONObject object) {

        try {

            // Needs a "rows" array whose rows each have a "c" cell array. Any missing key, or a
            // row with fewer than five cells, raises JSONException and ends parsing early.
            JSONArray jsonarray = object.getJSONArray("rows");
            contents.clear();

            for (int i = 0; i < jsonarray.length(); i++) {

                // Row 0 never becomes a Content; for example, three rows give two list items.
                if(i!=0){
                    JSONObject obj = jsonarray.getJSONObject(i);
                    JSONArray cells = obj.getJSONArray("c");

                    String Type=""; String Title=""; String Link=""; String ContentInfo=""; String Description="";

                    if (cells.getString(0) != "null") { Type = cells.getJSONObject(0).getString("v"); }
                    if (cells.getString(1) != "null") { Title = cells.getJSONObject(1).getString("v"); }
                    if (cells.getString(2) != "null") { Link = cells.getJSONObject(2).getString("v"); }
                    if (cells.getString(3) != "null") { ContentInfo = cells.getJSONObject(3).getString("v"); }
                    if (cells.getString(4) != "null") { Description = cells.getJSONObject(4).getString("v"); }

                    contents.add(new Content(Type,Title,Link,ContentInfo,Description));
                }
            }

            // Set only after the whole loop succeeds; after a JSONException no new adapter is set.
            listview.setAdapter(new ContentAdapter(this, R.layout.content, contents));

        } catch ( JSONException e) {
            e.printStackTrace();
        }
    }
}
