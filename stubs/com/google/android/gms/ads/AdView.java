/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads is not in the build): a plain text view
 * that shows "Ad" once an ad is loaded. It fetches nothing, so pause and resume have nothing to stop.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }

    public void pause() {
    }

    public void resume() {
    }
}
