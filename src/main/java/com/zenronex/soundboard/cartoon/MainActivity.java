/*
 * Shows the welcome screen with a banner ad, and its start button handler opens the sound list
 * screen.
 */
package com.zenronex.soundboard.cartoon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {
    private AdView adView;

    public void onClickStartBtn(View v) {
        this.startActivity(new Intent(this, SoundListActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        String testDeviceId = this.getString(R.string.AdmobTestDevice);
        this.adView = this.findViewById(R.id.welcomeBanner);
        // The device ID from resources is marked as a test device, so that device receives test
        // ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();
        this.adView.loadAd(adRequest);
    }
}
