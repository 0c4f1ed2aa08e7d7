// Stand-in for the ad SDK's AdView: the ad service can't be had here. It takes the banner's size
// on screen and serves no ad; loadAd only logs the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        // A second call replaces the size here; the SDK's AdView throws instead.
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "ad requested for unit " + adUnitId + "; the stand-in serves none");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
