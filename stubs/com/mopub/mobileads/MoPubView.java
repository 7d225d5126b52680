/*
 * Stand-in for the MoPub banner view, an ad service that is not rebuilt here.
 * It is an empty view that layouts can inflate; it loads and shows no ad.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        // no ad service: the unit is not looked up
    }

    public void loadAd() {
        // no ad service: nothing is loaded
    }

    public void destroy() {
        removeAllViews();
    }
}
