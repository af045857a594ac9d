// Stand-in for the ad SDK's AdView: the ad service is not rebuilt here. It is an empty view that
// takes the place of the banner and loads nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    /** Loads nothing: no ad service is reached. */
    public void loadAd(AdRequest request) {
    }
}
