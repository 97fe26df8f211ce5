/*
 * Home screen that fetches the "Home" sheet, lists its rows, and routes taps to ChildActivity for
 * sheets or to VideoActivity and external apps for media. onCreate starts the download,
 * initialises MobileAds, sets up a click interstitial and an on-load interstitial, and wires the
 * list. processJson reads row 0's first cell as a switch for the on-load ad and turns every later
 * row into a Content. Taps store Link and Type in fields that the click ad's close handler reuses,
 * so an ad shown on tap delays navigation until it is dismissed.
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
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Requested only when row 0 of the Home sheet says "AdOn", and shown as soon as it loads.
     */
    private InterstitialAd mInterstitialAdOnLoad;
    private InterstitialAd mInterstitialAdClick;
    ArrayList<Content> contents = new ArrayList<Content>();
    ListView listview;

    /**
     * Last tapped row's Link and Type, read again by onAdClosed after the ad is dismissed.
     */
    private String strLink = ""; private String strType = "";
    /**
     * Filled from row 0, cell 0 of the Home sheet; it stays "" unless that cell is read.
     */
    private String AdOn = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //**Banner Ad_ON_DOWN**
        AdView adView = this.findViewById(R.id.adViewBottom);
        adView.loadAd(new AdRequest.Builder().build());


//*****************Excel Connect_AND_PROCESS*************************************************

        String firstSheetName = "Home";
        // The first screen always shows the "Home" sheet. Its parsed JSON from excel_path + "Home"
        // comes back through AsyncResult to processJson.
        new DownloadWebpageTask(new AsyncResult() {
            @Override
            public void onResult(JSONObject object) {
                processJson(object);
            }
        }).execute(getResources().getString(R.string.excel_path) + firstSheetName);


//**Initialize Ad**
        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.app_id));

//**Interstitial Ad**
        String on_app_load_ad = getResources().getString(R.string.home_load_interstitial);
        String on_click_ad = getResources().getString(R.string.home_click_interstitial);

        listview = findViewById(R.id.ListViewContent);

        //**AdOn_Load**
        mInterstitialAdOnLoad = new InterstitialAd(this);
        mInterstitialAdOnLoad.setAdUnitId(on_app_load_ad);
        //**Click_Item_Ad**
        mInterstitialAdClick = new InterstitialAd(this);
        mInterstitialAdClick.setAdUnitId(on_click_ad);
        //**AdListener to request
        mInterstitialAdClick.setAdListener(new AdListener(){
            // After the user closes the click ad, a new one is requested and then the deferred
            // navigation runs.
            @Override
            public void onAdClosed() {
                requestNewInterstitialClick();
                ShowActivity(strLink,strType);
            }
        });

        // Only the click ad is requested here; the on-load ad waits for processJson to read row 0.
        requestNewInterstitialClick();


//*******************Click_in_ListCategory****************************

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read from the adapter at the tapped position; the adapter exists only after
                // processJson has finished.
                strLink = ((ContentAdapter)listview.getAdapter()).getItem(position).Link;
                strType = ((ContentAdapter)listview.getAdapter()).getItem(position).Type;

                // ************ Click_interstitial ************
                if (mInterstitialAdClick.isLoaded()) {
                    mInterstitialAdClick.show();
                } else {
                    // Continue the app flow
                    ShowActivity(strLink,strType);
                }

            }
        });

    }


    /**
     * Each check compares against a different literal, so at most one branch runs and unknown
     * types do nothing. Here "sheet" opens ChildActivity with Link as the sheet name and no empty
     * check. For example, Link "News" starts ChildActivity with categorySheet "News".
     */
    private void ShowActivity(String strLink, String strType){

        if(strType.equals("yt")) {

            // "yt" treats Link as a video id: the app scheme is tried first, then the web watch
            // page if no activity handles it.
            Intent App_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + strLink));
            Intent web_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + strLink));
            try {
                startActivity(App_intent);
            } catch (ActivityNotFoundException ex) {
                startActivity(web_intent);
            }
        }

        if(strType.equals("sheet")) {
            Intent intent = new Intent(MainActivity.this, ChildActivity.class);
            intent.putExtra("categorySheet", strLink);
            startActivity(intent);
        }

        if(strType.equals("video")) {
            openVideoActivity(strLink);
        }

        if(strType.equals("stream")) {
            openVideoActivity(strLink);
        }

        if(strType.equals("text")) {
            openVideoActivity(strLink);
        }

        if(strType.equals("image")) {
            openVideoActivity(strLink);
        }

        //**Open_Application
        if(strType.equals("app")) {
            // "app" treats Link as a package id: the store app URI first, with the web store page
            // as fallback.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strLink)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strLink)));
            }
        }
    }

    //**Interstitial Ad RequestOnLoad
    private void requestNewInterstitialOnLoad() {
        // Loads the on-load ad; processJson attaches the listener that shows it once loaded.
        mInterstitialAdOnLoad.loadAd(new AdRequest.Builder().build());
    }

    //**Interstitial Ad Request
    private void requestNewInterstitialClick() {
        mInterstitialAdClick.loadAd(new AdRequest.Builder().build());
    }

    private void openVideoActivity(String link) {
        // An empty Link, which processJson yields for a skipped cell, opens nothing.
        if(link.length()>0){
            Intent intent = new Intent(MainActivity.this, VideoActivity.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }
// ***************************** PROCESS **********************************

    private void processJson(JSONObject object) {

        try {

            // Each entry of "rows" is an object with a "c" array of cells, each cell keeping its
            // value under "v". A missing key, or a later row with fewer than five cells, raises
            // JSONException.
            JSONArray jsonarray = object.getJSONArray("rows");
            contents.clear();

            for (int i = 0; i < jsonarray.length(); i++) {

                JSONObject obj = jsonarray.getJSONObject(i);
                JSONArray cells = obj.getJSONArray("c");

                // Row 0 only configures the screen: its first cell sets AdOn and it never becomes
                // a list item, so n rows give n - 1 items.
                if(i==0){
                    if (cells.getString(0) != "null") { AdOn = cells.getJSONObject(0).getString("v"); }
                }
                else{

                    String Type=""; String Title=""; String Link=""; String ContentInfo=""; String Description="";

                    if (cells.getString(0) != "null") { Type = cells.getJSONObject(0).getString("v"); }
                    if (cells.getString(1) != "null") { Title = cells.getJSONObject(1).getString("v"); }
                    if (cells.getString(2) != "null") { Link = cells.getJSONObject(2).getString("v"); }
                    if (cells.getString(3) != "null") { ContentInfo = cells.getJSONObject(3).getString("v"); }
                    if (cells.getString(4) != "null") { Description = cells.getJSONObject(4).getString("v"); }

                    contents.add(new Content(Type,Title,Link,ContentInfo,Description));
                }
            }

            //****************WorkingOnLoadADs**************
            if(AdOn.equals("AdOn")){
                //**interstitial_LOAD_AD
                requestNewInterstitialOnLoad();
                // Reached only when AdOn equals "AdOn" exactly, case included. The listener then
                // shows the ad the moment it loads, over the freshly built list.
                mInterstitialAdOnLoad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Show the interstitial ad when it loaded.
                        mInterstitialAdOnLoad.show();
                    }
                });
            }

            // Notify_JsonRead_Success
            listview.setAdapter(new ContentAdapter(this, R.layout.content, contents));

        } catch ( JSONException e) {
            e.printStackTrace();
        }
    }
}
