// Stand-in for Google Play services' AdListener (not served): the ads stand-in never loads an
// ad, so it never calls back.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
