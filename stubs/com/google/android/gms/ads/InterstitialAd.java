// Stand-in for the ad service's full-screen ad, which no package registry serves. With no ad
// service nothing ever loads, so isLoaded() is false and show() shows nothing.
package com.google.android.gms.ads;

public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
