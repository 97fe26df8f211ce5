// Stand-in for the ad service's AdRequest (see README): carries nothing, never touches a network.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
