// Stand-in for Google Mobile Ads (not served here): no ad network, no ad shown.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
