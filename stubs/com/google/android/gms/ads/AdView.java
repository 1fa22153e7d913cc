// Stand-in for the AdMob SDK (an ad service, not rebuilt here): an empty banner view that takes
// the size it is given once an ad has "arrived" on loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        // Loaded at once here, whereas the SDK fetches a banner asynchronously and may fail to
        // fill it.
        loaded = adUnitId != null && adSize != null;
        requestLayout();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (loaded) {
            setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
        } else {
            setMeasuredDimension(0, 0);
        }
    }
}
