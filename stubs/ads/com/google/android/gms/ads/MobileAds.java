// Stand-in for the ad service's MobileAds (see README): logs the app id under the tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i(AdView.TAG, "initialized " + appId);
    }
}
