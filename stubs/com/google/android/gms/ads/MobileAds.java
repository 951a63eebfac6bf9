/*
 * Unlike the library, initialize does nothing here; it starts no ads SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads, which is not served here: there is nothing to initialize.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
