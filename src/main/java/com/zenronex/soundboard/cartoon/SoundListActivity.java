/*
 * Shows the sounds listed in a raw JSON resource as a three-column grid, plays a sound on tap and
 * shares it on long press once storage permissions are granted. Taps are counted, and on every Nth
 * one, with N read from an integer resource, a full-screen interstitial ad is shown if one has
 * loaded; a new ad is requested after each close. A banner ad loads at start, the screen is kept
 * on while this list is shown, and the floating button stops playback. The system's permission
 * answers are passed back to the PermissionRequest made by the latest long press.
 */
package com.zenronex.soundboard.cartoon;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.zenronex.soundboard.cartoon.adapter.SoundAdapter;
import com.zenronex.soundboard.cartoon.model.Sound;
import com.zenronex.soundboard.cartoon.util.PermissionRequest;
import com.zenronex.soundboard.cartoon.util.SoundPlayer;

public class SoundListActivity extends AppCompatActivity implements SoundAdapter.OnSoundActionListener {
    private SoundPlayer soundPlayer;
    /**
     * Starts empty and is replaced in onCreate by the array parsed from the JSON, and the adapter
     * gets that same array.
     */
    public Sound[] sounds = new Sound[0];
    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Starts at 1 so the first tap counts as number 1. With a play count of 3, taps 3, 6 and 9
     * take the ad branch.
     */
    int clickCount = 1;
    /**
     * Read from resources in onCreate and used as the divisor in onSoundClick, so onCreate must
     * run before any tap.
     */
    int interstitialPlayCount;

    InterstitialAd interstitialAd;
    private String testDeviceId;
    @BindView(R.id.rv_sounds)
    RecyclerView rvSounds;
    /**
     * Kept in a field so onRequestPermissionsResult can hand the system's answer to the same
     * request object.
     */
    private PermissionRequest permissionRequest;

    /**
     * Shown when a storage permission is permanently denied. Settings opens this app's details
     * page, where the user can grant it by hand, and because the dialog is not cancelable, back or
     * an outside tap does not close it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Error");
        builder.setMessage("You need to grant storage permission to share sounds with your friends.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI naming this app tells the settings screen which app's details to
                // open.
                intent.setData(Uri.fromParts("package", SoundListActivity.this.getPackageName(), null));
                SoundListActivity.this.startActivity(intent);
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onSoundClick(final Sound sound) {

        // Every interstitialPlayCount-th click shows an interstitial instead of playing, if one is loaded
        if (clickCount % interstitialPlayCount == 0) {
            // With no ad ready, the tap still plays its sound and a new load starts, so a later
            // ad-turn tap may show it.
            if (interstitialAd.isLoaded()) {
                // The ad takes the place of playback, so this tap plays no sound.
                interstitialAd.show();
            } else {
                AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();
                interstitialAd.loadAd(interstitialRequest);
                soundPlayer.play(this, sound);
            }
        } else {
            soundPlayer.play(this, sound);
        }

        // Counts every tap, whether it played or showed an ad, so ad turns stay evenly spaced.
        clickCount++;

    }

    @Override
    public void onSoundLongClick(final Sound sound) {
        // A new request on each long press replaces the previous one, so only the latest press
        // receives the permission result.
        permissionRequest = new PermissionRequest(this);
        permissionRequest.withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .onSuccess(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once both storage permissions are held, or at once on systems
                        // without runtime permissions.
                        soundPlayer.share(SoundListActivity.this, sound);
                    }
                })
                .onFailure(new Runnable() {
                    @Override
                    public void run() {
                        // A plain denial starts the long-press flow again for the same sound, so
                        // the system dialog is shown once more.
                        SoundListActivity.this.onSoundLongClick(sound);
                    }
                })
                .onNeverAskAgain(new Runnable() {
                    @Override
                    public void run() {
                        // Reached when the system will no longer show its dialog, so the user is
                        // sent to the app settings instead.
                        showSettingsDialog();
                    }
                })
                .check();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read first because every ad request built in this screen adds it.
        testDeviceId = getString(R.string.AdmobTestDevice);

        setContentView(R.layout.activity_sound_list);
        // Fills mAdView and rvSounds, which stay null until then, so this must come after
        // setContentView and before either is used.
        ButterKnife.bind(this);

        interstitialPlayCount = getResources().getInteger(R.integer.InterstitialPlayCount);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.InterstitialID));

        // The first interstitial is requested here so one may be ready by the first ad turn.
        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();

                // An interstitial is shown only once, so each close requests a fresh one for the
                // next ad turn.
                AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();
                interstitialAd.loadAd(interstitialRequest);
            }

            // The remaining callbacks only pass through to the base class.
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(testDeviceId)
                .build();
        mAdView.loadAd(adRequest);

        SoundPlayer utility = new SoundPlayer();

        // The raw resource holds a JSON array, and Gson maps each element onto a Sound.
        String soundsListJson = utility.readStreamToString(getResources().openRawResource(R.raw.sound_list));
        Gson objGson = new Gson();
        sounds = objGson.fromJson(soundsListJson, Sound[].class);

        // Three columns per row.
        rvSounds.setLayoutManager(new GridLayoutManager(this, 3));
        SoundAdapter adapter = new SoundAdapter(sounds);
        // The activity receives the adapter's tap and long-press callbacks itself.
        adapter.setListener(this);
        rvSounds.setAdapter(adapter);

        // This player keeps every sound started from the grid, which stopAll relies on; the
        // earlier instance only reads the JSON.
        soundPlayer = new SoundPlayer();

        // Keeps the display from dimming or locking while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops and drops the sounds the player still holds.
                soundPlayer.stopAll();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only long clicks set permissionRequest, so this handles results of the most recent share
        // request. A screen recreated while the system asked has none, and the answer is dropped.
        if (permissionRequest != null) {
            permissionRequest.handleResult(requestCode, permissions, grantResults);
        }
    }
}
