/*
 * Sets up app-wide services once when the process starts. It starts Crashlytics crash reporting
 * through Fabric, starts the Mobile Ads SDK with the app ID from resources, and gets a Firebase
 * Analytics instance.
 */
package com.zenronex.soundboard.cartoon;

import io.fabric.sdk.android.Fabric;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class App extends Application {
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        MobileAds.initialize(this, getString(R.string.AdmobAppID));
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
