/*
 * Binds SoundListActivity's banner and grid fields to views found under the given root and clears
 * them on unbind. ButterKnife.bind in the activity's onCreate uses it.
 */
package com.zenronex.soundboard.cartoon;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class SoundListActivity_ViewBinding implements Unbinder {
    private SoundListActivity target;

    public SoundListActivity_ViewBinding(SoundListActivity target, View source) {
        this.target = target;

        // Throws with the field name in the message if the id is absent or the view has another
        // type.
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        target.rvSounds = Utils.findRequiredViewAsType(source, R.id.rv_sounds, "field 'rvSounds'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        target.mAdView = null;
        target.rvSounds = null;
        // Drops the activity reference so this object no longer holds the activity.
        target = null;
    }
}
