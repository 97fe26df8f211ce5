// Stand-in for the ad service's banner (see README): a plain grey strip once "loaded", no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    static final String TAG = "Ads";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.LTGRAY);
                Log.i(TAG, "banner loaded");
            }
        }, InterstitialAd.LOAD_MILLIS);
    }
}
