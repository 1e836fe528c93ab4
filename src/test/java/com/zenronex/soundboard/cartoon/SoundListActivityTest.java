/*
 * Robolectric tests drive SoundListActivity through its tiles, its stop button and long presses.
 * setUp gets the activity from StartTest.startSoundList and registers every raw sound with the
 * shadow MediaPlayer. players() reaches the private list of live players inside SoundPlayer by
 * reflection, and the tests count and inspect that list. deny feeds a refused permission result
 * through the path a real prompt takes, which lets the permission tests walk through asking again,
 * the settings dialog and an answer lost to recreation.
 */
package com.zenronex.soundboard.cartoon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.zenronex.soundboard.cartoon.model.Sound;
import com.zenronex.soundboard.cartoon.util.PermissionRequest;
import com.zenronex.soundboard.cartoon.util.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Taps, the stop button and long presses on the sound list, as a user makes them. */
@RunWith(RobolectricTestRunner.class)
public class SoundListActivityTest {
    /**
     * Both permissions are requested and answered in this order, and deny sets the rationale flag
     * on the first one only.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private SoundListActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = StartTest.startSoundList();
        // A device knows its raw files; Robolectric's MediaPlayer knows a sound once told.
        for (Sound sound : activity.sounds) {
            // MediaInfo(400, 0) gives each sound a 400 ms length and no preparation delay, so a
            // tapped sound plays at once and ends only after the clock moves 400 ms.
            ShadowMediaPlayer.addMediaInfo(source(sound), new ShadowMediaPlayer.MediaInfo(400, 0));
        }
    }

    private DataSource source(Sound sound) {
        // The URI must match the one the app plays from, or the data-source equality check in the
        // tap test fails.
        return DataSource.toDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/raw/" + sound.getSound()));
    }

    @SuppressWarnings("unchecked")
    private List<MediaPlayer> players() throws Exception {
        // Reflection ties the tests to the field names soundPlayer and players, so renaming either
        // field breaks every test that counts players.
        Field soundPlayer = SoundListActivity.class.getDeclaredField("soundPlayer");
        Field players = SoundPlayer.class.getDeclaredField("players");
        soundPlayer.setAccessible(true);
        players.setAccessible(true);
        return (List<MediaPlayer>) players.get(soundPlayer.get(activity));
    }

    private void tap(int tile) {
        // Tile indexes are child views, and this works only because every tile is laid out, which
        // StartTest checks.
        activity.rvSounds.getChildAt(tile).performClick();
    }

    @Test
    public void tapPlaysThatSoundAndAFinishedPlayerIsReleasedAndDropped() throws Exception {
        tap(2);
        // After a single tap the first entry is the only player.
        MediaPlayer player = players().get(0);
        assertTrue(player.isPlaying());
        assertEquals(source(activity.sounds[2]), shadowOf(player).getDataSource());

        // One second passes the 400 ms length, so completion runs, and the player is released and
        // removed from the list.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(players().isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void everyFifthTapShowsTheLoadedInterstitialInsteadOfPlaying() throws Exception {
        // The spy copies the stub's loaded flag and listener, and it is made after the activity's
        // own first load, so verify counts only the loads that follow. It replaces the field so
        // that the activity calls go through it.
        InterstitialAd ad = spy(activity.interstitialAd);
        activity.interstitialAd = ad;
        // No time passes here, so none of the four 400 ms sounds ends and all four players stay in
        // the list.
        for (int i = 0; i < 4; i++) {
            tap(0);
        }
        assertEquals(4, players().size());
        // The fifth tap shows the loaded ad and plays nothing.
        tap(0);
        assertEquals(4, players().size());
        verify(ad).show();
        verify(ad).loadAd(any()); // the next one, once the shown one closed
        // The sixth tap plays again: 4 + 1 = 5.
        tap(0);
        assertEquals(5, players().size());

        // With none loaded on the tenth tap, a load is asked for and the sound plays.
        doReturn(false).when(ad).isLoaded();
        // These are taps seven to ten; the tenth finds no ad loaded, so all four play (5 + 4 = 9),
        // show is still counted once and loadAd twice.
        for (int i = 0; i < 4; i++) {
            tap(0);
        }
        assertEquals(9, players().size());
        verify(ad).show();
        verify(ad, times(2)).loadAd(any());
    }

    @Test
    public void stopButtonStopsEverySoundPlaying() throws Exception {
        tap(0);
        tap(1);
        // Stopping empties the live list, so a copy keeps the two players for the checks that
        // follow.
        List<MediaPlayer> playing = List.copyOf(players());
        assertEquals(2, playing.size());

        activity.findViewById(R.id.fab).performClick();
        assertTrue(players().isEmpty());
        for (MediaPlayer player : playing) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void longPressWithPermissionsGrantedSharesACopyThroughAChooser() throws Exception {
        // The test expects the copy directly in this folder, so the folder is made first.
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        data.mkdirs();
        // With both permissions granted, the long press shares at once and asks nothing.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.rvSounds.getChildAt(1).performLongClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_sound), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Other apps get a content URI from this app's provider; a file URI is refused from target 24 on.
        assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
        File copy = new File(data, stream.getLastPathSegment());
        // A name of the prefix, digits and .mp3 reduces to its digits, so a name ending in 42.mp3
        // gives 42. A name of any other shape stays whole, parseInt then throws, and the test
        // fails.
        String number = copy.getName().replaceFirst("^" + activity.getString(R.string.external_path_prefix) + "(\\d+)\\.mp3$", "$1");
        assertTrue(Integer.parseInt(number) >= 1 && Integer.parseInt(number) <= 10000);
        // The raw bytes are compared with both the file on disk and what the content URI reads, so
        // neither the copy nor the provider may change the data.
        int raw = activity.getResources().getIdentifier(activity.sounds[1].getSound(), "raw", activity.getPackageName());
        byte[] bytes = activity.getResources().openRawResource(raw).readAllBytes();
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        assertArrayEquals(bytes, activity.getContentResolver().openInputStream(stream).readAllBytes());
    }

    /** Denies both storage permissions as the system answers a request, with or without a rationale to show. */
    private void deny(int requestCode, boolean rationale) {
        // The rationale flag tells apart a plain denial, which asks again, from a permanent one,
        // which opens the settings dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], rationale);
        // These extras carry the names and results as the system's permission result does.
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Activity sends a result with this who string to its permission-result callback, as it
        // does for a real prompt.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deniedAsksAgainThenPermanentlyDeniedShowsTheSettingsDialog() {
        // An answer that comes after the screen turned finds no request there and is dropped.
        ActivityController<SoundListActivity> turned = Robolectric.buildActivity(SoundListActivity.class, activity.getIntent()).setup();
        turned.get().rvSounds.getChildAt(0).performLongClick();
        // The code from the first instance is kept so that the denial can be sent to the recreated
        // one.
        int requestCode = shadowOf(turned.get()).getLastRequestedPermission().requestCode;
        activity = turned.recreate().get();
        deny(requestCode, true);

        ShadowActivity shadow = shadowOf(activity);
        // The recreated activity sends its own request, which this time is answered normally.
        activity.rvSounds.getChildAt(0).performLongClick();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        deny(asked.requestCode, true);
        // Denial with a rationale makes the app ask again, so a new request object appears.
        assertNotSame(asked, shadow.getLastRequestedPermission());

        // The repeated request is answered with the same code, and without a rationale this counts
        // as permanent.
        deny(asked.requestCode, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Permission Error", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        shadow.clearNextStartedActivities(); // the system's permission prompts
        // The negative button closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadow.getNextStartedActivity());

        // A second round checks the positive button, which opens this package's app details page.
        activity.rvSounds.getChildAt(0).performLongClick();
        deny(asked.requestCode, false);
        shadow.clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }

    @Test
    public void checkWithoutSuccessAndFailureCallbacksThrows() {
        Runnable nothing = () -> { };
        // check throws when only one of the success and failure callbacks is given.
        assertThrows(RuntimeException.class, () -> new PermissionRequest(activity).withPermissions(STORAGE).onSuccess(nothing).check());
        assertThrows(RuntimeException.class, () -> new PermissionRequest(activity).withPermissions(STORAGE).onFailure(nothing).check());
    }
}
