// Stand-in for the AdMob SDK (an ad service, not rebuilt here): told when an ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
