// Stand-in for Google Mobile Ads' AdView: no ad network is reachable here, so a banner never
// loads and its listener never hears of one.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Does nothing, while Mobile Ads fetches a banner and reports to the listener.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
