/*
 * Stand-in for the ad service's listener, with the three callbacks that the app overrides. No ad
 * server is here, so none of them is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
