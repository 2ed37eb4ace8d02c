/*
 * Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not in the build). The stand-in
 * AdView needs no ad service, so there is nothing to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
