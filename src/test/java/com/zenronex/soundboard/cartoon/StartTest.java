/*
 * Starts the app from its manifest and walks to the sound list, and checks what the list shows.
 * startSoundList finds the launcher activity through the package manager, checks that it is
 * MainActivity and that its banner names the test device, presses the view labelled Start, and
 * builds SoundListActivity from the intent MainActivity started. SoundListActivityTest uses the
 * same entry, so every test begins from a sound list the real way.
 */
package com.zenronex.soundboard.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenronex.soundboard.cartoon.model.Sound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.ArrayList;

/** Starts the app as a phone does: the manifest's application and launcher activity, then Start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static SoundListActivity startSoundList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so a change of launcher in the
        // manifest is caught by the instanceof check.
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        assertTrue(main instanceof MainActivity);
        String testDevice = main.getString(R.string.AdmobTestDevice);
        assertTrue(((TextView) main.findViewById(R.id.welcomeBanner)).getText().toString().contains(testDevice));

        ArrayList<View> start = new ArrayList<>();
        // The first view whose text matches the start string is the one clicked.
        main.getWindow().getDecorView().findViewsWithText(start, main.getString(R.string.start), View.FIND_VIEWS_WITH_TEXT);
        start.get(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SoundListActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the grid is laid out and its tiles
        // exist as children.
        return Robolectric.buildActivity(SoundListActivity.class, next).setup().get();
    }

    @Test
    public void startRunsAppAndStartOpensSoundList() throws Exception {
        assertSame(App.class, RuntimeEnvironment.getApplication().getClass());
        assertTrue(startSoundList() != null);
    }

    @Test
    public void soundListShowsEverySoundInThreeColumnsOfSquareTiles() throws Exception {
        SoundListActivity activity = startSoundList();
        // The JSON is read again here on its own, so the shown names are checked against the file
        // and not against the activity's copy.
        Sound[] sounds = new Gson().fromJson(new InputStreamReader(
                activity.getResources().openRawResource(R.raw.sound_list)), Sound[].class);
        assertEquals(6, sounds.length);
        assertEquals(3, ((GridLayoutManager) activity.rvSounds.getLayoutManager()).getSpanCount());
        // All six tiles must be children at once, two rows of three.
        assertEquals(sounds.length, activity.rvSounds.getChildCount());
        for (int i = 0; i < sounds.length; i++) {
            View tile = activity.rvSounds.getChildAt(i);
            assertEquals(sounds[i].getName(), ((TextView) tile.findViewById(R.id.tv_name)).getText().toString());
            assertTrue(tile.getWidth() > 0);
            assertEquals(tile.getWidth(), tile.getHeight(), 1); // the three columns split the width to a pixel
        }
        // The banner stub writes its request's test devices into its text, so this holds once the
        // request named the AdMob test device.
        assertTrue(activity.mAdView.getText().toString().contains(activity.getString(R.string.AdmobTestDevice)));
        // The window keeps the screen on while the list is open.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
