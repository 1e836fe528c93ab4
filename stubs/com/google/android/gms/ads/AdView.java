// Stand-in for Google Mobile Ads, which is not served here: a banner that shows the request it got.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView here, while the real AdView is a ViewGroup holding the ad.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only writes the device list into the text; the real one fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
        setText("Test ad for " + request.testDevices);
    }
}
